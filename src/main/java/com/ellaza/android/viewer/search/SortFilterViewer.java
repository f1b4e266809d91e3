/*
 * Shows sort and filter tabs above search results and runs a filtered search when an option is
 * picked. appear takes the SearchHelper from the page data, registers searchListener and loads the
 * response's SortOrFilter list, and refreshFilterTabs turns that list into tab labels. A tab click
 * opens a MaskWindow with one of two panels: a single option list from isSelected, or a parent
 * list with a category sub-list from showSubList. A pick runs searchByOption, stores the label in
 * selectedNames and closes the mask. Per-tab picks are kept in selectedIndexes and
 * selectedSubIndexes, keyed by tab index, and survive later tab refreshes. The mask and its
 * content view are built on the first tab click.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialog;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果的排序/筛选面板。
 */
@ViewerSetting(layoutClasses = BaseView.class)
public class SortFilterViewer extends SearchFilterViewer {
	
	/**
	 * Created on the first getAnnotation call and reused afterwards.
	 */
	private AnnotationProvider annotationProxy;
	
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class clazz) {
		if (annotationProxy == null) {
			// The method reference reads the real annotations of the runtime class, and the
			// provider is built only on the first call.
			annotationProxy = getClass()::getAnnotation;
		}
		
		return annotationProxy.getAnnotation(clazz);
	}
	
	
	public SearchPageData rebuildItemDrawables() {
		// The page data must be a SearchPageData, or the cast throws; getPageData also routes
		// through this method.
		return (SearchPageData) super.getPageData();
	}

	/**
	 * 历史值
	 */
	private HashMap<Integer, Integer> selectedIndexes = new HashMap<Integer, Integer>();
	/**
	 * Per tab, the pair {parent option index, sub option index} from the last sub-list pick; new
	 * tabs start at {0, 0}.
	 */
	private HashMap<Integer, int[]> selectedSubIndexes = new HashMap<Integer, int[]>();
	private ListView parentList;
	private ListView contentList;
	private ArrayList<String> subNames;
	private List<SortOrFilter> sortOrFilters;
	/** 每当选项列表被选中时，记录父项目索引。 */
	private int currentParentIndex = -1;
	/**
	 * Categories of the chosen parent option, shown in contentList in the two-list panel.
	 */
	private List<SortOrFilterOption> subOptions;
	private SearchHelper searchHelper;
	/**
	 * Tab index mapped to the label that replaces the tab's own name; the map is created on the
	 * first pick.
	 */
	private HashMap<Integer, String> selectedNames;
	/** 遮罩窗口。 */
	private MaskWindow maskWindow;
	/** 可滚动的列表的父项目和内容的布局。 */
	private View contentView;


	@Override
	public PageData getPageData() {
		return rebuildItemDrawables();
	}


	/**
	 * The mask is created before initContentView, because initContentView hands the inflated panel
	 * to maskWindow.setContentView.
	 */
	private void initMaskWindow() {
		maskWindow = MaskWindow.getMaskWindow();
		maskWindow.setDisappear(true);
		maskWindow.addEventThroughView(getContentView());
		// 点击遮罩区域时关闭窗口。
		maskWindow.setNoThroughAreaListener(new MaskWindow.INoThroughAreaListener() {

			@Override
			public void onAreaClick() {
				// A click outside the panel clears the tab selection and closes the mask.
				select(-1);
				dismissMask();
			}
		});
		initContentView();
	}


	/**
	 * 更新筛选项数据。
	 * @param response
	 */
	private void updateFilters(NormalQueryResponse response) {
		this.sortOrFilters = response.getSortOrFilter();
	}


	/** 界面可见时，调用。，用于对TAB绘制做状态恢复。 */
	@Override
	public void appear() {
		super.appear();
		// Nothing in appear runs until the helper holds a response.
		if (rebuildItemDrawables().getSearchHelper() .getCurrentResponse() != null) {
			// By operator precedence this reads (isGoing() && !isInitViewer()) || isBacking(): a
			// later forward visit or a return reloads the filters and rebuilds the tabs.
			if (isGoing() && !isInitViewer() || isBacking()) {
				// 重建数据
				searchHelper = rebuildItemDrawables().getSearchHelper();
				// 设置数据监听器
				searchHelper.addChangeListener(searchListener);
				// 更新数据到viewer内部
				updateFilters(searchHelper.getCurrentResponse());
				refreshFilterTabs();
			}
			// The first visit also registers the listener and sets the bottom border and line
			// style.
			if (isInitViewer()) {
				searchHelper = rebuildItemDrawables().getSearchHelper();
				searchHelper.addChangeListener(searchListener);
				updateFilters(searchHelper.getCurrentResponse());
				setOuterBorderType(GradViewer.OuterBorderType.BOTTOM);
				setLineColor(LayoutUtils.getColorById(R.color.BC33));
				setLineWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
			}
			if (isInitOrientation()) {
				// setupFilterView installs the tab listener and also calls refreshFilterTabs.
				setupFilterView();
			}
			// An open panel is closed on rotation, not repositioned. The new orientation's bar is
			// shown or hidden as the filters say.
			if (isOrientationChange()) {
				// dismissMaskOnRotate does nothing when the mask is absent or hidden.
				dismissMaskOnRotate();
				refreshFilterTabs();
			}
		}
	}


	/**
	 * 横竖屏切换时，需要隐藏界面。
	 */
	public void dismissMaskOnRotate() {
		// Closing the mask and clearing the selection together keeps no tab checked without a
		// visible panel.
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			select(-1);
		}
	}


	/**
	 * 根据筛选项列表，更新TAB的数量和名称，以及设置默认值。
	 */
	private void refreshFilterTabs() {
		// The bar is hidden when there are no filters or when the menu mode is RETURN.
		if (isFilterEmpty() || rebuildItemDrawables()
				.getMenuMode() == MenuMode.RETURN) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 没有筛选项");
			}
			// 隐藏筛选项
			getContentView().setVisibility(View.GONE);
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 有筛选项");
			}
			getContentView().setVisibility(View.VISIBLE);
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; i < sortOrFilters.size(); i++) {
				SortOrFilter sortOrFilter = sortOrFilters.get(i);
				names.add(sortOrFilter.getLable());

				// Only tabs not yet seen get a default: the first option marked isDefault, or 0 if
				// none is. For options [A, B(default), C] the stored index is 1. Existing entries
				// are left alone, so earlier picks survive a refresh.
				if (!selectedIndexes.containsKey(i)) {
					selectedIndexes.put(i, 0);
					List<SortOrFilterOption> options = sortOrFilter
							.getOptions();
					for (int j = 0; j < options.size(); j++) {
						if (options.get(j).isDefault()) {
							selectedIndexes.put(i, j);
							break;
						}
					}
				}
				if (!selectedSubIndexes.containsKey(i)) {
					// Sub-list state starts at parent 0, sub 0.
					selectedSubIndexes.put(i, new int[] { 0, 0 });
				}
			}
			// Keys in selectedNames at or beyond the new tab count are skipped.
			if ((selectedNames != null) && (selectedNames.size() > 0)) {
				// Saved labels replace the matching tab names; keys at or past the current tab
				// count are ignored.
				for (Integer key : selectedNames.keySet()) {
					if (key < names.size()) {
						names.set(key, selectedNames.get(key));
					}
				}
			}
			// 设置TAB的数量和名称。
			setLabels(names);
			// 设置TAB的数量，
			setColumnCount(sortOrFilters.size());
		}
	}




	/**
	 * 判断筛选项是否为空。
	 * @return
	 */
	public boolean isFilterEmpty() {
		// A null list and an empty list both count as empty.
		return this.sortOrFilters == null || this.sortOrFilters.size() == 0;
	}


	/**
	 * 配置筛选项界面。
	 */
	private void setupFilterView() {
		// 设置文本颜色和背景颜色。
		setBackgroundResId(R.color.BC1);
		setTextColor(LayoutUtils.getColorById(R.color.FC2));
		setTextGap(LayoutUtils.getPxByDimens(R.dimen.OM2));

		// 设置箭头大小。
		setArrowSize(LayoutUtils.getPxByDimens(R.dimen.IS7),
				LayoutUtils.getPxByDimens(R.dimen.OM13));
		// 设置文字大小。
		setTextSize3(LayoutUtils.getPxByDimens(R.dimen.F1));
		// 不绘制标签边框。
		setBordersVisible(false, false);
		// Styling is set before refreshFilterTabs runs at the end of this method.
		setLineColor(Color.GRAY);
		setListener(new SearchFilterViewer.FilterListener() {

			@Override
			public void onItemChecked(int index, boolean newStatus) {
				// An analytics event is sent for tab indexes 0, 1 and 2; other indexes send none.
				if (index == 0) {
					UMengAnalysis.sendEvent(
							"searchreslut",
							"周边搜索结果页_距离筛选项");
				} else if (1 == index) {
					UMengAnalysis.sendEvent(
							"searchreslut",
							"周边搜索结果页_类别筛选项");
				} else if (2 == index) {
					UMengAnalysis
							.sendEvent(
									"searchreslut",
									"周边搜索结果页_排序筛选项");
				}
				// The mask and its panel are built on the first tab click.
				if (null == maskWindow) {
					initMaskWindow();
				}
				// Any open panel is closed before the click is handled; dismissMask calls
				// select(-1) only when the mask was showing.
				dismissMask();
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> 筛选项被点击了，index = " + index
							+ ",newStatus = " + newStatus);
				}
				// Only a newly checked tab opens a panel; unchecking a tab just leaves it closed.
				if (newStatus) {
					currentParentIndex = index;
					List<SortOrFilterOption> options = sortOrFilters.get(index).getOptions();
					// 判断是否有子项。
					if (options.get(0).getFilter().isComplexList()) {
						SortFilterViewer.this.showSubList(index);
					} else {
						isSelected(index);
					}
				}

			}
		});
		
		refreshFilterTabs();
	}

	/**
	 * 显示单列表的筛选项。
	 * @param index
	 */
	private void isSelected(int index) {
		// Single-list panel: the parent list is hidden and contentList shows the tab's options
		// directly.
		dismissMask();
		parentList.setVisibility(View.GONE);
		SortOrFilter sortOrFilter = sortOrFilters.get(index);
		contentList.setVisibility(View.VISIBLE);
		contentList.setAdapter(new OptionListAdapter(sortOrFilter.getOptions()));
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The position is stored before the search, so OptionListAdapter highlights it the
				// next time this panel opens.
				selectedIndexes.put(currentParentIndex, position);
				SortOrFilterOption option = sortOrFilters.get(currentParentIndex).getOptions().get(position);

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> " + "单列表  筛选逻辑处理");
				}
				SortFilterViewer.this.searchByOption(option);
				SortFilterViewer.this.saveSelectedName(option.getDisplayName());
				SortFilterViewer.this.dismissMask();
			}
		});
		// The panel is placed under the bar, by the anchor's height plus CT13, and aligned to its
		// left edge.
		if (maskWindow != null && !maskWindow.isShowing()) {
			View anchor = getContentView();
			maskWindow.showAtLocation(SortFilterViewer.this, new ViewAlignmentShifter.Align(anchor,
					ViewAlignmentShifter.Mode.AlginTop, anchor.getHeight()
							+ LayoutUtils.getPxByDimens(R.dimen.CT13)),
					new ViewAlignmentShifter.Align(anchor, ViewAlignmentShifter.Mode.AlginLeft, 0));
		}
	}


	/**
	 * 记录当前选择的项目，并显示在TAB上。
	 * @param name
	 */
	private void saveSelectedName(String name) {
		// Saves the label for the current tab and shows it at once; refreshFilterTabs reapplies it
		// after later refreshes.
		if (selectedNames == null) {
			selectedNames = new HashMap<Integer, String>();
		}
		selectedNames.put(currentParentIndex, name);
		setLabel(currentParentIndex, name);
	}


	/**
	 * 显示带子项的筛选列表（父列表和子列表）。
	 * 
	 * @param index
	 *            筛选项的索引。
	 */
	private void showSubList(int index) {
		// subNames and subOptions are replaced on every call. Names are filled only when there is
		// more than one option, so a single option leaves the parent list empty.
		final List<SortOrFilterOption> options = sortOrFilters.get(index)
				.getOptions();
		subNames = new ArrayList<String>();
		subOptions = new ArrayList<SortOrFilterOption>();
		if (options != null && options.size() > 1) {
			for (SortOrFilterOption option : options) {
				subNames.add(option.getDisplayName());
			}
		}
		
		parentList
				.setAdapter(new ArrayAdapter<String>(this.getContext(),
						R.layout.item_result_sort_list_top, subNames) {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						TextView tv = (TextView) super.getView(position,
								convertView, parent);
						// 判断：需要更新箭头状态。
						SortOrFilterOption option = options.get(position);
						// Options that have categories get a right-hand arrow drawable; those
						// without get none.
						List<SortOrFilterOption> categories = option.getCategories();
						tv.setPadding(
								LayoutUtils.getPxByDimens(R.dimen.IS7), 0, 
								LayoutUtils.getPxByDimens(R.dimen.IS7), 0);
						
						if (categories == null || categories.size() == 0) {
							// 如果没有子项目
							tv.setCompoundDrawables(null, null, null, null);
						} else {
							Drawable drawableItemRight = getContext()
									.getResources()
									.getDrawable(
											R.drawable.icon_search_result_list_filter_sub);
							drawableItemRight.setBounds(0, 0,
									drawableItemRight.getMinimumWidth(),
									drawableItemRight.getMinimumHeight());
							tv.setCompoundDrawablePadding(
									LayoutUtils.getPxByDimens(R.dimen.OM2));
							tv.setCompoundDrawables(null, null,
									drawableItemRight, null);
						}
						return tv;
					}
				});
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The parent pick is stored first, and selectParentOption with isClick true
				// searches at once if that parent has no categories.
				selectedIndexes.put(currentParentIndex, position);
				selectParentOption(position, options, true);
				
				// 如果当前父项目选中了上次被选中的子项目，则自动选中子项目的最后选中项。
				int subIndex = (position == selectedSubIndexes.get(currentParentIndex)[0]) ? selectedSubIndexes.get(currentParentIndex)[1] : 0;
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> " + "子项目自动选中第" + subIndex + "项");
				}
			}
		});
		// The stored parent row is checked, and the sub-list is filled for it with isClick false,
		// which updates the lists without searching.
		int pSelected = selectedIndexes.get(currentParentIndex);
		parentList.setItemChecked(pSelected, true);
		//更新子项目的列表内容。
		selectParentOption(selectedIndexes.get(currentParentIndex),
				options, false);
		contentList.setAdapter(new SubOptionAdapter(subOptions));
		contentList.setOnItemClickListener(subItemListener);
		parentList.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		// The panel is placed under the bar in the same way as in isSelected.
		if (maskWindow != null && !maskWindow.isShowing()) {
			if (maskWindow != null && !maskWindow.isShowing()) {
				View anchor = getContentView();
				maskWindow.showAtLocation(SortFilterViewer.this, new ViewAlignmentShifter.Align(
						anchor, ViewAlignmentShifter.Mode.AlginTop, anchor.getHeight()
								+ LayoutUtils.getPxByDimens(R.dimen.CT13)),
						new ViewAlignmentShifter.Align(anchor, ViewAlignmentShifter.Mode.AlginLeft, 0));
			}
		}
	}


	/**
	 * 父项目选中，更新子列表。
	 * @param position
	 * @param options
	 * @param isClick
	 */
	private void selectParentOption(int position,
			final List<SortOrFilterOption> options, boolean isClick) {
		// With more than one option, a parent that has categories fills subOptions and shows the
		// sub-list. A parent without categories hides the sub-list as INVISIBLE, searches only on
		// a click, and closes the mask. With one option or none, only the adapter is rebound.
		if (options != null && options.size() > 1) {
			SortOrFilterOption option = options.get(position);
			if (option != null && option.getCategories() != null
					&& option.getCategories().size() > 0) {
				subOptions = option.getCategories();
				contentList.setVisibility(View.VISIBLE);
			} else {
				contentList.setVisibility(View.INVISIBLE);
				SortOrFilterOption parserOption = sortOrFilters.get(
						currentParentIndex).getOptions().get(position);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> " + "parent list 筛选逻辑处理");
				}
				if (isClick) {
					searchByOption(option);
					saveSelectedName(parserOption.getDisplayName());
				}
				SortFilterViewer.this.dismissMask();
			}
		}
		// subOptions may still be the empty list that showSubList just created.
		contentList.setAdapter(new SubOptionAdapter(subOptions));
	}
	
	

	private void initContentView() {
		// The panel is inflated only once into a match-parent FrameLayout, and the same view is
		// reused for every tab.
		if (contentView == null) {
			FrameLayout parent = new FrameLayout(getContext());
			parent.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView = LayoutInflater.from(getContext()).inflate(
					R.layout.sch_result_sort_list, parent);
			parentList = (ListView) contentView.findViewById(R.id.lv_sort_parent);
			contentList = (ListView) contentView
					.findViewById(R.id.lv_sort_content);
			contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SortFilterViewer.this.dismissMask();
				}
			});
			
			// Single-choice mode lets setItemChecked mark the stored parent row.
			contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			parentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			maskWindow.setContentView(contentView);
		}
	}

	/**
	 * 关闭窗口。
	 */
	private void dismissMask() {
		if (maskWindow != null) {
			if (maskWindow.isShowing()) {
				maskWindow.dismiss();
				select(-1);
			}
		}
	}

	/**
	 * Sub-list click: it stores {current parent, position}, takes the option from that parent's
	 * categories, saves the label, searches and closes the mask.
	 */
	private AdapterView.OnItemClickListener subItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// 记录上一次选中的子项位置。
			selectedSubIndexes.put(currentParentIndex, new int[] {
					selectedIndexes.get(currentParentIndex), position });
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "子项目被点击了，点击的item为："
						+ position);
			}
			SortOrFilterOption option = sortOrFilters.get(currentParentIndex).getOptions()
					.get(selectedIndexes.get(currentParentIndex)).getCategories().get(position);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> " + "sub list 筛选逻辑处理");
			}
			saveSelectedName(option.getDisplayName());
			SortFilterViewer.this.searchByOption(option);
			SortFilterViewer.this.dismissMask();
		}
	};

	/**
	 * 执行筛选搜索。
	 * @param option
	 */
	public void searchByOption(SortOrFilterOption option) {
		// The loading dialog is shown before the search starts. The new response arrives through
		// searchListener, and searchHelper must already have been set by appear.
		LoadingDialog.show();
		searchHelper.searchForFilter(option);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 执行筛选搜索：" + option.getDisplayName());
		}
	}


	/**
	 * 搜索监听器。
	 */
	private Listener.GenericListener<SearchHelper.SearchEvent> searchListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onSearchResult((SearchHelper.SearchEvent) eventInfo);
		}


		public void onSearchResult(final SearchHelper.SearchEvent event) {
			// Responses that arrive while the viewer is detached are ignored, so the tabs are not
			// rebuilt then.
			if (isAttached()) {
				final NormalQueryResponse response = event.getEventResponse();
				updateFilters(response);
				refreshFilterTabs();
			}
		}
	};
	
	private class SubOptionAdapter extends BaseAdapter {
		private List<SortOrFilterOption> options;
		
		
		public SubOptionAdapter(List<SortOrFilterOption> options) {
			this.options = options;
		}


		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused, and the inflated item root must be a TextView for the cast
			// below.
			View convertView2 = null;
			if (convertView == null) {
				convertView2 = LayoutInflater.from(getContext()).inflate(
						R.layout.single_list_item, null);
				convertView2.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
			} else {
				convertView2 = convertView;
			}
			TextView textView = (TextView) convertView2;
			
			// A row is highlighted only when both its position and the current parent match the
			// stored pair.
			boolean isSelected = selectedSubIndexes.get(currentParentIndex)[1] == position
					&& selectedSubIndexes.get(currentParentIndex)[0] == selectedIndexes
							.get(currentParentIndex);
			// 选中的时候，需要更高亮显示。
			textView.setText(options.get(position).getDisplayName());
			textView.setTextColor(LayoutUtils.getColorById(isSelected ? R.color.FC17
					: R.color.FC29));
			return convertView2;
		}
	}
	
	private class OptionListAdapter extends BaseAdapter {
		private List<SortOrFilterOption> options;
		
		
		public OptionListAdapter(List<SortOrFilterOption> options) {
			this.options = options;
		}


		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View convertView2 = null;
			if (convertView == null) {
				convertView2 = LayoutInflater.from(getContext()).inflate(
						R.layout.single_list_item, null);
				convertView2.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
			} else {
				convertView2 = convertView;
			}
			TextView textView = (TextView) convertView2;
			
			// Highlights the option stored for the current tab, with both text and background
			// colour.
			final boolean isSelected = selectedIndexes.get(currentParentIndex) == position;
			// 选中的时候，需要更高亮显示。
			textView.setText(options.get(position).getDisplayName());
			textView.setTextColor(LayoutUtils.getColorById(isSelected ? R.color.FC17
					: R.color.FC29));
			textView.setBackgroundColor(LayoutUtils.getColorById(isSelected ? 
					R.color.BC16 : R.color.BC1));
			return convertView2;
		}
	}
	
	
	@Override
	public boolean onBackPressed() {
		// Returns true only when an open mask was closed, so the back press is consumed only then.
		boolean backed = false;
		if (maskWindow != null && maskWindow.isShowing()) {
			maskWindow.dismiss();
			select(-1);
			backed = true;
		}
		return backed;
	}

}
