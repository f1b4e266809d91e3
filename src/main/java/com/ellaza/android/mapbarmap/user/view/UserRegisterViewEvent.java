/*
 * Drives the registration screen: initView binds the title bar, account and password fields, the
 * register button and the login link, with this class handling both clicks. Registering hides the
 * keyboard and toasts if there is no network. Otherwise it wraps the field text in a
 * RegisterFormBean inside a FuncPara with action type 8193 and sends it. The login link sends a
 * ViewPara with action type 4096 to UserAction, and back hides the keyboard before navigating
 * back.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserRegisterViewEvent extends ViewEventAbs {

	/** 账号 */
	private EditText userregister_edit_account;
	/** 密码 */
	private EditText userregister_edit_pwd;
	/** 注册按钮 */
	private Button userregister_register;
	/** 登录 */
	private View ui8_userregister_login;
	/** 标题 */
	private SimpleTopBar title;

	public UserRegisterViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		// parentView must be set before initView, which binds every widget through it.
		parentView = v;
		initView();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int stackLevel, View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.userregister_register:
				register();
				break;
			case R.id.ui8_userregister_login:
				/* 登录 */
				ViewPara vp = new ViewPara();
				vp.setActionType(4096);
				// Sent with sendAction, so no history entry is pushed for this screen.
				sendAction(vp, UserAction.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Closes the keyboard before leaving so it does not stay open after this screen is gone.
		hideKeyBoard();
		goBack();
		return true;
	}

	private void hideKeyBoard() {
		// Only a focused field is asked to hide the keyboard, because at most one of the two holds
		// focus. Both fields must already be bound by initView.
		if (userregister_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userregister_edit_account);
		}
		if (userregister_edit_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userregister_edit_pwd);
		}
	}

	private void initView() {
		title = (SimpleTopBar) parentView.findViewById(R.id.ui8_userregister_title);
		title.setCenterTitleText("注册");
		title.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
					case SUPER_L_LEFT:
						// Only the left top-bar button is handled, and it behaves like the back
						// key.
						keyBack();
						break;
					default:
						break;
				}
			};
		});
		userregister_edit_account = (EditText) parentView
						.findViewById(R.id.userregister_edit_account);
		userregister_edit_pwd = (EditText) parentView
						.findViewById(R.id.userregister_edit_pwd);
		userregister_register = (Button) parentView
						.findViewById(R.id.userregister_register);
		// Both clickable widgets route to this class's onClick, which tells them apart by view id.
		userregister_register.setOnClickListener(this);
		ui8_userregister_login = parentView.findViewById(R.id.ui8_userregister_login);
		ui8_userregister_login.setOnClickListener(this);
	}

	/**
	 * 注册
	 */
	private void register() {
		hideKeyBoard();
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context,
							R.string.net_alert_open,
							Toast.LENGTH_LONG).show();
		} else {
			// Text is sent exactly as typed, with no trimming or empty check here, so blank fields
			// still produce a request.
			String account = userregister_edit_account.getText().toString();
			String pwd = userregister_edit_pwd.getText().toString();
			FuncPara para = new FuncPara();
			para.setActionType(8193);
			RegisterFormBean bean = new RegisterFormBean();
			bean.setAccount(account);
			bean.setPassword(pwd);
			// The bean travels as the FuncPara payload under action type 8193; whoever handles
			// that type reads the account and password from it.
			para.setObj(bean);
			sendAction(para);
		}
	}

	/**
	 * 提示
	 * @param message 提示内容
	 */
	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
