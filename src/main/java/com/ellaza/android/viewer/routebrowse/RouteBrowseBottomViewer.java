/*
 * Bottom panel for browsing computed routes: it turns the route infos from NaviController into
 * RouteItemInfo entries, shows them in up to three item viewers, and keeps one selected entry in
 * sync with a detail viewer inside a sliding panel. appear() drives setup: on first init it builds
 * the item data, on a layout change it collects and refreshes the item viewers, and on a layout
 * change or back navigation it rebuilds the sliding panel and reloads routes. Event receivers
 * stored by RouteBrowseBottomViewerAspect call refreshVisibility, refreshRoutes and
 * onSegmentFilled. View binding and annotation lookup go to delegates the aspect supplies on first
 * use. selectedIndex, routeItems and itemViewers are shared by all these paths, and slideState
 * mirrors the panel state reported by the panel listener.
 */
package com.ellaza.android.viewer.routebrowse;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.SlideStateListener;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.SwitchManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.slidingup.PanelStateListener;
import com.ellaza.android.view.slidingup.SlidingPanelParams;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.bubble.SlidingPanelWrapper;
import com.ellaza.android.viewer.route.NavigateViewer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:浏览路线的底部的View
 * <p>
 */
@ViewerSetting(
		layoutIds = {
				R.layout.lay_route_wrap_browse,		// default layout.
				R.layout.lay_route_bottom_land,
				R.layout.lay_route_wrap_browse_square,	// square layout.
		})
public class RouteBrowseBottomViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	/* initialization join point used to run the aspect after construction. */
	private static JoinPoint.StaticPart initializationJoinPoint;

	/* 以下是浏览方案列表页面的内容区域 */

	// direct child views.
	@InjectView(id = R.id.sliding_view_in_browser)
	View slidingView;

	@InjectView(id = R.id.id_route_bottom_item_container)
	ViewGroup bottomItemContainer;

	// Item viewers for positions 0, 1 and 2; collectItemViews adds them in this order and
	// onItemClick maps their ids to the same indexes.
	@ViewInject(id = R.id.id_route_bottom_item_first)
	RouteBrowseItemViewer bottomItemFirst;
	@ViewInject(id = R.id.id_route_bottom_item_second)
	RouteBrowseItemViewer bottomItemSecond;
	@ViewInject(id = R.id.id_route_bottom_item_three)
	RouteBrowseItemViewer bottomItemThird;

	// 喜爱选择
	@InjectView(id = R.id.ldctv_prefer_for_bottom)
	TextView preferTextView;

	// 开始导航
	@ViewInject(id = R.id.id_start_navigate)
	NavigateViewer startNavigateFirst;

	// 开始导航
	@ViewInject(id = R.id.id_route_browse_start_navigate)
	NavigateViewer startNavigateSecond;

	// 返回路线
	@InjectView(id = R.id.id_route_back_route)
	View backRouteView;

	@InjectView(id = R.id.id_route_description)
	TextView descriptionView;


	/* 以下是详细方案页面的内容区域 */
	@ViewInject(id = R.id.id_route_detail)
	RouteBrowseBottomItemDetailViewer routeDetailViewer;


	/* 原始的路线数据列表 */
	private RouteInfo2[] routes;
	/* 路线详细信息数据列表。 */
	private List<RouteBrowseItemViewer.RouteItemInfo> routeItems;
	/* 路线项视图列表 */
	private List<RouteBrowseItemViewer> itemViewers;
	/* 当前选中的路线索引。 */
	private int selectedIndex;
	/* 当前是否是单方案（只有一条） */
	private boolean singleRoute;

	// sliding behavior.
	private SlidingPanelWrapper slidingHelper;
	// Pixel height computed by updatePeekHeight; createSlidingHelper copies it into each new
	// SlidingPanelParams.
	private int peekHeight;
	// Starts at 1, is reset to the initial state (1 or 3) by createSlidingHelper, then overwritten
	// on every state change the panel listener reports.
	private int slideState;
	// Called only on transitions between states 1 and 4, with no null check, so it must be set
	// before the panel can move between those states.
	private SlideStateListener slideListener;

	// controller.
	private RouteSelectedListener routeSelectedListener;

	// square.
	private SquareClickListener squareClickListener;

	// delegates provided by the aspect.
	private AnnotationProvider annotationProvider;
	// Both delegates are fetched from the aspect the first time they are needed; one inject
	// delegate serves injectView and injectViewToSubViewer.
	private InjectViewListener injectViewListener;

	static {
		// The static join point must exist before any constructor runs, because the constructor
		// builds its JoinPoint from it.
		initJoinPoints();
	}

	// Builds the static join point describing this class's constructor initialization, which the
	// constructor passes to the aspect's registerEventReceivers.
	private static void initJoinPoints() {
		Factory factory = new Factory("RouteBrowseBottomViewer.java", RouteBrowseBottomViewer.class);
		initializationJoinPoint = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.routebrowse.RouteBrowseBottomViewer", "", "", ""), 96);
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {
		// The delegate answers through the aspect's findAnnotation, so the result does not depend
		// on which instance asks.
		if (annotationProvider == null) {
			annotationProvider = RouteBrowseBottomViewerAspect.getInstance().provideAnnotationDelegate(this);
		}
		return annotationProvider.getAnnotation(type);
	}

	@Override
	public void injectView() {
		// Whichever of injectView or injectViewToSubViewer runs first creates the shared delegate.
		if (injectViewListener == null) {
			injectViewListener = RouteBrowseBottomViewerAspect.getInstance().provideInjectDelegate(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = RouteBrowseBottomViewerAspect.getInstance().provideInjectDelegate(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// The field setup sits in try so the aspect's registerEventReceivers still runs in finally if
	// it throws; that call also fills any null sub-viewer fields with new instances.
	public RouteBrowseBottomViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
		try {
			this.routeItems = new ArrayList<RouteBrowseItemViewer.RouteItemInfo>();
			this.itemViewers = new ArrayList<RouteBrowseItemViewer>();
			this.selectedIndex = 0;
			this.slidingHelper = new SlidingPanelWrapper();
			// 1 is the state appear() treats as the panel's initial state when deciding to reset
			// the navigate button.
			this.slideState = 1;
		} finally {
			RouteBrowseBottomViewerAspect.getInstance().registerEventReceivers(joinPoint);
		}
	}

	@ClickAnno(value = {
			R.id.event_navi_walk_change,
			R.id.event_map_annotation_panel_operation,
	})
	public void refreshVisibility() {
		// EventManager reports which event is being dispatched; if both are present, the walk
		// change wins and the annotation-panel branch is skipped.
		if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
			backRouteView.setVisibility(View.GONE);
			// false means the new peek height is pushed to the sliding helper immediately, not
			// just stored.
			updatePeekHeight(false);
		} else if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
			updateContentVisibility();
		}
	}

	@ClickAnno(value = R.id.event_navi_new_route)
	public void refreshRoutes() {
		// Routes are compared only by array length and first element, so a new array with the same
		// length and an equal first route is treated as unchanged and nothing is rebuilt.
		RouteInfo2[] routes = NaviController.InstanceHolder.instance.getRouteInfos();
		boolean equal = false;
		try {
			equal = this.routes != null && routes != null && this.routes.length > 0 && routes.length > 0 && this.routes.length == routes.length &&
					this.routes[0] != null && this.routes[0].equals(routes[0]);
		} catch (Exception e) {

		}
		// If the comparison threw, equal stays false and the data is rebuilt; a rebuild always
		// selects route 0 with force so every view refreshes.
		if (!equal) {
			this.routes = routes;
			initRouteData();
			selectRoute(0, true);
		}
	}

	/**
	 * 用于路段已填充消息的处理。
	 */
	@ClickAnno(value = R.id.event_navi_segment_filled)
	public void onSegmentFilled() {
		// The index from NaviDataManager2 must be within the controller's route array or this
		// indexing throws.
		int selectedRouteIndex = NaviDataManager2.getInstance().getSelectedRouteIndex();
		if (NaviController.InstanceHolder.instance.getRouteInfos()[selectedRouteIndex].isSegmentFilled()) {
			NaviController.InstanceHolder.instance.getRouteInfos()[selectedRouteIndex].setFillState(2);
			// Clearing the cached array makes refreshRoutes' comparison fail, forcing a full
			// rebuild after the fill state is set to 2.
			routes = null;
			refreshRoutes();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initRouteData() {
		// Reads the controller's routes again rather than this.routes; clearing routeItems first
		// means a null array leaves the list empty, which makes selectRoute return early.
		RouteInfo2[] routes = NaviController.InstanceHolder.instance.getRouteInfos();
		routeItems.clear();
		if (routes != null) {
			int length = routes.length;
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> " + routes);
			}

			// Walk navigation is treated like a single route: items are marked hidden and
			// updatePeekHeight uses the single-route height.
			singleRoute = length == 1 || NaviStatus.NAVI_WALK.isActive();

			for (int i = 0; i < length; i++) {
				RouteInfo2 routeInfo = routes[i];
				String hours = TimeUtils.formatDuration(routeInfo.getDuration());
				String distance = GISUtils.formatDistance(routeInfo.getDistance(), GISUtils.DistanceUnit.CN, false);
				RouteBrowseItemViewer.RouteItemInfo routeItem = new RouteBrowseItemViewer.RouteItemInfo(hours, distance, routeInfo.getSummary(), routeInfo.getRemark());
				routeItem.setLabel(routeInfo.getLabel());
				// Fallback labels exist only for the first three positions; a fourth route without
				// a label keeps an empty one.
				if (TextUtils.isEmpty(routeItem.getLabel())) {
					switch (i) {
					case 0:
						routeItem.setLabel("方案一");
						break;
					case 1:
						routeItem.setLabel("方案二");
						break;
					case 2:
						routeItem.setLabel("方案三");
						break;
					default:
						break;
					}
				}
				// Marks the entry at the previous selectedIndex; refreshRoutes then calls
				// selectRoute, which corrects the mark.
				routeItem.setSelected(i == selectedIndex);
				routeItem.setHidden(singleRoute);
				routeItems.add(routeItem);
			}

			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", initData() ");
			}
		}
	}

	/**
	 * @param force 是否强制刷新，如果是，则即使当前选中的方案也会刷新显示的内容。
	 */
	public void selectRoute(final int i, final boolean force) {
		// Returns for an empty list, an index at or past the end, or a repeat of the current index
		// unless force is true.
		if (routeItems.isEmpty() || i >= routeItems.size() || (!force && selectedIndex == i)) {
			return;
		}
		// The old index is checked because the list may have been rebuilt shorter since it was
		// chosen.
		if (this.selectedIndex >= 0 && this.selectedIndex < routeItems.size()) {
			routeItems.get(this.selectedIndex).setSelected(false);
		}

		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", 强刷 = " + (i + "" + force));
		}
		this.selectedIndex = i;
		this.routeItems.get(i).setSelected(true);
		// Item views are refreshed before the detail viewer so both show the new selection.
		refreshItemViews();
		this.routeDetailViewer.refreshRoute();

		// In non-landscape layouts the back-route button shows only during walk navigation.
		if (!isTargetLayout("layout_landscape")) {
			backRouteView.setVisibility(NaviStatus.NAVI_WALK.isActive() ? View.VISIBLE : View.GONE);
		}
	}

	// Example: with two routes in the portrait layout the height comes from ITEM_15, in other
	// layouts from ITEM_16; updateOnly true only stores the value for the next
	// createSlidingHelper.
	public void updatePeekHeight(boolean updateOnly) {
		if (singleRoute) {
			peekHeight = LayoutUtils.getPxByDimens(R.dimen.space_140);
		} else {
			peekHeight = LayoutUtils.getPxByDimens(isTargetLayout("layout_portrait") ? R.dimen.ITEM_15 : R.dimen.ITEM_16);
		}
		if (!updateOnly) {
			slidingHelper.setPeekHeight(peekHeight);
		}
	}

	/**
	 * Update content view's visibility if the bubble show or hide.
	 */
	private void updateContentVisibility() {
		// INVISIBLE rather than GONE keeps the content's layout space while the annotation bubble
		// shows.
		boolean bubbleShow = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "the signal of update bubble received, we should change the visibility of our content view");
		}
		getContentView().setVisibility(bubbleShow ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 更新各个位置上的显示的路线详情。
	 */
	private void refreshItemViews() {
		// All viewers are hidden first so positions beyond the current route count stay hidden;
		// itemViewers must already hold at least routeItems.size() viewers, which collectItemViews
		// provides for up to three.
		for (RouteBrowseItemViewer viewer : itemViewers) {
			viewer.getContentView().setVisibility(View.GONE);
		}

		for (int i = 0, size = routeItems.size(); i < size; i++) {
			RouteBrowseItemViewer viewer = itemViewers.get(i);
			viewer.getContentView().setVisibility(View.VISIBLE);
			viewer.setRouteItem(routeItems.get(i));
		}
	}

	/**
	 * 构造路线文件的显示文本。
	 * 例如：全程 0小时25分钟 8.8千米
	 * @param routeItem
	 * @param textSize The size(px) of all text.
	 * @return 路线文本。
	 */
	@NonNull
	private SpannableString buildRouteText(RouteBrowseItemViewer.RouteItemInfo routeItem, int textSize) {
		// Example: hours "0", minutes "25", distance "8.8", unit "千米" builds "全程 0小时25分钟 8.8千米";
		// the number 0 spans 3 to 4, "小时" 4 to 6, "25" 6 to 8, "分钟" 8 to 10, "8.8" 11 to 14 and
		// "千米" 14 to 16.
		StringBuilder b = new StringBuilder("全程 ");
		int hOffset = -1;
		int hourTs = -1;
		int mOffset = -1;
		int mTs = -1;
		String hours = routeItem.getHours();
		if (!TextUtils.isEmpty(hours)) {
			hOffset = b.length();
			b.append(hours);
			hourTs = b.length();
			b.append("小时");
		}
		String minutes = routeItem.getMinutes();
		if (!TextUtils.isEmpty(minutes)) {
			mOffset = b.length();
			b.append(minutes);
			mTs = b.length();
			b.append("分钟 ");
		}
		int dOffset = b.length();
		String distance = routeItem.getDistanceValue();
		b.append(distance);
		int dUnit = b.length();
		String sequence = b.append(routeItem.getDistanceUnit()).toString();
		SpannableString sp = new SpannableString(sequence);

		int f = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
		// The first three characters are the "全程 " prefix, which gets the given text size.
		sp.setSpan(new AbsoluteSizeSpan(textSize), 0, 3, f);

		// hourTs and mTs stay -1 when that part is skipped and are at least 3 when present, so a
		// positive value means the part was appended.
		if (hourTs > 0) {
			sp.setSpan(new StyleSpan(Typeface.BOLD), hOffset, hOffset + hours.length(), f);
			sp.setSpan(new AbsoluteSizeSpan(textSize), hourTs, hourTs + 2, f);
		}
		if (mTs > 0) {
			sp.setSpan(new StyleSpan(Typeface.BOLD), mOffset, mOffset + minutes.length(), f);
			sp.setSpan(new AbsoluteSizeSpan(textSize), mTs, mTs + 2, f);
		}
		sp.setSpan(new StyleSpan(Typeface.BOLD), dOffset, dOffset + distance.length(), f);
		sp.setSpan(new AbsoluteSizeSpan(textSize), dUnit, sequence.length(), f);

		return sp;
	}

	public void setSlideListener(SlideStateListener slideListener) {
		this.slideListener = slideListener;
	}
	
	public int getSlideState() {
		return slideState;
	}

	@Override
	public void appear() {
		// Route data is built only on first init; later appearances rely on refreshRoutes below.
		if (isInitViewer()) {
			initRouteData();
		}

		if (isLayoutChange()) {
			collectItemViews();
			refreshItemViews();
			updateContentVisibility();

			if (!isTargetLayout("layout_landscape")) {
				// Only stores the peek height; the panel receives it through createSlidingHelper
				// just below.
				updatePeekHeight(true);
			}
		}

		if (isLayoutChange() || isBacking()) {
			// Captured before arrange, because createSlidingHelper overwrites slideState with the
			// initial state.
			int prevState = slideState;
			slidingHelper.arrange(createSlidingHelper());
			// reset the navigate button when the panel is back in its initial state.
			if (prevState != 1 && slideState == 1) {
				// The panel listener animates this button down by 200 when expanding, so it is
				// moved back when the panel returns to state 1.
				if (startNavigateSecond.getContentView().getTranslationY() != 0) {
					startNavigateSecond.getContentView().setTranslationY(0);
				}
			}
			// Runs last so the rebuilt item viewers and panel receive the data; unchanged routes
			// cause no rebuild.
			refreshRoutes();
		}

		// The click listener is bound once, on the initial layout, and only for the square layout.
		if (isInitLayout() && isTargetLayout("layout_square")) {
			preferTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (squareClickListener != null) {
						squareClickListener.onSquareClick();
					}
				}
			});
		}
	}

	@Override
	public void onAttach() {
		super.onAttach();
		// The sliding helper needs this viewer before appear() calls arrange on it.
		slidingHelper.setViewer(this);
	}

	public void collapseSlidingPanel() {
		// While SwitchManager is enabled the panel is left as it is; otherwise it is set to state
		// 1.
		if (!SwitchManager.getInstance().isEnabled()) {
			slidingHelper.setPanelState(1);
		}
	}

	private void collectItemViews() {
		itemViewers.clear();
		itemViewers.add(bottomItemFirst);
		itemViewers.add(bottomItemSecond);
		itemViewers.add(bottomItemThird);
	}

	/**
	 * 创建视图拖动帮助类。
	 * @return 视图拖动帮助类。
	 */
	private SlidingPanelParams createSlidingHelper() {
		// The detail viewer's content is the scrollable part; the initial state is 3 when
		// SwitchManager is enabled, else 1, and is stored in slideState too.
		SlidingPanelParams sh = new SlidingPanelParams(slidingView);
		sh.setScrollableView(routeDetailViewer.getContentView());
		sh.setPeekHeight(peekHeight);
		slideState = (SwitchManager.getInstance().isEnabled() ? 3 : 1);
		sh.setInitialState(slideState);
		sh.setPanelStateListener(new PanelStateListener() {
			@Override
			public void onPanelSlide(float v, float offset) {
			}

			@Override
			public void onPanelStateChanged(int prev, int state) {
				// Only moves between 1 and 4 notify slideListener and animate the second navigate
				// button by 200 over 200 ms; every transition is still recorded in slideState.
				if (prev == 4 && state == 1) {
					slideListener.onSlideStateChanged(state);
					ObjectAnimator.ofFloat(startNavigateSecond.getContentView(), "translationY", 200, 0).setDuration(200).start();
				} else if (prev == 1 && state == 4) {
					slideListener.onSlideStateChanged(state);
					ObjectAnimator.ofFloat(startNavigateSecond.getContentView(), "translationY", 0, 200).setDuration(200).start();

					if (selectedIndex >= 0 && selectedIndex < routeItems.size()) {
						RouteBrowseItemViewer.RouteItemInfo routeItem = routeItems.get(selectedIndex);
						if (routeItem != null) {
							// The expanded flag makes the analytics event fire only the first time
							// each route's detail is opened.
							if (!routeItem.isExpanded()) {
								routeItem.setExpanded(true);
								// 只有当前路线，从收缩状态到展开状态时。
								UMengAnalysis.sendEvent("browse_chosen_route_detail_event", "浏览选中路线的详情");
							}
						}
					}
				}
				slideState = state;
			}
		});

		return sh;
	}

	@OnClick(id = {
			R.id.id_route_bottom_item_first,
			R.id.id_route_bottom_item_second,
			R.id.id_route_bottom_item_three
	})
	public void onItemClick(View view) {
		// Maps the three item ids to 0, 1, 2; an unknown id leaves -1, which skips selection.
		int newSelection = -1;
		switch (view.getId()) {
			case R.id.id_route_bottom_item_first:
				newSelection = 0;
				break;
			case R.id.id_route_bottom_item_second:
				newSelection = 1;
				break;
			case R.id.id_route_bottom_item_three:
				newSelection = 2;
				break;
			default:
		}
		if (newSelection >= 0 && newSelection < routeItems.size()) {
			// Captured before selectRoute changes selectedIndex, so the listener gets both the new
			// and the old index.
			int prev = selectedIndex;
			RouteBrowseItemViewer.RouteItemInfo routeItem = routeItems.get(newSelection);
			selectRoute(newSelection, false);
			if (routeSelectedListener != null) {
				routeSelectedListener.onRouteSelected(routeItem, newSelection, prev);
			}

			// With SwitchManager enabled, choosing a route counts as opening its detail for the
			// one-time analytics event.
			if (SwitchManager.getInstance().isEnabled() && !routeItem.isExpanded()) {
				routeItem.setExpanded(true);
				UMengAnalysis.sendEvent("browse_chosen_route_detail_event", "浏览选中路线的详情");
			}
		}
		// Runs even when the click selected nothing or the same route.
		routeDetailViewer.refreshRoute();
	}

	@OnClick(id = R.id.id_route_back_route)
	public void onBackRouteClick(View view) {
		NaviRouteManager.getInstance().reverseRoute();
	}

	public void setRouteSelectedListener(RouteSelectedListener routeSelectedListener) {
		this.routeSelectedListener = routeSelectedListener;
	}

	public void setSquareClickListener(SquareClickListener squareClickListener) {
		// Only the "layout_square" layout may take this listener; any other layout throws.
		if (!"layout_square".equals(getLayoutName())) {
			throw new IllegalStateException("only square layout permit");
		}
		this.squareClickListener = squareClickListener;
	}

	/**
	 * The callback interface indicating to listen the state of the route's detail viewer.
	 */
	public static interface RouteSelectedListener {
		/**
		 * newIndex and oldIndex are positions in the route list; they can be equal when the
		 * current route is clicked again.
		 */
		public void onRouteSelected(RouteBrowseItemViewer.RouteItemInfo routeItem, int newIndex, int oldIndex);
	}

	/**
	 * Square's click listener.
	 */
	public static interface SquareClickListener {
		/**
		 * on square's prefer click listener
		 */
		void onSquareClick();
	}
}
