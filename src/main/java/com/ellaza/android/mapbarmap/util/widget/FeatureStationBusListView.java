/*
 * A ListView for station-bus results. Construction creates its adapter and inflates a paging
 * toolbar without attaching it. setToolState attaches the toolbar as a footer when display is
 * true, removes it when false, and updates its message and buttons in both cases. Page-button
 * clicks go to the OnPageClickListener set through setOnPageClickListner. getNumByPosition gives
 * the same 1-to-10 labels as FeatureListView.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;

/*
 * 站点公交搜索结果列表，带有翻页的底部工具栏。
 */
public class FeatureStationBusListView extends ListViewAbs {

	/**
	 * Created in initAdapter with this view passed in; getItemCount reads its count.
	 */
	private FeatureStationBusListAdapter mAdapter;

	/**
	 * Not in the footer until setToolState is called with display true.
	 */
	private View mToolView;

	/**
	 * Read by the button handlers at click time, not when they are bound.
	 */
	private OnPageClickListener mOnPageListner;

	private static String[] KEY_NUM_STR = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	public FeatureStationBusListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAdapter();
	}

	public FeatureStationBusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	public FeatureStationBusListView(Context context) {
		super(context);
		initAdapter();
	}

	/**
	 * Unlike FeatureListView, no header or footer is added here.
	 */
	private void initAdapter() {
		mAdapter = new FeatureStationBusListAdapter(getContext(), this);
		mAdapter.setHightAllItem(true);
		mToolView = LayoutInflater.from(getContext()).inflate(
				R.layout.sch_result_toolview, null, false);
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
		// Attaches or removes the footer only when its state changes. The message and buttons
		// below are updated even while it is hidden, so they are already current when it is shown
		// again.
		if (isFooterContains(mToolView) && !display) {
			removeFooterView(mToolView);
		} else if (!isFooterContains(mToolView) && display) {
			addFooterView(mToolView);
		}
		TextView txt = (TextView) mToolView
				.findViewById(R.id.sch_result_pagemessage);
		txt.setText(message);
		Button btnLeft = (Button) mToolView
				.findViewById(R.id.sch_result_prepage_btn);
		btnLeft.setEnabled(leftEnabled);
		Button btnRight = (Button) mToolView
				.findViewById(R.id.sch_result_nextpage_btn);
		btnRight.setEnabled(rightEnabled);
	}

	/**
	 * 用户点击左右翻页的回调.
	 * 
	 * @param onPageListner
	 */
	public void setOnPageClickListner(OnPageClickListener onPageListner) {
		// Null removes both click listeners; otherwise each button forwards to the matching
		// callback on the stored listener.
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
		// Only the highlight text is set; no item keys are marked here.
		mAdapter.setHightlightMessage(key);
	}

	public void addItem(POIObject item) {
	}

	public int getItemCount() {
		return mAdapter.getCount();
	}

	public interface OnPageClickListener {
		public void onPrePage();

		public void onNextPage();
	}
	
	/**
	 * 获取当前位置引对应的的number.
	 * 
	 * @param position
	 * @return
	 */
	public static String getNumByPosition(int position) {
		// Clamping examples: -1 gives "1", 9 gives "10", and 15 gives "10".
		if (position < 0) {
			position = 0;
		}
		if (position >= KEY_NUM_STR.length) {
			position = KEY_NUM_STR.length - 1;
		}
		return "" + KEY_NUM_STR[position];
	}
}
