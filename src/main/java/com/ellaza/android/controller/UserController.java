/*
 * A single shared controller sits between the user-account pages and UserManager, covering login
 * by password, SMS, WeChat and car QR code, registration, binding, password recovery, profile
 * edits and account discard. Most request methods build or forward a form to UserManager and wrap
 * the callback so that a null listener is tolerated, some adding toasts or a detail reload on
 * particular response codes. A listener registered in the constructor reacts to UserManager's
 * LOGIN and LOGOUT events: it stores or clears the user id, loads or clears the cached profile and
 * broadcasts events through EventManager. Helper methods read the cached UserDetailBean from
 * UserInfoManager for display and binding checks, and navigation methods open the account pages.
 * Shared state includes the static needLoadUserDetail flag and four lazily created per-mode
 * account lists.
 */
package com.ellaza.android.controller;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdBindFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdUnbindFormBean;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.net.callback.ResponseInterceptor;
import com.ellaza.android.manager.TickScheduler;
import com.ellaza.android.manager.UserStorage;
import com.ellaza.android.manager.mileage.IntegralManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.sync.UserPreferences;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.android.viewer.user.UserFormHelper;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.manager.ViolationManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

@AspectAnnotation
public class UserController {

    /**
     * Lazy-holder singleton: the JVM creates the one UserController when this class is first
     * initialised, and all three public fields point at that same object.
     */
    public static final class InstanceHolder {
        public static final UserController instance = new UserController();

    	public static final UserController INSTANCE = instance;
    	public static final UserController userController = instance;
    }
    /**
     * Alias holder; its INSTANCE reads InstanceHolder.instance, so touching it also initialises
     * InstanceHolder and yields the same singleton.
     */
    public static final class SingletonHolder { public static final UserController INSTANCE = InstanceHolder.instance; }
    /**
     * Another alias holder; INSTANCE and instance both hold the InstanceHolder singleton, so there
     * is never a second controller.
     */
    public static final class SyncTokenStore { public static final UserController INSTANCE = InstanceHolder.instance, instance = INSTANCE; }

    /**
     * Most request methods in this class delegate to this manager; the constructor also subscribes
     * to its login events.
     */
    UserManager userManager = UserManager.getInstance();

    /**
     * Session source used for tokens and account names below; getUserLoginManager exposes it and
     * clear and clearCacheAfterDiscardAccount reset it.
     */
    UserSessionManager userLoginManager = UserSessionManager.getInstance();


    /**
     * Instance field initialisers, including userLoginListener declared further down, run before
     * this body, so the listener passed here is already built. Registration happens once, since
     * only the holder calls this private constructor.
     */
    private UserController() {
        userManager.addListener(userLoginListener);
    }

    /**
     * Raw-typed SimpleListener whose typed onEvent simply hands the event to handleLoginStatus.
     */
    private Listener.SimpleListener userLoginListener =
            new Listener.SimpleListener<UserManager.UserLoginStatic>() {
                @Override
                public void onEvent(UserManager.UserLoginStatic event) {
                    handleLoginStatus(event);
                }

                // Reacts to session changes from UserManager. LOGIN stores the user id ("" if
                // there is no session info), then loads details, binds the device and broadcasts
                // the login event. LOGOUT
                // clears the id and cached data, marks details for reload, broadcasts the logout
                // event, and leaves UserInfoPage if it is on top.
                public void handleLoginStatus(UserManager.UserLoginStatic event) {
                    switch (event) {
                        case LOGIN:
                            // The session can be missing here; the null check makes the stored
                            // user id an empty string instead of failing.
                            UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
                            UserStorage.getInstance()
                                    .setUserId(userInfo == null ? "" : userInfo.getUserId());
                            // 登陆成功
                            // 自动获取用户信息
                            InstanceHolder.instance.loadUserDetail(null);
                            Send2CarAndLastMileController.getInstance().bindAccountWithDevice();
                            UserController.this.sendEvent(R.id.event_user_login_ok);
                            break;
                        case LOGOUT:
                            // The cast picks the String overload of setUserId for the null
                            // argument.
                            UserStorage.getInstance()
                                    .setUserId((String) null);
                            // 退出登陆
                            UserController.this.clearUserDetailCache();
                            // Forces a fresh profile load for whichever user logs in next.
                            UserController.this.setIsNeedLoadUserDetail(true);
                            UserController.this.sendEvent(R.id.event_user_logout_ok);
                            // Only UserInfoPage is popped; any other page on top stays where it
                            // is.
                            if (BackStackManager.getInstance().getCurrent() instanceof UserInfoPage) {
                                PageManager.back();
                            }
                            break;
                    }
                }
            };

    /**
     * Same object as every holder field; the constructor runs only on the first call.
     */
    public static UserController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes the listener straight through, so the caller gets the raw result with no dialog
     * handling or caching.
     */
    public void getUserDetail(UserDetailFormBean form,
                              Listener.GenericListener<UserDetailRespBean.Data> listener) {
        userManager.getUserDetail(form, listener);
    }

    /**
     * Wrapper pattern used by many methods below: a non-null listener gets every response code
     * unchanged, and a null one is simply skipped.
     */
    public void applyBindAccount(ApplyBindAccountFormBean form,
                                 final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.applyBindAccount(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * The caller's listener is told first, and only afterwards are the toasts for an already-bound
     * or unchanged account shown.
     */
    public void checkChangeBindAccount(CheckChangeBindAccountFormBean form,
                                       final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.checkChangeBindAccount(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                        // Both of these codes still reach the listener; the toast is extra
                        // feedback.
                        if (event == EnumResponseCode.CODE_BINDED) {
                            ToastUtil.showLong("该邮箱已被绑定!");
                        } else if (event == EnumResponseCode.CODE_BIND_SAME) {
                            ToastUtil.showLong("此为现有的绑定账号，不能修改!");
                        }
                    }
                });
    }

    /**
     * Unlike checkChangeBindAccount, an already-bound answer is consumed here: it shows a toast
     * and the caller's listener is not told.
     */
    public void bindAccount(final BindAccountFormBean form,
                            final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.bindAccount(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                // Every code other than CODE_BINDED reaches a non-null listener, including
                // RESPONSE_OK.
                if (event == EnumResponseCode.CODE_BINDED) {
                    ToastUtil.showLong("该邮箱已被绑定!");
                } else if (listener != null) {
                    listener.onEvent(event);
                }
                // 绑定成功后重新获取用户信息，资料页随即显示新绑定的手机号或邮箱
                if (event == EnumResponseCode.RESPONSE_OK) {
                    loadUserDetail(null);
                }
            }
        });
    }

    /**
     * Compares the session's login type with 300, and getNickName uses this to decide whether to
     * fall back to a masked account. A session with no UserInfo cannot be checked here, so callers
     * use it while logged in.
     */
    public boolean isMapbarAccountLogin() {
        return UserSessionManager.getInstance().getUserInfo().getLoginType() == 300;
    }

    /**
     * Wraps the callback only for null safety; the response code reaches the caller as is.
     */
    public void updatePassword(UpdatePasswordFromBean form,
                               final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.updatePassword(form, new Listener.SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Despite the name, this forwards to UserManager.findPassword, and every response code reaches
     * a non-null listener.
     */
    public void getAuthCodeForResetPassword(FindPasswordFormBean form,
                                            final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.findPassword(form, new Listener.SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Step in the find-password flow, after getAuthCodeForResetPassword and before resetPassword;
     * codes are forwarded unchanged.
     */
    public void validateFindPassword(ValidateFindPasswordFromBean form,
                                     final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.validateFindPassword(form, new Listener.SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Final step of the find-password flow; the result code is forwarded without toasts.
     */
    public void resetPassword(ResetPasswordFormBean form,
                              final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.resetPassword(form, new Listener.SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Forwards the mobile-check result; callers decide from the code whether to continue
     * registration.
     */
    public void checkMobile(CheckMobileFormBean form,
                            final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.checkMobile(form, new Listener.SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Registration result goes to the listener as is; no session or profile work is done here.
     */
    public void registerMobile(RegisterFromBean form,
                               final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.registerMobile(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * Calls UserManager.verifyEmail; the listener hears every code and an already-bound answer
     * also gets a toast afterwards.
     */
    public void emailVerifyLogin(VerifyEmailFormBean form,
                                 final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.verifyEmail(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
                if (event == EnumResponseCode.CODE_BINDED) {
                    ToastUtil.showLong("该邮箱已被绑定");
                }
            }
        });
    }

    /**
     * Plain forward; login side effects arrive through the LOGIN branch of userLoginListener when
     * UserManager reports one.
     */
    public void quickLogin(QuickLoginFormBean form,
                           final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.quickLogin(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * 账号登录
     *
     * @param form
     * @param listener
     */
    public void login(LoginFormBean form, final Listener.SimpleListener<EnumResponseCode> listener) {
        // Only the response code is relayed; the profile load and device binding come from
        // handleLoginStatus.
        userManager.login(form, new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /**
     * 通过微信登录
     */
    public void loginByWeixin(final Listener.SimpleListener<EnumResponseCode> listener, final boolean isLogin) {
        // One auth listener serves both login and binding; isLogin, captured from the parameter,
        // picks thirdLogin or thirdBind once WeChat authorisation completes.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                // Only the authorise action is handled; other actions finish silently.
                switch (action) {
                    case UMAuthListener.ACTION_AUTHORIZE: {//授权
                        // The returned form depends on the size of the map, as described in
                        // parseThirdLoginForm.
                        ThirdLoginFormBean form = parseThirdLoginForm(data, listener);
                        if (isLogin) {
                            thirdLogin(form, listener);
                        } else {
                            thirdBind(form, listener);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                switch (action) {
                    // Authorisation errors and cancels only show a toast; the caller's listener is
                    // not called in either case.
                    case UMAuthListener.ACTION_AUTHORIZE://授权
                        ToastUtil.showLongRes(R.string.share_failed);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                switch (action) {
                    case UMAuthListener.ACTION_AUTHORIZE://授权
                        ToastUtil.showLongRes(R.string.share_cancel);
                        break;
                    default:
                        break;
                }
            }
        };
        //微信登录
        UMShareAPI.get(GlobalUtil.getContext()).doOauthVerify(GlobalUtil.getMainActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * 解析第三方登录数据
     *
     * @param data
     * @param listener
     * @return
     */
    private ThirdLoginFormBean parseThirdLoginForm(Map<String, String> data, Listener.SimpleListener<EnumResponseCode> listener) {
        ThirdLoginFormBean form = null;
        // The form is built only when the map is non-null and has at least six entries; otherwise
        // null is returned. Only openid, unionid and access_token are read, with an empty fourth
        // argument and the WeChat platform type.
        if (data != null && data.size() >= 6) {
            String openId = data.get("openid");
            String uniId = data.get("unionid");
            String token = data.get("access_token");
            form = new ThirdLoginFormBean(openId, uniId, token, "", ThirdLoginFormBean.EnumPlatformType.THIRD_WEIXIN);
        }
        return form;
    }

    /**
     * 第三方账号登录
     */
    private void thirdLogin(ThirdLoginFormBean form,
                            final Listener.SimpleListener<EnumResponseCode> listener) {
        // Null-safe relay of the third-party login result.
        userManager.thirdLogin(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                });
    }

    /**
     * 绑定手机号或微信
     *
     * @param form
     */
    private void thirdBind(ThirdLoginFormBean form,
                           final Listener.SimpleListener<EnumResponseCode> listener) {
        // Wraps the parsed login form in a bind form before sending, so binding reuses the same
        // WeChat fields.
        ThirdBindFormBean bindForm = new ThirdBindFormBean(form);
        userManager.thirdBind(bindForm,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                });
    }

    /**
     * 绑定微信
     *
     * @param listener
     */
    public void bindByWeixin(Listener.SimpleListener<EnumResponseCode> listener) {
        // Runs the same WeChat authorisation as login with isLogin false, so the result goes to
        // thirdBind.
        loginByWeixin(listener, false);
    }

    /**
     * 解绑微信
     */
    public void unbindByWeixin(Listener.SimpleListener<EnumResponseCode> listener) {
        // Local WeChat authorisation is dropped first, then the server unbind is sent with the
        // session token and the "weixin" tag. The listener goes to UserManager unwrapped.
        unregisterWX();
        String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        ThirdUnbindFormBean form = new ThirdUnbindFormBean(token, "weixin");
        userManager.thirdUnbind(form, listener);
    }

    /**
     * Null-safe relay of the captcha data returned by UserManager.
     */
    public void requestCaptcha(GetCaptchaFormBean form, final Listener.GenericListener<GetCaptchaRespBean.Data> listener) {
        userManager.getCaptcha(form,
                new Listener.GenericListener<GetCaptchaRespBean.Data>() {
                    @Override
                    public void onEvent(GetCaptchaRespBean.Data data) {
                        if (listener != null) {
                            listener.onEvent(data);
                        }
                    }
                });
    }

    /**
     * Null-safe relay of the SMS or email code send result.
     */
    public void sendAuthCode(SendAuthCodeFormBean form, final Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.sendAuthCode(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                });
    }

    /**
     * 加载二维码
     */
    public void loadLoginQRCode(Listener.GenericListener<BaseEventInfo<EnumResponseCode>> listener) {
        // Listener passed through directly, receiving the event-info wrapper around the response
        // code.
        userManager.loadQrCode(listener);
    }

    /**
     * A null result (the code isn't confirmed yet) is ignored, so polling just continues; a login
     * ends the polling.
     */
    public void queryCarLoginState(final String uid, TickScheduler looperHelper) {
        // Each call sends a single request; loopToQueryCarLoginState repeats it on each tick.
        userManager.queryCarLoginState(uid,
                new ResponseInterceptor() {
                    @Override
                    public void onResponse(AbsRespBean response) {
                        // The response is cast to QueryCarLoginStateRespBean, so UserManager has
                        // to deliver that type for this request.
                        QueryCarLoginStateRespBean.Data data = ((QueryCarLoginStateRespBean) response).getData();
                        if (data != null) {
                            // Ticking is stopped before the session is saved, so no further
                            // queries start once a login result has arrived.
                            looperHelper.stop();
                            parseQueryCarLoginStateData(data);
                        }
                    }
                });
    }

    /**
     * Builds a session from the polled data and saves it, then stores the nickname, normalised to
     * "" when it is null or empty.
     */
    private void parseQueryCarLoginStateData(QueryCarLoginStateRespBean.Data data) {
        // Mobile is preferred, then email, then "", so the account is never null.
        String account = getLoginAccount(data);
        // The fourth UserInfo argument is the fixed value 400 for sessions created this way.
        UserInfo userInfo = new UserInfo(account,
                data.getToken(),
                data.getUserId(),
                400);
        String nickname = data.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        // The session is saved before the nickname is set, so the nickname goes to the profile of
        // the session just stored.
        userManager.saveLoginSession(userInfo, false);
        UserInfoManager.getInstance().setNickname(nickname);
    }

    private String getLoginAccount(QueryCarLoginStateRespBean.Data data) {
        String account = data.getMobile();
        if (TextUtils.isEmpty(account)) {
            account = data.getEmail();
            if (TextUtils.isEmpty(account)) {
                account = "";
            }
        }
        return account;
    }

    /**
     * Each tick issues one queryCarLoginState request; the tick never stops the loop itself.
     */
    public void loopToQueryCarLoginState(final String uid, final TickScheduler looperHelper) {
        // Passes 2000L twice and 100 to TickScheduler unchanged; the same looperHelper is handed
        // on so a successful query can stop it.
        looperHelper.startTicking(2000L,
                2000L,
                new TickScheduler.TickListener() {
                    @Override
                    public void onTick(int what) {
                        queryCarLoginState(uid, looperHelper);
                    }
                },
                100);
    }

    /**
     * 修改手机APP二维码启用状态
     */
    public void modifyQrcodeStatusBeforeExecuteLogin(final String uid) {
        // The QR login is only attempted after the status change answers CODE_SUCCEED; any other
        // code ends the flow without feedback.
        userManager.modifyQrcodeStatus(uid,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        // Only this code leads on to loginByQRCode.
                        if (event == EnumResponseCode.CODE_SUCCEED) {
                            loginByQRCode(uid);
                        }
                    }
                });
    }

    /**
     * 手机APP扫一扫登录
     */
    public void loginByQRCode(final String uid) {
        // Without a network a no-network toast is shown and no request is sent.
        if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {//无网络
            ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.mapbar_alert_location_nonet));
            return;
        }
        // The form carries only the uid.
        LoginByQRCodeFormBean form = new LoginByQRCodeFormBean();
        form.setUid(uid);
        userManager.loginByQrCode(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        // Only CODE_ERROR gives feedback, its own message; other codes produce
                        // nothing in this callback.
                        if (event == EnumResponseCode.CODE_ERROR) {
                            ToastUtil.showLong(event.getMsg());
                        }
                    }
                });
    }

    /**
     * 退出登录
     */
    public void logout() {
        //退出登陆需要解绑微信
        unregisterWX();
        // Device unbinding happens before UserManager.logout, while the current account is still
        // in the session.
        Send2CarAndLastMileController.getInstance().unBindAccountWithDevice();

        // This method clears no cached profile itself; that is done by the LOGOUT branch of
        // userLoginListener.
        userManager.logout();
    }

    //解绑微信登陆账号
    private void unregisterWX() {
        // All callbacks are empty, so the outcome of removing WeChat authorisation is ignored and
        // never blocks the caller.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        };
        // Uses the main activity and the WeChat platform, as loginByWeixin does.
        UMShareAPI.get(GlobalUtil.getContext()).deleteOauth(GlobalUtil.getMainActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * 判断手机号或邮箱是否合法
     *
     * @return
     */
    public boolean validateAccount(String account, boolean isPhone) {
        // isPhone picks which validator and which error toast apply; true means the account passed
        // that one check.
        if (isPhone) {
            if (!AccountValidator.isPhoneNumber(account)) {
                ToastUtil.showLongRes(R.string.user_sms_phone_error);
                return false;
            }
        } else {
            if (!AccountValidator.isEmailAddress(account)) {
                ToastUtil.showLongRes(R.string.user_sms_email_error);
                return false;
            }
        }
        return true;
    }

    /**
     * No wrapping: the caller's listener gets the code directly, and the three update methods
     * below pass their own.
     */
    public void updateUserInfo(
            UpdateUserInfoFormBean form, Listener.SimpleListener<EnumResponseCode> listener) {
        userManager.updateUserInfo(form, listener);
    }

    /**
     * Reads the token from the current session, shows the loading dialog and sends only the
     * nickname field.
     */
    public void updateNickName(final String nickName) {
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setNickname(nickName);
        String token = InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
        form.setToken(token);
        LoadingDialog.show();
        updateUserInfo(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        // The dialog is dismissed first, on success and failure alike.
                        LoadingDialog.dismiss();
                        // Only CODE_SUCCEED counts as success; the new nickname is then stored
                        // locally and broadcast, and any other code just shows the failure toast.
                        if (event == EnumResponseCode.CODE_SUCCEED) {
                            ToastUtil.showLong("修改成功");
                            UserInfoManager.getInstance().setNickname(nickName);
                            sendEvent(R.id.event_user_update_nickname);
                        } else {
                            ToastUtil.showLong("修改失败");
                        }
                    }
                });
    }

    /**
     * The listener is told only on success; the date is not stored locally here.
     */
    public void updateBirthday(final String date, final Listener.SuccinctListener listener) {
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setBirthday(date);
        String token = InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
        form.setToken(token);
        LoadingDialog.show();
        updateUserInfo(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        LoadingDialog.dismiss();
                        // Success is CODE_SUCCEED only; every other code shows the failure toast
                        // and the listener is not called.
                        if (event == EnumResponseCode.CODE_SUCCEED) {
                            ToastUtil.showLong("修改成功");
                            if (listener != null) {
                                listener.onEvent();
                            }
                        } else {
                            ToastUtil.showLong("修改失败");
                        }
                    }
                });
    }

    /**
     * 判断生日是否有效（是否小于等于今天）
     */
    public boolean isDateNotAfterToday(String birthday) {
        // Expects dash-separated numeric parts in year-month-day order, and an empty or null
        // string gives false. Month and day are only parsed when the earlier parts equal today's.
        // Example: with today in a later year, "2000-05-10" returns true at the year check.
        if (!TextUtils.isEmpty(birthday)) {
            // Example: "2024-3-7" splits into ["2024","3","7"], and parseInt reads "03" and "3"
            // alike.
            String[] birth = birthday.split("-");
            int year = Integer.parseInt(birth[0]);
            // A later year falls through to the final false, as do a later month or day in the
            // current year.
            if (year < TimeUtils.getYear()) {
                return true;
            } else if (year == TimeUtils.getYear()) {
                int month = Integer.parseInt(birth[1]);
                if (month < TimeUtils.getMonth()) {
                    return true;
                } else if (month == TimeUtils.getMonth()) {
                    int day = Integer.parseInt(birth[2]);
                    if (day <= TimeUtils.getDay()) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Token from the current session; the listener goes to UserManager unwrapped along with the
     * file.
     */
    public void uploadUserIcon(final Listener.SimpleListener<EnumResponseCode> listener, final File file) {
        UploadUserIconFormBean form = new UploadUserIconFormBean();
        String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        form.setToken(token);
        LoadingDialog.show();
        userManager.uploadUserIcon(form, listener, file);
    }

    /**
     * genderCode is sent as is; on success it is written to the cached detail and to
     * UserInfoManager's gender field.
     */
    public void updateGender(final int genderCode, final Listener.SuccinctListener listener) {
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setGender(genderCode);
        String token = InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken();
        form.setToken(token);
        LoadingDialog.show();
        updateUserInfo(form,
                new Listener.SimpleListener<EnumResponseCode>() {
                    @Override
                    public void onEvent(EnumResponseCode event) {
                        LoadingDialog.dismiss();
                        if (event == EnumResponseCode.CODE_SUCCEED) {
                            ToastUtil.showLong("修改成功");
                            // The cached UserDetailBean is updated alongside the manager field so
                            // that readers of getUserDetail see the new value.
                            UserInfoManager.getInstance().getUserDetail().setUserGender(genderCode);
                            UserInfoManager.getInstance().setUserGender(genderCode);
                            if (listener != null) {
                                listener.onEvent();
                            }
                        } else {
                            ToastUtil.showLong("修改失败");
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     *
     * @param listener
     */
    public void loadUserDetail(final Listener.GenericListener<UserDetailRespBean.Data> listener) {
        // The loading dialog is shown for every call.
        LoadingDialog.show();
        UserDetailFormBean form = new UserDetailFormBean();
        form.setToken(InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken());
        // A supplied listener replaces the default callback entirely, so the profile is then
        // neither cached nor marked loaded here.
        getUserDetail(form, listener == null
                ? new Listener.GenericListener<UserDetailRespBean.Data>() {
                    @Override
                    public void onEvent(UserDetailRespBean.Data data) {
                        LoadingDialog.dismiss();
                        // Non-OK answers leave the old cache and needLoadUserDetail unchanged.
                        if (data.getEvent() == EnumResponseCode.RESPONSE_OK) {
                            keepUserDetail(data);
                        }
                    }
                }
                : listener);
    }

    /**
     * The profile keeps what the server answered (in memory and in the prefs); the detail needs no
     * new load until the next logout, and the pages showing it are told.
     */
    private void keepUserDetail(UserDetailRespBean.Data data) {
        // Nine fields are copied from the response into a fresh bean, which then replaces the
        // cached detail.
        UserDetailBean detail = new UserDetailBean();
        detail.setUserPhone(data.getMobile());
        detail.setUserEmail(data.getEmail());
        detail.setUserNickName(data.getNickname());
        detail.setUserGender(data.getGender());
        detail.setUserBirthday(data.getBirthday());
        detail.setPhoto(data.getPhoto());
        detail.setBindInfo(data.getBindInfo());
        detail.setWeixinNickname(data.getWeixinNickname());
        detail.setNickEditable(data.getNickEditable());
        UserInfoManager.getInstance().setUserDetail(detail);
        UserInfoManager.getInstance().updateUserDetail(detail);
        // Cleared here and set to true again on logout.
        setIsNeedLoadUserDetail(false);
        sendEvent(R.id.event_user_detail_load_ok);
    }

    /**
     * Static, so it is shared process-wide; it starts true, so the first session needs a load.
     */
    public static boolean needLoadUserDetail = true;

    /**
     * The only code in this class that sets needLoadUserDetail, called from the logout handler and
     * from keepUserDetail.
     */
    public void setIsNeedLoadUserDetail(boolean b) {
        needLoadUserDetail = b;
    }

    /**
     * UserManager's data is cleared first, then the local favourite and suggestion stores are
     * reset.
     */
    public void clearUserDetailCache() {
        userManager.clearUserData();

        // Runs on the calling thread apart from the favourite fetch, which gets its own thread.
        restoreFavRecord();
    }

    private void restoreFavRecord() {
        // 清除收藏
        FavoriteProviderUtil.userChange(GlobalUtil.getContext());
        // userChange is called before deleteAll, in the same order for suggestions below.
        FavoriteProviderUtil.deleteAll();
        // 清除搜索记录及建议地点信息
        SuggestionProviderUtil.userChange(GlobalUtil.getContext());
        // The arguments null, 5 and false are passed to deleteSuggestion as given.
        SuggestionProviderUtil.deleteSuggestion(
                GlobalUtil.getContext(), null, 5, false);
        // 清除同步时间
        UserPreferences.clearSynchroTimes();
        // 实时获取收藏
        if (UserPrefs.getCollectFlag() != 0) {
            // Only when the collect flag is non-zero; the fetch runs on a new thread named
            // "FavSyncGetThread" so the caller does not wait.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The result is only logged, at verbose level, and nothing else acts on it.
                    boolean result = WebBusi.getInstance().getAllFavorite();
                    if (Log.isLoggable(LogTag.SYNC, Log.VERBOSE)) {
                        Log.d(LogTag.SYNC, " -->> , result = " + result);
                    }
                }
            }, "FavSyncGetThread").start();
        }
    }

    /**
     * Delegates to UserManager; the same holds for parseIntArray and splitDash below.
     */
    public String genderText(int gender) {
        return userManager.genderText(gender);
    }

    public int[] parseIntArray(String[] parts) {
        return userManager.parseIntArray(parts);
    }

    public String[] splitDash(String text) {
        return userManager.splitDash(text);
    }

    /**
     * Shows the WeChat nickname when bound, else "未绑定".
     */
    public String getWeixinDisplayName() {
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        return isWeixinBound() ? userDetail.getWeixinNickname() : "未绑定";
    }

    /**
     * True when the cached bind info contains "weixin" anywhere in the string; null or empty bind
     * info gives false.
     */
    public boolean isWeixinBound() {
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        return !TextUtils.isEmpty(userDetail.getBindInfo()) && userDetail.getBindInfo().contains
                ("weixin");
    }

    /**
     * selected and enabled gives BC1, selected and disabled gives FC18; unselected always gives
     * BC2 from the other R class, whatever isEnabled is.
     */
    public int getTextColor(Resources resources, boolean isEnabled,
                            boolean selected) {
        if (selected) {
            return isEnabled ? resources.getColor(R.color.BC1) :
                    resources.getColor(R.color.FC18);
        } else {
            return resources.getColor(com.ellaza.enavi.ar.jni.R.color.BC2);
        }
    }

    /**
     * The profile nickname comes first, then the WeChat nickname, cut to 14 characters.
     */
    public String getDisplayNickName(){
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        String nickname = userDetail.getUserNickName();
        if (TextUtils.isEmpty(nickname))
            nickname = userDetail.getWeixinNickname();
        // Example: a 20-character nickname becomes its first 12 characters plus "...".
        nickname = trimNickName(nickname, 14);
        return nickname;
    }

    /**
     * Fallback order: profile nickname, then WeChat nickname, then the masked session account.
     * That last step applies only when the login type is not 300.
     */
    public String getNickName() {
        UserDetailBean userDetail = UserInfoManager.getInstance().getUserDetail();
        String nickname = userDetail.getUserNickName();
        if (TextUtils.isEmpty(nickname))
            nickname = UserInfoManager.getInstance().getUserDetail().getWeixinNickname();
        // With login type 300 an empty nickname is returned as is, possibly null.
        if (!InstanceHolder.instance.isMapbarAccountLogin() && TextUtils.isEmpty(nickname)) {
            return AccountValidator.maskAccount(UserSessionManager.getInstance().getUserInfo().getAccount());
        }
        return nickname;
    }

    /**
     * Same fallbacks as getNickName, then cut to maxLen.
     */
    public String getNickNameTruncated(int maxLen){
        String nickname = getNickName();
        nickname = trimNickName(nickname,maxLen);
        return nickname;
    }

    /**
     * Null or empty input becomes "". Longer names keep maxLen-2 characters plus "...", so the
     * result is maxLen+1 long; maxLen must be at least 2 for substring.
     */
    private String trimNickName(String nickname,int maxLen) {
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        } else if (nickname.length() > maxLen) {
            // Example: maxLen 10 and a 12-character name gives 8 characters plus "...", 11 in
            // total.
            nickname = nickname.substring(0,maxLen-2) + "...";
        }
        return nickname;
    }

    /**
     * Negation of StringUtil.isNull, so the exact rule for empty values is that utility's.
     */
    public boolean hasValue(String value) {
        return !StringUtil.isNull(value);
    }

    /**
     * "未绑定" for a value hasValue rejects, otherwise the masked account.
     */
    public String getMaskedAccount(String userAccount) {
        return hasValue(userAccount) ?
                AccountValidator.maskAccount(userAccount) : "未绑定";
    }

    /**
     * Only the -11 result from checkAccount is rejected with a toast; every other code, including
     * other negatives, is accepted.
     */
    public boolean validatePhoneOrEmail(String account) {
        switch (AccountValidator.checkAccount(account)) {
            case -11:
                ToastUtil.showLongRes(R.string.user_input_phone_or_email_error);
                return false;
            default:
                return true;
        }
    }

    /**
     * Checks only that the account is ASCII, with no toast.
     */
    public boolean isValidAccount(String account) {
        return AccountValidator.isAsciiOnly(account);
    }

    /**
     * Only -23 and -21 are rejected, with the too-long and too-short toasts; every other code
     * passes.
     */
    public boolean validatePassword(String newPassword) {
        switch (AccountValidator.checkPassword(newPassword)) {
            case -23:
                ToastUtil.showLongRes(R.string.user_register_too_long);
                return false;
            case -21:
                ToastUtil.showLongRes(R.string.user_password_too_short);
                return false;
            default:
                return true;
        }
    }

    /**
     * Same phone check as validateAccount with isPhone true, with the same toast.
     */
    public boolean validatePhone(String phone) {
        if (AccountValidator.isPhoneNumber(phone)) {
            return true;
        }
        ToastUtil.showLongRes(R.string.user_sms_phone_error);
        return false;
    }

    /**
     * The session account comes first; if StringUtil.isNull rejects it, the stored old account
     * from UserPrefs is shown.
     */
    public String getDisplayedAccount() {
        String account = userLoginManager.getUserInfo().getAccount();
        if (StringUtil.isNull(account)) {
            account = UserPrefs.getOldAccount();
        }

        if (Log.isLoggable(
                LogTag.USER_CENTER,
                Log.VERBOSE)) {
            Log.d(
                    LogTag.USER_CENTER,
                    " -->> , 回显的用户的账号result = " + account);
        }
        return account;
    }


    /**
     * The counting flag is set before start, so the timer is already marked counting when it
     * begins.
     */
    public void startRequestMessageCode(@NonNull UserFormHelper.VerifyCodeTimer codeTimer) {
        codeTimer.setCounting(true);
        codeTimer.start();
    }

    /**
     * A null timer is ignored; otherwise cancel comes before clearing the counting flag.
     */
    public void finishRequestMessageCode(UserFormHelper.VerifyCodeTimer codeTimer) {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer.setCounting(false);
        }
    }

    /**
     * One list per mode, 213 to 216, each created only by canAddAccount.
     */
    private ArrayList<String> accountsMode213;
    private ArrayList<String> accountsMode214;
    private ArrayList<String> accountsMode215;
    private ArrayList<String> accountsMode216;

    /**
     * Example: mode 214 and an account not yet listed returns true, creating the list if needed. A
     * listed account returns false, and any mode outside 213–216 returns false.
     */
    public boolean canAddAccount(String account, int mode) {
        switch (mode) {
            case 213:
                // Lazy creation here is what lets addAccountToArrayList store entries later.
                if (accountsMode213 == null)
                    accountsMode213 = new ArrayList<>();
                if (accountsMode213.contains(account))
                    return false;
                else
                    return true;
            case 214:
                if (accountsMode214 == null)
                    accountsMode214 = new ArrayList<>();
                if (accountsMode214.contains(account))
                    return false;
                else
                    return true;
            case 215:
                if (accountsMode215 == null)
                    accountsMode215 = new ArrayList<>();
                if (accountsMode215.contains(account))
                    return false;
                else
                    return true;
            case 216:
                if (accountsMode216 == null)
                    accountsMode216 = new ArrayList<>();
                if (accountsMode216.contains(account))
                    return false;
                else
                    return true;
            // Unknown modes drop to the final false.
            default:
                break;
        }
        return false;
    }

    /**
     * Adds only if canAddAccount already created the list for this mode; otherwise, and for
     * unknown modes, the account is silently dropped. Duplicates are not checked here.
     */
    public void addAccountToArrayList(String account, int mode) {
        switch (mode) {
            case 213:
                if (accountsMode213 != null)
                    accountsMode213.add(account);
                break;
            case 214:
                if (accountsMode214 != null)
                    accountsMode214.add(account);
                break;
            case 215:
                if (accountsMode215 != null)
                    accountsMode215.add(account);
                break;
            case 216:
                if (accountsMode216 != null)
                    accountsMode216.add(account);
                break;
        }
    }

    /**
     * Lazily cached copy of the singleton, used only by getSharedController.
     */
    private UserController sharedController;

    /**
     * Always returns the holder singleton, which is this same object.
     */
    public UserController getSharedController() {
        if (sharedController == null)
            sharedController = InstanceHolder.instance;
        return sharedController;
    }

    /**
     * Returns the session manager set at construction.
     */
    public UserSessionManager getUserLoginManager() {
        return userLoginManager;
    }

    /**
     * Routes through the shared instance, which is this object, to submitEvent.
     */
    public void sendEvent(int event) {
        getSharedController().submitEvent(event);
    }

    /**
     * Logs the event id at verbose level, then passes it to EventManager.sendToCycle for listeners
     * across the app.
     */
    public void submitEvent(int event) {
        //向整个cycle发送事件
        if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.d(LogTag.USER_CENTER, " -->> 发送event:" + event);
        }
        EventManager.getInstance().sendToCycle(event);
    }

    /**
     * Opens the account login page; the caller's requestCode comes back with the result.
     */
    public void loginByAccount(int requestCode) {
        UserLoginPage nextPage = new UserLoginPage();
        PageManager.goForResult(nextPage, requestCode);
    }

    public void loginByQRCode(int requestCode) {
        UserQRCodeLoginPage nextPage = new UserQRCodeLoginPage();
        PageManager.goForResult(nextPage, requestCode);
    }

    public void loginByQRCode() {
        UserQRCodeLoginPage nextPage = new UserQRCodeLoginPage();
        PageManager.go(nextPage);
    }

    /**
     * Pre-fills the account and always uses request code 10.
     */
    public void loginBySms(String account) {
        UserSmsVerifyLoginPage nextPage = new UserSmsVerifyLoginPage();
        nextPage.getPageData().setAccount(account);
        // Callers check for 10 when handling the SMS login result.
        PageManager.goForResult(nextPage, 10);
    }

    public void quicklyRegister(int requestCode) {
        UserRegisterPage nextPage = new UserRegisterPage();
        PageManager.goForResult(nextPage, requestCode);
    }

    /**
     * Pre-fills the account and always uses request code 11.
     */
    public void forgetPWS(String account) {
        UserFindPage nextPage = new UserFindPage();
        nextPage.getPageData().setAccount(account);
        PageManager.goForResult(nextPage, 11);
    }

    /**
     * Confirmation dialog; the positive listener opens UserAccountDiscardVerifyPage and the negative one
     * dismisses it.
     */
    public void goToDiscardAccount() {
        // The title is empty and only the message, button texts and listeners are set before show.
        final CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
        String msgTitle = "";
        String msg = "账号注销后将无法恢复,无法查看相关历史信息。";

        dialog.setTitle(msgTitle);//标题
        dialog.setMessage(msg);//提示信息
        dialog.setCancelText("继续注销");
        dialog.setConfirmText("暂不注销");
        dialog.setNegativeListener(new CustomDialog.UmengOnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }

        });
        dialog.setPositiveListener(new CustomDialog.UmengOnClickListener() {

            @Override
            public void onClick() {
                // Opens the discard verification page without dismissing the dialog here.
                BasePage page = new UserAccountDiscardVerifyPage();
                PageManager.go(page);
            }

        });
        dialog.show();
    }

    /**
     * Shows the toast through postShowLong and returns false when there is no connection.
     */
    public boolean checkNetworkAvailable() {
        if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
            ToastUtil.postShowLong("网络不畅,请稍后再试");
            return false;
        }
        return true;
    }

    /**
     * These four checks read the cached UserDetailBean, so they reflect the last profile stored in
     * UserInfoManager.
     */
    public boolean isPhoneOnlyAccount() {
        return hasPhoneBound() && !hasEmailBound();
    }

    public boolean isEmailOnlyAccount() {
        return hasEmailBound() && !hasPhoneBound();
    }

    public boolean isPhoneAndEmailBound() {
        return hasPhoneBound() && hasEmailBound();
    }

    /**
     * True only for WeChat bound with no phone and no email.
     */
    public boolean isWeixinOnlyBound() {
        return isWeixinBound() && !hasPhoneBound() && !hasEmailBound();
    }

    /**
     * A null or empty phone counts as not bound; hasEmailBound uses the same rule.
     */
    private boolean hasPhoneBound() {
        return !TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getUserPhone());
    }

    public String getUserPhone() {
        return UserInfoManager.getInstance().getUserDetail().getUserPhone();
    }

    public String getUserEmail() {
        return UserInfoManager.getInstance().getUserDetail().getUserEmail();
    }

    private boolean hasEmailBound() {
        return !TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getUserEmail());
    }

    /**
     * The task is built with type first and account second, the reverse of this method's
     * parameters. No network check is done before it runs.
     */
    public void loadDiscardAccountVerifyCode(final String account, final String type) {
        HttpExecutor.execute(new UserDiscardSmsVerifyTask(type, account));
    }

    /**
     * Returns quietly after the toast if offline; otherwise the discard task is run by
     * HttpExecutor.
     */
    public void disCardAccount(final String code, final String type) {
        if (!checkNetworkAvailable()) {
            return;
        }
        HttpExecutor.execute(new UserDiscardAccountTask(code, type));
    }

    /**
     * Session and old account go first, then the profile cache (which also resets favourites and
     * suggestions), then points and violation data.
     */
    public void clearCacheAfterDiscardAccount() {
        userLoginManager.clear();
        UserPrefs.clearOldAccount();

        // This may start the favourite fetch thread when the collect flag is set.
        clearUserDetailCache();

        IntegralManager.deleteAllData();//积分

        ViolationManager.getInstance()
                .clear();//清空与违章相关所有数据

        //刷新收藏夹
        FavoriteProviderUtil.userChange(GlobalUtil.getContext());
        // Favourites and suggestions are cleared again here, after the points and violation
        // stores.
        FavoriteProviderUtil.deleteAll();
        //刷新搜索建议地点
        SuggestionProviderUtil.userChange(GlobalUtil.getContext());
        SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), null, 5, false);
    }

    /**
     * Opens the user centre with flag 1 set on the page.
     */
    public void goUserCenterAfterDiscardSuccess() {
        BasePage page = new UserCenterPage();
        page.setFlag(1);
        PageManager.go(page);
    }

    /**
     * 登录凭证失效时清除本地的用户会话
     */
    public void clear() {
        // Clears only the session; the cached profile and needLoadUserDetail are left as they are.
        userLoginManager.clear();
    }
}
