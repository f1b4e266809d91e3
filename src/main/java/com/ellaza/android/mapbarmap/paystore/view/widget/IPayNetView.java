/*
 * Contract for the net pay screen, exposing only a settable listener whose single callback reports
 * back taps.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

/**
 *  * <p>Description: 网银充值界面通知接口</p> 
 */
public interface IPayNetView {
	public interface OnActionListener {
		/**点击返回时，会回调该方法*/
		public void onBack();
	}

	public void setOnActionListener(OnActionListener listener);
	
	public OnActionListener getOnActionListener();
}
