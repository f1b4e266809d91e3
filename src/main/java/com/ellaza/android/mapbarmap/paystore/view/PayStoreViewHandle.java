/*
 * Routes the pay store module's view actions to pages and their event handlers. switchView reads
 * the action type of the stored viewPara and either opens a page or forwards a result to a page
 * that is already open. Opening follows one pattern: look up the event by class name on the
 * current view event; if it is absent, create it, build its view with the PayViewFactory from
 * init, show the view and register the listener; then add it as a sub view action and pass it the
 * new ViewPara. back re-shows the event recorded in a history node.
 */
package com.ellaza.android.mapbarmap.paystore.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.paystore.view.widget.PayRefreshView;
import com.ellaza.android.mapbarmap.paystore.view.widget.TelcomPayView;
import com.ellaza.android.mapbarmap.paystore.view.widget.YeePayView2;
import com.ellaza.android.mapbarmap.util.FrameHelper;

import java.util.Map;

public class PayStoreViewHandle extends ViewHandleAbs {
	/**
	 * Refresh type passed by every refreshView call here; PayRefreshViewEvent and
	 * PayResultViewEvent act only on this value.
	 */
	final static int REFRESH_TYPE_PARA = 1000;

	@Override
	public void init() {
		// Must run before switchView, since every start method builds its view through
		// viewFactory.
		viewFactory = new PayViewFactory();
	}

	@Override
	public void switchView(IActivityProxy act) {
		// A null proxy or a missing viewPara does nothing.
		if (act == null) {
			return;
		}
		if (viewPara == null) {
			return;
		}
		// Opening types must match the cases in PayViewFactory.createView. Here 5006 and 5008 both
		// refresh the YeePay confirmation event, and 3001, 3004, 3005 and 8004 all refresh the
		// main payment event.
		switch (viewPara.getActionType()) {
		case 1000:

			startNetModule(act, viewPara);
			break;
		case 1001:

			startPayModule(act, viewPara);
			break;
		case 1002:

			startPayResultModule(act, viewPara);
			break;
		case 3001:
		case 3004:
		case 3005:
		case 8004:

			dealPayResult(act, viewPara);
			break;
		case 5001:

			startYeepayView1(act, viewPara);
			break;
		case 5002:

			startYeepayView2(act, viewPara);
			break;
		case 5006:

			dealYeepayCompeletedResult(act, viewPara);
			break;
		case 5003:

			startPayRefreshView(act, viewPara);
			break;
		case 5007:

			dealPayRefreshCompeletedResult(act, viewPara);
			break;
		case 5008:

			dealYeepayCompeletedResult(act, viewPara);
			break;
		case 10001:

			dealPayResultRefreshResult(act, viewPara);
			break;
		case 8002:

			dealTelcomPayView(act, viewPara);
			break;
		case 8005:
		case 8007:
		case 8008:

			dealTelcompayViewRefresh(act, viewPara);
			break;
		default:
			break;
		}
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	/**
	  * 启动支付宝支付
	  * @param proxy
	  * @param para
	  */
	private void startPayModule(IActivityProxy proxy, ViewPara para) {
		// An existing event is reused, so a repeated action creates no second view or listener.
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayMainViewEvent.class.getName());
		if (ve == null) {
			ve = new PayMainViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		// Runs for new and reused events alike so the latest para reaches the event; this page
		// gets the object through putData instead of refreshView.
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.putData(para.getObj());
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	/**
	  * 网络配置页.
	  * @param proxy
	  * @param para
	  */
	private void startNetModule(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayNetViewEvent.class.getName());
		if (ve == null) {
			ve = new PayNetViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 处理支付结果(包含网络配置)
	  * @param proxy
	  * @param para
	  */
	private void dealPayResult(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayMainViewEvent.class.getName());
		// If the main payment event is not open, the result is dropped.
		if (ve != null) {
			ve.refreshView(REFRESH_TYPE_PARA, para);
		}
	}

	/**
	  * 跳转到支付结果页
	  * @param proxy
	  * @param para
	  */
	private void startPayResultModule(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayResultViewEvent.class.getName());
		// No refreshView is called: PayResultViewEvent reads its outcome in registerListener, so a
		// reused event keeps its first outcome and only gets the new para through updateViewPara.
		if (ve == null) {
			ve = new PayResultViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
	}

	/**
	  * 跳转云宝支付API
	  * @param proxy
	  * @param para
	  */
	private void startYeepayView1(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayYeepayView1Event.class.getName());
		if (ve == null) {
			ve = new PayYeepayView1Event(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 跳转到云宝充值卡确认页
	  * @param proxy
	  * @param para
	  */
	private void startYeepayView2(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayYeepayView2Event.class.getName());
		if (ve == null) {
			ve = new PayYeepayView2Event(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			// The view is cast to its concrete type and gets the para's object through setInfo
			// before it is shown, so the factory must build a YeePayView2 for 5002.
			YeePayView2 view = (YeePayView2) v;
			view.setInfo(para.getObj());
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 处理云宝支付结果
	  * @param proxy
	  * @param para
	  */
	private void dealYeepayCompeletedResult(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayYeepayView2Event.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_TYPE_PARA, para);
		}
	}

	/**
	  * 跳转到确认刷新页面
	  * @param proxy
	  * @param para
	  */
	private void startPayRefreshView(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayRefreshViewEvent.class.getName());
		if (ve == null) {
			ve = new PayRefreshViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			PayRefreshView view = (PayRefreshView) v;
			// Expects para's object to be a Map whose "pay_tag" entry is an NStoreArea with an
			// order item; that item's type sets the refresh view's type.
			Map<String, Object> data = (Map<String, Object>) para.getObj();
			NStoreArea nStoreArea = (NStoreArea) data.get("pay_tag");
			view.setType(nStoreArea.getmOrderItem().getType());
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 处理刷新完成
	  * @param proxy
	  * @param para
	  */
	private void dealPayRefreshCompeletedResult(IActivityProxy proxy,
			ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayRefreshViewEvent.class.getName());
		if (ve != null) {
			ve.refreshView(REFRESH_TYPE_PARA, para);
		}
	}

	/**
	  * 处理完成后刷新资源.
	  * @param proxy
	  * @param para
	  */
	private void dealPayResultRefreshResult(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				PayResultViewEvent.class.getName());
		// Unlike the start methods, a missing event is created here without a view or listener and
		// is not added as a sub view action.
		if (ve == null) {
			ve = new PayResultViewEvent(tag, para, proxy);
		}
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 启动电信/联通电话支付
	  * @param proxy
	  * @param para
	  */
	private void dealTelcomPayView(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				TelcomPayViewEvent.class.getName());
		if (ve == null) {
			ve = new TelcomPayViewEvent(tag, para, proxy);
			View v = viewFactory.createView(proxy.getContext(), para);
			// Cast like in startYeepayView2, so the factory must build a TelcomPayView for 8002.
			TelcomPayView view = (TelcomPayView) v;
			view.setInfo(para.getObj());
			FrameHelper.showView(proxy, v);
			ve.registerListener(v);
		}
		proxy.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	/**
	  * 电信/联通电话支付刷新
	  * @param proxy
	  * @param para
	  */
	private void dealTelcompayViewRefresh(IActivityProxy proxy, ViewPara para) {
		IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(
				TelcomPayViewEvent.class.getName());
		// A missing event is created without a view, the same as in dealPayResultRefreshResult.
		if (ve == null) {
			ve = new TelcomPayViewEvent(tag, para, proxy);
		}
		ve.refreshView(REFRESH_TYPE_PARA, para);
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		// Uses the para and event saved in the history node; nothing happens if either is missing
		// or this handle has no viewPara.
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		if (selfPara == null || event == null || srcPara == null) {
			return;
		}
		reStartView(act, event, selfPara, srcPara);
	}

	protected boolean reStartView(IActivityProxy proxy, IViewEvent event,
			ViewPara selfPara, ViewPara srcPara) {
		boolean isOk = false;
		// Shows the event's existing parent view instead of building a new one, then restores the
		// para saved in the history node.
		FrameHelper.showView(proxy, event.getParentView());
		event.updateViewPara(selfPara);
		return isOk;
	}
}
