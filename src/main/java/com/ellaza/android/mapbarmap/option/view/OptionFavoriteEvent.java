/*
 * Shows a list of saved favorite places with ten rows per page, a footer bar with previous/next
 * buttons and an "n/total" label, and an edit mode where rows can be deleted. The full list lives
 * in addressList and the current page's slice in currentShowData; currentPageIndex,
 * offLinePageTotal, offLineTotalCount and isTenMultiple describe the paging, and updateVariable,
 * getShowDataObject and updateViewShow recompute them and push the slice to the adapter.
 * registerListener must run before setViewData, because setViewData uses the title bar, list and
 * footer views it looks up. In normal mode a row tap either returns the place to the caller or
 * opens it, and the row buttons start map display or navigation.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 收藏事件类
 * 
 */
public class OptionFavoriteEvent extends ViewEventAbs {
	/**
	 * One-based page number; getShowDataObject pulls it back to the last page if it runs past
	 * offLinePageTotal.
	 */
	private int currentPageIndex = 1;
	/**
	 * Number of pages. With 23 items it is 3; with 20 items it is 2.
	 */
	private int offLinePageTotal = 1;
	/**
	 * Size of addressList, refreshed on load and after each delete.
	 */
	private int offLineTotalCount = 1;
	/**
	 * True when the item count divides by ten, so the last page is full and getShowDataObject
	 * reads a whole block of ten.
	 */
	private boolean isTenMultiple;
	private ListView contentList;
	private OPTION_VIEW_TYPE currentViewType;
	private Toast unDeleteToast;
	private SimpleTopBar ui8_optionhistory_titlebar;
	/**
	 * The slice for the current page. Row positions, the map and navigation buttons, and delete
	 * all index into this slice, not into addressList.
	 */
	private Vector<POIObject> currentShowData = null;
	/**
	 * Created lazily by the first of updateViewShow or showDelView to run, then reused through
	 * setData.
	 */
	private OptionHistoryListAdapter optionHistoryListAdapter = null;
	private TextView ui8_optionhistory_nodatatext;
	private View mToolView;
	private TextView txt;
	private Button btnLeft, btnRight;

	public OptionFavoriteEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	/**
	 * Full favorites list handed in by setViewData. Deletes remove entries from it directly, and
	 * page slices are copied out of it.
	 */
	Vector<POIObject> addressList = null;

	/**
	 * False when the screen was opened to pick a place. A row tap then hands the place back, and
	 * the map and navigation row buttons are hidden.
	 */
	private boolean bisnormal = true;

	/**
	 * 返回按钮
	 */
	View.OnClickListener BtnBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			changeView();
		}
	};

	/**
	 * Sets up the title bar with its back and edit buttons, and looks up the list and the no-data
	 * text. It also inflates the pager footer once, so the same mToolView instance is added to and
	 * removed from the list later.
	 */
	@Override
	public void registerListener(View v) {
		parentView = v;
		ui8_optionhistory_titlebar = (SimpleTopBar) v
				.findViewById(R.id.ui8_optionhistory_titlebar);
		ui8_optionhistory_titlebar.setCenterTitleText("收藏");// 设置标题
		ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
		ui8_optionhistory_titlebar.setRightBtnText("编辑");
		ui8_optionhistory_titlebar.setRightBtnDownVisibility(View.GONE);
		ui8_optionhistory_titlebar.setRightBtnPointVisibility(View.GONE);
		ui8_optionhistory_titlebar
				.setOnClickListener(new SimpleTopBarClickListener() {
					@Override
					public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
						switch (btnId) {
						case SUPER_L_LEFT:
							keyBack();
							break;
						 
						case SUPER_RIGHT:
							showDelView();
							break;
						default:
							break;
						}
					}
				});

		contentList = (ListView) v.findViewById(R.id.ui8_optionhistory_list);
		mToolView = LayoutInflater.from(getContext()).inflate(
				R.layout.sch_result_toolview, null, false);
		txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
		btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		btnRight = (Button) mToolView
				.findViewById(R.id.sch_result_nextpage_btn);
		ui8_optionhistory_nodatatext = (TextView) parentView
				.findViewById(R.id.ui8_optionhistory_nodatatext);
		// Row taps go through onItemClickListener; the buttons inside each row get their own
		// listeners in getView.
		contentList.setOnItemClickListener(onItemClickListener);

		setOnPageClickListner(new OnPageClickListener() {

			@Override
			public void onPrePage() {
				showPreviouData();
			}

			@Override
			public void onNextPage() {
				showNextData();
			}
		});
	}

	/**
	 * Moves forward one page only when one exists, rebuilds the slice and the footer state, then
	 * sets the adapter again so the list rebuilds its rows from the new slice.
	 */
	private void showNextData() {
		if (currentPageIndex < offLinePageTotal) {
			currentPageIndex++;
			currentShowData = getShowDataObject();
			updateViewShow();
			contentList.setAdapter(optionHistoryListAdapter);
		}

	}

	/**
	 * Mirror of showNextData; nothing happens on page 1.
	 */
	private void showPreviouData() {
		if (currentPageIndex > 1) {
			currentPageIndex--;
			currentShowData = getShowDataObject();
			updateViewShow();
			contentList.setAdapter(optionHistoryListAdapter);
		}

	}

	/**
	 * 获取总的页数
	 */
	private void updateVariable() {
		// Ceiling division by ten. 23 items gives 23 % 10 = 3, so the total is 23 / 10 + 1 = 3
		// pages; 20 items gives exactly 2 pages with isTenMultiple true. The slice is then rebuilt
		// for the current page.
		if (offLineTotalCount % 10 == 0) {
			isTenMultiple = true;
			offLinePageTotal = offLineTotalCount / 10;
		} else {
			isTenMultiple = false;
			offLinePageTotal = offLineTotalCount / 10 + 1;
		}
		currentShowData = getShowDataObject();
	}

	/**
	 * 更新当前的显示情况
	 */

	private void updateViewShow() {
		// Picks the footer state. On page 1 of 3, previous is off and next is on with "1/3". On
		// the last page, next is off. Between them both are on. With a single page the footer is
		// removed.
		if (offLinePageTotal > 1) {
			if (currentPageIndex == 1) {
				setToolState(true, false, currentPageIndex + "/"
						+ offLinePageTotal, true);
			} else if (currentPageIndex == offLinePageTotal) {
				setToolState(true, true, currentPageIndex + "/"
						+ offLinePageTotal, false);
			} else {
				setToolState(true, true, currentPageIndex + "/"
						+ offLinePageTotal, true);
			}
		} else {
			setToolState(false, false, "", false);
		}
		// On the first call from setViewData this builds the adapter over the full addressList.
		// setViewData then sees a non-null adapter and swaps in the page slice through setData.
		if (optionHistoryListAdapter == null) {
			optionHistoryListAdapter = new OptionHistoryListAdapter(context,
					addressList, currentViewType);
		} else {
			optionHistoryListAdapter.setData(currentShowData, currentViewType);
		}
	}

	/**
	 * 动态更新数据源
	 * 
	 * @return
	 */
	private Vector<POIObject> getShowDataObject() {
		// Reached with a page number past the end after a delete shrinks the list; for example,
		// page 3 with only 2 pages left becomes page 2.
		if (currentPageIndex > offLinePageTotal && offLinePageTotal > 0) {
			currentPageIndex = offLinePageTotal;
		}

		Vector<POIObject> showBusLineData = new Vector<POIObject>();
		// A partial last page reads up to offLineTotalCount. For 23 items, page 3 copies indices
		// 20 to 22. Any other page copies a full block, for example indices 10 to 19 for page 2.
		if (isTenMultiple == false && currentPageIndex == offLinePageTotal) {
			for (int i = (currentPageIndex - 1) * 10; i < offLineTotalCount; i++) {
				showBusLineData.add(addressList.get(i));
			}
		} else {
			for (int i = (currentPageIndex - 1) * 10; i <= (currentPageIndex - 1)
					* 10 + 9; i++) {
				showBusLineData.add(addressList.get(i));
			}
		}
		return showBusLineData;
	}

	/**
	 * 设置数据
	 * 
	 * @param viewType
	 *            视图类型
	 * @param obj
	 *            数据源
	 */
	@SuppressWarnings("unchecked")
	public void setViewData(OPTION_VIEW_TYPE viewType, Object obj) {

		// The arg2 check below decides picking mode versus normal mode, which changes the edit
		// button and what a row tap does.
		this.currentViewType = viewType;

		// 从选点请求进入时隐藏编辑按钮，点击条目返回所选地点
		if (viewPara.arg2 == 393237
				|| viewPara.arg2 == 393241
				|| viewPara.arg2 == 393238
				|| viewPara.arg2 == 393239
				|| viewPara.arg2 == 393240) {
			bisnormal = false;
			ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		} else {
			bisnormal = true;
			ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
		}

		// The object is cast unchecked to a vector of places. The same vector becomes addressList,
		// so later deletes change the caller's vector too.
		addressList = (Vector<POIObject>) obj;
		if (addressList != null && addressList.size() > 0) {
			offLineTotalCount = addressList.size();
			// More than ten items turns paging on from page 1. Ten or fewer show the whole list as
			// one page, with the footer removed by updateViewShow.
			if (offLineTotalCount > 10) {
				currentPageIndex = 1;
				updateVariable();
				updateViewShow();
			} else {
				offLinePageTotal = 1;
				currentShowData = (Vector<POIObject>) obj;
				updateViewShow();
			}
			// After updateViewShow above, the adapter already exists, so this usually resets it to
			// the page slice before it is attached to the list.
			if (optionHistoryListAdapter == null) {
				optionHistoryListAdapter = new OptionHistoryListAdapter(
						context, addressList, currentViewType);
			} else {
				optionHistoryListAdapter.setData(currentShowData,
						currentViewType);
			}
			contentList.setAdapter(optionHistoryListAdapter);
		} else {
			// With no data there is nothing to edit, so the edit button is hidden and the
			// empty-state text is shown.
			ui8_optionhistory_nodatatext.setVisibility(View.VISIBLE);
			ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void ModuleEvent(ActPara actpara) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	/**
	 * Always consumes the back key. Whether the screen closes or only edit mode ends is decided by
	 * changeView.
	 */
	@Override
	public boolean keyBack() {
		changeView();
		return true;
	}

	public void changeView() {
		// In normal mode, back closes the screen. In delete mode, it only returns to normal mode,
		// restores the edit button, re-adds the pager footer through updateViewShow and redraws
		// the rows.
		if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite) {
			MapNaviAnalysis.onPause(context,
					"com.ellaza.android.mapbarmap.FavoriteEditActivity");
			goBack();
		} else {
			if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite_delete) {
				currentViewType = OPTION_VIEW_TYPE.option_user_favorite;
				ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.VISIBLE);
				updateViewShow();
				contentList.setAdapter(optionHistoryListAdapter);
			}

		}
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void refreshView(int requestCode, Object obj) {
		NaviManager.getNaviManager().sendNaviViewEvents(35);
	}

	/*********************************** ListView适配 ***********************************/
	/**
	 * 收藏列表适配
	 */
	private class OptionHistoryListAdapter extends BaseAdapter {

		/**
		 * Holds whatever the caller last passed in: the full list on creation, then normally one
		 * page. setData does not notify, so callers follow it with setAdapter or
		 * notifyDataSetChanged.
		 */
		private Vector<POIObject> allFavoriteData;

		private OPTION_VIEW_TYPE ViewType;

		private LayoutInflater mInflater;

		public OptionHistoryListAdapter(Context context,
				Vector<POIObject> allHistoryFavoriteData,
				OPTION_VIEW_TYPE ViewType) {
			super();
			this.ViewType = ViewType;
			this.allFavoriteData = allHistoryFavoriteData;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns zero for a null list, so the list can be shown empty when deleting has emptied
		 * it.
		 */
		public int getCount() {
			return allFavoriteData != null ? allFavoriteData.size() : 0;
		}

		public Object getItem(int position) {
			return allFavoriteData != null ? allFavoriteData.get(position)
					: null;
		}

		public long getItemId(int position) {
			return position;
		}

		public void setData(Vector<POIObject> allHistoryFavoriteData,
				OPTION_VIEW_TYPE ViewType) {
			this.ViewType = ViewType;
			this.allFavoriteData = allHistoryFavoriteData;
		}

		/**
		 * Views and click listeners are wired once per inflated row. The row position is stored as
		 * a tag on each bind so the shared listeners can find the item in currentShowData.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.option_historylistitem, parent, false);
				holder = new ViewHolder();
				holder.item_history_num_image = (ImageView) convertView
						.findViewById(R.id.item_history_num_image);
				holder.item_history_num_image
						.setImageResource(R.drawable.ui8_poiresult_numberbk);
				holder.item_history_num_image_txt_id = (TextView) convertView
						.findViewById(R.id.item_history_num_image_txt_id);
				holder.item_history_title_id = (TextView) convertView
						.findViewById(R.id.item_history_title_id);
				holder.item_history_address_id = (TextView) convertView
						.findViewById(R.id.item_history_address_id);
				holder.item_history_distance_id = (TextView) convertView
						.findViewById(R.id.item_history_distance_id);
				holder.item_history_time_id = (TextView) convertView
						.findViewById(R.id.item_history_time_id);
				holder.item_history_time_id.setVisibility(View.GONE);
				holder.list_history_right_tomap = (ImageView) convertView
						.findViewById(R.id.list_history_right_tomap);
				holder.list_history_right_tomap.setOnClickListener(onmaplistener);
				holder.list_history_right_navi = (ImageView) convertView
						.findViewById(R.id.list_history_right_navi);
				holder.list_history_right_navi.setOnClickListener(onnavilistener);
				holder.list_history_del = (ImageView) convertView
						.findViewById(R.id.list_history_del);
				holder.list_history_del.setOnClickListener(onDeleteListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Skips binding for positions outside the data, so a reused row then keeps whatever it
			// showed before.
			if (allFavoriteData != null
					&& position < allFavoriteData.size()) {
				// Normal mode shows the map and navigation buttons unless in picking mode. Delete
				// mode shows only the delete button. Both modes fill in the number, distance, name
				// and address the same way.
				switch (ViewType) {

				case option_user_favorite:
					POIObject poiObj = allFavoriteData.get(position);
					holder.list_history_del.setVisibility(View.GONE);
					if (bisnormal) {
						holder.list_history_right_tomap
								.setVisibility(View.VISIBLE);
						holder.list_history_right_navi
								.setVisibility(View.VISIBLE);
					} else {
						holder.list_history_right_tomap.setVisibility(View.GONE);
						holder.list_history_right_navi.setVisibility(View.GONE);
					}
					

					// The position passed here is within the current page, so page 2 is numbered
					// from the same starting value as page 1.
					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));
					holder.item_history_distance_id
							.setText(FrameHelper.describeDirectionAndDistanceByMyLocation(
									poiObj.getPoint(),
									FrameHelper.DistanceUnit.EN));
					holder.item_history_title_id
							.setText(poiObj.getFitName());
					// 设置地址
					String poioiAddress = poiObj.getAddress();
					// An empty or missing address hides the address line instead of leaving a
					// blank row.
					if (poioiAddress != null && !poioiAddress.equals("")) {
						holder.item_history_address_id.setVisibility(View.VISIBLE);
						holder.item_history_address_id
								.setText(poioiAddress);
					} else {
						holder.item_history_address_id.setVisibility(View.GONE);
					}

					holder.list_history_right_tomap.setTag(position);
					holder.list_history_right_navi.setTag(position);
					break;
				case option_user_favorite_delete:
					POIObject poiObj1 = allFavoriteData.get(position);
					holder.list_history_right_tomap.setVisibility(View.GONE);
					holder.list_history_right_navi.setVisibility(View.GONE);
					holder.list_history_del.setVisibility(View.VISIBLE);

					holder.item_history_num_image_txt_id.setText(FeatureListView.getNumByPosition(position));
					holder.item_history_distance_id
							.setText(FrameHelper.describeDirectionAndDistanceByMyLocation(
									poiObj1.getPoint(),
									FrameHelper.DistanceUnit.EN));
					holder.item_history_title_id
							.setText(poiObj1.getFitName());
					// 设置地址
					String poioinaddress = poiObj1.getAddress();
					if (poioinaddress != null && !poioinaddress.equals("")) {
						holder.item_history_address_id
								.setVisibility(View.VISIBLE);
						holder.item_history_address_id
								.setText(poioinaddress);
					} else {
						holder.item_history_address_id.setVisibility(View.GONE);
					}

					holder.list_history_del.setTag(position);
					break;
				default:
					break;
				}

			}

			return convertView;
		}

	}

	/**
	 * Cached child views of one list row, kept as the row's tag so reused rows skip repeated
	 * lookups.
	 */
	class ViewHolder {
		ImageView item_history_num_image, list_history_del,
				list_history_right_tomap, list_history_right_navi;
		TextView item_history_num_image_txt_id, item_history_title_id,
				item_history_address_id, item_history_distance_id,
				item_history_time_id;
	}

	/**
	 * Reads the item through the list's own adapter. After a footer is added, that adapter is a
	 * wrapper whose positions also cover the footer.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView lv = (ListView) parent;
			POIObject itmePoi = (POIObject) lv.getAdapter().getItem(position);
			// The pager footer has no data behind it, so a tap on it is ignored.
			if (itmePoi == null) {
				return;
			}
			// Only normal mode reacts to taps, so in delete mode only the delete buttons act.
			if (currentViewType == OPTION_VIEW_TYPE.option_user_favorite) {
				MapNaviAnalysis
						.onPause(
								context,
								"com.ellaza.android.mapbarmap.FavoriteEditActivity");

				if (unDeleteToast != null) {
					unDeleteToast.cancel();
				}
				// Picking mode puts the chosen place into viewPara and returns to the caller.
				// Otherwise the action type is chosen by whether the place is a station, and the
				// next screen is opened.
				if (bisnormal == false) {
					viewPara.setObj(itmePoi);
					goBack(viewPara, false);
					
				} else {

					if (itmePoi.isStation()) {
						viewPara.setActionType(1073741845);
					} else {
						viewPara.setActionType(1073741846);
					}
					viewPara.setObj(itmePoi);
					sendActionAndPushHistory(viewPara);
				}

			}
		}
	};
	/**
	 * Opens the map with every place on the current page and the tapped row's index. The list is
	 * copied into an ArrayList because the target receives that type inside the object array.
	 */
	View.OnClickListener onmaplistener = new View.OnClickListener() {

		public void onClick(View v) {

			int position = (Integer) v.getTag();
			ViewPara poiPara = new ViewPara();
			poiPara.actionType = 1073742825;
			poiPara.arg1 = 1004;
			ArrayList<POIObject> arrayList = new ArrayList<POIObject>();
			for(POIObject p :currentShowData){
				arrayList.add(p);
			};
			poiPara.obj = new Object[] { arrayList, position };
			NaviApplication.getInstance()
					.setTrackMode(false);
			// The search key text shows the current page number.
			NaviApplication.msearchkey="我的收藏（第"+currentPageIndex+"页）";
			sendActionAndPushHistory(poiPara, MapAction.class);
		}

	};
	/**
	 * 导航按钮
	 */
	View.OnClickListener onnavilistener = new View.OnClickListener() {

		public void onClick(View v) {
			int position = (Integer) v.getTag();

			startNavigation(position);
		}
	};

	/**
	 * The tag holds the row index within the current page; deleteFavoriteData turns it into an
	 * index in the full list.
	 */
	View.OnClickListener onDeleteListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// 进行删除操作，删除完当前条目后刷新当前页面
			deleteFavoriteData(position);

		}
	};

	/**
	 * 刷新删除视图
	 */
	private void showDelView() {
		// Switching to delete mode hides the edit button and removes the pager footer, so deletes
		// stay on the current page until changeView restores normal mode.
		currentViewType = OPTION_VIEW_TYPE.option_user_favorite_delete;
		ui8_optionhistory_titlebar.setSuperRightBtnVisibility(View.INVISIBLE);
		setToolState(false, false, "", false);
		if (optionHistoryListAdapter == null) {
			optionHistoryListAdapter = new OptionHistoryListAdapter(context,
					currentShowData, currentViewType);
		} else {
			optionHistoryListAdapter.setData(currentShowData, currentViewType);
		}
		contentList.setAdapter(optionHistoryListAdapter);
	}

	/**
	 * 删除收藏列表条目
	 * 
	 * @param position
	 */
	private void deleteFavoriteData(int position) {
		MapNaviAnalysis.onEvent(context, "option_event", "删除我的收藏");
		boolean isTotalDelete = false;
		// Converts the row index within the page into an index in the full list. Row 3 on page 2
		// gives (2 - 1) * 10 + 3 = 13. The item is read before it is removed so it can also be
		// deleted from the stored favorites.
		POIObject deletePoi = addressList.get((currentPageIndex - 1)
				* 10 + position);
		addressList.remove((currentPageIndex - 1) * 10
				+ position);

		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, deletePoi,
				1);

		// Records whether the delete happened on the last page, so that after paging is recomputed
		// the view stays on the new last page and does not jump.
		if (currentPageIndex == offLinePageTotal) {
			isTotalDelete = true;
		}

		// Deleting the final item returns to normal mode with an empty adapter and shows the
		// empty-state text.
		if (addressList == null || addressList.size() == 0) {
			currentViewType = OPTION_VIEW_TYPE.option_user_favorite;
			optionHistoryListAdapter.setData(addressList, currentViewType);
			optionHistoryListAdapter.notifyDataSetChanged();
			ui8_optionhistory_nodatatext.setVisibility(View.VISIBLE);
		} else {
			offLineTotalCount = addressList.size();
			// Still more than ten items: recompute the pages, where a page past the end is pulled
			// back inside getShowDataObject. For example, deleting the only item on page 3 of 21
			// leaves 20 items, 2 pages, and page 2.
			if (offLineTotalCount > 10) {
				updateVariable();
				if (isTotalDelete) {
					currentPageIndex = offLinePageTotal;
				}
				updateViewShow();
				optionHistoryListAdapter.notifyDataSetChanged();
			} else {
				// Ten or fewer items left: fall back to one page that shows the full list
				// directly.
				isTenMultiple = false;
				offLinePageTotal = 1;
				currentPageIndex = 1;
				currentShowData = addressList;
				updateViewShow();
				optionHistoryListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a two-point route from the user's current position to the chosen place on the current
	 * page, turns track mode off and opens the map screen.
	 */
	private void startNavigation(int itemId) {
		ViewPara vp = new ViewPara();
		vp.setActionType(1073742825);
		vp.arg1 = 1002;
		vp.arg2 = 3001;
		NaviApplication app = (NaviApplication) getContext().getApplicationContext();
		POIObject[] pois = new POIObject[2];
		pois[0] = app.getMyPosPoi();
		pois[1] = currentShowData.get(itemId);
		vp.setObj(pois);
		((NaviApplication) getContext()
				.getApplicationContext()).setTrackMode(false);
		sendActionAndPushHistory(vp, MapAction.class);
	}

	/**
	 * 设置状态控制工具条状态
	 * 
	 * @param isDisplay
	 *            是否显示
	 * @param isLeftEnable
	 *            上一页状态
	 * @param msg
	 *            信息
	 * @param isRightEnable
	 *            下一页状态
	 */
	private void setToolState(boolean isDisplay, boolean isLeftEnable,
			String msg, boolean isRightEnable) {

		// Hiding the footer removes it if present. Otherwise, in delete mode, when the footer is
		// already attached, or when it should stay hidden, only the label and buttons are updated.
		// The footer is added only in normal mode when it is absent and should show.
		if (isFooterContains(mToolView) && !isDisplay) {
			contentList.removeFooterView(mToolView);
			return;
		}
		if (currentViewType != OPTION_VIEW_TYPE.option_user_favorite
				|| isFooterContains(mToolView) || !isDisplay) {
			txt.setText(msg);
			btnLeft.setPressed(false);
			btnLeft.setEnabled(isLeftEnable);
			btnRight.setPressed(false);
			btnRight.setEnabled(isRightEnable);
			return;
		}
		// addFooterView makes the list wrap its adapter, which is why the item click handler must
		// tolerate a null item for the footer position.
		contentList.addFooterView(mToolView);
		txt.setText(msg);
		btnLeft.setPressed(false);
		btnLeft.setEnabled(isLeftEnable);
		btnRight.setPressed(false);
		btnRight.setEnabled(isRightEnable);
	}

	/**
	 * 判断ListView是否已包含该Footer
	 * 
	 * @param child
	 * @return
	 */
	private boolean isFooterContains(View child) {
		// Checks each footer slot of the list's adapter wrapper by identity. If no wrapper is in
		// place, there are no footers, and the result is false.
		for (int index = (contentList.getFooterViewsCount() - 1); index > -1; index--) {
			HeaderViewListAdapter header;
			if (contentList.getAdapter() instanceof HeaderViewListAdapter) {
				header = (HeaderViewListAdapter) contentList.getAdapter();
				View v = getFooterView(index, header);
				if (v == child) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * 获取footer控件
	 * 
	 * @param i
	 * @param header
	 * @return
	 */
	private View getFooterView(int i, HeaderViewListAdapter header) {
		View view = null;
		int totalCount = header.getCount();
		int footerCount = header.getFootersCount();
		if (i < footerCount && i >= 0) {
			// Footers come after the headers and data rows. With ten rows and one footer, the
			// count is 11 and footer 0 is at position 10, which the wrapper's getView returns as
			// the footer view itself.
			int currentIndex = totalCount - footerCount + i;
			view = header.getView(currentIndex, null, null);
		}
		return view;
	}

	private interface OnPageClickListener {
		void onPrePage();

		void onNextPage();
	}

	/**
	 * Looks up the footer buttons again from mToolView and routes their clicks to the page
	 * callbacks.
	 */
	private void setOnPageClickListner(final OnPageClickListener listener) {
		Button btnLeft = (Button) mToolView
				.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight = (Button) mToolView
				.findViewById(R.id.sch_result_nextpage_btn);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onPrePage();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onNextPage();
			}
		});
	}

}
