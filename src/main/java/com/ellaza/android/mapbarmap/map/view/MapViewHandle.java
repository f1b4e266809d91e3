/*
 * Drives the main map screen. switchView routes each incoming ViewPara by its actionType (and
 * arg1) to one of several jobs: splash handling, map set-up, launch checks, navigation starts,
 * point picking, screenshots, or a plain refresh of the shared MapViewEvent. Start-up runs in a
 * fixed order: setSplashView, then initMapView, whose map-load callback builds the NaviManager,
 * shows the map and calls initCheck. initCheck may pass an external intent to outCall, and the
 * launch path later reaches checkIfContinue and onInitActEevent. The MapViewEvent created in
 * setSplashView, the NaviManager, and the static context and handle fields are shared by every
 * later step, so those steps depend on this order. External requests, the dialog countdown and the
 * wait for a location fix run through Handlers that re-post themselves until the map or a position
 * is ready.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.ExternalInvoke.BaseExternalInvoke;
import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.navi.ui.OverlayElectronicEyeHelper;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.MapBaseActivity;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.module.CVBindUserCenter;
import com.ellaza.android.mapbarmap.checkviolation.module.CVTools;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.view.DataCheckViewFactory;
import com.ellaza.android.mapbarmap.datastore.view.DataStoreMainViewEvent;
import com.ellaza.android.mapbarmap.datastore.view.object.PromptView;
import com.ellaza.android.mapbarmap.datastore.view.object.PromptViewBody;
import com.ellaza.android.mapbarmap.datastore.view.object.PromptViewEvent;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.integral.action.MileageAction;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviActivityProxy;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NetOverlayManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.act.WQADWebView;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.HandlerManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.manager.download.ApkUpdateManager;
import com.ellaza.android.util.ScriptTemplate;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图界面的控制句柄
 */
public class MapViewHandle extends ViewHandleAbs {
	/**
	 * Created only in setSplashView. Every other method sends actions and refreshes through it, so
	 * it is expected to exist before any other actionType arrives.
	 */
	private MapViewEvent mapViewEvent;
	/**
	 * Set only when showErrorView displays the data check prompt. The back-key listener registered
	 * in initCheck forwards back presses to it only while it is visible.
	 */
	private PromptViewEvent mPromptViewEvent;
	/**
	 * Static copy of the proxy last passed to initCheck, assigned together with mapViewHandle.
	 */
	public static IActivityProxy act_temp = null;
	/**
	 * Obtained in init. back and checkHistoryZero use it to run a para that came from the voice
	 * module.
	 */
	private VoiceInstruction voiceInstruction;		//语音指令处理
	private NaviManager naviManager;				//导航管理
	private boolean mapInit = true;
	/**
	 * Static reference to this handle, assigned in initCheck.
	 */
	public static MapViewHandle mapViewHandle = null;
	/**
	 * POIs from an external request of type 2005. They are kept here until naviHandler has a
	 * location fix and sends them as the navigation target.
	 */
	private POIObject[] poiObjs;
	/**
	 * Process-wide guard read and set by outCall. Once it is true, later outCall calls return at
	 * once; this class only ever sets it to true.
	 */
	public static Boolean isShowOutCall = false;
	/**
	 * True when the map was opened by an intent whose action is not ACTION_MAIN. checkIfContinue
	 * then skips the continue-navigation dialog.
	 */
	private boolean isOutCall = false;
	@Override
	public void pretreatUI(IActivityProxy act) {
	}
	/**
	 * Countdown value shown on the confirm button of the destination dialog. showDialog resets it
	 * to 3 each time.
	 */
	int index = 3;
	/**
	 * Read by the countdown in showDialog. When true, the next tick clears it and stops counting
	 * instead of going on toward navigation.
	 */
	boolean isDialogCanceld = false;
	/**
	 * Returns null, so this handle supplies no intent of its own.
	 */
	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}
	/**
	 * Each proxy is built with this handle's tag and the handle itself.
	 */
	@Override
	protected IActivityProxy getActivityProxy() {
		return new NaviActivityProxy(tag,this);
	}
	/**
	 * Static context overwritten at the start of every switchView call. The static onInitActEevent
	 * uses it for preferences, toasts and the browser intent, so it holds whichever context last
	 * reached switchView.
	 */
	private static Context mContext; 
	/**
	 * 根据不同的actionType对界面进行处理：
	 * 						actionType为1000，加载splash界面；
	 * 						actionType为1021，根据arg1是否为1021来初始化地图界面或者进行初始化检查；
	 *						actionType为1073742825，处理地图主界面的路线相关操作；
	 * 						actionType为1007，获得地图选点后关闭当前界面；
	 *						actionType为1009，关闭当前界面，若显示过数据检查界面则检查是否继续导航；
	 *						actionType为32768，截图；
	 *						actionType为32770，发送1001到DataStoreAction；
	 *  					其他情况，直接刷新mapviewevent;
	 * 
	 * @param act
	 */
	@Override
	public void switchView(IActivityProxy act) {
		// Stored first because later branches, including the static helpers reached from here,
		// read mContext.
		mContext = act.getContext();
		if (viewPara.actionType == 1000) {
			setSplashView(act);
		} else if (viewPara.actionType == 1021) {
			// actionType 1021 with arg1 1021 is the pair setSplashView writes before sending the
			// para on, so this path does the first-time map set-up. Any other arg1 under 1021 only
			// reruns the launch checks.
			if (viewPara.arg1 == 1021) {
				// A launch whose intent action is not ACTION_MAIN counts as an external call.
				// isOutCall then keeps the continue dialog from appearing.
				if(!Intent.ACTION_MAIN.equals(act.getIntent().getAction())){
					isOutCall = true;
				}
				initMapView(act);
			} else {
				initCheck(act);
			}
			
		} else if (viewPara.actionType == 1073742825) {
			mapEntry(act);
		} else if (viewPara.actionType == 1007) {
			/**
			 * 获得地图选点后关闭当前界面
			 */
			FrameHelper.hideView(act);
			// NaviManager takes the picked point from the whole para before the current view
			// event's para is cleared.
			NaviManager.getNaviManager().getMapPoint(viewPara);
			act.getCurrViewEvent().updateViewPara(null);
		} else if (viewPara.actionType == 1009) {
			removeView(act);
			// ifShowedError is true only after showErrorView showed the data check prompt instead
			// of running checkIfContinue. Closing that prompt runs the deferred check once, and
			// resetting the flag keeps it from running again.
			if (ifShowedError) {
				ifShowedError = false;
				checkIfContinue(act);
			}
		} else if (viewPara.actionType == 32768) {
			cutImage(act);
		} else if(viewPara.actionType == 32770){
			ViewPara vp = new ViewPara();
			vp.actionType = 1001;
			// Forwards to the data store module with its actionType 1001 and pushes a history
			// entry.
			mapViewEvent.sendActionAndPushHistory(vp,DataStoreAction.class);
		}else {
			// Any other actionType is handed to MapViewEvent to redraw with this para.
			mapViewEvent.doRefreshView(viewPara);
		}

	}
	
	/**
	 * Finishes the launch. On the first launch from ACTION_MAIN it registers a listener: when the
	 * disclaimer becomes GONE, the listener starts one-key navigation or the data check, then
	 * shows push, update and shared-POI content. These are mostly the steps initMapView runs when
	 * the disclaimer is already hidden. initCheck then publishes the static handle and proxy,
	 * opens route planning for isEntry2, stores extContext and passes a non-main intent to
	 * outCall.
	 */
	private void initCheck(IActivityProxy act) {
		// A non-main intent skips the listener; outCall below handles that launch instead.
		if(!Intent.ACTION_MAIN.equals(act.getIntent().getAction())){
			mapInit = false;
		}else if (mapInit) {
			mapViewEvent
					.setOnMapViewEventChangedListener(new MapViewEvent.OnMapViewEventChangedListener() {

						
						@Override
						public void onDisclaimerVisibilityChanged(View sender,
								int visibility) {
							// Only the disclaimer becoming hidden triggers work; other visibility
							// changes do nothing.
							if (mapViewEvent.geDisclaimerVisibility() == View.GONE) {
								
								// One-key navigation replaces showErrorView here, so
								// checkIfContinue is not reached on this path.
								if (Config.isOneKeyNavi) {
									mapViewEvent.goToNavi();
								}else {
									showErrorView(act);
								}
								
								if(Configs.isPush){
									
									mapViewEvent.showPushView();
									
								}
								// The update check runs only once extContext has been stored
								// further down in initCheck.
								if (extContext!=null) {
									ApkUpdateManager.getInstance(extContext).checkUpdate(true);
								}
								
								if (Config.iswechatpoi) {
									mapViewEvent.showWeChatPoi();
								}
							}

						}

						@Override
						public boolean onKeyback(MapViewEvent sender) {
							// Back is consumed only when the data check prompt exists, is visible
							// and handles the key itself; otherwise this returns false.
							return mPromptViewEvent!=null && mPromptViewEvent.getVisibility() ? mPromptViewEvent.keyBack()
									:false;
						}
					});
		}
		mapViewHandle = this;
		act_temp = act;
		
		// The route planning request for isEntry2 is sent once, and the flag is then cleared.
		if (MapViewActivity.isEntry2) {
			
			ViewPara viewPara = new ViewPara();
			viewPara.actionType = 0;
			mapViewEvent.sendActionAndPushHistory(viewPara,RouteAction.class);
			MapViewActivity.isEntry2 = false;
		}
		
		// Stored before outCall because outCall's progress dialog, favorite writes and naviHandler
		// all use extContext.
		extContext = act.getContext();
		
		if (!Intent.ACTION_MAIN.equals(act.getIntent().getAction())) {
			outCall(act.getIntent(),act);
		}
		// Cleared on every path, so the disclaimer listener above is registered at most once per
		// instance.
		mapInit = false;

	}

	/**
	 * Destination dialog from the 1011 path. It is kept so that a new request is ignored while it
	 * is still showing.
	 */
	private Dialog ecarNaviDialog = null;
	private void mapEntry(IActivityProxy act) {
		if (viewPara.arg1 == 1002) {
			/**
			 * 开始导航
			 */
			FrameHelper.hideView(act);
			/* 不显示电子眼 */
			OverlayElectronicEyeHelper.getInstance().clear();
			// naviManager is assigned only in initNaviManager after a successful map load; before
			// that this field is null.
			naviManager.startRoute(viewPara);
		} else if (viewPara.arg1 == 1004) {
			/* 退出跟踪模式 */
			((NaviApplication)mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
			// Overlays are cleared after leaving track mode and before the refresh with the same
			// para.
			NaviManager.getNaviManager().cleanOverlay();
			FrameHelper.hideView(act);
			mapViewEvent.doRefreshView(viewPara);
		} else if (viewPara.arg1 == 1005) {
			MapNaviAnalysis.onResume(act.getContext(), "com.ellaza.android.mapbarmap.RouteDetailActivity");
			((NaviApplication)mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
			FrameHelper.hideView(act);
			// For 1005 the para object must be an Object[]. It is paired with arg2 as {objs, arg2}
			// and sent as the payload of navi view event 1 after the refresh.
			Object[] objs = (Object[]) viewPara.getObj();
			Object[] os = { objs, viewPara.arg2 };
			mapViewEvent.doRefreshView(viewPara);
			naviManager.sendNaviViewEvents(1, os);
		}else if(viewPara.arg1 == 1011){
			// Only one destination dialog exists at a time: a 1011 request arriving while the
			// previous dialog shows does nothing.
			if (ecarNaviDialog == null || (ecarNaviDialog != null && !ecarNaviDialog.isShowing())) {
				
				FrameHelper.hideView(act);
				/**
				 * 显示目的地对话框，倒计时结束或者点击开始导航进入导航，点击收藏则收藏
				 */
				ViewPara vp = new ViewPara();
				// The map is refreshed with actionType 2001 before the dialog appears.
				vp.setActionType(2001);
				mapViewEvent.doRefreshView(vp);
				ecarNaviDialog = showDialog(act);
				MapNaviAnalysis.onEvent(act.getContext(), "ecar_event", "成功接收目的地");
			}
		}

	}
	/**
	 * Shows a dialog naming the first POI of viewPara's POIObject[] and counts down on the confirm
	 * button. Confirming, or letting the count run out, sends the POIs to MapAction as actionType
	 * 1073742825 with arg1 1002 and arg2 3001. The array needs at least one element, because index
	 * 0 is read unchecked.
	 */
	private Dialog showDialog(final IActivityProxy act) {
		final Context context = act.getContext();
		POIObject[] poiArray = (POIObject[]) viewPara.getObj();
		
		// Only the first POI is named and favorited; the whole array is passed on when navigation
		// starts.
		POIObject poi = poiArray[0];
		
		String endName = poi.getName();
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View middleView = inflater.inflate(R.layout.navi_dialog_continue,null);
		
		Dialog dialog = new Dialog(context);
		dialog.setMiddleView(middleView);
		dialog.setTitle("图吧提示");
		TextView tv_txt1 = (TextView) middleView.findViewById(R.id.tv_txt1);
		tv_txt1.setText("已经为您设置好目的地:\n"+endName);
		dialog.setConfirmText("开始导航(3)");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pending countdown messages are removed before cancelling, so the timer cannot
				// start navigation a second time.
				dialogHandler.removeCallbacksAndMessages(null);
				dialog.cancel();
				ViewPara para = new ViewPara();
				para.setActionType(1073742825);
				// viewPara is read from the handle when the click happens, not when the dialog was
				// built.
				para.setObj(viewPara.getObj());
				para.arg1 = 1002;
				para.arg2 = 3001;
				/* 导航时退出跟踪模式 */
				((NaviApplication)context.getApplicationContext()).setTrackMode(false);
				mapViewEvent.sendAction(para,MapAction.class);
			}
		});
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isDialogCanceld = true;
			}
		});
		
		dialog.setCancelText("加为收藏");
		// This listener also removes the countdown messages and closes the dialog after the
		// favorite attempt.
		dialog.setCancelClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// An already-favorited POI only gets a toast. For a new POI, addFavorite returning
				// 0 counts as success and any other value as failure.
				boolean isFavorited = FavoriteProviderUtil.isFavorite(context,poi);
				if(isFavorited == false){
					
					int i = FavoriteProviderUtil.addFavorite(context, poi);
					if(i == 0){
						Toast.makeText(context, "收藏成功",Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "收藏失败，请检查手机设置!", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "您已经收藏此信息，请不要重复提交！", Toast.LENGTH_LONG).show();
				}
				dialogHandler.removeCallbacksAndMessages(null);
				dialog.cancel();
				
			}
		});
		
		dialog.show();
		
		// Reset before the first tick, so state left by an earlier dialog cannot stop or shorten
		// this countdown.
		isDialogCanceld = false;
		index = 3;
		// Each dialog gets a new handler. The click listeners reach it through the field, so they
		// clear the messages of the latest dialog.
		dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (isDialogCanceld) {
						isDialogCanceld = false;
						break;
					}
					// Tick trace: the text reads 2 after 1 s, 1 after 2 s and 0 after 3 s. On the
					// tick at about 4 s index is 0, so message 1 starts navigation.
					if (index > 0) {
						index--;
						dialog.setConfirmText("开始导航("+index+")");
						dialogHandler.sendEmptyMessageDelayed(0, 1000);
					}else {
						dialogHandler.sendEmptyMessage(1);
					}
					break;
				case 1:
					
					// Builds the same para as the confirm button, so timing out and confirming
					// start the same route.
					ViewPara para = new ViewPara();
					para.setActionType(1073742825);
					para.setObj(viewPara.getObj());
					para.arg1 = 1002;
					para.arg2 = 3001;
					/* 导航时退出跟踪模式 */
					((NaviApplication)context.getApplicationContext()).setTrackMode(false);
					mapViewEvent.sendAction(para,MapAction.class);
					dialog.cancel();
					break;
				}
			}
		};
		
		dialogHandler.sendEmptyMessageDelayed(0, 1000);
		return dialog;
	}
	
	/**
	 * Countdown handler of the latest destination dialog, replaced on every showDialog call.
	 */
	Handler dialogHandler;
	
	/**
	 * Binds the shared NaviManager to this screen's MapViewEvent and initializes it. It then
	 * builds the bubble layout with actionType 2023 from the view factory and attaches it to the
	 * navi map view. It is called from the map-load callback, after initMapView has given
	 * NaviManager the map view.
	 */
	private void initNaviManager(IActivityProxy act) {
		naviManager = NaviManager.getNaviManager();
		naviManager.setMapViewEvent(mapViewEvent);
		naviManager.init(act.getContext());		
		ViewPara vp = new ViewPara();
		vp.setActionType(2023);
		View linearLayout = viewFactory.createView(act.getContext(), vp);
		mapViewEvent
				.addBubble(naviManager.getNaviMapView(), linearLayout);
		mapViewEvent.setBubbleLayout(linearLayout);
		
	}

	/**
	 * True while the data check prompt from showErrorView stands in for checkIfContinue; the 1009
	 * path runs the check when the prompt closes.
	 */
	private boolean ifShowedError = false;

	private void showErrorView(IActivityProxy act) {
		/**
		 * 获取上次显示数据检查界面的时间
		 */
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act.getContext());
		// The default 0 stands for never shown, so the interval test below passes on the first
		// run.
		long showTime = sharedPreferences.getLong("SHOW_VALIDATE", 0);
		/**
		 * 获取当前时间
		 */
		long nowTime = System.currentTimeMillis();
		/**
		 * 距上次显示超过7天且授权状态异常时显示数据检查界面
		 */
		if (nowTime - showTime > 604800000 && LicenseCheck.getInitState() != PromptViewBody.TYPE._0) {
			
			// Reached when more than 604800000 ms (7 × 24 × 3600 × 1000) have passed and the
			// license state is not TYPE._0. For example, shown 8 days ago leads here, while shown
			// 6 days ago goes to checkIfContinue.
			DataCheckViewFactory dcvf = new DataCheckViewFactory();
			PromptView dataCheckView = dcvf.createView(act.getContext(), null);
			dataCheckView.changeView(LicenseCheck
					.getInitState());
			// Created for each display with the current viewPara; the back-key listener from
			// initCheck talks to it.
			mPromptViewEvent = new PromptViewEvent(tag, viewPara, act);
			FrameHelper.showView(act, dataCheckView);
			mPromptViewEvent.registerListener(dataCheckView);
			ifShowedError = true;
		} else {
			checkIfContinue(act);
		}
	}

	/**
	 * 添加界面跳转
	 */
	public static void onInitActEevent() {
		// Runs at most one pending request from WQADWebView.type, then clears it so the request is
		// not replayed. The ECARMODULE case returns before the clear when there is no network,
		// which leaves the request pending for a later call. The method is static and uses
		// mContext, so switchView has to have run once.
		if (WQADWebView.type != null) {
			switch (WQADWebView.type) {
			// 页面中 精选调用
			case PAYSTORE_CHOICENESS:
				// Both store tabs open the data store with actionType 1001 and differ only in
				// arg1, the tab to select.
				ViewPara para = new ViewPara();
				para.setActionType(1001);
				para.arg1 = DataStoreMainViewEvent.TAB_HANDPICK;

				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(para, DataStoreAction.class);
				break;
			// 页面中特色功能调用
			case PAYSTORE_FEATURES:
				para = new ViewPara();
				para.setActionType(1001);
				para.arg1 = DataStoreMainViewEvent.TAB_MAP;
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(para, DataStoreAction.class);
				break;
			// 页面中线路规划调用
			case ROUTE_PLAN:
				ViewPara routePara = new ViewPara();
				// Route planning opens with actionType 0 and no preset points.
				routePara.actionType = 0;
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(routePara, RouteAction.class);
				break;
			// 调用积分功能
			case SCORE_LIST:
				para = new ViewPara();
				para.setActionType(23278129);
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(para, MileageAction.class);
				break;
			// 调用违章查询
			case CHECKVIOLATION:
				// A ViolationQuery page with a car key that CVTools knows opens that car with
				// actionType 32770. A null page, or any other page, opens the query entry with
				// 4096. A ViolationQuery page whose car is unknown does nothing.
				if (WQADWebView.sPage !=null && WQADWebView.sPage.equalsIgnoreCase("ViolationQuery") && WQADWebView.svCarKey != null
				&& CVTools.getInstance().getCar(WQADWebView.svCarKey) !=null && NaviManager.getNaviManager().getMapViewEvent() !=null) {
					ViewPara vp = new ViewPara();
					vp.setActionType(32770);
					vp.obj = CVTools.getInstance().getCar(WQADWebView.svCarKey);
					NaviManager.getNaviManager().getMapViewEvent()
							.sendActionAndPushHistory(vp, CVAction.class);
				} else if (WQADWebView.sPage ==null || 
						(!WQADWebView.sPage.equalsIgnoreCase("ViolationQuery") && NaviManager.getNaviManager().getMapViewEvent() !=null)) {
					ViewPara vp = new ViewPara();
					vp.setActionType(4096);
					NaviManager.getNaviManager().getMapViewEvent()
							.sendActionAndPushHistory(vp, CVAction.class);
				}
				break;
			case MESSAGEBOX:
				if (WQADWebView.sPage !=null && WQADWebView.sPage.equalsIgnoreCase("MessageBox")
						&& NaviManager.getNaviManager().getMapViewEvent() !=null) {
					// The new-message flag is cleared before the message box page opens.
					InitPreferenceUtil.saveSharedBoolean(mContext,
							OptionConfigShareUtil.MESSAGE_NEW,false);
					ViewPara ap = new ViewPara();
					ActivityConfigurationContent content = new ActivityConfigurationContent();
					content.setActivityTitle("消息盒子");
					content.setPageUrl(URLConfigs.MESSAGE_URL);
					content.setMapAdCheckBoxShow(false);
					ap.actionType = 7;
					ap.setObj(content);
					NaviManager.getNaviManager().getMapViewEvent()
							.sendActionAndPushHistory(ap,AdAction.class);
				}
				break;
			case ECARMODULE:
				//检测是否联网
				if(!NetInfoUtil.getInstance().isNetLinked()){
					Toast.makeText(mContext,"网络暂时无法连接，请稍候再试",Toast.LENGTH_SHORT).show();
					return;
				}
				//检测本地用户信息
				EcarUtil.checkUserFromLocal(mContext,NaviManager.getNaviManager().getMapViewEvent());
				break;
			case  HTTP_BROWSER:
				//用系统默认浏览器打开
				//脚本解析器
				ScriptTemplate scriptHelper = new ScriptTemplate(WQADWebView.browserUrl);
				// The URL is passed through ScriptTemplate before being opened, and the result
				// replaces the stored browserUrl.
				WQADWebView.browserUrl = scriptHelper.render();
				// An ACTION_VIEW intent lets the system choose an app for the rendered URL;
				// IntentWrapper starts it with mContext.
				Uri content_url = Uri.parse(WQADWebView.browserUrl);  
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				IntentWrapper wrapper = new IntentWrapper(mContext,intent);
				wrapper.tryStartActivity();
				break;
			case WEBVIEW_BROWSER:
				//用地图内置浏览器打开
				ViewPara ap = new ViewPara();
				ap.actionType = 7;
				ActivityConfigurationContent content = new ActivityConfigurationContent();
				content.setActivityTitle(WQADWebView.webTitle);
				content.setPageUrl(WQADWebView.browserUrl);
				content.setMapAdCheckBoxShow(false);
				ap.setObj(content);
				NaviManager.getNaviManager().getMapViewEvent()
						.sendActionAndPushHistory(ap,AdAction.class);
				break;
			}
			// Cleared after any case that does not return early, so each request runs once.
			WQADWebView.type = null;
		}
	}

	/**
	 * 检测是否存在上次规划的路线文件，决定是否需要继续导航
	 * 
	 * @param act
	 */
	private void checkIfContinue(IActivityProxy act) {
		// The offline route file is checked first. If it exists, engine type 2 is set and the
		// online file is not looked at. With only the online file present, engine type 0 is set
		// after the isEntry2 and direct-module checks. isEntry2 or a direct-module launch returns
		// without either action. The dialog appears only when isShowContinueDialog reports a
		// recent time and the launch was not external. Otherwise, and when neither file exists,
		// onInitActEevent runs pending requests.
		File routeFile = new File(SdcardExtendUtil.getSdcardMapbarPath()
				+ naviManager.getNaviController().getOfflineFile());
		if (routeFile.exists()) {
			naviManager.getNaviController().setEngineType(2);
			if (!MapViewActivity.isEntry2) {
				if (MapViewActivity.isDirectModule()) {
					return;
				}
				if (isShowContinueDialog(act.getContext()) && !this.isOutCall) {
					mapViewEvent.showContinueDialog();
				} else {
					onInitActEevent();

				}
			}
			return;
		} else {
			File routeFile1 = new File(SdcardExtendUtil.getSdcardMapbarPath()
					+ naviManager.getNaviController().getOnlineFile());
			if (routeFile1.exists()) {
				// With isEntry2 set nothing happens here; initCheck sends the route planning
				// action for that case.
				if (MapViewActivity.isEntry2) {
				} else {
					if (MapViewActivity.isDirectModule()) {
						return;
					}
					naviManager.getNaviController().setEngineType(0);
					if (isShowContinueDialog(act.getContext()) && !isOutCall) {
						mapViewEvent.showContinueDialog();
					} else {
						onInitActEevent();

					}
				}
				return;
			}
		}

		onInitActEevent();

		return;
	}

	/**
	 * Returns true only when a continue time was stored and it is at most 12 × 60 × 60 × 1000 =
	 * 43,200,000 ms old. A time stored 2 hours ago gives true; one stored 13 hours ago, or the
	 * default 0, gives false.
	 */
	private boolean isShowContinueDialog(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		long showContinueDialogTime = sharedPreferences.getLong(
				Configs.IF_SHOW_CONTINUE_TIME, 0);
		/**
		 * 获取当前时间
		 */
		long nowTime = System.currentTimeMillis();
		if (nowTime - showContinueDialogTime > 12 * 60 * 60 * 1000
				|| showContinueDialogTime == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 初始化主界面
	 * 
	 * @param act
	 */
	private void initMapView(final IActivityProxy act) {
		// Builds the map root view, registers MapViewEvent on it, gives NaviManager the
		// NaviMapView and installs the root view as content. All further set-up waits for the
		// map's onInitialized callback. The remaining callbacks route taps, long presses and
		// overlay selection, respecting net-overlay and point-picking modes.
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>主界面初始化 ");
		}
		View rootView = viewFactory.createView(act.getContext(), viewPara);
		mapViewEvent.setViewFactory(viewFactory);
		mapViewEvent.registerListener(rootView);
		NaviMapView mapview = (NaviMapView) rootView
				.findViewById(R.id.navi_mapview);
		NaviManager.getNaviManager().setMapView(mapview);
		mapViewEvent.updateViewPara(viewPara);

		MapBaseActivity.WQADTAG = false;
		act.setContentView(rootView, mapViewEvent);
		mapview.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onMapRefreshed() {

				// Each refresh moves the map cursor to the current world center when a controller
				// exists.
				MapController mapcontroller = FrameHelper.getMapController();
				if (mapcontroller != null) {
					MapCursorHelper.getInstance().setCursorPoint(
							mapcontroller.getWorldCenterNds());
				}

			}

			@Override
			public void onInitialized(final boolean success) {
				// The set-up below is posted to the application handler, so it runs there rather
				// than inside the map callback.
				NaviApplication.getHandler().post(new Runnable() {

					@Override
					public void run() {
						((MapViewActivity) act.getContext())
								.onInitialized(success);
						// On failure only the activity is told; NaviManager, the checks and user
						// data are not set up.
						if (!success) {
							return;
						}
						// Has to come before the showErrorView call below, because its
						// checkIfContinue uses naviManager.
						initNaviManager(act);
						showMapView(act);

						OverlayElectronicEyeHelper.getInstance();

						((MapViewActivity) act.getContext()).setPassFlag();

						// On the first load mapInit is still true here, because initCheck clears
						// it later in this block. If the disclaimer is still visible, the listener
						// registered by initCheck performs these steps once it is hidden.
						if (mapViewEvent.geDisclaimerVisibility() == View.GONE
								&& mapInit) {

							if (Config.isOneKeyNavi) {
								mapViewEvent.goToNavi();
							}else {
								showErrorView(act);
							}
							
							if(Configs.isPush){
								
								mapViewEvent.showPushView();
								
							}
							
							if (Config.iswechatpoi) {
								mapViewEvent.showWeChatPoi();
							}

						}
						//初始化数据通知
						DataNotificationManager.init();
						DataNotificationManager.tryCloseNotify(((Activity)act.getContext()).getIntent());
						// When the data notice asks for the data store, it opens now if data is
						// loaded. Otherwise a worker thread polls every 100 ms until data is
						// loaded.
						if (DataNotificationManager.START_DATA) {
							if (DataManager.isLoadedData() && DataNotificationManager.START_DATA) {
								ViewPara para = new ViewPara();
								para.setActionType(1001);
								mapViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
							}else if (!DataManager.isLoadedData()) {
								HandlerManager.sendSubThreadMessageDelayed(new Object(),
										100,new HandlerManager.OnMessageListener() {
											
											@Override
											public void onMessage(Object sender) {
												
												// Polling stops when the app is exiting, or once
												// data is loaded and START_DATA has been cleared.
												// The same sender and listener are passed on at each
												// hop.
												if (!FrameHelper.getExit() 
														&& (!DataManager.isLoadedData() 
														|| DataNotificationManager.START_DATA)) {
													if (DataManager.isLoadedData()
															&& HandlerManager.isMainThread()) {
														
														ViewPara para = new ViewPara();
														para.setActionType(1001);
														mapViewEvent.sendActionAndPushHistory(para, DataStoreAction.class);
														
													}else if (DataManager.isLoadedData()
															&& !HandlerManager.isMainThread()) {
														// The action is sent only from the main thread, so a
														// loaded state seen on the worker thread is handed
														// to the main thread first.
														HandlerManager.sendMainThreadMessage(sender,this);
													}else {
														HandlerManager.sendSubThreadMessageDelayed(sender, 100, this);
													}
												}
											}
										});
							}
						}
						
						mapViewEvent.initUserSetting();
						initCheck(act);//初始化过完之后在进行跳转
						initUserCarData();
					}
				});

			}

			@Override
			public void onCanCoverCenter(boolean canMove) {
			}

			@Override
			public void onAnnotationClicked(Annotation annot, int id) {
				// While a net overlay is active, only its own annotations react; all others are
				// ignored.
				if (NetOverlayManager.getInstance().isInNetOverlay()) {
					if (NetOverlayManager.getInstance().isNetOverlay(annot)) {
						NetOverlayManager.getInstance().onNetOverlayClicked(
								annot, id);
					}
				} else {
					// In point-picking mode a tap only centers the map on the annotation instead
					// of opening its callout.
					if (NaviManager.getNaviManager().isGetPoint()) {
						NaviManager.getNaviManager().animateTo(
								annot.getPosition());
					} else {
						annot.showCallout(true);
						((MapViewActivity) act.getContext()).onAnnotationClicked(
								annot, id);
					}
				}
			}

			@Override
			public void onPoiSelected(final String id, int x, int y) {
				// POI taps are dropped in net overlay mode. In point-picking mode the map centers
				// on the tapped x, y.
				if (!NetOverlayManager.getInstance().isInNetOverlay()) {
					if (NaviManager.getNaviManager().isGetPoint()) {
						NaviManager.getNaviManager().animateTo(
								new Point(x, y));
					} else {
						((MapViewActivity) act.getContext()).onPoiSelected(
								id, x, y);
					}
				}
			}

			@Override
			public void onLongPressDown(final Point pt) {
				// Long presses are ignored in net overlay and point-picking modes, both on press
				// and on release.
				if (!NetOverlayManager.getInstance().isInNetOverlay()
						&& !NaviManager.getNaviManager().isGetPoint()) {
					mapViewEvent.onLongPressDown(pt);
				}
			}

			@Override
			public void onLongPressUp(final Point pt) {
				if (!NetOverlayManager.getInstance().isInNetOverlay()
						&& !NaviManager.getNaviManager().isGetPoint()) {
					mapViewEvent.onLongPressUp(pt);
				}
			}

			@Override
			public void onOverlayClicked(Overlay overlay, int id) {
				if (!NetOverlayManager.getInstance().isInNetOverlay()) {
					if (NaviManager.getNaviManager().isGetPoint()) {
						NaviManager.getNaviManager().animateTo(
								overlay.getPosition());
					} else {
						// Outside point picking, overlay clicks go to NaviManager's location
						// helper.
						NaviManager.getNaviManager().getNaviLocation()
								.onOverlayClicked(overlay, id);
					}
				}
			}

			@Override
			public void onOverlayDeselected(Overlay overlay) {
				if (!NetOverlayManager.getInstance().isInNetOverlay()) {
					overlay.showCallout(false);
				}
			}

			@Override
			public void onOverlaySelected(Overlay overlay, Point position) {
				if (!NetOverlayManager.getInstance().isInNetOverlay()) {
					overlay.showCallout(true);
				}
			}
		});
		mapViewEvent.onPageShow();
	}

	/**
	 * 显示主界面
	 * 
	 * @param act
	 */
	private void showMapView(IActivityProxy act) {
		// Refreshes MapViewEvent with code 2 and sets up NaviManager's button tips once the map
		// has loaded.
		mapViewEvent.refreshView(2, null);
		NaviManager.getNaviManager().initButtonTip();
	}

	/**
	 * 加载splash界面
	 * 
	 * @param act
	 */
	private void setSplashView(IActivityProxy act) {
		// The only place mapViewEvent is created; every later path relies on this splash step
		// having run.
		mapViewEvent = new MapViewEvent(tag, viewPara, act);
		// Rewriting the para to actionType 1021 with arg1 1021 makes it the pair that switchView
		// routes to initMapView when switch2MapView sends it on.
		viewPara.setActionType(1021);
		viewPara.arg1 = 1021;
		// -1 means no delay. It becomes 3000 ms only when the app's WQ ad flag is non-null and
		// true and the app's second ad check returns false. The null check avoids unboxing a null
		// Boolean.
		long duration = -1;
		NaviApplication app = (NaviApplication) act.getApplicationContext();
		if (app.getbWQAdVisible() != null && app.getbWQAdVisible()) {
			if (!app.isMapbarAd()) {
				duration = 3000;
			}
		}

		if (duration <= 0) {
			switch2MapView(act);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switch2MapView(act);
				}
			}, duration);
		}
	}

	private void switch2MapView(final IActivityProxy act) {
		NaviManager.getNaviManager().setRequestedOrientation(act.getContext(),
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		NaviManager.getNaviManager().setRequestedOrientation(act.getContext(),
				ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// Sends the 1021/1021 para prepared in setSplashView, after both orientation requests.
		mapViewEvent.sendAction(viewPara);
	}

	/**
	 * Keeps the invoke object created in outCall referenced after outCall returns.
	 */
	BaseExternalInvoke mBaseExternalInvoke = null;

	/**
	 * 等待定位完成后发起导航
	 */
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 0 polls the app's own-position POI every 200 ms until it exists with
			// latitude and longitude other than -1. Once a fix is found, it goes on to message 1
			// only if the locating dialog is still showing; if the dialog is gone, polling stops
			// without navigating. Message 1 closes the dialog and navigates to poiObjs.
			switch (msg.what) {
			// 判断定位的点取出来没有
			case 0:
				// Uses extContext, which initCheck stores before outCall can queue this message.
				NaviApplication naviApplication = (NaviApplication) extContext
						.getApplicationContext();
				POIObject poiObj = naviApplication.getMyPosPoi();
				if (poiObj == null || poiObj.getLat() == -1
						|| poiObj.getLon() == -1) {
					naviHandler.sendEmptyMessageDelayed(0, 200);
				} else {
					if (checkProgressDialog != null
							&& checkProgressDialog.isShowing()) {
						naviHandler.sendEmptyMessage(1);
					}
				}
				break;

			case 1:
				dismissPrgressDialog();
				ViewPara vp = new ViewPara();
				vp.setActionType(1073742825);
				vp.setObj(poiObjs);
				vp.arg1 = 1002;
				vp.arg2 = 3001;
				mapViewEvent.sendActionAndPushHistory(vp, MapAction.class);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Locating dialog; naviHandler checks it to decide whether to go on to navigation.
	 */
	private ProgressDialog checkProgressDialog;
	/**
	 * Context stored by initCheck. It is used for the progress dialog, favorites, the update check
	 * and naviHandler.
	 */
	private Context extContext;

	// 地图初始化完成后再发送消息中的action
	Handler mapInitialized = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Until MapViewActivity.isMapInitialized is true, the para is re-posted every 200 ms
			// in a new Message, because the Looper recycles the message being handled. Once the
			// map is ready, the para goes to MapAction.
			if (!MapViewActivity.isMapInitialized) {
				Message msg_ = new Message();
				msg_.obj = msg.obj;
				mapInitialized.sendMessageDelayed(msg_, 200);
			} else {
				mapViewEvent.sendAction(((ActPara) msg.obj),MapAction.class);
			}
			super.handleMessage(msg);
		};
	};
	Handler mapInitialized2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Same wait loop as mapInitialized, but the para is delivered to RouteAction.
			if (!MapViewActivity.isMapInitialized) {
				Message msg_ = new Message();
				msg_.obj = msg.obj;
				mapInitialized2.sendMessageDelayed(msg_, 200);
			} else {
				mapViewEvent.sendAction((ActPara) msg.obj,RouteAction.class);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 外部调用
	 * 
	 * @param intent
	 */
	public void outCall(Intent intent, final IActivityProxy act) {
		// After the first call sets isShowOutCall, later calls return at once. The
		// BaseExternalInvoke built from the context, intent and last known location reports back
		// through onResponseDataFromExternal. There requestType chooses the action and list1
		// carries the POIs.
		if (MapViewHandle.isShowOutCall) {
			return;
		}
		((NaviApplication)mapViewEvent.getContext().getApplicationContext()).setTrackMode(false);
		MapViewHandle.isShowOutCall = true;
		final Context context = act.getContext();
		final NaviApplication naviApplication = (NaviApplication) context.getApplicationContext();
		Location location = naviApplication.getLocation();
		mBaseExternalInvoke = new BaseExternalInvoke(context, intent, location) {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponseDataFromExternal(int scheme,
					List<Object> list, List<Object> list1, int requestType) {
				// A null list1 becomes an empty list so the size checks below work; an empty list
				// still reaches every case.
				if (list1 == null) {
					list1 = new ArrayList<Object>();
				}
				switch (requestType) {
				case 2000:

					ViewPara viewPara = null;
					Message msg = null;
					Object[] obj = new Object[2];
					// Both branches give obj = {list of POIs, 0}; the multi-POI branch also marks
					// each POI as not a station. The resulting para, with arg1 1004 and arg2 103,
					// waits in mapInitialized until the map is ready.
					if (list1.size() == 1) {
						POIObject poi = new POIObject();
						poi = PoiTransferUtil.transferPOI(list1.get(0));
						List<POIObject> pois = new ArrayList<POIObject>();
						pois.add(poi);
						obj[0] = pois;
						obj[1] = 0;
					} else {
						List<POIObject> pois = new ArrayList<POIObject>();
						POIObject poi = null;
						POIObject poi1 = new POIObject();
						for (int i = 0; i < list1.size(); i++) {
							poi = PoiTransferUtil.transferPOI(list1.get(i));
							poi.setStation(false);
							pois.add(poi);
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("poiName", poi.getName());
						}
						obj[0] = pois;
						obj[1] = 0;
					}
					NaviManager.getNaviManager().doNotLockMapFirstFix = true;
					viewPara = new ViewPara();
					viewPara.actionType = 1073742825;
					viewPara.arg1 = 1004;
					viewPara.arg2 = 103;
					viewPara.obj = obj;
					msg = new Message();
					msg.obj = viewPara;
					mapInitialized.sendMessage(msg);
					break;
				case 2001:
					// Each non-null entry is added to favorites through extContext; the option
					// module then opens with actionType 3.
					if (list1 != null) {
						for (int i = 0; i < list1.size(); i++) {
							if (list1.get(i) != null) {
								POIObject poi = new POIObject();
								poi = PoiTransferUtil.transferPOI(list1.get(i));
								FavoriteProviderUtil.addFavorite(extContext,
										poi);
							}
						}
					}
					ViewPara viewPara2 = new ViewPara();
					viewPara2.actionType = 3;
					mapViewEvent.sendActionAndPushHistory(viewPara2,OptionAction.class);
					break;
				case 2002:
					ViewPara routePara = new ViewPara();
					// The start is the app's own-position POI, which may be null. The end is set
					// only when list1 has at least one entry.
					POIObject[] pois = new POIObject[2];
					pois[0] = ((NaviApplication) act.getContext()
							.getApplicationContext()).getMyPosPoi();
					if (list1.size() >= 1) {
						pois[1] = PoiTransferUtil.transferPOI(list1.get(0));
					}
					routePara.obj = pois;
					routePara.actionType = 0;
					mapViewEvent.sendActionAndPushHistory(routePara,RouteAction.class);
					break;
				case 2005:
					// The array is sized to list1, so an empty list gives an empty array; both
					// branches convert the entries in order.
					POIObject[] Objs = new POIObject[list1.size()];
					if (list1.size() == 1) {
						Objs[0] = PoiTransferUtil.transferPOI(list1.get(0));
					} else {
						POIObject poi = null;
						POIObject poi1 = new POIObject();
						for (int i = 0; i < list1.size(); i++) {
							poi = PoiTransferUtil.transferPOI(list1.get(i));
							Objs[i] = poi;
						}
					}
					MapViewHandle.this.poiObjs = Objs;

					// Without a usable fix (null, or latitude or longitude -1), a locating dialog
					// is shown and naviHandler starts polling. With a fix, message 1 starts
					// navigation at once.
					POIObject poiObj = ((NaviApplication) act.getContext()
							.getApplicationContext()).getMyPosPoi();
					if (poiObj == null || poiObj.getLat() == -1
							|| poiObj.getLon() == -1) {

						showPrgressDialog(act.getContext().getResources()
								.getString(R.string.navi_shortcut_locing));
						naviHandler.sendEmptyMessageDelayed(0, 200);
					} else {
						naviHandler.sendEmptyMessage(1);
					}

					break;

				case 2006:
					POIObject[] Objs1 = new POIObject[2];
					// With fewer than two entries, start and end stay null. This car route goes
					// through mapInitialized to MapAction as a navigation start with arg1 1002.
					if (list1.size() >= 2) {
						Objs1[0] = PoiTransferUtil.transferPOI(list1.get(0));
						Objs1[1] = PoiTransferUtil.transferPOI(list1.get(1));
					}
					RouteBean rb = new RouteBean();
					rb.setWayType(RouteBean.WayType.CAR);
					rb.setStartPoi(Objs1[0]);
					rb.setEndPoi(Objs1[1]);
					ViewPara vp = new ViewPara();
					vp.setActionType(1073742825);
					vp.arg1 = 1002;
					vp.setObj(rb.getPoiArray());
					msg = new Message();
					msg.obj = vp;
					mapInitialized.sendMessage(msg);
					break;
				// Types 2007 and 2008 share the bus route path. It is sent straight to RouteAction
				// with actionType 397313, without waiting for the map.
				case 2007:
				case 2008:

					POIObject[] Objs2 = new POIObject[2];
					if (list1.size() >= 2) {
						Objs2[0] = PoiTransferUtil.transferPOI(list1.get(0));
						Objs2[1] = PoiTransferUtil.transferPOI(list1.get(1));
					}
					RouteBean rb2 = new RouteBean();
					rb2.setWayType(RouteBean.WayType.BUS);
					rb2.setStartPoi(Objs2[0]);
					rb2.setEndPoi(Objs2[1]);
					FuncPara fp = new FuncPara();
					fp.arg1 = 0;
					fp.arg2 = 1;
					fp.arg3 = MapViewEvent.class.getName();
					fp.setActionType(397313);
					fp.obj = rb2;
					mapViewEvent.sendActionAndPushHistory(fp,RouteAction.class);
					break;
				case 2009:
					// Walking route; unlike the bus path, it waits in mapInitialized2 until the
					// map is initialized.
					POIObject[] Objs3 = new POIObject[2];
					if (list1.size() >= 2) {
						Objs3[0] = PoiTransferUtil.transferPOI(list1.get(0));
						Objs3[1] = PoiTransferUtil.transferPOI(list1.get(1));
					}
					RouteBean rb3 = new RouteBean();
					rb3.setWayType(RouteBean.WayType.WALK);
					rb3.setStartPoi(Objs3[0]);
					rb3.setEndPoi(Objs3[1]);
					FuncPara fp3 = new FuncPara();
					fp3.arg1 = 0;
					fp3.arg2 = 1;
					fp3.arg3 = MapViewEvent.class.getName();
					fp3.setActionType(397315);
					fp3.obj = rb3;
					msg = new Message();
					msg.obj = fp3;
					mapInitialized2.sendMessage(msg);
					break;
				}
			}

			@Override
			public void onRequestStateChanged(int arg0) {

			}

		};
	}

	private void showPrgressDialog(String msg) {
		// A new dialog is created only when none is showing, so repeated calls keep a single
		// dialog. It is built on extContext and cannot be closed by touching outside it.
		if (checkProgressDialog == null || !checkProgressDialog.isShowing()) {
			checkProgressDialog = new ProgressDialog(extContext);
			checkProgressDialog.setMessage(msg);
			checkProgressDialog.setCanceledOnTouchOutside(false);
			checkProgressDialog.show();
		}
	}

	private void dismissPrgressDialog() {
		// The field is cleared after dismissing, so showPrgressDialog and naviHandler see no
		// dialog.
		if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
			checkProgressDialog.dismiss();
			checkProgressDialog = null;

		}
	}

	/**
	 * A return from search or from a map pick carries the chosen POI into the history node's para,
	 * and a 1021 node refreshes the map with it. Then the node's UI data is restored and the shown
	 * view hidden. If history is now empty, checkHistoryZero resets the map. Otherwise the map
	 * refreshes with this handle's para, a return from route to map sends navi event 5, and a
	 * voice-module para is executed.
	 */
	@Override
	public void back(IActivityProxy act, HistoryNode curHistoryNode) {
		ViewPara hisViewPara = curHistoryNode.viewPara;

		if (viewPara.srcTag.equals(new ModType(SearchAction.class.getName()))
				|| viewPara.srcTag.equals(new ModType(MapAction.class.getName()))) {
			// obj must be a POIObject here; null leaves the history node unchanged.
			POIObject poi = (POIObject) viewPara.getObj();
			if (poi != null) {
				hisViewPara.obj = poi;
				switch (hisViewPara.actionType) {
				case 1000:
					break;
				case 1021:
					mapViewEvent.refreshView(hisViewPara.actionType,
							hisViewPara);
					break;
				}
			}
		}
		mapViewEvent.reStoreUIData(curHistoryNode.UIData);
		removeView(act);
		if (!checkHistoryZero(act)) {
			if (viewPara.tag.toString().equals(MapAction.class.getName())
					&& viewPara.srcTag.toString().equals(
							RouteAction.class.getName())) {
				NaviManager.getNaviManager().sendNaviViewEvents(5);
			}
			mapViewEvent.doRefreshView(viewPara);
			ModType mt = new ModType(AutoVoiceAction.class.getName());
			if (((viewPara.srcTag.equals(mt)))) {
				voiceInstruction.dealVoiceInstruction(act.getContext(),
						(MapViewEvent) act.getCurrViewEvent(), viewPara);
				act.findViewById(R.id.auto_voice_area).setVisibility(
						View.GONE);
			}

		}

	}

	private boolean checkHistoryZero(IActivityProxy act) {
		boolean historyEmpty = false;
		// Empty history means the map is back at its base state. The bottom bar POI flag is
		// cleared, navi events 34 and 5 are sent and the map refreshes with code 1. Returning true
		// makes back skip its own refresh.
		if (getHistorySize() <= 0) {
			MapBottomBar.bisshowpoi  =false;
			NaviManager.getNaviManager().sendNaviViewEvents(34);
			NaviManager.getNaviManager().sendNaviViewEvents(5);
			mapViewEvent.refreshView(1,
					null);
			ModType mt = new ModType(AutoVoiceAction.class.getName());
			if (((viewPara.srcTag.equals(mt)))) {
				voiceInstruction.dealVoiceInstruction(act.getContext(),
						(MapViewEvent) act.getCurrViewEvent(), viewPara);
				act.findViewById(R.id.auto_voice_area).setVisibility(
						View.GONE);
			}
			historyEmpty = true;
		}
		return historyEmpty;
	}

	/**
	 * Used by back and the 1009 path to close the view currently shown over the map.
	 */
	protected void removeView(IActivityProxy proxy) {
		FrameHelper.hideView(proxy);
	}

	/**
	 * Creates the view factory and the voice helper that initMapView, cutImage and back rely on,
	 * so init has to run first.
	 */
	@Override
	public void init() {
		viewFactory = new MapViewFactory();
		voiceInstruction = VoiceInstruction.getInstance();
	}

	/**
	 * 截图
	 * 
	 * @param act
	 */
	private void cutImage(IActivityProxy act) {

		MapNaviAnalysis.onEvent(act.getContext(), "other_event", "截图");
		LayoutInflater inflate = (LayoutInflater) act.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.cut_mapimage, null);
		// The screenshot event is added as a sub-view action before the view is shown. It is then
		// looked up again by class name on the current view event and bound to the layout parent.
		IViewEvent ve = new CutMapImageViewEvent(tag, viewPara, act);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, view);
		CutMapImageViewEvent ive = (CutMapImageViewEvent) act.getCurrViewEvent()
				.getViewEventByName(CutMapImageViewEvent.class.getName());
		ive.registerListener(FrameHelper.getLayoutParent(act));

	}

	
	
	/**
	 * Keeps the violation-car binding in step with login state. A logged-in user without a
	 * successful bind triggers bindUserCar; a logged-out user with a stored bind starts the bind
	 * thread with false. Other combinations do nothing.
	 */
	private void initUserCarData(){
		//主界面初始化时同步用户车辆绑定
		if (UserCenter.isLogin() && !CVBindUserCenter.isBindSuccess(mContext)) {
			CVBindUserCenter.bindUserCar(mContext, null);
		} else if (!UserCenter.isLogin() && CVBindUserCenter.isBindSuccess(mContext)) {
			CVTools.getInstance().CVBindThreadStart(mContext, false);
		}
	}

}
