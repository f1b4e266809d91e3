/*
 * Scans the map data folder in the background, reads each .rsf or .down file's header through
 * RsfManager.getInfo, and stores the sorted entries in RsfManager.mLocalList. It then clears the
 * local-loading flag and, if the server load has also finished, merges both lists and refreshes
 * the manage screen.
 */
package com.ellaza.android.rsfmanage;

import com.ellaza.android.mapbarmap.pojo.RsfObject;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class LocalDataLoader implements Runnable {
	private final File path;
	private final Context context;
	private final boolean showUpgradeDialog;

	LocalDataLoader(File file, Context context, boolean z) {
		path = file;
		this.context = context;
		showUpgradeDialog = z;
	}

	@Override
	public void run() {
		try {
			if (path.exists()) {
				File[] files = path.listFiles(new RsfFileFilter(this));
				if (files != null && files.length > 0) {
					ArrayList<RsfObject> list = new ArrayList<RsfObject>();

					for (int i = 0; i < files.length; i++) {
						File file = files[i];

						// 存在对应的.down文件时跳过.rsf文件
						if (file.getName().endsWith(".rsf")) {
							// Skips a.rsf when a.down sits beside it, so each map is listed once,
							// by its .down file.
							File downFile = new File(file.getAbsolutePath().replace(".rsf", ".down"));
							if (downFile.exists()) {
								continue;
							}
						}

						RsfObject obj = RsfManager.getInfo(file);
						if (obj != null) {
							list.add(obj);
						}
					}
					if (list != null && !list.isEmpty()) {
						// 排序
						Collections.sort(list);
						RsfManager.mLocalList = list;
					}
				}
			}else{
				path.mkdirs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This is reached even after an exception, so the flag is always cleared; whichever loader
		// finishes last runs the merge.
		RsfManager.mLocalDataLoading = false;
		if (!RsfManager.mServerDataLoading) {// 线程可能是同时结束
			RsfManager.merge(context, RsfManager.mLocalList, RsfManager.mServerList, showUpgradeDialog);
			if (RsfManager.rsfActivity != null) {
				RsfManager.rsfActivity.setupList();
			}
		}
	}
}
