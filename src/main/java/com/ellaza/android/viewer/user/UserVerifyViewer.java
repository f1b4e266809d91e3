/*
 * Drives a screen where the user confirms an account with a one-time code. It shows the account
 * from the page data and lets the user request a code through UserController, with a countdown on
 * the get-code text. The typed code is then sent either as a code login or as a registration,
 * chosen by the page's login-verify flag. appear() reads page data only on first init, and
 * rebuilds texts, listeners and typed input on each view change. Controller callbacks post their
 * view work to GlobalUtil's handler, and onDestroy hands the current timer back to the controller.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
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
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

/**
 * 获取验证码，Viewer
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_verify, R.layout.lay_land_user_verify})
public class UserVerifyViewer extends BaseViewer2 {
	/** 标题栏 */
	@ViewInject(id = R.id.user_verify_title)
	TitleViewer titleView;

	/** 手机号/邮箱 */
	@InjectView(id = R.id.user_verify_phone_or_email)
	TextView phoneOrEmailText;

	/** 输入验证码区域 */
	@InjectView(id = R.id.user_verify_edit)
	ClearEditText editText;

	/** 获取验证码 */
	@InjectView(id = R.id.user_verify_get_code)
	TextView getCodeText;

	/** 提交 */
	@InjectView(id = R.id.user_verify_bottom_button)
	Button bottomButton;

	/** 快速注册线性布局 */
	@InjectView(id = R.id.user_verify_quick_register_lin)
	LinearLayout quickRegisterLayout;

	/** 用户名，手机号码 */
	private String account;

	/** 验证码提示文字 */
	private String hintText;

	/** 密码 */
	private String password;

	/** 输入框中输入的验证码 */
	private String inputCode;

	/** 标示当前是注册/登录/修改密码/忘记密码操作 */
	private int verifyType;

	/** 标示当前是验证码登录操作 */
	private boolean loginVerify;

	/** UserFormHelper */
	private UserFormHelper userFormHelper;

	/** 验证码倒计时Timer */
	private UserFormHelper.VerifyCodeTimer verifyCodeTimer;

	@Override
	public void appear() {
		// initData must run before the view-change block below, because that block reads
		// verifyCodeTimer, account and verifyType, which only initData sets.
		if (isInitViewer()) {
			initData();
		}

		// After a view switch the widgets are looked up again from the new content view, so texts,
		// watchers and the typed code have to be applied again.
		if (isViewChange()) {
			setupTexts();
			updateQuickRegisterVisibility();
			userFormHelper.watchInputs(bottomButton, editText);
			addTextWatcher();
			// Passes the running state of the existing timer, so a countdown begun before the
			// switch keeps the get-code text in its counting state.
			UserFormHelper.updateSendCodeState(verifyCodeTimer, getCodeText, account,
					verifyCodeTimer.isCounting());
			// Runs last so the saved account hint and typed code go into the widgets that were
			// just set up.
			restoreViews();
		}
	}

	private void setupTexts() {
		String topTitle = null;
		String bottomButtonText = null;

		// Modes 111 and 112 share one branch; for any other mode both strings stay null when they
		// are applied below.
		switch (verifyType) {
			case 111:
			case 112:
				topTitle = "";
				bottomButtonText = "";
			break;
			case 113:
				topTitle = "";
				bottomButtonText = "";
			break;
			default:
			break;
		}
		bottomButton.setText(bottomButtonText);
		titleView.setAreaText(topTitle, TitleViewer.TitleArea.MID);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userFormHelper = new UserFormHelper();
		// The cast needs the page to have been opened with UserVerifyPageData; any other page data
		// throws a ClassCastException here.
		UserVerifyPage.UserVerifyPageData pageData = (UserVerifyPage.UserVerifyPageData) getPageData();
		account = pageData.getAccount();
		password = pageData.getPassword();
		verifyType = pageData.getMode();
		loginVerify = ((UserVerifyPage) getPage()).isLoginVerify();

		StringBuilder hintBuilder = new StringBuilder();

		// Builds the text shown above the input from the mode; for a mode other than 111, 112 or
		// 113 the hint stays empty.
		switch (verifyType) {
			case 111:
			case 113:
				hintBuilder.append("" + account);
			break;
			case 112:
				hintBuilder.append("" + account);
			break;
			default:
			break;
		}

		hintText = hintBuilder.toString();
		phoneOrEmailText.setText(hintText);
		// Countdown of 60 * 1000 = 60000 ms with a tick every 1000 ms, so up to 60 ticks; it is
		// created here so appear() already has a timer to query with isCounting().
		verifyCodeTimer = new UserFormHelper.VerifyCodeTimer(60 * 1000, 1000, getCodeText, account);
	}

	/**
	 * 更新快速注册布局可见性
	 */
	private void updateQuickRegisterVisibility() {
		// Only the code-login flow offers the quick-register link; registration hides it.
		if (loginVerify) {
			quickRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			quickRegisterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证码输入框文字TextWatcher
	 */
	private void addTextWatcher() {
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stores the trimmed text on every change, so register() and quickLogin() use the
				// latest code, and the value survives view switches for restoreViews.
				inputCode = s.toString().trim();
			}
		});
	}

	/**
	 * 恢复界面
	 */
	private void restoreViews() {
		phoneOrEmailText.setText(hintText);
		editText.setText(inputCode);
	}

	// The three clickable views are wired to this method by UserVerifyViewerAspect.injectView,
	// which passes the clicked view.
	@OnClick(ids = {2131559592, 2131559594, 2131559591})
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.user_verify_get_code: {
				// Each request builds a fresh timer and hands it to the controller; onDestroy
				// releases whichever timer is current at that point.
				verifyCodeTimer = new UserFormHelper.VerifyCodeTimer(60 * 1000, 1000, getCodeText, account);
				UserController.InstanceHolder.instance.startRequestMessageCode(verifyCodeTimer);
				UserFormHelper.updateSendCodeState(
						verifyCodeTimer, getCodeText,
						account, verifyCodeTimer.isCounting()
						);
				// Account kind as getVerifyType decides: 0 phone, 1 email, -1 anything else.
				int type = getVerifyType(account);
				// In mode 113 the action is chosen by canAddAccount(account, 214); the success
				// branch of the send callback passes the same account and 214 to
				// addAccountToArrayList.
				if (verifyType == 113) {
					if (UserController.InstanceHolder.instance.canAddAccount(account, 214)) {
						sendAuthCode(type, account, AppConstants.ACTION_REGISTER_ALT);
					} else {
						sendAuthCode(type, account, AppConstants.ACTION_RESENT_REGISTER);
					}
				} else {
					// Outside mode 113, a phone account (type 0) gets the quick-login action; an
					// email gets the account-check action, and so does an account that fails both
					// validators (type -1).
					String action = type == 0 ? AppConstants.ACTION_QUICK_LOGIN
							: AppConstants.ACTION_VAIL_ACCOUNT;
					sendAuthCode(type, account, action);
				}
			}
			break;
			case R.id.user_verify_bottom_button: {
				// The same button submits either flow, chosen by the login-verify flag read in
				// initData.
				if (loginVerify) {
					quickLogin();
				} else {
					register();
				}
			}
			break;
			case R.id.user_verify_quick_register: {
				// Opens registration and expects a result under request code 10.
				PageManager.goForResult(new UserRegisterPage(), 10);
			}
			break;
			default:
			break;
		}
	}

	/**
	 * 获取账号类型
	 * 
	 * @param account 用户名
	 * @return 0 手机号，1 邮箱，-1 其它
	 */
	private int getVerifyType(String account) {
		if (AccountValidator.isPhoneNumber(account)) {
			return 0;
		} else if (AccountValidator.isEmailAddress(account)) {
			return 1;
		}
		return -1;
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param verifyType 账号类型
	 * @param account 手机号或邮箱
	 * @param accountType 操作类型
	 **/
	private void sendAuthCode(final int verifyType, final String account, final String accountType) {
		// Code login accepts a phone or an email, while registration accepts only a phone; if
		// validation fails, nothing is sent.
		boolean flag = false;
		if (loginVerify) {
			flag = UserController.InstanceHolder.instance.validatePhoneOrEmail(account);
		} else {
			flag = UserController.InstanceHolder.instance.validatePhone(account);
		}
		if (!flag) {
			return;
		}

		SendAuthCodeFormBean bean = new SendAuthCodeFormBean(verifyType, account, accountType);
		UserController.InstanceHolder.instance.sendAuthCode(bean, new Listener.SimpleListener() {// 发送短信监听
					@Override
					public void onEvent(Enum eventType) {
						handleResponse((EnumResponseCode) eventType);
					}

					/**
					 * @param responseCode 处理服务器响应码
					 */
					public void handleResponse(final EnumResponseCode responseCode) {
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = "
									+ responseCode);
						}
						// View work and toasts are posted to the handler rather than run inside
						// the listener callback.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								// Any non-OK code resets the get-code text with counting set to
								// false, before the failure toast is shown.
								if (responseCode != EnumResponseCode.RESPONSE_OK) {
									UserFormHelper.updateSendCodeState(
											verifyCodeTimer, getCodeText,
											account, false);
								}
								switch (responseCode) {
									case RESPONSE_OK: {
										// Records the account with 214 on success, the same pair
										// that canAddAccount is asked about in mode 113.
										UserController.InstanceHolder.instance.addAccountToArrayList(account, 214);
										ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
									}
									break;
									default: {
										ToastUtil.showLong(responseCode.getMsg());
									}
									break;
								}
							}
						});
					}
				});
	}

	/**
	 * 注册
	 */
	private void register() {
		// 验证手机或者email账号格式
		if (!UserController.InstanceHolder.instance.validatePhoneOrEmail(account)) {
			return;
		}
		RegisterFromBean bean = new RegisterFromBean(
				account, password, inputCode, AppConstants.ANDROID_TRINITY_KEY);
		// The dialog is dismissed in the listener callback for OK and error codes alike.
		LoadingDialog.show();
		UserController.InstanceHolder.instance.registerMobile(bean, new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum eventType) {
				handleResponse((EnumResponseCode) eventType);
			}

			/**
			 * @param responseCode 处理服务器响应码
			 */
			public void handleResponse(final EnumResponseCode responseCode) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String eventStr = "" + responseCode;
					Log.d(LogTag.USER_CENTER, " -->> , 收到注册event回调通知 = " + eventStr);
				}
				// Dismissed directly in the callback, before the result handling is posted to the
				// handler.
				LoadingDialog.dismiss();
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						handleRegisterResult(responseCode);
					}
				});
			}
		});
	}

	/**
	 * 处理注册返回结果。
	 * 
	 * @param responseCode 服务器响应码
	 */
	private void handleRegisterResult(EnumResponseCode responseCode) {
		switch (responseCode) {
			case RESPONSE_OK: {// 注册成功
				ToastUtil.showLongRes(R.string.user_register_success);
				// Setting the result and going back happen only while the viewer still has a page;
				// the success toast is shown either way.
				if (hasPage()) {
					// Returns the page data this viewer received, together with RESULT_OK.
					getPage().setResult(
							Activity.RESULT_OK, getPageData()
							);
					PageManager.back();
				}
			}
			break;
			default: {
				ToastUtil.showLong(responseCode.getMsg());
			}
			break;
		}
	}

	// 快速登陆
	private void quickLogin() {
		// 验证手机或者email账号格式
		if (!UserController.InstanceHolder.instance.validatePhoneOrEmail(account)) {
			return;
		}
		Listener.SimpleListener listener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum eventType) {
				handleResponse((EnumResponseCode) eventType);
			}

			/**
			 * @param responseCode 处理服务器响应码
			 */
			public void handleResponse(final EnumResponseCode responseCode) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					String eventStr = "" + responseCode;
					Log.d(LogTag.USER_CENTER, " -->> , 收到快速登录的event回调通知 = " + eventStr);
				}
				LoadingDialog.dismiss();
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						handleLoginResult(responseCode);
					}
				});
			}
		};
		LoadingDialog.show();
		// Phone numbers log in with the quick-login bean; every other account that passed
		// validatePhoneOrEmail goes through the email verify login.
		if (AccountValidator.isPhoneNumber(account)) {
			QuickLoginFormBean bean = new QuickLoginFormBean(
					account, inputCode, AppConstants.ANDROID_TRINITY_KEY, AppConstants.TYPE_ZERO);
			UserController.InstanceHolder.instance.quickLogin(bean, listener);
		} else {
			VerifyEmailFormBean bean = new VerifyEmailFormBean(account, inputCode);
			UserController.InstanceHolder.instance.emailVerifyLogin(bean, listener);
		}
	}

	/** 登陆结果 */
	private void handleLoginResult(EnumResponseCode responseCode) {
		switch (responseCode) {
			case RESPONSE_OK: {
				ToastUtil.showLongRes(R.string.login_ok);
				if (hasPage()) {
					getPage().setResult(
							Activity.RESULT_OK, getPageData()
							);
					PageManager.back();
				}
			}
			break;
			// A wrong code shows a fixed string resource instead of the server message.
			case RESPONSE_SMS_AUTH_ERROR: {// 验证码错误
				ToastUtil.showLongRes(R.string.user_sms_captcha_error);
			}
			break;
			default: {
				ToastUtil.showLong(responseCode.getMsg());
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the latest timer to the controller after base teardown; this is the one from
		// initData if no code was ever requested.
		UserController.InstanceHolder.instance.finishRequestMessageCode(verifyCodeTimer);
	}
}
