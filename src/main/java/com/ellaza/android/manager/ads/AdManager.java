/*
 * Fetches a list of adverts from a remote service, stores it in a local database, downloads each
 * advert's file into an app folder, and reports show and click events back. The single instance
 * registers a network listener. On each network change it resends stored statistics and may
 * schedule a fetch. A fetch runs fetchTempKey, then fetchAdverts, then saveAdverts, which replaces
 * the database rows, prunes the cached files and downloads missing ones through downloadAdFile and
 * saveStream. A show or click upload that fails is kept by recordStatistic as a JSON array of
 * times and later resent by uploadStatistics; storedUploads allows one resend per action and URL
 * at a time.
 */
package com.ellaza.android.manager.ads;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse3;
import com.ellaza.android.http.FileDownloadCallback;
import com.ellaza.android.http.DownloadResponse;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.storage.LocalStorage;
import com.ellaza.android.mapbarmap.db.AdDataProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.net.SessionExpiredHandler;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.android.receiver.NetworkChangeReceiver.NetworkListener;
import com.ellaza.android.util.FileNameUtil;
import com.ellaza.android.util.TimeFormatUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AdManager
 * @Description: 广告管理类，提供统一的管理方式
 */
public class AdManager {
	
	/**
	 * The JVM creates instance when this holder class is first initialized, which happens on the
	 * first read of instance, as in getInstance.
	 */
	public static final class AdManagerHolder {
		public static final AdManager instance = new AdManager();
	}
	
	/**
	 * Used both as a File parent (saveStream, downloadAdFile, saveAdverts) and as a string prefix
	 * joined with "/" in buildFilePath, so both forms must name the same folder.
	 */
	public static final String adDir = AppPathUtil.getAppPath() + "adv";
	
	{
		// Runs before the constructor body, so the folder exists before any download writes into
		// it or listCachedFiles lists it.
		final File dir = new File(adDir);
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Every request in this class is sent to this prefix plus one of the path fields below.
	 */
	private final String logBaseUrl = "https://adsp.example/adlog/"; // 广告相关请求公共地址
	private NetworkListener networkListener;
	private String keyUrlPath = "adsdk/key"; // 获取秘钥请求路径
	private String adverListPath = "adverman/Get_Adver_5day_ForSDK"; // 广告列表请求路径
	private String clickLogPath = "abSDK/abSdkClickActionlogList"; // 广告点击请求路径
	private String initClickLogPath = "abSDK/AbSdkClickActionlogInitialList"; // 广告展示请求路径
	/**
	 * appKey is sent only in the key request; proxyId goes into the list request and every log
	 * request.
	 */
	private final String appKey = GlobalUtil.getResources().getString(R.string.navi_app_ad_key); // 应用对应的appKey
	private final String proxyId = GlobalUtil.getResources().getString(R.string.navi_app_ad_proxy_id); // 应用对应的proxyId
	/**
	 * Read once in the constructor and sent as the width and height of every list request.
	 */
	private final int screenHeight;
	private final int screenWidth;
	/**
	 * Starts empty. Whatever value it holds at the moment a request body is built is the one sent,
	 * so an upload before any key is loaded sends "".
	 */
	private String tempKey = ""; // 临时秘钥
	/**
	 * Keys are "show:" or "click:" plus the advert file URL. All access goes through the two
	 * helpers below, which lock on the set itself.
	 */
	private final Set<String> storedUploads = new HashSet<String>(); // 正在上传的备份统计

	/**
	 * Returns false when the key is already present, so a second resend of the same action and URL
	 * is dropped until clearStoredUpload releases it.
	 */
	private boolean markStoredUpload(String key) {
		synchronized(storedUploads) {
			return storedUploads.add(key);
		}
	}

	private void clearStoredUpload(String key) {
		synchronized(storedUploads) {
			storedUploads.remove(key);
		}
	}
	
	private static List<AdvertiseBean> cachedAds; // 缓存以便快速查询下次要显示的广告
	
	private boolean needFetch = true; // 是否需要拉取广告
	
	/**
	 * @Title: getInstance 
	 * @Description: 获取AdManager的单例
	 * @return AdManager  
	 */
	public static AdManager getInstance() {
		return AdManagerHolder.instance;
	}
	
	/**
	 * Private; the only instance comes from AdManagerHolder, so the listener below is registered
	 * once.
	 */
	private AdManager() {
		final DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		networkListener = new NetworkListener() {
			
			@Override
			public void onWifiConnected() {
				
			}
			
			@Override
			public void onNetworkChanged() {
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + 
							", " + " onNetWorkConnected ");
				}
				// Stored statistics are resent first; scheduleFetch then does nothing once
				// saveAdverts has cleared needFetch.
				uploadStatistics();
				scheduleFetch();
			}
			
			@Override
			public void onMobileConnected() {
			}
			
			@Override
			public void onDisconnected() {
			}
		};
		NetworkChangeReceiver.addListener(networkListener);
	}
	
	/**
	 * @Title: fetchTempKey 
	 * @Description: 获取临时秘钥（优先使用本地保存的），然后拉取广告列表
	 * @return void  
	 */
	public void fetchTempKey() {
		// A non-empty saved key skips the key request entirely and goes straight to fetchAdverts.
		String myKey = UserPrefs.getAdvertiseTempKey();
		if(!TextUtils.isEmpty(myKey)) {
			tempKey = myKey;
			fetchAdverts();
		} else {
			// Without a saved key, posts {"appKey": appKey} and waits for the reply before
			// fetching adverts.
			HttpExecutor.execute(new SessionExpiredHandler() {

				@Override
				public void onPrepare(HttpRequest request) {
					request.setMethod(HttpMethod.POST);
					request.setUrl(logBaseUrl + keyUrlPath);
					
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("appKey", appKey);
						
						RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
						request.setBody(body);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onSuccess(HttpResponse3 response) {
					super.onSuccess(response);
					try {
						JSONObject jsonObject = response.getJson();
						int code = jsonObject.getInt("code");
						// A code of 1 marks success, and the key is then read from the "message"
						// field.
						if(code == 1) {
							tempKey = jsonObject.getString("message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The key is saved and the list is fetched only when tempKey is non-empty;
					// otherwise the chain stops here until a later fetchTempKey call.
					if(!TextUtils.isEmpty(tempKey)) {
						UserPrefs.setAdvertiseTempKey(tempKey);
						fetchAdverts();
					}
				}

				@Override
				public void onError(HttpError error) {
					// Errors are only logged; the next network change retries through
					// scheduleFetch while needFetch is still true.
					if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
						Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
								"error = " + error.getThrowable().getMessage());
					}
				}
				
			});
		}
	}
	
	/**
	 * @Title: fetchAdverts 
	 * @Description: 拉取广告列表
	 * @return void  
	 */
	public void fetchAdverts() {
		HttpExecutor.execute(new SessionExpiredHandler() {

			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.setUrl(logBaseUrl + adverListPath);
				
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("tempKey", tempKey);
					jsonObject.put("proxyId", proxyId);
					
					// netType is "0" on Wi-Fi and "1" on any other connection; the remaining
					// fields are sent as the fixed strings written here.
					if("wifi".equals(NetUtil.getNetType(GlobalUtil.getContext()))) {
						jsonObject.put("netType", "0");
					} else {
						jsonObject.put("netType", "1");
					}
					jsonObject.put("afresh", "1");
					jsonObject.put("areaCode", "110000");
					jsonObject.put("width", String.valueOf(screenWidth));
					jsonObject.put("height", String.valueOf(screenHeight));
					jsonObject.put("adverPosition", "3");
					
					RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
					request.setBody(body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onSuccess(HttpResponse3 response) {
				super.onSuccess(response);
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", response = " + 
							response.getJson().toString());
				}
				JSONObject jsonObject = response.getJson();
				List<AdvertiseBean> advertises = new ArrayList<AdvertiseBean>();
				try {
					int code = jsonObject.getInt("code");
					// A code other than 1 leaves the database and cached files unchanged. If any
					// entry lacks one of the read fields, getInt or getString throws, and the
					// whole list is dropped before saveAdverts runs.
					if(code == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("List");
						for(int i = 0; i < jsonArray.length(); i++) {
							AdvertiseBean briefInfo = new AdvertiseBean();
							JSONObject ob = jsonArray.getJSONObject(i);
							briefInfo.setId(ob.getInt("id"));
							briefInfo.setAdverFile1Url(ob.getString("adverFile1Url"));
							briefInfo.setJumpLink(ob.getString("jumpLink"));
							briefInfo.setAdverType(ob.getString("adverType"));
							briefInfo.setStartTime(ob.getString("startTime"));
							briefInfo.setEndTime(ob.getString("endTime"));
							// The name is derived from the URL, so an unchanged URL maps to the
							// same cached file on every fetch and is not downloaded again.
							briefInfo.setAdverFileName(buildFileName(briefInfo));
							advertises.add(briefInfo);
						}
						// Even an empty list reaches saveAdverts, which then clears every row and
						// deletes every cached file.
						saveAdverts(advertises);
					}
				} catch (JSONException e) {
					if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
						Log.e(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + 
								", e = " + e.getMessage());
					}
				}
			}

			@Override
			public void onError(HttpError error) {
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
							"error = " + error.getThrowable().getMessage());
				}
			}
			
		});
	}
	
	/**
	 * @Title: downloadAdFile 
	 * @Description: 下载广告图片
	 * @param url
	 * @param fileName
	 */
	public void downloadAdFile(final String url, final String fileName) {
		HttpExecutor.execute(new FileDownloadCallback() {

			@Override
			public void onPrepare(HttpRequest request) {
				request.setUrl(url);
				request.setMethod(HttpMethod.GET);
			}

			@Override
			protected void onResponse(DownloadResponse response) {
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
							"downloadAdFile code= " + response.getCode());
				}
				// saveStream writes nothing when a file of this name already exists.
				saveStream(response.getInputStream(), fileName);
			}

			@Override
			public void onError(HttpError error) {
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
					Log.e(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + 
							", " + "error.getThrowable().getMessage() = " + 
							error.getThrowable().getMessage());
				}
				// Removing the file means a later saveAdverts will not find it on disk and will
				// queue its download again.
				File file = new File(adDir, fileName);
				if(file.exists()) {
					file.delete();
				}
			}
			
		});
	}
	
	/**
	 * @Title: uploadStatistics 
	 * @Description: 上传备份的统计信息
	 * @return void  
	 */
	public void uploadStatistics() {
		// Each returned row holds the show and click times, as JSON arrays, that recordStatistic
		// kept after failed uploads.
		final List<AdvertiseBean> advertises = AdDataProviderUtil.getAllAdStatistic(GlobalUtil.getContext());
		if(advertises != null) {
			Iterator<AdvertiseBean> iterator = advertises.iterator();
			while(iterator.hasNext()) {
				AdvertiseBean advertise = iterator.next();
				// A row with no times left, for example after both uploads succeeded, is removed
				// from the database and not sent.
				if(TextUtils.isEmpty(advertise.getAdShowTimes()) && TextUtils.isEmpty(advertise.getAdClickTimes())) {
					iterator.remove();
					AdDataProviderUtil.deleteStatistic(GlobalUtil.getContext(), advertise);
					continue;
				}
				if(!TextUtils.isEmpty(advertise.getAdShowTimes())) {
					// Show and click times are sent as two separate requests, each guarded by its
					// own storedUploads key.
					uploadShowInfo(advertise, true);
				}
				if(!TextUtils.isEmpty(advertise.getAdClickTimes())) {
					uploadClickInfo(advertise, true);
				}
			}
		}
	}
	
	/**
	 * @Title: uploadShowInfo 
	 * @Description: 上传广告展示信息
	 * @param advertise
	 * @param fromStored 是否上传本地备份的展示时间
	 */
	public synchronized void uploadShowInfo(final AdvertiseBean advertise, final boolean fromStored) {
		// Taken when the call is made, so a live event that later fails is recorded with the time
		// it happened rather than the time of the error.
		final String currentTime = TimeFormatUtil.formatCompactDateTime(System.currentTimeMillis());
		final String storedKey = "show:" + advertise.getAdverFile1Url();
		// Only resends use the in-flight guard; live events are always sent.
		if(fromStored && !markStoredUpload(storedKey)) {
			return;
		}
		HttpExecutor.execute(new SessionExpiredHandler() {

			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.setUrl(logBaseUrl + initClickLogPath);
				
				JSONArray array = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("equipmentId", "");
					jsonObject.put("adverId", String.valueOf(advertise.getId()));
					jsonObject.put("appName", ViewUtils2.getAppName(GlobalUtil.getContext()));
					jsonObject.put("proxyId", proxyId);
					jsonObject.put("clickUserId", "");
					jsonObject.put("tempKey", tempKey);
					jsonObject.put("appPackageName", GlobalUtil.getContext().getPackageName());
					// For a stored row, one object is added per saved time. The toString round
					// trip copies jsonObject, which is reused for each time; for example, saved
					// times t1 and t2 give [{...,"time":t1},{...,"time":t2}].
					if(fromStored) {
						JSONArray jsonArray = new JSONArray(advertise.getAdShowTimes());
						if(jsonArray.length() > 0) {
							for(int i = 0; i < jsonArray.length(); i++) {
								jsonObject.put("time", jsonArray.getString(i));
								array.put(new JSONObject(jsonObject.toString()));
							}
						}
					} else {
						jsonObject.put("time", currentTime);
						array.put(jsonObject);
					}
					// In the stored case this logs only the object for the last time.
					if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
						Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
								"jsonObject = " + jsonObject.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The body is always a JSON array. If parsing the saved times throws, the entries
				// built so far are still sent, possibly as "[]".
				RequestBody body = RequestBody.create(MediaType.parse("application/json"), array.toString());
				request.setBody(body);
			}

			@Override
			protected void onSuccess(HttpResponse3 response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = response.getJson();
					int code = jsonObject.getInt("code");
					// On code 1 the show times are cleared in the database; the row itself stays
					// until uploadStatistics finds both time fields empty.
					if(code == 1) {
						advertise.setAdShowTimes("");
						AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), advertise);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The key is released whatever the code, so a reply other than 1 leaves the times
				// stored and lets the next uploadStatistics resend them.
				if(fromStored) {
					clearStoredUpload(storedKey);
				}
			}

			@Override
			public void onError(HttpError error) {
				if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
					Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
							"uploadAdShowInfo  onError= " + error.getThrowable().getMessage());
				}
				// A failed live event is kept for a later resend with its original time. A failed
				// resend only releases the key; its times stay stored.
				if(!fromStored) {
					recordStatistic(advertise, currentTime, AdActionType.SHOW);
				} else {
					clearStoredUpload(storedKey);
				}
			}
			
		});
	}
	
	/**
	 * @Title: uploadClickInfo 
	 * @Description: 上传广告点击信息
	 * @param advertise
	 * @param fromStored 是否上传本地备份的点击时间
	 */
	public synchronized void uploadClickInfo(final AdvertiseBean advertise, final boolean fromStored) {
		// Same flow as uploadShowInfo, but it sends to the click log path and clears or records
		// the click times.
		final String currentTime = TimeFormatUtil.formatCompactDateTime(System.currentTimeMillis());
		final String storedKey = "click:" + advertise.getAdverFile1Url();
		if(fromStored && !markStoredUpload(storedKey)) {
			return;
		}
		HttpExecutor.execute(new SessionExpiredHandler() {

			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.POST);
				request.setUrl(logBaseUrl + clickLogPath);
				
				JSONArray array = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("equipmentId", "");
					jsonObject.put("adverId", String.valueOf(advertise.getId()));
					jsonObject.put("appName", ViewUtils2.getAppName(GlobalUtil.getContext()));
					jsonObject.put("proxyId", proxyId);
					jsonObject.put("clickUserId", "");
					jsonObject.put("tempKey", tempKey);
					jsonObject.put("appPackageName", GlobalUtil.getContext().getPackageName());
					if(fromStored) {
						JSONArray jsonArray = new JSONArray(advertise.getAdClickTimes());
						if(jsonArray.length() > 0) {
							for(int i = 0; i < jsonArray.length(); i++) {
								jsonObject.put("time", jsonArray.getString(i));
								array.put(new JSONObject(jsonObject.toString()));
							}
						}
					} else {
						jsonObject.put("time", currentTime);
						array.put(jsonObject);
					}
					if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
						Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
								"jsonObject = " + jsonObject.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RequestBody body = RequestBody.create(MediaType.parse("application/json"), array.toString());
				request.setBody(body);
			}

			@Override
			protected void onSuccess(HttpResponse3 response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = response.getJson();
					int code = jsonObject.getInt("code");
					if(code == 1) {
						advertise.setAdClickTimes("");
						AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), advertise);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(fromStored) {
					clearStoredUpload(storedKey);
				}
			}

			@Override
			public void onError(HttpError error) {
				// The handling matches uploadShowInfo's onError without the log line: keep a
				// failed live click, or release the key of a failed resend.
				if(!fromStored) {
					recordStatistic(advertise, currentTime, AdActionType.CLICK);
				} else {
					clearStoredUpload(storedKey);
				}
			}
			
		});
	}
	
	/**
	 * @Title: saveStream 
	 * @Description: 使用读取到的流保存广告文件
	 * @param is
	 * @param fileName
	 */
	public void saveStream(InputStream is, String fileName) {
		File output = new File(adDir, fileName);
		// An existing file is kept as is. On a read or write error the partly written file is
		// deleted, so the next saveAdverts downloads it again; the error is not passed on.
		if (!output.exists()) {
			FileOutputStream os = null;
			byte[] buffer = new byte[2 * 1024];
			long offset = 0;
			int len = 0;
			try {
				os = new FileOutputStream(output);
				while ((len = is.read(buffer)) != -1) {
					offset += len;
					os.write(buffer, 0, len);
				}
				os.flush();
			} catch (IOException e) {
				output.delete();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * @Title: saveAdverts 
	 * @Description: 保存广告列表到数据库，并下载新广告
	 * @param advertises
	 */
	public synchronized void saveAdverts(List<AdvertiseBean> advertises) {
		// Holds the same monitor as the two upload methods, so rows are never replaced while one
		// of them is building its request.
		AdDataProviderUtil.deleteAll(GlobalUtil.getContext());
		// The folder is listed before any new download starts, so only files from earlier fetches
		// are pruned.
		List<String> cachedFiles = listCachedFiles();
		Map<String, String> adMap = new HashMap<String, String>();
		for(AdvertiseBean advertise : advertises) {
			AdDataProviderUtil.insert(GlobalUtil.getContext(), advertise);
			// Maps each file name to its URL. Adverts with the same URL share one name, so only
			// one download is queued for them.
			adMap.put(advertise.getAdverFileName(), advertise.getAdverFile1Url());
		}
		
		// 到此为止广告信息已经拉取到本地，设置标志为不再需要拉取
		needFetch = false;
		
		// Files already on disk are taken out of the map, and files not in the new list are
		// deleted. For example, with a.png and b.png on disk and b.png and c.png listed, a.png is
		// deleted and only c.png is downloaded.
		if(cachedFiles != null) {
			for(String fileName : cachedFiles) {
				if(adMap.containsKey(fileName)) {
					adMap.remove(fileName);
				} else {
					File file = new File(adDir, fileName);
					file.delete();
				}
			}
		}
		
		Iterator<Map.Entry<String, String>> adIt = adMap.entrySet().iterator();
		LocalStorage internalStorage = AppPathUtil.getLocalStorage(true);
		// If there is no local storage, nothing is downloaded; the rows are still saved and the
		// files stay missing until a later saveAdverts.
		if(internalStorage != null) {
			// Free bytes are divided down to whole megabytes, and downloads start only above 100;
			// for example, 100.9 MB truncates to 100, so nothing is downloaded.
			int availSize = (int) (internalStorage.getQuota().getFreeSpace() / 1024L / 1024L);
			if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.DEBUG)) {
				Log.i(LogTag.NEW_ADVERTISE, " -->> " + ", this = " + this + ", " +
						"availSize  = " +  availSize + "MB");
			}
			if(availSize > 100) {
				while(adIt.hasNext()) {
					Map.Entry<String, String> adName = adIt.next();
					downloadAdFile(adName.getValue(), adName.getKey());
				}
			}
		}
	}
	
	/**
	 * @Title: getCurrentAd 
	 * @Description: 获取数据库中当前处于有效期内的第一个广告
	 * @return AdvertiseBean
	 */
	public static AdvertiseBean getCurrentAd() {
		// Returns the first cached advert, in stored order, whose start and end strictly bracket
		// the current time. Any exception, such as a time string that does not parse, gives null.
		try {
			// The list is loaded from the database only while cachedAds is null; after that, rows
			// written by saveAdverts are not seen through this method.
			if(cachedAds == null) {
				cachedAds = AdDataProviderUtil.getAll(GlobalUtil.getContext());
			}
			if(cachedAds == null || cachedAds.isEmpty()) {
				return null;
			}
			final long currentTime = System.currentTimeMillis();
			for(AdvertiseBean ad : cachedAds) {
				long start = TimeFormatUtil.parseDateWithPattern(ad.getStartTime(), "yyyyMMddHHmmss");
				long end = TimeFormatUtil.parseDateWithPattern(ad.getEndTime(), "yyyyMMddHHmmss");
				if(start < currentTime && end > currentTime) {
					return ad;
				}
			} 
		} catch(Exception e) {
			if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
				Log.e(LogTag.NEW_ADVERTISE, " -->> " + ", e.getMessage() = " + e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * @Title: listCachedFiles 
	 * @Description: 列出广告文件夹下面所有文件名
	 * @return List<String>  
	 */
	public List<String> listCachedFiles() {
		// Returns null when the folder cannot be listed and an empty list when it is empty;
		// saveAdverts skips pruning on null.
		File dir = new File(adDir);
		List<String> files = null;
		final File[] cachedFiles = dir.listFiles();
		if(cachedFiles != null) {
			files = new ArrayList<String>();
			for(int i = 0; i < cachedFiles.length; i++) {
				files.add(cachedFiles[i].getName());
			}
		}
		return files;
	}
	
	/**
	 * @Title: scheduleFetch 
	 * @Description: 定时获取广告
	 */
	public void scheduleFetch() {
		// Each call while needFetch is true starts a new Timer that runs fetchTempKey on the
		// timer's thread after 5000 ms.
		if(needFetch) {
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					fetchTempKey();
				}
			}, 5000);
		}
	}
	
	/**
	 * @Title: recordStatistic 
	 * @Description: 记录广告日志，返回接口失败时采用
	 * @param advertise
	 * @param currentTime
	 * @param action
	 */
	private void recordStatistic(AdvertiseBean advertise, String currentTime, AdActionType action) {
		// Appends the time to the stored row whose file URL matches, or inserts the advert as a
		// new row holding a one-element array. For example, a stored show array ["t1"] and a
		// failed show at t2 become ["t1","t2"].
		try {
			List<AdvertiseBean> advertises = AdDataProviderUtil.getAllAdStatistic(GlobalUtil.getContext());
			if(advertises == null) {
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(currentTime);
				if(AdActionType.SHOW == action) {
					advertise.setAdShowTimes(jsonArray.toString());
				} else {
					advertise.setAdClickTimes(jsonArray.toString());
				}
				AdDataProviderUtil.insertStatistic(GlobalUtil.getContext(), advertise);
			} else if(!advertises.isEmpty()) {
				for(AdvertiseBean myAdvertise : advertises) {
					if(myAdvertise.getAdverFile1Url().equals(advertise.getAdverFile1Url())) {
						String myTime = AdActionType.SHOW == action ? myAdvertise.getAdShowTimes() : myAdvertise.getAdClickTimes();
						// An empty field, left by a successful upload that cleared it, starts a
						// new array instead of failing to parse.
						JSONArray jsonArray = TextUtils.isEmpty(myTime) ? new JSONArray() : new JSONArray(myTime);
						jsonArray.put(currentTime);
						if(AdActionType.SHOW == action) {
							myAdvertise.setAdShowTimes(jsonArray.toString());
						} else {
							myAdvertise.setAdClickTimes(jsonArray.toString());
						}
						AdDataProviderUtil.updateStatistic(GlobalUtil.getContext(), myAdvertise);
						return;
					}
				}
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(currentTime);
				if(AdActionType.SHOW == action) {
					advertise.setAdShowTimes(jsonArray.toString());
				} else {
					advertise.setAdClickTimes(jsonArray.toString());
				}
				AdDataProviderUtil.insertStatistic(GlobalUtil.getContext(), advertise);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: buildFileName 
	 * @Description: 构建广告文件名
	 * @return String  
	 */
	public static String buildFileName(AdvertiseBean briefInfo) {
		// Hash of the URL plus its extension from the last '.' in the last path segment. For
		// example, ".../b.png" gives hash + ".png". A last segment without '.' gives the hash alone.
		final String url = briefInfo.getAdverFile1Url();
		final int dot = url.lastIndexOf(".");
		return FileNameUtil.hash(url) + 
				(dot > url.lastIndexOf("/") ? url.substring(dot) : "");
	}
	
	/**
	 * @Title: buildFilePath 
	 * @Description: 获取广告文件绝对路径
	 * @return String  
	 */
	public static String buildFilePath(AdvertiseBean ad) {
		// Joins with "/" to give the same path that saveStream writes through new File(adDir,
		// name).
		return adDir + "/" + ad.getAdverFileName();
	}
	
	/**
	 * Selects which time field recordStatistic appends to.
	 */
	private enum AdActionType {
		SHOW, CLICK
	}
}
