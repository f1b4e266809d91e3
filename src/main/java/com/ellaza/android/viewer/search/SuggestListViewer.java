/*
 * Shows search suggestions for a typed keyword in a list and starts navigation when an entry is
 * chosen. search first replaces the shared suggestions list with at most one matching history Poi,
 * then asks the SearchController for suggestions. On a successful reply they are appended, and a
 * posted task copies the list into the adapter on the main thread. The list therefore mixes Poi
 * and Suggest objects, with history first. appear must run before search, since it creates the
 * list and finds the ListView, and a controller must be set through setSearchController.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * query：候选列表
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SuggestListViewer extends BaseViewer2 implements AnnotationProvider {
	private Context context;
	private SearchController searchController;
	// Mixed Poi history entries and Suggest results, shared by search, getSuggest and selectItem;
	// the adapter works on its own copy.
	private ArrayList<Object> suggestions;
	private ListView listView;
	private SuggestAdapter suggestAdapter;
	private SuggestListener listener;
	
	/** 输入框的文字是否为空*/
	private boolean keyEmpty;
	
	public static interface SuggestListener {
		void onSuggestClick(String text, int index);
		void onHistoryClick(String text, int index);
	}
	
	public List<Object> getSuggestions() {
		return suggestions;
	}
	
	/**
	 * 显示或隐藏候选列表
	 * @param show true表示显示
	 */
	public void setListVisible(boolean show){
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>showlist: "+show);
		}
		
		// View visibility must change on the main thread, so calls from other threads post the
		// same change to the global handler.
		if(Thread.currentThread()==Looper.getMainLooper().getThread()){
			((View) listView.getParent()).setVisibility(show? View.VISIBLE:View.GONE);
		}else{
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					((View) listView.getParent()).setVisibility(show? View.VISIBLE:View.GONE);
				}
			});
		}
	}
	
	public Suggest getSuggest(int index) {
		// Returns null for an index out of range or for a history Poi entry.
		if (suggestions != null && index >= 0 && index < suggestions.size()) {
			Object object = suggestions.get(index);
			if (object instanceof Suggest) {
				return (Suggest) object;
			}
		}
		return null;
	}
	
	private void loadHistory(String text, String city)
	{
		// At most one history Poi is looked up; the list is cleared first, so that entry, when
		// found, sits at index 0 ahead of the suggestions.
		final Poi poi = SuggestionProviderUtil.findSearchHistoryBean(context, text, 5);
		
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY," -->>suggest  history: "+( poi == null ? "null" : poi.toString()));
		}
		
		suggestions.clear();
		if (poi != null) {
			suggestions.add(poi);
		}
	}
	
	public void search(final String keyword, String city, final boolean canNavigate) {
		SearchInfoBean infoBean = new SearchInfoBean();
		// An empty city falls back to a default one so the request carries a city.
		if (StringUtil.isNull(city)) {
			city = "北京";
		}
		
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , text = " + keyword + ", city = " + city);
		}
		
		// keyEmpty is read again when the reply arrives, so a reply for text the user has since
		// cleared hides the list instead of showing it.
		if(StringUtil.isNull(keyword)){
			keyEmpty = true;
			setListVisible(false);
		}else{
			keyEmpty = false;
			infoBean.setCity(city);
			infoBean.setKeyWords(keyword);
			infoBean.setShowTypeBrand(true);
			infoBean.setClimt(true);
			infoBean.setLocation(SearchController.InstanceHolder.INSTANCE.getLocation());
			
			//先加入历史记录
			loadHistory(keyword, city);
			
			searchController.getSuggests(infoBean, new Listener.GenericListener() {
				@Override
				public void onEvent(BaseEventInfo eventInfo) {
					handleSuggestEvent((SearchController.SuggestEventInfo) eventInfo);
				}
				
				public void handleSuggestEvent(SearchController.SuggestEventInfo event) {
					if (keyEmpty) {
						if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> , isKeyNull = " + keyEmpty + ", text = " + keyword);
						}
						setListVisible(false);
					} else {
						SearchController.SuggestStatus status = event.getEvent();
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY,"-->>status： " + status);
						}
						switch (status) {
						case RESULT_OK:
							if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
								Log.d(LogTag.QUERY, "-->>结果");
							}
							final ArrayList<Suggest> suggestData;
							final String keyWords;
							setListVisible(true);
							
							suggestData = (ArrayList<Suggest>) event.getSuggests();
							keyWords = event.getKeyWords();
							
							// Suggestions are appended after the history entry that loadHistory
							// left in the list.
							suggestions.addAll(suggestData);
							
							if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
								String msg = "SuggestListViewer.onEvent -->>suggestData.size()："+suggestions.size();
								msg += "\n";
								for(Suggest suggest : suggestData) {
									msg += suggest.toString();
									msg+="\n";
								}
								Log.d(LogTag.QUERY, msg);
								LogUtil.printConsole(msg);
							}
							
							// Adapter work is posted to the main thread; the adapter is created
							// once and later refreshed through update, which takes a fresh copy
							// plus the new keyword and navigation flag.
							GlobalUtil.getHandler().post(new Runnable() {
								@Override
								public void run() {
									if (suggestAdapter == null) {
										suggestAdapter = new SuggestAdapter(suggestions, keyWords, canNavigate);
									}
									if (listView.getAdapter() == null) {
										listView.setAdapter(suggestAdapter);
									} else {
										//将检索结果更新并刷新列表
										suggestAdapter.update(suggestions, keyWords, canNavigate);
										suggestAdapter.notifyDataSetChanged();
									}
								}
							});
							
							break;
						case RESULT_NET_ERROR:
							if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
								Log.d(LogTag.QUERY, "网络异常");
							}
							setListVisible(false);
							ToastUtil.postShowLong("网络异常");
							break;
						case RESULT_NULL:
							if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
								Log.d(LogTag.QUERY, "-->>查无结果");
							}
							setListVisible(false);
							break;
						default:
							break;
						}
						//清除本次检索的回调
						searchController.getSuggests(null, null);
					}
				}
			});
		}
	}
	
	@Override
	public void appear() {
		context = getContext();
		suggestions = new ArrayList<Object>();
		
		// The content view is the ListView itself; visibility is toggled on its parent.
		listView = (ListView) getContentView();
		// The touch listener is installed only when isInitOrientation reports true.
		if(isInitOrientation()){
			setupTouchListener();
		}
	}
	
	private void setupTouchListener() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard; returning false lets the ListView
				// still scroll and handle clicks.
				GlobalUtil.hideKeyboard();
				return false;
			}
		});
	}
	
	public void setSearchController(SearchController searchController) {
		this.searchController = searchController;
	}
	
	public void setListener(SuggestListener listener) {
		this.listener = listener;
	}
	
	public boolean isListVisible(){
		View contentView = (View) listView.getParent();
		return contentView.getVisibility()==View.VISIBLE;
	}
	
	public boolean selectItem(int index) {
		// Navigates to the chosen entry and stores it as history, returning true; returns false
		// when the index is past the end, a Suggest has no location or a Poi is not available.
		if (suggestions != null && suggestions.size() > index) {
			Object object = suggestions.get(index);
			if (object instanceof Suggest) {
				Suggest suggest = (Suggest) object;
				if (!StringUtil.isEmpty(suggest.getLocation())) {
					//此suggest 临时转换为poi并存入数据库
					Poi poi = suggest.transfer2Poi();
					// The suggest is turned into a Poi before navigating so it can be saved to
					// history like the entries loadHistory reads.
					poi.setSourceType(7);
					NaviRouteManager.getInstance().navigateToEnd(poi);
					SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
					return true;
				}
			} else if (object instanceof Poi) {
				Poi poi = (Poi) object;
				if (poi.isAvailable()) {
					NaviRouteManager.getInstance().navigateToEnd(poi);
					SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表_发起算路");
					return true;
				}
			}
		}
		return false;
	}
	
	private class SuggestAdapter extends BaseAdapter {
		private ArrayList<Object> items;
		private String keyword;
		private boolean canNavigate;

		public SuggestAdapter(ArrayList<Object> items, String keyword, boolean canNavigate) {
			update(items, keyword, canNavigate);
		}
		
		private void update(ArrayList<Object> items, String keyword, boolean canNavigate) {
			// A copy is kept so later changes to the viewer's list do not reach the adapter until
			// the next update and notifyDataSetChanged.
			this.items = (ArrayList<Object>) items.clone();
			this.keyword = keyword;
			this.canNavigate = canNavigate;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY,new StringBuilder("-->>").
						append("SuggestAdapter.getCount -->>position: ").append(position).toString());
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SuggestPanel suggestPanel;
			if (convertView == null) {
				// New rows get a SuggestPanel from BasicManager, stored as the view's tag so a
				// recycled view brings its panel back.
				suggestPanel = BasicManager.getInstance().getOrCreateViewer(SuggestPanel.class);
				suggestPanel.refuseSafeguards(true);
				convertView = suggestPanel.useByCreate(SuggestListViewer.this, null);
				convertView.setTag(suggestPanel);
			} else {
				suggestPanel = (SuggestPanel) convertView.getTag();
			}
			
			int leftIconResId = 0;
			String title = null;
			String subtitle = null;
			String location = null;
			boolean available = false;
			Object object = getItem(position);
			//那种列表情形：检索，历史。
			boolean isPortrait = isNotPortrait();
			if (object instanceof Poi) {
				Poi poi = (Poi) object;
				title = poi.getName();
				//历史记录
				if(isPortrait){
					leftIconResId = R.drawable.new_suggest_history_landscape;
				}else{
					leftIconResId = R.drawable.new_suggest_history;
				}
				
				if (poi.isAvailable()) {
					subtitle = poi.getAddress();
					available = true;
				}
			} else if (object instanceof Suggest) {
				Suggest suggest = (Suggest) object;
				title = suggest.getName();
				location = suggest.getLocation();
				// Non-POI suggests get the search icon and their district as subtitle; POI
				// suggests get the location icon and no subtitle.
				if (!suggest.isPoi()) {
					if(isPortrait){
						leftIconResId = R.drawable.new_suggest_search_landscape;
					}else{
						leftIconResId = R.drawable.new_suggest_search;}
				} else {
					if(isPortrait){
						leftIconResId = R.drawable.new_suggest_location_landscape;
					}else{
						leftIconResId = R.drawable.new_suggest_location;}
				}
				
				if (!suggest.isPoi()) {
					subtitle = suggest.getDistrict();
				}
			}
			
			// The plain arrow shows when the item has neither a location nor an available Poi, or
			// navigation is off; otherwise the go-to icon shows. For example, a Suggest with a
			// location and canNavigate true gets the go-to icon.
			if (StringUtil.isEmpty(location) && !available || !canNavigate) {
				if(isPortrait){
					suggestPanel.setRightIconRes(R.drawable.new_suggest_arrow_landscape);
				}else{
					suggestPanel.setRightIconRes(R.drawable.new_suggest_arrow);
				}
			} else {
				if(isPortrait){
					suggestPanel.setRightIconRes(R.drawable.new_suggest_goto_landscape);
				}else{
					suggestPanel.setRightIconRes(R.drawable.new_suggest_goto);
				}
			}
			
			if(isPortrait){
				suggestPanel.setFirstLineOffset(R.dimen.space_13);
				suggestPanel.setLeftPadding(R.dimen.space_20);
				suggestPanel.setIconTextGap(R.dimen.space_15);
			}else{
				suggestPanel.setFirstLineOffset(R.dimen.space_10);
				suggestPanel.setLeftPadding(R.dimen.space_10);
				suggestPanel.setIconTextGap(R.dimen.space_10);
			}
			suggestPanel.setRightPadding(R.dimen.space_20);
			suggestPanel.setSubtitle(subtitle);
			suggestPanel.setLeftIconRes(leftIconResId);
			suggestPanel.setKeyword(keyword);
			suggestPanel.setText(title);
			suggestPanel.setIndex(position);
			// The panel receives the viewer's SuggestListener along with its row position.
			suggestPanel.setListener(listener);
			
			// Rows with a subtitle are taller: 74 dp against 50 dp here, or 63 dp against 43 dp in
			// the other orientation.
			if(isNotPortrait()){
				AbsListView.LayoutParams layParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, StringUtil.isEmpty(subtitle)? 
								LayoutUtils.dp2px(50) : LayoutUtils.dp2px(74));
				convertView.setLayoutParams(layParams);
			}else{
				AbsListView.LayoutParams layParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, StringUtil.isEmpty(subtitle)? 
								LayoutUtils.dp2px(43) : LayoutUtils.dp2px(63));
				convertView.setLayoutParams(layParams);
			}
			
			return convertView;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	}

	private AnnotationProvider annotationProvider;
	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationProvider == null) {
			// The annotation lookup on this class is wrapped once as a method reference and reused
			// on later calls.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(annoClass);
	}
}
