/*
 * Shows a disclaimer and service-terms screen at start, or skips it when the app has started
 * before and the user chose not to see it again. Both paths end in the same deferred startup. Two
 * handlers poll every 100 ms until AhdGuideView reports its guide loaded. Then the navigation
 * state checks run and view event 56 is sent. The two pages share one inflated layout and are
 * switched by the goTo methods, which also set currentViewType.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.NaviStateInit;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.manager.download.ApkUpdateManager;

/**
 * 地图初始化的免责声明功能View视图
 */
public class MapDisclaimer extends MyLinearLayout implements View.OnClickListener{  
	private Context mContext;
	private TextView tv_goto_service_view;
	private MapViewEvent mapViewEvent;
	
	public static final String FIRST_START = "first_start";
	/**
	 * Static, so all instances share it: 0 while the disclaimer page shows, 1 after
	 * goToServiceDetail.
	 */
	public static int currentViewType = 0;//判断当前层 默认 0 为免责界面
	
	
	private TextView btn_ok_dis;
	private TextView btn_not_ok_dis;
	private CheckBox cbx_no_alert;
	
	private TextView tv_disclaimer_title;
	private TextView btn_close_dis;
	
	private View disclaimerView;//免责声明界面
	
	private View map_disclaimer_detail_lay;//免责声明详情
	private View map_service_detail_lay;//服务条款详情

	/**
	 * Second stage of startup, reached only through checkFirstGuide. It checks the guide flag
	 * again and re-posts itself every 100 ms until the flag is set. mapViewEvent is read here, so
	 * a value passed to setMapViewEvent before the message is handled is the one used.
	 */
	private Handler tempHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (AhdGuideView.isGuideLoaded) {
				//引导加载完成后初始化导航状态
				NaviStateInit init =new NaviStateInit(mContext, mapViewEvent);
				init.checkAll();
				NaviManager.getNaviManager().sendNaviViewEvents(56);
			}else {
				tempHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
		
	};
	
	/**
	 * First stage, used on the skip path: it waits for the guide flag the same way, then hands
	 * over to tempHandler.
	 */
	private Handler guideHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (AhdGuideView.isGuideLoaded) {
				checkFirstGuide();
			}else {
				guideHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
		
	};
	
	public MapDisclaimer(Context context){
		super(context);
		inintView(context);
	}
	public MapDisclaimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inintView(context);
	}
	
	
	/**
	 *  初始化界面
	 * @param context
	 */
	private void inintView(Context context){
		mContext = context;
		// Both preferences default to true, so on a fresh install the disclaimer shows and its
		// checkbox starts checked.
		boolean  isFistSatrt = 
				InitPreferenceUtil.readSharedBoolean(mContext, FIRST_START,true);
		boolean isNeverShow = InitPreferenceUtil.readSharedBoolean(mContext, 
				"pre_no_disclaimer",true);
		if (!isFistSatrt &&  isNeverShow ) {
			// Queued, not run now, so startup goes on after the constructor returns and the caller
			// can still set mapViewEvent.
			guideHandler.sendEmptyMessage(0);
			//跳过免责声明界面
			if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)){
				Log.d(LogTag.TEMP, " -->>版本检查初始化 ");
			}
			//版本检查加载入口
			ApkUpdateManager.getInstance(mContext).checkUpdate(true);
			
		}else{
			setVisibility(View.VISIBLE);
			//不跳过免责声明  ，显示免责声明欢迎界面
			disclaimerView = LayoutInflater.from(mContext).inflate(R.layout.map_disclaimer_old, null);
			cbx_no_alert = (CheckBox) disclaimerView.findViewById(R.id.cbx_no_alert);
			cbx_no_alert.setChecked(isNeverShow);
			tv_disclaimer_title = (TextView) disclaimerView.findViewById(R.id.tv_disclaimer_title);
			btn_ok_dis = (TextView) disclaimerView.findViewById(R.id.btn_ok_dis);
			btn_not_ok_dis = (TextView) disclaimerView.findViewById(R.id.btn_not_ok_dis);
			btn_close_dis = (TextView) disclaimerView.findViewById(R.id.btn_close_dis);
			tv_goto_service_view = (TextView) disclaimerView.findViewById(R.id.tv_goto_service_view);
			
			btn_ok_dis.setOnClickListener(this);
			btn_not_ok_dis.setOnClickListener(this);
			btn_close_dis.setOnClickListener(this);
			tv_goto_service_view.setOnClickListener(this);
			map_disclaimer_detail_lay = disclaimerView.findViewById(R.id.option_dis_lay);
			map_service_detail_lay = disclaimerView.findViewById(R.id.map_service_detail_lay);
			// Starts on the disclaimer page, which sets the title and hides the service-terms
			// block.
			goToDisclaimerDetail();
			addView(disclaimerView);
		}		
	}
	
	/**
	 * 等待引导加载完成后执行启动初始化
	 */
	private void checkFirstGuide(){
		tempHandler.sendEmptyMessage(0);
	}
	
	/**
	 *  监听所有界面的action
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 不同意则退出 */
		case R.id.btn_not_ok_dis:
			if(mapViewEvent!=null){
				mapViewEvent.exit();
			}
			break;
		/** 同意按钮 */
		case R.id.btn_ok_dis:
			// The checkbox decides whether the next start skips the disclaimer; clearing
			// FIRST_START alone is not enough, since skipping needs both conditions.
			if(cbx_no_alert.isChecked()){
				InitPreferenceUtil.saveSharedBoolean(mContext, "pre_no_disclaimer", true);
			}else{
				InitPreferenceUtil.saveSharedBoolean(mContext, "pre_no_disclaimer", false);
			}
			//首次启动值为false
			InitPreferenceUtil.saveSharedBoolean(mContext,FIRST_START, false);
			// Goes through the overridden setVisibility, so a registered listener hears of the
			// hide before startup continues.
			setVisibility(View.GONE);
			checkFirstGuide();
			break;
		/** 跳转到服务条款 */
		case R.id.tv_goto_service_view:
			
			goToServiceDetail();
			break;
		case R.id.btn_close_dis:
			
			goToDisclaimerDetail();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 跳转到 服务条款
	 */
	public void goToServiceDetail() {
		// Needs the views found in the show branch of inintView; on the skip path they stay null.
		currentViewType = 1;
		tv_disclaimer_title.setText(R.string.option_disclaimer);
		map_disclaimer_detail_lay.setVisibility(View.GONE);
		map_service_detail_lay.setVisibility(View.VISIBLE);
	}
	
	/** 
	 * 重写以通知可见性监听
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The VISIBLE set during construction runs before any listener can be registered, so only
		// later changes reach it.
		if ( getOnVisibleChangedListener() != null ) {
			getOnVisibleChangedListener().onVisibilityChanged( this, visibility);
		}
	}
	/**
	 * 跳转到 免责声明层
	 */
	public void goToDisclaimerDetail(){
		currentViewType = 0;
		tv_disclaimer_title.setText(R.string.disclaimer_title);
		map_disclaimer_detail_lay.setVisibility(View.VISIBLE);
		map_service_detail_lay.setVisibility(View.GONE);
		
	}
	public void setMapViewEvent(MapViewEvent mapViewEvent) {
		this.mapViewEvent = mapViewEvent;
	}
	
	public interface OnVisibilityChangedListener{
		public void onVisibilityChanged(View view, int visibility);
		
	}
	private OnVisibilityChangedListener mVisibilityListener;
	public void setOnVisibilityChangedListener(final OnVisibilityChangedListener l){
		mVisibilityListener = l;
	}
	public OnVisibilityChangedListener getOnVisibleChangedListener(){
		return mVisibilityListener;
	}
}
