/*
 * Sets the DebugPrefs.needInitLog flag to true and finishes at once, without setting any content
 * view.
 */
package com.ellaza.android;

import android.app.Activity;
import android.os.Bundle;

import com.ellaza.android.prefs.DebugPrefs;

public class LogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		DebugPrefs.needInitLog.set(true);
		finish();
	}
}
