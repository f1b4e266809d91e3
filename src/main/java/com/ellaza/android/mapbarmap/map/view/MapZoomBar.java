/*
 * Shows map zoom-in and zoom-out buttons with a scale label and scale icon, and keeps them in step
 * with the navigation engine held by the NaviManager singleton. Construction inflates the layout
 * and registers this view for zoom, scale and navi view events. Clicks go out as zoom calls on the
 * navi controller. Zoom and scale callbacks come back to enable the buttons, format the scale text
 * and size the icon, and an optional MapBottomBar is given the same values. Navi view events and
 * configuration changes move the bar's bottom margin and toggle its visibility, mostly gated by
 * the AR flag.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.navi.NaviController;

public class MapZoomBar extends MyLinearLayout implements View.OnClickListener,
		NaviManager.ZoomChanged, NaviViewEvents, NaviManager.ScaleChanged {
	
	private View map_zoombar;

	private ImageButton imbtn_zoomup;
	private ImageButton imbtn_zoomout;
	private Context mContext;
	private TextView tv_scale;
	private boolean isAr = false;// 是否处于增强现实模式
	private ImageView scale_icon;
	private LinearLayout re_scale;
	public static final String PRE_KEY_QUIT_MAPZOOM = "key_quit_mapzoom";
	/**
	 * Optional mirror set through setBottomBar; every use is null-checked, so zoom and scale
	 * updates work before it is set.
	 */
	private MapBottomBar	bottomBar;
	/**
	 * Set to true when the navi bottom bar shows, and recomputed on index-view events; in that
	 * case it keeps the bar hidden while navigating.
	 */
	private boolean isNavi = false;

	public MapZoomBar(Context context) {
		super(context);
		initView(context);
	}

	public MapZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setBottomBar(MapBottomBar bottomBar){
		this.bottomBar=bottomBar;
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated with a null root, so the layout has no parameters of its own until
		// setMapZoomBottomMargin supplies them, which it does in portrait only.
		map_zoombar = LayoutInflater.from(mContext).inflate(
				R.layout.map_zoombar, null);

		imbtn_zoomup = (ImageButton) map_zoombar
				.findViewById(R.id.imbtn_zoomup);
		imbtn_zoomout = (ImageButton) map_zoombar
				.findViewById(R.id.imbtn_zoomout);

		tv_scale = (TextView) map_zoombar.findViewById(R.id.tv_scale);
		scale_icon = (ImageView) map_zoombar.findViewById(R.id.scale_icon);
		re_scale = (LinearLayout) map_zoombar.findViewById(R.id.re_scale);

		setMapZoomBottomMargin(45);// 设置mapzoombar的位置距离底部为45dp.

		imbtn_zoomup.setOnClickListener(this);
		imbtn_zoomout.setOnClickListener(this);

		// Registration with the singleton comes after every child view is found, so a callback
		// never meets unset fields.
		addView(map_zoombar);
		NaviManager.getNaviManager().setZoomChangedListener(this);
		NaviManager.getNaviManager().setScaleChangedListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}
	
	public void setZoomBarVisible(boolean isVisible)
	{
		if(isVisible)
		{
			imbtn_zoomup.setVisibility(View.VISIBLE);
			imbtn_zoomout.setVisibility(View.VISIBLE);
			re_scale.setVisibility(View.VISIBLE);
		}else {

			imbtn_zoomup.setVisibility(View.GONE);
			imbtn_zoomout.setVisibility(View.GONE);
			re_scale.setVisibility(View.GONE);
			
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbtn_zoomup:
			// Zoom requests are dropped while no navi controller exists; after a zoom,
			// EVENT_NAVI_FULL_CHANGE with false is broadcast through NaviManager.
			if (NaviManager.getNaviManager().getNaviController() != null) {
				NaviManager.getNaviManager().getNaviController().zoomIn();
				NaviManager.getNaviManager().sendNaviViewEvents(NaviViewEvents.EVENT_NAVI_FULL_CHANGE, false);
			}
			break;
		case R.id.imbtn_zoomout:
			if (NaviManager.getNaviManager().getNaviController() != null) {
				NaviManager.getNaviManager().getNaviController().zoomOut();
				NaviManager.getNaviManager().sendNaviViewEvents(NaviViewEvents.EVENT_NAVI_FULL_CHANGE, false);
			}
			break;

		default:
			break;
		}
	}

	public void onZoomChanged(int zoom) {

		updateZoomAndScaleState(zoom);
	}

	/**
	 * Clamps zoom into the range MIN_ZOOM_LEVEL to MAX_ZOOM_LEVEL, re-enables both buttons, then
	 * disables the one at a limit. The bottom bar gets false as its first argument at the minimum,
	 * false as its second at the maximum, and true for both in between.
	 */
	public void updateZoomAndScaleState(int zoom) {
		imbtn_zoomout.setEnabled(true);
		imbtn_zoomup.setEnabled(true);
		
		// Clamping first means an out-of-range zoom still lands on a limit and disables the
		// matching button.
		if (zoom > Configs.MAX_ZOOM_LEVEL) {
			zoom = Configs.MAX_ZOOM_LEVEL;
		}

		if (zoom < Configs.MIN_ZOOM_LEVEL) {
			zoom = Configs.MIN_ZOOM_LEVEL;
		}

		if (zoom == Configs.MIN_ZOOM_LEVEL) {

			imbtn_zoomout.setEnabled(false);
			if(bottomBar!=null)
				bottomBar.updateZoomState(false, true);
		}

		if (zoom == Configs.MAX_ZOOM_LEVEL) {

			imbtn_zoomup.setEnabled(false);
			if(bottomBar!=null)
				bottomBar.updateZoomState(true, false);
		}
		if (zoom != Configs.MAX_ZOOM_LEVEL&& zoom != Configs.MIN_ZOOM_LEVEL) {
			if(bottomBar!=null)
				bottomBar.updateZoomState(true, true);

		}
	}
	

	
	/**
	 * Snaps a scale to an entry of Configs.MSCALES, which the loop treats as descending. Values at
	 * or above the first entry return the first, values at or below the last return the last, and
	 * values between two neighbours return the closer one, with ties going to the later, smaller
	 * entry. For neighbours 1000 and 500, 800 is 200 from 1000 and 300 from 500, so it gives 1000;
	 * 750 ties and gives 500.
	 */
	private int getNearestScale(int scale) {
		if (scale >= Configs.MSCALES[0]) {
			return Configs.MSCALES[0];
		} else if (scale > Configs.MSCALES[Configs.MSCALES.length - 1]) {

			for (int i = 0; i < Configs.MSCALES.length - 1; i++) {
				if (scale <= Configs.MSCALES[i]
						&& scale >= Configs.MSCALES[i + 1])
					if (Math.abs(scale - Configs.MSCALES[i]) < Math
							.abs(scale - Configs.MSCALES[i + 1])) {
						return Configs.MSCALES[i];
					} else {
						return Configs.MSCALES[i + 1];
					}

			}
		} else
			return Configs.MSCALES[Configs.MSCALES.length - 1];
		// Reached only when no neighbouring pair brackets the value, for example with an array not
		// in descending order; the raw value is then returned.
		return scale;

	}

	/**
	 * Takes a raw scale in metres and snaps it. From 1000 upward it shows kilometres using integer
	 * division, so 2500 becomes 2 through unit_kilometre, while 800 stays 800 through unit_meter.
	 * The same text goes to the bottom bar.
	 */
	public void onScaleChanged(int nearestScale) {
		nearestScale = getNearestScale(nearestScale);
		String scale ;
		if (nearestScale >= 1000) {
			scale = String.format(mContext
							.getString(R.string.unit_kilometre), nearestScale / 1000)
							;
			tv_scale.setText(scale);
		} else {
			scale = String.format(mContext
					.getString(R.string.unit_meter), nearestScale);
			tv_scale.setText(scale);
		}
		if (bottomBar != null)
		{
			bottomBar.setScaleText(scale);
		}
		if (NaviManager.getNaviManager() != null
				&& NaviManager.getNaviManager().getNaviMapView() != null) {
			float tween = NaviManager.getNaviManager().getNaviMapView()
					.getController().meter2Pixel(nearestScale);
			// 比例尺超过半个屏幕宽时不再调整图标宽度
			if (tween > ((NaviApplication) mContext.getApplicationContext())
					.getScreenWidth() / 2)
				return;
			// The float pixel width is truncated and written into the existing layout params, and
			// the bottom bar icon gets the same width.
			scale_icon.getLayoutParams().width = (int) tween;
			if (bottomBar != null)
				bottomBar.setScaleIconWidth((int) tween);
		}
	}

	private boolean isLandscape() {

		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			return true;
		}

		return false;
	}

	/**
	 * Description: 设置mapzoombar底部边距距离 void
	 * */
	private void setMapZoomBottomMargin(int dp) {
		// In landscape nothing changes, so the last portrait margin stays in force. In portrait
		// the params are replaced with wrap_content and a bottom margin of dp converted to pixels.
		if (!isLandscape()) {
			LinearLayout.LayoutParams zoom_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			zoom_params.setMargins(0, 0, 0, Utility.dipTopx(mContext, dp));
			map_zoombar.setLayoutParams(zoom_params);
		}
	}

	/**
	 * Reacts to navi view events by setting the bottom margin and visibility. Several show paths
	 * are skipped while isAr is true, so AR mode keeps the bar hidden until EVENT_AR_MODE with
	 * showOther clears the flag.
	 */
	public void onNaviViewChangeEvent(int event, Object data) {

		switch (event) {
		case EVENT_BOTTOMBAR_RUOTEINFO_VIEW:
		case EVENT_BOTTOMBAR_SIMULATE_STOP:
			// Route info and simulation stop raise the bar to 130 dp.
			if (!isAr) {
				setMapZoomBottomMargin(130);
				setVisibility(View.VISIBLE);
			}
			break;

		case EVENT_BOTTOMBAR_NAVI_VIEW:
			setMapZoomBottomMargin(45);
			setVisibility(View.GONE);
			isNavi = true;
			break;

		case EVENT_BOTTOMBAR_INDEX_VIEW_SHOW:
		case EVENT_BOTTOMBAR_INDEX_VIEW:
			// 有路线且锁定地图并处于导航操作状态时视为导航中
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& FrameHelper.getNaviController().isLockMap()
					&& FrameHelper.getNaviController().getMapOperationType() == 0) {
				isNavi = true;
			} else {
				isNavi = false;
			}
			// Because isNavi is recomputed on every index event, leaving navigation lets the bar
			// reappear. The margin depends on whether the POI panel is showing.
			if (!isAr && !isNavi)
				setVisibility(View.VISIBLE);

			if (MapBottomBar.bisshowpoi) {
				setMapZoomBottomMargin(80);
			} else {
				setMapZoomBottomMargin(45);
			}
			break;

		case EVENT_BOTTOMBAR_SIMULATE_VIEW:
			setMapZoomBottomMargin(45);
			setVisibility(View.GONE);
			NaviManager.getNaviManager().getNaviController().zoomTo(13);
			break;

		case EVENT_VISIBILIT_GET_POINT:
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			break;

		case EVENT_NAVI_VOICE_ACIONT:
			// For this event data must be a VoiceInstruction.VoiceType; other voice types are
			// ignored.
			VoiceInstruction.VoiceType voiceType = (VoiceInstruction.VoiceType) data;
			switch (voiceType) {
			case zoomin:
				NaviManager.getNaviManager().getNaviController().zoomIn();
				break;
			case zoomout:
				NaviManager.getNaviManager().getNaviController().zoomOut();
				break;
			default:
				break;
			}
			break;

		case EVENT_NAVI_STARTING_LOCK_CHANGE:
			if (!isAr)
			{
				// data is a Boolean: true hides the bar and false shows it.
				setVisibility(!((Boolean) data).booleanValue() ? VISIBLE : GONE);

			}
			break;

		case EVENT_NAVI_BOTTOME_INDEX_ISDISABLE:
		case EVENT_BOTTOM_ROUTEPLAN_WALK:
			setMapZoomBottomMargin(80);
			break;

		case NaviViewEvents.EVENT_ZOOM_LEVEL:
			// Updates the shared static maximum from the map controller, which changes the clamp
			// used by updateZoomAndScaleState. It then re-issues the map's current zoom level
			// through the navi controller.
			Configs.MAX_ZOOM_LEVEL = (int) NaviManager.getNaviManager()
					.getNaviMapView().getController().getMaxZoomLevel();
			NaviController naviController = NaviManager.getNaviManager()
					.getNaviController();
			if (naviController != null) {
				int value = (int) NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();
				naviController.zoomTo(value);
			}
			break;

		case NaviViewEvents.EVENT_FUNCTION_VIEW_CHANGE:
			
			if (!isAr) {
				setVisibility(((Boolean) data).booleanValue() ? View.VISIBLE
						: View.GONE);
			}
			break;

		case POI_DETAIL_MAP_WINDOW_HIDE:
			// Shown again only in portrait, and only while the POI panel is up or while operation
			// type is 1 with a route.
			if(!isLandscape()&&(MapBottomBar.bisshowpoi ||(FrameHelper.getNaviController().getMapOperationType() == 1&&FrameHelper.getNaviController().isRouteExist())))
				setVisibility(View.VISIBLE);
			break;
		case EVENT_NAVI_MAPPOI:
			this.setMapZoomBottomMargin(45);
			break;
		case NET_OVERLAY_WINDOW_SHOW:
			this.setMapZoomBottomMargin(105);
			break;
		case NET_OVERLAY_WINDOW_HIDE:
			this.setMapZoomBottomMargin(45);
			break;

		case NaviViewEvents.EVENT_AR_MODE:
			// data is compared by identity with the AR enum constants; any other value leaves isAr
			// and visibility unchanged.
			if (data == ArModeControl.CurrentEvent.hideOther) {
				isAr = true;
				setVisibility(GONE);
			} else if (data == ArModeControl.CurrentEvent.showOther) {
				isAr = false;
				// On leaving AR the bar stays hidden only when the map is locked, a route exists
				// and operation type is 0, the same state the index-view case treats as
				// navigating.
				if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
					if (NaviManager.getNaviManager().getNaviController()
							.isRouteExist()) {
						if (FrameHelper.getNaviController()
								.getMapOperationType() == 0) {

							setVisibility(GONE);
						} else
							setVisibility(VISIBLE);
					} else {

						setVisibility(VISIBLE);

					}
				} else {
					setVisibility(VISIBLE);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * In portrait the margin is recomputed from the bottom bar's view type. Type 0 gives 80 dp
	 * with the POI panel or 45 without, type 1 gives 130, type 3 gives 80, and other types leave
	 * the margin unchanged.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(!isLandscape())
		{
		  if(MapBottomBar.getViewType()==0)
		  {
		  
			if(MapBottomBar.bisshowpoi)
			{
				setMapZoomBottomMargin(80);
			}
			else {
				setMapZoomBottomMargin(45);
			}	
		  }
		  else if(MapBottomBar.getViewType()==1)
		  {
			  setMapZoomBottomMargin(130);
		  }
		  else if(MapBottomBar.getViewType()==3)
		  {
			  setMapZoomBottomMargin(80);
		  }
			
			
		}
		if(!this.isLandscape())
			if(MapBottomBar.bisshowpoi)
				setVisibility(View.VISIBLE);
		// This check runs last, so the net overlay's 105 dp margin overrides the one chosen by
		// view type.
		if(!this.isLandscape())
			if(MapBottomBar.isNetOverlay)
				setMapZoomBottomMargin(105);

	}
}
