/*
 * Account binding page whose data extends UserPageData with the old account, the bind mode and the
 * old code, each kept in the bundle. Every setter writes its key and then calls change().
 */
package com.ellaza.android.page.user;

import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserBindViewer;

/**
 * 用户绑定页面.
 */
@PageSetting(value = UserBindViewer.class)
public class UserBindPage extends AbsLoginPage {
	public static class BindData extends UserPageData {
		private static final String oldCodeKey = "user_info_old_code";
		private static final String bindModeKey = "user_info_bind_mode";
		private static final String bindOldAccountKey = "user_info_bind_old_account";

		public String getBindOldAccount() {
			return getBundle().getString(bindOldAccountKey);
		}

		public void setBindOldAccount(String account) {
			getBundle().putString(bindOldAccountKey, account);
			change();
		}

		/**
		 * Returns 0 when no mode was set, since Bundle.getInt defaults to 0, so an unset mode
		 * can't be told apart from an explicit mode 0.
		 */
		public int getBindMode() {
			return getBundle().getInt(bindModeKey);
		}

		public void setBindMode(@NonNull int bindMode) {
			getBundle().putInt(bindModeKey, bindMode);
			change();
		}

		public String getOldCode() {
			return getBundle().getString(oldCodeKey);
		}

		public void setOldCode(String code) {
			getBundle().putString(oldCodeKey, code);
			change();
		}
	}

	@Override
	public BindData getPageData() {
		return (BindData) super.getPageData();
	}
}
