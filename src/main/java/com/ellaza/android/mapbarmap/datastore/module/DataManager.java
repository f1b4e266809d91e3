/*
 * Keeps the process-wide set of offline navigation and map data packages in static fields.
 * Province packages sit in three maps: by province name, by the navi item's data id and by the map
 * item's data id. Single packages cover base data, resources, cameras and automatic download.
 * requestDataList fills them in a fixed order: the parsed JSON catalogue's items are checked
 * against files on disk, each area is copied into a BaseDataPackage, and handleUpdateDataJson
 * later merges a newer catalogue into the same objects. Local files set each item's state and
 * size, version metadata read through AuthMgr sets update flags, and refreshDataState turns
 * DataStateManager queries into one manager state pushed to listeners.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import android.content.Context;

import com.google.gson.Gson;
import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.DataItem;
import com.ellaza.android.mapbarmap.datastore.module.data.NDataArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NDataJson;
import com.ellaza.android.mapbarmap.datastore.module.data.NDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.android.mapbarmap.datastore.module.pojo.AutoDownPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseCameraDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseMapDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseMapDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseZonePackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.datastore.util.NDataJsonOperatorUtil;
import com.ellaza.android.mapbarmap.datastore.util.PayInfoJsonOperatorUtil;
import com.ellaza.android.mapbarmap.datastore.util.PingUtil;
import com.ellaza.android.mapbarmap.datastore.util.VersionHelper;
import com.ellaza.android.mapbarmap.datastore.util.VersionItem;
import com.ellaza.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.mapdal.NaviDataMetadata;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** @Abstract : 用于数据的处理,普通离线数据为一个BaseDataPackage<br/>
 *            以省为key,BaseDataPackage为value存放到hashMap中. */
public class DataManager {

	/**
	 * The two-argument constructor accepts a handler of this type but does not keep it.
	 */
	public static abstract interface ResponseHandler{

		public abstract void onResponse(int resultCode, Object resultObj);
	}

	/**
	 * Passes verify events from province packages on to every listener in mOnStateListenerList;
	 * makeDataPackage attaches the one instance held in mOnDataStateChangedListener to each
	 * package it builds.
	 */
	private class OnDataPacakgeStateChanged implements
			BaseDataPackage.OnStateChangedListener {

		@Override
		public void onVerifyChanged(BaseDataPackage sender, boolean isVerify) {
			// The loop runs under the same lock that addOnDataPackageStateListener and
			// removeOnDataPackageStateListener take, so other threads cannot change the list
			// during it.
			synchronized (mOnStateListenerList) {

				// The size is read once, so the loop covers the listeners present when the event
				// started.
				int mDataStateListener = mOnStateListenerList.size();

				for (int i = 0; i < mDataStateListener; i++) {
					mOnStateListenerList.get(i).onVerifyChanged(sender, isVerify);
				}
			}
		}

		@Override
		public void onVerifyInited(BaseDataPackage sender, boolean isVerify) {
			// Same locked pass over the listeners as onVerifyChanged, forwarding onVerifyInited
			// instead.
			synchronized (mOnStateListenerList) {
				int mDataStateListener = mOnStateListenerList.size();
				for (int i = 0; i < mDataStateListener; i++) {
					mOnStateListenerList.get(i).onVerifyInited(sender, isVerify);
				}
			}
		}
	}

	/**
	 * In this class only initAdvanceCmrData writes these four fields, all to the same
	 * protocol-and-host string; before anything assigns them they are null.
	 */
	public static String mMap_Root_Path;
	public static String mNavi_Root_Path;
	public static String mMap_Root_Path_Last;
	public static String mNavi_Root_Path_Last;
	
	/**
	 * Created on first use by getAutoDownPackage; initBaseData fills its size, data id and
	 * descriptions, and its state 7 makes initBaseResource unpack the base zip.
	 */
	private static AutoDownPackage mAutoDownPackage;
	/** 基础资源数据包 */
	private static BaseDataPackage mBaseResource;
	/**
	 * Created lazily by getAsrResource; initAsrResource fills it when the base-data area lists a
	 * file ending in asr.zip.
	 */
	private static BaseDataPackage mAsrResource;
	/**
	 * Created lazily by getPacketData and filled by initPacketData from the item ending in
	 * packet.dat.
	 */
	private static BaseDataPackage mPacketData;
	
	/**
	 * Starts as UnInit and is changed only by refreshDataState, which also decides whether
	 * listeners get onStateChanged or onRefreshChanged.
	 */
	private static enumDataManagerState mState = enumDataManagerState.UnInit;
	/** 增强版电子眼数据包 */
	private static BaseDataPackage mAdwancedCmrData = new BaseCameraDataPackage();
	/** 普通版电子眼数据包 */
	private static BaseDataPackage mBaseCmrData = new BaseCameraDataPackage();
	/** 中国区域包 */
	private static BaseZonePackage mChinaZonePackage = new BaseZonePackage();

	static {
		// The static block gives both camera packages a map item that is already state 4 with
		// equal file and local sizes. The catalogue later fills the navi item, plus only the
		// version and description of the map item.
		mAdwancedCmrData.getMapDataItem().setProvinceName("增强版电子眼");
		mAdwancedCmrData.getMapDataItem().setFileSize(1L);
		mAdwancedCmrData.getMapDataItem().setLocalFileSize(1L);
		mAdwancedCmrData.getMapDataItem().setState(4);
		mBaseCmrData.getMapDataItem().setProvinceName("普通版电子眼");
		mBaseCmrData.getMapDataItem().setFileSize(0L);
		mBaseCmrData.getMapDataItem().setLocalFileSize(0L);
		mBaseCmrData.getMapDataItem().setState(4);
		// Only the ordinary camera package gets an initial navi verify state here,
		// authedAndNoData; the enhanced one keeps what BaseCameraDataPackage sets.
		mBaseCmrData.getNaviDataItem().setVerifyState(BaseNaviDataItem.VerifyState.authedAndNoData);
	}

	/**
	 * Returns the current zone object. loadDataFromServer replaces it with a new one on each load,
	 * so a reference taken earlier will not see the province keys added afterwards.
	 */
	public static BaseZonePackage getmChinaZonePackage() {
		return mChinaZonePackage;
	}

	/** <b>key:</b>省名称</br><b>value:</b>DataPackage */
	public static ConcurrentHashMap<String, BaseDataPackage> dataCache = new ConcurrentHashMap<String, BaseDataPackage>();
	/** <b>key:</b>省在线数据ID</br><b>value:</b>DataPackage */
	public static ConcurrentHashMap<String, BaseDataPackage> authDataCache = new ConcurrentHashMap<String, BaseDataPackage>();
	/** <b>key:</b>省离线数据ID</br><b>value:</b>DataPackage */
	public static ConcurrentHashMap<String, BaseDataPackage> unAuthDataCache = new ConcurrentHashMap<String, BaseDataPackage>();
	/** 导航离线数据基础资源包 */
	private static BaseDataPackage mNaviBaseData;
	/** 地图离线打包数据包 */
	private static BaseDataPackage mMapBaseData;
	/** 放到NaviBaseData里面 */
	private static BaseNaviDataItem naviBase = new BaseNaviDataItem();
	/** 放到MapBaseData里面 */
	private static BaseMapDataItem mapBase = new BaseMapDataItem();
	/** 基础数据包 */
	private static BaseDataPackage mBaseData;
	/**
	 * Built once from dataCache by getAllDataPackages, then reused and re-sorted on each call.
	 */
	private static List<BaseDataPackage> mAllDataPackages;
	/**
	 * Built once by getAllZonePackages from the dataCache values that are BaseZonePackage
	 * instances.
	 */
	private static List<BaseZonePackage> mAllZonePackages;
	/** 数据包是否有更新 */
	private static boolean isUpdateData = false;
	/** 数据管理器状态监听器列表 */
	private static List<OnDataStateChangedListener> mStateListener = new LinkedList<OnDataStateChangedListener>();
	/** 数据版本号 */
	private static String mDataVersion = "NBD6";
	/** 是否初始化数据版本号 */
	private static boolean mInitDataVersion = false;
	/** 数据包状态变化接口列表 */
	private static List<BaseDataPackage.OnStateChangedListener> mOnStateListenerList = new LinkedList<BaseDataPackage.OnStateChangedListener>();
	/** 是否已经加载数据 */
	private static boolean mLoadedData = false;

	/** 数据是否初始化过 */
	private static boolean bDataInited = false;
	/**
	 * Set to true in initBaseData when an asr.zip item is found; nothing in this class sets it
	 * back to false.
	 */
	private static boolean bContainAsr = false;
	/**
	 * Provider version copied from the mapbarbase.zip item; getDataVersion() uses it only when no
	 * version has been taken from file metadata yet.
	 */
	private static String dataProvider = null;

	public static boolean isContainAsr(){
		return bContainAsr;
	}
	/**
	 * With true, rescans the navi base, map base and packet files, plus the speech resource when
	 * one was listed, to refresh their state, size and update flags. With false, marks the base
	 * resource as state 0 with no update and rescans it.
	 */
	public static void updateBaseDataState(boolean bZipSucess){
		if(bZipSucess){
			updateDataStateByDataItem(getNaviBaseData().getNaviDataItem());
			// The two-argument updateLocalDataInfo may also fix the global data version from this
			// file; the packet item below uses the three-argument form with false, so it cannot.
			updateLocalDataInfo(getNaviBaseData().getNaviDataItem(),false);
			updateDataStateByDataItem(getMapBaseData().getMapDataItem());
			updateLocalDataInfo(getMapBaseData().getMapDataItem(),false);
			updateDataStateByDataItem(getPacketData().getNaviDataItem());
			updateLocalDataInfo(getPacketData().getNaviDataItem(), false, false);
			if(bContainAsr){
				updateDataStateByDataItem(getAsrResource().getNaviDataItem());
			}
			// If the base resource package reports state 4 but its catalogue size differs from its
			// local size, only its own update flag is set. Example: sizes 1000 and 900 set it to
			// true and leave the three items' flags as just computed; equal sizes clear all four
			// flags.
			boolean bNeedUpdate=false;
			if(getBaseResource().getState()==4&&
					getBaseResource().getFileSize()!=getBaseResource().getLocalFileSize()){
				bNeedUpdate=true;
			}else{
				getNaviBaseData().getNaviDataItem().setUpdate(false);
				getMapBaseData().getMapDataItem().setUpdate(false);
				getPacketData().getNaviDataItem().setUpdate(false);
			}
			getBaseResource().getNaviDataItem().setUpdate(bNeedUpdate);
		}else{
			// After state is set to 0, only the rescan below can raise it again: to 4 if the final
			// file exists, or to 1 if only the temp file does.
			getBaseResource().getNaviDataItem().setState(0);
			getBaseResource().getNaviDataItem().setUpdate(false);
			updateDataStateByDataItem(getBaseResource().getNaviDataItem());
		}
	}
	private static class SingletonHolder {

		/**
		 * Built through the private constructor when SingletonHolder is first touched, which is
		 * the first getInstance call.
		 */
		public static final DataManager INSTANCE = new DataManager();
	}

	/** @Title : getDataState </br> @Description: 获取离线数据管理器状态 @return enumDataManagerState 返回类型 */
	public static enumDataManagerState getDataState(){
		return mState;
	}

	/** @Title : addOnDataManagerStateListener </br> @Description: 添加状态监听器 */
	public static void addOnDataManagerStateListener(OnDataStateChangedListener listener){
		// mStateListener is a plain LinkedList with no lock here; adding the same listener twice
		// means it is notified twice.
		DataManager.mStateListener.add(listener);
	}

	/**
	 * Returns true only when all of these hold: the province package and the navi base package
	 * both report state 4, the province package is verified, and both files' metadata versions can
	 * be read and are equal. Example: versions 7 and 7 give true and 7 and 8 give false; if either
	 * file yields -1, the mismatch message is logged and false is returned.
	 */
	public static boolean isAvailable(String province){

		 if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
	            Log.d(LogTag.QUERY, " -->> 正在判断：" + province+"的离线数据是否有效");
	      }
		 boolean result = false;
		// The lookup goes through getDataPackageByName, so a name such as 上海市 also finds a package
		// stored as 上海.
		BaseDataPackage proData = getDataPackageByName(province);
		BaseDataPackage baseData = getNaviBaseData();

		if (proData != null && baseData != null) {

			if (proData.getState() == 4 // 是否完成
					&& baseData.getState() == 4) {

			} else {

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
		            Log.d(LogTag.QUERY, " -->> 在线数据包不完整");
		         }

				return result;
			}

			if (!proData.isVerify()) { // 是否有权限
				 if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			            Log.d(LogTag.QUERY, " -->> 在线数据包没有权限");
			         }
				return result;
			}

			String proDataPath = proData.getNaviDataItem().getFileFullName();
			String baseDataPath = baseData.getNaviDataItem().getFileFullName();

			int parVersion = getDataVersion(proDataPath);
			int dataVersion = getDataVersion(baseDataPath);

			// An unreadable version (-1) on either side falls through with result still false.
			if(parVersion == -1 || dataVersion == -1){
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
		            Log.d(LogTag.QUERY, " -->> 在线数据包版本不一致");
		         }
			}else{
				if(parVersion!=dataVersion){	//	版本判断是否匹配
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			            Log.d(LogTag.QUERY, " -->> 在线数据包版本不一致");
			         }
					return result;
				} else{
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			            Log.d(LogTag.QUERY, " -->> 权限验证通过");
			         }
					result = true;
				}
			}
		}else{
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
	            Log.d(LogTag.QUERY, " -->> 在线数据包不存在");
	         }
		}
		return result;
	}

	/**
	 * Returns the version number from AuthMgr's metadata for filePath, or -1 when no metadata
	 * comes back.
	 */
	private static int getDataVersion(String filePath){
		int version = -1;

		NaviDataMetadata metadata = AuthMgr.getDataVersion(filePath);

		if (metadata != null) {
			VersionItem verItem = LicenseCheck.Metadata2Item(metadata);
			version = verItem.getVersion();
		}

		return version;
	}

	/** @Title : getOnDataManagerStateListener </br> @Description: 获取所有数据状态监听器 @return OnDataManagerStateListener[] 返回类型 */
	public static OnDataStateChangedListener[] getOnDataManagerStateListener(){
		// Any exception from toArray is printed and null is returned; both notify methods treat
		// null like an empty list.
		OnDataStateChangedListener[] mDataStateChangedListeners = null;
		try{
			mDataStateChangedListeners = DataManager.mStateListener.toArray(new OnDataStateChangedListener[0]);
		} catch (Exception e){
			e.printStackTrace();
		}
		return mDataStateChangedListeners;
	}

	/** @Title : onDataStateChanged </br> @Description: 数据管理器状态改变 注册到所有listener@return void 返回类型 */
	private static void onDataStateChanged(){
		// Each call makes a fresh array snapshot, so listeners added while the loop runs are not
		// called this round.
		if (getOnDataManagerStateListener() == null || getOnDataManagerStateListener().length == 0)
			return;
		else{
			OnDataStateChangedListener[] items = getOnDataManagerStateListener();
			int count = items.length;
			for (int index = 0; index < count; index++){
				items[index].onStateChanged(mState);
			}
		}
	}

	/** @Title : onDataStateRefresh </br> @Description: 数据管理器状态改变 注册到所有listener@return void 返回类型 */
	private static void onDataStateRefresh(){
		// Same snapshot and loop as onDataStateChanged, but calls onRefreshChanged;
		// refreshDataState uses it when the manager state has not changed.
		if (getOnDataManagerStateListener() == null || getOnDataManagerStateListener().length == 0)
			return;
		else{
			OnDataStateChangedListener[] items = getOnDataManagerStateListener();
			int count = items.length;
			for (int index = 0; index < count; index++){
				items[index].onRefreshChanged();
			}
		}
	}

	/**
	 * @Title : refreshDataState </br> @Description: 刷新DataManager状态全为
	 *        default，判断所以区域状态都为已经下载完成
	 */
	public static void refreshDataState(){
		// 上次状态
		enumDataManagerState tempState = mState;

		// 是否有正在下载的数据
		if (DataStateManager.isExsitsLoading()){
			// The checks run in a fixed priority: loading beats pause, pause beats update, update
			// beats unauthorized, and Default applies only when none hold. Example: the previous
			// state was Loading, nothing is loading now and one package is paused, so the state
			// becomes Pause and listeners get onStateChanged; had it already been Pause, they
			// would get onRefreshChanged.
			mState = enumDataManagerState.Loading;
			if (!tempState.equals(mState)){
				onDataStateChanged();
			} else{
				onDataStateRefresh();
			}
		} else if (DataStateManager.isExsitsPause()){
			mState = enumDataManagerState.Pause;
			if (!tempState.equals(mState)){
				onDataStateChanged();
			} else{
				onDataStateRefresh();
			}
		} else if (DataStateManager.isExsitsUpdate()){
			mState = enumDataManagerState.Update;
			if (!tempState.equals(mState)){
				onDataStateChanged();
			} else{
				onDataStateRefresh();
			}
		} else if (DataStateManager.isExsitsUnAuthored()){
			mState = enumDataManagerState.UnAuthored;
			if (!tempState.equals(mState)){
				onDataStateChanged();
			} else{
				onDataStateRefresh();
			}
		} else{
			mState = enumDataManagerState.Default;
			if (!tempState.equals(mState)){
				onDataStateChanged();
			} else{
				onDataStateRefresh();
			}
		}
	}

	/**
	 * This setter is the only writer of mLoadedData in this class.
	 */
	public static void setLoadedData(boolean isLoad){
		mLoadedData = isLoad;
	}

	public static boolean isLoadedData(){
		return mLoadedData;
	}

	/**
	 * Used only by SingletonHolder.
	 */
	private DataManager(){
		// 单件模式
		super();
	}

	/**
	 * Both arguments are ignored. This builds a separate instance that shares all static state but
	 * has its own mOnDataStateChangedListener.
	 */
	public DataManager(Context context, ResponseHandler handler){
		super();
	}

	/** @Title : getInstance </br> @Description: 获取管理对象 */
	public static DataManager getInstance(){

		return SingletonHolder.INSTANCE;
	}

	public static boolean isDataInited(){

		return DataManager.bDataInited;
	}

	/**
	 * Steps run in this order: parse the JSON, init it, check every data item against files on
	 * disk, then build packages. The disk check must come first because makeDataPackage copies the
	 * local size and state already set on each item. bDataInited is set even when parsing gave no
	 * instance, and the pay info JSON is parsed in either case.
	 */
	public void requestDataList(Context mContext){
		NDataJsonOperatorUtil.parserDataJson(mContext);
		if (NDataJson.getInstance() != null){
			NDataJson.getInstance().init();
			updateDataState();
			loadDataFromServer(mContext);
		}
		DataManager.bDataInited = true;
		PayInfoJsonOperatorUtil.parsePayInfoJson(mContext);
	}

	/**
	 * Scans the other catalogue first, then the main one; a missing catalogue is skipped.
	 */
	private void updateDataStateByFiles(){
		NDataJson json = NDataJson.getInstance().get_other_json();
		if (json != null)
			updateDataAreas(json.getDataArea());
		json = NDataJson.getInstance().get_json();
		if (json != null)
			updateDataAreas(json.getDataArea());

	}

	/**刷新离线数据状态,传入data的List
	 * @param areas
	 */
	private void updateDataAreas(List<NDataArea> areas){
		// A null list does nothing; otherwise every package in every area is scanned.
		if (areas != null){
			int areaCount = areas.size();
			for (int areaIndex = 0; areaIndex < areaCount; areaIndex++){
				List<NDataPackage> items = areas.get(areaIndex).getPackages();
				int count = items.size();
				for (int index = 0; index < count; index++){
					updateDataStateByDataPackage(items.get(index));
				}
			}
		}
	}
	/**刷新离线数据状态，传入单个data
	 * @param pack
	 */
	private void updateDataStateByDataPackage(NDataPackage pack){
		// init runs before getDataItems is read; each item is then checked on disk.
		pack.init();
		List<DataItem> items = pack.getDataItems();
		int count = items.size();
		for (int index = 0; index < count; index++){
			updateDataStateByDataItem(items.get(index));
		}
	}

	/** 判断文件是否存在SDCard上,并记录文件的大小和状态
	 * @param item
	 */
	private void updateDataStateByDataItem(DataItem item){
		// The final file wins: if it exists, its length becomes the local size, the state becomes
		// 4, and the temp file is ignored. Only when the final file is missing does an existing
		// temp file set the local size to its length and the state to 1. With neither file, the
		// item keeps its previous state and size.
		boolean isCompeleted = false;
		String fileName = item.GetFullFileName();
		if (Log.isLoggable(LogTag.SDCARD, Log.VERBOSE)){
			Log.d(LogTag.SDCARD, "文件名  " + fileName);
		}
		File file = new File(fileName);
		if (file.exists() && file.isFile()){ // 文件存在 则读取其大小即可
			if (Log.isLoggable(LogTag.SDCARD, Log.VERBOSE)){
				Log.d(LogTag.SDCARD, fileName + "已下载  ");
			}
			isCompeleted = true;
			long lenght = file.length();
			item.setLocalFileSize(lenght); // 该文件的大小
			item.setState(4);
		}
		fileName = item.getFullTempFileName();
		File tempFile = new File(fileName);

		if (tempFile.exists() && tempFile.isFile() && (!isCompeleted)){
			long lenght = tempFile.length();
			item.setLocalFileSize(lenght); // 该文件的大小
			item.setState(1);
		}
	}

	/**
	 * Same final-file-then-temp-file check as the DataItem overload, applied to a package item;
	 * updateBaseDataState uses it.
	 */
	private static void updateDataStateByDataItem(BaseDataItem item){
		boolean isCompeleted = false;
		String fileName = item.getFileFullName();
		MapbarLog.i("文件全体名称为" + fileName);
		File file = new File(fileName);
		if (file.exists() && file.isFile()){ // 文件存在 则读取其大小即可
			isCompeleted = true;
			long lenght = file.length();
			item.setLocalFileSize(lenght); // 该文件的大小
			item.setState(4);
			MapbarLog.i("文件存在" + fileName);
		}
		fileName = item.getFileFullTempName();
		File tempFile = new File(fileName);
		if (tempFile.exists() && tempFile.isFile() && (!isCompeleted)){
			long lenght = tempFile.length();
			item.setLocalFileSize(lenght); // 该文件的大小
			item.setState(1);
		
		}
	}

	/**
	 * Only delegates to updateDataStateByFiles.
	 */
	private void updateDataState(){

		updateDataStateByFiles();

	}

	/** @Title : isProvinceData </br> @Description: 判断是否是省或直辖市数据 @param item @return boolean 返回类型 */
	public static boolean isProvinceData(BaseDataPackage item){
		// Compares by reference against the list from getAllDataPackages, so only objects in that
		// cached list count. Camera, base and resource packages are never put into dataCache and
		// give false.
		boolean result = false;
		List<BaseDataPackage> items = getAllDataPackages();
		int count = items.size();
		for (int index = 0; index < count; index++){
			if (items.get(index) == item){
				result = true;
				break;
			}
		}
		return result;
	}

	/** @Title : addOnDataPackageStateListener </br> @Description: 添加状态监听器 */
	public static void addOnDataPackageStateListener(BaseDataPackage.OnStateChangedListener listener){
		// Uses the same lock that the listener loops in OnDataPacakgeStateChanged hold.
		synchronized (mOnStateListenerList){
			mOnStateListenerList.add(listener);
		}
	}

	/** @Title : removeOnDataPackageStateListener </br> @Description: 移除状态监听器 */
	public static void removeOnDataPackageStateListener(BaseDataPackage.OnStateChangedListener listener){
		// Removes the first entry equal to listener; a listener that is not present changes
		// nothing.
		synchronized (mOnStateListenerList){
			if (mOnStateListenerList.contains(listener)){
				mOnStateListenerList.remove(listener);
			}
		}
	}

	/**
	 * A malformed string prints the stack trace and returns null; every caller in this class then
	 * leaves the URL path unset.
	 */
	protected static URL parseURL(String url){
		URL mUrl = null;
		try{
			mUrl = new URL(url);
		} catch (MalformedURLException e){
			e.printStackTrace();
		}
		return mUrl;
	}

	/**
	 * One listener object shared by every package that makeDataPackage builds on this DataManager
	 * instance.
	 */
	private DataManager.OnDataPacakgeStateChanged mOnDataStateChangedListener = new OnDataPacakgeStateChanged(); // 数据包状态变化

	/**
	 * The other catalogue is handled first, so the camera packages and root URL fields are filled
	 * before any province. Each main area named 基础数据 feeds the base packages; every other area
	 * becomes a province package. The index passed as sort code also counts the base area: with
	 * the base area at index 0, the first province gets sort code 1.
	 */
	private void loadDataFromServer(Context mContext){

		// 其它
		initOrUpdateOtherData(NDataJson.getInstance().get_other_json());
		// A new zone object replaces the one from any earlier load, so its key list starts empty.
		mChinaZonePackage = new BaseZonePackage();
		mChinaZonePackage.setZoneName(mContext.getResources().getString(R.string.alldata));
		List<NDataArea> dataAreas = NDataJson.getInstance().get_json().getDataArea();
		int count = dataAreas.size();
		for (int index = 0; index < count; index++){
		    if("基础数据".equals(dataAreas.get(index).getName())){
                initBaseData(dataAreas.get(index));
            }else{
                BaseDataPackage nDataArea = makeDataPackage(index, dataAreas.get(index), mContext);
                // put overwrites an existing key; makeDataPackage reuses any package whose name
                // matches, so normally the same object goes back under its key.
                DataManager.dataCache.put(nDataArea.getProvinceName(), nDataArea);
                mChinaZonePackage.addKey(nDataArea.getProvinceName());
                // The navi item's data id keys authDataCache and the map item's data id keys
                // unAuthDataCache, so each province sits in all three maps.
                DataManager.authDataCache.put((nDataArea.getNaviDataItem().getDataId()), nDataArea);
                DataManager.unAuthDataCache.put((nDataArea.getMapDataItem().getDataId()), nDataArea);
            }
		}
	}

	/**
	 * The first area of the other catalogue is taken as the enhanced camera area, and the areas
	 * tagged freecamera and tts feed the ordinary camera and the dialect data. An empty area list
	 * skips only the enhanced camera step.
	 */
	private void initOrUpdateOtherData(NDataJson nDataJson){
		if (!nDataJson.getDataArea().isEmpty()){
			initAdvanceCmrData(nDataJson.getDataArea().get(0));
		}
		// 初始化普版电子眼数据
		initNormalCmrData(nDataJson.getDataAreas("freecamera"));
		DialectController.initDialectData(nDataJson.getDataAreas("tts"));
	}

	/**
	 * Copies one data item into the ordinary camera package's navi item, then rechecks its file
	 * with updateVer false, so the global data version is left alone.
	 */
	private void initBaseCmrData(DataItem dataItem){
		mBaseCmrData.getNaviDataItem().setProvinceName(dataItem.getParent().getParent().getName());
		mBaseCmrData.getNaviDataItem().setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		mBaseCmrData.getNaviDataItem().setVersionName(dataItem.getMapbarVersion());
		mBaseCmrData.getNaviDataItem().setMd5(dataItem.getMd5());
		mBaseCmrData.getNaviDataItem().setFileFullName(dataItem.GetFullFileName());
		mBaseCmrData.getNaviDataItem().setVersionPath(dataItem.getVersionPath());
		mBaseCmrData.getNaviDataItem().setFileFullTempName(dataItem.getFullTempFileName());
		mBaseCmrData.getNaviDataItem().setLocalFileSize(dataItem.getLocalFileSize());
		mBaseCmrData.getNaviDataItem().setState(dataItem.getState());
		// 更新状态
		updateLocalDataInfo(mBaseCmrData.getNaviDataItem(),false,false);
	}

	/**
	 * Reads only the first item of the first package in the first freecamera area; a null or empty
	 * list leaves the package as it was. The package goes into unAuthDataCache under the navi
	 * item's data id, replacing any entry with that id.
	 */
	private void initNormalCmrData(List<NDataArea> dataAreas){
		if (dataAreas == null || dataAreas.size() == 0){
			return;
		}
		NDataArea tempArea = dataAreas.get(0);
		DataItem tempItem = tempArea.getPackages().get(0).getDataItems().get(0);

		mBaseCmrData.getNaviDataItem().setProvinceName(tempArea.getName()); // 省的名称
		// Only the path part of the URL is stored; a malformed URL leaves the previous path in
		// place.
		URL mUrl = parseURL(tempItem.getRelativeUrl());
		if (mUrl != null)
			mBaseCmrData.getNaviDataItem().setUrlPath(mUrl.getPath());

		mBaseCmrData.getNaviDataItem().setFileSize(tempItem.getFileSize());

		mBaseCmrData.getNaviDataItem().setDataId(tempItem.getParent().getDataid());
		mBaseCmrData.getNaviDataItem().setmVersion(tempItem.getVersion());
		mBaseCmrData.getMapDataItem().setmVersion(tempItem.getVersion());

		mBaseCmrData.getNaviDataItem().setMapbarVersion(tempItem.getNewMapbarVersion());
		mBaseCmrData.getNaviDataItem().setVersionName(tempItem.getVersionName());
		mBaseCmrData.getNaviDataItem().setMd5(tempItem.getMd5());
		mBaseCmrData.getNaviDataItem().setVersionPath(tempItem.getVersionPath());

		mBaseCmrData.getNaviDataItem().setFileFullName(tempItem.GetFullFileName());
		mBaseCmrData.getNaviDataItem().setFileFullTempName(tempItem.getFullTempFileName());
		mBaseCmrData.getNaviDataItem().setLocalFileSize(tempItem.getLocalFileSize());
		mBaseCmrData.getNaviDataItem().setState(tempItem.getState());

		mBaseCmrData.getNaviDataItem().setVersionDescribe(tempArea.getPackages().get(0).getDataDescription());
		mBaseCmrData.getMapDataItem().setVersionDescribe(tempArea.getPackages().get(0).getDataDescription());
		unAuthDataCache.put((mBaseCmrData.getNaviDataItem().getDataId()), mBaseCmrData);
	}
	
	/**
	 * Fills the enhanced camera package from the first item of the area's first package. The
	 * package is added to authDataCache only if its data id is not there yet, so a later update
	 * keeps the first registered object.
	 */
	private void initAdvanceCmrData(NDataArea tempArea){

		NDataPackage tempPackage = tempArea.getPackages().get(0);
		DataItem tempItem = tempPackage.getDataItems().get(0);

		mAdwancedCmrData.getNaviDataItem().setProvinceName(tempArea.getName());// 省的名称
		URL mUrl = parseURL(tempItem.getRelativeUrl());
		if (mUrl != null)
		{
			String baseUrl = mUrl.getProtocol() + "://" + mUrl.getHost();
			DataManager.mMap_Root_Path = baseUrl;
			DataManager.mNavi_Root_Path = baseUrl;
			DataManager.mMap_Root_Path_Last = baseUrl;
			DataManager.mNavi_Root_Path_Last = baseUrl;
			PingUtil.NAVI_ROOT_PATH = DataManager.mNavi_Root_Path;
			mAdwancedCmrData.getNaviDataItem().setUrlPath(mUrl.getPath());
		}

		mAdwancedCmrData.getNaviDataItem().setFileSize(tempItem.getFileSize());

		mAdwancedCmrData.getNaviDataItem().setDataId(tempItem.getParent().getDataid());
		mAdwancedCmrData.getNaviDataItem().setmVersion(tempItem.getVersion());
		mAdwancedCmrData.getMapDataItem().setmVersion(tempItem.getVersion());

		mAdwancedCmrData.getNaviDataItem().setMapbarVersion(tempItem.getNewMapbarVersion());
		mAdwancedCmrData.getNaviDataItem().setVersionName(tempItem.getVersionName());
		mAdwancedCmrData.getNaviDataItem().setMd5(tempItem.getMd5());
		mAdwancedCmrData.getNaviDataItem().setVersionPath(tempItem.getVersionPath());

		mAdwancedCmrData.getNaviDataItem().setFileFullName(tempItem.GetFullFileName());
		mAdwancedCmrData.getNaviDataItem().setFileFullTempName(tempItem.getFullTempFileName());
		mAdwancedCmrData.getNaviDataItem().setLocalFileSize(tempItem.getLocalFileSize());
		mAdwancedCmrData.getNaviDataItem().setState(tempItem.getState());

		mAdwancedCmrData.getNaviDataItem().setVersionDescribe(tempArea.getPackages().get(0).getDataDescription());
		mAdwancedCmrData.getMapDataItem().setVersionDescribe(tempArea.getPackages().get(0).getDataDescription());
		String advanceDataId = mAdwancedCmrData.getNaviDataItem().getDataId();
		if (!authDataCache.containsKey(advanceDataId)){
			authDataCache.put(advanceDataId, mAdwancedCmrData);
		}

	}

	/**
	 * Writes into the shared mapBase item, which getMapBaseData and getBaseData both wrap, so the
	 * change shows through both. The two-argument updateLocalDataInfo may set the global data
	 * version the first time a readable version is found.
	 */
	private void initBaseMapData(DataItem dataItem){
		mapBase.setProvinceName(dataItem.getParent().getParent().getName()); // 设置名称
		mapBase.setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		mapBase.setVersionName(dataItem.getMapbarVersion());
		mapBase.setMd5(dataItem.getMd5());
		mapBase.setFileFullName(dataItem.GetFullFileName());
		mapBase.setVersionPath(dataItem.getVersionPath());
		mapBase.setFileFullTempName(dataItem.getFullTempFileName());
		mapBase.setLocalFileSize(dataItem.getLocalFileSize());
		mapBase.setFileSize(dataItem.getFileSize());
		mapBase.setState(dataItem.getState());
		updateLocalDataInfo(mapBase,false);
	}

	/**
	 * Same as initBaseMapData, for the shared naviBase item seen by getNaviBaseData and
	 * getBaseData.
	 */
	private void initBaseNaviData(DataItem dataItem){

		naviBase.setProvinceName(dataItem.getParent().getParent().getName()); // 设置区域
		naviBase.setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		naviBase.setVersionName(dataItem.getMapbarVersion());
		naviBase.setMd5(dataItem.getMd5());
		naviBase.setFileFullName(dataItem.GetFullFileName());
		naviBase.setVersionPath(dataItem.getVersionPath());
		naviBase.setFileFullTempName(dataItem.getFullTempFileName());
		naviBase.setLocalFileSize(dataItem.getLocalFileSize());
		naviBase.setFileSize(dataItem.getFileSize());
		naviBase.setState(dataItem.getState());
		
		updateLocalDataInfo(naviBase,false);
	}

	/**
	 * @Abstract 更新基础数据包
	 * @param area
	 */
	private void initBaseData(NDataArea area){

		// init runs before packages are read. Only the first package of the base area is used; any
		// later packages are ignored.
		area.init();
		// 同属一个基数据包
		NDataPackage basePack = area.getPackages().get(0);
		getAutoDownPackage().setSize(basePack.getSize());

		// 资源包得地址
		String resourceUrl = basePack.getUrl();
		// Example: a URL ending in /data/mapbarbase.zip gives mapbarbase.zip. initBaseResource
		// overwrites this with the full local path when the area lists that zip.
		String fileName = PathOperator.getAfterLastTagString(resourceUrl, "/", false);
		getAutoDownPackage().getNaviDataItem().setDataId(basePack.getDataid());
		// 得到资源包的版本描述信息
		getAutoDownPackage().getNaviDataItem().setVersionDescribe(basePack.getDataDescription());
		getAutoDownPackage().getMapDataItem().setVersionDescribe(basePack.getDataDescription());
		
		getBaseResource().getNaviDataItem().setFileFullName(fileName);
		URL mUrl = parseURL(resourceUrl);
		if (mUrl != null){
			getBaseResource().getNaviDataItem().setUrlPath(mUrl.getPath());
		}
		getBaseResource().getNaviDataItem().setFileSize(basePack.getZip_size());
		
		String dataId = getAutoDownPackage().getNaviDataItem().getDataId();
		// Registers the auto-download package only if its data id is new, so a catalogue update
		// keeps the first registered object.
		if (!unAuthDataCache.containsKey(dataId)){
			unAuthDataCache.put((getAutoDownPackage().getNaviDataItem().getDataId()), getAutoDownPackage());
		}
		// Each item is routed by its file-name suffix, and items matching none of the five
		// suffixes are skipped. Finding an asr.zip item also sets bContainAsr, which later decides
		// whether the speech package is rescanned and unpacked.
		List<DataItem> dataItems = basePack.getDataItems();
		int len=dataItems.size();
		for(int i=0;i<len;i++){
			DataItem dataItem=dataItems.get(i);
			if (dataItem.getFileName().endsWith("base.dat"))
			{
				initBaseNaviData(dataItem);
			}else if (dataItem.getFileName().endsWith("base.pvf")){					
				initBaseMapData(dataItem);
			}else if(dataItem.getFileName().endsWith("packet.dat")){
				initPacketData(dataItem);
			}else if(dataItem.getFileName().endsWith("asr.zip")){
				initAsrResource(dataItem); 
				bContainAsr=true;
			}else if(dataItem.getFileName().endsWith("mapbarbase.zip")){
				initBaseResource(dataItem);
			}
		}

	}

	/**
	 * Copies the item into the speech package's navi item. If the listed file is not in state 4,
	 * it also tries the path with every /cn removed. Example: /sd/data/cn/asr.zip becomes
	 * /sd/data/asr.zip; if that file exists, it becomes the file name and the state is set to 4.
	 */
	private void initAsrResource(DataItem dataItem){
		getAsrResource().getNaviDataItem().setProvinceName(dataItem.getParent().getParent().getName()); // 设置名称
		getAsrResource().getNaviDataItem().setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		getAsrResource().getNaviDataItem().setVersionName(dataItem.getMapbarVersion());
		getAsrResource().getNaviDataItem().setMd5(dataItem.getMd5());
		getAsrResource().getNaviDataItem().setFileFullName(dataItem.GetFullFileName());
		getAsrResource().getNaviDataItem().setVersionPath(dataItem.getVersionPath());
		getAsrResource().getNaviDataItem().setFileFullTempName(dataItem.getFullTempFileName());
		getAsrResource().getNaviDataItem().setLocalFileSize(dataItem.getLocalFileSize());
		getAsrResource().getNaviDataItem().setFileSize(dataItem.getFileSize());
		getAsrResource().getNaviDataItem().setState(dataItem.getState());
		if(dataItem.getState()!=4){
			String downPath=dataItem.GetFullFileName();
			downPath=downPath.replace("/cn", "");
			File file=new File(downPath);
			if (file.exists() && file.isFile()){ // 文件存在 则认为已完成
				getAsrResource().getNaviDataItem().setFileFullName(downPath);
				getAsrResource().getNaviDataItem().setState(4);
			}
		}
	}

	/**
	 * Copies the packet.dat item and rechecks it on disk with updateVer false, so it never sets
	 * the global data version.
	 */
	private void initPacketData(DataItem dataItem){
		getPacketData().getNaviDataItem().setProvinceName(dataItem.getParent().getParent().getName()); // 设置名称
		getPacketData().getNaviDataItem().setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		getPacketData().getNaviDataItem().setVersionName(dataItem.getMapbarVersion());
		getPacketData().getNaviDataItem().setMd5(dataItem.getMd5());
		getPacketData().getNaviDataItem().setFileFullName(dataItem.GetFullFileName());
		getPacketData().getNaviDataItem().setVersionPath(dataItem.getVersionPath());
		getPacketData().getNaviDataItem().setFileFullTempName(dataItem.getFullTempFileName());
		getPacketData().getNaviDataItem().setLocalFileSize(dataItem.getLocalFileSize());
		getPacketData().getNaviDataItem().setFileSize(dataItem.getFileSize());
		getPacketData().getNaviDataItem().setState(dataItem.getState());
		updateLocalDataInfo(getPacketData().getNaviDataItem(),false,false);
	}
	/**
	 * Records the provider version for getDataVersion() and copies the item into the base resource
	 * navi item. The update flag is set when the package reports state 4 but its catalogue size
	 * differs from its local size. If the auto-download package is in state 7, the zip is unpacked
	 * at once.
	 */
	private void initBaseResource(DataItem dataItem){
		dataProvider=dataItem.getDataproviderVersion();
		getBaseResource().getNaviDataItem().setProvinceName(dataItem.getParent().getParent().getName()); // 设置名称
		getBaseResource().getNaviDataItem().setmVersion(dataItem.getVersion());
		getBaseResource().getMapDataItem().setmVersion(dataItem.getVersion());
		getBaseResource().getNaviDataItem().setMapbarVersion(VersionHelper.getVersionByVersionString(dataItem.getMapbarVersion()));
		getBaseResource().getNaviDataItem().setVersionName(dataItem.getMapbarVersion());
		getBaseResource().getNaviDataItem().setMd5(dataItem.getMd5());
		getBaseResource().getNaviDataItem().setFileFullName(dataItem.GetFullFileName());
		getBaseResource().getNaviDataItem().setVersionPath(dataItem.getVersionPath());
		getBaseResource().getNaviDataItem().setFileFullTempName(dataItem.getFullTempFileName());
		getBaseResource().getNaviDataItem().setLocalFileSize(dataItem.getLocalFileSize());
		getBaseResource().getNaviDataItem().setState(dataItem.getState());
		boolean bUpdate=false;
		if(getBaseResource().getState()==4&&
				getBaseResource().getFileSize()!=getBaseResource().getLocalFileSize()){
			bUpdate=true;
		}
		getBaseResource().getNaviDataItem().setUpdate(bUpdate);
		if(getAutoDownPackage().getState()==7){
			unZipBaseData();
		}
	}
	/**
	 * Unpacks the base resource zip into its own folder without waiting; if the zip file is
	 * missing, nothing happens. The callback then unpacks the speech zip into the asr folder under
	 * SdcardExtendUtil's data path, whatever isOk is, but only when an asr item was listed and its
	 * file exists.
	 */
	private void unZipBaseData(){
		File fileZip=new File(getBaseResource().getNaviDataItem().getFileFullName());
		if(fileZip.exists()&&fileZip.isFile()){
			ZipUtil.unAsycFile(fileZip, PathOperator.getPathName(getBaseResource().getNaviDataItem().getFileFullName()), null, new ZipUtil.OnZipListener() {
				
				@Override
				public void onResult(boolean isOk) {
					// 解压asr数据
	                if(DataManager.isContainAsr()){
	                    File file2=new File(getAsrResource().getNaviDataItem().getFileFullName());
	                    if(file2.exists()&&file2.isFile()){
	                        ZipUtil.unAsycFile(file2, SdcardExtendUtil.getSdcardMapbarPath()+"asr",null,null);
	                    }
	                }
				}
			});
		}
	}
	/**
	 * @Abstract 更新数据包
	 * @param index
	 *            区域的排序序号
	 * @param pack
	 *            想要更新的省区域
	 * @return
	 */
	private BaseDataPackage makeDataPackage(int index, NDataArea pack, Context mContext){
		// An existing package whose name matches is reused and refilled, so handleUpdateDataJson
		// updates the same objects the maps already hold. The navi item comes from the area's
		// default authorizable item and the map item from the default non-authorizable one. Size,
		// version, URL and data id come from each item's parent package, and the version number
		// from its first listed version string.
		pack.init();
		BaseDataPackage dataPackage = getDataPackageByName(pack.getName());
		if (dataPackage == null){
			dataPackage = new BaseDataPackage();
		}
		DataItem mAuthorDataItem = pack.getDefaultCanAuthorizeItems();
		String versionFlag = mAuthorDataItem.getParent().getDataDescription();

		dataPackage.getNaviDataItem().setVersionDescribe(versionFlag);

		dataPackage.getNaviDataItem().setDataId(mAuthorDataItem.getParent().getDataid());

		dataPackage.getNaviDataItem().setProvinceName(pack.getName());// 省的名称
		URL mUrl = parseURL(mAuthorDataItem.getParent().getUrl());
		if (mUrl != null) dataPackage.getNaviDataItem().setUrlPath(mUrl.getPath());
		dataPackage.getNaviDataItem().setFileSize(mAuthorDataItem.getParent().getSize());
		dataPackage.getNaviDataItem().setmVersion(mAuthorDataItem.getParent().getVersion());
		dataPackage.getNaviDataItem().setMapbarVersion(VersionHelper.getVersionByVersionString(mAuthorDataItem.getParent().getMapbarVersions().get(0)));
		dataPackage.getNaviDataItem().setVersionName(mAuthorDataItem.getParent().getMapbarVersions().get(0));
		dataPackage.getNaviDataItem().setMd5(mAuthorDataItem.getMd5());
		dataPackage.getNaviDataItem().setFileFullName(mAuthorDataItem.GetFullFileName());
		dataPackage.getNaviDataItem().setVersionPath(mAuthorDataItem.getVersionPath());
		dataPackage.getNaviDataItem().setFileFullTempName(mAuthorDataItem.getFullTempFileName());
		dataPackage.getNaviDataItem().setLocalFileSize(mAuthorDataItem.getLocalFileSize());
		dataPackage.getNaviDataItem().setState(mAuthorDataItem.getState());

		DataItem mNoAuthorDataItem = pack.getDefaultCannotAuthorizeItems();
		versionFlag = mNoAuthorDataItem.getParent().getDataDescription();
		dataPackage.getMapDataItem().setVersionDescribe(versionFlag);
		dataPackage.getMapDataItem().setDataId(mNoAuthorDataItem.getParent().getDataid());
		dataPackage.getMapDataItem().setProvinceName(pack.getName());// 省的名称
		mUrl = parseURL(mNoAuthorDataItem.getParent().getUrl());
		if (mUrl != null) dataPackage.getMapDataItem().setUrlPath(mUrl.getPath());
		dataPackage.getMapDataItem().setFileSize(mNoAuthorDataItem.getParent().getSize());
		dataPackage.getMapDataItem().setmVersion(mNoAuthorDataItem.getParent().getVersion());
		dataPackage.getMapDataItem().setMapbarVersion(
				VersionHelper.getVersionByVersionString(mNoAuthorDataItem.getParent().getMapbarVersions().get(0)));
		dataPackage.getMapDataItem().setVersionName(mNoAuthorDataItem.getParent().getMapbarVersions().get(0));
		dataPackage.getMapDataItem().setMd5(mNoAuthorDataItem.getMd5());
		dataPackage.getMapDataItem().setFileFullName(mNoAuthorDataItem.GetFullFileName());
		dataPackage.getMapDataItem().setVersionPath(mNoAuthorDataItem.getVersionPath());
		dataPackage.getMapDataItem().setFileFullTempName(mNoAuthorDataItem.getFullTempFileName());
		dataPackage.getMapDataItem().setLocalFileSize(mNoAuthorDataItem.getLocalFileSize());
		dataPackage.getMapDataItem().setState(mNoAuthorDataItem.getState());

		dataPackage.setOnStateChangedListener(mOnDataStateChangedListener);
		// The sort code is the area's index in the catalogue list. The serial code from
		// LoadSerailManager drives the order in ComparatorLoadingValues, and a serial code of 0
		// falls back to the sort code.
		dataPackage.setSortCode(index);
		int loadCode = LoadSerailManager.getLoadSerialManager(mContext).getSerialCode(dataPackage.getProvinceName());
		dataPackage.setDownSerialCode(loadCode);

		return dataPackage;
	}

	/** 外部控制更新数据版本
	* @param json
	* @param mContext
	*/
	public void handleUpdateDataJson(NDataJson json,Context mContext){
		// Merges a newer catalogue without rebuilding the maps. The main content is parsed again
		// with Gson, its items are checked on disk, and each province is refilled through
		// makeDataPackage; keys are added only when missing, because a reused package is already
		// stored. The map item's update flag is always recomputed, the navi item's only for
		// verified packages. refreshDataState runs at the end whether or not either part changed.
		Gson gson=new Gson();
		if(json.isJson_data_has_update()){
			NDataJson baseJson=gson.fromJson(json.get_json_content(), NDataJson.class);
			updateDataAreas(baseJson.getDataArea());
			List<NDataArea> dataAreas = baseJson.getDataArea();
			int count = dataAreas.size();
			for (int index = 0; index < count; index++){
			    if("基础数据".equals(dataAreas.get(index).getName())){
                    initBaseData(dataAreas.get(index));
                }else{
    				BaseDataPackage nDataArea = makeDataPackage(index, dataAreas.get(index), mContext);
    				String dataKey = nDataArea.getProvinceName();
    				if (!DataManager.dataCache.containsKey(dataKey)){
    					DataManager.dataCache.put(dataKey, nDataArea);
    					mChinaZonePackage.addKey(dataKey);
    				}
    				String datDataId = nDataArea.getNaviDataItem().getDataId();
    				String pvfDataId = nDataArea.getMapDataItem().getDataId();
    				if (!DataManager.authDataCache.containsKey(datDataId)){
    					DataManager.authDataCache.put(datDataId, nDataArea);
    				}
    				if (!DataManager.unAuthDataCache.containsKey(pvfDataId)){
    					DataManager.unAuthDataCache.put(pvfDataId, nDataArea);
    				}
    				// 更新数据版本状态
    				refreshUpdateState(nDataArea.getMapDataItem());
    				if (nDataArea.isVerify()){
    					refreshUpdateState(nDataArea.getNaviDataItem());
    				}
    			}
			}
		}
		if(json.isOther_data_has_update()){
			NDataJson otherJson=gson.fromJson(json.get_other_json_content(), NDataJson.class);
			updateDataAreas(otherJson.getDataArea());
			initOrUpdateOtherData(otherJson);
			// updateVer false on both camera items keeps the global data version unchanged.
			updateLocalDataInfo(getAdvancedCmrData().getNaviDataItem(),true,false);
			updateLocalDataInfo(getBaseCmrData().getNaviDataItem(),true,false);
		}
		refreshDataState();
	}
	
	/**
	 * @Title : refreshUpdateState
     * @Description:  刷新数据更新状态
     * @param dataItem
     */
    public static void refreshUpdateState(BaseDataItem dataItem)
    {
   
            // Only items in state 4 are checked. Example: local metadata version 5 against
            // catalogue version 6 sets the update flag and the global isUpdateData. Equal versions
            // clear the flag; a higher local version, or no metadata, leaves it as it was.
            if (dataItem.getState() == 4)
            {
                String fileName = dataItem.getVersionPath();
                NaviDataMetadata metadata = AuthMgr.getDataVersion(fileName);
                VersionItem verItem = null;
                if (metadata != null)
                    verItem = LicenseCheck.Metadata2Item(metadata);
                if (verItem != null)
                {
                    if (verItem.getVersion() == dataItem.getMapbarVersion())
                    {
                        dataItem.setUpdate(false);
                    }
                    else if (verItem.getVersion() < dataItem.getMapbarVersion())
                    {
                        dataItem.setUpdate(true);
                        DataManager.setUpdateData(true);
                    }
                }
            }
    }
	/** @Title : updateLocalDataInfo </br> @Description: 根据本地文件更新数据项的状态和更新标记
	 * @param dataItem
	 * @param checkVersion
	 * @param updateVer 是否更新导航数据版本号
	 * @return VersionItem 返回类型 */
	 public static VersionItem updateLocalDataInfo(BaseDataItem dataItem, boolean checkVersion,
	            boolean updateVer)
	    {
	        // When the final file exists, the item becomes state 4, with its local size untouched,
	        // and its version metadata is compared as in refreshUpdateState. With updateVer true,
	        // the first readable non-empty data version fixes the global data version, and later
	        // calls cannot change it. Returns the version item, or null when the file is missing
	        // or has no metadata; a missing file leaves the item unchanged.
	        VersionItem verItem = null;
	        MapbarLog.i("文件全名为:" + dataItem.getFileFullName());
	        File file = new File(dataItem.getFileFullName());
	        if (file.exists())
	        {
	            dataItem.setState(4);

	            String fileName = dataItem.getVersionPath();
	            NaviDataMetadata metadata = AuthMgr.getDataVersion(fileName);
	            verItem = null;
	            if (metadata != null)
	                verItem = LicenseCheck.Metadata2Item(metadata);

	            if (verItem != null)
	            {
	                if (verItem.getVersion() == dataItem.getMapbarVersion())
	                {
	                    MapbarLog.i(fileName + "------设置数据没有更新-----");
	                    dataItem.setUpdate(false);
	                }
	                else if (verItem.getVersion() < dataItem.getMapbarVersion())
	                {
	                    MapbarLog.i(fileName + "有更新");
	                    dataItem.setUpdate(true);
	                    DataManager.setUpdateData(true);

	                }
	            }
	            //更新导航数据版本
	            if(updateVer && !mInitDataVersion && verItem!=null && !StringUtil.isNull(verItem.getDataVersion())){
	                mInitDataVersion = true;
	                mDataVersion = verItem.getDataVersionDecode();
	            }
	            
	        } 
	        return  verItem;
	    }
	 
	 /**
	  * Defaults updateVer to true, so calls through this form may set the global data version.
	  */
	 public static VersionItem updateLocalDataInfo(BaseDataItem dataItem, boolean checkVersion){
	     return updateLocalDataInfo(dataItem, checkVersion, true);
	 }

	/** @Title : getDataVersion </br> @Description: 获取数据版本号 @return String 返回类型 */
	public static String getDataVersion(){
	    
	    // The provider version from the base resource item is used only if file metadata has not
	    // set the version yet. Whichever source sets mInitDataVersion first wins; until then, the
	    // built-in default is returned.
	    if(!mInitDataVersion && !StringUtil.isNull(dataProvider) ){
	        mDataVersion = dataProvider;
	        mInitDataVersion = true;
	    }
		return mDataVersion;
	}

	/**
	 * Returns the field as is; it holds null until something assigns it, which in this class is
	 * initAdvanceCmrData.
	 */
	public static String getMapRootPath(){
		return DataManager.mMap_Root_Path;
	}

	public static String getNaviRootPath(){
		return DataManager.mNavi_Root_Path;
	}

	public static String getMapRootPathLast(){
		return DataManager.mMap_Root_Path_Last;
	}
	
	public static String getNaviRootPathLast(){
		return DataManager.mNavi_Root_Path_Last;
	}
	/** @Title : getAdvancedCmrData </br> @Description: 增强版电子眼 @return DataPackage 返回类型 */
	public static synchronized BaseDataPackage getAdvancedCmrData(){
		// The lock covers only this read; the init methods change the returned package without it.
		return mAdwancedCmrData;
	}

	/** @Title : getBaseCmrData </br> @Description: 普通版电子眼 @return DataPackage 返回类型 */
	public static synchronized BaseDataPackage getBaseCmrData(){
		return mBaseCmrData;
	}
	
	/** @Title : getNaviBaseData </br> @Description: 导航基础数据包 @return DataPackage 返回类型 */
	public static BaseDataPackage getNaviBaseData(){
		// Created on first call around the shared naviBase item, with verify set true and a map
		// item of size 0 already in state 4. It renames naviBase to 导航, getBaseData renames the
		// same object to 基础数据, and initBaseNaviData sets the catalogue name, so the name seen
		// depends on call order.
		if (mNaviBaseData == null){
			BaseDataPackage dp = new BaseDataPackage();
			dp.setNaviDataItem(naviBase);
			dp.getNaviDataItem().setVerify(true);
			dp.getMapDataItem().setFileSize(0L);
			dp.getMapDataItem().setLocalFileSize(0L);
			dp.getMapDataItem().setState(4);
			mNaviBaseData = dp;
			mNaviBaseData.getMapDataItem().setProvinceName("导航");
			mNaviBaseData.getNaviDataItem().setProvinceName("导航");
		}
		return mNaviBaseData;
	}

	/** @Title : getMapBaseData </br> @Description: 离线地图打包基础数据包 @return DataPackage 返回类型 */
	public static BaseDataPackage getMapBaseData(){
		// Wraps the shared mapBase item and marks the navi side unAuthedAndNoData. The name 地图 set
		// on mapBase also shows through getBaseData, which wraps the same item.
		if (mMapBaseData == null){
			BaseDataPackage dp = new BaseDataPackage();
			dp.setMapDataItem(mapBase);
			dp.getNaviDataItem().setVerifyState(BaseNaviDataItem.VerifyState.unAuthedAndNoData);
			dp.getMapDataItem().setProvinceName("地图");
			dp.getNaviDataItem().setProvinceName("地图");
			mMapBaseData = dp;
		}

		return mMapBaseData;
	}
	
	/** @Title : getBaseData </br> @Description: 基础数据 @return BaseDataPackage 返回类型 */
	public static BaseDataPackage getBaseData(){
		// Wraps both shared items in one BaseMapDataPackage and renames them 基础数据, which also
		// changes what getNaviBaseData and getMapBaseData show.
		if (mBaseData == null){
			mBaseData = new BaseMapDataPackage();
			mBaseData.setMapDataItem(mapBase);
			mapBase.setProvinceName("基础数据");
			mBaseData.setNaviDataItem(naviBase);
			naviBase.setProvinceName("基础数据");
		}
		return mBaseData;
	}

	/**
	 * @Abstract 得到区域集合(不保证次序)
	 * @param proNames
	 *            中国 表示所有区域,多个区域以逗号分隔
	 * @return
	 */
	public static List<BaseDataPackage> getDataPackagesByName(String proNames){
		// Null or blank input gives an empty list. 中国 returns the cached list from
		// getAllDataPackages itself, so changing the result changes that cache. Other input is
		// split on ASCII commas; blank or unknown entries are skipped, and a repeated name is
		// added again. Example: 北京,,上海市 looks up 北京 and 上海市, and the latter also matches a package
		// named 上海.
		List<BaseDataPackage> retItem = new LinkedList<BaseDataPackage>();
		if (proNames == null || "".equals(proNames.trim())){
			return retItem;
		}
		if (proNames.equals("中国")){
			retItem = getAllDataPackages();
		}  else if (proNames.equals("增强版电子眼")){			
			retItem.add(getAdvancedCmrData());
		}else if(proNames.equals("普版电子眼")||proNames.equals("普通版电子眼")) {
			retItem.add(getBaseCmrData());
		}else{
			String[] proList = proNames.split("\\,");
			if (proList == null || proList.length == 0)
				return retItem;
			int count = proList.length;
			for (int index = 0; index < count; index++){
				if (proList[index] == null || "".equals(proList[index].trim()))
					continue;
				BaseDataPackage item = getDataPackageByName(proList[index]);
				if (item != null){
					retItem.add(item);
				}
			}
		}
		return retItem;
	}

	
	
	/**
	 * @Abstract 根据名称得到 我们存储的所有的省离线数据包
	 * @param proName
	 *            如上海市
	 */
	private static BaseDataPackage getDataPackageByName(String proName){
		// Every entry is checked without stopping, so when several match, the last one in the
		// map's iteration order wins, and ConcurrentHashMap gives no fixed order. A package
		// matches when its name equals proName, when proName starts with its name, or when its
		// name plus 市 equals proName. Example: 上海市 matches a package named 上海.
		BaseDataPackage retItem = null;
		if (proName == null || "".equals(proName.trim()))
			return retItem;
		for (Object objectEntry : DataManager.dataCache.values()){
			if (objectEntry instanceof BaseDataPackage){
				if (((BaseDataPackage)objectEntry).getProvinceName().equals(proName)
						|| proName.startsWith(""+((BaseDataPackage)objectEntry).getProvinceName()) 
						|| (((BaseDataPackage)objectEntry).getProvinceName()+"市").equals(proName)){
					retItem = ((BaseDataPackage)objectEntry);
					if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)){
						Log.d(LogTag.TEMP, " -->> 在线权限列表=" + retItem);
					}
				}
			}
		}
		return retItem;
	}

	/** @Title : getAllDataPackages </br> @Description: 获取所有的离线区域数据包 @return BaseDataPackage 返回类型 */
	public static List<BaseDataPackage> getAllDataPackages(){
		// Fills the list from dataCache on the first call and then reuses it. Packages put into
		// dataCache later, or removed by clear, are not reflected. The list is re-sorted by list
		// sort code on every call.
		if (mAllDataPackages == null){
			mAllDataPackages = new LinkedList<BaseDataPackage>();
			for (Object objectEntry : DataManager.dataCache.values()){
				if (objectEntry instanceof BaseDataPackage){
					BaseDataPackage dataPackage = (BaseDataPackage)objectEntry;
					mAllDataPackages.add(dataPackage);
				}
			}

		}
		sortDataPackages(mAllDataPackages);
		return mAllDataPackages;
	}

	/** @Title : sortDataPackages </br> @Description: 根据列表次序排列 @param items 返回类型 */
	private static void sortDataPackages(List<BaseDataPackage> items){
		// A null or empty list is left alone; an exception from sorting is printed and the list
		// stays as the sort left it.
		if (items == null || items.size() == 0)
			return;
		try{
			Collections.sort(items, new ComparatorValues());// 用静态内部类作为参数
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/** @Title : getLoaddingDataPackages </br> @Description: 获取正在下载和等待下载的离线数据包以及自动下载和电子眼的下载信息
	 * 
	 * @return BaseDataPackage返回类型 */
	public static List<BaseDataPackage> getLoaddingDataPackages(){
		// Collects provinces in state 1, 2 or 3, plus those in state 5 or 6 whose map item is not
		// yet state 4. The auto-download, ordinary camera and, when verified, enhanced camera
		// packages are added in state 1, 2 or 3. The final sort by ComparatorLoadingValues
		// reorders the whole list, so adding them at the front does not keep them first.
		List<BaseDataPackage> loadingItems = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> mDataItems = getAllDataPackages();
		int size = 0;
		if (mDataItems != null){
			size = mDataItems.size();
			// 遍历获取出所有区域的下载信息
			for (int i = 0; i < size; i++){
				if (mDataItems.get(i).getState() == 2
						|| mDataItems.get(i).getState() == 1
						|| mDataItems.get(i).getState() == 3){
					loadingItems.add(mDataItems.get(i));
				} else if (mDataItems.get(i).getState() == 5
						|| mDataItems.get(i).getState() == 6){
					// For state 5 or 6, the package counts here only while its map item is not in
					// state 4.
					if (mDataItems.get(i).getMapDataItem().getState() != 4)
						loadingItems.add(mDataItems.get(i));
				}
			}

			BaseDataPackage tmpData = getAutoDownPackage();
			if (tmpData.getState() == 2 || tmpData.getState() == 1
					|| tmpData.getState() == 3){
				loadingItems.add(0, tmpData);
			}

			tmpData = getBaseCmrData();
			if (tmpData.getState() == 2 || tmpData.getState() == 1
					|| tmpData.getState() == 3){
				loadingItems.add(0, tmpData);
			}

			tmpData = getAdvancedCmrData();
			if (tmpData.isVerify()){
				if (tmpData.getState() == 2 || tmpData.getState() == 1
						|| tmpData.getState() == 3){
					loadingItems.add(0, tmpData);
				}
			}

			sortLoadingSerail(loadingItems);

		}
		return loadingItems;
	}
	
	/**
	 * @Abstract 获取正在下载任务
	 * @return
	 */
	public static List<BaseDataPackage> getCurDowningDataPackages()
	{
		// Like getLoaddingDataPackages but limited to states 2 and 3; here the enhanced camera is
		// added without a verify check.
		List<BaseDataPackage> loadingItems = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> mDataItems = getAllDataPackages();
		if (mDataItems != null){
			int size = 0;
			size = mDataItems.size();
			// 遍历获取出所有区域的下载信息
			for (int i = 0; i < size; i++){
				if (mDataItems.get(i).getState() == 2
						|| mDataItems.get(i).getState() == 3){
					loadingItems.add(mDataItems.get(i));
				}
			}
			BaseDataPackage tmpData = getAutoDownPackage();
			if (tmpData.getState() == 2 || tmpData.getState() == 3
					){
				loadingItems.add(0, tmpData);
			}

			tmpData = getBaseCmrData();
			if (tmpData.getState() == 2 || tmpData.getState() == 3
					){
				loadingItems.add(0, tmpData);
			}

			tmpData = getAdvancedCmrData();
			if (tmpData.getState() == 2 || tmpData.getState() == 3
					){
				loadingItems.add(0, tmpData);
			}
			sortLoadingSerail(loadingItems);
		}
		return loadingItems;
	}
	/**
	 * Lists verified provinces in state 0, sorted by download order, then inserts the special
	 * packages at the front after the sort, so they stay ahead. Inserting at index 0 reverses
	 * their order: if all three are in state 0, the list starts with the enhanced camera, then the
	 * ordinary camera, then auto-download. The enhanced camera is included only when verified.
	 */
	public static List<BaseDataPackage> getUnLoadedDataPackages(){
		List<BaseDataPackage> unLoadedItems = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> mDataItems = getAllDataPackages();
		int size = 0;
		if (mDataItems != null){
			size = mDataItems.size();
			// 遍历获取出所有区域的下载信息
			for (int i = 0; i < size; i++){
				if (mDataItems.get(i).isVerify()){
					if (mDataItems.get(i).getState() == 0){
						unLoadedItems.add(mDataItems.get(i));
					}
				}

			}

			sortLoadingSerail(unLoadedItems);

			BaseDataPackage tmpData = getAutoDownPackage();
			if (tmpData.getState() == 0){
				unLoadedItems.add(0, tmpData);
			}

			tmpData = getBaseCmrData();
			if (tmpData.getState() == 0){
				unLoadedItems.add(0, tmpData);
			}

			tmpData = getAdvancedCmrData();
			if (tmpData.isVerify()){
				if (tmpData.getState() == 0){
					unLoadedItems.add(0, tmpData);
				}
			}


		}
		return unLoadedItems;
	}


	/**
	 * @Abstract 获取已经下载的任务
	 * @return
	 */
	public static List<BaseDataPackage> getLoadedDataPackages()
	{

		// Provinces not in state 1, 2 or 3 are included when flagged for update, in state 4, or in
		// state 5 or 6 with a map item in state 4; they are sorted by list order. The special
		// packages are appended after the sort, so they come after all provinces: auto-download,
		// then ordinary camera, then enhanced camera.
		List<BaseDataPackage> loadedItems = new LinkedList<BaseDataPackage>();

		List<BaseDataPackage> mDataItems = getAllDataPackages();

		if (mDataItems != null){
			// 遍历获取出所有区域的下载信息
			int size = mDataItems.size();
			for (int i = 0; i < size; i++){
				// 判断是否下载完成或者出错
				if ((mDataItems.get(i).getState() != 2
						&& mDataItems.get(i).getState() != 1 && mDataItems.get(i).getState() != 3)){
					if(mDataItems.get(i).isUpdate()){
						loadedItems.add(mDataItems.get(i));
					}else if (mDataItems.get(i).getState() == 4)// 已经下载完成
					{
						loadedItems.add(mDataItems.get(i));
					} else if (mDataItems.get(i).getState() == 5
							|| mDataItems.get(i).getState() == 6){
						if (mDataItems.get(i).getMapDataItem().getState() == 4)
							loadedItems.add(mDataItems.get(i));
					}
				}
			}

			sortDataPackages(loadedItems);

			BaseDataPackage tempData = getAutoDownPackage();
			if (tempData.isUpdate() && tempData.getState() == 4){
				loadedItems.add(tempData);
			}else if (tempData.getState() == 4 || tempData.getState() == 5
					|| tempData.getState() == 7) {
				loadedItems.add(tempData);
			}

			tempData = getBaseCmrData();
			if (tempData.isUpdate() && tempData.getState() == 4){
				loadedItems.add(tempData);
			}else if (tempData.getState() == 4 || tempData.getState() == 5
					|| tempData.getState() == 7){
				loadedItems.add(tempData);
			}

			tempData = getAdvancedCmrData();
			// An enhanced camera in state 1, 2 or 3 is left out even if flagged for update.
			// Otherwise the update flag, or state 4 or 5, adds it.
			if((tempData.getState() == 2 || tempData.getState() == 1 || tempData.getState() == 3)){

			}else if (tempData.isUpdate()){
				loadedItems.add(tempData);
			}else if (tempData.getState() == 4 || tempData.getState() == 5){
				loadedItems.add(tempData);
			}

		}
		return loadedItems;
	}

	/** @Title : sortLoadingSerail </br> @Description: 根据下载顺序排列 @param items 返回类型 */
	public static void sortLoadingSerail(List<BaseDataPackage> items){
		// Unlike sortDataPackages, this does not catch exceptions from Collections.sort.
		if (items == null || items.size() == 0)
			return;
		Collections.sort(items, new ComparatorLoadingValues());
	}

	/** @Title : ComparatorValues </br> @Description: 比较器 */
	public final static class ComparatorValues implements Comparator<BaseDataPackage>{

		/**
		 * Orders by get_list_sort, ascending; a null on either side returns -1.
		 */
		@Override
		public int compare(BaseDataPackage object1, BaseDataPackage object2){
			if (object1 == null || object2 == null)
				return -1;
			int code1 = object1.get_list_sort();
			int code2 = object2.get_list_sort();
			if (code1 == code2)
				return 0;
			return code1 > code2 ? 1 : -1;
		}

	}

	/** @Title : ComparatorLoadingValues </br> @Description: 比较器 */
	public final static class ComparatorLoadingValues implements Comparator<BaseDataPackage>{

		@Override
		public int compare(BaseDataPackage object1, BaseDataPackage object2){
			final int state1 = object1.getState();
			final int state2 = object2.getState();

			// Differing states are ranked first: state 2 before everything, then state 3; other
			// state pairs fall through to the serial comparison. Example: A in state 2 against B
			// in state 3 gives -1.
			if (state1 != state2){
				if (state1 == 2)
					return -1;
				else if (state2 == 2)
					return 1;
				else if (state1 == 3)
					return -1;
				else if (state2 == 3)
					return 1;
			}

			int code1 = object1.getDownSerialCode();
			int code2 = object2.getDownSerialCode();
			// A serial code of 0 falls back to the list sort code, so both kinds of number are
			// compared on one scale. Example: A has serial 0 and sort code 5 and B has serial 3;
			// since 5 > 3, B comes first.
			if (code1 == 0)
				code1 = object1.get_list_sort();
			if (code2 == 0)
				code2 = object2.get_list_sort();
			if (code1 == code2)
				return 0;
			return code1 > code2 ? 1 : -1;
		}

	}

	/**
	 * Only a null field triggers the search for a zone named 所有数据; if none is found, null is
	 * returned.
	 */
	public static BaseZonePackage getChinaZonePackage(){
		if (mChinaZonePackage == null){
			List<BaseZonePackage> items = getAllZonePackages();
			int count = items.size();
			for (int index = 0; index < count; index++){
				if (items.get(index).getZoneName().equals("所有数据")){
					mChinaZonePackage = items.get(index);
					break;
				}
			}
		}
		return mChinaZonePackage;
	}

	/** @Title : getAllZonePackages </br> @Description: 获取所有的区域数据包 @return BaseZonePackage 返回类型 */
	public static List<BaseZonePackage> getAllZonePackages(){
		// Keeps only dataCache values that are BaseZonePackage instances; the list is built once
		// and not refreshed afterwards.
		if (mAllZonePackages == null){
			mAllZonePackages = new LinkedList<BaseZonePackage>();
			for (Object objectEntry : DataManager.dataCache.values()){
				if (objectEntry instanceof BaseZonePackage){
					BaseZonePackage dataPackage = (BaseZonePackage)objectEntry;
					mAllZonePackages.add(dataPackage);
				}
			}
		}
		return mAllZonePackages;
	}

	/**
     * @Title : isHasPayStateUnknown
     * @Description: 获取所有订购商品中是否有订单支付状态为未知
     * @return boolean 返回类型
     */
    public static boolean isHasPayStateUnknown()
    {

        // Checks the CHOOSE areas, then SINGLE, then FEATURE, and stops at the first group that
        // gives true.
        List<NStoreArea> storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.CHOOSE);
        boolean hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);
        if (hasPayStateUnKnown)
        {
            return hasPayStateUnKnown;
        }
        else
        {
            storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.SINGLE);
            hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);
            if (hasPayStateUnKnown)
            {
                return hasPayStateUnKnown;
            }
            else
            {
                storeHandPicoArea = NStoreJson.getInstance().getSpecialDataAreas(NStoreArea.AreaType.FEATURE);
                hasPayStateUnKnown = hasPayStateUnKnownStore(storeHandPicoArea);
            }
        }
        return hasPayStateUnKnown;
    }

    /**
     * Walks the areas from last to first and returns true as soon as an area's VIP sub-area has a
     * non-null order item; the order item's fields are not read. A null or empty list gives false.
     */
    private static boolean hasPayStateUnKnownStore(List<NStoreArea> storeHandPicoArea)
    {
        if (storeHandPicoArea != null && storeHandPicoArea.size() > 0)
        {
            for (int i = storeHandPicoArea.size() - 1; i >= 0; i--)
            {
                NStoreArea nStoreArea = storeHandPicoArea.get(i);
                if (nStoreArea != null)
                {
                    NStoreArea detailArea = nStoreArea.getStoreArea(NStoreArea.DataType.VIP);
                    if (detailArea != null)
                    {
                        OrderItem mOrderItem = detailArea.getmOrderItem();
                        if (mOrderItem != null)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Empties only the three maps; the cached list from getAllDataPackages, the zone list and the
     * single packages keep their contents.
     */
    public static void clear(){
    	try {
			DataManager.dataCache.clear();
			DataManager.authDataCache.clear();
			DataManager.unAuthDataCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public static boolean isUpdateData(){
		return isUpdateData;
	}

	/**
	 * The version checks only ever set this to true; this setter is the way to clear it.
	 */
	public static void setUpdateData(boolean isUpdateData){
		DataManager.isUpdateData = isUpdateData;
	}

	/**
	 * @Title : warn
	 * @Description: 0 表示都有数据或内置电子眼;1 表示导航数据没有;2 只能使用增强版电子眼;3 两个电子眼都没有，任何数据也不能下载
	 * @return int 返回类型
	 */
	public static int warn(){

		// Starts from 1, but every path through the try assigns a new result, because datajson and
		// basecmr are only ever 0 or 1. datajson becomes 1 when the navi base metadata version is
		// below 201301 and the base data package is verified. basecmr becomes 1 only when the
		// enhanced camera has no metadata, it is verified, and the built-in camera's data version
		// contains MAIPU_NAME. Any exception gives 0.
		int result = 1;

		try{
			// 判断导航数据
			int datajson = 0;
			int basecmr = 0;
			NaviDataMetadata metadata = AuthMgr.getDataVersion(getNaviBaseData().getNaviDataItem().getVersionPath());
			VersionItem verItem = null;

			// 如果有版本信息，则取得标记点
			if (metadata != null)
				verItem = LicenseCheck.Metadata2Item(metadata);

			if (verItem != null){
				int version = verItem.getVersion();
				if (version < 201301 && getBaseData().isVerify()){
					datajson = 1;
				}
			}

			// 判断内置版电子眼
			NaviDataMetadata metadataBaseCmr = AuthMgr.getDataVersion("/cn/base.cmr");
			VersionItem verItemBaseCmr = null;
			if (metadataBaseCmr != null) verItemBaseCmr = LicenseCheck.Metadata2Item(metadataBaseCmr);

			// 判断增强版电子眼
			NaviDataMetadata metadata2 = AuthMgr.getDataVersion(getAdvancedCmrData().getNaviDataItem().getVersionPath());
			VersionItem verItem2 = null;
			if (metadata2 != null){
				verItem2 = LicenseCheck.Metadata2Item(metadata2);
			}

			if (verItem2 != null){
				if (verItem2.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) basecmr = 0;
			}

			// 如果增强版电子眼没有且内置版电子眼的数据版本含MAIPU_NAME
			if (verItem2 == null && verItemBaseCmr != null){
				if(getAdvancedCmrData().isVerify()){
					if (verItemBaseCmr.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) basecmr = 1;
					else basecmr = 0;
				}
			}

			// 根据导航数据和电子眼的判断结果得出返回值
			if (datajson == 0){
				// Example: datajson 0 with basecmr 1 gives 2; datajson 1 with basecmr 1 gives 3.
				if (basecmr == 0) result = 0;
				else if (basecmr == 1) result = 2;
			} else{
				if (basecmr == 0) result = 1;
				else if (basecmr == 1) result = 3;
			}
		} catch (Exception e){
			result = 0;
		}
		

		return result;
	}
	/** @Title : warnEleeye
	 * @Description: 电子眼数据提示状态;1 表示增强版电子眼没有权限
	 * @return int 返回类型
	 */
	public static int warnEleeye(){
		
		// Returns 1 when the enhanced camera is not verified, and 2 when its metadata's data
		// version contains MAIPU_NAME. Returns 3 when it has no metadata and the built-in camera's
		// data version contains MAIPU_NAME. Otherwise returns 0; exceptions are swallowed and also
		// give 0.
		try{
			if(!getAdvancedCmrData().isVerify()){
				return 1;
			}
			// 判断内置版电子眼
			NaviDataMetadata metadataBaseCmr = AuthMgr.getDataVersion("/cn/base.cmr");
			VersionItem verItemBaseCmr = null;
			if (metadataBaseCmr != null) verItemBaseCmr = LicenseCheck.Metadata2Item(metadataBaseCmr);
			
			// 判断增强版电子眼
			NaviDataMetadata metadata2 = AuthMgr.getDataVersion(getAdvancedCmrData().getNaviDataItem().getVersionPath());
			VersionItem verItem2 = null;
			if (metadata2 != null){
				verItem2 = LicenseCheck.Metadata2Item(metadata2);
			}
			if (verItem2 != null){
				if (verItem2.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) return 2;
			}
			
			// 如果增强版电子眼没有且内置版电子眼的数据版本含MAIPU_NAME
			if (verItem2 == null && verItemBaseCmr != null){
				if(getAdvancedCmrData().isVerify()){
					if (verItemBaseCmr.getDataVersion().toLowerCase().indexOf(VersionHelper.MAIPU_NAME) != -1) return 3;
				}
			}
		} catch (Exception e){
			
		}
		return 0;
	}

	/**
	 * Created on first call with a map item of size 0 in state 4 and a verified navi item;
	 * initBaseData and initBaseResource fill the navi item from the catalogue.
	 */
	public static BaseDataPackage getBaseResource() {
		if (mBaseResource==null) {
			mBaseResource=new BaseDataPackage();
			mBaseResource.getMapDataItem().setFileSize(0L);
			mBaseResource.getMapDataItem().setLocalFileSize(0L);
			mBaseResource.getMapDataItem().setState(4);
			mBaseResource.getMapDataItem().setProvinceName("基础资源");
			mBaseResource.getNaviDataItem().setVerify(true);
		}
		return mBaseResource;
	}
	/**
	 * Same lazy pattern as getBaseResource; initAsrResource fills the navi item.
	 */
	public static BaseDataPackage getAsrResource(){
		if (mAsrResource==null) {
			mAsrResource=new BaseDataPackage();
			mAsrResource.getMapDataItem().setFileSize(0L);
			mAsrResource.getMapDataItem().setLocalFileSize(0L);
			mAsrResource.getMapDataItem().setState(4);
			mAsrResource.getMapDataItem().setProvinceName("基础语音指令资源");
			mAsrResource.getNaviDataItem().setVerify(true);
		}
		return mAsrResource;
	}

	/**
	 * Same lazy pattern as getBaseResource; initPacketData fills the navi item.
	 */
	public static BaseDataPackage getPacketData(){
		if(mPacketData==null){
			mPacketData=new BaseDataPackage();
			mPacketData.getMapDataItem().setFileSize(0L);
			mPacketData.getMapDataItem().setLocalFileSize(0L);
			mPacketData.getMapDataItem().setState(4);
			mPacketData.getMapDataItem().setProvinceName("路口放大图资源");
			mPacketData.getNaviDataItem().setVerify(true);
		}
		return mPacketData;
	}
	/**
	 * Created empty on first call; initBaseData fills it, and its state 7 decides in
	 * initBaseResource whether the base zip is unpacked.
	 */
	public static AutoDownPackage getAutoDownPackage(){
		if(mAutoDownPackage==null){
			mAutoDownPackage=new AutoDownPackage();
		}
		return mAutoDownPackage;
	}
}
