/*
 * Drives the screen for signing in with a phone number and an SMS code. The constructor creates
 * loginListener and then runs the aspect's init advice, which supplies a default titleViewer. View
 * lookups, click wiring and title binding are delegated to objects made lazily by
 * UserSmsVerifyLoginViewerAspect. appear sets up the helper, the prefilled phone and the countdown
 * on first show, and rebinds watchers and restores typed text whenever the view changes. Clicks
 * send a code request or a login through UserController, whose callbacks post back to the handler
 * to dismiss the loading dialog and show a toast.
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
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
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
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_user_sms_verify_login,R.layout.lay_land_user_sms_verify_login})
public class UserSmsVerifyLoginViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    
    // Given a default TitleViewer by the aspect's init advice and attached to the title view in
    // injectViewToSubViewer.
    @ViewInject(value = R.id.user_sms_login_title)
    TitleViewer titleViewer;
    
    @InjectView(value = R.id.type_1)
    TextView typeOneText;
    
    @InjectView(value = R.id.divided_1)
    View dividerView;
    
    @InjectView(value = R.id.type_2)
    TextView typeTwoText;
    
    @InjectView(value = R.id.user_sms_login_phone)
    ClearEditText phoneInput;
    
    @InjectView(value = R.id.user_sms_login_code)
    ClearEditText codeInput;

    @InjectView(value = R.id.user_sms_login_get_code)
    TextView getCodeButton;
    
    @InjectView(value = R.id.user_sms_login_bottom_button)
    Button bottomButton;
    
    // phone and code mirror the trimmed input text through the watchers, so they outlive a view
    // change and are written back by restoreInputs. code stays null until the code field first
    // changes.
    private String phone;
    private String code;
    
    // Both are created in appear on first show; countdown is replaced on every send-code click and
    // handed to the controller's start and finish calls.
    private UserFormHelper helper;
    private UserFormHelper.VerifyCodeTimer countdown;

    private AnnotationProvider annotationHolder;


    // The delegate is made on first use from the aspect singleton and then reused; getInstance
    // throws NoAspectBoundException if the aspect failed to initialize.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationHolder == null) {
            annotationHolder = UserSmsVerifyLoginViewerAspect.getInstance()
                    .createAnnotationHolder(this);
        }
        return annotationHolder.getAnnotation(annotationClass);
    }

    private InjectViewListener injectListener;

    // injectView and injectViewToSubViewer share one lazily created listener; whichever is called
    // first creates it.
    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = UserSmsVerifyLoginViewerAspect.getInstance().createInjectListener(this); 
        }
        injectListener.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = UserSmsVerifyLoginViewerAspect.getInstance().createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

	// Static join point for this class's constructor initialization, built once when the class
	// loads and reused by every constructor call.
	private static JoinPoint.StaticPart joinPoint = null;
	static {
	Factory factory = new Factory("UserSmsVerifyLoginViewer.java",
	UserSmsVerifyLoginViewer.class);
	joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
	"com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer", "", "", ""), 92);
	}
    
    // The body runs inside try so the finally block calls the aspect's after-initialization advice
    // even if building loginListener throws; that advice gives titleViewer its default.
    public UserSmsVerifyLoginViewer() {
    	 JoinPoint initJoinPoint = Factory.makeJP(joinPoint, this,
    			 this);
		try {
			loginListener = new Listener.SimpleListener<EnumResponseCode>() {
				@Override
				public void onEvent(final EnumResponseCode result) {
					if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
						String text =  "状态码：" + result;
						Log.d(LogTag.USER_CENTER, " -->> " + ", 收到快速登录的event回调通知 = " + text);
					}
					// The response is handled on the handler from GlobalUtil.getHandler() rather
					// than on the thread that delivered the event, so dismissing the dialog and
					// showing toasts happen there.
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.dismiss();
							handleLoginResponse(result);
						}
					});
				}
			};
		} finally {
            UserSmsVerifyLoginViewerAspect.getInstance().onViewerInit(initJoinPoint);
		}
	}
    
    @Override
    public void appear() {
        // First show: the account from the page data is kept only when AccountValidator accepts it
        // as a phone number, otherwise the field starts empty. The countdown is then built from
        // the field's text with 60000 and 1000 as its timing arguments.
        if (isInitViewer()) {
            helper=new UserFormHelper();
            UserSmsVerifyLoginPage.UserSmsVerifyLoginPageData pageData = (UserSmsVerifyLoginPage.UserSmsVerifyLoginPageData) getPageData();
            phone = pageData.getAccount();
            if(!AccountValidator.isPhoneNumber(phone)){
            	phone="";
            }
            phoneInput.setText(phone);
            countdown=new UserFormHelper.VerifyCodeTimer(60000,1000,getCodeButton,phoneInput.getText().toString());
        }
        // When the view has been replaced, the new widgets get the title, the helper's input
        // watching and the text watchers before restoreInputs writes the saved text. That text
        // passes through the new watchers and recomputes the send-code state. helper is used here,
        // so the first-show branch must have run before.
        if (isViewChange()) {
            setTitle();
            helper.watchInputs(bottomButton,phoneInput,codeInput);
            bindTextWatchers();
            restoreInputs();
        }
        // Only for a new non-portrait layout: tablets also show the QR-code option and its
        // divider, and the second type label offers account login.
        if (isLayoutChange() && isNotPortrait()) {
            if(ViewUtils2.isTablet()){
                typeOneText.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                typeOneText.setText(R.string.login_by_qr_code);
            }
            typeTwoText.setText(R.string.login_by_account);
        }
    }
    
    private void restoreInputs(){
        phoneInput.setText(phone);
        codeInput.setText(code);
    }
    
    // The phone watcher keeps phone in sync and re-evaluates the send-code control after each
    // edit, passing whether the countdown is still running. The closing call sets that control
    // once for the current text.
    private void bindTextWatchers(){
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
        	@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = phoneInput.getText().toString().trim();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            	helper.updateSendCodeState(countdown,getCodeButton,phoneInput.getText().toString(),countdown.isCounting());
            }
        });
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString().trim();
            }
        });
        helper.updateSendCodeState(countdown,getCodeButton,phoneInput.getText().toString(),countdown.isCounting());
    }
    
    // <editor-fold defaultstate="collapsed" desc="Initialize()">
    /*====================================================
    Initialize()
     ====================================================*/
    private void setTitle(){
        titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.login_by_sms),TitleViewer.TitleArea.MID);
    }
    
    // </editor-fold>
    
    @OnClick({ R.id.user_sms_login_get_code, R.id.user_sms_account_login, R.id.type_1, R.id.type_2, R.id.user_login_quick_register, R.id.user_sms_login_bottom_button})
    public void onClick(View v) {
        // Ids for the get-code, account-login, type, register and submit views arrive here through
        // the listeners set in the aspect's injectView.
        switch (v.getId()) {
        case R.id.user_sms_login_bottom_button:
            submitQuickLogin();
            break;
        case R.id.user_sms_login_get_code:
        	// A new countdown is made from the current phone text and registered with the
        	// controller. Then the send-code state is updated and the request goes out with the
        	// trimmed phone; a failed request resets the control in requestSmsCode's callback.
        	countdown =new UserFormHelper.VerifyCodeTimer(60000,1000,getCodeButton,phoneInput.getText().toString());
        	UserController.InstanceHolder.userController.startRequestMessageCode(countdown);
        	helper.updateSendCodeState(countdown,getCodeButton,phoneInput.getText().toString(),countdown.isCounting());
        	requestSmsCode(0, phone, AppConstants.ACTION_QUICK_LOGIN);
        	break;
        case R.id.user_login_quick_register:
            UserController.InstanceHolder.userController.quicklyRegister(10);
            break;
        case R.id.user_sms_account_login:
        // The account-login link and the second type label both switch to account login.
        case R.id.type_2:
            UserController.InstanceHolder.userController.loginByAccount(10);
            break;
        case R.id.iv_third_login:
        	loginByThirdParty();
            break;
        case R.id.type_1:
            UserController.InstanceHolder.userController.loginByQRCode(10);
            break;
        }
    }
    
    private Listener.SimpleListener<EnumResponseCode> loginListener;
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Hands the current countdown back to the controller, pairing with startRequestMessageCode
    	// in the send-code click.
    	UserController.InstanceHolder.userController.finishRequestMessageCode(countdown);
    }
    
    private void loginByThirdParty() {
    	LoadingDialog.show();
    	UserController.InstanceHolder.userController.loginByWeixin(loginListener,true);
    }
    
    private void submitQuickLogin(){
        // Nothing is sent and no dialog is shown when the controller rejects the phone; otherwise
        // loginListener dismisses the dialog once the result arrives.
        if(UserController.InstanceHolder.userController.validatePhone(phone)){
            QuickLoginFormBean quickLoginFormBean=new QuickLoginFormBean(phone,code,AppConstants.ANDROID_TRINITY_KEY,AppConstants.TYPE_ZERO);
            LoadingDialog.show();
            UserController.InstanceHolder.userController.quickLogin(quickLoginFormBean,loginListener);
        }
    }
    
    private void handleLoginResponse(EnumResponseCode response){
        switch (response) {
            case RESPONSE_OK:
                ToastUtil.showLongRes(R.string.login_ok);
                // On success the page result is set to RESULT_OK with the page data before going
                // back, but only when the viewer is attached to a page.
                if(hasPage()){
                    getPage().setResult(Activity.RESULT_OK, getPageData());
                    PageManager.back();
                }
                break;
            case RESPONSE_WRONG_ACCOUNT_OR_PASSWORD:
                ToastUtil.showLongRes(R.string.user_login_error);
                break;
            case RESPONSE_SMS_AUTH_ERROR:
                ToastUtil.showLongRes(R.string.user_sms_captcha_error);
                break;
            case RESPONSE_OVERDUE_AUTH_CODE:
                ToastUtil.showLongRes(R.string.user_sms_expired_error);
                break;
            // Any other code shows the message the response itself carries.
            default:
                ToastUtil.showLong(response.getMsg());
                break;
        }
    }
    
    private void requestSmsCode(int type, String username, String action){
        // Nothing is requested when the username fails validatePhoneOrEmail; type and action go
        // into the form as given.
        if(UserController.InstanceHolder.userController.validatePhoneOrEmail(username)){
            SendAuthCodeFormBean formBean=new SendAuthCodeFormBean(type,username,action);
            UserController.InstanceHolder.userController.sendAuthCode(formBean,new Listener.SimpleListener<EnumResponseCode>() {
                @Override
                public void onEvent(final EnumResponseCode result) {
                	if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
                		String text =  "状态码：" + result;
                		Log.d(LogTag.USER_CENTER, " -->> " + ", 收到短信验证码的event回调通知 = " + text);
                	}
                	
                    GlobalUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // On any failure the send-code control is updated as if no countdown
                            // were running, so the user can ask again; success leaves the state
                            // the click set.
                            if(result!=EnumResponseCode.RESPONSE_OK){
                        		helper.updateSendCodeState(countdown, getCodeButton, phoneInput.getText().toString(), false);
                            }
                            switch(result) {
                                case RESPONSE_OK:
                                    ToastUtil.showLongRes(R.string.user_sms_captcha_ok);
                                    break;
                                default:
                                    ToastUtil.showLong(result.getMsg());
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }
    
}
