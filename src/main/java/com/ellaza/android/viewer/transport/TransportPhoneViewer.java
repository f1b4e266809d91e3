package com.ellaza.android.viewer.transport;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.util.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 服务端主页面Viewer
 */
@ViewerSetting(layoutIds = R.layout.lay_transport_phone_mviewer)
public class TransportPhoneViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	private static org.aspectj.lang.c.b constructorJoinPoint = null;

	@ViewInject(value = R.id.title_transport_phone_mviewer)
	TitleViewer titleViewer;
	@ViewInject
	TransportStatusSViewer subViewer;
	@InjectView(value = R.id.btn_user_helper)
	View userHelperButton;
	@InjectView(value = R.id.tv_transfer_open_wifi)
	View openWifiView;
	@InjectView(value = R.id.rl_transport_unconnect)
	View unconnectedLayout;
	@ViewInject(value = R.id.data_list)
	TransportDataListMViewer dataListViewer;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		initJoinPointParts();
	}

	private static void initJoinPointParts() {
		org.aspectj.b.b.e factory = new org.aspectj.b.b.e("MTransportPhoneViewer.java", TransportPhoneViewer.class);
		constructorJoinPoint = factory.a("initialization",
				factory.a("1", "com.ellaza.android.viewer.transport.MTransportPhoneViewer", "", "", ""), 29);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// The provider is created on first use and reused for every later lookup.
		if (annotationProvider == null) {
			annotationProvider = MTransportPhoneViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created listener.
		if (injectViewListener == null) {
			injectViewListener = MTransportPhoneViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = MTransportPhoneViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public TransportPhoneViewer() {
		org.aspectj.lang.c joinPoint = org.aspectj.b.b.e.a(constructorJoinPoint, this, this);
		MTransportPhoneViewerAspect.getInstance().getAnnotationProvider(joinPoint);
	}

	@Override
	public void appear() {
		// The title must be set up before refreshConnectStatus, because useByCreate attaches the
		// sub-viewer here on first init.
		initTitle();
		if (isInitViewer()) {
			initListeners();
			// The server is started only on the first appearance. onBackPressed stops it.
			TransportServerController.InstanceHolder.INSTANCE.startServer();
		}
		// The connection state is re-read on every appearance, so the view matches changes made
		// while hidden.
		refreshConnectState();
		subViewer.refreshConnectStatus();
	}

	private void initListeners() {
		setupClickListeners();
	}

	private void setupClickListeners() {
		if (isInitViewer()) {
			userHelperButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.go(new TransportMobileUserHelperPage());
					UMengAnalysis.sendEvent("data_syn", "数据同步_打开手机热点（手机）");
				}
			});
			openWifiView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This first tries the tethering screen of the system Settings app directly.
					ComponentName com = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
					Intent intent = new Intent("/");
					intent.setComponent(com);
					intent.setAction("android.intent.action.VIEW");
					try {
						GlobalUtil.getMainActivity().startActivity(intent);
					} catch (Exception e) {
						com = new ComponentName("com.android.settings", "com.android.settings.Settings");
						intent = new Intent("/");
						intent.setComponent(com);
						intent.setAction("android.intent.action.VIEW");
						IntentLauncher launcher = new IntentLauncher(getContext(), intent);
						launcher.launch();
					}
				}
			});
		}
	}


	@ClickAnno(value = R.id.event_client_disconnected)
	public void refreshConnectState() {
		if (TransportServerController.InstanceHolder.INSTANCE.isTargetClientConnected()) {
			dataListViewer.setContentVisible(true);
			unconnectedLayout.setVisibility(View.GONE);
		} else {
			dataListViewer.setContentVisible(false);
			unconnectedLayout.setVisibility(View.VISIBLE);
		}
	}

	@ClickAnno(value = R.id.event_client_connected, flag = 2)
	public void onConnectedChanged() {
		refreshConnectState();

	}

	private void initTitle() {
		if (isInitViewer()) {
			subViewer.useByCreate(this, getPageContainer());
			// The right area gets a back icon and is then made INVISIBLE, which keeps its space so
			// the centre view stays centred.
			titleViewer.setAreaIcon(getContext().getResources().getDrawable(R.drawable.ic_title_back), 0, 0, TitleViewer.TitleArea.RIGHT);
			titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.RIGHT);
			titleViewer.addCenterView(subViewer.getContentView());
		}
	}

	@Override
	public boolean onBackPressed() {
		TransportServerController.InstanceHolder.INSTANCE.stopServer();
		return super.onBackPressed();
	}
}
