/*
 * Shows and removes the map point-picking overlay: a title bar at the top of the main activity's
 * main_ui frame and a one-button bar at the bottom. One lazily created instance keeps both bars
 * and their layout params, so show() builds them once and re-adds the same objects on later calls,
 * while hide() detaches them. The bottom button reads the POI under the map cursor and returns it
 * through the map view event's goBack. The arguments for that call come from the navigation
 * manager's stored get-point parameters, and the get-point flag is cleared afterwards.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper;
import com.ellaza.android.mapbarmap.widget.BottomBar;
import com.ellaza.android.mapbarmap.widget.BottomBarClickListener;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * “选点”的UI类
 * <p>帮助实现“选点”的UI界面
 *
 */
public class  ChoosePointOnMapHelper{
	/**
	 * Created on the first getInstance() call and kept afterwards, together with the frame layout
	 * that was looked up at that moment.
	 */
	private static ChoosePointOnMapHelper instance = null;
	private Context context = null;
	private FrameLayout v_whole = null;
	private SimpleTopBar v_headerBar = null;
	private BottomBar v_footerBar = null;
	private FrameLayout.LayoutParams v_headerParams;
	private FrameLayout.LayoutParams v_footerParams;

	private ChoosePointOnMapHelper(FrameLayout view) {
		context = view.getContext();
		v_whole = view;
	}

	/**
	 * main_ui is looked up through the navigation manager's main activity only while no instance
	 * exists, so that activity must be reachable on the first call.
	 */
	public static ChoosePointOnMapHelper getInstance() {
		if (instance == null) {
			FrameLayout v = (FrameLayout) NaviManager.getNaviManager()
					.getMainActivity().findViewById(R.id.main_ui);
			instance = new ChoosePointOnMapHelper(v);
		}
		return instance;
	}

	/**
	 * 显示帮助UI
	 */
	public void show() {
		// The cursor helper is put into operation mode before either bar is attached.
		MapCursorHelper.getInstance().setOperation(true);
		if (v_headerBar == null) {
			v_headerBar = new SimpleTopBar(context);
			v_headerBar.setCenterTitleText(context
					.getString(R.string.location_on_the_map));
			v_headerBar.setOnClickListener(new SimpleTopBarClickListener() {
				@Override
				public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
					// Only the left button reacts, routing to the map view event's keyBack; any
					// other id hits the default branch and does nothing.
					switch (btnId) {
					case SUPER_L_LEFT:
						NaviManager.getNaviManager().getMapViewEvent()
								.keyBack();
						break;
					default:
						break;
					}
				}
			});
		}
		if (v_headerParams == null) {
			v_headerParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			v_headerParams.gravity = Gravity.TOP;
		}
		// Bars and params are built at most once, so every show() after the first re-adds the very
		// same view and params objects.
		v_whole.addView(v_headerBar, v_headerParams);

		if (v_footerBar == null) {
			v_footerBar = new BottomBar(context);
			v_footerBar.switchType(BottomBar.TYPE.MENU1);
			v_footerBar.oneButtonMode(R.drawable.ui8_ic_choose_point,
					R.string.click_to_get_the_center_of_the_map);
			v_footerBar.setOnClickListener(new BottomBarClickListener() {
				@Override
				public void onClick(BottomBar.BUTTONID aBtnId) {
					switch (aBtnId) {
					case MENU1_ONLY:
						POIObject poi = MapCursorHelper.getInstance()
								.getCursorPOI();
						/*
						 * 如果取图中点为<天安门 附近地图上的点>，改为<地图上的点>
						 */
						if (NaviApplication.getInstance().getString(R.string.map_center_point)
								.equals(poi.getName())) {
							poi.setName(context.getString(R.string.postion_on_map));
						}
						ViewPara para = new ViewPara();
						para.obj = poi;
						// The stored get-point parameters are unpacked with a shift: their arg1
						// becomes actionType and their arg2 becomes arg1 of the returned para.
						para.actionType = NaviManager.getNaviManager().getGetPointVp()
								.arg1;
						para.arg1 = NaviManager.getNaviManager().getGetPointVp()
								.arg2;
						NaviManager.getNaviManager().getMapViewEvent()
								.goBack(para, false);
						// The get-point flag is cleared only after goBack has received the chosen
						// POI.
						NaviManager.getNaviManager().setGetPoint(false);
						break;
					default:break;
					}
				}
			});
		}
		if (v_footerParams == null) {
			v_footerParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			v_footerParams.gravity = Gravity.BOTTOM;
		}
		v_whole.addView(v_footerBar, v_footerParams);
	}

	/**
	 * 隐藏帮助UI
	 */
	public void hide() {
		// The parent check turns hide() into a no-op for bars never shown or already removed, so
		// calling it repeatedly is harmless.
		if (v_headerBar != null && v_headerBar.getParent() == v_whole) {
			v_whole.removeView(v_headerBar);
		}
		if (v_footerBar != null && v_footerBar.getParent() == v_whole) {
			v_whole.removeView(v_footerBar);
		}
	}
}
