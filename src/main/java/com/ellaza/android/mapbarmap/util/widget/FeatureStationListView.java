/*
 * Shows POI search results as list rows, each backed by a string-keyed map in a
 * FeatureStationBusListAdapter, with a footer toolbar holding previous/next page buttons and a
 * page message. addItems turns each POIObject into a row map and keeps the object itself under
 * "TAG", which getItem and getItems read back. The footer view is inflated once during
 * construction, so setToolState and setOnPageClickListner can run on it at any later point,
 * whether or not it is attached as a footer.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;

import java.util.HashMap;
import java.util.Map;

public class FeatureStationListView extends ListViewAbs {
	private FeatureStationBusListAdapter mAdapter;
	private View mToolView;
	private OnPageClickListener mOnPageListner;
	/**
	 * Row number labels for the first ten positions; getNumByPosition clamps every other position
	 * into this range.
	 */
	private static String[] KEY_NUM_STR = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	public interface OnPageClickListener {
		void onPrePage();

		void onNextPage();
	}

	public FeatureStationListView(Context context) {
		super(context);
		initAdapter();
	}

	public FeatureStationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	public FeatureStationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	/**
	 * Called by every constructor, so mAdapter and mToolView are never null afterwards. The footer
	 * is inflated with no parent so that it can be added to and removed from this list freely.
	 */
	private void initAdapter() {
		mAdapter = new FeatureStationBusListAdapter(getContext(), this);
		mAdapter.setHightAllItem(true);

		mToolView = LayoutInflater.from(getContext()).inflate(R.layout.sch_result_toolview, null,
				false);

		mAdapter.setOnItemClickListener("tomap", new BaseAdapterAbs.OnItemViewClickListener() {

			@Override
			public void onClick(AdapterView<?> listView, BaseAdapterAbs parent,
					View v, String item, int position, long id) {
			}
		});
	}

	/**
	 * When the footer is attached and isDisplay is false, it is only removed, and the text and
	 * buttons are left unchanged. In every other case the message and button states are updated,
	 * even if the footer stays detached. Example: isDisplay=false with no footer attached still
	 * updates the detached view, so the values are already in place when the footer is next shown.
	 */
	public void setToolState(boolean isDisplay, boolean isLeftEnable, String msg,
			boolean isRightEnable) {
		if (isFooterContains(mToolView) && !isDisplay) {
			removeFooterView(mToolView);
		} else {
			if (!isFooterContains(mToolView) && isDisplay) {
				addFooterView(mToolView);
			}
			TextView txt = (TextView) mToolView.findViewById(R.id.sch_result_pagemessage);
			txt.setText(msg);

			Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
			btnLeft.setEnabled(isLeftEnable);

			Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
			btnRight.setEnabled(isRightEnable);
		}

	}

	/**
	 * A null listener clears both button handlers. Otherwise the handlers read mOnPageListner when
	 * the click happens, so a later call with a new listener replaces both of them.
	 */
	public void setOnPageClickListner(OnPageClickListener listener) {
		mOnPageListner = listener;
		Button btnLeft = (Button) mToolView.findViewById(R.id.sch_result_prepage_btn);
		Button btnRight = (Button) mToolView.findViewById(R.id.sch_result_nextpage_btn);
		if (mOnPageListner == null) {
			btnLeft.setOnClickListener(null);
			btnRight.setOnClickListener(null);
		} else {
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnPageListner.onPrePage();
				}
			});
			btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnPageListner.onNextPage();
				}
			});
		}
	}

	public void setSearchKey(String key) {
		mAdapter.setHightlightMessage(key);
	}

	/**
	 * Out-of-range positions are clamped rather than rejected. For example, -3 and 0 both give
	 * "1", and 12 gives "10".
	 */
	public static String getNumByPosition(int position) {
		if (position < 0) {
			position = 0;
		}
		position = position >= KEY_NUM_STR.length ? KEY_NUM_STR.length - 1 : position;
		return "" + KEY_NUM_STR[position];
	}

	/**
	 * Labels come from the array index, and they restart at "1" on every call. Null entries are
	 * skipped but still take up an index, so for [a, null, b] item b is labelled "3". Any non-null
	 * element that is not a POIObject throws ClassCastException.
	 */
	public void addItems(Object[] items) {
		if (items == null || items.length == 0) {
			return;
		}
		int count = items.length;
		POIObject item = null;
		for (int index = 0; index < count; index++) {
			item = (POIObject) items[index];
			if (item != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("=====ddddd:::::" + item.getDirection() + ";;;;"
						+ item.getPoint());
				map.put("numImage", R.drawable.ui8_poiresult_numberbk);
				map.put("numnameImage", getNumByPosition(index));
				map.put("tomap", R.drawable.ui8_poiresult_btn_tomap);
				map.put("tonavi", R.drawable.ui8_poiresult_btn_tonavi);
				map.put("title", item.getName() + "(共" + item.getLineCount() + "条线路)");
				map.put("info", item.getAddress());
				// Keeps the source object in the row so that getItem and getItems can return it
				// unchanged.
				map.put("TAG", item);
				mAdapter.addItem(map);
			}
		}
	}

	public void addItem(POIObject item) {
	}

	public int getItemCount() {
		return mAdapter.getCount();
	}

	/**
	 * Expects every adapter item to be a map that addItems built; an out-of-range position is
	 * handled however the adapter's getItem handles it.
	 */
	public POIObject getItem(int position) {
		Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(position);
		POIObject fet = (POIObject) map.get("TAG");
		return fet;
	}

	/**
	 * The array length equals the adapter count, so an empty list gives a zero-length array rather
	 * than null.
	 */
	public POIObject[] getItems() {
		POIObject[] retItems = null;
		int count = getItemCount();
		Map<String, Object> map = null;
		POIObject fet = null;
		retItems = new POIObject[count];
		for (int index = 0; index < count; index++) {
			map = (Map<String, Object>) mAdapter.getItem(index);
			fet = (POIObject) map.get("TAG");
			retItems[index] = fet;
		}
		return retItems;
	}

}
