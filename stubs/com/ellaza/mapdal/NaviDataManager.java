// Stand-in for the navigation engine's NaviDataManager: an empty list of data sets.
package com.ellaza.mapdal;

import java.util.ArrayList;
import java.util.List;

public class NaviDataManager {
	public interface Listener {
		void onNaviDataManagerEvent(int event, Object data);
	}

	private static NaviDataManager sInstance;
	private final List<NaviDataEntity> mEntities = new ArrayList<NaviDataEntity>();
	private final List<Listener> mListeners = new ArrayList<Listener>();
	private String mUrlBase;

	public static synchronized NaviDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataManager();
		}
		return sInstance;
	}

	/** Data ids of a database id: the id itself. */
	public static String[] convertDbId2DatId(String dbId) {
		return dbId == null ? new String[0] : new String[] { dbId };
	}

	public void init() {
	}

	public void _setVersionLimit(int limit) {
	}

	public void setUrlBase(String url) {
		mUrlBase = url;
	}

	public void registerListener(Listener listener) {
		mListeners.add(listener);
	}

	public int getEntityNumber() {
		return mEntities.size();
	}

	public NaviDataEntity getEntityByIndex(int index) {
		return index >= 0 && index < mEntities.size() ? mEntities.get(index) : null;
	}

	public NaviDataEntity getEntityByDataId(String dataId) {
		for (NaviDataEntity e : mEntities) {
			if (e.dataId != null && e.dataId.equals(dataId)) {
				return e;
			}
		}
		return null;
	}

	public void refreshDataStore() {
	}

	public void refreshDatastoreFromFile(String path) {
	}

	public void refreshLocalData() {
	}

	public void applyDataWithMoveFile(NaviDataEntity entity) {
	}

	public void deleteLocalData(NaviDataEntity entity) {
		if (entity != null) {
			entity.hasLocalData = false;
		}
	}

	public void deleteLocalDataByIndex(int index) {
		deleteLocalData(getEntityByIndex(index));
	}
}
