/*
 * Shows route steps or map points as swipeable pages. loadSubViews inflates one page per entry
 * into pageViews, wraps them in ViewPageAdapter and attaches it to the ViewPager. instantiateItem
 * then fills each page from POIObjectList according to VIEWTYPE. Page changes reach
 * ViewPageChangeListener, which updates the previous and next button images and reports forward or
 * backward moves to pagerListener, with poiIndex holding the last reported position. For route
 * plans, each page's bottom bar is sized in proportion to its leg's distance.
 * setViewPagerClickListener must be called before any swipe or tap, because pagerListener is used
 * without a null check.
 */
package com.ellaza.android.mapbarmap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.naviengine.MRouteInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerWidget extends MyRelativeLayout {

	/**
	 * Chooses how pages are built and filled; loadSubViews overwrites it on every load.
	 */
	public PAGERVIEWTYPE VIEWTYPE = PAGERVIEWTYPE.ROUTEPLAN;
	public enum CLICKEVENTTYPE {
		CLICKITEM, CLICKPREVIOUS, CLICKNEXT
	}
	public enum PAGERVIEWTYPE {
		ROUTEPLAN, WALKPLAN, MAPPOI
	}
	protected ViewPager viewPager;
	protected ViewPagerClickListener pagerListener;
	protected ViewPageAdapter pageAdapter;

	protected View widgetLayout;
	protected LayoutInflater linflater;
	protected ArrayList<View> pageViews;
	/**
	 * Sum of route distances of every entry but the last, counted only for ROUTEPLAN; it is the
	 * divisor for bar widths, and zero skips the width update.
	 */
	protected int countDistance = 0;
	/**
	 * Position last given to setPrimaryItem; onConfigurationChanged copies it into lastPosition.
	 */
	protected int curPosition = 0; 
	/**
	 * Page to show after the route adapter is reattached; it is nonzero only during the reload in
	 * onConfigurationChanged.
	 */
	public int lastPosition = 0;
	protected Button previousButton;
	protected Button nextButton;
	protected Context mContext;
	/**
	 * Last position reported to pagerListener; onPageSelected compares the new position with it to
	 * pick CLICKNEXT or CLICKPREVIOUS.
	 */
	protected int poiIndex = 1;
	/**
	 * Set on rotation so that the page restored after the rebuild is not reported as a user move.
	 */
	protected boolean isChanged = false;
	protected List<POIObject> POIObjectList = null;
	/*设置item是否点击*/
	public boolean isClickListItem = false;

	public ViewPagerWidget(Context context) {
		super(context);
		this.mContext = context;
		initViewPager();
	}

	public ViewPagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViewPager();
	}

	/**
	 * Inflates the layout and attaches it, then replaces the ViewPager's private mScroller field
	 * by reflection so that page animations take 250 ms with an accelerating curve. If the field
	 * lookup or the assignment fails, the default scroller stays and the error is only printed.
	 */
	public void initViewPager() {
		linflater = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		widgetLayout = linflater.inflate(
				R.layout.ui8_wg_viewpager, null);
		this.addView(widgetLayout);

		pageViews = new ArrayList<View>();
		
		viewPager = (ViewPager) widgetLayout.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener()); 

		//提速
		try {          
			Field mScroller;          
			mScroller = ViewPager.class.getDeclaredField("mScroller");          
			mScroller.setAccessible(true);          
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());          
			scroller.setmDuration(250);
			mScroller.set(viewPager, scroller);      
		} catch (NoSuchFieldException e) {          
			e.printStackTrace();      
		} catch (IllegalArgumentException e) {          
			e.printStackTrace();      
		} catch (IllegalAccessException e) {          
			e.printStackTrace();      
		} 
	}

	public void setViewPagerClickListener(ViewPagerClickListener itemListener) {
		this.pagerListener = itemListener;
	}

	/**
	 * Storing position in poiIndex first means the resulting selection counts as no move: MAPPOI
	 * reports nothing, while route types still report CLICKPREVIOUS for an equal position.
	 */
	public void setCurrentItem(int position) { 
		this.poiIndex = position;
		viewPager.setCurrentItem(position, true);
	}
		
	/**
	 * 横竖屏调整布局
	 */	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only route plans are rebuilt, because their bar widths depend on screen width.
		// lastPosition is set to curPosition so updateBottomProgressBar returns to the current
		// page, and it is reset to 0 afterwards so later loads start at the first page.
		if (VIEWTYPE == PAGERVIEWTYPE.ROUTEPLAN
				&& pageAdapter != null
				&& POIObjectList != null) {
			isChanged = true;
			lastPosition = curPosition;
			loadSubViews(VIEWTYPE, POIObjectList);
			lastPosition = 0;
			
		}
	}

	private boolean isLandscape() {
		Configuration config = getResources().getConfiguration();
		return (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * 更新底部进度条宽度
	 */
	private void updateBottomProgressBar() {
		// maxWidth is the screen width minus 150dp in landscape or minus 10dp in portrait. The
		// cast requires mContext to be an Activity; a failure is caught in loadSubViews and leaves
		// this method before the adapter is set.
		int maxWidth = 0;
		int start = 0;
		int width = 0;
		View lineView = null;
		if (isLandscape()) {
			maxWidth = Utility.getScreenWH((Activity) mContext)[0]
					- Utility.dipTopx(mContext, 150);
		} else {
			maxWidth = Utility.getScreenWH((Activity) mContext)[0]
					- Utility.dipTopx(mContext, 10);
		}
		
		// Page i+1 gets a bar as wide as leg i's share of maxWidth, with its left margin at the
		// sum of the earlier widths, so the segments line up end to end. Example: distances 300
		// and 700 with maxWidth 1000 give page 1 width 300 at margin 0 and page 2 width 700 at
		// margin 300.
		for (int i = 0; i < POIObjectList.size() - 1; i++) {
			lineView = pageViews.get(i + 1).findViewById(
					R.id.viewpager_bottom_line);
				LayoutParams params = (RelativeLayout.LayoutParams) lineView
						.getLayoutParams();
				if (countDistance != 0) {
					width = POIObjectList.get(i).getRouteDistance() * maxWidth
							/ countDistance;
					params.width = width;
					params.leftMargin = start;
					start = start + width;
				}
		}
		
		// The adapter is attached only after the widths are set, then the pager moves to
		// lastPosition.
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(lastPosition, true);
		
	}

	/**
	 * obj must be a List of POIObject. For n entries, MAPPOI makes n pages, and WALKPLAN and
	 * ROUTEPLAN make n+1, with a start page at index 0.
	 */
	public void loadSubViews(PAGERVIEWTYPE type, Object obj) {

		countDistance = 0;
		pageViews.clear();
		VIEWTYPE = type;
		POIObjectList = (List<POIObject>) obj;
		switch (type) {
		case MAPPOI:
			// MAPPOI has no start page, so its first entry page is 0.
			poiIndex = 0;
			for (int i = 0; i < POIObjectList.size(); i++) {
				pageViews.add(linflater.inflate(
						R.layout.ui8_wg_viewpager_mappoiview, null));
			}
			break;
		case WALKPLAN:
			pageViews.add(linflater.inflate(
					R.layout.ui8_wg_viewpager_routestartview, null));
			for (int i = 0; i < POIObjectList.size(); i++) {
				pageViews.add(linflater.inflate(
						R.layout.ui8_wg_viewpager_routeinfoview, null));
			}
			break;
		case ROUTEPLAN:
			pageViews.add(linflater.inflate(
					R.layout.ui8_wg_viewpager_routestartview, null));

			// The last entry gets a page but its distance is left out of countDistance; with an
			// empty list this loop does not run and two pages result.
			for (int i = 0; i < POIObjectList.size() - 1; i++) {
				countDistance += POIObjectList.get(i).getRouteDistance();
				pageViews.add(linflater.inflate(
						R.layout.ui8_wg_viewpager_routeinfoview, null));
			}
			pageViews.add(linflater.inflate(
					R.layout.ui8_wg_viewpager_routeinfoview, null));

			break;
		}

		pageAdapter = new ViewPageAdapter(pageViews);
		if(VIEWTYPE == PAGERVIEWTYPE.ROUTEPLAN){
			try {
				updateBottomProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			viewPager.setAdapter(pageAdapter);			
		}

	}

	private class ViewPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
			
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// Fires repeatedly during a single swipe, so the analytics event is logged many times
			// per page change.
			MapNaviAnalysis.onEvent(getContext(),"route_event", "路线切换滑动事件");
		}

		@Override
		public void onPageSelected(int position) {
			// On page 0 the previous arrow is greyed. Route types then set poiIndex to 1 and
			// return without reporting anything.
			if (position == 0) {
				pageAdapter.views.get(position).findViewById(R.id.previous_btn).setBackgroundResource(R.drawable.ui8_poiresult_bottom_previous_img_disable);
				if (VIEWTYPE != PAGERVIEWTYPE.MAPPOI) {
					poiIndex = 1;
					return;
				}
			} else if (position == pageAdapter.getCount() - 1) {
				pageAdapter.views.get(position).findViewById(R.id.previous_btn).setBackgroundResource(R.drawable.ui8_poiresult_bottom_previous_img);
				pageAdapter.views.get(position).findViewById(R.id.next_btn).setBackgroundResource(R.drawable.ui8_poiresult_bottom_next_img_disable);
			} else {
				pageAdapter.views.get(position).findViewById(R.id.previous_btn).setBackgroundResource(R.drawable.ui8_poiresult_bottom_previous_img);
				pageAdapter.views.get(position).findViewById(R.id.next_btn).setBackgroundResource(R.drawable.ui8_poiresult_bottom_next_img);
			}

			// Skips reporting one selection after a rotation rebuild, but only while lastPosition
			// is still nonzero.
			if (isChanged && lastPosition != 0) {
				isChanged = false;
			} else {
			
				// A caller sets isClickListItem to suppress exactly one report; it is cleared
				// here.
				if (isClickListItem) {
					isClickListItem = false;
				} else {
					// Example: with poiIndex 2, selecting 3 reports CLICKNEXT. Selecting 2 reports
					// CLICKPREVIOUS for route types but nothing for MAPPOI, which only reports
					// strictly lower positions.
					if (position > poiIndex) {
						pagerListener.onViewPagerClick(
								CLICKEVENTTYPE.CLICKNEXT, position);
						poiIndex = position;
					} else if (VIEWTYPE != PAGERVIEWTYPE.MAPPOI
							&& position <= poiIndex) {
						pagerListener.onViewPagerClick(
								CLICKEVENTTYPE.CLICKPREVIOUS, position);
						poiIndex = position;
					} else {
						if (position < poiIndex) {
							pagerListener.onViewPagerClick(
									CLICKEVENTTYPE.CLICKPREVIOUS, position);
							poiIndex = position;
						}

					}
				}
			}

		}

	}

	/**
	 * Serves the prebuilt page views by index; the same View objects are added to and removed from
	 * the pager, never recreated here.
	 */
	private class ViewPageAdapter extends PagerAdapter {
		private List<View> views;

		public ViewPageAdapter(List<View> mViews) {
			this.views = mViews;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * The default result treats every page as unchanged, so new data needs a new adapter,
		 * which is what loadSubViews creates.
		 */
		@Override
		public int getItemPosition(Object object) {
			
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No page state is saved for the pager to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the shown page so that a rotation can return to it.
			curPosition = position;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			try {
				((ViewPager) container).removeView(views.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Fills the page for VIEWTYPE, wires its click handlers and adds it to the container. Any
		 * exception hides the whole widget, and the container is returned when the position is out
		 * of range.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				switch (VIEWTYPE) {
				case MAPPOI:
					POIObject poiObj = POIObjectList.get(position);
					((TextView) views.get(position).findViewById(
							R.id.mapPoiIndexText)).setText(String
							.valueOf(position + 1));
					((TextView) views.get(position).findViewById(
							R.id.mapPoiPoisition)).setText(poiObj
							.getFitAddress());
					

					String desc = poiObj.getDis2Location();
					((TextView) views.get(position).findViewById(
							R.id.mapPoiDistance)).setText(desc);
					String gas_price = poiObj.getOtherInfo();
					// Price is hidden when StringUtil.isNull reports it empty or it equals "0.00";
					// otherwise it gets a yen prefix, for example "6.50" becomes "￥ 6.50".
					if (StringUtil.isNull(gas_price) || "0.00".equals(gas_price)) {
						((TextView) views.get(position).findViewById(
								R.id.mapPoiPrice)).setVisibility(View.GONE);
					} else {
						gas_price = "￥ " + gas_price;
						((TextView) views.get(position).findViewById(
								R.id.mapPoiPrice)).setText(gas_price);
					}
					
					break;
				case WALKPLAN:
					// Page 0 shows the first and last entries' addresses; page p shows entry p-1,
					// hides the turn image when its id is 0, and always hides the distance and the
					// bottom bar.
					if (position == 0) {
						((TextView) views.get(position).findViewById(
								R.id.routeStartText)).setText(POIObjectList
								.get(0).getRouteAddress());
						((TextView) views.get(position).findViewById(
								R.id.routeEndText))
								.setText(POIObjectList.get(
										POIObjectList.size() - 1)
										.getRouteAddress());
					} else {
						POIObject poiObj1 = POIObjectList.get(position - 1);
						if (poiObj1.getTurnImageIdTwo() != 0) {
							((ImageView) views.get(position).findViewById(
									R.id.directionImage))
									.setImageResource(poiObj1
											.getTurnImageIdTwo());
						} else {
							((ImageView) views.get(position)
									.findViewById(R.id.directionImage))
									.setVisibility(View.GONE);
						}
						((TextView) views.get(position).findViewById(
								R.id.distanceText)).setVisibility(View.GONE);
						((TextView) views.get(position).findViewById(
								R.id.positionText)).setText(poiObj1
								.getRouteAddress());

					}
					views.get(position).findViewById(R.id.viewpager_bottom_line)
							.setVisibility(View.INVISIBLE);
					break;
				case ROUTEPLAN:
					if (position == 0) {
						// Start and end names come from the navigation engine's current route,
						// with placeholder text when no route info is present.
						MRouteInfo mRouteInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
						if (mRouteInfo != null) {
							((TextView) views.get(position).findViewById(
									R.id.routeStartText)).setText(mRouteInfo.mRoutePoisInfo.getStartPoi().getName());
							((TextView) views.get(position).findViewById(
									R.id.routeEndText)).setText(mRouteInfo.mRoutePoisInfo.getEndPoi().getName());
						} else {
							// 提供默认值
							((TextView) views.get(position).findViewById(
									R.id.routeStartText)).setText("暂无地址");
							((TextView) views.get(position).findViewById(
									R.id.routeEndText)).setText("暂无地址");
						}
					} else {
						// Page p shows entry p-1, with its distance formatted by FrameHelper.
						POIObject poiObj1 = POIObjectList.get(position - 1);
						String dis = FrameHelper.formatDistance(poiObj1.getRouteDistance(), 
								FrameHelper.DistanceUnit.EN);
						((ImageView) views.get(position).findViewById(
								R.id.directionImage)).setImageResource(poiObj1
								.getTurnImageIdTwo());
						((TextView) views.get(position).findViewById(
								R.id.distanceText)).setText(dis);
						((TextView) views.get(position).findViewById(
								R.id.positionText)).setText(poiObj1
								.getRouteAddress());
					}
					// The start page and the last page get no bar; the last page's entry has no
					// width, because its distance was not counted.
					if (position == 0 || position == getCount() - 1) {
						views.get(position)
								.findViewById(R.id.viewpager_bottom_line)
								.setVisibility(View.INVISIBLE);
					} else {
						views.get(position)
								.findViewById(R.id.viewpager_bottom_line)
								.setVisibility(View.VISIBLE);
					}
					break;
				}
				views.get(position).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Tapping anywhere on a page reports CLICKITEM with that page's position.
						pagerListener.onViewPagerClick(CLICKEVENTTYPE.CLICKITEM, position);
					}

				});
				// The first page's previous arrow is also greyed when it is created, not only in
				// onPageSelected.
				if (position == 0) {
					views.get(position)
							.findViewById(R.id.previous_btn)
							.setBackgroundResource(R.drawable.ui8_poiresult_bottom_previous_img_disable);
				}
				
				views.get(position)
				.findViewById(R.id.previous_btn)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps back one page, never below 0.
						int item = viewPager.getCurrentItem() - 1;
						item = Math.max(item, 0);
						viewPager.setCurrentItem(item, true);
					}

				});
				
				views.get(position).findViewById(R.id.next_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps forward one page, capped at the page count.
						int item = viewPager.getCurrentItem() + 1;
						item = Math.min(pageAdapter.getCount(), item);
						viewPager.setCurrentItem(item, true);
					}
				});
				
				// With one page or none, both arrows are hidden.
				if (1 >= pageAdapter.getCount()) {
					pageAdapter.views.get(position).findViewById(R.id.previous_btn)
							.setVisibility(View.GONE);
					pageAdapter.views.get(position).findViewById(R.id.next_btn)
							.setVisibility(View.GONE);
				}
				((ViewPager) container).addView(views.get(position));
			} catch (Exception e) {
				setVisibility(View.GONE);
			}
			
			return views.size() > position ? views.get(position) : container;
		}
	}

}
