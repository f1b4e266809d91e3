/*
 * Login screen that checks the typed user name and password, hands them to LogonUtil for the
 * network request, and shows the outcome. LogonUtil shows this activity's progress dialog and
 * later calls onFinishLogin with a code, which posts it to mHandler. The handler reads the parsed
 * reply from the static ResultContainer.mLogonInfo. On success it saves or clears stored
 * credentials and opens MyAccountActivity. Child screens started with request code 0 that return
 * result code 0 also close this screen.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.datamodel.LogonInfos;
import com.ellaza.android.net.HttpHandler;

/**
 * 登录
 *
 */
public class LogonActivity extends MSubActivity implements View.OnClickListener {
	/*** 状态返回 **/
	private int state = 0;
	/**请求时是否结束**/
	boolean over=false;
	/** 用户名字符串 **/
	private String username;
	/** 密码字符串 **/
	private String password;
	/** 是否显示密码 **/
	private boolean isShowPassword;
	/** 是否自动登录 **/
	private boolean isAutoLogon;
	/** 用户名 **/
	private EditText username_et;
	/** 密码 **/
	private EditText password_et;
	/** 登录按钮 **/
	private Button logon_btn;
	/** 注册按钮 **/
	private Button register_btn;
	/** 是否显示密码复选框 **/
	private CheckBox showpassword_cb;
	/** 是否自动登录复选框 **/
	private CheckBox autologon_cb;
	/** 显示进度的对话框对象 **/
	public ProgressDialog mProgressDialog = null;
	/**
	 * onFinishLogin only queues a message, so the toasts and focus changes run when this handler
	 * processes it on its own looper, not inside the caller's callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int noticPointNum = 0;
			StringBuilder sbMsg = null;
			switch (msg.what) {
			// Code 33 means a reply was parsed into ResultContainer.mLogonInfo. The null guard
			// creates an empty LogonInfos so getState cannot throw.
			case 33:
				if (ResultContainer.mLogonInfo == null)
					ResultContainer.mLogonInfo = new LogonInfos();
				// 状态
				state = ResultContainer.mLogonInfo.getState();
				// 返回积分
				noticPointNum = ResultContainer.mLogonInfo.getLogonAddCent() == 0 ? 0
						: ResultContainer.mLogonInfo.getLogonAddCent();
				// Negative states are failures that show a message and move focus to the field to
				// fix: -1 goes to the user name field, and -2 to -4 go to the password field. Any
				// state other than -4 to -1 and 1 gives no feedback.
				switch (state) {
				case -4:
					Toast.makeText(LogonActivity.this, R.string.logon_failed_inactive, Toast.LENGTH_LONG)
							.show();
					password_et.requestFocus();
					password_et.setFocusableInTouchMode(true);
					break;
				case -3:
					Toast.makeText(LogonActivity.this,
							R.string.logon_failed_security_question_error, Toast.LENGTH_LONG)
							.show();
					password_et.requestFocus();
					password_et.setFocusableInTouchMode(true);
					break;
				case -2:
					Toast.makeText(LogonActivity.this, R.string.logon_failed_password_error, Toast.LENGTH_LONG)
							.show();
					password_et.requestFocus();
					password_et.setFocusableInTouchMode(true);
					break;
				case -1:
					Toast.makeText(LogonActivity.this, R.string.logon_failed_nonentity, Toast.LENGTH_LONG)
							.show();
					username_et.requestFocus();
					username_et.setFocusableInTouchMode(true);
					break;
				case 1:
					// The success text is the success string followed by the added points and "分".
					// For example, 5 points gives "…5分".
					sbMsg = new StringBuilder();
					sbMsg
							.append(LogonActivity.this.getResources().getString(R.string.logon_succeeed))
							.append(noticPointNum).append("分");
					Toast.makeText(LogonActivity.this, sbMsg.toString(),
							Toast.LENGTH_LONG).show();
					isAutoLogon = autologon_cb.isChecked();
					String uid = ResultContainer.mLogonInfo.getUid();
					String pwd = ResultContainer.mLogonInfo.getEncryptPassword();
					SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(LogonActivity.this);
					SharedPreferences.Editor editor=sp.edit();
					// When auto logon is checked, the uid and encrypted password are kept under
					// "uid" and "pwd". When it is unchecked, both keys are removed so no stale
					// values remain. The "autoLogon" flag is written in both cases.
					if (isAutoLogon) {
						ResultContainer.mAutoLogon = true;
						editor.putString("uid", uid);
						editor.putString("pwd", pwd);
					} else {
						ResultContainer.mAutoLogon = false;
						editor.remove("uid");
						editor.remove("pwd");
					}
					editor.putBoolean("autoLogon", isAutoLogon);
					// commit writes synchronously, so the preferences are stored before
					// MyAccountActivity starts.
					editor.commit();
					Intent MyAccountIntent = new Intent();
					MyAccountIntent.setClass(LogonActivity.this,
							MyAccountActivity.class);
					// Request code 0 makes onActivityResult close this screen when
					// MyAccountActivity returns result code 0.
					startActivityForResult(MyAccountIntent,
							0);
					break;
				}
				break;
			// LogonUtil sends 36 when the HTTP status is not 200 or the reply cannot be parsed.
			case 36:
				Toast.makeText(LogonActivity.this, R.string.connect_service_fail, Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				Toast.makeText(LogonActivity.this, R.string.logon_failed, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findView must run after setContentView, and setListener must run after findView, or the
		// view fields would still be null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_logon);
		setTitle("登录");
		findView();
		setListener();
		Intent data = getIntent();
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// A missing "isShowPassword" extra reads as false, so the password stays masked.
				boolean isShowPassword = extras.getBoolean("isShowPassword");
				showpassword_cb.setChecked(isShowPassword);
				if (isShowPassword) {
					password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					password_et.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}
	}
	
	private void findView() {
		username_et = (EditText) findViewById(R.id.dialog_logon_username);
		password_et = (EditText) findViewById(R.id.dialog_logon_password);
		logon_btn = (Button) findViewById(R.id.dialog_logon_logon);
		register_btn = (Button) findViewById(R.id.dialog_logon_register);
		showpassword_cb = (CheckBox) findViewById(R.id.dialog_logon_showpassword);
		autologon_cb = (CheckBox) findViewById(R.id.dialog_logon_autologon);

	}

	private void setListener() {
		logon_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		showpassword_cb.setOnClickListener(this);
		autologon_cb.setOnClickListener(this);
	}

	/**
	 * onClick　事件
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager im;
		switch (v.getId()) {
		// The request starts only after both fields pass checkLogonFormat. The uid from an earlier
		// LogonInfos is passed along; a fresh one is created if there is none.
		case R.id.dialog_logon_logon:
			username = username_et.getText().toString();
			password = password_et.getText().toString();
			boolean validate = checkLogonFormat();
			if (validate) {
				im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(logon_btn.getWindowToken(), 0);
				LogonUtil logonInfos = new LogonUtil(LogonActivity.this,"LogonActivity");
				if (ResultContainer.mLogonInfo == null) {
					ResultContainer.mLogonInfo = new LogonInfos();
				}
				logonInfos.getLogonInfos(username, password,
						ResultContainer.mLogonInfo.getUid());
			}
			break;
		case R.id.dialog_logon_register:
			im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(register_btn.getWindowToken(), 0);
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, RegisterActivity.class);
			// Register also uses request code 0, so a result code 0 from RegisterActivity closes
			// this screen too.
			startActivityForResult(registerIntent,
					0);
			break;
		// The choice is saved under "isShowPassword" in the default preferences, and the input
		// type is switched between the visible and masked password variations.
		case R.id.dialog_logon_showpassword:
			im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(showpassword_cb.getWindowToken(), 0);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor=sp.edit();
			isShowPassword = showpassword_cb.isChecked();
			editor.putBoolean("isShowPassword",isShowPassword);
			editor.commit();
			if (isShowPassword) {
				password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				password_et.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.dialog_logon_autologon:
			// Clicking this only hides the keyboard; the checkbox state is read later, on a
			// successful logon.
			im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(autologon_cb.getWindowToken(), 0);
			break;
		}
	}

	/**
	 * 检查登陆信息
	 * 
	 * @return
	 */
	private boolean checkLogonFormat() {
		boolean validate = false;
		// The user name is checked first, and only the first empty field gets a message and focus.
		// Whitespace-only text such as "  " counts as empty. The untrimmed text is what gets sent.
		if (username == null || "".equals(username.trim())) {
			Toast.makeText(this, R.string.input_null_username,
					Toast.LENGTH_SHORT).show();
			username_et.requestFocus();
			username_et.setFocusableInTouchMode(true);
		} else if (password == null || "".equals(password.trim())) {
			Toast.makeText(this, R.string.input_null_password,
					Toast.LENGTH_SHORT).show();
			password_et.requestFocus();
			password_et.setFocusableInTouchMode(true);
		} else {
			validate = true;
		}
		return validate;
	}

	/**
	 * 显示的对话框
	 *
	 * @param title
	 * @param msg
	 */
	public void showProgressDialog(final HttpHandler http, String title,
			String msg) {
		// One dialog is created and reused across calls. Nothing is shown when msg is null. A
		// blank title leaves any earlier title in place.
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		if (msg != null) {
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent evnet) {
					// Back cancels the HTTP task and returns false, so the cancelable dialog still
					// handles Back and closes. Search is consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (http != null) {
							http.cancel(true);
						}
						return false;
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			mProgressDialog.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always ends this screen with RESULT_CANCELED and consumes the key.
			setResult(RESULT_CANCELED, null);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 启动新的Activity并用setResult返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0 (RESULT_CANCELED) on request 0 is handled, and it finishes this
		// screen as well. Any other result leaves it open.
		switch (resultCode) {
		case 0:
			switch (requestCode) {
			case 0:
				setResult(RESULT_CANCELED);
				this.finish();
				break;
			}
			break;
		}
	}

	/**
	 * 登录结束、显示结果
	 * 
	 * @param flag
	 *            登录结果标识
	 */
	public void onFinishLogin(int flag) {
		if (mHandler != null) {
			// The flag becomes msg.what: 33 for a parsed reply and 36 for a connection failure.
			mHandler.sendEmptyMessage(flag);
		}
	}
}
