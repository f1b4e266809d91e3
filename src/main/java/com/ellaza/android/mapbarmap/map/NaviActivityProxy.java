/*
 * Activity proxy for the navigation screen. On destroy it saves switch settings, releases
 * resources and ends the process. Activity results go to the top or current view event, and new
 * intents are parsed as external invocations that become POI-result or route actions sent through
 * MapViewEvent. After a switch to portrait, a delayed handler can screenshot the view and open the
 * voice page with it.
 */
package com.ellaza.android.mapbarmap.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import com.ellaza.android.ExternalInvoke.BaseExternalInvoke;
import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.ActivityProxyAbs;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.mapbarmap.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class  NaviActivityProxy extends ActivityProxyAbs {
	/**
	 * Boxed Booleans, so null can mean "no value", which saveSysSeting checks for the weather and
	 * voice switches.
	 */
	private Boolean speedCamera;//电子眼
	private Boolean interEnlarge;//是否开启路口放大图
	private Boolean realWeater;//是否开启实时天气
	private Boolean voiceSwitch;//是否开启语音功能
	/**
	 * @param tagKey
	 *            Activity 索引
	 * @param viewswitch
	 */
	public NaviActivityProxy(ModType tagKey, ViewHandleAbs viewswitch) {
		super(tagKey, viewswitch);
	}
	
	/**
	 * 销毁事件
	 */
	@Override
	public void onDestroy() {
		// Settings are written first; the rest releases the wake lock, clears data, destroys
		// NaviManager, clears the running flag, and then System.exit(0) ends the process.
		saveSysSeting();
		super.onDestroy();
		SystemHelper.releaseWakeLock();
		DataManager.clear();
		NaviManager.getNaviManager().destory();
		Configs.isRunning = false;
		System.exit(0);
	}
	
	/**
	 * 保存全局信息
	 */
	private void saveSysSeting() {
		Context con = (Context) bindActivity;
		// Only the speed camera and intersection zoom values are read from the application;
		// weather and voice are written only when the fields hold a value.
		speedCamera = ((NaviApplication)bindActivity.getApplication()).getSpeedCamera();
		interEnlarge = ((NaviApplication)bindActivity.getApplication()).getInterEnlarge();
		if (realWeater != null) {
			OptionConfigShareUtil.writeConfigShare(con, OptionConfigShareUtil.WEATHER_SWITCH, realWeater, null);
		}
		if (voiceSwitch != null) {
			OptionConfigShareUtil.writeConfigShare(con, OptionConfigShareUtil.VOICE_SWITCH, voiceSwitch, null);
		}
		// These two are written even if the application returned null.
		OptionConfigShareUtil.writeConfigShare(con, OptionConfigShareUtil.SPEED_CAMERA_SWITCH,speedCamera, null);
		OptionConfigShareUtil.writeConfigShare(con, OptionConfigShareUtil.INTER_ENLARGE_SWITCH, interEnlarge, null);
	}
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menu);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 截取当前界面，生成背景图
	 */
	private Drawable truncateScreen(){
		
		// The drawing cache is turned on only long enough to grab the bitmap, which
		// Utility.getBitmapBg turns into the background drawable.
		View rootView = currViewEvent.getParentView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bm = rootView.getDrawingCache();
		bm = Utility.getBitmapBg(bm);
		Drawable drawable = new BitmapDrawable(bm); 
		rootView.setDrawingCacheEnabled(false);
		return drawable;
	}
	 
	/**
	 * 横竖屏变化后的处理
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the portrait branch does any work; the keyboard branches are empty.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){// 非横屏
			/* 横屏切换至竖屏 */
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				// Only a voice_key value of 8 triggers the screenshot, which screenshotHandler posts
				// 200 ms later.
				Object para = Global.popData("voice_key");
				if(para != null && (Integer)para == 8)
				{
					screenshotHandler.sendMessageDelayed(Message.obtain(), 200);
				}
			}
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			/* 竖屏切换至横屏 */
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			 // A non-null pay_result extra goes to the superclass. Anything else becomes a refresh
			 // on a view event.
			 if (data != null && data.getExtras()!=null && !StringUtil.isNull(data.getExtras().get("pay_result"))) {
				super.onActivityResult(requestCode, resultCode, data);//mobile支付状态处理。
			} else {
				// With no current view event, the result is dropped.
				if (getCurrViewEvent() == null) {
					return;
				}

				// With no top view event, the current one is refreshed. For example, requestCode 5
				// and resultCode -1 give a ViewPara with action type 5, arg1 5, arg2 -1 and the
				// intent as obj, passed to refreshView(5, para).
				if ((getCurrViewEvent()!=null) && (getCurrViewEvent().getTopViewEvent()==null)) {
					ViewPara para = new ViewPara();
					para.setActionType(requestCode);
					para.arg1 = requestCode;
					para.arg2 = resultCode;
					para.setObj(data);
					IViewEvent viewEvent = getCurrViewEvent();
					viewEvent.refreshView(requestCode, para);
					return;
				}
				
				ViewPara para = new ViewPara();
				para.setActionType(requestCode);
				para.arg1 = requestCode;
				para.arg2 = resultCode;
				para.setObj(data);
				// Otherwise the topmost view event gets the same ViewPara.
				IViewEvent viewEvent = getCurrViewEvent().getTopViewEvent();
				viewEvent.refreshView(requestCode, para);
			} 
			
			
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// The callbacks cast currViewEvent to MapViewEvent, so nothing is parsed without one.
		if(currViewEvent == null)
			return ;
		//获取当前定位点
		Location location = ((NaviApplication)getContext().getApplicationContext()).getLocation();
		
		// Creating the object is enough; the anonymous subclass receives the parsed data through
		// onResponseDataFromExternal.
		new BaseExternalInvoke(getContext(),intent,location){
		
			@Override
			public void onResponseDataFromExternal(int scheme , List<Object> startInfo, List<Object> endInfo,int method ){
				// Method 2000 sends POI results to MapAction, 2005 sends a route request, and any
				// other value is ignored.
				switch (method) {
				case 2000:
					/*进入三级页面 poi查询结果页面*/
					Object[] obj = new Object[2];
					// If endInfo is null, obj stays {null, null} and the action is still sent.
					if(endInfo!=null){
						List<POIObject> pois = null;	
						
						if(endInfo.size()  == 1)  //进入三级页面 poi详情页面
						{

								POIObject poi = new POIObject();
								poi = PoiTransferUtil.transferPOI(endInfo.get(0));

								pois = new ArrayList<POIObject>();
								pois.add(poi);
								obj[0] = pois;
								obj[1] = 0;
	
						}else
						{
							// In the multi-item path each POI is marked as not a station; the
							// single-item path leaves that flag alone.
							pois = new ArrayList<POIObject>();
							POIObject poi = new POIObject();
							for (int i = 0; i < endInfo.size(); i++) {
								poi=PoiTransferUtil.transferPOI(endInfo.get(i));
								poi.setStation(false);
								
								pois.add(poi);
								HashMap<String,String> itemMap=new HashMap<String, String>();
								itemMap.put("poiName", poi.getName());
							}

							obj[0] = pois;
							obj[1] = 0;
						}
					}
					ViewPara viewPara = new ViewPara();
					// The POI list and index 0 go to MapAction with arg1 1004, without a history
					// push.
					viewPara.actionType = 1073742825;
					viewPara.arg1 = 1004;
					viewPara.obj = obj;
					 ((MapViewEvent)currViewEvent).sendAction(viewPara, MapAction.class);

					 break;
				case 2005:
					/*导航算路*/
					POIObject[] pois = null;
					if(endInfo != null){
						// pois keeps endInfo's order and size. Three entries fill pois[0..2], an
						// empty list gives a zero-length array, and a null endInfo leaves pois
						// null.
						pois = new POIObject[endInfo.size()];
						/*有起/终点*/
						if(endInfo.size() == 1){ 
							// 终点
							POIObject endPoi = new POIObject();
							endPoi = PoiTransferUtil.transferPOI(endInfo.get(0));
							pois[0] = endPoi;
						}else{
							// 终点
							POIObject endPoi = new POIObject();
							for (int i = 0; i < endInfo.size(); i++) {
								endPoi = PoiTransferUtil.transferPOI(endInfo.get(i));
								pois[i] = endPoi;
							}
						}
					}
					/*导航算路*/
					ViewPara vp = new ViewPara();
					vp.setActionType(1073742825);
					vp.setObj(pois);
					vp.arg1 = 1002;
					vp.arg2 = 3001;
					((MapViewEvent)currViewEvent).sendActionAndPushHistory(vp,MapAction.class);
					
					
					break;

				default:
					break;
				}
				}
			@Override
			public void onRequestStateChanged(int state) {
			}
		};	
		
	}

	/**
	 * screenshotHandler ignores the message contents and only runs screenshotVoiceTask on the UI
	 * thread.
	 */
	private Handler screenshotHandler = new Handler(){
		public void handleMessage(Message msg) {
			bindActivity.runOnUiThread(screenshotVoiceTask);
			
		}
	};
	
	/**
	 * Builds a ViewPara with action type 1 and the screenshot drawable, then opens AutoVoiceAction
	 * with a history push.
	 */
	private Runnable screenshotVoiceTask = new Runnable() {
		
		@Override
		public void run() {
			ViewPara ap = new ViewPara();
			ap.actionType = 1;
			ap.obj = truncateScreen();
			((MapViewEvent)currViewEvent).sendActionAndPushHistory(ap, AutoVoiceAction.class);
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();


	}
	
}
