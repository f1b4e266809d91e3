/*
 * Sends e-car action codes from viewPara.actionType either to a show step or to a refresh step. A
 * show step inflates the screen through EcarViewFactory, ties the view to a new event, runs
 * registerListener, and adds the event as a sub action of the current view event before
 * FrameHelper displays it. A refresh step finds that stored event by class name and calls
 * refreshView with arg1 as the type. init must run before switchView, because it creates
 * viewFactory.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;

public class EcarViewHandle extends ViewHandleAbs {

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void switchView(IActivityProxy act) {
		// A null viewPara or an unknown action code does nothing.
		if (viewPara != null) {
			switch (viewPara.actionType) {
			case 10001:		//------------REGISTER界面----------------
				showRegisterView(act);
				break;
			case 10002:
				refreshRegisterView(act);
				break;
			case 10004:
				showRegisterResultView(act);
				break;
			case 10005:
				refreshRegisterViewResult(act);//二次刷新点击效果
				break;
			case 10008:
				//路由地图调整
				startNavi(act);
				break;
			case 10009:
				showProductListView(act);
				break;
			case 10010:
				refreshProductListView(act);
				break;
			case 10013:
				showBuyProductResultView(act);
				break;
			case 10015:
				refreshBuyResultView(act);
				break;
			case 10014:
				showCallServiceView(act);//呼叫服务页面
				break;
			case 10017:
				showOutTheServiceView(act);//过服务期界面
				break;
			}
		}
	}

	private void showOutTheServiceView(IActivityProxy act) {
		// Every show method follows this order: create the view, set its event, run
		// registerListener, set the factory, add the sub action, then show. The view gets its
		// event before registerListener calls initView.
		View outTheServiceView = viewFactory.createView(act.getContext(),viewPara);
		EcarOutTheServiceViewEvent outTheServiceViewEvent = new EcarOutTheServiceViewEvent(tag,viewPara,act);
		((EcarOutTheServiceView) outTheServiceView).setViewEvent(outTheServiceViewEvent);
		outTheServiceViewEvent.registerListener(outTheServiceView);
		outTheServiceViewEvent.setViewFactory(viewFactory);
		
		// Storing the event as a sub action is what lets the refresh methods find it later by
		// class name.
		act.getCurrViewEvent().addSubViewAction(outTheServiceViewEvent);
		FrameHelper.showView(act, outTheServiceView);
		
	}

	private void showRegisterView(IActivityProxy act) {
		View registerView = viewFactory.createView(act.getContext(),viewPara);
		EcarRegisterViewEvent registerViewEvent = new EcarRegisterViewEvent(tag, viewPara, act);
		((EcarRegisterView) registerView).setViewEvent(registerViewEvent);
		
		registerViewEvent.registerListener(registerView);
		registerViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(registerViewEvent);
		
		FrameHelper.showView(act, registerView);
	}
	
	private void refreshRegisterView(IActivityProxy act) {
		// If no register event is stored, a new one is created that is bound to no view. Its
		// refreshView still sends actions. For example, arg1 10004 with a String[] leads to
		// showRegisterResultView.
		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(EcarRegisterViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new EcarRegisterViewEvent(tag, viewPara, act);
		}
		viewEvent.refreshView(viewPara.arg1, viewPara.getObj());
	}

	private void showRegisterResultView(IActivityProxy act) {
		View registerResultView = viewFactory.createView(act.getContext(),viewPara);
		EcarRegisterResultViewEvent registerResultViewEvent = new EcarRegisterResultViewEvent(tag, viewPara, act);
		((EcarRegisterResultView) registerResultView).setViewEvent(registerResultViewEvent);
		((EcarRegisterResultView) registerResultView).setPara(viewPara);
		
		registerResultViewEvent.registerListener(registerResultView);
		registerResultViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(registerResultViewEvent);
		
		FrameHelper.showView(act, registerResultView);
		
	}
	
	private void refreshRegisterViewResult(IActivityProxy act) {
		// The lookup uses the same pattern as the register refresh. arg1 10008 with a POIObject[]
		// opens MapAction, while arg1 10009 or 10014 forwards the action.
		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(EcarRegisterResultViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new EcarRegisterResultViewEvent(tag, viewPara, act);
		}
		viewEvent.refreshView(viewPara.arg1, viewPara.getObj());
	}
	
	private void showProductListView(IActivityProxy act) {
		View registerResultView = viewFactory.createView(act.getContext(),viewPara);
		EcarProductViewEvent registerResultViewEvent = new EcarProductViewEvent(tag, viewPara, act);
		((EcarProductView) registerResultView).setViewEvent(registerResultViewEvent);
		
		registerResultViewEvent.registerListener(registerResultView);
		registerResultViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(registerResultViewEvent);
		
		FrameHelper.showView(act, registerResultView);
	}
	
	private void refreshProductListView(IActivityProxy act) {
		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(EcarProductViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new EcarProductViewEvent(tag, viewPara, act);
		}
		// The product and buy-result refreshes pass the whole viewPara as obj. The register
		// refreshes pass only viewPara.getObj().
		viewEvent.refreshView(viewPara.arg1, viewPara);
	}
	private void showBuyProductResultView(IActivityProxy act) {
		View buyProductResultView = viewFactory.createView(act.getContext(),viewPara);
		EcarBuyProductResultViewEvent buyProductResultViewEvent = new EcarBuyProductResultViewEvent(tag, viewPara, act);
		((EcarBuyProductResultView) buyProductResultView).setViewEvent(buyProductResultViewEvent);
		((EcarBuyProductResultView) buyProductResultView).setPara(viewPara);
		
		buyProductResultViewEvent.registerListener(buyProductResultView);
		buyProductResultViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(buyProductResultViewEvent);
		
		FrameHelper.showView(act, buyProductResultView);
	}
	
	private void refreshBuyResultView(IActivityProxy act) {
		IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(EcarBuyProductResultViewEvent.class.getName());
		if (viewEvent == null) {
			viewEvent = new EcarBuyProductResultViewEvent(tag, viewPara, act);
		}
		viewEvent.refreshView(viewPara.arg1, viewPara);
	}
	
	private void showCallServiceView(IActivityProxy act) {
		View productResultView = viewFactory.createView(act.getContext(),viewPara);
		EcarCallServiceViewEvent productResultViewEvent = new EcarCallServiceViewEvent(tag, viewPara, act);
		((EcarCallServiceView) productResultView).setViewEvent(productResultViewEvent);
		
		productResultViewEvent.registerListener(productResultView);
		productResultViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(productResultViewEvent);
		
		FrameHelper.showView(act, productResultView);
	}

	/**
	 * 将路线规划结果回传给呼叫服务页面
	 * @param act
	 */
	private void startNavi(IActivityProxy act) {
		// Only START_NAVI_FALG values 1, 2 or 3 pass route results on. Any other value drops this
		// action silently.
		switch (EcarUtil.START_NAVI_FALG) {
		case 1:
		case 2:
		case 3:
			IViewEvent viewEvent = act.getCurrViewEvent().getViewEventByName(EcarCallServiceViewEvent.class.getName());
			if (viewEvent == null) {
				viewEvent = new EcarCallServiceViewEvent(tag, viewPara, act);
			}
			// arg1 1 becomes refresh type 10008 and arg1 2 becomes 10016. Any other arg1 sends
			// nothing.
			if(viewPara.arg1 == 1){//----------路由成功的回调--------------
				viewEvent.refreshView(10008, viewPara.getObj());
			}else if(viewPara.arg1 == 2){//----------路由失败的回调--------------
				viewEvent.refreshView(10016, viewPara.getObj());
			}
			break;
		}
	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	public void init() {
		// viewFactory is set only here, so switchView before init would fail when it creates a
		// view.
		viewFactory = new EcarViewFactory();
	}

	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {

	}

}
