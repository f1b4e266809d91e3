/*
 * Asks the user, through modal dialogs, whether to proceed when the navigation base data item
 * reports an update with state 4, and sends the answer through OnLoadResultListener.onResult. When
 * that condition does not hold, the listener gets true at once, inside the call. Each dialog uses
 * a static flag so that the confirm button, cancel button, cancel callback and dismiss callback,
 * which can fire one after another, give a single answer. canUpdateBase applies the same base-item
 * test and adds a check over all data packages.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.Context;
import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.List;

public class DataUpdateAlert {
	private static boolean mIsStart ;
	private static boolean mIsStartShowBase ;
	private static boolean mHasShow ;
	
	/**
	 * isLoad is true when loading or updating may go ahead and false when the user declined.
	 */
	public interface OnLoadResultListener {
		public void onResult(boolean isLoad);
	}

	/**
	 * 能否加载数据，结果通过 listener 回调
	 */
	public static void canLoadData(Context context,
			final OnLoadResultListener listener) {
		if (DataManager.getNaviBaseData().getNaviDataItem().isUpdate()
				&& DataManager.getNaviBaseData().getNaviDataItem().getState() == 4) {
			// The flag stays set until the user answers, so cancel, back or dismiss report false
			// once, and only when the user has not confirmed.
			mIsStart = true;
			// With mHasShow set, the dialog is skipped and the caller is told to proceed.
			if (mHasShow) {
				if (listener != null) {
					listener.onResult(true);
				}
			} else {
				Dialog dialog = new Dialog(context);
				dialog.setTitle("重要提示");
				dialog.setMessage("升级新版数据后，旧版数据将不能使用，请更新全部数据。");
				dialog.setConfirmText(R.string.confirm);
				dialog.setConfirmClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dia, int arg1) {
						if (listener != null) {
							listener.onResult(true);
						}
						// The flag must be cleared before dismiss, because dismiss fires
						// onDismiss, which would otherwise report false right after the true.
						mIsStart = false;
						dia.dismiss();
					}
				});
				dialog.setCancelText(R.string.cancel);
				dialog.setCancelClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dia, int arg1) {
						if(mIsStart){
							if (listener != null) {
								listener.onResult(false);
							}
						}
						mIsStart = false;
						dia.dismiss();
						
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dia) {
						if(mIsStart){
							if (listener != null) {
								listener.onResult(false);
							}
						}
						mIsStart = false;

					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dia) {
						// This listener reads but does not reset mIsStart, so a dismiss that
						// follows confirm, cancel or a back press stays silent only because those
						// handlers cleared the flag first.
						if(mIsStart){
							if (listener != null) {
								listener.onResult(false);
							}
						}

					}
				});
				dialog.show();
			}
		} else {
			if (listener != null) {
				listener.onResult(true);
			}
		}

	}
	
	public static boolean canUpdateBase(){
		// Returns true only when the base item has state 4 and an update, and at least one package
		// from getAllDataPackages has state 4 without an update; an empty package list gives
		// false.
		if (DataManager.getNaviBaseData().getNaviDataItem().getState() == 4
				&& DataManager.getNaviBaseData().getNaviDataItem().isUpdate()) {
			List<BaseDataPackage> items = DataManager.getAllDataPackages();
			int count = items.size();
			for (int i = 0; i < count; i++) {
				BaseDataPackage packageItem = items.get(i);
				if (packageItem.getNaviDataItem().getState() == 4
						&& !packageItem.getNaviDataItem().isUpdate()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 基础包有更新
	 */
	public static void showLoadBaseData(Context context,final OnLoadResultListener listener){
		if (DataManager.getNaviBaseData().getNaviDataItem().isUpdate()
				&& DataManager.getNaviBaseData().getNaviDataItem().getState() == 4) {
			mIsStartShowBase = true;
			Dialog dialog = new Dialog(context);
			dialog.setTitle("重要提示");
			dialog.setMessage("检测到您的基础数据版本过旧，需要更新后才能正常导航。");
			dialog.setConfirmText("更 新");
			dialog.setConfirmClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dia, int arg1) {
					if (listener != null) {
						listener.onResult(true);
					}
					mIsStartShowBase = false;
					dia.dismiss();
				}
			});
			dialog.setCancelText(R.string.cancel);
			dialog.setCancelClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dia, int arg1) {
					// Unlike in canLoadData, the cancel button reports false without checking the
					// flag, then clears the flag so the dismiss that follows adds nothing.
					if (listener != null) {
						listener.onResult(false);
					}
					mIsStartShowBase = false;
					dia.dismiss();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dia) {
					if(mIsStartShowBase){
						if (listener != null) {
							listener.onResult(false);
						}
					}
					mIsStartShowBase = false;

				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dia) {
					if(mIsStartShowBase){
						if (listener != null) {
							listener.onResult(false);
						}
					}

				}
			});
			dialog.show();
		} else {
			if (listener != null) {
				listener.onResult(true);
			}
		}
	}
}
