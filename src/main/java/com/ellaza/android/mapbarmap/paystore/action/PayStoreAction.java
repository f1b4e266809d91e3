/*
 * Integer codes naming the store's screens, the tasks a module is asked to run and the results
 * those tasks report back. PayStoreModule.doAsynchFunc switches on some of the request codes to
 * start one task per payment channel; the other codes are only declared here. Every value in the
 * class is distinct, and a new code must avoid the existing ones, since a switch cannot hold two
 * equal case labels.
 */
package com.ellaza.android.mapbarmap.paystore.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

public class PayStoreAction extends ActionControlAbs {

	/**
	 * Hands the view and module handles straight to ActionControlAbs; the class adds no state of
	 * its own.
	 */
	public PayStoreAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	/**
	 * Screen action codes; ACTION_NET_VIEW below takes 1000, the low end of this range.
	 */
	public static final int ACTION_PAY_VIEW = 1001;
	public static final int ACTION_PAY_RESULT_VIEW = 1002;
	public static final int ACTION_REGISTER_VIEW = 1003;
	public static final int ACTION_REGISTER_RESULT_VIEW = 1004;
	public static final int ACTION_NET_VIEW = 1000;
	
	//Task
	public static final int REQUEST_ALIPAY_TASK = 2001;
	public static final int REQUEST_REGISTER_TASK = 2002;
	
	//银联请求
	public static final int REQUEST_UNION_TASK = 4001;
	/**
	 * Only RESULT_UNION_TASK is handled by PayStoreModule, which starts UnionPayResultTask for it;
	 * the completed code is not one of its cases.
	 */
	public static final int RESULT_UNION_TASK = 4002;
	public static final int RESULT_UNION_COMPELETED_TASK = 4003;
	
	//YeepayTask
	public static final int REQUEST_YEEPAY_TASK = 5004;
	public static final int RESULT_YEEPAY_COMPELETED_TASK = 5006;
	/**
	 * Dispatched by PayStoreModule to PayRefreshTask.
	 */
	public static final int REQUEST_PAY_REFRESH_TASK = 5005;
	public static final int RESULT_REFRESH_COMPELETED_TASK = 5007;
	public static final int RESULT_PAY_REFRESH_TASK = 5008;
	
	//请求积分兑换Task
	public static final int REQUEST_INTEGRAL_TASK = 6001;

	//电信支付
	public static final int REQUEST_TELCOM_TASK = 8001;
	/**
	 * Dispatched to TelcomPayPriceTask; the 8004 to 8008 result codes that follow are not among
	 * PayStoreModule's cases.
	 */
	public static final int REQUEST_TELCOM_PRICE_TASK = 8003;
	public static final int RESULT_TELCOM_PRICE_TASK = 8004;
	public static final int RESULT_TELCOM_ORDER_FAILURE_TASK = 8005;
	public static final int RESTULT_TELCOM_SMS_FAILURE_TASK = 8006;
	public static final int RESULT_TELCOM_COMPLETED_TASK = 8007;
	public static final int RESULT_TELCOM_REFRESH_TASK = 8008;
	
	//移动支付
	public static final int REQUEST_MOBILE_TASK = 7001;
	public static final int RESULT_MOBILE_TASK = 7002;
	
	//包月支付
	public static final int REQUEST_MONTHLY_RESULT_TASK = 9003;
	public static final int RESULT_MONTHLY_REFRESH_TASK = 9004;
	public static final int RESULT_MONTHLY_COMPLETED_TASK = 9005;
	
	//RetryTask
	public static final int REQUEST_RETRY_TASK = 10000;
	public static final int PAY_RESULT_REFRESH_TASK = 10001;
	
	//包月支付验证
	public static final int ACTION_MONTHLY_PAY_MAIN_VIEW = 11000;
	public static final int REQUEST_MONTHLY_PAY_ORDER_TASK = 11001;
	public static final int ACTION_MONTHLY_PAY_ORDER_RESULT = 11002;
	
	//请求微信支付Task
	public static final int REQUEST_WECHATPAY_TASK = 12001;
	public static final int RESULT_WECHATPAY_TASK = 12002;
	//联通支付
	public static final int REQUEST_UNICOM_PRICE_TASK = 12003;
	public static final int RESULT_UNICOM_PRICE_TASK = 12004;
	public static final int REQUEST_UNICOM_TASK = 12005;

	
	//短信验证
	public static final int ACTION_MONTHLY_SEND_SMS_VIEW = 9002;
	
	public static final int ACTION_YEEPAY_VIEW_1 = 5001;
	public static final int ACTION_YEEPAY_VIEW_2 = 5002;
	public static final int ACTION_TELCOM_VIEW = 8002;
	
	public static final int RESULT_ALIPAY_TASK = 3001;
	public static final int RESULT_REGISTER_TASK = 3002;
	public static final int RESULT_NETPAY_TASK = 3003;
	public static final int RESULT_PLUGIN_COMPELETED_TASK = 3004;
	public static final int RESULT_PLUGIN_REFRESH_TASK = 3005;

	/**
	 * PayStoreModule starts WechatPayResultTask for this code, not for RESULT_WECHATPAY_TASK
	 * (12002).
	 */
	public static final int RESULT_WECHAT_TASK = 4006;

	
}
