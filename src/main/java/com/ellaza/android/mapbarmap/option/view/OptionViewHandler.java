/*
 * Routes option and personal-center screens: switchView reads viewPara.actionType and calls one
 * start method. That method builds a view from the shared viewFactory and wraps it in a matching
 * view event. It then attaches the event to the activity's current view event and shows the view
 * through FrameHelper. A few action types instead look up an already attached event by class name
 * and refresh it, doing nothing when none is found. back restores a history node: it copies a POI
 * or arg1 from the leaving screen's viewPara into the node's viewPara, then re-shows and refreshes
 * that node's own view event for the types it lists. init has to run before switchView, since the
 * start methods read viewFactory.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.user.view.UserMoreFunctionViewEvent;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

/**
 * 设置handler（个人中心 + 设置 ）
 */
public class OptionViewHandler extends ViewHandleAbs{

	@Override
	public void init() {
		// One factory instance serves every screen this handler opens; the events built from it
		// also receive it through setViewFactory.
		viewFactory = new OptionViewFactory();
	}


	@Override
	protected Intent getIntent(IActivityProxy act) {
		
		// No Intent is built, because the screens reached through switchView are shown as views
		// inside the current activity rather than started from here.
		return null;
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}
	
	/**
	 * 页面切换处理
	 */
	@Override
	public void switchView(IActivityProxy act) {
		// With no viewPara nothing is shown; an action type not matched below also falls to the
		// default and leaves the screen as it is.
		if (viewPara != null) {
			switch (viewPara.actionType) {
				case 1:// 1、常用地址
					startOptionOftenAdress(act);
					break;
		
				case 2:// 2、历史目的地
					startOptionHistoricalDestinations(act);
					break;
					
				case 3:// 3、用户收藏地点
					startOptionUserFavorite(act);
					break;
					
				case 8:// 8、帮助信息
					startOptionHelpInfo(act);
					break; 
				case 9:// 9、版本信息
					startOptionVersionInfo(act);
					break;
	
				// Types 17 and 14 open the same introduce screen, and the event receives the same
				// viewPara either way, still carrying the original actionType.
				case 17:// 17、 进入导航引导界面
				case 14:// 14、基础地图介绍
					startOptionIntroduce(act);
					break;
		
				case 15:// 15、WebView界面
					startOptionWebview(act);
					break;

				// All seven values open the detail screen; startOptionDetailInfo picks the data
				// layout from the actionType passed here, so for example 25 gives option_park.
				case 23:
				case 24:
				case 25:
				case 26:
				case 1073741844:
				case 1073741845:
				case 1073741846:// 详细信息界面
					startOptionDetailInfo(act, viewPara.actionType);
					break;
					
				case 80:// 80、图标说明
					startOptionIconExplain(act);
					break;
				case 81:// 81、免责条款
					startOptionDisclaimer(act);
					break;
				case 82:// 82、语音命令
					// The fixed argument 1 selects the voice-command data; 0 would select the
					// disclaimer data within the same event class.
					startOptionDisclaimerVoiceCommand(act,1);
					break;
	
				case 85:// 85、HUD投影
					startOptionHUD(act);
					break;
				case 86:
					startPositionEncode(act);
					break;
					
				
				case 1024:
					startSdcardSetting(act);
					break;
				case 1025:
					startSdcardSettingResult(act);
					break;
				case 98:
					startOptionDrivingRecorder(act);
					break;
				case 100:
					startOptionFunctionAssist(act);
					break;
				case 101:
					startTmcFunctionAssist(act);
					break;
				case 99:// 99、行车轨迹
					startOptionGpsTrace(act);
					break;
				case 13:// 13、意见反馈页
					startAppSuggest(act);
					break;
				case 1901:/** 点击 e驾查询 按钮 进入e驾查询主界面 */
					startEDriveListInfo(act);
					break;
				case 19:/** E驾 result界面url跳转详情界面 */
					// Opens no screen: it refreshes an already attached UserMoreFunctionViewEvent
					// using code 19.
					refreshEDriveInfo(act);
					break;
					
				case 1903:// 点击联系电话详情后，跳转界面刷新
					refreshEDrivePhoneInfo(act);
					break;
					
				case 3001:// 兴趣点查询返回
					// The result goes to an existing detail event rather than a new screen, so no
					// view is created on this path.
					dealPoiResult(act, viewPara);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 消息定位
	 * @param proxy
	 */
	private void startPositionEncode(IActivityProxy proxy){
		// Same steps as the other start methods: create the view, build the event with this
		// handler's tag and viewPara, bind its listeners to the view, give it the factory, attach
		// it to the current view event, then show the view.
		View rootView = viewFactory.createView(proxy.getContext(), viewPara);
		PositionEncodeViewEvent vEvent = new PositionEncodeViewEvent(tag, viewPara, proxy);
		vEvent.registerListener(rootView);
		vEvent.setViewFactory(viewFactory);
		proxy.getCurrViewEvent().addSubViewAction(vEvent);
		FrameHelper.showView(proxy, rootView);
	}
	
	private void startSdcardSetting(IActivityProxy proxy){
		View rootView = viewFactory.createView(proxy.getContext(), viewPara);
		OptionSdcardViewEvent vEvent = new OptionSdcardViewEvent(tag, viewPara, proxy);
		vEvent.registerListener(rootView);
		vEvent.setViewFactory(viewFactory);
		proxy.getCurrViewEvent().addSubViewAction(vEvent);
		FrameHelper.showView(proxy, rootView);
	}

	private void startSdcardSettingResult(IActivityProxy proxy){
		View rootView = viewFactory.createView(proxy.getContext(), viewPara);
		OptionSdcardResultViewEvent vEvent = new OptionSdcardResultViewEvent(tag, viewPara, proxy);
		vEvent.registerListener(rootView);
		vEvent.setViewFactory(viewFactory);
		proxy.getCurrViewEvent().addSubViewAction(vEvent);
		FrameHelper.showView(proxy, rootView);
	}
	
	private void startOptionDrivingRecorder(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionDrivingRecorderEvent recorderEvent = new OptionDrivingRecorderEvent(tag, viewPara, act);
		recorderEvent.registerListener(rootView);
		recorderEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(recorderEvent);
		FrameHelper.showView(act, rootView);
	}
	
	private void startOptionFunctionAssist(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionFunctionAssistEvent recorderEvent = new OptionFunctionAssistEvent(tag, viewPara, act);
		recorderEvent.registerListener(rootView);
		recorderEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(recorderEvent);
		FrameHelper.showView(act, rootView);
	}
	
	private void startTmcFunctionAssist(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		// Type 101 builds a RoadSwitchAssistEvent; types 98 and 100 go through the same steps with
		// their own event classes.
		RoadSwitchAssistEvent recorderEvent = new RoadSwitchAssistEvent(tag, viewPara, act);
		recorderEvent.registerListener(rootView);
		recorderEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(recorderEvent);
		FrameHelper.showView(act, rootView);
	}
	
	/**【----E驾-----】 */
	private void startEDriveListInfo(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionEDriveEvent optionViewEvent = new OptionEDriveEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		// Unlike most screens here, the raw viewPara object is passed as view data with no
		// OPTION_VIEW_TYPE key.
		optionViewEvent.setViewData(viewPara.getObj());
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}
	
	/** E驾result界面url刷新 */
	private void refreshEDriveInfo(IActivityProxy act) {
		// The lookup is by the event's class name; if no such event is attached, the refresh is
		// skipped. reset is called before refreshView, which receives the same code 19 that
		// switchView matched.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(UserMoreFunctionViewEvent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(19, viewPara);
		}
	}
	
	private void refreshEDrivePhoneInfo(IActivityProxy act) {
		// Works like the refresh above but targets the e-drive list event, passing code 1903
		// instead of 19.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(OptionEDriveEvent.class.getName());
		if (ve != null) {
			ve.reset();
			ve.refreshView(1903, viewPara);
		}
	}
	
	/** [----意见反馈-----] */
	private void startOptionFeedBack(IActivityProxy act) {
		
		// Reports the page to MapNaviAnalysis under an activity-style name before the view is
		// built, as the address, history, favorite and help screens also do.
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.user.FeedbackActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionFeedBackEvent optionViewEvent = new OptionFeedBackEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_advice_feedback, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [---介绍---] id：14、17 */
	private void startOptionIntroduce(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionIntroduceViewEvent optionViewEvent = new OptionIntroduceViewEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [---详细信息界面---] 复用已存在的界面，否则新建 */
	private void startOptionDetailInfo(IActivityProxy act,int actiontype) {
		// Only one detail event is kept. If one of this class is already attached, it is reset,
		// given the new viewPara and keeps its existing parent view instead of a freshly created
		// one.
		OptionDetailViewEvent optionDetailViewEvent = (OptionDetailViewEvent) act.getCurrViewEvent()
				.getViewEventByName(OptionDetailViewEvent.class.getName());
		View rootView;
		if (null == optionDetailViewEvent) {
			rootView = viewFactory.createView(act.getContext(), viewPara);
			optionDetailViewEvent = new OptionDetailViewEvent(tag, viewPara, act);
			optionDetailViewEvent.registerListener(rootView);
			optionDetailViewEvent.setViewFactory(viewFactory);
		}else {
			optionDetailViewEvent.reset();
			optionDetailViewEvent.updateViewPara(viewPara);
			rootView = optionDetailViewEvent.getParentView();
		}
		// The data layout depends on actiontype. 1073741845 gives option_station_info, and 23 to
		// 26 give brand, picture/star/price, park and gas. Anything else reaching here
		// (1073741844, 1073741846) gives option_detail_info.
		if (actiontype==1073741845) {
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_station_info, viewPara.obj);
		}else if (actiontype==23) {
			//品牌
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_brand, viewPara.obj);
		}else if (actiontype==24) {
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_pic_star_price, viewPara.obj);
		}else if (actiontype==25) {
			//停车场
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_park, viewPara.obj);
			
		}else if (actiontype==26) {
			//加油站
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_gas, viewPara.obj);
		}else {
			optionDetailViewEvent.setViewData(OPTION_VIEW_TYPE.option_detail_info, viewPara.obj);
		}
		// Runs for both new and reused events, so a reused event is added again on each call.
		act.getCurrViewEvent().addSubViewAction(optionDetailViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----WEBVIEW---] id：15 */
	private void startOptionWebview(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionWebViewEvent optionViewEvent = new OptionWebViewEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----语音命令or免责条款---] id：82 */
	private void startOptionDisclaimerVoiceCommand(IActivityProxy act,int type) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionDisclaimerAndVoiceCommandsEvent optionViewEvent = new OptionDisclaimerAndVoiceCommandsEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		// A type other than 0 or 1 sets no view data at all; switchView only ever passes 1.
		if(type == 0){
			optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_disclaimer, viewPara.obj);
		}else if(type == 1){
			optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_voice_command, viewPara.obj);
		}
		
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----免责条款---] id：81 */
	private void startOptionDisclaimer(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionDisclaimerEvent optionViewEvent = new OptionDisclaimerEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_disclaimer, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}
	
	/** [----图标说明---] id：80 */
	private void startOptionIconExplain(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionIconExplainEvent optionViewEvent = new OptionIconExplainEvent(tag, viewPara, act);
		optionViewEvent.registerListener(rootView);
		optionViewEvent.setViewFactory(viewFactory);
		optionViewEvent.setViewData(OPTION_VIEW_TYPE.option_icon_explain, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(optionViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----HUD---] id：85 */
	private void startOptionHUD(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		// The HUD event gets its listeners bound but no setViewFactory call, unlike the other
		// screens.
		UserHelpHUDViewEvent hudViewEvent = new UserHelpHUDViewEvent(tag, viewPara, act);
		hudViewEvent.registerListener(rootView);
		act.getCurrViewEvent().addSubViewAction(hudViewEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----常用地址---] id：1 */
	private void startOptionOftenAdress(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.OftenAddressActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionOftenAdressEvent addressEvent = new OptionOftenAdressEvent(tag, viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		addressEvent.setViewData(OPTION_VIEW_TYPE.option_ofen_address, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(addressEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----历史目的地---] id：2 */
	private void startOptionHistoricalDestinations(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.HistoryActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionHistoryEvent addressEvent = new OptionHistoryEvent(tag, viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		addressEvent.setViewData(OPTION_VIEW_TYPE.option_destination_history, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(addressEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----用户收藏地点---] id：3 */
	private void startOptionUserFavorite(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.FavoriteEditActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionFavoriteEvent addressEvent = new OptionFavoriteEvent(tag, viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		addressEvent.setViewData(OPTION_VIEW_TYPE.option_user_favorite, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(addressEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----帮助信息---] id：8 */
	private void startOptionHelpInfo(IActivityProxy act) {
		MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.HelpInfoActivity");
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionHelpInfoEvent helpInfoEvent = new OptionHelpInfoEvent(tag, viewPara, act);
		helpInfoEvent.registerListener(rootView);
		helpInfoEvent.setViewFactory(viewFactory);
		helpInfoEvent.setViewData(OPTION_VIEW_TYPE.option_help_info, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(helpInfoEvent);
		FrameHelper.showView(act, rootView);
	}
	/** [----意见反馈---] id：13 */
	private void startAppSuggest(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		AppSuggestViewEvent appSuggestEvent = new AppSuggestViewEvent(tag, viewPara, act);
		appSuggestEvent.registerListener(rootView);
		appSuggestEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(appSuggestEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----版本信息---] id：9 */
	private void startOptionVersionInfo(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionCopyRightEvent addressEvent = new OptionCopyRightEvent(tag, viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		addressEvent.setViewData(OPTION_VIEW_TYPE.option_version_info, viewPara.obj);
		act.getCurrViewEvent().addSubViewAction(addressEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----行车轨迹---] id：99 */
	private void startOptionGpsTrace(IActivityProxy act) {
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		OptionGpsTraceEvent addressEvent = new OptionGpsTraceEvent(tag, viewPara, act);
		addressEvent.registerListener(rootView);
		addressEvent.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(addressEvent);
		FrameHelper.showView(act, rootView);
	}

	/** [----兴趣点ViewEvent---] */
	private void dealPoiResult(IActivityProxy act, ViewPara viewPara) {
		// The detail event must already be attached. The cast assumes it extends ViewEventAbs, and
		// doRefreshView receives the viewPara carrying the returned result.
		IViewEvent ve = act.getCurrViewEvent().getViewEventByName(OptionDetailViewEvent.class.getName());
		if (null != ve) {
			((ViewEventAbs) ve).doRefreshView(viewPara);
		}
	}
	
	@Override
	public void back(IActivityProxy act,HistoryNode curHistoryNode) {
		// hisViewPara belongs to the screen being returned to and is changed in place; the field
		// viewPara still belongs to the screen being left.
		ViewPara hisViewPara=curHistoryNode.viewPara;
		// srcTag is compared with ModType values built from the search and map action class names,
		// so the match relies on ModType's equals.
		ModType tempTag = viewPara.srcTag;
		if(tempTag.equals(new ModType(SearchAction.class.getName()))
				|| tempTag.equals(new ModType(MapAction.class.getName()))) {
			// When coming back from search or map, a non-null POI replaces the history screen's
			// obj and a null POI keeps the old one. Any other source only carries arg1 back.
			POIObject poi = (POIObject) viewPara.getObj();
			if (null != poi) {
				hisViewPara.obj=poi;
			}
		} else{
			hisViewPara.arg1=viewPara.arg1;
		}
		// Returning to 1073741844 or 1073741846 reports the POI detail page again; other types
		// report nothing here.
		switch (hisViewPara.actionType) {
			case 1073741844:
			case 1073741846:
				MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.POIDetailActivity");
				break;
			default:
				break;
		}
		 
		// Only the listed types are restored. For them, the node's own event is shown again and
		// refreshed with the updated hisViewPara. Types such as 13, 15, 82 or 85 fall to the
		// default and show nothing here.
		switch (hisViewPara.actionType) {
			case 1:// 1、常用地址
			case 2:// 2、历史目的地
			case 3:// 3、用户收藏地点
			case 8:// 8、帮助信息
			case 9:// 9、版本信息
			case 23:
			case 24:
			case 25:
			case 26:
			case 86:
			case 99: // 99 行车轨迹
			case 1024:
			case 1025:
			case 1901:/* 进入e驾查询主界面 */
			case 1073741844:
			case 1073741845:
			case 1073741846:
			{
				IViewEvent viewEvent = curHistoryNode.selfViewEvent;
				// The view is put back on screen first, and refreshView then updates it with
				// hisViewPara's actionType and data.
				FrameHelper.showView(act, viewEvent.getParentView());
				viewEvent.refreshView(hisViewPara.actionType, hisViewPara);
				break;
			}
			default:
				break;
		}
	}
	
}
