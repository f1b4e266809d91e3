/*
 * Finishes the activity given through setActivity when a broadcast with the close action arrives;
 * before setActivity, or after a null activity, it ignores the broadcast.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseReceiver extends BroadcastReceiver {
	private Activity mActivity=null;

	@Override
	public void onReceive(Context context, Intent intent) {
		 if(intent.getAction().equals(
					"com.ellaza.android.mapbarmap.closeReceiver")) {
			 if(mActivity!=null){
				 mActivity.finish();
			 }
		 }
	}
	public void setActivity(Activity activity){
		mActivity=activity;
	}

}
