/*
 * Shows one shared prompt asking the user to log in again. The positive button picks the login
 * path: in car mode it starts QR code login through UserController, otherwise it opens
 * UserLoginPage. The negative button has no listener of its own.
 */
package com.ellaza.android.util.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.util.ViewUtils2;

/**
 * 弹出提示重新登录的对话框
 */
public class TokenErrorDialog extends BaseDialog {

	private TokenErrorDialog() {
		dialog = new BaseDialog.DialogBuilder(context).setTitleRes(R.string.mapbar_prompt).setMessageRes(R.string.user_token_error)
                .setPositiveText("重新登录").setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ViewUtils2.isCarMode()) {
                            UserController.getInstance().loginByQRCode();
                        } else {
                            PageManager.go(new UserLoginPage());
                        }
                    }
                }).setNegativeText("取 消").create();
	}

	@Override
    public void show() {
	    // Skips the call when the prompt is already visible, so repeated calls do not show it
	    // again; it calls dialog.show() directly rather than super.show().
	    if (!dialog.isShowing()) {
	        dialog.show();
        }
    }

	/**
	 * 获取单例
	 * @return 返回{@link TokenErrorDialog}对象
	 */
	public static TokenErrorDialog getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 单例对象容器
	 */
	public static class InstanceHolder {
		/**
		 * The instance is created when InstanceHolder is first initialized, which the JVM does
		 * once, on the first getInstance call.
		 */
		@SuppressLint("StaticFieldLeak")
		private static final TokenErrorDialog INSTANCE = new TokenErrorDialog();
	}
}
