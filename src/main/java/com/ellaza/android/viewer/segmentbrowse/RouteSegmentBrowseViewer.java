package com.ellaza.android.viewer.segmentbrowse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.util.TurnIconUtils;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutIds = { R.layout.lay_section_browse, R.layout.lay_section_browse_land })
public class RouteSegmentBrowseViewer extends BaseViewer2 implements View.OnClickListener,
		AnnotationProvider, InjectViewListener {

	// Display data for one route step. landIcon starts at -1 and portraitIcon at 0 until set.
	public static class ViewData {
		private int landIcon = -1;
		private String content;
		private int portraitIcon;

		public ViewData() {

		}

		public ViewData(int landIcon, String content) {
			this.landIcon = landIcon;
			this.content = content;
		}

		public int getLandIcon() {
			return landIcon;
		}

		public void setLandIcon(int landIcon) {
			this.landIcon = landIcon;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getPortraitIcon() {
			return portraitIcon;
		}

		public void setPortraitIcon(int portraitIcon) {
			this.portraitIcon = portraitIcon;
		}

		@Override
		public String toString() {
			return "ViewData{" + "mLandIcon=" + landIcon + ", content='" + content + "}";
		}
	}

	public interface OnSegmentSelectedListener {
		void onSegmentSelected(int segmentIndex);
	}

	// 焦点按钮默认位于第一段，left为上一段，right为下一段
	@InjectView(value = R.id.id_route_segment_left) View segmentLeftView;
	@InjectView(value = R.id.id_route_segment_left_icon) ImageView segmentLeftIcon;
	@InjectView(value = R.id.id_route_segment_right) View segmentRightView;
	@InjectView(value = R.id.id_route_segment_right_icon) ImageView segmentRightIcon;
	
	@InjectView(value = R.id.panel_section_viewpager) ViewPager viewPager;
	
	
	private List<ViewData> viewDatas;
	
	private int currentIndex = 0;
	private OnSegmentSelectedListener listener;
	
	private AnnotationProvider annotationSource;
	private InjectViewListener injectDelegate;
	
	@Override
	public Annotation getAnnotation(Class type) {
		// Both delegates come from the aspect singleton. getInstance throws NoAspectBoundException
		// if the aspect failed to initialize.
		if (annotationSource == null) {
			annotationSource = SegmentBrowseAspect.getInstance().createAnnotationDelegate(this);
		}
		return annotationSource.getAnnotation(type);
	}

	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = SegmentBrowseAspect.getInstance().createViewInjector(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		// Shares the lazily created injector with injectView, so only one is ever built.
		if (injectDelegate == null) {
			injectDelegate = SegmentBrowseAspect.getInstance().createViewInjector(this);
		}
		injectDelegate.injectViewToSubViewer();
	}
	
	public void setListener(OnSegmentSelectedListener listener) {
		this.listener = listener;
	}
	
	// Setup runs in stages: step data loads on first init, clicks are bound once the view exists,
	// and the adapter is rebuilt on every layout change for the new orientation.
	@Override
	public void appear() {
		if (isInitViewer()) {
			loadViewDatas();
		}
		
		if (isInitView()) {
			bindClicks();
		}
		
		if (isLayoutChange()) {
			if (getLayoutName().equals("layout_portrait")) {
				viewPager.setAdapter(new SegmentPagerAdapter(false, viewDatas));
			} else {
				viewPager.setAdapter(new SegmentPagerAdapter(true, viewDatas));
			}
						
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					selectPage(position);
					
					if (listener != null) {
						listener.onSegmentSelected(currentIndex);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					getContentView().invalidate();
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// currentIndex survives the layout switch. selectPage and the listener are called
			// directly, so arrows and listener stay in step even when no page-change event fires.
			viewPager.setCurrentItem(currentIndex);
			selectPage(currentIndex);
			
			if (listener != null) {
				listener.onSegmentSelected(currentIndex);
			}
		}
	}

	private void loadViewDatas() {
		viewDatas = new ArrayList<ViewData>();
		RouteInfo2 routeInfo = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo();
		// Needs a current route. An empty step list gives an empty pager.
		ArrayList<RouteInfo2.RouteStep> steps = routeInfo.getRouteSteps();
		for (int i = 0; i < steps.size(); i++) {
			RouteInfo2.RouteStep step = steps.get(i);
			
			ViewData viewData = new ViewData();
			viewData.setLandIcon(TurnIconUtils.getTurnIcon(step.getTurnType()));
			viewData.setPortraitIcon(TurnIconUtils.getTurnIcon(step.getTurnType()));
			viewData.setContent(step.getDescription());
			
			viewDatas.add(viewData);
		}
	}

	private void bindClicks() {
		segmentLeftView.setOnClickListener(this);
		segmentRightView.setOnClickListener(this);
	}

	private void selectPage(int index) {
		// Index 0 is checked first. With a single page, the right arrow therefore stays enabled,
		// and onClick's clamp keeps the index at 0.
		if (index == 0) {
			setArrowsEnabled(false, true);
		} else if (index == viewDatas.size() - 1) {
			setArrowsEnabled(true, false);
		} else {
			setArrowsEnabled(true, true);
		}

		currentIndex = index;
	}

	private void setArrowsEnabled(boolean left, boolean right) {
		segmentLeftView.setEnabled(left);
		segmentRightView.setEnabled(right);

		// Arrow images are swapped only in portrait. In landscape only the enabled state changes.
		if ("layout_portrait".equals(getLayoutName())) {
			if (left) {
				segmentLeftIcon.setImageResource(R.drawable.icon_segment_left_arrow);
			} else {
				segmentLeftIcon.setImageDrawable(null);
			}

			if (right) {
				segmentRightIcon.setImageResource(R.drawable.icon_segment_right_arrow);
			} else {
				segmentRightIcon.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_route_segment_left:
			currentIndex--;
			break;
		case R.id.id_route_segment_right:
			currentIndex++;
			break;
		}
		// Clamps the index to 0..size-1. With an empty list it ends at -1.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex >= viewDatas.size()) {
			currentIndex = viewDatas.size() - 1;
		}

		// Arrows and listener are not updated here. They follow from the pager's onPageSelected
		// callback.
		viewPager.setCurrentItem(currentIndex);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	// currentIndex is updated through onPageSelected, not here.
	public void setCurrentPage(int pageIndex) {
		viewPager.setCurrentItem(pageIndex);
	}
}
