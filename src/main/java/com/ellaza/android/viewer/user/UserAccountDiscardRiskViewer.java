/*
 * Shows the account-discard risk screen in a portrait or landscape layout: a title, a hint text
 * and a button that starts account discarding through UserController.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

@ViewerSetting(layoutIds = { R.layout.lay_user_account_discard_risk, R.layout.lay_land_user_account_discard_risk})
public class UserAccountDiscardRiskViewer extends BaseViewer2 {
	@ViewInject(value=R.id.user_info_title_pre_discard_account)
	TitleViewer 	titleViewer;
	
	@InjectView(value=R.id.tv_hint)
	TextView 		hintText;
	@InjectView(value=R.id.user_info_discard_account_btn)
	Button 			discardButton;

	@Override
	public void appear() {
		if (isInitViewer()) {
		}
		// The title text is set again on every view change, reading the string from the global
		// resources.
		if (isViewChange()) {
			updateTitle();
		}
	}

	private void updateTitle(){
		titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.user_discard_account), TitleArea.MID);
	}

	// Only the discard button is bound to this handler, so the switch has one case; any other id
	// would be ignored.
	@OnClick(value = { R.id.user_info_discard_account_btn })
	public void onDiscardAccountClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_discard_account_btn:
			UserController.getInstance().goToDiscardAccount();
			break;
		}
	}
}
