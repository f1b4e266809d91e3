/*
 * Supplies, as an AspectJ aspect, what WiFiTransportMViewer delegates to: a singleton, an
 * annotation lookup, view injection and event binding. After a viewer is constructed,
 * bindMonitorEvents stores eleven receivers with EventManager, each pairing a ClickAnno that
 * carries one event id with a call to the matching viewer handler. The two mixin factories return
 * helper objects for a viewer: the annotation provider answers from a fixed ViewerSetting, and the
 * view injector finds ids in the viewer's content view and writes its fields directly. A failure
 * while creating the singleton is kept and surfaces later from getInstance as
 * NoAspectBoundException.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class WiFiTransportMViewerAspect {
	
	private static final BasicManager manager = BasicManager.getInstance();
	/**
	 * The registry that bindMonitorEvents fills with one receiver per viewer event id.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager stackManager = BackStackManager.getInstance();

	/**
	 * Set once by the static initializer; stays null if creation threw.
	 */
	public static WiFiTransportMViewerAspect instance = null;
	/**
	 * Holds the throwable from a failed creation so getInstance can report it as the cause.
	 */
	private static Throwable initError = null;

	public static WiFiTransportMViewerAspect getInstance() {
		// Every viewer call into the aspect goes through here, so a failed creation breaks
		// construction and injection alike.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.transport.WiFiTransportMViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new WiFiTransportMViewerAspect();
	}

	static {
		// Catching Throwable keeps class loading from failing; the error is reported on the first
		// getInstance instead.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	

	/**
	 * Each call returns a new provider; the viewer caches the one it gets.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.WiFiTransportMViewer")
	AnnotationProvider createAnnotationProvider(final WiFiTransportMViewer target) {
		return new AnnotationProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				// The target is not consulted; every lookup goes to the static findAnnotation.
				return (T) findAnnotation(cls);
			}
		};
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		T t = null;
		// Switches on the hash of the requested type's name; one hash value yields
		// defaultViewerSetting, and any other leaves t null.
		switch (type.getName().hashCode()) {
		case -1698572814:
			t = (T) defaultViewerSetting;
			break;
		}
		return t;
	}

	/**
	 * Mirrors the viewer's class-level ViewerSetting: same two layout ids, zero flag and
	 * cacheData, and empty class and layout arrays.
	 */
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			// A new array is built on every call, so callers never share one instance.
			return new int[] { 0, R.layout.lay_land_wifi_transport_car, };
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
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
	};

	/**
	 * getThis on the join point is the newly constructed viewer; the viewer also calls this from
	 * its constructor's finally block.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.transport.WiFiTransportMViewer.new(..))")
	public void bindMonitorEvents(org.aspectj.lang.JoinPoint joinPoint) {
		WiFiTransportMViewer target = (WiFiTransportMViewer) joinPoint.getThis();
		// Creating the title viewer here lets injectViewToSubViewer, which skips a null title,
		// bind it later.
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
		// Each receiver holds the viewer; doInvoke casts the object it is given back to the viewer
		// and calls one handler, while the ClickAnno supplies the event id, flag 0 and no
		// conditions.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onLinkOk();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_link_ok, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});
		// Same pattern as above; only the handler and event id change from here on.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onLinkNoWifi();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_link_no_wifi, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onClientWifiOpen();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_wifi_open, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onClientWifiClose();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_wifi_close, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		// Binds the download start event, which creates the dialog helper that the next four
		// registrations update.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.startDownload();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.download_all_item_begin, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onDownloadProgress();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.download_all_item_downloading, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onDownloadFinish();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.download_all_item_end, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		// The cancel event reaches the viewer's cancelDownload, which acts only if a dialog helper
		// exists.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.cancelDownload();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_server_data_download_cancel, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onDownloadError();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.download_all_item_error, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onServerExit();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_link_server_exit_find, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});

		// Last of the eleven registrations; this event shows the link-break dialog.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((WiFiTransportMViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				invoke((WiFiTransportMViewer) o);
			}

			protected void invoke(WiFiTransportMViewer target) {
				target.onLinkInterrupt();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_link_interrupt, };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});
	}
	
	
	/**
	 * Returns a new injector bound to the given viewer; the viewer keeps the first one it gets.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.WiFiTransportMViewer")
	InjectViewListener createViewInjector(
			final WiFiTransportMViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Needs the viewer's content view to be set already, since every lookup searches
				// inside it.
				ViewFinder finder = new ViewFinder(viewer
						.getContentView());
				// No cast is needed because progressView is declared as a plain View; the other
				// fields are cast to TextView.
				viewer.progressView = finder.findViewById(
						R.id.usb_connect_progress, 0);
				viewer.linkStatusView = (TextView) finder
						.findViewById(R.id.tv_link_status, 0);
				viewer.currentWifiView = (TextView) finder
						.findViewById(R.id.tv_current_wifi, 0);
				viewer.wifiContentView = (TextView) finder
						.findViewById(R.id.tv_transport_wifi_content_2, 0);
				viewer.currentDeviceView = (TextView) finder
						.findViewById(R.id.tv_current_device, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// The title is injected separately from the plain views because it is a sub-viewer
				// bound by assignment.
				ViewFinder finder = new ViewFinder(viewer
						.getContentView());
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(
							R.id.title_wifi_type_car, 0);
					// Hands the found title view to the title viewer together with its owning
					// viewer.
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}
}
