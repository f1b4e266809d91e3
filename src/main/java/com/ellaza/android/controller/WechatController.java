/*
 * Turns WeChat push messages and bind requests into app actions and cycle events.
 * registerReceiveListener installs a listener on AppPushManager that parses the latest push
 * message and dispatches on ReceiveType. Bind and unbind replace the saved WeChat user, wipe
 * favorites and post an event, while a location push goes to handleLocation. handleLocation
 * reverse-geocodes the pushed coordinates and then either raises a notification or routes to the
 * place. requestWechatBind reports the server query result as a success or failure event.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.prefs.WechatPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.widget.CurrentDialogHolder;

import org.json.JSONException;

public class WechatController {
	public static enum ReceiveType{WECHAT_UNBIND,WECHAT_BIND,WECHAT_LOCATION}
	// 微信类
	private static final WechatManager wechatManager = WechatManager.getInstance();
	private WechatController() {
	}

	private static class InstanceHolder {
		private static final WechatController INSTANCE = new WechatController();
	}

	public static WechatController getInstance() {
		return InstanceHolder.INSTANCE;
	}
	/**
	 * 注册微信接收监听器
	 */
	public void registerReceiveListener(){
		AppPushManager.getInstance().setEventListener(new Listener.SimpleListener<ReceiveType>() {
			@Override
			public void onEvent(ReceiveType eventType) {
				// The payload is read from AppPushManager, not from the event, which only carries
				// the type.
				String json = AppPushManager.getInstance().getLastMessage();
				WechatReceiveBean bean = null;
				try {
					bean = wechatManager.parseReceiveMessage(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (eventType) {
				case WECHAT_UNBIND:
					clearFavoritesAndNotify(R.id.wechat_receive_unbind,null);
					break;
				case WECHAT_BIND:
					// 绑定时刷新收藏夹列表
					if(bean!=null&&bean.getBindInfo()!=null){
						clearFavoritesAndNotify(R.id.wechat_receive_bind,bean.getBindInfo());
					}
					break;
				case WECHAT_LOCATION:
					// 位置推送
					handleLocation(json, bean,false);
					break;
				}
			}
		});
	}
	private void clearFavoritesAndNotify(int event,WechatUserInfoBean bean){
		WechatPrefs.saveWechatUser(bean);
		// The event is posted last, after the user is saved and favorites are deleted.
		FavoriteProviderUtil.deleteAlls(GlobalUtil.getContext(), 2, -1, true);
		EventManager.getInstance().sendToCycle(event);
	}
	/**
	 * registerReceiveListener passes the raw message JSON as the first argument; the notification
	 * carries it for its tap, which parses it again. Nothing happens without location info.
	 */
	public void handleLocation(final String wechatName,WechatReceiveBean bean,final boolean isFromNotification){
		if(bean!=null&&bean.getLocationInfo()!=null){
			WechatReceiveBean.LocationBean locationInfo = bean.getLocationInfo();
			Point point = new Point();
			// Converts longitude and latitude into the integer Point that the reverse geocoder
			// takes.
			GISUtils.locationToPoint(locationInfo.getLon(), locationInfo.getLat(), point);
			ReverseGeocoder2.reverseGeocode(point, new ReverseGeocodeListener(){
				@Override
				public void onResult(ReverseGeocodeResult result) {
					// Both callbacks funnel into handlePoi, so a full result and a bare Poi are
					// treated alike.
					handlePoi(result.getPoi());
				}
				@Override
				public void onPoi(Poi poi) {
					handlePoi(poi);
				}
				public void handlePoi(Poi poi) {
					if(Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
						Log.i(LogTag.PUSH, " -->> , this = " + this + ", poi = " + poi);
					}
					// Every resolved place is saved to history before the code decides how to show
					// it.
					FavoriteProviderUtil.addWechatHistory(GlobalUtil.getContext(), poi);
					// A notification appears only when the app is in the background and this is a
					// live push; a tap on that notification re-enters with isFromNotification true
					// and takes the routing branch even if the app is still backgrounded.
					if(GlobalUtil.isBackGround()&&!isFromNotification){
						NotificationHelper.getInstance().showWechatNotification(GlobalUtil.getContext(),wechatName, poi.getAddress());
					}else{
						CurrentDialogHolder.getInstance().dismissCurrent();
						// No routing while the disclaimer or guide page is current, though the
						// dialog is still dismissed.
						if (!(BackStackManager.getInstance().getCurrent() instanceof DisclaimerPage)&&!(BackStackManager.getInstance().getCurrent() instanceof NaviGuidePage)){
							// While navigating or in a navigation-related state the destination is
							// replaced; otherwise a new route is started and recorded in
							// analytics.
							if(NaviStatus.NAVIGATING.isActive()){
								NaviRouteManager.getInstance().resetEndPoint(poi);
							}else if(NaviStatus.NAVI_RELATED.isActive()){
								NaviRouteManager.getInstance().resetEndPoint(poi);
							}else{
								AnalysisEvents.sendManualRouteCall();
								NaviRouteManager.getInstance().navigateToEnd(poi);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 微信绑定请求
	 * @param orderId
	 */
	public void requestWechatBind(String orderId) {
		// 进行微信绑定认证
		wechatManager.queryDeviceInfo(orderId,		new Listener.SimpleListener<WechatManager.ResultStatus>() {
			@Override
			public void onEvent(WechatManager.ResultStatus event) {
				// Only RESULT_OK posts success; the three error statuses share the failure event,
				// and any other status posts nothing.
				switch (event) {
				case RESULT_OK:
					EventManager.getInstance().sendToCycle(
							R.id.wechat_request_success);
					break;
				case RESULT_DATA_ERROR:
				case RESULT_NET_ERROR:
				case RESULT_SERVICE_ERROR:
					EventManager.getInstance().sendToCycle(
							R.id.wechat_request_failed);

					break;

				}
			}
		});
	}

	public String getBindName(){
		return wechatManager.getQrcode2();
	}
}
