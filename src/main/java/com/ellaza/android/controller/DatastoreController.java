/*
 * Drives offline map data items for the UI on top of one NAmityDatastoreManager: it turns the
 * manager's flat key lists into province/city beans and downloading/downloaded groups, and turns
 * user clicks, network changes and the first location fix into download, pause, resume, retry,
 * update and delete calls on that manager. getInstance returns one of two lazily created
 * singletons, chosen by a static mode flag on each call. init must run first, since it creates the
 * listener lists, registers the inner callback, starts the manager and hooks network and location
 * events. Manager callbacks rebuild the cached beans and notify weakly held UiRefreshListener
 * objects with a numeric code, while progress keys collect in pendingKeys and are flushed by a
 * rate-limited reducer that exists only between onStart and onStop. Bulk actions either call the
 * manager directly or post one task per key to GlobalUtil's handler, with a loading dialog that
 * the last, longest-delayed task closes.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.UI_STATUS;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.TimingFrequencyReducer;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.WifiDownloadDialog;
import com.ellaza.android.vehicle.ProtocolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 离线地图相关功能;
 */
@AspectAnnotation
public class DatastoreController extends BaseDatastoreController {

	/**
	 * Weak references to listeners added through the deprecated add method; the list is created in
	 * init, so adds made before init are silently dropped by the null check.
	 */
	private List<WeakReference<IDatastoreUIListListener>> uiListListeners = null;

	/**
	 * Rebuilt in place by makeDownloadDataListForUI with at most two groups, the downloading group
	 * first and the downloaded group second; it stays null until the first build.
	 */
	private List<DownloadStatusBean> downloadStatusList = null;
	/**
	 * Province beans in the manager's tree order; null until makeAllDataForUI first sees a
	 * non-empty tree, and left unchanged when a later tree comes back null or empty.
	 */
	private List<ProvinceBean> provinceList = null;
	/**
	 * Same province beans keyed by province key, used by searchProvinces; a ConcurrentSkipListMap
	 * keeps keys sorted and allows reads while it is rebuilt.
	 */
	private SortedMap<String, ProvinceBean> provinceMap = null;

	/**
	 * Sum of the downloaded and downloading list sizes taken at the last makeDownloadDataListForUI
	 * run.
	 */
	private int downloadCount = 0;

	// key to selected city,
	private volatile String localeCityKey = null;
	/**
	 * The name comes from the location lookup, the key from the manager's name search, and the
	 * item is re-read on each getLocaleCityItem call; once the key is non-null fillCurrentCity
	 * stops searching.
	 */
	private volatile String localeCityName = null;
	private volatile LogicDatastoreItem localeCityItem = null;

	/**
	 * Compared with the locale item's name in isNonMunicipalityLocale; a match there makes it
	 * return false.
	 */
	private String[] municipalities = { "北京市", "上海市", "天津市", "重庆市" };

	/**
	 * Set to true only as the last step of init, so it stays false if any earlier step throws.
	 */
	private boolean initialized;

	/**
	 * dismissDialog closes this dialog only when it exists and is showing.
	 */
	private WifiDownloadDialog wifiDownloadDialog;

	// 刷新页面频率；
	private final int frequencyLimit = 200;

	/**
	 * Keys with progress or status changes since the last flush; a TreeSet holds each key once, so
	 * many progress ticks for one download count once. The reducer's posted runnable empties it
	 * after notifying.
	 */
	private Set<String> pendingKeys = new TreeSet<String>();

	/**
	 * Lets only one flush runnable be queued at a time; the runnable resets it as its last step,
	 * so a new flush can be scheduled only after the previous one ran.
	 */
	private volatile boolean clearScheduled = false;

	/**
	 * Present only between onStart and onStop; the progress callback checks it for null, so
	 * updates outside that window mark keys but schedule no flush.
	 */
	private DatastoreUiReducer frequencyReducer = null;

	// 第一次列表初始化完毕，回调
	private IDatastoreUIListListener innerListListener = new IDatastoreUIListListener() {
		// Runs after the manager's list is ready: it rebuilds both caches, resolves the locale
		// city, then runs the tasks queued by the network listener only if the device is still on
		// wifi; otherwise they stay queued for the next init callback. It ends with code 5, which
		// calls onUiRefresh and onStateChanged.
		@Override
		public void onDatastoreListInit(boolean success) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			makeAllDataForUI();
			makeDownloadDataListForUI();
			fillCurrentCity();
			if (!pendingTasks.isEmpty()) {
				if (NetStatusManager.getInstance().isWifi()) {
					for (Runnable runnable : pendingTasks) {
						runnable.run();
					}
					pendingTasks.clear();
				}
			}
			notifyStateChange(5);
		}

		@Override
		public void onDatastoreDownloadingProgressUpdate(String key) {
			// Progress is recorded only while the UI is in front; the listener is then notified
			// later, with code 2, by the reducer's flush rather than once per tick.
			if (getUiStatus() == UI_STATUS.STATUS_FRONT) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.d(LogTag.DATA_STORE, " -->> " + ", this = " + this
							+ ", onDatastoreDownloadingProgressUpdate = " + key);
				}
				addNeedUpdateItem(key);
				if (frequencyReducer != null) {
					frequencyReducer.highFrequency();
				}
			}
		}

		@Override
		public void onDatastoreDownloadingListStatusUpdate(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI " + getUiStatus());
			}
			// The key is also marked pending, so the next reducer flush covers it, but code 4
			// notifies listeners at once without waiting for that flush.
			addNeedUpdateItem(key);
			notifyStateChange(4);
		}

		@Override
		public void onDatastoreDownloadingListStructUpdated(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI ");
			}
			// Only the downloading/downloaded groups are rebuilt here; the province tree cache is
			// left as it was.
			makeDownloadDataListForUI();
			notifyStateChange(5);
		}

		@Override
		public void onDatastoreItemInstallFinished(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " onDatastoreItemInstallFinished ");
			}
			// Install and delete completion both end in refreshJsonData, which its own doc
			// describes as a long-running refresh of json data and the database.
			refreshJsonData();// 下载后，刷新json 数据.
		}

		@Override
		public void onDatastoreItemDeleteFinished(String key) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " onDatastoreItemDeleteFinished ");
			}
			refreshJsonData();
		}
	};

	/**
	 * Filled by the network listener on each switch to wifi and drained by onDatastoreListInit,
	 * which runs every queued task in order and then clears the list.
	 */
	private List<Runnable> pendingTasks = new ArrayList<Runnable>(3);

	// 监控网络状态，包括断网。
	private Listener.GenericListener<NetStatusManager.NetChangeEvent> netStatusListener = new Listener.GenericListener() {
		// Last network type seen; it starts null, so the first event whose type differs from it
		// acts, and later events with an unchanged type do nothing.
		private NetStatusManager.NetType netType;

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			handleNetChange((NetStatusManager.NetChangeEvent) eventInfo);
		}

		// Wifi refreshes the manager and queues the resume and basic-data work for the list-init
		// callback; mobile refreshes and pauses downloads; a lost connection only pauses. Each
		// pause passes false, so keys go straight to the manager without dialog or delays.
		public void handleNetChange(NetStatusManager.NetChangeEvent eventInfo) {
			final NetStatusManager netMgr = NetStatusManager.getInstance();
			if (netType != netMgr.getNetType()) {

				netType = netMgr.getNetType();

				if (netMgr.isWifi()) {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.d(LogTag.DATA_STORE, " Wifi Network ,will resume downloadings ");
					}
					refreshDatastore();

					// 等待列表初始化完毕后执行
					pendingTasks.add(new Runnable() {
						@Override
						public void run() {
							// The switch is read when the task runs, not when it is queued; mode 0
							// leaves items the user paused untouched.
							if (AppSettings.isSlSwitch()) {
								// resume downloadings;
								resumeAllDownloadsInner(getDownloadingKeys(), 0, false);

								// download or update basic data;
								downloadAndUpdateBasicDataInWifi();
							}
						}
					});
				} else if (netMgr.isMobile2()) {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.d(LogTag.DATA_STORE, " Mobile Network ,will pause downloadings ");
					}
					refreshDatastore();
					// pause all downloadings of datastore;
					pauseAllDownloadsInner(getDownloadingKeys(), false);
				} else if (!netMgr.isConnected()) {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.d(LogTag.DATA_STORE, " -->> netDisConnected");
					}
					// pause all downloadings of datastore;
					pauseAllDownloadsInner(getDownloadingKeys(), false);
				}
			}
		}
	};

	/**
	 * 位置返回后，填充当前城市并下载或更新基础数据；
	 */
	public Listener.SuccinctListener firstLocationListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			// Resolves the locale city first, so the basic-data update that follows can include
			// that city's key when the switch is on and the device is on wifi.
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, "FirstLocation:" + " -->> " + ", this = " + this + ",  firstLocationListener ");
			}
			fillCurrentCity();
			downloadAndUpdateBasicDataInWifi();
		}
	};

	/**
	 * Package-private so the nested task classes can reach it as controller.datastoreManager.
	 */
	NAmityDatastoreManager datastoreManager = null;

	private DatastoreController(NAmityDatastoreManager mgr, boolean isForToyota) {
		this.datastoreManager = mgr;
		if (isForToyota) {
			// Recording creation in a static flag lets exitAllDatastores stop the Toyota instance
			// without forcing its holder to build one.
			toyotaInstanceCreated = true;
		}
	}

	/**
	 * 
	 * @return 是否初始化
	 */
	public boolean isInitialized() {
		return initialized;
	}

	// 添加到待刷新的set中
	public void addNeedUpdateItem(String key) {
		pendingKeys.add(key);
	}

	/**
	 * Returns the live set, which the reducer flush clears right after notifying, so callers
	 * should read it during the onDownloadingChanged callback.
	 */
	public Set<String> getPendingKeys() {
		return pendingKeys;
	}

	// 通知变更
	public void notifyStateChange(int itemType) {
		// Codes map as 1 to onUiRefresh, 2 to onDownloadingChanged, 3 to onStateChanged, 4 to
		// onDownloadingChanged then onStateChanged, and 5 to onUiRefresh then onStateChanged;
		// other values notify no one. Before init the list is null and nothing happens.
		if (itemListeners != null) {
			for (WeakReference<UiRefreshListener> itemListener : itemListeners) {
				final UiRefreshListener listener = itemListener.get();
				// Listeners already collected are skipped here but their references stay in the
				// list.
				if (listener != null) {
					switch (itemType) {
					case 1:
						listener.onUiRefresh();
						break;
					case 2:
						listener.onDownloadingChanged();
						break;
					case 3:
						listener.onStateChanged();
						break;
					case 4:
						listener.onDownloadingChanged();
						listener.onStateChanged();
						break;
					case 5:
						listener.onUiRefresh();
						listener.onStateChanged();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Created in init; callers of setOnDatastoreItemStatusChangeListener depend on that.
	 */
	private List<WeakReference<UiRefreshListener>> itemListeners;

	/**
	 * 添加单个条目状态变化监听
	 * 
	 * @param listener
	 */
	public void setOnDatastoreItemStatusChangeListener(UiRefreshListener listener) {
		// Requires init to have run, because itemListeners is null until then; the listener is
		// held weakly, so the caller must keep its own strong reference for callbacks to keep
		// arriving.
		itemListeners.add(new WeakReference<UiRefreshListener>(listener));
	}

	/**
	 * 耗时操作,刷新json数据与数据库;
	 */
	public void refreshJsonData() {
		if (datastoreManager != null) {
			datastoreManager.refreshJsonData();
		}
	}

	private boolean isNavigating() {
		// True when any of the walking, regular or real navigation statuses is active.
		return NaviStatus.NAVIGATING.isActive() //
				|| NaviStatus.NAVI_WALK.isActive() //
				|| NaviStatus.REAL_NAVI.isActive();
	}

	public void init(boolean isBackground) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "INIT_TEST_START" + "init -->> " + ", this = " + this);
		}

		// Lists are created only when missing, so calling init again keeps listeners already
		// registered.
		if (uiListListeners == null) {
			uiListListeners = new ArrayList<WeakReference<IDatastoreUIListListener>>();
		}
		if (itemListeners == null) {
			itemListeners = new ArrayList<WeakReference<UiRefreshListener>>();
		}

		// The inner listener is registered before start(), so callbacks raised once the manager
		// runs reach innerListListener.
		datastoreManager.addInnerStatusListener(innerListListener);

		// Starting the manager after the inner listener is added and before network and location
		// hooks are attached means those hooks can already act on a running manager.
		datastoreManager.start();

		addListeners();

		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "INIT_TEST_END" + "init -->> " + ", this = " + this);
		}

		// 下载智驾的英文离线包数据。
		if (toyotaMode) {
			downloadToyotaDatastoreEnglishJson();
		}
		initialized = true;
	}

	public void refreshDatastore() {
		if (datastoreManager != null) {
			datastoreManager.refresh();
		}
	}

	@Override
	public void onCreate() {
		// Builds the caches from whatever the manager holds at this point; the list-init callback
		// rebuilds them again later.
		super.onCreate();
		fillCurrentCity();
		makeAllDataForUI();
		makeDownloadDataListForUI();
		NetStatusManager netMgr = NetStatusManager.getInstance();
		// Basic data is auto-resumed and downloaded only when the switch is on and the device is
		// on wifi at creation time.
		if (AppSettings.isSlSwitch() && netMgr.isWifi()) {
			autoDownloadBasicData();
		}
	}

	void autoDownloadBasicData() {
		// Paused or failed basic items are resumed or retried before new downloads of cn, cn/cmr
		// and the locale city are requested.
		resumeBasicData();
		downloadBasicData();
	}

	/**
	 * For each of cn and cn/cmr that the manager knows: a paused item is resumed, a failed one
	 * retried, one in FLAG_NONE downloaded or upgraded; items in other states or missing are left
	 * alone.
	 */
	final void autoDownloadOrUpgradeCoreData() {
		// 处理基础条目:
		String[] defaultCns = { "cn", "cn/cmr" };
		LogicDatastoreItem item;
		for (String key : defaultCns) {
			item = getDatastoreItem(key);
			if (item == null) {
				continue;
			}
			switch (item.getState()) {
			case FLAG_PAUSE:
				datastoreManager.resumeDownloadingItem(item.getKey());
				break;
			case FLAG_FAILED:
				datastoreManager.retryDownloadingItem(item.getKey());
				break;
			case FLAG_NONE:
				datastoreManager.downloadOrUpgradeItem(item.getKey());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The reducer is created with frequencyLimit, 200, which the field comment gives as the
		// page refresh frequency.
		frequencyReducer = new DatastoreUiReducer(frequencyLimit);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dropping the reducer stops scheduling flushes; keys marked after this wait until the
		// next status update or flush.
		frequencyReducer = null;
	}

	@Override
	public boolean dismissDialog() {
		if (wifiDownloadDialog != null && wifiDownloadDialog.isShowing()) {
			wifiDownloadDialog.dismiss();
			// Returns true only when it actually closed the wifi dialog, so callers can tell
			// whether the event was consumed.
			return true;
		}
		return false;
	}

	void exitDatastore() {
		// The manager is stopped before destory is called on it.
		datastoreManager.stop();
		datastoreManager.destory();
	}

	/**
	 * 添加界面更新监听;
	 * 
	 * @param listener
	 */
	@Deprecated
	public void addDatastoreUIListChangeListener(IDatastoreUIListListener listener) {
		if (uiListListeners != null) {
			uiListListeners.add(new WeakReference<IDatastoreUIListListener>(listener));
		}
	}

	// 网络状态监听 & 位置监听
	void addListeners() {
		// Registers the network listener and the location listener that fills the city and starts
		// basic-data work.
		NetStatusManager.getInstance().addListener(netStatusListener);
		LocationManager2.getInstance().addPoiListener(firstLocationListener);
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public List<DownloadStatusBean> getDownloadStatusList() {
		return downloadStatusList;
	}

	@Override
	public LogicDatastoreItem getDatastoreItem(String key) {
		return datastoreManager.getLogicDatastoreItem(key);
	}

	public EnumHierarchy getItemHierarchy(String key) {
		return datastoreManager.getItemHierarchyByKey(key);
	}

	public List<ProvinceBean> getProvinceList() {
		return provinceList;
	}

	public boolean hasNoChildren(String key) {
		// A key counts as a leaf when the manager reports zero children; only leaves are
		// downloaded, deleted or updated by the click handlers.
		return datastoreManager.getItemChildCountByKey(key) == 0;
	}

	/**
	 * Maps each search result key to the cached province bean, or to a new bean holding only the
	 * key. Example: results a and b with only a cached give the cached bean for a and a bare bean
	 * for b. Returns null when there are no results or before makeAllDataForUI has built
	 * provinceMap.
	 */
	public List<ProvinceBean> searchProvinces(String afFilter) {
		String[] results = datastoreManager.getSearchDatas(afFilter);
		if (results != null && results.length > 0) {
			List<ProvinceBean> searchList = new ArrayList<ProvinceBean>();
			if (provinceMap != null) {
				ProvinceBean provinceBean;
				for (int i = 0; i < results.length; i++) {
					provinceBean = provinceMap.get(results[i]);
					if (provinceBean != null) {
						searchList.add(provinceBean);
					} else {
						provinceBean = new ProvinceBean();
						provinceBean.setProvinceId(results[i]);
						searchList.add(provinceBean);
					}
				}
				return searchList;
			}
		}
		return null;
	}

	// 刷新列表
	public List<String> getMapdataKeys() {
		return toKeyList(datastoreManager.getMapdataTreeList());
	}

	public List<String> getDownloadingKeys() {
		return toKeyList(datastoreManager.getDownloadingList());
	}

	public List<String> getDownloadedKeys() {
		return toKeyList(datastoreManager.getDownloadedTreeList());
	}

	/**
	 * Returns null, not an empty list, for a null or empty input, so each caller checks for null;
	 * key order follows the item list.
	 */
	private List<String> toKeyList(List<LogicDatastoreItem> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<String> keys = new ArrayList<String>(list.size());
		for (LogicDatastoreItem item : list) {
			keys.add(item.getKey());
		}
		return keys;
	}

	// 刷新全部界面数据
	void makeAllDataForUI() {
		List<String> provinceKeys = getMapdataKeys();
		if (provinceKeys != null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " UpdateUI :::" + provinceKeys.size());
			}
			// 已存地图省市；
			if (provinceList == null) {
				provinceList = new ArrayList<ProvinceBean>(provinceKeys.size());
			} else {
				provinceList.clear();
			}
			if (provinceMap == null) {
				provinceMap = new ConcurrentSkipListMap<String, ProvinceBean>();
			} else {
				provinceMap.clear();
			}
			ProvinceBean provinceBean = null;
			List<CitysBean> citysList = new ArrayList<CitysBean>();
			CitysBean cityBean;
			EnumHierarchy hierarchy;
			String provinceKey = null;
			for (String key : provinceKeys) {
				hierarchy = getItemHierarchy(key);
				switch (hierarchy) {
				case Province:
					// Storing the previous province and starting a fresh city list keeps the next
					// province's cities separate.
					if (provinceBean != null) {
						provinceBean.setCitys(citysList);
						provinceList.add(provinceBean);
						provinceMap.put(provinceKey, provinceBean);
						citysList = new ArrayList<CitysBean>();
					}
					provinceBean = new ProvinceBean();
					provinceBean.setProvinceId(key);
					provinceKey = key;
					break;
				case City:
					cityBean = new CitysBean();
					cityBean.setCityId(key);
					citysList.add(cityBean);
					break;
				default:
					break;
				}
			}
			// The last province has no following province to trigger its storage, so it is stored
			// here.
			if (provinceBean != null) {
				provinceBean.setCitys(citysList);
				provinceList.add(provinceBean);
				provinceMap.put(provinceKey, provinceBean);
			}
		}
	}

	// 刷新列表（正在下载 && 下载完毕）
	void makeDownloadDataListForUI() {
		try {
			List<String> downloadedKeys = getDownloadedKeys();
			List<String> downloadingKeys = getDownloadingKeys();

			if (downloadStatusList == null) {
				downloadStatusList = new ArrayList<DownloadStatusBean>();
			} else {
				downloadStatusList.clear();
			}

			// 统计下载信息
			int downloadedCount = downloadedKeys == null ? 0 : downloadedKeys.size();
			int downloadingCount = downloadingKeys == null ? 0 : downloadingKeys.size();
			downloadCount = downloadedCount + downloadingCount;

			List<CitysBean> citysList = new ArrayList<CitysBean>();
			// Every downloading key becomes a ProvinceBean whatever its hierarchy, and all of them
			// share the one empty city list created above.
			if (downloadingKeys != null && !downloadingKeys.isEmpty()) {
				DownloadStatusBean statusBean = new DownloadStatusBean();
				statusBean.setDownloadStatus("正在下载");
				ProvinceBean pp;
				for (String key : downloadingKeys) {
					pp = new ProvinceBean();
					pp.setProvinceId(key);
					pp.setCitys(citysList);
					statusBean.getCitys().add(pp);
				}
				downloadStatusList.add(statusBean);
			}

			if (downloadedKeys != null && !downloadedKeys.isEmpty()) {
				DownloadStatusBean statusBean = new DownloadStatusBean();
				statusBean.setDownloadStatus("下载完成");
				List<ProvinceBean> pp;
				List<CitysBean> citys;
				pp = new ArrayList<ProvinceBean>(downloadedKeys.size());
				citys = new ArrayList<CitysBean>();
				ProvinceBean provinceBean = null;
				CitysBean cityBean;
				EnumHierarchy hierarchy;
				// Provinces join the group as soon as they are seen; their city list is attached
				// when the next province arrives or after the loop. Example: P1, c1, P2 gives P1
				// with c1 and P2 with none.
				for (String key : downloadedKeys) {
					hierarchy = getItemHierarchy(key);
					switch (hierarchy) {
					case Province:
						if (provinceBean != null) {
							provinceBean.setCitys(citys);
							pp.add(provinceBean);
							citys = new ArrayList<CitysBean>();
						}
						provinceBean = new ProvinceBean();
						provinceBean.setProvinceId(key);
						statusBean.getCitys().add(provinceBean);
						break;
					case City:
						cityBean = new CitysBean();
						cityBean.setCityId(key);
						citys.add(cityBean);
						break;
					default:
						break;
					}
				}
				if (provinceBean != null) {
					provinceBean.setCitys(citys);
					pp.add(provinceBean);
				}
				// The downloaded group is added only when it holds at least one province, so a
				// list of only cities adds no group.
				if (statusBean != null && !statusBean.getCitys().isEmpty()) {
					downloadStatusList.add(statusBean);
				}
			}

		} finally {
			// The size is logged in finally, so it is reported even when building stops with an
			// exception.
			if (Log.isLoggable(LogTag.DATA_STORE, Log.DEBUG)) {
				Log.i(LogTag.DATA_STORE, " :::" + downloadStatusList.size());
			}
		}
	}

	/**
	 * 点击省市列表中的条目会触发下载逻辑。
	 * 
	 * @param key
	 */
	public void onCityListItemClick(String key) {
		// Only leaf entries start work; the download task itself checks storage and processes the
		// core data first.
		if (hasNoChildren(key)) {
			runIfNetworkAvailable(new AutoDownloadTask(this, key));
		}
	}

	/**
	 * 长按省市列表中的条目会删除元素。
	 * 
	 * @param key
	 */
	public void onCityListItemLongClick(String key) {
		if (hasNoChildren(key)) {
			// Goes through getInstance, so it reaches whichever singleton the current mode
			// selects.
			getInstance().deleteDownload(key);
		}
	}

	// 下载中项目点击，恢复&&重试&&暂停
	public void onDownloadingItemClick(String key) {
		Log.i(LogTag.DATA_STORE, "onDownloadingItemClick ");
		LogicDatastoreItem item = getDatastoreItem(key);
		if (item == null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, key + "无法找到对应的点击条目");
			}
		} else {
			// Checks run in order pause, resume, retry, so an item that can be paused is paused
			// even if it could also be resumed.
			if (LogicDatastoreItemStatusUtil.canPause(item)) {
				datastoreManager.pauseDownloadingItem(key);
			} else if (LogicDatastoreItemStatusUtil.canResume(item)) {
				runIfNetworkAvailable(new ResumeItemTask(this, key));
			} else if (LogicDatastoreItemStatusUtil.canRetry(item)) {
				runIfNetworkAvailable(new RetryItemTask(this, key));
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.w(LogTag.DATA_STORE, item.getKey() + " 条目状态不允许下载." + item);
				}
			}
		}
	}

	// 已下载项目点击，更新
	public void onDownloadedItemClick(String key) {
		LogicDatastoreItem item = getDatastoreItem(key);
		if (item == null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, key + "无法找到对应的点击条目");
			}
		} else {
			// Only leaf items are updated, and only when canUpdate allows it; the update runs
			// through runIfNetworkAvailable.
			if (item != null && item.getChildCount() == 0) {
				if (LogicDatastoreItemStatusUtil.canUpdate(item)) {
					runIfNetworkAvailable(new UpdateItemTask(this, key));
				} else {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, item.getKey() + "节点无法更新，状态不对." + item);
					}
				}
			}
		}
	}

	// 暂停所有下载 更新暂停按钮状态
	public void pauseAllDownloadsClick() {
		List<String> downloadingKeys = getDownloadingKeys();
		// An empty or null downloading list returns before any pause; otherwise pauses go through
		// the delayed path with a dialog.
		if (downloadingKeys == null || downloadingKeys.isEmpty()) {
			return;
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " -->> " + ", this = " + this + ", downloadingList = " + downloadingKeys);
			}
		}
		pauseAllDownloadsInner(downloadingKeys, true);
	}

	/**
	 * Puts items in FLAG_WAITING_LOAD or FLAG_NONE first and FLAG_LOADING ones after them; items
	 * in any other state are not paused. Example: A loading and B waiting give the order B, A.
	 */
	void pauseAllDownloadsInner(List<String> downloadingList, boolean needLoading) {
		if (downloadingList == null) {
			return;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, "downloadingList" + downloadingList.size());
		}

		// 传递要暂停的任务列表
		List<String> pendingPauses = new ArrayList<String>();
		LogicDatastoreItem item;
		for (String key : downloadingList) {
			item = getDatastoreItem(key);
			if (item.getState() == EnumDownloadState.FLAG_WAITING_LOAD || //
					item.getState() == EnumDownloadState.FLAG_NONE) {
				pendingPauses.add(key);
			}
		}
		for (String key : downloadingList) {
			item = getDatastoreItem(key);
			if (item.getState() == EnumDownloadState.FLAG_LOADING) {
				pendingPauses.add(key);
			}
		}
		String[] pendingPauseKeys = pendingPauses.toArray(new String[0]);

		// Each key is posted separately; all but the last run after 1 ms and the last after 1000
		// ms, and that last task closes the dialog. Example: three keys show the dialog, post two
		// 1 ms tasks and one 1000 ms PauseLastTask.
		if (needLoading) {
			// 逐个延迟提交，最后一个延迟较长。
			int last = pendingPauseKeys.length - 1;
			int j = 0;
			for (String key : pendingPauseKeys) {
				int delay;
				Runnable pauseTask;
				if (j == 0) {
					// 有多个时显示等待dialog.
					if (last > 0) {
						LoadingDialog.show();
					}
				}
				if (j == last) {
					pauseTask = new PauseLastTask(this, key);
					delay = 1000;
				} else {
					pauseTask = new PauseItemTask(this, key);
					delay = 1;
				}
				j++;
				GlobalUtil.getHandler().postDelayed(pauseTask, delay);
			}
		} else {
			// 直接执行。
			datastoreManager.pauseDownloadingItems(pendingPauseKeys);
		}
	}

	// 继续所有下载 更新暂停按钮状态
	public void resumeAllDownloadsClick() {
		List<String> downloadingKeys = getDownloadingKeys();
		if (downloadingKeys == null || downloadingKeys.isEmpty()) {
			return;
		}
		// Resuming from the user runs as mode 1, which clears the user-pause record of every key
		// before resuming.
		runIfNetworkAvailable(new ResumeDownloadingTask(this, downloadingKeys));
	}

	/**
	 * Splits the keys into resumable and retryable items by their current state; keys that are
	 * neither are dropped. A null or empty list leaves both lists empty.
	 */
	void resumeAllDownloadsInner(List<String> list, final int resumeForce, boolean needLoading) {

		List<String> toResumeList = new ArrayList<String>();
		List<String> toRetryList = new ArrayList<String>();
		if (list != null && !list.isEmpty()) {
			LogicDatastoreItem temp;
			for (String key : list) {
				// 0：自动恢复，跳过用户暂停的条目；1：用户触发，清除用户暂停记录；2：恢复基础数据；
				if (resumeForce == 0) {
					if (NDatastoreDbUtils.isByUserBehavior(key)) {
						continue;
					}
				} else if (resumeForce == 1) {
					NDatastoreDbUtils.deleteDbDataByKeyForUser(key);
				}
				temp = getDatastoreItem(key);

				if (LogicDatastoreItemStatusUtil.canResume(temp)) {
					toResumeList.add(key);
				} else if (LogicDatastoreItemStatusUtil.canRetry(temp)) {
					toRetryList.add(key);
				}
			}
		}
		// Both lists are created above and are non-null here, so needLoading alone picks between
		// the direct calls and the staggered posts.
		if (toResumeList == null && toRetryList == null || !needLoading) {
			datastoreManager.resumeDownloadingItems(toResumeList.toArray(new String[toResumeList.size()]));
			datastoreManager.retryDownloadingItems(toRetryList.toArray(new String[toRetryList.size()]));
		} else {
			// j keeps counting through the retry loop, and count covers both lists, so the last
			// task of the whole batch gets the long delay and closes the dialog.
			int count = toResumeList.size() + toRetryList.size() - 1;// 最后一个延迟。
			int j = 0;
			for (String key : toResumeList) {
				int delay;
				Runnable resumeTask;
				if (j == 0) {
					// 有多个时显示等待dialog.
					if (count > 0) {
						LoadingDialog.show();
					}
				}
				// 最后一个延迟执行并关闭等待框，其余的逐个提交.
				if (j == count) {
					resumeTask = new ResumeFirstDelayedTask(this, key);
					delay = 1000;
				} else {
					resumeTask = new ResumeDelayedTask(this, key);
					delay = 1;
				}
				j++;
				GlobalUtil.getHandler().postDelayed(resumeTask, delay);
			}
			for (String key : toRetryList) {
				int delay;
				Runnable retryTask;
				if (j == 0) {
					// 有多个时显示等待dialog.
					if (count > 0) {
						LoadingDialog.show();
					}
				}
				if (j == count) {
					retryTask = new RetryFirstDelayedTask(this, key);
					delay = 1000;
				} else {
					retryTask = new RetryDelayedTask(this, key);
					delay = 1;
				}
				j++;
				GlobalUtil.getHandler().postDelayed(retryTask, delay);
			}
		}
	}

	// 全部更新;
	public void updateAllDownloadedClick() {
		// Asks the manager which items need updating and, when any exist, runs them as one task
		// that checks storage for all of them.
		List<String> needUpdateItems = datastoreManager.getNeedUpdateItems();
		if (needUpdateItems != null && !needUpdateItems.isEmpty()) {
			runIfNetworkAvailable(new UpdateAllTask(this, needUpdateItems));
		}
	}

	// 恢复基础数据与当前城市数据
	synchronized void resumeBasicData() {
		// Mode 2 neither skips user-paused items nor clears their records, and false sends the
		// keys to the manager directly.
		List<String> keys = new ArrayList<String>(3);
		keys.add("cn");
		keys.add("cn/cmr");

		fillCurrentCity();
		if (localeCityKey != null) {
			keys.add(localeCityKey);
		}
		resumeAllDownloadsInner(keys, 2, false);
	}

	// 下载基础数据与当前城市数据
	synchronized void downloadBasicData() {
		// The core keys are requested before the locale city; the city is added only once a key
		// has been resolved.
		addDownloads("cn", "cn/cmr");
		fillCurrentCity();
		if (localeCityKey != null) {
			addDownload(localeCityKey);
		}
	}

	public void downloadAndUpdateBasicDataInWifi() {
		// 只有打开开关且当前为wifi状态，才下载或更新；
		if (AppSettings.isSlSwitch() && NetStatusManager.getInstance().isWifi()) {
			List<String> keys = new ArrayList<String>(3);
			keys.add("cn");
			keys.add("cn/cmr");
			fillCurrentCity();
			if (localeCityKey != null) {
				keys.add(localeCityKey);
			}
			// false sends each key to downloadOrUpgradeItem directly in list order, without dialog
			// or delays.
			updateAllDownloadedInner(keys, false);
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.INFO)) {
				Log.w(LogTag.DATA_STORE, " un download default data.");
			}
		}
	}

	/**
	 * With needLoading, keys are posted like the pause batch: 1 ms each, the last 1000 ms as
	 * DownloadAndHideTask, which closes the dialog; the dialog appears only for more than one key.
	 */
	void updateAllDownloadedInner(List<String> holderNeedUpdateItems, boolean needLoading) {
		if (holderNeedUpdateItems != null && holderNeedUpdateItems.size() > 0) {

			String[] array = holderNeedUpdateItems.toArray(new String[0]);

			int j = 0;
			int count = array.length - 1;// 最后一个延迟。
			for (String key : array) {
				if (needLoading) {
					int delay;
					Runnable resumeTask;
					if (j == 0) {
						// 有多个时显示等待dialog.
						if (count > 0) {
							LoadingDialog.show();
						}
					}
					// 最后一个延迟执行并关闭等待框，其余的逐个提交.
					if (j == count) {
						resumeTask = new DownloadAndHideTask(this, key);
						delay = 1000;
					} else {
						resumeTask = new DownloadOrUpgradeTask(this, key);
						delay = 1;
					}
					j++;
					GlobalUtil.getHandler().postDelayed(resumeTask, delay);
				} else {
					datastoreManager.downloadOrUpgradeItem(key);
				}

			}
		}
	}

	void addDownload(String key) {
		addDownloads(key);
	}

	/**
	 * A null array is ignored; keys are passed to downloadItem in the given order, duplicates
	 * included.
	 */
	public void addDownloads(String... keys) {
		if (keys != null) {
			for (String key : keys) {
				datastoreManager.downloadItem(key);
			}
		}
	}

	final void addDownloadOrUpgrade(String key) {
		addDownloadAndUpgrades(key);
	}

	public void addDownloadAndUpgrades(String... keys) {
		// 先处理核心数据
		autoDownloadOrUpgradeCoreData();
		if (keys != null) {
			for (String key : keys) {
				datastoreManager.downloadOrUpgradeItem(key);
			}
		}
	}

	public void deleteDownload(String key) {
		// The local db record is removed only when the manager reports success; a failure shows a
		// toast and keeps the record.
		boolean isDelete = datastoreManager.deleteItem(key);
		if (isDelete) {
			NDatastoreDbUtils.deleteDbDataByKey(key);
		} else {
			ToastUtil.showLong("删除失败");
		}
	}

	public boolean hasNeedUpdateItems() {
		List<String> holderNeedUpdateItems = datastoreManager.getNeedUpdateItems();
		// Only a non-empty list counts as true.
		if (holderNeedUpdateItems != null && !holderNeedUpdateItems.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + "true");
			}
			return true;
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + "false");
			}
			return false;
		}
	}

	public boolean hasActiveDownloads() {
		List<LogicDatastoreItem> downloadingList = datastoreManager.getDownloadingList();
		if (downloadingList == null || downloadingList.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + "false");
			}
			return false;
		}
		// Any item in a state other than paused, failed or none, such as loading or waiting, makes
		// the result true.
		for (LogicDatastoreItem item : downloadingList) {
			switch (item.getState()) {
			case FLAG_PAUSE:
			case FLAG_FAILED:
			case FLAG_NONE:
				break;
			default:
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " " + "true" + item.getState());
				}
				return true;
			}
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + "false");
		}
		return false;
	}

	public boolean hasPausedOrFailedItems() {
		List<String> pauseOrFailedKeys = datastoreManager.getPauseAndFailedItems();
		if (pauseOrFailedKeys == null || pauseOrFailedKeys.isEmpty()) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " " + "false");
			}
			return false;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " " + "true");
		}
		return true;
	}

	final private static String CN_KEY = "cn";
	final private static String CMR_KEY = "cn/cmr";

	public boolean isCmrKey(String key) {
		return key != null && key.equals(CMR_KEY);
	}

	public boolean isCnKey(String key) {
		return key != null && key.equals(CN_KEY);
	}

	public boolean isLocaleCityKey(String key) {
		// TextUtils.equals treats two nulls as equal, so a null key matches while no locale city
		// has been resolved.
		return TextUtils.equals(key, localeCityKey);
	}

	// 根据已知城市名或当前位置，填充当前城市的key
	public void fillCurrentCity() {

		if (localeCityKey != null) {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, "  mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
			}
			return;
		}
		// If the name is known but the lookup gave null, each later call repeats the lookup
		// instead of using the location.
		if (localeCityName != null) {
			localeCityKey = datastoreManager.getKeyByItemName(localeCityName);
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " B mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
			}
			return;
		}

		LocationManager2 manager = LocationManager2.getInstance();
		// Without a location fix nothing is stored, so a later call, such as the first-location
		// listener, tries again.
		if (!manager.hasLocation()) {
			return;
		}

		Location loc = manager.getLocation();
		Point point = new Point();
		GISUtils.locationToPoint(loc, point);
		localeCityName = CityController.InstanceHolder.instance.getCityName(point);
		if (localeCityName != null && !localeCityName.equals("")) {
			localeCityKey = datastoreManager.getKeyByItemName(localeCityName);
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.i(LogTag.DATA_STORE, " C mLocaleCityKey：" + localeCityKey + " Name:" + localeCityName);
			}
		}
	}

	public LogicDatastoreItem findDatastoreItem(String key) {
		return datastoreManager.getLogicDatastoreItem(key);
	}

	/**
	 * 获取当前城市的item；
	 * 
	 * @return LogicDatastoreItem
	 */
	public LogicDatastoreItem getLocaleCityItem() {
		if (localeCityKey != null) {
			// The cached field is overwritten from the manager on each call, so it reflects the
			// latest item state.
			localeCityItem = datastoreManager.getLogicDatastoreItem(localeCityKey);
			return localeCityItem;
		}
		return null;
	}

	/**
	 * False when no locale item is available or when its name equals one of the four municipality
	 * names; true only for another resolved city.
	 */
	public boolean isNonMunicipalityLocale() {
		LogicDatastoreItem localeCityItem = getLocaleCityItem();
		if (localeCityItem != null) {
			for (String name : municipalities) {
				if (name.equals(localeCityItem.getName())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// 检查的条目总是包含基础数据
	protected boolean checkDownloadable(String... keys) {
		// A LinkedHashSet removes duplicates, keeps the caller's order and adds cn and cn/cmr, so
		// the storage check covers the basic data along with the requested keys.
		Set<String> keySet = new LinkedHashSet<String>();
		keySet.addAll(Arrays.asList(keys));
		keySet.add("cn");
		keySet.add("cn/cmr");
		return super.isStorageEnough(keySet);
	}

	// 自动下载任务；
	final class AutoDownloadTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected AutoDownloadTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Core data is processed here and again inside addDownloadOrUpgrade, before the key itself
		 * is downloaded or upgraded.
		 */
		final public void run() {
			if (controller.checkDownloadable(key)) {
				controller.autoDownloadOrUpgradeCoreData();
				controller.addDownloadOrUpgrade(key);
			} else {
				controller.showNoSpaceTip();
			}
		}

	}

	final class ResumeItemTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected ResumeItemTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Storage is checked for the key plus the basic data before resuming; if it is short the
		 * tip is shown and nothing is resumed.
		 */
		final public void run() {
			if (controller.checkDownloadable(key)) {
				controller.datastoreManager.resumeDownloadingItem(key);
			} else {
				controller.showNoSpaceTip();
			}
		}
	}

	final class RetryItemTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected RetryItemTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Same storage guard as the resume task, followed by a single retry of the key.
		 */
		final public void run() {
			if (controller.checkDownloadable(key)) {
				controller.datastoreManager.retryDownloadingItem(key);
			} else {
				controller.showNoSpaceTip();
			}
		}
	}

	final class UpdateItemTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected UpdateItemTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Core data is handled before the update, as in the auto download task.
		 */
		final public void run() {
			if (controller.checkDownloadable(key)) {
				controller.autoDownloadOrUpgradeCoreData();
				controller.datastoreManager.downloadOrUpgradeItem(key);
			} else {
				controller.showNoSpaceTip();
			}
		}
	}

	// 最后一个item.
	final class PauseLastTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected PauseLastTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1000 ms for the last key of a pause batch; it pauses first and then closes
		 * the dialog.
		 */
		final public void run() {
			controller.datastoreManager.pauseDownloadingItems(key);
			LoadingDialog.dismiss();
		}
	}

	final class PauseItemTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected PauseItemTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1 ms for every key of a pause batch except the last.
		 */
		final public void run() {
			controller.datastoreManager.pauseDownloadingItems(key);
		}
	}

	final class ResumeDownloadingTask implements Runnable {
		private final List downloadingList;
		final DatastoreController controller;

		private ResumeDownloadingTask(DatastoreController controller, List downloadingList) {
			this.controller = controller;
			this.downloadingList = downloadingList;
		}

		/**
		 * Storage is checked for all keys at once; only then does the batch resume as mode 1 with
		 * the staggered dialog path.
		 */
		final public void run() {
			if (controller.checkDownloadable((String[]) downloadingList.toArray(new String[downloadingList.size()]))) {
				controller.resumeAllDownloadsInner(downloadingList, 1, true);
			} else {
				controller.showNoSpaceTip();
			}
		}
	}

	// 最后一个延迟。
	final class ResumeFirstDelayedTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected ResumeFirstDelayedTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1000 ms for the last key of a resume batch; it closes the dialog before
		 * resuming that key.
		 */
		final public void run() {
			LoadingDialog.dismiss();
			controller.datastoreManager.resumeDownloadingItems(key);
		}
	}

	final class ResumeDelayedTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected ResumeDelayedTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1 ms for each resume key that is not the last of the batch.
		 */
		final public void run() {
			controller.datastoreManager.resumeDownloadingItems(key);
		}
	}

	final class RetryFirstDelayedTask implements Runnable {
		private final String key;
		final DatastoreController controller;
		protected RetryFirstDelayedTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Used when the batch's last key is a retry; it closes the dialog before retrying.
		 */
		final public void run() {
			LoadingDialog.dismiss();
			controller.datastoreManager.retryDownloadingItems(key);
		}
	}

	final class RetryDelayedTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected RetryDelayedTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1 ms for each retry key that is not the last of the batch.
		 */
		final public void run() {
			controller.datastoreManager.retryDownloadingItems(key);
		}
	}

	final class UpdateAllTask implements Runnable {
		private final List needUpdateItems;
		final DatastoreController controller;
		
		private UpdateAllTask(DatastoreController controller, List needUpdateItems) {
			this.controller = controller;
			this.needUpdateItems = needUpdateItems;
		}

		/**
		 * Checks storage for every item needing an update, then runs the staggered update path
		 * with the dialog.
		 */
		final public void run() {
			if (controller.checkDownloadable((String[]) needUpdateItems.toArray(new String[needUpdateItems.size()]))) {
				controller.updateAllDownloadedInner(needUpdateItems, true);
			} else {
				controller.showNoSpaceTip();
			}
		}
	}

	final class DownloadAndHideTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected DownloadAndHideTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Last update of a batch, posted with 1000 ms; it closes the dialog after starting the
		 * download or upgrade.
		 */
		final public void run() {
			controller.datastoreManager.downloadOrUpgradeItem(key);
			LoadingDialog.dismiss();
		}
	}

	final class DownloadOrUpgradeTask implements Runnable {
		private final String key;
		final DatastoreController controller;

		protected DownloadOrUpgradeTask(DatastoreController controller, String key) {
			this.controller = controller;
			this.key = key;
		}

		/**
		 * Posted with 1 ms for each update key that is not the last of the batch.
		 */
		final public void run() {
			controller.datastoreManager.downloadOrUpgradeItem(key);
		}
	}

	private static final class DefaultHolder {
		/**
		 * The holder class builds the default instance on first access, so it exists only once
		 * getInstance or exitAllDatastores touches it.
		 */
		public static final DatastoreController instance = new DatastoreController(NAmityDatastoreManager.getInstance());
	}

	private DatastoreController(NAmityDatastoreManager mgr) {
		this(mgr, false);
	}

	/**
	 * Read on every getInstance call, so changing it switches which instance later calls return;
	 * references already held keep the old one.
	 */
	private static volatile boolean toyotaMode;
	// 此标记位，用于辅助退出离线服务时是否需要主动调用退出逻辑。
	private static volatile boolean toyotaInstanceCreated;

	// 智驾相关开关；
	public static void setToyotaMode(boolean v) {
		toyotaMode = v;
	}

	private static final class ToyotaHolder {
		/**
		 * Built on first access with the Toyota manager and marks toyotaInstanceCreated from its
		 * constructor.
		 */
		public static final DatastoreController instance = new DatastoreController(NAmityDatastoreManager.getToyotaInstance(), true);
	}

	public static DatastoreController getInstance() {
		return toyotaMode ? ToyotaHolder.instance : DefaultHolder.instance;
	}

	public static void exitAllDatastores() {
		// Touching DefaultHolder creates the default instance if needed; the Toyota one is exited
		// only when its flag shows it already exists.
		DefaultHolder.instance.exitDatastore();
		if (toyotaInstanceCreated) {
			ToyotaHolder.instance.exitDatastore();
		}
	}

	void downloadToyotaDatastoreEnglishJson() {
		// The file name is appended to the Toyota base URL from DatastoreConfig; gzip is turned
		// off and the response goes to JsonDownloadCallback.
		String downloadUrl = DatastoreConfig.getDownloadDataUrlForToyota() + "datastore_eng.json";
		HttpHandler handler = HttpHandlerFactory.getInstance().createHandler();
		handler.setRequest(downloadUrl, HttpHandler.HttpRequestType.GET);
		handler.setGzipEnabled(false);
		handler.setResponseListener(new JsonDownloadCallback(this));
		handler.startGroupRequest();
	}

	static final class JsonDownloadCallback implements HttpHandler.ResponseListener {
		final DatastoreController controller;

		JsonDownloadCallback(DatastoreController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(int responseCode, String responseMessage, byte[] data) {
			// Only status 200 writes data; any existing file is deleted first and missing parent
			// folders are created. Other codes leave the old file in place, and write errors are
			// printed while the stream is closed in finally.
			if (responseCode == 200) {

				File jsonFile = new File(ProtocolUtils.getConfigPath("datastore_eng.json"));
				File jsonParent = jsonFile.getParentFile();
				if (jsonParent != null && !jsonParent.exists()) {
					jsonParent.mkdirs();
				}
				if (jsonFile.exists()) {
					jsonFile.delete();
				}

				FileOutputStream output = null;
				try {
					jsonFile.createNewFile();
					output = new FileOutputStream(jsonFile);
					output.write(data);
					output.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					ProtocolUtils.closeQuietly(output);
				}
			}
		}
	}

	private class DatastoreUiReducer extends TimingFrequencyReducer {

		public DatastoreUiReducer(int frequencyLimit) {
			super(frequencyLimit);
		}

		public DatastoreUiReducer(int frequencyLimit, Object obj) {
			super(frequencyLimit, obj);
		}

		/**
		 * When the base reducer calls this, one runnable is posted that sends code 2 only if keys
		 * are pending and then clears them, so a burst of progress becomes one
		 * onDownloadingChanged call.
		 */
		@Override
		protected void lowFrequency() {

			if (!clearScheduled) {
				clearScheduled = true;

				GlobalUtil.getHandler().post(new Runnable() {

					@Override
					public void run() {
						if (!pendingKeys.isEmpty()) {
							notifyStateChange(2);
							if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
								Log.i(LogTag.DATA_STORE, " clear set");
							}
							pendingKeys.clear();
						}
						clearScheduled = false;
					}
				});
			}
		}
	}

	/**
	 * onDownloadingChanged receives codes 2 and 4, onUiRefresh codes 1 and 5, and onStateChanged
	 * codes 3, 4 and 5.
	 */
	public interface UiRefreshListener {
		void onDownloadingChanged();

		void onUiRefresh();

		void onStateChanged();
	}
}
