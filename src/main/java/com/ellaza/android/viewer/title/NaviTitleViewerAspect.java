/*
 * Supplies NaviTitleViewer with its viewer settings and its event subscriptions through AspectJ. A
 * single aspect instance is built during static initialisation. aspectOf hands that instance out,
 * or throws NoAspectBoundException carrying the stored init error. The declared mixin lets a
 * NaviTitleViewer answer annotation lookups from the constant ViewerSetting held here. The
 * after-initialization advice registers two receivers with EventManager for every newly
 * constructed viewer: one re-lays the viewer out on display-update events, and the other forwards
 * navigation data and guidance-text changes to onNaviEvent.
 */
package com.ellaza.android.viewer.title;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviTitleViewerAspect{
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Constant settings returned for ViewerSetting lookups: no layout ids, no Layout entries, two
	 * layout classes, and zero flag and cache values.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public int[] layoutIds() {
			return new int[] {};
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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
			return this.getClass();
		}
	};
	

	public NaviTitleViewerAspect() {}
	/**
	 * Holds whatever createInstance threw, so aspectOf can attach it as the cause; it stays null
	 * after a successful start.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable error) {
			initError = error;
		}
	}
	
	/**
	 * Fails fast rather than returning null, so any caller reaching the aspect after a failed
	 * static init gets the original error attached.
	 */
	public static NaviTitleViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.NaviTitleViewerAspect", initError);
		}else{
			return instance;
		}
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new NaviTitleViewerAspect();
	}

	public static NaviTitleViewerAspect instance;

	/**
	 * Matches the requested type by the String hashCode of its class name against one constant. A
	 * match returns the shared viewerSetting and any other type returns null. The cast is
	 * unchecked, so the caller's type must agree with ViewerSetting.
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
	@DeclareMixin(value = "com.ellaza.android.viewer.title.NaviTitleViewer")
	AnnotationProvider createAnnotationProvider(NaviTitleViewer viewer) {
		// Each viewer gets its own provider object, but every provider delegates to the static
		// lookup and so returns the same shared settings.
		return new AnnotationProvider() {
			@Override
			@SuppressWarnings("unchecked")
			public <T extends Annotation> T getAnnotation(Class<T> T) {
				return findAnnotation(T);
			}
		};
	}

	/**
	 * Runs after each NaviTitleViewer constructor completes, so the receivers capture a fully
	 * built instance. Every construction adds two more receivers to EventManager, and nothing here
	 * removes them.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.title.NaviTitleViewer.new(..))")
	public void onViewerCreated(JoinPoint joinPoint) {
		NaviTitleViewer viewer = (NaviTitleViewer) joinPoint.getThis();
		// The first receiver listens for the two display-update event ids and calls updateLayout.
		// Its isReady overrides gate that call on the viewer being attached.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver((NaviTitleViewer) joinPoint.getThis()) {

					@Override
					protected void doInvoke(Object viewer) {
						invokeViewer((NaviTitleViewer) viewer);
					}

					@Override
					protected boolean isReady(BaseViewer viewer) {
						return isViewerReady((NaviTitleViewer) viewer);
					}

					@Override
					protected boolean isReady(Object target) {
						return isViewerReady((NaviTitleViewer) target);
					}
					protected void invokeViewer(NaviTitleViewer viewer){
												viewer.updateLayout();
					}

					protected boolean isViewerReady(NaviTitleViewer viewer) {
						return viewer.isAttached();
					}
				}, new ClickAnno() {

					@Override
					public Class<? extends Annotation> annotationType() {
						return this.getClass();
					}

					@Override
					public int[] value() {
						return new int[]{R.id.event_navi_expandview_update, R.id.event_navi_real3d_update};
					}

					@Override
					public int flag() {
						return 2;
					}

					@Override
					public EventCondition[] conditions() {
						return new EventCondition[] {};
					}

				});

		// The second receiver listens for the four navigation data, track and text-change ids and
		// calls onNaviEvent. It does not override isReady, so readiness follows
		// ViewerEventReceiver's own rule.
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver((NaviTitleViewer) joinPoint.getThis()) {

					@Override
					protected void doInvoke(Object viewer) {
						invokeViewer((NaviTitleViewer) viewer);
					}

					protected void invokeViewer(NaviTitleViewer viewer){
												viewer.onNaviEvent();
					}

				}, new ClickAnno() {

					@Override
					public Class<? extends Annotation> annotationType() {
						return this.getClass();
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_navi_data_change,
										R.id.event_navi_track_change,
									R.id.event_navi_pedestrian_textchange,
									R.id.event_navi_guide_text_change };
					}

					@Override
					public EventCondition[] conditions() {
						return new EventCondition[] {};
					}

					@Override
					public int flag() {
						return 0;
					}

				});
	}
}
