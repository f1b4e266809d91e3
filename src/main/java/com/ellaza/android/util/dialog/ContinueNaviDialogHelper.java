/*
 * Keeps one lazily created dialog that offers to resume the last navigation, with the last road
 * name saved in NaviState as its message. In the default positive action, UpdateCheckTask and
 * ConfigTask are disabled, walk navigation is set, the start POI is set from the current location
 * when locating, and NaviRouteManager.navigate starts routing. Dismissal in any way finishes
 * ContinueNaviTask and clears NaviState. setListener replaces that positive action with a call to
 * the supplied ContinueNaviListener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.task.ConfigTask;
import com.ellaza.android.task.ContinueNaviTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.task.UpdateCheckTask;

public class ContinueNaviDialogHelper extends BaseDialog {
	/**
	 * Created on the first getInstance call and reused after that, so the road name in the message
	 * is read only once.
	 */
	private static ContinueNaviDialogHelper instance;
	private ContinueNaviListener listener;
	private ContinueNaviDialogHelper() {
		// Read once at construction; later NaviState changes do not update the message of the
		// cached instance.
		String lastRoadName = NaviState.getLastRoadName();
		dialog = new DialogBuilder(context)
				.setTitle(R.string.continue_navi)
				.setMessage("目的地：" + lastRoadName)
				.setPositiveText("继续")
				.setPositiveListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((UpdateCheckTask) TaskManager.getInstance().getTask(
								UpdateCheckTask.class)).setEnabled(false);
						((ConfigTask) TaskManager.getInstance().getTask(
								ConfigTask.class)).setEnabled(false);
						NaviSessionManager.getInstance().setWalkNavi(true);
						// The start POI is replaced only while a location fix is being tracked;
						// otherwise the route keeps its existing start point.
						if (LocationController.getInstance().isLocating()) {
							NaviDataManager2.getInstance().getRouteParams().setStartPoi(LocationController.getInstance().getPoi());
						}
						NaviRouteManager.getInstance().navigate();
						if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
							Log.is(LogTag.ENGINE_NAVI, "findBUG ContinueNaviDialogHelper route 继续上次导航------");
						}

					}
				})
				.setNegativeText("取消")
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every dismissal, including after the positive or negative
						// button, so the saved navigation state is cleared once the dialog closes.
						TaskManager.getInstance().getTask(ContinueNaviTask.class).finish();
						NaviState.clear();

					}
				}).create();
	}
	
	/**
	 * No synchronization is used, so this is expected to be called from a single thread.
	 */
	public static ContinueNaviDialogHelper getInstance() {
		if (instance == null) {
			instance = new ContinueNaviDialogHelper();
		}
		return instance;
	}
	
	@Override
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	public void setListener(ContinueNaviListener listener) {
		this.listener = listener;
		// Overwrites the positive listener set in the constructor, so after this call the task
		// disabling and navigate call no longer run on the continue button, and only the listener
		// is notified.
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener field is read at click time, so a later setListener(null) turns the
				// button into a no-op.
				if (ContinueNaviDialogHelper.this.listener != null) {
					ContinueNaviDialogHelper.this.listener.onContinue();
				}
			}
		});
	}

	
	public interface ContinueNaviListener {
		public void onContinue();
	}
	
}
