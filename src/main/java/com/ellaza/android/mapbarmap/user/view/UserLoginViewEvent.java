/*
 * Drives the login screen: registerListener(View) stores the root view and initView wires the
 * title bar, the two edit fields and three clickable views, with this class as their click
 * listener. onClick routes each click to a login request, a find-password navigation or a
 * registration navigation, all aimed at UserAction or sent as actions. login hides the keyboard,
 * checks the network, then packs the trimmed account and password into a LoginFormBean inside a
 * FuncPara with action type 8192. Failures come back through doRefreshView, which picks a toast
 * from arg1 and clears fields. The widget fields are assigned only in initView, so onClick,
 * keyBack and doRefreshView rely on registerListener(View) having run first.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserLoginViewEvent extends ViewEventAbs {

	public UserLoginViewEvent(ModType tag, ViewPara viewPara, IActivityProxy actProxy) {
		super(tag, viewPara, actProxy);
	}
	
	@Override
	public void registerListener(Dialog dlg) {

	}

	@Override
	public void registerListener(View view) {
		// parentView must be set before initView, because every findViewById lookup in initView
		// goes through it.
		parentView = view;
		initView();
	}
	
	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int parentViewId, View parentView) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ui8_userlogin_findpwd:
			// 忘记密码
			ViewPara pwdPara = new ViewPara();
			pwdPara.setActionType(4099);
			// The find-password branch goes through sendActionAndPushHistory, whereas the register
			// branch below uses plain sendAction; both target UserAction.
			sendActionAndPushHistory(pwdPara, UserAction.class);
			break;
			
		case R.id.userlogin_submit:
			// 提交，登录
			login();
			break;
			
		case R.id.ui8_userlogin_register:
			// 前去注册
			ViewPara regiterPara = new ViewPara();
			regiterPara.setActionType(4097);
			sendAction(regiterPara, UserAction.class);
			break;
		}
	}
	

	@Override
	public void doRefreshView(ViewPara viewPara) {
		switch (viewPara.getActionType()) {
		// Only action type 12289 is handled. arg1 selects the reaction: 2 clears both fields, 3
		// clears only the password, and 1 or any other value shows the generic failure toast with
		// no field cleared.
		case 12289:
			// 登录失败
			int flag = viewPara.arg1;
			if (flag == 1) {
				showToast("登录失败，未知错误");
			} else if (flag == 2) {
				showToast("账号不存在，请重试");
				userlogin_edit_pwd.setText("");
				userlogin_edit_account.setText("");
				
			} else if (flag == 3) {
				showToast("密码错误，请重试");
				userlogin_edit_pwd.setText("");
			} else {
				showToast("登录失败，未知错误");
			}
			break;
		}

	}
	@Override
	public void resume() {
		super.resume();
	}
	
	/**
	 * 隐藏软键盘并返回上一页
	 */
	@Override
	public boolean keyBack() {
		// The keyboard is hidden before going back; the method returns true in every case.
		hideKeyBoard();
		goBack();
		return true;
	}
	
	private SimpleTopBar title;
	private Button  userlogin_submit;
	private TextView ui8_userlogin_findpwd;
	private Button ui8_userlogin_register;
	private EditText userlogin_edit_account, userlogin_edit_pwd;
	
	private void initView() {
		title = (SimpleTopBar) parentView.findViewById(R.id.ui8_userlogin_title);
		title.setCenterTitleText("登录");
		// Only the left title button reacts, and it reuses keyBack, so the title back button and
		// the back key behave the same.
		title.setOnClickListener(new SimpleTopBarClickListener(){
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});
		userlogin_edit_account = (EditText) parentView.findViewById(R.id.userlogin_edit_account);
		userlogin_edit_pwd = (EditText) parentView.findViewById(R.id.userlogin_edit_pwd);
		userlogin_submit = (Button) parentView.findViewById(R.id.userlogin_submit);
		// Each of the three clickable views uses this class as its listener, and onClick
		// dispatches on the view id.
		userlogin_submit.setOnClickListener(this);
		ui8_userlogin_findpwd = (TextView) parentView.findViewById(R.id.ui8_userlogin_findpwd);
		ui8_userlogin_findpwd.setOnClickListener(this);
		ui8_userlogin_register = (Button) parentView.findViewById(R.id.ui8_userlogin_register);
		ui8_userlogin_register.setOnClickListener(this);
		// 上次登录的用户名自动显示在编辑框中
		String account = UserInfoStorage.loadOldUserAccount();
		// The stored account is prefilled only when StringUtil.isNull rejects it as empty;
		// otherwise the field keeps its layout text.
		if (!StringUtil.isNull(account)) {
			userlogin_edit_account.setText(account);
		}
		
		// Any editor action on the password field starts a login. Returning false tells Android
		// the action was not consumed.
		userlogin_edit_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return false;
            }
        });
	}

	/**
	 * 设置完帐号密码后，选择登陆
	 */
	private void login() {
		hideKeyBoard();
		// Without a network link only a toast is shown and no request is sent.
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG).show();
		} else {
			// Both values are trimmed, so an input of " alice " is sent as "alice".
			String account = userlogin_edit_account.getText().toString().trim();
			String pwd = userlogin_edit_pwd.getText().toString().trim();
			FuncPara para = new FuncPara();
			para.setActionType(8192);
			LoginFormBean bean = new LoginFormBean();
			bean.setAccount(account);
			bean.setPassword(pwd);
			para.setObj(bean);
			sendAction(para);
		}
	}
	
	/**
	 * 显示toast
	 * 
	 * @param msg
	 */
	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyBoard() {
		// Only a field that currently holds focus has its keyboard hidden; if neither is focused,
		// nothing happens.
		if (userlogin_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_account);
		}
		if (userlogin_edit_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_pwd);
		}
	}
}
