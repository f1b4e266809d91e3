/*
 * Builds the navigation top bar: a title area, two highway panels (the next highway guide item and
 * a rest or service area) and the portrait and landscape junction enlargement views, whose widgets
 * the host hands in through setExpandView and setLandsExpandView. initView registers the bar with
 * NaviManager both as a data listener and as a view controller. Each navigation update then flows
 * through onNaviDataChange, which adjusts the map scale, distances, road names and progress, and
 * then shows either the enlargement or the highway panels. Integer events arriving in
 * onNaviViewChangeEvent switch the title, the POI search bar, the enlargement and the screen
 * orientation. The flags isClose, bCloseHighway, autoSetScale and isCheckPos carry state between
 * updates. The fields filled by the setters are used without null checks, so the setters are
 * expected to run before data or events arrive.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.navi.DistanceUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.ExpandView;

import java.util.Vector;

/**
 * Acts as its own click listener for the close buttons and star count panels. It also receives
 * navigation data and view events from NaviManager.
 */
public class MapNaviTopBar extends MyLinearLayout implements View.OnClickListener,
		NaviManager.NaviDataChange, NaviViewEvents {
	private NaviApplication application;
	private Context mContext; // 上下文
	private MapRoutePlanView topInfoBar;
	private RelativeLayout v_naviTitle; // 导航标题视图
	private View ll_infos; // 高速信息view
	private View info_1; // 下一个信息的布局
	private View info_2; // 休息服务区的布局
	private TextView highway_name_1, highway_dis_1, highway_type_1,
			highway_dis_1_km; // 高速信息数据
	private TextView highway_name_2, highway_dis_2, highway_type_2,
			highway_dis_2_km; // 休息服务区数据
	private LinearLayout.LayoutParams info_1_lp; // info_1的布局
	private LinearLayout.LayoutParams info_2_lp; // info_2的布局
	private RelativeLayout.LayoutParams ll_infos_lp; //ll_infos的布局
	private SimpleTopBar searchtopbar; // 搜索title界面
	private RelativeLayout landCloseHelpView; //横屏时点击关闭扩大图的区域
	/**
	 * Gates setMapScale. Case 28 clears it when the map is unlocked, and case 46 clears it when
	 * data is true; the other branches of those cases set it again.
	 */
	private boolean autoSetScale = true;

	/**
	 * Stores the portrait enlargement widgets found inside expand_proxy. In AR mode nothing is
	 * stored, so these fields keep their earlier values, which may be null.
	 */
	public void setExpandView(ImageView expandImage,
			ImageView btn_close_expandview, View expand_proxy) {
		if (!ArModeControl.getArModeControl().isArMode()) {// 如果在AR模式，有些控件不存在
			this.expandImage = expandImage;
			this.expandNextRouteTurn = (ImageView) expand_proxy
					.findViewById(R.id.navi_top_expand_turn_img);
			this.nextRoad = (TextView) expand_proxy
					.findViewById(R.id.expand_nextRoad_shu);
			this.btn_close_expandview = btn_close_expandview;
			this.btn_close_expandview.setOnClickListener(this);
			text_navi_expandtop_starnum = (TextView) expand_proxy
					.findViewById(R.id.text_navi_expandtop_starnum);
			ll_navi_top_expand_starnum = (LinearLayout) expand_proxy
					.findViewById(R.id.ll_navi_top_expand_starnum);
			ll_navi_top_expand_starnum.setOnClickListener(this);
			progressBar = (ProgressBar) expand_proxy
					.findViewById(R.id.expand_progressbar_shu);
			expand_dis = (TextView) expand_proxy.findViewById(R.id.expand_dis);
			// 设定字体颜色
			Shader mShader = new LinearGradient(0, 20, 0, 40, getResources()
					.getColor(R.color.ui8_wg_navitop_distance_textcolor1),
					getResources().getColor(
							R.color.ui8_wg_navitop_distance_textcolor2),
					Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著一条线。
			// The gradient runs vertically from y 20 to y 40 in the paint's coordinates. With
			// CLAMP, glyph parts above 20 take the first colour and parts below 40 take the
			// second.
			expand_dis.getPaint().setShader(mShader);

			// Kept so that closeExpandView and updateExpandView can show or hide the whole
			// portrait container, not only its parts.
			this.expand_proxy = expand_proxy;
		}
	}

	/**
	 * Landscape counterpart of setExpandView, with the same AR mode skip and the same gradient on
	 * the distance text.
	 */
	public void setLandsExpandView(ImageView expandImage,
			ImageView btn_close_expandview, View land_expand_proxy) {
		if (!ArModeControl.getArModeControl().isArMode()) {
			this.landExpandImage = expandImage;
			this.landExpandNextRouteTurn = (ImageView) land_expand_proxy
					.findViewById(R.id.navi_top_landexpand_turn_img);
			this.landNextRoad = (TextView) land_expand_proxy
					.findViewById(R.id.expand_nextRoad);
			this.landCloseView = btn_close_expandview;
			this.landCloseView.setOnClickListener(this);

			text_navi_landexpandtop_starnum = (TextView) land_expand_proxy
					.findViewById(R.id.text_navi_landexpandtop_starnum);
			ll_navi_top_landexpand_starnum = (LinearLayout) land_expand_proxy
					.findViewById(R.id.ll_navi_top_landexpand_starnum);
			ll_navi_top_landexpand_starnum.setOnClickListener(this);

			landProgressbar = (ProgressBar) land_expand_proxy
					.findViewById(R.id.expand_progressbar);
			land_dis = (TextView) land_expand_proxy.findViewById(R.id.land_dis);
			// 设定字体颜色
			Shader mShader = new LinearGradient(0, 20, 0, 40, getResources()
					.getColor(R.color.ui8_wg_navitop_distance_textcolor1),
					getResources().getColor(
							R.color.ui8_wg_navitop_distance_textcolor2),
					Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著一条线。
			land_dis.getPaint().setShader(mShader);

			this.land_expand_proxy = land_expand_proxy;
		}
	}

	private ImageView expandImage; // 放大图标
	private ImageView expandNextRouteTurn; // 进行时信息的下一条路标palce holder

	private ProgressBar progressBar; // 进度
	/**
	 * Holds the mTurnIconDistance from the previous update. onNaviDataChange compares against it
	 * to notice that a new junction has started.
	 */
	private int nowIndex; // 当前索引
	private TextView nextRoad; // 下一条路
	private ImageView btn_close_expandview;

	private ImageView landExpandImage; // 放大图标
	private ImageView landExpandNextRouteTurn; // 进行时信息的下一条路标palce holder
	private TextView landNextRoad; // 下一条路
	private ProgressBar landProgressbar; // 进度
	private ImageView landCloseView; // 横屏的扩大图关闭
	private TextView expand_dis, land_dis;

	private View expand_proxy, land_expand_proxy;

	private TextView text_navi_expandtop_starnum,
			text_navi_landexpandtop_starnum;
	private LinearLayout ll_navi_top_expand_starnum,
			ll_navi_top_landexpand_starnum;
	/**
	 * True once the user dismisses the enlargement for the current junction, which stops
	 * updateExpandView from showing it again. A rise in turn distance clears it, as do events 4
	 * and 17 and an update with no enlargement.
	 */
	private boolean isClose = false;

	private NaviManager.NaviViewType mNaviType = NaviManager.NaviViewType.maps;

	/**
	 * Text of the first guide item from the last showHighWay call. Comparing against it lets a
	 * panel the user closed reappear once the guide item changes.
	 */
	private String tempHighWay = "";

	public MapNaviTopBar(Context context) {
		super(context);
		initView(context);
	}

	public MapNaviTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Hides every portrait and landscape enlargement widget. If either close button was still
	 * visible, it first reapplies the controller's current navi type. That check must come before
	 * the buttons are hidden, because afterwards both are GONE.
	 */
	private void closeExpandView() {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->> closeExpandView");
		}
		expandImage.setVisibility(View.GONE);
		if (btn_close_expandview.getVisibility() == View.VISIBLE
				|| landCloseView.getVisibility() == View.VISIBLE) {
			// 关闭按钮可见时重置导航类型
			NaviManager
					.getNaviManager()
					.getNaviController()
					.setNaviType(
							NaviManager.getNaviManager().getNaviController()
									.getNaviType());
		}

		nextRoad.setVisibility(View.GONE);
		btn_close_expandview.setVisibility(View.GONE);

		expand_proxy.setVisibility(View.GONE);

		landExpandImage.setVisibility(View.GONE);
		landCloseView.setVisibility(View.GONE);
		landNextRoad.setVisibility(View.GONE);
		land_expand_proxy.setVisibility(View.GONE);
	}

	/**
	 * Indexed by guide type minus one, so type 1 gives the first label. Guide types must therefore
	 * lie between 1 and 5. Service areas always use index 3.
	 */
	private String[] highway_types = { "出口", "方向", "服务区", "停车区", "收费站" };

	/**
	 * Inflates map_topbar, caches its widgets and layout params, then registers with NaviManager.
	 * The data listener is added before addView and the view controller after it.
	 */
	private void initView(Context context) {

		mContext = context;
		application = (NaviApplication) mContext.getApplicationContext();

		LayoutInflater mInflater = LayoutInflater.from(mContext); // 获得布局填充器

		View view = mInflater.inflate(R.layout.map_topbar, null);
		v_naviTitle = ((RelativeLayout) view
				.findViewById(R.id.rl_navi_top_info));
		ll_infos = view.findViewById(R.id.ll_infos);
		info_1 = view.findViewById(R.id.info_1);
		info_2 = view.findViewById(R.id.info_2);

		highway_name_1 = (TextView) view.findViewById(R.id.highway_name_1);
		highway_dis_1 = (TextView) view.findViewById(R.id.highway_dis_1);
		highway_type_1 = (TextView) view.findViewById(R.id.highway_type_1);
		highway_dis_1_km = (TextView) view.findViewById(R.id.highway_dis_1_km);

		highway_name_2 = (TextView) view.findViewById(R.id.highway_name_2);
		highway_name_2 = (TextView) view.findViewById(R.id.highway_name_2);
		highway_dis_2 = (TextView) view.findViewById(R.id.highway_dis_2);
		highway_type_2 = (TextView) view.findViewById(R.id.highway_type_2);
		highway_dis_2_km = (TextView) view.findViewById(R.id.highway_dis_2_km);

		highway_2 = (TextView) view.findViewById(R.id.highway_2);
		highway_3 = (TextView) view.findViewById(R.id.highway_3);

		// These params objects are changed in place later: setDpi changes the widths and checkPos
		// changes the top margin.
		info_1_lp = (LinearLayout.LayoutParams) info_1.getLayoutParams();
		info_2_lp = (LinearLayout.LayoutParams) info_2.getLayoutParams();
		ll_infos_lp = (RelativeLayout.LayoutParams) ll_infos.getLayoutParams();

		iv_close_highway = (ImageView) view.findViewById(R.id.iv_close_highway);
		iv_close_highway.setOnClickListener(this);
		landCloseHelpView = (RelativeLayout) view.findViewById(R.id.rl_navi_helper_close);
		landCloseHelpView.setOnClickListener(this);

		NaviManager.getNaviManager().addDataChangeListener(this);

		addView(view);

		NaviManager.getNaviManager().addNaviViewControllers(this);
	}

	private ImageView iv_close_highway;

	/**
	 * Set when the user closes the highway panel. showHighWay shows it again only when the first
	 * guide item's text differs from tempHighWay.
	 */
	private boolean bCloseHighway = false; // 是否关闭

	/**
	 * Makes checkPos run lazily on the first highway display. checkPos clears the flag again if
	 * the title measures zero height, so the next display retries.
	 */
	private boolean isCheckPos = false;

	/**
	 * The guide panel and its close icon always change visibility together.
	 */
	private void setHighWayVisiblity(int visible) {
		info_1.setVisibility(visible);
		iv_close_highway.setVisibility(visible);
	}

	private void setHighWayServiceVisiblity(int visible) {
		info_2.setVisibility(visible);
	}

	@Override
	public void onClick(View v) {
		// The two close ids are handled alike. onNaviDataChange also calls this method directly
		// with btn_close_expandview to reuse the close path.
		switch (v.getId()) {
		case R.id.btn_close_expandview:
		case R.id.btn_close_expandview_shu:
			// Marking isClose after closing keeps updateExpandView from reopening the view until a
			// new junction resets the flag. Event 27 is then sent with false.
			closeExpandView();
			isClose = true;
			NaviManager.getNaviManager().sendNaviViewEvents(27, false);
			break;
		case R.id.ll_navi_top_expand_starnum:
		case R.id.ll_navi_top_landexpand_starnum:
			// Records an analytics event and opens the GPS status screen. If the AR tip flag is
			// set, it is cleared and a further event is sent.
			MapNaviAnalysis.onEvent(mContext, "navi_event",
					"导航-工具-卫星数量");
			Intent intent = new Intent();
			intent.setClass(mContext, AHDGPSActivity.class);
			mContext.startActivity(intent);
			if(NaviApplication.getInstance().isbShowArTip()){
				NaviApplication.getInstance().setbShowArTip(false);
				NaviManager.getNaviManager().sendNaviViewEvents(153232159, null);
			}
			break;
		case R.id.iv_close_highway:
			bCloseHighway = true;
			setHighWayVisiblity(View.GONE);
			setHighWayServiceVisiblity(View.GONE);
			break;
		case R.id.rl_navi_helper_close:
			// Acts only in landscape and only while the enlargement is not already closed. This
			// prevents repeated taps from sending event 27 again.
			if (isLandscape() && !isClose) {
				closeExpandView();
				isClose = true;
				NaviManager.getNaviManager().sendNaviViewEvents(27, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNaviDataChange(NaviData mNaviData) {
		// Number and unit parts of the distance to the turn icon. They are joined into one string
		// for both distance views.
		String[] BottomDis;
		// Runs before the route and null check because setMapScale does its own null check.
		setMapScale(mNaviData);
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& mNaviData != null) {
			if (searchtopbar.getVisibility() != View.VISIBLE) {
				showNaviTitle(true);// 如果不是在搜索模式，Title都可以显示
			}
			BottomDis = FrameHelper.formatDistancePartReturn(
					mNaviData.mTurnIconDistance, FrameHelper.DistanceUnit.EN);
			expand_dis.setText(BottomDis[0] + BottomDis[1]);
			land_dis.setText(BottomDis[0] + BottomDis[1]);
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " BottomDis[0]-->> " + BottomDis[0]);
			}
			// A null or blank next road name falls back to the current road. Otherwise the next
			// name is written only when the number part is not "0", so the previous name stays up
			// at the turn itself.
			if ((mNaviData.mNextRoadName == null)
					|| ("".equals(mNaviData.mNextRoadName.trim()))) {
				nextRoad.setText(mNaviData.mCurrentRoadName);
				landNextRoad.setText(mNaviData.mCurrentRoadName);
			} else {
				if (!String.valueOf(BottomDis[0]).equals("0")) {
					nextRoad.setText(mNaviData.mNextRoadName);
					landNextRoad.setText(mNaviData.mNextRoadName);
				}
			}
			// Turn distance shrinks while approaching a junction, so a rise marks a new one. For
			// example, with nowIndex 40 and an update of 900, the progress max becomes
			// mDistanceToNextTurn and isClose is cleared. nowIndex starts at 0, so the first
			// positive distance also triggers this.
			if (nowIndex < mNaviData.mTurnIconDistance) {
				progressBar.setMax(mNaviData.mDistanceToNextTurn);
				landProgressbar.setMax(mNaviData.mDistanceToNextTurn);
				isClose = false; // 当其进度条重新设置最大值时，说明为下一个路口，需更新进度条以及路标
			}
			nowIndex = mNaviData.mTurnIconDistance;// 设置进度条
			// Highway guide data takes priority: the simulated close click hides the enlargement
			// on every such update. In AR mode the enlargement is closed instead. The highway
			// panels are updated in all three branches.
			if (application.getInterEnlarge()) {// 放大图—总开关
				if (mNaviData.mHighwayGuideInfo != null) {// 高速优先展示
					onClick(btn_close_expandview); // 隐藏放大图
				} else if (ArModeControl.getArModeControl().isArMode()) {
					closeExpandView();
				} else {
					this.updateExpandView(mNaviData);// 放大图路口
				}
				// 高速信息判断
				updateHighWay(mNaviData);
			}
		}
	}

	/**
	 * In AR mode the whole highway block and its close icon are hidden. Otherwise checkHighWay
	 * decides what to show.
	 */
	private void updateHighWay(NaviData mNaviData) {
		boolean bShowOther = true;
		if (ArModeControl.getArModeControl().isArMode()) {
			bShowOther = false;
		}
		if (bShowOther) {
			checkHighWay(mNaviData);
		} else {
			ll_infos.setVisibility(View.GONE);
			iv_close_highway.setVisibility(View.GONE);
		}
	}

	/**
	 * Panels are shown only while the map is locked. Guide plus service area shows both panels.
	 * Guide alone shows the guide and hides the service panel. A service area alone shows it and
	 * hides the guide. Anything else, including an unlocked map, hides all of them.
	 */
	private void checkHighWay(NaviData mNaviData) {
		if (((NaviApplication) this.mContext.getApplicationContext())
				.getInterEnlarge()) {
			Vector<NaviData.HighwayGuideInfo> mVHighwayGuideInfo = mNaviData.mHighwayGuideInfo;
			NaviData.HighwayServiceAreaInfo mHighwayServiceArea = mNaviData.mHighwayServiceAreaInfo;
			if (mVHighwayGuideInfo != null && mVHighwayGuideInfo.size() > 0
					&& mHighwayServiceArea != null
					&& NaviManager.getNaviManager().getNaviController()
							.isLockMap()) {
				showHighWay(mVHighwayGuideInfo);
				showHighWayServiceArea(mHighwayServiceArea);
			} else if (mVHighwayGuideInfo != null
					&& mVHighwayGuideInfo.size() > 0
					&& mHighwayServiceArea == null
					&& NaviManager.getNaviManager().getNaviController()
							.isLockMap()) {
				showHighWay(mVHighwayGuideInfo);
				setHighWayServiceVisiblity(View.GONE);
			} else if ((mVHighwayGuideInfo == null || mVHighwayGuideInfo.size() == 0)
					&& mHighwayServiceArea != null
					&& NaviManager.getNaviManager().getNaviController()
							.isLockMap()) {
				showHighWayServiceArea(mHighwayServiceArea);
				setHighWayVisiblity(View.GONE);
			} else {
				highway_2.setVisibility(View.GONE);
				highway_3.setVisibility(View.GONE);
				setHighWayVisiblity(View.GONE);
				setHighWayServiceVisiblity(View.GONE);
			}
		}
	}

	/** 显示高速信息 */
	private void showHighWay(Vector<NaviData.HighwayGuideInfo> mVHighwayGuideInfo) {
		// Only the first guide item is read, so callers must pass a non-empty vector, as
		// checkHighWay does.
		if (!isCheckPos) {
			isCheckPos = true;
			checkPos();
		}
		// For example, if the user closed the panel on item "A", further updates with "A" leave it
		// hidden. An update with "B" shows it again, and later "B" updates never hide it.
		if (!bCloseHighway
				|| !tempHighWay.equals(mVHighwayGuideInfo.elementAt(0).info)) {
			this.setHighWayVisiblity(View.VISIBLE);
		}

		tempHighWay = mVHighwayGuideInfo.elementAt(0).info != null ? mVHighwayGuideInfo.elementAt(0).info
				: "";

		this.highway_3.setVisibility(View.GONE);
		this.highway_2.setVisibility(View.GONE);
		this.ll_infos.setVisibility(View.VISIBLE);

		// The name view is rewritten only when it differs from the text already shown.
		if (mVHighwayGuideInfo.elementAt(0).info == null
				|| !mVHighwayGuideInfo.elementAt(0).info.equals(highway_name_1.getText())) {
			highway_name_1.setText(mVHighwayGuideInfo.elementAt(0).info);
		}

		this.highway_dis_1.setText(DistanceUtil
				.formatHighWayKM(mVHighwayGuideInfo.elementAt(0).distance));
		this.highway_type_1.setText(highway_types[mVHighwayGuideInfo
				.elementAt(0).type - 1]);

		// Exactly 1000 still shows "m". Only distances above 1000 get "km".
		if (mVHighwayGuideInfo.elementAt(0).distance > 1000) {
			this.highway_dis_1_km.setText("km");
		} else {
			this.highway_dis_1_km.setText("m");
		}

		setDpi();
	}

	/** 显示休息服务区信息 */
	private void showHighWayServiceArea(NaviData.HighwayServiceAreaInfo mHighwayServiceArea) {
		if (!isCheckPos) {
			isCheckPos = true;
			checkPos();
		}

		if (this.info_1.getVisibility() == View.VISIBLE) {
			this.setHighWayServiceVisiblity(View.VISIBLE);
		}

		if (!mHighwayServiceArea.info.equals(highway_name_2.getText())) {
			highway_name_2.setText(mHighwayServiceArea.info);
		}

		this.highway_dis_2.setText(DistanceUtil
				.formatHighWayKM(mHighwayServiceArea.distance));
		this.highway_type_2.setText(highway_types[3]);
		if (mHighwayServiceArea.distance > 1000) {
			this.highway_dis_2_km.setText("km");
		} else {
			this.highway_dis_2_km.setText("m");
		}

	}

	private void setDpi() {
		// Casts the context to Activity, so the bar must sit inside an Activity.
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		int screenWight = mDisplay.getWidth();
		int screenHight = mDisplay.getHeight();
		// 横屏处理，高和宽转换
		if (mDisplay.getWidth() > mDisplay.getHeight()) {
			screenWight = mDisplay.getHeight();
			screenHight = mDisplay.getWidth();
		}
		info_1_lp.width = 2 * screenWight / 5;
		info_2_lp.width = 2 * screenWight / 5;
		if (screenHight > 1500) {
			highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
			highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
			highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);

			highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
			highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
			highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
		} else if (screenHight > 1280) {
			highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
			highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);

			highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
			highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
		} else if (screenHight > 1024) {
			highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

			highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		} else if (screenHight > 854) {
			highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

			highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
			highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		} else {
			highway_name_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			highway_dis_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			highway_type_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

			highway_name_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			highway_dis_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
			highway_type_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		}
	}

	private TextView highway_2, highway_3;

	/**
	 * Used without a null check by onNaviDataChange and several event cases, so it must be set
	 * first.
	 */
	public void setSearchTopbar(SimpleTopBar search) {
		this.searchtopbar = search;
	}

	private boolean isLandscape() {
		Configuration cf = this.getResources().getConfiguration();
		return cf.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Shows the enlargement only when the data carries a bitmap and the map is locked. If isClose
	 * is set, it leaves things unchanged. Otherwise it fills the portrait or landscape set by
	 * orientation and hides the other. Missing data closes both.
	 */
	private void updateExpandView(NaviData mNaviData) {
		NaviData.MExpandViewInfo eInfo = mNaviData.mExpandViewInfo;
		if ((eInfo != null) && (eInfo.bitmap != null)
				&& (NaviManager.getNaviManager().getNaviController().isLockMap())) {
			if (!isClose) {
				ExpandView.setOtherConfig(35, true);
				ExpandView.setOtherConfig(36, true);
				ExpandView.render(eInfo.bitmap);
				if (!isLandscape()) {
					expand_proxy.setVisibility(View.VISIBLE);
					expandImage.setImageBitmap(eInfo.bitmap);
					expandImage.setVisibility(View.VISIBLE);
					expandNextRouteTurn
							.setBackgroundResource(MNaviElements
									.engineIconId2ActionIconResourceId(mNaviData.mTurnImgIndex));
					this.nextRoad.setVisibility(View.VISIBLE);
					// Progress counts up as the turn nears. For example, a max of 500 and a
					// remaining 200 gives 300.
					progressBar
							.setProgress(progressBar.getMax()
									- mNaviData.mTurnIconDistance);
					progressBar.setVisibility(View.VISIBLE);
					landExpandImage.setVisibility(View.GONE);
					landNextRoad.setVisibility(View.GONE);
					btn_close_expandview.setVisibility(View.VISIBLE);
					land_expand_proxy.setVisibility(View.GONE);

					if (NaviManager.getNaviManager().getNaviController()
							.getNaviType() == 0) {
						// Moves the map centre so the car stays clear of the portrait enlargement
						// at the top.
						NaviManager.getNaviManager().getNaviMapView()
								.getController()
								.setOffCenterRatio(0.0f, 0.25f);
					} else {
						NaviManager.getNaviManager().getNaviMapView()
								.getController()
								.setOffCenterRatio(0.0f, 0.25f);
					}
					NaviManager.getNaviManager().sendNaviViewEvents(27, true);
				} else {
					landExpandImage.setImageBitmap(eInfo.bitmap);
					landExpandImage.setVisibility(View.VISIBLE);
					landExpandNextRouteTurn
							.setBackgroundResource(MNaviElements
									.engineIconId2ActionIconResourceId(mNaviData.mTurnImgIndex));
					landNextRoad.setVisibility(View.VISIBLE);
					landCloseView.setVisibility(View.VISIBLE);
					land_expand_proxy.setVisibility(View.VISIBLE);

					landProgressbar
							.setProgress(landProgressbar.getMax()
									- mNaviData.mTurnIconDistance);
					landProgressbar.setVisibility(View.VISIBLE);

					btn_close_expandview.setVisibility(View.GONE);
					expandImage.setVisibility(View.GONE);
					nextRoad.setVisibility(View.GONE);
					expand_proxy.setVisibility(View.GONE);

					//offCenterRatio
					if (NaviManager.getNaviManager().getNaviController()
							.getNaviType() == 0) {
						NaviManager.getNaviManager().getNaviMapView()
								.getController()
								.setOffCenterRatio(0.25f, 0.0f);
					} else {
						NaviManager.getNaviManager().getNaviMapView()
								.getController()
								.setOffCenterRatio(0.25f, 1 / 6f);
					}
					NaviManager.getNaviManager().getNaviMapView().postInvalidate();
					NaviManager.getNaviManager().sendNaviViewEvents(27, true);
				}
			}
		} else {
			// Clearing isClose here lets the next junction's enlargement show even if the user
			// closed the last one.
			this.closeExpandView();
			isClose = false;
			NaviManager.getNaviManager().sendNaviViewEvents(27, false);
			expandImage.setVisibility(View.GONE);
			landExpandImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 导航视图控制器,用来接收来自于VIEW的事件
	 */
	@Override
	public void onNaviViewChangeEvent(int eventType, Object data) {
		// Events arrive as integer codes with a payload whose type depends on the case. Cases that
		// cast to Boolean expect Boolean data.
		switch (eventType) {
		case 1:
			// Saves the orientation the Activity currently requests under "screen_switch_defuit".
			int orientation = ((Activity) this.getContext())
					.getRequestedOrientation();
			// 保存状态
			InitPreferenceUtil.saveSharedInt32(this.getContext(),
					"screen_switch_defuit", orientation);
			break;
		case 4:
		
			// Prepares the bar for navigation. It hides the POI bar, saves the orientation, flags
			// the navigation orientation, and picks sensor or fixed orientation from
			// ScreenSwitchSetter. It then takes route curRouteIndex, resizes the enlargement, and
			// pushes the current data through onNaviDataChange for an immediate refresh.
			showMapPOITitle(false);
			if(routeOneTime){
				routeOneTime = false;
            }
			
			orientation = ((Activity) this.getContext()).getRequestedOrientation();
			// 保存状态
			InitPreferenceUtil.saveSharedInt32(this.getContext(),
                    "screen_switch_defuit", orientation);
			
			//重新设定导航屏幕方向
            InitPreferenceUtil.saveSharedBoolean(this.getContext(),
                    "screen_switch_navi", true);

			boolean flag = ScreenSwitchSetter.getInstance().check();
			if (flag) {
				NaviManager.getNaviManager().setRequestedOrientation(mContext,
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				NaviManager.getNaviManager().setRequestedOrientation(mContext,
						ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			
			NaviManager.getNaviManager().resetVolume();
			NaviManager.getNaviManager().getNaviController().takeRoute(MapRoutePlanView.curRouteIndex);
			this.setSizeForExpandView();
			isClose = false;
			if(mNaviType != null){
				showNaviTitle(true);
			}
			onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			break;
		case 5:
			// The orientation is reapplied only if case 4 stored the navigation flag. The
			// enlargement is always closed at the end.
			flag = InitPreferenceUtil.readSharedBoolean(this.getContext(),
					"screen_switch_navi", false);
			if (flag) {
				// 只有为true时才重新设定屏幕
				flag = ScreenSwitchSetter.getInstance().check();
				if (flag) {
					NaviManager.getNaviManager().setRequestedOrientation(
							mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					NaviManager.getNaviManager().setRequestedOrientation(
							mContext, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				}
			}

			// With operation type 0 and a route, only the title is shown. With a route and another
			// type, the full update runs. With no route, the title and highway panels are hidden.
			if ((NaviManager.getNaviManager().getNaviMapView()
					.getMapOperationType() == 0)
					&& NaviManager.getNaviManager().getNaviController()
							.isRouteExist()) {
				showNaviTitle(true);
			} else if (NaviManager.getNaviManager().getNaviController()
					.isRouteExist()) {
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			} else {
				showNaviTitle(false);
				this.setHighWayVisiblity(View.GONE);
				this.setHighWayServiceVisiblity(View.GONE);
			}
			closeExpandView();
			break;
			
		case 7:
			this.setSizeForExpandView();
			closeExpandView();
			break;
		case 8:
			// Set here and cleared by case 4.
			routeOneTime = true;
			break;
		case 15:
			showNaviTitle(false);
			break;
		case 17:
			// Resets the dismissal flag and hides the title, enlargement and highway panels, then
			// switches the controller to map operation type 1.
			isClose = false;
			showNaviTitle(false);
			closeExpandView();
			this.setHighWayVisiblity(View.GONE);
			this.setHighWayServiceVisiblity(View.GONE);
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
			break;
		case 28:
			// When the map is not locked, automatic scaling is turned off. A false payload
			// restores the title only when a route exists, the operation type is 0 and no point is
			// being picked, and it also hides the highway panels.
			if (!NaviManager.getNaviManager().getNaviController().isLockMap()) {
				landExpandImage.setVisibility(View.GONE);
				landNextRoad.setVisibility(View.GONE);
				autoSetScale = false;
			}else{
				autoSetScale = true;
			}
			closeExpandView();
			if(!(Boolean)data){
				if ((NaviManager.getNaviManager().getNaviController().isRouteExist())
						&& (NaviManager.getNaviManager().getNaviController()
								.getMapOperationType() == 0) && !NaviManager.getNaviManager().isGetPoint()) {
					showNaviTitle(true);
				}
			}
			
			if(!(Boolean)data){
				this.setHighWayVisiblity(View.GONE);
				this.setHighWayServiceVisiblity(View.GONE);
			}
			
			break;
		case 23: // 卫星个数改变
			// The payload's text is parsed as the satellite count. Non-numeric text leaves 0, and
			// values above 12 are capped, so "15" shows "12". Nothing updates while the
			// enlargement is dismissed.
			if (!isClose) {
				int StarNum = 0;
				try {
					StarNum = Integer.parseInt(data.toString());
				} catch (NumberFormatException e) {
				}
				if (StarNum > 12) {
					StarNum = 12;
				}
				text_navi_expandtop_starnum.setText(String.valueOf(StarNum));
				text_navi_landexpandtop_starnum
						.setText(String.valueOf(StarNum));
			}
			break;
		case 35:
			MapViewEvent.bAutoVoice_back = false;
			showMapPOITitle(false);
			break;
		case 27:
			if (ArModeControl.getArModeControl().isArMode()) {
				showNaviTitle(true);
			} else {
				// Finds the tools bar in the parent by id and sets its menu state, then sends
				// event 46 with false. Case 46 below handles false by restoring autoSetScale.
				if ((Boolean) data) {
					((MapNaviToolsBar) ((ViewGroup) this.getParent())
							.findViewById(R.id.navi_toolbar)).setNaviMenuState(MapNaviToolsBar.LockCar.MENU);
					NaviManager.getNaviManager().sendNaviViewEvents(46, false);
				}
			}
			break;
		case 46:
			// True closes the enlargement and marks it dismissed, stops automatic scaling and
			// sends event 27 with false. False only restores automatic scaling.
			if ((Boolean) data) {
				closeExpandView();
				isClose = true;
				autoSetScale = false;
				NaviManager.getNaviManager().sendNaviViewEvents(27, false);
			} else {
				autoSetScale = true;
			}
			break;
		case 291:
			// The title stays as it is while the search bar is hidden and the top bar state is
			// non-zero. Otherwise it is hidden.
			if (searchtopbar.getVisibility() != View.VISIBLE && topInfoBar.getSysTopBarState() != 0) {
				break;
			}
			showNaviTitle(false);
			
			break;
		case 1312182015:
			// Mirrors case 291: it shows the title under the same condition when a route exists,
			// and hides it otherwise.
			if (searchtopbar.getVisibility() != View.VISIBLE && topInfoBar.getSysTopBarState() != 0) {
				if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
					showNaviTitle(true);
				}
			}else{
				showNaviTitle(false);
			}
			break;
		case 37:	//显示poi的标题
			showMapPOITitle(true);
			searchtopbar.setCenterTitleText(NaviApplication.msearchkey);
			searchtopbar.setCenterTitleText(NaviApplication.msearchkey);
			
			// The right button's visibility is read from mapPOITitleRightButton before
			// showNaviTitle(false) below sets that flag to true.
			if (MapViewEvent.bAutoVoice_back || MapViewEvent.isOutcall) {
				searchtopbar
				.setSuperRightBtnVisibility(View.GONE);
			}else{
				searchtopbar
				.setSuperRightBtnVisibility((NaviApplication.mapPOITitleRightButton) ? View.VISIBLE
						: View.INVISIBLE);
			}
			showNaviTitle(false);
			break;
		case 1311251037:
			showNaviTitle(false);
			// While this flag is true, showNaviTitle keeps the title hidden whatever it is asked
			// to do.
			currentIsPoiDetailWindow = true;
			break;
		case 1311251038:
			currentIsPoiDetailWindow = false;
			break;
		case 1311251039:
			showNaviTitle(true);
			showMapPOITitle(false);
			break;
		case 1945050812:
			// Compared by reference with the ArModeControl event constants. showOther reapplies
			// the orientation only when a route exists and the navigation flag is stored.
			if(data == ArModeControl.CurrentEvent.hideOther){
				if(ll_infos.getVisibility() == View.VISIBLE){
					ll_infos.setVisibility(View.GONE);
					iv_close_highway.setVisibility(View.GONE);
				}
			} else if(data == ArModeControl.CurrentEvent.showOther){
				if(!NaviManager.getNaviManager().getNaviController().isRouteExist()){
					break;
				}
				boolean isNavi = InitPreferenceUtil.readSharedBoolean(this.getContext(), "screen_switch_navi", false);
				if(isNavi){
					flag = ScreenSwitchSetter.getInstance().check();
					if (flag) {
						NaviManager.getNaviManager().setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						NaviManager.getNaviManager().setRequestedOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					}
				}
			}
			
			break;
		default:
			break;
		}

	}

	boolean routeOneTime = false;

	/**
	 * 屏幕切换时,重置导航视图大小
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 当切换屏幕时，重新将放大图的大小重置
		Runnable c = new Runnable() {
			@Override
			public void run() {
				if (NaviManager.getNaviManager().getNaviController() == null) {
					NaviApplication.getHandler().postDelayed(this, 100);
				} else {
					closeExpandView();
					setSizeForExpandView();
					checkPos();
				}
			}
		};
		c.run();
	}

	/** 设置自动定比例尺 仅锁车模式 */
	private void setMapScale(NaviData mData) {
		// 设置自动定比例尺 仅锁车模式
		if (mData != null
				&& FrameHelper.getNaviController().getMapOperationType() == 0
				&& AutoMagnifySetter.getInstance().check()
				&& autoSetScale
				&& FrameHelper.getMapController().getScale() != mData.mSuggestedMapScale
				&& mData.mSuggestedMapScale != 0) {
			FrameHelper.getMapController().setScale(mData.mSuggestedMapScale);
		}
	}

	/** 是否显示POI详情窗口 */
	private boolean currentIsPoiDetailWindow = false;
	
	private void showNaviTitle(boolean bShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->> isShow=" + bShow);
		}
		// The POI detail window forces the title hidden. Any hide request also resets
		// mapPOITitleRightButton to true.
		if(!currentIsPoiDetailWindow){
			v_naviTitle.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}else {
			v_naviTitle.setVisibility(View.GONE);
		}
		if (!bShow) {
			NaviApplication.mapPOITitleRightButton = true;
		}
	}

	/** 显示MapPOI界面 */
	private void showMapPOITitle(boolean visibility) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->> isShow=" + visibility);
		}
		// Used without a null check, so setSearchTopbar must have been called.
		searchtopbar.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/** 按横竖屏重置放大图尺寸 */
	private void setSizeForExpandView() {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, " -->> 屏幕切换:" + isLandscape());
		}
		// With getScreenHeight 1920 and getScreenWidth 1080, landscape passes (960, 1080) and
		// portrait passes (1080, 768).
		if (isLandscape()) {
			NaviManager
					.getNaviManager()
					.getNaviController()
					.resizeExpandView(
							((NaviApplication) mContext
									.getApplicationContext()).getScreenHeight() / 2,
							((NaviApplication) mContext
									.getApplicationContext()).getScreenWidth());
		} else {
			NaviManager
					.getNaviManager()
					.getNaviController()
					.resizeExpandView(
							((NaviApplication) mContext
									.getApplicationContext()).getScreenWidth(),
							((NaviApplication) mContext
									.getApplicationContext()).getScreenHeight() * 2 / 5);
		}
	}

	/**
	 * Read by cases 291 and 1312182015 for the top bar state.
	 */
	public void setTopInfoBar(MapRoutePlanView v) {
		this.topInfoBar = v;
	}
	
	private void checkPos(){
		// measure(0, 0) passes UNSPECIFIED specs, so the title reports its natural height even
		// before layout.
		v_naviTitle.measure(0, 0);
		int height = v_naviTitle.getMeasuredHeight();
		if(height==0) {isCheckPos = false; }
		// 设置ll_infos位置
		Configuration config = getResources().getConfiguration();
		// The highway block sits below the title by a fraction of its height. A height of 130
		// gives a top margin of 120 in portrait (0.923) and 70 in landscape (0.536).
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_infos_lp.topMargin = (int) Math.round(height * 0.536);
		} else {
			ll_infos_lp.topMargin = (int) Math.round(height * 0.923);
		}
	}

}
