/*
 * Base listener whose login and logout callbacks do nothing until overridden.
 */
package com.ellaza.android.sync;

import com.ellaza.android.util.account.UserInfo;

public class UserAccountListener {

	public void onLogout(UserInfo userInfo) {
		
	}

	public void onLogin(UserInfo userInfo) {
		
	}
}
