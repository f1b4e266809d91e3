/*
 * Shows the current navigation speed in km/h. initView inflates the layout and registers a data
 * listener with the NaviManager singleton. Each update writes the rounded speed and its unit into
 * two text views, or clears them when no data comes. Detaching from the window unregisters the
 * listener, and attaching again re-registers it. The detached flag keeps the registration made at
 * construction from being added twice on the first attach.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.naviengine.NaviData;

public class ElectronicEyeWidget extends MyRelativeLayout {
	protected LayoutInflater linflater;
	protected Context mContext;
	protected View widgetLayout;

	private TextView navi_speed_txt;
	private TextView navi_speed_unit_txt;
	/** Set once the widget has left its window, so that coming back registers it again. */
	private boolean detached = false;

	public ElectronicEyeWidget(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public ElectronicEyeWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public ElectronicEyeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * 初始化Widget
	 */
	public void initView() {
		// Registration happens at construction, before the first attach; onAttachedToWindow adds
		// it again only after a detach.
		NaviManager.getNaviManager().addDataChangeListener(mNaviDataChange);
		this.linflater = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.widgetLayout = linflater.inflate(R.layout.ui8_wg_electronic_eye,
				null);
		addView(widgetLayout);
		navi_speed_txt = (TextView) widgetLayout
				.findViewById(R.id.navi_speed_txt);
		navi_speed_unit_txt = (TextView) widgetLayout
				.findViewById(R.id.navi_speed_unit_txt);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a prior detach leads to re-adding, so the first attach after construction leaves
		// the single registration alone.
		if (detached) {
			detached = false;
			NaviManager.getNaviManager().addDataChangeListener(mNaviDataChange);
		}
	}

	/**
	 * Leaves the singleton NaviManager, which would otherwise keep this widget and its context.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		// The flag is set before the listener is removed so the next attach knows to register
		// again.
		NaviManager.getNaviManager().removeDataChangeListener(mNaviDataChange);
		super.onDetachedFromWindow();
	}

	private NaviManager.NaviDataChange mNaviDataChange = new NaviManager.NaviDataChange() {

		@Override
		public void onNaviDataChange(NaviData naviData) {
			if (naviData != null) {
				// The engine speed is multiplied by 3.6 and rounded: 10 becomes 36 and 12.5
				// becomes 45.
				String speed = String.valueOf(Math.round(naviData.mCurSpeed * 3.6));
				String unit = "km/h";
				navi_speed_txt.setText(speed);
				navi_speed_unit_txt.setText(unit);
			} else {
				// Without data both fields are blanked rather than keeping a stale speed.
				navi_speed_txt.setText("");
				navi_speed_unit_txt.setText("");
			}
		}
	};
}
