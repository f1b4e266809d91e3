/*
 * Shows a list of POIs from the page data as swipeable panels in a ViewPager, and keeps the
 * pager's current page in step with the page data's selected index. appear() reloads the POI list
 * and menu mode when the data changed, sets up the pager and its adapter on the initial
 * orientation pass, then applies the stored selection through selectItem. Selection flows both
 * ways: a swipe calls selectItem with SWITCH_CALLBACK, which stores the index and notifies the
 * listener. A programmatic selection moves the pager after 200 ms while a recursion flag makes the
 * resulting page callback return early. Annotation lookup and view injection go to objects that
 * PanelSwitchViewerAspect creates lazily.
 */
package com.ellaza.android.viewer;

import android.database.DataSetObserver;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.mapdal.NaviCoreUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutIds = { R.layout.lay_panel_switch, R.layout.lay_land_panel_switch })
public class PanelSwitchViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Tells selectItem where a selection came from; only SWITCH_CALLBACK leads to a listener call,
	// the other values only update the index, the pager and the landscape menu.
	public enum SelectWay {
		MAP_POI, SWITCH_CALLBACK, INIT, ROTATION
	}

	// Called only after the user swipes to a page, with the new index and its POI, not for
	// programmatic selections.
	public interface OnPoiSelectListener {
		void onPoiSelected(int index, Poi poi);
	}

	/**
	 * 向左移动图标
	 */
	@InjectView(id = R.id.panel_switch_vertical_image_left)
	View leftImage;

	/**
	 * 向右移动图标
	 */
	@InjectView(id = R.id.panel_switch_vertical_image_right)
	View rightImage;

	/**
	 * viewpager 滑动显示Poi以及bar_pos（功能选择条）
	 */
	@InjectView(id = R.id.panel_switch_viewpager)
	ViewPager viewPager;

	/**
	 * 选择poi功能的条
	 */
	@ViewInject(id = R.id.panel_switch_menu)
	BottomGuideViewer menuViewer;

	// May stay null; selectItem checks it before calling.
	private OnPoiSelectListener listener;

	// Filled by loadPoiData; the adapter's page count and getSelectedPoi read it directly, so it
	// must be loaded before the adapter is used.
	private ArrayList<Poi> poiList;

	// Decides what each panel's info area and bottom menu show; with RETURN the summary arrow is
	// turned off.
	private MenuMode menuMode;

	// True only while the delayed runnable in selectItem moves the pager, so the page-selected
	// callback raised by that move returns early instead of selecting again.
	private boolean recursive;
	private Point centerPoint;// 当前定位点或者上一次锁定在地图上的点

	@Override
	public PageData getPageData() {
		return getPoisPageData();
	}

	/**
	 * 请使用{@link #getPageData()}
	 */
	public MapPoisPage.PoisPageData getPoisPageData() {
		return (MapPoisPage.PoisPageData) super.getPageData();
	}

	// The visibility change is posted to the handler, so it runs after the current work; hidden
	// views use INVISIBLE and keep their layout space.
	private void setViewVisible(final View view, final boolean flag) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					StringBuilder sb = new StringBuilder("-->>");
					sb.append("view:").append(view).append(" ,flag:").append(flag);
					Log.d(LogTag.UI_POIS, sb.toString());
				}
				view.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
			}
		});

	}

	@Override
	public void appear() {
		// Data is loaded before the adapter is created, so the adapter has a list to count on its
		// first pass.
		if (isDataChange()) {
			loadPoiData();
		}
		if (isInitOrientation()) {
			// Landscape: the menu stays expanded, and returning true from onTouch marks every
			// touch on the content view as handled.
			if (isNotPortrait()) {
				menuViewer.setExpanded(true);
				getContentView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				ShadowDrawable.attachShadow(getContentView(), 3);
			} else {
				// Portrait: a 5 dp gap between pages and two pages kept alive on each side of the
				// current one.
				viewPager.setPageMargin(LayoutUtils.dp2px(5f));
				viewPager.setOffscreenPageLimit(2);

			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Invalidating the parent on each scroll step makes it redraw while a swipe is
					// in progress.
					View v = (View) viewPager.getParent();
					v.invalidate();
				}

				@Override
				public void onPageSelected(int i) {
					if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
						Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", i = " + i);
					}
					selectItem(i, SelectWay.SWITCH_CALLBACK);
				}
			});
			// In landscape the adapter builds plain BaseView panels without their own bottom menu.
			viewPager.setAdapter(new PoiPagerAdapter(isNotPortrait()));
		}
		// Example: a stored index of -1 is passed as-is, stored again, and getSelectedIndex then
		// clamps it to page 0; neither INIT nor ROTATION notifies the listener.
		if (isDataChange() || isBacking()) {
			selectItem(getPoisPageData().getSelectedIndex(), SelectWay.INIT);
		} else if (isOrientationChange()) {
			selectItem(getPoisPageData().getSelectedIndex(), SelectWay.ROTATION);
		}
	}

	private void loadPoiData() {

		// Distances shown in each panel are measured from this point.
		centerPoint = LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint();
		MapPoisPage.PoisPageData data = getPoisPageData();
		poiList = new ArrayList<Poi>();
		// Page data POIs take priority; the response's POIs are used only when the page data has
		// none.
		poiList = getPoisPageData().getPois();
		if (poiList == null && data.getResponse() != null) {
			poiList = data.getResponse().getPois();
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, "-->>poiList: " + poiList);
		}
		menuMode = data.getMenuMode();

		// Notifying an existing adapter fires its observer, which rebinds each attached panel with
		// the new list and menu mode.
		PagerAdapter a = viewPager.getAdapter();
		if (a != null) {
			a.notifyDataSetChanged();
		}
	}

	public OnPoiSelectListener getListener() {
		return listener;
	}

	public void setListener(OnPoiSelectListener listener) {
		this.listener = listener;
	}

	// One page per POI; the page object is the view itself. Removed views go to recycledViews for
	// reuse, and itemViews maps each attached position to its view for rebinding.
	public class PoiPagerAdapter extends PagerAdapter {
		private static final int TYPE_FIRST = 0;
		private static final int TYPE_SECOND = 1;
		private static final int TYPE_THIRD = 2;
		ArrayList<View> recycledViews = new ArrayList<View>();
		SparseArray<View> itemViews = new SparseArray<View>();

		private boolean baseViewMode = false;

		private boolean isBaseViewMode() {
			return baseViewMode;
		}

		public PoiPagerAdapter(boolean baseViewMode) {
			this.baseViewMode = baseViewMode;
			// onChanged hands over to onInvalidated, so both notifications rebind every view in
			// itemViews at its own position.
			registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					onInvalidated();
				}

				@Override
				public void onInvalidated() {
					super.onInvalidated();
					for (int i = 0; i < itemViews.size(); i++) {
						int pos = itemViews.keyAt(i);
						View v = itemViews.valueAt(i);
						bindPoiView(pos, v);
					}
				}
			});
		}

		@Override
		public int getCount() {
			return poiList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", container = " + container
						+ ", position = " + position);
			}
			View poiView = null;
			// take recycled views until one is found that is not attached to a parent
			while (recycledViews.size() != 0 && (poiView == null || poiView.getParent() != null)) {
				poiView = recycledViews.remove(0);
			}
			// A null view makes bindPoiView build a new panel; a reused one is refilled through
			// the objects in its tag.
			poiView = bindPoiView(position, poiView);
			itemViews.put(position, poiView);
			container.addView(poiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return poiView;
		}

		/**
		 * Builds the panel only when no view is passed in and stores its parts in the view's tag;
		 * every call then refills those parts for the POI at this position. Positions past the
		 * list return null.
		 */
		private View bindPoiView(int position, View poiView) {
			if (position >= poiList.size()) {
				return null;
			}
			View topView = null;
			BottomGuideViewer bottom = null;
			PoiSummaryViewer summary = null;
			Object[] tag = null;
			Poi poi = poiList.get(position);
			if (poiView == null) {
				if (isBaseViewMode()) {
					BaseView temp = new BaseView(getContext());
					poiView = temp;
					bottom = null;
					topView = temp;
				} else {
					poiView = LayoutInflater.from(getContext()).inflate(R.layout.lay_annotation_panel, null);
					poiView.setBackgroundResource(R.drawable.map_item_bg);

					// The bottom viewer comes from BasicManager and is assigned to this panel's
					// bottom area with this viewer as its owner.
					bottom = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
					bottom.refuseSafeguards(true);
					View bottomView = poiView.findViewById(R.id.annotation_panel_bottom);
					bottom.useByAssignment(PanelSwitchViewer.this, bottomView);

					topView = poiView.findViewById(R.id.annotation_panel_top);
				}

				summary = BasicManager.getInstance().getOrCreateViewer(PoiSummaryViewer.class);
				summary.refuseSafeguards(true);
				summary.useByAssignment(PanelSwitchViewer.this, topView);
				// Index 0 holds the top view, 1 the summary, 2 the bottom viewer (null in BaseView
				// mode); the casts below rely on this order.
				tag = new Object[] { topView, summary, bottom };
				poiView.setTag(tag);
			} else {
				tag = (Object[]) poiView.getTag();
			}

			menuMode.info(poi, PanelSwitchViewer.this, (View) tag[0]);
			if (!isBaseViewMode()) {
				menuMode.menu(poi, PanelSwitchViewer.this, (BottomGuideViewer) tag[2]);
			}
			summary = (PoiSummaryViewer) tag[1];
			summary.setRole(PoiSummaryViewer.Role.MULTIPLE);
			if (!isBaseViewMode() && poiList.size() > 1) {
				summary.setIcon(getContext().getResources().getDrawable(R.drawable.xd_oval_blue_small));
			}

			// Numbering: with three POIs, position 0 shows "1" and position 2 shows "3"; a single
			// POI gets an empty prefix.
			if (poiList.size() > 1) {
				summary.setPrefix((position + 1) + "");
			} else {
				summary.setPrefix("");
			}

			summary.setTitle(poi.getFitName());
			summary.setTag(poi.getAddress());
			summary.setDetail(GISUtils.describeDistance(centerPoint, poi.getPoint(), 10, GISUtils.DistanceUnit.EN));
			summary.setAddress("定位编码：" + NaviCoreUtil.point2KCode(poi.getPoint()));
			if (menuMode == MenuMode.RETURN) {
				summary.setArrowEnabled(false);
			} else {
				summary.setArrowEnabled(true);
			}
			return poiView;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, Object o) {
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, " -->> , this = " + this + ", container = " + container
						+ ", position = " + position + ", object = " + o);
			}
			// The detached view goes back to the pool and leaves itemViews, so later data changes
			// no longer rebind it.
			View poiView = (View) o;
			container.removeView(poiView);
			recycledViews.add(poiView);
			itemViews.remove(position);
		}
	}

	// Uses the clamped index, so a stored -1 yields the first POI.
	public Poi getSelectedPoi() {
		return poiList.get(getSelectedIndex());
	}

	private void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	private boolean isRecursive2() {
		return recursive;
	}

	public void selectItem(final int selectedIndex, SelectWay way) {
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , this = " + PanelSwitchViewer.this + ", selectedIndex = " + selectedIndex
					+ ", way = " + way + ", isRecursive() = " + isRecursive2() + ", mViewPager = " + viewPager
					+ ", mViewPager.getCurrentItem() = " + viewPager.getCurrentItem());
		}
		// Set while the pager is moved by the delayed runnable, so the page callback that move
		// triggers stops here.
		if (isRecursive2()) {
			return;
		}
		// The raw index is stored; selectedIndex1 is the clamped value that the pager and listener
		// use.
		getPoisPageData().setSelectedIndex(selectedIndex);
		final int selectedIndex1 = getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , selectedIndex1 = " + selectedIndex1 + ", mViewPager.getCurrentItem() = "
					+ viewPager.getCurrentItem());
		}
		// After 200 ms the pager moves only if it is not already on the page; the flag is set only
		// for the duration of setCurrentItem.
		GlobalUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (viewPager.getCurrentItem() != selectedIndex1) {
					setRecursive(true);
					viewPager.setCurrentItem(selectedIndex1);
					setRecursive(false);
				}
			}
		}, 200);
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.ds(LogTag.UI_POIS, " -->> , selectedIndex1 = " + selectedIndex1 + ", mViewPager.getCurrentItem() = "
					+ viewPager.getCurrentItem());
		}
		// Landscape uses the single shared menuViewer, refilled for the selected POI.
		if (isNotPortrait()) {
			menuMode.menu(getSelectedPoi(), this, menuViewer);
		}
		if (listener != null) {
			// Only swipe selections reach the listener.
			if (way == SelectWay.SWITCH_CALLBACK) {
				listener.onPoiSelected(selectedIndex1, getSelectedPoi());
			}
		}
	}

	public int getSelectedIndex() {
		int selectedIndex = getPoisPageData().getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, " -->> , selectedIndex = " + selectedIndex);
		}
		// A negative stored index, such as -1 for no selection, reads as 0.
		return selectedIndex < 0 ? 0 : selectedIndex;
	}

	public boolean hasSelection() {
		int selectedIndex = getPoisPageData().getSelectedIndex();
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, " -->> , selectedIndex = " + selectedIndex);
		}
		// Reads the raw value: -1 means no selection even though getSelectedIndex reports 0.
		return selectedIndex >= 0;
	}

	static {
		// Builds the join point static part before any instance is constructed.
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		// Describes the constructor's initialization join point that each constructor call hands
		// to the aspect.
		Factory factory = new Factory("PanelSwitchViewer.java", PanelSwitchViewer.class);
		ajc$tjp_0 = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.PanelSwitchViewer", "", "", ""), 68);
	}

	/**
	 * 
	 * @category 构造方法
	 */

	public PanelSwitchViewer() {
		super();
		JoinPoint ajc$tjp_2 = Factory.makeJP(ajc$tjp_0, this, this);
		// The finally block runs initBottomGuideViewer on the aspect with this instance's join
		// point even if field setup throws.
		try {
			recursive = false;
		} finally {
			PanelSwitchViewerAspect.aspectOf().initBottomGuideViewer(ajc$tjp_2);
		}
	}

	// AspectJ Framework below
	private static JoinPoint.StaticPart ajc$tjp_0;
	private AnnotationProvider ajc$anno$provider$AnnotationProvider;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// Created on the first call and reused afterwards.
		if (ajc$anno$provider$AnnotationProvider == null) {
			ajc$anno$provider$AnnotationProvider = PanelSwitchViewerAspect.aspectOf().createAnnotationSource(this);
		}
		return this.ajc$anno$provider$AnnotationProvider.getAnnotation(annoClass);
	}

	private InjectViewListener ajc$anno$listener$InjectViewListener;

	@Override
	public void injectView() {
		// Shares its field with injectViewToSubViewer, so whichever is called first creates the
		// listener.
		if (ajc$anno$listener$InjectViewListener == null) {
			ajc$anno$listener$InjectViewListener = PanelSwitchViewerAspect.aspectOf().createInjectListener(this);
		}
		this.ajc$anno$listener$InjectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Same lazy creation as injectView, reusing the listener if it already exists.
		if (ajc$anno$listener$InjectViewListener == null) {
			ajc$anno$listener$InjectViewListener = PanelSwitchViewerAspect.aspectOf().createInjectListener(this);
		}
		this.ajc$anno$listener$InjectViewListener.injectViewToSubViewer();
	}
}
