/*
 * Builds the two confirmation dialogs, one for quitting the app and one for ending navigation, on
 * the shared Dialog widget and the navi_dialog_mobilepay_tip layout. exit picks its message from
 * data-payment and mileage state. Confirming it hides the page, tells the view event to exit, ends
 * statistics and terminates the process. exitNavi only asks the view event to end navigation.
 */
package com.ellaza.android.mapbarmap.map;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.integral.MileageUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.MapViewEvent;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.statistics.api.MapbarMobStat;

public class ConfirmExit {

	/**
	 * The message is overwritten in order: the default quit text first, then the unknown-pay-state
	 * text, then the unclaimed-mileage text. The last condition that holds wins.
	 */
	public void exit(final Context context, final MapViewEvent viewEvent) {

		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mobilemiddleView = inflater.inflate(R.layout.navi_dialog_mobilepay_tip, null);
		Dialog dialog = new Dialog(context);
		dialog.setMiddleView(mobilemiddleView);
		dialog.setTitle(R.string.mapbar_prompt);
		String strExit = context.getResources().getString(R.string.mapbar_confirm_quit);

		// The pay-state check runs only once data has been loaded.
		if (DataManager.isLoadedData()) {
			boolean isUnknow = DataManager.isHasPayStateUnknown();
			if (isUnknow) {
				strExit = context.getResources().getString(R.string.mapbar_order_confirm_quit);
				strExit += "\n\n如果退出，下次使用软件时，请在数据助手中手动获取授权。";
			}
		}

		// For a logged-out user with a nonzero mileage count, the cancel button is relabelled as a
		// claim button that opens the mileage centre. Otherwise cancel just dismisses.
		if (!UserCenter.isLogin() && MileageUtils.getInstance().getAvailMileageCount() != 0) {
			strExit = "您还有积分未领取 , 确定退出图吧导航吗?";
			dialog.setCancelText("领取");
			dialog.setCancelClick(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MileageManager.getInstance().goMileageCenter();
				}
			});
		} else {
			dialog.setCancelClick(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		((TextView) mobilemiddleView.findViewById(R.id.tv_txt1)).setText(strExit);
		dialog.setConfirmText(R.string.button_text_exit);
		// The view event is hidden and told to exit before statistics are closed and System.exit
		// ends the process.
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				viewEvent.onPageHide();
				viewEvent.exit();
				MapbarMobStat.onTerminate(context);
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		dialog.show();
	}

	/**
	 * Same layout and title as exit, but with a fixed message. Confirming only calls exitNavi on
	 * the view event; the process keeps running.
	 */
	public void exitNavi(final Context context, final MapViewEvent viewEvent) {
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
			Log.ds(LogTag.OBD, " exitNavi-->> ");
		}
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mobilemiddleView = inflater.inflate(R.layout.navi_dialog_mobilepay_tip, null);
		Dialog dialog = new Dialog(context);
		dialog.setMiddleView(mobilemiddleView);
		dialog.setTitle(R.string.mapbar_prompt);
		((TextView) mobilemiddleView.findViewById(R.id.tv_txt1)).setText(R.string.mapbar_confirm_quit_navi);
		dialog.setConfirmText(R.string.button_text_end_navi);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				viewEvent.exitNavi();
			}
		});

		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
