/*
 * Claims a free product for the CID stored in preferences and tells the user the result in a
 * dialog. doTask posts the request, and its listener reduces the reply to message 1 carrying a
 * success flag, or message 0 for any failure. mHandler shows a toast for 0 or a non-cancelable
 * dialog for 1. Confirming a successful claim shows the progress view again, sets
 * EcarUtil.START_NAVI_FALG to 2 and sends action 10006 with the stored CID.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.net.HttpHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取免费翼卡服务的请求任务
 * 
 */
public class EcarFreeProductTask extends AsynchTask {
	private Context mContext;

	public EcarFreeProductTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
	}

	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.FREE_PRODUCT_URL, HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(true);
		addParams(http);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int statusCode, String errorMessage, byte[] data) {
				// The progress view is hidden on every response, before the status check.
				RouteTools.isProgressVisible(context, false);
				if (statusCode == 200) {
					String response = null;
					try {
						response = new String(data, "UTF-8");
						JSONObject json = new JSONObject(response);
						boolean mSuccess = true;
						// Success means the "success" field equals 1; a missing field throws and
						// the catch below sends message 0.
						if (1 != json.getInt("success")) {
							mSuccess = false;
						}
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						// The flag is boxed here and unboxed in case 1 of mHandler.
						msg.obj = mSuccess;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Decode and JSON errors alike end in the generic failure toast.
						mHandler.sendEmptyMessage(0);
					}
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		http.execute();
	}

	/**
	 * Bound to the looper of the thread that constructs the task; it hides the progress view again
	 * before handling either message code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			RouteTools.isProgressVisible(context, false);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "可能因为GPRS信号弱或不稳定, 无法请求人工导航服务, 请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				final boolean success = (Boolean) msg.obj;
				LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				final View middleView = layoutInflater.inflate(R.layout.ecar_free_dialog, null);
				Dialog dialog = new Dialog(mContext);
				dialog.setTitle("图吧提示");
				dialog.setMiddleView(middleView);
				// With both cancel options off, the confirm button is the only way to close the
				// dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				if (success) {
					TextView txt1 = (TextView) middleView.findViewById(R.id.tv_txt1);
					txt1.setText("领取成功，欢迎您使用翼卡服务！");
				} else {
					TextView txt1 = (TextView) middleView.findViewById(R.id.tv_txt1);
					txt1.setText("领取失败，请您检查后重试！");
				}
				dialog.setSingleText("确认");

				dialog.setSingleClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only a successful claim continues. EcarModuleHandler sends action 10006
						// to EcarUploadStartTask, and flag value 2 makes
						// EcarGetProductListTask.showProductView take its plain sendAction branch.
						if (success) {
							RouteTools.isProgressVisible(context, true);
							EcarUtil.START_NAVI_FALG = 2;
							FuncPara para = new FuncPara();
							para.setActionType(10006);
							String myRoutePath = EcarUtil.getParaFromSP(context, EcarUtil.ECAR_CID);
							// The payload is two strings: an empty first entry and the stored CID
							// second.
							String[] array = { "", myRoutePath };
							if (array != null && array.length == 2) {
								para.obj = array;
								sendAction(para);
							}
						}
					}
				});
				dialog.show();
				break;
			}
		};
	};

	/**
	 * 设置http请求参数
	 * 
	 * @param http
	 */
	private void addParams(HttpHandler http) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			NaviApplication app = (NaviApplication) mContext.getApplicationContext();
			// The common header entries go in first, so the CID and productId put afterwards
			// replace any same-named keys.
			params.putAll(EcarUtil.getCommonHeader(app.getMyPosPoi()));
			params.put("CID", EcarUtil.getParaFromSP(context, EcarUtil.ECAR_CID));
			params.put("productId", "18");
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				http.addParam((String) entry.getKey(), (String) entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
