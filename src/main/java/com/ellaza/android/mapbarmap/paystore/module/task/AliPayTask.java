/*
 * Pay task for one method that never starts a payment. It sets its name and pay type, and
 * payTypeForData shows a failure toast and stops the task.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;

/**
 * 支付宝支付。支付宝客户端不在本工程中，支付不能开始：提示失败并结束。
 */
public class AliPayTask extends PayBaseTask {

	public AliPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "alipay_client";
	}

	@Override
	protected void initViewPara() {
		payType = PayConstants.PayType.ALIPAY;
	}

	@Override
	public void payTypeForData() {
		// stop runs right after the toast, so the subdialog, result and refresh hooks below have
		// nothing to do on this path and stay empty.
		Toast.makeText(context, "支付宝支付连接失败,请重试!", Toast.LENGTH_LONG).show();
		stop();
	}

	@Override
	protected void updateSubDialog() {
	}

	@Override
	protected void goPayResultView() {
	}

	@Override
	protected void goRefreshView() {
	}
}
