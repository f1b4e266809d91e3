/*
 * Runs the final step of password recovery: it takes the account and verification code handed over
 * in the page data, collects a new password, and submits a reset request. appear() loads the page
 * data only on first initialization, and each time isViewChange() is true it rebinds the title,
 * the button-enable watcher and the password watcher, then restores the field and its visibility.
 * Annotation lookup and view injection are delegated lazily to UserFindConfirmViewerAspect, and
 * the constructor hands an initialization join point to that aspect so a TitleViewer exists before
 * injection. The reset reply arrives on a listener and is acted on from a Runnable posted through
 * GlobalUtil's handler; on success the page result is set and the viewer goes back.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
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
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserPageData;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The same two layout ids are returned by defaultViewerSetting in UserFindConfirmViewerAspect,
 * which is what getAnnotation answers with, so a change here has to be made there as well.
 */
@ViewerSetting(
		layoutIds = { 
			R.layout.lay_user_find_confirm, 
			R.layout.lay_land_user_find_confirm 
		})
public class UserFindConfirmViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener{
    
    // Bound by injectViewToSubViewer through useByAssignment; the aspect's initTitleViewer creates
    // the instance during construction if it is still null.
    @ViewInject(id = R.id.user_find_confirm_title)
	TitleViewer titleViewer;
    
    // These three fields are assigned by the aspect's injectView from the content view and stay
    // null until it runs; a layout without the id leaves the field null.
    @InjectView(id = R.id.user_find_confirm_password)
	ClearEditText passwordEdit;
    @InjectView(id = R.id.user_find_confirm_button)
    Button confirmButton;
    @InjectView(id = R.id.user_find_confirm_eye)
    EyeImageView eyeView;
    
    private UserFormHelper styleHelper;
    // Trimmed copy of the password text, kept up to date by the watcher and written back by
    // restoreViewState after a view change; it is null until the first edit.
    private String password;
    // authCode and account are copied from the page data once, on first initialization, and are
    // sent unchanged in the reset request.
    private String authCode;
    private String account;
    
    // Starts false (hidden) and flips on each eye click; restoreViewState reapplies it to the new
    // views.
    private boolean passwordVisible;
    


    /*
     *  Init aspectj here.
     */
    static {
        // The static join point has to exist before any constructor runs, because the constructor
        // builds its per-instance join point from it.
        initJoinPoint();
    }
    
    private static JoinPoint.StaticPart joinPoint;
    private static void initJoinPoint() {
        Factory factory = new Factory("UserFindConfirmViewer.java", UserFindConfirmViewer.class);
        joinPoint = 
                factory.makeSJP(
                "initialization", 
                factory.makeConstructorSig("1", 
                                "com.ellaza.android.viewer.user.UserFindConfirmViewer",
                                "",
                                "",
                                ""), 36);
    }
    

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Created on first use; getInstance() throws NoAspectBoundException if the aspect could
        // not be created when its class loaded.
        if (annotationDelegate == null) {
            annotationDelegate = 
                    UserFindConfirmViewerAspect.getInstance().newAnnotationDelegate(this);
        }
        return annotationDelegate.getAnnotation(annotationClass);
    }
    
    private AnnotationProvider annotationDelegate;
    
    
    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share one delegate, so whichever is called first
        // creates it and the other reuses it.
        if (viewInjector == null) {
            viewInjector = 
                    UserFindConfirmViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }    
    
    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = 
                    UserFindConfirmViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }
    
    private InjectViewListener viewInjector;


    public UserFindConfirmViewer() {
        // Passes this viewer as both this and target, so the aspect's getThis() returns the new
        // viewer and can fill in titleViewer before appear() uses it.
        JoinPoint joinPointInstance = Factory.makeJP(joinPoint, this,   this);
        UserFindConfirmViewerAspect.getInstance().initTitleViewer(joinPointInstance);
    }
    
	@Override
	public void appear() {
		// Page data must be a UserFindConfirmPage.VerifyData; any other type makes this cast
		// throw.
		if (isInitViewer()) {
			styleHelper = new UserFormHelper();
			// 初始化UI值
			UserFindConfirmPage.VerifyData pageData = (UserFindConfirmPage.VerifyData) getPageData();
			authCode = pageData.getVerifyCode();
			account = pageData.getVerifyAccount();
			
		}
		// restoreViewState runs last, after the watchers are attached, so the restored password
		// text passes through them just as typed text would.
		if (isViewChange()) {
			// 根据UI变量初始化标题栏
			setupTitle();
			// 确定按钮状态
			styleHelper.watchInputs(confirmButton, passwordEdit);
			// 设置监听
			addPasswordWatcher();
			// 初始化UI
			restoreViewState();
		}
	}

	/**
	 * 设置标题栏内容
	 */
	private void setupTitle() {
		titleViewer.setAreaText("找回密码", TitleViewer.TitleArea.MID);
	}

	
	@OnClick(ids = { R.id.user_find_confirm_eye, R.id.user_find_confirm_button })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.user_find_confirm_eye:
			// 控制密码可见性
			eyeView.updateEyeState(!passwordVisible);
			styleHelper.setPasswordVisible(passwordEdit, !passwordVisible);
			passwordVisible = !passwordVisible;
			break;
		case R.id.user_find_confirm_button:
			// 提交重置密码请求
			submitResetPassword();
			break;
		}
	}

	/**
	 * 提交重置密码请求
	 */
	private void submitResetPassword() {
		// A password that fails validation returns here, before any request is built or the
		// loading dialog is shown.
		if (!UserController.InstanceHolder.INSTANCE.validatePassword(password)) {
			return;
		}
		if (!UserController.InstanceHolder.INSTANCE.isValidAccount(password)) {
			ToastUtil.showLongRes(R.string.user_password_is_invalid);
			return;
		}
		ResetPasswordFormBean bean = new ResetPasswordFormBean(account, authCode, password);

		// The dialog is dismissed in handleResponse before the Runnable is posted, so every
		// response code closes it.
		LoadingDialog.show();
		UserController.InstanceHolder.INSTANCE.resetPassword(bean, new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				handleResponse((EnumResponseCode) event);
			}

			public void handleResponse(final EnumResponseCode response) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
					Log.d(LogTag.USER_CENTER, " -->> , 收到重置密码的event回调通知 = " + "状态码：" + response);
				}
				
				LoadingDialog.dismiss();
				// The toast and the page navigation run from a Runnable posted to GlobalUtil's
				// handler, not directly inside the listener callback.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						switch (response) {
						case RESPONSE_OK:
							ToastUtil.showLongRes(R.string.user_password_find_success);
							// Only a viewer attached to a page sets a result: RESULT_OK with its
							// page data cast to UserPageData, then it goes back to the caller,
							// which opened this page through goForResult.
							if (hasPage()) {
								UserPageData pageData = (UserPageData) getPageData();
								getPage().setResult(Activity.RESULT_OK, pageData);
								PageManager.back();
							}
							break;
						case RESPONSE_OVERDUE_AUTH_CODE:
							ToastUtil.showLongRes(R.string.user_sms_expired_error);
							break;
						default:
							// Any other response code shows the message carried by the code
							// itself.
							ToastUtil.showLong(response.getMsg());
							break;
						}
					}
				});
			}
		});
	}
	
	/**
	 * 添加密码输入的监听器
	 */
	private void addPasswordWatcher() {
		// 密码输入监听
		passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Leading and trailing spaces are trimmed, so they never reach validation or the
				// request.
				password = s.toString().trim();
			}
		});
	}
	
	/**
	 * 恢复界面状态
	 */
	private void restoreViewState() {
		// On the first appearance password is still null; after a view change the kept value is
		// put back and the visibility flag is applied to the new views.
		passwordEdit.setText(password);
		eyeView.updateEyeState(passwordVisible);
		styleHelper.setPasswordVisible(passwordEdit, passwordVisible);
		
	}
}
