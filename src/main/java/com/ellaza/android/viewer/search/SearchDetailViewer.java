/*
 * Shows the detail page for one point of interest: a title, an address block with distance or
 * location accuracy, detail text that depends on the result's style and is wrapped to the screen
 * width, a photo gallery, bottom guide bars, and a list of action rows. appear() drives the page
 * through its lifecycle. The first init sets up the context and the dialogs, orientation init
 * loads data and lays out, and a data change reloads. loadData fills the shared state (detailPoi,
 * poiCopy, centerPoi, phones, kCode, mode, isMyPoint) that every layout method and
 * ActionListBuilder read, so it must run before them. Annotation lookup and sub-viewer injection
 * are handed to SearchDetailViewerAspect, whose helpers are created lazily.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter.Align;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter.Event;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.PoiTypeProvider;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.FavoriteDialog;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.bubble.ViewProvider;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ClickListener;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.ellaza.mapdal.NaviCoreUtil;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two layout ids are registered. getView exposes the title viewer's content view to satisfy
 * ViewProvider.
 */
@ViewerSetting(layoutIds = {R.layout.lay_search_detail, R.layout.lay_land_search_detail})
public class SearchDetailViewer extends BaseViewer2 implements //
		AnnotationProvider, //
		InjectViewListener, //
		ViewProvider {
	/* ----- Fields. */

	private static final int MODE_MY_POINT_LAND = 1;
	private static final int MODE_MY_POINT_PORTRAIT = 2;
	private static final int MODE_POI_LAND = 3;
	private static final int MODE_POI_PORTRAIT = 4;

	/**
	 * 以附近的形式显示
	 */
	public static final int TYPE_NEARBY = 5;
	/**
	 * 其他的形式的显示
	 */
	public static final int TYPE_OTHER = 6;

	private final String tag = "SearchDetailViewer";
	// Obtained lazily in showPopup and shared by the phone-list popup. Back presses and
	// orientation changes dismiss it when it is showing.
	private MaskWindow maskWindow;
	@ViewInject
	LayDialogViewer dialogViewer;
	@ViewInject(id = R.id.page_title)
	TitleViewer titleViewer;
	@ViewInject(id = R.id.lay_search_center_nearby1)
	BottomGuideViewer navGuide;
	@ViewInject(id = R.id.detail_address)
	TextItemViewer addressText;
	@ViewInject(id = R.id.poi_summary)
	PoiSummaryViewer poiSummaryViewer;
	@ViewInject(id = R.id.detail_text)
	TextItemViewer detailTextViewer;
	@InjectView(id = R.id.detail_photo)
	LinearLayout photoLayout;
	@InjectView(id = R.id.id_gallery)
	LinearLayout galleryLayout;
	@InjectView(id = R.id.search_detail_first_divider)
	LinearLayout firstDividerLayout;
	LinearLayout lineLayout;
	@InjectView(id = R.id.detail_null)
	TextView nullText;

	@ViewInject(id = R.id.lay_search_bottom_func)
	BottomGuideViewer bottomFuncGuide;
	@InjectView(id = R.id.search_detail_see_map)
	TextView seeMapText;
	@InjectView(id = R.id.search_detail_nearby)
	TextView nearbyText;
	@InjectView(id = R.id.search_detail_favorite)
	TextView favoriteText;
	@ViewInject
	AnnotationPanelViewer annotationPanelViewer;

	// Set by loadData from the POI's photo list and consumed by loadPhotos.
	private ArrayList<String> photoUrls;
	private Poi detailPoi;
	// Current location, refreshed at the start of each loadData; fillPoiInfo measures the POI's
	// distance from it.
	private Poi centerPoi;
	// Written by buildDetailText and read by measureTextHeight, so the text must be built before
	// its height is measured.
	private float textWidth;
	private TextPaint textPaint;
	private String text;
	private ListView listView;
	private Context context;
	private Resources resources;
	// Display type from the page data, TYPE_NEARBY or anything else.
	private int typeMode;
	// One of the MODE_* constants, recomputed on every loadData.
	private int mode;
	private ImageView imageView;
	// Clone of detailPoi taken in loadData. The detail text, the often-address queries and
	// setOftenAddress's trench writes all use this object.
	private Poi poiCopy;
	private boolean isMyPoint;
	// photosInvalid and infoEmpty are both set during layout; when both are true, layoutViews
	// shows the "no details" text.
	private boolean photosInvalid;
	private boolean infoEmpty;
	private FavoriteDialog repeatDialog;
	private ActionListBuilder listBuilder;
	private String kCode;
	// Starts empty so that length checks and joinPhones work before any data has been loaded.
	private String[] phones = new String[] {};
	private String emptyText = "";
	// Index-aligned with terminalIcons and purposeActions; updateGuideItems loops over the labels
	// and indexes the other two arrays, so all three must keep the same length.
	private String[] terminalLabels = new String[] { "设为终点", "设为途经点", "设为起点" };
	// Index-aligned with favoriteIcons, favoriteSelectedIcons and favoriteActions; index 0 is home
	// (trench 1) and index 1 is company (trench 2).
	private String[] favoriteLabels = new String[] { "家", "公司" };
	private String[] bottomLabels = new String[] { "报错", "收藏" };

	// Bound to the title's right area by bindTitle. updateTitle only gives that area its "map"
	// text in portrait for a non-location POI.
	TitleViewer.BackAction mapClickListener = new TitleViewer.BackAction() {

		@Override
		public void onAction() {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, tag + " -->> 跳转地图");
			}
			UMengAnalysis.sendEvent("poi", "POI详情页_地图");
			openMapPage();
		}
	};
	private int[] terminalIcons = new int[] {
			R.drawable.ico_search_btns_end,
			R.drawable.ico_search_btns_waypoint,
			R.drawable.ico_search_btns_start, };
	private int[] favoriteIcons = new int[] {
			R.drawable.ico_favorite_home,
			R.drawable.ico_favorite_company };
	private int[] favoriteSelectedIcons = new int[] {
			R.drawable.ico_favorite_home_blue,
			R.drawable.ico_favorite_company_blue };
	private int[] bottomIcons = new int[] {
			R.drawable.ico_report_error, R.drawable.user_favorites,
			R.drawable.ico_share
	};
	// Order matches terminalLabels: destination, waypoint, origin. Each callback sends an
	// analytics event and then opens route planning with that purpose.
	private BottomGuideViewer.ItemClickCallback[] purposeActions = {
			new BottomGuideViewer.ItemClickCallback() {

				@Override
				public void onClick2() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->>点击终点");
					}
					UMengAnalysis.sendEvent("poi", "POI详情页_设为终点");
					planRouteTo(SpecifyPoiPurpose.TERMINAL);
				}
			},// 
			new BottomGuideViewer.ItemClickCallback() {

				@Override
				public void onClick2() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->>设为途经点");
					}
					UMengAnalysis.sendEvent("poi", "POI详情页_设为途经点");
					planRouteTo(SpecifyPoiPurpose.VIA1);
				}
			},// 
			new BottomGuideViewer.ItemClickCallback() {

				@Override
				public void onClick2() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->>点击起点");
					}
					UMengAnalysis.sendEvent("poi", "POI详情页_设为起点");
					planRouteTo(SpecifyPoiPurpose.ORIGIN);
				}
			},// 
	};
	// Each callback stores the point as home (1) or company (2) and then redraws the guide so the
	// selected icon updates.
	private BottomGuideViewer.ItemClickCallback[] favoriteActions = {
			new BottomGuideViewer.ItemClickCallback() {

				@Override
				public void onClick2() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->>点击设置家");
					}
					setOftenAddress(1);
					updateGuideItems();
				}
			},// 
			new BottomGuideViewer.ItemClickCallback() {

				@Override
				public void onClick2() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->>点击设置公司");
					}
					setOftenAddress(2);
					updateGuideItems();
				}
			},// 
	};

	// The aspect's annotation provider is created on first use and cached for later lookups.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationInjector == null) {
			annotationInjector = SearchDetailViewerAspect.getInstance().createAnnotatable(this);
		}
		return annotationInjector.getAnnotation(annotationType);
	}

	private AnnotationProvider annotationInjector;

	// injectView and injectViewToSubViewer share one lazily created listener, whichever of them
	// runs first.
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = SearchDetailViewerAspect.getInstance().createViewListener(this);
		}
		viewInjector.injectView();
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = SearchDetailViewerAspect.getInstance().createViewListener(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	// initJoinPoint is set by the static initializer before any instance exists, so the join point
	// built here always has its static part.
	public SearchDetailViewer() {
		// 初始化完成后交给切面处理
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		SearchDetailViewerAspect.getInstance().initSubViewers(joinPoint);
	}

	/* ----- Methods. */
	@Override
	public PageData getPageData() {
		return getDetailPageData();
	}

	// The checks run in sequence, and more than one can fire in a single call. First init prepares
	// the context, the repeat dialog and the dialog viewer. Orientation init loads and lays out.
	// An orientation change re-lays out the existing data after closing popups that belong to the
	// old layout. A data change reloads.
	@Override
	public void appear() {
		if (isInitViewer()) {
			initContext();
			ensureDialog();
			dialogViewer.useByCreate(this, getPageContainer());
		}
		if (isInitOrientation()) {
			LoadingDialog.dismiss();
			bindTitle();
			loadAndLayout();
			// Built after loadAndLayout because buildItems reads mode, phones and kCode, which
			// loadData sets.
			listBuilder = new ActionListBuilder();
		}
		if (isOrientationChange()) {
			updateTitle();
			if (maskWindow != null && maskWindow.isShowing()) {
				maskWindow.dismiss();
			}
			layoutViews();
			ShareUtil.dismissShareDialog(getContext());
		}
		annotationPanelViewer.addViewerLazily(this, true);
		if (isDataChange()) {
			loadData();
			layoutViews();
		}
		// When the user returns in portrait, the bottom bar is rebuilt so the favorite icon and
		// label re-read the stored favorite state.
		if (isBacking() && !isNotPortrait()) {
			showBottomGuide();
		}
	}

	// updateDescription sets infoEmpty and loadPhotos sets photosInvalid, so both must run before
	// setNullVisible combines them.
	private void layoutViews() {
		updateTitle();
		fillPoiInfo();
		updateBottomGuide();
		updateDescription();
		loadPhotos();
		setNullVisible(photosInvalid && infoEmpty);
		if (isNotPortrait()) {
			updateFavoriteButtons();
		}
	}

	private void loadAndLayout() {
		loadData();
		layoutViews();
	}

	private void bindTitle() {
		titleViewer.setAreaListener(mapClickListener, TitleArea.RIGHT);
	}

	private void initContext() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>init");
		}
		context = getContext();
		resources = context.getResources();
	}

	public SearchDetailPage.DetailPageData getDetailPageData() {
		return (SearchDetailPage.DetailPageData) super.getPageData();
	}

	/**
	 * 加载detailPage的数据
	 */
	private void loadData() {
		// Runs first so that centerPoi is ready for fillPoiInfo's distance text.
		loadCurrentLocation();
		SearchDetailPage.DetailPageData pageData = getDetailPageData();
		Poi poi = pageData.getPoi();
		typeMode = pageData.getTypeMode();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>myPointFLag：" + isMyPoint);
		}
		if (poi != null) {

			// The point counts as "my location" when its tags contain POIType.LOCATION; when it
			// has no tags it is treated as an ordinary POI.
			Set<PoiTypeProvider> pois = poi.getPOITags();
			if (pois != null) {
				isMyPoint = pois.contains(POIType.LOCATION);
			} else {
				isMyPoint = false;
			}
			detailPoi = poi;
			
			poiCopy = Poi.clonePOI(detailPoi);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.initData -->>poi: " + detailPoi);
			}
			String photos = detailPoi.getPhoto();
			photoUrls = detailPoi.getPhotoList();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.initData -->>photos: " + photos);
			}
			String phone = detailPoi.getPhone();
			// Falls back to the sale phone when the main phone is empty. A comma takes precedence
			// over a pipe, so "a,b|c" splits into ["a", "b|c"]. The pipe is escaped because split
			// takes a regex.
			if (StringUtil.isEmpty(phone)) {
				phone = detailPoi.getSalePhone();
			}
			if (!StringUtil.isNull(phone)) {
				if (phone.contains(",")) {
					phones = phone.split(",");
				} else if (phone.contains("|")) {
					phones = phone.split("\\|");
				} else {
					phones = new String[] { phone };
				}
			} else {
				phones = new String[0];
			}
			// The k-code derived from the POI's point is shown and shared by the action list.
			kCode = NaviCoreUtil.point2KCode(detailPoi.getPoint());
		} else {
			infoEmpty = false;
			photosInvalid = false;
		}
		// Example: a "my location" point viewed in landscape gives MODE_MY_POINT_LAND.
		if (isMyPoint) {
			mode = isNotPortrait() ? MODE_MY_POINT_LAND : MODE_MY_POINT_PORTRAIT;
		} else {
			mode = isNotPortrait() ? MODE_POI_LAND : MODE_POI_PORTRAIT;
		}
	}

	/**
	 * 填写详细信息
	 */
	private void fillPoiInfo() {
		// For "my location", a distance of "30" becomes "(精确到30m)" (accurate to 30 m). Otherwise
		// the text is the distance from centerPoi, formatted by GISUtils with the arguments 10 and
		// EN.
		StringBuilder stringBuilder = new StringBuilder();
		String time = "";
		String distance = "";
		String gap = "\n";
		String dis = "";
		if (isMyPoint) {
			distance = detailPoi.getDistance();
			stringBuilder.append("(").append("精确到").append(distance).append("m)");
			time = stringBuilder.toString();
			stringBuilder.setLength(0);
		} else {
			dis = GISUtils.describeDistance(centerPoi.getPoint(), detailPoi
					.getPoint(),
					10, GISUtils.DistanceUnit.EN);
		}
		String address = detailPoi.getAddress();
		if (StringUtil.isEmpty(address)) {
			address = context.getString(R.string.location_courier_no_address);
		}
		// Landscape fills the summary viewer's separate fields. Portrait builds one text: the
		// accuracy or distance line, a newline, then the address.
		if (isNotPortrait()) {

			poiSummaryViewer.setTitle(detailPoi.getFitName());
			if (isMyPoint) {
				poiSummaryViewer.setSubtitle(time);
			} else {
				poiSummaryViewer.setDetail(dis);
			}
			poiSummaryViewer.setTag(address);
		} else {
			if (isMyPoint) {
				stringBuilder.append(time).append(gap);
			} else {
				stringBuilder.append(dis).append(gap);
			}
			stringBuilder.append(address);
			addressText.setBackgroundColor(com.ellaza.enavi.ar.jni.R.color.BC2);
			addressText.setTextColor(R.color.detail_text1_color);
			addressText.setTextSize(R.dimen.detail_text_size);

			if (!isNotPortrait()) {
				addressText.setMargin(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 0));
				addressText.setPadding(R.dimen.detail_text1_margin_left);
				addressText.setRightPadding(R.dimen.space_10);
				addressText.setItemGap(LayoutUtils.getPxByDimens(resources, R.dimen.space_8));
			} else {
				addressText.setMargin(new Point((int) resources.getDimension(R.dimen.space_20), 0));
				addressText.setPadding(R.dimen.space_15);
			}
			
			if (!StringUtil.isNull(detailPoi.getCenterStr()) && getDetailPageData().getResponse() != null) {
				if ("gasstation".equals(getDetailPageData().getResponse().getPoiStyle())) {
					addressText.putLineNote(1, detailPoi.getBrand());
				} else if ("park".equals(getDetailPageData().getResponse().getPoiStyle())) {
					addressText.putLineNote(1, detailPoi.getTypeName());
				} else if ("pic_star_price".equals(getDetailPageData().getResponse().getPoiStyle())) {
					addressText.putLineNote(1, detailPoi.getTypeName());
				} else if ("brand".equals(getDetailPageData().getResponse().getPoiStyle())) {
					addressText.putLineNote(1, detailPoi.getBrand());
				} else if ("chargestation".equals(getDetailPageData().getResponse().getPoiStyle())) {
					addressText.putLineNote(1, detailPoi.getBrand());
				}
			}
			// The assembled text is set last, after styling and the line note, and then the view
			// is redrawn.
			addressText.setText(stringBuilder.toString());
			addressText.invalidateDrawable();
		}
	}

	/**
	 * @Description:把简介填充到相应的地方
	 * @param text
	 */
	private void setIntro(String text) {
		// The content view is made visible because updateDescription hides it when there is no
		// text. Its height is computed from the text at the current textWidth.
		detailTextViewer.getContentView().setVisibility(View.VISIBLE);
		detailTextViewer.setText(text);
		detailTextViewer.setTextColor(R.color.detail_text2_color);
		detailTextViewer.setTextSize(R.dimen.detail_text_size);
		detailTextViewer.setFirstLineTop(R.dimen.space_20);
		detailTextViewer.setRightPadding(R.dimen.space_10);
		detailTextViewer.setLeftPadding(R.dimen.space_1);
		detailTextViewer.setItemGap(LayoutUtils.getPxByDimens(resources, R.dimen.space_10));
		detailTextViewer.getContentView().getLayoutParams().height = measureTextHeight(text);
		detailTextViewer.invalidateDrawable();
	}

	/**
	 * @Description:按POI样式拼出详细信息，按横竖屏的宽度换行
	 */
	private String buildDetailText() {
		// The result depends only on the response's POI style: a missing response or an unknown
		// style gives an empty string. Available width is the screen width minus 241dp in
		// landscape or 71dp in portrait; on a 1080px-wide screen at density 3 that is 1080 - 213 =
		// 867px in portrait.
		StringBuilder sb = new StringBuilder();
		Poi poi = this.poiCopy;

		if (getDetailPageData().getResponse() != null) {
			String poiStyle = getDetailPageData().getResponse().getPoiStyle();

			if (isNotPortrait()) {
				textWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(241.0f);
			} else {
				textWidth = LayoutUtils.getScreenWH()[0] - LayoutUtils.dp2px(71.0f);
			}

			// Park fees are split on ';' or '|', so "A;B|C" becomes three wrapped lines under the
			// fee heading.
			if ("park".equals(poiStyle)) {
				sb.delete(0, sb.length());
				String fee = poi.getFeeText();
				if (!StringUtil.isEmpty(fee)) {
					sb.append("收费信息：\n");
					if (fee.contains(";") || fee.contains("|")) {
						String[] datum = fee.split("[;|]");
						int len = datum.length;
						for (int i = 0; i < len; i++) {
							sb.append(wrapText(datum[i], textWidth, R.dimen.detail_text_size)).append("\n");
						}
					} else {
						sb.append(wrapText(fee, textWidth, R.dimen.detail_text_size)).append("\n");
					}
				}
				// The parking section appears only when the total space count is positive; the
				// free-space line also needs a non-empty cpid.
				if (poi.getSpaceTotal() > 0) {
					sb.append(wrapText("车位信息（信息仅供参考，请以实地情况为准）\n", textWidth, R.dimen.detail_text_size));
					String uid = poi.getCpid();
					if (!StringUtil.isEmpty(uid)) {
						sb.append("空车位：").append(poi.getSpaceFree()).append("\n");
					}
					if (poi.getSpaceTotal() > 0) {
						sb.append("总车位：").append(poi.getSpaceTotal()).append("\n");
					}
				}
			} else if ("gasstation".equals(poiStyle)) {
				sb.delete(0, sb.length());
				// Oil prices are sorted by Poi.mapSort, and each entry prints as "key#  value" on
				// its own line.
				Map priceMap = poi.getOilPriceMap();
				priceMap = Poi.mapSort(priceMap);
				if (priceMap != null && priceMap.size() != 0) {
					sb.append("油价：\n");
					Set<String> set = (Set<String>) priceMap.keySet();
					for (String key : set) {
						sb.append(String.format("%s#  %s", key, priceMap.get(key))).append("\n");
					}
				}

				if (!StringUtil.isEmpty(poi.getOpeningTime())) {
					sb.append("营业时间：\n").append(poi.getOpeningTime()).append("\n");
				}
				if (!StringUtil.isEmpty(poi.getPayment())) {
					sb.append("支付方式：\n").append(poi.getPayment()).append("\n");
				}
				// The disclaimer is appended only when at least one gas-station section was added.
				if (sb.length() > 0) {
					sb.append("\n以上信息仅供参考\n");
				}

			} else if ("pic_star_price".equals(poiStyle)) {

				sb.delete(0, sb.length());
				// The price text is shown only when the numeric price is positive and the text is
				// not empty.
				if (poi.getPrice() > 0) {
					String priceText = poi.getPriceText();
					if (!StringUtil.isEmpty(priceText)) {
						sb.append(priceText).append("\n");
					}
				}
				String recommendFood = poi.getRecommend();
				if (!StringUtil.isEmpty(recommendFood)) {
					sb.append("推荐菜：\n");
					sb.append(wrapText(recommendFood, textWidth, R.dimen.detail_text_size)).append("\n");
				}

			} else if ("brand".equals(poiStyle)) {
				sb.delete(0, sb.length());
				if (!StringUtil.isEmpty(poi.getSalePhone())) {
					sb.append("销售电话：\n");
					// Each comma-separated sale phone is wrapped and put on its own line.
					String[] salePhone = poi.getSalePhone().split(",");
					for (String sp : salePhone) {
						sb.append(wrapText(sp, textWidth, R.dimen.detail_text_size)).append("\n");
					}
				}
			} else if ("chargestation".equals(poiStyle)) {
				sb.delete(0, sb.length());
				if (!StringUtil.isEmpty(poi.getDesciption())) {
					sb.append("简介：\n").append(wrapText(poi.getDesciption(), textWidth, R.dimen.detail_text_size)).append("\n");
				}
				if (!StringUtil.isEmpty(poi.getPayment())) {
					sb.append("支付方式：\n").append(wrapText(poi.getPayment(), textWidth, R.dimen.detail_text_size)).append("\n");
				}
				// Charging categories are detected by the digits 1, 2 and 3 anywhere in the mode
				// string. For example, "13" gives "标准 快速 ", which is trimmed and comma-joined into
				// "标准,快速".
				if (!StringUtil.isEmpty(poi.getMode())) {
					StringBuilder mm = new StringBuilder();
					if (poi.getMode().contains("1")) {
						mm.append("标准 ");
					}
					if (poi.getMode().contains("2")) {
						mm.append("中速 ");
					}
					if (poi.getMode().contains("3")) {
						mm.append("快速 ");
					}
					sb.append("充电类别：\n")
							.append(wrapText(mm.toString().trim().replace(" ", ","), textWidth, R.dimen.detail_text_size)).append("\n");
				}
				if (poi.getElectricBoxNum() > 0) {
					sb.append("换电箱数量：").append(poi.getElectricBoxNum()).append("\n");
				}
				if (poi.getChargerNum() > 0) {
					sb.append("充电桩数量：").append(poi.getChargerNum()).append("\n");
				}
				if (sb.length() > 0) {
					sb.append("\n以上信息仅供参考");
				}
			}

		}

		return sb.toString();
	}

	/**
	 * 按照宽度自动换行
	 * 
	 * @param text
	 * @param textWith
	 * @param textSize
	 */
	private String wrapText(String text, float textWith, int textSize) {
		// Wraps greedily one character at a time: when the running width passes the limit, a
		// newline goes before that character and the count restarts at its width. With widths of
		// 10 and a limit of 25, "abc" becomes "ab\nc". Empty text returns "".
		Paint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		tp.setTextSize(LayoutUtils.getPxByDimens(textSize));
		char[] s = text.toCharArray();
		float[] widths = new float[text.length()];
		int every = tp.getTextWidths(text, widths);
		float width = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < every; i++) {
			width += widths[i];
			if (width > textWith) {
				sb.append("\n");
				width = widths[i];
			}
			sb.append(s[i]);
		}
		return sb.toString();
	}

	/**
	 * @Description:设置简介的文本
	 * 
	 */
	private void updateDescription() {
		// Records whether any detail text exists, so layoutViews can decide whether to show the
		// null text.
		String detailString = buildDetailText();
		if (StringUtil.isEmpty(detailString)) {
			infoEmpty = true;
			detailTextViewer.getContentView().setVisibility(View.GONE);
		} else {
			infoEmpty = false;
			setIntro(detailString);
		}
	}

	// The paint is created once, at the detail text size, and reused by measureTextHeight.
	private TextPaint getTextPaint() {
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.detail_text_size));
		}
		return textPaint;
	}

	/**
	 * @Description:计算文本高度
	 * @param text
	 */
	private int measureTextHeight(String text) {
		// Lays the text out at textWidth and adds 20dp to the measured height for the view's
		// padding.
		TextLayout.TextLayoutBuilder textLayoutBuilder = new TextLayout.TextLayoutBuilder(getTextPaint(), 1, Integer.MAX_VALUE, 1.5f, (int) textWidth);
		textLayoutBuilder.setText(text);
		TextLayout textLayout = new TextLayout(textLayoutBuilder);
		return textLayout.getHeight() + LayoutUtils.dp2px(20.0f);
	}

	/**
	 * @Description:是否显示文字描述
	 * @param visible
	 */
	private void setNullVisible(boolean visible) {
		nullText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * @Description:更新favorite_button
	 */
	private void updateFavoriteButtons() {
		// Called only in landscape, from layoutViews. The favorite label reflects the stored
		// state, and the toggle listeners call this method again so the label flips right after a
		// change.
		String favoriteTitle;
		if (FavoriteProviderUtil.isFavorite(context, detailPoi)) {
			favoriteTitle = "取消收藏";
		} else {
			favoriteTitle = "收藏";
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , typeMode = " + typeMode + ", myPoint = " + isMyPoint);
		}

		// For nearby display, the three buttons become nearby search, favorite toggle, and either
		// share (for my location) or navigation to this POI. Otherwise they are see map, nearby
		// and favorite.
		switch (typeMode) {
		case TYPE_NEARBY:
			seeMapText.setText(R.string.search_nearby);
			seeMapText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("poi", "POI详情页_查周边");
					openNearby();
				}
			});
			nearbyText.setText(favoriteTitle);
			nearbyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
					toggleFavorite();
					updateFavoriteButtons();
				}
			});
			if (isMyPoint) {
				favoriteText.setText(R.string.share);
				favoriteText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UMengAnalysis.sendEvent("poi", "POI详情页_分享");
						share();
					}
				});
			} else {
				favoriteText.setText(R.string.to_here);
				favoriteText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NaviRouteManager.getInstance().navigateToEnd(detailPoi);
					}
				});
			}
			break;
		default:
			seeMapText.setText(R.string.search_see_map);
			nearbyText.setText(R.string.search_nearby);
			favoriteText.setText(favoriteTitle);
			seeMapText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openMapPage();
				}
			});
			nearbyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openNearby();
				}
			});
			favoriteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleFavorite();
					updateFavoriteButtons();
				}
			});
			break;
		}
	}

	/**
	 * 打开周边页面
	 */
	private void openNearby() {
		// Opens the nearby search page seeded with this POI and flagged as coming from a POI.
		SearchNearbyPage searchNearbyPage = new SearchNearbyPage();
		SearchNearbyPage.NearbyPageData pageData = searchNearbyPage.getPageData();
		pageData.setFromPoi(true);
		pageData.setPoi(detailPoi);
		PageManager.go(searchNearbyPage);
	}

	/**
	 * @Description:加载图片
	 */
	private void loadPhotos() {
		// The gallery is cleared first so that relayouts don't duplicate photos. The first URL
		// without an http or https prefix hides the whole photo area, marks photos invalid and
		// stops the loop.
		galleryLayout.removeAllViewsInLayout();
		if (photoUrls != null && photoUrls.size() > 0) {
			photosInvalid = false;

			for (int i = 0; i < photoUrls.size(); i++) {

				String photoUrl = photoUrls.get(i);
				if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://")) {
					photoLayout.setVisibility(View.GONE);
					photosInvalid = true;
					return;
				} else {
					photoLayout.setVisibility(View.VISIBLE);
				}
				final ImageView photoView = new ImageView(context);
				ImageCache.getInstance().load(photoUrl, new ImageCache.LoadCallback() {

					@Override
					public void onLoaded(Bitmap src, String key, boolean fromMemory) {
						photoView.setTag(key);
						ImageCache.getInstance().putMemory(key, src);
						photoView.setImageDrawable(getPhotoDrawable(photoView));
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(//
						LayoutUtils.getPxByDimens(R.dimen.space_91_5),//
						LayoutUtils.getPxByDimens(R.dimen.space_91_5));

				params.leftMargin = LayoutUtils.getPxByDimens(resources, R.dimen.space_5);
				params.gravity = Gravity.CENTER;
				photoView.setLayoutParams(params);
				photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bitmap bm = ImageCache.getInstance().getFromMemory(v.getTag() + "");
						if (bm != null) {
							showBitmapDialog(bm);
						}

					}
				});
				galleryLayout.addView(photoView, params);
			}
		} else {
			photosInvalid = true;
			photoLayout.setVisibility(View.GONE);
		}
	}

	// Returns the cached bitmap for the view's tag, or the placeholder drawable when memory holds
	// none.
	private Drawable getPhotoDrawable(ImageView photoView) {
		Bitmap bm = ImageCache.getInstance().getFromMemory(photoView.getTag() + "");
		Drawable drawable;
		if (bm == null) {
			drawable = resources.getDrawable(R.drawable.result_cater_img);
			bm = ((BitmapDrawable) drawable).getBitmap();
		} else {
			drawable = new BitmapDrawable(resources, bm);
		}
		return drawable;
	}

	// Landscape shows a fixed detail title. Portrait shows the POI name, or a location label for
	// "my location".
	private void updateTitle() {
		if (isNotPortrait()) {
			titleViewer.setAreaText(context.getString(R.string.location_courier_detail),
					TitleArea.MID);
		} else {
			String text;
			if (isMyPoint) {
				text = context.getString(R.string.location_courier_location);
			} else {
				text = detailPoi.getFitName();
			}
			titleViewer.setAreaText(text, TitleArea.MID);
		}
		if (!isNotPortrait() && !isMyPoint) {
			titleViewer.setAreaTextRes(R.string.map, TitleArea.RIGHT);
		}
	}

	// The guide items are always refreshed; the three-item bottom bar is rebuilt only in portrait.
	private void updateBottomGuide() {
		updateGuideItems();
		if (!isNotPortrait()) {
			showBottomGuide();
		}
	}

	// Rebuilds the bottom bar with three fixed slots: 0 feedback, 1 favorite toggle, 2 share.
	// After toggling, the favorite callback rebuilds the bar so its icon and label flip.
	private void showBottomGuide() {

		boolean favorited = FavoriteProviderUtil.isFavorite(context, detailPoi);
		ArrayList<BottomGuideViewer.ViewData> dataList = new ArrayList<BottomGuideViewer.ViewData>();
		dataList.add(0, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, //
				R.drawable.ico_report_error, "报错", new BottomGuideViewer.ItemClickCallback() {

					@Override
					public void onClick2() {
						UMengAnalysis.sendEvent("poi", "POI详情页_报错");
						openFeedback();
					}
				}));
		dataList.add(1, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
				favorited ? R.drawable.ico_favorite_cancel : R.drawable.user_favorites,//
				favorited ? "取消收藏" : "收藏", new BottomGuideViewer.ItemClickCallback() {

					@Override
					public void onClick2() {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi: " + detailPoi);
						}
						UMengAnalysis.sendEvent("poi", "POI详情页_收藏");
						toggleFavorite();
						showBottomGuide();
					}
				}));
		
		dataList.add(2, new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, //
				R.drawable.ico_share, "分享", //
				new BottomGuideViewer.ItemClickCallback() {

					@Override
					public void onClick2() {
						UMengAnalysis.sendEvent("poi", "POI详情页_分享");
						share();
					}
				}));

		bottomFuncGuide.replaceItems(dataList);
	}

	// Removes the POI from category 1 when it is already a favorite; otherwise adds it.
	private void toggleFavorite() {
		if (FavoriteProviderUtil.isFavorite(context, detailPoi)) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi: 取消收藏");
			}
			FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, detailPoi, 1);
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi:收藏");
			}
			FavoriteProviderUtil.addFavorite(context, detailPoi);
		}
	}

	// For "my location", shows home and company slots, highlighting the one matching the stored
	// trench (1 home, 2 company; -1 when none is stored). Otherwise it shows the three
	// route-purpose slots.
	private void updateGuideItems() {
		if (isMyPoint) {
			int flag = -1;
			Poi obj = FavoriteProviderUtil.queryOftenAddressByUniqueness(context, poiCopy);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> , obj = " + obj + ", \n cloneObj = " + poiCopy);
			}
			if (obj != null) {
				flag = obj.getOftenAddressTrench();
			}
			// The icons are cloned so that highlighting never changes the default icon array.
			int[] icons = favoriteIcons.clone();
			switch (flag) {
			case 1:
				icons[0] = favoriteSelectedIcons[0];
				break;
			case 2:
				icons[1] = favoriteSelectedIcons[1];
				break;
			default:
				break;
			}

			for (int i = 0; i < favoriteLabels.length; i++) {
				String contentInfo = favoriteLabels[i];
				BottomGuideViewer.ViewData item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,//
						icons[i], contentInfo, favoriteActions[i]);
				navGuide.updateItem(i, item);
			}
		} else {
			for (int i = 0; i < terminalLabels.length; i++) {
				String contentInfo = terminalLabels[i];
				BottomGuideViewer.ViewData item = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,//
						terminalIcons[i], contentInfo, purposeActions[i]);
				navGuide.updateItem(i, item);
			}
		}
	}

	/**
	 * 添加桌面快捷方式
	 */
	private void addDesktopShortcut() {
		ViewUtils2.addShortcut(detailPoi, context);
	}

	private void openMapPage() {
		MapPoiPage page = new MapPoiPage();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> selectedIndex=" + getDetailPageData().getSelectedIndex()
					+ " ,page.getPageData().getPois():" + page.getPageData().getPois());
		}
		// A fresh map page with no POI list gets a one-item list holding this POI; otherwise the
		// selected index from this page is passed on.
		if (page.getPageData().getPois() == null) {
			ArrayList<Poi> poiList = new ArrayList<Poi>();
			poiList.add(detailPoi);
			page.getPageData().setPois(poiList);
		} else {
			page.getPageData().setSelectedIndex(getDetailPageData().getSelectedIndex());
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>selectedIndex: " + page.getPageData().getSelectedIndex());
		}
		PageManager.go(page);
	}

	// Opens route planning with this POI assigned the given role.
	private void planRouteTo(SpecifyPoiPurpose purpose) {
		RoutePlanPage routePlanpage = new RoutePlanPage();
		routePlanpage.getPageData().setSpecifyPurpose(purpose);
		routePlanpage.getPageData().setPoi(detailPoi);
		PageManager.go(routePlanpage);
	}

	private void startRouteFromHere() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>路线规划");
		}
		planRouteTo(SpecifyPoiPurpose.ORIGIN);
	}

	// Sharing needs a network connection; without one, a toast asks the user to check it.
	private void share() {
		if (NetStatusManager.getInstance().isConnected()) {
			ShareUtil.shareNaviPoi(context, detailPoi);
		} else {
			ToastUtil.showLong("请检查网络连接");
		}
	}

	private void callOrPick(int count) {
		if (count > 1) {
			showPhoneList();
		} else {
			dialPhone(phones[0]);
		}
	}

	// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	private void dialPhone(String phone) {
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		new IntentLauncher(context, phoneIntent).launch();
	}

	/**
	 * 展示所有电话，点击可以拨打电话
	 */
	private void showPhoneList() {
		// The list is built once and reused; its adapter is set over the current phones on every
		// call. An item click dials that number and closes the popup.
		if (listView == null) {
			listView = (ListView) View.inflate(context, R.layout.lay_simple_list, null);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					dialPhone(phones[position]);
					maskWindow.dismiss();
				}
			});
			dialogViewer.reset();
			dialogViewer.setCustomView(listView);
			// Width is the fixed landscape layer width.
			listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutUtils
					.getPxByDimens(R.dimen.layer_check_location_land_width), FrameLayout.LayoutParams.WRAP_CONTENT));
			dialogViewer.setTitle((CharSequence) null);
		}
		// A new adapter is set on each call so the list shows the current phones after any reload.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item, phones));
		showPopup();
	}

	// Shows the bitmap stretched into a 400x400 px centered frame inside a new cancelable dialog.
	private void showBitmapDialog(Bitmap bitmap) {

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>drawable: " + bitmap);
		}
		FrameLayout layout = null;

		if (layout == null) {

			layout = new FrameLayout(context);
			imageView = new ImageView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(//
					400, 400);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			layout.addView(imageView, params);
		}
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		CustomDialog dialog = new CustomDialog(context);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	// The first call configures the shared mask window with the dialog viewer's content; later
	// calls only show it again, centered on this page's content view.
	private void showPopup() {
		if (maskWindow == null) {
			ensureMaskWindow();
			maskWindow.setDisappear(true);
			maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);
			maskWindow.setContentView(dialogViewer.getContentView());
			dialogViewer.getContentView()
					.setLayoutParams(new FrameLayout.LayoutParams(LayoutUtils
							.getPxByDimens(R.dimen.layer_check_location_land_width), -2));
		}
		maskWindow.showAtLocation(this,
				new Align(getContentView(), ViewAlignmentShifter.Mode.CenterHorizontal, 0),
				new Align(getContentView(), ViewAlignmentShifter.Mode.CenterVertical, 0));
	}

	private MaskWindow ensureMaskWindow() {
		if (maskWindow == null) {
			maskWindow = MaskWindow.getMaskWindow();
		}
		return maskWindow;
	}

	// super is called first and its result ignored. Returns true only when this page closed its
	// popup or the repeat dialog.
	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		boolean back = false;
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			back = true;
		}
		if (repeatDialog != null && repeatDialog.isShowing()) {
			repeatDialog.dismiss();
			back = true;
		}
		return back;
	}

	// Joins the numbers with "、" and drops the trailing separator, so ["1", "2"] becomes "1、2";
	// with no phones it returns "".
	private String joinPhones() {
		String phoneStr = "";
		if (phones.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (String phone : phones) {
				sb.append(phone).append("、");
			}
			sb.delete(sb.length() - 1, sb.length());
			phoneStr = sb.toString();
		}

		return phoneStr;
	}

	@Override
	public View getView() {
		return titleViewer.getContentView();
	}

	private static JoinPoint.StaticPart initJoinPoint;

	// Built once per orientation init, from the mode, phones and kCode at that time; it writes its
	// rows into firstDividerLayout.
	@SuppressWarnings("unused")
	private class ActionListBuilder {

		private String kcodeTitle;
		private List<ActionItem> items;

		public ActionListBuilder() {
			init();
		}

		private void init() {
			buildItems();
			buildItemViews();
		}

		/**
		 * Clears the layout and adds one row per item, with a thin divider between rows and none
		 * after the last.
		 */
		private void buildItemViews() {
			LinearLayout.LayoutParams params = new //
					LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,//
							LayoutUtils.getPxByDimens(R.dimen.ITEM_H1));

			int count;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				count = items.size();
				Log.d(LogTag.QUERY, " -->> , list = " + count);
			}
			if (firstDividerLayout != null) {
				firstDividerLayout.removeAllViews();
			}
			SimpleItemViewer itemViewer;
			for (int i = 0; i < items.size(); i++) {
				/* 分割线 */
				View view = new View(context);

				view.setBackgroundResource(R.drawable.ico_search_devider);
				itemViewer = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
				itemViewer.useByCreate(SearchDetailViewer.this, null);
				ActionItem actionItem = items.get(i);
				itemViewer.setTitle(actionItem.getTitle());
				// The k-code row is recognised by its title: it gets no arrow and no click
				// listener.
				if (actionItem.getTitle().equals(kcodeTitle)) {
					itemViewer.setRightType(ItemRightType.Empty);
				} else {
					itemViewer.setRightType(ItemRightType.Arrow);
					itemViewer.setOnItemClickListener(actionItem.getListener());
				}
				itemViewer.setIcon(actionItem.getIconRes());
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					String parentStr = itemViewer.getContentView().getParent() + "";
					Log.d(LogTag.QUERY, " -->>  itemViewer.parent = " + parentStr);
				}
				firstDividerLayout.addView(itemViewer.getContentView(), params);
				if (i < (items.size() - 1)) {
					firstDividerLayout.addView(view, LayoutParams.MATCH_PARENT, //
							LayoutUtils.getPxByDimens(R.dimen.space_1));
				}

			}
		}

		private String getString2(int resId) {
			return context.getResources().getString(resId);
		}

		private void buildItems() {
			items = new ArrayList<ActionItem>();
			ActionItem routePlanItem;
			routePlanItem = new ActionItem(R.drawable.ion_path_planning,//
					getString2(R.string.route_plan),//
					new SimpleItemViewer.ClickListener() {
						@Override
						public void onItemClick() {
							startRouteFromHere();
						}
					});
			ActionItem kcodeItem;
			// The k-code row's title is the label followed by the code itself.
			kcodeTitle = getString2(R.string.search_kcode) + kCode;
			kcodeItem = new ActionItem(R.drawable.ico_kcode, //
					kcodeTitle, new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							shareKCode();
						}
					});
			ActionItem desktopShortcutItem;
			desktopShortcutItem = new ActionItem(R.drawable.icon_desktop_shortcut,//
					getString2(R.string.search_shortcut),//
					new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							UMengAnalysis.sendEvent("poi", "POI详情页_添加桌面快捷方式");
							addDesktopShortcut();
						}
					});
			ActionItem nearbyItem;
			nearbyItem = new ActionItem(R.drawable.ico_map_find_normal, //
					getString2(R.string.search_nearby), new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							openNearby();
						}
					});
			ActionItem reportErrorItem;
			reportErrorItem = new ActionItem(R.drawable.ico_report_error, //
					getString2(R.string.report_error), new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							openFeedback();
						}
					});
			ActionItem shareItem;
			shareItem = new ActionItem(R.drawable.icon_share, //
					getString2(R.string.share), new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							share();
						}
					});
			ActionItem phoneItem;
			phoneItem = new ActionItem(R.drawable.ico_search_phone, //
					joinPhones(), new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							// With exactly one number, dials it directly; otherwise opens the list
							// to choose.
							if (phones != null && phones.length == 1) {
								dialPhone(phones[0]);
							} else {
								showPhoneList();
							}
						}
					});
			int len = phones.length;
			// Row sets by mode: location in landscape gets route, k-code and report; location in
			// portrait gets nearby, route and k-code. A POI adds a phone row when numbers exist,
			// and landscape also gets report and share. Each mode may end with the shortcut row.
			switch (mode) {
			case MODE_MY_POINT_LAND:
				items.add(routePlanItem);
				items.add(kcodeItem);
				items.add(reportErrorItem);
				addItem(desktopShortcutItem);
				break;
			case MODE_MY_POINT_PORTRAIT:
				items.add(nearbyItem);
				items.add(routePlanItem);
				items.add(kcodeItem);
				addItem(desktopShortcutItem);
				break;
			case MODE_POI_LAND:
				if (len > 0) {
					items.add(phoneItem);
				}
				items.add(kcodeItem);
				items.add(reportErrorItem);
				items.add(shareItem);
				addItem(desktopShortcutItem);
				break;
			case MODE_POI_PORTRAIT:
				items.add(nearbyItem);
				if (len > 0) {
					items.add(phoneItem);
				}
				items.add(kcodeItem);
				addItem(desktopShortcutItem);
				break;
			default:
				break;
			}
		}

		/**
		 * @param item
		 */
		private void addItem(ActionItem item) {
			// The desktop shortcut row is added only when one-key navigation is not hidden.
			if (!AppUtils.isOneKeyNaviHidden()) {
				items.add(item);
			}
		}

		/**
		 * Holds the icon, title and click listener for one action row.
		 */
		private class ActionItem {

			public ActionItem(int iconRes, String title, ClickListener listener) {
				this.iconRes = iconRes;
				this.title = title;
				this.listener = listener;
			}

			public int getIconRes() {
				return iconRes;
			}

			public void setIconRes(int iconRes) {
				this.iconRes = iconRes;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public ClickListener getListener() {
				return listener;
			}

			public void setListener(ClickListener listener) {
				this.listener = listener;
			}

			private int iconRes;
			private String title;
			private ClickListener listener;
		}

	}

	/**
	 * 设置为常用地址（家或公司）
	 */
	private void setOftenAddress(int trench) {
		// Acts only when the point is not already a favorite. Before storing home (1), it checks
		// whether the stored company (2) has the same coordinates, and the reverse for company; on
		// a match it shows a repeat dialog and stores nothing.
		if (!FavoriteProviderUtil.isFavorite(context, poiCopy)) {

			Poi poi;
			// The trench is written to poiCopy before the conflict check, so it remains set even
			// when the method returns early.
			poiCopy.setOftenAddressTrench(trench);
			StringBuffer stringBuffer = new StringBuffer("已设置");
			switch (trench) {
			case 1:
				poi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
						2, false);
				if (isSamePoi(poiCopy, poi)) {
					// The dialog is posted to the main handler and skipped if one is already
					// showing, so repeated taps don't stack dialogs.
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							
							if ((repeatDialog == null || !repeatDialog.isShowing())) {
								showRepeatCompany();
								
							}
						}
					});
					return;
				}
				stringBuffer.append("家");
				OftenAddressSetter.strategy2(context, poiCopy, trench,
						new OftenAddressSetter.OnEventListener() {

							@Override
							public void onEvent(Event event) {

							}
						}, this);
				ToastUtil.showLong(stringBuffer.toString());
				break;
			case 2:
				poi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(),
						1, false);
				if (isSamePoi(poiCopy, poi)) {
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							if ((repeatDialog == null || !repeatDialog.isShowing())) {
								showRepeatHome();
								
							}
						}
					});
					return;
				}
				stringBuffer.append("公司");
				OftenAddressSetter.strategy2(context, poiCopy, trench,
						new OftenAddressSetter.OnEventListener() {

							@Override
							public void onEvent(Event event) {

							}
						}, this);
				ToastUtil.showLong(stringBuffer.toString());
				break;
			default:
				break;
			}
		}
	}

	// Compares latitude and longitude exactly; a null second POI means no match.
	private boolean isSamePoi(Poi obj1, Poi obj2) {
		return obj2 != null && obj2.getLat() == obj1.getLat() && obj2.getLon() == obj1.getLon();
	}

	// Created during the first appear, which is why showRepeatCompany and showRepeatHome can use
	// it without a null check.
	private void ensureDialog() {
		if (repeatDialog == null) {
			repeatDialog = new FavoriteDialog(this);
		}
	}

	private void showRepeatCompany() {
		repeatDialog.show(R.string.favorite_dialog_repeat_company);
	}

	private void showRepeatHome() {
		repeatDialog.show(R.string.favorite_dialog_repeat_home);
	}

	// Opens the k-code share page for this POI in mode 1.
	private void shareKCode() {
		ShareKCodePage shareKCodePage = new ShareKCodePage();
		shareKCodePage.getPageData().setPoi(detailPoi);
		shareKCodePage.getPageData().setMode(1);
		PageManager.go(shareKCodePage);
	}

	private void openFeedback() {
		FeedbackAPI.openFeedbackActivity();
	}

	// Reads the current position from the location controller singleton.
	public void loadCurrentLocation() {
		centerPoi = LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi();
	}

	static {
		// Runs when the class is initialized, so initJoinPoint exists before any constructor uses
		// it.
		ajc$preClinit();
	}

	// Builds the static part for this class's constructor-initialization join point with AspectJ's
	// Factory; the constructor then passes it to the aspect.
	private static void ajc$preClinit() {
		Factory factory = new Factory("SearchDetailViewer.java", SearchDetailViewer.class);
		initJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SearchDetailViewer", "", "", ""), 89);
	}
}
