/*
 * Wires UsbTransportMViewer into the viewer framework through AspectJ: it supplies the viewer's
 * layout setting, fills its views and sub viewers, and subscribes it to link and download events.
 * After any UsbTransportMViewer constructor finishes, the initialization advice creates missing
 * sub viewers and registers nine receivers with the shared EventManager. Each receiver pairs a
 * callback on that viewer with a ClickAnno listing the event ids it answers. The mixed-in
 * InjectViewListener binds the text and progress views from the content view and attaches the
 * title viewer, and the mixed-in AnnotationProvider answers lookups from the static setting.
 */
package com.ellaza.android.viewer.transport;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UsbTransportMViewerAspect {
    /**
     * Stores what createInstance threw during static setup so getInstance can pass it to
     * NoAspectBoundException; it stays null when the aspect was built.
     */
    private static Throwable initError;
    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;
    public static UsbTransportMViewerAspect instance;
    public static final ViewerSetting setting;

    /**
     * Returns the aspect built in the static block, or throws NoAspectBoundException with the
     * recorded initError when construction failed and instance stayed null.
     */
    public static UsbTransportMViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.transport.UsbTransportMViewerAspect", initError);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UsbTransportMViewerAspect();
    }

    static {
        basicManager = BasicManager.getInstance();
        eventManager = EventManager.getInstance();
        backStackManager = BackStackManager.getInstance();
        // Only the construction is guarded. A failure is kept in initError and class loading
        // continues, so the setting below is still built.
        try {
            createInstance();
        } catch (Throwable th) {
            initError = th;
        }
        setting = new ViewerSetting() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int cacheData() {
                return 0;
            }

            public int[] layoutIds() {
                return new int[]{0, R.layout.lay_land_usb_transport_car};
            }

            public Class[] layoutClasses() {
                return new Class[0];
            }

            public Layout[] layouts() {
                return new Layout[0];
            }
        };
    }

    /**
     * Matches the request by the String hashCode of its class name. A name whose hash equals the
     * single case value gets the shared setting, any other name gets null, and every match returns
     * the same object.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        T t = null;
        switch (cls.getName().hashCode()) {
            case -1698572814:
                t = (T) setting;
                break;
        }
        return t;
    }

    /**
     * Every UsbTransportMViewer answers annotation lookups through findAnnotation, so every
     * instance receives the layout in the one static setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.transport.UsbTransportMViewer")
    AnnotationProvider createAnnotationProvider(final UsbTransportMViewer usbTransportMViewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findAnnotation(cls);
            }
        };
    }

    /**
     * Runs after each UsbTransportMViewer constructor completes, so sub viewers set by the
     * constructor are kept and only null ones are replaced with new instances.
     */
    @After("initialization(com.ellaza.android.viewer.transport.UsbTransportMViewer.new(..))")
    public void onViewerConstructed(JoinPoint joinPoint) {
        UsbTransportMViewer usbTransportMViewer = (UsbTransportMViewer) joinPoint.getThis();
        if (usbTransportMViewer.titleViewer == null) {
            usbTransportMViewer.titleViewer = new TitleViewer();
        }
        if (usbTransportMViewer.usbDebugPromptViewer == null) {
            usbTransportMViewer.usbDebugPromptViewer = new OpenUsbDebugViewer();
        }
        if (usbTransportMViewer.helpViewer == null) {
            usbTransportMViewer.helpViewer = new OpenDebuPopupViewer();
        }
        // Each constructed viewer adds its own nine receivers, and this advice only adds to the
        // EventManager and removes none. event_link_no_debug appears in two registrations, one
        // calling refreshLinkState and one calling showNoDebugPrompt, and EventManager decides
        // their order.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            // doInvoke casts whatever object it receives to UsbTransportMViewer, so a receiver
            // handed any other object fails with ClassCastException.
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.refreshLinkState();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            // These are the same five ids listed on refreshLinkState's ClickAnno, but this
            // registration passes this list rather than reading the method's annotation.
            public int[] value() {
                return new int[]{R.id.event_link_no_wiring, R.id.event_link_no_device, R.id.event_link_no_adb, R.id.event_link_no_debug, R.id.event_link_ok};
            }

            // Like the other eight registrations, this one uses flag 0 and an empty EventCondition
            // array.
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.showNoDebugPrompt();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.event_link_no_debug};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        // This registration and the next three each map one download id to one handler, and that
        // handler updates the viewer's current sync dialog helper.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onUsbSyncStart();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.download_all_item_begin};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onDownloadProgress();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.download_all_item_downloading};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onDownloadFinish();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.download_all_item_end};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onDownloadCancel();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.event_server_data_download_cancel};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onDownloadError();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.download_all_item_error};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onLinkServerExit();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.event_link_server_exit_find};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UsbTransportMViewer) joinPoint.getThis()) {
            protected void doInvoke(Object obj) {
                invokeViewer((UsbTransportMViewer) obj);
            }

            protected void invokeViewer(UsbTransportMViewer usbTransportMViewer) {
                usbTransportMViewer.onLinkInterrupt();
            }
        }, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int flag() {
                return 0;
            }

            public int[] value() {
                return new int[]{R.id.event_link_interrupt};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
    }

    @DeclareMixin("com.ellaza.android.viewer.transport.UsbTransportMViewer")
    InjectViewListener createInjectViewListener(final UsbTransportMViewer usbTransportMViewer) {
        return new InjectViewListener() {
            public void injectView() {
                // Searches the current content view, so that view must already exist. Each found
                // view is cast to TextView except connectProgress, which stays a View because the
                // viewer swaps its background drawable.
                ViewFinder viewFinder = new ViewFinder(usbTransportMViewer.getContentView());
                usbTransportMViewer.linkStatusText = (TextView) viewFinder.findViewById(R.id.tv_link_status, 0);
                usbTransportMViewer.tipTextOne = (TextView) viewFinder.findViewById(R.id.tv_transport_tip_conent_1, 0);
                usbTransportMViewer.tipTextTwo = (TextView) viewFinder.findViewById(R.id.tv_transport_tip_conent_2, 0);
                usbTransportMViewer.connectProgress = viewFinder.findViewById(R.id.usb_connect_progress, 0);
                usbTransportMViewer.currentDeviceText = (TextView) viewFinder.findViewById(R.id.tv_current_device, 0);
            }

            public void injectViewToSubViewer() {
                // Only the title viewer is attached to a container here, and it is skipped when
                // null; the other two sub viewers from the constructor advice are not bound in
                // this method.
                ViewFinder viewFinder = new ViewFinder(usbTransportMViewer.getContentView());
                if (usbTransportMViewer.titleViewer != null) {
                    usbTransportMViewer.titleViewer.useByAssignment(usbTransportMViewer, viewFinder.findViewById(R.id.title_usb_type_car, 0));
                }
            }
        };
    }
}
