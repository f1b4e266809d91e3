/*
 * Works as an AspectJ aspect woven into UserAdasSettingViewer, replacing reflective annotation
 * handling with code written out for this class. After any viewer constructor it creates the
 * sub-viewer objects for ViewInject fields that are still null. Through two mixins the viewer
 * becomes an AnnotationProvider, which answers with a hand-built ViewerSetting, and an
 * InjectViewListener, which fills the InjectView fields from the content view and attaches each
 * sub-viewer to its view. The sub-viewers must exist before injectViewToSubViewer runs, because it
 * skips null fields. The aspect instance is created in the static initializer and handed out by
 * getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.ellaza.android.viewer.navi.SegmentedBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.SpeedSeekBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAdasSettingViewerAspect {
	/**
	 * Keeps any failure from static creation so getInstance can report it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable throwable;
	
	public static UserAdasSettingViewerAspect instance = null;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			throwable = e;
		}
	}
	
	public UserAdasSettingViewerAspect(){
	}
	
	/**
	 * Throws instead of returning null when static creation failed, with the stored throwable
	 * attached as the cause.
	 */
	public static UserAdasSettingViewerAspect getInstance() {
		if(instance == null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAdasSettingViewerAspect",throwable);
		}
		
		return instance;
	}
	
	public static boolean hasInstance(){
		return instance != null;
	}
	
	private static void createInstance(){
		instance = new UserAdasSettingViewerAspect();
	}
	
	/**
	 * The requested class's name is hashed and compared against a single case; a match returns
	 * viewerSetting and anything else returns null, so callers must handle null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz){
		Annotation annotation = null;
		
		switch (clazz.getName().hashCode()) {
		case -1698572814://ViewerSetting
			annotation = viewerSetting;
			break;
		
		default:
			annotation = null;
		}
		
		return (T)annotation;
	}
	
	/**
	 * 初始化ViewerSettings
	 */
	@SuppressWarnings("all")
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		public int flag() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_center_adas_setting, R.layout.lay_user_center_adas_setting_land};
		}

		public Class[] layoutClasses() {
			return new Class[]{};
		}

		public Layout[] layouts() {
			return new Layout[]{};
		}

		public int cacheData() {
			return 0;
		}
	};
	
	/**
	 * Runs after each viewer constructor and creates only the sub-viewers that are still null, so
	 * instances already assigned in a constructor are kept.
	 */
	@org.aspectj.lang.annotation.After(value="initialization(com.ellaza.android.viewer.user.UserAdasSettingViewer.new(..))")
	public void initSubViewers(JoinPoint thisJoinPoint) {
		UserAdasSettingViewer viewer = (UserAdasSettingViewer) thisJoinPoint.getThis();
		
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.roadWarningViewer == null) {
			viewer.roadWarningViewer = new SimpleItemViewer();
		}
		if (viewer.roadWarningSensitivityViewer == null) {
			viewer.roadWarningSensitivityViewer = new SegmentedBarViewer();
		}
		if (viewer.aheadCarWarningViewer == null) {
			viewer.aheadCarWarningViewer = new SimpleItemViewer();
		}
		if (viewer.aheadCarSensitivityViewer == null) {
			viewer.aheadCarSensitivityViewer = new SegmentedBarViewer();
		}
		if (viewer.aheadCarStartViewer == null) {
			viewer.aheadCarStartViewer = new SimpleItemViewer();
		}
		if (viewer.rollingReminderViewer == null) {
			viewer.rollingReminderViewer = new SimpleItemViewer();
		}
		
	}
	
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * 创建注解提供者
	 */
	@DeclareMixin (value="com.ellaza.android.viewer.user.UserAdasSettingViewer")
	AnnotationProvider createAnnotationProvider(UserAdasSettingViewer viewer) {
		// Lets framework code ask the viewer for its annotations through findAnnotation; the
		// viewer argument is not needed for that lookup.
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * 创建视图注入器
	 */
	@DeclareMixin (value="com.ellaza.android.viewer.user.UserAdasSettingViewer")
	InjectViewListener createViewInjector(final UserAdasSettingViewer viewer) {
		return new InjectViewListener(){

			// Looks up the plain views for the InjectView fields in the content view; a view of
			// another type in the layout makes the cast throw ClassCastException.
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.scrollContent = (LinearLayout)finder.findViewById(R.id.scroll_content, 0);
				viewer.speedBarLayout = (RelativeLayout)finder.findViewById(R.id.rl_speed_bar, 0);
				viewer.speedSeekBar = (SpeedSeekBar)finder.findViewById(R.id.user_adas_setting_seek_bar, 0);
			}
         
			// Binds each non-null sub-viewer to its view by id, passing the page viewer as the
			// parent; a field left null is skipped without error.
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				
				if (viewer.titleViewer != null) {

					View view  = finder.findViewById(R.id.title_user_adas_setting, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_road_warning, 0);
					viewer.roadWarningViewer.useByAssignment(viewer, view);
				}
				if (viewer.roadWarningSensitivityViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_road_warning_sensitivity, 0);
					viewer.roadWarningSensitivityViewer.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarWarningViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_warning_ahead_car, 0);
					viewer.aheadCarWarningViewer.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarSensitivityViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_warning_ahead_car_sensitivity, 0);
					viewer.aheadCarSensitivityViewer.useByAssignment(viewer, view);
				}
				if (viewer.aheadCarStartViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_ahead_car_start, 0);
					viewer.aheadCarStartViewer.useByAssignment(viewer, view);
				}
				if (viewer.rollingReminderViewer != null) {

					View view  = finder.findViewById(R.id.v_user_adas_set_rolling_reminder, 0);
					viewer.rollingReminderViewer.useByAssignment(viewer, view);
				}
				
			}};
	}
	
	
	
}
