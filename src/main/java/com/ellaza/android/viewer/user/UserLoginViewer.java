/*
 * Runs the account-and-password login screen. Typed account, password and captcha are mirrored
 * into fields by text watchers and written back into the widgets whenever the view changes. A
 * login request's asynchronous result is posted through GlobalUtil's handler to handleLoginResult.
 * A captcha-required result turns on the captcha row and fetches an image, whose result reaches
 * handleCaptchaResult the same way. Annotation lookup and view injection go to delegates created
 * lazily from UserLoginViewerAspect, and appear picks its steps from the base viewer's init,
 * view-change and layout-change flags.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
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
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

/**
 * 用户登录
 *
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_login, R.layout.lay_land_user_login })
public class
        UserLoginViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    // Set by UserLoginViewerAspect after construction when null, and bound to the user_title_login
    // view in injectViewToSubViewer.
    @ViewInject(id = R.id.user_title_login)
    TitleViewer titleViewer;

    // These widget fields are assigned by UserLoginViewerAspect's injectView from the same ids.
    @InjectView(id = R.id.type_1) TextView type1Text;
    @InjectView(id = R.id.divided_1) View divided1;
    @InjectView(id = R.id.type_2) TextView type2Text;

    @InjectView(id = R.id.user_login_phone_or_email) ClearEditText phoneOrEmailEdit;
    /**密码输入框*/@InjectView(id = R.id.user_login_password_edit) ClearEditText passwordEdit;
    /**明文密码控制按钮*/@InjectView(id = R.id.user_info_current_eye) EyeImageView eyeImage;

    /**验证码布局*/@InjectView(id = R.id.user_login_captcha_lin) LinearLayout captchaLayout;
    /**验证码输入框*/@InjectView(id = R.id.user_login_captcha_edit) ClearEditText captchaEdit;
    /**验证码图片*/@InjectView(id = R.id.user_login_captcha_image) ImageView captchaImage;

    /**登录按钮*/@InjectView(id = R.id.user_login_bottom_button) Button loginButton;
    @InjectView(id=R.id.id_user_login_other_account)
    ViewGroup otherAccountLayout;//其他账号登入

    // Created only in the isInitViewer branch of appear; restoreInputs, updateBottomViews,
    // toggleEyePassword and handleLoginResult use it without a null check.
    private UserFormHelper passwordEyeHelper;

    /**
     * 是否显示密码
     */
    private boolean passwordVisible;

    // Kept so that updateBottomViews can show the last captcha image again after the view is
    // rebuilt.
    private Bitmap captchaBitmap;
    // Set to true on a captcha-required response; no code here sets it back to false.
    private boolean needCaptcha;
    // account, password and captcha hold trimmed copies of the inputs, which restoreInputs puts
    // back after a view change.
    private String account;
    private String password;
    private String captcha;

    // Used only by startThirdLogin; doLogin builds an equivalent listener of its own. onEvent
    // casts the raw event to EnumResponseCode. The loading dialog is dismissed on the calling
    // thread, and the result is posted through GlobalUtil's handler before any widgets are
    // touched.
    private Listener.SimpleListener<EnumResponseCode> loginListener = new Listener.SimpleListener() {
        public void onEvent(Enum event) {
            onLoginResult((EnumResponseCode) event);
        }

        public void onLoginResult(final EnumResponseCode code) {
            if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                Log.d(LogTag.USER_CENTER, " -->> " +
                        ", 收到登录的event回调通知 = " + code);
            }
            LoadingDialog.dismiss();
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleLoginResult(code);
                }
            });
        }
    };

    // Both delegates are created on first use and cached, so later calls reuse the same object.
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;

    // 注解与 View 注入由 UserLoginViewerAspect 提供
    @Override
    public <T extends java.lang.annotation.Annotation> T getAnnotation(Class<T> annoType) {
        if (annotationProvider == null) {
            annotationProvider = UserLoginViewerAspect.getInstance().createAnnotationDelegate(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share injectViewListener, so whichever runs first
        // creates it.
        if (injectViewListener == null) {
            injectViewListener = UserLoginViewerAspect.getInstance().createInjectViewDelegate(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserLoginViewerAspect.getInstance().createInjectViewDelegate(this);
        }
        injectViewListener.injectViewToSubViewer();
    }


    @Override
    public void appear() {
        if (isInitViewer()) {
            this.passwordEyeHelper = new UserFormHelper();
            // The stored displayed account is used only when it is a phone number or an email
            // address. Otherwise account becomes "", so it is non-null after first init.
            String displayedAccount = UserController.SyncTokenStore.instance.getDisplayedAccount();
            if (!TextUtils.isEmpty(displayedAccount) && (AccountValidator.isPhoneNumber(displayedAccount)
                    || AccountValidator.isEmailAddress(displayedAccount)))
                account = displayedAccount;
            else
                account = "";
            phoneOrEmailEdit.setText(account);
        }
        if (isInitView()) {
            // The other-account login row is shown only when AppSettings.isMobile is true.
            if (AppSettings.isMobile()) {
                otherAccountLayout.setVisibility(View.VISIBLE);
            } else {
                otherAccountLayout.setVisibility(View.GONE);
            }
        }

        // After a view change, the title, captcha row, input watchers and saved inputs are applied
        // again. Watchers are added before restoreInputs, so the setText calls there pass through
        // them and store the same trimmed values.
        if (isViewChange()) {
            refreshTitle();
            updateBottomViews();
            addTextWatchers();
            restoreInputs();
        }

        // In a non-portrait layout change, type_1 becomes the QR-code login entry only when that
        // login is supported, and type_2 always becomes SMS login.
        if (isLayoutChange() && isNotPortrait()) {
            if (ViewUtils2.isQrCodeLoginSupported()) {
                type1Text.setVisibility(View.VISIBLE);
                divided1.setVisibility(View.VISIBLE);
                type1Text.setText(R.string.login_by_qr_code);
            }
            type2Text.setText(R.string.login_by_sms);
        }
    }

    private void refreshTitle() {
            // Empties the middle title area.
            titleViewer.setAreaText("", TitleViewer.TitleArea.MID);
    }

    @OnClick(id = { R.id.user_login_bottom_button, R.id.type_1, R.id.type_2,
            R.id.user_login_message_login, R.id.user_login_quick_register, R.id.user_info_current_eye,
            R.id.user_login_captcha_change, R.id.user_login_forget_password, R.id.iv_third_login})
    public void onViewClick(View view) {
        // type_2 and user_login_message_login both start SMS login with the current account.
        // Forgetting the password also passes that account.
        switch (view.getId()) {
            case R.id.user_info_current_eye:
                toggleEyePassword();
                break;
            case R.id.user_login_forget_password:
                UserController.SyncTokenStore.instance.forgetPWS(account);
                break;
            case R.id.user_login_captcha_change:
                requestCaptcha();
                break;
            case R.id.user_login_bottom_button:
                doLogin();
                break;
            case R.id.type_1:
                UserController.SyncTokenStore.instance.loginByQRCode(10);
                break;

            case R.id.type_2:
                UserController.SyncTokenStore.instance.loginBySms(account);
                break;
            case R.id.user_login_quick_register:
                UserController.SyncTokenStore.instance.quicklyRegister(10);
                break;
            case R.id.iv_third_login:
                startThirdLogin();
                break;
            case R.id.user_login_message_login:
                UserController.SyncTokenStore.instance.loginBySms(account);
                break;
        }
    }

    // Both calls get the negated flag, and the flag is flipped last. Example: false makes the eye
    // and the password field visible, then stores true.
    private void toggleEyePassword() {
        eyeImage.updateEyeState(!passwordVisible);
        passwordEyeHelper.setPasswordVisible(passwordEdit, !passwordVisible);
        passwordVisible = !passwordVisible;
    }

    private void addTextWatchers() {
        phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                account = s.toString().trim();
            }
        });
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                password = s.toString().trim();
            }
        });
        captchaEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captcha = s.toString().trim();
            }
        });
    }

    // Puts the saved values and the password visibility back into the freshly injected widgets.
    private void restoreInputs() {
        phoneOrEmailEdit.setText(account);
        passwordEdit.setText(password);
        captchaEdit.setText(captcha);
        eyeImage.updateEyeState(passwordVisible);
        passwordEyeHelper.setPasswordVisible(passwordEdit, passwordVisible);
    }

    private void showCaptchaLayout() {
        captchaLayout.setVisibility(View.VISIBLE);
    }

    // With needCaptcha, the login button watches three inputs and the cached captcha image is
    // shown again, which is null until one arrives. Without it, only account and password are
    // watched.
    private void updateBottomViews() {
        if (needCaptcha) {
            showCaptchaLayout();
            passwordEyeHelper.watchInputs(loginButton, phoneOrEmailEdit, passwordEdit, captchaEdit);
            captchaImage.setImageBitmap(captchaBitmap);
        } else {
            passwordEyeHelper.watchInputs(loginButton, phoneOrEmailEdit, passwordEdit);
        }
    }

    // Shows the loading dialog before the WeChat login starts; loginListener dismisses it when a
    // result arrives.
    private void startThirdLogin() {
        LoadingDialog.show();
        UserController.SyncTokenStore.instance.loginByWeixin(loginListener, true);
    }

    // An account rejected by validatePhoneOrEmail returns before the dialog is shown.
    private void doLogin() {
        if (!UserController.SyncTokenStore.instance.validatePhoneOrEmail(account))
            return;

        // The captcha is read straight from the widget, not from the captcha field. Trimming first
        // means "   " becomes "" and is sent as "".
        String captcha = captchaEdit.getText().toString().trim();
        LoginFormBean bean = new LoginFormBean(account, password,
                AppConstants.ANDROID_TRINITY_KEY, AppConstants.TYPE_ZERO, StringUtil.isEmpty(captcha) ? "" : captcha);
        LoadingDialog.show();

        UserController.SyncTokenStore.instance.login(bean, new Listener.SimpleListener() {
            public void onEvent(Enum event) {
                onLoginResult((EnumResponseCode) event);
            }

            public void onLoginResult(final EnumResponseCode code) {
                if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                    Log.d(LogTag.USER_CENTER, " -->> " +
                            ", 收到登录的event回调通知 = " + code);
                }
                LoadingDialog.dismiss();
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleLoginResult(code);
                    }
                });
            }
        });
    }

    // Runs on GlobalUtil's handler. On success, the page, if any, gets RESULT_OK with its data
    // before going back. A captcha-required result sets needCaptcha so later rebuilds keep the
    // captcha row, then adds captchaEdit to the watched inputs and fetches an image. Any unlisted
    // code shows its own message.
    private void handleLoginResult(EnumResponseCode code) {
        switch (code) {
            case RESPONSE_OK:
                ToastUtil.showLongRes(R.string.login_ok);
                if (hasPage()) {
                    getPage().setResult(Activity.RESULT_OK, getPageData());
                    PageManager.back();
                }

                break;
            case RESPONSE_WRONG_ACCOUNT_OR_PASSWORD:
                ToastUtil.showLongRes(R.string.user_login_error);
                break;
            case RESPONSE_NEED_CAPTCHA://显示验证码控件
                needCaptcha = true;
                showCaptchaLayout();
                passwordEyeHelper.watchInputs(loginButton, phoneOrEmailEdit, passwordEdit, captchaEdit);
                requestCaptcha();
                break;
            case RESPONSE_ACCOUNT_NOT_ACTIVATED:
            case RESULT_ACCOUNT_AT_OLD_SYSTEM://跳转到验证界面
                UserVerifyPage userVerifyPage = new UserVerifyPage();
                UserVerifyPage.UserVerifyPageData pageData = userVerifyPage
                        .getPageData();
                // The verify page mode depends only on whether account is a phone number; every
                // other account, email included, gets 112.
                pageData.setMode(AccountValidator.isPhoneNumber(account) ? 111 : 112);
                pageData.setAccount(account);
                PageManager.goForResult(userVerifyPage, 10);
                break;
            case RESPONSE_ERROR_AUTH_CODE:
                ToastUtil.showLongRes(R.string.captcha_error);
                break;
            default:
                ToastUtil.showLong(code.getMsg());
                break;
        }
    }

    // Requests a login captcha for the current account. The raw event is cast to
    // GetCaptchaRespBean.Data, and its handling is posted through GlobalUtil's handler.
    private void requestCaptcha() {
        final GetCaptchaFormBean bean = new GetCaptchaFormBean(account,
                AppConstants.ACTION_LOGIN, AppConstants.ANDROID_TRINITY_KEY);
        UserController.SyncTokenStore.instance.requestCaptcha(bean, new Listener.GenericListener() {
            @Override
            public void onEvent(BaseEventInfo baseEventInfo) {
                onCaptchaResult((GetCaptchaRespBean.Data) baseEventInfo);
            }

            public void onCaptchaResult(final GetCaptchaRespBean.Data data) {
                if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                    Log.d(LogTag.USER_CENTER, String.valueOf(data.getEvent()));
                }
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleCaptchaResult(data);
                    }
                });
            }
        });
    }

    private void handleCaptchaResult(GetCaptchaRespBean.Data data) {
        switch (data.getEvent()) {
            case RESPONSE_OK:
                // Scales the returned bytes to captchaImage's current height, then caches the
                // bitmap so updateBottomViews can show it again after a rebuild.
                captchaBitmap = UserFormHelper.scaleBitmap(data.getImageBytes(), captchaImage.getHeight());
                captchaImage.setImageBitmap(captchaBitmap);
                break;
            default:
                ToastUtil.showLong(data.getEvent().getMsg());
                break;
        }
    }


}
