/*
 * Opens the service-terms web page when the disclaimer span in the registration form is tapped,
 * passing a title from string resources, the configured terms URL and a portrait and landscape
 * layout pair.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.service.PageRedirectManager;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

class DisclaimerClickListener implements UserFormHelper.ColorClickableSpan.OnSpanClickListener {
    @SuppressWarnings("unused")
    final UserRegisterViewer userRegisterViewer;

    DisclaimerClickListener(UserRegisterViewer userRegisterViewer) {
        this.userRegisterViewer = userRegisterViewer;
    }

    @Override
    public void onSpanClick(View widget) {
        // The title is read from resources on each click, not cached, so it follows the resources
        // current at tap time.
        PageRedirectManager redirectManager = PageRedirectManager.getInstance();
        String title = GlobalUtil.getResources().getString(R.string.option_disclaimer);
        String url = ThirdPartyUrlConfigs.serviceTermsUrl;
        redirectManager.openWebPage(title, url, R.layout.lay_user_provision_error, R.layout.lay_land_user_provision_error);
    }
}
