package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/**
 * 检查本机型是否在人工导航的服务范围内：在服务内时记下检查时间（一天内不再检查），
 * 不在服务内时显示过服务期界面（10017）。
 */
public class EcarCheckInTheServiceTask extends AsynchTask {

	private final Context mContext;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public EcarCheckInTheServiceTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
	}

	@Override
	protected void doTask() {
		String url = URLConfigs.CHECK_IN_THE_SERVICE_URL.replace("%brand%", Build.BRAND).replace("%model%",
				Build.MODEL);
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int statusCode, String errorMessage, byte[] data) {
				boolean inService = false;
				boolean answered = false;
				if (statusCode == 200 && data != null) {
					try {
						JSONObject json = new JSONObject(new String(data, "UTF-8"));
						inService = json.getInt("success") == 1;
						answered = true;
					} catch (Exception e) {
						answered = false;
					}
				}
				final boolean ok = inService;
				final boolean known = answered;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RouteTools.isProgressVisible(mContext, false);
						if (known && ok) {
							EcarUtil.saveParaToSP(mContext, EcarUtil.ECAR_SERVICE_LAST_TIME,
									String.valueOf(System.currentTimeMillis()));
						} else if (known) {
							ViewPara para = new ViewPara();
							para.setActionType(10017);
							sendAction(para);
						}
					}
				});
			}
		});
		http.execute();
	}
}
