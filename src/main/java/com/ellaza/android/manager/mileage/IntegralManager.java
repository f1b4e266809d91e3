/*
 * Keeps a list of mileage records, each with credits and a status, and mirrors it on disk as one
 * JSON file per record named by its start time. The singleton loads every file into memory when it
 * is created. addInfo and updateInfo change the list on the caller's thread and queue the file
 * write on a single-thread executor, so files are written one at a time in call order. calcCredits
 * turns a distance into credits using multiplier rules read from online config. Reads such as
 * getInfos and getClaimableCount use the in-memory list, and several methods first load it from
 * disk if it is still null.
 */
package com.ellaza.android.manager.mileage;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.OnlineConfigPrefs;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 与积分功能相关的业务
 */
public class IntegralManager {

	public static final int STATUS_LEVEL_1 = 1;
	public static final int STATUS_LEVEL_2 = 2;
	public static final int STATUS_LEVEL_3 = 3;

	/**
	 * In-memory copy of all records; it is null until a load succeeds, and the methods that need
	 * it retry the load.
	 */
	private ArrayList<MileageInfo> infos;
	/**
	 * Directory holding one file per record, ending with a separator; the static delete methods
	 * and the instance load and save all share it.
	 */
	private static String integralDir;
	/**
	 * Single worker thread, so queued saves never run at the same time as each other.
	 */
	private ExecutorService executor;

	static {
		integralDir = GlobalUtil.getContext().getFilesDir().getAbsolutePath()
				+ File.separator + "integral" + File.separator;

		// A test switch picks the SD-card directory; otherwise records live under the app's
		// private files directory.
		if (TestHelper.getInstance().isStoreIntegral2SDCard()) {
			integralDir = AppPathUtil.getSdcardPath() + "integral"
					+ File.separator;
		} else {
			integralDir = GlobalUtil.getContext().getFilesDir().getAbsolutePath()
					+ File.separator + "integral" + File.separator;
		}
	}

	/**
	 * 防止类外部直接实例化
	 */
	private IntegralManager() {
		// Runs once, when InstanceHolder is first touched; a failed load leaves infos null and is
		// only logged.
		init();
	}

	/**
	 * 得到{@link IntegralManager} 的单例
	 * 
	 * @return {@link IntegralManager} 的实例
	 */
	public static IntegralManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 删除本地的积分文件
	 * 
	 * @param name
	 *            积分文件的名称，即里程记录的开始时间
	 * @return 本地积分文件删除结果，true为删除成功，false为删除失败
	 */
	private static boolean deleteFile(String name) {
		// The name is the record's start time as a decimal string, the same name saveInfo writes.
		File needDeleteFile = new File(integralDir, name);
		boolean isOk = needDeleteFile.delete();
		return isOk;
	}

	/**
	 * 删除所有积分文件
	 * 
	 * @return 本地积分文件删除结果，true为删除成功，false为删除失败
	 */
	public static boolean deleteAllData() {
		boolean isOk = false;
		File file = new File(integralDir);
		// If the directory is missing, nothing is deleted and false is returned; otherwise the
		// result is the last file's delete only. The in-memory list is not cleared here.
		if (file.exists() && file.isDirectory()) {
			String[] fileNames = file.list();
			for (String fileName : fileNames) {
				isOk = new File(file, fileName).delete();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> ,删除本地所有数据 isOk=" + isOk);
				}
			}
		}
		return isOk;
	}

	/**
	 * 得到历史里程积分，按照日期从新到旧排列
	 * 
	 * @return 历史里程排名列表
	 */
	public ArrayList<MileageInfo> getInfos() {
		// 排序
		if (infos != null) {
			// Sorts in place on every call, so the returned list is the shared field itself,
			// newest first.
			infos = sortInfos(infos);
		}
		return infos;
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		// 加载保存在本地的里程信息
		try {
			if (infos == null) {
				infos = loadInfos();
			}
		} catch (Exception e) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> ,获取本地总积分异常 -> =" + e);
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE) && infos != null) {
			Log.d(LogTag.INTEGRAL, " -->> ,里程记录 infos.size()=" + infos.size());
		}
	}

	/**
	 * 计算积分数量：在友盟活动配置列表中查找开车时间所在的活动，找到则积分为里程数*该活动的倍数，
	 * 否则使用默认倍数（未配置时为1）
	 *
	 * @param startTime
	 *            开车的时间
	 * @param distance
	 *            里程数
	 * @return 获取到的积分数量
	 */
	public double calcCredits(long startTime, int distance) {
		@SuppressWarnings("unchecked")
		final ArrayList<RatioRule> ratioRules = (ArrayList<RatioRule>) OnlineConfigPrefs.mileageActivityConfig
				.get();
		double defaultMultiplier = 1;
		// Rules are scanned in list order; each nonzero defaultMultiplier overwrites the fallback,
		// so when no rule matches, the last nonzero one wins.
		for (RatioRule ratioRule : ratioRules) {
			if (0 != ratioRule.defaultMultiplier) {
				defaultMultiplier = ratioRule.defaultMultiplier;
			}
			// Both bounds are exclusive: a drive starting exactly at a rule's start or end time
			// does not match that rule.
			if (startTime > ratioRule.startTime
					&& startTime < ratioRule.endTime) {
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					long startTime2 = ratioRule.startTime;
					long endTime = ratioRule.endTime;
					double multiplier = ratioRule.multiplier;
					Log.d(LogTag.INTEGRAL, " -->> ,友盟活动配置开始时间 =" + startTime2
							+ ",友盟活动配置结束时间 =" + endTime + ",友盟活动配置倍数 ="
							+ multiplier);
				}
				// The first matching rule wins. Example: distance 12 with a matching rule of
				// multiplier 2 gives 24.0; with no match and a last nonzero default of 1.5 it
				// gives 18.0.
				return ratioRule.multiplier * distance;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,友盟活动配置默认倍数 =" + defaultMultiplier);
		}
		return distance * defaultMultiplier;
	}

	/**
	 * 可领取积分的记录数量
	 */
	public int getClaimableCount() {
		int count = 0;
		if (infos == null) {
			try {
				infos = loadInfos();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取可领取积分数量异常");
				}
				return count;
			}
		}
		// Only records whose status equals 19092001 are counted as claimable.
		for (int i = 0; i < infos.size(); i++) {
			// 可领取状态
			if (infos.get(i).getStatus() == 19092001) {
				count++;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,可以领取数量" + " count=" + count);
		}
		return count;
	}

	/**
	 * 是否存在不处于可领取状态的积分记录
	 */
	public boolean hasPendingCredits() {
		boolean hasAlreadh = false;

		IntegralManager integralManager = IntegralManager.getInstance();
		// True when at least one record is not claimable, e.g. 5 records with 3 claimable. Calling
		// getInfos here also re-sorts the list.
		if (integralManager.getInfos() != null
				&& integralManager.getClaimableCount() < integralManager
						.getInfos().size()) {
			hasAlreadh = true;
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> hasAlreadh = " + hasAlreadh);
		}
		return hasAlreadh;
	}

	/**
	 * 为里程信息赋予积分数量
	 * 
	 * @param infos
	 *            需要赋予积分的里程信息列表
	 * @return 赋予积分的里程信息列表
	 */
	private ArrayList<MileageInfo> assignCredits(ArrayList<MileageInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			// 赋予积分
			final MileageInfo info = infos.get(i);
			// naviDistance is divided by 1000 with integer division and the result is cast to int,
			// so 12500 with multiplier 1.5 gives 12 * 1.5 = 18.
			info.setCredits((int) calcCredits(info.getStartTime(),
					info.getNaviDistance() / 1000));
			// 写入磁盘
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						saveInfo(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return infos;
	}

	/**
	 * 更新历史记录
	 * 
	 * @param info
	 *            新的历史记录，根据开始时间替换掉旧的历史记录
	 */
	public void updateInfo(final MileageInfo info) {
		if (infos == null) {
			try {
				infos = loadInfos();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取积分数据异常");
				}
				return;
			}
		}
		// 找到开始时间相同的记录，更新其积分和状态
		for (int i = 0; i < infos.size(); i++) {
			// Only the first record with the same start time is changed; if none matches the list
			// stays as is, but the given info is still written to disk.
			if (infos.get(i).getStartTime() == info.getStartTime()) {
				infos.get(i).setCredits(info.getCredits());
				infos.get(i).setStatus(info.getStatus());
				break;
			}

		}
		// 写入磁盘
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					saveInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 添加一条新的里程信息历史纪录
	 * 
	 * @param info
	 *            新的历史纪录
	 */

	public void addInfo(final MileageInfo info) {
		if (infos == null) {
			try {
				infos = loadInfos();
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL, " -->> 获取积分数据异常");
				}
				return;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 准备写入数据");
		}
		// 添加到列表中
		infos.add(info);
		// 写入磁盘
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					saveInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 将里程信息写入磁盘
	 * 
	 * @param info
	 *            需要写入磁盘的里程信息
	 * @throws Exception
	 *             当写入磁盘发生错误时，提供的异常信息
	 */
	private void saveInfo(final MileageInfo info) throws Exception {
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 将积分信息写入磁盘");
		}
		File dirFile = new File(integralDir);
		if (!dirFile.exists()) {
			// Creates the directory, and any missing parents, on the first save.
			dirFile.mkdirs();
		}
		File file = new File(dirFile, String.valueOf(info.getStartTime()));
		if (!file.exists()) {
			file.createNewFile();
		}
		// These five keys are the only persisted fields; loadInfos reads back the same names.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("naviDistance", info.getNaviDistance());
		jsonObject.put("startTime", info.getStartTime());
		jsonObject.put("endTime", info.getEndTime());
		jsonObject.put("credits", info.getCredits());
		jsonObject.put("status", info.getStatus());
		FileUtils.toFile(jsonObject.toString(), file);
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> 将积分信息写入磁盘结束");
		}
	}

	/**
	 * 按照startTime从大到小排列，也就是从新到旧排列
	 * 
	 * @param infos
	 *            需要排列的列表
	 * @return 按照从新到旧时间排列的列表
	 */
	private ArrayList<MileageInfo> sortInfos(ArrayList<MileageInfo> infos) {
		Collections.sort(infos, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareStartTime((MileageInfo) lhs, (MileageInfo) rhs);
			}

			public int compareStartTime(MileageInfo mileageInfo1,
					MileageInfo mileageInfo2) {
				// Returns -1 when the first record is newer, so larger start times sort first.
				return (mileageInfo1.getStartTime() > mileageInfo2
						.getStartTime() ? -1 : (mileageInfo1.getStartTime() < mileageInfo2
						.getStartTime() ? 1 : 0));
			}
		});
		return infos;
	}

	/**
	 * 从磁盘加载积分
	 *
	 * @return 从磁盘加载完成的列表
	 * @throws Exception
	 *             加载磁盘发生的异常信息
	 */
	private ArrayList<MileageInfo> loadInfos() throws Exception {
		File dirFile = new File(integralDir);
		ArrayList<MileageInfo> infoList = new ArrayList<MileageInfo>();
		if (dirFile.exists() && dirFile.isDirectory()) {
			String[] names = dirFile.list();
			// A file that is not valid JSON throws out of the loop, and the whole load fails
			// instead of skipping that file.
			for (String name : names) {
				File currentFile = new File(integralDir, name);
				String content = FileUtils.toString(currentFile);
				JSONObject json = new JSONObject(content);

				MileageInfo info = new MileageInfo();
				// Keys missing from a file leave the MileageInfo defaults in place.
				if (json.has("startTime")) {
					info.setStartTime(json.getLong("startTime"));
				}
				if (json.has("endTime")) {
					info.setEndTime(json.getLong("endTime"));
				}
				if (json.has("naviDistance")) {
					info.setNaviDistance(json.getInt("naviDistance"));
				}
				if (json.has("status")) {
					info.setStatus(json.getInt("status"));
				}
				if (json.has("credits")) {
					info.setCredits(json.getInt("credits"));
				}
				infoList.add(info);
			}
		} else {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				Log.d(LogTag.INTEGRAL, " -->> 获取本地积分异常");
			}
		}
		return infoList;
	}

	/**
	 * 删除所有不处于可领取状态的积分纪录
	 * 
	 * @throws Exception
	 *             当删除操作的时候，文件读写出现异常，提供的异常信息
	 */
	public void removeUnclaimed() throws Exception {
		// Walks backwards so removing index i does not shift records not yet visited. infos must
		// already be loaded, and the deletes run on the caller's thread, not on the executor.
		for (int i = infos.size() - 1; i >= 0; i--) {
			MileageInfo info = infos.get(i);
			if (info.getStatus() != 19092001) {
				infos.remove(i);
				deleteFile(String.valueOf(info.getStartTime()));
			}
		}
	}

	/**
	 * The JVM initializes this holder on the first getInstance call, so the single instance is
	 * created lazily and only once.
	 */
	private static class InstanceHolder {
		private static final IntegralManager INSTANCE = new IntegralManager();
	}

	/**
	 * 友盟里程积分配置的规则
	 */
	public static class RatioRule {
		/**
		 * Compared against a drive's start time in calcCredits, in the same units as MileageInfo
		 * start times.
		 */
		public long startTime;
		public long endTime;
		public double multiplier;
		/**
		 * Zero means unset; a nonzero value replaces the fallback multiplier for drives outside
		 * every rule.
		 */
		public double defaultMultiplier;
	}
}
