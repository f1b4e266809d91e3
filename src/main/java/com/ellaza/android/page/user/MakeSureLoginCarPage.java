/*
 * Page that confirms a login on the car after a scan. Its data keeps the scanned account string in
 * the bundle under its own key, and setAccount calls change(). getAccount returns null until an
 * account is stored.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.MakeSureLoginCarViewer;

/**
 * 扫码后确认在车机上登录的页面
 */
@PageSetting(value = MakeSureLoginCarViewer.class)
public class MakeSureLoginCarPage extends MainContainerPage {

	public static class MakeSureLoginCarPageData extends PageData {

		private static final String KEY_ACCOUNT = "scan_account";

		/**
		 * 车机二维码中的内容
		 */
		public String getAccount() {
			return getBundle().getString(KEY_ACCOUNT);
		}

		public void setAccount(String account) {
			getBundle().putString(KEY_ACCOUNT, account);
			change();
		}
	}

	@Override
	public MakeSureLoginCarPageData getPageData() {
		return (MakeSureLoginCarPageData) super.getPageData();
	}
}
