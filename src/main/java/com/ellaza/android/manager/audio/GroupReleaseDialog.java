/*
 * Shows the notice that a group owner dissolved a group; confirming it deletes the group locally
 * and then moves the back stack. The singleton holds no state: each call builds a new CustomDialog
 * on the main activity.
 */
package com.ellaza.android.manager.audio;

import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

/**
 * <p>Description：收到群主解散群的提示</p>
 */
public class GroupReleaseDialog {
	/**
	 * 静态内部代理类
	 */
	private static final class ReleaseDialogHolder {
		private static final GroupReleaseDialog instance = new GroupReleaseDialog();
	}
	
	/**
	 * 单例构造
	 * @return
	 */
	public static GroupReleaseDialog getInstance() {
		return ReleaseDialogHolder.instance;
	}
	
	/**
	 * 私有的构造器
	 */
	private GroupReleaseDialog(){}
	
	/**
	 * 显示弹出框
	 * @param groupId
	 */
	public void showReleaseDialog(final String groupId) {
		CustomDialog dialog = new CustomDialog(getContext());
		dialog.setMessage(getContext().getString(R.string.tip_group_owner_release));
		dialog.setSingleText(getContext().getString(R.string.confirm_know));
		dialog.setOutsideTouchCancelable(false);
		// Touching outside and pressing back do not close it, so the single button is how this
		// code expects it to be dismissed.
		dialog.setCancelable(false);
		dialog.setSingleListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//在本地删除群资料
				GroupUserController.getInstance().removeGroup(groupId);
				BackStackManager.getInstance().beginTransaction().backAndSkipTag(18, 2).commit();
			}
		});
		dialog.show();
	}
	
	private Context getContext() {
		return GlobalUtil.getMainActivity();
	}
}
