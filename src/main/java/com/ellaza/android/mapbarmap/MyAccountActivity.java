/*
 * Shows the logged-in user's account details, taken from ResultContainer.mLogonInfo, and offers a
 * logout button and a return button. findView must run before initInfo and before the listeners
 * are attached, since both use the view fields it fills. Logout clears the in-memory login and the
 * saved credentials. Every exit path finishes with RESULT_CANCELED.
 */
package com.ellaza.android.mapbarmap;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.ExternalInvoke.MapUtils;

public class MyAccountActivity extends MSubActivity {

	private static final String TAG = "MyAccountActivity";
	private TextView username_tv;
	private TextView lastLogonTime_tv;
	private Button return_btn;
	private TextView nickname_tv;
	private TextView cent_tv;
	private TextView deliverCount_tv;
	private Button logout_btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_account);
		findView();
		initInfo();  //初始化数据
		logout_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					 // Logout turns off auto-logon and drops the in-memory login info. It then
					 // removes the uid, pwd and autoLogon keys from the default preferences, so
					 // the next start has no stored login. commit() writes these changes before
					 // the toast and finish.
					 ResultContainer.mAutoLogon = false; // 是否自动登录
					 if (ResultContainer.mLogonInfo != null) {
						 ResultContainer.mLogonInfo = null;
					 }
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(MyAccountActivity.this);
					SharedPreferences.Editor editor = sp.edit();
					editor.remove("uid");
					editor.remove("pwd");
					editor.remove("autoLogon");
					editor.commit();
					
					Toast.makeText(MyAccountActivity.this, R.string.logout_succeed, Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
			}
		});
		return_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	private void findView() {
		username_tv = (TextView) findViewById(R.id.myaccount_username);
		nickname_tv = (TextView) findViewById(R.id.myaccount_nickname);
		cent_tv = (TextView) findViewById(R.id.myaccount_cent);
		lastLogonTime_tv = (TextView) findViewById(R.id.myaccount_lasttime);
		deliverCount_tv = (TextView) findViewById(R.id.myaccount_delivercount);
		logout_btn = (Button) findViewById(R.id.myaccount_logout);
		return_btn = (Button) findViewById(R.id.myaccount_return);
	}
	
	private void initInfo() {
		// Fields are filled only when login info exists and its state is 1. Otherwise the layout's
		// own default text stays in place.
		if (ResultContainer.mLogonInfo != null && ResultContainer.mLogonInfo.getState() == 1) {
			String username = ResultContainer.mLogonInfo.getUserName();
			String nickname = ResultContainer.mLogonInfo.getNickName();
			int cent = ResultContainer.mLogonInfo.getTotalCent();
			String lastLogonTime = ResultContainer.mLogonInfo.getLastLogonTime();
			int deliverCount = ResultContainer.mLogonInfo.getTotalComment();
			this.username_tv.setText(username);
			this.nickname_tv.setText(nickname);
			// The integer totals are turned into strings by concatenation, so a cent total of 120
			// is shown as "120".
			this.cent_tv.setText(cent + "");
			// The raw last-logon string is reformatted by MapUtils.formatDateAndTime before it is
			// displayed.
			this.lastLogonTime_tv.setText(MapUtils.formatDateAndTime(lastLogonTime));
			this.deliverCount_tv.setText(deliverCount + "");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and behaves like the return button: RESULT_CANCELED, then
		// finish(). All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void backActivity() {
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
