/*
 * Contract for the IYeePayView1 screen: a settable listener with back and next callbacks, where
 * next carries a Bundle.
 */
package com.ellaza.android.mapbarmap.paystore.view.widget;

import android.os.Bundle;

/**
 *  * <p>Description: 易宝充值界面通知接口</p> 
 */
public interface IYeePayView1 {
	public interface OnActionListener {
		/**点击返回时，会回调该方法*/
		public void onBack();
		public void onNext(Bundle bundle);
	}
	
	public void setOnActionListener(OnActionListener listener);
	
	public OnActionListener getOnActionListener();

}
