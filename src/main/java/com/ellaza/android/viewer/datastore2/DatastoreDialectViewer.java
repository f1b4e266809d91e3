/*
 * Shows the list of dialect data-store items from DatastoreDialectController and lets the user
 * switch between a full list and an edit mode that lists only downloaded items. appear builds the
 * adapter once, binds it and the title bar per orientation, and reapplies the edit state after
 * rotation. The editMode and hasDownloadedItems flags decide what the adapter shows and whether
 * the title's edit control is visible. The portrait title uses area-based TitleViewer calls, while
 * other orientations use the legacy text and listener calls. Back presses first leave edit mode,
 * then try to dismiss a controller dialog, and only then fall through to the page.
 */
package com.ellaza.android.viewer.datastore2;

import android.view.View;
import android.widget.ListView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreDialectController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.DatastoreDialectAdapter;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.util.ArrayList;

@ViewerSetting(layoutIds = {R.layout.lay_datastore_dialect, R.layout.lay_land_datastore_dialect})
public class DatastoreDialectViewer extends BaseViewer2 {
	@InjectView(id = R.id.lv_datastore_dialect)
	ListView dialectList;
	
	@ViewInject(id = R.id.datastore_dialect_title)
	TitleViewer titleViewer;
	
	private DatastoreDialectAdapter adapter;
	// Full item list from the controller. downloadedItems is a reused list that
	// loadDownloadedItems clears and refills from it.
	private ArrayList<LogicDatastoreItem> items;
	private boolean editMode;
	private ArrayList<LogicDatastoreItem> downloadedItems = new ArrayList<LogicDatastoreItem>();
	// Drives the edit control. It starts from the first downloadedItems scan in appear and is set
	// true on the adapter's first download-status change.
	private boolean hasDownloadedItems = false;
	
	// Landscape edit control: clears the legacy title entry, then enters edit mode.
	private TitleViewer.BackAction editAction = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			titleViewer.setLegacyResId(0);
			setEditMode(true);
		}
	};
	
	// Portrait right-area control: hides the right area, then calls setEditMode(true).
	private TitleViewer.BackAction doneAction = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.RIGHT);
			setEditMode(true);
		}
	};
	
	private TitleViewer.BackAction backAction = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			// The page is popped only when handleBackPressed reports the press was not consumed.
			if (!handleBackPressed()) {
				PageManager.back();
			}
		}
	};
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		DatastoreDialectController.InstanceHolder.INSTANCE.onHide();
	}
	
	@Override
	public void appear() {
		// This setup block runs only when the viewer is first initialised, so the adapter and
		// listener are created once and reused across orientation changes.
		if (isInitViewer()) {
			DatastoreDialectController.InstanceHolder.INSTANCE.onShow();
			items = (ArrayList<LogicDatastoreItem>)DatastoreDialectController.InstanceHolder.INSTANCE.getDatastoreItems();
			if (items != null && items.size() == 0) {
			}
			adapter = new DatastoreDialectAdapter(getContext(), items, DatastoreDialectController.InstanceHolder.INSTANCE);
			adapter.setOnDownloadStatusChangedListener(new DatastoreDialectAdapter.OnDownloadStatusChangedListener() {
				@Override
				public void downloadStatusChangedListener() {
					// The guard makes only the first status change refresh the edit control; later
					// changes are ignored until hasDownloadedItems is reset on leaving edit mode.
					if (!hasDownloadedItems) {
						hasDownloadedItems = true;
						updateEditButton();
					}
				}
			});
			loadDownloadedItems();
			hasDownloadedItems = downloadedItems.size() != 0;
		}
		if (isInitOrientation()) {
			dialectList.setAdapter(adapter);
			updateTitleBar();
		}
		// After rotation, the edit control and adapter screen status are reapplied for the new
		// orientation while keeping the current editMode.
		if (isOrientationChange()) {
			updateEditButton();
			setEditMode(editMode);
		}
		DatastoreDialectController.InstanceHolder.INSTANCE.onResume();
	}
	
	private void updateTitleBar() {
		// Portrait uses the mid, right and left title areas. The other branch installs only a
		// legacy back listener that repeats backAction's logic.
		if (!isNotPortrait()) {
			titleViewer.setAreaTextRes(R.string.data_store_navivioce, TitleViewer.TitleArea.MID);
			titleViewer.setAreaTextRes(R.string.ui8_optiondata_dialog_title, TitleViewer.TitleArea.RIGHT);
			titleViewer.setAreaListener(doneAction, TitleViewer.TitleArea.RIGHT);
			titleViewer.setAreaListener(backAction, TitleViewer.TitleArea.LEFT);
		} else {
			titleViewer.setLegacyListener(new TitleViewer.BackAction() {
				@Override
				public void onAction() {
					if (!handleBackPressed()) {
						PageManager.back();
					}
				}
			});
		}
	}
	
	// Example: in landscape, not editing, with hasDownloadedItems true and legacy state 0, the
	// legacy edit text is added. If hasDownloadedItems is false and the text is shown,
	// setLegacyResId(0) removes it. In portrait, the right area is visible exactly when
	// hasDownloadedItems is true, and editing hides it in both orientations.
	private void updateEditButton() {
		if (editMode) {
			if (isNotPortrait()) {
				if (isRightTitleShown()) {
					titleViewer.setLegacyResId(0);
				}
			} else {
				titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.RIGHT);
			}
		} else {
			if (isNotPortrait()) {
				if (hasDownloadedItems) {
					if (!isRightTitleShown()) {
						titleViewer.addLegacyText("编辑", editAction);
					}
				} else {
					if (isRightTitleShown()) {
						titleViewer.setLegacyResId(0);
					}
				}
			} else {
				titleViewer.setAreaVisibility(!hasDownloadedItems ? View.GONE : View.VISIBLE, TitleViewer.TitleArea.RIGHT);
			}
		}
	}
	
	// Requires the adapter built in appear; it is dereferenced without a null check. Screen status
	// is set before the data swap so the adapter lays out rows for the current orientation.
	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		adapter.setScreenStatus(isNotPortrait());
		adapter.setCurrentStatus(editMode);
		if (editMode) {
			loadDownloadedItems();
			adapter.updateData(downloadedItems);
		} else {
			adapter.updateData(items);
		}
		adapter.notifyDataSetChanged();
	}
	
	// Example: items A (downloaded, key k), B (not downloaded) and C (downloaded, null key) give
	// [A]. A null or empty items list leaves downloadedItems empty.
	private void loadDownloadedItems() {
		downloadedItems.clear();
		if (items != null && items.size() != 0) {
			for (int i = 0, size = items.size(); i < size; i++) {
				LogicDatastoreItem item = items.get(i);
				if (!LogicDatastoreItemStatusUtil.isNotDownloaded(item) && item.getKey() != null) {
					downloadedItems.add(item);
				}
			}
		}
	}
	
	@ClickAnno(value = R.id.event_navi_voice_datastore_items_update)
	public void updateDownloadProgress() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "updateDownload Progress In UI");
		}
		// In edit mode the list shows a snapshot of downloaded items, so progress updates only
		// refresh the full list.
		if (adapter != null && !editMode) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@ClickAnno(value = R.id.event_navi_voice_datastore_items_updates)
	public void updateAll() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "updateAll In UI");
		}
		// Items are fetched lazily here in case this event arrives before appear has loaded them.
		if (items == null) {
			items = (ArrayList<LogicDatastoreItem>)DatastoreDialectController.InstanceHolder.INSTANCE.getDatastoreItems();
		}
		if (adapter != null) {
			if (editMode) {
				loadDownloadedItems();
				adapter.updateData(downloadedItems);
			} else {
				adapter.updateData(items);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		return handleBackPressed();
	}
	
	// Returns true when the press is consumed: either by leaving edit mode or by the controller
	// dismissing a dialog.
	private boolean handleBackPressed() {
		boolean handle = true;
		if (editMode) {
			// hasDownloadedItems is taken from the snapshot left by edit mode, since
			// setEditMode(false) does not reload downloadedItems.
			hasDownloadedItems = downloadedItems.size() != 0;
			setEditMode(false);
			updateEditButton();
		}
		else if (!DatastoreDialectController.InstanceHolder.INSTANCE.dismissDialog()) {
			handle = false;
		}
		return handle;
	}
	
	private boolean isRightTitleShown() {
		return titleViewer.getLegacyState() != 0;
	}
}
