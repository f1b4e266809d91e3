/*
 * Sends user-account requests to the SSO server, covering mobile checks, captchas, password
 * recovery and change, account binding, registration, several login styles, logout and QR-code
 * login. Each request builds a new response bean and wraps it with the caller's listener and the
 * current orientation in an HttpCallback, then sends it through SsoRequests. Requests that yield a
 * token add a ResponseInterceptor that, on RESPONSE_OK, builds a UserInfo and stores it in the
 * shared UserSessionManager. Most of them store it through saveLoginSession, which also conveys
 * LOGIN to registered listeners and updates push tags. logout works the other way round: it
 * conveys LOGOUT, clears the session and resets push tags before it sends its server request. A
 * few helpers turn gender codes into text and dash-separated number strings into int arrays.
 */
package com.ellaza.android.manager.user;

import android.net.Uri;
import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.LogoutFormBean;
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
import com.ellaza.android.bean.user.FormBean.ValidateTokenFormBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.ApplyBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.BindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckChangeBindAccountRespBean;
import com.ellaza.android.bean.user.ResponseBean.CheckMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.FindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.LogoutRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.QuickLoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.RegisterMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.ResetPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.SendAuthCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.ThirdBindRespBean;
import com.ellaza.android.bean.user.ResponseBean.ThirdUnbindRespBean;
import com.ellaza.android.bean.user.ResponseBean.UpdatePasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.UpdateUserInfoRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.ResponseBean.ValidateFindPasswordRespBean;
import com.ellaza.android.bean.user.ResponseBean.ValidateTokenRespBean;
import com.ellaza.android.bean.user.ResponseBean.VerifyEmailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.cache.ImageCacheManager;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.net.SsoRequests;
import com.ellaza.android.net.callback.HttpCallback;
import com.ellaza.android.net.callback.ResponseInterceptor;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.account.UserInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * Shared session store. Every login path here writes its UserInfo into it, updatePassword
     * reads and rewrites it, and logout clears it.
     */
    private UserSessionManager session = UserSessionManager.getInstance();
    /**
     * Login-state listeners. saveLoginSession conveys LOGIN to them, but only when isSync is
     * false, and logout conveys LOGOUT.
     */
    private WeakSimpleListeners<UserLoginStatic> loginListeners = new WeakSimpleListeners<>();
    /**
     * Holder idiom: the JVM initialises this nested class on the first call to getInstance, so the
     * single instance is created lazily and exactly once, without explicit locking.
     */
    public static class UserManagerHolder{
        private static final UserManager instance = new UserManager();
    }

    /**
     * The private constructor means getInstance is the only way to reach a UserManager.
     */
    private UserManager (){};

    public static UserManager getInstance(){
        return UserManagerHolder.instance;
    }

    /**
     * These are the two events conveyed to listeners added through addListener.
     */
    public enum UserLoginStatic{
        LOGIN,
        LOGOUT
    }
    /**
     * 给登录态添加监听---内部使用
     * @param listener
     */
    public void addListener(Listener.SimpleListener<UserLoginStatic> listener){
        // The log line is built only when verbose logging for USER_CENTER is enabled.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
            Log.d(LogTag.USER_CENTER, " -->> 添加了监听器");
        }
        loginListeners.add(listener);
    }

    /**
     * 检查手机号
     * @param formBean
     * @param listener 有返回event
     */
    public void checkMobile(CheckMobileFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        // This is a GET with the query in params. The response is parsed by CheckMobileRespBean,
        // and only the resulting EnumResponseCode reaches the listener.
        String url = "/user/checkMobile";
        // The mobile number is URL-encoded before it is appended to the query string.
        String params = "?mobile="+Uri.encode(formBean.getMobile());
        AbsRespBean respBean = new CheckMobileRespBean();
        HttpCallback callback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        SsoRequests.sendGet(url,params,callback);
    }

    /**
     * 获取验证码
     * @param commonForm
     * @param listener 发送`事件`和`返回event`
     */
    public void getCaptcha(GetCaptchaFormBean commonForm, final Listener.GenericListener<GetCaptchaRespBean.Data> listener){
        // An invalid form never reaches the network. The listener is called at once, on the
        // caller's thread, with a Data whose event is RESPONSE_PARAM_ERROR.
        if(!commonForm.isFormValid()){
            GetCaptchaRespBean.Data data = new GetCaptchaRespBean.Data();
            data.setEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            listener.onEvent(data);
            return;
        }
        String url = "/user/getCaptcha";
        // Only the identifier is URL-encoded. Type and product are appended as they are. For
        // example, identifier "a b" with type 1 gives "?identifier=a%20b&type=1&product=" followed
        // by the value of AbsFormBean.getProduct().
        String params = "?identifier="+Uri.encode(commonForm.getIdentifier())
                +"&type="+commonForm.getType()+"&product="+AbsFormBean.getProduct();
        AbsRespBean respBean = new GetCaptchaRespBean();
        SsoRequests.sendGet(url,params,new HttpCallback(respBean,new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>(){

            @Override
            public void onEvent(BaseEventInfo<EnumResponseCode> info) {
                // If the callback hands over an event that is not a GetCaptchaRespBean.Data, the
                // caller gets a new Data that carries only the event code, so
                // it always receives the Data type.
                GetCaptchaRespBean.Data data;
                if(info instanceof GetCaptchaRespBean.Data){
                    data = (GetCaptchaRespBean.Data) info;
                } else {
                    data = new GetCaptchaRespBean.Data();
                    data.setEvent(info.getEvent());
                }
                listener.onEvent(data);
            }

        }, OrientationUtil.getOrientation()));
    }

    /**
     * 找回密码
     * @param formBean
     * @param listener
     */
    public void findPassword(FindPasswordFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        // The account type picks the endpoint: 0 gives the SMS URL and 1 gives the email URL. Any
        // other value, such as 2, reports RESPONSE_PARAM_ERROR to the listener at once and sends
        // nothing. The same dispatch is used by validateFindPassword, applyBindAccount,
        // checkChangeBindAccount, bindAccount and sendAuthCode.
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/findPasswordBySms";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/findPasswordByEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new FindPasswordRespBean();
        SsoRequests.sendPost(url,formBean,new HttpCallback(respBean,listener, OrientationUtil.getOrientation()));
    }

    /**
     * 验证码重置密码
     * @param formBean
     * @param listener
     */
    public void validateFindPassword(ValidateFindPasswordFromBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        // This uses the same 0/1 endpoint dispatch as findPassword, with the same immediate
        // RESPONSE_PARAM_ERROR for other values.
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/validateFindPasswordSms";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/validateFindPasswordEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new ValidateFindPasswordRespBean();
        HttpCallback callback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // When validation succeeds the interceptor calls logout(). That conveys LOGOUT, clears the
        // stored session and sends a server logout, so the old session does not outlive the
        // password reset.
        callback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    logout();
                }
            }

        });
        SsoRequests.sendPost(url, formBean, callback);

    }

    /**
     * 获取用户详细信息
     * @param authForm
     * @param listener
     */
    public void getUserDetail(UserDetailFormBean authForm, final Listener.GenericListener<UserDetailRespBean.Data> listener){
        AbsRespBean respBean = new UserDetailRespBean();
        // The server's response reaches the caller through a UserDetailRespBean.Data cast. If the
        // event is not a Data, a bare Data carrying only the event code is sent instead, as in getCaptcha.
        SsoRequests.sendPost("/user/userDetail", authForm, new HttpCallback(respBean,
                new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>(){

                    @Override
                    public void onEvent(BaseEventInfo<EnumResponseCode> info) {
                        UserDetailRespBean.Data data;
                        if (info instanceof UserDetailRespBean.Data) {
                            data = (UserDetailRespBean.Data) info;
                        } else {
                            data = new UserDetailRespBean.Data();
                            data.setEvent(info.getEvent());
                        }
                        listener.onEvent(data);
                    }

                }, OrientationUtil.getOrientation()));
    }

    /**
     * 绑定第三方前申请绑定的手机号或者邮箱
     * @param formBean
     * @param listener
     */
    public void applyBindAccount(ApplyBindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        // This uses the 0/1 endpoint dispatch: 0 selects the mobile URL, 1 selects the email URL,
        // and anything else yields RESPONSE_PARAM_ERROR without a request.
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/applyBindMobile";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/applyBindEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new ApplyBindAccountRespBean();
        SsoRequests.sendPost(url,formBean,new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 验证要替换手机号或者邮箱是否合法
     * @param formBean
     * @param listener
     */
    public void checkChangeBindAccount(CheckChangeBindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        // This uses the same 0/1 endpoint dispatch. An unknown type is reported to the listener
        // and nothing is sent.
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/checkChangeBindMobile";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/checkChangeBindEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new CheckChangeBindAccountRespBean();
        SsoRequests.sendPost(url,formBean,new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 绑定手机号或者邮箱
     * @param formBean
     * @param listener
     */
    public void bindAccount(BindAccountFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        // This uses the same 0/1 endpoint dispatch. On success this method leaves the local
        // session unchanged, and only the response code is passed on.
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/bindMobile";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/bindEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new BindAccountRespBean();
        SsoRequests.sendPost(url,formBean,new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 校验token是否有效
     * @param validateForm
     * @param listener
     */
    public void validateToken(ValidateTokenFormBean validateForm, Listener.SimpleListener<EnumResponseCode> listener){
        // This is a plain pass-through. Whatever the result, the stored session is not touched
        // here.
        AbsRespBean respBean = new ValidateTokenRespBean();
        SsoRequests.sendPost("/user/validateToken", validateForm, new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 重置密码
     * @param resetForm
     * @param listener
     */
    public void resetPassword(ResetPasswordFormBean resetForm, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new ResetPasswordRespBean();
        // This is a plain pass-through with no interceptor, so a successful reset does not change
        // the stored session.
        SsoRequests.sendPost("/user/resetPassword", resetForm, new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 修改密码
     * @param form
     * @param listener
     */
    public void updatePassword(UpdatePasswordFromBean form, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new UpdatePasswordRespBean();
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // On success the server returns a new token. The interceptor keeps the current account and
        // user id, swaps in the new token and recomputes the login type from the account. It
        // expects a UserInfo to be present in the session. It calls session.setUserInfo directly
        // rather than saveLoginSession, so no LOGIN event is conveyed and push tags stay as they
        // are.
        httpCallback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    UpdatePasswordRespBean updatePasswordRespBean = (UpdatePasswordRespBean) response;
                    UpdatePasswordRespBean.Data data = updatePasswordRespBean.getData();
                    UserInfo userInfo = session.getUserInfo();
                    int loginType = UserInfo.resolveLoginType(userInfo.getAccount());
                    UserInfo newUserInfo = new UserInfo(userInfo.getAccount(), data.getToken(), userInfo.getUserId(), loginType);
                    session.setUserInfo(newUserInfo);
                }
            }});
        SsoRequests.sendPost("/user/updatePassword", form, httpCallback);
    }

    /**
     * 手机号码注册
     * @param formBean
     * @param listener
     */
    public void registerMobile(final RegisterFromBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new RegisterMobileRespBean();
        //拦截器
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // Successful registration also logs the user in. The UserInfo combines the mobile number
        // from the form with the token and user id from the response and the fixed login type 100.
        // saveLoginSession(…, false) then stores it, conveys LOGIN and updates push tags.
        httpCallback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    RegisterMobileRespBean registerMobileRespBean = (RegisterMobileRespBean) response;
                    RegisterMobileRespBean.Data data = registerMobileRespBean.getData();
                    UserInfo userInfo = new UserInfo(formBean.getMobile(), data.getToken(), data.getUserId(), 100);
                    saveLoginSession(userInfo, false);
                }
            }

        });
        SsoRequests.sendPost("/user/mobileRegister", formBean, httpCallback);
    }

    /**
     * 修改用户信息
     * @param form
     * @param listener
     */
    public void updateUserInfo(UpdateUserInfoFormBean form, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new UpdateUserInfoRespBean();
        SsoRequests.sendPost("/user/updateUser", form, new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 上传用户头像
     * @param form
     * @param listener
     * @param file
     */
    public void uploadUserIcon(UploadUserIconFormBean form, Listener.SimpleListener<EnumResponseCode> listener, File file){
        AbsRespBean respBean = new UpdateUserInfoRespBean();
        SsoRequests.sendUpload("/user/uploadPic", form, new HttpCallback(respBean, listener, OrientationUtil.getOrientation())
                , "file", file, "image/*");
    }

    /**
     * 邮箱注册
     * @param formBean
     * @param listener
     */
    public void verifyEmail(final VerifyEmailFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new VerifyEmailRespBean();
        //拦截器
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // This mirrors registerMobile, but the account is the email from the form and the login
        // type is 200. It also sets the nickname the server returned after the session is saved.
        httpCallback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    VerifyEmailRespBean regisRespBean = (VerifyEmailRespBean) response;
                    VerifyEmailRespBean.Data data = regisRespBean.getData();
                    UserInfo userInfo = new UserInfo(formBean.getEmail(), data.getToken(), data.getUserId(), 200);
                    saveLoginSession(userInfo, false);
                    UserInfoManager.getInstance().setNickname(data.getNickname());
                }
            }

        });
        SsoRequests.sendPost("/user/vailEmail", formBean, httpCallback);
    }

    /**
     * 手机快捷登录
     * @param formBean
     * @param listener
     */
    public void quickLogin(final QuickLoginFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new QuickLoginRespBean();
        //拦截器
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // This mirrors registerMobile with login type 100. It also stores the nickname from the
        // response once the session is saved.
        httpCallback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    QuickLoginRespBean quickLoginRespBean = (QuickLoginRespBean) response;
                    QuickLoginRespBean.Data data = quickLoginRespBean.getData();
                    UserInfo userInfo = new UserInfo(formBean.getMobile(), data.getToken(), data.getUserId(), 100);
                    saveLoginSession(userInfo, false);
                    UserInfoManager.getInstance().setNickname(data.getNickname());
                }
            }

        });
        SsoRequests.sendPost("/user/quickLogin", formBean, httpCallback);
    }

    /**
     * 退出登录
     */
    public void logout(){
        // The logout form is built first, with the token read from UserController's login manager,
        // before any local state below is cleared.
        LogoutFormBean formBean = new LogoutFormBean(UserController.InstanceHolder.instance.getUserLoginManager().getUserInfo().getUserToken());
        // After this, listeners hear LOGOUT, the session is cleared and push tags are swapped, all
        // before the server request is sent. The local logout therefore does not depend on the
        // server's answer.
        AbsRespBean respBean = new LogoutRespBean();
        //用户使用中心监听
        loginListeners.conveyEvent(UserLoginStatic.LOGOUT);
        //session管理去除
        session.clear();
        //推送解绑
        AppPushManager.getInstance().updateTags(GlobalUtil.getContext(), AppConstants.CODE_VALUE_1001, AppConstants.CODE_VALUE_1002);
        //向后台发起登出请求
        Listener.SimpleListener<EnumResponseCode> listener = new Listener.SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode event) {

            }
        };
        SsoRequests.sendPost("/user/logout", formBean,
                new HttpCallback(respBean,listener,OrientationUtil.getOrientation()));

    }

    /**
     * 第三方登录
     * @param formBean
     * @param listener
     */
    public void thirdLogin(final ThirdLoginFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new LoginRespBean();
        //拦截器
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // For third-party login, the account stored in UserInfo is the nickname from the response,
        // not a form field, and the login type is 300. The same nickname is then passed to
        // updateWeixinNickname.
        httpCallback.addInterceptor(new ResponseInterceptor(){

            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    LoginRespBean loginRespBean = (LoginRespBean) response;
                    LoginRespBean.Data data = loginRespBean.getData();
                    String nickname = data.getNickname();
                    UserInfo userInfo = new UserInfo(nickname, data.getToken(), data.getUserId(), 300);
                    saveLoginSession(userInfo, false);
                    UserInfoManager.getInstance().updateWeixinNickname(nickname);
                }
            }

        });
        SsoRequests.sendPost("/user/thirdLogin", formBean, httpCallback);
    }

    /**
     * 第三方绑定
     * @param authForm
     * @param listener
     */
    public void thirdBind(ThirdBindFormBean authForm, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new ThirdBindRespBean();
        // This is a plain pass-through. Only the response code reaches the listener, and the
        // session is not changed.
        SsoRequests.sendPost("/user/bindThridPlatform", authForm, new HttpCallback(respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 第三方解绑
     * @param authForm
     * @param listener
     */
    public void thirdUnbind(ThirdUnbindFormBean authForm, Listener.SimpleListener<EnumResponseCode> listener){
        AbsRespBean respBean = new ThirdUnbindRespBean();
        // Only the response code reaches the listener. The local session is left as it is after an
        // unbind.
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        httpCallback.addInterceptor(new ResponseInterceptor(){
            @Override
            public void onResponse(AbsRespBean response) {
                if (response.getStatus() == EnumResponseCode.RESPONSE_OK){
                }
            }
        });
        SsoRequests.sendPost("/user/unbindThridPlatform", authForm, httpCallback);
    }

    /**
     * 登录，并保存登录信息
     * @param requestBean
     * @param listener
     */
    public void login(LoginFormBean requestBean, Listener.SimpleListener<EnumResponseCode> listener){
        // The login name is captured as a final local so the interceptor can use it after the
        // response arrives. UserInfo.resolveLoginType derives the login type from it.
        final String loginName = requestBean.getLoginName();
        AbsRespBean respBean = new LoginRespBean();
        HttpCallback httpCallback = new HttpCallback(respBean, listener, OrientationUtil.getOrientation());
        // On success the interceptor stores the login name, the token and user id from the
        // response, and the derived login type through saveLoginSession(…, false). It then updates
        // the nickname.
        httpCallback.addInterceptor(new ResponseInterceptor(){
            @Override
            public void onResponse(AbsRespBean response) {
                if(response.getStatus() == EnumResponseCode.RESPONSE_OK){
                    LoginRespBean loginRespBean = (LoginRespBean) response;
                    LoginRespBean.Data data = loginRespBean.getData();
                    int loginType = UserInfo.resolveLoginType(loginName);
                    UserInfo userInfo = new UserInfo(loginName, data.getToken(), data.getUserId(), loginType);
                    saveLoginSession(userInfo, false);
                    //更新用户信息
                    UserInfoManager.getInstance().setNickname(data.getNickname());
                }
            }

        });
        SsoRequests.sendPost("/user/login",requestBean, httpCallback);
    }

    /**
     * 保存登录信息
     * @param userInfo
     */
    public void saveLoginSession(UserInfo userInfo, boolean isSync){
        // The UserInfo is always stored. When isSync is true, this is the only thing done: no
        // LOGIN event, no log line and no push-tag update. Every login path in this class passes
        // false.
        session.setUserInfo(userInfo);
        if(!isSync){
            loginListeners.conveyEvent(UserLoginStatic.LOGIN);
            if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
                Log.d(LogTag.USER_CENTER, " -->> 登陆成功，登陆信息为：" + session.getUserInfo());
            }
            // The two codes are passed in the reverse order to the updateTags call in logout.
            AppPushManager.getInstance().updateTags(GlobalUtil.getContext(), AppConstants.CODE_VALUE_1002, AppConstants.CODE_VALUE_1001);
        }
    }

    /**
     * 发送验证码
     * @param formBean
     * @param listener
     */
    public void sendAuthCode(SendAuthCodeFormBean formBean, Listener.SimpleListener<EnumResponseCode> listener){
        String url = null;
        if(formBean.getAccountType() == 0){
            //手机号
            url = "/user/sendSms";
        }else if(formBean.getAccountType() == 1){
            //邮箱
            url = "/user/sendEmail";
        }else{
            //账号类型错误
            listener.onEvent(EnumResponseCode.RESPONSE_PARAM_ERROR);
            return ;
        }
        AbsRespBean respBean = new SendAuthCodeRespBean();
        SsoRequests.sendPost(url,formBean,new HttpCallback(respBean,listener, OrientationUtil.getOrientation()));
    }

    /**
     * 获取二维码uid
     * @param listener
     */
    public void loadQrCode(Listener.GenericListener<BaseEventInfo<EnumResponseCode>> listener){
        // The product key from AppConstants is the only query parameter. The listener receives the
        // whole BaseEventInfo produced from LoadQRCodeRespBean, not just a response code.
        String param = "?product=" + AppConstants.ANDROID_TRINITY_KEY;
        LoadQRCodeRespBean respBean = new LoadQRCodeRespBean();
        SsoRequests.sendGet("/user/getLoginQrcode", param, new HttpCallback(respBean,listener,OrientationUtil.getOrientation()));
    }

    /**
     * 获取二维码的状态
     * @param param
     * @param listener
     */
    public void queryCarLoginState(String param, ResponseInterceptor listener){
        AbsRespBean respBean = new QueryCarLoginStateRespBean();
        // The HttpCallback is built without a listener. The caller's ResponseInterceptor is added
        // instead, so results arrive only through its onResponse with the parsed
        // QueryCarLoginStateRespBean.
        HttpCallback httpCallback = new HttpCallback(respBean, (Listener.SimpleListener) null, OrientationUtil.getOrientation());
        httpCallback.addInterceptor(listener);
        // The uid is appended straight into the path as given, and the separate params string is
        // left empty.
        SsoRequests.sendGet("/user/getLoginQrcodeStatus?uid="+param, "",httpCallback);
    }

    /**
     * 登录二维码
     * @param param
     * @param listener
     */
    public void modifyQrcodeStatus(String param, Listener.SimpleListener<EnumResponseCode> listener){
        // The form carries only the uid passed in by the caller.
        LoginByQRCodeFormBean formBean = new LoginByQRCodeFormBean();
        formBean.setUid(param);
        // This anonymous response bean reads nothing from the response body, so only the response
        // code reaches the listener.
        AbsRespBean respBean = new AbsRespBean() {
            @Override
            protected void parseRespData(JSONObject jsonObj) throws JSONException {
            }

            @Override
            public String getUMengAnalysisName() {
                return "";
            }
        };
        SsoRequests.sendPost("/user/modiyQrcodeStatus", formBean, new HttpCallback(
                respBean, listener, OrientationUtil.getOrientation()));
    }

    /**
     * 二维码登录
     * @param requestBean
     * @param listener
     */
    public void loginByQrCode(LoginByQRCodeFormBean requestBean, Listener.SimpleListener<EnumResponseCode> listener){
        QueryCarLoginStateRespBean respBean = new QueryCarLoginStateRespBean();
        // This method adds no interceptor, so it does not store a session. Only the response code
        // goes to the listener.
        SsoRequests.sendPost("/user/qrcodeLogin", requestBean, new HttpCallback(
                respBean, listener, OrientationUtil.getOrientation()));
    }
    /**
     * 返回性别
     * @param gender 性别码
     * @return 0 女， 1 男
     */
    public String genderText(int gender){
        // Codes other than 0 and 1, such as 2 or -1, fall through and return an empty string.
        if(0 == gender){
            return "女";
        }else if(1 == gender){
            return "男";
        }
        return "";
    }

    /**
     * 分割"-"
     * @param str 被分割的字符串
     * @return
     */
    public String[] splitDash(String str){
        // A null or empty string, or one without a dash, returns null rather than an array, so
        // callers must check for null. For example, "3-15-7" gives ["3","15","7"] and "37" gives
        // null. String.split drops trailing empty parts, so "3-" gives ["3"], while "-3" gives
        // ["", "3"].
        if(!TextUtils.isEmpty(str)){
            if (str.contains("-")) {
                return str.split("-");
            }
        }
        return null;
    }

    /**
     * 将字符串数组转化为int数组。
     * @param str
     * @return
     */
    public int[] parseIntArray(String[] str){
        // A null or empty array returns null. Each element goes through Integer.parseInt, so
        // splitDash("3-15") passed in here gives [3,15]. An element such as "" or "a" throws
        // NumberFormatException, which is not caught here.
        if(str != null && str.length != 0){
            int[] result = new int[str.length];
            for (int i = 0; i < str.length; i++) {
                result[i] = Integer.parseInt(str[i]);
            }
            return result;
        }
        return null;
    }
    /**
     * 清楚用户信息
     */
    public void clearUserData(){
        //清楚缓存
        ImageCacheManager.getInstance().removeFromAll(UserInfoManager.getInstance().getUserDetail().getPhoto());
        //清除登录信息
        UserInfoManager.getInstance().clearUser();
        //刷新userdetail
        UserInfoManager.getInstance().setUserDetail(new UserDetailBean());
    }
}
