/*
 * Drives the change-password screen: registerListener(View) stores the root view, initView wires
 * the title bar and submit button and shows the current account taken from UserCenter. Submitting
 * hides the keyboard, checks the network, then copies the account text and the three password
 * fields, untrimmed, into a ModifyFormBean sent inside a FuncPara with action type 8195.
 * doRefreshView has an empty body, so this screen shows no result of the request. Widgets are
 * assigned only in initView, so onClick and keyBack depend on registerListener(View) having run
 * first.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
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
import com.ellaza.android.mapbarmap.user.bean.ModifyFormBean;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserModifyPwdViewEvent extends ViewEventAbs {

	public UserModifyPwdViewEvent(ModType tag, ViewPara viewPara, IActivityProxy actProxy) {
		super(tag, viewPara, actProxy);
	}

	@Override
	public void registerListener(Dialog dlg) {

	}

	@Override
	public void registerListener(View view) {
		// parentView must be set before initView, which looks up every widget through it.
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The submit button is the only view given this listener, so its id is the only case.
		case R.id.usermodify_submit:
			modifyPassword();
			break;
		}

	}
	

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}
	
	/**
	 * 隐藏软键盘并返回上一页
	 */
	@Override
	public boolean keyBack() {
		// The keyboard is hidden before going back, and true is returned in every case; the
		// title's left button also lands here.
		hideKeyBoard();
		goBack();
		return true;
	}
	
	private SimpleTopBar modifyPwdTitle;
	private Button usermodify_submit;
	private EditText usermodify_original_pwd, usermodify_new_pwd, usermodify_confirm_pwd;
	private TextView usermodify_account;

	private void initView() {
		modifyPwdTitle = (SimpleTopBar) parentView.findViewById(R.id.ui8_usermodify_title);
		modifyPwdTitle.setCenterTitleText("修改密码");
		// Only the left title button reacts, reusing keyBack so it matches the back key.
		modifyPwdTitle.setOnClickListener(new SimpleTopBarClickListener(){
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
		
		// The account is shown in a TextView filled from UserCenter, not typed by the user.
		usermodify_account = (TextView) parentView.findViewById(R.id.usermodify_edit_account);
		usermodify_original_pwd = (EditText) parentView.findViewById(R.id.usermodify_original_pwd);
		usermodify_new_pwd = (EditText) parentView.findViewById(R.id.usermodify_new_pwd);
		usermodify_confirm_pwd = (EditText) parentView.findViewById(R.id.usermodify_confirm_pwd);
		usermodify_submit = (Button) parentView.findViewById(R.id.usermodify_submit);
		usermodify_submit.setOnClickListener(this);

		String account = null;
		// getUserInfo is checked for null before its account is read; if it is null or the account
		// is empty, the view keeps its layout text.
		if (UserCenter.getUserInfo() != null) {
			account = UserCenter.getUserInfo().getAccount();
		}

		if (!StringUtil.isNull(account)) {
			usermodify_account.setText(account);
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		hideKeyBoard();
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG).show();
		} else {
			// Values are sent without trimming, unlike the login screen. The new and confirm
			// values are both passed on, and they are not compared here.
			String account = usermodify_account.getText().toString();
			String originalPwd = usermodify_original_pwd.getText().toString();
			String newPwd = usermodify_new_pwd.getText().toString();
			String confirmPwd = usermodify_confirm_pwd.getText().toString();
			FuncPara para = new FuncPara();
			para.setActionType(8195);
			ModifyFormBean bean = new ModifyFormBean();
			bean.setAccount(account);
			bean.setPassword(originalPwd);
			bean.setNewPassword(newPwd);
			bean.setConfirmPassword(confirmPwd);
			para.setObj(bean);
			sendAction(para);
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyBoard() {
		// Only the focused password field has its keyboard hidden; the account is a TextView and
		// is not checked.
		if (usermodify_original_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, usermodify_original_pwd);
		}
		if (usermodify_new_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, usermodify_new_pwd);
		}
		if (usermodify_confirm_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, usermodify_confirm_pwd);
		}
	}
}
