/*
 * Checks with the server whether the stored login token is still valid, and logs the user out with
 * a re-login prompt when the server rejects it. checkToken runs only when there is a network link
 * and a logged-in user. It hands a listener to requestNetCheckToken, which sends one GET with the
 * token in a user_token header and maps the reply to a TokenResult code. Only RESULT_TOKEN_ERROR
 * leads anywhere: it posts a dialog whose buttons either open the login action or go back to the
 * user index. The isRequesting flag, shared by all callers of the singleton, stops a second
 * request from starting while one is pending.
 */
package com.ellaza.android.mapbarmap.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * <p>功能描述</p>   用于检测用户token是否是有效的，无效要跟着用户重新登录
 * */
public class UserTokenCheckManager {

	/**
	 * Set when a check is sent and cleared at the start of onResponse; while it is set,
	 * requestNetCheckToken returns without sending anything.
	 */
	private boolean isRequesting=false;
	
	private UserTokenCheckManager() {}
	/**
	 * Holder idiom: INSTANCE is created the first time getInstance touches the holder class, and
	 * JVM class-initialization rules make that creation happen once.
	 */
	private static class ManagerHolder {
		private static final UserTokenCheckManager INSTANCE = new UserTokenCheckManager(); 
	}
	public static UserTokenCheckManager getInstance() {
		return ManagerHolder.INSTANCE;
	}
	
	/**检查用户token是否有效*/
	public void checkToken(final Context context,final ViewEventAbs events){
		//有网络 && 用户登录才请求	
		if (NetInfoUtil.getInstance().isNetLinked()&&UserCenter.isLogin()) {//true 有网络，false：无网络
			// The listener only logs every code except RESULT_TOKEN_ERROR, which is the one
			// outcome that changes the user's state.
			requestNetCheckToken(new TokenResultListener() {
				
				@Override
				public void onComplete(TokenResult result) {
					int resultCode=result.getResultCode();
					switch (resultCode) {
					case TokenResult.RESULT_TOKEN_OK:
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户已登录");
						}
						break;
					case TokenResult.RESULT_TOKEN_ERROR://TOKEN超时时,弹出提示框，清除用户信息，返回到登录页面
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户token失效");
						}
						// Showing the dialog is posted to the handler from
						// NaviApplication.getHandler, so the dialog is built on that handler's
						// thread rather than inside the HTTP response callback.
						NaviApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								showTokenInvalidateDialog(context, events);
							}
						});
						break;
					case TokenResult.RESULT_TOKEN_MSG_PARSE_ERROR:
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> http://uc.service.example/user/auth_lock/android_trinity Json解析失败!");
						}
						break;
					case TokenResult.RESULT_USER_NOT_LOGIN:
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 用户未登录");
						}
						break;
					case TokenResult.RESULT_CONNECTION_FAILED:
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> 网络请求失败");
						}
						break;
					}
					
				}
			}, context);
		}
		
	}
	
	/**显示用户token无效弹出提示框，以提示用户*/
	private void showTokenInvalidateDialog(final Context context,final ViewEventAbs events) {
		//清除用户积分
		MileageManager.saveTotalCreditsToLocal(context, 0);
		// The shared exit-dialog layout is reused, with its text replaced by R.string.re_login.
		final LayoutInflater iNFLATER= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View middleView = iNFLATER.inflate(R.layout.useraccount_exitdialog, null); 
		TextView midTextView = (TextView) middleView.findViewById(R.id.ui8_useraccount_exitdialog_text); 
		midTextView.setText(R.string.re_login);
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMiddleView(middleView);
		dialog.setCancelText(R.string.i_see);
		dialog.setConfirmText(R.string.go_login);
		// Confirm pushes the USER_LOGIN action onto the map view event's history. It then installs
		// a result listener on the caller's events, so that whatever result the login flow reports
		// leads back to the user index.
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				ViewPara vp = new ViewPara();
				vp.setActionType(UserAction.USER_LOGIN);
				NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(vp, UserAction.class);
				events.setResultListener(new ViewEventAbs.ResultListener() {
					@Override
					public void onResult(ViewEventAbs.Result result) {
						goBackToUserIndexViewEvent();
					}
				});
				dialogInterface.dismiss();
			}
		});
		// Cancel goes straight to the user index without offering login.
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				goBackToUserIndexViewEvent();
				dialogInterface.dismiss();
			}
		});
		dialog.show();
		// The user is logged out right after the dialog is shown, whichever button is pressed
		// later, or if none is.
		UserCenter.logoutUser(true);
	}

	/**回到用户中心首页*/
	private void goBackToUserIndexViewEvent(){
		//先清除子视图事件
		NaviManager.getNaviManager().getMapViewEvent().clearSubViewEvent();
		// The index is reached with a fresh ViewPara that carries only the USER_INDEX action type.
		ViewPara para = new ViewPara();
		para.actionType = UserAction.USER_INDEX;
		NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, UserAction.class);
	}
	
	/**
	 * <p>功能描述</p>请求服务器检查token，正在请求中则不重复请求
	 */
	private void requestNetCheckToken(final TokenResultListener listener, Context context){
		// Only one check may be in flight; a call made while isRequesting is true returns without
		// ever calling the listener.
		if (isRequesting!= true) {
			// Negating a flag already known to be false sets it to true.
			isRequesting=!isRequesting;
			final TokenResult result = new TokenResult();
			// A GET request configured with CacheType.NOCACHE and gzip turned off.
			HttpHandler http = new MapHttpHandler(context);
			http.setRequest(URLConfigs.USER_TOKEN_CHECK_URL, HttpHandler.HttpRequestType.GET);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			// The token comes from the stored login info; checkToken only reaches this point when
			// UserCenter.isLogin is true.
			http.addHeader("user_token", UserInfoStorage.loadLoginInfo().getToken());
			http.setResponseListener(new HttpHandler.ResponseListener() {
				
				@Override
				public void onResponse(int httpCode, String responseStr,
						byte[] responseData) {
					// The flag is cleared before any result is delivered, so a new check can start
					// from inside the listener.
					isRequesting=false;
					if (responseData!=null&&Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						String str = new String(responseData);
						Log.d(LogTag.USER_CENTER," -->> ,onResponse() httpCode="+httpCode+",str="+responseStr+",json="+str);
					}
					// A 200 body is parsed as JSON. A "login" boolean maps true to RESULT_TOKEN_OK
					// and false to RESULT_USER_NOT_LOGIN; a "code" field then maps 200 to
					// RESULT_TOKEN_OK and 1080 to RESULT_TOKEN_ERROR. For example, {"code":1080}
					// yields RESULT_TOKEN_ERROR and the re-login dialog. A body with neither key,
					// or with another code, makes no callback.
					if (httpCode==200) {
						//解析Json
						try {
							JSONObject object = new JSONObject(new String(responseData));
							// The two keys are checked independently, so a body holding both calls
							// onComplete once per key with the same TokenResult object.
							if (object.has("login")) {
								boolean login = object.getBoolean("login");
								if (login) {
									result.setResultCode(TokenResult.RESULT_TOKEN_OK);
									listener.onComplete(result);
								}else {
									result.setResultCode(TokenResult.RESULT_USER_NOT_LOGIN);
									listener.onComplete(result);
								}
							}
							if (object.has("code")) {
								int code = object.getInt("code");
								switch (code) {
								case 200:
									result.setResultCode(TokenResult.RESULT_TOKEN_OK);
									listener.onComplete(result);
									break;
								case 1080:
									result.setResultCode(TokenResult.RESULT_TOKEN_ERROR);
									listener.onComplete(result);
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							// Malformed JSON reports RESULT_TOKEN_MSG_PARSE_ERROR, and so does a
							// key holding the wrong type, since getBoolean and getInt throw
							// JSONException.
							e.printStackTrace();
							result.setResultCode(TokenResult.RESULT_TOKEN_MSG_PARSE_ERROR);
							listener.onComplete(result);
						}
					}else if (httpCode==1080) {
						result.setResultCode(TokenResult.RESULT_TOKEN_ERROR);
						listener.onComplete(result);
					}else if (httpCode==403) {
						result.setResultCode(TokenResult.RESULT_USER_NOT_LOGIN);
						listener.onComplete(result);
					}else {
						result.setResultCode(TokenResult.RESULT_CONNECTION_FAILED);
						listener.onComplete(result);
					}
				}
			});
			http.execute();
		}
	}
	
	/**
	 * <p>功能描述</p>用于通知完成Token请求的监听器
	 */
	public interface TokenResultListener{
		public void onComplete(TokenResult result);
	}
	
	/**
	 * <p>功能描述</p>解析Token时token返回值
	 */
	public class TokenResult{
		/**
		 * These codes only need to differ from each other and from 0; checkToken switches on them.
		 */
		public static final int RESULT_TOKEN_OK=4560982;
		public static final int RESULT_TOKEN_ERROR=4560983;
		public static final int RESULT_TOKEN_MSG_PARSE_ERROR=4560985;
		public static final int RESULT_CONNECTION_FAILED=4560984;
		/**403*/
		public static final int RESULT_USER_NOT_LOGIN=4560992;
		private int resultCode=0;
		public int getResultCode() {
			return resultCode;
		}
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
		
	}
	
}
