/*
 * Builds the three-button bottom bar of the data store screen (update all, download all, pause
 * all) and keeps each button's look in step with DatastoreController's state. On first init,
 * appear resolves the colour resources and registers downloadListener with the controller.
 * Controller state changes and the event_datastore_updatebottom click event then take the same
 * orientation check. It picks buildBottomGuide (text buttons on background drawables) outside
 * portrait, or initMenuViews (icon and text items) in portrait. Both builders query the controller
 * for pending updates, paused-or-failed items and active downloads, then swap bottomGuide's whole
 * item list for a fresh one whose callbacks run the matching bulk action.
 */
package com.ellaza.android.viewer.datastore;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ItemClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;

@ViewerSetting(layoutIds = {
		R.layout.datastore_bottom,
		R.layout.lay_land_datastore_bottom,
})
public class DataStoreBottomViewer extends BaseViewer2 {
	
	// If injection leaves this null, it is filled with a new BottomGuideViewer right after
	// construction. It is bound to the datastore_bottom view of the current layout, and every
	// rebuild replaces all of its items.
	@ViewInject(R.id.datastore_bottom)
	BottomGuideViewer bottomGuide;
	
	// Portrait item text colours, set by initMenuViews: colorHighlight when the matching action
	// has work to do, else colorDefault.
	private int updateColor;
	private int downloadColor;
	private int pauseColor;
	
	// Portrait icon drawable ids: the blue variant when the action has work, the black variant
	// otherwise.
	private int updateIcon;
	private int downloadIcon;
	private int pauseIcon;
	
	// Landscape text colours, set by buildBottomGuide: colorEnabled when the action has work, else
	// colorDisabled.
	private int updateTextColor;
	private int downloadTextColor;
	private int pauseTextColor;

	// The four colours are resolved only once, on first init in appear, and both builders read
	// them. A rebuild that runs before that would use 0 for every colour.
	private int colorDefault;//未选中时颜色
	private int colorHighlight;//选中时颜色
	private int colorDisabled;
	private int colorEnabled;
	
	// Index 0 feeds the update button, 1 the download/resume button and 2 the pause button, in
	// both layouts.
	private String[] labels = new String[]{"全部更新","全部下载","全部暂停"};
	
	// Only onStateChanged does work here: it rebuilds the bar with the same orientation split as
	// refreshBottomGuide, so button looks follow item state changes.
	public DatastoreController.UiRefreshListener downloadListener=new DatastoreController.UiRefreshListener() {
		
		@Override
		public void onUiRefresh() {
		}
		
		@Override
		public void onStateChanged() {
			if (isNotPortrait()) {
				buildBottomGuide();
			} else {
				initMenuViews();
			}
		}
		
		@Override
		public void onDownloadingChanged() {
		}
	};
	
	
	
	public DataStoreBottomViewer() {
	}

	@Override
	public void appear() {
		// Colours are resolved before the listener is registered, so a state callback never builds
		// items from unset colours.
		if (isInitViewer()) {//进入时为默认状态
			colorDefault = getContext().getResources().getColor(R.color.FC23);
			colorHighlight = getContext().getResources().getColor(R.color.FC29);
			colorDisabled = getContext().getResources().getColor(R.color.FC31);
			colorEnabled = getContext().getResources().getColor(R.color.white);

			DatastoreController.getInstance().setOnDatastoreItemStatusChangeListener(downloadListener);
		}
		// Each layout variant gets its own content view, so the bar is rebuilt for the new
		// orientation's layout.
		if (isOrientationChange()) {
			refreshBottomGuide();
		}
	}
	
	@ClickAnno(R.id.event_datastore_updatebottom)
	public void refreshBottomGuide(){
		if (isNotPortrait()) {
			buildBottomGuide();
		} else {
			initMenuViews();
		}
	}
	/**
	 * 全部暂停点击事件
	 */
	private void pauseAllDownloads(){
		// The analytics event is sent on every tap, even when nothing is downloading. Neither
		// layout disables the button, so the controller check below is the only guard against an
		// empty pause.
		UMengAnalysis.sendEvent("data", "全局按钮：全部暂停");
		if(DatastoreController.getInstance().hasActiveDownloads()){
			DatastoreController.getInstance().pauseAllDownloadsClick();
		}else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " noDownloadingItems");
			}
		}
	}
	/**
	 * 全部更新点击事件
	 */
	private void updateAllDownloads(){
		UMengAnalysis.sendEvent("data", "全局按钮：全部更新");
		if(DatastoreController.getInstance().hasNeedUpdateItems()){
			DatastoreController.getInstance().updateAllDownloadedClick();
		}else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " nopdateItems");
			}
		}
	}
	/**
	 * 全部开始点击事件
	 */
	private void startAllDownloads(){
		UMengAnalysis.sendEvent("data", "全局按钮：全部开始");
		// "Download all" resumes items only when some are paused or failed; otherwise it only logs
		// at verbose level.
		if(DatastoreController.getInstance().hasPausedOrFailedItems()){
			DatastoreController.getInstance().resumeAllDownloadsClick();
		}else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " noPauseItems");
			}
		}
	}
	/**
	 * 构建底部菜单栏
	 */
	private void buildBottomGuide() {
		// The three flags drive both text colour and background. For example, with updates pending
		// but nothing paused or downloading, only the update button gets colorEnabled and the
		// normal background; the other two get colorDisabled and the disable drawable.
		boolean hasUpdate = DatastoreController.getInstance().hasNeedUpdateItems();
		boolean hasPause = DatastoreController.getInstance().hasPausedOrFailedItems();
		boolean hasDownloading = DatastoreController.getInstance().hasActiveDownloads();
		updateTextColor = hasUpdate ? colorEnabled : colorDisabled;
		downloadTextColor = hasPause ? colorEnabled : colorDisabled;
		pauseTextColor = hasDownloading ? colorEnabled : colorDisabled;

		ArrayList<ViewData> items = new ArrayList<ViewData>();
		
		// Icon id 0 gives a text-only button in this layout.
		ViewData d1 = new ViewData(DrawType.Horizontal, 0, labels[0],
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						updateAllDownloads();
					}
				});
		// The same colour is passed for both text states, so the text colour does not change
		// between them.
		d1.setTextColors(updateTextColor,updateTextColor);
		d1.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.F4));
		// Each button takes the _land background variant when not in portrait, paired with the
		// enabled or disabled look from its flag.
		if (isNotPortrait()) {
			if (hasUpdate) {
				d1.setBackResId(R.drawable.favorite_bottom_button_land);
			} else {
				d1.setBackResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (hasUpdate) {
				d1.setBackResId(R.drawable.favorite_bottom_button);
			} else {
				d1.setBackResId(R.drawable.favorite_bottom_button_disable);
			}
		}

		items.add(d1);
		
		ViewData d2 = new ViewData(DrawType.Horizontal, 0, labels[1],
				
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						startAllDownloads();
					}
				});
		d2.setTextColors(downloadTextColor,downloadTextColor);
		d2.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.F4));
		if (isNotPortrait()) {
			if (hasPause) {
				d2.setBackResId(R.drawable.favorite_bottom_button_land);
			} else {
				d2.setBackResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (hasPause) {
				d2.setBackResId(R.drawable.favorite_bottom_button);
			} else {
				d2.setBackResId(R.drawable.favorite_bottom_button_disable);
			}
		}
	
		items.add(d2);
		
		ViewData d3 = new ViewData(DrawType.Horizontal, 0, labels[2],
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						pauseAllDownloads();
					}
				});
		d3.setTextColors(pauseTextColor,pauseTextColor);
		d3.setTextSize(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.F4));
		// The list holds a reference to d3, so setting its background after adding it still takes
		// effect.
		items.add(d3);
		if (isNotPortrait()) {
			if (hasDownloading) {
				d3.setBackResId(R.drawable.favorite_bottom_button_land);
			} else {
				d3.setBackResId(R.drawable.favorite_bottom_button_disable_land);
			}
		} else {
			if (hasDownloading) {
				d3.setBackResId(R.drawable.favorite_bottom_button);
			} else {
				d3.setBackResId(R.drawable.favorite_bottom_button_disable);
			}
		}
		
		
		// Landscape only clears the highlight, while the portrait builder also locks the guide and
		// turns highlighting on.
		bottomGuide.setHighlighted(false);
		bottomGuide.replaceItems(items);
	}
	
	private void initMenuViews() {

		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " initMenuV");
		}

		boolean hasUpdate = DatastoreController.getInstance().hasNeedUpdateItems();
		boolean hasPause =DatastoreController.getInstance().hasPausedOrFailedItems();
		boolean hasDownloading = DatastoreController.getInstance().hasActiveDownloads();
		// The portrait builder works like buildBottomGuide, but uses highlight/default colours and
		// blue/black icons instead of backgrounds.
		updateColor = hasUpdate ? colorHighlight : colorDefault;
		downloadColor = hasPause ? colorHighlight : colorDefault;
		pauseColor = hasDownloading ? colorHighlight : colorDefault;

		updateIcon = hasUpdate ? R.drawable.datastore_bottom_update_blue : R.drawable.datastore_bottom_update_black;
		downloadIcon = hasPause ? R.drawable.datastore_bottom_down_blue : R.drawable.datastore_bottom_down_black;
		pauseIcon = hasDownloading ? R.drawable.datastore_bottom_pause_blue : R.drawable.datastore_bottom_pause_black;
		ArrayList<ViewData> items = new ArrayList<ViewData>();

		ViewData d1 = new ViewData(DrawType.Horizontal, updateIcon, labels[0],
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						updateAllDownloads();
					}
				});
		 d1.setTextColors(updateColor,updateColor);
		items.add(d1);
		
		ViewData d2 = new ViewData(DrawType.Horizontal, downloadIcon, labels[1],
				
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						startAllDownloads();
					}
				});
		 d2.setTextColors(downloadColor,downloadColor);
		 items.add(d2);
		
		ViewData d3 = new ViewData(DrawType.Horizontal, pauseIcon, labels[2],
				new ItemClickCallback() {
					@Override
					public void onClick2() {
						pauseAllDownloads();
					}
				});
		 d3.setTextColors(pauseColor,pauseColor);
		 items.add(d3);

		// Locking and highlighting are set before replaceItems, so the new items are laid out
		// under those settings.
		bottomGuide.setLocked(true);
		bottomGuide.setHighlighted(true);
		bottomGuide.replaceItems(items);

	}

}
