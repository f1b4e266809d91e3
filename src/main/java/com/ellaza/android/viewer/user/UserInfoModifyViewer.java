/*
 * Drives a form where the user enters a phone number or email and a verification code, then either
 * binds that account or checks the current one before opening the bind page. The mode from the
 * page data (150 to 153) picks the title, hint, button text, account type (0 or 1) and which
 * UserController request each button sends. Text watchers keep the account and verifyCode fields
 * in step with the inputs, and every request reads those fields rather than the views. View
 * wiring, annotation lookup and title-viewer creation come from UserInfoModifyViewerAspect,
 * through lazily created delegates and the constructor's join point. Server replies arrive as
 * EnumResponseCode events and become toasts or navigation inside Runnables posted to the shared
 * handler.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserPageData;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * These two layouts are the same pair the aspect's VIEWER_SETTING returns, and getAnnotation
 * answers from that copy, so the two lists must be kept in step.
 */
@ViewerSetting(layoutIds = {
		com.ellaza.android.mapbarmap.R.layout.lay_user_info_modify,
		com.ellaza.android.mapbarmap.R.layout.lay_land_user_info_modify })
public class UserInfoModifyViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Static join-point description of this class's constructor, built once by initStaticParts
	// from the static block; the constructor needs it to reach the aspect's title-viewer advice.
	private static JoinPoint.StaticPart initializationPart = null;

	// Unlike the fields below, this is not looked up by id: the aspect creates it after
	// construction and attaches it to its view in injectViewToSubViewer.
	@ViewInject(id = com.ellaza.android.mapbarmap.R.id.user_info_title_modify)
	TitleViewer titleViewer;

	// The aspect's injectView assigns these four from the current content view, replacing them on
	// each call.
	@InjectView(id = R.id.user_info_modify_phone_or_email)
	ClearEditText phoneOrEmailEdit;
	@InjectView(id = R.id.user_info_modify_edit_code)
	ClearEditText editCode;
	
	@InjectView(id = R.id.user_info_modify_get_code)
	TextView getCodeButton;
	@InjectView(id = R.id.user_info_modify_bottom_button)
	Button bottomButton;
	
	// Starts as the page data's current bound account and then mirrors the phone/email input
	// through its watcher; isModeAllowed and every request read this field, not the view.
	private String account;
	// Mirrors the code input through its watcher; sent as the check code on submit.
	private String verifyCode;
	
	// One of 150 to 153 from the page data: 152 and 153 make the input non-focusable and submit
	// through checkChangeBindAccount, while 150 and 151 submit through bindAccount. Any other
	// value makes the apply, resend and submit switches do nothing.
	private int modifyMode;
	private UserFormHelper codeButtonHelper;
	// Replaced on every get-code tap; onDestroy passes only the latest one to
	// finishRequestMessageCode.
	private UserFormHelper.VerifyCodeTimer countDownTimer;
	
	// Both delegates are created by the aspect on first use and then reused.
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;
	
	static {
		initStaticParts();
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("UserInfoModifyViewer.java", UserInfoModifyViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserInfoModifyViewer", "", "", ""), 55);
	}
	
	// Returns the aspect's VIEWER_SETTING when the requested type's name hash matches the aspect's
	// single key, and null for anything else.
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = UserInfoModifyViewerAspect.aspectOf().createAnnotationProxy(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}
	
	@Override
	public void injectView() {
		// Both injection methods share one injector bound to this viewer, whichever is called
		// first creates it.
		if (injectViewListener == null) {
			injectViewListener = UserInfoModifyViewerAspect.aspectOf().createViewInjector(this);
		}
		injectViewListener.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserInfoModifyViewerAspect.aspectOf().createViewInjector(this);
		}
		injectViewListener.injectViewToSubViewer();
	}
	
	public UserInfoModifyViewer() {
		// Runs the aspect advice that creates the title viewer
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		UserInfoModifyViewerAspect.aspectOf().initTitleViewer(joinPoint);
	}
	
	// initViewer must come first on setup because it loads modifyMode and account and creates
	// codeButtonHelper and countDownTimer, which the later steps use. On a view change,
	// refreshView fills the new views before any watcher is attached, bindListeners attaches the
	// watchers, and restoreInputs writes the saved values back through them.
	@Override
	public void appear() {
		if (isInitViewer()) {
			initViewer();
		}
		if (isViewChange()) {
			refreshView();
			codeButtonHelper.watchInputs(bottomButton, phoneOrEmailEdit, editCode);
			bindListeners();
			// Setting the text fires the new watchers, so account and verifyCode are read back
			// from the views; a null value comes back as an empty string.
			restoreInputs();
		}
	}
	
	@OnClick(id = {R.id.user_info_modify_get_code, R.id.user_info_modify_bottom_button})
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.user_info_modify_get_code:
			if (!isModeAllowed()) {
				break;
			}
			// The new timer gets the same 60000 and 1000 arguments as the one from initViewer, is
			// registered through startRequestMessageCode, and the button is refreshed from its
			// isCounting state.
			countDownTimer = new UserFormHelper.VerifyCodeTimer(60000L, 1000L, getCodeButton, phoneOrEmailEdit.getText().toString());
			UserController.InstanceHolder.instance.startRequestMessageCode(countDownTimer);
			UserFormHelper.updateSendCodeState(countDownTimer, getCodeButton, phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
			
			// Uses the same 213 value under which applyBindAccount records an account after a
			// successful first request; true sends the first apply request, false the resend
			// request.
			if (UserController.InstanceHolder.instance.canAddAccount(account, 213)) {
				applyByMode(modifyMode);
			} else {
				sendAuthCodeByMode(modifyMode);
			}
			break;
		case R.id.user_info_modify_bottom_button:
			submitByMode(modifyMode);
			break;
		}
	}

	// machineCode is the logged-in user's token. Account type is 0 for 150 and 152 and 1 for 151
	// and 153; for example, mode 153 calls checkChangeBindAccount(1, account, verifyCode, token),
	// while mode 150 binds directly with ACTION_BIND.
	private void submitByMode(int modifyMode) {
		String machineCode = UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
		switch (modifyMode) {
		case 152:
			checkChangeBindAccount(0, account, verifyCode, machineCode);			
			break;
		case 153:
			checkChangeBindAccount(1, account, verifyCode, machineCode);
			break;
		case 150:
			bindAccount(0, account, machineCode, AppConstants.ACTION_BIND, verifyCode);
			break;
		case 151:
			bindAccount(1, account, machineCode, AppConstants.ACTION_BIND, verifyCode);
			break;
		default:
			break;
		}
	}
	
	private void bindAccount(int accountType, String account, String machineCode,
			String action, String checkCode) {
		// Validates the account field again, then logs a UMeng event by account type before
		// sending the bind request.
		if (!isModeAllowed()) {
			return;
		}
		BindAccountFormBean formBean = new BindAccountFormBean(accountType, account, machineCode, action, checkCode);
		switch (accountType) {
		case 0:
			UMengAnalysis.sendEvent("user_login", "修改绑定手机");
			break;
		case 1:
			UMengAnalysis.sendEvent("user_login", "修改绑定邮箱");
			break;
		}
		UserController.InstanceHolder.instance.bindAccount(formBean, new Listener.SimpleListener(){

			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}
			
			public void handleResponse(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
					String msg = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到绑定的event回调通知 = " +msg);
				}
				// Toasts and navigation run in a Runnable posted to the shared handler rather than
				// inside the listener callback.
				GlobalUtil.getHandler().post(new Runnable(){

					@Override
					public void run() {
						switch (code) {
						case RESPONSE_OK:
							ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_bind_success);
							// On success, returns RESULT_OK with the current page data and goes
							// back; without a page, only the toast is shown.
							if (hasPage()) {
								UserPageData data = (UserPageData) getPageData();
								getPage().setResult(Activity.RESULT_OK, data);
								PageManager.back();
							}
							break;
						case RESPONSE_OVERDUE_AUTH_CODE:
							ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_sms_expired_error);
							break;
						case RESPONSE_EMAIL_EXISTED:
							ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_bind_email_exit);
							break;
						case RESPONSE_PHONE_EXISTED:
							ToastUtil.showLongRes(R.string.user_bind_phone_exit);
							break;
							
						// Any code without its own string resource shows the server-supplied
						// message from getMsg().
						default:
							ToastUtil.showLong(code.getMsg());
							break;
						}
					}
					
				});
			}
		});
	}
	
	/**
	 * 更改绑定账号
	 */
	private void checkChangeBindAccount(int accountType, String account,
			String authcode, String machineCode) {
		if (!isModeAllowed()) {
			return;
		}
		CheckChangeBindAccountFormBean formBean = new CheckChangeBindAccountFormBean(accountType, account, authcode, machineCode);
		UserController.InstanceHolder.instance.checkChangeBindAccount(formBean, new Listener.SimpleListener(){
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}
			
			public void handleResponse(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
					String msg = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到验证账户和验证码是否匹配的event回调通知 = " +msg);
				}
				GlobalUtil.getHandler().post(new Runnable(){

					@Override
					public void run() {
						switch (code) {
						// Inside the Runnable, account and accountType are this method's
						// parameters, while verifyCode is the field; all three are handed to
						// UserBindPage, which is opened for a result under request code 10.
						case RESPONSE_OK:
							if (hasPage()) {
								UserBindPage page = new UserBindPage();
								UserBindPage.BindData data = page.getPageData();
								data.setBindOldAccount(account);
								data.setOldCode(verifyCode);
								data.setBindMode(accountType);
								PageManager.goForResult(page, 10);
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
	
	/**
	 * 判断该项传入的账户是否可用
	 */
	private boolean isModeAllowed() {
		// Checks the account field, not any argument, passing true for 150 and 152 and false for
		// 151 and 153; any other mode is allowed.
		boolean result = true;
		switch (modifyMode) {
		case 150:
		case 152:
			result = UserController.InstanceHolder.instance.validateAccount(account, true);
			break;
		case 151:
		case 153:
			result = UserController.InstanceHolder.instance.validateAccount(account, false);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 根据当前的修改账号的模式，执行不同的操作
	 */
	private void applyByMode(int modifyMode) {
		// First code request: the change-bind modes 152 and 153 use ACTION_CHANGE_BIND, while 150
		// and 151 use ACTION_BIND, with the same account-type split as submitByMode.
		String machineCode = UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
		switch (modifyMode) {
		case 152:
			applyBindAccount(0, account, machineCode, AppConstants.ACTION_CHANGE_BIND);
			break;
		case 153:
			applyBindAccount(1, account, machineCode, AppConstants.ACTION_CHANGE_BIND);
			break;
		case 150:
			applyBindAccount(0, account, machineCode, AppConstants.ACTION_BIND);
			break;
		case 151:
			applyBindAccount(1, account, machineCode, AppConstants.ACTION_BIND);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 第一次获取验证码
	 */
	private void applyBindAccount(final int accountType, final String account,
			String machineCode, String action) {
		if (!isModeAllowed()) {
			return;
		}
		ApplyBindAccountFormBean formBean = new ApplyBindAccountFormBean(accountType, account, machineCode, action);
		UserController.InstanceHolder.instance.applyBindAccount(formBean, new Listener.SimpleListener(){

			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}
			
			public void handleResponse(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
					String msg = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到第一次获取验证码的event回调通知 = " +msg);
				}
				GlobalUtil.getHandler().post(new Runnable(){

					@Override
					public void run() {
						// On any failure, the send-code button state is refreshed with counting
						// forced to false.
						if (code != EnumResponseCode.RESPONSE_OK) {
							UserFormHelper.updateSendCodeState(countDownTimer, getCodeButton, phoneOrEmailEdit.getText().toString(), false);
						}
						switch (code) {
						case RESPONSE_OK:
							// Records the account under 213, the value that onViewClick's
							// canAddAccount check uses.
							UserController.InstanceHolder.instance.addAccountToArrayList(account, 213);
							switch (accountType) {
							case 0:
								ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_sms_captcha_ok);
								break;
							case 1:
								ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_sms_email_ok);
								break;
							}
							break;
						// A bad request gets a format-error string chosen by account type; any
						// other account type shows nothing.
						case RESPONSE_BAD_REQUEST:
							switch (accountType) {
							case 0:
								ToastUtil.showLongRes(R.string.user_sms_captcha_format_error);
								break;
							case 1:
								ToastUtil.showLongRes(R.string.user_sms_email_format_error);
								break;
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Finishes whichever timer was set last, by initViewer or by a get-code tap.
		UserController.InstanceHolder.instance.finishRequestMessageCode(countDownTimer);
	}
	
	// Needs the injected views, because the timer reads getCodeButton and the phone/email text.
	// Also reads modifyMode and account from the page data, which every later step uses.
	private void initViewer() {
		codeButtonHelper = new UserFormHelper();
		countDownTimer = new UserFormHelper.VerifyCodeTimer(60000L, 1000L, getCodeButton, phoneOrEmailEdit.getText().toString());
		 //接收页面传来的数据
		UserInfoModifyPage.UserInfoModifyPageData pageData = (UserInfoModifyPage.UserInfoModifyPageData) getPageData();
		modifyMode = pageData.getMode();
		account = pageData.getCurrentBindAccount();
		// In the change-bind modes the input holds the current bound account, so it is made
		// non-focusable.
		if (modifyMode == 152 || modifyMode == 153) {
			phoneOrEmailEdit.setFocusable(false);
		} else {
			phoneOrEmailEdit.setFocusable(true);
		}
	}
	
	private void refreshView() {
		// A mode outside 150 to 153 leaves all three strings null.
		String bottomButtonText = null;
		String title = null;
		String hintText = null;
		switch (modifyMode) {
		case 152:
			title = "修改绑定手机号码";
			bottomButtonText = "下一步";
			hintText = "请输入当前绑定的手机号";
			break;
		case 153:
			title = "修改绑定邮箱";
			bottomButtonText = "下一步";
			hintText = "请输入当前绑定的邮箱";
			break;
		case 150:
			title = "绑定手机号";
			bottomButtonText = "绑定";
			hintText = "请输入手机号";
			break;
		case 151:
			title = "绑定邮箱";
			bottomButtonText = "绑定";
			hintText = "请输入邮箱地址";
			break;
		}
		
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
			Log.d(LogTag.USER_CENTER, " -->> , modifyMode = " + modifyMode + ", account = " + account);
		}
		
		bottomButton.setText(bottomButtonText);
		phoneOrEmailEdit.setHint(hintText);
		// Written only when StringUtil.isNull(account) is false; otherwise the hint stays visible.
		if (!StringUtil.isNull(account)) {
			phoneOrEmailEdit.setText(account);
		}
		titleViewer.setAreaText(title, TitleViewer.TitleArea.MID);
	}
	
	private void bindListeners() {
		
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies the whole current text on each change, so requests always use what is
				// typed.
				account = phoneOrEmailEdit.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// After each edit, recomputes the get-code button from the new text and whether
				// the timer is still counting.
				UserFormHelper.updateSendCodeState(countDownTimer, getCodeButton, phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
			}
		});
		
		editCode.addTextChangedListener(new SimpleTextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				verifyCode = s.toString();
			}
		});
		
		// Sets the button state once for the text already present, before any edit happens.
		UserFormHelper.updateSendCodeState(countDownTimer, getCodeButton, phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
	}
	
	private void restoreInputs() {
		phoneOrEmailEdit.setText(account);
		editCode.setText(verifyCode);
	}
	
	/**
	 * 根据当前的修改账号的模式，执行不同的操作
	 */
	private void sendAuthCodeByMode(int modifyMode2) {
		// Resend path: 152 and 153 use ACTION_RESENT_CHANGE_BIND, while 150 and 151 use
		// ACTION_RESENT_BIND.
		switch (modifyMode2) {
		case 152:
			sendAuthCode(0, account, AppConstants.ACTION_RESENT_CHANGE_BIND);
			break;
		case 153:
			sendAuthCode(1, account, AppConstants.ACTION_RESENT_CHANGE_BIND);
			break;
		case 150:
			sendAuthCode(0, account, AppConstants.ACTION_RESENT_BIND);
			break;
		case 151:
			sendAuthCode(1, account, AppConstants.ACTION_RESENT_BIND);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendAuthCode(final int accountType, String account,
			String action) {
		// Handles replies like applyBindAccount, except that success does not record the account
		// and a bad request falls through to the generic message.
		if (!isModeAllowed()) {
			return;
		}
		SendAuthCodeFormBean formBean = new SendAuthCodeFormBean(accountType, account, action);
		UserController.InstanceHolder.instance.sendAuthCode(formBean, new Listener.SimpleListener(){
			
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}
			
			public void handleResponse(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
					String msg = "状态码：" + code;
					Log.d(LogTag.USER_CENTER, " -->> , 收到短信验证码的event回调通知 = " +msg);
				}
				GlobalUtil.getHandler().post(new Runnable(){

					@Override
					public void run() {
						if (code != EnumResponseCode.RESPONSE_OK) {
							UserFormHelper.updateSendCodeState(countDownTimer, getCodeButton, phoneOrEmailEdit.getText().toString(), false);
						}
						switch (code) {
						case RESPONSE_OK:
							switch (accountType) {
							case 0:
								ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_sms_captcha_ok);
								break;
							case 1:
								ToastUtil.showLongRes(com.ellaza.android.mapbarmap.R.string.user_sms_email_ok);
								break;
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
