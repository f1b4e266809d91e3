/*
 * Binds search result rows to data held by a SearchHelper. It fills SearchPanelViewer lists (city
 * distribution, suggested cities, corrections) with a title and labels, and turns a selection into
 * a new search. It also builds the clickable tip for returning to the original city, and hands
 * each Poi with its flattened child POIs to a PoiViewer. One ExpandController is shared by all
 * bound PoiViewers, so at most one position is expanded at a time. attach must come before any
 * show or bind call, since they all read searchHelper; release clears both fields.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ellaza.android.controller.CityController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.ChildrenPoi;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.TipsDialogUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupHelper {

	private SearchHelper searchHelper;
	private ExpandController expandController;

	/**
	 * attach replaces this controller, so expansion state starts over with each attach.
	 */
	SearchPopupHelper() {
		expandController = new ExpandController();
	}

	public void attach(SearchHelper searchHelper) {
		this.searchHelper = searchHelper;
		this.expandController = new ExpandController();
	}

	public void release() {
		this.searchHelper = null;
		this.expandController = null;
	}

	/**
	 * Labels are "name（count）" with full-width parentheses, added in the same order as
	 * distributions. A selected position therefore indexes distributions directly, and -1 is
	 * ignored.
	 */
	void showCityDistribution(final PanelHolder holder) {
		final List<CityDistribution> distributions = searchHelper.getDistributions();
		final SearchPanelViewer viewer = (SearchPanelViewer) holder.viewer;
		viewer.setTitle(GlobalUtil.getResources().getString(R.string.city_distribution));
		ArrayList<String> cities = new ArrayList<>(distributions.size());
		for (CityDistribution distribution : distributions) {
			cities.add(distribution.getName() + "（" + distribution.getNum() + "）");
		}
		viewer.setItems(cities);
		viewer.setListener(new SearchPanelViewer.OnSelectListener() {
			@Override
			public void select(int position, String name) {
				if (position == -1) {
					return;
				}
				CityDistribution item = distributions.get(position);
				searchHelper.searchForNewDistribution(item);
			}
		});
		viewer.applyDrawable();
	}

	/**
	 * Reuses the city distribution title; a selected position indexes cities in label order.
	 */
	void showSuggestCities(SuggestHolder holder) {
		final List<SimpleCity> cities = searchHelper.getSuggestCities();
		final SearchPanelViewer viewer = (SearchPanelViewer) holder.viewer;
		ArrayList<String> cityNames = new ArrayList<>();
		viewer.setTitle(GlobalUtil.getResources().getString(R.string.city_distribution));
		for (SimpleCity city : cities) {
			cityNames.add(city.getName());
		}
		viewer.setItems(cityNames);

		viewer.setListener(new SearchPanelViewer.OnSelectListener() {
			public void select(int position, String name) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->>ListViewDrawable 被点击的position = " + position);
				}
				if (position == -1) {
					return;
				}
				SimpleCity item = cities.get(position);
				searchHelper.searchForNewDistribution(item);
			}
		});
		viewer.applyDrawable();
	}

	void showCorrections(CorrectionHolder holder) {
		// The cast requires getCorrections to return an ArrayList, otherwise a ClassCastException
		// is thrown here.
		final ArrayList<String> corrections = (ArrayList<String>) searchHelper.getCorrections();
		final SearchPanelViewer viewer = (SearchPanelViewer) holder.viewer;
		viewer.setTitle(GlobalUtil.getResources().getString(R.string.do_you_find));
		viewer.setItems(corrections);
		viewer.setListener(new SearchPanelViewer.OnSelectListener() {
			public void select(int position, String name) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->>ListViewDrawable 被点击的position = " + position);
				}
				if (position == -1) {
					return;
				}
				String correction = corrections.get(position);
				searchHelper.searchForNewCorrection(correction);
			}
		});
		viewer.applyDrawable();
	}

	/**
	 * The original city is the one under the centre of the first response's request area; NdsPoint
	 * takes centerY first, then centerX. If any step throws, cityName stays empty and the tip is
	 * shown without a city name.
	 */
	void showJumpToOriginalCity(TextItemViewHolder holder) {
		final String districtName = searchHelper.getCurrentDistrict().getName();
		String cityName = "";
		try {
			RectF area = searchHelper.getResponse(0).getCurrentRequest().getArea();
			cityName = CityManager.trimCityName(CityManager.getInstance().getCityByPoint(new NdsPoint((int) area.centerY(), (int) area.centerX()).toPoint()).getName()) + "市";
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String originalCity = cityName;
		TipsDialogUtil.setClickableText("已跳转至" + districtName + "，还可返回" + originalCity +
				"查看结果", new String[]{"查看结果"}, new ClickableSpan[]{new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Shows the loading dialog, then makes a Poi from the original city name and
				// request location the current city before searching. On failure a toast replaces
				// the dialog.
				LoadingDialog.show();
				try {
					Poi poi = new Poi();
					poi.setCity(originalCity);
					poi.setPoint(searchHelper.getResponse(0).getCurrentRequest().getLocationPoint());
					poi.setName(originalCity);
					CityController.CityControllerHolder.INSTANCE.setCurrentCity(poi, true);
					searchHelper.searchForOldCity(originalCity);
				} catch (Exception e) {
					ToastUtil.showLong("原城市定位数据异常");
					LoadingDialog.dismiss();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
				ds.setUnderlineText(true);
			}
		}}, holder.getTextView());
		holder.applyStyle();
	}

	void bindPoi(int position, PoiHolder holder) {
		Poi poi = searchHelper.getPoi(position);
		String style = searchHelper.getPoiStyle(position);
		PoiViewer poiSearchViewer = (PoiViewer) holder.viewer;
		poiSearchViewer.setData(style, position, poi, collectChildPois(poi), expandController);
	}

	/**
	 * Concatenates the POIs of every child group in order; getChildren must return a non-null
	 * list.
	 */
	private ArrayList<Poi> collectChildPois(Poi poi) {
		ArrayList<Poi> childPoi = new ArrayList<>();
		ArrayList<ChildrenPoi> childrenList = poi.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			childPoi.addAll(childrenList.get(i).getPois());
		}
		return childPoi;
	}

	/**
	 * Tracks a single expanded position and a one-shot listener that is told when that position
	 * changes.
	 */
	static class ExpandController {

		static final int NO_EXPAND = -1;

		private int expandedIndex;
		private ExpandListener listener;

		ExpandController() {
			expandedIndex = NO_EXPAND;
		}

		/**
		 * Re-expanding the current position changes nothing and keeps the old listener. Otherwise
		 * the old listener is notified and cleared before the new one is stored. Example:
		 * expand(3, A) then expand(5, B) calls A.onExpandChanged and keeps B.
		 */
		void expand(int position, ExpandListener listener) {
			if (position == NO_EXPAND && listener != null) {
				throw new RuntimeException("Listen NO_EXPAND is meaningless.");
			}
			if (this.expandedIndex != position) {
				setExpandedIndex(position);
				this.listener = listener;
			}
		}

		/**
		 * The NO_EXPAND check makes isExpanded(-1) false even while nothing is expanded.
		 */
		boolean isExpanded(int position) {
			return expandedIndex != NO_EXPAND && this.expandedIndex == position;
		}

		void collapse(int position) {
			if (expandedIndex != position) {
				setExpandedIndex(NO_EXPAND);
			}
		}

		/**
		 * The listener is cleared after notifying, so each listener fires at most once.
		 */
		private void setExpandedIndex(int index) {
			this.expandedIndex = index;
			if (this.listener != null) {
				this.listener.onExpandChanged();
				this.listener = null;
			}
		}

		public interface ExpandListener {
			void onExpandChanged();
		}
	}

}
