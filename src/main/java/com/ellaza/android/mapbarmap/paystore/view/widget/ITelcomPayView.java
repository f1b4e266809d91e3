/*
 * Contract for the telecom pay screen: a back and next listener, plus calls the controller makes
 * to redraw after an SMS payment failure or an order failure.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.os.Bundle;

/**
 *  * <p>Description: 电信充值界面通知接口</p> 
 */
public interface ITelcomPayView {
	public interface OnActionListener {
		/**点击返回时，会回调该方法*/
		public void onBack();
		public void onNext(Bundle bundle);
	}
	
	/**
	 * 短信支付失败，刷新界面
	 */
	public void refreshBySmsFailure();

	/**
	 * 获取订单失败
	 */
	public void refreshByOrderFailure();
	
	public void setOnActionListener(OnActionListener listener);
	
	public OnActionListener getOnActionListener();
}
