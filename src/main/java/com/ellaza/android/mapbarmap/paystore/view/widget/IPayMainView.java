/*
 * Contract between the payment method selection screen and its controller: a listener with a back
 * callback and one callback per payment method, plus calls to hide the net pay row, refresh or
 * read the integral count, and show a telecom price.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

/**
 *  * <p>Description: 支付方式选择界面通知接口</p> 
 */
public interface IPayMainView {
	public interface OnActionListener {
		/**点击返回时，会回调该方法*/
		public void onBack();
		public void onAlipay();
		public void onYeepay();
		public void onNetpay();
		public void onUnionpay();
		public void onWechatpay();
    	public void onIntegral();
    	public void onMobile();
    	public void onTelecom();
    	public void onUnicom();
	}
	
	/**
	 * 隐藏网银支付
	 */
	public void hideNetPayBtn();

	public void setOnActionListener(OnActionListener listener);
	
	public OnActionListener getOnActionListener();
	
	/**
	 * 刷新积分
	 */
	public void refreshIntegralNum();

	/**
	 * 获取积分
	 */
	long getIntegralNum();
	
	/**
	 * 设置电信支付的价格
	 */
	void setPayPrice(double price);
}
