/*
 * Mirrors the map-data catalogue held by a DatastoreEngine as LogicDatastoreItem objects and turns
 * UI requests into engine calls. After start registers this object, the engine reports through the
 * listener callbacks. On list init, the flat tree list and its key and name maps are built first,
 * then the downloading list and the downloaded tree list, because both of those read the key map.
 * Progress and status callbacks re-parse the single entry held in the key map in place, and the
 * downloading list holds those same objects. Parent entries get a download type computed from the
 * leaves that follow them in list order.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreItemsChangeListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public abstract class NBaseDatastoreManager implements IDatastoreItemsChangeListener {
	/** 数据管理引擎操作类 */
	private DatastoreEngine mDatastoreManager = null;
	/** 引擎接口已返回数据的状态 */
	private boolean isInited = false;

	/**
	 * Fresh objects, one per locally usable item, each preceded once by its parent; rebuilt only
	 * on list init and struct updates, so progress callbacks do not change them.
	 */
	private List<LogicDatastoreItem> mDownloadedEntities;
	/**
	 * Entries that have an engine update task; when the key is known, the objects are the same
	 * ones held in mAllEntitiesAll.
	 */
	private List<LogicDatastoreItem> mDownloadingEntities;
	/**
	 * Every engine item in engine order; the parent aggregation relies on each parent being
	 * followed by its own children.
	 */
	private List<LogicDatastoreItem> mAllEntitiesAll;
	/**
	 * Maps a key to the same object stored in mAllEntitiesAll, so an in-place update is seen
	 * through both.
	 */
	private Map<String, LogicDatastoreItem> mAllEntitiesAllMap;
	/**
	 * Maps a name to a key; a later item with the same name overwrites an earlier one.
	 */
	private Map<String, String> mEntitiesNameAndKeyMap;

	/**
	 * Leaves the engine null, and start, refresh and the list builders dereference it, so those
	 * calls need the other constructor.
	 */
	protected NBaseDatastoreManager() {

	}

	/**
	 * Only creates the engine; nothing is built until start registers the listener and the engine
	 * calls back.
	 */
	protected NBaseDatastoreManager(String json, String initServerUrl) {
		mDatastoreManager = new DatastoreEngine(json, initServerUrl);
	}

	@Override
	@CallSuper
	public void onDatastoreListInit(boolean isDiffrent) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId() + " " + isDiffrent + " "
					+ System.currentTimeMillis());
		}
		try {
			// Rebuilds on the first call or whenever the engine reports a different list; a later
			// call with false changes nothing. makeTreeList must run first because
			// makeSortDownloadingList reads mAllEntitiesAllMap directly and makeDownloadedTreeList
			// reads it through isLocalDataItemUseful.
			if (!isInited || isDiffrent) {
				makeTreeList();
				makeSortDownloadingList();
				makeDownloadedTreeList();
				// isInited is set once the lists have been built.
				isInited = true;
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " List No modify ");
				}
			}
		} finally {
			// Logged in the finally block so the end time is written even when a builder throws.
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + isDiffrent + " " + System.currentTimeMillis());
			}
		}
	}

	@Override
	@CallSuper
	public void onDatastoreItemStatusFail(String key) {
	}

	@Override
	@CallSuper
	public void onDatastoreItemProgressUpdated(String key) {
		// Only the one entry is re-parsed; no list is rebuilt, but the downloading list sees the
		// change because it shares the object.
		syncAllDownloadingItemsStatus(key);
	}

	@Override
	@CallSuper
	public void onDatastoreDownloadingListStatusUpdate(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId());
		}
		syncAllDownloadingItemsStatus(key);
	}

	@Override
	@CallSuper
	public void onDatastoreDownloadingListStructUpdated(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, "  " + Thread.currentThread().getId());
		}
		// Syncing first puts the new state into the shared entry before the lists are rebuilt, and
		// the parent aggregate is recomputed last so it counts the updated leaf.
		syncAllDownloadingItemsStatus(key);
		makeSortDownloadingList();
		makeDownloadedTreeList();
		fillPartParentItemsStatus(key);
	}

	/**
	 * Recomputes the download type of a City's parent only, without walking the whole catalogue.
	 */
	private void fillPartParentItemsStatus(String key) {
		LogicDatastoreItem logicDatastoreItem = getLogicDatastoreItem(key);
		if (logicDatastoreItem == null) {
			return;
		} else {
			String parentNode = getParentNode(key);
			if (parentNode != null && logicDatastoreItem.getHierarchy() == EnumHierarchy.City) {
				List<LogicDatastoreItem> allList = new ArrayList<LogicDatastoreItem>();
				boolean collect = false;
				// Collects from the parent's own entry up to, but not including, the next entry
				// with children. For example, [P1, c1, c2, P2, c3] with parent P1 gives [P1, c1,
				// c2].
				for (LogicDatastoreItem entity : mAllEntitiesAll) {
					if (entity.getChildCount() != 0) {
						if (parentNode.equals(entity.getKey())) {
							collect = true;
						} else {
							if (collect) {
								break;
							}
						}
					}
					if (collect) {
						allList.add(entity);
					}
				}
				fillParentItemsStatus(allList);
			}
		}
	}

	public void start() {
		// Callbacks arrive only after this registration.
		mDatastoreManager.startListening(this);
	}

	public void setDatastoreVersion(int version) {
		mDatastoreManager.setVersion(version);
	}

	public void refresh() {
		mDatastoreManager.refresh();
	}
	/**
	 * Delegates teardown to the engine; the lists held here are left as they are.
	 */
	public void destory() {
		mDatastoreManager.destroy();
	}

	@NonNull
	public List<LogicDatastoreItem> getDownloadedTreeList() {
		// Returns null, not an empty list, until the first list init has finished.
		if (!isInited()) {
			return null;
		}
		return mDownloadedEntities;
	}

	public List<LogicDatastoreItem> getDownloadingList() {
		if (!isInited()) {
			return null;
		}
		return mDownloadingEntities;
	}

	public List<LogicDatastoreItem> getMapdataTreeList() {
		if (!isInited()) {
			return null;
		}
		return mAllEntitiesAll;
	}

	/**
	 * Returns null before makeTreeList has run and for unknown keys.
	 */
	public LogicDatastoreItem getLogicDatastoreItem(final String key) {
		if (mAllEntitiesAllMap == null) {
			return null;
		}
		return mAllEntitiesAllMap.get(key);
	}

	public String getKeyByItemName(String name) {
		if (mEntitiesNameAndKeyMap == null) {
			return null;
		}
		return mEntitiesNameAndKeyMap.get(name);
	}

	/**
	 * The parent key is the prefix before the last "/" and is kept only if both keys are known and
	 * the parent has children.
	 */
	protected String getParentNode(String key) {
		String parent = null;
		if (mAllEntitiesAllMap != null && mAllEntitiesAllMap.containsKey(key)) {
			int lastIndexOf = key.lastIndexOf("/");
			if (lastIndexOf > 0) {
				parent = key.substring(0, lastIndexOf);
				// A "/" at index 0 or 1 gives no parent. For example, "ab/cd" gives "ab", "a/b"
				// gives null and "/x" gives null.
				if (lastIndexOf <= 1 || !mAllEntitiesAllMap.containsKey(parent)) {
					parent = null;
				}
			}
		}
		LogicDatastoreItem entity = null;
		if (parent != null) {
			entity = mAllEntitiesAllMap.get(parent);
			// A known prefix is still rejected when that entry has no children.
			if (entity.getChildCount() <= 0) {
				parent = null;
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.e(LogTag.DATA_STORE, "no parent key: " + key);
			}
		}
		return parent;
	}

	/**
	 * ExtDatastoreItem --> LogicDatastoreItem
	 */
	private void parseEngineItem2LogicItem(String key, @Nonnull LogicDatastoreItem entity) {
		// When the engine has no item for the key, the entity is left untouched, so a newly
		// created entity stays blank.
		ExtDatastoreItem extItem = mDatastoreManager.getExtItem(key);
		if (extItem == null || extItem.datastoreItem == null) {
			return;
		}
		DatastoreItem datastoreItem = extItem.datastoreItem;
		DataUpdateTask dataUpdateTask = extItem.dataUpdateTask;
		entity.setKey(datastoreItem.id);
		entity.setName(datastoreItem.name);
		entity.setDescription(datastoreItem.description);
		entity.setTotalSize(datastoreItem.fullUpdateDataSize);
		entity.setIncrementUpdateDataSize(datastoreItem.incrementUpdateDataSize);
		entity.setChildCount(extItem.childCount);
		entity.setHierarchy(extItem.hierarchy);
		// The size used for downloaded bytes defaults to the full size; a state 1 (needs update)
		// item uses the increment size instead.
		long totalSize = entity.getTotalSize();
		// An unrecognised item state leaves the entity's previous download type in place.
		switch (datastoreItem.state) { // 判断数据状态
		case 0:
			entity.setDownloadType(EnumDownloadType.TYPE_NONE);
			break;
		case 1:
			entity.setDownloadType(EnumDownloadType.TYPE_NEED_UPDATE);
			totalSize = entity.getIncrementUpdateDataSize();
			break;
		case 2:
			entity.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
				Log.w(LogTag.DATA_STORE, " DatastoreItem status parse Error.");
			}
			break;
		}
		if (dataUpdateTask != null) {
			// Engine task codes 0, 1 and 9 all mean waiting, and 5 and 6 both mean paused; any
			// other code becomes FLAG_NONE.
			switch (dataUpdateTask.state) { // 判断下载状态
			case 0:
			case 1:
			case 9:
				entity.setState(EnumDownloadState.FLAG_WAITING_LOAD);
				break;
			case 2:
				entity.setState(EnumDownloadState.FLAG_LOADING);
				break;
			case 3:
				entity.setState(EnumDownloadState.FLAG_WAITING_APPLY);
				break;
			case 4:
				entity.setState(EnumDownloadState.FLAG_APPLYING);
				break;
			case 5:
			case 6:
				entity.setState(EnumDownloadState.FLAG_PAUSE);
				break;
			case 7:
				entity.setState(EnumDownloadState.FLAG_FAILED);
				break;
			case 8:
				entity.setState(EnumDownloadState.FLAG_WAITING_RENAME);
				break;
			case 10:
				entity.setState(EnumDownloadState.FLAG_DELETED);
				break;
			default:
				entity.setState(EnumDownloadState.FLAG_NONE);
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.w(LogTag.DATA_STORE, " DataUpdateTask status parse Error." + dataUpdateTask);
				}
				break;
			}
			entity.setDownloadProgress(dataUpdateTask.downloadProgress);
			entity.setInstallProgress(dataUpdateTask.installProgress);
			// The downloaded size is the chosen size times downloadProgress, truncated to int. For
			// example, a full size of 5000, an increment of 800, state 1 and progress 0.5 give
			// 400, not 2500.
			entity.setDownloadedSize((int) (totalSize * dataUpdateTask.downloadProgress));
		} else {
			// No task means FLAG_NONE, which the download methods and isLocalDataItemUseful treat
			// as idle.
			entity.setState(EnumDownloadState.FLAG_NONE);
		}

	}

	private void makeDownloadedTreeList() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " start");
		}
		if (mDatastoreManager.getExtItems() == null) {
			return;
		}
		List<DatastoreItem> tepItemsList = new ArrayList<DatastoreItem>();
		// parentSet records both the parents already inserted and the usable item ids, so a parent
		// is inserted once however many children follow, and is not inserted again after it was
		// added as a usable item itself.
		Set<String> parentSet = new HashSet<String>();
		for (ExtDatastoreItem item : mDatastoreManager.getExtItems()) {
			if (item.datastoreItem == null) {
				// Returns before the old list is cleared, so the previous downloaded list is kept.
				return;
			}
			if (isLocalDataItemUseful(item.datastoreItem.id)) {
				String parentNode = getParentNode(item.datastoreItem.id);
				if (parentNode != null && !parentSet.contains(parentNode)) {
					parentSet.add(parentNode);
					// The parent is listed even when it is not usable itself, so a usable child
					// appears under its parent.
					tepItemsList.add(mDatastoreManager.getExtItem(parentNode).datastoreItem);
				}
				parentSet.add(item.datastoreItem.id);
				tepItemsList.add(item.datastoreItem);
			}

		}
		// Clearing happens only after collection has succeeded.
		if (mDownloadedEntities != null) {
			mDownloadedEntities.clear();
		} else {
			mDownloadedEntities = new ArrayList<LogicDatastoreItem>();
		}
		for (DatastoreItem datastoreItem : tepItemsList) {

			// New objects, not the ones in the key map, so later progress callbacks do not reach
			// them.
			LogicDatastoreItem entity = new LogicDatastoreItem();
			parseEngineItem2LogicItem(datastoreItem.id, entity);
			mDownloadedEntities.add(entity);
		}
	}

	private void makeSortDownloadingList() {
		if (mDatastoreManager.getExtItems() == null) {
			return;
		}
		List<DatastoreItem> downloadingList = new ArrayList<DatastoreItem>();
		List<DatastoreItem> downloadedList = new ArrayList<DatastoreItem>();
		for (ExtDatastoreItem item : mDatastoreManager.getExtItems()) {
			// An item counts as downloading when the engine holds an update task for it, whatever
			// that task's state is.
			if (item.datastoreItem != null
					&& mDatastoreManager.getExtItem(item.datastoreItem.id).dataUpdateTask != null) {
				downloadingList.add(item.datastoreItem);

			} else {
				downloadedList.add(item.datastoreItem);
			}
		}
		if (mDownloadingEntities != null) {
			mDownloadingEntities.clear();
		} else {
			mDownloadingEntities = new ArrayList<LogicDatastoreItem>();
		}
		LogicDatastoreItem entity = null;
		for (DatastoreItem datastoreItem : downloadingList) {

			// Reuses the object from the key map, which is why this must run after makeTreeList
			// and why progress updates show up here.
			if (mAllEntitiesAllMap.containsKey(datastoreItem.id)) {
				entity = mAllEntitiesAllMap.get(datastoreItem.id);
			} else {
				entity = new LogicDatastoreItem();
			}
			parseEngineItem2LogicItem(datastoreItem.id, entity);
			mDownloadingEntities.add(entity);
		} 
	}

	private void makeTreeList() {
		if (mDatastoreManager.getExtItems() == null) {
			return;
		}
		Collection<ExtDatastoreItem> allItems = mDatastoreManager.getExtItems();
		// The list and both maps are created together, so when the list exists, all three are
		// cleared and refilled.
		if (mAllEntitiesAll != null) {
			mAllEntitiesAll.clear();
			mAllEntitiesAllMap.clear();
			mEntitiesNameAndKeyMap.clear();
		} else {
			// Sized with 20% headroom; for example, 100 engine items give a capacity of 120.
			int capacity = (int) (allItems.size() * 1.2f);
			mAllEntitiesAll = new ArrayList<LogicDatastoreItem>(capacity);
			mAllEntitiesAllMap = new HashMap<String, LogicDatastoreItem>(capacity);
			mEntitiesNameAndKeyMap = new HashMap<String, String>(capacity);
		}

		LogicDatastoreItem entity = null;
		for (ExtDatastoreItem item : allItems) {
			entity = new LogicDatastoreItem();
			parseEngineItem2LogicItem(item.datastoreItem.id, entity);
			mAllEntitiesAll.add(entity);
			mAllEntitiesAllMap.put(entity.getKey(), entity);
			mEntitiesNameAndKeyMap.put(entity.getName(), entity.getKey());
		}
		// Aggregates run only after every leaf has been parsed, since they read the leaves' state
		// and type.
		fillParentItemsStatus(mAllEntitiesAll);
	}

	/**
	 * Walks the list in order, treating each entry with children as the head of a group and
	 * counting the idle leaves after it.
	 */
	private void fillParentItemsStatus(List<LogicDatastoreItem> allEntitiesAll2) {
		if (allEntitiesAll2 == null || allEntitiesAll2.size() <= 0) {
			return;
		}
		LogicDatastoreItem pentity = null;
		int noneCount = 0;
		int needUpdateCount = 0;
		for (LogicDatastoreItem item : allEntitiesAll2) {
			// An entry with children, or one at the same hierarchy as the current head, closes the
			// previous group and becomes the new head. Counts are reset only after a head with
			// children has been filled.
			if (item.getChildCount() > 0 || (pentity != null && item.getHierarchy() == pentity.getHierarchy())) {
				if (pentity != null && pentity.getChildCount() > 0) {
					fillOneParentItemStatusInner(pentity, noneCount, needUpdateCount);
					noneCount = 0;
					needUpdateCount = 0;
				}
				pentity = item;
				continue;
			}
			if (pentity == null) {
				continue;
			}
			// Leaves with an active or pending task are not counted either way.
			if (item.getState() != EnumDownloadState.FLAG_NONE) {
				continue;
			}
			if (item.getDownloadType() == EnumDownloadType.TYPE_NONE) {
				noneCount++;
			}
			if (item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
				needUpdateCount++;
			}
		}
		// The last group has no following head to close it, so it is filled here.
		if (pentity != null && pentity.getChildCount() > 0) {
			fillOneParentItemStatusInner(pentity, noneCount, needUpdateCount);
		}
	}

	private void fillOneParentItemStatusInner(LogicDatastoreItem pentity, int noneCount, int needUpdateCount) {

		// For example, leaves typed DOWNLOADED, DOWNLOADED, NEED_UPDATE give TYPE_NEED_UPDATE; any
		// TYPE_NONE leaf gives TYPE_NONE; all downloaded gives TYPE_ALL_NOT_NONE.
		if (noneCount == 0 && needUpdateCount == 0) {
			pentity.setDownloadType(EnumDownloadType.TYPE_ALL_NOT_NONE);
		} else {
			if (noneCount == 0 && needUpdateCount > 0) {
				pentity.setDownloadType(EnumDownloadType.TYPE_NEED_UPDATE);
			} else {
				pentity.setDownloadType(EnumDownloadType.TYPE_NONE);
			}
		}
	}

	/**
	 * 获得需要更新的条目 子节点
	 */
	public List<String> getNeedUpdateItems() {
		// Reads the downloaded list, so only idle, usable leaves qualify; returns null when there
		// are none or before the list is built.
		List<String> existedIds = null;
		if (mDownloadedEntities != null) {
			existedIds = new ArrayList<String>(10);
			for (LogicDatastoreItem item : mDownloadedEntities) {
				if (item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE && item.getChildCount() == 0) {
					existedIds.add(item.getKey());
				}
			}
		}

		return (existedIds == null || existedIds.isEmpty()) ? null : existedIds;
	}

	public List<String> getPauseAndFailedItems() {
		// Returns the keys of paused or failed downloading entries, or null when there are none.
		List<String> existedIds = new ArrayList<String>(10);
		if (mDownloadingEntities != null && !mDownloadingEntities.isEmpty()) {
			for (LogicDatastoreItem item : mDownloadingEntities) {
				switch (item.getState()) {
				case FLAG_PAUSE:
				case FLAG_FAILED:
					existedIds.add(item.getKey());
					break;
				default:
					break;
				}

			}
		}

		return !existedIds.isEmpty() ? existedIds : null;
	}

	public boolean isInited() {
		return isInited;
	}

	private void syncAllDownloadingItemsStatus(final String key) {
		// Updates the shared entry in place; the key must be present in the key map.
		parseEngineItem2LogicItem(key, mAllEntitiesAllMap.get(key));
	}

	/**
	 * 下载子节点
	 */
	public boolean downloadItem(final String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		boolean FakeSuccess = false;
		LogicDatastoreItem entiy = null;

		if (mAllEntitiesAllMap == null || mAllEntitiesAllMap.get(key) == null) {
			return FakeSuccess;
		}
		entiy = mAllEntitiesAllMap.get(key);
		// Only TYPE_NONE items are accepted. The engine download starts only when no task exists,
		// yet the method returns true even when a task is already running.
		switch (entiy.getDownloadType()) {
		case TYPE_NONE:
			if (entiy.getState() == EnumDownloadState.FLAG_NONE) {
				mDatastoreManager.download(key);
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " 该条目正在下载或更新 " + key + entiy.getDownloadType() + " "
							+ entiy.getState());
				}
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + key);
			}
			FakeSuccess = true;
			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目不可以下载或更新 " + entiy.getDownloadType() + " " + entiy.getState());
			}
			break;
		}
		return FakeSuccess;
	}

	/**
	 * 下载或更新子节点
	 */
	public boolean downloadOrUpgradeItem(final String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key);
		}
		boolean FakeSuccess = false;
		LogicDatastoreItem entiy = null;

		// Returns false for an unknown key or before the key map exists.
		if (mAllEntitiesAllMap == null || mAllEntitiesAllMap.get(key) == null) {
			return FakeSuccess;
		}
		entiy = mAllEntitiesAllMap.get(key);
		// Same rules as downloadItem, except that NEED_UPDATE items are also accepted and go
		// through the same engine download call.
		switch (entiy.getDownloadType()) {
		case TYPE_NONE:
		case TYPE_NEED_UPDATE:
			if (entiy.getState() == EnumDownloadState.FLAG_NONE) {
				mDatastoreManager.download(key);
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " 该条目正在下载或更新 " + key + entiy.getDownloadType() + " "
							+ entiy.getState());
				}
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + key);
			}
			FakeSuccess = true;
			break;
		default:
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " 该条目不可以下载或更新 " + entiy.getDownloadType() + " " + entiy.getState());
			}
			break;
		}
		return FakeSuccess;
	}

	/**
	 * 删除子节点
	 */
	public boolean deleteItem(final String key) {
		// Returns the engine's result directly.
		boolean sucess = mDatastoreManager.delete(key);
		return sucess;
	}

	/**
	 * 暂停子节点
	 */
	public void pauseDownloadingItem(final String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " ThreadID:" + Thread.currentThread().getId());
		}
		// The engine result is only logged; callers learn the new state through the callbacks.
		boolean sucess = mDatastoreManager.pause(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " " + sucess + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * 暂停子节点
	 */
	public void pauseDownloadingItems(String... keys) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT Length:" + keys.length + " ThreadID:" + Thread.currentThread().getId());
		}
		// All keys go to the engine in one call; the single result is only logged.
		boolean sucess = mDatastoreManager.pauseAll(keys);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE,
					"TIEMOUT Length:" + keys.length + " " + sucess + " ThreadID:" + Thread.currentThread().getId());
		}
	}

	/**
	 * 恢复下载子节点
	 */
	public void resumeDownloadingItem(String key) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " ThreadID:" + Thread.currentThread().getId());
		}
		// As with pausing, the result is only logged.
		boolean sucess = mDatastoreManager.resume(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT " + key + " " + sucess + " ThreadID:" + Thread.currentThread().getId());
		}

	}

	/**
	 * 恢复下载子节点
	 */
	public void resumeDownloadingItems(String... keys) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length + " ThreadID:" + Thread.currentThread().getId());
		}
		boolean sucess = mDatastoreManager.resumeAll(keys);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length + " " + sucess + " ThreadID:"
					+ Thread.currentThread().getId());
		}

	}

	/**
	 * 重试下载子节点 UI 显示为特定状态,可重试,重试操作,恢复下载子节点
	 */
	public void retryDownloadingItem(String key) {
		boolean sucess = mDatastoreManager.retry(key);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + key + " " + sucess);
		}
	}

	/**
	 * 重试下载子节点 UI 显示为特定状态,可重试,重试操作,恢复下载子节点
	 */
	public void retryDownloadingItems(String... keys) {
		// A null array is ignored.
		if (keys != null) {
			boolean sucess = false;
			int suc = 0;
			for (String key : keys) {
				// Each key is retried on its own, so a failure does not stop the rest; the log
				// reports whether at least one retry succeeded.
				sucess = mDatastoreManager.retry(key);
				if (sucess) {
					suc += 1;
				}
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " " + key);
				}
			}
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "TIEMOUT SIZE:" + keys.length + " " + (suc > 0) + " ThreadID:"
						+ Thread.currentThread().getId());
			}
		}
	}

	/**
	 * 判断是否是本地有效的数据 已经下载完毕 或者 需要更新 且下载状态正常
	 */
	public boolean isLocalDataItemUseful(String key) {
		LogicDatastoreItem data = getLogicDatastoreItem(key);
		if (data == null) {
			return false;
		}
		// Usable means downloaded or needing an update, with no update task in any state.
		return ((data.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED || data.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) && data
				.getState() == EnumDownloadState.FLAG_NONE);
	}

	public int getItemChildCountByKey(String key) {
		LogicDatastoreItem entity = getLogicDatastoreItem(key);
		// Returns 0 for an unknown key.
		return entity != null ? mAllEntitiesAllMap.get(key).getChildCount() : 0;
	}

	public EnumHierarchy getItemHierarchyByKey(String key) {
		LogicDatastoreItem entity = getLogicDatastoreItem(key);
		// Returns Province for an unknown key.
		return entity != null ? mAllEntitiesAllMap.get(key).getHierarchy() : EnumHierarchy.Province;
	}

	public String[] getSearchDatas(String searchText) {
		// Passes the text straight to the engine; nothing here filters the result.
		return mDatastoreManager.searchKeywords(searchText);
	}

	/** 刷新json数据 **/
	public void refreshJsonData() {
		// Reloads the engine's JSON; the lists here are rebuilt only when the engine calls
		// onDatastoreListInit.
		mDatastoreManager.reloadJsonData();
	}

}
