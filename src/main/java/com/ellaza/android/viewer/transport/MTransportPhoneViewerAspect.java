/*
 * Supplies TransportPhoneViewer with its layout setting, child viewers, event subscriptions and
 * view bindings from one AspectJ aspect held as a singleton. The static initializer creates that
 * instance, and getInstance hands it out or reports the stored creation failure. After a viewer is
 * constructed, registerEventMonitors fills in any missing title, status and data-list child
 * viewers and stores two event receivers with the EventManager. The two mixin factories return an
 * AnnotationProvider that answers through findAnnotation, and an InjectViewListener that binds
 * content-view children into the viewer's fields and hands sub-views to its child viewers.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class MTransportPhoneViewerAspect {
	
	/*-------------------------------------------------------------------------------------
	 * 单例
	 *-------------------------------------------------------------------------------------*/
	public static MTransportPhoneViewerAspect instance = null;
	/**
	 * Holds whatever createInstance threw during class loading, so getInstance can attach it as
	 * the cause of its exception.
	 */
	private static Throwable initError;
	public static MTransportPhoneViewerAspect getInstance() {
		if (instance == null) {
			// Reached when the static initializer left instance null; the stored initError becomes
			// the exception's cause.
			throw new NoAspectBoundException("com.ellaza.android.viewer.transport.MTransportPhoneViewerAspect", initError);
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}
	static {
		// The error is caught so a failed construction leaves instance null instead of aborting
		// class loading; the failure surfaces later through getInstance, and hasInstance reports
		// false.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	private static void createInstance() {
		instance = new MTransportPhoneViewerAspect();
	}

	
	/**
	 * 供 findAnnotation 返回的 ViewerSetting 实例
	 */
	public final static ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
        public Class<? extends Annotation> annotationType() {
			return this.getClass();
	    }

		@Override
        public int[] layoutIds() {
			// The single layout id handed out through findAnnotation.
			return new int[] {
					R.layout.lay_transport_phone_mviewer,
			};
        }

		@Override
        public Class[] layoutClasses() {
			// Empty arrays rather than null, so callers can iterate layoutClasses and layouts
			// without a null check.
			return new Class[] {
				
			};
        }

		@Override
        public Layout[] layouts() {
			return new Layout[] {
				
			};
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
	 * Fetched once at class load; static initializers run in textual order, so these are set after
	 * the aspect instance already exists.
	 */
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Dispatches on String.hashCode of the requested type's fully qualified name; a type whose
	 * name hash matches no case gets null, so callers must handle a missing annotation.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		switch (annoType.getName().hashCode()) {
			case -1698572814: // ViewerSetting
				// The cast is unchecked and rests on the hash match alone.
				return (T) viewerSetting;
		}
		return null;
	}
	
	/**
	 * 注入{@link AnnotationProvider}到{@link TransportPhoneViewer TransportPhoneViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link TransportPhoneViewer TransportPhoneViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.TransportPhoneViewer")
	AnnotationProvider getAnnotationProvider(com.ellaza.android.viewer.transport.TransportPhoneViewer viewer) {
		// A new provider is made per call, but it keeps no state and never reads viewer, so every
		// provider gives the same answers from the static lookup.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return MTransportPhoneViewerAspect.findAnnotation(clazz);
			}
		};
	}

	
	/*-------------------------------------------------------------------------------------
	 * 注册事件
	 *-------------------------------------------------------------------------------------*/

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.transport.TransportPhoneViewer.new(..))")
	public void registerEventMonitors(org.aspectj.lang.JoinPoint jp) {
		// jp.getThis() is the viewer whose constructor just finished, since this advice runs after
		// initialization.
		final com.ellaza.android.viewer.transport.TransportPhoneViewer viewer = (TransportPhoneViewer) jp.getThis();
		
		// Each child viewer is created only if the field is still null, so a viewer that already
		// set its own child keeps it.
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		
		if(viewer.subViewer == null) {
			viewer.subViewer = new TransportStatusSViewer();
		}
		
		if(viewer.dataListViewer == null) {
			viewer.dataListViewer = new TransportDataListMViewer();
		}
		// 断开连接事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportPhoneViewer) jp.getThis()) {

			// Runs for the client-disconnected event id and asks the viewer to re-read its
			// connection state.
			@Override
			protected void doInvoke(Object target) {
				refreshConnectState((TransportPhoneViewer) target);
			}

			protected void refreshConnectState(TransportPhoneViewer target) {
				target.refreshConnectState();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				// Event ids this receiver is stored under; here just the disconnect event.
				return new int[] {
					R.id.event_client_disconnected,
				};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {
					
				};
			}

			@Override
			public int flag() {
				return 0;
			}
			
		});
		
		// 连接事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver((TransportPhoneViewer) jp.getThis()) {

			@Override
			protected void doInvoke(Object target) {
				onConnectedChanged((TransportPhoneViewer) target);
			}

			// Both isReady overloads defer to isAttached, so the connect handler is gated on the
			// viewer being attached; the disconnect receiver overrides neither and keeps the base
			// readiness check.
			@Override
			protected boolean isReady(BaseViewer viewer) {
				return isViewerAttached((com.ellaza.android.viewer.transport.TransportPhoneViewer) viewer);
			}
			
			@Override
			protected boolean isReady(Object target) {
				return isViewerAttached((com.ellaza.android.viewer.transport.TransportPhoneViewer)target);
			}

			protected void onConnectedChanged(TransportPhoneViewer target) {
				// Called only once isReady has allowed it for the connected event.
				target.onConnectedChanged();
			}
			
			protected boolean isViewerAttached(com.ellaza.android.viewer.transport.TransportPhoneViewer target) {
				return target.isAttached();
			}
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] {
					R.id.event_client_connected,
				};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {
					
				};
			}

			@Override
			public int flag() {
				// The connect receiver passes flag 2, while the disconnect receiver passes 0.
				return 2;
			}
			
		});
		
	}
	
	
	/*-------------------------------------------------------------------------------------
	 * 注册View注入器
	 *-------------------------------------------------------------------------------------*/
	/**
	 * 注入{@link InjectViewListener InjectViewListener}到
	 * {@link TransportPhoneViewer TransportPhoneViewer}
	 * <p>
	 * Inserts the specified interface into the class
	 * {@link TransportPhoneViewer TransportPhoneViewer}
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.transport.TransportPhoneViewer")
	InjectViewListener createViewInjector(com.ellaza.android.viewer.transport.TransportPhoneViewer viewer) {
		// Captures viewer so both methods act on that one instance.
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each call builds a new finder over getContentView() at that moment and
				// overwrites the three fields with what it finds.
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			
				viewer.userHelperButton = viewFinder.findViewById(R.id.btn_user_helper, 0);
				viewer.openWifiView = viewFinder.findViewById(R.id.tv_transfer_open_wifi, 0);
				viewer.unconnectedLayout = viewFinder.findViewById(R.id.rl_transport_unconnect, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				final ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Each child viewer gets its sub-view only when the field is non-null; subViewer
				// is not handed a view here.
				if (viewer.titleViewer != null) {
					View mainView = viewFinder.findViewById(R.id.title_transport_phone_mviewer, 0);
					viewer.titleViewer.useByAssignment(viewer, mainView);
				}
				if (viewer.dataListViewer != null) {
					View mainView = viewFinder.findViewById(R.id.data_list, 0);
					viewer.dataListViewer.useByAssignment(viewer, mainView);
				}
			}
		};
	}
}
