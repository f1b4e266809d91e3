/*
 * Shows a driver's registered cars as swipeable pages, with the traffic-violation summary and
 * record list for the car on screen, using separate portrait and landscape layouts. Each appear()
 * pass reloads the car list from the violation controller's car store, picks the current car and
 * runs onCarInfoUpdated, which rebuilds the ViewPager. The ViewPager then shows the current car
 * through showCurrentCarViolation, from cached summaries or a background fetch. Controller
 * messages bound through @ClickAnno come back into the handlers that stop the loading indicators
 * and redraw. carList, currentIndex, carViolationMap and notifyCarInfo are shared by all of these
 * paths and are read on the main thread. When more than MAX_CAR_COUNT cars exist, a dialog makes
 * the user choose which cars to keep.
 */
package com.ellaza.android.viewer.violation;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.violation.TimelineView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationRecordBean;
import com.ellaza.violation.bean.ViolationSummaryBean;
import com.ellaza.violation.controller.ViolationController;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewerSetting(layoutIds = { R.layout.lay_violation_carlist,R.layout.lay_land_violation_carlist })
public class ViolationCarListViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener{
	
	// Upper bound used in three places: it blocks openAddCarPage, it is the threshold for showing
	// the chooser dialog, and it is the most cars the chooser accepts.
	private static final int MAX_CAR_COUNT = 5; //设置允许添加最大车辆数量
	// Status codes passed to showStatus. EXIT selects the "no violation" text with the right-arrow
	// icon; the other two select error texts with the error icon.
	private static final int EXIT = 1;
	private static final int NO_VIOLATION_INFO = 2;
	private static final int INFO_ERROR = 3;
	
	@ViewInject(R.id.title_violation_carlist)
	TitleViewer titleViewer;
	
	@InjectView(R.id.iv_connection_info)
	ImageView connectionIcon;
	
	@InjectView(R.id.tv_connection_info)
	TextView connectionInfo;

	@InjectView(R.id.swipe_violation_list)
	SwipeRefreshLayout swipeRefresh;
	
	@InjectView(R.id.lv_violation_info_list)
	ListView violationList;
	
	@InjectView(R.id.viewpager)
	ViewPager carViewPager;
	
	@InjectView(R.id.ll_car_no_violation)
	LinearLayout noViolationPanel;
	
	@InjectView(R.id.tv_violation_add_car_land)
	View addCarLandButton;
	
	@InjectView(R.id.tv_violation_edit_car_land)
	View editCarLandButton;
	
	@InjectView(R.id.view_single_car_land)
	View singleCarLandView;
	
	@InjectView(R.id.view_carlist_land)
	View carListLandView;

	@InjectView(R.id.panel_switch_vertical_image_left)
	View leftSwitchArrow;
	
	@InjectView(R.id.panel_switch_vertical_image_right)
	View rightSwitchArrow;

	@ViewInject
	LayDialogViewer dialogViewer;
	
	// Both delegates are created lazily on first use and then reused for every later call.
	private AnnotationProvider annotationProxy;
	private InjectViewListener injectViewDelegate;
	
	private ViolationController.CarStore violationRepository;
	private boolean isLandscape;
	// Cache of summaries per car, filled only by onViolationInfoLoaded. getCurrentViolationInfo
	// checks it before the repository. The single-car cards read only this map, so a car with no
	// entry yet is shown with zero counts.
	private Map<CarInfoBean, ViolationSummaryBean> carViolationMap = new HashMap<CarInfoBean, ViolationSummaryBean>();
	
	// Index into carList of the car on screen. onPageSelected updates it, refreshCarData and
	// onCarInfoUpdated clamp it, and onDisappear saves it.
	private int currentIndex = 0;
	// Zero means no add is pending. openAddCarPage stores the count before leaving, and
	// switchToNewestCar compares the current count against it.
	private int carCountBeforeAdd = 0;
	private boolean shouldShowChooseDialog;	//是否需要显示选择车辆对话框；对话框通过返回键关闭后不再显示
	private SharedPreferencesWrapper prefs;

	
	// Portrait-only title action, attached by setupTitle. Landscape uses addCarLandButton instead.
	private TitleViewer.BackAction titleRightListener = new TitleViewer.BackAction() {

		@Override
		public void onAction() {
			openAddCarPage();
		}
	};
	
	// Wires the landscape add and edit buttons. The null checks let this run even when the
	// injected views are absent from the inflated layout.
	private void    bindClickListeners(){
		
		if(isLandscape){
			
			if (addCarLandButton != null)
				addCarLandButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openAddCarPage();
					}
				});
			if (editCarLandButton != null)
				editCarLandButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openEditCarPage(getCurrentCar(), true);
					}
				});
		}
	}
	
	// Refuses to leave when the cap is already reached. For example, with 5 cars the toast shows
	// the formatted limit and no page opens. Otherwise the current count is recorded first so
	// switchToNewestCar can detect the new car when this page comes back.
	private void openAddCarPage() {
		if(carList.size()>=MAX_CAR_COUNT){
			ToastUtil.showLong(String.format(getContext().getResources().getString(R.string.violation_car_is_too_more),MAX_CAR_COUNT));
			return;
		}
		carCountBeforeAdd = carList.size();
		PageManager.go(new AddCarPage());
	}
	
	@ClickAnno(value = { R.id.message_violation_updatecarinfo, R.id.message_violation_deletecar })
	public void onCarInfoUpdated() {
		LoadingDialog.dismiss();
		swipeRefresh.setRefreshing(false);
		// currentIndex is clamped to the new list size before showCarPager, so getCurrentCar
		// stays in range.
		carList = violationRepository.getCars();
		carPagerAdapter.notifyDataSetChanged();
		GlobalUtil.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				showChooseCarDialogIfNeeded();
			}
		});
		if(Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)){
			Log.d(LogTag.VIOLATION, " -->> " + "车辆信息更新了");
		}
		// An empty list leaves the page. The back navigation is posted so it happens after this
		// handler returns, not in the middle of it.
		if(carList == null || carList.size() == 0){
			GlobalUtil.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					PageManager.back();
				}
			});
			if(Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)){
				Log.d(LogTag.VIOLATION, " -->> " + "车辆列表为空，退出页面");
			}
			return;
		}
		// For example, if 4 cars become 2 while index 3 was shown, index 1 (the last car) is
		// selected.
		if(currentIndex >= carList.size()){
			currentIndex = carList.size()-1;
		}
		showCarPager();
	}
	
	@ClickAnno(value = R.id.message_violation_tsp_fail)
	public void onNetworkFailed(){
		LoadingDialog.dismiss();
		swipeRefresh.setRefreshing(false);
		ToastUtil.showLongRes(R.string.network_failed);
	}
	
	@ClickAnno(value = R.id.message_violation_cancel_sync)
	public void onRefreshStopped(){
		LoadingDialog.dismiss();
		swipeRefresh.setRefreshing(false);
	}
	
	@ClickAnno(value = R.id.message_violation_deletecar_failed)
	public void onDeleteCarFailed(){
		LoadingDialog.dismiss();
		swipeRefresh.setRefreshing(false);
		ToastUtil.showLongRes(R.string.violation_delete_car_network_failed);
	}

	@ClickAnno(value = R.id.message_violation_updateviolation)
	public void onViolationInfoLoaded() {
		LoadingDialog.dismiss();
		swipeRefresh.setRefreshing(false);
		ViolationSummaryBean authorityInfo = violationRepository.getAuthorityInfo(getCurrentCar());
		if(authorityInfo == null){
			showStatus(NO_VIOLATION_INFO);
			return;
		}
		carViolationMap.put(getCurrentCar(), authorityInfo);
		String untreatedViolationCount = authorityInfo.getUntreatedCount();
		int count = 0;
		// An unparsable or null count throws NumberFormatException, which is caught and leaves
		// count at 0. So "abc" is treated like "0" and shows the no-violation panel, while "3"
		// shows the record list.
		try {
			count = Integer.parseInt(untreatedViolationCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (count == 0) {
			showStatus(EXIT);
			return;
		}
		// 0 is the INIT status: it shows the record list. The pager is then refreshed so its cards
		// pick up the newly cached summary.
		showStatus(0);
		carPagerAdapter.notifyDataSetChanged();
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "刷新车辆列表信息");
		}
	}
	
	private void initData(){

		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> " + "init");
		}
		
		// The repository comes from the controller singleton. The prefs file holds the index of
		// the car shown when the page was last left.
		violationRepository = ViolationController.SingletonHolder.INSTANCE.getCarStore();
		prefs = new SharedPreferencesWrapper(getContext(), "VIOLATION_APP", Context.MODE_PRIVATE);
		
	}

	public ViolationCarListViewer() {
	}
	
	@Override
	public PageData getPageData(){
		return getViolationPageData();
	}
	
	public ViolationCarListPage.ViolationCarListPageData getViolationPageData(){
		return (ViolationCarListPage.ViolationCarListPageData) super.getPageData();
	}
	
	/**
	 * 刷新页面数据
	 */
	private void refreshCarData(){
//		刷新车辆列表
		carList = violationRepository.getCars();
		carPagerAdapter.notifyDataSetChanged();
		
		// Uses the saved exit index unless it is unset (-1) or past the end, in which case the
		// last car is used. For example, a saved 4 with 3 cars gives index 2.
		currentIndex = getExitCarIndex()==-1 || carList.size()-1<getExitCarIndex()?carList.size()-1: getExitCarIndex();
		
		notifyCarInfo = getViolationPageData().getNotifyCarInfoBean();
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			String info1 = " -->> notifyCarInfoBean = "+notifyCarInfo;
			Log.d(LogTag.VIOLATION, info1);
			LogUtil.printConsole(info1);
		}
		// The notify car is cleared from the page data right away, so a later appear() does not
		// handle it again. The copy kept in notifyCarInfo drives forceUpdateCar.
		getViolationPageData().setNotifyCarInfoBean(null);
//		添加车辆页面添加新车辆，车辆列表与当前车辆都切到新车辆
		if(notifyCarInfo == null || StringUtil.isNull(notifyCarInfo.getCarNum())){
			return;
		}
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> "+"carNum = "+notifyCarInfo.getCarNum());
		}
		// The guard above tests the car number, but the match is made on the licence number. With
		// no match, currentIndex keeps the value from the saved index.
		int index = findCarIndex(notifyCarInfo.getCarLicenceNum());
		if (index != -1){
			currentIndex = index;
		}
	}
	
	/**
	 * 在已有车辆列表中找出与车牌号相同的车辆
	 * @param carLicenceNum	车牌号
	 * @return				在车辆列表中的索引
	 */
	private int findCarIndex(@NonNull String carLicenceNum){
		// Linear search that returns the first matching position, or -1 when none matches. The
		// argument must not be null because equals is called on it.
		for (int i = 0; i < carList.size(); i++) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				String info = " -->> carLicenceNum = "+carList.get(i).getCarLicenceNum();
				Log.d(LogTag.VIOLATION, info);
				LogUtil.printConsole(info);
			}
			if(carLicenceNum.equals(carList.get(i).getCarLicenceNum())){
				if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
					String info = " -->> "+"i = "+i;
					Log.d(LogTag.VIOLATION, info );
					LogUtil.printConsole(info);
				}
				return i;
			}
		}
		return -1;
	}
	
	// Runs once per new orientation from appear(). Apart from logging, its only job is to bind the
	// landscape buttons.
	private void initView() {
		
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			Log.d(LogTag.FRAMEWORK, " -->> " + "initview");
		}
		
		if(Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)){		
			Log.d(LogTag.VIOLATION, " -->> "+"准备初始化车辆列表页面");
		}
		
		bindClickListeners();	
		
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 当前页默认车辆为:" + currentIndex);
		}

	}
	

	// The arrows only move the pager. currentIndex follows through onPageSelected, and the bounds
	// checks stop moves past the first or last page.
	private void bindSwitchArrows() {
		if(leftSwitchArrow != null){
			leftSwitchArrow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(currentIndex > 0){
						carViewPager.setCurrentItem(currentIndex-1);
					}
				}
			});
		}
		
		if(rightSwitchArrow != null){
			rightSwitchArrow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(currentIndex < carList.size()-1){
						carViewPager.setCurrentItem(currentIndex + 1);
					}
				}
			});
		}
		
	}
	
	private void setupTitle() {
		
		// The right-hand "add" text and action are attached only outside landscape, where the
		// layout has no add button of its own.
		titleViewer.setAreaTextRes(R.string.violation_car_info, TitleViewer.TitleArea.MID);
		
		if (!isNotPortrait()) {
			titleViewer.setAreaText(GlobalUtil.getContext().getResources().getString(R.string.violation_title_add), TitleViewer.TitleArea.RIGHT);
			titleViewer.setAreaListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
		}
		
	}

	/**
	 * 车辆编辑页面与车辆添加页面新增车辆时，查询车辆列表结束后执行滑动至最末页（新车辆）
	 */
	public void switchToNewestCar(){
		// Moves to the last page only when an add was started and the list has grown. For example,
		// 2 cars before the add and 3 now gives index 2, and carCountBeforeAdd becomes 3, so later
		// appear() calls do not jump again.
		if(carCountBeforeAdd != 0 && carList.size() > carCountBeforeAdd){
			currentIndex = carList.size()-1;
			carCountBeforeAdd = carList.size();
			carViewPager.setCurrentItem(currentIndex);
		}
	}
	
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> 刷新按钮：" + R.drawable.icon_violation_set_default);
		}
		if (Log.isLoggable(LogTag.PLUGIN, Log.VERBOSE)) {
			Log.d(LogTag.PLUGIN, " -->>  R.drawable.icon_violation_set_default = " + R.drawable.icon_violation_set_default );
		}
		
		// Computed first because the listeners, pager pages and text builders called below all
		// branch on it.
		isLandscape = isNotPortrait();
		
		// The repository, prefs and dialog are created once for the viewer's lifetime, before
		// anything reads them.
		if (isInitViewer()){
			initData();
			initChooseDialog();
		}
		// Each new content view (a turn brings the other layout's list) gets the pull listener.
		if (isInitView()) {
			swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					ViolationController.SingletonHolder.INSTANCE.initViolationInfo(carList.get(currentIndex), true,false);
				}
			});
		}
		
		// Returning to the page or a data change reloads the list and picks currentIndex (saved
		// index or notify car) before the redraw below uses it.
		if (isBacking() || isDataChange()) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				String info = " -->> "+"isDataChange = "+isDataChange();
				Log.d(LogTag.VIOLATION, info);
				LogUtil.printConsole(info);
			}
			refreshCarData();
		}
		
		if (isInitOrientation()) {
			initView();
			bindSwitchArrows();
		}
		
		if(isOrientationChange()) {
			setupTitle();
		}
		
		// Returning to the page or a first init turns the chooser prompt back on. A data change or
		// rotation redraws without undoing a back-key dismissal.
		if(isInitViewer() || isDataChange() || isBacking() || isOrientationChange()){
			if(isInitViewer() || isBacking()){
				shouldShowChooseDialog = true;
			}
			
			onCarInfoUpdated();
		}
		switchToNewestCar();
		
	}
	
	// One flag per car in carList at the time the chooser opened; true means the user ticked that
	// car to keep.
	private boolean[] carSelected;
	private CarChooseAdapter chooseCarAdapter;
	private View chooseCarView;
	private TextView chooseCarTitle;
	private ListView chooseCarList;
	private CustomDialog chooseDialog;
	
	/**
	 * 显示车辆页面
	 */
	private void showCarPager(){
		// Re-setting the adapter rebuilds all pages from the current carList, and setCurrentItem
		// then moves to currentIndex. The landscape list view is shown and the single-car view
		// hidden.
		carViewPager.setOnPageChangeListener(onPageChangeListener);
		carViewPager.setAdapter(carPagerAdapter);
		carViewPager.setCurrentItem(currentIndex);
		showCurrentCarViolation();
		if(carListLandView != null){
			carListLandView.setVisibility(View.VISIBLE);
		}
		if(singleCarLandView!=null && isLandscape )
			singleCarLandView.setVisibility(View.GONE);
	}

	
	/**
	 * 显示当前车的违章信息
	 */
	private void showCurrentCarViolation() {
		
		// getCurrentCar returns null on an empty list. The callers here run only after
		// onCarInfoUpdated has checked that the list is not empty.
		CarInfoBean carInfo = getCurrentCar();
		// A car missing its class or engine number gets the partial-info panel; only a pending
		// forced update still runs.
		if(TextUtils.isEmpty(carInfo.getClassno()) || TextUtils.isEmpty(carInfo.getEngineno())){
			showStatus(INFO_ERROR);
			forceUpdateCar();
			return;
		}

		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> " + "正在显示的车辆为：" + getCurrentCar());
		}
		
		// With nothing cached in the map or the repository, a background thread asks the
		// controller to load the data and this method does not wait. With data present,
		// onViolationInfoLoaded draws it right away.
		if(getCurrentViolationInfo() == null){
			if(Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)){
				Log.i(LogTag.VIOLATION, " -->> 缓存数据未就绪... ");
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ViolationController.SingletonHolder.INSTANCE.initViolationInfo(getCurrentCar(),false,false);
				}
			}).start();
		} else {
			onViolationInfoLoaded();
		}
		
		// Runs on every display, so a notify car handed back from the add page is force-refreshed
		// once; it does nothing when notifyCarInfo is null.
		forceUpdateCar();
		
		if(isLandscape){
			updateSwitchArrows();
		}
	}

	private CarInfoBean notifyCarInfo;
	/**
	 * 强制更新车辆信息
	 */
	private void forceUpdateCar(){
		// The car is captured in a local final, so the worker thread and the later clear refer to
		// this exact object even if notifyCarInfo is replaced meanwhile.
		if(notifyCarInfo != null){
			syncCarInfo();
			final CarInfoBean car = notifyCarInfo;
			LoadingDialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(Log.isLoggable(LogTag.VIOLATION, Log.DEBUG)){
						Log.i(LogTag.VIOLATION, " -->> 开始强制更新");
					}
					ViolationController.SingletonHolder.INSTANCE.initViolationInfo(car,true, true);
					// Cleared on the main thread after the update. Until then onPageSelected
					// skips showCurrentCarViolation.
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// Clears only if no newer notify car has been stored since, so a later
							// pending update is not dropped.
							if(notifyCarInfo == car){
								notifyCarInfo = null;
							}
						}
					});
				}
			}).start();
		}
	}
	
	private void syncCarInfo() {
		// Copies the number, local flag and change state from the car on screen into the notify
		// car before it is sent for the forced update.
		CarInfoBean car = getCurrentCar();
		if(car != null){
			notifyCarInfo.setCarNum(car.getCarNum());
			notifyCarInfo.setLocalCar(car.isLocalCar());
			notifyCarInfo.setChange(car.getChange());
		}
	}
	
	/**
	 * 更新左右切换箭头的显隐性
	 */
	private void updateSwitchArrows() {
		// With a single car both arrows are hidden, since index 0 is also the last index.
		if(currentIndex == 0){
			leftSwitchArrow.setVisibility(View.INVISIBLE);
		}else{
			leftSwitchArrow.setVisibility(View.VISIBLE);
		}
		
		if(currentIndex == carList.size()-1){
			rightSwitchArrow.setVisibility(View.INVISIBLE);
		}else{
			rightSwitchArrow.setVisibility(View.VISIBLE);
		}
	}

	private static final int INIT = 0;
	/**
	 * 显示不同状态下的界面
	 */
	private void showStatus(int status){
		// INIT shows the record list and returns early. The other codes fall through to show the
		// status panel with their text and icon.
		int statusTextRes = 0, statusIconRes = 0;
		switch(status){
		case INIT:
			violationList.setVisibility(View.VISIBLE);
			// The adapter is set again each time, so the list re-reads the current car's records.
			violationList.setAdapter(violationListAdapter);
			noViolationPanel.setVisibility(View.GONE);
			return;
		case EXIT:
			statusTextRes = R.string.violation_car_no_violation;
			statusIconRes = R.drawable.ico_transfer_right;
			break;
		case NO_VIOLATION_INFO:
			statusTextRes = R.string.violation_car_info_error;
			statusIconRes = R.drawable.ico_transfer_error;
			break;
		case INFO_ERROR:
			statusTextRes = R.string.violation_car_info_partial;
			statusIconRes = R.drawable.ico_transfer_error;
			break;
		default:
			
		}
		noViolationPanel.setVisibility(View.VISIBLE);
		violationList.setVisibility(View.GONE);
		connectionInfo.setText(statusTextRes);
		connectionIcon.setImageDrawable(GlobalUtil.getContext().getResources().getDrawable(statusIconRes));
	}
	
	// Shared by buildViolationText and the record rows' bindItemView. Each clears it first, so it
	// holds only the most recent build.
	private SpannableStringBuilder violationSpanText = new SpannableStringBuilder();
	
	private StringBuffer violationTextBuffer = new StringBuffer();
	
	/**
	 * 构建车辆的简短违章信息
	 */
	private CharSequence buildViolationText(int index){
		// Builds the short summary text for the car at index. Landscape gives one line of count
		// followed by the detail. Portrait gives the licence number at 15sp, the untreated count
		// in red, then the detail in gray at 12sp with the figures in red.
		violationSpanText.clear();
		boolean fineEmpty = false;
		ViolationSummaryBean info = getViolationInfo(index);
		fineEmpty = info == null ? true:false;
		String untreaterViolation = fineEmpty ? "0" : info.getUntreatedCount();
		if(isLandscape){
			violationSpanText.append("未处理违章 ").append(untreaterViolation).append(" 次");
			violationSpanText.append(buildViolationDetail(fineEmpty, info));
		} else {
			// The buffer is shared across calls and is emptied before reuse.
			if(violationTextBuffer.length() > 0){
				violationTextBuffer.delete(0, violationTextBuffer.length());
			}
			String carNum = carList.get(index).getCarLicenceNum();
			
			SpannableString carNumSpan = new SpannableString(carNum);
			violationSpanText.append(carNumSpan);
			violationSpanText.setSpan(new AbsoluteSizeSpan(LayoutUtils.sp2px(15)), 0, violationSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			violationSpanText.append("\n未处理违章 ");
			SpannableString untreaterViolationSpan = new SpannableString(untreaterViolation);
			untreaterViolationSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, untreaterViolationSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			violationSpanText.append(untreaterViolationSpan).append(" 次");
			
			violationTextBuffer.append(buildViolationDetail(fineEmpty, info));
			SpannableString violationDetail = new SpannableString(violationTextBuffer.toString());
			if(violationTextBuffer.length() > 0){
				violationDetail.setSpan(new ForegroundColorSpan(Color.GRAY), 0, violationDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The detail always starts with a newline and a two-character label, so index 3 is
				// where the first figure begins. For fine "200" and points "3", the detail
				// "\n罚款200   扣分3" gets red on 3..6 ("200") and from just after "分" to the end
				// ("3").
				if(violationTextBuffer.indexOf("罚款") > 0){
					if(violationTextBuffer.indexOf("扣分") > 0){
						violationDetail.setSpan(new ForegroundColorSpan(Color.RED), 3, violationDetail.toString().indexOf("   扣分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						violationDetail.setSpan(new ForegroundColorSpan(Color.RED), violationDetail.toString().indexOf("分")+1, violationDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						violationDetail.setSpan(new ForegroundColorSpan(Color.RED), 3, violationDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Points only: the detail starts with "\n扣分", so red from index 3 covers the
					// points figure.
					violationDetail.setSpan(new ForegroundColorSpan(Color.RED), 3, violationDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				violationDetail.setSpan(new AbsoluteSizeSpan(LayoutUtils.sp2px(12)), 0, violationDetail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			violationSpanText.append(violationDetail);
		}
		
		return violationSpanText;
	}

	// Formats the fine and points part of the summary. Missing data gives zeros. A blank fine is
	// left out and the points then start their own line. Landscape uses a single space before each
	// label, while portrait separates the two figures with three spaces, which buildViolationText
	// relies on.
	private StringBuffer buildViolationDetail(boolean fineEmpty, ViolationSummaryBean info) {
		StringBuffer sb = new StringBuffer();
		if (fineEmpty) {
			sb.append("\n").append(isLandscape?" 罚款0": "罚款0");
			sb.append(isLandscape?" 扣分0": "   扣分0");
		} else {
			boolean branch = false;
			if (!StringUtil.isNullOrEmptyOrSpace(info.getFine())) {
				branch = false;
				sb.append("\n").append(isLandscape?" 罚款": "罚款").append(info.getFine());
			} else {
				branch = true;
			}

			if (!StringUtil.isNullOrEmptyOrSpace(info.getDeductPoints())) {
				if (branch) {
					sb.append("\n");
					sb.append(isLandscape?" 扣分": "扣分").append(info.getDeductPoints());
				} else {
					sb.append(isLandscape?" 扣分": "   扣分").append(info.getDeductPoints());
				}
			}
		}
		return sb;
	}
	
	// True for null, blank or non-integer text. For example "200" gives false, while "200.00" or
	// "abc" gives true, so a decimal value is treated as absent by bindItemView.
	private boolean isNotNumber(String info) {
		if(StringUtil.isNullOrEmptyOrSpace(info)){
			return true;
		} else {
			try {
				Integer.parseInt(info);
			} catch (NumberFormatException e) {
				return true;
			}
		}
		return false;
	}

	// Filled by the chooser with the cars the user did not tick, which are passed to deleteCars.
	private ArrayList<CarInfoBean> selectedCars = new ArrayList<CarInfoBean>();
	// Lists the records of the current car's summary. Every method goes through
	// getCurrentViolationInfo, so the rows follow currentIndex.
	private BaseAdapter violationListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A missing summary or missing record list gives an empty list, not an error.
			return getCurrentViolationInfo()!=null && getCurrentViolationInfo().getRecords()!=null ?
					getCurrentViolationInfo().getRecords().size():0;
		}

		public ViolationRecordBean  getViolationItem(int position){
			return getCurrentViolationInfo().getRecords().get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getViolationItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViolationItemHolder holder = null;
			
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_violation_car_list,null);
				holder = new ViolationItemHolder();
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				holder.actionView = (TextView) convertView.findViewById(R.id.tv_action);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
				holder.fineView = (TextView) convertView.findViewById(R.id.tv_fine);
				holder.timelineView = (TimelineView) convertView.findViewById(R.id.timelineView);
				convertView.setTag(holder);
			}
			
			// Holder pattern: new rows store their holder as the tag, and recycled rows reuse it.
			holder = (ViolationItemHolder) convertView.getTag();
			
			ViolationRecordBean item = getViolationItem(position);
			if(item != null){
				holder.timelineView.setIndex(position);
				bindItemView(holder, item);
			}
			
			return convertView;
		}

		// Fills one record row. The sentinel text "未知" hides the action line and replaces the
		// address with a fixed fallback text.
		private void bindItemView(ViolationItemHolder holder, ViolationRecordBean item) {
			holder.dateView.setText(item.getDate());
			if(!"未知".equals(item.getAction())){
				holder.actionView.setVisibility(View.VISIBLE);
				holder.actionView.setText(item.getAction());
			} else {
				holder.actionView.setVisibility(View.GONE);
			}
			
			if("未知".equals(item.getAddress())){
				holder.addressView.setText("违章地未知");
			} else {
				holder.addressView.setText(item.getAddress());
			}

			violationSpanText.clear();
			// Numeric points alone go on a new line. A numeric fine is shown first, and numeric
			// points follow on the same line. In both cases only the figures get the FC29 color.
			if(isNotNumber(item.getFine())){
				if(!isNotNumber(item.getDeductPoints())){
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append("\n扣分 ");
					int index0 = sb.length();
					sb.append(item.getDeductPoints());
					int index1 = sb.length();
					sb.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC29)), index0, index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					violationSpanText.append(sb);
				}
			} else {
				violationSpanText.append("罚款 ");
				int i0 = violationSpanText.length();
				violationSpanText.append(item.getFine());
				int i1 = violationSpanText.length();
				violationSpanText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC29)), i0, i1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if(!isNotNumber(item.getDeductPoints())){
					violationSpanText.append("   扣分 ");
					int i2 = violationSpanText.length();
					violationSpanText.append(item.getDeductPoints());
					int i3 = violationSpanText.length();
					violationSpanText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC29)), i2, i3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.fineView.setText(violationSpanText);
		}
		
		class ViolationItemHolder {
			TextView dateView;
			TextView actionView;
			TextView addressView;
			TextView fineView;
			TimelineView timelineView;
		}
	};
	
	// Page changes move currentIndex. The summary is redrawn only when no forced update is
	// pending.
	public OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			currentIndex = arg0;
			
			if(notifyCarInfo == null){
				showCurrentCarViolation();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	private CarPagerAdapter carPagerAdapter = new CarPagerAdapter();
	// Builds one page per car. Rotation switches between landscape info pages and portrait cards
	// through isLandscape.
	private class CarPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager destroy and re-create every page on
			// notifyDataSetChanged, so the pages always match the latest carList and cached
			// summaries.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return isLandscape ? createCarInfoPage(container, position):createSingleCarCard(container,position);
		}

		/**
		 * Portrait card for one car. Its deduct, fine and untreated figures come only from
		 * carViolationMap, and a car without an entry shows "0" for each.
		 */
		private Object createSingleCarCard(ViewGroup container,final int position) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.lay_single_car_info_cardview, null);
			TextView tv_edit = (TextView)view.findViewById(R.id.tv_edit);
			ImageView iv_cat_avator = (ImageView)view.findViewById(R.id.iv_car_avator);
			TextView tv_car_number = (TextView)view.findViewById(R.id.tv_car_number);
			TextView tv_deduct = (TextView)view.findViewById(R.id.tv_deduct);
		    TextView tv_fine = (TextView)view.findViewById(R.id.tv_fine);
		    TextView tv_untreated = (TextView)view.findViewById(R.id.tv_untreated);
		    tv_edit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 openEditCarPage(carList.get(position), true);
				}
			});
		    iv_cat_avator.setImageDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.car_violation_default));
		    tv_car_number.setText(carList.get(position).getCarLicenceNum());
		    buildViolationText(position).toString();
		    ViolationSummaryBean info = null;
		    if(position >= 0 && position < carList.size()){
		    	info = carViolationMap.get(carList.get(position));
		    }
		    boolean fineEmpty = info == null;
		    String deducts = fineEmpty ? "0" : info.getDeductPoints();
		    setDeductText(tv_deduct, deducts);
		    String fines = fineEmpty ? "0" : info.getFine();
		    setFineText(tv_fine,fines);
		    String untreatedViolation = fineEmpty ? "0" : info.getUntreatedCount();
            setUntreatedText(tv_untreated, untreatedViolation);
		    container.addView(view);
			return view;
		}

		/**
		 * Only the leading value (the first blackLen characters) is enlarged to F6 and colored
		 * BC2; the label after the newline keeps the default style. For example, "3" gives "3\n扣分"
		 * with the span on 0..1.
		 */
		private void setDeductText(TextView tv_deduct, String deductInfo) {
			String src = deductInfo+"\n扣分";
            int blackLen = deductInfo.length();
            SpannableStringBuilder ss = new SpannableStringBuilder(src);
            ss.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_deduct.setText(ss);
		}
		
		private void setFineText(TextView tv_fine, String fineInfo) {
			String str=fineInfo;
			if (!TextUtils.isEmpty(str)) {
				// Keeps the part before the first dot, so "150.00" is shown as "150". The length
				// check covers a split that returns no parts.
				String[] arrayStrings = str.split("\\.");
				if (arrayStrings.length>0) {
					str = arrayStrings[0];
				}
			}
			String src = str+"\n罚款";
			int blackLen = str.length();
			SpannableStringBuilder ss = new SpannableStringBuilder(src);
			ss.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_fine.setText(ss);
		}
		
        /**
         * Same layout as setDeductText, but the count is colored BC31.
         */
        private void setUntreatedText(TextView tv_untreated, String untreatedInfo) {
            String src = untreatedInfo+"\n未处理违章";
            int blackLen = untreatedInfo.length();
            SpannableStringBuilder ss = new SpannableStringBuilder(src);
            ss.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F6)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.BC31)), 0, blackLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_untreated.setText(ss);
        }
        
		/**
		 * Landscape page: the car number is built from its top part and number, followed by the
		 * summary from buildViolationText. The change-car control shows the loading dialog and
		 * forces a reload of that page's car.
		 */
		private Object createCarInfoPage(ViewGroup container, final int position) {
			View convertView = null;
			
			// convertView is always null at this point, so a fresh view is inflated for every
			// page.
			if(convertView == null){
				if (isLandscape)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car_info_list_land, null);
				else{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.lay_single_car_info,null);
					
					View view = new View(getContext());
					view.setBackgroundColor(0xffdddddd);
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					((LinearLayout) convertView).addView(view);
					BottomGuideViewer bottomGuideViewer = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
					((LinearLayout) convertView).addView(bottomGuideViewer.useByCreate(ViolationCarListViewer.this, null));
					convertView.setTag(bottomGuideViewer);
				}
			} 
			
			if(!isLandscape){

				BottomGuideViewer bottomGuideViewer = (BottomGuideViewer) convertView.getTag();
				// Slot 0 opens the editor for this page's car; slot 1 forces a reload of its data
				// behind the loading dialog.
				bottomGuideViewer.updateItem(0,new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, R.drawable.icon_violation_edit_car,
						getContext().getResources().getString(R.string.violation_edit_car), new BottomGuideViewer.ItemClickCallback() {
							@Override
							public void onClick2() {
								openEditCarPage(carList.get(position), true);
							}
						}));
				bottomGuideViewer.updateItem(1, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, R.drawable.car_refresh_violation,
						getContext().getResources().getString(R.string.violation_refresh), new BottomGuideViewer.ItemClickCallback() {
							@Override
							public void onClick2() {
								LoadingDialog.show();
								ViolationController.SingletonHolder.INSTANCE.initViolationInfo(carList.get(position), true, false);
							}
						}));

				
				((TextView) convertView.findViewById(R.id.tv_car_info)).setText(buildViolationText(position));
			} else {
				((TextView) convertView.findViewById(R.id.tv_car_no_land)).setText(
						carList.get(position).getCarNumTop() + " " +
						carList.get(position).getCarNum());
				((TextView) convertView.findViewById(R.id.tv_car_info_land)).setText(buildViolationText(position));
			}
			convertView.findViewById(R.id.view_change_car).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoadingDialog.show();
					ViolationController.SingletonHolder.INSTANCE.initViolationInfo(carList.get(position), true, false);
				}
			});
			
			container.addView(convertView);
			return convertView;
		}

	}
	
	// Hands the editor a clone of the car, not the list's own object. If cloning throws, neither
	// the car nor the edit flag is set, but the page still opens.
	private void openEditCarPage(CarInfoBean carInfo,boolean isFrom){
		AddCarPage addCarPage = new AddCarPage();
		try {
			addCarPage.getPageData().setCarInfo(carInfo.clone());
			addCarPage.getPageData().setEditType(isFrom);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		PageManager.go(addCarPage);
	}
	private int getExitCarIndex() {		
		// Stored under "EXIT_CAR" in the "VIOLATION_APP" prefs; -1 means nothing has been saved
		// yet.
		return prefs.getInt("EXIT_CAR", -1);
	}

	private boolean saveExitCarIndex() {
		// commit() writes synchronously and returns whether it succeeded. The caller ignores the
		// result.
		return prefs.edit().putInt("EXIT_CAR", currentIndex).commit();
	}
	
	// Set only from the repository's getCars(). It stays null until the first refreshCarData or
	// onCarInfoUpdated in appear().
	private List<CarInfoBean> carList;
	
	private ViolationSummaryBean getViolationInfo(int index) {
		if (index < 0 || index >= carList.size()) {
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> " + "获取车辆违章信息时,index非法。index = "+index);
			}
		}
		// Looks up the cached summary of the car at index; null means nothing is cached for it
		// yet.
		return carViolationMap.get(carList.get(index));
	}
	
	// Returns null for a null or empty list. Otherwise currentIndex must already be within range.
	private CarInfoBean getCurrentCar(){
		CarInfoBean car = null;
		if(carList == null || carList.size() == 0){
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> " + "车辆列表为空");
			}
			return car;
		}
		return car = carList.get(currentIndex);
	}
	
	private ViolationSummaryBean getCurrentViolationInfo(){
		ViolationSummaryBean violationInfo = carViolationMap.get(getCurrentCar());
		// Prefers the cached map entry and falls back to the repository for cars not yet cached.
		return violationInfo == null ? violationRepository.getAuthorityInfo(getCurrentCar()) : violationInfo;
	}
	
	@Override
	public void onDisappear() {
		super.onDisappear();
		// Saves the index on leaving, so refreshCarData can return to the same car next time.
		saveExitCarIndex();
	}
	
	private int countSelectedCars(){
		int count = 0;
		for (boolean b : carSelected) {
			if(b)
				count++;
		}
		return count;
	}
	
	// Sums the height of every row, each measured with unspecified specs (0, 0), plus one divider
	// between each pair of rows. For example, 3 rows of 60px with 1px dividers give 182px, so the
	// dialog list is sized to show all rows.
	private int measureListHeight(ListView lv){
		int height = 0;
		if(lv == null || lv.getAdapter() == null){
			if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
				Log.d(LogTag.VIOLATION, " -->> " + "listview未初始化，无法计算高度");
			}
			return height;
		}
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View itemView = lv.getAdapter().getView(i, null, lv);
			itemView.measure(0, 0);
			height += itemView.getMeasuredHeight();
		}
		height += lv.getDividerHeight() * (lv.getAdapter().getCount()-1);
		return height;
	}
	
	private void showChooseCarDialogIfNeeded(){
		if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
			Log.d(LogTag.VIOLATION, " -->> "+"carList.size() = "+carList.size()+",MAX_CAR_COUNT = "+MAX_CAR_COUNT);
		}
		// Shown only when the list is over the cap and the prompt has not been dismissed. A fresh
		// all-false array is made each time, so earlier ticks are not kept.
		if(carList.size() > MAX_CAR_COUNT && shouldShowChooseDialog){
			carSelected = new boolean[carList.size()];
			initChooseCarView();
			if(chooseDialog != null && !chooseDialog.isShowing()){
				chooseDialog.show();
			}
		}
	}

	private void initChooseDialog(){
		if(chooseDialog == null){
			chooseDialog = new CustomDialog(getContext());
			
			chooseDialog.setButtonMode(CustomDialog.ButtonMode.single);
			chooseDialog.setSingleText("确认");
			chooseDialog.setSingleListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The confirm button accepts between 1 and MAX_CAR_COUNT ticks. Otherwise it
					// shows a toast and leaves the choices as they are.
					int selectedCount = countSelectedCars();
					if(selectedCount <= 0){
						ToastUtil.showLong(getContext().getString(R.string.violation_choose_at_least_one));
						return;
					} else if(selectedCount > MAX_CAR_COUNT){
						ToastUtil.showLong(String.format(getContext().getString(R.string.violation_choose_at_most), MAX_CAR_COUNT));
						return;
					} else {
						selectedCars.clear();
						// Collects the unticked cars for deletion. For example, with 7 cars and 3
						// ticked, 4 cars go to deleteCars.
						for (int i = 0; i < carSelected.length; i++) {
							if(!carSelected[i]){
								selectedCars.add(carList.get(i));
							}
						}
						ViolationController.SingletonHolder.INSTANCE.deleteCars(selectedCars);
						// Re-read after deleteCars so the pager and chooser show the synced list.
						carList = violationRepository.getCars();
						onCarInfoUpdated();
						ToastUtil.showLong(getContext().getString(R.string.violation_choose_car_synced));
						((BaseAdapter)chooseCarList.getAdapter()).notifyDataSetChanged();
					}
				}
			});
			
			chooseDialog.setTitle(R.string.violation_choose_car);
			chooseDialog.setMessage("");

		}
	}

	// Builds the dialog content on first need only, so the list height is fixed from the rows
	// present at that time. carSelected must already exist because the adapter reads it while
	// measuring.
	private void initChooseCarView() {
		if(chooseCarView == null){
			chooseCarView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_car, null);
			chooseCarTitle = (TextView) chooseCarView.findViewById(com.ellaza.violation.R.id.textView1);
			chooseCarTitle.setText(String.format(getContext().getString(R.string.violation_choose_sync_car), MAX_CAR_COUNT));
			if(isNotPortrait()){
				chooseCarTitle.setTextColor(getContext().getResources().getColor(R.color.FC9));
			} else {
				chooseCarTitle.setTextColor(getContext().getResources().getColor(R.color.FC2));
			}
			chooseCarList = (ListView) chooseCarView.findViewById(R.id.dialog_choose_car_carlist);
			chooseCarAdapter = new CarChooseAdapter();
			chooseCarList.setAdapter(chooseCarAdapter);
			chooseCarList.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 
					measureListHeight(chooseCarList)));
			chooseCarList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles the flag and updates that row's icon directly, without notifying the
					// adapter.
					carSelected[position] = !carSelected[position];
					view.findViewById(R.id.item_dialog_choose_car_carinfo_icon)
						.setVisibility(carSelected[position] ? View.VISIBLE : View.GONE);
				}
			});
			chooseDialog.setCustomView(chooseCarView);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		boolean b = false;
		if(chooseDialog != null && chooseDialog.isShowing()){
			chooseDialog.dismiss();
			shouldShowChooseDialog = false;
			b = true;
		}
		return b;
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if(annotationProxy == null){
			annotationProxy = ViolationCarListViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProxy.getAnnotation(annotationClass);
	}
	@Override
	public void injectView() {
		if (injectViewDelegate == null) {
			injectViewDelegate = ViolationCarListViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectView();
		
	}
	
	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = ViolationCarListViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}

	// Rows of the chooser dialog. Each shows a car's licence number and a tick icon that mirrors
	// carSelected at the same position.
	class CarChooseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return carList.size();
		}
		
		public CarInfoBean getCarItem(int position){
			return carList.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getCarItem(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the car object's hashCode, not its position.
			return getCarItem(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_choose_car_carinfo, null);
			}
			
			String carNum = getCarItem(position).getCarLicenceNum();
			TextView carNumView = (TextView) convertView.findViewById(R.id.item_dialog_choose_car_carinfo_carnum);
			carNumView.setText(carNum);
			if(isNotPortrait()){
				carNumView.setTextColor(getContext().getResources().getColor(R.color.FC9));
			} else {
				carNumView.setTextColor(getContext().getResources().getColor(R.color.FC2));
			}
			View carChooseIcon = convertView.findViewById(R.id.item_dialog_choose_car_carinfo_icon);
			// carSelected must have as many entries as carList has cars.
			// showChooseCarDialogIfNeeded sizes it from carList just before the dialog is built.
			carChooseIcon.setVisibility(carSelected[position] ? View.VISIBLE : View.GONE);
			
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
	}
	
}
