/*
 * Single holder of two flags, double-screen mode (initially true) and AR mode (initially false),
 * plus helpers that broadcast navi view event 1945050812 through NaviManager. Each broadcast
 * carries a CurrentEvent value. The setters only store the flags and send nothing, and the
 * broadcast methods do not change the flags. The static dialog shows a camera-unavailable note. On
 * confirm, it sends exitAr only if the AR flag is set at that moment.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.widget.Dialog;

public class ArModeControl {

	private boolean isDoubleScreen = true;//是否为双屏模式
	private boolean isArMode = false;

	private ArModeControl() {
	}

	public boolean isDoubleScreen() {
		return isDoubleScreen;
	}

	/**
	 * 设置是否为双屏模式
	 * @param isDoubleScreen 是否为双屏模式
	 */
	public void setDoubleScreen(boolean isDoubleScreen) {
		this.isDoubleScreen = isDoubleScreen;
	}

	public boolean isArMode() {
		return isArMode;
	}

	public void setArMode(boolean isArMode) {
		this.isArMode = isArMode;
	};

	public static ArModeControl getArModeControl() {
		return Holder.ARM_CONTROL;
	}

	private static class Holder {
		private static final ArModeControl ARM_CONTROL = new ArModeControl();
	}

	/**
	 * All five broadcast methods send the same event code and differ only in the CurrentEvent
	 * payload that receivers switch on.
	 */
	public void exitArNavi() {//退出AR导航
		NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.exitAr);
	}

	public void goinArNavi() {//进入AR导航
		NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.goinAr);
	}

	public void hideOtherView() {//隐藏其他View
		NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.hideOther);
	}

	public void showOtherView() {//显示View
		NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.showOther);
	}

	public void changeMapTopTitleSize() {//修改Title
		NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.change);
	}

	/**
	 * 显示摄像头不可用的提示对话框
	 * @param note 提示内容
	 */
	public static void ShowForbidCameraDialog(Context context,String note) {
		// The layout is inflated with the application context's inflater, while the dialog itself
		// uses the context passed in.
		View middleView = ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_textview, null);
		Dialog dialog = new Dialog(context);
		dialog.setMiddleView(middleView);
		dialog.setTitle("Northwind提示");
		TextView contextTV = (TextView) middleView.findViewById(R.id.tv_push_content);

		contextTV.setTextSize(18);
		contextTV.setText(note);
		dialog.setSingleText("确认");
		dialog.setSingleClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isArMode is read when the button is clicked, not when the dialog is built, so a
				// later change to the flag still takes effect.
				if (getArModeControl().isArMode) {
					NaviManager.getNaviManager().sendNaviViewEvents(1945050812, CurrentEvent.exitAr);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * These values are the payloads carried by event 1945050812.
	 */
	public enum CurrentEvent {
		goinAr, hideOther, showOther, exitAr, change;
	}

}
