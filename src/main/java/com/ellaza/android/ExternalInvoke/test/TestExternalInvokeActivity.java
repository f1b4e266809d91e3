/*
 * Shows a bare activity that only inflates the custom action-bar display-options layout when it is
 * created and does nothing else.
 */
package com.ellaza.android.ExternalInvoke.test;

import android.app.Activity;
import android.os.Bundle;

import com.ellaza.android.mapbarmap.R;

public class TestExternalInvokeActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.action_bar_display_options_custom);
    }
}
