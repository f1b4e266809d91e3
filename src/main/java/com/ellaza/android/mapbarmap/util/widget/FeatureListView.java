/*
 * A search-result ListView that builds its own header, adapter and footer toolbar when
 * constructed, then turns POIObject arrays into per-row maps for the adapter. addItems picks the
 * map keys by list type and always stores the source object under "TAG", which is how getItem and
 * getItems read results back. The footer holds the paging buttons, a page message and an
 * online/offline switch row. Clicks on the switch row choose a callback by comparing the row's
 * current text with one of two fixed prompts, so showOnlineSearchView or showOfflineSearchView
 * must set that text first. setToolState rebinds the paging buttons to the stored
 * OnPageClickListener whenever it shows the toolbar.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.android.mapbarmap.util.FrameHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 功 能:适用一般列表更新ListView，显示搜索结果列表，并带有翻页和在线/离线搜索切换的底部工具栏。
 */
public class FeatureListView extends ListViewAbs {

	/**
	 * Created in initAdapter with this view passed in; every map built by addItem or addItems goes
	 * here, and getItem, getItems and getItemCount read from it.
	 */
	private FeatureListAdapter mAdapter;

	/**
	 * A footer that is attached only while the last setCustomState call had display set to true.
	 */
	private View mCustomView;

	/**
	 * Inflated once and attached as a footer in initAdapter; setToolState only toggles its
	 * children and never removes it.
	 */
	private View mToolView;

	/**
	 * Kept so that setToolState can pass it back to setOnPageClickListner each time the toolbar is
	 * shown.
	 */
	private OnPageClickListener mOnPageListner;

	private Button btnLeft;
	private Button btnRight;

	private TextView txt;

	/**
	 * Its text decides which switch callback the row's click handler fires.
	 */
	private TextView tv_on_off_switch;

	private View view_on_off_switch;

	/**
	 * 切换离线搜索listener
	 * 
	 */
	private SwitchSearchListener switchSearchListener;

	private View mNoToolView;

	private View mShowToolView;

	private View sch_result_listview_head;

	/**
	 * Row labels for positions 0 to 9; getNumByPosition clamps any other position to the first or
	 * last label.
	 */
	private static String[] KEY_NUM_STR = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	private LinearLayout headView;

	/**
	 * Set by showOfflineSearchView; when the row shows this text, a click calls
	 * onSwitchOfflienSearch.
	 */
	private static final Spanned switchOnlineText = Html
			.fromHtml("没有想要的内容？点击<font color=\"#36a18c\">离线搜索</font><br>");

	/**
	 * Set by showOnlineSearchView; when the row shows this text, a click calls
	 * onSwitchOnlienSearch.
	 */
	private static final Spanned switchOfflineText = Html
			.fromHtml("没有想要的内容？点击<font color=\"#36a18c\">在线搜索</font><br>");

	/**
	 * Every constructor runs initAdapter after super, so the header, footer, adapter and switch
	 * handler exist before any public method can be called.
	 */
	public FeatureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	public FeatureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	public FeatureListView(Context context) {
		super(context);
		initAdapter();
	}

	private void initAdapter() {
		sch_result_listview_head = LayoutInflater.from(getContext()).inflate(
				R.layout.sch_result_listview_head, null);
		// Added as a non-selectable header with no data object.
		addHeaderView(sch_result_listview_head, null, false);
		mAdapter = new FeatureListAdapter(getContext(), this);
		mAdapter.setHightAllItem(true);
		mCustomView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_widget_custom, null, false);

		mToolView = LayoutInflater.from(getContext()).inflate(
				R.layout.sch_result_toolview, null, false);
		// Guards against attaching the same view twice.
		if (!isFooterContains(mToolView)) {
			addFooterView(mToolView);
		}

		// 去掉分割线
		setFooterDividersEnabled(false);

		tv_on_off_switch = (TextView) mToolView
				.findViewById(R.id.tv_on_off_switch);
		view_on_off_switch = mToolView.findViewById(R.id.view_on_off_switch);
		// If the text matches neither prompt, for example because neither show method has run, the
		// click does nothing; a null listener is also skipped.
		view_on_off_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = tv_on_off_switch.getText().toString();
				if (switchOfflineText.toString().equals(str)) {
					if (switchSearchListener != null) {
						switchSearchListener.onSwitchOnlienSearch();
					}
				} else if (switchOnlineText.toString().equals(str)) {
					if (switchSearchListener != null) {
						switchSearchListener.onSwitchOfflienSearch();
					}
				}
			}
		});

		mNoToolView = mToolView.findViewById(R.id.sch_result_no_toolView);
		mShowToolView = mToolView.findViewById(R.id.sch_result_list_tools);

		btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		btnRight = (Button) mToolView
				.findViewById(R.id.sch_result_nextpage_btn);

		txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
	}

	public View getHeadView() {
		return sch_result_listview_head;
	}

	/**
	 * 设置ToolView的状态。
	 * 
	 * @param display
	 *            true:设置情况下可以显示，false:设置情况下不显示.
	 * @param leftEnabled
	 *            控件是否可以使用,true:表示左边控件可以点击，false:表示不可用
	 * @param message
	 *            显示消息
	 * @param rightEnabled
	 *            控件是否可以使用,true:表示右边控件可以点击，false:表示不可用
	 */
	public void setToolState(boolean display, boolean leftEnabled,
			String message, boolean rightEnabled) {
		// With display true, the no-tool view is hidden, the tools are shown and the buttons are
		// rebound and re-enabled; with false, both child views are hidden but the footer itself
		// stays in the list.
		if (display) {
			mNoToolView.setVisibility(View.GONE);
			mShowToolView.setVisibility(View.VISIBLE);
			txt.setText(message);
			if (display) {
				setOnPageClickListner(mOnPageListner);
			}
			// Pressed state is cleared so that a button pressed by the last page click is not left
			// looking pressed after its enabled state changes.
			btnLeft.setPressed(false);
			btnLeft.setEnabled(leftEnabled);
			btnRight.setPressed(false);
			btnRight.setEnabled(rightEnabled);
		} else {
			mNoToolView.setVisibility(View.GONE);
			mShowToolView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置底部Custom消息是否显示和内容。
	 * 
	 * @param display
	 * @param message
	 */
	public void setCustomState(boolean display, String message) {
		// The text is set even when hiding, so a later show displays the last message. The footer
		// is attached or removed only when its state actually changes.
		TextView txt = (TextView) mCustomView.findViewById(R.id.item_custom_info_id);
		txt.setText(message);
		if (isFooterContains(mCustomView) && !display) {
			removeFooterView(mCustomView);
		} else if (!isFooterContains(mCustomView) && display) {
			addFooterView(mCustomView);
		}
	}

	/**
	 * 底部Custom View的单击事件
	 * 
	 * @param l
	 */
	public void setOnClickCustomListener(View.OnClickListener l) {
		mCustomView.setOnClickListener(l);
	}

	/**
	 * Null removes both click listeners. The handlers read mOnPageListner when clicked, so a later
	 * call redirects them.
	 */
	public void setOnPageClickListner(OnPageClickListener onPageListner) {
		this.mOnPageListner = onPageListner;
		Button btnLeft = (Button) mToolView
				.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight = (Button) mToolView
				.findViewById(R.id.sch_result_nextpage_btn);
		if (mOnPageListner == null) {
			btnLeft.setOnClickListener(null);
			btnRight.setOnClickListener(null);
		} else {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnPageListner.onPrePage();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 向右翻页
					mOnPageListner.onNextPage();
				}
			});
		}
	}

	/**
	 * 设置一个listview的高亮关键字，也可以是多个。先预设为多个，如果数目不对在进行处理。
	 * 
	 * @param key
	 *            高亮关键字。
	 */
	public void setSearchKey(String key) {
		// Marks the "title" entries for highlighting; addItems fills these entries as "N.name".
		mAdapter.setHighlightItem(new String[] { "title" });
		mAdapter.setHightlightMessage(key);
	}

	public void setAddSearchKey(String key) {
		// Marks the "info" entries, which addItems fills with the address.
		mAdapter.setHighlightItemAddress(new String[] { "info" });
	}

	/**
	 * 批量添加搜索结果项。
	 * 
	 * @param items
	 * @param showType
	 * @param isOtherModel
	 */
	public void addItems(final POIObject[] items,
			final SearchDataConstants.SCH_RESULT_LIST_TYPE showType, boolean isOtherModel) {

		// Null or empty input leaves the adapter untouched. A null element is skipped, but i still
		// advances, so labels follow array positions: for [a, null, b], b is labelled "3".
		if (items == null || items.length == 0) {
			return;
		}
		POIObject item;
		String distance = null;
		Map<String, Object> map;
		for (int i = 0, count = items.length; i < count; i++) {

			item = items[i];
			if (item == null) {
				continue;
			}
			map = new HashMap<String, Object>();

			map.put("SHOW_TYPE", showType);
			// A getDis() of 10 or less shows the fixed nearby text, e.g. 8. Larger values, e.g.
			// 250, are described from the application's centre POI point to the item's point.
			distance = item.getDis() <= 10 ? "附近" // 距离不超过10时显示为附近
							: FrameHelper.describeDirectionAndDistance(
									NaviApplication.getInstance().getCenterPoi()
											.getPoint(), item.getPoint(), 10,
									FrameHelper.DistanceUnit.EN);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> item.getPoint(): "
						+ item.getPoint() + " desc: " + distance);
			}
			// Other info that is neither null nor "0.00" gets a currency prefix, e.g. "7.35"
			// becomes "￥7.35".
			String gas_price = item.getOtherInfo();
			if (!StringUtil.isNull(gas_price) && !"0.00".equals(gas_price)) {
				gas_price = "￥" + gas_price;
			}
			// Each list type fills its own set of keys. The default case adds only SHOW_TYPE and
			// TAG. In every case where isOtherModel is true, null is stored under "tomap" and
			// "navi" instead of the drawable ids.
			switch (showType) {
				case PIC_STAR_PRICE:
					// Float division, so a comment score of 45 becomes a rating of 4.5.
					map.put("cater_rating", item.getCommentCent() / 10.0f);
					map.put("cater_price", item.getPriceText());
					map.put("cater_type", item.getTypeName());
					map.put("cater_recommend", item.getRecommend());
					map.put("IMAGE", item.getPhotoPath());
					if (isOtherModel) {
						map.put("tomap", null);
						map.put("navi", null);
					} else {
						map.put("tomap", R.drawable.ui8_poiresult_btn_tomap);
						map.put("navi", R.drawable.ui8_poiresult_btn_tonavi);
					}
					map.put("distance", item.getDirection() + distance);
					// For example, i = 0 with the name "X" gives "1.X"; any i of 9 or more gives
					// the prefix "10.".
					map.put("title", getNumByPosition(i) + "." + item.getName());
					map.put("info", item.getAddress());
					map.put("price", "");
					
					break;
				case totalPoi:
					map.put("numImage",
							R.drawable.ui8_poiresult_numberbk);
					map.put("numImagename", getNumByPosition(i));
					if (isOtherModel) {
						map.put("tomap", null);
						map.put("navi", null);

					} else {
						map.put("tomap", R.drawable.ui8_poiresult_btn_tomap);
						map.put("navi", R.drawable.ui8_poiresult_btn_tonavi);
					}

					// 设置图片路径
					map.put("IMAGE", item.getPhotoPath());
					map.put("distance", item.getDirection() + distance);
					map.put("title", getNumByPosition(i)+"."+item.getName());
					map.put("info", item.getAddress());
					map.put("price", "");
					break;
				case PARK:
					map.put("distance", item.getDirection() + distance);
					map.put("title", getNumByPosition(i)+"."+item.getName());
					map.put("info", item.getAddress());
					String tempStr = null;
					// tempStr stays null when the total is not positive. A non-empty cpid adds the
					// free count, so free 3 and total 20 fill both %d fields; otherwise only the
					// total is shown.
					if (item.getSpaceTotal() > 0) {
						if (!StringUtil.isEmpty(item.getCpid())) {
							tempStr = String
									.format(parkFormatStr,
											item.getSpaceFree(),
											item.getSpaceTotal());
						} else {
							tempStr = String.format(parkFormatTotalStr,
									item.getSpaceTotal());
						}
					}
					map.put("park_gas",
							tempStr);
					// 设置图片路径
					map.put("IMAGE", item.getPhotoPath());
					map.put("brand", item.getTypeName());
					if (isOtherModel) {
						map.put("tomap", null);
						map.put("navi", null);

					} else {
						map.put("tomap", R.drawable.ui8_poiresult_btn_tomap);
						map.put("navi", R.drawable.ui8_poiresult_btn_tonavi);
					}

					break;
				case GAS: {// 可能存在多种油品信息
					// gasSb is one buffer shared by all GAS rows, so it is cleared before each
					// item to drop the previous item's text.
					gasSb.delete(0, gasSb.length());

					Map<String, String> oil = item.getOilPriceMap();
					for (String key : oil.keySet()) {
						gasSb.append(String.format(gasFormatStr, key,oil.get(key)));

						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> oil:key = " + key
									+ ",value = " + oil.get(key));
						}
					}

					// Every gasFormatStr entry ends with this separator span, so trimming one
					// span's length drops only the last separator. With an empty oil map the
					// buffer is shorter than the span, and nothing is deleted.
					int gasSepLen = "<span>&nbsp;&nbsp;&nbsp;</span>".length();
					if (gasSb.length() >= gasSepLen) {
						gasSb.delete(gasSb.length() - gasSepLen, gasSb.length());
					}

					map.put("distance",
							item.getDirection() + distance);
					map.put("title",
							getNumByPosition(i) + "."+ item.getName());
					map.put("info",
							item.getAddress());
					map.put("park_gas",
							gasSb.toString());
					map.put("IMAGE",
							item.getPhotoPath());
					map.put("brand",
							item.getBrand());
					if (isOtherModel) {
						map.put("tomap",
								null);
						map.put("navi",
								null);

					} else {
						map.put("tomap",
								R.drawable.ui8_poiresult_btn_tomap);
						map.put("navi",
								R.drawable.ui8_poiresult_btn_tonavi);
					}

					break;
				}
				case BRAND:// 品牌信息
					if (isOtherModel) {
						map.put("tomap", null);
						map.put("navi", null);

					} else {
						map.put("tomap", R.drawable.ui8_poiresult_btn_tomap);
						map.put("navi", R.drawable.ui8_poiresult_btn_tonavi);
					}
					map.put("distance", item.getDirection() + distance);
					map.put("title", getNumByPosition(i) + "." + item.getName());
					map.put("info", item.getAddress());
					map.put("price", "");
					map.put("carBroad", item.getBrand());
					map.put("IMAGE", item.getPhotoPath());
					break;
				default:
					break;
			}

			// 保存数据
			map.put("TAG", item);
			// The original object under "TAG" is what getItem and getItems return for this row.
			mAdapter.addItem(map);
			map = null;
		}
	}

	/**
	 * Adds a single row with only title, address, distance measured from the device's location,
	 * and TAG; there is no number prefix or SHOW_TYPE. Null is ignored.
	 */
	public void addItem(com.ellaza.android.mapbarmap.pojo.POIObject feature) {
		if (feature == null) {
			return;
		}
		POIObject featureInfo = feature;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title",featureInfo.getName());
		map.put("info",featureInfo.getAddress());
		map.put("distance",
				FrameHelper.describeDirectionAndDistanceByMyLocation(
						featureInfo.getPoint(), FrameHelper.DistanceUnit.EN));
		// 保存数据
		map.put("TAG", featureInfo);
		mAdapter.addItem(map);
	}

	public int getItemCount() {
		return mAdapter.getCount();
	}

	/**
	 * The position is an adapter index, so the header added in initAdapter does not count; the
	 * row's TAG value is returned.
	 */
	public POIObject getItem(int position) {
		Map<String, Object> map = (Map<String, Object>) mAdapter
				.getItem(position);
		POIObject featureInfo = (POIObject) map
				.get("TAG");
		return featureInfo;
	}

	/**
	 * Returns the TAG objects in adapter order, one array slot per adapter item.
	 */
	public POIObject[] getItems() {
		int cont = getItemCount();
		POIObject[] retItems = new POIObject[cont];
		for (int k = 0; k < cont; k++) {
			Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(k);
			POIObject featureInfo = (com.ellaza.android.mapbarmap.pojo.POIObject) map
					.get("TAG");
			retItems[k] = featureInfo;
		}
		return retItems;
	}

	public interface OnPageClickListener {
		public void onPrePage();

		public void onNextPage();
	}

	/**
	 * The first %d is the free count and the second is the total, matching the argument order in
	 * addItems.
	 */
	private final String parkFormatStr = "车位：空位<font color=\"#f15a00\">%d</font>个，总共%d个";
	private final String parkFormatTotalStr = "车位：总共%d个";
	/**
	 * The oil key and its price; the trailing separator span is trimmed from the last entry in
	 * addItems.
	 */
	private final String gasFormatStr = "%s#: <font color=\"#f15a00\">%s</font><span>&nbsp;&nbsp;&nbsp;</span>";
	private StringBuilder gasSb = new StringBuilder();

	/**
	 * 获取当前位置引对应的的number.
	 * 
	 * @param position
	 * @return
	 */
	public static String getNumByPosition(int position) {
		// Clamping examples: -3 and 0 give "1", 4 gives "5", and 12 gives "10".
		if (position < 0) {
			position = 0;
		}
		if (position >= KEY_NUM_STR.length) {
			position = KEY_NUM_STR.length - 1;
		}
		return "" + KEY_NUM_STR[position];
	}

	/**
	 * 切换在线搜索的提示view
	 */
	public void showOnlineSearchView() {
		// Sets the prompt that the click handler compares against, so a click then fires
		// onSwitchOnlienSearch.
		view_on_off_switch.setVisibility(View.VISIBLE);
		tv_on_off_switch.setText(switchOfflineText);
	}

	/**
	 * 切换离线搜索提示view
	 */
	public void showOfflineSearchView() {
		view_on_off_switch.setVisibility(View.VISIBLE);
		tv_on_off_switch.setText(switchOnlineText);
	}

	/**
	 * 隐藏切换view
	 */
	public void hideSearchView() {
		// Only hides the row; the text stays, so the click mapping still holds if the row is shown
		// again.
		view_on_off_switch.setVisibility(View.GONE);
	}

	/**
	 * 获取切换离线搜索listener
	 */
	public SwitchSearchListener getSwitchSearchListener() {
		return switchSearchListener;
	}

	/**
	 * 设置切换离线搜索listener
	 */
	public void setSwitchSearchListener(
			SwitchSearchListener switchSearchListener) {
		// Null is accepted; switch clicks then do nothing.
		this.switchSearchListener = switchSearchListener;
	}

	/**
	 * 切换搜索的回调接口
	 * 
	 */
	public interface SwitchSearchListener {
		/**
		 * 切换到离线搜索
		 */
		void onSwitchOfflienSearch();

		/**
		 * 切换到在线搜索
		 */
		void onSwitchOnlienSearch();
	}

}
