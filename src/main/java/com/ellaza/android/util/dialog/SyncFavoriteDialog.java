/*
 * Asks whether local records should be synced to the current account, and hands each answer to
 * FavoriteHelper. getInstance creates one instance on first use and returns that same instance
 * afterward.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.util.FavoriteHelper;

public class SyncFavoriteDialog extends BaseDialog{

	private static SyncFavoriteDialog instance;

	public SyncFavoriteDialog() {
		dialog = new DialogBuilder(context).setTitle("提示").setMessage("本地已有使用记录，是否同步到\n当前账号?").setPositiveText("是").setPositiveListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button calls reset.
				FavoriteHelper.reset();
			}
		}).setNegativeText("否").setNegativeListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The negative button runs the sync, using the context from the base class.
				FavoriteHelper.syncFromProviders(context);
			}
		}).create();
	}
	
	public static SyncFavoriteDialog getInstance() {
		// There is no locking here; the instance is created on the first call and reused after
		// that.
		if (instance == null) {
			instance = new SyncFavoriteDialog();
		}
		return instance;
	}
}
