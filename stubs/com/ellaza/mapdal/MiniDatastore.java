// Stand-in for the navigation engine's MiniDatastore: a data store with an empty root.
package com.ellaza.mapdal;

import java.util.ArrayList;
import java.util.List;

public class MiniDatastore {
	public interface MiniDatastoreEventHandler {
		void onMiniDatastoreRefreshed();

		void onMiniDatastoreRefreshCanceled();

		void onMiniDatastoreRefreshFailed();

		void onMiniDataItemStateChanged(String id);

		void onMiniDataItemInstallError(String id, int error);
	}

	private final List<MiniDatastoreEventHandler> mHandlers = new ArrayList<MiniDatastoreEventHandler>();
	private final DatastoreItem mRoot = new DatastoreItem();
	private final String mUrl;
	private final String mPath;

	public MiniDatastore(String url, String path, byte[] key1, byte[] key2) {
		mUrl = url;
		mPath = path;
	}

	public void addMiniDatastoreEventHandler(MiniDatastoreEventHandler handler) {
		mHandlers.add(handler);
	}

	public DatastoreItem getRoot() {
		return mRoot;
	}

	public String[] getFilePath(String id) {
		return new String[0];
	}

	public void installFile(String id) {
	}

	/** The store list can't be fetched without the engine: the refresh fails. */
	public void refresh() {
		for (MiniDatastoreEventHandler h : new ArrayList<MiniDatastoreEventHandler>(mHandlers)) {
			h.onMiniDatastoreRefreshFailed();
		}
	}
}
