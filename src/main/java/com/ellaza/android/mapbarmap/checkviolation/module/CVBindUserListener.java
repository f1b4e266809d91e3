/*
 * Ties user login and logout to car sync. On login it calls bindUserCar and shows a toast chosen
 * by the result code. On logout it deletes the user's cars and leaves local cars alone.
 */
package com.ellaza.android.mapbarmap.checkviolation.module;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.checkviolation.module.CVBindUserCenter.CVBindUserResult;
import com.ellaza.android.mapbarmap.checkviolation.module.CVBindUserCenter.CVBindUserResultListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.android.mapbarmap.user.model.UserListener;

/**
 *@说明 监听用户登录和登出回调信息，实现车辆信息多端同步 
 */
public class CVBindUserListener extends UserListener{
	
	/**
	 * 用户登录后同步车辆信息
	 */
	@Override
	public void onLogin(UserInfoBean userInfo) {
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> \u767b\u5f55\u65f6\u5f00\u59cb\u540c\u6b65\u670d\u52a1\u7aef\u8f66\u8f86");
			}
			CVBindUserCenter.bindUserCar(NaviApplication.getInstance(), new CVBindUserResultListener() {
				
				@Override
				public void onComplete(CVBindUserResult result) {
					// The -1 default never arrives here, because bindUserCar sets one of the three
					// codes before calling back. Any other value would show no toast.
					int resultCode = result.getResult();
					switch(resultCode){
						case CVBindUserResult.BIND_USER_OK:
							CVTools.getInstance().showToast("\u8f66\u8f86\u4fe1\u606f\u5df2\u540c\u6b65\u6210\u529f");
							break;
						case CVBindUserResult.BIND_USER_FAIL_LOGOUT:
							CVTools.getInstance().showToast("\u8d26\u53f7\u4fe1\u606f\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
							break;
						case CVBindUserResult.BIND_USER_FAIL_NO_LOGOUT:
							CVTools.getInstance().showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u540c\u6b65\u5931\u8d25");
							break;
					}
				}
			});
	}

	/**
	 * 用户登出后，删除用户车辆信息，本地车辆忽略
	 */
	@Override
	public void onLogout(UserInfoBean userInfo) {
		// Clears the car-sync flag and deletes only the cars returned by getUserCarList.
		CVBindUserCenter.unBindUserCar(NaviApplication.getInstance());
	}
	
}
