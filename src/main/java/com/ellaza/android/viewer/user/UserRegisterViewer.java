/*
 * Drives the registration screen. It wires the phone-or-email and password fields, the terms
 * checkbox, a password-visibility eye and the submit button, and keeps the entered values in
 * fields so they can be put back when the view changes. appear creates the form helper only on
 * first init, then reapplies title, watchers, saved state and terms text whenever isViewChange is
 * true. On submit the input is validated locally, the server is asked whether the phone is already
 * registered, and its reply is posted through the global handler to either open the verify page or
 * show a toast.
 */
package com.ellaza.android.viewer.user;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.UserController.SyncTokenStore;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds = { R.layout.lay_user_register, R.layout.lay_land_user_register })
public class UserRegisterViewer extends BaseViewer2 {
	@ViewInject(R.id.user_register_title)
	TitleViewer title;
	@InjectView(R.id.user_register_phone_or_email)
	ClearEditText phoneOrEmailEdit;
	@InjectView(R.id.user_register_password_edit)
	ClearEditText passwordEdit;
	@InjectView(R.id.user_info_register_checkbox)
	CheckBox agreeCheckBox;
	@InjectView(R.id.user_info_register_terms)
	TextView termsText;
	@InjectView(R.id.user_register_bottom_button)
	Button submitButton;
	@InjectView(R.id.user_info_register_current_eye)
	EyeImageView eyeImage;

	private UserFormHelper formHelper;
	// Trimmed copies of the field text, kept current by the text watchers and written back into
	// the fields by restoreState.
	private String phone;
	private String password;
	// Whether the password is shown in clear text; flipped by the eye icon and reapplied in
	// restoreState.
	private boolean passwordVisible;
	// Mirrors the checkbox through its change listener, so the choice is restored after a view
	// change.
	private boolean agreed;

	public UserRegisterViewer() {
		agreed = false;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			formHelper = new UserFormHelper();
		}
		if (isViewChange()) {
			setupTitle();
			formHelper.watchInputsWithCheckBox(submitButton, agreeCheckBox, phoneOrEmailEdit, passwordEdit);
			setupTextWatchers();
			restoreState();
			setupTerms();
		}
	}

	private void setupTerms() {
		agreeCheckBox.setChecked(agreed);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreed = isChecked;
				formHelper.updateSubmitStateWithCheckBox();
			}
		});
		// Enlarges the checkbox's touchable area by 10 on each side, making the small box easier
		// to hit.
		UserFormHelper.expandTouchArea(agreeCheckBox, 10, 10, 10, 10);

		String agreeText = GlobalUtil.getResources().getString(R.string.read_and_agree);
		SpannableString spannable = new SpannableString(agreeText);
		UserFormHelper.ColorClickableSpan clickableSpan = new UserFormHelper.ColorClickableSpan();
		clickableSpan.setTextColor(GlobalUtil.getResources().getColor(com.ellaza.enavi.ar.jni.R.color.BC2));
		clickableSpan.setClickListener(new DisclaimerClickListener(UserRegisterViewer.this));
		// The clickable span covers character 7 through the end of the string; for a 20-character
		// text, characters 7 to 19 respond to taps. A text shorter than 7 characters makes setSpan
		// throw an IndexOutOfBoundsException.
		spannable.setSpan(clickableSpan, 7, agreeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsText.setText(spannable);
		// LinkMovementMethod routes taps on the span to its click handler; without it the span is
		// drawn but never receives clicks.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		// Highlight color 0 is fully transparent, so tapping the link leaves no highlight box
		// behind.
		termsText.setHighlightColor(0);
	}

	private void setupTitle() {
		title.setAreaTextRes(R.string.regiest, TitleViewer.TitleArea.MID);
	}

	private void setupTextWatchers() {
		phoneOrEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = s.toString().trim();
			}
		});
		passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				password = s.toString().trim();
			}
		});
	}

	private void restoreState() {
		phoneOrEmailEdit.setText(phone);
		passwordEdit.setText(password);
		agreeCheckBox.setChecked(agreed);
		eyeImage.updateEyeState(passwordVisible);
		formHelper.setPasswordVisible(passwordEdit, passwordVisible);
	}

	@OnClick({ R.id.user_register_bottom_button, R.id.user_info_register_current_eye })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.user_info_register_current_eye:
				togglePasswordVisibility();
				break;
			case R.id.user_register_bottom_button:
				onRegisterClick();
				break;
			default:
				break;
		}
	}

	private void togglePasswordVisibility() {
		// Both the icon and the field are set from the negated flag before the flag itself is
		// flipped, so all three end in the same state.
		eyeImage.updateEyeState(!passwordVisible);
		formHelper.setPasswordVisible(passwordEdit, !passwordVisible);
		passwordVisible = !passwordVisible;
	}

	private void onRegisterClick() {
		// When the phone or password fails these first checks, nothing is shown; only the later
		// checks report errors by toast.
		if (SyncTokenStore.instance.validatePhone(phone) && SyncTokenStore.instance.validatePassword(password)) {
			if (!SyncTokenStore.instance.isValidAccount(password)) {
				ToastUtil.showLongRes(R.string.user_password_is_invalid);
			} else if (!agreeCheckBox.isChecked()) {
				ToastUtil.showLongRes(R.string.user_terms_is_invalid);
			} else {
				CheckMobileFormBean checkForm = new CheckMobileFormBean(phone);
				SyncTokenStore.instance.checkMobile(checkForm, new Listener.SimpleListener() {
					@Override
					public void onEvent(Enum data) {
						handleCheckResult((EnumResponseCode) data);
					}

					// This inner method has the same name as the viewer's handleCheckResult, so
					// the outer one must be reached through UserRegisterViewer.this.
					public void handleCheckResult(final EnumResponseCode result) {
						// The log text is built only when verbose logging is enabled for the
						// user-center tag.
						if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
							String msg = "\u72b6\u6001\u7801\uff1a" + result;
							Log.d(LogTag.USER_CENTER, " -->> , \u6536\u5230\u6ce8\u518c\u68c0\u67e5\u624b\u673a\u53f7\u662f\u5426\u6ce8\u518c\u8fc7\u7684event\u56de\u8c03\u901a\u77e5 = " + msg);
						}
						// The result is handled through the global handler rather than inside the
						// listener callback, before any view or page work.
						GlobalUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								UserRegisterViewer.this.handleCheckResult(result);
							}
						});
					}
				});
			}
		}
	}

	// OK and phone-not-found both continue to the verify page carrying the account and password;
	// an already-registered phone gets a fixed toast, and any other code shows the reply's own
	// message.
	private void handleCheckResult(EnumResponseCode result) {
		switch (result) {
			case RESPONSE_OK:
			case RESPONSE_PHONE_NOT_FOUND:
				UserVerifyPage page = new UserVerifyPage();
				UserVerifyPage.UserVerifyPageData data = page.getPageData();
				data.setAccount(phone);
				data.setPassword(password);
				data.setMode(113);
				PageManager.goForResult(page, 10);
				break;
			case RESPONSE_PHONE_EXISTED:
				ToastUtil.showLongRes(R.string.user_register_phone_exist);
				break;
			default:
				ToastUtil.showLong(result.getMsg());
				break;
		}
	}
}
