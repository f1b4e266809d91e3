/*
 * Viewer for the sending side of a data sync. It lists provinces in a tree RecyclerView and drives
 * a TransportSyncDialogHelper through download states. The constructor hands a join point to
 * DataSendViewerAspect, which registers EventManager receivers that call the annotated callbacks
 * here. showSyncDialog creates the dialog helper, and each download callback skips its state
 * change while the helper is null. appear binds the RecyclerView on first initialization before
 * loading the province list into it.
 */
package com.ellaza.android.viewer.transport;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.bean.transport.AbortDownloadCommand;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.ui.item.ProvinceDataSyncParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.wrap.TreeRecyclerAdapter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.dialog.ConnectBreakDialog;
import com.ellaza.android.util.dialog.TransportSyncDialogHelper;
import com.ellaza.android.view.DividerItemDecoration;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.widget.CurrentDialogHolder;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import java.util.List;

public class TransportDataSendViewer extends BaseViewer2 {

	/**
	 * Static description of the constructor join point, built once at class load and combined with
	 * each new instance in the constructor.
	 */
	private static org.aspectj.lang.JoinPoint.StaticPart constructorJoinPoint = null;

	private TreeRecyclerAdapter treeAdapter;
	RecyclerView recyclerView;
	TransportSyncDialogHelper syncDialogHelper;
	ConnectBreakDialog syncGuideDialog;
	private CustomDialog noSpaceDialog;

	static {
		initJoinPointParts();
	}

	private static void initJoinPointParts() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DataCanSendSViewer.java", TransportDataSendViewer.class);
		constructorJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.DataCanSendSViewer", "", "", ""), 38);
	}

	/**
	 * Event registration happens per instance. If the aspect failed to initialize, aspectOf throws
	 * and construction fails.
	 */
	public TransportDataSendViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(constructorJoinPoint, this, this);
		DataSendViewerAspect.aspectOf().registerEventMonitors(joinPoint);
	}

	@Override
	public void appear() {
		// refreshProvinceList uses recyclerView, so it must be bound first on initialization;
		// later appearances keep the same reference.
		if (isInitViewer()) {
			bindRecyclerView();
		}
		onProvinceListReceived(ClientAppController.getInstance().getProvinceList());
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		ClientAppController.getInstance().clearRecordHis();
	}

	@ClickAnno(R.id.event_tran_sync_out_of_memory)
	public void showNoSpaceDialog() {
		// The no-space dialog is created on the first out-of-memory event and reused for later
		// ones; its button only dismisses it.
		if (noSpaceDialog == null) {
			noSpaceDialog = new CustomDialog(GlobalUtil.getContext());
			noSpaceDialog.setTitle(R.string.send_failed_title);
			noSpaceDialog.setButtonMode(CustomDialog.ButtonMode.single);
			noSpaceDialog.setMessageRes(R.string.transport_failed_no_space);
			noSpaceDialog.setSingleTextRes(R.string.send_failed_confirm);
			noSpaceDialog.setSingleListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					noSpaceDialog.dismiss();
				}
			});
		}

		noSpaceDialog.show();
	}

	@ClickAnno(R.id.event_tran_sync_send)
	public void onSendClicked() {
		showSyncDialog();

	}

	public void refreshAdapter() {
		treeAdapter.notifyDataSetChanged();
	}

	private void showSyncDialog() {
		// Each send replaces the helper, so the download callbacks update the most recently
		// created dialog.
		syncDialogHelper = null;
		syncDialogHelper = new TransportSyncDialogHelper();
		syncDialogHelper.setDismissListener(new TransportSyncDialogHelper.DismissListener() {

			@Override
			public void onDismiss() {
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_SERVER, "停止同步");
				}
				TransportServerController.InstanceHolder.INSTANCE.sendCommand(new AbortDownloadCommand());
				ClientAppManager.getInstance().resetDownloadedBytes();
			}
		});
		syncDialogHelper.setRetryListener(new TransportSyncDialogHelper.RetryListener() {
			@Override
			public void onRetry() {
				// Retry first closes the current dialog. It then shows the connection guide if no
				// client is connected, or starts a new send that builds a fresh helper.
				CurrentDialogHolder.getInstance().dismissCurrent();
				if (!TransportServerController.InstanceHolder.INSTANCE.isTargetClientConnected()) {
					showSyncGuide();
				} else {
					onSendClicked();// 重试
					UMengAnalysis.sendEvent("data_syn", "数据同步_发送（手机）");
				}
			}
		});
		syncDialogHelper.show();

	}

	@ClickAnno(R.id.event_client_data_download_start)
	public void onDownloadStart() {
		if (syncDialogHelper != null)
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.START);
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "--> SERVER START DOWNLOAD");
		}

	}

	@ClickAnno({ R.id.event_client_data_downloading, R.id.event_client_connected })
	public void onDownloading() {
		// Moves to DOWNLOADING only while the dialog is showing and the client is still connected,
		// so a client-connected event with no open dialog changes nothing.
		if (syncDialogHelper != null && syncDialogHelper.isShowing() &&
					TransportServerController.InstanceHolder.INSTANCE.isTargetClientConnected()
				)
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.DOWNLOADING);
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "--> SERVER 下载中");
		}

	}

	@ClickAnno(R.id.event_client_data_download_finish)
	public void onDownloadFinish() {
		if (syncDialogHelper != null) {
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.FINISH);
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.is(LogTag.TRANSPORT_SERVER, "--> SERVER 下载完成");
			}
		}
	}

	@ClickAnno(R.id.event_client_data_download_cancel)
	public void onDownloadCancel() {
		if (syncDialogHelper != null) {
			// Cancel closes the dialog through the helper and keeps the reference, so later events
			// still reach this helper.
			syncDialogHelper.onDismiss();
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "隐藏服务端同步数据对话框");
			}
		} else {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "想隐藏服务端同步数据对话框,but 对话框对象为空。。。");
			}
		}
	}

	@ClickAnno({ R.id.event_client_data_download_error, R.id.event_client_disconnected })
	public void onDownloadError() {
		if (syncDialogHelper != null)
			syncDialogHelper.setState(TransportSyncDialogHelper.DownloadState.ERROR);
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.is(LogTag.TRANSPORT_SERVER, "--> SERVER 下载失败");
		}

	}

	public void showSyncGuide() {
		if (syncGuideDialog == null) {
			syncGuideDialog = new ConnectBreakDialog();
		}
		syncGuideDialog.show();
	}

	private void bindRecyclerView() {
		// The viewer's content view is used as the RecyclerView itself; the cast throws if the
		// layout root is anything else.
		recyclerView = (RecyclerView) getContentView();
	}

	public void onProvinceListReceived(List<ProvinceBean> provinceList) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "接收到数据同步完成的消息");
		}
		refreshProvinceList(provinceList);
	}

	private void refreshProvinceList(List<ProvinceBean> provinceList) {
		// A null or empty list only logs at verbose level, and the current adapter contents stay
		// unchanged.
		if (provinceList != null && provinceList.size() > 0) {
			ClientAppController.getInstance().collectCnProvinces(provinceList);
			// The first non-empty list builds the tree adapter, layout manager and divider once.
			// Later lists only reattach and notify the existing adapter, and the new list is not
			// passed to the adapter here.
			if (treeAdapter == null) {
				List<TreeItem> rootData = ItemHelperFactory.createTreeItemList(provinceList,
							ProvinceDataSyncParent.class, null, 3);
				treeAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.NORMAL);
				treeAdapter.setCacheExpandEnable(true);// 设置开启缓存
				treeAdapter.setDatas(rootData);
				recyclerView.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
				recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), 1));
				recyclerView.setAdapter(treeAdapter);
			} else { // 刷新数据
				recyclerView.setAdapter(treeAdapter);
				treeAdapter.notifyDataSetChanged();
			}
		} else if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", initAllList = 没有数据");
		}
	}

}
