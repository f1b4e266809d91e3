/*
 * Shows a prompt to update compatible data and, when the user confirms while a network is
 * available, opens DataStoreAction. A single shared instance keeps the Context from the most
 * recent getInstance call, which the dialog and its toast use. setViewEvent must be called before
 * the user confirms, or nothing happens after the network check. The warn value chooses the
 * message and is passed on as arg2.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

/**
 * <p>Description: 提示升级工具类</p>
 */
public class UpdateCompatibleDataUtil {

	private Context mContext;
	private static UpdateCompatibleDataUtil mUpdateCompatible;

	/**
	 * 获取单例，并更新其使用的Context.
	 */
	public static UpdateCompatibleDataUtil getInstance(Context context) {
		if (mUpdateCompatible == null) {
			mUpdateCompatible = new UpdateCompatibleDataUtil();
		}
		// The context is replaced on every call, even when the instance already exists, so the
		// dialog uses the latest caller's context.
		mUpdateCompatible.mContext = context;
		return mUpdateCompatible;
	}

	private ViewEventAbs viewEvent;

	public void setViewEvent(ViewEventAbs viewEvent) {
		this.viewEvent = viewEvent;
	}

	/**
	 * 弹出升级兼容数据的提示框，确认后进入数据商店.
	 */
	public void update(final int warn) {
		Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.mapbar_prompt);
		// A warn of 1 shows tip2, 2 shows tip, and any other value shows tip3.
		if (warn == 1) {
			dialog.setMessage(R.string.update_compatible_data_tip2);
		} else if (warn == 2) {
			dialog.setMessage(R.string.update_compatible_data_tip);
		} else {
			dialog.setMessage(R.string.update_compatible_data_tip3);
		}
		dialog.setConfirmText(R.string.update_compatible_data_prompt);
		dialog.setCancelText(R.string.update_compatible_data_cancle);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is already dismissed, so when offline the user sees only the toast
				// and no navigation takes place.
				if (!NetInfoUtil.getInstance().isNetLinked()) {
					Toast.makeText(
							mContext,
							"手机没有联网，不能进行下载\n"
									+ "请联网之后再进行下载数据", Toast.LENGTH_SHORT).show();
				} else if (viewEvent != null) {
					ViewPara vp = new ViewPara();
					vp.arg1 = 10;
					vp.arg2 = warn;
					vp.actionType = 1001;
					// The warn value travels as arg2, so the data store sees which prompt the user
					// accepted.
					viewEvent.sendActionAndPushHistory(vp, DataStoreAction.class);
				}
			}
		});
		dialog.setCancelClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
