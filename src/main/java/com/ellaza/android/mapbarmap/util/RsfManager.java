/*
 * Tracks downloadable offline map data files and their download state. A background scan of the
 * local storage folders builds one list, and a binary catalog fetched over HTTP builds another.
 * Whichever of the two loads finishes last calls merge, which matches entries by digit-stripped
 * name and marks each local entry as finished, resumable or needing an upgrade. Downloads start
 * through startDownload, which allows at most three entries with flag 1 and queues the rest with
 * flag 2. All state is static and shared, and a separate path downloads, unpacks and renames the
 * whole-country zip package.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.ellaza.android.common.MVFDescription;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.RsfObject;
import com.ellaza.android.mapbarmap.user.RsfManageActivity;
import com.ellaza.android.maps.vector.local.MVFReader;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * RSF管理类
 */
public class RsfManager {
    public static final int MIN_FREE_SPACE		= 481417843;//空闲空间限制
    /**
     * Suffix of a file that is still being downloaded; loadLocalData treats an .mvf with a sibling
     * file of this suffix as not yet usable.
     */
    public static final String RSF_DOWNLOADING_SUFFIX = ".down";
    private static final String rsf_downloading_suffix = ".down";
    public static final String ALLMVF_SUFFIX   = ".zip";
    public static final String ALLMVF_TITLE = "\u5168\u56fd\u6570\u636e\u5305";
    public static final String ALLMVF_FILENAME = "all";
    public static final String ALLMVF_FILENAME_DONE_UP = "_all";
    private static final String ALLMVF_URL = "http://data.example/map/mvf/mvfFile/common/china/20110503/";//全国包下载地址
    public static RsfObject CHINA_RSFOBJECT_DATA_LOCAL;//本地中国MVF
    public static RsfObject CHINA_RSFOBJECT_DATA_SERVER;//服务器中国MVF
    /**
     * Limit on entries with flag 1 that startDownload allows at once; further requests are set to
     * flag 2 and wait.
     */
    private static int rsf_max_thread = 3;//最大下载线程数：3
    public static final int PROGRESS_UPZIP = 99;//解压进度
    public static String CHINA_FILENAME_EN = "china";
    private static String CHINA_FILENAME_CN = "zhongguo";
    private static String rsf_suffix = ".mvf";//最终本地存放文件后缀：mvf
    public static String rsf_suffix_old = ".rsf";//老数据后缀： rsf
    /**
     * Folder for current .mvf and partial .down files; the other helpers build file paths by plain
     * concatenation, so it keeps its trailing slash.
     */
    public static String rsf_path = "/sdcard/mapbar/local/china/";//mvf存储路径
    /**
     * Older .rsf data is read from here only to list it; merge then marks these entries for
     * upgrade to .mvf.
     */
    public static String rsf_path_old = "/sdcard/mapbar/rsf/";//rsf存储路径
    private static String rsf_address = "http://data.example/map/mvf/getMvfList.jsp?prj=common";//最新版菜单

    /**
     * Handed to each new DownloadThread and used to send the reload intent; setMapViewActivity
     * also rebinds running threads to it.
     */
    private static MapViewActivity mvActivity;
    private static RsfManageActivity rsfActivity;
    /**
     * Server catalog entries, sorted. merge removes each entry that matches a local file, so
     * afterwards it holds only data not present locally.
     */
    private static ArrayList<RsfObject> mServerList = null;
    /**
     * Local entries, sorted, and possibly including a title row with flag -1. It is replaced only
     * when a scan finds at least one file.
     */
    private static ArrayList<RsfObject> mLocalList = null;
    /**
     * Last state passed to the catalog response listener, exposed through getHttpState.
     */
    private static int mHttpState = 0;
    
    /**
     * Counts entries marked for upgrade (flag 0 in merge). merge resets it before recounting.
     */
    private static int mUpgradeTask = 0;
    /**
     * Counts paused entries (flag 4). stopDownload raises it, and startDownload lowers it when it
     * resumes one.
     */
    private static int mPauseTask = 0;
    /**
     * Each loader checks the other's flag when it finishes, so merge runs once, after both lists
     * are ready.
     */
    private static boolean mLocalDataLoading = false, mServerDataLoading = false;//本地数据、服务器数据是否正在加载中
    /**
     * Set by beginMerge and cleared at the end of merge, so a second merge call made while one is
     * running does nothing.
     */
    private static volatile boolean mMerging = false;
    private static final String charset = "UTF-8";
    
    public static HashMap<String,String> DataCityMap = new HashMap<String,String>();
    public static HashMap<String,String>  MapMvfToRsf  = new HashMap<String,String>();
    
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
     * 退出程序时调用，释放数据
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
     * 设置MapviewActivity的实例
     */
    public static void setMapViewActivity(MapViewActivity activity) {
    	mvActivity = activity;
    	//重新设置线程现实的Activity对象
    	if (mLocalList != null) {
    		for (int i = 0; i < mLocalList.size(); i++) {
    			final RsfObject obj = mLocalList.get(i);
    			if (obj != null && obj.getThread() != null) {
    				obj.getThread().setMapViewActivity(activity);
    			}
    		}
    	}
    }
    
    /**
     * 设置RsfManageActivity的实例
     */
    public static void setRsfActivity(RsfManageActivity activity) {
    	rsfActivity = activity;
    	//重新设置线程现实的Activity对象
    	if (mLocalList != null) {
    		for (int i = 0; i < mLocalList.size(); i++) {
    			final RsfObject obj = mLocalList.get(i);
    			if (obj != null && obj.getThread() != null) {
    				obj.getThread().setActivity(activity);
    			}
    		}
    	}
    }
    
    /**
     * 停止指定RsfObject的下载
     * @param obj RsfObject对象
     */
    public static void stopDownload(RsfObject obj) {

		// Detaches the thread from the entry in both directions after killing it, so the old
		// thread no longer writes progress into an entry that may be restarted.
		DownloadThread thread = obj.getThread();
		if (thread != null) {
			thread.kill();
			thread.setRsfObject(null);
			obj.setThread(null);
		}
		// Flag 4 is the paused state; startDownload accepts it and resumes the entry later.
		obj.setFlag(4);

		addPauseTask();
	}
    
    /**
     * 停止全部的下载
     */
    public static void stopAllDownload() {
    	// Only entries that currently own a thread are stopped, and each one counts as a paused
    	// task.
    	if (mLocalList == null) {
    		return;
    	}
    	for (int i = 0; i < mLocalList.size(); i++) {
    		final RsfObject obj = mLocalList.get(i);
    		if (obj != null && obj.getThread() != null) {
    			stopDownload(obj);
    		}
    	}
    }
    
    /**
     * 开始指定的下载
     * @param obj RsfObject对象
     */
    public static synchronized boolean startDownload(RsfObject obj, boolean bAlert) {
    	if (obj == null) {
    		return true;
    	}
    	// 不在下载也不是等待中，无需下载
    	if (obj.getFlag() != 0 && obj.getFlag() != 2 && obj.getFlag() != 4) {
    		return true;
    	}
    	
    	// 下载数量是否超出限制
    	int aliveThreadCount = 0;
    	if (mLocalList != null) {
	    	for (int i = 0; i < mLocalList.size(); i++) {
	    		final RsfObject o = mLocalList.get(i);
	    		if (o != null && o.getFlag() == 1) {
	    			aliveThreadCount++;
	    		}
	    	}
    	}
    	
    	// A paused entry leaves the pause count here whether it starts now or is moved to waiting
    	// below.
    	if (obj.getFlag() == 4) {
    		removePauseTask();
    	}
    	
    	// With two entries running, a third starts and returns true. With three running, the entry
    	// is set to flag 2, a message is shown only when bAlert is set and a manage screen exists,
    	// and false is returned.
    	if (aliveThreadCount < rsf_max_thread) {
	    	// The entry is given flag 1 before the thread starts, so a later count already sees it
	    	// as running.
	    	obj.setThread(null);
	    	obj.setFlag(1);
	    	DownloadThread thread = new DownloadThread(mvActivity, rsfActivity, obj);
	    	obj.setThread(thread);
	    	thread.start();// 开始下载
    	} else {
    		if (obj.getFlag() != 2) {
    			obj.setFlag(2);
    		}
    		if (rsfActivity != null && bAlert) {
    			String content = "最多下载任务数为" + rsf_max_thread + "个," + obj.getTitle() + "下载处于等待中";
    			Toast.makeText(rsfActivity, content, 2000).show();
    		}
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * 启动另一个等待任务
     */
    public synchronized static void startAnother() {
    	if (mLocalList == null) {
    		return;
    	}
    	for (int i = 0; i < mLocalList.size(); i++) {
    		final RsfObject obj = mLocalList.get(i);
    		if (obj != null && obj.getFlag() == 2) {
    			startDownload(obj, false);
    			return;
    		}
    	}
    }

    /**
     * 加载本地数据
     */
    public static void loadLocalData(final Context context, final File path, final boolean showUpgradeDialog) {
    	// A call made while a scan is running is ignored. The scan runs on its own thread because
    	// it reads file headers and may open a network connection.
    	if (!mLocalDataLoading) {
    		mLocalDataLoading = true;
    		Thread t = new Thread(new Runnable() {
    			public void run() {
		    		try {
		    			final ArrayList<RsfObject> list = new ArrayList<RsfObject>();
		    			// First pass: current .mvf files and partial .down files in the given
		    			// folder.
		    			if (path.exists()) {//新数据
					        File[] children = path.listFiles(new FilenameFilter() {
					            public boolean accept(File dir, String filename) {
					                return filename.toLowerCase().endsWith(rsf_suffix) || filename.toLowerCase().endsWith(rsf_downloading_suffix);
					            }
					        });
					        
					        if (children != null && children.length > 0) {
					        	for (int i = 0; i < children.length; i++) {
					        		File file = children[i];
					        		
					        		String name = file.getName();
					        		// A finished .mvf with a matching .down beside it is being
					        		// replaced by a new download. Only the .down entry is listed,
					        		// so each map appears once.
					        		if (name.endsWith(rsf_suffix)) {
						        		File downFile = new File(file.getAbsolutePath().replace(rsf_suffix, RSF_DOWNLOADING_SUFFIX));
						        		if (downFile.exists()) {
						        			continue;
						        		}
					        		}
					        		
					        		final RsfObject obj = getInfo(file);
					        		if (obj != null) {
						        		// National data files are kept out of the list. Only the
						        		// one whose name starts with the Chinese-pinyin prefix is
						        		// kept, as the local national object.
						        		if (name.startsWith(CHINA_FILENAME_CN) || name.startsWith(CHINA_FILENAME_EN)) {
						        			if (name.startsWith(CHINA_FILENAME_CN)) {
						        				CHINA_RSFOBJECT_DATA_LOCAL = obj;
						        			}
						        			continue;
						        		}
						        		
						        		//表示是all.down 有全国数据包下载。
						        		if(obj.getLocalFileName().equals("all" + RSF_DOWNLOADING_SUFFIX)){
						        			obj.setFileCode(0);
						        			obj.setDownloadUrl(ALLMVF_URL+ALLMVF_FILENAME+ALLMVF_SUFFIX);
						        			obj.setFileName(ALLMVF_FILENAME+ALLMVF_SUFFIX);
						        			obj.setFlag(4);
						        			obj.setTitle(ALLMVF_TITLE);
						        			obj.setFileSize(getAllMVFLength(obj.getDownloadUrl()));
						        		}
						        		
										list.add(obj);
					        		}
						        }
					        	// The list is published only when not empty, so an empty folder
					        	// leaves any earlier local list in place.
					        	if (list != null && list.isEmpty() == false) {
					        		Collections.sort(list);
					        		mLocalList = list;
					        	}
					        }
		    			}else{
		    				path.mkdirs();
		    			}
		    			
		    			// Second pass: old .rsf files, added only where no .mvf or .down entry
		    			// already covers the same map.
		    			File path_rsf = new File(rsf_path_old);
		    			
		    			if(path_rsf.exists()){
		    				File[] rsf_children = path_rsf.listFiles(new FilenameFilter() {
						            public boolean accept(File dir, String filename) {
						                return filename.toLowerCase().endsWith(rsf_suffix_old);
						            }
						        });
						        if (rsf_children != null && rsf_children.length > 0) {
						        	for (int i = 0; i < rsf_children.length; i++) {
						        		final File file = rsf_children[i];
						        		
						        		String name = file.getName();
						        		if (name.startsWith(CHINA_FILENAME_CN) || name.startsWith(CHINA_FILENAME_EN)) {
						        			continue;
						        		}
						        		
						        		// rsf已有对应的正在下载的文件,则不需要加载rsf
						        		if(file.getName().endsWith(rsf_suffix_old)){
						        			// The .down file is looked up in the new data folder,
						        			// not the old one, because new downloads are written
						        			// there.
						        			File downFile = new File(rsf_path,file.getName().replace(rsf_suffix_old,rsf_downloading_suffix));
						        			if (downFile.exists()) {
												continue;
											}
						        		}
						        		
						        		final RsfObject mRsfObject = getInfo(file);
						        		 boolean isExist=false;
						        		 for (RsfObject mvfRsfObject:list) {
						        			 // Base names are compared without suffixes. The first
						        			 // match sets isExist and ends the loop.
						        			 if(file.getName().replace(rsf_suffix_old, "").equals(mvfRsfObject.getLocalFileName().replace(rsf_suffix, ""))){
						        				 isExist=true;
						        				 break;
						        			 }else {
						        				 isExist=false;
						        			}
						        		 }
						        		 if(!isExist&&mRsfObject != null)
						        		 {
						        			list.add(mRsfObject);
						        		 }
						        	
						        	}
						        	if (list != null && list.isEmpty() == false) {
						        		Collections.sort(list);
						        		mLocalList = list;
						        	}
						        }
		    			}
		    		} catch (Exception ex) {
		    			// A failed scan still clears the loading flag below, so later loads are
		    			// not blocked.
		    			System.out.println(ex);
		    		}
		    		mLocalDataLoading = false;
		    		
		    		// If the server catalog is still loading, its callback does the merge instead.
		    		if (!mServerDataLoading) {
		    			merge(context,mLocalList, mServerList, showUpgradeDialog);
		    			if(rsfActivity != null){
		    				rsfActivity.setupList();
		    			}
		    		}
		    	}
    		}, "LocalDataThread");
    		t.start();
    	}
    }
    
    /**
     * 通知服务重新导入地图数据
     */
    public static void notifyMapReload() {
		if(mvActivity == null) return;
    	/*
		 * 地图数据下载成功后，需要发送通知给服务，重新导入地图数据
		 */
		Intent in = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
		in.putExtra("reloadMap", true);
		mvActivity.startService(in);
    }
    
    /**
     * 从远端加载数据
     */
    public static void loadDataFromServer(final Context context, final boolean showUpgradeDialog) {
    	if (!mServerDataLoading) {
        	// The current time is appended so that each request URL is different.
        	final String url = rsf_address + "&w=0&h=0&t=" + System.currentTimeMillis();
        	mServerDataLoading = true;
        	HttpHandler http = new MapHttpHandler(context);
			http.setRequest(url, HttpHandler.HttpRequestType.POST);
			http.setCacheType(HttpHandler.CacheType.NOCACHE);
			http.setGzipEnabled(false);
			http.setResponseListener(new HttpHandler.ResponseListener() {
				@Override
				public void onResponse(int state, String message, byte[] data) {
					// The state is kept even when no data came back, so callers can tell a failed
					// request from an empty catalog.
					mHttpState = state;
					if (data != null) {
						try {
							final ArrayList<RsfObject> list = new ArrayList<RsfObject>();
							
							ByteArrayInputStream fis = 
								new ByteArrayInputStream((byte[])data);

							// Reusable buffers for the 2-byte and 4-byte fields. The response
							// starts with a 2-byte record count, and each record starts with its
							// own 2-byte total length.
							byte[] bytes2 = new byte[2];// short
				            byte[] bytes4 = new byte[4];// int
				            
				  			// 总记录数
				  			fis.read(bytes2);
				  			final int rsf_count = ByteArrayUtil.byte2Int(bytes2);
				  			
				  			for (int index = 0; index < rsf_count; index++) {
				  		  		// 记录总长度
				  				fis.read(bytes2);
				  				final int rsf_total_length = ByteArrayUtil.byte2Int(bytes2);
				  				// Each record is read whole, then cut into fields: name, URL and
				  				// file name, each a 2-byte length plus UTF-8 bytes, then 4-byte
				  				// size, version and code.
				  				final byte[] rsf_bytes = new byte[rsf_total_length];
				  				fis.read(rsf_bytes);

				  				int offset = 0;
				  				
				  		  		// 城市名称
				  		  		System.arraycopy(rsf_bytes, offset, bytes2, 0, 2);
								offset += 2;
								final int rsfname_len = ByteArrayUtil.byte2Int(bytes2);
				  				final byte[] rsfname_bytes = new byte[rsfname_len];
								System.arraycopy(rsf_bytes, offset, rsfname_bytes, 0, rsfname_len);
								offset += rsfname_len;
								final String cityName = new String(rsfname_bytes,charset);
								
				  				//下载路径
				  	  		  	System.arraycopy(rsf_bytes, offset, bytes2, 0, 2);
								offset += 2;
								final int url_len = ByteArrayUtil.byte2Int(bytes2);
								final byte[] url_bytes = new byte[url_len];
								System.arraycopy(rsf_bytes, offset, url_bytes, 0, url_len);
								offset += url_len;
								final String fileUrl = new String(url_bytes, charset);
								
								// 文件名
								System.arraycopy(rsf_bytes, offset, bytes2, 0, 2);
								offset += 2;
								final int fn_len = ByteArrayUtil.byte2Int(bytes2);
								final byte[] fn_bytes = new byte[fn_len];
								System.arraycopy(rsf_bytes, offset, fn_bytes, 0, fn_len);
								offset += fn_len;
								final String fileName = new String(fn_bytes, charset);
								
								// 文件大小byte[4]
								System.arraycopy(rsf_bytes, offset, bytes4, 0, 4);
								offset += 4;
								final int fileSize = ByteArrayUtil.byte2Int(bytes4);
								
								// 版本byte[4]
								System.arraycopy(rsf_bytes, offset, bytes4, 0, 4);
								offset += 4;
								final int version = ByteArrayUtil.byte2Int(bytes4);
								
								// 城市id
								System.arraycopy(rsf_bytes, offset, bytes4, 0, 4);
								offset += 4;
								final int code = ByteArrayUtil.byte2Int(bytes4);
								
								// The digits 0, 1 and 2 are dropped from the file name, as for
								// local names; "beijing2.mvf" becomes "beijing.mvf".
								final String localName = fileName.replace("0", "").replace("1", "").replace("2", "");
								// A name with a folder part, or that is empty, "." or "..", is
								// skipped, because it is later used as a file name inside the data
								// folder.
								if (!isPlainFileName(localName)) {
									continue;
								}
								
								final RsfObject obj = new RsfObject();
								obj.setTitle(cityName);
								obj.setDownloadUrl(fileUrl);
								obj.setFileName(localName);
								obj.setFileSize(fileSize);
								obj.setVersion(version);
								obj.setFileCode(code);
								// National files are held apart, as in the local scan. The
								// pinyin-prefixed one is kept as the server national object.
								if (fileName.startsWith(CHINA_FILENAME_CN) || fileName.startsWith(CHINA_FILENAME_EN)) {
				        			if (fileName.startsWith(CHINA_FILENAME_CN)) {
				        				CHINA_RSFOBJECT_DATA_SERVER = obj;
				        			}
				        			continue;
				        		}
								
								list.add(obj);
							}
							// Like the local list, the server list is replaced only when this
							// catalog held at least one entry.
							if (list != null && list.isEmpty() == false) {
								Collections.sort(list);
								mServerList = list;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// Cleared after parsing, even on failure, so that the local loader or this
					// callback can run merge.
					mServerDataLoading = false;
	    			if (!mLocalDataLoading) {
	    				merge(context,mLocalList, mServerList, showUpgradeDialog);
			    		if(rsfActivity != null){
		    				rsfActivity.setupList();
		    				// A downloaded all.zip that was never unpacked makes the manage screen
		    				// receive message 6.
		    				if(RsfManager.isNoUpAllZip()){	
			    				rsfActivity.getZipHandler().sendEmptyMessage(6);
		    				}
		    			}
		    		}
				}
			});
			http.execute();
    	}
    }
    
    /**
     * 将远端数据和本地数据融合
     */
    public static void merge(Context context,ArrayList<RsfObject> localList, ArrayList<RsfObject> serverList, boolean showUpgradeDialog) {
    	// beginMerge makes only one merge run at a time; a call that arrives during a merge
    	// returns at once.
    	if (beginMerge()) {
	    	// Counters are rebuilt from scratch, because this pass reassigns every matched entry's
	    	// flag.
	    	mPauseTask = 0;
	    	mUpgradeTask = 0;
	    	// Nothing is matched unless both lists have entries, but beginMerge has set the
	    	// merging flag and it is still cleared below.
	    	if (localList != null && localList.isEmpty() == false && serverList != null && serverList.isEmpty() == false) {
		    	try {
		    		for (int i = 0; i < localList.size(); i++) {
			    		final RsfObject localObj = localList.get(i);
						if ( localObj==null ||  localObj.getLocalFileName() == null ) {
							continue;
						}
						// Both sides are reduced to a bare name with no suffixes and no digits 0
						// to 2, so "shanghai.down" and "shanghai1.mvf" both become "shanghai".
						final String localName = localObj.getLocalFileName().replace(rsf_suffix, "").replace(RSF_DOWNLOADING_SUFFIX, "")
							.replace(rsf_suffix_old, "").replace("0", "").replace("1", "").replace("2", "");
						for (int j = 0; j < serverList.size(); j++) {
							final RsfObject serverObj = serverList.get(j);
							if (serverObj == null || serverObj.getFileName() == null) {
								continue;
							}
							final String serverName = serverObj.getFileName().replace(rsf_suffix, "").replace(RSF_DOWNLOADING_SUFFIX, "")
								.replace(rsf_suffix_old, "").replace("0", "").replace("1", "").replace("2", "");
							
							if (localName.equals(serverName)) {
								// A .down file has no readable header, so its version and code are
								// taken from the server entry; such an entry never counts as older
								// by version.
								if (localObj.getLocalVersion() == 0) {
									localObj.setLocalVersion(serverObj.getVersion());	
								}
								
								if (localObj.getFileCode() == 0) {
									localObj.setFileCode(serverObj.getFileCode());	
								}
								
								// Upgrade case: the local version is lower, such as 3 against 5,
								// or the local file is a legacy .rsf. The entry takes the server
								// metadata and flag 0.
								if (localObj.getLocalVersion() < serverObj.getVersion() || 
										(!localObj.getLocalFileName().endsWith(rsf_suffix) && !localObj.getLocalFileName().endsWith(RSF_DOWNLOADING_SUFFIX))) {
									// 需要更新为新版
									localObj.setFileName(serverObj.getFileName());
									localObj.setDownloadUrl(serverObj.getDownloadUrl());
									localObj.setFileSize(serverObj.getFileSize());
									localObj.setTitle(serverObj.getTitle());
									localObj.setVersion(serverObj.getVersion());
									localObj.setFlag(0);
									addUpgradeTask();
									// For legacy data, the new download is counted from zero bytes
									// at the server version.
									if(localObj.getLocalFileName().endsWith(rsf_suffix_old)){
										localObj.setLocalVersion(serverObj.getVersion());	
										localObj.setLocalFileSize(0);
									}
									// 如果是在wifi网络
									if (isWifiConnected(context)) {
										final long mustSize = serverObj.getFileSize();
										if (checkSdAvailable() && checkFreeSpace(rsf_path, mustSize)) {
											localObj.setLocalVersion(serverObj.getVersion());
											localObj.setLocalFileSize(0);
											startDownload(localObj,false);
										}
									}
								} else {
									// Finished case: the local file is at least the server size,
									// such as 1000 against 1000, so the entry gets flag 3 and
									// keeps its own size and version.
									if (localObj.getLocalFileSize() >= serverObj.getFileSize()) {
										// 更新本地RsfObject的filename
										localObj.setFileName(serverObj.getFileName());
										localObj.setDownloadUrl(serverObj.getDownloadUrl());
										localObj.setFileSize(localObj.getLocalFileSize());
										localObj.setTitle(serverObj.getTitle());
										localObj.setVersion(localObj.getLocalVersion());
										localObj.setFlag(3);
										
										// A complete .down file is renamed to the server file
										// name, replacing any older file of that name, and the map
										// service is told to reload its data.
										if (localObj.getLocalFileName().endsWith(RSF_DOWNLOADING_SUFFIX)) {
											final File oldFile = new File(rsf_path, localObj.getLocalFileName());
											final File newFile = new File(rsf_path, serverObj.getFileName());
											if (newFile.exists()) {
												newFile.delete();
											}
											oldFile.renameTo(newFile);
											
											localObj.setLocalFileName(serverObj.getFileName());
											notifyMapReload(); 		
										}
										
									} else {
										// 断点续传
										localObj.setFileName(serverObj.getFileName());
										localObj.setDownloadUrl(serverObj.getDownloadUrl());
										localObj.setFileSize(serverObj.getFileSize());
										localObj.setTitle(serverObj.getTitle());
										localObj.setVersion(serverObj.getVersion());
										localObj.setFlag(4);
										addPauseTask();
										
										// 如果是在wifi网络
										if (isWifiConnected(context)) {
											final long mustSize = serverObj.getFileSize() - localObj.getLocalFileSize();
											if (checkSdAvailable() && checkFreeSpace(rsf_path, mustSize)) {
												startDownload(localObj,false);
											}
										}
									}
								}
								
								// The matched server entry is removed so the next local entry
								// cannot match it again, and the server list ends holding only
								// maps not held locally.
								serverList.remove(j);
								break;
							}
						}
					}
		    	} catch (Exception ex) {
		    		ex.printStackTrace();
		    	}
	    	} 
	    	if (mUpgradeTask > 0 && showUpgradeDialog) {
				if(mvActivity != null){
				}
			} 
	    	mMerging = false;
    	}
    }
    
    /**
     * Checks and sets the flag under the class lock, so that two loader threads finishing together
     * cannot both enter merge.
     */
    private static synchronized boolean beginMerge() {
    	if (mMerging) {
    		return false;
    	}
    	mMerging = true;
    	return true;
    }
    
    /**
     * 组装RsfObject
     * @param file 本地文件
     */
	public static RsfObject getInfo(File file) {
		final RsfObject obj = new RsfObject();
		// The stored local name has the digits 0, 1 and 2 removed, matching how merge and the
		// catalog parser compare names.
		obj.setLocalFileName(file.getName().replace("0", "").replace("1", "").replace("2", ""));
		obj.setLocalFileSize(file.length());
		// Only complete files are read for version and title. A .down entry keeps version 0 and
		// gets its details from the server in merge.
		if (!file.getName().endsWith(RSF_DOWNLOADING_SUFFIX)) {
			final MVFDescription mvf = MVFReader.getDescription(file.toString());
			if (obj != null && mvf != null) {
				obj.setLocalVersion(mvf.getVersion());
				obj.setFileCode(0);
				obj.setTitle(mvf.getName());
			}
		}
		
		return obj;
	}
	
	/**
     * 判断SD是否可用
     * @return true 可用; false 不可用
     */
    public static boolean checkSdAvailable() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 获取空闲空间
     * @param path 路径
     * @return 空闲空间 (单位byte)
     */
    public static long getFreeSpace(String path) {
    	// Returns 0 when the path cannot be read, so callers comparing against a size see no free
    	// space.
    	long length = 0;
    	try {
	    	final StatFs statFs = new StatFs(path);
			final long blockSize = statFs.getBlockSize();//字节数大小
			final long availableBlocks = statFs.getAvailableBlocks();//可用块数
			length = availableBlocks * blockSize;
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
		return length;
    }
    
    /**
     * 判断空闲空间
     * @param path 路径
     * @param mustSize 所需空闲空间
     * @return true 足够; false 不够
     */
    public static boolean checkFreeSpace(String path, long mustSize) {
    	try {
    		// Any path under /data is measured on the /data mount itself.
    		final String checkPath = path.startsWith("/data") ? "/data" : path;
	    	final StatFs statFs = new StatFs(checkPath);
			final long blockSize = statFs.getBlockSize();//字节数大小
			final long availableBlocks = statFs.getAvailableBlocks();//可用块数
			final long freeSize = availableBlocks * blockSize;
			// 额外预留10MB
			if (10485760L + mustSize < freeSize) {
				return true;
			}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
		return false;
    }
    
    /**
     * 判断是否已连接wifi（目前总是返回false）
     * @param context 句柄
     * @return 为true则wifi为打开状态
     */
	private static boolean isWifiConnected(final Context context) {
		return false;
	}

	/**
	 * 判断文件名是否为单个文件名（不含目录部分）
	 */
	private static boolean isPlainFileName(String name) {
		// Rejects names that would point outside the data folder: empty, ".", "..", or any name
		// holding a backslash or a path separator.
		return name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('\\') < 0 && new File(name).getName().equals(name);
	}
	
	private static int bytes2int(byte[] bytes) {
        return bytes2int(bytes, 0, bytes.length);
    }

    /**
     * Reads len bytes starting at offset as an unsigned big-endian integer: {0x01, 0x02} gives
     * 258.
     */
    private static int bytes2int(byte[] bytes, int offset, int len) {
        int result = 0;
        for (int i = len - 1; i >= 0; i--) {
            int temp = bytes[offset + i] & 0xFF;
            result |= (temp << ((len - 1 - i) * 8));
        }
        return result;
    }
	 
	 /**
	  * 判断是否存在中国的文件
	  * @return
	  */
	 public static boolean ifChinaFileExist() { 
		 // Looks only for the English-named national .mvf file in the data folder.
		 File f = new File(rsf_path+CHINA_FILENAME_EN+rsf_suffix);
			return f.exists();
	}

	public static int getHttpState() {
		return mHttpState;
	}
	
	/**
	 * 获得本地数据的List
	 * @return
	 */
	public static ArrayList<RsfObject> getLocalDatas(){
		return mLocalList;
	}
	/**
	 * 本地数据的赋值
	 * @param newLocalList
	 */
	public static void setLocalDatas(ArrayList<RsfObject> newLocalList){
		mLocalList = newLocalList;
	}

	/**
	 * 获得服务端的数据
	 * @return
	 */
	public static ArrayList<RsfObject> getServerDatas(){
		return mServerList;
	}
	
	/**
	 * 服务器数据的赋值
	 * @param newServerList
	 */
	public static void setServerDatas(ArrayList<RsfObject> newServerList){
		mServerList = newServerList;
	}
	//判断本地是否存在all.zip
	public static boolean allIsIn(){
		File path = new File(rsf_path);
		 File[] children = path.listFiles(new FilenameFilter() {
	            public boolean accept(File dir, String filename) {
	                return filename.contains(ALLMVF_FILENAME+ALLMVF_SUFFIX);
	            }
	        });
		 if(children!=null&&children.length>0){
			return true;
		 }else {
			return false; 
		}
	}

    //判断是否存在尚未解压的all.zip，解压后会重命名为_all.zip
	public static boolean isNoUpAllZip(){
    	// Only the name before unpacking is checked; upAllZip renames the file to _all.zip once it
    	// finishes, after which this returns false.
    	File upFile = new File(rsf_path+ALLMVF_FILENAME+ALLMVF_SUFFIX);
    	return  upFile.exists();
	}
    
    public static void downAllMvf(RsfManageActivity rsfManageActivity) {
    	// Nothing happens if a whole-country entry is already listed, found by its title.
    	if(mLocalList != null) {
    		for (int i = 0; i < mLocalList.size(); i++) {
    			if(ALLMVF_TITLE.equals(mLocalList.get(i).getTitle())) {
    				return;
    			}
    		}
    	}
    	//删除已存在的all.zip和_all.zip
    	File downFile = new File(rsf_path+ALLMVF_FILENAME+ALLMVF_SUFFIX);
    	if(downFile.exists()){
    		downFile.delete();
    	}
    	File downFile1 = new File(rsf_path+ALLMVF_FILENAME_DONE_UP+ALLMVF_SUFFIX);
    	if(downFile1.exists()){
    		downFile1.delete();
    	}
    	//开始下载all.zip
    	RsfObject obj = new RsfObject();
    	obj.setFileCode(0);
    	obj.setDownloadUrl(ALLMVF_URL+ALLMVF_FILENAME+ALLMVF_SUFFIX);
    	obj.setFileName(ALLMVF_FILENAME+ALLMVF_SUFFIX);
    	// Partial data is written as all.down, which loadLocalData later recognises and rebuilds
    	// as a paused whole-country entry.
    	obj.setLocalFileName(ALLMVF_FILENAME+RSF_DOWNLOADING_SUFFIX);
    	obj.setFlag(1);
    	obj.setTitle(ALLMVF_TITLE);
		// The entry ends with flag 0, one of the flags startDownload will accept.
		obj.setFlag(0);
    	startDownload(obj, true);
    	// Because the file name ends in .zip, addLocalFile adds this entry to the local list even
    	// though the server catalog has no such entry.
    	addLocalFile(obj, rsfManageActivity);
    }
    
    /**
     * 获取全国数据包对象
     */
    public static RsfObject getAllRsfObject(){
    	RsfObject obj = new RsfObject();
    	obj.setTitle(ALLMVF_TITLE);
    	return obj;
    }
    public static long getAllMVFLocalLength() {
    	long length = 0;
    	// Size in bytes of the partial whole-country download, or 0 if no partial file exists.
    	final File file = new File(rsf_path+ALLMVF_FILENAME+RSF_DOWNLOADING_SUFFIX);
    	if(file.exists()) {
	        length = file.length();
    	} 
    	return length;
    }
    
    
    public static long getAllMVFLength(String strUrl) {
    	long length = 0;
    	try {
			final URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.connect();
			// Returns -1 if the server sends no length, and 0 if the connection fails.
			length = conn.getContentLength();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return length;
    }
    
    /**
     * 解压文件
     * @param rsfManageActivity 
     * @return 
     */
    public static boolean upAllZip(final RsfManageActivity rsfManageActivity) {
    	int totalSize=0, size=0;
    	try {
    		// Falls back to the already unpacked _all.zip, so the package can be unpacked again.
    		File upFile = new File(rsf_path+ALLMVF_FILENAME+ALLMVF_SUFFIX);
    		if(!upFile.exists()){
    			upFile = new File(rsf_path+ALLMVF_FILENAME_DONE_UP+ALLMVF_SUFFIX);
    		}
    		
    		if(upFile.exists()) {
    			ZipFile zf = new ZipFile(upFile);
    			try {
    			// The needed space is the sum of the uncompressed entry sizes from the zip
    			// directory.
    			for(Enumeration<?> entries = zf.entries(); entries.hasMoreElements();){  
                    ZipEntry entry = ((ZipEntry) entries.nextElement());          
                    size = (int) entry.getSize();
                    totalSize += size;
    			}
    			} finally {
    				zf.close();
    			}
    		} else {
    			return false;
    		}
    		
    		if(checkFreeSpace(rsf_path, totalSize)){
    			final ArrayList<String> listRsfName = new ArrayList<String>();
    			if(mLocalList != null){
    				for (int i = 0; i < mLocalList.size(); i++) {
    					// Collects names of finished maps (flag 3), using the catalog name or else
    					// the local name with digits removed, and passes them to the unpack step.
    					if(mLocalList.get(i).getFlag() == 3){
    						String urlStr = "";
    						if(StringUtil.isNull(mLocalList.get(i).getFileName())){
    							urlStr = mLocalList.get(i).getLocalFileName();
    						}else {
    							urlStr = mLocalList.get(i).getFileName();
    						}
    						if(!StringUtil.isNull(urlStr)){
		    						listRsfName.add(urlStr
		    								.replaceAll("0", "")
				    						.replaceAll("1", "")
				    						.replaceAll("2", "")
				    				);
    						}
    					}
    				}
    			}
    			ZipUtil.upZipFile(upFile, rsf_path, listRsfName);
    			rsfManageActivity.updateList();
				final File newFile = new File(rsf_path+ALLMVF_FILENAME_DONE_UP+ALLMVF_SUFFIX);
				
				// The rename marks the package as unpacked, which makes isNoUpAllZip return false.
				upFile.renameTo(newFile);
				return true;
    		} else {
    				// When there is not enough space, message 5 is sent to the manage screen after
    				// a one-second pause; any exception sends message 4 instead.
    				Thread.sleep(1000);
    				if(rsfManageActivity !=null ){
    					rsfManageActivity.getZipHandler().sendEmptyMessage(5);
    				}
    		}
		} catch (Exception e) {
			try {
				Thread.sleep(1000);
				if(rsfManageActivity !=null){
					rsfManageActivity.getZipHandler().sendEmptyMessage(4);
				}
			} catch (Exception e2) {

			}
			e.printStackTrace();
		}
		return false;
    }

    /**
     * 添加到本地文件
     * @param obj 数据对象
     * @param mActivity RsfManageActivity对象 
     */
	public static void addLocalFile(RsfObject obj, RsfManageActivity mActivity) {
		if(obj==null){
			return;
		}
		// The whole-country package is added only once.
		if (ALLMVF_TITLE.equals(obj.getTitle()) && allMVFExist()) {
			return;
		}
		
		boolean bFind = false;
		final ArrayList<RsfObject> rsfList = getServerDatas();
		if (rsfList != null) {
    		for (int i = 0; i < rsfList.size(); i++) {
    			// A matching server entry is taken off the server list so the same map does not
    			// show in both lists.
    			if (obj.getFileName().equals(getServerDatas().get(i).getFileName())) {
    				bFind = true;
					getServerDatas().remove(i);
					
					if(getServerDatas().size() == 1){
						getServerDatas().clear();
					}
					
    				break;
    			}
    		}
		}
		
		if (getLocalDatas() == null) {
			setLocalDatas(new ArrayList<RsfObject>());
		}
		// An empty local list first gets a title row with flag -1, which heads the downloaded
		// section.
		if (getLocalDatas().size() == 0) {
			final RsfObject title = new RsfObject();
			title.setFlag(-1);
			title.setTitle(mActivity.getResources().getString(R.string.rsf_finished_download_data));
			getLocalDatas().add(title);
		}
		
		// Zip packages are not in the server catalog, so they are always added.
		if(obj.getFileName().endsWith(".zip")){
			bFind = true;
		}
		if (bFind) {
			getLocalDatas().add(obj);
			Collections.sort(getLocalDatas());
			// The new entry's local version is set to its catalog version.
			obj.setLocalVersion(obj.getVersion()); 
			mActivity.updateList();
		}
	}
	/**
	 * Looks for the whole-country entry by its title, not by its file name.
	 */
	public static boolean allMVFExist() {
		if(mLocalList != null) {
    		for (int i = 0; i < mLocalList.size(); i++) {
    			if(ALLMVF_TITLE.equals(mLocalList.get(i).getTitle())) {
    				return true;
    			}
    		}
		}
		return false;
	}
}
