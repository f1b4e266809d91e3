/*
 * Password-recovery screen. The user enters an account and presses the find button. If there is a
 * network connection, findPwd sends action 8194 with a ForgotPasswordFormBean holding the account
 * text; without one it only shows a toast. When doRefreshView later receives action type 20480, it
 * shows a one-button dialog saying the new password was sent, and confirming closes the dialog and
 * leaves the screen. initView must run before clicks or back presses, because hideKeyBoard uses
 * the account field it looks up.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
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
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class UserFindPwdViewEvent extends ViewEventAbs {

	private SimpleTopBar title;
	private EditText userlogin_edit_account;
	private Button userlogin_submit;

	public UserFindPwdViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void registerListener(View v) {
		parentView = v;
		initView();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int type, View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userfindpwd_find:
			findPwd();
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		// Action types other than 20480 are ignored here.
		switch (viewPara.getActionType()) {
		case 20480:
			View modeView = LayoutInflater.from(context).inflate(
					R.layout.dialog_onetextview, null);
			// Uses the app's own Dialog widget, not android.app.Dialog, and fills it with a
			// single-text layout.
			com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(
					context, modeView);
			TextView msgView = (TextView) modeView.findViewById(R.id.tv_txt1);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

				// Cancels the dialog before goBack, so it is dismissed before this screen is left.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					goBack();
				}
			};
			dialog.setTitle(R.string.ui8_userfindpwdsuccess_dialog_title);
			msgView.setText("　　新密码已发送到您的手机号码/邮箱，请注意查收");
			dialog.setSingleText(R.string.confirm);
			dialog.setSingleClick(clickListener);
			dialog.show();

			break;

		}

	}

	@Override
	public boolean keyBack() {
		// Hides the keyboard before goBack, while the account field still exists on screen.
		hideKeyBoard();
		goBack();
		return true;
	}

	private void initView() {
		title = (SimpleTopBar) parentView
				.findViewById(R.id.ui8_userfindpwd_title_layout);
		userlogin_edit_account = (EditText) parentView
				.findViewById(R.id.userfindpwd_edit_account);
		userlogin_submit = (Button) parentView
				.findViewById(R.id.userfindpwd_find);
		title.setCenterTitleText("找回密码");
		title.setOnClickListener(new SimpleTopBarClickListener() {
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
		userlogin_submit.setOnClickListener(this);
	}

	/**
	 * 请求找回密码
	 */
	private void findPwd() {
		hideKeyBoard();
		String msg;
		// Checks the connection first, so no request is sent while offline.
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			msg = context.getResources().getString(R.string.net_alert_open);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			// The account is sent exactly as typed, with no trimming, and the request is sent even
			// when the field is empty.
			String account = userlogin_edit_account.getText().toString();
			FuncPara para = new FuncPara();
			para.setActionType(8194);
			ForgotPasswordFormBean bean = new ForgotPasswordFormBean();
			bean.setAccount(account);
			para.setObj(bean);
			sendAction(para);
		}
	}

	private void hideKeyBoard() {
		// Hides the keyboard only when the account field has focus.
		if (userlogin_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_account);
		}
	}

}
