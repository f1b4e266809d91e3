/*
 * Binds event ids to callbacks on TransportDataSendViewer. A single aspect instance is created
 * when the class loads. Each viewer constructor passes a join point to registerEventMonitors,
 * which stores seven receiver and ClickAnno pairs with the EventManager. Each receiver wraps the
 * new viewer, casts the invoked target back to TransportDataSendViewer and calls one callback,
 * such as onDownloadStart or showNoSpaceDialog. The ClickAnno objects carry the event ids that
 * select each receiver. Registration happens per instance, so every construction calls
 * storeMonitorEvent seven more times.
 */
package com.ellaza.android.viewer.transport;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class DataSendViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Shared registry that receives every monitor stored in registerEventMonitors.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * The single aspect instance: set by the static initializer, read by aspectOf and hasInstance,
	 * and left null if creation failed.
	 */
	public static DataSendViewerAspect instance = null;
	/**
	 * Keeps whatever createInstance threw, so aspectOf can attach it as the cause when no instance
	 * exists.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * If the static initializer failed, this throws NoAspectBoundException with initError as the
	 * cause. TransportDataSendViewer's constructor calls it, so that viewer cannot be constructed
	 * without its monitors.
	 */
	public static DataSendViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.DataCanSendSViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new DataSendViewerAspect();
	}

	/**
	 * Advice for the end of TransportDataSendViewer construction. That constructor also calls it
	 * directly, with a join point whose getThis() is the new viewer.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.transport.TransportDataSendViewer.new(..))")
	public void registerEventMonitors(org.aspectj.lang.JoinPoint joinPoint) {
		TransportDataSendViewer target = (TransportDataSendViewer) joinPoint.getThis();
		// The download-start event goes to onDownloadStart. doInvoke receives its target as
		// Object, hence the cast back to the viewer type.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onDownloadStart();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_download_start };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// Both the downloading event and the client-connected event go to onDownloading. A
		// reconnect can therefore put an open dialog back into the downloading state, subject to
		// the viewer's own checks.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onDownloading();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				// Several ids in one array let one receiver answer more than one event.
				return new int[] { R.id.event_client_data_downloading, R.id.event_client_connected };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// The download-finish event goes to onDownloadFinish, which marks the sync dialog
		// finished.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onDownloadFinish();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_download_finish };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// The download-cancel event goes to onDownloadCancel, which closes the sync dialog if one
		// exists.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onDownloadCancel();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_download_cancel };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// Download errors and client disconnects share onDownloadError, so losing the client shows
		// the error state in the dialog.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onDownloadError();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_client_data_download_error, R.id.event_client_disconnected };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// The send event goes to onSendClicked, which builds and shows a new sync dialog.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.onSendClicked();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_tran_sync_send };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// The out-of-memory event goes to showNoSpaceDialog, which tells the user there is not
		// enough space.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportDataSendViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object target) {
				handle((TransportDataSendViewer) target);
			}

			protected void handle(TransportDataSendViewer viewer) {
				viewer.showNoSpaceDialog();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_tran_sync_out_of_memory };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}
}
