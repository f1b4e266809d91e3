/*
 * Routes view requests for the data store screens: switchView reads the action type from the
 * handle's viewPara and either opens a new screen or refreshes screens that are already open.
 * Opening builds a view (mostly through the DataStoreViewFactory set in init), creates its view
 * event and binds the two with registerListener. It then attaches the event under the activity's
 * current view event and shows the view. Refresh paths find open screens by their view-event class
 * name and pass one of the REFRESH_* codes to refreshView. back re-shows the previous screen and
 * hands it both parameter sets.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItemManager;
import com.ellaza.android.mapbarmap.datastore.module.task.download.IDownItem;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopFirmOrderView;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopFirmOrderViewEvent;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopImageBrowserView;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopImageBrowserViewEvent;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopOrderView;
import com.ellaza.android.mapbarmap.datastore.realshop.RealShopOrderViewEvent;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.android.mapbarmap.datastore.view.widget.DialectDataView;
import com.ellaza.android.mapbarmap.datastore.view.widget.MyDataView;
import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * 智能数据服务系统的视图切换的处理者
 */
public class DataStoreViewHandle extends ViewHandleAbs {
	
	// 刷新类型
	final static int REFRESH_DATA_TYPE = 1000; // 刷新数据
	final static int REFRESH_BACK_TYPE = 1001; // 刷新状态
	final static int REFRESH_PARA_TYPE = 1003; // 刷新参数
	final static int REFRESH_BASE_DATA_TYPE = 1004;

	// 基础数据下载完成、开始解压缩时置为 true
	static boolean RESETUP_SYSTEM = false;

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		// Nothing is shown unless the history node carries both a parameter set and a view event
		// and this handle has its own viewPara.
		if (selfPara == null || event == null || srcPara == null) {
			return;
		}

		reStartView(act, event, selfPara, srcPara);
	}

	/**
	 * 重新显示前一个View，并刷新其状态和参数
	 */
	protected boolean reStartView(IActivityProxy proxy, IViewEvent event, ViewPara selfPara,
			ViewPara srcPara) {
		boolean isOk = false;

		// The parent view is shown first. It then receives REFRESH_BACK_TYPE with the parameters
		// of the screen being left (srcPara), and only after that are its own saved parameters
		// restored through updateViewPara.
		View parent = event.getParentView();
		FrameHelper.showView(proxy, parent);

		event.refreshView(REFRESH_BACK_TYPE, srcPara);
		event.updateViewPara(selfPara);

		return isOk;
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy act) {
		
		// Without a proxy or parameters there is nothing to build or address; action types not
		// listed below are ignored as well.
		if (act == null || viewPara == null) {
			return;
		}

		// Codes 1001 to 1007 and 7001 open a screen, 4001, 4004, 5002 and 5007 refresh screens
		// already open, and 5003 opens or reuses the register-result screen.
		switch (viewPara.getActionType()) {
		case 1001:
			startDataStore(act);
			break;
		case 1002:
			startMyDataView(act);
			break;
		case 1003:
			startDataStoreDataInfo(act, viewPara);
			break;
		case 1004:
			startDataHelperView(act, viewPara);
			break;
		case 1005:
			startRealShopOrderView(act);
			break;
		case 1006:
			startRealShopFirmOrderView(act);
			break;
		case 1007:
			startRealShopImageBrowserView(act);
			break;
		case 4001:
			dealDownload(act, viewPara);
			break;
		case 4004:
			dealBaseDataZip(act, viewPara);
			break;
		case 5002:
			dealRegisterResult(act, viewPara);
			break;
		case 5003:
			startRegisterResultView(act, viewPara);
			break;
		case 5007:
			refreshDataStoreInfoView(act, viewPara);
			break;
		case 7001:
			// The dialect view is built directly instead of through viewFactory, and its event is
			// given no factory.
			View view = new DialectDataView(act.getContext());
			DialectDataViewEvent ve1 = new DialectDataViewEvent(tag, viewPara, act);
		 	ve1.registerListener(view);
		 	act.getCurrViewEvent().addSubViewAction(ve1);
		 	FrameHelper.showView(act, view);
		 	
			break;
		}
	}

	/**
	 * 刷新数据详情界面，没有时刷新数据商店主界面
	 */
	private void refreshDataStoreInfoView(IActivityProxy proxy, ViewPara para) {
		// The detail screen is used when both are open; the main screen is the fallback, and with
		// neither open the update is dropped. The refresh code is the action type itself, so for
		// action 5007 the screen receives 5007 rather than a REFRESH_* constant.
		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(DataStoreDataInfoViewEvent.class.getName());
		if (ve == null) {
			ve = proxy.getCurrViewEvent()
					.getViewEventByName(DataStoreMainViewEvent.class.getName());
			if (ve == null) {
				return;
			}
		}

		ve.refreshView(para.actionType, para);
	}

	private void startRegisterResultView(IActivityProxy proxy, ViewPara para) {
		// An open register-result screen is reused and only a missing one is created and shown. In
		// both cases the event is attached, its parameters replaced and a REFRESH_PARA_TYPE
		// refresh issued, in that order.
		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(PayRegisterResultViewEvent.class.getName());
		if (ve == null) {
			ve = new PayRegisterResultViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_PARA_TYPE, para);
	}

	

	// 处理注册结果
	private void dealRegisterResult(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(DataHelperViewEvent.class.getName());
		if (ve != null) { // 目前只对DataHelper进行了处理
			ve.refreshView(REFRESH_PARA_TYPE, para);
		}
	}

	private void startDataHelperView(IActivityProxy act, ViewPara viewPara) {
		// The cast expects the factory to return a DataHelperView for this viewPara; any other
		// view type throws ClassCastException here.
		DataHelperView vg = (DataHelperView) viewFactory.createView(act.getContext(), viewPara);
		IViewEvent ve = new DataHelperViewEvent(tag, viewPara, act);
		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}

	private void startDataStore(IActivityProxy act) {
		// 服务系统 的主界面
		ViewGroup vg = (ViewGroup) viewFactory.createView(act.getContext(), viewPara);
		IViewEvent ve;

		ve = new DataStoreMainViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}

	private void dealBaseDataZip(IActivityProxy proxy, ViewPara para) {
		// The detail and "my data" screens are refreshed with REFRESH_BASE_DATA_TYPE when open.
		// The restart toast depends only on DownloadItemManager.mUnZiped, not on whether either
		// screen was found.
		if (proxy == null || proxy.getCurrViewEvent() == null) {
			return;
		}
		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(MyDataViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_BASE_DATA_TYPE, para);
		}
		ve = proxy.getCurrViewEvent().getViewEventByName(
				DataStoreDataInfoViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_BASE_DATA_TYPE, para);
		}

		if (DownloadItemManager.mUnZiped) {
			Toast.makeText(proxy.getContext(), "基础数据已经解压缩，需要重启图吧导航！", Toast.LENGTH_LONG).show();
		}
	}

	private void dealDownload(IActivityProxy proxy, ViewPara para) {
		if (proxy == null || proxy.getCurrViewEvent() == null) {
			return;
		}
		// isToast records whether any of the four screens took the update; toasts appear only when
		// at least one did, so a download that finishes with none of them open shows nothing.
		boolean isToast = false;

		IViewEvent ve = proxy.getCurrViewEvent()
				.getViewEventByName(MyDataViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_DATA_TYPE, para);
			isToast = true;
		}

		ve = proxy.getCurrViewEvent().getViewEventByName(
				DataStoreDataInfoViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_DATA_TYPE, para);
			isToast = true;
		}

		ve = proxy.getCurrViewEvent().getViewEventByName(DataStoreMainViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_DATA_TYPE, para);
			isToast = true;
		}
		
		ve = proxy.getCurrViewEvent().getViewEventByName(DialectDataViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_DATA_TYPE, para);
			isToast = true;
		}

		if (isToast) {
			// A completed, successful item whose package is the very object returned by
			// DataManager.getBaseResource(), while not yet unzipped, raises RESETUP_SYSTEM. The
			// "my data" screen is then refreshed a second time, now with the flag already true.
			if (para.getObj() instanceof IDownItem) {
				IDownItem item = (IDownItem) para.getObj();
				if (item.isCompleted() && item.isSuccess()
						&& item.getPackage() == DataManager.getBaseResource()
						&& !DownloadItemManager.mUnZiped) {
					Toast.makeText(proxy.getContext(), "基础数据下载完成，正在解压缩...！", Toast.LENGTH_LONG)
							.show();
					RESETUP_SYSTEM = true;
					ve = proxy.getCurrViewEvent().getViewEventByName(
							MyDataViewEvent.class.getName());
					if (ve != null) {
						ve.refreshView(REFRESH_DATA_TYPE, para);
					}
				}
				// Any completed item that failed, base package or not, shows a short toast naming
				// the package's province.
				if (item.isCompleted() && !item.isSuccess()) {
					Toast.makeText(proxy.getContext(), "下载数据失败：" + item.getPackage().getProvinceName(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void startMyDataView(IActivityProxy act) {
		MyDataView vg = (MyDataView) viewFactory.createView(act.getContext(), viewPara);
		IViewEvent ve;

		ve = new MyDataViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}

	/**
	 * Each real-shop opener follows the same sequence: factory view cast to the expected type, new
	 * event bound to it, factory passed on, event attached, view shown.
	 */
	private void startRealShopOrderView(IActivityProxy act) {
		RealShopOrderView vg = (RealShopOrderView) viewFactory.createView(act.getContext(),
				viewPara);
		IViewEvent ve;

		ve = new RealShopOrderViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	private void startRealShopFirmOrderView(IActivityProxy act) {
		RealShopFirmOrderView vg = (RealShopFirmOrderView) viewFactory.createView(act.getContext(),
				viewPara);
		IViewEvent ve;

		ve = new RealShopFirmOrderViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	private void startRealShopImageBrowserView(IActivityProxy act) {
		RealShopImageBrowserView vg = (RealShopImageBrowserView) viewFactory.createView(act.getContext(),
				viewPara);
		IViewEvent ve;

		ve = new RealShopImageBrowserViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	

	private void startDataStoreDataInfo(IActivityProxy act, ViewPara viewPara) {
		ViewGroup vg = (ViewGroup) viewFactory.createView(act.getContext(), viewPara);
		IViewEvent ve;

		ve = new DataStoreDataInfoViewEvent(tag, viewPara, act);

		ve.registerListener(vg);
		// Only this screen gets a REFRESH_PARA_TYPE refresh right after binding, before its
		// factory is set and before it is attached and shown.
		ve.refreshView(REFRESH_PARA_TYPE, viewPara);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, vg);
	}
	
	

	@Override
	public void init() {
		// Every opening action except 7001 builds its view through this factory.
		viewFactory = new DataStoreViewFactory();
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

}
