/*
 * Runs a bounded download queue of data packages: startLoads appends packages to a waiting list,
 * and startNext moves them in order into at most two running DownloadItems. Each item reports to
 * one shared inner listener, which forwards events to the outside listener and, on completion,
 * drops the item and calls startNext to fill the freed slot. Both lists are guarded by this
 * object's lock, while items are started and stopped outside it. The delete calls stop a package
 * first, then remove its files and reset its data items.
 */
package com.ellaza.android.mapbarmap.datastore.module.task.download;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据包下载队列：同时下载的数据包不超过 MAX_LOADING 个，其余排队等待；
 * 一个包下载结束后自动开始下一个。下载状态经 OnDownloadChangedListener 报告。
 */
public class DownloadItemManager implements IDownItemManager {

	/** 同时下载的数据包数 */
	private static final int MAX_LOADING = 2;

	/** 基础数据是否已解压 */
	public static boolean mUnZiped = false;

	private final List<DownloadItem> loadings = new ArrayList<DownloadItem>();

	private final List<BaseDataPackage> waittings = new ArrayList<BaseDataPackage>();

	private OnDownloadChangedListener onDownloadChangedListener;

	private final DownloadItem.OnDownloadChangedListener itemListener = new DownloadItem.OnDownloadChangedListener() {
		@Override
		public void onUserKillDownLoad(DownloadItem sender) {
			// Read once into a local so a concurrent setOnDownloadChangedListener(null) cannot
			// null it between the check and the call.
			OnDownloadChangedListener l = onDownloadChangedListener;
			if (l != null) {
				l.onUserKillDownLoad(sender);
			}
		}

		@Override
		public void onStartDownLoad(DownloadItem sender) {
			OnDownloadChangedListener l = onDownloadChangedListener;
			if (l != null) {
				l.onStartDownLoad(sender);
			}
		}

		@Override
		public void onChangedDownLoad(DownloadItem sender) {
			OnDownloadChangedListener l = onDownloadChangedListener;
			if (l != null) {
				l.onChangedDownLoad(sender);
			}
		}

		@Override
		public void onCompeletedDownLoad(DownloadItem sender, boolean isSuccess) {
			// Removing first frees the slot that startNext below refills.
			synchronized (DownloadItemManager.this) {
				loadings.remove(sender);
			}
			OnDownloadChangedListener l = onDownloadChangedListener;
			if (l != null) {
				l.onCompeletedDownLoad(sender, isSuccess);
			}
			startNext();
		}
	};

	@Override
	public void startLoads(BaseDataPackage[] dataPackages) {
		synchronized (this) {
			for (BaseDataPackage pack : dataPackages) {
				// Null packages and ones already waiting or running are skipped, so calling this
				// twice queues a package only once.
				if (pack != null && !isExsit(pack)) {
					waittings.add(pack);
				}
			}
		}
		startNext();
	}

	/**
	 * 只下载基础数据包
	 */
	@Override
	public void startBaseLoadsWithoutNormalData() {
		startLoads(new BaseDataPackage[] { DataManager.getBaseResource() });
	}

	private void startNext() {
		List<DownloadItem> started = new ArrayList<DownloadItem>();
		synchronized (this) {
			// FIFO fill: with one item running and three waiting, one more starts and two keep
			// waiting.
			while (loadings.size() < MAX_LOADING && !waittings.isEmpty()) {
				DownloadItem item = new DownloadItem(waittings.remove(0));
				item.setOnDownloadChangedListener(itemListener);
				loadings.add(item);
				started.add(item);
			}
		}
		// Items start after the lock is released, so callbacks arriving from other threads are not
		// blocked on the queue lock meanwhile.
		for (DownloadItem item : started) {
			item.start();
		}
	}

	/**
	 * 包是否在下载或等待中
	 */
	public synchronized boolean isExsit(BaseDataPackage pack) {
		// Waiting entries are matched by equals, running ones by reference to their package.
		if (waittings.contains(pack)) {
			return true;
		}
		for (DownloadItem item : loadings) {
			if (item.getPackage() == pack) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void stopLoads(BaseDataPackage[] dataPackages) {
		for (BaseDataPackage pack : dataPackages) {
			stop(pack);
		}
		// Refills any running slots the stops freed.
		startNext();
	}

	/**
	 * 停止全部下载并清空等待队列
	 */
	@Override
	public void stopAllLoads(BaseDataPackage[] dataPackages) {
		List<DownloadItem> items;
		// Both lists are emptied before the items are stopped; if stopping leads to a completion
		// callback, its startNext finds no waiting packages.
		synchronized (this) {
			waittings.clear();
			items = new ArrayList<DownloadItem>(loadings);
			loadings.clear();
		}
		for (DownloadItem item : items) {
			item.stop();
		}
	}

	private void stop(BaseDataPackage pack) {
		DownloadItem running = null;
		synchronized (this) {
			// Removes the package whether it is still waiting or already running.
			waittings.remove(pack);
			for (DownloadItem item : loadings) {
				if (item.getPackage() == pack) {
					running = item;
					break;
				}
			}
			if (running != null) {
				loadings.remove(running);
			}
		}
		if (running != null) {
			running.stop();
		}
	}

	@Override
	public void removeLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
	}

	@Override
	public void removeMapLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
	}

	@Override
	public void removeNaviLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
	}

	/**
	 * 停止下载并删除已下载的地图与导航数据，数据项回到未下载状态，并通知监听器刷新
	 */
	@Override
	public void deleteLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
		for (BaseDataPackage pack : dataPackages) {
			deleteFiles(pack.getMapDataItem());
			deleteFiles(pack.getNaviDataItem());
			// A throwaway item, never queued, only carries the package to the kill callback so
			// listeners refresh it.
			itemListener.onUserKillDownLoad(new DownloadItem(pack));
		}
	}

	@Override
	public void deleteMapLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
		for (BaseDataPackage pack : dataPackages) {
			deleteFiles(pack.getMapDataItem());
		}
	}

	@Override
	public void deleteNaviLoads(BaseDataPackage[] dataPackages) {
		stopLoads(dataPackages);
		for (BaseDataPackage pack : dataPackages) {
			deleteFiles(pack.getNaviDataItem());
		}
	}

	private static void deleteFiles(BaseDataItem item) {
		// 没有文件的数据项（电子眼、基础数据等包预置为已下载的地图项）保持原样
		if (item == null || "".equals(item.getFileFullName())) {
			return;
		}
		// A null full name still lets the temporary file be removed below.
		if (item.getFileFullName() != null) {
			new File(item.getFileFullName()).delete();
		}
		if (item.getFileFullTempName() != null) {
			new File(item.getFileFullTempName()).delete();
		}
		// Zero is the value of EnumDownloadState.FLAG_NONE, so the item reads as not downloaded.
		item.setLocalFileSize(0);
		item.setState(0);
	}

	@Override
	public synchronized IDownItem[] getLoaddings() {
		// Returns a snapshot copy; later queue changes do not show in it.
		return loadings.toArray(new IDownItem[loadings.size()]);
	}

	@Override
	public synchronized BaseDataPackage[] getWaittings() {
		return waittings.toArray(new BaseDataPackage[waittings.size()]);
	}

	@Override
	public OnDownloadChangedListener getOnDownloadChangedListener() {
		return onDownloadChangedListener;
	}

	@Override
	public void setOnDownloadChangedListener(OnDownloadChangedListener onDownloadChangedListener) {
		this.onDownloadChangedListener = onDownloadChangedListener;
	}
}
