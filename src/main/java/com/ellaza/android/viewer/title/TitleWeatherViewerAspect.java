/*
 * Attaches viewer settings and event wiring to TitleWeatherViewer. The static initializer creates
 * the single aspect instance and keeps any failure, and getAspect rethrows that failure if no
 * instance exists. A mixin gives each viewer an AnnotationProvider that returns defaultSetting for
 * one matching annotation type. Advice after each viewer constructor registers a receiver that
 * calls updateWeather for event_weather_info_change.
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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class TitleWeatherViewerAspect {

	public static TitleWeatherViewerAspect instance = null;
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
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
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps the failure from createInstance so getAspect can attach it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static TitleWeatherViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.title.TitleWeatherViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isAspectBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new TitleWeatherViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		T annoInstance;
		String annoName = annoType.getName();
		// 按注解类名的哈希值匹配
		switch (annoName.hashCode()) {
		case -1698572814:
			annoInstance = (T) defaultSetting;
			break;
		default:
			annoInstance = null;
			break;
		}
		return annoInstance;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.title.TitleWeatherViewer")
	AnnotationProvider createAnnotationProxy(TitleWeatherViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return TitleWeatherViewerAspect.findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after each viewer constructor completes, so the receiver wraps a fully built instance.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.title.TitleWeatherViewer.new(..))")
	public void onViewerConstructed(final org.aspectj.lang.JoinPoint joinPoint) {
		TitleWeatherViewer target = (TitleWeatherViewer) joinPoint.getThis();
		// Stores the receiver together with a ClickAnno describing the event, mirroring the
		// annotation on updateWeather.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TitleWeatherViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				updateWeather((TitleWeatherViewer) target);
			}

			protected void updateWeather(TitleWeatherViewer target) {
				target.updateWeather();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public int[] value() {
				// The single event id this receiver responds to.
				return new int[] { R.id.event_weather_info_change };
			}
		});
	}

}
