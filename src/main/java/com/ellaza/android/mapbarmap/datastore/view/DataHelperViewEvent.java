/*
 * Handles the activation actions of the data helper screen. registerListener keeps the
 * DataHelperView and attaches an OnActionListener. Its onRegister checks the device IMEI, the
 * network and the four code groups, then sends action 5001 with the joined code. Its
 * onActiveCodeView opens the page built by getPageUrl through AdAction. refreshView turns message
 * 1003 into action 5003 and pushes it onto the history.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.framework.util.MD5Util;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDataHelperView;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;

public class DataHelperViewEvent extends SearchViewEventAbs {

	/* 计算 auth 用的密钥 */
	private static final String AUTH_SECRET = "YOUR_AUTH_SECRET";

	private DataHelperView mParentView;
	
	public DataHelperViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);

		// The registered view must be a DataHelperView, or this cast throws.
		mParentView = (DataHelperView) v;
		mParentView.setOnActionListener(new OnActionListener());
	}

	@Override
	public void refreshView(int what, Object object) {
		switch (what) {
		case 1003:
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(5003);
			// object must be a ViewPara, and only its arg3 and obj are carried into the new
			// action.
			viewPara.arg3 = ((ViewPara) object).arg3;
			viewPara.setObj(((ViewPara) object).getObj());
			sendActionAndPushHistory(viewPara);
			break;

		default:
			break;
		}
	}

    private class OnActionListener implements IDataHelperView.OnActionListener{
		@Override
		public void onBack() {
			keyBack();
		}
		@Override
		public void onRegister(String num1, String num2, String num3,
				String num4) {
			MapNaviAnalysis.onEvent(context, "datamanage_event", "点击激活按钮");
			// The checks run in order: IMEI (with a dialog), then network, then the code. An
			// invalid IMEI therefore stops before the network toast.
			if (!checkImeiValidate()) {
				return;
			}
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				Toast.makeText(context, "网络暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// The empty-code message appears only when all four groups are null. Any other null,
			// or any group that is not four characters after trim, gives the format message.
			if(num1==null&&num2==null&&num3==null&&num4==null){
				Toast.makeText(getContext(), "激活码不能为空，请输入激活码再进行注册", Toast.LENGTH_SHORT).show();
				return;
			}
			if(num1!=null&&num2!=null&&num3!=null&&num4!=null&&num1.trim().length()==4
					&&num2.trim().length()==4&&num3.trim().length()==4&&num4.trim().length()==4){
				FrameHelper.hideSoftKeyword(getContext(), getParentView());

				FuncPara para = new FuncPara();
				para.setActionType(5001);
				// Example: "1234", "5678", "ABCD" and "EF90" are sent as "1234-5678-ABCD-EF90".
				para.setObj(num1+"-"+num2+"-"+num3+"-"+num4);
				sendAction(para);
			}else{
				Toast.makeText(getContext(), "激活码格式输入不全，请重新输入激活码再进行注册", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		@Override
		public void onActiveCodeView() {
			NaviApplication naviApplication = (NaviApplication) context.getApplicationContext();
			String channel = naviApplication.getChannel();
			MapNaviAnalysis.onEvent(getContext(),"datamanage_event","点击特权活动-"+channel);
			if(!NetInfoUtil.getInstance().isNetLinked()){
				Toast.makeText(context, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
				return;
			}
			ViewPara activePara=new ViewPara();
			// Action type 7 carries the configuration to AdAction, which shows the activation code
			// page with the map ad checkbox hidden.
			activePara.actionType=7;
			ActivityConfigurationContent configuration=new ActivityConfigurationContent();
			configuration.setActivityTitle("获取激活码");
			configuration.setPageUrl(getPageUrl());
			configuration.setMapAdCheckBoxShow(false);
			activePara.setObj(configuration);
			sendActionAndPushHistory(activePara, AdAction.class);
		}
	}
	
	 /**
	  * 生成获取激活码页面的URL
	  * @return 页面URL
	  */
		public String getPageUrl() {
			NaviApplication application = (NaviApplication) getContext().getApplicationContext();
			// mac 地址不可用时用 imei 代替
			String mSourceStr = AndroidUtil.getMACSource();
			String mSourceIMEI = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
			String md5auth = "";
			// When StringUtil.isNull rejects both the MAC source and the IMEI, auth is the MD5 of
			// AUTH_SECRET alone.
			if(!StringUtil.isNull(mSourceStr)){
				md5auth = MD5Util.getMD5String(mSourceStr + AUTH_SECRET);
			}else if(!StringUtil.isNull(mSourceIMEI)){
				md5auth = MD5Util.getMD5String(mSourceIMEI + AUTH_SECRET);
			}else{
				md5auth = MD5Util.getMD5String(AUTH_SECRET);
			}
			StringBuffer mLinkBuilder = new StringBuffer();
			mLinkBuilder.append(URLConfigs.AC_GET_WEBVIEW_URL);
			// Both mac and imei go into the query even when only one fed auth. AC_GET_WEBVIEW_URL
			// must end where "mac=" can directly follow.
			mLinkBuilder.append("mac=").append(mSourceStr);
			mLinkBuilder.append("&imei=").append(mSourceIMEI);
			mLinkBuilder.append("&channel_flag=").append(application.getChannel());
			mLinkBuilder.append("&activity_flag=tq1115");
			mLinkBuilder.append("&auth=").append(md5auth);
			mLinkBuilder.append("&product_flag=").append("android_trinity").append("&dataType=").append(application.getDataType());
			String tmpAdLink = mLinkBuilder.toString();
			return tmpAdLink;
		}
	
	/**
	 * 验证IMEI码
	 * @return IMEI 有效时为 true
	 */
	public static boolean validateIMEI(){
		// Returns false only when changeImei yields one of these two fixed strings; any other
		// value counts as valid.
		String imei = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
	    if(" - - ".equals(imei) || "000000-00-000000".equals(imei)){
	    	return false;    	
	    }else{
	    	return true;
	    }
	}
	
	private boolean checkImeiValidate() {
		boolean flag = true;
		if (!validateIMEI()) {
			// The dialog only informs the user. Its single confirm button just dismisses it, and
			// checkImeiValidate returns false at once without waiting for it.
			com.ellaza.android.mapbarmap.widget.Dialog messageDialog = new com.ellaza.android.mapbarmap.widget.Dialog(context);
			messageDialog.setMessage("抱歉，读取手机信息失败，暂时不能购买，请重启手机后再试");
			messageDialog.setSingleText(R.string.confirm);
			messageDialog.setSingleClick(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			messageDialog.show();
			flag = false;
		}
		return flag;
	}

}
