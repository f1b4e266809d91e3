package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.navi.OBDEventCenter;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.view.ArModeControl;
import com.ellaza.android.mapbarmap.map.view.MNaviElements;
import com.ellaza.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NaviTimeAnalysis;
import com.ellaza.android.naviengine.NaviData;

/**顶部信息条
 * 
 *
 */
public class MapNaviTopTitleBar extends MyRelativeLayout implements View.OnClickListener,
		NaviManager.NaviDataChange, NaviViewEvents{
	/**布局加载器*/
	private LayoutInflater linflater = null;
	/**顶部导航信息模式枚举*/
	public enum TOPNAVITYPE { TOP_NAVI_COMMON_TYPE, TOP_NAVI_CROSSING_TYPE }
	/**当前模式*/
	private TOPNAVITYPE mType = TOPNAVITYPE.TOP_NAVI_COMMON_TYPE;

	/**当前导航模式*/
	private NaviManager.NaviViewType mNaviType = NaviManager.NaviViewType.maps;

	/**当前段进度条*/
	private ProgressBar naviTopProgress = null;
	/**转向距离，下一路径距离*/
	private TextView naviTopDistanceTxt = null;
	/**下一路名*/
	private TextView naviTopNextRouteNameTxt = null;
	/**转向图标*/
	private ImageView naviTopTurnImage = null;
	/**当前播报*/
	private ImageView naviTopPlayBtn = null;
	
	private FrameLayout naviLaneLineLayout ;
	
	/** 卫星数量 */
	private TextView text_navi_bottom_starnum;
	private LinearLayout layout_top_title_starnum;

	private ImageView ivOBD;
	private Context mContext;
	
	private int nowIndex = -1;
	/** Set once the bar has left its window, so that coming back registers it again. */
	private boolean detached = false;
	
	/****
	 * 重载构造函数
	 * @param context 上下文
	 * @param attrs   属性
	 */
	public MapNaviTopTitleBar(Context context, AttributeSet attrs) {
		// Only this constructor inflates the children and subscribes to data and view events; the
		// other two constructors build no child views and register nothing.
		super(context, attrs);
		this.mContext = context;
		/***获取布局加载器*/
		linflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NaviManager.getNaviManager().addDataChangeListener(this);
		// The layout must be inflated before setNextDisTextAndVisibility, which writes to
		// naviTopDistanceTxt, a field that refreshView creates.
		refreshView(mType);
		setNextDisTextAndVisibility("0", "m");
		/**订阅导航界面事件，供使用*/
		NaviManager.getNaviManager().addNaviViewControllers(this);
	}
	
	public MapNaviTopTitleBar(Context context) {
		super(context);
	}

	public MapNaviTopTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (detached) {
			detached = false;
			NaviManager.getNaviManager().addDataChangeListener(this);
			NaviManager.getNaviManager().addNaviViewControllers(this);
		}
	}

	/**
	 * Leaves the singleton NaviManager, which would otherwise keep this bar and its context. Only a
	 * bar that the inflating constructor registered registers again when put back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		detached = linflater != null;
		NaviManager.getNaviManager().removeDataChangeListener(this);
		NaviManager.getNaviManager().removeNaviViewControllers(this);
		super.onDetachedFromWindow();
	}
	
	/***
	 * 获取顶部的进度条
	 * @return ProgressBar
	 */
	public ProgressBar getNaviTopProgress(){
		return naviTopProgress;
	}
	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/****
	 * 切换顶部展现样式
	 * @param aType 标记
	 */
	public void switchType(TOPNAVITYPE aType){
		mType = aType;
		refreshView(mType);
	}

	/***
	 * 刷新顶部布局
	 * @param aType 顶部布局样式
	 */
	private void refreshView(TOPNAVITYPE aType){
		// Each switch discards the old children and looks up every view field again, so text,
		// progress and star count set on the previous layout are not carried over.
		removeAllViews();//删除所有子节点
		// aType must be one of the two constants; for any other value widgetLayout stays null and
		// the code below cannot run.
		View widgetLayout = null;
		if(aType == TOPNAVITYPE.TOP_NAVI_COMMON_TYPE){
			widgetLayout = linflater.inflate(R.layout.ui8_wg_topbar_navi_common, null);
		}else if(aType == TOPNAVITYPE.TOP_NAVI_CROSSING_TYPE){
			widgetLayout = linflater.inflate(R.layout.ui8_wg_topbar_navi_crossing, null);
		}

		// The parent of the inflated layout is this bar. Its touch listener returns true, so
		// touches on the bar are consumed and go no further.
		addView(widgetLayout);
		
		((View) widgetLayout.getParent()).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		text_navi_bottom_starnum=(TextView)widgetLayout.findViewById(R.id.text_navi_top_starnum);
		/** 卫星图层 */
		layout_top_title_starnum=(LinearLayout)widgetLayout.findViewById(R.id.ll_navi_top_starnum);
		layout_top_title_starnum.setOnClickListener(this);
		
		naviTopProgress = (ProgressBar)widgetLayout.findViewById(R.id.wg_navi_top_progressbar);
		naviTopDistanceTxt = (TextView)widgetLayout.findViewById(R.id.wg_navi_top_distance_txt);
		// This is a vertical gradient from y=20 to y=40 in the text's own coordinates. CLAMP keeps
		// the first colour above 20 and the second colour below 40.
		Shader shader = new LinearGradient(0, 20, 0, 40 ,getResources().getColor(R.color.ui8_wg_navitop_distance_textcolor1),
				getResources().getColor(R.color.ui8_wg_navitop_distance_textcolor2), Shader.TileMode.CLAMP);
		naviTopDistanceTxt.getPaint().setShader(shader);
		
		naviTopNextRouteNameTxt = (TextView)widgetLayout.findViewById(R.id.wg_navi_top_routename_txt);
		naviTopTurnImage = (ImageView)widgetLayout.findViewById(R.id.wg_navi_top_turn_img);
		naviTopTurnImage.setOnClickListener(this);
		naviTopPlayBtn = (ImageView)widgetLayout.findViewById(R.id.wg_navi_play_current_btn);
		naviTopPlayBtn.setOnClickListener(this);
		
		naviLaneLineLayout = (FrameLayout)widgetLayout.findViewById(R.id.fl_navi_lane_line);
		
		ivOBD = (ImageView) widgetLayout.findViewById(R.id.iv_navi_obd);
		// This must come after the ivOBD lookup above, because updateOBD writes to that view.
		this.updateOBD();
	}
	
	private void updateOBD() {
		// The icon shows only when the setting is on (it defaults to true) and the OBD service is
		// supported.
		boolean show =InitPreferenceUtil.readSharedBoolean(getContext(), "showOBDTwoKey", true);

		show = show && OBDEventCenter.getInstance().isSupportOBDService();
		//当用户不显示OBD信息 不管OBD的联不连接  控件都需要消失
		ivOBD.setVisibility(show ? View.VISIBLE : View.GONE);
		boolean isOBDDeviceConnected = OBDEventCenter.getInstance().isConnectedOBDDevice();
		//当隐藏时绑定状态无用
		if(ivOBD.getVisibility() == View.VISIBLE){
			// Here the pressed state stands for a connected device.
			ivOBD.setPressed(isOBDDeviceConnected);
		}
	}
	
	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The play button and the turn icon both replay the current guidance.
		case R.id.wg_navi_play_current_btn://同一响应
		case R.id.wg_navi_top_turn_img://同一响应
			/**控制播报*/
			NaviManager.getNaviManager().getNaviController().playCurrent();
			break;
		case R.id.ll_navi_top_starnum:
			MapNaviAnalysis.onEvent(mContext, "navi_event", "导航-工具-卫星数量");
			Intent intent = new Intent();
			intent.setClass(mContext, AHDGPSActivity.class);
			mContext.startActivity(intent);
			// The flag is cleared before the hide event is sent, so the event goes out once per
			// shown tip.
			if (NaviApplication.getInstance().isbShowArTip()) {
				NaviApplication.getInstance().setbShowArTip(false);
				// 隐藏AR提示
				NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 设置下一个转向距离显示和可见性 
	 * @param dis 距离
	 * @param unit 单位
	 */
	private void setNextDisTextAndVisibility(String dis, String unit) {
		String str = null;
		// unit must not be null, because its length sets the span range even when dis is empty.
		if (StringUtil.isNull(dis)) {
			str = "0";
		} else {
			str = dis + unit;
		}
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
		// The span covers the trailing unit. For "120" and "m", str is "120m" and the span runs
		// from 3 to 4.
		spanBuilder.setSpan(new AbsoluteSizeSpan(6, true),
				str.length() - unit.length(), str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		naviTopDistanceTxt.setText(spanBuilder);
	}
	
	/****
	 * 在顶部显示GPS定位中的等待状态
	 * @param aBl 未使用
	 */
	private void showGpsConnecting(boolean aBl) {
		// The background becomes an animation. updateAnimationDrawable then starts it only if the
		// icon is on screen.
		naviTopTurnImage.setBackgroundResource(R.anim.ahd_animation);
		naviTopPlayBtn.setVisibility(View.GONE);
		setNextDisTextAndVisibility("0", "m");

		// 左上角定位中动画
		updateAnimationDrawable();
	}
	
	private void updateAnimationDrawable() {
		Drawable bg = naviTopTurnImage.getBackground();
		AnimationDrawable d = null;
		if (bg != null && (bg instanceof AnimationDrawable)) {
			d = (AnimationDrawable) bg;
		}
		if (d != null) {
			// An AnimationDrawable does not run on its own. It is started only while the icon and
			// all its ancestors are visible, and stopped otherwise.
			if (naviTopTurnImage.isShown()) {
				d.start();
			} else {
				d.stop();
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.map.NaviManager.NaviDataChange#onNaviDataChange(com.ellaza.android.naviengine.NaviData)
	 */
	@Override
	public void onNaviDataChange(NaviData naviData) {
			 // Nothing is updated while no route exists.
			 if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				// 顶部更新： 1转向图标   2距离   3进度条的变更  4路名的更新
				if (naviData == null) {// 始终保持定位中
					naviTopNextRouteNameTxt.setText("GPS定位中...");
				} else {
					if (NaviManager.getNaviManager().getNaviController().isRealNaving() 
							|| NaviManager.getNaviManager().getNaviController().isSimulating()) {
						// The turn icon and play button appear only in real or simulated
						// navigation. In any other state the locating animation is shown instead.
						naviTopTurnImage.setBackgroundResource(
						MNaviElements.engineIconId2ActionIconResourceId(naviData.mTurnImgIndex));
						naviTopPlayBtn.setVisibility(View.VISIBLE);
						// 导航开始时间统计
						NaviTimeAnalysis.getNaviInstance().begin();
					} else {
						// 只要是非真.非模拟 定位中
						showGpsConnecting(true);
					}
					String[] BottomDis = FrameHelper.formatDistancePartReturn(
							naviData.mTurnIconDistance, FrameHelper.DistanceUnit.EN);
					setNextDisTextAndVisibility(BottomDis[0], BottomDis[1]);
					// 更新下一个路名，为空时用当前路名
					String str =null;
					// A blank or whitespace-only next-road name falls back to the current road
					// name.
					if (naviData.mNextRoadName != null
							&& !"".equals(naviData.mNextRoadName.trim())) {
								str = naviData.mNextRoadName;
					} else {
						str = naviData.mCurrentRoadName;
					}
					
					// The text is set only when it differs, which avoids a re-layout on every data
					// update.
					if (!naviTopNextRouteNameTxt.getText().toString()
							.equals(str))
						naviTopNextRouteNameTxt.setText(str);

					///mDistanceToNextTurn当前段路程  mTurnIconDistance转向距离
					if (nowIndex != naviData.mPoisitionForDetail) {
						//进入新路段时重设进度条最大值
						naviTopProgress.setMax(naviData.mDistanceToNextTurn);
					}				
					//当前段已行驶里程进度
					naviTopProgress.setProgress(naviTopProgress.getMax() - naviData.mTurnIconDistance);
					// The progress above is the distance covered in the segment. With a max of 500
					// and 120 left to the turn, progress is 380.
					if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)){
						Log.d(LogTag.TEMP, " -->> progressBInahua:"+ (naviTopProgress.getMax() - naviData.mTurnIconDistance)+
								"   visiState:"+naviTopProgress.getVisibility());
					}
					// nowIndex lets the max be reset only on entering a new segment. It starts at
					// -1, so the first update always sets the max.
					nowIndex = naviData.mPoisitionForDetail;
				}
			}
		}

	/* (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.map.view.NaviViewEvents#onNaviViewChangeEvent(int, java.lang.Object)
	 */
	@Override
	public void onNaviViewChangeEvent(int eventType, Object aArgument) {
		switch (eventType) {
		// These events reset the segment progress.
		case 1:
		case 17:
			naviTopProgress.setProgress(0);
			break;
		case 4:
			if (mNaviType != null) {
				if (!NaviManager.getNaviManager().getNaviController().isRealNaving()) {
					showGpsConnecting(true);

					if (!naviTopNextRouteNameTxt.getText().toString().equals("GPS定位中...")) {
						naviTopNextRouteNameTxt.setText("GPS定位中...");
					}
				}
			}
			break;
		case 5:
			// This re-applies the latest data, then forces the locating state when the app is
			// neither navigating for real nor simulating.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
				if (!NaviManager.getNaviManager().getNaviController().isRealNaving() 
						&& !NaviManager.getNaviManager().getNaviController().isSimulating()) {
					showGpsConnecting(true);
				}
			}
			break;
		case 23://卫星数
			// The satellite count changes only while the turn icon is visible.
			if (naviTopTurnImage.getVisibility() == android.view.View.VISIBLE) {
				int value = 0;
				try {
					// A non-numeric argument shows 0, and counts above 12 are shown as 12.
					value = Integer.parseInt(aArgument.toString());
				} catch (NumberFormatException e) {
				}
				if (value > 12) {value = 12;}
				text_navi_bottom_starnum.setText(String.valueOf(value));
			}
			break;
			
		case 59:
			if (naviTopTurnImage.getVisibility() == android.view.View.VISIBLE) {
				text_navi_bottom_starnum.setText("0");
			}
			break;
			
		case 33://失败回退到文字+圆圈的状态
			if (naviTopTurnImage.getVisibility() == android.view.View.VISIBLE) {
					showGpsConnecting(true);
					naviTopPlayBtn.setVisibility(View.GONE);
					if (!naviTopNextRouteNameTxt.getText().toString()
							.equals("GPS定位中...")) {
						naviTopNextRouteNameTxt.setText("GPS定位中...");
					}
					text_navi_bottom_starnum.setText("0");
				}
			break;
		case 39: // 定位中时提示请行驶
			if (mNaviType != null && getVisibility() == View.VISIBLE) {
				naviTopTurnImage.setBackgroundResource(R.drawable.gps_state_4);
				naviTopPlayBtn.setVisibility(View.GONE);
				// The text switches to "请行驶" only when the bar currently shows the locating text.
				if (naviTopNextRouteNameTxt != null && "GPS定位中...".equals(naviTopNextRouteNameTxt.getText())
						&& !naviTopNextRouteNameTxt.getText().toString().equals("请行驶")) {
					naviTopNextRouteNameTxt.setText("请行驶");
				}
			}
			break;

		case 27:
			// aArgument must be a Boolean here, because it is unboxed directly.
			if (!(Boolean) aArgument && !NaviManager.getNaviManager().getNaviController().isSimulating()) {
				updateAnimationDrawable();
			}
			break;
		case 1312182015:
			updateAnimationDrawable();
			break;
		case 1945050812://进入或退出AR时显示车道线
			// These are reference comparisons against the two enum constants.
			if (aArgument == ArModeControl.CurrentEvent.goinAr || aArgument == ArModeControl.CurrentEvent.exitAr) {
				naviLaneLineLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 46://视图收放时切换车道线显示
			if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE)){
				Log.ds(LogTag.TEMP, " EVENT_FUNCTION_VIEW_CHANGE-->> :"+aArgument);
			}
			// aArgument must be a Boolean. true hides the lane lines and false shows them.
			if ((Boolean) aArgument) {
				naviLaneLineLayout.setVisibility(View.GONE);
			} else {
				naviLaneLineLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 1362182055://OBD状态变化
			updateOBD();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
