package com.ellaza.android.mapbarmap.datastore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.search.module.ManualAsynchTask;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterTask extends ManualAsynchTask {

	/**
	 * 进度对话框
	 */
	ProgressDialog mpDialog = null;
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissDialog(mpDialog);
				break;
			case 1:
				dismissDialog(mpDialog);
				showTipDialog("当前的网络状态不好，请在更换网络或者在网络环境良好时重新尝试");
				break;
			case 2:
				dismissDialog(mpDialog);
				showTipDialog("未知原因激活失败，请稍候重新尝试");
				break;
			}
		}
		
		private void showTipDialog(String info){
			Dialog dialog = new Dialog(context);
			dialog.setMessage(info);
			dialog.setConfirmText("重试");
			dialog.setCancelText("取消");
			dialog.setConfirmClick(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(tipDialog);
					String key = (String) funcPara.getObj();
					register(key);
				}
				
			});
			dialog.setCancelClick(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(tipDialog);
				}
				
			});
			dialog.show();
			tipDialog = dialog;
		}
		
		private void dismissDialog(android.app.Dialog dialog){
			if(dialog != null) dialog.dismiss();
		}
	};
	/**
	 * 弹出窗口
	 */
	android.app.Dialog tipDialog = null;
	
	/**
	 * @param func 调用的模块
	 * @param context	当前界面
	 * @param viewPara 传入参数
	 */
	public RegisterTask(ModuleAbs func, Context context, FuncPara viewPara) {
		super(func, context, viewPara);
	}

	@Override
	protected void doTask() {
		String key = (String)funcPara.getObj();
		register(key);
	}
	
	/**
	 * 创建进度对话框
	 */
	private void createDialog(){
		mpDialog = new ProgressDialog(context);
		mpDialog.setMessage("  正在激活，请稍候...");
		mpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mpDialog = null;
			}
		});
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mpDialog = null;
			}
			
		});
		mpDialog.show();
	}
	
	/**
	 * 提交激活码
	 * @param key 激活码
	 */
	private void register(String key){
		createDialog();
		StringBuffer url = new StringBuffer(URLConfigs.NSERVER_REGISTER_URL);
		url.append(format(key)).append("&_imei=").append(LicenseCheck.changeImei(AndroidUtil.getIdentifyId())).append("&_mac=")
		.append(AndroidUtil.getMACSource());
		MapbarLog.i("激活码接口为" + URLConfigs.NSERVER_REGISTER_URL);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url.toString(), HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			
			@Override
			public void onResponse(int response, String responseHeader, byte[] result) {
				int resultCode = -1;
				if(response != 200){
					mHandler.sendEmptyMessage(1);
				} else {
					try {
						String json = new String(result, "UTF-8");
						MapbarLog.i("激活码接口返回的数据为" + json);
						JSONObject obj = new JSONObject(json);
						String code = "", name = "";
						if(obj.has("_code")) code = obj.getString("_code");
						if(obj.has("_name")) name = obj.getString("_name");
						// 将服务端返回码转换为结果码
						if("200".equals(code)) {
							resultCode = 1001;
							LicenseCheck.updateLicense(context, null);
						}
						else if("1090".equals(code)) resultCode = 2001;
						else if("001".equals(code)) resultCode = 2002;
						else if("002".equals(code)) resultCode = 1002;
						else if("003".equals(code)) resultCode = 2003;
						else if("006".equals(code)) resultCode = 1008;
						mHandler.sendEmptyMessage(0);
						ViewPara vp = new ViewPara();
						vp.setActionType(5002);
						vp.setObj(resultCode);
						vp.arg3 = name;
						sendAction(vp);
						stop();
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}
		});
		http.execute();
	}

	/* ===============激活码的格式化=============== */
	/**
	 * 将激活码处理成PR00-PR01-PR02-PR03的形式
	 * @param keyOld 激活码
	 * @return 格式化的激活码
	 */
	private String format(String keyOld){
		String key = null;
		try {
			key = keyOld;
			key = key.replaceAll("-", "").toUpperCase();
			int len = key.length();
			if(len > 16) key = key.substring(0, 16);
			else if(len < 16){
				StringBuffer sb = new StringBuffer(key);
				for(int i = 0; i < 16 - len; i ++) sb.append("0");
				key = sb.toString();
			}
			key = key.substring(0, 4) + "-" + key.substring(4, 8) + "-" + key.substring(8, 12) + "-" + key.substring(12);
		} catch (Exception e) {
		}
		return key;
	}
}
