/*
 * Registers a new map account from an email address or mobile number, a nickname and a password.
 * The register button runs checkRegisterFormat, which validates the fields in a fixed order and
 * stops at the first failure with a toast and focus on that field. If every check passes, a
 * progress dialog is shown and getRegisterInfos sends a request whose callback parses the reply
 * into ResultContainer.mLogonInfo and posts a message to mHandler. mHandler turns the reply state
 * into a toast. On success it either returns to a comment caller with result 53 or opens
 * MyAccountActivity, whose cancellation also closes this screen.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.ads.Tools;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends MSubActivity implements OnClickListener
{
	private RadioButton email_radiobtn;

	private RadioButton tel_radiobtn;

	private EditText account_ed;

	private EditText nickname_ed;

	private EditText password1_ed;

	private EditText password2_ed;

	private Button return_btn;

	private Button register_btn;

	private TextView account_tv;

	private CheckBox agree_cb;
	
	private String account = null;

	private String nickname = null;

	private String password1 = null;

	private String password2 = null;

	/**
	 * Account type sent to the server: "2" for email, "1" for phone. It starts as the email value
	 * and is switched by the radio buttons.
	 */
	private String type = "2";

	/**
	 * Holds the "from_comment" extra. Only the exact string "from_comment" makes the return button
	 * and a successful registration use result code 53.
	 */
	private String flag = null;// 注册界面的来源标记

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setTitle(R.string.title_register);
		setContentView(R.layout.dialog_register);

		// 加载显示注册的网址
		TextView link_tv = (TextView) findViewById(R.id.dialog_register_link_tv);
		link_tv.setText(Html
				.fromHtml("《<a href=\"http://passport.maps.example/agree.jsp\">注册协议</a>》"));
		link_tv.setMovementMethod(LinkMovementMethod.getInstance());

		// findView must run before setListener, which dereferences the views it looks up.
		this.findView();
		this.setListener();

		Intent intent = this.getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// flag stays null when the activity is started without extras.
				flag = bundle.getString("from_comment");
			}
		}
	}

	private void findView()
	{
		email_radiobtn = (RadioButton) this
				.findViewById(R.id.dialog_register_email);
		tel_radiobtn = (RadioButton) this
				.findViewById(R.id.dialog_register_tel);

		account_tv = (TextView) this
				.findViewById(R.id.dialog_register_account_tv);
		account_ed = (EditText) this
				.findViewById(R.id.dialog_register_account_et);

		nickname_ed = (EditText) this
				.findViewById(R.id.dialog_register_nickname_et);

		password1_ed = (EditText) this
				.findViewById(R.id.dialog_register_password1_et);
		password2_ed = (EditText) this
				.findViewById(R.id.dialog_register_password2_et);

		agree_cb = (CheckBox) this.findViewById(R.id.dialog_register_agree_cb);

		return_btn = (Button) this.findViewById(R.id.dialog_register_return_btn);
		register_btn = (Button) this
				.findViewById(R.id.dialog_register_register_btn);
	}

	private void setListener()
	{
		email_radiobtn.setOnClickListener(this);
		tel_radiobtn.setOnClickListener(this);
		agree_cb.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
	}
	
	/**
	 * 格式
	 * 
	 * @param reg
	 * @param string
	 */
	public boolean startCheck(String reg, String string)
	{
		boolean tem = false;
		// The pattern is compiled on every call, and matches() requires the whole string to match,
		// not just a part of it.
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);

		tem = matcher.matches();
		return tem;
	}

	/**
	 * 检查注册信息是否符合格式
	 * 
	 */
	private boolean checkRegisterFormat()
	{
		boolean result;
		// Reads the fields again itself, so the values it validates are exactly the ones onClick
		// then sends.
		account = account_ed.getText().toString();
		nickname = nickname_ed.getText().toString();
		password1 = password1_ed.getText().toString();
		password2 = password2_ed.getText().toString();

		// Email pattern. For example, a.b-c@x-y.com matches as a, .b, -c, @, x, -y, .com; text
		// with no dot-separated part after the @ fails.
		String type1 = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+"
				+ "((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		// Phone pattern: 11 digits with a fixed set of prefixes. For example, 13812345678 matches
		// and 15412345678 does not.
		String type2 = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

		int password1_length = 0;

		boolean result1 = false;
		// The length is taken from the untrimmed text, so spaces count toward the 6 to 12 range
		// checked below.
		password1_length = password1.length();

		if (email_radiobtn.isChecked())
		{
			// The regex result is computed first, but the empty test is checked before it, so an
			// empty field shows the empty-account message rather than the format error.
			result1 = startCheck(type1, account);

			// Email账户不能为空
			if (account == null || "".equals(account.trim()))
			{
				Toast.makeText(RegisterActivity.this, "邮箱账户不能为空",
						Toast.LENGTH_SHORT).show();
				account_ed.requestFocus();
				account_ed.setFocusableInTouchMode(true);
				result = false;
				return result;
			}

			else if (result1)
			{
			}
			else
			{
				Toast.makeText(RegisterActivity.this,
						R.string.register_failed_emailerror,
						Toast.LENGTH_SHORT).show();
				account_ed.requestFocus();
				account_ed.setFocusableInTouchMode(true);
				result = false;
				return result;
			}
		}
		else
		{
			// Same order as the email branch, using the phone pattern and the phone messages.
			result1 = startCheck(type2, account);

			if (account == null || "".equals(account.trim()))
			{
				Toast.makeText(RegisterActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				account_ed.requestFocus();
				account_ed.setFocusableInTouchMode(true);
				result = false;
				return result;
			}
			else if (result1)
			{
			}
			else
			{
				Toast.makeText(RegisterActivity.this,
						R.string.register_failed_telerror, Toast.LENGTH_SHORT)
						.show();
				account_ed.requestFocus();
				account_ed.setFocusableInTouchMode(true);
				result = false;
				return result;
			}
		}

		// The remaining checks form one else-if chain, so only the first failing rule is reported:
		// nickname present, trimmed nickname of 4 to 12 characters, both passwords present, first
		// password of 6 to 12 characters, passwords equal after trimming, agreement checked.
		if (nickname == null || "".equals(nickname.trim()))
		{
			Toast.makeText(RegisterActivity.this, R.string.input_null_nickname,
					Toast.LENGTH_SHORT).show();
			nickname_ed.requestFocus();
			nickname_ed.setFocusableInTouchMode(true);
			result = false;
		}
		else if (nickname.trim().length() < 4 || nickname.trim().length() > 12)
		{
			Toast.makeText(RegisterActivity.this,
					R.string.input_mismatch_nickname, Toast.LENGTH_SHORT)
					.show();
			nickname_ed.requestFocus();
			nickname_ed.setFocusableInTouchMode(true);
			result = false;
		}
		// 密码不能为空
		else if (password1 == null || "".equals(password1.trim()))
		{
			Toast.makeText(RegisterActivity.this,
					R.string.register_no_password, Toast.LENGTH_SHORT).show();
			password1_ed.requestFocus();
			password1_ed.setFocusableInTouchMode(true);
			result = false;
		}
		else if (password2 == null || "".equals(password2.trim()))
		{
			Toast.makeText(RegisterActivity.this,
					R.string.register_no_password, Toast.LENGTH_SHORT).show();
			password2_ed.requestFocus();
			password2_ed.setFocusableInTouchMode(true);
			result = false;
		}
		else if (password1_length < 6 || password1_length > 12)
		{
			Toast.makeText(RegisterActivity.this,
					R.string.register_notenough_password, Toast.LENGTH_SHORT)
					.show();
			password1_ed.requestFocus();
			password1_ed.setFocusableInTouchMode(true);
			result = false;
		}
		else if (!password1.trim().equals(password2.trim()))
		{
			Toast.makeText(RegisterActivity.this,
					R.string.register_differ_password, Toast.LENGTH_SHORT)
					.show();
			password1_ed.requestFocus();
			password1_ed.setFocusableInTouchMode(true);
			result = false;
		}
		else if (!agree_cb.isChecked())
		{
			Toast
					.makeText(RegisterActivity.this, R.string.register_agree,
							Toast.LENGTH_SHORT).show();
			agree_cb.requestFocus();
			result = false;
		}
		else
		{
			result = true;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{
		// Only a cancellation of request code 0, the MyAccountActivity started after a successful
		// registration, closes this screen and passes RESULT_CANCELED on. Any other result leaves
		// it open.
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode)
		{
			case Activity.RESULT_CANCELED:
			{
				switch (requestCode)
				{
					case 0:
					{
						setResult(Activity.RESULT_CANCELED);
						this.finish();
					}
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.dialog_register_email:
			{
				type = "2";
				account_tv.setText(R.string.register_settext_email);
				// Switching type clears the account text, so text typed for one format is not
				// validated against the other.
				account_ed.setText(null);
				account_ed.setHint("请输入email作为地图账户");
				account_ed
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
				break;
			case R.id.dialog_register_tel:
			{
				type = "1";
				account_tv.setText(R.string.register_settext_tel);
				account_ed.setText(null);
				account_ed.setHint("请输入手机号码作为地图账户");
				account_ed.setInputType(InputType.TYPE_CLASS_PHONE);
			}
				break;
			case R.id.dialog_register_agree_cb:
			{
				// 隐藏输入法
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard when the agreement box is tapped, using the box's window
				// token.
				im.hideSoftInputFromWindow(agree_cb.getWindowToken(), 0);
			}
				break;

			case R.id.dialog_register_return_btn:
			{
				// A comment caller gets result code 53; every other caller gets RESULT_OK.
				if(flag != null && "from_comment".equals(flag))
				{
					this.setResult(53);
				}
				else
				{
					this.setResult(Activity.RESULT_OK);
				}
				this.finish();
			}
				break;
			case R.id.dialog_register_register_btn:
			{
				account = account_ed.getText().toString();
				nickname = nickname_ed.getText().toString();
				password1 = password1_ed.getText().toString();
				password2 = password2_ed.getText().toString();

				// checkRegisterFormat shows its own toast on failure, so nothing more happens here
				// when it returns false.
				boolean validate = checkRegisterFormat();

				if (validate)
				{
					// Dialog id 34 is built by onCreateDialog, which keeps it in the dialog field
					// so downloadEnd can cancel it.
					this.showDialog(34);
					// Sends the type chosen by the radio buttons and ResultContainer.IMEI together
					// with the entered account, password and nickname.
					getRegisterInfos(account, type, ResultContainer.IMEI,
							password1, nickname);
				}

			}
				break;
		}

	}

	/**
	 * Set when dialog 34 is created; read by the HTTP callback to dismiss the progress indicator.
	 */
	ProgressDialog dialog = null;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case 34:
			{
				dialog = new ProgressDialog(this);
				dialog.setTitle(R.string.dialog_title1);
				dialog.setMessage("正在注册...");
				dialog.setIndeterminate(true);
				// Cancelable, so the user can dismiss the indicator. Nothing here stops the
				// request, and its reply is still handled.
				dialog.setCancelable(true);
				return dialog;
			}
		}
		return null;
	}

	private void getRegisterInfos(String _accout, String _type, String _imei,
			String _password, String _nickname)
	{
		// Each user-supplied value passes through Tools.encodeUTF8 before being appended as a
		// query parameter.
		StringBuilder url = new StringBuilder();
		url.append("https://wireless.maps.example/").append(
				"search/?gb=02&").append("&tp=").append(
				"41_4").append("&ch=").append(
				"UTF-8").append("&un=").append(
				Tools.encodeUTF8(_accout)).append("&pwd=").append(
				Tools.encodeUTF8(_password)).append("&type=").append(
				Tools.encodeUTF8(_type)).append("&imei=").append(
				Tools.encodeUTF8(_imei)).append("&nick=").append(
				Tools.encodeUTF8(_nickname));

		// 日志中隐藏密码
		DebugManager.println("RegisterActivity", "url="
				+ url.toString().replace("&pwd=" + Tools.encodeUTF8(_password), "&pwd=***"));
		HttpHandler http = new MapHttpHandler(
				RegisterActivity.this, 3, 0, false,
				false);
		// Both listeners are registered below, before execute starts the request.
		http.setRequestUrl(url.toString());

		/** 设置HTTP请求状态监听者 * */
		http.setHttpHandlerListener(new HttpHandlerStateListener()
		{

			@Override
			public void setHttpResponseState(HttpHandler http, int state)
			{
				// Records the latest request state reported by the handler in currentHttpState.
				currentHttpState = state;
			}
		});
		http.setHttpListener(new HttpConnectionListener()
		{
			@Override
			public void downloadEnd(HttpHandler http, Object receiveData)
			{
				// Dismissing the dialog is wrapped in a try block, so an exception from cancel
				// does not stop the reply from being processed.
				try
				{
					if (dialog != null)
					{
						dialog.cancel();
					}
				}
				catch (Exception e)
				{
				}

				// A null reply counts as a connection failure (message -1). Any other reply is
				// cast to String and parsed into mLogonInfo before message 1 is posted, so
				// handleMessage sees the new value.
				if (receiveData != null)
				{
					String regisInfos = (String) receiveData;

					ResultContainer.mLogonInfo = DataAnalysis
							.getRegister(regisInfos);

					mHandler.sendEmptyMessage(1);
				}
				else
				{
					mHandler.sendEmptyMessage(-1);
				}
			}
		});
		http.execute();
	}

	private int currentHttpState = 0;

	/**
	 * Receives the outcome posted by the HTTP callback and performs all toasts, preference changes
	 * and navigation for it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
				{
					int errorCode = 0;
					int totalCent = 0;
					// If parsing produced no object, errorCode stays 0 and the default branch
					// shows the generic failure toast.
					if (ResultContainer.mLogonInfo != null)
					{
						errorCode = ResultContainer.mLogonInfo.getState();
						totalCent = ResultContainer.mLogonInfo.getTotalCent();
					}
					switch (errorCode)
					{
						case 1:
						{
							String addCentStr;

							// A totalCent of 0 shows a plain success text; a value such as 10
							// appends that 10 points were added.
							if (totalCent == 0)
							{
								addCentStr = "注册成功";
							}
							else
							{
								addCentStr = "注册成功,积分增加" + totalCent + "分";
							}

							Toast.makeText(RegisterActivity.this, addCentStr,Toast.LENGTH_SHORT)
									.show();

							// 清除已保存的登录信息
							SharedPreferences my_pref = PreferenceManager
									.getDefaultSharedPreferences(RegisterActivity.this);
							SharedPreferences.Editor editor = my_pref.edit();
							// Removing these three keys leaves no stored user id, password or
							// auto-logon setting from an earlier account; commit writes them out
							// before navigation continues.
							editor.remove("uid");
							editor.remove("pwd");
							editor.remove("autoLogon");
							editor.commit();
							
							if(flag != null && "from_comment".equals(flag))// 从评论入口进入注册时，把结果返回给调用方
							{
								Intent retInt = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("register_succeed", "register_succeed");
								retInt.putExtras(bundle);
								// The register_succeed extra tells the comment caller that
								// registration finished, and the return skips the
								// MyAccountActivity launch below.
								setResult(53, retInt);
								finish();
								return;
							}

							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									MyAccountActivity.class);
							// Request code 0 is the one onActivityResult watches for a
							// cancellation.
							startActivityForResult(intent, 0);
						}
							break;
						// Each negative state maps to a specific message and puts focus back on
						// the account field; any unlisted state only shows the generic failure.
						case -1:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_notlegality,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						case -2:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_notallowword,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						case -3:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_repeataccount,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						case -4:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_emailerror,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						case -5:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_emailunavailable,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						case -6:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed_telerror,
									Toast.LENGTH_LONG).show();
							account_ed.requestFocus();
							account_ed.setFocusableInTouchMode(true);
						}
							break;
						default:
						{
							Toast.makeText(RegisterActivity.this,
									R.string.register_failed, Toast.LENGTH_LONG)
									.show();
						}
					}
				}
					break;
				case -1:
				{

					Toast.makeText(RegisterActivity.this,
							R.string.connect_service_fail, Toast.LENGTH_LONG)
							.show();
				}

			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back always returns RESULT_OK whatever flag holds, and the key event is then
				// still passed to the base class.
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
