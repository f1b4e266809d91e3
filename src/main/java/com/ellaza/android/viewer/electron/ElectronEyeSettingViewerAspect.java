/*
 * Companion aspect that gives ElectronEyeSettingViewer its layout setting, default switch viewers
 * and view bindings. The static initializer creates the single instance, and aspectOf returns it
 * or throws if creation failed. initViewers fills the two switch fields when they are null. The
 * InjectViewListener built here first binds five clickable views to the viewer's onViewClick and
 * stores four item views in its fields. It then hands the two switch containers to their
 * SimpleItemViewers.
 */
package com.ellaza.android.viewer.electron;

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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeSettingViewerAspect {
	/**
	 * Null only when ajc$postClinit threw, and the throwable is then kept in ajc$initFailureCause.
	 */
	public static ElectronEyeSettingViewerAspect instance = null;

	/**
	 * Throws NoAspectBoundException with the stored cause instead of returning null.
	 */
	public static ElectronEyeSettingViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeSettingViewerAspect", ajc$initFailureCause);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static Throwable ajc$initFailureCause;

	static {
		// The catch keeps class loading from failing; the error is reported through aspectOf
		// instead.
		try {
			ajc$postClinit();
		} catch (Throwable throwable) {
			ajc$initFailureCause = throwable;
		}
	}

	private static void ajc$postClinit() {
		instance = new ElectronEyeSettingViewerAspect();
	}

	/**
	 * Object implementing ViewerSetting that the provider returns. It holds this screen's two
	 * layout ids, empty class and layout arrays, and zero for flag and cacheData.
	 */
	public static final ViewerSetting settingViewerSetting = new ViewerSetting() {
		public int[] layoutIds() {
			return new int[] { R.layout.lay_electron_setting,
					R.layout.lay_land_electron_setting };
		}

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public Class[] layoutClasses() {
			return new Class[] {};
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public int flag() {
			return 0;
		}

		public int cacheData() {
			return 0;
		}
	};

	/**
	 * Matches on the hash of the requested class's name and returns null for any other hash, so
	 * callers must handle null.
	 */
	public static <T extends java.lang.annotation.Annotation> T findAnnotation(
			Class<T> clazz) {
		// only the ViewerSetting annotation is provided
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) settingViewerSetting;
		default:
			return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeSettingViewer")
	AnnotationProvider createAnnotationProvider(final ElectronEyeSettingViewer viewer) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * The viewer's constructor also calls this explicitly. Because only null fields are filled, a
	 * second call replaces nothing.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeSettingViewer.new(..))")
	public void initViewers(org.aspectj.lang.JoinPoint joinPoint) {
		ElectronEyeSettingViewer viewer = (ElectronEyeSettingViewer) joinPoint.getThis();

		if (viewer.autoOpenSwitch == null) {
			viewer.autoOpenSwitch = new SimpleItemViewer();
		}
		if (viewer.electronPlaySwitch == null) {
			viewer.electronPlaySwitch = new SimpleItemViewer();
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeSettingViewer")
	InjectViewListener createInjectViewListener(final ElectronEyeSettingViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				{
					// The exit view is bound for clicks only and is not stored in a field;
					// onViewClick dismisses the popup for it.
					View __electron_setting_exit = finder.findViewById(
							R.id.electron_setting_exit, 0);
					if (__electron_setting_exit != null) {
						__electron_setting_exit
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
					// The four item views each get the same click routing, and onViewClick tells
					// them apart by id. A view the finder does not return is skipped.
					View __electron_limit_speed = finder.findViewById(
							R.id.electron_limit_speed, 0);
					if (__electron_limit_speed != null) {
						__electron_limit_speed
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
					View __traffic_light_camera = finder.findViewById(
							R.id.traffic_light_camera, 0);
					if (__traffic_light_camera != null) {
						__traffic_light_camera
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
					View __electronic_monitor = finder.findViewById(
							R.id.electronic_monitor, 0);
					if (__electronic_monitor != null) {
						__electronic_monitor
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
					View __other_setting = finder.findViewById(
							R.id.other_setting, 0);
					if (__other_setting != null) {
						__other_setting
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										viewer.onViewClick(v);
									}
								});
					}
				}

				// Stored without null checks; setupItems later sets their backgrounds, so each id
				// must resolve in both layouts.
				viewer.limitSpeedView = finder.findViewById(
						R.id.electron_limit_speed, 0);
				viewer.trafficLightView = finder.findViewById(
						R.id.traffic_light_camera, 0);
				viewer.monitorView = finder.findViewById(
						R.id.electronic_monitor, 0);
				viewer.otherSettingView = finder.findViewById(
						R.id.other_setting, 0);
			}

			// Passes each switch its container view from the layout so it can work on that view; a
			// null switch field is skipped.
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());

				if (viewer.autoOpenSwitch != null) {
					View __auto_open_electron = finder.findViewById(
							R.id.auto_open_electron, 0);
					viewer.autoOpenSwitch.useByAssignment(viewer,
							__auto_open_electron);
				}
				if (viewer.electronPlaySwitch != null) {
					View __electron_play = finder.findViewById(
							R.id.electron_play, 0);
					viewer.electronPlaySwitch.useByAssignment(viewer,
							__electron_play);
				}
			}
		};
	}

}
