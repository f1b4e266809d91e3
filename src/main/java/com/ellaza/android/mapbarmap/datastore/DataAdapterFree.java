/*
 * Backs an Android list of offline map data: section header rows and city rows are drawn from the
 * entity list passed to the constructor, which is kept by reference. updateMap builds piMap, which
 * maps each visible position to an index in that list, and sets the row count; it must run again
 * whenever the list changes, which is why notifyDataSetChanged calls it first. getItemViewType
 * picks a header or city row from the sign of the entity index and folds in the screen
 * orientation. getView then unfolds that type, inflates a layout or reuses a holder, and fills the
 * title, size text, progress bar and state button from listType and the entity's download state.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.bean.datastore.NStoreDataInfo;
import com.ellaza.android.bean.datastore.NaviOfflineDataEntity;
import com.ellaza.android.controller.OfflineDataController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.viewer.drawable.DownloadProgressDrawable;
import com.ellaza.mapdal.NaviDataEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapterFree extends BaseAdapter {

	/** 状态栏 */
	private final int ITEMSTATE = 0;
	/** 显示项 */
	private final int ITEMSHOW = 2;
	/** viewType数量 */
	private final int ITEMCOUNT = 2;
	private Context context;
	/**
	 * Chooses between two row styles. 0 is the management list; getView treats every other value
	 * as the download list, and its message and state branches also test for 1 explicitly.
	 */
	private int listType;
	private ArrayList<NaviOfflineDataEntity> datas;
	/**
	 * Maps a visible list position to an index in datas. updateMap clears and refills the same map
	 * object, so a reference returned by getPiMap stays live.
	 */
	private HashMap<Integer, Integer> piMap;
	
	private OfflineDataController controller;
	/**
	 * Instance fields rather than locals: each getView call overwrites them with the holder of the
	 * row being bound and reads them only within that same call.
	 */
	private ItemHolder holder = null;
	private StateHolder holderState = null;
	
	private HashMap<String, NStoreDataInfo> infoMap;
	private int colorRed;
	private int colorGrey;
	private int colorGreen;
	private int colorGreyV;
	private int colorBlue;
	private int colorText;
	/** 按钮颜色 */
	private Drawable btnBlue;
	private Drawable btnBlueH;
	private Drawable btnGrey;
	private Drawable btnGreen;
	private Drawable btnGoH;
	private Drawable btnKeep;
	/** 申请状态按钮背景 */
	private Drawable btnApply;

	private ForegroundColorSpan spanBlue;
	private ForegroundColorSpan spanRed;
	private ForegroundColorSpan spanGreen;
	/**
	 * Pixel text sizes for the current-province suffix in the city title, the V value for portrait
	 * and the H value for landscape.
	 */
	private int citySizeV;
	private int citySizeH;
	/**
	 * Number of visible rows from the last updateMap; it can be smaller than datas.size() because
	 * updateMap skips some entries.
	 */
	private int size;// 真实展示的数据个数
	/**
	 * When non-null, any city whose trimmed name is contained in this string gets a suffix in
	 * getView.
	 */
	private String province;

	/**
	 * Only stores the value; rows already on screen keep their old titles until the list rebinds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setProvince(String province){
		this.province = province;
	}
	/**
	 * @param type
	 *            0是离线管理列表
	 * */
	public DataAdapterFree(int type, Context c,
			OfflineDataController controller,
			ArrayList<NaviOfflineDataEntity> datas,
			HashMap<String, NStoreDataInfo> mapSaved) {
		this.context = c;
		this.datas = datas;
		this.controller = controller;
		this.listType = type;
		infoMap = mapSaved;
		// updateMap reads datas, listType and piMap, so all three must be assigned before this
		// call.
		piMap = new HashMap<Integer, Integer>();
		updateMap();
		// Colours, drawables and spans are resolved once here, not on every getView call.
		Resources resources = c.getResources();
		colorRed = resources.getColor(R.color.red);
		colorBlue = resources.getColor(R.color.FC5);
		colorText = resources.getColor(R.color.FC2);
		colorGreen = resources.getColor(R.color.FC21);
		colorGrey = resources.getColor(R.color.FC18);
		colorGreyV = resources.getColor(R.color.FC4);
		btnGreen = resources.getDrawable(R.drawable.bg_data_item_btn_green);
		btnBlue = resources.getDrawable(R.drawable.bg_data_item_btn_blue);
		btnBlueH = resources.getDrawable(R.drawable.bg_data_item_btn_blue);
		btnGrey = resources.getDrawable(R.drawable.bg_data_item_btn_grey);
		btnKeep = resources.getDrawable(R.drawable.bg_data_item_btn_pause);
		btnGoH = resources.getDrawable(R.drawable.bg_data_item_btn_goh);
		btnApply = resources.getDrawable(R.drawable.bg_data_item_btn_applyh);
		spanBlue = new ForegroundColorSpan(colorBlue);
		spanRed = new ForegroundColorSpan(colorRed);
		spanGreen = new ForegroundColorSpan(colorGreen);
		citySizeV = LayoutUtils.getPxByDimens(R.dimen.F9);
		citySizeH = LayoutUtils.getPxByDimens(R.dimen.F3);
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataAdapterOrigin -->> infoMap = " + infoMap);
		}
	}

	/**
	 * Returns the cached size instead of datas.size(), so the count stays stale until updateMap
	 * runs.
	 */
	public int getCount() {
		return size;
	}

	/**
	 * Returns no item; the entity for a position is found through getPiMap and the datas list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns 6. Every value that getItemViewType produces through landPortItemType must stay in
	 * 0..5, because ListView expects view types below this count.
	 */
	@Override
	public int getViewTypeCount() {
		// 横竖屏各一组
		return ITEMCOUNT * 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A negative index marks a header row and any other index marks a city row.
		int result = ITEMSTATE;
		NaviOfflineDataEntity data = datas.get(piMap.get(position));
		if (data.getIndex() < 0) {
			result = ITEMSTATE;
		} else {
			result = ITEMSHOW;
		}
		if (Log.isLoggable(LogTag.DATA, Log.DEBUG)) {
			Log.i(LogTag.DATA, " result-->> " + result);
		}
		// Folding the orientation into the type keeps landscape and portrait layouts from being
		// recycled into each other; getView reverses this with sourceItemType.
		return LayoutUtils.landPortItemType(result, OrientationUtil.isLandscape());
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position must be below getCount: piMap has no key beyond that, and unboxing the
		// missing value throws.
		final NaviOfflineDataEntity entity = datas.get(piMap.get(position));
		final int type = LayoutUtils.sourceItemType(getItemViewType(position));
		if (Log.isLoggable(LogTag.DATA, Log.DEBUG)) {
			Log.i(LogTag.DATA, " type-->> " + type);
			Log.i(LogTag.DATA, " entity-->> " + entity);
		}
		boolean isLandscape = OrientationUtil.isLandscape();
		View view = null;
		// A new row is inflated from the layout for its type and orientation, and its holder is
		// stored as the view tag. A recycled row reuses that tag, and the cast below is sound only
		// because the view type keeps header and city rows apart.
		if(convertView == null){
			if(type == ITEMSTATE){
				if(isLandscape){
					holderState = new StateHolder();
					view = LayoutInflater.from(context).inflate(R.layout.datastoreitemtitleh, parent, false);
					holderState.titleView = (TextView) view.findViewById(R.id.datastore_itemtitleh);
					view.setTag(holderState);
				} else {
					holderState = new StateHolder();
					view = LayoutInflater.from(context).inflate(R.layout.datastoreitemtitle, parent, false);
					holderState.titleView = (TextView) view.findViewById(R.id.datastore_itemtitle);
					view.setTag(holderState);
				}
			} else {
				if(isLandscape){
					holder = new ItemHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_datastore_allh, parent, false);
					holder = new ItemHolder();
					holder.backgroundView = view.findViewById(R.id.datastore_background);
					holder.dividerView = view.findViewById(R.id.item_divider);
					holder.titleView = (TextView) view.findViewById(R.id.datastore_title_h);
					holder.messageView = (TextView) view.findViewById(R.id.tv_datastore_message_h); //new or size desc
					holder.stateView = (TextView) view.findViewById(R.id.datastore_state_h);
					holder.updateIcon = (ImageView) view.findViewById(R.id.img_datastore_update_h);
					holder.progressView = view.findViewById(R.id.datastore_progress_h);
					holder.progressDrawable = new DownloadProgressDrawable(context);
					holder.progressView.setBackgroundDrawable(holder.progressDrawable);
					view.setTag(holder);
				} else {
					holder = new ItemHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_datastore_all, parent, false);
					holder = new ItemHolder();
					holder.backgroundView = view.findViewById(R.id.datastore_background);
					holder.dividerView = view.findViewById(R.id.item_divider);
					holder.titleView = (TextView) view.findViewById(R.id.tv_datastore_title);
					holder.stateView = (TextView) view.findViewById(R.id.btn_datastore_left);
					holder.messageView = (TextView) view.findViewById(R.id.tv_datastore_message);
					holder.updateIcon = (ImageView) view.findViewById(R.id.iv_datastore_new);
					holder.progressView = view.findViewById(R.id.progress_line);
					holder.progressDrawable = new DownloadProgressDrawable(context);
					holder.progressView.setBackgroundDrawable(holder.progressDrawable);
					view.setTag(holder);
				}
			}
		} else {
			if(type == ITEMSTATE) {
				view = convertView;
				holderState = (StateHolder) view.getTag();
			} else {
				view = convertView;
				holder = (ItemHolder) view.getTag();
			}
		}
		if(type == ITEMSTATE){
			// 下载中、已下载状态
			if(entity.getIndex() == -1){
				holderState.titleView.setText(context.getString(R.string.app_downing));
			} else {
				holderState.titleView.setText(context.getString(R.string.app_down_done));
			}
		} else {
			// 离线城市列表
			final NaviDataEntity naviDataEntity = entity.getDataEntity();
			SpannableStringBuilder buffer = new SpannableStringBuilder();
			// Uses a containment test, not equality. With province "Guangdong Province" and name
			// "Guangdong", length is 9, so the colour and size spans cover characters 9 to the
			// end, which is only the " (当前省市)" suffix.
			if(province!=null){
				if(province.contains(naviDataEntity.name.trim())){
					SpannableStringBuilder proBuffer = new SpannableStringBuilder();
					int length = naviDataEntity.name.trim().length();
					proBuffer.append(naviDataEntity.name.trim()+" (当前省市)");
					int color = isLandscape ? colorGrey : colorGreyV;
					int size = isLandscape ? citySizeH : citySizeV;
					proBuffer.setSpan(new ForegroundColorSpan(color) , length, proBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					proBuffer.setSpan(new AbsoluteSizeSpan(size),length, proBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.titleView.setText(proBuffer);
				} else {
					holder.titleView.setText(naviDataEntity.name.trim());
				}
			} else {
				holder.titleView.setText(naviDataEntity.name.trim());
			}
			// The city id comes from the controller; infoMap is consulted only for entities that
			// Util.isBaseOnly rejects.
			String cityId = controller.getCityId(naviDataEntity.dataId);

			NStoreDataInfo dataInfo = null;
			if (!Util.isBaseOnly(entity) && infoMap != null) {
				dataInfo = infoMap.get(cityId);
			}
			EnumDownloadState downloadState = entity.getDownloadState();
			// Integer division of a byte count. For 5,500,000 bytes, vipMSize is 5 and vipKSize is
			// 5371. For 700,000 bytes, vipMSize is 0, so the message below falls back to "683K".
			long vipMSize = entity.getVipSize()/1024/1024;
			long vipKSize = entity.getVipSize()/1024;

			// In the management list, a row gets the highlighted background only when it is not
			// downloaded, or when it is applied but has an update. All other rows are set
			// transparent, and the progress bar is always hidden.
			if (listType == 0) {
				if (holder.backgroundView != null) {
					EnumDownloadState downloadState2 = entity.getDownloadState();
					if (isLandscape) {
						if (downloadState2 == EnumDownloadState.FLAG_NONE
								|| (downloadState2 == EnumDownloadState.FLAG_APPLYED 
								&& entity
								.getDataEntity().hasUpdate)) {
							holder.backgroundView
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.data_store_item_land_bg));
						} else {
							holder.backgroundView.setBackgroundColor(
									LayoutUtils
											.getColorById(R.color.transparent));
						}
					} else {
						if (downloadState2 == EnumDownloadState.FLAG_NONE
								|| (downloadState2 == EnumDownloadState.FLAG_APPLYED 
								&& entity
								.getDataEntity().hasUpdate)) {
							holder.backgroundView
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.data_store_item_port_bg));
						} else {
							holder.backgroundView.setBackgroundColor(
									LayoutUtils
											.getColorById(R.color.transparent));
						}
					}
				}
				holder.progressView.setVisibility(View.GONE);
			} else {
				// In other lists every row gets the item background. The bar is shown for states
				// whose value is at most FLAG_APPLYING: the applying state shows apply progress
				// and the rest show download progress. invalidateSelf forces a redraw of the
				// drawable.
				if (isLandscape) {
					holder.backgroundView.setBackgroundDrawable(GlobalUtil
							.getResources().getDrawable(
									R.drawable.data_store_item_land_bg));
				} else {
					holder.backgroundView.setBackgroundDrawable(GlobalUtil
							.getResources().getDrawable(
									R.drawable.data_store_item_port_bg));
				}
				if (downloadState.getValue() <= EnumDownloadState.FLAG_APPLYING
						.getValue()) {
					holder.progressView.setVisibility(View.VISIBLE);
					if (downloadState != EnumDownloadState.FLAG_APPLYING) {
						holder.progressDrawable.setProgress(entity.getDownloadProgress());
					} else {
						holder.progressDrawable.setProgress(entity.getApplyProgress());
					}
					holder.progressDrawable.invalidateSelf();
				} else {
					holder.progressView.setVisibility(View.GONE);
				}

			}

			String state = controller.getStateText(downloadState);

			// In list 1, rows that are neither untouched nor applied show local over total
			// megabytes. For example, 12,582,912 local bytes and 52,428,800 download bytes give
			// "12M / 50M". For FLAG_APPLYING and later states the buffer stays empty, so the
			// message view is visible but blank.
			if (downloadState != EnumDownloadState.FLAG_NONE
					&& downloadState != EnumDownloadState.FLAG_APPLYED
					&& listType == 1) {
				if (downloadState.getValue() < EnumDownloadState.FLAG_APPLYING
						.getValue()) {
					buffer.append(entity.getLocalSize()/1024/1024 + "")
							.append("M / ")
							.append(naviDataEntity.downloadSize/1024/1024 + "")
							.append("M");
				} else if (downloadState == EnumDownloadState.FLAG_APPLYING) {
				}
				holder.messageView.setVisibility(View.VISIBLE);
				holder.messageView.setText(buffer);
			} else {
				// Every other row shows the size, plus the new-data description in the management
				// list or once the data is applied.
				if(vipMSize == 0){
					buffer.append(vipKSize + "K  ");
				} else {
					buffer.append(vipMSize + "M  ");
				}
				if(listType == 0 || downloadState == EnumDownloadState.FLAG_APPLYED){
					buffer.append(naviDataEntity.newDescription);
				}
				holder.messageView.setVisibility(View.VISIBLE);
				holder.messageView.setText(buffer);
			}
			// The update badge needs both conditions, so a row with an update that is still
			// downloading shows no badge.
			if (naviDataEntity.hasUpdate && downloadState == EnumDownloadState.FLAG_APPLYED) {
				holder.updateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.updateIcon.setVisibility(View.GONE);
			}
			// Recycled rows may carry a disabled button from an earlier binding, so the button is
			// enabled again before the branches below decide.
			holder.stateView.setEnabled(true);
			// The branches are checked in order. First come states at or past FLAG_APPLYED, then
			// untouched data, then every remaining state in the management list. Only in other
			// lists do in-progress states reach the last branch.
			if (downloadState.getValue() >= EnumDownloadState.FLAG_APPLYED.getValue()) {
				// 更新按钮
				if (!naviDataEntity.hasUpdate) {
					// 已下载按钮
					holder.stateView.setText(state);
					holder.stateView.setEnabled(false);
					holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC23));
					holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					holder.stateView.setText("");
					if (isLandscape) {
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_update_land), null);
					} else {
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_update), null);
					}
				}
			} else if (downloadState == EnumDownloadState.FLAG_NONE) {
				// 下载状态
				holder.stateView.setText("");
				if (isLandscape) {
					holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources().getDrawable(
									R.drawable.ic_datastore_download_land), null);
				} else {
					holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources().getDrawable(
									R.drawable.ic_datastore_download), null);
				}
			} else if (listType == 0) {
				// 离线管理列表
				holder.stateView.setText(state);
				holder.stateView.setEnabled(false);
				holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC23));
				holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				// Progress stays 0 unless the state value is at most FLAG_APPLYING, and in that
				// case the progress bar is also made visible again.
				int progress = 0;
				if (downloadState.getValue() <= EnumDownloadState.FLAG_APPLYING
						.getValue()) {
					holder.progressView.setVisibility(View.VISIBLE);
					if (downloadState != EnumDownloadState.FLAG_APPLYING) {
						progress = entity.getDownloadProgress();
					} else {
						progress = entity.getApplyProgress();
					}
				}

				StringBuilder buffer2 = new StringBuilder();
				
				// A progress of 37 gives "37%" followed by the paused string. A progress of 0
				// shows only the string, with no percentage.
				if (downloadState == EnumDownloadState.FLAG_PAUSE) {
					if (progress > 0) {
						buffer2.append(progress);
						buffer2.append("%");
					}
					buffer2.append(context.getString(R.string.app_down_paused));		
					if(isLandscape){
						holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.data_storage_btn_color_h));
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_continue_land), null);
					} else {
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_continue), null);
						holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.BC31));
					}
					holder.stateView.setText(buffer2.toString());
				} else if (downloadState.getValue() == EnumDownloadState.FLAG_LOADING.getValue()){
					if(progress > 0) {
						buffer2.append(progress);
						buffer2.append("%");
					}
					buffer2.append(context.getString(R.string.app_downing2));		
					
					if(isLandscape){
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_pause_land),null);	
						holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.BC29));
					} else {
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.ic_datastore_pause), null);
						holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC30));
					}
					holder.stateView.setText(buffer2.toString());
				} else if(downloadState.getValue() == EnumDownloadState.FLAG_WAITING_LOAD.getValue()){
					if(progress > 0) {
						buffer2.append(progress);
						buffer2.append("%");
					}
					buffer2.append(context.getString(R.string.app_down_waiting));
					holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							null,
							null);
					holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC30));
					holder.stateView.setText(buffer2.toString());
				} else if((downloadState == EnumDownloadState.FLAG_LOADED) || (downloadState == EnumDownloadState.FLAG_WAITING_APPLY)){
					if(controller.isApplying()){
						holder.stateView.setText(context
								.getString(R.string.app_down_retry));
						holder.stateView.setEnabled(false);
						holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC23));
						holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						holder.stateView.setText(context
								.getString(R.string.app_down_failed));
						if(isLandscape){
							holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.ic_datastore_retry_land), null);
							holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.data_storage_btn_color_h));
						} else {
							holder.stateView.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources().getDrawable(
											R.drawable.ic_datastore_retry), null);
							holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.BC31));
						}
					}
				} else if (downloadState.getValue() <= EnumDownloadState.FLAG_APPLYED.getValue()) {
					holder.stateView.setText(state);
					holder.stateView.setTextColor(LayoutUtils.getColorById(R.color.FC23));
					holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					holder.stateView.setEnabled(false);
				}
			}
		}
	
		return view;
	}
	
	/**
	 * Rebuilds the position map from datas. It skips entries with a non-negative index for which
	 * Util.isSpeak is true; other entries, headers included, keep their order. For example, if
	 * only datas[1] is skipped, piMap becomes {0→0, 1→2, ...} and size drops by one.
	 */
	public void updateMap() {
		piMap.clear();
		int count = 0;
		for (int i = 0; i < datas.size(); i++) {
			NaviOfflineDataEntity data = datas.get(i);
			if(listType == 1){
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->> " + data.getIndex());
				}
			}
			// Headers have negative indexes, so they are never skipped here.
			if (data.getIndex() >= 0 && Util.isSpeak(data)) {
				continue;
			}
			piMap.put(count, i);
			count ++;
		}
		// Set only after the loop, so getCount reflects the new map in one step.
		size = count;
	}
	
	/**
	 * The map is rebuilt before super notifies observers, so the list's following getCount and
	 * getView calls already see the new positions.
	 */
	@Override
	public void notifyDataSetChanged() {
		updateMap();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own map rather than a copy, and its contents change on every
	 * updateMap.
	 */
	public HashMap<Integer, Integer> getPiMap() {
		return piMap;
	}
	
	public interface statusClickListener{
		public void statusClick(int index,int type);
	}
	
	/**
	 * Caches the child views found at inflation, so binding a recycled row needs no findViewById
	 * calls. Each row also gets its own progress drawable, set as the background of progressView.
	 */
	private class ItemHolder {
		TextView extraTextView;
		View backgroundView;
		View progressView;
		View spareView;
		View dividerView;
		TextView titleView;
		TextView messageView;
		TextView stateView;
		ImageView updateIcon;
		DownloadProgressDrawable progressDrawable;
	}
	
	/**
	 * Header rows need only their title view.
	 */
	private class StateHolder {
		TextView titleView;
	}
	
	/**
	 * A mutable record of position, list type, side flag and entity. As a non-static inner class,
	 * an instance can only be created through an existing adapter.
	 */
	public class ClickInfo{
		private  int position;
	    private  int listType;
	    private  boolean isLeft;
	    private  NaviOfflineDataEntity entity;
	    
		public ClickInfo(int position, int listType, boolean isLeft,
				NaviOfflineDataEntity entity) {
			super();
			this.position = position;
			this.listType = listType;
			this.isLeft = isLeft;
			this.entity = entity;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public int getListType() {
			return listType;
		}
		public void setListType(int listType) {
			this.listType = listType;
		}
		public boolean isLeft() {
			return isLeft;
		}
		public void setIsLeft(boolean isLeft) {
			this.isLeft = isLeft;
		}
		public NaviOfflineDataEntity getEntity() {
			return entity;
		}
		public void setEntity(NaviOfflineDataEntity entity) {
			this.entity = entity;
		}
	}
}
