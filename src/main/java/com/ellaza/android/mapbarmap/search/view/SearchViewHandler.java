/*
 * Routes search actions to the search views. switchView picks a branch from the action type: it
 * either starts a page or finds an existing event by class name, resets it and refreshes it with a
 * refresh code. Starting a page always follows one order: build the view with the factory, reuse
 * or create the event, register the view, show it, refresh it, add it as a sub-event and store its
 * para. back restores the previous page through reStartView and notifies navigation first when the
 * search was opened from the map.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

public class SearchViewHandler extends ViewHandleAbs {
	/** 从搜索结果界面返回到条件界面 **/
	public static final int REFRESH_BACK_TYPE = 1001;
	/** 从城市编辑框返回数据到搜索条件界面,启动搜索条件界面 **/
	public static final int REFRESH_CITY_TYPE = 1002;
	/** 进入搜索结果界面,并根据经纬度请求检索数据 **/
	static final int REFRESH_PARA_TYPE = 1003;
	/** 加载站点数据 **/
	static final int REFRESH_STATION_DATA_TYPE = 1004;
	/** 加载线路数据 **/
	static final int REFRESH_BUSLINE_DATA_TYPE = 1005;
	/** 公交路线详情 **/
	static final int REFRESH_BUSLINE_DETAIL = 1006;
	/** 初次进入加载数据 **/
	static final int REFRESH_DATA_TYPE = 1000;
	/** 加载加油站离线联网搜索数据 **/
	static final int REFRESH_GASPRICE_TYPE = 1006;
	/** 从搜索结果界面返回条件界面,然后点击搜索按钮,直接加载数据，不过词 **/
	static final int REFRESH_SET_CITY = 1007;
	@Override
	public void init() {
		// The start methods call viewFactory.createView, so init must run before switchView.
		viewFactory = new SearchViewFactory();
	}

	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void pretreatUI(IActivityProxy act) {

	}

	@Override
	public void switchView(IActivityProxy act) {
		// Nothing happens unless the proxy, its current view event and viewPara are all present.
		if (act != null && act.getCurrViewEvent() != null) {
			if (viewPara != null) {
				switch (viewPara.getActionType()) {
				case 3001:
					dealResultData(act, viewPara);
					break;
				case 3002:
					dealOnlineResultData(act, viewPara);
					break;
				case 6001:
					// 城市改变：处理数据并填入city输入窗口
					dealRefreshCity(act, viewPara);
					break;
				case 10001:
					startConditionViewHD(act, viewPara);
					break;
				case 10002:
					startResultViewHD(act, viewPara);
					break;
				case 10010:
					// Action 10010 shows the object's text as a toast, or a fixed retry message
					// when there is no object.
					String info ;
					if(viewPara == null||viewPara.getObj() == null){
						info="搜索失败，请重试";
					}else{
						info=viewPara.getObj().toString();
					}
					Toast.makeText(act.getContext(), info, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 修改城市信息
	 * 
	 * @param act
	 * @param para
	 */
	private void dealRefreshCity(IActivityProxy act, ViewPara para) {
		// Refreshes with the field viewPara rather than para; when called from switchView both are
		// the same object.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				SCHConditionViewEvent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_SET_CITY, viewPara);
		}
	}

	/**
	 * 公交路线详情界面消息分发
	 * 
	 * @param act
	 * @param para
	 */
	private void dealBusLineDetail(IActivityProxy act, ViewPara para) {
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(
				SCHStationAndBusLinevent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_BUSLINE_DETAIL, viewPara);
		}
	}

	/**
	 * 站点搜索界面消息分发
	 * 
	 * @param act
	 * @param para
	 */
	private void dealStationResultData(IActivityProxy act, ViewPara para) {
		IViewEvent ve;
		// arg1 5004 sends station data to the station and bus line page, and any other value sends
		// it to the general result page.
		if (viewPara.arg1 == 5004) {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHStationAndBusLinevent.class.getName());
		} else {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHResultViewEvent.class.getName());
		}

		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_STATION_DATA_TYPE, viewPara);
		}
	}

	/**
	 * 公交路线搜索结果界面消息分发
	 * 
	 * @param act
	 * @param para
	 */
	private void dealBusLineResultData(IActivityProxy act, ViewPara para) {
		IViewEvent ve;
		if (viewPara.arg1 == 5004) {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHStationAndBusLinevent.class.getName());
		} else {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHResultViewEvent.class.getName());
		}
		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_BUSLINE_DATA_TYPE, viewPara);
		}
	}

	/**
	 * 启动搜索结果界面
	 * 
	 * @param act
	 * @param para
	 * @return
	 */
	private boolean startResultViewHD(IActivityProxy act, ViewPara para) {
    	// Reports to analytics that the result page has resumed before the page is built.
    	MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.SearchResultActivity");
		boolean isOk = false;
		ViewPara fPara = new ViewPara();
		fPara.setActionType(SearchViewFactory.CREATE_REUSLT_VIEW_HD);
		View parentView = viewFactory.createView(act.getContext(), fPara);

		SCHResultViewEvent ve = (SCHResultViewEvent) act.getCurrViewEvent()
				.getViewEventByName(SCHResultViewEvent.class.getName());
		// An event already registered under this class name is reused, so its state carries over;
		// otherwise a new one is made from para.
		if (ve == null) {
			ve = new SCHResultViewEvent(tag, para, act);
		}

		ve.setViewFactory(viewFactory);
		// The view is registered before the refresh, because events use the registered view when
		// they refresh.
		ve.registerListener(parentView);
		FrameHelper.showView(act, parentView);
		ve.refreshView(REFRESH_PARA_TYPE, para);
		act.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		// isOk never changes, so every start method returns false.
		return isOk;
	}

	/**
	 * 启动加油站搜索结果界面
	 * 
	 * @param act
	 * @param para
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean startGasPriceResultViewHD(IActivityProxy act, ViewPara para) {
		boolean isOk = false;
		ViewPara fPara = new ViewPara();
		fPara.setActionType(SearchViewFactory.CREATE_REUSLT_VIEW_HD);
		View parentView = viewFactory.createView(act.getContext(), fPara);

		SCHResultViewEvent ve = (SCHResultViewEvent) act.getCurrViewEvent()
				.getViewEventByName(SCHResultViewEvent.class.getName());
		if (ve == null) {
			ve = new SCHResultViewEvent(tag, para, act);
		}

		ve.setViewFactory(viewFactory);
		ve.registerListener(parentView);
		FrameHelper.showView(act, parentView);
		ve.refreshView(REFRESH_GASPRICE_TYPE, para);
		act.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		return isOk;
	}

	/**
	 * 启动站点搜索结果界面
	 * 
	 * @param act
	 * @param para
	 * @return
	 */
	private boolean startStaionBusListViewHD(IActivityProxy act, ViewPara para) {
		boolean isOk = false;
		ViewPara fPara = new ViewPara();
		fPara.setActionType(SearchViewFactory.CREATE_STATION_BUSLINE_VIEW_HD);
		View parentView = viewFactory.createView(act.getContext(), fPara);

		SCHStationAndBusLinevent ve = (SCHStationAndBusLinevent) act
				.getCurrViewEvent().getViewEventByName(
						SCHStationAndBusLinevent.class.getName());
		if (ve == null) {
			ve = new SCHStationAndBusLinevent(tag, para, act);
		}

		ve.setViewFactory(viewFactory);
		ve.registerListener(parentView);
		FrameHelper.showView(act, parentView);

		ve.refreshView(REFRESH_PARA_TYPE, para);
		act.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		return isOk;
	}

	/**
	 * 搜素栏返回逻辑
	 * 
	 * @param act
	 * @param curHistoryNode
	 */
	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara selfPara = curHistoryNode.viewPara;
		IViewEvent event = curHistoryNode.selfViewEvent;
		ViewPara srcPara = viewPara;
		// Without a saved para, a saved event and a current para, back does nothing.
		if (selfPara != null && event != null && srcPara != null) {
			// viewPara 非空，判断上级发出
			if (this.viewPara.tag.toString().equals(
					SearchAction.class.getName())
					&& this.viewPara.srcTag.toString().equals(
							MapAction.class.getName())) {
				if (NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
					NaviManager.getNaviManager().getNaviController()
							.setMapOperationType(0);
				}
				NaviManager.getNaviManager().sendNaviViewEvents(35);
			}
			reStartView(act, event, selfPara, srcPara);

		}
	}

	/**
	 * 搜索结果返回事件处理结束 .
	 * 
	 * @param act
	 * @param viewPara
	 */
	private void dealResultData(IActivityProxy act, ViewPara viewPara) {
		IViewEvent ve;
		// arg1 5001 or 6002 sends the data to the condition page, and any other value sends it to
		// the result page; both use REFRESH_DATA_TYPE.
		if (viewPara.arg1 == 5001
				|| viewPara.arg1 == 6002) {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHConditionViewEvent.class.getName());
		} else {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHResultViewEvent.class.getName());
		}
		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_DATA_TYPE, viewPara);
		}
	}

	/**
	 * 搜索结果返回事件处理结束 .
	 * 
	 * @param act
	 * @param viewPara
	 */
	private void dealOnlineResultData(IActivityProxy act, ViewPara viewPara) {
		// Picks the target page the same way as dealResultData and also refreshes with
		// REFRESH_DATA_TYPE.
		IViewEvent ve;
		if (viewPara.arg1 == 5001
				|| viewPara.arg1 == 6002) {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHConditionViewEvent.class.getName());
		} else {
			ve = act.getCurrViewEvent().getViewEventByName(
					SCHResultViewEvent.class.getName());
		}
		if (ve != null) {
			ve.reset();
			ve.refreshView(REFRESH_DATA_TYPE, viewPara);
		}
	}


	/**
	 * 启动搜索条件界面
	 * 
	 * @param act
	 * @param para
	 * @return
	 */
	protected boolean startConditionViewHD(IActivityProxy act, ViewPara para) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.SearchActivity");
		boolean isOk = false;
		ViewPara fPara = new ViewPara();
		fPara.setActionType(SearchViewFactory.CREATE_CONDITION_VIEW_HD);
		View parentView = viewFactory.createView(act.getContext(), fPara);

		SCHConditionViewEvent ve = (SCHConditionViewEvent) act
				.getCurrViewEvent().getViewEventByName(
						SCHConditionViewEvent.class.getName());
		if (ve == null) {
			// A new condition event gets the field viewPara, while the refresh and updateViewPara
			// below use para; from switchView these are the same object.
			ve = new SCHConditionViewEvent(tag, viewPara, act);
		}
		ve.setViewFactory(viewFactory);
		ve.registerListener(parentView);
		FrameHelper.showView(act, parentView);
		ve.refreshView(REFRESH_PARA_TYPE, para);
		act.getCurrViewEvent().addSubViewAction(ve);
		ve.updateViewPara(para);
		return isOk;
	}

	/**
	 * Shows the event's stored view again and refreshes it with the back code, using the incoming
	 * srcPara. Only then is the event's own saved para restored, so the refresh sees the source
	 * para and the stored para is the page's own.
	 */
	protected boolean reStartView(IActivityProxy act, IViewEvent event,
			ViewPara selfPara, ViewPara srcPara) {
		boolean isOk = false;
		FrameHelper.showView(act, event.getParentView());
		event.refreshView(REFRESH_BACK_TYPE, srcPara);
		event.updateViewPara(selfPara);
		return isOk;
	}

}
