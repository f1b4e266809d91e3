/*
 * Handles a POI sent from another device. When the user is logged in, handlePoi stores the POI,
 * asks the controller to refresh its UI, and then presents it in one of three ways. During
 * navigation it only sets a red-dot flag. In the foreground it opens a countdown dialog whose
 * confirm button navigates to the POI. In the background it sets a new-notification flag and posts
 * a system notification. A single shared instance comes from getInstance through InstanceHolder.
 */
package com.ellaza.android.manager.send2car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.db.MessageProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.widget.CountDownDialog;

public class Send2CarHandler {

	private Poi poi;

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}	
	
	/**
	 * 收到POI信息后，进行处理
	 */
	public void handlePoi(Poi poi) {
		if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
			Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, "收到消息的时间------>", null);
		}
		// Nothing is stored or shown unless the user is logged in; isSendToCarEnabled checks only
		// that.
		if (isSendToCarEnabled()) {
			if (Log.isFileLoggable(LogTag.SEND2CAR, Log.DEBUG)) {
				Log.filePrint(Log.DEBUG, LogTag.SEND2CAR, "处理消息的时间------>", null);
			}
			// Saved before any branch, so the message is kept however it is presented.
			saveMessage(poi);
			Send2CarAndLastMileController.getInstance().refreshUIOnNewMessageIfNeeded();
			// Navigation is checked first, so a POI arriving while navigating never opens a
			// dialog, even when the app is in the foreground.
			if (NaviStatus.NAVIGATING.isActive()) {
				notifyNavigating();
			} else if (!GlobalUtil.isBackGround()) {
				showDialog(poi, GlobalUtil.getMainActivity());
			}else{
				showPoiOnMap(poi);
			}
		}
	}

	/**
	 * 在导航过程中，通知有新的POI到来
	 */
	private void notifyNavigating() {
		Send2CarAndLastMileController.getInstance().setShouldShowRedDot(true);
	}


	/**
	 * 保存POI到数据库中
	 */
	public void saveMessage(Poi poi) {
		MessageProviderUtil.insertMessage(GlobalUtil.getContext(), poi);
	}

	/**
	 * 弹出收到位置的对话框
	 */
	private void showDialog(final Poi poi, Context context) {
		// The 10 goes to CountDownDialog as its countdown start value.
		final CountDownDialog dialog = new CountDownDialog(context, 10);

		boolean isPhone = ViewUtils2.isPhone();
		// The title depends on ViewUtils2.isPhone.
		dialog.setTitle(isPhone ? "收到手机发来的位置:" : "收到车机发来的位置:");
		dialog.setTitleColorRes(R.color.FC32, false);
		float dimension = GlobalUtil.getResources().getDimension(R.dimen.F2);
		dialog.setTitleTextSize((int) dimension, false);

		Resources resources = GlobalUtil.getResources();
		// Name and address are split by the first newline; for example, name "A" and address "B"
		// give "A\nB" with indexOf 1, so the name span covers 0 to 1 and the address span covers 2
		// to 3. A newline inside the name would move the split.
		String text = poi.getName() + "\n" + poi.getAddress();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int indexOf = text.indexOf("\n");
		// The name gets size F16 and color FC29, and the address gets size F2 and color FC32, the
		// same size and color as the title.
		builder.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.F16), false), 0, indexOf,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan((int) resources.getDimension(R.dimen.F2), false), indexOf + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.FC29)), 0, indexOf, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.FC32)), indexOf + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		dialog.setMessage(builder);
		dialog.setOnConfirmListener(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming hands the POI captured in showDialog to the controller, which
				// navigates to it.
				Send2CarAndLastMileController.getInstance().goToTargetPoint(poi);
			}
		});
		// The %d in the confirm text is a format slot for the dialog.
		dialog.setConfirmText("到这去(%d)");
		dialog.show();
	}

	private void showPoiOnMap(Poi poi) {
		// The flag is set before the notification is posted, so the controller already knows of
		// the message when the user opens the notification.
		Send2CarAndLastMileController.getInstance().setHasNewNotification(true);
		NotificationHelper.getInstance().showSendToCarNotification(GlobalUtil.getContext(), poi);
	}

	private boolean isSendToCarEnabled() {
		return UserSessionManager.getInstance().isLoggedIn();
	}
	
	public static class InstanceHolder {
		private static Send2CarHandler instance = new Send2CarHandler();
	}

	public static Send2CarHandler getInstance() {
		return InstanceHolder.instance;
	}
}
