/*
 * Singleton facade over NaviDataManager. It forwards refresh, query, apply and delete calls, and
 * turns the native manager's integer event codes into EnumDataStoreEvent values for one
 * DataStoreListener. It also assembles a JSON summary of the engine, storage and installed data.
 * init must run before most other methods, because it fills naviDataManager, engineManager and
 * auth, registers the listener bridge and sets the base URL. That URL is read through an AspectJ
 * around-advice: loadDataStoreUrl packs this object and a join point into a DataStoreInvoker, and
 * the advice's result becomes the URL. The class also converts city ids to data ids and selects
 * TTS roles.
 */
package com.ellaza.android.manager.datastore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.intermediate.aspect.UrlConfigAspect;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.core.storage.Quota;
import com.ellaza.android.mapbarmap.datastore.EnumDataStoreEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.NaviSession;

import java.io.File;
import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataStoreManager {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static DataStoreManager instance;

	/**
	 * Static and filled by init; getAllDataInfo reads from it.
	 */
	private static Auth auth;
	
	public interface DataStoreListener {

		void onDataStoreEvent(EnumDataStoreEvent event, Object data);
	}

	/**
	 * Set by init; putEngineInfo reads the engine version from it.
	 */
	private NaviSessionManager engineManager;

	private NaviDataManager naviDataManager;

	public static final String APP_ID = "140106-wl-1401020";

	/**
	 * Single receiver: setListener replaces any previous one, and while it is null naviListener
	 * drops every event.
	 */
	private DataStoreListener listener;

	/**
	 * Bridge registered in init. It maps each native event code to an EnumDataStoreEvent and
	 * passes the payload object on unchanged; codes outside 0 to 7 fall to default and are
	 * ignored.
	 */
	private NaviDataManager.Listener naviListener = new NaviDataManager.Listener() {

		@Override
		public void onNaviDataManagerEvent(int what, Object object) {
			if (null == listener) {
				return;
			}
			switch (what) {
				case 1:
					//表示更新完成
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshed, object);
					break;
				case 3:
					//表示数据实体更改
					listener.onDataStoreEvent(EnumDataStoreEvent.dataEntitiesChanged, object);
					break;
				case 2:
					//表示更新失败
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshFailed, object);
					break;
				case 4:
					//表示应用开始
					listener.onDataStoreEvent(EnumDataStoreEvent.applyStarted, object);
					break;
				case 5:
					//表示应用进度更改
					listener.onDataStoreEvent(EnumDataStoreEvent.applyProgressChanged, object);
					break;
				case 6:
					//表示应用完成
					listener.onDataStoreEvent(EnumDataStoreEvent.applySucceed, object);
					break;
				case 7:
					//表示应用失败
					listener.onDataStoreEvent(EnumDataStoreEvent.applyFailed, object);
					break;
				case 0:
					//表示更新取消
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshCancel, object);
					break;
				default:
					break;
			}
		}
	};

	// 单例私有化
	private DataStoreManager() {

	}

	/**
	 * 方法描述：实例化单例
	 * 
	 */
	public static DataStoreManager getInstance() {
		if (null == instance) {
			instance = new DataStoreManager();
		}
		return instance;
	}

	/**
	 * 方法描述：初始化
	 * 
	 */
	public void init() {
		// 初始化
		if (null == naviDataManager) {
			naviDataManager = NaviDataManager.getInstance();
		}
		if (null == engineManager) {
			engineManager = NaviSessionManager.getInstance();
		}
		if (null == auth) {
			auth = Auth.getInstance();
		}
		// Exceptions from native init, listener registration or URL lookup are printed and
		// swallowed, so init returns normally even if setup failed partway. A null or empty URL
		// skips setUrlBase.
		try {
			naviDataManager.init();
			naviDataManager.registerListener(naviListener);
			String url = loadDataStoreUrl();
			if (!StringUtil.isEmpty(url)) {
				naviDataManager.setUrlBase(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：刷新
	 * 
	 */
	public void refreshDataStore() {
		// Requires init first, because naviDataManager stays null until then.
		naviDataManager.refreshDataStore();
	}

	public void refreshFromFile(final String path) {
		// The file refresh runs on a new thread, so the caller returns at once.
		new Thread(new Runnable() {

			@Override
			public void run() {
				naviDataManager.refreshDatastoreFromFile(path);
			}
		}).start();
	};

	/**
	 * 方法描述：取得数据实体个数
	 * 
	 */
	public int getEntityCount() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> naviDataManager = " + naviDataManager);
		}
		return naviDataManager.getEntityNumber();
	}

	/**
	 * 
	* 方法描述：根据索引取得数据实体
	* @param index
	 */
	public NaviDataEntity getEntityByIndex(int index) {
		return naviDataManager.getEntityByIndex(index);
	}

	/**
	 * 方法描述：根据数据实体唯一标志取得数据实体
	 */
	public NaviDataEntity getEntityByDataId(String dataId) {
		return naviDataManager.getEntityByDataId(dataId);
	}

	public void refreshLocalData() {
		naviDataManager.refreshLocalData();
	}

	/**
	 * Produces one JSON object with engineVersion, jsonFormatVersion, mainPath, totalSize,
	 * remainSize and a dataList array, filled in that order by the two helpers.
	 */
	public String getDataStoreInfo() {
		JsonObjectBuilder jsonBuilder = JsonObjectBuilder.create();
		putEngineInfo(jsonBuilder);
		putDataList(jsonBuilder);
		String json = jsonBuilder.toString();
		return json;
	}

	private void putEngineInfo(JsonObjectBuilder jsonBuilder) {
		Quota quota = AppPathUtil.getStorage(true).getQuota();
		jsonBuilder.put("engineVersion", engineManager.getEngineVersion());
		jsonBuilder.put("jsonFormatVersion", NaviCore.getLastDataChangeVersion());
		jsonBuilder.put("mainPath", AppPathUtil.getMainPath());
		jsonBuilder.put("totalSize", quota.getTotalSpace());
		jsonBuilder.put("remainSize", quota.getFreeSpace());
	}

	private void putDataList(JsonObjectBuilder jsonBuilder) {
		JsonArrayBuilder jsonArrayBuilder = JsonArrayBuilder.create();
		// getEntityCount is called again on every pass. Only entities that have local data and
		// whose dataId does not start with tts are listed.
		for (int i = 0; i < getEntityCount(); i++) {
			NaviDataEntity entity = getEntityByIndex(i);
			if (entity.hasLocalData && !entity.dataId.startsWith("tts")) {
				jsonArrayBuilder.put(buildEntityJson(entity));
			}
		}
		jsonBuilder.put("dataList", jsonArrayBuilder.build());
	}

	private JSONObject buildEntityJson(NaviDataEntity entity) {
		JsonObjectBuilder builder = JsonObjectBuilder.create();
		builder.put("name", entity.name);
		builder.put("dataId", entity.dataId);
		builder.put("version",entity.version);
		builder.put("description", entity.newDescription);
		builder.put("releaseNotes", entity.releaseNotes);
		builder.put("releaseDate", entity.releaseDate);
		builder.put("fileList", buildFileListJson(entity));
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> " + buildFileListJson(entity));
		}
		return builder.build();
	}

	private JSONArray buildFileListJson(NaviDataEntity entity) {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " getFileList-->> " + entity.localFiles[0]);
		}
		JsonArrayBuilder builder = JsonArrayBuilder.create();
		for (int i = 0; i < entity.localFiles.length; i++) {
			JsonObjectBuilder jsonObjectBuilder = JsonObjectBuilder.create();
			// Local file names are joined to the main path. A file missing on disk is still
			// listed, with size 0.
			String path = AppPathUtil.getMainPath() + entity.localFiles[i];
			long size = 0L;
			File file = new File(path);
			if (file.exists()) {
				size = file.length();
			}
			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, " path-->> " + path);
			}
			jsonObjectBuilder.put("filePath", entity.localFiles[i]);
			jsonObjectBuilder.put("size", size);
			builder.put(jsonObjectBuilder.build());
		}
		return builder.build();
	}

	/**
	 * Gets version by name.
	 * 
	 * @param name
	 *            the name
	 * @return the version, or -1 if no entity matches
	 */
	@NonNull
	public int getVersionByName(String name) {
		// Names match by substring in either direction, and the first match wins. For example, the
		// name beijing matches an entity named beijing_map, and so does beijing_map_v2. With no
		// match, -1 is returned.
		int version = -1;
		for (int i = 0; i < getEntityCount(); i++) {
			NaviDataEntity entityByIndex = getEntityByIndex(i);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> entityByIndex = " + entityByIndex);
			}
			String dataName = entityByIndex.name;
			if (dataName.contains(name) || name.contains(dataName)) {
				version = getEntityByIndex(i).version;
				break;
			}
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> version = " + version);
		}
		return version;
	}

	/**
	 * 判断本地是否存在cn.cmr
	 */
	public boolean hasLocalCmrData() {
		// A missing entity counts as having no local data.
		NaviDataEntity entity = naviDataManager.getEntityByDataId("cn.cmr");
		// 判断是否有本地数据
		if (null != entity) {
			return entity.hasLocalData;
		}
		return false;
	}

	/**
	 * 得到免费地图下载ID
	 * 
	 * @param cityId
	 */
	public String convertDbIdToFreeId(String cityId) {
		String dataFreeId = null;
		String[] dataIds = NaviDataManager.convertDbId2DatId(cityId);
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataStoreManager -->> convertDbId2DatId " + Arrays.toString(dataIds) + "," + cityId );
		}
		// The first id is used if it ends with free; otherwise the second is used when there is
		// one. For example, [x.dat, x.free] yields x.free, while [x.dat] alone yields x.dat. Null
		// or empty input yields null.
		if (dataIds != null && dataIds.length > 0) {
			dataFreeId = dataIds[0];
			if (dataFreeId == null || ! dataFreeId.endsWith("free")) {
				if (dataIds.length > 1) {// 只有付费的，没有免费的
					dataFreeId = dataIds[1];
				}
			}
		}
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataStoreManager -->> dataFreeId == " + dataFreeId );
		}
		return dataFreeId;
	}
	/**
	 * 由dbId得到datId
	 * 
	 * @param cityId
	 */
	public String convertDbIdToDatId(String cityId) {
		String dataDatId = null;
		String[] dataIds = NaviDataManager.convertDbId2DatId(cityId);
		// Same selection as convertDbIdToFreeId, but it accepts ids ending in dat or ca2. For
		// example, [x.free, x.dat] yields x.dat.
		if (dataIds != null && dataIds.length > 0) {
			dataDatId = dataIds[0];
			if (dataDatId == null || ! (dataDatId.endsWith("dat") || dataDatId.endsWith("ca2"))) {
				if (dataIds.length > 1) {
					dataDatId = dataIds[1];
				}
			}
		}
		return dataDatId;
	}

	/**
	 * 
	* 方法描述： 应用资料
	* @param entity
	 */
	public void applyData(NaviDataEntity entity) {
		naviDataManager.applyDataWithMoveFile(entity);
	}

	/**
	 * Gets device version date.
	 * 
	 * @return the device version date
	 */
	private String getDeviceVersionDate() {
		String versionDate = DeviceUtil.getVersionDate();
		if (TextUtils.isEmpty(versionDate)) {
			versionDate = DeviceUtil.getFallbackVersionDate();
		}
		if (!TextUtils.isEmpty(versionDate)) {
			String year = versionDate.substring(0, 6);
			String month = versionDate.substring(6, 8);
			String day = versionDate.substring(8, versionDate.length());
			if (day.length() < 6) {
				int length = 6 - day.length();
				for (int i = 0; i < length; i++) {
					day = day + "0";
				}
			} else if (day.length() > 0) {
				day = day.substring(0, 6);
			}
			versionDate = year + "-" + month + "-" + day;
		} else {
			versionDate = null;
		}
		return versionDate;
	}
	
	public DataInfo[] getAllDataInfo() {
		return auth.getAllDataInfo();
	}
	
	// 经切面读取 ThirdPartyUrlConfigs.DATASTORE_URL
	private String loadDataStoreUrl() {
		try {
			// The closure carries this object and a join point built from dataStoreUrlJoinPoint.
			// aroundUrlGet returns the value; when the advice proceeds, DataStoreInvoker.run
			// supplies DATASTORE_URL.
			String dataStoreUrl = (String) UrlConfigAspect.aspectOf()
				.aroundUrlGet(new DataStoreInvoker(new Object[]{this, Factory.makeJP(dataStoreUrlJoinPoint, this, null)}).linkClosureAndJoinPoint(4096));
			return dataStoreUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The wrapped body that the advice proceeds to: a plain read of
	 * ThirdPartyUrlConfigs.DATASTORE_URL.
	 */
	final static String resolveDataStoreUrl(DataStoreManager manager, JoinPoint thisJoinPoint){
		return ThirdPartyUrlConfigs.DATASTORE_URL;
	}
	
	/**
	 * Static part describing the DATASTORE_URL field read; the static initializer fills it before
	 * any instance exists.
	 */
	private static JoinPoint.StaticPart dataStoreUrlJoinPoint = null;

	private static void initJoinPoints() {
		Factory factory = new Factory("DataStoreManager.java", DataStoreManager.class);
		dataStoreUrlJoinPoint = factory.makeSJP("field-get", factory.makeFieldSig("9", "DATASTORE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs",
				"java.lang.String"), 105);
	}
	
    
    static {
        // Static initializers run in textual order, so this block must stay below the
        // dataStoreUrlJoinPoint declaration; otherwise that field's null initializer would
        // overwrite the value set here.
        initJoinPoints();
    }
    
	public void setListener(DataStoreListener listener) {
		this.listener = listener;
	}
	
	public void deleteLocalData(NaviDataEntity entity) {
		naviDataManager.deleteLocalData(entity);
	}
	
	public void deleteLocalDataByIndex(int index) {
		naviDataManager.deleteLocalDataByIndex(index);
	}

	/**
	 * 获得最新版本数据库(base.db)id
	 */
	public String getBaseDbVersion() {
		// Returns null when there is no metadata or no version array; otherwise it returns the
		// first entry of dataVersions in encrypted string form.
		NaviDataMetadata  metadata = NaviCore.getNaviDataMetadata("cn/base.db");
		
		if (metadata==null||metadata.dataVersions==null) {
			return null;
		}
		
		return metadata.dataVersions[0].toEncryptedString();
	}
	
	// 默认女声重置角色，其它按名称查找角色
	public void setTtsRole(String name) {
		NaviSession naviSession = NaviSession.getInstance();
		// This default role name resets the engine's role instead of searching the enumerated
		// roles.
		if (name.equals("普通话女")) {
			naviSession.TTSResetRole();
			return;
		}
		
		TTSRoleDescription role = null;
		TTSRoleDescription[] roles = naviSession.TTSEnumRoles();
		for (TTSRoleDescription item : roles) {
			if (name.equals(item.getName())) {
				role = item;
				break;
			}
		}
		// If no role's name equals name, role stays null and is passed to TTSSetRole as is.
		naviSession.TTSSetRole(role);
	}
	
	public void setVersionLimit(int limit){
		naviDataManager._setVersionLimit(limit);
	}
}
