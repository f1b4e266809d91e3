/*
 * Shows a notice about a policy update that cannot be cancelled, with a single button. The button
 * closes the notice and opens the disclaimer page, marked as coming from the update path. One
 * lazily created instance holds one CustomDialog built on the main activity. Each showPolicyUpdate
 * call sets the title, message, button and listener again before showing.
 */
package com.ellaza.android.manager.user;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.widget.CustomDialog;

public class PolicyUpdateDialog{
    
    private static PolicyUpdateDialog singleInstannce = null;
    private final CustomDialog dialog ;
    
    private PolicyUpdateDialog(){
        dialog = new CustomDialog(GlobalUtil.getMainActivity());
    }
    
    public static PolicyUpdateDialog getInstance(){
        // The first call constructs the dialog from the main activity, so it must come after that
        // activity exists.
        if(singleInstannce == null){
            singleInstannce =  new PolicyUpdateDialog();
        }
        return singleInstannce;
    }
    
    public void showPolicyUpdate(){
        dialog.setTitle("温馨提示");
        dialog.setButtonMode(CustomDialog.ButtonMode.single);
        dialog.setMessage(GlobalUtil.getResources().getString(R.string.navi_policy_update));
        dialog.setSingleText("了解更多");
        // Both outside-touch cancel and general cancel are turned off here, which leaves the
        // button as the close path set up in this method.
        dialog.setOutsideTouchCancelable(false);
        dialog.setCancelable(false);
        dialog.setSingleListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               //跳转到服务条款页面
                PolicyUpdateDialog.this.dialog.dismiss();
                DisclaimerPage page = new DisclaimerPage();
                page.getPageData().setWhereDataFrom("data_from_update");
                PageManager.go(page);
            }
        });
        dialog.show();     
    }
    

}
