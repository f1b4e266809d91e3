/*
 * Keeps a paged list of query responses for one NormalQueryRequest, serves POIs by global index,
 * and moves between pages from memory or by asking the request for more. The first constructor
 * installs a QueryListener that posts each NormalQueryResponse to GlobalUtil's handler: a page
 * above 1 is appended, while page 1 clears the list first. Each stored change marks changeMetrics
 * as PAGE_NUM or TREMENDOUS and sends a SearchEvent to weakly held listeners, which can compare a
 * saved ChangeMetrics with isTremendousChange or isPageNumChange. The search methods reset the
 * request to page 1 and execute it, with results arriving through that listener.
 */
package com.ellaza.android.viewer.search;

import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求执行的助手类。 向使用者提供丰富友好的增删改查方法，保证自身缓存数据一致性。
 */
public class SearchHelper implements Serializable {
	/** 变化方式：发生巨大变化的情况，需要整个列表重新刷新 */
	private static final int CHANGE_METRICS_TREMENDOUS = 0;
	/** 变化方式：新的数据，仅仅是PageNum变化了 */
	private static final int CHANGE_METRICS_PAGE_NUM = 1;
	/**
	 * Rows per response; global index n maps to page n / 10 and row n % 10.
	 */
	private final int PAGE_ROW = 10;
	/** 标记历史变化情况 */
	private ChangeMetrics changeMetrics = new ChangeMetrics();
	/** 数据本体，是一个保存查询结果列表 */
	private ArrayList<NormalQueryResponse> responses = new ArrayList<NormalQueryResponse>();
	/** 查询请求的详情。 */
	private NormalQueryRequest request;
	/** 当前处在第几页 */
	private int currentPageIndex = 0;
	/** 更新监听器 */
	private WeakGenericListeners<SearchEvent> listeners = new WeakGenericListeners<SearchEvent>();
	
	/**
	 * @param response 从查询结果开始
	 */
	public SearchHelper(final NormalQueryResponse response) {
		// The starting response becomes page 0 and is marked as a page-number change.
		changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
		responses.add(response);
		request = response.getCurrentRequest();
		request.setQueryListener(new QueryListener() {
			@Override
			public void onResult(final BaseQueryResponse baseResponse) {
				if (baseResponse instanceof NormalQueryResponse) {
					final NormalQueryResponse normalResponse = (NormalQueryResponse) baseResponse;
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// Page numbers are 1-based and the index 0-based, e.g. page 3 gives
							// index 2; the response is appended, so list position matches page
							// index only when pages arrive in order.
							currentPageIndex = normalResponse.getPageNumInfo().getPageNum() - 1;
							if (currentPageIndex > 0) {
								changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
							} else {
								// Page 1 means a fresh search: stored pages are dropped and the
								// change is marked TREMENDOUS so views rebuild fully.
								clear();
								changeMetrics = changeMetrics.partChange(CHANGE_METRICS_TREMENDOUS);
							}
							responses.add(normalResponse);
							// Listeners are told only after the response is stored, so
							// getCurrentResponse already returns it.
							listeners.conveyEvent(new SearchEvent(normalResponse));
						}
					});
				}
			}
		});
	}
	/**
	 * @param helper 从已有的助手复制
	 */
	public SearchHelper(SearchHelper helper) {
		// Shares the same request object and copies response references into a new list, but
		// registers no QueryListener and starts with fresh change metrics and listeners.
		this.request = helper.request;
		this.responses.addAll(helper.responses);
		this.currentPageIndex = helper.currentPageIndex;
	}
	/**
	 * 返回每个城市的推荐值，可能为null，如果为null的话应该调用{@link #searchForNewDistribution(SimpleCity)}或者{@link #searchForNewDistribution(CityDistribution)}
	 */
	public List<CityDistribution> getDistributions () {
		// Reads page 0; getResponse(0) is null when no response is stored, so these getters need
		// at least one.
		return getResponse(0).getCities();
	}
	/**
	 * 获得推荐纠错，可能为null，如果为null的话应该调用{@link #searchForNewCorrection(String)}
	 */
	public List<String> getCorrections() {
		return getResponse(0).getCorrections();
	}
	
	/** 获得城市推荐 */
	public List<SimpleCity> getSuggestCities () {
		return getResponse(0).getSuggestCities();
	}
	/**
	 * 当前城市。
	 * 注意，此方法直接同步地更新{@link #request}的城市属性与返回的城市相同。
	 * 
	 * @return
	 * 最新的当前的城市
	 */
	public District getCurrentDistrict() {
		District currentDistrict = getResponse(0).getCurrentDistrict();
		if (currentDistrict != null) {
			request.setCity(currentDistrict.getName());
		}
		return currentDistrict;
	}
	/**
	 * 获得index处的POI的[style]
	 */
	public String getPoiStyle(int index) {
		// For example index 23 reads row 3 of page 2.
		return getResponse(index / PAGE_ROW).getPois().get(index % PAGE_ROW).getPoiStyle();
	}
	public Poi getPoi(int n) {
		return (Poi) getResponse(n / PAGE_ROW).getPois().get(n % PAGE_ROW);
	}

	public ChangeMetrics getChangeMetrics() {
		return changeMetrics;
	}

	public boolean isTremendousChange(ChangeMetrics cm) {
		return changeMetrics.isChange(cm, CHANGE_METRICS_TREMENDOUS);
	}
	public boolean isPageNumChange(ChangeMetrics cm) {
		return changeMetrics.isChange(cm, CHANGE_METRICS_PAGE_NUM);
	}
	/**
	 * 每页的条数
	 */
	public int getPageRow() {
		return 10;
	}
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}
	/**
	 * @return 当前页的response，没有数据时返回null
	 */
	@Nullable
	public NormalQueryResponse getCurrentResponse() {
		return getResponse(currentPageIndex);
	}
	/** 返回某一页的response */
	@Nullable
	public NormalQueryResponse getResponse(int i) {
		// Any index outside the stored pages yields null instead of throwing.
		return i >= 0 && i < responses.size() ? responses.get(i) : null;
	}
	/**
	 * 增加存储更换的监听器，请注意，必须保持强引用，否则此回调体系自动清除掉
	 */
	public void addChangeListener(Listener.GenericListener<SearchEvent> l) {
		listeners.add(l);
	}
	/** 下一页，如果本地内存中存在那么直接下一页，否则执行请求 */
	public void nextPage() {
		// A page already in memory is shown at once with an event; otherwise request.nextPage is
		// asked, and the listener later sets currentPageIndex from the returned page number.
		if (currentPageIndex + 1 < responses.size()) {
			currentPageIndex++;
			changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
			listeners.conveyEvent(new SearchEvent(getCurrentResponse()));
		} else {
			request.nextPage();
		}
	}
	/** 上一页 */
	public void prevPage() {
		// On page 0 nothing changes and no event is sent.
		if (currentPageIndex > 0) {
			currentPageIndex--;
			changeMetrics = changeMetrics.partChange(CHANGE_METRICS_PAGE_NUM);
			listeners.conveyEvent(new SearchEvent(getCurrentResponse()));
		}
	}
	/**
	 * 向指定的城市Distribution发送POI搜索请求。
	 * 
	 * @param sampleCity
	 */
	public void searchForNewDistribution(SimpleCity sampleCity) {
		LoadingDialog.show();
		request.setDistribution(sampleCity);
		request.setPageNum(1);
		request.execute();
	}
	/**
	 * 使用纠错词重新搜索。
	 * 
	 * @param correction 任意String，输入到底层，try一个新的搜索
	 */
	public void searchForNewCorrection(String correction) {
		LoadingDialog.show();
		request.setCorrection(correction);
		request.setPageNum(1);
		request.execute();
	}
	/** 向指定的原城市发送请求 */
	public void searchForOldCity(String oldCityName) {
		request.setBackCity(oldCityName);
		request.setPageNum(1);
		request.execute();
	}
	/**
	 * 向指定的城市描述发送请求
	 */
	public void searchForNewDistribution(CityDistribution cd) {
		LoadingDialog.show();
		request.setDistribution(cd);
		request.setPageNum(1);
		request.execute();
	}
	/**
	 * 切换网络模式
	 */
	public void changeNetMode(boolean isOnline) {
		NetMode tempmode = isOnline ? NetMode.ONLINE_FIRST : NetMode.OFFLINE_FIRST;
		// Re-runs the search from page 1 only when the requested mode differs from the current
		// one.
		if (request.getNetMode() != tempmode) {
			request.setNetMode(isOnline ? NetMode.ONLINE_FIRST : NetMode.OFFLINE_FIRST);
			request.setPageNum(1);
			request.setAllowParticipate(false);
			request.execute();
		}
	}

	/**
	 * 选择一个筛选项
	 */
	public void searchForFilter(SortOrFilterOption sofo) {
		request.setAllowParticipate(false);
		request.setPageNum(1);
		request.selectSortOrFilterOption(sofo);

		request.execute();
	}
	
	private void clear() {
		this.responses.clear();
		this.currentPageIndex = 0;
	}

	/** 返回当前的POI数目 */
	public int getCurrentPagePoiCount() {
		NormalQueryResponse currentResponse = getCurrentResponse();
		if (currentResponse == null) {
			return 0;
		} else {
			ArrayList<Poi> pois = currentResponse.getPois();
			// Returns 0 both when no current page exists and when its POI list is null.
			return pois != null ? pois.size() : 0;
		}
	}
	public static enum SearchEventEnum {
		SUCCESS, FAIL
	}
	/**
	 * Inner class wrapping the response that triggered the event; the constructor sets no
	 * SearchEventEnum value.
	 */
	public class SearchEvent extends BaseEventInfo<SearchEventEnum> {
		private NormalQueryResponse response;
		public SearchEvent(NormalQueryResponse response) {
			this.response = response;
		}
		
		public NormalQueryResponse getEventResponse() {
			return response;
		}
		
	}
}
