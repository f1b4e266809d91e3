/*
 * Keeps the mileage-to-credit records in one shared instance. It holds them in an in-memory list
 * and mirrors each record as a small JSON file under jsonDir. Construction parses the remote
 * activity config into Config entries and loads every stored file into the list. Later calls
 * change the list on the caller's thread and queue file writes on a single background thread. A
 * record's start time is both its file name and the key used to match updates.
 */
package com.ellaza.android.mapbarmap.integral;

import com.ellaza.android.base.TestHelper;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.obdtwo.view.TimeFormatUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MileageUtils {

	/**
	 * This is the shared record list. getInfos sorts it in place, so callers receive this same
	 * list, not a copy.
	 */
	private ArrayList<MileageInfo> infos;
	private String umengJson;
	private static String jsonDir = NaviApplication.getInstance().getApplicationContext()
																 .getFilesDir()
																 .getAbsolutePath()
													+ File.separator + "integral" + File.separator;
	static {
		// The static block runs after the field initializer and overwrites jsonDir, choosing the
		// SD-card path when the test flag is set. Both paths end with a separator so that file
		// names can be appended.
		if (TestHelper.getInstance().isStoreIntegral2SDCard()) {
			jsonDir = SdcardExtendUtil.getSdcardMapbarPath()
											+ "integral" + File.separator;
		} else {
			jsonDir = NaviApplication.getInstance().getApplicationContext()
											.getFilesDir()
											.getAbsolutePath()
								+ File.separator + "integral" + File.separator;
		}
	}
	private ExecutorService thread_pool;
	/**
	 * Holds the parsed activity windows first, followed by at most one normal-factor entry;
	 * calcCreditsByConfig relies on that order.
	 */
	private ArrayList<Config> configs;

	/**
	 * 已获取到积分
	 */
	public static final int STATE_MILEAGE_OBTAINED = 1;
	/**
	 * 积分被限制
	 */
	public static final int STATE_MILEAGE_LIMITED = 2;
	/**
	 * 可领取；
	 */
	public static final int STATE_MILEAGE_AVAIL = 3;

	/**
	 * @return instance
	 */
	public static MileageUtils getInstance() {
		// The holder idiom builds INSTANCE on the first call, and class loading guarantees that
		// construction runs once, even across threads.
		return Holder.INSTANCE;
	}

	private static class Holder {
		private final static MileageUtils INSTANCE = new MileageUtils();
	}

	private MileageUtils() {
		init();
	}

	public ArrayList<MileageInfo> getInfos() {
		return infos == null ? null : sort(infos);
	}

	private void init() {
		// The config string is read only here, during construction.
		umengJson = MapNaviAnalysis.MobConfig
				.getConfigParams(NaviApplication.getInstance(),
					"mileageActivityConfig", "");
		configs = initConfig(umengJson);
		if (thread_pool == null) {
			thread_pool = Executors.newSingleThreadExecutor();
		}

		// If any record file fails to read or parse, infos starts as an empty list.
		try {
			if (this.infos == null) {
				this.infos = getMileageFromLocal();
			}
		} catch (Exception e1) {
			if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
				String msg = e1.toString();
				Log.d(LogTag.INTEGRAL, " -->> ,获取本地总积分异常 -> =" + msg);
			}
			this.infos = new ArrayList<MileageInfo>();
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE) && this.infos != null) {
			int size = this.infos.size();
			Log.d(LogTag.INTEGRAL,
				" -->> ,里程记录 infos.size()=" + size + ",友盟配置 config=" + umengJson);
		}
	}

	/**
	 * Activity entries get startTime, endTime and factor, and each stays 0 when its key is
	 * missing. normalFactor becomes a separate entry added last. On any parse error the trace is
	 * printed and the entries added so far are returned, so a string that isn't a JSON object
	 * gives an empty list.
	 */
	private ArrayList<Config> initConfig(String prop) {
		ArrayList<Config> configs1 = new ArrayList<MileageUtils.Config>();
		try {
			JSONObject json = new JSONObject(prop);
			JSONArray jarr = null;
			if(json.has("activity")) {
				jarr = json.getJSONArray("activity");
			} else {
				jarr = null;
			}
			
			if (jarr != null && jarr.length() != 0) {
				for (int i = 0; i < jarr.length(); i++) {
					Config config = new Config();
					JSONObject obj = (JSONObject) jarr.get(i);
					if (obj.has("startTime")) {
						config.startTime = TimeFormatUtil.getTimeStamp(obj
								.getString("startTime"));
					}
					if (obj.has("endTime")) {
						config.endTime = TimeFormatUtil.getTimeStamp(obj
								.getString("endTime"));
					}
					if (obj.has("factor")) {
						config.factor = obj.getDouble("factor");
					}
					configs1.add(config);
				}
			}
			
			if(json.has("normalFactor")) {
				Config config = new Config();
				config.normalFactor = json.getDouble("normalFactor");
				configs1.add(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configs1;
	}

	/**
	 * 根据友盟配置，计算里程可换算成的积分值
	 * @param infoStartTime 导航开始时间
	 */
	public double calcCreditsByConfig(long infoStartTime,int distance) {
		// Activity entries are checked first, and one whose window strictly contains infoStartTime
		// returns at once: distance 12 with factor 2 gives 24. The normal entry has a zero window,
		// so it never matches; its nonzero normalFactor replaces the starting 1, so 1.5 gives 18.
		// With no config the result is distance times 1.
		double value = 1 ;
		for (Config config : configs) {
			if (infoStartTime > config.startTime
					&& infoStartTime < config.endTime) {
				value = config.factor;
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					long startTime = config.startTime;
					long endTime = config.endTime;
					double d = config.factor;
					Log.d(LogTag.INTEGRAL,
						" -->> ,友盟活动配置开始时间 =" + startTime
							+ ",友盟活动配置结束时间 =" + endTime
							+ ",友盟活动配置倍数 =" + d);
				}
				return distance * value;
			} else {
				if (config.normalFactor != 0) {
					value = config.normalFactor;
				}
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,友盟活动配置默认倍数 =" + value);
		}
		return distance * value;
	}

	/**
	 * 获取可以领取里程数
	 */
	public int getAvailMileageCount() {
		int count = 0;
		for (int i = 0; i < infos.size(); i++) {
			int status = infos.get(i).getStatus();
			if (status == 19092001) {
				count += 1;
			}
		}
		if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
			Log.d(LogTag.INTEGRAL, " -->> ,可以领取数量 count=" + count);
		}
		return count;
	}

	public boolean hasAlready() {
		// True when at least one record has a status other than 19092001. It goes through the
		// singleton, which is this same object because only Holder constructs one.
		MileageUtils infoUtils = MileageUtils.getInstance();
		// 是否已有领取记录
		return infoUtils.getInfos() != null
				&& infoUtils.getAvailMileageCount() < infoUtils.getInfos()
						.size();
	}

	private ArrayList<MileageInfo> changeLocalMileageInfoByUmengConfig(
	                                                  ArrayList<MileageInfo> infos2) {
		for (int i = 0; i < infos2.size(); i++) {
			final MileageInfo info = infos2.get(i);
			// naviDistance / 1000 is integer division, so 12345 becomes 12 before the multiplier
			// is applied, and the product is then truncated to int. Each record is then rewritten
			// to its file in the background.
			info.setCredits( (int) calcCreditsByConfig(info.getStartTime(),info.getNaviDistance()/1000));
			
			thread_pool.execute(new Runnable() {
				public void run() {
					try {
						writeMileageToLocal(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return infos2;
	}

	/**
	 * 改变本地信息中的数据
	 */
	public void changeLocalMileageInfo(final MileageInfo info2) {
		// Only the first record with the same start time is updated. The file write for info2
		// happens even when nothing matched, which leaves a file under that start time.
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			if (infos.get(i).getStartTime() == info2.getStartTime()) {
				infos.get(i).setCredits(info2.getCredits());
				infos.get(i).setStatus(info2.getStatus());
				break;
			}
		}

		thread_pool.execute(new Runnable() {
			public void run() {
				try {
					writeMileageToLocal(info2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	};

	/**
	 * 本地保存最近已产生的里程信息，本地存一份。 以time为主键，存入文件名中；
	 */
	public void saveNewMileageInfo(final MileageInfo info2) {
		// The list changes at once and the file is written later. There is no duplicate check, so
		// a repeated start time adds a second list entry while both share one file.
		infos.add(info2);
		// Writes run one at a time on a single thread, in the order they were queued.
		thread_pool.execute(new Runnable() {
			public void run() {
				try {
					writeMileageToLocal(info2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保存数据
	 */
	private void writeMileageToLocal(MileageInfo info2) throws Exception {
		File dir = new File(jsonDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Naming the file by start time means a later write for the same start time replaces the
		// earlier content.
		File file = new File(dir, String.valueOf(info2.getStartTime()));
		if (!file.exists()) {
			file.createNewFile();
		}
		JSONObject json = new JSONObject();
		json.put("naviDistance", info2.getNaviDistance());
		json.put("startTime", info2.getStartTime());
		json.put("endTime", info2.getEndTime());
		json.put("credits", info2.getCredits());
		json.put("status", info2.getStatus());
		
		FileUtils.toFile(json.toString(), file);
	}

	private ArrayList<MileageInfo> sort(ArrayList<MileageInfo> infos2) {
		Collections.sort(infos2, new Comparator<MileageInfo>() {
			@Override
			public int compare(MileageInfo lhs, MileageInfo rhs) {
				// Newest first; equal times compare as 0.
				return lhs.getStartTime() > rhs.getStartTime() ? -1 : (lhs.getStartTime() < rhs.getStartTime() ? 1 : 0);
			}
		});
		return infos2;
	}

	/**
	 * 从本地获取里程记录
	 */
	private ArrayList<MileageInfo> getMileageFromLocal() throws Exception {
		// Every entry in the directory is parsed as a record, and a missing key leaves that field
		// at MileageInfo's default. One unreadable file throws out of the whole load instead of
		// being skipped.
		File path = new File(jsonDir);
		ArrayList<MileageInfo> list = new ArrayList<MileageInfo>();
		if (path.exists() && path.isDirectory()) {
			String[] names = path.list();
			// 文件全名
			String fn;
			for (String name : names) {
				fn = name;
				File file = new File(jsonDir, fn);
				String fileStr = FileUtils.toString(file);
				JSONObject json = new JSONObject(fileStr);
				MileageInfo info = new MileageInfo();
				int num;
				long time;
				if (json.has("startTime")) {
					time = json.getLong("startTime");
					info.setStartTime(time);
				}
				if (json.has("endTime")) {
					time = json.getLong("endTime");
					info.setEndTime(time);
				}
				if (json.has("naviDistance")) {
					num = json.getInt("naviDistance");
					info.setNaviDistance(num);
				}
				if (json.has("status")) {
					num = json.getInt("status");
					info.setStatus(num);
				}
				if (json.has("credits")) {
					num = json.getInt("credits");
					info.setCredits(num);
				}
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 清除本地不可领的状态，防止一直累积
	 */
	public void deleteUnableMileage() throws Exception {
		int size = infos.size();
		// Walks backward so that remove(i) shifts only indexes already visited. It drops every
		// record whose status isn't 19092001 from both the list and its file.
		for (int i = size - 1; i >= 0; i--) {
			MileageInfo info2 = infos.get(i);
			int status = info2.getStatus();
			if (status == 19092001) {
				continue;
			}

			infos.remove(i);
			deleteSingleMileage(String.valueOf(info2.getStartTime()));
		}
	}

	/**
	 * 删除本地里程信息存储
	 */
	private static boolean deleteSingleMileage(String name) {
		File file = new File(jsonDir, name);
		return file.delete();
	}

	/**
	 * Deletes every file in jsonDir but leaves the in-memory list unchanged. The result reflects
	 * only the last deletion, and it is false when the directory is missing or empty.
	 */
	public static boolean deleteLocalMileage() {
		File path = new File(jsonDir);
		boolean isOk = false;
		if (path.exists() && path.isDirectory()) {
			String[] names = path.list();
			for (String str : names) {
				File file = new File(path, str);
				isOk = file.delete();
				if (Log.isLoggable(LogTag.INTEGRAL, Log.VERBOSE)) {
					Log.d(LogTag.INTEGRAL,
							" -->> ,删除本地所有数据 isOk=" + isOk);
				}
			}
		}
		return isOk;
	}

	/**
	 * An activity entry uses startTime, endTime and factor; the normal entry uses only
	 * normalFactor.
	 */
	private class Config {
		private double normalFactor;
		private long startTime;
		private long endTime;
		private double factor;
	}
}
