/*
 * Adapter that fills a ListView page by page through a DataLoaderHandler. The constructor adds the
 * loading footer and requests the first page. Each page arrives through the shared callback, which
 * appends it, marks the list finished on an empty page and removes the footer once hasMore is
 * false. onScroll asks for the next page only when the last row is visible, at least one page is
 * loaded and neither this adapter nor the handler is already loading.
 */
package com.ellaza.android.widget.lazyloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 分页加载的列表适配器: 创建时加载第一页, 滚到底部时加载下一页, 加载中在列表底部显示 loading view,
 * 全部加载完 (条数达到 DataLoaderHandler#getMaxItems 或某页为空) 后去掉它.
 * 需要同时设为列表的 OnScrollListener.
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	/** 已加载的数据 */
	public ArrayList<T> mList = new ArrayList<T>();
	protected Context mContext;
	private final ListView listView;
	private final DataLoaderHandler<T> handler;
	private final View loadingView;
	private boolean loadingViewShown;
	/** 某页返回空后不再加载 */
	private boolean finished;
	/** 已请求, 还没有返回 */
	private boolean loading;

	private final DataLoaderHandler.DataLoadedCallback<T> callback = new DataLoaderHandler.DataLoadedCallback<T>() {
		@Override
		public void dataLoaded(ArrayList<T> values) {
			// A null or empty page stops all further loading, even when getMaxItems says more
			// exist.
			loading = false;
			if (values == null || values.isEmpty()) {
				finished = true;
			} else {
				mList.addAll(values);
			}
			if (!hasMore()) {
				hideLoadingView();
			}
			notifyDataSetChanged();
		}
	};

	@SuppressWarnings("unchecked")
	public AbstractPageableAdapter(ListView listView, Context context, int loadingViewResourceId,
			DataLoaderHandler handler) {
		this.listView = listView;
		this.mContext = context;
		this.handler = handler;
		this.loadingView = LayoutInflater.from(context).inflate(loadingViewResourceId, listView, false);
		showLoadingView();
		loading = true;
		handler.getValues(callback);
	}

	/**
	 * 还有没加载的数据: 总数未知 (0) 时以某页为空为止
	 */
	private boolean hasMore() {
		if (finished) {
			return false;
		}
		final int max = handler.getMaxItems();
		// With getMaxItems 30, loading stops once 30 items are held; with 0 it stops only on an
		// empty page.
		return max <= 0 || mList.size() < max;
	}

	private void showLoadingView() {
		if (!loadingViewShown) {
			listView.addFooterView(loadingView, null, false);
			loadingViewShown = true;
		}
	}

	private void hideLoadingView() {
		if (loadingViewShown) {
			listView.removeFooterView(loadingView);
			loadingViewShown = false;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项可见时加载下一页
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mList.isEmpty()
				&& hasMore() && !loading && !handler.isLoading()) {
			// totalItemCount includes the footer. mList.isEmpty stops the scroll events that fire
			// before the first page arrives from asking for page two.
			showLoadingView();
			loading = true;
			handler.getNext(callback);
		}
	}
}
