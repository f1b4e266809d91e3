/*
 * Gives OpenUsbDebugViewer its layout setting and view binding through AspectJ mixins. The static
 * block builds one ViewerSetting naming the USB-debug prompt layout, and findAnnotation hands it
 * out; the mixed-in AnnotationProvider calls findAnnotation for every lookup. The mixed-in
 * InjectViewListener fills the viewer's two buttons and tip view from its content view, so it must
 * run after that view exists.
 */
package com.ellaza.android.viewer.transport;

import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Aspect that adds an annotation provider and a view injector to OpenUsbDebugViewer as mixins.
 */
@Aspect
public class UsbPromptPopupViewerAspect {
    /**
     * Keeps whatever createInstance threw during static setup so getInstance can attach it to its
     * exception; it stays null when construction succeeded.
     */
    private static Throwable initError;
    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;
    public static UsbPromptPopupViewerAspect instance;
    public static final ViewerSetting setting;

    /**
     * Returns the aspect built in the static block; if that construction failed, instance is null
     * and this throws NoAspectBoundException carrying initError.
     */
    public static UsbPromptPopupViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.transport.UsbPromptPopupViewerAspect", initError);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UsbPromptPopupViewerAspect();
    }

    static {
        basicManager = BasicManager.getInstance();
        eventManager = EventManager.getInstance();
        backStackManager = BackStackManager.getInstance();
        // Only the construction is guarded. A failure is recorded in initError and class loading
        // continues, so the setting below is still built; the manager lookups above are not
        // guarded.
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
                return new int[]{0, R.layout.lay_land_prompt_open_usb_debug};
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
     * Matches the request by the String hashCode of its class name. A name hashing to the single
     * case value gets the shared setting cast to T, and any other name gets null, so every match
     * returns the same object.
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
     * Every OpenUsbDebugViewer answers annotation lookups through findAnnotation, so all
     * instances share the one static setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.transport.OpenUsbDebugViewer")
    AnnotationProvider createAnnotationProvider(final OpenUsbDebugViewer usbPromptPopupViewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findAnnotation(cls);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.transport.OpenUsbDebugViewer")
    InjectViewListener createInjectViewListener(final OpenUsbDebugViewer usbPromptPopupViewer) {
        return new InjectViewListener() {
            public void injectView() {
                // The buttons are cast to TextView, so a btn_left or btn_right of another view
                // type throws ClassCastException; the tip view is kept as a plain View.
                ViewFinder viewFinder = new ViewFinder(usbPromptPopupViewer.getContentView());
                usbPromptPopupViewer.leftButton = (TextView) viewFinder.findViewById(R.id.btn_left, 0);
                usbPromptPopupViewer.rightButton = (TextView) viewFinder.findViewById(R.id.btn_right, 0);
                usbPromptPopupViewer.noDebugTipView = viewFinder.findViewById(R.id.tv_no_debug_twice, 0);
            }

            public void injectViewToSubViewer() {
                new ViewFinder(usbPromptPopupViewer.getContentView());
            }
        };
    }
}
