/*
 * Drives the WiFi transport screen. It animates a progress drawable and shows "connecting" until
 * ServerAppManager reports a link, then shows a success icon, the device name and "connected".
 * WiFiTransportMViewerAspect lazily supplies the view injector and annotation provider, and after
 * construction it registers every @ClickAnno handler with EventManager, so link, WiFi and download
 * events arrive as calls to these methods. Most link and WiFi events end in
 * refreshConnectionState, which re-reads link and WiFi status. Download events drive the
 * TransportSyncDialogHelper that startDownload creates; appearing cancels the server link when on
 * WiFi, and leaving by back or forward navigation requests it again.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.ServerLinkController;
import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CurrentDialogHolder;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

import java.lang.annotation.Annotation;

/**
 * The layout id pair, 0 then the landscape car layout, matches what the aspect's
 * defaultViewerSetting returns.
 */
@ViewerSetting(layoutIds = { 0, R.layout.lay_land_wifi_transport_car })
public class WiFiTransportMViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// Bound by injectViewToSubViewer through useByAssignment; the aspect creates an instance after
	// construction if this is still null.
	@ViewInject(R.id.title_wifi_type_car)
	TitleViewer titleViewer;

	// Its background switches between the shared animated drawable while connecting and a static
	// success icon once linked.
	@InjectView(R.id.usb_connect_progress)
	View progressView;

	@InjectView(R.id.tv_link_status)
	TextView linkStatusView;

	@InjectView(R.id.tv_current_wifi)
	TextView currentWifiView;

	@InjectView(R.id.tv_transport_wifi_content_2)
	TextView wifiContentView;

	@InjectView(R.id.tv_current_device)
	TextView currentDeviceView;

	// Created once in the constructor and reused; started in both the not-linked branch and
	// showTransportState, stopped only when a link is seen.
	private LinkAnimationDrawable animationDrawable;

	// Built only when showTransportState runs with isInitViewer true; onLinkInterrupt shows it and
	// onLinkOk dismisses it.
	private CustomDialog linkBreakDialog;

	// Null until the first startDownload, which replaces it each time; the progress, finish, error
	// and cancel handlers do nothing while it is null.
	private TransportSyncDialogHelper downloadDialogHelper;

	private NetStatusManager netStatusManager;

	private AnnotationProvider annotationProvider;

	private InjectViewListener injectViewListener;

	// Builds the static join point part for this class's constructor; the constructor turns it
	// into the join point handed to bindMonitorEvents.
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("WiFiTransportMViewer.java", WiFiTransportMViewer.class);
		initializationStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.transport.WiFiTransportMViewer", "", "", ""), 47);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Annotation getAnnotation(Class annoType) {
		// Created on first use and reused afterwards.
		if (annotationProvider == null) {
			annotationProvider = WiFiTransportMViewerAspect.getInstance()
					.createAnnotationProvider(this);
		}
		// Resolved by the aspect's findAnnotation, which returns null for every type except the
		// one it matches.
		return annotationProvider.getAnnotation(annoType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one injector; whichever runs first creates
		// it.
		if (injectViewListener == null) {
			injectViewListener = WiFiTransportMViewerAspect.getInstance()
					.createViewInjector(this);
		}
		this.injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = WiFiTransportMViewerAspect.getInstance()
					.createViewInjector(this);
		}
		this.injectViewListener.injectViewToSubViewer();
	}

	// Static initializers run in textual order, so this null assignment happens before the static
	// block below fills the field; placing the block above it would reset the field to null.
	private static org.aspectj.lang.JoinPoint.StaticPart initializationStaticPart = null;

	static {
		initJoinPoints();
	}

	public WiFiTransportMViewer() {
		// The join point is made before any field is set, but only used after the body finishes.
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationStaticPart, this, this);
		try {
			animationDrawable = new LinkAnimationDrawable(false);
			netStatusManager = NetStatusManager.getInstance();
		} finally {
			// Runs in finally, so event receivers are registered even if the body throws, and
			// otherwise after both fields are set.
			WiFiTransportMViewerAspect.getInstance().bindMonitorEvents(joinPoint);
		}
	}

	@Override
	public void preSubUse() {
		// Must precede super.preSubUse so the title is visible when the base class runs.
		titleViewer.setLegacyVisible(true);
		super.preSubUse();
	}

	@Override
	public void appear() {
		// Runs first so the link-break dialog and content text exist before the state refresh
		// below.
		showTransportState();
		if (netStatusManager.isWifi()) {
			ServerLinkController.ServerLinkHolder.INSTANCE.cancelLink();
		}
		// A fresh listener is set on every appear; tapping the WiFi name opens the system WiFi
		// settings.
		currentWifiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到WiFi设置
				IntentLauncher launcher = new IntentLauncher(getContext(), new Intent(Settings.ACTION_WIFI_SETTINGS));
				launcher.launch();
			}
		});
		refreshConnectionState();
	}

	/**
	 * 展示Transport界面状态
	 */
	private void showTransportState() {
		// When this is false, linkBreakDialog keeps whatever value it already had.
		if (isInitViewer()) {
			// The app name comes from another package's R class and is substituted into the
			// transport content string.
			String applicationName = getContext().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
			String content = getContext().getResources().getString(R.string.transport_to_data_conent,
					applicationName);
			wifiContentView.setText(content);
			progressView.setBackgroundDrawable(animationDrawable);
			animationDrawable.startAnnotation();

			// Single-button dialog that neither outside touches nor back can cancel; its button is
			// the only way to close it from the user side.
			linkBreakDialog = new CustomDialog(getContext());
			linkBreakDialog.setMessageRes(R.string.transport_wifi_link_break_content);
			linkBreakDialog.setTitle(R.string.transport_wifi_link_break_title);
			linkBreakDialog.setOutsideTouchCancelable(false);
			linkBreakDialog.setCancelable(false);
			linkBreakDialog.setButtonMode(CustomDialog.ButtonMode.single);
			linkBreakDialog.setSingleText("确定");
			linkBreakDialog.setSingleTextColorValue(
					LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
			linkBreakDialog.setSingleListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Refreshes the screen before cancelling the link, so the status shown is the
					// one read before cancelLink.
					refreshConnectionState();
					ServerLinkController.ServerLinkHolder.INSTANCE.cancelLink();
				}
			});
		}
	}

	private void refreshConnectionState() {
		// Linked: stop the animation, show the success icon and, if known, the device name.
		if (ServerAppManager.getInstance().isLinked()) {
			animationDrawable.stopAnnotation();
			progressView.setBackgroundResource(R.drawable.icon_link_success);
			String deviceName = ServerLinkController.ServerLinkHolder.INSTANCE.getDeviceName();
			// An empty device name hides the view rather than showing blank text.
			if (StringUtil.isEmpty(deviceName)) {
				currentDeviceView.setVisibility(View.GONE);
			} else {
				currentDeviceView.setText(deviceName);
				currentDeviceView.setVisibility(View.VISIBLE);
			}
			linkStatusView.setText(getContext().getString(R.string.transport_connected));
			linkStatusView.setTextColor(LayoutUtils.getColorById(R.color.BC32));
		} else {
			// Reassigns the drawable because the linked branch may have replaced the background
			// with the success icon.
			progressView.setBackgroundDrawable(animationDrawable);
			animationDrawable.startAnnotation();
			currentDeviceView.setVisibility(View.GONE);
			linkStatusView.setText(getContext().getString(R.string.transport_connecting));
			linkStatusView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
		}

		// Runs in both branches, so every state refresh also updates the WiFi line.
		refreshWifiName();
	}

	public void refreshWifiName() {
		if (NetStatusManager.getInstance().isWifi()) {
			String tmpWifiName = NetStatusManager.getInstance().getWifiSsid();
			String wifiName;
			// SSID 可能带有引号，去掉首尾引号
			if (tmpWifiName.startsWith("\"") && tmpWifiName.endsWith("\"")) {
				wifiName = tmpWifiName.substring(1, tmpWifiName.length() - 1);
			} else {
				wifiName = tmpWifiName;
			}
			currentWifiView.setText(wifiName);
		} else {
			// Off WiFi, the line shows a settings prompt that the click listener from appear acts
			// on.
			currentWifiView.setText(getContext().getString(R.string.transport_wifi_setting));
		}
	}

	@ClickAnno(R.id.event_link_ok)
	public void onLinkOk() {
		// Dismissing only when showing lets this event arrive whether or not a break was reported.
		if (linkBreakDialog.isShowing()) {
			linkBreakDialog.dismiss();
		}
		refreshConnectionState();
	}

	@ClickAnno(R.id.event_link_no_wifi)
	public void onLinkNoWifi() {
		// The info message is written only when the transport client tag allows debug logging.
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  没有开启或wifi断开");
		}
		refreshConnectionState();
	}

	@ClickAnno(R.id.event_client_wifi_open)
	public void onClientWifiOpen() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi开启");
		}
		refreshConnectionState();
	}

	@ClickAnno(R.id.event_client_wifi_close)
	public void onClientWifiClose() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi关闭");
		}
		refreshConnectionState();
	}

	@ClickAnno(R.id.download_all_item_begin)
	public void startDownload() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  开始下载");
		}
		// Each start discards the previous helper, so later state events go to the newest dialog
		// only.
		downloadDialogHelper = null;
		downloadDialogHelper = new TransportSyncDialogHelper();
		// Dismissing the dialog cancels the download through TransportDataSyncController.
		downloadDialogHelper.setDismissListener(new TransportSyncDialogHelper.DismissListener() {

			@Override
			public void onDismiss() {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 取消WIFI同步");
				}
				TransportDataSyncController.TransportInstanceHolder.INSTANCE.cancelDownload();
			}
		});
		downloadDialogHelper.show();
	}

	@ClickAnno(R.id.download_all_item_downloading)
	public void onDownloadProgress() {
		// State events that arrive before any startDownload are ignored.
		if (downloadDialogHelper != null) {
			downloadDialogHelper.setState(TransportSyncDialogHelper.DownloadState.DOWNLOADING);
		}
	}

	@ClickAnno(R.id.download_all_item_end)
	public void onDownloadFinish() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  下载完成");
		}
		if (downloadDialogHelper != null) {
			downloadDialogHelper.setState(TransportSyncDialogHelper.DownloadState.FINISH);
		}
	}

	@ClickAnno(R.id.event_server_data_download_cancel)
	public void cancelDownload() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 取消下载 ");
		}
		if (downloadDialogHelper != null) {
			// Cancelling is routed through the helper's onDismiss rather than through the
			// controller directly.
			downloadDialogHelper.onDismiss();
		}
	}

	@ClickAnno(R.id.download_all_item_error)
	public void onDownloadError() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载失败");
		}
		if (downloadDialogHelper != null) {
			downloadDialogHelper.setState(TransportSyncDialogHelper.DownloadState.ERROR);
		}
	}

	@ClickAnno(R.id.event_link_server_exit_find)
	public void onServerExit() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->> 服务端退出 ");
		}
		refreshConnectionState();
	}

	@ClickAnno(R.id.event_link_interrupt)
	public void onLinkInterrupt() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, " -->>  连接中断");
		}
		// Closes the dialog tracked by CurrentDialogHolder before showing the break dialog.
		CurrentDialogHolder.getInstance().dismissCurrent();
		linkBreakDialog.show();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// The link is requested again only when leaving through back or forward navigation.
		if (isBacking() || isGoing()) {
			ServerLinkController.ServerLinkHolder.INSTANCE.requestLink();
		}
	}
}
