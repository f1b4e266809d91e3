/*
 * Serves UserNaviSettingViewer in the same delegated way as the nickname aspect, but registers no
 * event receiver. findAnnotation answers ViewerSetting with a fixed object listing two layouts.
 * initSubViewers fills the title and eight item sub-viewer fields after construction. The
 * inject-view listener assigns four plain widgets and binds each sub-viewer to its container in
 * the content view, which depends on initSubViewers having run first, since null sub-viewers are
 * skipped. One instance is created in the static initializer and returned by getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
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
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ViewerInjector {

	static {
		try {
			// A failure here leaves instance null and keeps the cause, so getInstance can throw it
			// wrapped later instead of class loading failing.
			createInstance(); // 用户个人中心的导航设置界面
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	
	@org.aspectj.lang.annotation.DeclareMixin(value="com.ellaza.android.viewer.user.UserNaviSettingViewer")
	AnnotationProvider createAnnotationProvider(UserNaviSettingViewer viewer) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	@org.aspectj.lang.annotation.After(value="initialization(com.ellaza.android.viewer.user.UserNaviSettingViewer.new(..))")
	public void initSubViewers(final org.aspectj.lang.JoinPoint joinPoint) {
		// getThis is the viewer whose construction just finished, since the pointcut matches only
		// UserNaviSettingViewer constructors.
		final UserNaviSettingViewer viewer = (UserNaviSettingViewer)joinPoint.getThis();
		
		// Each field is filled only when null, so sub-viewers already assigned are kept;
		// afterwards all nine (title plus eight items) are non-null for injectViewToSubViewer.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		
		if (viewer.playModeItem == null) {
			viewer.playModeItem = new SimpleItemViewer();
		}
		
		if (viewer.trafficRestrictionItem == null) {
			viewer.trafficRestrictionItem = new SimpleItemViewer();
		}
		
		if (viewer.changeCarIconItem == null) {
			viewer.changeCarIconItem = new SimpleItemViewer();
		}
		
		if (viewer.smallNaviMapItem == null) {
			viewer.smallNaviMapItem = new SimpleItemViewer();
		}
		
		if (viewer.real3dItem == null) {
			viewer.real3dItem = new SimpleItemViewer();
		}
		
		if (viewer.autoNaviMapItem == null) {
			viewer.autoNaviMapItem = new SimpleItemViewer();
		}
		
		if(viewer.onlinePriorItem == null){
			viewer.onlinePriorItem = new SimpleItemViewer();
		}
		
		if(viewer.routeIncidentBroadcastItem == null){
			viewer.routeIncidentBroadcastItem = new SimpleItemViewer();
		}
	}
	
	
	@org.aspectj.lang.annotation.DeclareMixin(value="com.ellaza.android.viewer.user.UserNaviSettingViewer")
	InjectViewListener createInjectViewListener(final UserNaviSettingViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Assigns four widgets from the current content view; unlike the nickname viewer's
				// injectView, no click listeners are attached here.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.trafficRestrictionDivider = finder.findViewById(R.id.traffic_restriction_divider, 0);
				viewer.restrictionRuleText = (TextView) finder.findViewById(R.id.restriction_rule, 0);
				viewer.carNumText = (TextView) finder.findViewById(R.id.tv_car_num, 0);
				viewer.changeText = (TextView) finder.findViewById(R.id.tv_change, 0);
				
				
			}
			
			@Override
			public void injectViewToSubViewer() {
				// Each sub-viewer is attached to its container view through useByAssignment with
				// the host viewer as owner; a null field skips its binding and leaves that
				// container unbound.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.title_user_navi_setting, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				
				if (viewer.playModeItem != null) {
					View view = finder.findViewById(R.id.v_user_navi_play_mode, 0);
					viewer.playModeItem.useByAssignment(viewer, view);
				}
				
				
				if (viewer.trafficRestrictionItem != null) {
					View view = finder.findViewById(R.id.v_user_traffic_restriction, 0);
					viewer.trafficRestrictionItem.useByAssignment(viewer, view);
				}
				
				if (viewer.changeCarIconItem != null) {
					View view = finder.findViewById(R.id.v_user_set_change_car_icon, 0);
					viewer.changeCarIconItem.useByAssignment(viewer, view);
				}
				
				if (viewer.smallNaviMapItem != null) {
					View view = finder.findViewById(R.id.v_user_set_small_navi_map, 0);
					viewer.smallNaviMapItem.useByAssignment(viewer, view);
				}	
				
				if (viewer.real3dItem != null) {
					View view = finder.findViewById(R.id.v_user_set_real3d, 0);
					viewer.real3dItem.useByAssignment(viewer, view);
				}
				
				if (viewer.autoNaviMapItem != null) {
					View view = finder.findViewById(R.id.v_user_set_auto_navi_map, 0);
					viewer.autoNaviMapItem.useByAssignment(viewer, view);
				}
				
				if (viewer.onlinePriorItem != null) {
					View view = finder.findViewById(R.id.v_user_online_prior, 0);
					viewer.onlinePriorItem.useByAssignment(viewer, view);
				}
				
				if (viewer.routeIncidentBroadcastItem != null) {
					View view = finder.findViewById(R.id.v_route_and_incident_broadcast, 0);
					viewer.routeIncidentBroadcastItem.useByAssignment(viewer, view);
				}
			}
		};
	}


	public static ViewerInjector getInstance() {
		if (instance == null) {
			// Reached only when createInstance failed; initError is attached as the cause.
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserNaviSettingViewerAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}


	// No initializer here: the static block above has already set it
	public static ViewerInjector instance;
	private static Throwable initError;
	
     
	private static void createInstance() {
		instance = new ViewerInjector();
	}
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int[] layoutIds() {
			// Two layout ids; layoutClasses and layouts below return empty arrays and cacheData
			// returns 0.
			return new int[]{
		 			R.layout.lay_user_center_navi_setting,			
		 			R.layout.lay_land_user_center_navi_setting		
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
	};
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		Annotation annotation = null;
		// Matches on the hash of the class name, not on the Class itself; any name that does not
		// hash to the case value returns null, so callers get null for every annotation type
		// except ViewerSetting.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814: //com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
				annotation = viewerSetting;
				break;
			default:
				break;
		}
		return (T)annotation;
	}
	
	
	
}
