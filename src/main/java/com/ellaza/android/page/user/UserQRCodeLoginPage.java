/*
 * Defines the QR-code login page, bound to UserQRCodeLoginViewer with flag 2, taking all its
 * behavior from AbsLoginPage.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserQRCodeLoginViewer;

@PageSetting(flag = 2, value = UserQRCodeLoginViewer.class)
public class UserQRCodeLoginPage extends AbsLoginPage {
}
