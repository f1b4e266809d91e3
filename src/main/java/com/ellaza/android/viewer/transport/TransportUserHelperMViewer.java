/*
 * Shows a help screen with a title bar and a help text whose wording follows the screen
 * orientation. On the initializing appearance it reads the app name and formats both the portrait
 * and the landscape message with it, each passing the name three times. Whenever the layout
 * changes it shows the message for the current orientation and sets the title. The constructor
 * passes a join point to TransportUserHelperMViewerAspect.registerEvents, which creates titleView
 * when it is missing; that aspect's listener then binds helpText and attaches titleView to its
 * view.
 */
package com.ellaza.android.viewer.transport;

import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.lay_transport_user_helper,
        R.layout.lay_land_transport_user_helper })
public class TransportUserHelperMViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    // Built once by the static initializer and shared by every constructor call.
    private static org.aspectj.lang.JoinPoint.StaticPart constructorStaticPart = null;
    // Sub viewer, not a plain view; registerEvents creates it when null and injectViewToSubViewer
    // attaches it.
    @ViewInject(value = R.id.title_transport_helper)
    TitleViewer titleView;
    @InjectView(value = R.id.tv_transport_help)
    TextView helpText;
    // Cached messages, null until appear() runs while isInitViewer() is true.
    private String portraitHelpMsg;
    private String landscapeHelpMsg;
    private String appName;
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;
    
    static {
        initStaticParts();
    }
    
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TransportUserHelperMViewer.java", TransportUserHelperMViewer.class);
        // Describes this class's constructor as an initialization join point for the constructor
        // below.
        constructorStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportUserHelperMViewer", "", "", ""), 19);
    }
    
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationProvider == null) {
            // Made on first lookup and reused afterwards.
            annotationProvider = TransportUserHelperMViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }
    
    @Override
    public void injectView() {
        if (injectViewListener == null) {
            // One listener serves both injection methods; whichever runs first creates it.
            injectViewListener = TransportUserHelperMViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = TransportUserHelperMViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }
    
    public TransportUserHelperMViewer() {
        // The new viewer serves as both this and target, and registerEvents reads it through
        // getThis().
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(constructorStaticPart, this, this);
        TransportUserHelperMViewerAspect.getInstance().registerEvents(joinPoint);
    }
    
    @Override
    public void appear() {
        // Strings are built only on the initializing appearance; later appearances reuse the
        // cached messages.
        if (isInitViewer()) {
            appName = getContext().getResources().getString(
                    com.ellaza.enavi.ar.jni.R.string.app_name);
            portraitHelpMsg = getContext().getResources().getString(
                    R.string.transport_helper_msg, appName,appName,appName);
            landscapeHelpMsg = getContext().getResources().getString(
                    R.string.transport_helper_msg_land, appName,appName,appName);
        }
        // Text and title are set only when the layout changed, so appearing again in the same
        // layout keeps what is already shown.
        if (isLayoutChange()) {
            // When isNotPortrait() is true the landscape message is shown; otherwise the portrait
            // one.
            helpText.setText(isNotPortrait() ? landscapeHelpMsg : portraitHelpMsg);
            titleView.setAreaText("使用帮助", TitleViewer.TitleArea.MID);
        }
    }

}
