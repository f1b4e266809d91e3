/*
 * Shows a pair of left and right selector views and reports taps on them to a PoiSelectListener as
 * 1 for left or 2 for right, matching LEFT and RIGHT. Visibility combines two flags: hidden
 * mirrors whether the annotation panel bubble is showing, and available is set by callers and
 * applied only when not in portrait. Annotation lookup and view injection go to objects created
 * lazily from ChangePoiSelectViewerAspect. The constructor hands a prebuilt join point to that
 * aspect so it can register its event receiver.
 */
package com.ellaza.android.viewer;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;

import java.lang.annotation.Annotation;

@ViewerSetting(
        layoutIds = {0, R.layout.lay_change_poi_select}
)
public class ChangePoiSelectViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

    // Created on first use by either inject method and shared between the two.
    private InjectViewListener viewInjector;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    // Assigned by the aspect's injector in injectView, so it is null before injection.
    @InjectView(R.id.iv_poi_select_left)
    View leftView;

    // Assigned by the aspect's injector in injectView, so it is null before injection.
    @InjectView(R.id.iv_poi_select_right)
    View rightView;
    private boolean available;
    private ChangePoiSelectViewer.PoiSelectListener listener;
    private boolean hidden;
    private AnnotationProvider annotationProvider;

    public ChangePoiSelectViewer() {
        // Uses the static part prepared in the static initializer, which has always run before any
        // instance is built.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(constructorStaticPart, this, this);

        try {
            this.available = true;
            this.hidden = false;
        } finally {
            // Runs in finally so the aspect registers its receiver even if the field setup above
            // throws.
            ChangePoiSelectViewerAspect.getInstance().onConstruct(joinPoint);
        }
    }

    public void appear() {
        // Runs first so hidden is current before the orientation check below reads it.
        this.updateVisibility();
        if (this.isInitViewer()) {
            // Listeners are attached only on the first appearance, and leftView and rightView must
            // already have been injected.
            this.bindClickListeners();
        }

        if (this.isNotPortrait()) {
            // Outside portrait, the available flag also counts. For example, available false with
            // hidden false leaves the view visible in portrait but hides it here.
            if (this.available && !this.hidden) {
                this.getContentView().setVisibility(View.VISIBLE);
            } else {
                this.getContentView().setVisibility(View.GONE);
            }
        }

    }

    private void bindClickListeners() {
        this.leftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChangePoiSelectViewer.this.listener != null) {
                    ChangePoiSelectViewer.this.listener.onSelect(1);
                }

            }
        });
        this.rightView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ChangePoiSelectViewer.this.listener != null) {
                    ChangePoiSelectViewer.this.listener.onSelect(2);
                }

            }
        });
    }

    // Passing true only enables the left view and leaves the right one as it is; passing false
    // disables the left view and enables the right.
    public void selectLeft(boolean checkLeft) {
        if (checkLeft) {
            this.leftView.setEnabled(true);
        } else {
            this.leftView.setEnabled(false);
            this.rightView.setEnabled(true);
        }

    }

    // Mirror of selectLeft for the right view: true only enables it, false disables it and enables
    // the left view.
    public void selectRight(boolean checkRight) {
        if (checkRight) {
            this.rightView.setEnabled(true);
        } else {
            this.rightView.setEnabled(false);
            this.leftView.setEnabled(true);
        }

    }

    public void enableBoth() {
        this.leftView.setEnabled(true);
        this.rightView.setEnabled(true);
    }

    // Also called by the aspect whenever the annotation panel operation event fires.
    @ClickAnno({R.id.vw_annotation_panel_detail})
    public void updateVisibility() {
        this.hidden = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
        this.getContentView().setVisibility(this.hidden ? View.GONE : View.VISIBLE);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setPoiSelectListener(ChangePoiSelectViewer.PoiSelectListener poiSelectListener) {
        this.listener = poiSelectListener;
    }

    public Annotation getAnnotation(Class annotationType) {
        if (this.annotationProvider == null) {
            this.annotationProvider = ChangePoiSelectViewerAspect.getInstance().createAnnotationProvider(this);
        }

        return this.annotationProvider.getAnnotation(annotationType);
    }

    public void injectView() {
        if (this.viewInjector == null) {
            this.viewInjector = ChangePoiSelectViewerAspect.getInstance().createInjectViewListener(this);
        }

        this.viewInjector.injectView();
    }

    public void injectViewToSubViewer() {
        if (this.viewInjector == null) {
            this.viewInjector = ChangePoiSelectViewerAspect.getInstance().createInjectViewListener(this);
        }

        this.viewInjector.injectViewToSubViewer();
    }
    // This null initializer runs before the static block below, so the value set by initJoinPoints
    // survives. Moving the static block above this declaration would reset the field to null.
    private static org.aspectj.lang.JoinPoint.StaticPart constructorStaticPart = null;
    //构造方法切点的静态信息
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory =
                new org.aspectj.runtime.reflect.Factory("ChangePoiSelectViewer.java", ChangePoiSelectViewer.class);
        constructorStaticPart = factory.makeSJP("initialization",  factory.makeConstructorSig("1", "com.ellaza.android.viewer.ChangePoiSelectViewer", "", "",
                ""),23);
    }
    static {
        initJoinPoints();
    }
    // Receives 1 for a tap on the left view or 2 for a tap on the right view.
    public interface PoiSelectListener {
        void onSelect(int side);
    }
}
