/*
 * Page confirming which user is recovering a password. Its VerifyData adds an account and a
 * verification code to UserPageData, both stored in the bundle, and each setter calls change()
 * after the write.
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserFindConfirmViewer;

/**
 * 查找找回密码的用户
 */
@PageSetting(value = UserFindConfirmViewer.class)
public class UserFindConfirmPage extends AbsLoginPage {
	public static class VerifyData extends UserPageData {
		private static final String verifyAccountKey = "user_verify_account";
		private static final String verifyCodeKey = "user_verify_code";

		public String getVerifyAccount() {
			return getBundle().getString(verifyAccountKey);
		}

		public void setVerifyAccount(String account) {
			getBundle().putString(verifyAccountKey, account);
			change();
		}

		/**
		 * Returns null until setVerifyCode has stored a value.
		 */
		public String getVerifyCode() {
			return getBundle().getString(verifyCodeKey);
		}

		public void setVerifyCode(@NonNull String code) {
			getBundle().putString(verifyCodeKey, code);
			change();
		}
	}

	@Override
	public VerifyData getPageData() {
		return (VerifyData) super.getPageData();
	}
}
