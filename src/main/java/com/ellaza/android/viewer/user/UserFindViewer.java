/*
 * Runs the first step of password recovery: the user enters a phone number or email, requests a
 * verification code and submits it. appear() prepares the account, the form helper and a countdown
 * timer once, and each time isViewChange() is true it rewires the title, the button watcher and
 * the text watchers, then restores the inputs. A get-code click checks, for logged-in users, that
 * the account is bound to them, starts a new timer through UserController, and then calls either
 * the first-request endpoint or the resend endpoint. The confirm click validates the code, and on
 * success opens UserFindConfirmPage with the code and account. Every server reply is handled in a
 * Runnable posted through GlobalUtil's handler, and onDestroy hands the timer to
 * finishRequestMessageCode.
 */
package com.ellaza.android.viewer.user;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * getAnnotation answers from UserFindViewerAspect rather than reading this annotation, so the two
 * must be kept in step.
 */
@ViewerSetting(
		layoutIds = { R.layout.lay_user_find, R.layout.lay_land_user_find })
public class UserFindViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// Bound by injectViewToSubViewer; the aspect hook called from the constructor is responsible
	// for making sure it exists before appear() uses it.
	@ViewInject(id = R.id.user_find_title)
	TitleViewer titleViewer;
	
	@InjectView(id = R.id.user_find_phone_or_email)
	ClearEditText phoneOrEmailEdit;
	@InjectView(id = R.id.user_find_code_edit)
	ClearEditText codeEdit;
	@InjectView(id = R.id.user_find_get_code)
	TextView getCodeView;
	@InjectView(id = R.id.user_find_bottom_button)
	Button bottomButton;
	
	// 0 for a phone number and 1 for an email; it is set only on a get-code click, so the confirm
	// request uses the last value, which is 0 if the code was never requested in this viewer.
	private int accountType;
	// Trimmed copy of the code field, updated by its watcher; it is null until the user types.
	private String authCode;
	private String account;
	
	private UserFormHelper styleHelper;
	
	// Replaced with a new timer on every get-code click; the listeners read this field when they
	// run, so they always act on the newest timer.
	private UserFormHelper.VerifyCodeTimer countDownTimer;
	
	

    /*
     *  Init aspectj here.
     */
    static {
        // Builds the shared static join point before any constructor needs it.
        initJoinPoint();
    }
    
    private static JoinPoint.StaticPart joinPoint;
    private static void initJoinPoint() {
        Factory factory = new Factory("UserFindViewer.java", UserFindViewer.class);
        joinPoint = 
                factory.makeSJP(
                "initialization", 
                factory.makeConstructorSig("1", 
                                "com.ellaza.android.viewer.user.UserFindViewer", 
                                "", 
                                "", 
                                ""), 50);
    }
    

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created lazily on first lookup; getInstance() throws NoAspectBoundException if the
        // aspect failed to initialize.
        if (annotationDelegate == null) {
            annotationDelegate = 
                    UserFindViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(annotationClass);
    }
    
    private AnnotationProvider annotationDelegate;
    
    
    @Override
    public void injectView() {
        // One injector serves both injection calls, and whichever call comes first creates it.
        if (viewInjector == null) {
            viewInjector = 
                    UserFindViewerAspect.getInstance().createInjectListener(this);
        }
        viewInjector.injectView();
    }    
    
    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = 
                    UserFindViewerAspect.getInstance().createInjectListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }
    
    private InjectViewListener viewInjector;

	
    public UserFindViewer() {
        // Gives the aspect this viewer as both this and target so it can set up fields right after
        // construction.
        JoinPoint joinPointInstance = Factory.makeJP(joinPoint, this,  this);
        UserFindViewerAspect.getInstance().onInitialization(joinPointInstance);
    }
    
	@Override
	public void appear() {
		// Page data must be a UserFindPage.UserFindPageData, otherwise the cast throws.
		if (isInitViewer()) {
			//初始化形态辅助
			styleHelper = new UserFormHelper();
			
			//初始化UI变量
			account = ((UserFindPage.UserFindPageData) getPageData()).getAccount();
			
			//已登录且登录类型不是100、200时不预填账号
			if (UserSessionManager.getInstance().isLoggedIn()) {
				// getUserInfo() is dereferenced without a null check, so while the session reports
				// logged in it is expected to return user info.
				int type = UserSessionManager.getInstance().getUserInfo().getLoginType();
				if (type != 100 && type != 200) {
					//将手机号置空
					account = "";
				}
			}
			// On the first appearance the watchers are not attached yet, so this setText does not
			// go through them; restoreInputs sets the same text again afterwards.
			phoneOrEmailEdit.setText(account);
			//初始化验证码时间Timer
			countDownTimer = new UserFormHelper.VerifyCodeTimer(60000L,
					1000L, getCodeView, phoneOrEmailEdit.getText().toString());
		}
		// The watchers are attached before restoreInputs so the restored text refreshes account,
		// authCode and the send-code button state.
		if (isViewChange()) {
			// 根据UI变量初始化标题栏
			setupTitle();
			// 确定按钮是否可用
			styleHelper.watchInputs(bottomButton, phoneOrEmailEdit, codeEdit);
			// 设置监听
			addTextWatchers();
			// 初始化UI状态
			restoreInputs();
		}
	}
	
	@Override
	public void onDestroy() {
		// The parent is destroyed first, then the current timer is passed to
		// finishRequestMessageCode so it does not keep ticking after the viewer is gone.
		super.onDestroy();
		// 停止计时Timer
		UserController.InstanceHolder.INSTANCE.finishRequestMessageCode(countDownTimer);
	}
	
	/**
	 * 设置标题栏内容
	 */
	private void setupTitle() {
		titleViewer.setAreaText("找回密码", TitleViewer.TitleArea.MID);
	}
	
	/**
	 * 初始化UI
	 */
	private void restoreInputs() {
		// 设置手机号
		phoneOrEmailEdit.setText(account);
		// 设置验证码
		codeEdit.setText(authCode);
	}
	
	/**
	 * 添加手机号和验证码输入的监听器
	 */
	private void addTextWatchers() {
		// 手机号输入监听
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than the callback argument; both hold the same text,
				// trimmed here before storing.
				account = phoneOrEmailEdit.getText().toString().trim();
			}

			// Runs after every edit so the get-code control is re-enabled or disabled from the new
			// text and whether the timer is still counting.
			@Override
			public void afterTextChanged(Editable s) {
				//更新验证码获取按钮的可用性
				styleHelper.updateSendCodeState(countDownTimer, getCodeView,
						phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
			}
		});
		
		// 验证码输入监听
		codeEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code is trimmed before it is stored and later sent.
				authCode = s.toString().trim();
			}
		});
		
		//更新验证码获取按钮的可用性
		styleHelper.updateSendCodeState(countDownTimer, getCodeView,
				phoneOrEmailEdit.getText().toString(), countDownTimer.isCounting());
	}
	
	/**
	 * 点击事件处理
	 */
	@OnClick(ids = { R.id.user_find_get_code,  R.id.user_find_bottom_button })
	public void onViewClick(View v) {
		// Both ids come from the @OnClick binding; any other view falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.user_find_get_code:
			// 0:手机号；1:邮箱
			accountType = AccountValidator.isEmailAddress(account) ? 1 : 0;
			// Logged-in users may request a code only for the phone or email on their own profile;
			// users without a session skip this check.
			if (UserSessionManager.getInstance().isLoggedIn() 
					&& !isBoundAccount(account, accountType)) {
				ToastUtil.showLong("该账号尚未被绑定，请确认账号输入是否正确");
				return;
			}
			
			// 初始化界面验证码计时器
			countDownTimer = new UserFormHelper.VerifyCodeTimer(60000L,
					1000L, getCodeView, phoneOrEmailEdit.getText().toString());
			
			//开始获取验证码
			UserController.InstanceHolder.INSTANCE.startRequestMessageCode(countDownTimer);
			
			//更新可用性
			styleHelper.updateSendCodeState(countDownTimer, getCodeView, phoneOrEmailEdit.getText().toString(),
					countDownTimer.isCounting());
			
			//首次获取走找回密码接口，否则重新发送验证码
			if (UserController.InstanceHolder.INSTANCE.canAddAccount(account, 216)) {
				// requestFindPasswordCode records the account with addAccountToArrayList(account,
				// 216) on success, so a later click for the same account takes the resend branch
				// with ACTION_RESENT_FIND_PASSWORD.
				requestFindPasswordCode();
			} else {
				sendAuthCode(accountType, account, AppConstants.ACTION_RESENT_FIND_PASSWORD);
			}
			break;
		case R.id.user_find_bottom_button:
			// 确认验证码
			submitValidateCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查账号是否已经被绑定
	 */
	private boolean isBoundAccount(String account, int accountType) {
		// Stays false unless a user is logged in, their details are loaded and account equals the
		// stored phone (type 0) or email (type 1); any other type leaves it false.
		boolean res = false;
		if (UserSessionManager.getInstance().isLoggedIn()) {
			UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
			if (userDetail != null) {
				String userPhone = userDetail.getUserPhone();
				String userEmail = userDetail.getUserEmail();
				if (accountType == 0) {
					if (!TextUtils.isEmpty(userPhone) && account.equals(userPhone)) {
						res = true;
					}
				} else if (accountType == 1) {
					if (!TextUtils.isEmpty(userEmail) && account.equals(userEmail)) {
						res = true;
					}
				}
			}
		}
		return res;
	}
	
	
	/**
	 * 提交验证码验证请求
	 */
	private void submitValidateCode() {
		// If validation fails nothing is sent and the form keeps its state.
		if (!UserController.InstanceHolder.INSTANCE.validatePhoneOrEmail(account)) {
			return;
		}
		
		// Uses accountType as set by the last get-code click, not recomputed from the current
		// account.
		ValidateFindPasswordFromBean bean = new ValidateFindPasswordFromBean(accountType, account, authCode);

		UserController.InstanceHolder.INSTANCE.validateFindPassword(bean, new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}

			public void handleResponse(final EnumResponseCode response) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER,
							" -->> , 收到验证找回密码的event回调通知 = " + "状态码：" + response);
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						switch (response) {
						// On success the confirm page is built with the code and account written
						// into its VerifyData, which UserFindConfirmViewer reads on its first
						// appearance, and it is opened through goForResult.
						case RESPONSE_OK: {
							UserFindConfirmPage userFindConfirmPage = new UserFindConfirmPage();
							UserFindConfirmPage.VerifyData pageData = userFindConfirmPage.getPageData();
							pageData.setVerifyCode(authCode);
							pageData.setVerifyAccount(account);
							PageManager.goForResult(userFindConfirmPage, 10);
						}
							break;
						case RESPONSE_OVERDUE_AUTH_CODE:
							ToastUtil.showLongRes(R.string.user_sms_expired_error);
							break;
						default:
							ToastUtil.showLong(response.getMsg());
							break;
						}
					}
				});
			}
		});

	}

	/**
	 * 向用户索要短信验证码：第一次调用下发短信
	 */
	private void requestFindPasswordCode() {
		// An invalid account returns before the request, but the timer started by the click keeps
		// running.
		if (!UserController.InstanceHolder.INSTANCE.validatePhoneOrEmail(account)) {
			return;
		}
		FindPasswordFormBean bean = new FindPasswordFormBean(accountType, account,
				AppConstants.ANDROID_TRINITY_KEY);

		UserController.InstanceHolder.INSTANCE.getAuthCodeForResetPassword(bean, new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}

			public void handleResponse(final EnumResponseCode response) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER,
							" -->> , 收到第一次获取验证码的event回调通知 = " + "状态码：" + response);
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Any failure resets the get-code control as not counting before the error
						// toast, so the user can ask again.
						if (response != EnumResponseCode.RESPONSE_OK) {
							// 更新表单项初始状态
							styleHelper.updateSendCodeState(countDownTimer, getCodeView, phoneOrEmailEdit.getText()
									.toString(), false);
						}
						switch (response) {
						case RESPONSE_OK:
							//将账号保存到容器中
							UserController.InstanceHolder.INSTANCE.addAccountToArrayList(account, 216);
							// The success toast depends on the account type; a type other than 0
							// or 1 shows no toast.
							switch (accountType) {
							case 0:
								ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
								break;
							case 1:
								ToastUtil.showLongRes(R.string.user_sms_email_ok);
								break;
							}
							break;
						case RESPONSE_SMS_AUTH_ERROR:
							ToastUtil.showLongRes(R.string.user_sms_captcha_error);
							break;
						// A bad request is reported as a phone or an email format error according
						// to accountType.
						case RESPONSE_BAD_REQUEST:
							if (accountType == 0) {
								ToastUtil.showLongRes(R.string.user_sms_phone_format_error);
							}
							if (accountType == 1) {
								ToastUtil.showLongRes(R.string.user_sms_email_format_error);
							}
							break;
						default:
							ToastUtil.showLong(response.getMsg());
							break;
						}
					}
				});
			}
		});
	}
	
	/**
	 * 请求发送验证码
	 */
	private void sendAuthCode(final int type, String account, String action) {
		if (!UserController.InstanceHolder.INSTANCE.validatePhoneOrEmail(account)) {
			return;
		}
		// type is final so the posted Runnable can read it when choosing the format-error message.
		SendAuthCodeFormBean bean = new SendAuthCodeFormBean(type, account, action);

		UserController.InstanceHolder.INSTANCE.sendAuthCode(bean, new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}

			public void handleResponse(final EnumResponseCode code) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER,
							" -->> , 收到短信验证码的event回调通知 = " + "状态码：" + code);
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// As with the first request, any non-OK code resets the get-code control
						// before the toast.
						if (code != EnumResponseCode.RESPONSE_OK) {
							// 更新表单项初始状态
							styleHelper.updateSendCodeState(countDownTimer, getCodeView, phoneOrEmailEdit.getText()
									.toString(), false);
						}
						switch (code) {
						case RESPONSE_OK:
							// The success toast here is the same for phone and email.
							ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
							break;
						case RESPONSE_ERROR_AUTH_CODE:
							ToastUtil.showLongRes(R.string.user_sms_captcha_error);
							break;
						case RESPONSE_BAD_REQUEST:
							if (type == 0) {
								ToastUtil.showLongRes(R.string.user_sms_phone_format_error);
							}
							if (type == 1) {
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
