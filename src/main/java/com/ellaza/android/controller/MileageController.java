/*
 * Ties mileage and points tracking to login and navigation events. Construction subscribes to user
 * login status, navigation positions and MileageManager updates. A login or an update triggers
 * loadScore, whose callback either broadcasts a score event or toasts the returned tip. Logout
 * resets MileageManager, and points received during real navigation feed MileageTracker.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.manager.mileage.IntegralManager;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.mileage.MileageTracker;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;

/**
 * 里程积分控制器
 */
public class MileageController {
	private MileageManager mileageManager;
	private MileageTracker mileageTracker;
	private IntegralManager integralManager;
	private MileageInfoSource mileageProvider;
	private UserManager userManager;
	
	/**
	 * The holder class defers building the shared instance until getInstance first loads it; the
	 * constructor stays public, so other instances can still be made, each registering its own
	 * listeners.
	 */
	public static final class InstanceHolder{
		public static final MileageController instance = new MileageController();
	}
	public static MileageController getInstance(){
		return InstanceHolder.instance;
	}
	
	public MileageController(){
		mileageManager = MileageManager.getInstance();
		mileageTracker = MileageTracker.getInstance();
		integralManager = IntegralManager.getInstance();
		mileageProvider = new MileageInfoSource();
		userManager = UserManager.getInstance();
		// The listener fields are set by their initializers before this body runs, so the objects
		// registered here are non-null.
		userManager.addListener(this.loginListener);
		NaviSessionManager.getInstance().addNavigationListener(this.naviPointListener);
		// A MileageManager update reloads the score, the same path a login takes.
		MileageManager.getInstance().setListener(new MileageManager.UpdateListener() {
			@Override
			public void onUpdate() {
				loadScore();
			}
		});
	}
	
	private Listener.SimpleListener<UserManager.UserLoginStatic> loginListener = new Listener.SimpleListener() {
		@Override
		public void onEvent(Enum eventType) {
			handleLoginStatus((UserManager.UserLoginStatic) eventType);
		}
		
		public void handleLoginStatus(UserManager.UserLoginStatic status){
			// Only LOGIN and LOGOUT act; any other status passes through the switch with no
			// effect.
			switch (status) {
			case LOGIN:
				loadScore();
				break;
			case LOGOUT:
				mileageManager.reset();
				break;
			}
		};
	};
	
	private Listener.GenericListener<LocationInfo> naviPointListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventType) {
			handleNaviPoint((LocationInfo) eventType);
		}
		
		public void handleNaviPoint(LocationInfo locationInfo){
			Point point = locationInfo.getPoint();
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> point = "+point+",navigatig = "+NaviStatus.NAVIGATING.isActive());
			}
			// Positions reach the tracker only when present and REAL_NAVI is active, whereas the
			// log line above reports the NAVIGATING flag.
			if(point!=null&&NaviStatus.REAL_NAVI.isActive()){
				mileageTracker.updatePosition(point);
			}
		};
	};
	
	public MileageInfoSource getProvider(){
		return mileageProvider;
	}
	
	/**
	 * This is an inner class, so it reads the outer controller's integralManager and returns
	 * whatever list that manager holds.
	 */
	public class MileageInfoSource{
		
		public ArrayList<MileageInfo> getMileageInfos(){
			return integralManager.getInfos();
		}
	}
	
	
	public void loadScore(){
		mileageManager.queryIntegral(new MileageManager.ResultCallback() {
			@Override
			public void onResult(MileageManager.IntegralResult result) {
				int status = result.getStatus();
				// The one status the existing comment marks as success broadcasts
				// R.id.event_score_update through EventManager; any other status shows its tip as
				// a long toast when StringUtil.isNull says it is not empty.
				switch (status) {
				// 积分获取成功
				case 287453970:
					EventManager.getInstance().sendToCycle(R.id.event_score_update);
					if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
						Log.d(LogTag.INTEGRAL, " -->> 积分获取成功，发送全局通知");
					}
					break;

				default:
					String tip = result.getTip();
					if(!StringUtil.isNull(tip))
						ToastUtil.showLong(tip);
					break;
				} 
			}
		});
	}
	
	
	/**
	 * This is a pure pass-through: the callback gets MileageManager's result directly, without the
	 * event or toast handling loadScore adds.
	 */
	public void uploadMileage(MileageInfo info,MileageManager.ResultCallback callback){
		mileageManager.uploadMileage(info, callback);
	}
}
