/*
 * A module task whose doTask makes no request: it posts to the main thread, hides the progress
 * indicator and shows a short failure toast. Every run ends this way.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.route.view.RouteTools;

/**
 * 人工导航产品的创建订单。支付渠道不在本工程中，购买不能完成：关闭等待框并提示失败。
 */
public class EcarCreateOrdersTask extends AsynchTask {

	private final Context mContext;

	/**
	 * Main-looper handler, so the toast and the progress change run on the UI thread even when
	 * doTask does not.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public EcarCreateOrdersTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
	}

	@Override
	protected void doTask() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				RouteTools.isProgressVisible(mContext, false);
				Toast.makeText(mContext, "购买失败，请稍候再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
