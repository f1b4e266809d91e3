/*
 * Binds one province row in the map-data list and starts downloads from it. onBindViewHolder picks
 * the datastore item, which is the province or, in one special slot, the locale city. It then sets
 * the name, size text, status button, progress line, expand arrow, colours, icons and touch
 * handling from the item's state and the data owner value 0, 1 or 2. Owner 0 shows progress and
 * action icons, while owners 1 and 2 show status text with download or update icons. Touches on
 * the button go through touchListener to downloadData, which queues every city or hands a
 * city-less province to the controller.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import android.text.SpannableString;
import android.text.Spanned;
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
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.datastore.DownloadProgressDrawable;

import java.util.List;

public class ProvinceItemParent extends TreeItemGroup<ProvinceBean> {
	/**
	 * Captured once at construction and not updated here. Together with owner 1 and layout
	 * position 2, it makes that one slot show the locale city item.
	 */
	protected boolean isRealCurrent = DatastoreController.getInstance().isNonMunicipalityLocale();
	@Override
	public List<TreeItem> initChildsList(ProvinceBean data) {
		return ItemHelperFactory.createTreeItemList(data.getCitys(),
				CityItemParent.class, this, getDataOwner());
	}

	@Override
	public int initLayoutId() {
		// The item_datastore_allh layout is used when LayoutUtils.isRealLandscape() is true, and
		// item_datastore_all otherwise.
		boolean portrait = LayoutUtils.isRealLandscape();
		return portrait ? R.layout.item_datastore_allh : R.layout.item_datastore_all;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		boolean protrait = LayoutUtils.isRealLandscape();
		int owner = getDataOwner();
		LogicDatastoreItem item = null;
		// Only at layout position 2 of owner 1's list, and only when isRealCurrent is true, is the
		// province replaced by the locale city item. Every other row uses its own province id.
		if (isRealCurrent && holder.getLayoutPosition() == 2 && owner == 1) {
			item = DatastoreController.getInstance().getLocaleCityItem();
		} else {
			item = DatastoreController.getInstance().getDatastoreItem(getData().getProvinceId());
		}
		// A null item leaves the whole view as it was, with no text, listener or colour reset.
		if (item != null) {
			EnumDownloadState mState = item.getState();
			EnumDownloadType downloadType = item.getDownloadType();
			long size = DatastoreUIUtil.getVisibleFriendlySize(item);
			// The appended suffix is six characters long, so the spans from length-6 to length
			// cover exactly that suffix. For example, a two-character name gives length 8 and
			// spans from 2 to 8.
			if (DatastoreController.getInstance().isLocaleCityKey(item.getKey())) {
				SpannableString spannableString = new SpannableString(item.getName() + "（当前城市）");
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC18));
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
				spannableString.setSpan(foregroundSpan, spannableString.length() - 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(sizeSpan, spannableString.length() - 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.setTextSpannableString(R.id.tv_content, spannableString);
			} else {
				holder.setText(R.id.tv_content, item.getName());
			}
			holder.setText(R.id.tv_datastore_message, DatastoreUIUtil.getFriendlySize(size) + " "
					+ item.getDescription());
			TextView textView = (TextView) holder.getView(R.id.btn_download);
			if (owner == 0) {
				String text = DatastoreUIUtil.getFriendlyDownlodStatusInDownloadedList(downloadType, mState);
				// The new badge appears only for an item that needs an update and has no children.
				if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)&&item.getChildCount()<1) {
					holder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
				}
				textView.setText(text);
				// The progress line is hidden unless the state value is above FLAG_NONE and is not
				// FLAG_DELETED. In that case the message switches to downloaded/total size and the
				// new badge is hidden.
				if (!(mState.getValue() > EnumDownloadState.FLAG_NONE.getValue() && mState.getValue() != EnumDownloadState.FLAG_DELETED.getValue())) {
					holder.setVisible(R.id.progress_line, View.INVISIBLE);
				} else {
					holder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
					holder.setText(R.id.tv_datastore_message, DatastoreUIUtil.getFriendlySize(item.getDownloadedSize())
							+ "/" + DatastoreUIUtil.getFriendlySize(size));
					DownloadProgressDrawable drawable = new DownloadProgressDrawable(GlobalUtil.getContext());
					holder.getView(R.id.progress_line).setBackgroundDrawable(drawable);
					holder.setVisible(R.id.progress_line, View.VISIBLE);
					int progress = 0;
					// The waiting-to-apply and applying states use install progress, and every
					// other state uses download progress. Both are scaled from a fraction to
					// percent and truncated, so 0.427 becomes 42 and the button shows "42%" before
					// the status text.
					switch (mState) {
					case FLAG_NONE:
						progress = 0;
						break;
					case FLAG_WAITING_APPLY:
					case FLAG_APPLYING:
						progress = (int) (item.getInstallProgress() * 100);
						break;
					default:
						progress = (int) (item.getDownloadProgress() * 100);
						break;
					}
					drawable.setProgress(progress);
					drawable.invalidateSelf();
					
					textView.setText(progress + "%" + text);
				}
			} else if (owner == 1 || owner == 2) {
				String text = DatastoreUIUtil.getFriendlyDownlodStatusInCityList(downloadType, mState);
				if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)&&item.getChildCount()<1) {
					holder.getView(R.id.iv_datastore_new).setVisibility(View.VISIBLE);
				} else {
					holder.getView(R.id.iv_datastore_new).setVisibility(View.GONE);
				}
				// Owners 1 and 2 never show the progress line. An empty status text makes the
				// button INVISIBLE, so it keeps its space in the layout.
				holder.setVisible(R.id.progress_line, View.INVISIBLE);
				if (text.length() > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(text);

				} else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			if (isCanExpand()) {
				holder.setVisible(R.id.datastreo_item_expand_indicator,
						View.VISIBLE);
				if (isExpand()) {
					// When protrait is true, the _h variants of the open and close arrow icons are
					// used.
					holder.setImageResource(
							R.id.datastreo_item_expand_indicator, protrait ? R.drawable.ic_datastore_open_h
									: R.drawable.ic_datastore_open);
				} else {
					holder.setImageResource(
							R.id.datastreo_item_expand_indicator, protrait ? R.drawable.ic_datastore_close_h
									: R.drawable.ic_datastore_close);
				}
			} else {
				holder.setVisible(R.id.datastreo_item_expand_indicator,
						View.GONE);
			}

			// The checks run in order and the first match wins: up to date, failed, paused, needs
			// update, downloading, installing, then everything else. For example, an item that is
			// both paused and in need of an update is styled as paused. Owner 0 gets coloured
			// action icons such as retry, continue or pause, while owners 1 and 2 get a plain text
			// colour with no icon.
			if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
				if (protrait) {
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
				} else {
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
				}
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			} else if (LogicDatastoreItemStatusUtil.isFailed(item)) {
				if (owner == 0) {
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.BC31));
					if (protrait) {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry_land), null);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_retry), null);
					}
				} else if (owner == 1
						|| owner == 2) {
					if (protrait) {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
					} else {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
					}
					textView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
				}
			} else if (LogicDatastoreItemStatusUtil.isPaused(item)) {
				if (owner == 0) {
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.BC31));
					if (protrait) {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue_land), null);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_continue), null);
					}
				} else if (owner == 1
						|| owner == 2) {
					if (protrait) {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
					} else {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
					}
					textView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
				}
			} else if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
				// When an update is needed, every owner has the text cleared so that only the
				// update icon remains.
				textView.setText("");
				if (protrait) {
					textView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update_land), null);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(null,
							null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_update), null);
				}
			}else if(LogicDatastoreItemStatusUtil.isDownloading(item)){
				if(owner==0){
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC30));
					if (protrait) {
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause_land), null);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_pause), null);
					}
				}else if(owner==1 || owner==2){
					if (protrait) {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
					} else {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
					}
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}else if(LogicDatastoreItemStatusUtil.isInstalling(item)){
				if(owner==0){
					textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC30));
				}else if(owner==1 || owner==2){
					if (protrait) {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC18));
					} else {
						textView.setTextColor(GlobalUtil.getResources().getColor(R.color.FC23));
					}
				}
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				// Any other state: owner 0 keeps its status text without an icon, while owners 1
				// and 2 swap the text for the download icon.
				if (owner == 0) {
					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else if (owner == 1
						|| owner == 2) {
					textView.setText("");
					if (protrait) {
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download_land), null);
					} else {
						textView.setCompoundDrawablesWithIntrinsicBounds(null, null, GlobalUtil.getResources().getDrawable(R.drawable.ic_datastore_download), null);
					}
				}
			}
			// Owner 0 keeps the row enabled and leaves the button touchable unless the item is
			// already up to date.
			if (owner == 0) {
				holder.getView(R.id.data_store_con_layout).setEnabled(true);
				if (LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(item)) {
					textView.setOnTouchListener(null);
				} else if (LogicDatastoreItemStatusUtil.isNeedUpdate(item)) {
					textView.setOnTouchListener(touchListener);
				} else {
					// 可以点击
					textView.setOnTouchListener(touchListener);
				}
			} else if (owner == 1
					|| owner == 2) {
				// Owners 1 and 2 accept button touches only to start a download or an update.
				// Otherwise the row is disabled for an item without children but stays enabled
				// when it has children.
				if (LogicDatastoreItemStatusUtil.isNeedUpdate(item) || LogicDatastoreItemStatusUtil.isNotDownloaded(item)) {
					textView.setOnTouchListener(touchListener);
					holder.getView(R.id.data_store_con_layout).setEnabled(true);
				} else {
					if (item.getChildCount() <= 0) {
						textView.setOnTouchListener(null);
						holder.getView(R.id.data_store_con_layout).setEnabled(false);
					} else {
						textView.setOnTouchListener(null);
						holder.getView(R.id.data_store_con_layout).setEnabled(true);
					}
				}
			}

		}
	}

	@Override
	public boolean isCanExpand() {
		return super.isCanExpand();
	}
	
	/**
	 * Returning true for the down event is what lets the view receive the later ACTION_UP, so
	 * downloadData runs once per tap, on release. An owner 0 row with no cities returns false, and
	 * this listener takes no part in the touch.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isHandled = false;
			if (getDataOwner() == 0) {
				if (getData().getCitys().size() > 0) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						downloadData();
					}
					isHandled = true;
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					downloadData();
				}
				isHandled = true;
			}
			return isHandled;
		}
	};

	/**
	 * 下载城市数据
	 */
	void downloadData() {
		// 如果有城市，就添加下载、更新的城市；如果没有城市，就是直辖市
		List<CitysBean> cityList = getData().getCitys();
		// A null or empty city list falls through to onCityListItemClick with the province id.
		// Otherwise the city ids are copied in list order into an array sized to the list and
		// queued in a single addDownloadAndUpgrades call.
		if (cityList != null && cityList.size() > 0) {
			String[] ids = new String[cityList.size()];
			int i = 0;
			for (CitysBean citysBean : cityList) {
				ids[i] = citysBean.getCityId();
				i++;
			}
			DatastoreController.getInstance().addDownloadAndUpgrades(ids);
		} else {
			DatastoreController.getInstance().onCityListItemClick(getData().getProvinceId());
		}
	}
}
