/*
 * Shows a status area with a connection icon and a text about the car's free and total storage,
 * refreshed by transport events. The constructor builds an AspectJ join point from the static part
 * prepared at class load and passes it to TransportStatusSViewerAspect.registerEvents, which
 * subscribes refreshConnectStatus to connect and disconnect events and refreshCarStatus to data
 * sync events. Annotation lookup and view injection go to objects the same aspect creates on first
 * use. appear() runs refreshConnectStatus, which calls refreshCarStatus when the target client is
 * connected.
 */
package com.ellaza.android.viewer.transport;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = R.layout.lay_transport_status_sviewer)
public class TransportStatusSViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    
    /**
     * Filled by the static initializer before any constructor can run, and shared by every
     * instance's join point.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart constructorStaticPart = null;
    
    @InjectView(value = R.id.iv_connect_status)
    ImageView connectIcon;
    
    @InjectView(value = R.id.tv_car_status)
    TextView carStatusText;
    
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;
    
    static {
        initStaticParts();
    }
    
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TransportStatusSViewer.java", TransportStatusSViewer.class);
        // Describes this class's constructor as an initialization join point; the constructor
        // wraps it with each new instance.
        constructorStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportStatusSViewer", "", "", ""), 28);
    }
    
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created on first lookup and reused after that.
        if (annotationProvider == null) {
            annotationProvider = TransportStatusSViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }
    
    @Override
    public void injectView() {
        // One listener serves both injection methods; whichever is called first creates it.
        if (injectViewListener == null) {
            injectViewListener = TransportStatusSViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = TransportStatusSViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }
    
    public TransportStatusSViewer() {
        // The join point carries the new viewer as both this and target; registerEvents reads it
        // through getThis().
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(constructorStaticPart, this, this);
        TransportStatusSViewerAspect.getInstance().registerEvents(joinPoint);
    }
    
    @Override
    public void appear() {
        // Refreshes on every appearance, so connectIcon and carStatusText must already be
        // injected.
        refreshConnectStatus();
    }
    
    /**
     * The aspect's subscription calls this method for the same two event ids.
     */
    @ClickAnno(value = { R.id.event_client_connected,
            R.id.event_client_disconnected })
    public void refreshConnectStatus() {
        // When connected, the icon shows the connection and refreshCarStatus fills in the text once
        // data info is available.
        if (TransportServerController.InstanceHolder.instance.isTargetClientConnected()) {
            connectIcon.setImageResource(R.drawable.ico_transfer_right);
            // Clearing first means that, with no data info yet, the line stays empty instead of
            // keeping the disconnected message.
            carStatusText.setText("");
            refreshCarStatus();
        } else {
            connectIcon.setImageResource(R.drawable.ico_transfer_error);
            carStatusText.setText(R.string.no_connect_with_car);
        }
    }
    
    @ClickAnno(value = { R.id.event_client_data_sync })
    public void refreshCarStatus() {
        DataInfo info = ClientAppController.getInstance().getDataInfo();
        // Without data info nothing changes here, so the icon and text keep what they showed
        // before.
        if (info != null) {
            String freeSpace = FormatUtil.formatSize(info.getRemainSize());
            String totalSpace = FormatUtil.formatSize(info.getTotalSize());
            // The connected icon is set whenever data info exists; this method does not check the
            // connection itself.
            connectIcon.setImageResource(R.drawable.ico_transfer_right);
            Resources res = GlobalUtil.getResources();
            String leftToLight = res.getString(R.string.free_space_of_car);
            StringBuilder sb = new StringBuilder();
            // The text is label, space, free size, slash, total size; with a 5-character label,
            // free "1.2G" and total "8G" it is 13 characters long.
            sb.append(leftToLight).append(" ").append(freeSpace).append("/")
                    .append(totalSpace);
            
            SpannableStringBuilder spb = new SpannableStringBuilder(sb);
            // The bold span runs from the end of the label to the end of the text, so in the
            // example it covers characters 5 to 13, " 1.2G/8G", and leaves the label plain.
            spb.setSpan(new StyleSpan(Typeface.BOLD), leftToLight.length(),
                    sb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
            carStatusText.setText(spb);
        }
    }
}
