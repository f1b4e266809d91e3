/*
 * Interface for a view that reports forward and back actions to a listener, with onNext carrying a
 * Bundle.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.os.Bundle;

public interface AdInsuranceInterface {
	public interface OnActionListener {
		public void onNext(Bundle mAdInfo);
		
		public void onBack();
	}
	
	public OnActionListener getOnActionListener();
	
	public void setOnActionListener(OnActionListener mOnActListener);
}
