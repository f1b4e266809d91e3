/*
 * Shows the screen that follows a completed account discard, and sends the user to the user center
 * from each exit: the title's left area, the success button and the system back key. Layout ids,
 * view injection and the title viewer are supplied through the annotations.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds={R.layout.lay_user_account_discard_success,R.layout.lay_land_user_account_discard_success})
public class UserAccountDiscardSuccessViewer extends BaseViewer2 {
    @ViewInject(id=R.id.user_discard_success_title)
    TitleViewer titleViewer;

    @InjectView(id=R.id.user_discard_account_success_button)
    Button discardButton;

	@Override
	public void appear() {
		// The title text and back action are set on each new view: a new title view takes the
		// title viewer's own back action.
		if (isViewChange()) {
			initTitle();
		}
	}
	
	// Puts the discard title text in the middle area and swaps the left area's action for the same
	// user-center navigation used by the button and the back key.
	private void initTitle() {
		titleViewer.setAreaText(GlobalUtil.getResources().getString(R.string.user_discard_account),
				TitleViewer.TitleArea.MID);
		titleViewer.setAreaListener(new TitleViewer.BackAction() {

			@Override
			public void onAction() {
				UserController.getInstance().goUserCenterAfterDiscardSuccess();
			}
		}, TitleViewer.TitleArea.LEFT);
	}
	
	@OnClick(id=R.id.user_discard_account_success_button)
	public void onDiscardButtonClick(View v) {
		// The id is checked because this handler is registered for that id. Any other id does
		// nothing.
		switch (v.getId()) {
			case R.id.user_discard_account_success_button:
				UserController.getInstance().goUserCenterAfterDiscardSuccess();
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
		UserController.getInstance().goUserCenterAfterDiscardSuccess();
		// Returns true to report the back press as consumed once the navigation has been
		// requested.
		return true;
	}
}
