/*
 * Shows a traffic overview image for a city, with its publish time, a city picker in the title bar
 * and a warning panel for loading, offline and unsupported-city states. appear() resolves the city
 * from the current location, asks the shared TmcSurveyData instance for an image of the measured
 * size, and rebinds the saved state to the new layout views on each orientation change. Results
 * arrive through the update_tmc_bitmap, unsupport_city and tmc_net_unlink events, which call the
 * matching handler below. Each bitmap update schedules one delayed re-request, so refreshes form a
 * chain. The chain lasts until the screen disappears.
 */
package com.ellaza.android.viewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.TmcSurveyData;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewStyler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 路况概览画面
 */
@ViewerSetting(layoutIds = { R.layout.lay_tmcsurvey, R.layout.lay_land_tmcsurvey })
public class TMCSurveyViewer extends BaseViewer2 {
	
	/** 标题栏对象 */
	@ViewInject(value = R.id.survey_top)
	TitleViewer titleViewer;
	
	@InjectView(value = R.id.survey_date)
	TextView dateView;
	
	@InjectView(value = R.id.tv_traffic)
	TextView trafficView;
	
	@InjectView(value = R.id.img_survey)
	ImageView surveyImage;

	// Warning panel shown in place of the image; it carries a hint message and an optional retry
	// action.
	@ViewInject(value = R.id.survey_warning)
	HintViewer warningView;
	
	/** 城市名 */
	private String cityName;
	
	/** 位置管理 */
	private LocationManager2 locationManager;
	
	/** 自动刷新定时器 */
	private Timer refreshTimer;
	
	// Pending refresh for the current city. It is only scheduled in onUpdateTmcBitmap, and each
	// update replaces it.
	private TimerTask refreshTask;
	
	// Last received image, kept so an orientation change can show it again in the new layout.
	private Bitmap surveyBitmap;
	
	/** 发布时间 */
	private String publishTime = "--:--";
	/** 刷新间隔(秒) */
	private String refreshInterval;
	
	/** 图片的宽高 */
	private int imageWidth, imageHeight;
	
	// Non-zero means the warning panel with this message is shown instead of the image;
	// onUpdateTmcBitmap resets it to 0.
	private int hintResId;
	
	// A tap on the right title area, which shows the city name, opens city selection.
	private TitleViewer.BackAction titleRightListener = new TitleViewer.BackAction() {
		
		@Override
		public void onAction() {
			openCitySelect();
		}
	};
	/**
	 * {@inheritDoc}<br>
	 * 路况画面初始化
	 * 1.初始化标题栏
	 * 2.请求路况数据
	 * 3.设置自动刷新
	 */
	@Override
	public void appear() {
		// First-time setup. The image size comes from dimension resources, and the placeholder
		// city text is what openCitySelect checks to refuse opening the picker.
		if (isInitViewer()) {
			imageWidth = LayoutUtils.getPxByDimens(R.dimen.CT33);
			imageHeight = LayoutUtils.getPxByDimens(R.dimen.CT34);
			cityName = "定位中...";
			hintResId = R.string.survey_loading_uncity;
			
			locationManager = LocationManager2.getInstance();
			Location location;
			// Without a location the city stays as the placeholder, no request is sent, and the
			// loading hint remains.
			if (locationManager.hasLocation()) {
				location = locationManager.getLocation();

				if (location != null) {
					cityName = resolveCityName(location);
					if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
						Log.d(LogTag.TMCSURVEY, " city-->> " + cityName + " heigh" + surveyImage.getHeight() + " width" + surveyImage.getWidth());
					}
					//有网络的情况下，才请求数据
					if (NetStatusManager.getInstance().isConnected()) {
						TmcSurveyData.InstanceHolder.INSTANCE.stopListening();
						// The request passes height before width, matching the order used by every
						// other requestTmc call here.
						TmcSurveyData.InstanceHolder.INSTANCE.requestTmc(cityName,
								imageHeight, imageWidth);
						// The task is only created here; it is not scheduled until the first
						// bitmap update arrives.
						refreshTask = createRefreshTask();
					} else {
						hintResId = R.string.no_net_hint_msg;
					}
				}
			} else {
				hintResId =  R.string.survey_loading_uncity;
			}
		}

		if (isInitOrientation()) {
			setupTitleBar();
		}
		//从城市选择返回的情况下
		if (isBacking() && isDataChange()) {
			PoiCity poiCity = ((TMCSurverPage.TMCSurverPageData) getPageData()).getSelectedCity();
			if (poiCity != null) {
				cityName = poiCity.getName();
				cityName = CityManager.formatCityName(cityName);
			}
			if (refreshTask == null) {
				refreshTask = createRefreshTask();
			}
			if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
				Log.d(LogTag.TMCSURVEY, " -->> " + cityName);
			}
			refreshTitleRight();
			TmcSurveyData.InstanceHolder.INSTANCE.requestTmc(cityName, imageHeight,
					imageWidth);
		}
		
		// On every layout change the views are new, so text and visibility are restored from
		// fields. A pending hint wins over a stored bitmap.
		if (isOrientationChange()) {
			dateView.setText("发布时间:  " + publishTime);
			if (hintResId != 0) {
				updateViewState(false, true, false);
				showWarning(hintResId);
			}else if (surveyBitmap != null) {
				updateViewState(true, false, true);
				surveyImage.setImageBitmap(surveyBitmap);
			}
			setupWarningRetry();
			refreshTitleRight();
		}
	}

	/**
	 * 设置标题栏的名字及监听
	 */
	private void setupTitleBar() {
		titleViewer.setAreaText("路况概览", TitleViewer.TitleArea.MID);
		titleViewer.setAreaListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
		// In landscape the right title text is set later, by the orientation-change branch of
		// appear().
		if (!isNotPortrait()) {
			refreshTitleRight();
		}
	}

	private void refreshTitleRight() {
		// The styler adds a slide-down icon in the portrait layout and removes all compound
		// drawables in the landscape layout.
		titleViewer.setAreaText(cityName, TitleViewer.TitleArea.RIGHT, Type.ALL,  new ViewStyler() {
			@Override
			public void style(View view) {
				if (TMCSurveyViewer.this.getLayoutName().equals("layout_portrait")) {
					TextView tv = (TextView) view;
					tv.setCompoundDrawablePadding(GlobalUtil.getResources()
							.getDimensionPixelSize(R.dimen.OM2));
					tv.setCompoundDrawablesWithIntrinsicBounds(/* left */null, null,
							GlobalUtil.getResources().getDrawable(R.drawable.icon_slide_down), null);
				} else if (TMCSurveyViewer.this.getLayoutName().equals("layout_landscape")) {
					TextView tv = (TextView) view;
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		});
	}
	
	// Converts the location to a map point, looks up the city name and formats it. Returns an
	// empty string for a null location.
	private String resolveCityName(Location location) {
		String cityName = "";
		if (location != null) {
			//获取当前定位城市信息
			Point orientPoint = new Point();
			GISUtils.locationToPoint(location, orientPoint);
			cityName = CityManager.formatCityName(CityController.InstanceHolder.INSTANCE.getCityName(orientPoint));
		}
		return cityName;
	}
	
	/**
	 * 进入城市选择画面
	 */
	private void openCitySelect() {
		// The picker stays closed while the city is still being located.
		if (cityName.equals("定位中...")) {
			return;
		}
		// Both the city map and the city list must be present. Otherwise a toast tells the user to
		// check the network.
		if (TmcSurveyData.InstanceHolder.INSTANCE.getCityMap() == null || TmcSurveyData.InstanceHolder.INSTANCE.getCityList() == null) {
			TmcSurveyData.InstanceHolder.INSTANCE.getCityMap();
			TmcSurveyData.InstanceHolder.INSTANCE.getCityList();
			ToastUtil.showLong("没有城市信息，请检查网络");
			return;
		}
		SelectCityPage cityPage = new SelectCityPage();
		cityPage.getPageData().setCityType(1000);
		PageManager.goForResult(cityPage, 1);
	}
	
	/**
	 * 路况图片更新事件方法
	 */
	@ClickAnno(value = R.id.update_tmc_bitmap)
	public void onUpdateTmcBitmap() {
		// Clearing the hint makes later orientation changes show the image rather than the
		// warning.
		hintResId = 0;
		surveyBitmap = TmcSurveyData.InstanceHolder.INSTANCE.getBitmap();
		updateViewState(true, false, true);
		surveyImage.setImageBitmap(surveyBitmap);		
		publishTime = TmcSurveyData.InstanceHolder.INSTANCE.getTime();
		dateView.setText("发布时间:" + publishTime);
		refreshInterval = TmcSurveyData.InstanceHolder.INSTANCE.getSource();
		// The old timer and task are cancelled first, so at most one refresh is pending. The
		// interval string is in seconds: "60" gives a single run after 60000 ms.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		refreshTask = createRefreshTask();

		refreshTimer.schedule(refreshTask,
				Integer.parseInt(refreshInterval) * 1000);
	}

	// cityName is read when the task runs, so a city picked after scheduling is the one refreshed.
	private TimerTask createRefreshTask() {
		return new TimerTask() {
			@Override
			public void run() {
				TmcSurveyData.InstanceHolder.INSTANCE.requestTmc(cityName, imageHeight,
						imageWidth);
			}
		};
	}
	
	/**
	 * 不支持城市事件方法
	 */
	@ClickAnno(value = R.id.unsupport_city)
	public void onUnsupportCity() {
		updateViewState(false, true, false);
		hintResId = R.string.survey_uncity;
		showWarning(hintResId);
	}
	
	/**
	 * 显示错误信息,根据网络需要显示的信息
	 * @param msgResId 网络连接正确情况下显示的信息
	 */
	private void showWarning(int msgResId) {
		// When offline, the no-network message replaces whatever message was asked for.
		if (!NetUtil.isNetLinked(getContext())) {
			warningView.setHintMessageRes(R.string.no_net_hint_msg);
		} else {
			warningView.setHintMessageRes(msgResId);
		}
	}
	
	/**
	 * 设置可见显示状态
	 * @param showPic 显示图片的状态
	 * @param showWarning 显示错误信息
	 * @param showTime 显示时间
	 */
	private void updateViewState(boolean showPic, boolean showWarning, boolean showTime) {
		// In landscape the hidden image keeps its space (INVISIBLE); in portrait it collapses
		// (GONE).
		String name = getLayoutName();
		if ("layout_landscape".equals(name)) {
			surveyImage.setVisibility(showPic ? View.VISIBLE : View.INVISIBLE);
		} else if ("layout_portrait".equals(name)) {
			surveyImage.setVisibility(showPic ? View.VISIBLE : View.GONE);
		}

		dateView.setVisibility(showTime ? View.VISIBLE : View.INVISIBLE);
		trafficView.setVisibility(showTime ? View.VISIBLE : View.INVISIBLE);
		
		warningView.setContentVisible(showWarning);
		// The retry action is shown only when offline.
		if (showWarning) {
			if (!NetUtil.isNetLinked(getContext())) {
				showWarning(R.string.no_net_hint_msg);
				warningView.setActionVisible(true);
			} else {
				warningView.setActionVisible(false);
			}
		}
	}
	
	private void setupWarningRetry() {
		warningView.setActionListener(new HintViewer.ActionListener() {
			
			// Retry sends a new request only when online. The hint is shown in every case, so
			// offline taps still show the no-network message.
			@Override
			public void onAction() {
				//只有在有网络的情况下，点击才会执行刷新操作
				if (NetUtil.isNetLinked(getContext())) {
					warningView.setActionVisible(false);
					hintResId = R.string.survey_loading_uncity;
					TmcSurveyData.InstanceHolder.INSTANCE.requestTmc(cityName, imageHeight, imageWidth);
				}
				showWarning(hintResId);
			}
		});
	}
	
	/**
	 * 网络未连接事件方法
	 */
	@ClickAnno(value = R.id.tmc_net_unlink)
	public void onNetUnlinked() {
		// Going offline also clears the publish time text.
		updateViewState(false, true, false);
		hintResId = R.string.no_net_hint_msg;
		showWarning(hintResId);
		publishTime = "";
		dateView.setText(publishTime);
	}
	
	/**
	 * 路况画面关闭时取消刷新定时器
	 */
	@Override
	public void onDisappear() {
		// Cancelling the timer drops any pending refresh, so no request fires after the screen is
		// gone.
		super.onDisappear();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
	}
}
