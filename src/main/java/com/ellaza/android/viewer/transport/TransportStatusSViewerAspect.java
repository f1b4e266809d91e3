/*
 * Backs TransportStatusSViewer with a single AspectJ aspect instance that provides its fixed
 * settings, binds its two views and wires it to transport events. The instance is created in a
 * static initializer; if that throws, getInstance throws NoAspectBoundException carrying the saved
 * error. registerEvents, called from the viewer's constructor, stores two subscriptions in
 * EventManager: connect and disconnect events call refreshConnectStatus, and data sync events call
 * refreshCarStatus. injectView looks both views up in the viewer's content view, so it must run
 * after that view exists and before appear() uses the fields.
 */
package com.ellaza.android.viewer.transport;

import android.widget.ImageView;
import android.widget.TextView;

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

import java.lang.annotation.Annotation;

@org.aspectj.lang.annotation.Aspect public class TransportStatusSViewerAspect {
	/**
	 * Assigned once in the static initializer; it stays null only if createInstance threw.
	 */
	public static TransportStatusSViewerAspect instance = null;
	/**
	 * Fixed settings for the viewer: the status layout, no layout classes or layouts, and 0 for
	 * cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_transport_status_sviewer };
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

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Store that keeps the two subscriptions made in registerEvents.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Failure from createInstance, kept so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable stops class loading from failing; the error surfaces through
		// getInstance instead.
		try {
			createInstance();
		} catch (Throwable error) {
			initError = error;
		}
	}

	/*
	 * 返回 TransportStatusSViewerAspect TransportStatusSViewerAspect 静态类的 单例
	 */
	public static TransportStatusSViewerAspect getInstance() {

		if (instance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.transport.TransportStatusSViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Lets callers test for the instance without triggering the exception from getInstance.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new TransportStatusSViewerAspect();
	}

	/**
	 * Chooses by the hash code of the requested class name: one value returns viewerSetting, every
	 * other class gives null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		ViewerSetting v = null;
		switch (cls.getName().hashCode()) {
		case -1698572814:
			v = viewerSetting;
			break;
		}
		return (T) v;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportStatusSViewer"))
	AnnotationProvider createAnnotationProvider(
			final TransportStatusSViewer viewer) {
		// The viewer argument is not consulted, so every TransportStatusSViewer receives the same
		// settings.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}

	/**
	 * Also called directly from the TransportStatusSViewer constructor with a join point built
	 * there.
	 */
	@org.aspectj.lang.annotation.After(value = ("initialization(com.ellaza.android.viewer.transport.TransportStatusSViewer.new(..))"))
	public void registerEvents(final org.aspectj.lang.JoinPoint joinPoint) {
		final TransportStatusSViewer target = (com.ellaza.android.viewer.transport.TransportStatusSViewer) joinPoint
				.getThis();
		// doInvoke casts its argument back to TransportStatusSViewer and calls
		// refreshConnectStatus on it.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(com.ellaza.android.viewer.transport.TransportStatusSViewer) joinPoint
						.getThis()) {
			@Override
			protected void doInvoke(Object object) {
				handleConnectionChanged((com.ellaza.android.viewer.transport.TransportStatusSViewer) object);
			}

			protected void handleConnectionChanged(
					TransportStatusSViewer viewer) {
				viewer.refreshConnectStatus();
			}
		}, new ClickAnno() {
			@SuppressWarnings("unchecked")
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				// One subscription covers both the connected and the disconnected event, matching
				// the @ClickAnno ids on refreshConnectStatus.
				return new int[] { R.id.event_client_connected,
						R.id.event_client_disconnected };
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
		// Second subscription: data sync events reach refreshCarStatus through the same cast.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(com.ellaza.android.viewer.transport.TransportStatusSViewer) joinPoint
						.getThis()) {
			@Override
			protected void doInvoke(Object object) {
				handleDataSync((com.ellaza.android.viewer.transport.TransportStatusSViewer) object);
			}

			protected void handleDataSync(TransportStatusSViewer viewer) {
				viewer.refreshCarStatus();
			}
		}, new ClickAnno() {
			@SuppressWarnings("unchecked")
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_sync };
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

	@org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportStatusSViewer"))
	InjectViewListener createInjectViewListener(
			final TransportStatusSViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Both lookups search viewer.getContentView(); a new ViewFinder is made on each
				// call.
				viewer.connectIcon = (ImageView) finder.findViewById(
						R.id.iv_connect_status, 0);
				viewer.carStatusText = (TextView) finder.findViewById(
						R.id.tv_car_status, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
