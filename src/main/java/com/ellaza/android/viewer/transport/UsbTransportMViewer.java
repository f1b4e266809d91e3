/*
 * Drives the landscape screen that links to a server over USB and syncs data, reacting to link and
 * download events that arrive at the methods marked ClickAnno. The status views, animation and
 * link-break dialog are built once during the initial pass, and the link state is refreshed on
 * every appearance. updateLinkState compares ServerAppManager's linked flag with the cached
 * connected field and swaps the status text, icon, device name and animation only when they
 * differ. noDebugCount lets the USB-debug prompt change from the second no-debug report onward. A
 * TransportSyncDialogHelper created on sync start receives the later download states.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.ServerLinkController;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CurrentDialogHolder;
import com.ellaza.android.widget.CustomDialog;

@ViewerSetting(layoutIds = { 0, R.layout.lay_land_usb_transport_car })
public class UsbTransportMViewer extends BaseViewer2 {

    // ViewInject fields are sub viewers that the aspect creates after construction when they are
    // still null; InjectView fields are looked up in the content view by the aspect's injectView.
    @ViewInject(id = R.id.title_usb_type_car)
    TitleViewer titleViewer;
    @ViewInject
    OpenDebuPopupViewer helpViewer;
    @InjectView(id = R.id.tv_transport_tip_conent_2)
    TextView tipTextTwo;
    @InjectView(id = R.id.tv_transport_tip_conent_1)
    TextView tipTextOne;
    @ViewInject
    OpenUsbDebugViewer usbDebugPromptViewer;
    @InjectView(id = R.id.tv_link_status)
    TextView linkStatusText;
    @InjectView(id = R.id.tv_current_device)
    TextView currentDeviceText;
    @InjectView(id = R.id.usb_connect_progress)
    View connectProgress;
    private Drawable successIcon;
    private LinkAnimationDrawable linkAnimation;
    private CustomDialog linkBreakDialog;
    private boolean connected; // 连接状态
    private final EventManager eventManager = EventManager.getInstance();

    private int noDebugCount = 0; // 用于标识未开启USB调试弹层次数

    private TransportSyncDialogHelper syncDialogHelper;

    @Override
    public void preSubUse() {
        titleViewer.setLegacyVisible(true);
        super.preSubUse();
    }

    @Override
    public void appear() {
        // The link controller is stopped only on the initial pass. setupLinkView and setupTipClick
        // are guarded the same way, so refreshLinkState is the only step that runs on every
        // appearance.
        if (isInitViewer()) {
            ServerLinkController.InstanceHolder.INSTANCE.stop();
        }
        setupLinkView();
        setupTipClick();
        refreshLinkState();
    }

    /**
     * 初始化链接界面.
     */
    private void setupLinkView() {
        if (isInitViewer()) {
            String appName = getContext().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
            tipTextTwo.setText(getContext().getResources().getString(
                    R.string.transport_to_data_conent, appName));

            successIcon = getContext().getResources().getDrawable(R.drawable.icon_link_success);
            successIcon.setBounds(0, 0, successIcon.getMinimumWidth(),
                    successIcon.getMinimumHeight());
            // The animation starts here, which matches the initial connected value of false, so
            // updateLinkState only has to restart it after a success has stopped it.
            linkAnimation = new LinkAnimationDrawable(true);
            connectProgress.setBackgroundDrawable(linkAnimation);

            if (GlobalUtil.isDebugMode()) {
                connectProgress.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtil.postShowLong("这个崩溃是为了开发方便，请测试同学忽略");

                        // quick back
                        throw new RuntimeException("quick back");
                    }
                });
            }

            linkAnimation.startAnnotation();

            // Touch outside and back cannot close this dialog, so its single button is the only
            // way out; the button re-reads the link state and stops the link controller.
            // onLinkInterrupt shows this dialog and relies on it having been built here.
            linkBreakDialog = new CustomDialog(getContext());
            linkBreakDialog.setMessageRes(R.string.transport_wifi_link_break_content);
            linkBreakDialog.setTitle(R.string.transport_wifi_link_break_title);
            linkBreakDialog.setOutsideTouchCancelable(false);
            linkBreakDialog.setCancelable(false);
            linkBreakDialog.setButtonMode(CustomDialog.ButtonMode.single);
            linkBreakDialog.setSingleText("确定");
            linkBreakDialog.setSingleTextColorValue(LayoutUtils
                    .getColorById(R.color.dialog_sure_button_text_color_center));
            linkBreakDialog.setSingleListener(new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateLinkState();
                    ServerLinkController.InstanceHolder.INSTANCE.stop();
                }
            });
        }
    }

    private void setupTipClick() {
        if (isInitViewer()) {
            tipTextOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (helpViewer.isShowing()) {
                        helpViewer.dismiss();
                    }
                    helpViewer.show();
                }
            });
        }
    }

    /**
     * 刷新链接状态.
     */
    @ClickAnno(value = { R.id.event_link_no_wiring, R.id.event_link_no_device, R.id.event_link_no_adb, R.id.event_link_no_debug, R.id.event_link_ok })
    public void refreshLinkState() {
        // When event_link_ok is reported as contained, the help popup closes and the no-debug
        // count restarts before the view is updated.
        boolean isContains = eventManager.isContains(R.id.event_link_ok);

        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
            String msg = " -->> contains = " + isContains;
            Log.d(LogTag.TRANSPORT_CLIENT_ADB, msg);
            LogUtil.printConsole(msg);
        }

        if (isContains) {
            dismissHelpViewer();
            noDebugCount = 0;
        }
        updateLinkState();

        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_CLIENT_ADB, isContains ? "连接成功" : "连接中···");
        }

        // The count survives only while event_link_no_debug stays contained, so the second-prompt
        // case in showNoDebugPrompt needs that event to persist between reports.
        if (!eventManager.isContains(R.id.event_link_no_debug)) {
            noDebugCount = 0;
        }
    }

    /**
     * 更新连接状态.
     */
    private void updateLinkState() {
        // connected starts false, so repeated calls with the same state do nothing. For example, a
        // first call with isLinked true shows the success text and icon, shows the device name (or
        // hides it when empty) and stops the animation; a second call with true changes nothing.
        boolean isLinked = ServerAppManager.getInstance().isLinked();
        if (connected != isLinked) {
            connected = isLinked;
            if (connected) {
                linkStatusText.setText("连接成功");
                connectProgress.setBackgroundDrawable(successIcon);
                String deviceName = ServerLinkController.InstanceHolder.INSTANCE.getDeviceName();
                if (StringUtil.isEmpty(deviceName)) {
                    currentDeviceText.setVisibility(View.GONE);
                } else {
                    currentDeviceText.setText(deviceName);
                    currentDeviceText.setVisibility(View.VISIBLE);
                }
                linkAnimation.stopAnnotation();
            } else {
                linkStatusText.setText("连接中");
                connectProgress.setBackgroundDrawable(linkAnimation);
                currentDeviceText.setVisibility(View.GONE);
                linkAnimation.startAnnotation();
            }
        }
    }

    @ClickAnno(value = R.id.event_link_no_debug)
    public void showNoDebugPrompt() {
        // The count is raised before use, so the first report passes false to setUsbDebugOn (1 >=
        // 2 fails) and the second and later pass true (2 >= 2). The prompt is dismissed first so
        // it is shown again with the new flag.
        noDebugCount++;
        if (usbDebugPromptViewer.isShowing()) {
            usbDebugPromptViewer.dismiss();
        }
        usbDebugPromptViewer.setUsbDebugOn(noDebugCount >= 2);
        usbDebugPromptViewer.show();
    }

    @ClickAnno(value = R.id.download_all_item_begin)
    public void onUsbSyncStart() {
        dismissHelpViewer();
        syncDialogHelper = null;
        syncDialogHelper = new TransportSyncDialogHelper();
        syncDialogHelper.setDismissListener(new TransportSyncDialogHelper.DismissListener() {

            @Override
            public void onDismiss() {
                if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  取消USB同步");
                }

                TransportDataSyncController.InstanceHolder.INSTANCE.cancelDownload();
            }
        });
        syncDialogHelper.show();
    }

    @ClickAnno(value = R.id.download_all_item_downloading)
    public void onDownloadProgress() {
        // The download handlers ignore events that arrive before any sync start has created a
        // helper.
        if (syncDialogHelper != null) {
            syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.DOWNLOADING);
        }
    }

    @ClickAnno(value = R.id.download_all_item_end)
    public void onDownloadFinish() {
        if (syncDialogHelper != null) {
            syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.FINISH);
        }
    }

    @ClickAnno(value = R.id.event_server_data_download_cancel)
    public void onDownloadCancel() {
        if (syncDialogHelper != null) {
            syncDialogHelper.onDismiss();
        }
    }

    @ClickAnno(value = R.id.download_all_item_error)
    public void onDownloadError() {
        if (syncDialogHelper != null) {
            syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.ERROR);
        }
    }

    @ClickAnno(value = R.id.event_link_server_exit_find)
    public void onLinkServerExit() {
        // Unlike onLinkInterrupt, a server exit shows no dialog; it refreshes the view, clears the
        // count and stops the link controller.
        updateLinkState();
        noDebugCount = 0;
        ServerLinkController.InstanceHolder.INSTANCE.stop();
    }

    @ClickAnno(value = R.id.event_link_interrupt)
    public void onLinkInterrupt() {
        // Closes the help popup and whatever dialog CurrentDialogHolder tracks before showing the
        // link-break dialog, which exists only once setupLinkView has run during appear.
        dismissHelpViewer();
        CurrentDialogHolder.getInstance().dismissCurrent();
        noDebugCount = 0;
        linkBreakDialog.show();
    }
    
    @Override
    public void onDisappear() {
    	super.onDisappear();
    	// When isBacking() reports true, linking is requested again, which counters the stop
    	// performed in appear.
    	if (isBacking()) {
    		ServerLinkController.InstanceHolder.INSTANCE.requestLink();
    	}
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the USB-debug prompt first and then the help popup, and each close consumes
        // the press; the base handling runs only when neither is showing.
        if (usbDebugPromptViewer.isShowing()) {
            usbDebugPromptViewer.dismiss();
            return true;
        } else if (helpViewer.isShowing()) {
            helpViewer.dismiss();
            return true;
        }
        return super.onBackPressed();
    }
    
    private void dismissHelpViewer() {
        if (helpViewer.isShowing()) {
            helpViewer.dismiss();
        }
    }
}
