/*
 * Shows the fallback list when a search returns no POIs. loadData reads the SearchPageData
 * response and builds one flat results list. That list holds section titles plus corrected place
 * names, city distributions or suggested cities, and searchMode is chosen from which lists are
 * non-empty. NoPoiAdapter renders the list as title and item rows, and a click on an item hands it
 * to SearchHelper. SearchHelper raises a SearchEvent back to SearchEventListener, which posts a
 * task that dismisses the loading dialog and pushes a SearchResultPage with the new response.
 * appear must run loadData before setupAdapter, because the adapter copies correctionCount when it
 * is built.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.adapter.ItemListAdapter;
import com.ellaza.android.viewholder.ItemViewHolder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutIds = { R.layout.lay_search_no_poi, R.layout.lay_land_search_no_poi })
public class SearchNoPoiViewer extends BaseViewer2 {

	// The mode picks both how item rows are bound and how clicks are dispatched; the combined mode
	// is the only one whose list mixes two item classes.
	public static final int TYPE_CORRECTION = 0;
	public static final int TYPE_DISTRIBUTION = 1;
	public static final int TYPE_SUGGEST = 2;
	public static final int TYPE_CORRECTION_AND_DISTRIBUTION = 3;

	@InjectView(id = R.id.correct_list)
	ListView correctList; // 地名列表
	@ViewInject(id = R.id.search_result_no_poi)
	com.ellaza.android.viewer.title.TitleViewer searchResultTitle;

	private int searchMode; // 搜索模式
	private List results; // 当前状态下listview中显示的内容，可以是地名、提示、城市列表
	private List<String> hintTitles;
	private boolean hasCorrections; // 转化的地名是否非空
	private boolean hasCities; // 城市列表是否非空
	private boolean hasSuggestCities; // 省市联想是否非空
	// Also marks the second title row in combined mode, which sits at index correctionCount + 1;
	// it is only assigned when corrections exist, so otherwise it keeps its previous value.
	private int correctionCount; // 转化地名的数量
	private SearchPageData pageData;
	private SearchEventListener eventListener;
	private BaseAdapter adapter;
	private SearchHelper searchHelper;

	/**
	 * 无poi直接返回的adapter
	 */
	private class NoPoiAdapter extends ItemListAdapter {

		public static final int TYPE_TITLE = 0;
		public static final int TYPE_ITEM = 1;
		private int correctionCount; // 转化地名的数量

		/**
		 * correctionCount is captured at construction, so a later loadData does not move the
		 * second title until a new adapter is built.
		 */
		public NoPoiAdapter(Context context, List list, int correctionCount) {
			this(context, list);
			this.correctionCount = correctionCount;
		}

		public NoPoiAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Index 0 is a title whenever the list is non-empty, and in combined mode index
		 * correctionCount + 1 is one too. Example: 2 corrections and 3 cities give [title, c1, c2,
		 * title, d1, d2, d3], so positions 0 and 3 are titles. hasCorrections and hasCities are
		 * read live from the viewer.
		 */
		@Override
		public int getItemViewType(int position) {
			int result = TYPE_ITEM;
			if (hasCorrections && hasCities) {
				if (position == 0 || position == correctionCount + 1) {
					result = TYPE_TITLE;
				}
			} else {
				if (position == 0) {
					result = TYPE_TITLE;
				}
			}
			return result;
		}

		/**
		 * Each row kind has a portrait and a landscape layout, chosen by isNotPortrait at the time
		 * of the call.
		 */
		@Override
		public int getItemLayoutId(int viewType) {
			int layoutId = 0;
			switch (getItemViewType(viewType)) {
			case TYPE_TITLE:
				layoutId = isNotPortrait() ? R.layout.lay_land_search_no_poi_title : R.layout.lay_search_no_poi_title;
				break;
			case TYPE_ITEM:
				layoutId = isNotPortrait() ? R.layout.lay_land_no_poi_item : R.layout.lay_no_poi_item;
				break;
			}
			return layoutId;
		}

		@Override
		public void bindView(ItemViewHolder viewHolder, int position, ViewGroup parent) {
			switch (getItemViewType(position)) {
			case TYPE_TITLE:
				// Text is set only when the row holds a String; otherwise the view keeps whatever
				// text it already had.
				TextView tvTitle = (TextView) viewHolder.getView(android.support.v4.R.id.title);
				Object titleContent = dataList.get(position);
				if (titleContent instanceof String) {
					tvTitle.setText((String) titleContent);
				}
				break;
			case TYPE_ITEM:
				TextView tvTitleName = (TextView) viewHolder.getView(R.id.tv_poi_name);
				TextView tvNum = (TextView) viewHolder.getView(R.id.tv_poi_num);
				Object content = dataList.get(position);
				// The cast follows searchMode, so an item whose class does not match the mode
				// throws ClassCastException. Combined mode tests the class instead, because its
				// list holds both Strings and CityDistribution objects.
				switch (searchMode) {
				case TYPE_CORRECTION:
					bindPoiName(tvTitleName, tvNum, (String) content);
					break;
				case TYPE_DISTRIBUTION:
					bindDistribution(tvTitleName, tvNum, (CityDistribution) content);
					break;
				case TYPE_SUGGEST:
					// Suggested cities reuse the plain name row and show no count.
					bindPoiName(tvTitleName, tvNum, ((SimpleCity) content).getName());
					break;
				case TYPE_CORRECTION_AND_DISTRIBUTION:
					if (content instanceof String) {
						bindPoiName(tvTitleName, tvNum, (String) content);
					} else if (content instanceof CityDistribution) {
						bindDistribution(tvTitleName, tvNum, (CityDistribution) content);
					}
					break;
				}
				break;
			}
		}

		/**
		 * 适配poi 地名
		 */
		private void bindPoiName(TextView tvTitleName, TextView tvNum, String name) {
			tvTitleName.setText(name);
			// INVISIBLE keeps the count view's space in the layout while hiding any text left from
			// a recycled distribution row.
			tvNum.setVisibility(View.INVISIBLE);
		} 

		/**
		 * 适配城市的包含关系
		 */
		private void bindDistribution(TextView tvTitleName, TextView tvNum, CityDistribution distribution) {
			tvTitleName.setText(distribution.getName());
			// Shows the count followed by the 个 suffix, so 12 becomes "12个".
			tvNum.setText(distribution.getNum() + "个");
			tvNum.setVisibility(View.VISIBLE);
		}
	}

	// Starts in TYPE_CORRECTION with empty lists; the listener is created once here and registered
	// with each new SearchHelper.
	public SearchNoPoiViewer() {
		searchMode = TYPE_CORRECTION;
		results = new ArrayList();
		hintTitles = new ArrayList<String>();
		correctionCount = 0;
		eventListener = new SearchEventListener();
	}

	@Override
	public void appear() {
		// Data and helper are built only when isInitViewer reports it, while the title keyword is
		// refreshed on every call.
		if (isInitViewer()) {
			loadData();
			initSearchHelper();
		}
		searchResultTitle.setAreaText(pageData.getResponse().getKeyWord(), TitleViewer.TitleArea.MID);
		// A new adapter and click listener are installed whenever the layout changes, such as a
		// switch between the two layout ids.
		if (isLayoutChange()) {
			setupAdapter();
			correctList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Title rows are ignored. Otherwise the item is taken from results at the same
					// position and sent to SearchHelper as a correction or distribution search,
					// chosen by mode and, in combined mode, by the item's class.
					if (adapter.getItemViewType(position) != NoPoiAdapter.TYPE_TITLE) {
						Object item = results.get(position);
						switch (searchMode) {
						case TYPE_CORRECTION:
							searchHelper.searchForNewCorrection((String) item);
							break;
						case TYPE_DISTRIBUTION:
							searchHelper.searchForNewDistribution((CityDistribution) item);
							break;
						case TYPE_SUGGEST:
							// Suggested cities go through the distribution search overload that
							// takes a SimpleCity.
							searchHelper.searchForNewDistribution((SimpleCity) item);
							break;
						case TYPE_CORRECTION_AND_DISTRIBUTION:
							if (item instanceof String) {
								searchHelper.searchForNewCorrection((String) item);
							} else if (item instanceof CityDistribution) {
								searchHelper.searchForNewDistribution((CityDistribution) item);
							}
							break;
						}
					}
				}

			});
		}
	}
 

	/**
	 * 初始化搜索工具
	 */
	private void initSearchHelper() {
		// Builds a fresh helper for the current response; its change events reach eventListener
		// and lead to showResultPage.
		searchHelper = new SearchHelper(pageData.getResponse());
		searchHelper.addChangeListener(eventListener);

	}

	/**
	 * 加载页面数据
	 */
	private void loadData() {

		pageData = (SearchPageData) getPageData();
		NormalQueryResponse po = pageData.getResponse();
		// Cleared first so a reload does not append to old rows; the flags below are recomputed
		// from the new response.
		results.clear();
		loadHintTitles();
		List<String> corrections = po.getCorrections();
		hasCorrections = corrections != null && corrections.size() > 0;
		List<CityDistribution> cities = po.getCities();
		hasCities = cities != null && cities.size() > 0;
		List<SimpleCity> suggestCities = po.getSuggestCities();
		hasSuggestCities = suggestCities != null && suggestCities.size() > 0;
		if (hasCorrections) {
			correctionCount = corrections.size();
		}
		// The order of checks sets priority: corrections with cities, then corrections alone, then
		// cities, then suggestions. Suggestions appear only when both other lists are empty. If
		// all are empty, results stays empty and searchMode keeps its earlier value.
		if (hasCorrections && hasCities) {
			searchMode = TYPE_CORRECTION_AND_DISTRIBUTION;
			// hintTitles index 0 heads corrections and index 1 heads city lists, matching the
			// order loadHintTitles adds them.
			results.add(0, hintTitles.get(0));
			results.addAll(corrections);
			results.add(hintTitles.get(1));
			results.addAll(cities);
		} else if (hasCorrections) {
			searchMode = TYPE_CORRECTION;
			results.add(0, hintTitles.get(0));
			results.addAll(corrections);
		} else if (hasCities) {
			searchMode = TYPE_DISTRIBUTION;
			results.add(0, hintTitles.get(1));
			results.addAll(cities);
		} else if (hasSuggestCities) {
			searchMode = TYPE_SUGGEST;
			results.add(0, hintTitles.get(1));
			results.addAll(suggestCities);
		}
	}

	/**
	 * 加载提示
	 */
	private void loadHintTitles() {
		hintTitles.clear();
		hintTitles.add(GlobalUtil.getResources().getString(R.string.do_you_find));
		hintTitles.add(GlobalUtil.getResources().getString(R.string.city_distribution));
	}

	/**
	 * 设置适配器
	 */
	private void setupAdapter() {
		// Passes the current correctionCount, so loadData must have run before this for combined
		// mode to place its second title correctly.
		adapter = new NoPoiAdapter(GlobalUtil.getContext(), results, correctionCount);
		correctList.setAdapter(adapter);
	}

	public class SearchEventListener implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo info) {
			// Every event is cast to SearchHelper.SearchEvent, so any other BaseEventInfo
			// delivered here would throw ClassCastException.
			handleSearchEvent((SearchHelper.SearchEvent) info);
		}

		public void showResultPage(final NormalQueryResponse po) {

			// The work is posted to GlobalUtil's handler, so it runs later on that handler's
			// thread rather than inside the helper's callback.
			GlobalUtil.getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> 监听器2已经调用了");
					}
					LoadingDialog.dismiss();
					// Navigation happens only if the viewer is still attached when the posted task
					// runs; the dialog is dismissed either way.
					if (isAttached()) {
						SearchResultPage resultPage = new SearchResultPage();
						resultPage.getPageData().setResponse(po);

						BackStackManager.getInstance().beginTransaction().backAndSkipTag(19, 1)
								.go(resultPage, 2).commit();
					}
				}

			});
		}

		public void handleSearchEvent(SearchHelper.SearchEvent event) {
			showResultPage(event.getEventResponse());
		}
	}

}
