/*
 * Drives a change-password screen where the user types the current and new password, toggles each
 * field's visibility with an eye icon, and submits. Typed text and visibility flags live in viewer
 * fields rather than in the widgets, so appear can rebind listeners and re-apply that state
 * whenever the view changes. Submitting validates both passwords and sends an update request
 * through UserController. On success the viewer returns RESULT_OK to its page and goes back. The
 * forget-password link opens UserFindPage instead.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserPageData;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

/**
 * Description: 修改密码界面<br>
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info_password, R.layout.lay_land_user_info_password })
public class UserInfoModifyPasswordViewer extends BaseViewer2 {
	
	@ViewInject(value = R.id.user_info_title_password) 
	TitleViewer titleViewer;
	@InjectView(value = R.id.user_info_current_password)
	ClearEditText currentPasswordEdit;
	@InjectView(value = R.id.user_info_new_password)
	ClearEditText newPasswordEdit;
	@InjectView(value = R.id.user_info_current_eye)
	EyeImageView currentEyeImage;
	@InjectView(value = R.id.user_info_new_eye)
	EyeImageView newEyeImage;
	@InjectView(value = R.id.user_info_password_bottom_button)
	Button bottomButton;
	
	//当前的密码
	private String currentPassword;
	//新的密码
	private String newPassword;
	
	//当前密码是否可见
	private boolean currentPasswordVisible;
	//新的密码是否可见
	private boolean newPasswordVisible;
	
	// Created once on first initialization and reused; each view change re-attaches it to the
	// current button and edits.
	private UserFormHelper passwordBinder;

	@Override
	public void appear() {
		// Initialization is checked first so passwordBinder is set before watchInputs and
		// restoreViewState use it.
		if(isInitViewer()) {
			passwordBinder = new UserFormHelper();
		}
		if(isViewChange()) {
			setTitle();
			passwordBinder.watchInputs(bottomButton, currentPasswordEdit, newPasswordEdit);
			// Watchers are attached before the cached text is written back, so the setText calls
			// in restoreViewState fire them and re-store the trimmed text.
			bindTextWatchers();
			restoreViewState();
		}
	}

	/**
	 * 设置标题
	 */
	private void setTitle() {
		titleViewer.setAreaText("修改密码"
				,TitleViewer.TitleArea.MID);
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindTextWatchers(){
		currentPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so leading or trailing spaces typed into the field are never submitted.
				currentPassword = s.toString().trim();
			}
		});
		
		newPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newPassword = s.toString().trim();
			}
		});
	}
	
	/**
	 * 记录数据
	 */
	private void restoreViewState() {
		// Re-applies the text and eye state kept from the previous view to the newly injected
		// widgets.
		currentPasswordEdit.setText(currentPassword);
		newPasswordEdit.setText(newPassword);
		
		currentEyeImage.updateEyeState(currentPasswordVisible);
		passwordBinder.setPasswordVisible(currentPasswordEdit, currentPasswordVisible);
		newEyeImage.updateEyeState(newPasswordVisible);
		passwordBinder.setPasswordVisible(newPasswordEdit, newPasswordVisible);
		
	}
	
	@OnClick(value = {R.id.user_info_current_eye, R.id.user_info_new_eye
			, R.id.user_info_password_bottom_button, R.id.user_info_forget_password})
	public void onViewClick(View view) {
		switch (view.getId()) {
			//当前密码眼睛图标
		case R.id.user_info_current_eye:
			togglePasswordVisibility(true);
			break;
			//新的密码眼睛图标
		case R.id.user_info_new_eye:
			togglePasswordVisibility(false);
			break;
			//底部保存按钮
		case R.id.user_info_password_bottom_button:
			submitNewPassword();
			break;
			//忘记当前密码按钮
		case R.id.user_info_forget_password:
			UserFindPage userFindPage = new UserFindPage();
			userFindPage.getPageData().setAccount(UserSessionManager.getInstance().getUserInfo().getAccount());
			// Pre-fills the find page with the logged-in account and opens it for a result with
			// request code 10.
			PageManager.goForResult(userFindPage, 10);
			break;
		}
	}
	
	/**
	 * 提交新密码更新请求
	 */
	private void submitNewPassword() {
		// The first two checks return with no message here; only the third, where the new password
		// must also pass isValidAccount, shows a toast.
		if(!UserController.InstanceHolder.INSTANCE.validatePassword(currentPassword)) {
			return ;
		}
		
		if(!UserController.InstanceHolder.INSTANCE.validatePassword(newPassword)) {
			return ;
		}
		
		if(!UserController.InstanceHolder.INSTANCE.isValidAccount(newPassword)) {
			ToastUtil.showLongRes(R.string.user_password_is_invalid);
			return;
		}
		
		UpdatePasswordFromBean request = new UpdatePasswordFromBean(
				UserController.InstanceHolder.INSTANCE.getUserLoginManager().getUserInfo().getUserId(),
				currentPassword, newPassword);
		
		// Shown before the request and dismissed at the start of the callback, whatever code comes
		// back.
		LoadingDialog.show();
		
		UserController.InstanceHolder.INSTANCE.updatePassword(request, new Listener.SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode type) {
				if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)){
					Log.d(LogTag.USER_CENTER, " -->> , 收到修改密码的event回调通知 = " + ("状态码：" + type));
				}
				LoadingDialog.dismiss();
				final EnumResponseCode response = type;
				// Toasts and navigation run from a Runnable posted to GlobalUtil's handler, not
				// directly inside onEvent.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						switch (response) {
						case RESPONSE_OK:
							ToastUtil.showLongRes(R.string.user_update_password_success);
							// Only a viewer hosted in a page reports back, setting RESULT_OK with
							// its page data and popping the page; otherwise only the toast
							// appears.
							if(hasPage()) {
								UserPageData userPageData = (UserPageData) getPageData();
								getPage().setResult(Activity.RESULT_OK, userPageData);
								PageManager.back();
							}
							break;
						case RESPONSE_WRONG_PASSWORD:
							ToastUtil.showLongRes(R.string.user_current_password_error);
							break;
						default:
							// Any code other than OK or wrong password shows the message carried
							// by the code itself.
							ToastUtil.showLong(response.getMsg());
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * 密码可见状态切换
	 * @param isCurrent true表示当前密码；false表示新的密码
	 */
	private void togglePasswordVisibility(boolean isCurrent) {
		// Applies the negated flag to the icon and the field, then stores it; with
		// currentPasswordVisible false, both switch to visible and the flag becomes true.
		if(isCurrent) {
			currentEyeImage.updateEyeState(!currentPasswordVisible);
			passwordBinder.setPasswordVisible(currentPasswordEdit, !currentPasswordVisible);
			currentPasswordVisible =  !currentPasswordVisible;
		} else {
			newEyeImage.updateEyeState(!newPasswordVisible);
			passwordBinder.setPasswordVisible(newPasswordEdit, !newPasswordVisible);
			newPasswordVisible = !newPasswordVisible;
		}
	}
	
	
	
}
