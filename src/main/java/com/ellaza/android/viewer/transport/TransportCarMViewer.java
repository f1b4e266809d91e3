/*
 * Shows a screen with three options: a USB connection page, a Wi-Fi connection page, and a help
 * page. Layout lookup, view binding and title setup are delegated to TransportCarMViewerAspect:
 * the constructor runs its creation hook, and getAnnotation and both inject methods lazily fetch a
 * delegate from the aspect singleton. The aspect's injector wires the three option views to
 * onOptionClick, which opens the matching page and, for the two connection options, records an
 * analytics event.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 车机导航，选择连接方式
 */
@ViewerSetting(
        layoutIds = R.layout.lay_transport_car_viewer
)
public class TransportCarMViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    /**
     * Static description of the constructor's initialization join point, set once in the static
     * block and reused for every instance.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart joinPointStaticPart = null;
    @ViewInject(R.id.title_transport_car_mviewer)
    TitleViewer titleViewer;
    private AnnotationProvider annotationDelegate;
    private InjectViewListener viewInjector;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TransportCarMViewer.java", TransportCarMViewer.class);
        joinPointStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportCarMViewer", "", "", ""), 26);
    }

    @Override
    public Annotation getAnnotation(Class cls) {
        // The provider is created on first lookup and reused afterwards.
        if (annotationDelegate == null) {
            annotationDelegate = TransportCarMViewerAspect.getInstance().getAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(cls);
    }

    @Override
    public void injectView() {
        // Created on first use by either inject method; both share it.
        if (viewInjector == null) {
            viewInjector = TransportCarMViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = TransportCarMViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    public TransportCarMViewer() {
        // Builds the join point by hand and calls the after-initialization advice, which supplies
        // a TitleViewer if none is set.
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(joinPointStaticPart, this, this);
        TransportCarMViewerAspect.getInstance().onViewerCreated(jp);
    }

    @Override
    public void appear() {
        // Queries the shared sync controller's progress every time the viewer appears.
        TransportDataSyncController.TransportInstanceHolder.INSTANCE.getProgress();
    }

    /**
     * The aspect's injectView also sets this method as the click listener of these same three ids.
     */
    @OnClick({
            R.id.to_usb_connect,
            R.id.to_wifi_connect,
            R.id.to_user_helper
    })
    public void onOptionClick(View view) {
        // Dispatches on the clicked view's id; an id outside the three cases does nothing.
        switch (view.getId()) {
            case R.id.to_usb_connect:
                // Navigates first, then logs an analytics event under the data_syn category.
                PageManager.go(new UsbTransportPage());
                UMengAnalysis.sendEvent("data_syn", "\u6570\u636e\u540c\u6b65_USB\u65b9\u5f0f\uff08\u8f66\u673a\uff09");
                break;
            case R.id.to_wifi_connect:
                PageManager.go(new WiFiTransportPage());
                UMengAnalysis.sendEvent("data_syn",
                        "\u6570\u636e\u540c\u6b65_wifi\u70ed\u70b9\u65b9\u5f0f\uff08\u8f66\u673a\uff09");
                break;
            case R.id.to_user_helper:
                // The help option navigates without logging an event.
                PageManager.go(new TransportCarUserHelperPage());
                break;
        }
    }
}
