/*
 * Binds one city row in the datastore lists. It looks up the item by city id, marks the current
 * city, and sets the status text, text color and trailing icon from the item's state together with
 * getDataOwner. The status checks are tried in a fixed order, and the first that matches decides
 * the styling. After that, the row's clickability and the status button's touch listener are set
 * from the same owner value and state.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.ui.DatastoreUIUtil;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class CityItemParent extends TreeItem<CitysBean> {

	/**
	 * 初始化布局id
	 */
	@Override
	public int initLayoutId() {
		// Either layout may be used, so both must contain every view id that onBindViewHolder
		// looks up.
		return LayoutUtils.isRealLandscape() ? R.layout.item_datastore_childh : R.layout.item_datastore_child;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		String key = getData().getCityId();
		final LogicDatastoreItem item = DatastoreController.getInstance().getDatastoreItem(key);
		// A city id with no item returns before any view is touched, leaving whatever the row
		// showed before.
		if (item == null) {
			return;
		}
		EnumDownloadState state = item.getState();
		EnumDownloadType downloadType = item.getDownloadType();
		
		// The size in the message line comes from DatastoreUIUtil, not directly from the item's
		// total size.
		long visibleFriendlySize = DatastoreUIUtil.getVisibleFriendlySize(item);

		TextView downloadStatus = (TextView) holder.getView(R.id.btn_download);
		
		
		boolean isHorizontal=LayoutUtils.isRealLandscape();
		// The new badge follows isNeedUpdate alone, apart from the status branches below.
		if(LogicDatastoreItemStatusUtil.isNeedUpdate(item)){
			holder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
		}

		if (DatastoreController.getInstance().isLocaleCityKey(item.getKey())) {
			// 如果是当前城市，设置当前城市标志
			SpannableString spanString = new SpannableString(item.getName() + "（当前城市）");
			ForegroundColorSpan span = new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC18));
			RelativeSizeSpan span1 = new RelativeSizeSpan(0.8f);
			// The suffix （当前城市） is six characters long, so length minus 6 covers exactly it. A
			// three-character name gives length 9 and spans 3 to 9, drawn in FC18 at 0.8 size.
			spanString.setSpan(span, spanString.length() - 6, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanString.setSpan(span1, spanString.length() - 6, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.setTextSpannableString(R.id.tv_content, spanString);
		} else {
			holder.setText(R.id.tv_content, item.getName());
		}

		String statusStr = null;
		// For owner values other than 0, 1 or 2, statusStr stays null and is passed to setText as
		// it is.
		if (getDataOwner() == 0) {// 下载管理界面
			statusStr = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(downloadType, state);
		} else if (getDataOwner() == 1 || getDataOwner() == 2) {//下载列表
			statusStr = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(downloadType, state);
		} 
		downloadStatus.setText(statusStr);

		holder.setText(R.id.tv_datastore_message, DatastoreUIUtil.getFriendlySize(visibleFriendlySize) + " " + item.getDescription());

		// Order matters: an item matching several checks gets the first branch, so a failed item
		// is never styled as needing an update.
		if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
			if(isHorizontal){
				holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC18));
			}else{
				holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC23));
			}
			downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (LogicDatastoreItemStatusUtil.isFailed(item)) { // failed
			if (getDataOwner() == 0) {
				holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.BC31));
				if(isHorizontal){
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry_land), null);
				}else{
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry), null);
				}
			} else if (getDataOwner() == 1 || getDataOwner() == 2) {
				if(isHorizontal){
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC18));
				}else{
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC23));
				}
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} else if (LogicDatastoreItemStatusUtil.isPaused(item)) {
			if (getDataOwner() == 0) {
				holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.BC31));
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				if(isHorizontal){
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue_land), null);
				}else{
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
				}
			} else if (getDataOwner() == 1 || getDataOwner() == 2) {
				if(isHorizontal){
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC18));
				}else{
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC23));
				}
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} else if(LogicDatastoreItemStatusUtil.isNeedUpdate(item)){
			downloadStatus.setText("");
			if(isHorizontal){
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update_land), null);
			}else{
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update), null);
			}
			
		}else if (LogicDatastoreItemStatusUtil.isDownloading(item)) {
			// On the owner 0 screen, downloading rows get FC30 text and a pause icon.
			if (getDataOwner() == 0) {
				holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC30));
				if(isHorizontal){
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause_land), null);
				}else{
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
				}
			} else if (getDataOwner() == 1 || getDataOwner() == 2) {
				if(isHorizontal){
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC18));
				}else{
					holder.setTextColor(R.id.btn_download, GlobalUtil.getResources().getColor(R.color.FC23));
				}
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

		} else {
			// Remaining states: owner 0 keeps the status text with no icon, and any other owner
			// value swaps the text for a download icon.
			if (getDataOwner() == 0) {
				downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				downloadStatus.setText("");
				if(isHorizontal){
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download_land), null);
				}else{
					downloadStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download), null);
				}
			}
		}
		
		//设置View的层叠关系
		if(getDataOwner() == 0){
			holder.getView(R.id.data_store_con_layout).setClickable(true);
		}else if (getDataOwner() == 1 || getDataOwner() == 2) {
			if(!LogicDatastoreItemStatusUtil.isNeedUpdate(item)  && !LogicDatastoreItemStatusUtil.isNotDownloaded(item) ){
				holder.getView(R.id.data_store_con_layout).setClickable(false);
			}else{
				holder.getView(R.id.data_store_con_layout).setClickable(true);
			}
		}
		
		// For owner 0, up-to-date rows drop the touch listener and all other rows get
		// touchListener. Rows of other owners keep whatever listener they had before.
		if(getDataOwner() == 0){
			if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
				holder.setOnTouchListener(R.id.btn_download, null);
			}else{
				holder.setOnTouchListener(R.id.btn_download, touchListener);
			}
		}
	}

	/**
	 * Returns false, so the touch is not consumed and the view's own click handling still runs.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
}
