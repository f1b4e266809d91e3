/*
 * Shows a screen that asks the user to confirm logging in a car for an account taken from the page
 * data, with a login button and a cancel button. appear styles the login button with rounded
 * normal and pressed backgrounds and routes both buttons to onClick. On login, if a session
 * already exists, the QR code status is changed for the account and the page goes back. Otherwise
 * the page gets a one-shot result interceptor and the login page is opened with request code 10,
 * so the same binding runs only after that login returns OK. Annotation lookup and view injection
 * go to delegates from MakeSureLoginCarViewerAspect, which are created on first use.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 确认登录车辆界面。
 */
@ViewerSetting(layoutIds = { R.layout.lay_make_sure_login_car, 0 })
public class MakeSureLoginCarViewer extends BaseViewer2 implements View.OnClickListener, AnnotationProvider, InjectViewListener  {

	// Describes the initialization of this class's constructor. It is built once by ajc$preClinit,
	// and each constructor call combines it with the new instance into a JoinPoint.
	private static JoinPoint.StaticPart initializationJoinPoint = null;

	@ViewInject(id = R.id.title_make_sure_login_car)
	TitleViewer titleViewer;
	@InjectView(id = R.id.iv_back)
	ImageView backView;
	@InjectView(id = R.id.tv_login)
	TextView loginButton;
	@InjectView(id = R.id.tv_cancel_login)
	TextView cancelButton;

	/**
 	* AnnotationProvider
	 */
	private AnnotationProvider						annotationDelegate;

	/**
 	* InjectViewListener
	 */
	private InjectViewListener						viewInjector;

	static {
		// Runs when the class loads, so initializationJoinPoint is set before any constructor
		// reads it.
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("MakeSureLoginCarViewer.java", MakeSureLoginCarViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.MakeSureLoginCarViewer", "", "", ""), 27);
	}

	@Override
	public Annotation getAnnotation( Class annotationClass ) {
		// The delegate is created on the first call and cached, so later lookups reuse the same
		// object.
		if (annotationDelegate == null) {
			annotationDelegate = MakeSureLoginCarViewerAspect.getInstance().createAnnotationDelegate(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one delegate, and whichever runs first
		// creates it.
		if (viewInjector == null) {
			viewInjector = MakeSureLoginCarViewerAspect.getInstance().createInjectViewDelegate(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = MakeSureLoginCarViewerAspect.getInstance().createInjectViewDelegate(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// Passes the initialization join point to MakeSureLoginCarViewerAspect.initTitleViewer once
	// the instance exists.
	public MakeSureLoginCarViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		MakeSureLoginCarViewerAspect.getInstance().initTitleViewer(joinPoint);
	}

	@Override
	public void appear() {
		// The background and click listeners are set only when isInitViewer() reports true.
		if(isInitViewer()){
			ButtonBackgroundDrawable drawable = new ButtonBackgroundDrawable();
			ButtonBackgroundDrawable.ButtonDrawableState normal = new ButtonBackgroundDrawable.ButtonDrawableState();
			// The dimension is truncated to an int and used as the corner radius for both the
			// normal and pressed states, so the button keeps its shape when pressed.
			int corner = (int) GlobalUtil.getResources().getDimension(R.dimen.OM5);
			normal.setCornerRadius(corner);
			normal.setColor(GlobalUtil.getResources().getColor(R.color.blue_btn_normal_bg_v));
			drawable.setNormalState(normal);
			ButtonBackgroundDrawable.ButtonDrawableState pressed = new ButtonBackgroundDrawable.ButtonDrawableState();
			pressed.setCornerRadius(corner);
			pressed.setColor(GlobalUtil.getResources().getColor(R.color.blue_btn_pressed_bg_v));
			drawable.setPressedState(pressed);
			loginButton.setBackgroundDrawable(drawable);
			loginButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick( View v ) {
		switch (v.getId()) {
		case R.id.tv_login:
			// The account is read before the branch and captured as final, so the interceptor's
			// later callback binds the same account that was shown when the button was tapped.
			final String account = ((MakeSureLoginCarPage.MakeSureLoginCarPageData)getPageData()).getAccount();
			if (UserSessionManager.getInstance().isLoggedIn()) {
				bindCarAndBack(account);
			} else {
				UserLoginPage loginPage = new UserLoginPage();
				final BasePage basePage = getPage();
				// The interceptor is added before goForResult, so it is already in the page's
				// chain when the login page returns its result.
				basePage.addInterceptor(new CommonPageInterceptor() {
					@Override
					public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, 
							PageData data) {
						super.onPageResult(chain, requestCode, resultCode, data);
						// Only a successful login with request code 10 binds the car. The
						// interceptor removes itself on any result for request code 10 so it acts
						// once. Any other result is passed on down the chain.
						if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
							bindCarAndBack(account);
							basePage.removeInterceptor(this);
						} else {
							if (requestCode == 10) {
								basePage.removeInterceptor(this);
							}
							chain.onPageResult(requestCode, resultCode, data);
						}
					}
				});
				// Request code 10 must match the value checked in onPageResult, or the interceptor
				// would pass the result on and never bind the car.
				PageManager.goForResult(loginPage, 10);
			}
			break;
		case R.id.tv_cancel_login:
			// Cancelling goes back without changing the QR code status.
			PageManager.back();
			break;
		default:
			break;
		}
	}
	
	/**
	* 修改二维码状态并返回上一页；
	*/
	private void bindCarAndBack(String account) {
		// The status change comes first. The back navigation is posted to the handler from
		// GlobalUtil, so it runs as a later message and not inside the current click or
		// onPageResult callback.
		UserController.getInstance().modifyQrcodeStatusBeforeExecuteLogin(account);
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				PageManager.back();
			}
		});
	}
}
