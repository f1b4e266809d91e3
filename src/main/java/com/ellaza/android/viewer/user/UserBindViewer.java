/*
 * Drives a screen that binds a new phone number or email to the logged-in user. appear() reads the
 * bind mode and the old account and code from the page data once. On each view change it sets the
 * title and hint, wires text watchers that copy the two inputs into the account and authCode
 * fields, and refills the inputs from those fields. Tapping get-code validates the account, starts
 * a 60-second countdown, and then either applies for the bind or resends a code, depending on the
 * controller's account check. The confirm button sends the final bind request. Response callbacks
 * post their toasts and navigation to the global handler.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserPageData;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

/**
 * 绑定界面
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info_bind, R.layout.lay_land_user_info_bind })
public class UserBindViewer extends BaseViewer2 {

	/** 顶部标题栏 */
	@ViewInject(id = R.id.user_info_title_bind)
	TitleViewer titleViewer;

	/** 输入手机号码或邮箱 */
	@InjectView(id = R.id.user_info_bind_phone_or_email)
	ClearEditText phoneOrEmailEdit;

	/** 输入验证码编辑框 */
	@InjectView(id = R.id.user_info_bind_edit_code)
	ClearEditText codeEdit;

	/** 获取验证码 */
	@InjectView(id = R.id.user_info_bind_get_code)
	TextView getCodeView;

	/** 确定按钮 */
	@InjectView(id = R.id.user_info_bind_bottom_button)
	Button bottomButton;

	/** 绑定方式：手机/邮箱 */
	private int bindType;
	/** 验证账号 */
	private String account;
	/** 验证码 */
	private String authCode;
	/** 获取验证码倒计时 */
	private UserFormHelper.VerifyCodeTimer countDownTimer;
	/** 页面传入的旧账号 */
	private String pageToken;
	/** 页面传入的旧验证码 */
	private String pageSecret;
	
	// Created once in initPageData and shared by the text watchers and all response callbacks to
	// update the get-code view and the confirm button.
	private UserFormHelper bindHelper;



	// Page data and helpers are set up only on first initialization, while the view wiring repeats
	// on every view change, for example a switch between the two layout ids.
	@Override
	public void appear() {
		if (isInitViewer()) {
			initPageData();
		}
		if (isViewChange()) {
			setupTitle();
			bindHelper.watchInputs(bottomButton, phoneOrEmailEdit, codeEdit);
			addTextWatchers();
			// Runs after the watchers are added, so setText fires them again: account and authCode
			// are re-read and the get-code state is recomputed for the restored text.
			restoreInputText();
		}

	}


	private void setupTitle() {
		String titleName = null;
		String phoneOrEmailHint = null;
		// bindType 0 means phone and 1 means email; any other value leaves both the title and the
		// hint null.
		switch (bindType) {
		case 0:
			titleName = "绑定新手机号";
			phoneOrEmailHint = "请输入要绑定的新手机号";
			break;
		case 1:
			titleName = "绑定新邮箱";
			phoneOrEmailHint = "请输入要绑定的新邮箱";
			break;
		}
		phoneOrEmailEdit.setHint(phoneOrEmailHint);//根据手机或者邮箱设置账号框的提示
		titleViewer.setAreaText(titleName, TitleViewer.TitleArea.MID);
	}

	private void addTextWatchers() {
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Copies the input on every change; validation and requests read this field, not
				// the view.
				account = phoneOrEmailEdit.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Re-evaluates the get-code view after each edit, passing the current text and
				// whether the current countdown is running.
				bindHelper.updateSendCodeState(countDownTimer, getCodeView,
				        phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
			}
		});

		codeEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				authCode = s.toString();
			}
		});
		
		// Sets the initial get-code state for any text already in the field, before the user makes
		// an edit.
		bindHelper.updateSendCodeState(countDownTimer, getCodeView,
				phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
	}

	private void restoreInputText() {
		// On first appearance both fields are still null, and TextView treats null as empty text.
		phoneOrEmailEdit.setText(account);
		codeEdit.setText(authCode);
	}


	
	private void initPageData() {
		bindHelper = new UserFormHelper();
		// 60 * 1000 ms in total with 1000 ms ticks gives a 60-second countdown. Creating it here
		// means isCounting() can be queried before any code is requested. It is bound to whatever
		// text the view holds at this point.
		countDownTimer = new UserFormHelper.VerifyCodeTimer(60 * 1000, 1000, getCodeView, phoneOrEmailEdit.getText()
		        .toString());
		// Page data must be a BindData or this cast throws. It supplies the old account and
		// code that are sent back in the final bind request.
		UserBindPage.BindData pageData = (UserBindPage.BindData) getPageData();
		pageToken = pageData.getBindOldAccount();
		pageSecret = pageData.getOldCode();
		// This value chooses phone (0) or email (1) for every later request and message.
		bindType = pageData.getBindMode();
		
	}

	// Both ids are routed here by the click listeners that the aspect's view injector installs.
	@OnClick(id = { R.id.user_info_bind_get_code, R.id.user_info_bind_bottom_button })
	public void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.user_info_bind_get_code:
			// Invalid input stops here, so no timer is replaced and no request is sent.
			if (!isAccountValid()) {
				break;
			}
			// Each accepted tap makes a fresh timer bound to the text at tap time. It replaces the
			// field, so the watchers, callbacks and onDestroy all use the newest timer.
			countDownTimer = new UserFormHelper.VerifyCodeTimer(60 * 1000, 1000, getCodeView, phoneOrEmailEdit.getText().toString());
			// The countdown starts only after the account has passed validation.
			UserController.InstanceHolder.instance.startRequestMessageCode(countDownTimer);
			// Shows the started countdown on the get-code view at once.
			bindHelper.updateSendCodeState(countDownTimer, getCodeView,
					phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
		
			// The controller's check with 215 picks the path: true sends the first apply-bind
			// request, false resends a code. requestApplyBind passes the same 215 when it records
			// the account after a successful apply.
			if (UserController.InstanceHolder.instance.canAddAccount(account, 215)) {
				applyBindAccount(bindType);
			} else {
				sendAuthCode(bindType);
			}
			break;

		case R.id.user_info_bind_bottom_button:
			// Before sending, only the account format is checked again; the entered code goes out
			// as it is.
			submitBind(bindType);
			break;
		}
	}

	/**
	 * 判断当前输入是否符合手机或者邮箱的类型
	 * 
	 * @return 符合账号类型时返回true；反之false
	 */
	private boolean isAccountValid() {
		// Starts true, so a bindType other than 0 or 1 counts as valid.
		boolean verifyType = true;
		switch (bindType) {
		case 0:
			// The boolean picks phone validation (true) or email validation (false).
			verifyType = UserController.InstanceHolder.instance.validateAccount(account, true);
			break;
		case 1:
			verifyType = UserController.InstanceHolder.instance.validateAccount(account, false);
			break;
		}
		return verifyType;
	}

	/**
	 * 确定绑定
	 * 
	 * @param bindType 绑定类型
	 */
	private void submitBind(int bindType) {
		// Reads the logged-in user's token on each submit. The old account and code from the page
		// are passed as the last two arguments.
		String userToken = UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
		switch (bindType) {
		case 0:
			doBindAccount(0, account, userToken, AppConstants.ACTION_CHANGE_BIND,
			        authCode, pageToken, pageSecret);
			break;
		case 1:
			doBindAccount(1, account, userToken, AppConstants.ACTION_CHANGE_BIND,
			        authCode, pageToken, pageSecret);
			break;
		}
	}

	/**
	 * 绑定手机或者邮箱
	 * 
	 * @param type 绑定方式
	 * @param account 帐号(手机号或者邮箱)
	 * @param userToken
	 *            用户令牌
	 * @param action 执行绑定操作
	 * @param authCode 验证码
	 * @param retainToken 页面传入的旧账号
	 * @param retainSecret 页面传入的旧验证码
	 */
	private void doBindAccount(final int type, String account, String userToken, String action,
	        String authCode, String retainToken, String retainSecret) {
		// When the account fails validation, nothing is sent and no loading dialog is shown.
		if (isAccountValid()) {
			BindAccountFormBean requestBean = new BindAccountFormBean(type, account, userToken, action, authCode,
					retainToken, retainSecret);
			// The callback dismisses this dialog for every response code.
			LoadingDialog.show();
			switch (type) {
			case 0:
				UMengAnalysis.sendEvent("user_login", "绑定手机");
				break;
			case 1:
				UMengAnalysis.sendEvent("user_login", "绑定邮箱");
				break;
			}
			// The listener receives the result as a plain Enum and casts it to EnumResponseCode.
			UserController.InstanceHolder.instance.bindAccount(requestBean, new Listener.SimpleListener() {
				@Override
				public void onEvent(Enum e) {
					handleBindResponse((EnumResponseCode) e);
				}

				public void handleBindResponse(final EnumResponseCode code) {
					if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						String message = " -->> , 收到绑定的event回调通知 = " + "状态码：" + code;
						Log.d(LogTag.USER_CENTER, message);
					}
					// Dismissed on the callback's thread, before the UI work is posted.
					LoadingDialog.dismiss();
					// Toasts and page navigation run on the global handler rather than on the
					// callback's thread.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							switch (code) {
							case RESPONSE_OK:
								ToastUtil.showLongRes(R.string.user_bind_success);
								if (hasPage()) { // 绑定成功后带结果返回上一页
									// The same page data that initPageData cast to BindData is
									// cast here to UserPageData and handed back as the result.
									UserPageData userPageData = (UserPageData) getPageData();
									(getPage()).setResult(Activity.RESULT_OK, userPageData);
									PageManager.back();
								}
								break;
							case RESPONSE_PHONE_EXISTED:
								ToastUtil.showLongRes(R.string.user_bind_phone_exit);
								break;
							case RESPONSE_EMAIL_EXISTED:
								ToastUtil.showLongRes(R.string.user_bind_email_exit);
								break;
							case RESPONSE_OVERDUE_AUTH_CODE:
								ToastUtil.showLongRes(R.string.user_sms_expired_error);
								break;
							// Codes not listed above show the server's message from getMsg().
							default:
								ToastUtil.showLong(code.getMsg());
								break;
							}
						}
					});

				}
			});
		}
	}

	/**
	 * 第一次获取验证码,判断状况
	 * 
	 * @param bindType  绑定方式
	 */
	private void applyBindAccount(int bindType) {
		// The branches differ only in the type passed; the token comes from the current user and
		// the action is ACTION_BIND.
		switch (bindType) {
		case 0:
			requestApplyBind(0, account,
					UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken(),
					AppConstants.ACTION_BIND);
			break;
		case 1:
			requestApplyBind(1, account,
					UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken(),
					AppConstants.ACTION_BIND);
			break;
		}
	}

	/**
	 * 第一次获取验证码的接口调用
	 * 
	 * @param bindType 绑定方式
	 * @param account 绑定新用户账号
	 * @param userToken 用户令牌
	 * @param action 绑定动作
	 */
	private void requestApplyBind(final int bindType, final String account, String userToken, String action) {
		// Re-checks the account format, so a request is never sent for invalid input.
		if (isAccountValid()) {
			ApplyBindAccountFormBean requestBean = new ApplyBindAccountFormBean(bindType, account, userToken, action);
			UserController.InstanceHolder.instance.applyBindAccount(requestBean, new Listener.SimpleListener() {
				@Override
				public void onEvent(Enum e) {
					handleApplyResponse((EnumResponseCode) e);
				}

				public void handleApplyResponse(final EnumResponseCode code) {
					if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						String message = " -->> , 收到第一次获取验证码的event回调通知 = " + "状态码：" + code;
						Log.d(LogTag.USER_CENTER, message);
					}
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							// On any failure the get-code view is refreshed with counting passed
							// as false, whatever the timer's own state.
							if (code != EnumResponseCode.RESPONSE_OK) {
								bindHelper.updateSendCodeState(countDownTimer, getCodeView,
										phoneOrEmailEdit.getText().toString(), false);
								
							}
							switch (code) {
							case RESPONSE_OK:
								// The account is recorded with 215 only on success; the get-code
								// handler checks the controller with the same value.
								UserController.InstanceHolder.instance.addAccountToArrayList(account, 215);
								switch (bindType) {
								case 0:
									ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
									break;
								case 1:
									ToastUtil.showLongRes(R.string.user_sms_email_ok);
									break;
								}
								break;
							// The format error shown matches the bind type: phone for 0, email for
							// 1.
							case RESPONSE_BAD_REQUEST:
								if (bindType == 0) {
									ToastUtil.showLongRes(R.string.user_sms_phone_format_error);
								}
								if (bindType == 1) {
									ToastUtil.showLongRes(R.string.user_sms_email_format_error);
								}
								break;
							default:
								ToastUtil.showLong(code.getMsg());
								break;
							}
						}
					});

				}
			});
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param type 验证码类型（手机或者邮箱）
	 */
	private void sendAuthCode(int type) {
		// Same shape as applyBindAccount but uses ACTION_RESENT_BIND and sends no user token.
		switch (type) {
		case 0:
			requestAuthCode(0, account, AppConstants.ACTION_RESENT_BIND);
			break;
		case 1:
			requestAuthCode(1, account, AppConstants.ACTION_RESENT_BIND);
			break;
		}
	}

	/**
	 * 发送验证码的接口调用
	 * 
	 * @param type 绑定方式
	 * @param account 账号
	 * @param action 绑定动作
	 */
	private void requestAuthCode(final int type, String account, String action) {
		if (isAccountValid()) {
			SendAuthCodeFormBean requestBean = new SendAuthCodeFormBean(type, account, action);
			UserController.InstanceHolder.instance.sendAuthCode(requestBean, new Listener.SimpleListener() {
				@Override
				public void onEvent(Enum e) {
					handleAuthCodeResponse((EnumResponseCode) e);
				}

				public void handleAuthCodeResponse(final EnumResponseCode code) {
					if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						String message = " -->> , 收到短信验证码的event回调通知 = " + "状态码：" + code;
						Log.d(LogTag.USER_CENTER, message);
					}
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							// Like the apply path, a failure refreshes the get-code view with
							// counting passed as false.
							if (code != EnumResponseCode.RESPONSE_OK) {
								bindHelper.updateSendCodeState(countDownTimer, getCodeView,
										phoneOrEmailEdit.getText().toString(), false);
								
							}
							switch (code) {
							case RESPONSE_OK:
								switch (type) {
								case 0:
									ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
									break;
								case 1:
									ToastUtil.showLongRes(R.string.user_sms_email_ok);
									break;
								}
								break;
							case RESPONSE_BAD_REQUEST:
								if (type == 0) {
									ToastUtil.showLongRes(R.string.user_sms_phone_format_error);
								}
								if (type == 1) {
									ToastUtil.showLongRes(R.string.user_sms_email_format_error);
								}
								break;
							// Only the resend path maps a wrong-code response to its own message.
							case RESPONSE_ERROR_AUTH_CODE:
								ToastUtil.showLongRes(R.string.user_sms_captcha_error);
								break;
							default:
								ToastUtil.showLong(code.getMsg());
								break;
							}

						}
					});
				}
			});
		}
	}

	// Only the timer now held in the field is handed to the controller to finish.
	@Override
	public void onDestroy() {
		super.onDestroy();
		//结束发送验证码倒计时
		UserController.InstanceHolder.instance.finishRequestMessageCode(countDownTimer);
	}
}
