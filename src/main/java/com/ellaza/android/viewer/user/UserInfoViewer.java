/*
 * Shows the signed-in user's profile (icon, nickname, gender, birthday, phone, email and WeChat
 * binding) and sends a tap on each row to a dialog, an edit page or a UserController call. The
 * injected fields are filled by UserInfoViewerAspect through injectView and injectViewToSubViewer.
 * The constructor's finally block registers the event receivers that later call refreshAvatar and
 * onDetailLoaded. appear copies the profile held by UserInfoManager into the text views when the
 * view changes and again when navigation returns here. One lazily created UserInfoDialogs object
 * serves every dialog row and onBackPressed.
 */
package com.ellaza.android.viewer.user;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.drawable.ButtonBackgroundDrawable.ButtonDrawableState;
import com.ellaza.android.manager.user.UserInfoDialogs;
import com.ellaza.android.manager.user.UserInfoDialogs.BirthdayListener;
import com.ellaza.android.manager.user.UserInfoDialogs.GenderListener;
import com.ellaza.android.manager.user.UserInfoDialogs.LogoutListener;
import com.ellaza.android.manager.user.UserInfoDialogs.UnbindListener;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserNickNamePage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * These layout ids must stay equal to the ones returned by UserInfoViewerAspect.viewerSetting,
 * because getAnnotation hands back that object rather than this annotation.
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_info, R.layout.lay_land_user_info})
public class UserInfoViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Built once by initStaticPart and used by the constructor to create the join point passed to
	// registerEventReceivers.
	private static JoinPoint.StaticPart initializationPart;

	// Assigned its view in injectViewToSubViewer, and created by registerEventReceivers when still
	// null.
	@ViewInject(value = R.id.user_info_title)
	TitleViewer titleViewer;

	// This and the following annotated view fields are assigned by the aspect's injectView through
	// ViewFinder lookups on the content view.
	@InjectView(value = R.id.iv_user_icon)
	ImageView userIcon;
	@InjectView(value = R.id.tv_user_nickname)
	TextView userNickname;
	@InjectView(value = R.id.tv_user_gender)
	TextView userGender;
	@InjectView(value = R.id.tv_user_birthday)
	TextView userBirthday;
	@InjectView(value = R.id.tv_user_tel_num)
	TextView userTelNum;
	@InjectView(value = R.id.tv_user_email)
	TextView userEmail;
	@InjectView(value = R.id.rl_user_wechat_account)
	ViewGroup wechatAccountLayout;
	@InjectView(value = R.id.id_webchat_divider)
	View wechatDivider;
	@InjectView(value = R.id.tv_user_wechat_account)
	TextView userWechatAccount;
	@InjectView(value = R.id.tv_modify_pwd)
	TextView modifyPwdText;
	@InjectView(value = R.id.tv_discard_account)
	TextView discardAccountText;
	@InjectView(value = R.id.user_info_bottom_text)
	TextView bottomText;

	// Set in appear on the first viewer pass, so setInfoText, setColoredText and the unbind
	// callback depend on appear having run.
	private Resources resources;
	// Created on demand by getUserInfoEditor; onBackPressed consults it only once it exists.
	private UserInfoDialogs userInfoEditor;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	// 用户详情加载完成前为 true
	private boolean awaitingDetail;

	static {
		initStaticPart();
	}

	// Uses the AspectJ Factory to describe this class's constructor initialization as a static
	// join point; the arguments are fixed literals.
	private static void initStaticPart() {
		Factory factory = new Factory("UserInfoViewer.java", UserInfoViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserInfoViewer", "", "", ""), 137);
	}

	// 注解与 View 注入由 UserInfoViewerAspect 提供
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		// The provider is created on first use and reused for every later lookup.
		if (annotationProvider == null) {
			annotationProvider = UserInfoViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share this one injector, whichever of them runs
		// first creating it.
		if (injectViewListener == null) {
			injectViewListener = UserInfoViewerAspect.getInstance().createViewInjector(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserInfoViewerAspect.getInstance().createViewInjector(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// The event receivers are registered in finally, so they are in place even if the body throws.
	public UserInfoViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			awaitingDetail = true;
		} finally {
			UserInfoViewerAspect.getInstance().registerEventReceivers(joinPoint);
		}
	}

	@Override
	public void appear() {
		// Resources are read only on the first viewer pass and kept for the viewer's lifetime.
		if (isInitViewer()) {
			resources = GlobalUtil.getContext().getResources();
		}

		if (isInitView()) {
			// Outside the mobile build, the WeChat row and its divider are hidden once, when the
			// view is first set up.
			if (!AppSettings.isMobile()) {
				wechatAccountLayout.setVisibility(View.GONE);
				wechatDivider.setVisibility(View.GONE);
			}
		}

		// No ImageView is passed to the download, so the icon view is only updated by
		// refreshAvatar when the icon-update event arrives.
		if (isViewChange()) {
			setTitle();
			refreshUserInfo();
			// 下载用户头像
			PhotoController.InstanceHolder.instance.downLoadUserIcon(UserInfoManager.getInstance().getUserDetail().getPhoto(), (ImageView) null);
		}

		// Builds a rounded red background with separate normal and pressed colours, both using the
		// same corner radius, and rebuilds it on every layout change.
		if (isLayoutChange()) {
			ButtonBackgroundDrawable drawable = new ButtonBackgroundDrawable();

			ButtonDrawableState normalState = new ButtonDrawableState();
			normalState.setColor(LayoutUtils.getColorById(R.color.red_btn_normal_bg_v));
			normalState.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.OM5));
			drawable.setNormalState(normalState);

			ButtonDrawableState pressedState = new ButtonDrawableState();
			pressedState.setColor(LayoutUtils.getColorById(R.color.red_btn_pressed_bg_v));
			pressedState.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.OM5));
			drawable.setPressedState(pressedState);

			bottomText.setBackgroundDrawable(drawable);
		}

		// Re-reads the stored profile on return, so changes made on the nickname or modify pages
		// show here.
		if (isBacking()) {
			refreshUserInfo();
		}

		// When leaving the page, a detail reload is requested if the controller still flags one as
		// needed.
		if (isGoing()) {
			clearDataListener();
		}
	}

	// Starts a detail load only while UserController.needLoadUserDetail is set, passing no
	// listener, so the result is not handled here.
	private void clearDataListener() {
		if (UserController.needLoadUserDetail) {
			UserController.InstanceHolder.instance.loadUserDetail((Listener.GenericListener) null);
		}
	}

	// Phone and email pass through getMaskedAccount, while the WeChat name is shown as given. A
	// stored birthday equal to the literal string "null" is shown empty.
	private void refreshUserInfo() {
		UserDetailBean detail = UserInfoManager.getInstance().getUserDetail();
        // 手机号
        setInfoText(detail.getUserPhone(), userTelNum, false);
        // 邮箱
        setInfoText(detail.getUserEmail(), userEmail, false);
        // 微信
        setInfoText(UserController.InstanceHolder.instance.getWeixinDisplayName(), userWechatAccount, true);
        // 昵称
        setColoredText(UserController.InstanceHolder.instance.getDisplayNickName(), userNickname);
        // 性别
        setColoredText(UserController.InstanceHolder.instance.genderText(detail.getUserGender()), userGender);
        // 生日
        if("null".equals(detail.getUserBirthday())){
        	setColoredText("", userBirthday);
        } else {
        	setColoredText(detail.getUserBirthday(), userBirthday);
        }

	}

	// Sets the text and then the colour from getTextColor, which also depends on orientation.
	// Masked fields are coloured by whether the raw text has a value, and the WeChat field by
	// whether WeChat is bound.
	private void setInfoText(String text, TextView textView, boolean alreadyMask) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> " + ", text = " + text);
		}

		if (alreadyMask) { // 微信帐号字段，普通文字
			textView.setText(text);
			textView.setTextColor(UserController.InstanceHolder.instance.getTextColor(resources, isNotPortrait(), UserController.InstanceHolder.instance.isWeixinBound()));
		} else {
			textView.setText(UserController.InstanceHolder.instance.getMaskedAccount(text));
			textView.setTextColor(UserController.InstanceHolder.instance.getTextColor(resources, isNotPortrait(), UserController.InstanceHolder.instance.hasValue(text)));
		}
	}

	// Empty text clears the view but keeps its previous colour. Otherwise the colour is BC1 when
	// not in portrait and FC18 in portrait.
	private void setColoredText(String text, TextView textView) {
		if (TextUtils.isEmpty(text)) {
			textView.setText("");
		} else {
			textView.setText(text);
			textView.setTextColor(isNotPortrait() ? resources.getColor(R.color.BC1) : resources.getColor(R.color.FC18));
		}
	}

	private void setTitle() {
		titleViewer.setAreaText("个人资料", TitleViewer.TitleArea.MID);
	}

	@OnClick(value = { R.id.rl_user_icon, R.id.rl_user_nickname, R.id.rl_user_gender, R.id.rl_user_birthday, R.id.rl_user_tel_num,
	                  R.id.rl_user_email, R.id.rl_user_wechat_account, R.id.tv_modify_pwd, R.id.tv_discard_account,
	                  R.id.user_info_bottom_text })
	public void onUserItemClick(View view) {
		switch (view.getId()) {
		case R.id.rl_user_icon:
			// 更新用户头像，仅手机版
			if (AppSettings.isMobile()) {
				getUserInfoEditor().showIconDialog(isNotPortrait());
			}
			break;
		case R.id.rl_user_nickname:
			// The nickname page opens only when getNickEditable() returns 1. Any other value shows
			// a toast instead.
			if (UserInfoManager.getInstance().getUserDetail().getNickEditable() == 1) {
				PageManager.goForResult(new UserNickNamePage(), 11);
			} else {
				ToastUtil.showLong("昵称不可编辑");
			}
			break;
		case R.id.rl_user_gender:
			// The listener is attached before the dialog is shown, so the first selection is
			// already handled.
			chooseGender(getUserInfoEditor());
			getUserInfoEditor().showGenderDialog(isNotPortrait());
			break;
		case R.id.rl_user_birthday:
			chooseBirthday(getUserInfoEditor());
			getUserInfoEditor().showBirthdayDialog(isNotPortrait());
			break;
		case R.id.rl_user_tel_num:
			// Before detail has loaded, a tap only retries the load. Afterwards a missing phone
			// (StringUtil.isNull) opens mode 150 and a present one opens mode 152.
			if (awaitingDetail && UserController.needLoadUserDetail) {
				clearDataListener();
			} else {
				if (StringUtil.isNull(UserInfoManager.getInstance().getUserDetail().getUserPhone())) {
					openModifyPage(150);
				} else {
					openModifyPage(152);
				}
			}
			break;
		case R.id.rl_user_email:
			// Same gating as the phone row. An empty email opens mode 151 and an existing one
			// opens mode 153.
			if (awaitingDetail && UserController.needLoadUserDetail) {
				clearDataListener();
			} else {
				if (StringUtil.isNull(UserInfoManager.getInstance().getUserDetail().getUserEmail())) {
					openModifyPage(151);
				} else {
					openModifyPage(153);
				}
			}
			break;
		case R.id.rl_user_wechat_account:
			// 微信
			UserDetailBean detail = UserInfoManager.getInstance().getUserDetail();
			// WeChat counts as bound when bindInfo contains "weixin". For example, a value of
			// "weixin" shows the unbind dialog, while empty bindInfo starts bindWechat. The unbind
			// listener is replaced on every tap.
			if (!TextUtils.isEmpty(detail.getBindInfo()) && detail.getBindInfo().contains("weixin")) {
				if (userInfoEditor == null) {
					userInfoEditor = getUserInfoEditor();
				}
				userInfoEditor.setUnbindListener(new UnbindListener() {

					@Override
					public void onUnbindConfirmed() {
						unbindWechat();
					}
				});
				userInfoEditor.showUnbindDialog(isNotPortrait());
			} else {
				bindWechat();
			}
			break;
		case R.id.tv_modify_pwd:
			// 修改密码
			PageManager.goForResult(new UserInfoModifyPasswordPage(), 12);
			break;
		case R.id.tv_discard_account:
			// 注销账号
			PageManager.go(new UserAccountDiscardRiskPage());
			break;
		// Installs the logout listener once, then shows the dialog; this case then falls into
		// default, which only breaks.
		case R.id.user_info_bottom_text:
			handleWechatDialog(getUserInfoEditor());
			getUserInfoEditor().showLogoutDialog(isNotPortrait());
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Tries each dismiss in turn and stops at the first that returns true. Returns false when
		// no dialogs object has been created yet.
		return userInfoEditor != null && (userInfoEditor.dismissLogoutDialog() || userInfoEditor.dismissUnbindDialog() || userInfoEditor.dismissIconDialog() || userInfoEditor.dismissBirthdayDialog() || userInfoEditor.dismissGenderDialog());
	}

	// The loading dialog is shown before the request and dismissed first in the callback, whatever
	// the response code. A successful bind reloads user detail.
	private void bindWechat() {
		LoadingDialog.show();
		UserController.InstanceHolder.instance.bindByWeixin(new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum e) {
				handleResponse((EnumResponseCode) e);

			}

			public void handleResponse(EnumResponseCode e) {
				LoadingDialog.dismiss();
				switch (e) {
				case RESPONSE_OK:
					ToastUtil.postShowLong("绑定微信成功");
					UserController.InstanceHolder.instance.loadUserDetail((Listener.GenericListener) null);
					break;
				case RESPONSE_ACCOUNT_BINDDING_EXISTED:
					ToastUtil.postShowLong("该微信已绑定其它微信账号");
					break;
				default:
					ToastUtil.postShowLong(e.getMsg());
					break;
				}
			}
		});
	}

	// A successful unbind clears bindInfo and the WeChat nickname in the stored detail. The row
	// itself is repainted only if UserInfoPage is the current page.
	private void unbindWechat() {
		LoadingDialog.show();
		UserController.InstanceHolder.instance.unbindByWeixin(new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum e) {
				handleResponse((EnumResponseCode) e);

			}

			public void handleResponse(EnumResponseCode e) {
				LoadingDialog.dismiss();
				switch (e) {
				case RESPONSE_OK:
					ToastUtil.postShowLong("解绑微信成功");
					UserDetailBean detail = UserInfoManager.getInstance().getUserDetail();
					detail.setBindInfo("");
					detail.setWeixinNickname("");
					UserInfoManager.getInstance().updateUserDetail(detail);

					// Compares class names with the back stack's current page; the repaint is
					// posted to the global handler.
					if (BackStackManager.getInstance().getCurrent().getClass().getName().equals(UserInfoPage.class.getName())) {
						GlobalUtil.getHandler().post(new Runnable() {

							@Override
							public void run() {
								userWechatAccount.setText(R.string.user_unbind);
								userWechatAccount.setTextColor(resources.getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
							}
						});
					}

					break;
				default:
					ToastUtil.postShowLong(e.getMsg());
					break;
				}
			}
		});
	}

	public UserInfoDialogs getUserInfoEditor() {
		if (userInfoEditor == null) {
			userInfoEditor = new UserInfoDialogs();
		}
		return userInfoEditor;
	}

	// The listener is installed only when none is set. It calls updateGender only if the chosen
	// value differs from the stored gender, and setGender runs on success.
	private void chooseGender(UserInfoDialogs editor) {
		if (editor != null && editor.isGenderListenerNull()) {
			editor.setGenderListener(new GenderListener() {
				@Override
				public void onGenderSelected(final int gender) {
					if (UserInfoManager.getInstance().getUserGender() != gender) {
						UserController.InstanceHolder.instance.updateGender(gender, new Listener.SuccinctListener() {

							@Override
							public void onEvent() {
								setGender(gender);
							}
						});
					}
				}
			});
		}
	}

	private void chooseBirthday(UserInfoDialogs editor) {
		if (editor != null && editor.isBirthdayListenerNull()) {
			editor.setBirthdayListener(new BirthdayListener() {
				@Override
				public void onBirthdaySelected(final String birthday) {
					// An empty choice or one equal to the stored birthday is ignored. A date after
					// today only shows a toast.
					if (!TextUtils.isEmpty(birthday) && !UserInfoManager.getInstance().getUserDetail().getUserBirthday().equals(birthday)) {
						if (UserController.InstanceHolder.instance.isDateNotAfterToday(birthday)) {
							setBirthday(birthday);
						} else {
							ToastUtil.postShowLong("日期不能大于当前时间");
						}
					}
				}
			});
		}
	}

	// Installs the logout listener once; confirming it calls clearWechatRequest, which calls
	// UserController.logout.
	public void handleWechatDialog(UserInfoDialogs editor) {
		if (editor != null && editor.isLogoutListenerNull()) {
			editor.setLogoutListener(new LogoutListener() {
				@Override
				public void onLogoutConfirmed() {
					clearWechatRequest();
				}
			});
		}
	}

	// Run by the icon-update event receiver; a null bitmap leaves the current icon unchanged.
	@ClickAnno(value = { R.id.event_user_icon_update_ok })
	public void refreshAvatar() {
		Bitmap bitmap = PhotoController.InstanceHolder.instance.getHeadBitmap();
		if (bitmap != null) {
			userIcon.setImageBitmap(bitmap);
		}
	}

	// Posts the toast and text update to the global handler; it is called from the updateGender
	// success callback.
	public void setGender(final int gender) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showLong("性别设置成功");
				userGender.setText(UserController.InstanceHolder.instance.genderText(gender));
			}
		});
	}

	// Sends the update first. The text view changes only after the controller reports success,
	// posted through the global handler.
	public void setBirthday(final String birthday) {
		UserController.InstanceHolder.instance.updateBirthday(birthday, new Listener.SuccinctListener() {
			@Override
			public void onEvent() {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showLong("生日设置成功");
						userBirthday.setText(birthday);
					}
				});
			}
		});
	}

	// Run by the detail-loaded event receiver. It enables the phone and email rows and repaints
	// every field.
	@ClickAnno(value = { R.id.event_user_detail_load_ok })
	public void onDetailLoaded() {
		awaitingDetail = false;
		refreshUserInfo();
	}

	private void clearWechatRequest() {
		UserController.InstanceHolder.instance.logout();
	}

	// Only modes 152 and 153 carry the current phone or email. Modes 150 and 151 leave
	// currentBindAccount null. The page opens with request code 10.
	private void openModifyPage(int mode) {
		UserInfoModifyPage page = new UserInfoModifyPage();
		UserInfoModifyPage.UserInfoModifyPageData data = page.getPageData();
		data.setMode(mode);
		String currentBindAccount = null;
		switch (mode) {
		case 152:
			currentBindAccount = UserInfoManager.getInstance().getUserDetail().getUserPhone();
			break;
		case 153:
			currentBindAccount = UserInfoManager.getInstance().getUserDetail().getUserEmail();
			break;
		}
		data.setCurrentBindAccount(currentBindAccount);
		PageManager.goForResult(page, 10);
	}

}
