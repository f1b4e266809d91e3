/*
 * Shows a popup about USB debugging whose two buttons change their labels, colors and click
 * actions with the usbDebugOn flag. Annotation lookup and view injection are handed to objects
 * that UsbPromptPopupViewerAspect creates on first use; injection fills the three view fields.
 * appear() and setUsbDebugOn() both lead to refreshButtons(), which rebuilds both click listeners
 * each time it runs. With debugging on, the left button leaves for a WiFi transport page and the
 * right one stops the server link; with it off, the left button only closes and the right one
 * stops the link and closes.
 */
package com.ellaza.android.viewer.transport;

import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.ServerLinkController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.transport.WiFiTransportPage;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { 0, R.layout.lay_land_prompt_open_usb_debug})
public class OpenUsbDebugViewer extends PopupViewer implements AnnotationProvider, InjectViewListener {
    
    // Shown only while usbDebugOn is true; refreshButtons switches it between VISIBLE and GONE.
    @InjectView(value = R.id.tv_no_debug_twice)
    View noDebugTipView;
    
    @InjectView(value = R.id.btn_left)
    TextView leftButton;
    
    @InjectView(value = R.id.btn_right)
    TextView rightButton;
    
    // Starts false, so the first refresh shows the not-opened button set until setUsbDebugOn(true)
    // arrives.
    private boolean usbDebugOn;
    
    private AnnotationProvider annotationProvider;
    
    private InjectViewListener injectViewListener;
    
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Built once and kept, so every later lookup goes through the same provider from the
        // aspect.
        if (annotationProvider == null) {
            annotationProvider = UsbPromptPopupViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }
    
    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share this one listener; whichever runs first
        // creates it.
        if (injectViewListener == null) {
            injectViewListener = UsbPromptPopupViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UsbPromptPopupViewerAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }
    
    @Override
    public void appear() {
        super.appear();
        setDisappear(true);
        // Buttons are refreshed here only when isInitViewer() reports true; later state changes
        // reach the buttons through setUsbDebugOn.
        if (isInitViewer()) {
            refreshButtons();
        }
    }
    
    /**
     * 设置USB调试状态
     */
    public void setUsbDebugOn(boolean usbDebugOn) {
        // A repeated value returns early without rebuilding listeners; a changed value calls
        // refreshButtons, which reads the injected views, so injectView must have run first.
        if (this.usbDebugOn != usbDebugOn) {
            this.usbDebugOn = usbDebugOn;
            refreshButtons();
        }
    }
    
    private void refreshButtons() {
        noDebugTipView.setVisibility(usbDebugOn ? View.VISIBLE : View.GONE);
        
        if (usbDebugOn) {
            leftButton.setText(R.string.transport_use_wifi_sync);
            rightButton.setText(R.string.transport_usb_try_again);
            noDebugTipView.setVisibility(View.VISIBLE);
            
            leftButton.setTextColor(LayoutUtils
                    .getColorById(R.color.dialog_cancel_button_text_color_center));
            rightButton.setTextColor(LayoutUtils
                    .getColorById(R.color.dialog_sure_button_text_color_center));
                    
            // The popup is dismissed first, then PageManager.back() runs before a new
            // WiFiTransportPage is opened through PageManager.go.
            leftButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    dismiss();
                    PageManager.back();
                    PageManager.go(new WiFiTransportPage());
                }
            });
            
            // In this state the popup closes before the server link is stopped; the not-opened
            // branch below stops the link first and then dismisses.
            rightButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    dismiss();
                    ServerLinkController.InstanceHolder.instance.stop();
                }
            });
            
        } else {
            leftButton.setText(R.string.transport_dont_open_usb);
            rightButton.setText(R.string.transport_opened_usb);
            noDebugTipView.setVisibility(View.GONE);
            
            leftButton.setTextColor(LayoutUtils
                    .getColorById(R.color.dialog_cancel_button_text_color_center));
            rightButton.setTextColor(LayoutUtils
                    .getColorById(R.color.dialog_sure_button_text_color_center));
            
            leftButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            
            rightButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ServerLinkController.InstanceHolder.instance.stop();
                    dismiss();
                }
            });
        }
    }
    
}
