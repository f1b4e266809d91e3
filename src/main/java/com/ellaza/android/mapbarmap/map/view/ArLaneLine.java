/*
 * Shows a horizontal strip of lane icons built from ArLaneLineHelper's current lanes. At
 * construction, and each time the helper notifies the registered listener, updateNaviLane clears
 * the strip and adds one turn image per lane. The image is picked by lane direction (1–15) and by
 * shouldEnter, which selects the _l drawable over the _n one. Dividers are placed between adjacent
 * lanes. Icon sizes depend on screen density and lane count, and the whole view is set GONE when
 * there are no lanes.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.obdtwo.view.UtilTools;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.NaviLaneCollection;

import java.util.ArrayList;

public class ArLaneLine extends MyLinearLayout {
	protected Context mContext;
	/**
	 * The listener is a field, so the same object registered with the helper in initView stays
	 * referenced by this view.
	 */
	protected ArLaneLineListener laneListener = new ArLaneLineListener();
	private float density;

	public ArLaneLine(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ArLaneLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@SuppressLint("NewApi")
	public ArLaneLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
		// Only the three-argument constructor also requests a redraw after building the lanes.
		postInvalidate();
	}

	private void initView() {
		// density must be set before updateNaviLane, because getImageView reads it to size every
		// icon.
		density = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
		ArLaneLineHelper.getInstance().add(laneListener);
		setBackgroundResource(R.drawable.laneline_bg);
		setOrientation(LinearLayout.HORIZONTAL);
		updateNaviLane();
	}

	private ArrayList<NaviLaneCollection.Lane> lanes;

	/**
	 * Every call removes all children before rebuilding, so icons from the previous lane set never
	 * linger. For example, 3 lanes produce 5 children: image, divider, image, divider, image.
	 */
	private void updateNaviLane() {
		lanes = ArLaneLineHelper.getInstance().getLanes();
		if (lanes != null && lanes.size() > 0) {
			this.removeAllViews();
			showLaneLine(true);

			int lanesSize = lanes.size();
			for (int i = 0; i < lanesSize; i++) {
				NaviLaneCollection.Lane lane = lanes.get(i);
				boolean shouldEnter = lane.shouldEnter;
				ImageView trunImage = getImageView(lanesSize, TRUN_IMAGE);
				switch (lane.direction) {
				case 1:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_l : R.drawable.lane_straight_n);
					break;
				case 2:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_right_l : R.drawable.lane_right_n);
					break;
				case 3:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_right_l
							: R.drawable.lane_straight_right_n);
					break;
				case 4:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_uturn_l : R.drawable.lane_uturn_n);
					break;
				case 5:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_utrun_l
							: R.drawable.lane_straight_utrun_n);
					break;
				case 6:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_right_uturn_l
							: R.drawable.lane_right_uturn_n);
					break;
				case 7:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_right_uturn_l
							: R.drawable.lane_straight_right_uturn_n);
					break;
				case 8:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_left_l : R.drawable.lane_left_n);
					break;
				case 9:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_left_l
							: R.drawable.lane_straight_left_n);
					break;
				case 10:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_right_left_l
							: R.drawable.lane_right_left_n);
					break;
				case 11:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_right_left_l
							: R.drawable.lane_straight_right_left_n);
					break;
				case 12:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_left_uturn_l : R.drawable.lane_left_uturn_n);
					break;
				case 13:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_left_uturn_l
							: R.drawable.lane_straight_left_uturn_n);
					break;
				case 14:
					// Direction 14 reuses the same drawables as direction 13.
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_straight_left_uturn_l
							: R.drawable.lane_straight_left_uturn_n);
					break;
				case 15:
					trunImage.setImageResource(shouldEnter ? R.drawable.lane_all_l : R.drawable.lane_all_n);
					break;
				// A direction outside 1–15 still adds an ImageView with no drawable, so the lane
				// keeps its slot in the strip.
				default:
					break;
				}
				addView(trunImage);

				// No divider follows the last lane.
				if (i != lanes.size() - 1) {
					ImageView diviImage = getImageView(lanesSize, DIV_IMAGE);
					diviImage.setImageResource(R.drawable.laneline_line);
					addView(diviImage);
				}
			}
		} else {
			this.removeAllViews();
			showLaneLine(false);
		}

	}

	/**
	 * These values only select a sizing branch in getImageView and are never used as view ids.
	 */
	private final static int TRUN_IMAGE = 0x01277834;
	private final static int DIV_IMAGE = 0x01559664;

	/**
	 * Turn icons are square. At density 2.0 or above they are 40dp below 7 lanes and 33dp
	 * otherwise. At lower density they are 34dp below 6 lanes and 28dp otherwise. Dividers have
	 * wrap width, and their height switches only when density is strictly above 2.0. So at exactly
	 * 2.0 with 7 lanes, turn icons are 33dp while dividers take the lower-density branch at 30dp.
	 */
	private ImageView getImageView(int size, int imageType) {
		ImageView image = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams = null;
		switch (imageType) {
		case TRUN_IMAGE:
			if (density >= 2.0) {
				if (size < 7) {
					layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2px(mContext, 40), UtilTools.dip2px(mContext, 40));
				} else {
					layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2px(mContext, 33), UtilTools.dip2px(mContext, 33));
				}
			} else {
				if (size < 6) {
					layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2px(mContext, 34), UtilTools.dip2px(mContext, 34));
				} else {
					layoutParams = new LinearLayout.LayoutParams(UtilTools.dip2px(mContext, 28), UtilTools.dip2px(mContext, 28));
				}
			}
			break;
		case DIV_IMAGE:
			if (density > 2.0) {
				if (size < 7) {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UtilTools.dip2px(mContext, 40));
				} else {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UtilTools.dip2px(mContext, 35));
				}
			} else {
				if (size < 6) {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UtilTools.dip2px(mContext, 36));
				} else {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UtilTools.dip2px(mContext, 30));
				}
			}
			break;
		}
		image.setLayoutParams(layoutParams);
		return image;
	}

	private void showLaneLine(boolean isShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> " + "," + "isShow=" + isShow);
		}

		// GONE rather than INVISIBLE, so an empty strip takes no layout space.
		setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * The helper's onAfterUpdate reaches onEvent through conveyEvent, and this rebuilds the strip.
	 */
	protected final class ArLaneLineListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			updateNaviLane();
		}
	}
}
