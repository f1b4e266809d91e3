/*
 * Lets the user confirm an account discard with a verification code sent to the bound phone or
 * e-mail. The constructor chooses verifyType from whether the account is e-mail only. On first
 * show, appear sets the title, resolves the contact into phoneNumber and builds a 60-second timer.
 * A layout change refreshes the masked contact hint. Each new view re-adds the code watcher,
 * rebinds the submit button, updates the send-code state and restores the saved code. When both
 * contacts are bound, a dialog switches verifyType and phoneNumber and restarts the countdown.
 * Submitting sends codeText and verifyType to disCardAccount.
 */
package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.user.DiscardAccountDialog;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds={R.layout.lay_user_account_discard_verify, R.layout.lay_land_user_account_discard_verify})
public class UserAccountDiscardVerifyViewer extends BaseViewer2 {
	@ViewInject(id = R.id.user_discard_account_title)
	TitleViewer titleViewer;
	@InjectView(id=R.id.safe_verify_style_value)
	TextView verifyStyleView;
	@InjectView(id=R.id.user_discard_account_code)
	ClearEditText codeInput;
	@InjectView(id=R.id.user_discard_account_get_code)
	TextView getCodeText;
	@InjectView(id=R.id.user_discard_account_button)
	Button submitButton;
	// Latest trimmed code from the input, kept across view changes so that fillCode can put it
	// back into a new input.
	String codeText;
	// Holds the contact that receives the code: a phone number or an e-mail address, depending on
	// the account or the dialog choice.
	String phoneNumber;
	private UserController userController;
	private UserFormHelper countdown;
	private UserFormHelper.VerifyCodeTimer countdownTimer;

	private DiscardAccountDialog verifyManager;
	// TYPE_1 goes with the phone and TYPE_2 with the e-mail, as the constructor and the dialog set
	// them. It is sent with the code request and with the discard call.
	private String verifyType;

	public UserAccountDiscardVerifyViewer() {
		userController = UserController.getInstance();
		// E-mail-only accounts start on TYPE_2 and all others on TYPE_1, which matches
		// resolvePhone choosing the phone whenever one is bound.
		verifyType = userController.isEmailOnlyAccount() ? AppConstants.TYPE_2 : AppConstants.TYPE_1;
	}

	@Override
	public void appear() {
		// The order matters: initCountdown hands phoneNumber to the timer at creation, so
		// resolvePhone must run first.
		if (isInitViewer()) {
			initTitle();
			resolvePhone();
			initCountdown();
		}
		if (isLayoutChange()) {
			refreshHint();
		}

		// The watcher is added before fillCode sets the text, so a restored code also passes
		// through afterTextChanged back into codeText.
		if (isViewChange()) {
			bindCountdown();
			startCountdown();
			addCodeWatcher();
			fillCode();
		}
	}

	private void initTitle() {
		titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.user_discard_account),
				TitleViewer.TitleArea.MID);
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only when the dialog exists and dismissDialog returns true. Otherwise,
		// false leaves back handling to the caller.
		return verifyManager != null && verifyManager.dismissDialog();
	}

	@OnClick(id = { R.id.safe_verify_style_value, R.id.user_discard_account_get_code, R.id.user_discard_account_button })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.safe_verify_style_value:
				// Taps on the contact row open the choice only for accounts with both phone and
				// e-mail bound, and do nothing otherwise.
				if (userController.isPhoneAndEmailBound()) {
					showVerifyChoice();
				}
				break;
			case R.id.user_discard_account_get_code:
				String phone = phoneNumber.trim();
				requestCode(phone);
				break;
			case R.id.user_discard_account_button:
				// Submits the code tracked by the watcher, together with the current verifyType.
				userController.disCardAccount(codeText, verifyType);
				break;

		}
	}

	private void requestCode(String phone) {
		// Nothing happens without a network. With one, the timer is started through the controller
		// first, the send-code label is then updated from the timer's counting state, and finally
		// the code is requested for the trimmed contact.
		if (userController.checkNetworkAvailable()) {
			userController.startRequestMessageCode(countdownTimer);
			UserFormHelper.updateSendCodeState(countdownTimer, getCodeText, phone, countdownTimer.isCounting());
			UserController.getInstance().loadDiscardAccountVerifyCode(phone, verifyType);
		}
	}

	private void addCodeWatcher() {
		codeInput.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads and trims the input's text on each change, so codeText follows every edit,
				// including clears.
				codeText = codeInput.getText().toString().trim();
			}
		});
	}

	private void fillCode() {
		codeInput.setText(codeText);
	}

	private void showVerifyChoice() {
		// The dialog and its listener are created once and reused. The contact texts are set again
		// on each show: phone first, then e-mail.
		if (verifyManager == null) {
			verifyManager = new DiscardAccountDialog();
			verifyManager.setOptionListener(new DiscardAccountDialog.OptionListener() {

				@Override
				public void onOptionSelected(int which) {
					// 1: verify by phone, 2: verify by e-mail
					switch (which) {
						// Any other value leaves the type and contact as they were, but the hint
						// is still refreshed and the countdown still restarts.
						case 1:
							verifyType = AppConstants.TYPE_1;
							phoneNumber = userController.getUserPhone();
							break;
						case 2:
							phoneNumber = userController.getUserEmail();
							verifyType = AppConstants.TYPE_2;
							break;
					}
					refreshHint();
					resetCountdown();
				}
			});
		}
		verifyManager.showDialog(LayoutUtils.isNotPortrait());
		String[] contactTexts = new String[]{
				userController.getUserPhone(),
				userController.getUserEmail()};
		verifyManager.setContactTexts(contactTexts);
	}

	private void initCountdown() {
		countdown = new UserFormHelper();
		// 60000 ms in total with a 1000 ms tick gives a 60-second countdown that updates once per
		// second. The timer is given the contact that phoneNumber holds at this moment.
		countdownTimer = new UserFormHelper.VerifyCodeTimer(
				60000L,
				1000L,
				getCodeText, phoneNumber);
	}

	private void resetCountdown() {
		// The old timer is cancelled before its replacement is built, so they do not both drive
		// getCodeText. Clearing the input also empties codeText through the watcher.
		countdownTimer.cancel();
		codeInput.setText("");
		countdownTimer = new UserFormHelper.VerifyCodeTimer(
				60000L,
				1000L,
				getCodeText, phoneNumber);
		bindCountdown();
		startCountdown();
	}

	private void bindCountdown() {
		countdown.watchInputs(submitButton, codeInput);
	}

	private void startCountdown() {
		UserFormHelper.updateSendCodeState(countdownTimer, getCodeText, phoneNumber, countdownTimer.isCounting());
	}

	private void refreshHint() {
		// The hint shows the masked contact. The arrow appears only when both contacts are bound,
		// the same case in which tapping opens the dialog. setCompoundDrawables uses the
		// drawable's bounds, hence the explicit 16 dp square.
		verifyStyleView.setText(userController.getMaskedAccount(phoneNumber));
		if (userController.isPhoneAndEmailBound()) {
			Drawable drawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.ic_simpleitem_right);
			drawable.setBounds(0, 0, LayoutUtils.dp2px(16.0F), LayoutUtils.dp2px(16.0F));
			verifyStyleView.setCompoundDrawablePadding(LayoutUtils.getPxByDimens(R.dimen.IS7));
			verifyStyleView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	// The phone is chosen whenever one is bound, and the e-mail only for e-mail-only accounts. If
	// none of the checks match, phoneNumber keeps its current value.
	public void resolvePhone() {
		if (userController.isPhoneAndEmailBound()) {
			phoneNumber = userController.getUserPhone();
		} else if (userController.isPhoneOnlyAccount()) {
			phoneNumber = userController.getUserPhone();
		} else if (userController.isEmailOnlyAccount()) {
			phoneNumber = userController.getUserEmail();
		}
	}
}
