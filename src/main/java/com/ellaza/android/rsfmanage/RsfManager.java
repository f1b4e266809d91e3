/*
 * Coordinates offline map data files through static state. LocalDataLoader scans local files on
 * its own thread while an HTTP request fetches the server catalogue, and the loader that sees the
 * other already finished calls merge. Merge pairs local and server entries by base name and sets a
 * flag on each local entry: 0 means an upgrade is needed, 3 means complete and 4 means unfinished.
 * startDownload moves entries to 1 (downloading) for at most three at a time and queues the rest
 * as 2 (waiting). The loader thread, the HTTP callback and the activities all share these fields,
 * and destory resets them.
 */
package com.ellaza.android.rsfmanage;

import com.ellaza.android.mapbarmap.pojo.RsfObject;
import com.ellaza.android.mapbarmap.util.DownloadThread;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.DebugManager;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.ResultContainer;
import com.ellaza.android.mapbarmap.RsfManageActivity;
import com.ellaza.android.mapbarmap.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class RsfManager {

	/**
	 * This is the manage screen. It is refreshed through setupList after a merge and is handed to
	 * each new DownloadThread.
	 */
	static RsfManageActivity rsfActivity;

	private static final String charset = "UTF-8";

	/**
	 * Holds the sorted server catalogue. Merge removes each entry that matches a local file, so
	 * afterwards it holds only maps that are not on the device.
	 */
	static ArrayList<RsfObject> mServerList = null;
	/**
	 * Holds the sorted entries built from files in the data folder. startDownload and startAnother
	 * scan it for flags 1 and 2.
	 */
	static ArrayList<RsfObject> mLocalList = null;

	private static MapViewActivity mvActivity;

	/**
	 * Last HTTP state reported by the request's state listener.
	 */
	private static int mHttpState = 0;

	/**
	 * Each merge resets both counters to zero and recounts them; stopDownload and startDownload
	 * adjust the paused count later.
	 */
	private static int mUpgradeTask = 0;// 升级数据任务
	private static int mPauseTask = 0;// 未下载任务

	/**
	 * Set when a load starts and cleared when it ends; each finishing load checks the other flag,
	 * so the merge waits until both are done.
	 */
	static boolean mLocalDataLoading = false;
	static boolean mServerDataLoading = false;
	/**
	 * Stops merge from starting again while a merge is in progress.
	 */
	private static boolean mMerging = false;

	public synchronized static int getPauseTaskCount() {
		return mPauseTask;
	}

	public synchronized static void addPauseTask() {
		mPauseTask++;
	}

	public synchronized static void removePauseTask() {
		mPauseTask--;
	}

	public synchronized static int getUpgradeTaskCount() {
		return mUpgradeTask;
	}

	public synchronized static void addUpgradeTask() {
		mUpgradeTask++;
	}

	public synchronized static void removeUpgradeTask() {
		mUpgradeTask--;
	}

	/**
	 * Resets the counters and load flags and empties both lists; mMerging and the activity
	 * references keep their values.
	 */
	public static void destory() {
		mHttpState = 0;
		mUpgradeTask = 0;
		mPauseTask = 0;
		mLocalDataLoading = false;
		mServerDataLoading = false;

		if (mServerList != null) {
			mServerList.clear();
			mServerList = null;
		}

		if (mLocalList != null) {
			mLocalList.clear();
			mLocalList = null;
		}
	}

	/**
	 * Passes the new map activity to the DownloadThread of every local entry that has one, so
	 * running downloads report to this instance.
	 */
	public static void setMapViewActivity(MapViewActivity activity) {
		mvActivity = activity;
		if (mLocalList != null) {
			for (int i = 0; i < mLocalList.size(); i++) {
				RsfObject obj = mLocalList.get(i);
				if (obj != null && obj.getThread() != null) {
					obj.getThread().setMapViewActivity(activity);
				}
			}
		}
	}

	public static int getHttpState() {
		return mHttpState;
	}

	public static ArrayList<RsfObject> getLocalDatas() {
		return mLocalList;
	}

	public static void setLocalDatas(ArrayList<RsfObject> datas) {
		mLocalList = datas;
	}

	public static ArrayList<RsfObject> getServerDatas() {
		return mServerList;
	}

	public static void setServerDatas(ArrayList<RsfObject> datas) {
		mServerList = datas;
	}

	/**
	 * Does the same as setMapViewActivity, but for the manage screen.
	 */
	public static void setRsfActivity(RsfManageActivity activity) {
		rsfActivity = activity;
		if (mLocalList != null) {
			for (int i = 0; i < mLocalList.size(); i++) {
				RsfObject obj = mLocalList.get(i);
				if (obj != null && obj.getThread() != null) {
					obj.getThread().setActivity(activity);
				}
			}
		}
	}

	/**
	 * Kills the thread and unlinks thread and entry in both directions. The entry still becomes
	 * flag 4 and adds one paused task when no thread was attached.
	 */
	public static void stopDownload(RsfObject obj) {
		DebugManager.println("RsfManager", "stopDownload " + obj.getFileName() + "-" + obj.getThread());
		DownloadThread thread = obj.getThread();
		if (thread != null) {
			thread.kill();

			thread.setRsfObject(null);
			obj.setThread(null);
		}

		obj.setFlag(4);

		// 记录未下载任务数量
		addPauseTask();
	}

	/**
	 * Only entries that still hold a thread are stopped.
	 */
	public static void stopAllDownload() {
		if (mLocalList != null) {
			for (int i = 0; i < mLocalList.size(); i++) {
				RsfObject obj = mLocalList.get(i);
				if (obj != null && obj.getThread() != null) {
					stopDownload(obj);
				}
			}
		}
	}

	/**
	 * Only entries with flag 0, 2 or 4 can start. It counts entries already at flag 1. Below 3, it
	 * starts a new DownloadThread and returns true; otherwise the entry waits at flag 2 and it
	 * returns false. A null or ineligible entry returns true and nothing changes. Example: two
	 * running plus a paused request gives a count of 2, which is below 3, so the paused count
	 * drops by one and the entry starts.
	 */
	public static synchronized boolean startDownload(RsfObject obj, boolean bAlert) {
		boolean isClose = true;

		if (obj != null
				&& (obj.getFlag() == 0 || obj.getFlag() == 2 || obj.getFlag() == 4)) {
			DebugManager.println("RsfManager", "start download " + obj.getFileName());

			// 判断当前正在下载的任务是否大于指定的任务数
			int aliveThreadCount = 0;
			if (mLocalList != null) {
				for (int i = 0; i < mLocalList.size(); i++) {
					RsfObject o = mLocalList.get(i);
					if (o != null && o.getFlag() == 1) {
						aliveThreadCount++;
					}
				}
			}
			DebugManager.println("RsfManager", "aliveThreadCount=" + aliveThreadCount);

			// A paused entry leaves the paused count whether it starts now or is queued.
			if (obj.getFlag() == 4) {
				removePauseTask();
			}

			if (aliveThreadCount < 3) {
				// Drops any old thread reference before the new thread is attached.
				obj.setThread(null);
				obj.setFlag(1);
				DownloadThread thread = new DownloadThread(mvActivity, rsfActivity, obj);
				obj.setThread(thread);
				thread.start();
				isClose = true;

			} else {
				if (obj.getFlag() != 2) {
					obj.setFlag(2);
				}

				if (rsfActivity != null && bAlert) {
					String content = "最多下载任务数为3个," + obj.getTitle() + "下载处于等待中";
					Toast.makeText(rsfActivity, content, Toast.LENGTH_SHORT).show();
				}

				isClose = false;
			}
		}

		return isClose;
	}

	/**
	 * Starts only the first entry with flag 2 in list order; startDownload checks the
	 * three-download limit again.
	 */
	public synchronized static void startAnother() {
		if (mLocalList != null) {
			for (int i = 0; i < mLocalList.size(); i++) {
				RsfObject obj = mLocalList.get(i);
				if (obj != null && obj.getFlag() == 2) {
					RsfManager.startDownload(obj, false);
					break;
				}
			}
		}
	}

	/**
	 * Starts the scan thread unless one is already running; LocalDataLoader clears the flag when
	 * it finishes.
	 */
	public static void loadLocalData(Context context, File path, boolean showUpgradeDialog) {
		if (!mLocalDataLoading) {
			mLocalDataLoading = true;
			new Thread(new LocalDataLoader(path, context, showUpgradeDialog), "LocalDataThread").start();
		}
	}

	/**
	 * Asks a service, through an intent with reloadMap=true, to reload open maps; does nothing
	 * until a map activity is set.
	 */
	public static void notifyMapReload() {
		if (mvActivity == null) {
			return;
		}
		Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
		in.putExtra("reloadMap", true);
		mvActivity.startService(in);
	}

	/**
	 * Allows one catalogue request at a time; the query sends the screen size and a timestamp.
	 */
	public static void loadDataFromServer(final Context context, final boolean showUpgradeDialog) {
		if (!mServerDataLoading) {
			mServerDataLoading = true;
			HttpHandler http = new MapHttpHandler(context, 0, 0, false);
			String url = "http://data.maps.example/map/rsf/getRsfList.jsp" + "?prj=common" + "&w=" + ResultContainer.screenWidth
					+ "&h=" + ResultContainer.screenHeight + "&t=" + System.currentTimeMillis();
			http.setRequestUrl(url);
			http.setHttpHandlerListener(new HttpHandlerStateListener() {
				@Override
				public void setHttpResponseState(HttpHandler http, int state) {
					mHttpState = state;
				}
			});
			http.setHttpListener(new HttpConnectionListener() {
				@Override
				public void downloadEnd(HttpHandler http, Object data) {
					if (data != null) {
						try {
							ArrayList<RsfObject> list = new ArrayList<RsfObject>();

							// Response layout as parsed: a 2-byte record count, then for each
							// record a 2-byte length and that many bytes. Each record holds three
							// UTF-8 strings (title, URL, file name), each with a 2-byte length
							// prefix, followed by three 4-byte ints (size, version, code).
							ByteArrayInputStream fis = new ByteArrayInputStream((byte[]) data);
							byte[] tmp2Bytes = new byte[2];
							byte[] tmp4Bytes = new byte[4];

							fis.read(tmp2Bytes);
							int nTotalCitys = ByteArrayUtil.byte2Int(tmp2Bytes);
							for (int i = 0; i < nTotalCitys; i++) {
								fis.read(tmp2Bytes);
								int nCutLength = ByteArrayUtil.byte2Int(tmp2Bytes);

								// Reading each record into its own buffer keeps the stream aligned
								// even when a record holds bytes beyond the parsed fields.
								byte[] cut = new byte[nCutLength];
								fis.read(cut);

								int offset = 0;
								System.arraycopy(cut, offset, tmp2Bytes, 0, 2);
								offset += 2;
								int len = ByteArrayUtil.byte2Int(tmp2Bytes);
								byte[] tmpBytes = new byte[len];
								System.arraycopy(cut, offset, tmpBytes, 0, len);
								offset += len;
								String cityName = new String(tmpBytes, charset);

								System.arraycopy(cut, offset, tmp2Bytes, 0, 2);
								offset += 2;
								len = ByteArrayUtil.byte2Int(tmp2Bytes);
								tmpBytes = new byte[len];
								System.arraycopy(cut, offset, tmpBytes, 0, len);
								offset += len;
								String url = new String(tmpBytes, charset);

								System.arraycopy(cut, offset, tmp2Bytes, 0, 2);
								offset += 2;
								len = ByteArrayUtil.byte2Int(tmp2Bytes);
								tmpBytes = new byte[len];
								System.arraycopy(cut, offset, tmpBytes, 0, len);
								offset += len;
								String name = new String(tmpBytes, charset);

								System.arraycopy(cut, offset, tmp4Bytes, 0, 4);
								offset += 4;
								int size = ByteArrayUtil.byte2Int(tmp4Bytes);

								System.arraycopy(cut, offset, tmp4Bytes, 0, 4);
								offset += 4;
								int version = ByteArrayUtil.byte2Int(tmp4Bytes);

								System.arraycopy(cut, offset, tmp4Bytes, 0, 4);
								offset += 4;
								int code = ByteArrayUtil.byte2Int(tmp4Bytes);

								RsfObject obj = new RsfObject();
								obj.setTitle(cityName);
								obj.setDownloadUrl(url);
								obj.setFileName(name);
								obj.setFileSize(size);
								obj.setVersion(version);
								obj.setFileCode(code);
								list.add(obj);
							}

							// An empty or failed parse leaves the previous server list in place.
							if (list != null && !list.isEmpty()) {
								// 排序
								Collections.sort(list);
								mServerList = list;
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// Runs even when no data arrived, so the merge still happens with whatever
					// lists exist.
					mServerDataLoading = false;
					if (!mLocalDataLoading) { // 线程可能是同时结束
						merge(context, mLocalList, mServerList, showUpgradeDialog);
						if (rsfActivity != null) {
							rsfActivity.setupList();
						}
					}
				}
			});
			http.execute();
		}
	}

	/**
	 * For each local entry, finds the server entry with the same base name (.rsf and .down
	 * stripped). Local version and size at least the server's means complete (flag 3). An equal or
	 * newer version with a smaller size means unfinished (flag 4). A lower version means an
	 * upgrade is needed (flag 0). Example: local a.down at v5 with 3 MB against server a.rsf at v5
	 * with 10 MB gives flag 4 and one paused task.
	 */
	static void merge(Context context, ArrayList<RsfObject> localList, ArrayList<RsfObject> serverList, boolean showUpgradeDialog) {
		if (!mMerging) {
			mMerging = true;
			mPauseTask = 0;
			mUpgradeTask = 0;
			// With either list null or empty nothing is paired, but the counters are still reset
			// to zero.
			if (localList != null && !localList.isEmpty() && serverList != null && !serverList.isEmpty()) {
				try {
					for (int i = 0; i < localList.size(); i++) {
						RsfObject localObj = localList.get(i);
						if (localObj != null && localObj.getLocalFileName() != null) {
							String localName = localObj.getLocalFileName().replace(".rsf", "").replace(".down", "");
							for (int j = 0; j < serverList.size(); j++) {
								RsfObject serverObj = serverList.get(j);
								if (serverObj != null && serverObj.getFileName() != null) {
									String serverName = serverObj.getFileName().replace(".rsf", "").replace(".down", "");
									if (localName.equals(serverName)) {

										// Filling missing header values from the server makes a
										// file without a readable header compare as the current
										// version.
										if (localObj.getLocalVersion() == 0) {// 如果没有获取到版本号
																				// 默认设置成最新版本号
											localObj.setLocalVersion(serverObj.getVersion());
										}
										if (localObj.getFileCode() == 0) {// 如果没有获取到文件ID号
																			// 默认设置成相同的文件ID号
											localObj.setFileCode(serverObj.getFileCode());
										}

										if (localObj.getLocalVersion() >= serverObj.getVersion()) {
											if (localObj.getLocalFileSize() >= serverObj.getFileSize()) {// 已下载完成

												localObj.setFileName(serverObj.getFileName());
												localObj.setDownloadUrl(serverObj.getDownloadUrl());
												localObj.setFileSize(localObj.getLocalFileSize());
												localObj.setTitle(serverObj.getTitle());
												localObj.setVersion(localObj.getLocalVersion());
												localObj.setFlag(3);

												// down文件则重命名
												if (localObj.getLocalFileName().endsWith(".down")) {
													// Any file already under the server's name is
													// deleted before the .down file is renamed to it.
													File oldFile = new File("/sdcard/mapbar/rsf/", localObj.getLocalFileName());
													File newFile = new File("/sdcard/mapbar/rsf/", serverObj.getFileName());

													if (newFile.exists()) {
														newFile.delete();
													}

													oldFile.renameTo(newFile);
													localObj.setLocalFileName(serverObj.getFileName());

													// 通知地图所有地图重新加载
													notifyMapReload();
												}
											} else {// 未下载完成
												localObj.setFileName(serverObj.getFileName());
												localObj.setDownloadUrl(serverObj.getDownloadUrl());
												localObj.setFileSize(serverObj.getFileSize());
												localObj.setTitle(serverObj.getTitle());
												localObj.setVersion(serverObj.getVersion());
												localObj.setFlag(4);

												// 记录未下载任务数量
												addPauseTask();

												// 连接WIFI时 开启自动下载
												boolean isWifiConnected = isWifiConnected(context);
												if (isWifiConnected) {
													// Only the missing bytes must fit: a 10 MB server
													// file with 3 MB local needs more than 7 MB free.
													long mustSize = serverObj.getFileSize() - localObj.getLocalFileSize();
													if (checkSdAvailable() && checkFreeSpace("/sdcard/mapbar/rsf/", mustSize)) {
														startDownload(localObj, false);
													}
												}
											}
										} else {// 需要升级版本
											localObj.setFileName(serverObj.getFileName());
											localObj.setDownloadUrl(serverObj.getDownloadUrl());
											localObj.setFileSize(serverObj.getFileSize());
											localObj.setTitle(serverObj.getTitle());
											localObj.setVersion(serverObj.getVersion());
											localObj.setFlag(0);

											// 记录升级数据任务数量
											addUpgradeTask();

											// 连接WIFI时 开启自动下载
											boolean isWifiConnected = isWifiConnected(context);
											if (isWifiConnected) {
												long mustSize = serverObj.getFileSize();
												if (checkSdAvailable() && checkFreeSpace("/sdcard/mapbar/rsf/", mustSize)) {
													// An upgrade restarts from zero, so the full server
													// size must fit and the local size is reset.
													localObj.setLocalVersion(serverObj.getVersion());
													localObj.setLocalFileSize(0);
													startDownload(localObj, false);
												}
											}
										}

										// 移除已匹配的服务器列表元素
										serverList.remove(j);

										// Removing at j and leaving the loop at once keeps the
										// index valid and pairs each local entry with at most one
										// server entry.
										break;
									}
								}
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// 有升级地图数据时提示
			if (mUpgradeTask > 0 && showUpgradeDialog && mvActivity != null) {
				// Shown only when this merge counted an upgrade and the caller asked for the
				// dialog.
				mvActivity.showUpgradeLocalDataDialog();
			}

			mMerging = false;
		}
	}

	/**
	 * Builds a local entry from the file name and size, then reads the header: 5 skipped bytes,
	 * then a 4-byte big-endian header length accepted only from 1 to 1023. Inside the header come
	 * a structure byte, a coding byte, then a 4-byte data version, 4-byte file code and 4-byte
	 * title length, then the UTF-8 title. On an I/O error the entry keeps only its name-based
	 * fields.
	 */
	public static RsfObject getInfo(File file) {
		RsfObject obj = new RsfObject();
		obj.setTitle(file.getName().replace(".rsf", "").replace(".down", ""));
		obj.setLocalFileName(file.getName());
		obj.setLocalFileSize(file.length());

		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(file, "r");
			byte[] tmp4Bytes = new byte[4];
			raf.skipBytes(5);// 跳过前5个字节
			raf.read(tmp4Bytes);// 数据头长度

			int nHeaderLength = bytes2Int(tmp4Bytes);
			if (nHeaderLength > 0 && nHeaderLength < 1024) {
				byte[] tmpBytes = new byte[nHeaderLength];

				raf.read(tmpBytes);

				byte nStructureVersion = tmpBytes[0];
				byte nCodingType = tmpBytes[1];

				System.arraycopy(tmpBytes, 2, tmp4Bytes, 0, 4);
				int nDataVersion = bytes2Int(tmp4Bytes);
				obj.setLocalVersion(nDataVersion);

				System.arraycopy(tmpBytes, 6, tmp4Bytes, 0, 4);
				int nDataCode = bytes2Int(tmp4Bytes);

				obj.setFileCode(nDataCode);

				System.arraycopy(tmpBytes, 10, tmp4Bytes, 0, 4);
				int titleLength = bytes2Int(tmp4Bytes);

				// The title must fit in the header after its 14 fixed bytes.
				if (titleLength >= 0 && titleLength <= nHeaderLength - 14) {
					byte[] title = new byte[titleLength];
					System.arraycopy(tmpBytes, 14, title, 0, titleLength);

					String sTitle = new String(title, "UTF-8");
					// A blank title or the placeholder literal leaves the name-based title.
					if (sTitle != null && sTitle.trim().length() > 0 && !"未知".equals(sTitle.trim())) {
						obj.setTitle(sTitle);
					}
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}

		return obj;
	}

	public static boolean checkSdAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free space is available blocks times block size. Returns true only when free space is
	 * strictly greater than mustSize, and false on any error. Example: 4096-byte blocks × 2000
	 * gives 8,192,000 bytes free, enough for 7 MB.
	 */
	public static boolean checkFreeSpace(String path, long mustSize) {
		try {
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blockSum = statFs.getAvailableBlocks();
			long freeSize = blockSize * blockSum;
			DebugManager.println("RsfManager", "mustSize=" + mustSize + "; freeSize=" + freeSize);

			if (mustSize < freeSize) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	private static boolean isWifiConnected(Context context) {
		return false;
	}

	private static int bytes2Int(byte[] bytes) {
		return bytes2Int(bytes, 0, bytes.length);
	}

	/**
	 * Reads big-endian, with the first byte most significant: {0x00,0x00,0x01,0x02} gives 258.
	 */
	private static int bytes2Int(byte[] bytes, int offset, int len) {
		int res = 0;
		int b;
		for (int i = len - 1; i >= 0; i--) {
			b = (0x000000ff & bytes[offset + i]);
			res |= (b << ((len - 1 - i) * 8));
		}
		return res;
	}
}
