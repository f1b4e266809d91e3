/*
 * Supplies the injection work for SearchResultViewer: a single aspect instance, created when the
 * class loads, mixes in an annotation provider answering from the static viewerSetting and an
 * InjectViewListener that looks up views in the content view. After each SearchResultViewer is
 * constructed, onConstruct fills any null sub-viewer fields, taking the annotation panel, location
 * and compass viewers from the BasicManager registry so they are shared. It also registers a
 * receiver that refreshes the viewer's layout on the annotation panel operation event.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;

@org.aspectj.lang.annotation.Aspect
public class SearchResultViewerAspect {
  
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Returns the instance made by the static block; if its creation threw, every call throws
	 * NoAspectBoundException carrying that stored error.
	 */
	public static SearchResultViewerAspect aspectOf(){
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchResultViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	/**
	 * Holds whatever createInstance threw, so aspectOf can report the cause later instead of the
	 * class failing to load.
	 */
	private static Throwable initError;

	public static SearchResultViewerAspect instance = null;

	static {
		// Catching Throwable keeps class loading going even when construction fails; instance then
		// stays null and hasAspect returns false.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new SearchResultViewerAspect();
	}

	/**
	 * Selects by the hash code of the requested annotation class's name: the single listed value
	 * yields viewerSetting, and any other class yields null.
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
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchResultViewer")
	AnnotationProvider annotationProviderFor(SearchResultViewer $this) {
		return new AnnotationProvider() {
			@SuppressWarnings({ "hiding", "unchecked" })
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return (T) findAnnotation(annotationClass);
			}
		};
	}

	@After(value = "initialization(com.ellaza.android.viewer.search.SearchResultViewer.new(..))")
	public void onConstruct(org.aspectj.lang.JoinPoint thisJoinPoint) {
		SearchResultViewer $this = (SearchResultViewer) thisJoinPoint.getThis();
		if ($this.noneView == null) {
			$this.noneView = new SearchNoneViewer();
		}
		if ($this.listViewer == null) {
			$this.listViewer = new SearchResultListViewer();
		}
		if ($this.overlayViewer == null) {
			// Reuses an AnnotationPanelViewer already held by BasicManager, or creates and
			// registers one, so later viewers receive the same instance; the location and compass
			// viewers below follow the same pattern.
			AnnotationPanelViewer viewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (viewer == null) {
				viewer = new AnnotationPanelViewer();
				basicManager.putViewer(viewer);
			}
			$this.overlayViewer = viewer;
		}
		if ($this.locationViewer == null) {
			MapLocationIconViewer viewer = basicManager.getViewer(MapLocationIconViewer.class);
			if (viewer == null) {
				viewer = new MapLocationIconViewer();
				basicManager.putViewer(viewer);
			}
			$this.locationViewer = viewer;
		}
		if ($this.compassViewer == null) {
			MapCompassIconViewer viewer = basicManager.getViewer(MapCompassIconViewer.class);
			if (viewer == null) {
				viewer = new MapCompassIconViewer();
				basicManager.putViewer(viewer);
			}
			$this.compassViewer = viewer;
		}
		if ($this.normalTitle == null) {
			$this.normalTitle = new TitleViewer();
		}
		// pageTitle and titleViewer each get their own TitleSearchViewer instance.
		if ($this.pageTitle == null) {
			$this.pageTitle = new TitleSearchViewer();
		}
		if ($this.titleViewer == null) {
			$this.titleViewer = new TitleSearchViewer();
		}
		// Stores a receiver bound to this viewer together with a ClickAnno listing the annotation
		// panel operation event, no conditions and flag 0; when invoked, it casts the object it
		// receives to SearchResultViewer and calls refreshLayout on it.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((SearchResultViewer) thisJoinPoint.getThis()) {
			@Override
			protected void doInvoke(Object object) {
				refreshLayout((SearchResultViewer) object);
			}

			protected  void refreshLayout(SearchResultViewer $this) {
				$this.refreshLayout();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] {
					(int) R.id.event_map_annotation_panel_operation
				};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchResultViewer")
	InjectViewListener createInjectViewListener(final SearchResultViewer $this) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each lookup searches the viewer's current content view, so this must run after
				// that view exists; a cast throws ClassCastException if a found view has another
				// type.
				ViewFinder finder = new ViewFinder($this.getContentView());
				$this.filterView = (View) finder.findViewById((int) R.id.filter_view, 0);
				$this.searchListParent = (ViewGroup) finder
						.findViewById((int) R.id.search_list_parent, 0);
				$this.normalTitleParent = finder
						.findViewById((int) R.id.normal_title_parent, 0);
				$this.searchTerminal = (View) finder.findViewById((int) R.id.search_terminal, 0);
				$this.llSearchTerminal = (View) finder.findViewById((int) R.id.ll_search_terminal, 0);
				$this.searchTitle = (View) finder.findViewById((int) R.id.search_title, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder($this.getContentView());
				if ($this.noneView != null) {
					View view = finder.findViewById((int) R.id.none_view, 0);
					$this.noneView.useByAssignment($this, view);
				}
				if ($this.normalTitle != null) {
					View view = finder.findViewById((int) R.id.normal_title, 0);
					$this.normalTitle.useByAssignment($this, view);
				}
				if ($this.pageTitle != null) {
					View view = finder.findViewById((int) R.id.page_title, 0);
					$this.pageTitle.useByAssignment($this, view);
				}
			}
		};
	}

	/**
	 * Answers annotation lookups for SearchResultViewer with two layout ids, no layout classes or
	 * layouts, and zero for cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					(int) R.layout.lay_search_result,
					(int) R.layout.lay_land_search_result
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
