/*
 * Decides whether to show a cached splash-screen ad or fetch a new ad config, and records
 * analytics events on the way. work() is the entry point. Without a network it only checks offline
 * material. With a network and an SD card it loads a cached config, and that config is used only
 * if its stored version prefix and user type still match. Any config judged useful is passed to
 * WQADMaterialManager to prepare or show material, which may come back here through prepareNext().
 * Events gather in an insertion-ordered map until uploadAnalysis() sends them, and subclasses
 * supply the actual display in doShow().
 */
package com.ellaza.android.mapbarmap.map.view.act;

import com.baidu.android.pushservice.PushManager;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WQADController {
	/** 请求服务器的长 */
	private int maxWidth;
	/** 请求服务器的宽 */
	private int maxHeight;
	/** 广告类型 */
	protected WQADType type;
	/** 广告动作 */
	private WQADAction action;
	/** 配置是否来自于服务端,目前只考虑SPLASH_SCREENS有效 */
	private boolean configFromNetwork = false;
	/** 展示过么 */
	private boolean showed = false;
	/** 统计的事件 */
	private LinkedHashMap<String, String> analysisEvents = new LinkedHashMap<String, String>();

	/**
	 * 构造函数
	 * 
	 * @param type
	 *            广告类型
	 * @param action
	 *            广告动作
	 * @param maxWidth
	 * @param maxHeight
	 */
	public WQADController(WQADType type, WQADAction action, int maxWidth,
			int maxHeight) {
		this.type = type;
		this.action = action;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		if (Log.isLoggable(LogTag.WEIQIAN, Log.DEBUG)) {
			Log.i(LogTag.WEIQIAN, " -->> this=" + this);
		}
	}

	/**
	 * 离线准备,目前只包括开机广告 <br>
	 * 本地有可用配置且素材已解压时记录一条统计事件
	 */
	public void disposeOffline() {
		// Recorded first, so offline launches are counted even when no cached config exists.
		addAnalysisEvent("offlinestart", "离线启动");
		String cache = this.loadWQADConfig();
		if (!StringUtil.isNull(cache)) {
			// loadWQADConfig has already removed the version key, so the config is parsed as is.
			WQADConfig configJson = WQADConfig.valueOf(cache);
			if (WQADConfig.isUseful(configJson)) {
				// The material manager checks only the first ad of the list, and always uses the
				// splash-screen save path whatever this controller's type is.
				WQADMaterialManager.getInstance().checkOfflineMaterial(
						this, configJson.getAds(), WQADType.SPLASH_SCREENS.materialsSavePath());
			}
		}
	}

	/**
	 * 广告初始动作<br>
	 * 网络通畅时才去请求服务端
	 */
	public void work() {
		// Counted for every splash launch, including the offline and no-SD-card early returns
		// below.
		if(this.type == WQADType.SPLASH_SCREENS){
			addAnalysisEvent("softwareopen", "软件启动");
		}
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			if (this.type == WQADType.SPLASH_SCREENS) {
				this.disposeOffline();
			}
			if (Log.isLoggable(LogTag.WEIQIAN, Log.DEBUG)) {
				Log.i(LogTag.WEIQIAN, " -->> tRoff line");
			}
			return;
		}
		// Materials are stored under the SD card path, so online work stops here without one.
		if (!SdcardExtendUtil.isExsitsSdcard()) {
			if (Log.isLoggable(LogTag.WEIQIAN, Log.DEBUG)) {
				Log.i(LogTag.WEIQIAN, " -->> no sd card");
			}
			return;
		}
		switch (this.type) {
		case SPLASH_SCREENS:
			addAnalysisEvent("onlinestart", "在线启动");
			// Null means either no cache file or a version/user-type mismatch; both lead to
			// prepareNext, which acts only when the action is SHOW_OR_PREPARE.
			String cache = this.loadWQADConfig();// 如果有配置
			if (cache != null) {// 走配置
				this.disposeWQADConfig(cache);
			} else {// 否则去请求配置
				this.prepareNext();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理维千广告信息<br>
	 * 根据广告动作准备或展示素材
	 * 
	 * @param wqadConfig
	 */
	private void disposeWQADInfo(List<WQADInfo> wqadConfig) {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> ");
		}
		// The SHOW cases also fall back to prepareNext inside the manager when no ad could be
		// shown.
		switch (this.action) {
		case PREPARE:
			// 准备素材
			WQADMaterialManager.getInstance().prepareMaterials(this,
					wqadConfig, this.type.materialsSavePath());
			break;
		case SHOW:
		case SHOW_OR_PREPARE:
			WQADMaterialManager.getInstance().showMaterials(this, wqadConfig,
					this.type.materialsSavePath());
			break;
		default:
			break;
		}

	}

	protected void disposeWQADConfigFromNetwork(String configStr) {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->>返回json信息为: " + configStr);
		}
		// The flag is never reset, so every later call to disposeWQADConfig on this instance also
		// archives its config.
		configFromNetwork = true;
		this.disposeWQADConfig(configStr);

	}

	/**
	 * 处理维千广告配置
	 * 
	 * @param configStr
	 */
	private void disposeWQADConfig(String configStr) {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> configStr=" + configStr);
		}
		WQADConfig configJson = WQADConfig.valueOf(configStr);
		// An unusable config, whether cached or from the network, goes to prepareNext; after the
		// first switch to PREPARE that call does nothing, which stops request loops.
		if (WQADConfig.isUseful(configJson)) {
			// 只有服务端返回的是开机广告配置时走到这里
			if (this.configFromNetwork && WQADType.SPLASH_SCREENS == this.type) {
				// 归档一份json请求成功了
				MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
						"act_event", "请求JSON成功");
				// Saved with a version prefix, so the next launch's loadWQADConfig can reject it
				// after an upgrade or a user-type change.
				saveWQADConfig(configStr);
				// Tags this push-service device as holding a config; prepareNext removes the tag
				// again.
				PushManager.setTags(NaviApplication.getInstance(),
						Arrays.asList("wq_user_has_json"));

			}
			this.disposeWQADInfo(configJson.getAds());
		} else {
			this.prepareNext();
		}
	}

	/**
	 * 请求服务器，请求广告配置
	 */
	private void requestAdJson() {
		new WQADConfigGetter(this,this.maxWidth,this.maxHeight).query();
	}

	/**
	 * 加载维千广告配置
	 */
	private String loadWQADConfig() {
		// The stored content has the form "<versionCode><svnVersion>|<config json>", as written by
		// saveWQADConfig.
		String adConfigInfo = com.ellaza.android.mapbarmap.util.Utils.getDataFromDataPath(
				NaviApplication.getInstance(), "weiqian", "splashScreens.json");
		if (!StringUtil.isNull(adConfigInfo)) {
			// Several "act_event" labels share one map key, so only the last label put for that id
			// is uploaded.
			addAnalysisEvent("act_event", "有JSON");
			// The pipe is escaped because split takes a regex; for "1203456|{...}", index 0 is the
			// version key "1203456" and index 1 is the JSON.
			String[] adInfoArr = adConfigInfo.split("\\|");
			if (this.isVersionAndUserTypeMatch(adInfoArr[0])) {
				return adInfoArr[1];
			}
		} else {
			addAnalysisEvent("act_event", "缺少JSON");
			boolean haveDownloadJson = InitPreferenceUtil.readSharedBoolean(
					NaviApplication.getInstance(), "haveDownloadJsonKey", false);
			if (haveDownloadJson) {
				addAnalysisEvent("act_event", "有下载过JSON");
			}
		}
		return null;
	}

	/**
	 * 缓存维千广告配置
	 */
	private void saveWQADConfig(String configStr) {
		String svnVersion = com.ellaza.android.mapbarmap.util.Utils.getMetaValue(NaviApplication.getInstance(),
				"SVN_VERSION");
		String versionCode = Utils.getAppVersionCode(NaviApplication
				.getInstance());
		// The key is the two values joined with no separator; versionCode "120" and svnVersion
		// "3456" give "1203456|" followed by the config.
		com.ellaza.android.mapbarmap.util.Utils.saveData2DataPath(NaviApplication.getInstance(), "weiqian",
				"splashScreens.json", versionCode + svnVersion + "|"
						+ configStr);
	}

	/**
	 * 版本和用户类型是否匹配,目前只是开机广告版本控制
	 * 
	 * @param versionSP
	 * @return
	 */
	private boolean isVersionAndUserTypeMatch(String versionSP) {
		boolean result = true;
		String svnVersion = com.ellaza.android.mapbarmap.util.Utils.getMetaValue(NaviApplication.getInstance(),
				"SVN_VERSION");
		String versionCode = Utils.getAppVersionCode(NaviApplication
				.getInstance());
		boolean userType = InitPreferenceUtil.readSharedBoolean(NaviApplication
				.getInstance(), "LastUserTypeKey", false);
		boolean oldUser = InitPreferenceUtil.readSharedBoolean(NaviApplication
				.getInstance(), LicenseCheck.LICENSE_OLD_USER, true);
		// The two preference defaults differ (false and true), so if neither value has been stored
		// the check fails and the cached config is ignored.
		if (!(versionCode + svnVersion).equals(versionSP) || userType != oldUser) {
			result = false;
		}
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> svnVersion=" + svnVersion
					+ ",versionCode=" + versionCode + ",versionSP="
					+ versionSP + ",userType=" + userType + ",oldUser="
					+ oldUser + ",result=" + result);
		}
		return result;
	}

	/**
	 * 准备超前<br>
	 * 动作为SHOW_OR_PREPARE时切换到PREPARE并重新请求配置
	 */
	protected void prepareNext() {
		if (Log.isLoggable(LogTag.WEIQIAN, Log.VERBOSE)) {
			Log.d(LogTag.WEIQIAN, " -->> ");
		}
		// The switch is one-shot: once the action is PREPARE, later calls skip the cleanup and do
		// not request again.
		if (WQADAction.SHOW_OR_PREPARE == this.action) {
			this.action = WQADAction.PREPARE;
			// 准备超前前把保存的一些东西删除
			PushManager.delTags(NaviApplication.getInstance(), Arrays
					.asList("wq_user_has_json"));
			// The cache is removed before the request, so until a new config is saved,
			// loadWQADConfig reports the JSON as missing.
			com.ellaza.android.mapbarmap.util.Utils.deleteDataPathFile(NaviApplication.getInstance(), "weiqian",
					"splashScreens.json");
			this.requestAdJson();
		}
	}

	/**
	 * 标记为已展示,并交给doShow展示
	 */
	public void show(final String webUri, final int width, final int height) {
		// Set before delegating, so isShowed() reports true even though the base doShow does
		// nothing.
		this.showed = true;
		this.doShow(webUri, width, height);
	}

	/**
	 * 展示,留给子类去实现
	 * 
	 */
	protected void doShow(String webUri, int adWidth, int adHeight) {

	}

	public WQADType getType() {
		return type;
	}

	public void setType(WQADType type) {
		this.type = type;
	}

	public WQADAction getAction() {
		return action;
	}

	public void setAction(WQADAction action) {
		this.action = action;
	}

	public boolean isShowed() {
		return showed;
	}

	@Override
	public String toString() {
		return "WQADController [maxWidth=" + maxWidth + ", maxHeight="
				+ maxHeight + ", type=" + type + ", action=" + action + "]";
	}

	/**
	 * 添加一条统计事件
	 * 
	 * @param eventId
	 * @param lableName
	 */
	public void addAnalysisEvent(final String eventId, final String lableName) {
		// Putting an existing id replaces its label but keeps the id's original position in the
		// map.
		analysisEvents.put(eventId, lableName);
	}

	/**
	 * 组织提交事件
	 */
	public void uploadAnalysis() {
		// Each event id is sent once, in the order in which that id was first added.
		for (Map.Entry<String, String> entry : analysisEvents.entrySet()) {
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(), entry
					.getKey(), entry.getValue());
		}
	}

	/** 枚举：广告的动作 */
	public enum WQADAction {
		/** 准备 */
		PREPARE,
		/** 展示 */
		SHOW,
		/** 展示或准备 */
		SHOW_OR_PREPARE,

	}

	/**
	 * Each constant supplies its own save path and can override the material cap used by the
	 * material manager's cleanup.
	 */
	public enum WQADType {
		/**
		 * 开机广告
		 */
		SPLASH_SCREENS {
			@Override
			public String materialsSavePath() {
				// The folder name comes from the constant name in lower case, giving "<mapbar
				// sdcard path>/act/splash_screens/".
				return SdcardExtendUtil.getSdcardMapbarPath() + "/act/" + SPLASH_SCREENS.name().toLowerCase() + "/";
			}

			@Override
			public int materialMaxSize() {
				// Because this is below Integer.MAX_VALUE, prepareMaterials queues a delete task
				// for this folder with a limit of 5.
				return 5;
			}
		};
		/**
		 * 素材保存路径
		 * 
		 * @return
		 */
		public abstract String materialsSavePath();

		/**
		 * 素材文件保存的最大数量
		 * 
		 * @return
		 */
		public int materialMaxSize() {
			// The default cap counts as "no limit", so prepareMaterials queues no cleanup task for
			// such types.
			return Integer.MAX_VALUE;
		}
	}
}
