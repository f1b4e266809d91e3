/*
 * Shows the search, voice and expand-arrow bar over the map, and shows or hides itself on
 * navigation view events. Every constructor inflates the portrait layout into this frame, binds
 * the three clickable children and registers with NaviManager for view events. Clicks do nothing
 * while a net overlay is active; otherwise pending AR tips and other tips are dismissed first.
 * Then search opens SearchAction, the arrows flip MapShortcutExpandSetter's saved state and
 * refresh their icon, and voice calls MapAdView.openVoice.
 */
package com.ellaza.android.mapbarmap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.base.view.MyFrameLayout;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.view.MapAdView;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.NetOverlayManager;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

/******
 * 地图顶部模式tab
 */
@SuppressLint("NewApi")
public class MapTitleBar extends MyFrameLayout implements
		View.OnClickListener , NaviViewEvents{
	
	public static boolean isLockContinue = false;
	private View v_portrait = null;
	private View v_arrows = null;
	private View v_arrows_image = null;
	
	private View v_voice = null;
	private View v_voice_image = null;
	
	private ViewGroup v_search = null;
	MapTitleBarClickListener mListener = null;
	public boolean isNaviLock = false;
	
	public MapTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MapTitleBar(Context context) {
		super(context);
		init();
	}

	public MapTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		LayoutInflater linflater = (LayoutInflater) getContext().getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);//得到布局加载对象
		// Passing this as the root attaches the inflated layout directly, so the return value is
		// this frame itself, not the layout's root.
		v_portrait = linflater.inflate(R.layout.ui8_wg_topbar_map_p, this);
		initListener();
		/*** 订阅地图界面的事件通知，供使用 */
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}
	
	/**
	 * Overloads View.setOnClickListener with a different parameter type; it also re-runs
	 * initListener, which rebinds the children and refreshes the arrow icon.
	 */
	public void setOnClickListener(MapTitleBarClickListener aListener){
		mListener = aListener;
		initListener();
	}
	
	private void initListener(){
		v_search = (ViewGroup) findViewById(R.id.map_title_bar_search);
		v_voice = findViewById(R.id.map_title_bar_voice);
		v_voice_image = findViewById(R.id.map_title_bar_voice_image);
		v_arrows = findViewById(R.id.map_title_bar_arrows);
		v_arrows_image = findViewById(R.id.map_title_bar_arrows_image);
		v_search.setOnClickListener(this);
		v_voice.setOnClickListener(this);
		v_arrows.setOnClickListener(this);
		// Reading isExpand here triggers the setter's one-time preference load.
		updateArrows();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-evaluates visibility on rotation, but only when a controller exists and no route
		// does.
		mapMode();
	}
	
	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	private boolean isNavi(){
		return (NaviManager.getNaviManager().getNaviController() != null && NaviManager.getNaviManager().getNaviController().isRouteExist());
	}
	
	private void mapMode() {
		// A null controller leaves visibility unchanged.
		if (NaviManager.getNaviManager().getNaviController() != null 
				&& NaviManager.getNaviManager().getNaviController().isRouteExist() == false) {
			if (isLandscape()) {
				showMapTitle(false);
			} else {
				showMapTitle(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// While the net overlay is shown, even the tip dismissal below is skipped.
		if(NetOverlayManager.getInstance().isInNetOverlay()) {
			return;
		}
		if (NaviApplication.getInstance().isbShowArTip()) {
			NaviApplication.getInstance().setbShowArTip(false);
			// 隐藏AR提示
			NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
		}
		if (NaviApplication.getInstance().isTipShow()) {
			NaviManager.getNaviManager().sendNaviViewEvents(73, null);
		}
		switch (v.getId()) {
		case R.id.map_title_bar_search:
			ViewPara para = new ViewPara();
			NaviApplication.getInstance().getCenterPoi();
			// The action type reaches SearchAction through the ViewPara passed with the history
			// push.
			int type = 10001;
			para.actionType = type;
			NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, SearchAction.class);
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "search_event", "点击搜索");
			break;
		case R.id.map_title_bar_arrows:
			// 切换展开状态并保存到偏好设置
			MapShortcutExpandSetter setter = MapShortcutExpandSetter.getInstance();
			// Toggles from the stored state: for example, an expanded true is saved as false,
			// listeners are notified, and updateArrows switches the icon to the down arrow.
			boolean expand = setter.isExpand();
			setter.setExpand(!expand);
			updateArrows();
			break;
		case R.id.map_title_bar_voice:
			MapAdView.openVoice();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onNaviViewChangeEvent(int eventType, Object aArgument) {
		// Events 1, 4, 7 and 37 always hide the bar. Event 5 hides it with a route or in
		// landscape. Event 6 shows it whenever no route exists, whatever the orientation.
		switch (eventType) {
		case 1:
		case 4:
			showMapTitle(false);
			break;
		case 5:
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				showMapTitle(false);
			} else {
				if (isLandscape()) {
					showMapTitle(false);
				} else {
					showMapTitle(true);
				}
			}
			break;
		case 6:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				showMapTitle(true);
			} else {
				showMapTitle(false);
			}
			break;
		case 7:
			showMapTitle(false);
			break;
		case 37:
			showMapTitle(false);
			break;
		default:
			break;
		}
	}
	
	/******
	 * 显示地图顶部切换条
	 * @param isShow
	 */
	private void showMapTitle(boolean isShow) {
		if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
			Log.ds(LogTag.UI, " -->> isShow="+isShow);
		}
		// GONE rather than INVISIBLE, so the bar gives up its space in the parent layout.
		this.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
	}
	
	/*****
	 * 显示声音和收放按钮
	 * @param isShow 控制显示控件
	 */
	public void showVoiceAndArrows(boolean isShow) {
		if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
			Log.ds(LogTag.UI, " -->> isShowVoiceAndArrows="+isShow);
		}
		// Only the voice and arrow buttons are toggled; the search area keeps its state.
		v_voice.setVisibility((isShow ? View.VISIBLE : View.GONE));
		v_arrows.setVisibility(isShow ? View.VISIBLE : View.GONE);
		updateArrowsNew(isShow);
	}
	
	private void updateArrows() {
		boolean expand = MapShortcutExpandSetter.getInstance().isExpand();
		// The up-arrow drawable marks the expanded state and the down-arrow drawable the collapsed
		// one.
		int drawable = expand ? R.drawable.ugc_btn_arrows_top : R.drawable.ugc_btn_arrows_down;
		v_arrows_image.setBackgroundResource(drawable);
		updateArrowsNew(true);
	}
	
	private void updateArrowsNew(boolean isShow) {
		MapShortcutExpandSetter.getInstance().isUnused();
	}
	
	public enum TOPBUTTONID{
		MAP_SEARCH,MAP_L_RIGHT,MAP_VOICE_CLICK
	}
}
