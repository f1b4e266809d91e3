/*
 * Draws a vertical traffic bar for the current route, with a car icon that climbs it as the trip
 * advances. Every state setter and most navigation events lead into update(). update() shows the
 * bar only when all display conditions hold and section data can be loaded; otherwise it leaves
 * the bar invisible but still laid out. Section data is loaded lazily from the route at the bar's
 * current height and dropped when the page or layout changes. While attached, the view is
 * registered with NaviManager for view events and for data that moves the car.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.tmc.CustomTmcView;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.TmcSections;

public class MapTmcProgress extends MyLinearLayout implements NaviViewEvents,
		NaviManager.NaviDataChange {

	private CustomTmcView v_tmc;
	private View v_car;
	
	private TmcSections tmcSections = null;
	
	private boolean isNaviMenuShow = false;
	private boolean isNaviEnlargedViewShow = false;
	private boolean isPOIDetailMapWindowShow = false;
	private boolean isPageShow = false;
	/**
	 * Null means not read yet; isSettingOpen then loads it once from the application's traffic
	 * setting.
	 */
	private Boolean isSettingOpen = null;
	private CarDrawable carDrawable = new CarDrawable();
	/** Set once the view has left its window, so that coming back registers it again. */
	private boolean detached = false;

	public MapTmcProgress(Context context) {
		super(context);
		initView(context);
	}

	public MapTmcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public boolean isNaviMenuShow() {
		if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
			Log.d(LogTag.TMC, "isNaviMenuShow -->> " + isNaviMenuShow);
		}
		return isNaviMenuShow;
	}

	public void setNaviMenuShow(boolean isNaviMenuShow) {
		this.isNaviMenuShow = isNaviMenuShow;
		update();
	}

	public boolean isNaviEnlargedViewShow() {
		if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
			Log.d(LogTag.TMC, "isNaviEnlargedViewShow -->> " + isNaviEnlargedViewShow);
		}
		return isNaviEnlargedViewShow;
	}
	
	public void setNaviEnlargedViewShow(boolean isNaviEnlargedViewShow) {
		this.isNaviEnlargedViewShow = isNaviEnlargedViewShow;
		update();
	}
	
	public boolean isPOIDetailMapWindowShow(){
		return isPOIDetailMapWindowShow;
	}
	
	public void setPOIDetailMapWindowShow(boolean isPOIDetailMapWindowShow) {
		this.isPOIDetailMapWindowShow = isPOIDetailMapWindowShow;
		update();
	}

	public boolean isPageShow() {
		if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
			Log.d(LogTag.TMC, "isPageShow -->> " + isPageShow);
		}
		return isPageShow;
	}

	public void setPageShow(boolean isPageShow) {
		this.isPageShow = isPageShow;
		// Dropping the cached sections makes the following update query the route again.
		clearData();
		update();
	}

	public boolean isSettingOpen() {
		if(isSettingOpen == null){
			if(NaviApplication.getInstance().getOpenTrafficBlock()){
				isSettingOpen = true;
			}else{
				isSettingOpen = false;
			}
		}
		if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
			Log.d(LogTag.TMC, "isSettingOpen -->> " + isSettingOpen);
		}
		return isSettingOpen;
	}

	public void setSettingOpen(boolean isSettingOpen) {
		this.isSettingOpen = isSettingOpen;
		update();
	}

	/**
	 * Queries only when nothing is cached, so a failed query is retried on each later update until
	 * it succeeds.
	 */
	private boolean isDataReady() {
		if (tmcSections == null) {
			queryData();
		} 
		boolean ready = tmcSections != null;
		if (Log.isLoggable(LogTag.TMC, Log.VERBOSE)) {
			Log.d(LogTag.TMC, "isDataReady -->> " + ready);
		}
		return ready;
	}

	private void refreshData(){
		clearData();
		update();
	}
	
	private void clearData(){
		tmcSections = null;
	}
	
	private boolean canShow() {
		// Short-circuit order matters: isDataReady, which may query the route, is reached only
		// after every cheap flag check passes.
		return isSettingOpen() && isPageShow() && !isNaviMenuShow()
				&& !isNaviEnlargedViewShow() && !isPOIDetailMapWindowShow() &&
				isDataReady()
				&& !ArModeControl.getArModeControl().isArMode()
				;
	}

	private void queryData() {
        MRouteInfo ri = NaviManager.getNaviManager().getNaviController()
				.getRouteInfo();
		if (ri == null) {
			if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
				Log.d(LogTag.TMC, " -->> ");
	        }
			tmcSections = null;
		} else {
			// Sections come in pixels for this height, so a height change needs a fresh query;
			// orientation changes call refreshData for this reason.
			int height = v_tmc.getHeight();
			if (Log.isLoggable(LogTag.TMC, Log.VERBOSE)) {
				Log.d(LogTag.TMC, "update height -->> " + height);
			}
			TmcSections ts = ri.getTmcBarPixelInfo(height);
			if (ts != null && Log.isLoggable(LogTag.TMC, Log.VERBOSE)) {
				Log.d(LogTag.TMC, " -->> ts.length=" + ts.length + "  mode:"
						+ ts.mode);
			}
			// Any empty array, or states with no 1, 2 or 3, leaves nothing cached and the bar
			// hidden.
			if (ts == null || ts.length <= 0
					|| ts.states.length <= 0
					|| ts.pixels.length <= 0
					|| isAllDataInvalid(ts)) {
				if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
					Log.d(LogTag.TMC, " -->> ");
				}
				tmcSections = null;
			} else {
				tmcSections = ts;
			}
		}

	}

	/**
	 * True when no state is 1, 2 or 3; for example {0, 4} gives true and {0, 2} gives false.
	 */
	private boolean isAllDataInvalid(TmcSections ts) {
		boolean allInvalid = true;
		for (int state : ts.states) {
			switch (state) {
			case 1:
			case 2:
			case 3:
				allInvalid = false;
				break ;
			}

		}
		return allInvalid;
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.layer_tmc_control, null);
		v_tmc = (CustomTmcView) rootView.findViewById(R.id.tmc_progress);
		v_car = rootView.findViewById(R.id.image_car_id);
		// The car is painted by carDrawable as this view's background, so repainting v_car moves
		// it.
		v_car.setBackgroundDrawable(carDrawable);

		addView(rootView);
		// Posted because the view has no layout params from a parent yet while it is being built.
		screenOrientation(true);
		// Registered here in the constructor; onAttachedToWindow registers again only after a
		// detach.
		NaviManager.getNaviManager().addNaviViewControllers(this);
		NaviManager.getNaviManager().addDataChangeListener(this);
	}
	
	private void update(){
		boolean canShow = canShow();
		if (Log.isLoggable(LogTag.TMC, Log.VERBOSE)) {
			Log.d(LogTag.TMC, "canShow -->> " + canShow);
		}
		if(canShow){
			update(tmcSections);
			setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the view's space in the layout.
			setVisibility(View.INVISIBLE);
		}
	}

	private void update(TmcSections tmcSections) {
		updateTmc(tmcSections);
		updateCar();
	}

	private void updateTmc(TmcSections tmcSections) {
		v_tmc.update(tmcSections);
	}

	private double getDrivingProgress(){
		NaviData naviData = NaviManager.getNaviManager().getNaviData();
		double drivingProgress = 0.0d;
		// Fraction of the route already driven, 0 when there is no data or the total is zero.
		// Example: total 10000 with 2500 to the end gives 0.75.
		if(naviData != null && naviData.mTotalDistance != 0){
			drivingProgress = (double)(naviData.mTotalDistance - naviData.mDistanceToEnd)
				/naviData.mTotalDistance;
			if (Log.isLoggable(LogTag.TMC, Log.VERBOSE)) {
				Log.d(LogTag.TMC, "drivingProgress -->> " + drivingProgress);
			}
		}
		
		return drivingProgress;
	}
	
	private void updateCar() {

		carDrawable.setDrivingProgress(getDrivingProgress());
		// postInvalidate lets this run from whatever thread delivers navigation data.
		v_car.postInvalidate();
	}


	private void screenOrientation(boolean post) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Configuration newConfig = NaviApplication
						.getInstance().getResources().getConfiguration();
				// The cast requires the parent to give RelativeLayout params; when none exist yet,
				// wrap-width, match-height params are created.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) MapTmcProgress.this
						.getLayoutParams();
				if (lp == null) {
					lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					MapTmcProgress.this.setLayoutParams(lp);
				}
				// Orientations other than portrait and landscape leave the margins as they were.
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					lp.topMargin = Utility.dipTopx(
							NaviApplication.getInstance(), 216);
					lp.bottomMargin = Utility.dipTopx(
							NaviApplication.getInstance(), 60);
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					lp.topMargin = Utility.dipTopx(
							NaviApplication.getInstance(), 96);
					lp.bottomMargin = 0;
				}
				// Posted, so the requery runs in a later message, after these margins are in
				// place.
				NaviApplication.getHandler().post(new Runnable() {
					@Override
					public void run() {
						refreshData();
					}
				});
			}
		};
		if(post){
			NaviApplication.getHandler().post(r);
		}else{
			r.run();
		}
			
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs at once here, since the view already has its params.
		screenOrientation(false);
	}

	@Override
	public void onNaviViewChangeEvent(int event, Object obj) {
		switch (event) {
		case 7:
			// Simulated navigation keeps the bar hidden.
			setPageShow(!NaviManager
					.getNaviManager().getNaviController().isSimulating());
			break;
		case 27:
			setNaviEnlargedViewShow((Boolean) obj);
			break;
		case 28:  //显示导航菜单时的事件，当事件返回true（显示状态），更改状态为false（隐藏状态）。
			setNaviMenuShow(!(Boolean) obj);  
			break;
		case 41:
			setSettingOpen((Boolean)obj);
			break;
		case 46://点击导航菜单或关闭导航菜单时候的事件
			setNaviMenuShow((Boolean) obj);
			break;
        case 1311251037:
        	setPOIDetailMapWindowShow(true);
        	break;
        case 1311251038:
        	setPOIDetailMapWindowShow(false);
        	break;
        case 1312111533:
        	refreshData();
        	break;
        case 1312182015:
        	setPageShow((Boolean)obj && !NaviManager
					.getNaviManager().getNaviController().isSimulating());
        	break;
		case 1945050812:
			// Compared by reference with the ArModeControl constants; canShow also checks AR mode,
			// so update evaluates it again.
			if(obj == ArModeControl.CurrentEvent.hideOther){//自车导航隐藏弹出框之类
				update();
			}else if(obj == ArModeControl.CurrentEvent.showOther){//展示隐藏的弹出框之类
				setNaviMenuShow(false);
				update();
			}
			break;
		}
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {
		updateCar();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped on the first attach, because the constructor has already registered.
		if (detached) {
			detached = false;
			NaviManager.getNaviManager().addNaviViewControllers(this);
			NaviManager.getNaviManager().addDataChangeListener(this);
		}
	}

	/**
	 * Leaves the singleton NaviManager, which would otherwise keep this view and its context.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		NaviManager.getNaviManager().removeNaviViewControllers(this);
		NaviManager.getNaviManager().removeDataChangeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Background drawable for v_car that places the car icon along the bar by the stored progress.
	 */
	private final class CarDrawable extends Drawable {
		private Drawable bitmap;
		private double drivingProgress = 0;
		
		public CarDrawable(){
			bitmap = MapTmcProgress.this.getResources().getDrawable(R.drawable.hc);
		}
		
		@Override
		public void draw(Canvas canvas) {
			int iconWidth = bitmap.getIntrinsicWidth();
			int iconHeight = bitmap.getIntrinsicHeight();
			int bottom;
			int left;
			Rect bounds = this.getBounds();
			if( Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
				Log.d(LogTag.TMC, "bounds.bottom -->> " + bounds.bottom);
				Log.d(LogTag.TMC, "v_tmc.getBottom() -->> " + v_tmc.getBottom());
				Log.d(LogTag.TMC, "v_tmc.getHeight() -->> " + v_tmc.getHeight());
				Log.d(LogTag.TMC, "bounds.width() -->> " + bounds.width());
				Log.d(LogTag.TMC, "bounds.height() -->> " + bounds.height());
				Log.d(LogTag.TMC, "iconWidth -->> " + iconWidth);
				Log.d(LogTag.TMC, "iconHeight -->> " + iconHeight);
			}
			// Reduces to the bar's bottom plus half the icon, minus bar height times progress. At
			// 0 the icon's centre sits on the bar's bottom, and at 1 on its top. Example: bar
			// bottom 400, height 300, icon 20 high, progress 0.5 gives bottom 260, so the icon
			// spans 240 to 260.
			bottom = bounds.bottom
					- (bounds.bottom
							- v_tmc.getBottom()
							- iconHeight/ 2 
							+ (int)((double)v_tmc.getHeight()
									* getDrivingProgress()));
			// Centres the icon horizontally; width 40 with a 20-wide icon gives left = bounds.left
			// + 10.
			left = bounds.left + (bounds.width() - iconWidth)
					/2;
			if(Log.isLoggable(LogTag.TMC, Log.VERBOSE)){
				Log.d(LogTag.TMC, "bottom -->> " + bottom);
				Log.d(LogTag.TMC, "left -->> " + left);
			}
			Rect rect = new Rect(left,
						bottom - iconHeight,
						left + iconWidth,
						bottom);
			bitmap.setBounds(rect);
		
			bitmap.draw(canvas);
		}

		/**
		 * Inside this class it shadows the outer getDrivingProgress, so draw uses the value set by
		 * the last updateCar rather than reading NaviData again.
		 */
		public double getDrivingProgress() {
			return drivingProgress;
		}

		public void setDrivingProgress(double drivingProgress) {
			this.drivingProgress = drivingProgress;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}
}
