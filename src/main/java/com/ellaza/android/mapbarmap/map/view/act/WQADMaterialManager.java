/*
 * Singleton that downloads, unzips and prunes ad materials and picks one to show. prepareMaterials
 * queues one download task per ad, plus cleanup tasks for capped types, on a single-thread
 * executor. It blocks until those tasks finish and then shuts the pool down, and the next call
 * recreates it. Each material is kept in a folder named after the MD5 of its query-free URL. The
 * folder counts as complete only once it holds an "unzipOk" marker file, and both showMaterials
 * and checkOfflineMaterial rely on that marker.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.framework.util.MD5Util;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WQADMaterialManager {

	/**
	 * 持有者
	 */
	private static class Holder {
		/**
		 * The nested holder class creates the instance the first time getInstance() is called.
		 */
		private static final WQADMaterialManager INSTANCE = new WQADMaterialManager();
	}

	/**
	 * 私有构造函数<br>
	 * 初始化了一个线程池
	 */
	private WQADMaterialManager() {
		this.threadPool = Executors.newSingleThreadExecutor();
		this.poolManager = new ExecutorCompletionService<String>(this.threadPool);
	}

	public static WQADMaterialManager getInstance() {
		return Holder.INSTANCE;
	}

	/** 线程池 */
	private ExecutorService threadPool;
	/** 线程池管理员 */
	private CompletionService<String> poolManager;

	/**
	 * 准备某一个素材
	 * 
	 * @param materialInfo
	 * @param savePath
	 */
	public void prepareMaterial(WQADController wqadController, WQADInfo materialInfo, String savePath) {
		List<WQADInfo> materialList = new ArrayList<WQADInfo>();
		materialList.add(materialInfo);
		this.prepareMaterials(wqadController, materialList, savePath);
	}

	/**
	 * 准备素材<br>
	 * 做了两个动作，下载解压和清素材<br>
	 * 清除素材是只保存一定数量的素材
	 * 
	 * @param materialList
	 * @param savePath
	 */
	public void prepareMaterials(WQADController wqadController, List<WQADInfo> materialList, String savePath) {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> ");
		}
		// If the save folder cannot be ensured, nothing is queued and the pool is left as it is.
		boolean made = FileUtils.makeSureDir(new File(savePath));
		if (!made) {
			return;
		}
		// Each batch ends by shutting the pool down, so a later call needs a new executor and
		// completion service.
		if (threadPool.isShutdown()) {
			threadPool = Executors.newSingleThreadExecutor();
			poolManager = new ExecutorCompletionService<String>(threadPool);
		}
		int taskNum = 0;
		for (WQADInfo materialInfo : materialList) {
			// 下载路径
			String downloadUrl = materialInfo.getMaterialDownloadUrl();
			if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
				Log.d(LogTag.WEIQIAN, " -->> url=" + downloadUrl);
			}
			Callable<String> task = new MaterialDownloadAndUnzip(downloadUrl, getMaterialSavePath(savePath, downloadUrl));
			this.poolManager.submit(task);
			taskNum++;
		}
		// 删除素材
		for (WQADController.WQADType type : WQADController.WQADType.values()) {
			// Cleanup runs for every capped type, not only for the type whose materials are being
			// prepared.
			if (type.materialMaxSize() > 0 && type.materialMaxSize() < Integer.MAX_VALUE) {
				Callable<String> delTask =  new MaterialDelete(type.materialsSavePath(), type.materialMaxSize());
				this.poolManager.submit(delTask);
				taskNum++;
			}
		}
		// 等待所有任务完成
		try {
			StringBuffer result = new StringBuffer();
			// Blocks the caller until taskNum results arrive; any task failure or interruption
			// ends the wait early, and the pool is still shut down below.
			for (int i = 0; i < taskNum; i++) {
				String flag = this.poolManager.take().get();
				result.append(flag).append(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 关掉线程池
		threadPool.shutdown();
	}
	

	/**
	 * 按优先级展示维千素材，只要有一个被展示给用户，立马结束循环。
	 * <p>
	 * 如果一个也没展示就准备下一个素材。
	 * 
	 * @param materialList
	 * @param savePath
	 */
	public void showMaterials(WQADController wqadController, List<WQADInfo> materialList, String savePath) {
		boolean show = false;
		// List order acts as priority: the first valid, fully unzipped ad is shown and the loop
		// stops.
		for (WQADInfo materialInfo : materialList) {
			if (!materialInfo.nowValid()) {
				continue;
			}
			wqadController.addAnalysisEvent("act_event", "符合展示条件");
			String query = materialInfo.getUrlQuery();
			String materialSavePath = getMaterialSavePath(savePath, materialInfo.getMaterialDownloadUrl());
			if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
				Log.d(LogTag.TEMP, " -->> materialSavePath=" + materialSavePath);
			}
			if (!isUnzipOk(materialSavePath)) {
				wqadController.addAnalysisEvent("act_event", "缺少物料");
				boolean haveDownloadStuff = InitPreferenceUtil.readSharedBoolean(NaviApplication
						.getInstance(), "haveDownloadStuffKey", false);
				if (haveDownloadStuff) {
					wqadController.addAnalysisEvent("act_event", "有下载过物料");
				}
				continue;
			}
			wqadController.addAnalysisEvent("act_event", "有物料");
			String webUri = "file://" + materialSavePath + File.separator + "index.html" + "?api=1&" + query;
			int width = materialInfo.getWidth();
			int height = materialInfo.getHeight();
			if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
				Log.d(LogTag.WEIQIAN, " -->> webUri=" + webUri + ",width=" + width + ",height=" + height);
			}
			show = true;
			wqadController.show(webUri, width, height);
			// prepareNext runs only after the tracks sender reports completion, so the next config
			// is requested after the shown ad has been reported.
			new TracksSender(){
				@Override
				protected void onComplete() {
					wqadController.prepareNext();
				}
			}.send(materialInfo);
			break;
		}
		// 一个素材也没展示，调用自身继续做一些准备
		if (!show) {
			wqadController.prepareNext();
		}
	}
	
	public void checkOfflineMaterial(WQADController wqadController, List<WQADInfo> materialList, String savePath) {
		// Only the first ad is checked; it is counted offline only when its material is already
		// unzipped.
		WQADInfo materialInfo = materialList.get(0);
		String materialSavePath = getMaterialSavePath(savePath, materialInfo.getMaterialDownloadUrl());
		if (isUnzipOk(materialSavePath)) {
			wqadController.addAnalysisEvent("act_event", "离线有物料和JOSN");
		}
		
	}
	
	/**
	 * 得到解压素材的存放位置
	 * @param savePath
	 * @param materialUrl
	 * @return
	 */
	public static String getMaterialSavePath(String savePath,String materialUrl){
		// savePath ends with a separator, so the result is a dot-prefixed folder inside it; URLs
		// that differ only in their query share one folder.
		return savePath + "." + MD5Util.getMD5String(materialUrl);
	}
	
	/**
	 * 解压后留下√证明解压成功
	 * @param materialSavePath
	 * @return
	 */
	public static boolean isUnzipOk(String materialSavePath){
		return new File(materialSavePath, "unzipOk").isFile();
	}
	
	/**
	 * 解压成功后留下标记文件
	 * @param materialSavePath
	 */
	public static void markUnzipOk(String materialSavePath){
		try {
			File markFile = new File(materialSavePath, "unzipOk");
			// An existing marker is left in place, so calling this again after a successful unzip
			// has no effect.
			if (!markFile.isFile()) {
				markFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
