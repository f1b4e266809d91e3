/*
 * Sends a logon query built from the user name, password and uid through MapHttpHandler, stores
 * the parsed LogonInfos in ResultContainer.mLogonInfo, and notifies the activity that started it.
 * The mFlag string picks both the progress dialog handling and which activity's onFinishLogin is
 * called. The casts in each branch rely on the flag naming the type passed to the constructor.
 * Code 33 reports a parsed reply, and 36 reports a failed request or a reply that could not be
 * parsed.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

public class LogonUtil {
	//用来标识是哪个activity启动了登录功能
	private String mFlag=null;
	private Context mContext=null;
	//构造函数
	public LogonUtil(LogonActivity context,String flag){
		this.mContext=context;
		this.mFlag=flag;
	}
	public LogonUtil(MapViewActivity context,String flag){
		this.mContext=context;
		this.mFlag=flag;
	}
	public LogonUtil(MyCommentActivity context,String flag){
		this.mContext=context;
		this.mFlag=flag;
	}
	/**
	 * 获取登陆信息
	 * @param username
	 * @param password
	 * @param uid
	 */
	public void getLogonInfos(String username, String password, String uid) {
		// Fixed parameters come first. Then un, pwd and uid are each encoded and appended only
		// when non-empty; for example, an empty uid leaves out "&uid=" entirely.
		StringBuilder sb = new StringBuilder();
		sb
				.append("http://wireless.service.example/")
				.append("search/?")
				.append("gb=02&")
				.append("&tp=")
				.append("41_3")
				.append("&ch=")
				.append("UTF-8");
        if(!TextUtils.isEmpty(username)){
        	sb.append("&un=").append(Utils.encodeUTF8(username));
        }
        if(!TextUtils.isEmpty(password)){
        	sb.append("&pwd=").append(Utils.encodeUTF8(password));
        }
        if(!TextUtils.isEmpty(uid)){
        	sb.append("&uid=").append(Utils.encodeUTF8(uid));
        }
		HttpHandler http = new MapHttpHandler(mContext, 3, 0, false, false);
		//判断如果是从登录界面过来就显示加载动画
		if("LogonActivity".equals(mFlag)){
			((LogonActivity) mContext).showProgressDialog(http,"请稍候",
					"正在登录...");
		}
		http.setRequestUrl(sb.toString());
		// 日志中不输出明文密码
		DebugManager.println("LogonUtil", sb.toString().replace("&pwd=" + Utils.encodeUTF8(password), "&pwd=***"));
		http.setHttpHandlerListener(new HttpHandlerStateListener() {
			@Override
			public void setHttpResponseState(HttpHandler http, int status) {
				// On a non-200 status, 36 is reported only while the progress dialog is still
				// showing. If it was already dismissed, the user gets no message.
				if (status != 200 && mFlag=="LogonActivity") {
					LogonActivity activity = (LogonActivity) mContext;
					if (activity.mProgressDialog != null
							&& activity.mProgressDialog.isShowing()) {
						activity.mProgressDialog.cancel();
						activity.onFinishLogin(36);
					}
				}

			}
		});
		http.setHttpListener(new HttpConnectionListener() {	
			@Override
			public void downloadEnd(HttpHandler http, Object result) {
				if (mFlag=="LogonActivity") {
					LogonActivity activity = (LogonActivity) mContext;
					if (activity.mProgressDialog != null) {
						activity.mProgressDialog.cancel();
					}
				}
				// A null result notifies no activity. For LogonActivity, the dialog has already
				// been cancelled above.
				if (result != null) {
					ResultContainer.mLogonInfo = DataAnalysis.getLogon((String) result);
					if ("LogonActivity".equals(mFlag)) {
						LogonActivity activity = (LogonActivity) mContext;
						if (ResultContainer.mLogonInfo == null) {
							activity.onFinishLogin(36);
						} else {
							activity.onFinishLogin(33);
						}
					}
					else if("MyCommentActivity".equals(mFlag))
					{
						MyCommentActivity activity = (MyCommentActivity) mContext;
						if (ResultContainer.mLogonInfo == null) {
							activity.onFinishLogin(36);
						} else {
							activity.onFinishLogin(33);
						}
					}
					else if("MapViewActivity".equals(mFlag))
					{
						MapViewActivity activity = (MapViewActivity) mContext;
						if (ResultContainer.mLogonInfo == null) {
							activity.onFinishLogin(36);
						} else {
							activity.onFinishLogin(33);
						}
					}
					
				}
			}
		});
		http.execute();
	}
}
