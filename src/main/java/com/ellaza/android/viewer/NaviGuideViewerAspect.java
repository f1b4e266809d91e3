/*
 * Supplies NaviGuideViewer's annotation data, field setup and view binding through AspectJ. The
 * static block creates the single aspect instance and saves any failure for getInstance, which
 * throws NoAspectBoundException while the instance is null. After each NaviGuideViewer
 * constructor, initTitleViewer fills titleViewer if it is still null. One mixin gives each viewer
 * an InjectViewListener whose injectView binds the four @InjectView fields from the content view.
 * Another exposes the ViewerSetting constant, which matches the class annotation's layout, through
 * findAnnotation.
 */
package com.ellaza.android.viewer;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.JoinPoint;

/**
 * 对NaviGuideViewer生成的aspect实现类。<br>
 * 通过hasInstance()判断实例是否存在，存在时getInstance()不会抛出异常。<br>
 */
@Aspect
public class NaviGuideViewerAspect {
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Set only by createInstance in the static block; stays null if that construction threw.
	 */
	public static NaviGuideViewerAspect instance = null;
	/**
	 * Holds the construction failure so getInstance can report it as the cause.
	 */
	private static Throwable initError = null;
	// NaviGuideViewer的ViewerSetting注解的实现
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
		public int[] layoutIds() {
			// Same layout as the @ViewerSetting on NaviGuideViewer.
			return new int[]{com.ellaza.android.mapbarmap.R.layout.lay_navi_guide};
		}
		public int cacheData() {
			return 0;
		}
		public int flag() {
			// Returns flag 0, while MapViewerAspect's setting returns 1.
			return 0;
		}
		public Layout[] layouts() {
			return new Layout[]{};
		}
		public Class[] layoutClasses() {
			return new Class[]{};
		}
	};
	static {
		// Catching Throwable keeps a failed construction from failing class loading; the error
		// surfaces later through getInstance.
		try{
			NaviGuideViewerAspect.createInstance();
		}catch(Throwable e){
			initError = e;
		}
	}
	/**
	 * 获取当前NaviGuideViewer的aspect类实例。如果当前类初始化失败，则抛出异常
	 */
	public static NaviGuideViewerAspect getInstance() {
		if(instance == null){
			throw new NoAspectBoundException(NaviGuideViewerAspect.class.getName(), initError);
		}
		return instance;
	}
	/**
	 * 当前aspect实例是否已创建
	 */
	public static boolean hasInstance() {
		return instance != null;
	}
	private static void createInstance() {
		instance = new NaviGuideViewerAspect();
	}
	/**
	 * 表示对当前aspect注解ViewerSetting的处理方法
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		ViewerSetting annotation = null;
		// Compares the hash code of the requested class name with a fixed constant and returns the
		// shared setting on a match; any other hash leaves the result null.
		switch(annotationClass.getName().hashCode()) {
			case -1698572814:
			annotation = viewerSetting;
			break;
		}
		return (T)annotation;
	}
	/**
	 * 表示针对当前viewer的注解处理方法
	 */
	@SuppressWarnings("unused")
	@DeclareMixin(value = "com.ellaza.android.viewer.NaviGuideViewer")
	AnnotationProvider getAnnotationProvider(final NaviGuideViewer viewer) {
		// The provider holds no per-viewer state, so every NaviGuideViewer reports the same
		// settings.
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	/**
	 * 初始化NaviGuideViewer中需要初始化的字段列表--使用@ViewInject标记的字段
	 */
	@After(value = "initialization(com.ellaza.android.viewer.NaviGuideViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		NaviGuideViewer viewer = (NaviGuideViewer)joinPoint.getThis();
		// A TitleViewer already set is kept; otherwise a new one is made, so preSubUse can call
		// setCloseEnabled on it.
		if(viewer.titleViewer == null){
			viewer.titleViewer = new com.ellaza.android.viewer.title.TitleViewer();
		}
	}
	/**
	 * InjectView标记的字段绑定的具体方法
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.NaviGuideViewer")
	InjectViewListener createViewInjector(final NaviGuideViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				// Needs the content view to exist; each found view is cast to its field's declared
				// type, so a view of another type fails with ClassCastException.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.guidePager = (ViewPager) finder.findViewById(com.ellaza.android.mapbarmap.R.id.guide, 0);
				viewer.guideButton = (Button) finder.findViewById(com.ellaza.android.mapbarmap.R.id.guide_button, 0);
				viewer.guideCheck = (CheckBox) finder.findViewById(com.ellaza.android.mapbarmap.R.id.guide_check, 0);
				viewer.guidePointContainer = (LinearLayout) finder.findViewById(com.ellaza.android.mapbarmap.R.id.guide_point, 0);
			}
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
