/*
 * Provides TitleSearchViewer with its settings and view wiring through two AspectJ mixins backed
 * by a singleton aspect. The singleton is created in static initialisation; aspectOf returns it or
 * throws NoAspectBoundException with the stored error. createAnnotationProvider answers lookups
 * from the constant ViewerSetting, which names the title_search layout. createInjectListener
 * builds a listener whose injectView looks up views in the viewer's content view. It routes clicks
 * on the back button, left icon, text field and clear icon to onTitleClick, and fills the seven
 * view fields the viewer reads.
 */
package com.ellaza.android.viewer.title;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TitleSearchViewerAspect{
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Returned for ViewerSetting lookups: one layout id, no layout classes or Layout entries, zero
	 * flag and cache values, and it reports ViewerSetting as its type.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.title_search};
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] { };
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[] {  };
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public Class<? extends Annotation> annotationType(){
			return ViewerSetting.class;
		}
	};
	

	public TitleSearchViewerAspect() {}
	/**
	 * Keeps the error thrown by createInstance, so aspectOf can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable error) {
			initError = error;
		}
	}
	
	public static TitleSearchViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.TitleSearchViewerAspect", initError);
		}else{
			return instance;
		}
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new TitleSearchViewerAspect();
	}

	public static TitleSearchViewerAspect instance;

	/**
	 * Returns the shared viewerSetting when the type's class-name hash matches the single
	 * constant, and null otherwise. The unchecked cast relies on the caller asking for
	 * ViewerSetting.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> T) {
		String annoName = T.getName();
		T result = null;
		switch (annoName.hashCode()) {
			case -1698572814 : // viewerSetting
				result = (T) viewerSetting;
				break;
			
		}
		return result;
	}

	// get field values annotation instance,run in runtime,not in compiler.
	@DeclareMixin(value = "com.ellaza.android.viewer.title.TitleSearchViewer")
	AnnotationProvider createAnnotationProvider(TitleSearchViewer viewer) {
		return new AnnotationProvider() {
			@Override
			@SuppressWarnings("unchecked")
			public <T extends Annotation> T getAnnotation(Class<T> T) {
				return findAnnotation(T);
			}
		};
	}

	// 绑定点击事件并注入视图字段
	@DeclareMixin(value = "com.ellaza.android.viewer.title.TitleSearchViewer")
	InjectViewListener createInjectListener(final TitleSearchViewer viewer) {
		return new InjectViewListener() {
			@Override
			public final void injectView() {
				// The content view must already exist, since every lookup runs against it. Each
				// click target is wired only if it is found, so a layout without one of these ids
				// is skipped silently.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				android.view.View view = finder.findViewById(R.id.back,0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onTitleClick(v);
						}
					});
				}
				
				android.view.View view_2 = finder.findViewById(R.id.iv_title_search_left,0);
				if (view_2 != null) {
					view_2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onTitleClick(v);
						}
					});
				}
				android.view.View view_3 = finder.findViewById(R.id.et_title_search,0);
				if (view_3 != null) {
					view_3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onTitleClick(v);
						}
					});
				}
				android.view.View view_4 = finder.findViewById(R.id.iv_title_search_right,0);
				if (view_4 != null) {
					view_4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							viewer.onTitleClick(v);
						}
					});
				}
				// Field assignment comes after the click wiring and has no null checks, so an id
				// missing from the layout leaves that field null.
				viewer.leftDivider = (android.view.View) finder.findViewById(R.id.left_divider,0);
				viewer.cityTextView = (android.widget.TextView) finder.findViewById(R.id.tv_city,0);
				viewer.rightDivider = (android.view.View) finder.findViewById(R.id.right_divider,0);
				viewer.backButton = (android.view.View) finder.findViewById(R.id.back,0);
				viewer.searchLeftIcon = (android.view.View) finder.findViewById(R.id.iv_title_search_left,0);
				viewer.searchEdit = (android.widget.EditText) finder.findViewById(R.id.et_title_search,0);
				viewer.searchRightIcon = (android.widget.ImageView) finder.findViewById(R.id.iv_title_search_right,0);
			}
			
			@Override
			public final void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
