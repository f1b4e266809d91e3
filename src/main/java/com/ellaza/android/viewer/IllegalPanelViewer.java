/*
 * Shows the summary panel for the selected POI. updateAnnotation reads IllegalInfoController; when
 * the panel is showing, it fills the title and address, and otherwise hides the content view. The
 * constructor hands control to IllegalPanelViewerAspect.attachPanel, which creates
 * annotationPanel. attachPanel also registers updateAnnotation for the panel operation and update
 * events. Annotation lookup and injection are passed to objects the aspect creates on first use.
 */
package com.ellaza.android.viewer;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareUtil;

import java.lang.annotation.Annotation;

@ViewerSetting(
        layoutIds = {
                R.layout.lay_illegal_annotation_panel,
                0
        }
)
public class IllegalPanelViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

    // static part of the constructor join point handed to IllegalPanelViewerAspect
    private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart = null;

    // Created by IllegalPanelViewerAspect.attachPanel and bound by injectViewToSubViewer.
    // IllegalInfoViewer anchors its location icon above this same view id.
    @ViewInject(R.id.annotation_illegal_panel_lin)
    IllegalPoiSummaryViewer annotationPanel;

    // Both are created from IllegalPanelViewerAspect on first call and then reused.
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;

    static {
        initJoinPoints();
    }

    // Must run before any constructor, which passes initStaticPart to Factory.makeJP.
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("IllegalPanelViewer.java", IllegalPanelViewer.class);
        initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.IllegalPanelViewer", "", "", ""), 24);
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            annotationProvider = IllegalPanelViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = IllegalPanelViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = IllegalPanelViewerAspect.getInstance().createInjectListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // After this returns, annotationPanel is non-null and the panel event receiver is registered.
    public IllegalPanelViewer() {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
        IllegalPanelViewerAspect.getInstance().attachPanel(joinPoint);
    }

    // Acts only on orientation change: it refreshes the panel for the new layout and closes any
    // open share dialog.
    @Override
    public void appear() {
        if (isOrientationChange()) {
            updateAnnotation();
            ShareUtil.dismissShareDialog(getContext());
        }
    }

    // Also called by the event receiver for both panel event ids.
    @ClickAnno({R.id.event_illegal_panel_operation, R.id.event_illegal_panel_update})
    public void updateAnnotation() {
        if (IllegalInfoController.InstanceHolder.INSTANCE.isPanelShowing()) {
            // A lazy viewer is made usable first, so annotationPanel is ready before the title and
            // address are set.
            if (isLazy()) {
                use();
            }
            // Read only while the panel is showing; the code uses poi without a null check.
            Poi poi = IllegalInfoController.InstanceHolder.INSTANCE.getIllegalPoi();
            annotationPanel.setTitle(poi.getFitName());
            annotationPanel.setAddress(poi.getAddress());
            setPanelVisible(true);
        } else {
            setPanelVisible(false);
        }
    }

    // Redraws the background drawable after a visibility change.
    private void invalidateBackground() {
        getContentView().invalidateDrawable(getContentView().getBackground());
    }

    // Does nothing until the content view exists.
    private void setPanelVisible(boolean visible) {
        if (getContentView() != null) {
            getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
            invalidateBackground();
        }
    }

}
