/*
 * Shows the AR-mode turn tip: a turn icon, the distance to the next turn, and a progress bar that
 * fills as that turn gets closer. While it is built, the view registers with the NaviManager
 * singleton both for navigation data and as a view controller. It leaves on detach and registers
 * again on the next attach. Each onNaviDataChange draws only when the data is non-null, a route
 * exists and mType is ar. Reaching the end hides the tip.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.android.naviengine.NaviData;

/**
 * AR实景模式下导航头上面的那个导航箭头
 */
public class MapARTip extends MyRelativeLayout implements
		NaviManager.NaviDataChange, NaviViewEvents {
	private Context mContext;
	private View map_ar_tip;

	private RelativeLayout rl_navi_ar;
	/** AR实景模式下，用于显示转向动作图片 **/
	private Button btn_navi_title_pic_ar;
	/** AR实景模式下，用于显示到下一个转向点的距离 **/
	private TextView btn_navi_bottom_dis_ar;
	/** AR实景模式下，上下的进度条 **/
	private ProgressBar progressbar_updown_ar;
	/** 用于判断AR是否有转向发生 **/
	private int nowIndex = -1;
	/**
	 * Drawing in onNaviDataChange needs this to be ar; while it is null or another type, only the
	 * arrival check runs.
	 */
	private NaviManager.NaviViewType mType;
	/** Set once the view has left its window, so that coming back registers it again. */
	private boolean detached = false;

	public MapARTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MapARTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MapARTip(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The layout is inflated without a parent, then added as this view's only child. The view also
	 * registers for navigation data changes and view-controller events, so it receives
	 * onNaviDataChange while it is on its window.
	 */
	private void initView(Context context) {
		mContext = context;
		map_ar_tip = LayoutInflater.from(mContext).inflate(
				R.layout.map_ar_tip, null);
		rl_navi_ar = (RelativeLayout) map_ar_tip.findViewById(R.id.rl_navi_ar);
		btn_navi_title_pic_ar = (Button) map_ar_tip
				.findViewById(R.id.btn_navi_title_pic_ar);
		btn_navi_bottom_dis_ar = (TextView) map_ar_tip
				.findViewById(R.id.btn_navi_bottom_dis_ar);
		progressbar_updown_ar = (ProgressBar) map_ar_tip
				.findViewById(R.id.progressbar_updown_ar);
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		addView(map_ar_tip);
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (null != naviData
				&& NaviManager.getNaviManager().getNaviController()
						.isRouteExist()) {
			// 获得当前转向信息,刷新当前转向图标

			if (mType != null && mType == NaviManager.NaviViewType.ar) {
				// Brings the tip back on the next update after an arrival hid it.
				if (rl_navi_ar.getVisibility() != View.VISIBLE) {
					rl_navi_ar.setVisibility(View.VISIBLE);
					btn_navi_title_pic_ar.setVisibility(View.VISIBLE);
				}
				btn_navi_title_pic_ar.setBackgroundResource(MNaviElements
						.engineIconId2ActionIconResourceId(naviData.mTurnImgIndex));
				// The final icon comes from arActions, keyed by the engine's turn index as a
				// string; an index with no entry shows ar_straight.
				if (MNaviElements.arActions.containsKey(naviData.mTurnImgIndex
						+ "")) {
					btn_navi_title_pic_ar.setBackgroundResource(MNaviElements.arActions
							.get(naviData.mTurnImgIndex + ""));
				} else {
					btn_navi_title_pic_ar.setBackgroundResource(R.drawable.ar_straight);
				}

				btn_navi_bottom_dis_ar.setText(DistanceUtil
						.formatKM(naviData.mDistanceToNextTurn));
				// The bar's range is reset only when the turn index changes, to the distance at
				// that moment; nowIndex starting at -1 makes the first update reset it. Example: a
				// new turn at distance 500 gives max 500 and progress 0, and at distance 200
				// progress is 500 - 200 = 300.
				if (nowIndex != naviData.mPoisitionForDetail) {
					progressbar_updown_ar.setMax(naviData.mDistanceToNextTurn);
				}
				progressbar_updown_ar.setProgress(progressbar_updown_ar
						.getMax() - naviData.mDistanceToNextTurn);
				nowIndex = naviData.mPoisitionForDetail;
			}
			// Runs for every view type, so arrival hides the tip even when mType is not ar.
			if (naviData.mDistanceToEnd == 0) {
				// 已到达，则隐藏
				rl_navi_ar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNaviViewChangeEvent(int event, Object obj) {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initView already registered once, so the first attach adds nothing; only a view that
		// went through onDetachedFromWindow registers again.
		if (detached) {
			detached = false;
			NaviManager.getNaviManager().addDataChangeListener(this);
			NaviManager.getNaviManager().addNaviViewControllers(this);
		}
	}

	/**
	 * Leaves the singleton NaviManager, which would otherwise keep this view and its context.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		NaviManager.getNaviManager().removeDataChangeListener(this);
		NaviManager.getNaviManager().removeNaviViewControllers(this);
		super.onDetachedFromWindow();
	}
}
