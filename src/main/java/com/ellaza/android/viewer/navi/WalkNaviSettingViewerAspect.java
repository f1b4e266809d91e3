/*
 * AspectJ aspect that supplies WalkNaviSettingViewer with its annotation data, default sub-viewers
 * and view bindings. The singleton is built in the static initializer and returned by aspectOf.
 * Two mixins add interfaces to the viewer: an AnnotationProvider that answers from a fixed
 * ViewerSetting, and an InjectViewListener that finds layout views by id. After each constructor,
 * an advice fills any null sub-viewer fields so that injectViewToSubViewer can attach them to
 * their views.
 */
package com.ellaza.android.viewer.navi;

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
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WalkNaviSettingViewerAspect {
	/**
	 * 默认设置
	 */
	public static final ViewerSetting DEFAULT_VIEWER_SETTING = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();

		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_walk_navi_setting };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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
	/**
	 * 基本的Manager类
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * 事件管理类
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	/**
	 * 后退栈管理
	 */
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * 单例
	 */
	public static WalkNaviSettingViewerAspect instance = null;

	/**
	 * Keeps any failure from createInstance so that aspectOf can report it as the cause.
	 */
	private static Throwable initError;

	static {
		// The failure is caught so the class still loads. In that case instance stays null,
		// hasInstance returns false and aspectOf throws.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static WalkNaviSettingViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.navi.WalkNaviSettingViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new WalkNaviSettingViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		Object anno = null;
		// Picks the annotation by the hash of the requested type's name. Only the single listed
		// hash returns the default setting; any other type gets null.
		switch (annoType.getName().hashCode()) {
		case -1698572814:
			anno = DEFAULT_VIEWER_SETTING;
			break;
		}
		// This cast is unchecked, so the caller must request the type that matches the returned
		// object.
		return (T) anno;
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.navi.WalkNaviSettingViewer")
	AnnotationProvider createAnnotationProvider(WalkNaviSettingViewer target) {
		// The target is ignored, so every viewer instance gets the same answer from
		// findAnnotation.
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}
		};
	}

	/**
	 * 确保注解字段已经初始化
	 * 
	 */
	@After(value = "initialization(com.ellaza.android.viewer.navi.WalkNaviSettingViewer.new(..))")
	public void ensureViewFieldsInitialized(JoinPoint jp) {

		// Runs after construction finishes, so only fields the constructor left null are replaced
		// and existing assignments are kept.
		WalkNaviSettingViewer target = (WalkNaviSettingViewer) jp.getThis();
		if (target.eyeItem == null) {
			target.eyeItem = new SimpleItemViewer();
		}
		if (target.walkReportItem == null) {
			target.walkReportItem = new SimpleItemViewer();
		}
		if (target.dayNightSelector == null) {
			target.dayNightSelector = new SegmentedBarViewer();
		}
	}

	/**
	 * 注解View
	 * 
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.navi.WalkNaviSettingViewer")
	InjectViewListener createViewInjector(final WalkNaviSettingViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Needs the content view to exist already. It routes the close button's clicks to
				// onCloseClick, which is how that @OnClick takes effect.
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
				View tempView;
				tempView = viewFinder.findViewById(R.id.tv_close_setting, 0);
				// If the layout has no view with this id, no click handler is attached.
				if (tempView != null) {
					tempView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							target.onCloseClick(view);
						}
					});
				}
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
				View tempView;
				// Binds each sub-viewer to the view with its @ViewInject id. After construction
				// these fields are non-null unless something cleared them later.
				if (target.eyeItem != null) {
					tempView = viewFinder.findViewById(R.id.navi_setting_eye, 0);
					target.eyeItem.useByAssignment(target, tempView);
				}
				if (target.walkReportItem != null) {
					tempView = viewFinder.findViewById(R.id.navi_setting_walk_report, 0);
					target.walkReportItem.useByAssignment(target, tempView);
				}
				if (target.dayNightSelector != null) {
					tempView = viewFinder.findViewById(R.id.navi_setting_daynight, 0);
					target.dayNightSelector.useByAssignment(target, tempView);
				}
			}
		};
	}
}
