/*
 * Starts payment tasks by mapping an incoming action code to one task class. doAsynchFunc reads
 * the code from the FuncPara and calls a start method, which builds the task with this module, the
 * inherited context and the same FuncPara, then calls start() on it. No task is kept or tracked
 * afterwards. Synchronous calls return null, and init and reset do nothing, so the module holds no
 * state between requests.
 */
package com.ellaza.android.mapbarmap.paystore.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.android.mapbarmap.paystore.module.task.AliPayTask;
import com.ellaza.android.mapbarmap.paystore.module.task.LicenseRetryTask;
import com.ellaza.android.mapbarmap.paystore.module.task.PayRefreshTask;
import com.ellaza.android.mapbarmap.paystore.module.task.TelcomPayPriceTask;
import com.ellaza.android.mapbarmap.paystore.module.task.TelcomPayTask;
import com.ellaza.android.mapbarmap.paystore.module.task.UnicomPayPriceTask;
import com.ellaza.android.mapbarmap.paystore.module.task.UnicomPayTask;
import com.ellaza.android.mapbarmap.paystore.module.task.UnionPayResultTask;
import com.ellaza.android.mapbarmap.paystore.module.task.UnionPayTask;
import com.ellaza.android.mapbarmap.paystore.module.task.WechatPayResultTask;
import com.ellaza.android.mapbarmap.paystore.module.task.WechatPayTask;
import com.ellaza.android.mapbarmap.paystore.module.task.YeePayTask;

public class PayStoreModule extends ModuleAbs {

	/**
	 * No setup is needed because the module keeps no fields; each request builds its own task.
	 */
	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	/**
	 * Adds nothing to the base handling of system events.
	 */
	@Override
	public void sysEvent(int eType) {
		super.sysEvent(eType);
	}

	/**
	 * Called once per request; the action type alone selects the task, and the rest of the
	 * FuncPara is passed on untouched.
	 */
	@Override
	public void doAsynchFunc(FuncPara funcPara) {

		// Codes with no case here, including every view code and most result codes, fall through
		// with no task started and no error.
		switch (funcPara.getActionType()) {
		case PayStoreAction.REQUEST_ALIPAY_TASK:
			startAlipayTask(funcPara);
			break;
		case PayStoreAction.REQUEST_UNION_TASK:
			startUnionpayTask(funcPara);
			break;
		case PayStoreAction.RESULT_UNION_TASK:
			startUnionpayResultTask(funcPara);
			break;
		case PayStoreAction.RESULT_WECHAT_TASK:
			startWechatPayResultTask(funcPara);
			break;
		case PayStoreAction.REQUEST_YEEPAY_TASK:
			startYeepayTask(funcPara);
			break;			
		case PayStoreAction.REQUEST_PAY_REFRESH_TASK:
			startPayRefreshTask(funcPara);
			break;
		case PayStoreAction.REQUEST_TELCOM_TASK:
			startTelcompayTask(funcPara);
			break;
		case PayStoreAction.REQUEST_TELCOM_PRICE_TASK:
			startTelcompriceTask(funcPara);
			break;
		case PayStoreAction.REQUEST_WECHATPAY_TASK:
			startWechatpayTask(funcPara);
			break;
		case PayStoreAction.REQUEST_UNICOM_PRICE_TASK:
			startUnicompriceTask(funcPara);
			break;
		case PayStoreAction.REQUEST_UNICOM_TASK:
			startUnicompayTask(funcPara);
			break;
		case PayStoreAction.REQUEST_RETRY_TASK:
			startLicenseRetryTask(funcPara);
			break;		
		}
	}

	/**
	 * Each start method hands the task the same FuncPara it received, so the task sees the
	 * original action code and parameters; a new task object is made per request, so two requests
	 * with one code run as two separate tasks.
	 */
	private void startTelcompriceTask(FuncPara funcPara) {
		TelcomPayPriceTask task = new TelcomPayPriceTask(this, context, funcPara);
		task.start();
	}
	
	private void startUnicompriceTask(FuncPara funcPara) {
		UnicomPayPriceTask task = new UnicomPayPriceTask(this, context, funcPara);
		task.start();
	}

	private void startTelcompayTask(FuncPara funcPara) {
		TelcomPayTask task = new TelcomPayTask(this, context, funcPara);
		task.start();		
	}
	
	private void startUnicompayTask(FuncPara funcPara) {
		UnicomPayTask task = new UnicomPayTask(this, context, funcPara);
		task.start();		
	}
	
	private void startLicenseRetryTask(FuncPara funcPara) {
		LicenseRetryTask task = new LicenseRetryTask(this, context,funcPara);
		task.start();
	}
	
	private void startPayRefreshTask(FuncPara funcPara) {
		PayRefreshTask task = new PayRefreshTask(this,context,funcPara);
		task.start();
	}

	private void startYeepayTask(FuncPara funcPara) {
		YeePayTask task = new YeePayTask(this, context, funcPara);
		task.start();
	}
	
	private void startAlipayTask(FuncPara funcPara) {
		AliPayTask task = new AliPayTask(this, context, funcPara);
		task.start();
	}
	
	private void startUnionpayTask(FuncPara funcPara) {
		UnionPayTask task = new UnionPayTask(this, context, funcPara);
		task.start();
	}
	
	private void startUnionpayResultTask(FuncPara funcPara) {
		UnionPayResultTask task = new UnionPayResultTask(this, context, funcPara);
		task.start();
	}
	
	private void startWechatPayResultTask(FuncPara funcPara) {
		WechatPayResultTask task = new WechatPayResultTask(this, context, funcPara);
		task.start();		
	}
	
	private void startWechatpayTask(FuncPara funcPara) {
		WechatPayTask task = new WechatPayTask(this, context, funcPara);
		task.start();		
	}

	
	/**
	 * Every request goes through doAsynchFunc; this synchronous path does no work and gives null
	 * whatever the action code.
	 */
	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}
}
