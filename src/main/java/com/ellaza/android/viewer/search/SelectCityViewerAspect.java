/*
 * Carries the setup and injection for SelectCityViewer: the aspect is created once while the class
 * loads, and its mixins give the viewer an annotation provider backed by viewerSetting and an
 * InjectViewListener. After construction, onConstruct gives each unset title, grid and
 * scroll-button field a fresh instance, none taken from a shared registry. injectView then binds
 * list, text, layout and scroll views from the content view, and injectViewToSubViewer attaches
 * each sub-viewer to its container view.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;

@org.aspectj.lang.annotation.Aspect
public class SelectCityViewerAspect {
  
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Throws NoAspectBoundException with the saved initError when the static block failed to
	 * create the instance.
	 */
	public static SelectCityViewerAspect aspectOf(){
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SelectCityViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static Throwable initError;

	public static SelectCityViewerAspect instance = null;

	static {
		// A failure here is recorded in initError rather than propagated, leaving instance null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new SelectCityViewerAspect();
	}

	/**
	 * Matches on the name's hash code only; the one listed case returns viewerSetting and every
	 * other annotation type returns null, which callers must handle.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cla) {
		T result;
		switch (cla.getName().hashCode()) {
			case -1698572814:
				result = (T) viewerSetting;
				break;
			default:
				result = null;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SelectCityViewer")
	AnnotationProvider annotationProviderFor(SelectCityViewer $this) {
		return new AnnotationProvider() {
			@SuppressWarnings({ "hiding", "unchecked" })
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return (T) findAnnotation(annotationClass);
			}
		};
	}

	@After(value = "initialization(com.ellaza.android.viewer.search.SelectCityViewer.new(..))")
	public void onConstruct(org.aspectj.lang.JoinPoint thisJoinPoint) {
		SelectCityViewer $this = (SelectCityViewer) thisJoinPoint.getThis();
		if ($this.titleViewer == null) {
			$this.titleViewer = new TitleViewer();
		}
		if ($this.titleBar == null) {
			$this.titleBar = new TitleSearchViewer();
		}
		if ($this.provinceListViewer == null) {
			$this.provinceListViewer = new GradViewer();
		}
		if ($this.cityListViewer == null) {
			$this.cityListViewer = new GradViewer();
		}
		if ($this.findCityGradViewer == null) {
			$this.findCityGradViewer = new GradViewer();
		}
		if ($this.findCityScrollBtn == null) {
			// The diamond takes the type argument from the field's declared type.
			$this.findCityScrollBtn = new ScrollButtonViewer<>();
		}
		if ($this.provScrollBtn == null) {
			$this.provScrollBtn = new ScrollButtonViewer<>();
		}
		if ($this.cityScrollBtn == null) {
			$this.cityScrollBtn = new ScrollButtonViewer<>();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SelectCityViewer")
	InjectViewListener createInjectViewListener(final SelectCityViewer $this) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Uses the content view as it is at call time; a view of a different widget type
				// under one of these ids makes its cast throw ClassCastException.
				ViewFinder finder = new ViewFinder($this.getContentView());
				$this.cityListView = (ExpandableListView) finder
						.findViewById((int) R.id.lv_city_list, 0);
				$this.findCityListView = (ListView) finder.findViewById((int) R.id.lv_find_city, 0);
				$this.currentCityView = (TextView) finder
						.findViewById((int) R.id.lh_current_city, 0);
				$this.provNameView = (TextView) finder.findViewById((int) R.id.prov_name_land, 0);
				$this.findCityLayout = (LinearLayout) finder.findViewById(
						(int) R.id.lh_find_city_layout, 0);
				$this.findCityScrollView = (ChangeListenerScrollView) finder.findViewById(
						(int) R.id.lh_find_city_view, 0);
				$this.provScrollView = (ChangeListenerScrollView) finder.findViewById(
						(int) R.id.lh_find_prov_view, 0);
				$this.cityLayout = (LinearLayout) finder
						.findViewById((int) R.id.lh_city_layout, 0);
				$this.cityListLandScrollView = (ChangeListenerScrollView) finder.findViewById(
						(int) R.id.city_list_land, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Each non-null sub-viewer is attached through useByAssignment to the view found
				// under its own id, with this viewer as owner; a null field is skipped, so its
				// view stays unbound.
				ViewFinder finder = new ViewFinder($this.getContentView());
				if ($this.titleViewer != null) {
					View view = finder.findViewById((int) R.id.page_title, 0);
					$this.titleViewer.useByAssignment($this, view);
				}
				if ($this.provinceListViewer != null) {
					View view = finder.findViewById((int) R.id.lh_prov_list, 0);
					$this.provinceListViewer.useByAssignment($this, view);
				}
				if ($this.cityListViewer != null) {
					View view = finder.findViewById((int) R.id.lh_city_list, 0);
					$this.cityListViewer.useByAssignment($this, view);
				}
				if ($this.findCityGradViewer != null) {
					View view = finder.findViewById((int) R.id.lh_find_city, 0);
					$this.findCityGradViewer.useByAssignment($this, view);
				}
				if ($this.findCityScrollBtn != null) {
					View view = finder.findViewById(
							(int) R.id.select_city_find_city_scroll_btn, 0);
					$this.findCityScrollBtn.useByAssignment($this, view);
				}
				if ($this.provScrollBtn != null) {
					View view = finder.findViewById(
							(int) R.id.select_city_prov_scroll_btn, 0);
					$this.provScrollBtn.useByAssignment($this, view);
				}
				if ($this.cityScrollBtn != null) {
					View view = finder.findViewById(
							(int) R.id.select_city_city_scroll_btn, 0);
					$this.cityScrollBtn.useByAssignment($this, view);
				}
			}
		};
	}

	/**
	 * Supplies the annotation values for SelectCityViewer: two layout ids, no layout classes or
	 * layouts, and zero for cacheData and flag; annotationType reports ViewerSetting itself.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					(int) R.layout.lay_select_city,
					(int) R.layout.lay_land_select_city
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}

	};
}
