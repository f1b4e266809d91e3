/*
 * Shows a QR-code login screen: on first appearance it fills in the title, the other login links
 * and the styled scan steps, then asks UserController for a QR image. On success it starts polling
 * the login state with the returned uid and a lazily created TickScheduler, which onDestroy stops.
 * Network-failure, timeout and phone-scan events reach the event methods through receivers
 * registered by the companion aspect. These either switch the view into an error state or show a
 * loading dialog, and tapping the mask requests a fresh code. Screen brightness is raised while
 * the screen is shown when DeviceUtil asks for it, and restored on disappearance. Annotation
 * lookup, view injection and click wiring are delegated to objects that the aspect singleton
 * creates on first use.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.ScreenUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.TickScheduler;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionCallback2;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 二维码扫描登录界面
 *
 */
@ViewerSetting(layoutIds = { R.layout.lay_land_user_login_by_qr_code })
public class UserQRCodeLoginViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Filled once by the static block; the constructor builds its join point from it and hands
	// that to the aspect.
	private static JoinPoint.StaticPart initStaticPart = null;
	// Passed as the request code to quicklyRegister, loginByAccount and goForResult, so every
	// route away from this screen uses the same value.
	private static final int EVENT_CANCEL = 10;
	// Bound as a sub-viewer; the aspect creates it after construction if it is null, and
	// injectViewToSubViewer attaches it to the title view.
	@ViewInject(id = R.id.user_qr_code_login_title)
	TitleViewer titleViewer;
	// This and the following view fields are assigned by the aspect's injectView from the content
	// view; they stay null until that has run.
	@InjectView(id = R.id.type_1)
	TextView loginByAccountText;
	@InjectView(id = R.id.divided_1)
	View divider;
	@InjectView(id = R.id.type_2)
	TextView loginBySmsText;
	@InjectView(id = R.id.iv_qr_code)
	ImageView qrCodeImage;
	@InjectView(id = R.id.iv_qr_code_mask)
	ImageView qrCodeMask;
	@InjectView(id = R.id.tv_qr_code_lose_efficacy)
	TextView qrCodeLoseEfficacyText;
	@InjectView(id = R.id.swipe_step_1)
	TextView swipeStep1Text;
	@InjectView(id = R.id.swipe_step_1_title)
	TextView swipeStep1TitleText;
	@InjectView(id = R.id.swipe_step_2)
	TextView swipeStep2Text;
	@InjectView(id = R.id.swipe_step_2_title)
	TextView swipeStep2TitleText;
	
	// Selects the hint text in showQrCodeError; any other value leaves the hint empty.
	private final int FAIL_CODE = 0;
	private final int TIME_OUT_CODE = 1;
	// Both values are captured in setupBrightness just before brightness is changed, and
	// onDisappear uses them to restore the screen.
	private boolean autoBrightnessMode;//是否为自动亮度
	private int originalBrightness;//原始亮度
	
	// Set only on the first appear; until then it is false, so setupBrightness does nothing.
	private boolean needAdjustBrightness;
	
	/**
	 * 定时任务管理
	 */
	private TickScheduler qrCodeManager;

	// Created on first use and kept; injectView and injectViewToSubViewer share one
	// injectViewListener, whichever of them runs first.
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		initJoinPoints();
	}

	/* 准备构造过程的切入点 */
	private static void initJoinPoints() {
		Factory factory = new Factory("UserQRCodeLoginViewer.java", UserQRCodeLoginViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.user.UserQRCodeLoginViewer", "", "", ""), 96);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = UserQRCodeLoginViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = UserQRCodeLoginViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserQRCodeLoginViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public UserQRCodeLoginViewer() {
		// Builds the initialization join point with this object as both this and target; the
		// aspect then creates titleViewer if it is missing and registers the three event
		// receivers.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		UserQRCodeLoginViewerAspect.getInstance().onViewerInitialized(joinPoint);
	}

	@Override
	public void appear() {
		// One-time setup runs only while the viewer is first initialised, but setupBrightness runs
		// on every appear because onDisappear restores brightness each time.
		if (isInitViewer()) {
			setTitle();
			divider.setVisibility(View.VISIBLE);
			loginByAccountText.setVisibility(View.VISIBLE);
			loginByAccountText.setText(R.string.login_by_account);
			loginBySmsText.setText(R.string.login_by_sms);
			setSwipeSteps();
			refreshQrCode();
			needAdjustBrightness = DeviceUtil.shouldAdjustBrightness();
		}
		setupBrightness();
	}

	/* 设置标题 */
	private void setTitle() {
		titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.login_by_qr_code),
				TitleViewer.TitleArea.MID);
	}

	@OnClick(value = { R.id.user_login_quick_register, R.id.iv_third_login, 
			   R.id.iv_qr_code_mask, R.id.type_1, R.id.type_2})
	public void onViewClicked(View view) {
		// The five ids handled here are the same five the aspect's injectView wires to this
		// method; any other id falls to the empty default.
		switch (view.getId()) {
			case R.id.iv_qr_code_mask:
				//刷新二维码
				refreshQrCode();
				break;
			case R.id.user_login_quick_register :
				UserController.getInstance().quicklyRegister(EVENT_CANCEL);
				break;
			case R.id.iv_third_login :
				startQuickLogin();
				break;
			case R.id.type_1 :
				UserController.getInstance().loginByAccount(EVENT_CANCEL);
				break;
			case R.id.type_2 :
				PageManager.goForResult(new UserSmsVerifyLoginPage(),EVENT_CANCEL);
				break;
			default :
				break;
		}
	}

	// Created only when polling first starts, which is why onDestroy checks for null before
	// stopping it.
	private TickScheduler getQrCodeManager() {
		if (qrCodeManager == null) {
			qrCodeManager = new TickScheduler();
		}
		return qrCodeManager;
	}

	/**
	 * 请求二维码成功后回调，显示二维码数据
	 * @param disableMask true显示遮罩，false隐藏遮罩
	 * @param imageBase64 Base64图片编码结果
	 */
	private void showQrCode(final boolean disableMask, final String imageBase64) {
		// Posted to the main handler because it is called from the QR listener callback. With an
		// empty or null image the old bitmap stays and only the mask changes; for example
		// showQrCode(true, null) just makes the mask visible.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
            public void run() {
				if(!TextUtils.isEmpty(imageBase64)){
					Bitmap bitmap = BitmapUtil.decodeBase64(imageBase64);
					qrCodeImage.setImageBitmap(bitmap);  //加载二维码
				}
				qrCodeMask.setVisibility((disableMask ? View.VISIBLE : View.INVISIBLE));  //遮罩
			}
		});
	}
	
	/**
	 * 调节亮度
	 */
	private void setupBrightness(){
		// onGranted first switches auto mode to manual, so that the maximum value takes effect.
		// onDenied does nothing, so brightness stays as it was.
		if (needAdjustBrightness) {
			autoBrightnessMode = ScreenUtils.isAutoMode();  
			originalBrightness = ScreenUtils.getScreenBrightness();  //保存原始亮度
			PermissionManager.SingletonHolder.INSTANCE.setCallback(new PermissionCallback2() {
				@Override
				public void onGranted() {
					if(autoBrightnessMode){
						ScreenUtils.setScreenLightManualMode();
					}
					ScreenUtils.turnScreenBrightnessToMax();
				}
				
				@Override
				public void onDenied() {
				}
			});
			PermissionManager.SingletonHolder.INSTANCE.requestWriteSettings(GlobalUtil.getMainActivity());
		}
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		// Restores brightness only when PermissionManager.launch() is true and adjustment was
		// needed. In auto mode it switches to manual, writes the saved value, and then returns to
		// auto.
		if(PermissionManager.SingletonHolder.INSTANCE.launch() && needAdjustBrightness){ //还原系统亮度
			if(autoBrightnessMode){
				ScreenUtils.setScreenLightManualMode();
				ScreenUtils.turnScreenBrightness(originalBrightness);
				ScreenUtils.setScreenLightAutoMode();
			}else{
				ScreenUtils.turnScreenBrightness(originalBrightness);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (qrCodeManager != null) {
			qrCodeManager.stop();
		}
	}

	/* 开始快速登录 */
	private void startQuickLogin() {
		LoadingDialog.show();
		// The dialog shown here is dismissed in loginEventListener once the result arrives.
		UserController.SyncTokenStore.INSTANCE.loginByWeixin(loginEventListener, true);
	}

	private Listener.SimpleListener<EnumResponseCode> loginEventListener  = new Listener.SimpleListener<EnumResponseCode>() {

		@Override
		public void onEvent(EnumResponseCode event) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				String msg = "状态码：" + event;
				Log.d(LogTag.USER_CENTER, " -->> , " + "收到快速登录的event回调通知 = " + msg);
			}
			final EnumResponseCode code = event;
			//在主线程处理登录结果
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.dismiss();
					handleLoginResult(code);
				}
			});
		}
	};
    
	// Invoked by the receiver the aspect registers for this event id with flag 2; the same holds
	// for the two methods below.
	@ClickAnno(value = R.id.event_query_qr_code_state_net_fail, flag = 2)
	public void onQrCodeNetFail(){
		showQrCodeError(FAIL_CODE);
	}
	
	
	@ClickAnno(value = R.id.event_query_qr_code_state_time_out, flag = 2)
	public void onQrCodeTimeOut(){
		showQrCodeError(TIME_OUT_CODE);
	}
	
	
	@ClickAnno(value = R.id.event_receive_phone_swipe_code_login, flag = 2)
	public void onSwipeCodeLogin(){
		// Stops a repeated scan event from showing a second dialog.
		if (!LoadingDialog.isShowing()) {
			LoadingDialog.show(R.string.receive_phone_swipe_code_login);
		}
	}
	
	
	
	/**
	 * 刷新二维码
	 */
	public void refreshQrCode() {
		// With no network no request is made, and the failure hint appears at once.
		if (NetUtil.isNetLinked(GlobalUtil.getContext())) {
			requestQrCode();
		}else {
			//没有网络
			showQrCodeError(FAIL_CODE);
		}
	}

	/**
	 * 请求二维码
	 */
	private void requestQrCode() {
		// Undoes showQrCodeError's layout: the steps become visible again and the hint is hidden.
		// The mask stays until a successful load calls showQrCode(false, ...).
		swipeStep1Text.setVisibility(View.VISIBLE);
		swipeStep1TitleText.setVisibility(View.VISIBLE);
		swipeStep2Text.setVisibility(View.VISIBLE);
		swipeStep2TitleText.setVisibility(View.VISIBLE);
		qrCodeLoseEfficacyText.setVisibility(View.INVISIBLE);
		UserController.getInstance().loadLoginQRCode(qrCodeListener);
	}

	/**
	 * 显示二维码错误提示  。失败代码（code）：0表示加载失败；1表示二维码时效已过期。
	 */
	private void showQrCodeError(int code) {
		// GONE removes the steps from layout while the hint shows. The mask is made visible so
		// that tapping it triggers refreshQrCode.
		swipeStep1Text.setVisibility(View.GONE);
		swipeStep1TitleText.setVisibility(View.GONE);
		swipeStep2Text.setVisibility(View.GONE);
		swipeStep2TitleText.setVisibility(View.GONE);
		qrCodeMask.setVisibility(View.VISIBLE);
		qrCodeLoseEfficacyText.setVisibility(View.VISIBLE);
		String loseEfficacyMsg = "";
		if (code == FAIL_CODE) {
			loseEfficacyMsg = GlobalUtil.getResources().getString(R.string.fail_to_get_qr_code_hint);
		}else if (code == TIME_OUT_CODE) {
			loseEfficacyMsg =GlobalUtil.getResources().getString(R.string.qr_code_time_out_hint);
		}
		qrCodeLoseEfficacyText.setText(loseEfficacyMsg);
	}

	/**
	 *处理加载二维码结果
	 */
	private Listener.GenericListener qrCodeListener = new Listener.GenericListener<BaseEventInfo<EnumResponseCode>>() {
		@Override
		public void onEvent(BaseEventInfo<EnumResponseCode> eventInfo) {
			// On RESPONSE_OK it reads the uid and image from the event. The uid and the shared
			// scheduler are then passed to UserController to start polling.
			if (eventInfo.getEvent().getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
				LoadQRCodeRespBean.Data event = (LoadQRCodeRespBean.Data) eventInfo;
				String uid = event.getUid();//二维码的唯一标识，需要在轮询接口时使用
				showQrCode(false, event.getImgBase64());
				/* 开始轮询接口，查询手机的扫描结果 */
				UserController.getInstance().loopToQueryCarLoginState(uid, getQrCodeManager());
			} else {
				//请求失败
				showQrCode(true,null);
				// The mask is shown through showQrCode, and the error text is posted to the same
				// main handler, so the two run in posting order.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						showQrCodeError(FAIL_CODE);
					}
				});
			}
		}
	};
	
	/* 设置滑动指南 */
	private void setSwipeSteps() {
		// Both step strings must contain a newline. The text before the first newline gets size
		// F3, and the text from after it to the end gets size F15 and colour FC17.
		Resources resources = GlobalUtil.getResources();
		String stepSwipe1 = GlobalUtil.getResources().getString(R.string.swipe_step_1);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stepSwipe1);
		int index = stepSwipe1.indexOf("\n");
		AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.F3), false);
		spannableStringBuilder.setSpan(span, 0, index - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span = new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.F15), false);
		spannableStringBuilder.setSpan(span, index + 1, stepSwipe1.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.FC17));
		spannableStringBuilder.setSpan(colorSpan, index + 1, stepSwipe1.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		swipeStep1TitleText.setText(spannableStringBuilder);
		
		String stepSwipe2 = GlobalUtil.getResources().getString(R.string.swipe_step_2);
		spannableStringBuilder = new SpannableStringBuilder(stepSwipe2);
		index = stepSwipe2.indexOf("\n");
		span= new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.F3), false);
		spannableStringBuilder.setSpan(span, 0, index - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span = new AbsoluteSizeSpan((int)resources.getDimension(R.dimen.F15), false);
		spannableStringBuilder.setSpan(span, index + 1, stepSwipe2.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		colorSpan = new ForegroundColorSpan(resources.getColor(R.color.FC17));
		spannableStringBuilder.setSpan(colorSpan, index + 1, stepSwipe2.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		swipeStep2TitleText.setText(spannableStringBuilder);
	}
	
	/**
	 * 根据事件code调用相应方法
	 * @param code 快捷登录事件code
	 */
		private void handleLoginResult(EnumResponseCode code){
			// On success, if the viewer belongs to a page, it sets RESULT_OK with the page data
			// and goes back. Any other code only shows its own message.
			switch (code) {
				case RESPONSE_OK :
					//登录成功
					ToastUtil.showLongRes(R.string.login_ok);
					if(hasPage()){
						getPage().setResult(Activity.RESULT_OK, getPageData());
						PageManager.back();
					}
					break;
				default :
					ToastUtil.showLong(code.getMsg());
					break;
			}
		}
}
