/*
 * Wraps the engine Datastore for the data screens: it flattens the data tree into mItems, keeps
 * each entry's item and task in step with engine events, and forwards those events to one
 * IDatastoreItemsChangeListener. startListening builds the entries from the local tree and then
 * asks for a refresh. Every refresh outcome rebuilds the entries and reports list init, with true
 * only after a successful refresh. Item events reread one key and report a structure change when
 * the item gains or loses a task, otherwise a status or progress change. mItems is swapped or read
 * under this object's lock.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据管理引擎操作类：包装引擎的 Datastore，把数据树展开为按先序排列的条目（省在前，其城市随后），
 * 并把引擎的下载、安装事件转给条目变化监听。
 */
public class DatastoreEngine {

	private Datastore mDatastore;
	private IDatastoreItemsChangeListener mListener;
	/** 按数据树先序排列的全部条目；引擎未返回数据树时为 null */
	private Map<String, ExtDatastoreItem> mItems;

	/**
	 * Engine callbacks follow three paths. Began, completed, state-change and file-list success go
	 * to updateItemStatus, progress goes to updateItemProgress, and every failure goes to
	 * itemFailed.
	 */
	private final Datastore.EventHandler mEventHandler = new Datastore.EventHandler() {

		@Override
		public void onDatastoreRefreshed() {
			buildItems();
			notifyListInit(true);
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
			buildItems();
			notifyListInit(false);
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			// 使用本地已有的数据树
			buildItems();
			notifyListInit(false);
		}

		@Override
		public void onDatastoreRefreshFailed() {
			buildItems();
			notifyListInit(false);
		}

		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String localUrl) {
			updateItemStatus(localUrl);
		}

		@Override
		public void onDatastoreDataItemQueryFileListFailed(String localUrl, int error) {
			itemFailed(localUrl, error);
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String localUrl) {
			updateItemStatus(localUrl);
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String localUrl, float progress) {
			updateItemProgress(localUrl);
		}

		@Override
		public void onDatastoreDownloadingDataItemCompleted(String localUrl) {
			updateItemStatus(localUrl);
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String localUrl, int error) {
			itemFailed(localUrl, error);
		}

		@Override
		public void onDatastoreInstallDataItemBegan(String localUrl) {
			updateItemStatus(localUrl);
		}

		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String localUrl, float progress) {
			updateItemProgress(localUrl);
		}

		@Override
		public void onDatastoreInstallDataItemFinished(String localUrl) {
			updateItemStatus(localUrl);
			// Status is refreshed first, so the entry already holds the new task state when the
			// finished event goes out.
			IDatastoreItemsChangeListener listener = mListener;
			if (listener != null) {
				listener.onDatastoreItemInstallFinished(localUrl);
			}
		}

		@Override
		public void onDatastoreInstallDataItemFailed(String localUrl, int error) {
			itemFailed(localUrl, error);
		}

		@Override
		public void onDataItemStateChanged(String localUrl) {
			updateItemStatus(localUrl);
		}
	};

	public DatastoreEngine(String url, String localPath) {
		mDatastore = new Datastore(url, localPath);
	}

	/**
	 * 开始接收引擎事件，先用本地数据树建立列表，再请求从服务器刷新
	 */
	public void startListening(IDatastoreItemsChangeListener listener) {
		// The listener is set before the handler is added, so events that arrive at once can be
		// forwarded.
		mListener = listener;
		mDatastore.addEventHandler(mEventHandler);
		// There is no notification when the engine has no tree yet; the refresh outcome reports
		// later.
		if (buildItems()) {
			notifyListInit(false);
		}
		mDatastore.setNeedsRefresh();
	}

	public void setVersion(int version) {
		mDatastore.setServerVersion(version);
	}

	public void refresh() {
		mDatastore.setNeedsRefresh();
	}

	public void destroy() {
		// Cleared first so that events arriving during teardown are dropped.
		mListener = null;
		mDatastore.removeEventHandler(mEventHandler);
		mDatastore.release();
	}

	public synchronized ExtDatastoreItem getExtItem(String key) {
		if (mItems == null || key == null) {
			return null;
		}
		return mItems.get(key);
	}

	/**
	 * @return 全部条目的快照，引擎未返回数据树时为 null
	 */
	public synchronized Collection<ExtDatastoreItem> getExtItems() {
		if (mItems == null) {
			return null;
		}
		// A new list holding the same entry objects, which refreshItem keeps changing in place.
		return new ArrayList<ExtDatastoreItem>(mItems.values());
	}

	/**
	 * 为条目新建下载任务
	 */
	public boolean download(String key) {
		// Entries refresh only on success, so a failed call sends no callback.
		boolean success = mDatastore.createUpdateTaskForItem(key);
		if (success) {
			updateItemStatus(key);
		}
		return success;
	}

	public boolean delete(String key) {
		// Unknown keys return false without touching the engine or the listener.
		if (mDatastore.getDatastoreItemById(key) == null) {
			return false;
		}
		mDatastore.deleteDataItem(key);
		// Status is reported before delete finished, so listeners get the two callbacks in that
		// order.
		updateItemStatus(key);
		IDatastoreItemsChangeListener listener = mListener;
		if (listener != null) {
			listener.onDatastoreItemDeleteFinished(key);
		}
		return true;
	}

	public boolean pause(String key) {
		boolean success = mDatastore.pauseDataItem(key);
		if (success) {
			updateItemStatus(key);
		}
		return success;
	}

	/**
	 * @return 全部暂停成功时为 true
	 */
	public boolean pauseAll(String... keys) {
		boolean success = true;
		for (String key : keys) {
			// &= does not short-circuit, so every key is still tried after a failure. For example,
			// pausing a and b where a fails still pauses b and returns false. A call with no keys
			// returns true.
			success &= pause(key);
		}
		return success;
	}

	public boolean resume(String key) {
		boolean success = mDatastore.resumeDataItem(key);
		if (success) {
			updateItemStatus(key);
		}
		return success;
	}

	/**
	 * @return 全部恢复成功时为 true
	 */
	public boolean resumeAll(String... keys) {
		boolean success = true;
		for (String key : keys) {
			success &= resume(key);
		}
		return success;
	}

	/**
	 * 重试出错的条目；条目没有下载任务时不可重试
	 */
	public boolean retry(String key) {
		if (mDatastore.getDataUpdateTaskWithId(key) == null) {
			return false;
		}
		mDatastore.retryDataItem(key);
		updateItemStatus(key);
		return true;
	}

	/**
	 * @return 名称包含关键词的条目 id，没有结果时为 null
	 */
	public String[] searchKeywords(String keyword) {
		DatastoreItem[] nodes = mDatastore.filterNodesWithKeyword(keyword);
		if (nodes == null || nodes.length == 0) {
			return null;
		}
		String[] keys = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			keys[i] = nodes[i].id;
		}
		return keys;
	}

	/**
	 * 把本地数据状态写入 json 文件，并按引擎当前的数据树重建条目
	 */
	public void reloadJsonData() {
		mDatastore.saveLocalDataToJson();
		// Rebuilds silently; no list-init callback follows.
		buildItems();
	}

	/**
	 * 按引擎的数据树重建条目
	 * 
	 * @return 引擎是否有数据树
	 */
	private boolean buildItems() {
		DatastoreItem root = mDatastore.getRoot();
		// mItems stays as it was, which is null before any successful build.
		if (root == null) {
			return false;
		}
		// The entries are filled in a local map and swapped in under the lock, so readers see
		// either the old set or the new full set. Insertion order puts each province first,
		// followed by its cities; the root itself is left out.
		Map<String, ExtDatastoreItem> items = new LinkedHashMap<String, ExtDatastoreItem>();
		DatastoreItem[] children = root.getSubnodes();
		if (children != null) {
			for (DatastoreItem child : children) {
				addItem(items, child, EnumHierarchy.Province);
			}
		}
		synchronized (this) {
			mItems = items;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " buildItems " + items.size());
		}
		return true;
	}

	private void addItem(Map<String, ExtDatastoreItem> items, DatastoreItem node, EnumHierarchy hierarchy) {
		// A null node or null id skips that node's whole subtree.
		if (node == null || node.id == null) {
			return;
		}
		// Subnodes are read only when hasSubnodes is set, so childCount is 0 otherwise.
		DatastoreItem[] subnodes = node.hasSubnodes ? node.getSubnodes() : null;
		int childCount = subnodes == null ? 0 : subnodes.length;
		// A repeated id replaces the earlier entry's value but keeps its first position in the
		// order.
		items.put(node.id, new ExtDatastoreItem(node, mDatastore.getDataUpdateTaskWithId(node.id), childCount,
				hierarchy));
		if (subnodes != null) {
			for (DatastoreItem sub : subnodes) {
				// Every level below the top is marked City, however deep it is.
				addItem(items, sub, EnumHierarchy.City);
			}
		}
	}

	/**
	 * 从引擎重新读取条目及其下载任务
	 * 
	 * @return 条目是否加入或离开了下载列表；条目未知时为 null
	 */
	private Boolean refreshItem(String key) {
		ExtDatastoreItem item = getExtItem(key);
		if (item == null) {
			return null;
		}
		DatastoreItem datastoreItem = mDatastore.getDatastoreItemById(key);
		DataUpdateTask task = mDatastore.getDataUpdateTaskWithId(key);
		// True when the item gained or lost a task, for example null before a download and
		// non-null after, which means it joined or left the download list.
		boolean structChanged = (item.dataUpdateTask == null) != (task == null);
		synchronized (this) {
			// If the engine no longer knows the item, the old item is kept and only the task is
			// updated.
			if (datastoreItem != null) {
				item.datastoreItem = datastoreItem;
			}
			item.dataUpdateTask = task;
		}
		return structChanged;
	}

	private void updateItemStatus(String key) {
		Boolean structChanged = refreshItem(key);
		IDatastoreItemsChangeListener listener = mListener;
		if (structChanged == null || listener == null) {
			return;
		}
		if (structChanged) {
			listener.onDatastoreDownloadingListStructUpdated(key);
		} else {
			listener.onDatastoreDownloadingListStatusUpdate(key);
		}
	}

	private void updateItemProgress(String key) {
		Boolean structChanged = refreshItem(key);
		IDatastoreItemsChangeListener listener = mListener;
		if (structChanged == null || listener == null) {
			return;
		}
		// A structure change takes precedence over the progress callback.
		if (structChanged) {
			listener.onDatastoreDownloadingListStructUpdated(key);
		} else {
			listener.onDatastoreItemProgressUpdated(key);
		}
	}

	private void itemFailed(String key, int error) {
		// Logged at warning level whenever INFO is loggable.
		if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
			Log.w(LogTag.DATA_STORE, " item failed: " + key + " error: " + error);
		}
		IDatastoreItemsChangeListener listener = mListener;
		// The failure goes out only for keys in mItems, and before the status refresh sends its
		// own structure or status callback.
		if (listener != null && getExtItem(key) != null) {
			listener.onDatastoreItemStatusFail(key);
		}
		updateItemStatus(key);
	}

	private void notifyListInit(boolean isDiffrent) {
		IDatastoreItemsChangeListener listener = mListener;
		if (listener != null) {
			listener.onDatastoreListInit(isDiffrent);
		}
	}
}
