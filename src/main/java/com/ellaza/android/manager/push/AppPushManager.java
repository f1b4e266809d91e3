/*
 * Drives two push SDKs, Baidu's PushManager and IXinTuiPushManager, from one lazily created
 * singleton. init starts them according to test-override switches and a stored setting, resumePush
 * and stopPush toggle them, and tags are mirrored to both. Location-key and token callbacks update
 * stored settings and schedule a PUSH_INFO gateway request through gatewayHandler, delaying it 15
 * s while the other channel has not yet reported. dispatchPushMessage routes pushed JSON to
 * send-to-car, ad-expiry or WeChat bind, unbind and location handling. onNotification and
 * handleNotification parse notification extras into pendingPage, route points and car info, which
 * openMainPage attaches to a MainActivity intent before clearing the page.
 */
package com.ellaza.android.manager.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.ixintui.pushsdk.PushSdkApi;
import com.ellaza.android.AppConstants;
import com.ellaza.android.MainActivity;
import com.ellaza.android.bean.wechat.WechatReceiveBean;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.GatewayManager;
import com.ellaza.android.manager.WechatManager;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.push.ixintui.IXinTuiPushManager;
import com.ellaza.android.manager.send2car.Send2CarHandler;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.WechatPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.receiver.NetworkChangeReceiver;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.ellaza.violation.bean.CarInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushManager {
  /** 百度推送的appkey */
  public static String  BAIDU_APP_KEY_DEFAULT       = "YOUR_BAIDU_API_KEY";
  public static String  APP_ID_DEFAULT              = "YOUR_APP_ID";
  public static String  XIAOMI_APP_ID_KEY           = "xiaomi_app_id";
  public static String  XIAOMI_APP_KEY_KEY          = "xiaomi_app_key";
  public static String  MEIZU_APP_ID_KEY            ="meizu_app_id";
  public static String  MEIZU_APP_KEY_KEY            ="meizu_app_key";

  /**
   * Used both as the JSON key read from notification extras and as the intent extra name that
   * carries the page to MainActivity.
   */
  public static final String PAGE_KEY="page";
  /**
   * Compared case-insensitively, so "TMCRSS" in an extra also selects route parsing and route
   * extras.
   */
  public static final String TMCRSS_PAGE = "tmcrss";
  /**
   * JSON values under START_KEY and END_KEY are "name,lon,lat" strings; the same keys name the
   * parsed Poi extras on the launch intent.
   */
  public static final String START_KEY = "start";
  public static final String END_KEY = "end";
  public static final String NAME_KEY = "name";
  public static final String LON_KEY = "lon";
  public static final String LAT_KEY = "lat";
    // 发送到车
    public static final String SEND_TO_CAR_KEY = "send_2_car";
    // 推送附带的违章查询车辆信息
    public static CarInfoBean sCarInfo = null;
    // 最后一公里
    public static final String LAST_MILE_KEY = "last_mile";


  public static boolean sPushStarted = false;

  /**
   * Created on the first getInstance call and kept for the life of the process, so every field
   * below is shared by all callers.
   */
  private static AppPushManager sInstance;


  private static final int      STATE_IDLE          = 0;
  private static final int      STATE_RUNNING       = 1;
  private static final int      STATE_PAUSED        = 2;
  private static final int      STATE_STOPPED       = 3;

  /**StartPoint*/
  private Poi startPoi;

  /**EndPoint*/
  private Poi endPoi;
  public static AppPushManager getInstance() {
    if (sInstance == null) {
      sInstance = new AppPushManager();
    }
    return sInstance;
  }

  /**
   * Only changed through setInitialized; init itself does not set it.
   */
  private boolean                         initialized     = false;
  /**
   * Both switches start true and are overwritten on each init from TestHelper overrides; resume,
   * stop and the two callbacks consult them.
   */
  private boolean                         baiduEnabled    = true;
  private boolean                         ixintuiEnabled  = true;
  /**
   * Set by onLocationChanged and read by onTokenReceived to decide whether to wait for the
   * location key before reporting.
   */
  private boolean                         messageReceived = false;
  /**
   * Mirror of messageReceived: set by onTokenReceived and read by onLocationChanged.
   */
  private boolean                         tokenReceived   = false;
  /**
   * Loaded from spBindSuccess in init and forced false whenever the location key or the token
   * changes.
   */
  private boolean                         firstRun        = true;

  /**
   * Any message posted here issues one PUSH_INFO gateway request with null parameters. Callers
   * always use what 0 and call removeMessages(0) before posting, so bursts of changes collapse
   * into a single request. The no-argument Handler binds to the Looper of the thread that first
   * builds the singleton.
   */
  private Handler                         gatewayHandler  = new Handler() {
                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                              super.handleMessage(msg);
                                                              if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                                                                Log.d(LogTag.PUSH, " -->> 开始执行GateWay");
                                                              };
                                                              GatewayManager.GatewayRequest request = new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.PUSH_INFO, null);
                                                              GatewayManager.getInstance().sendRequests(request);
                                                            }
                                                          };
  /**
   * Created once on the first registerNetworkListener call and reused on later calls.
   */
  private NetworkChangeReceiver.NetworkListener networkListener;
  // 首次进入app时保存action
  private String                          pendingPage     = null;
  
  /** 全局事件监听器（微信相关） */
  private Listener.SimpleListener         eventListener;

  /**
   * @return 是否已初始化
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * @param initialized
   *          是否已初始化
   */
  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  /**
   * Schedules a gateway request 15 s out even when the bdPushSwitch setting is off, so a report is
   * still sent if neither callback arrives. The SDKs themselves start only when that setting is
   * on.
   */
  public void init(Context context) {
    // With no override present, both channels default to enabled.
    String testValue = "true";
    baiduEnabled = "true".equals(TestHelper.getInstance().getTestValue(UriType.ENABLE_BAIDU_PUSH, testValue));
    ixintuiEnabled = "true".equals(TestHelper.getInstance().getTestValue(UriType.ENABLE_IXINTUI_PUSH, testValue));
    firstRun=AppSettings.spBindSuccess.get();
    gatewayHandler.sendEmptyMessageDelayed(0, 15000);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, " -->>百度推送初始化 ");
    }
    if (AppSettings.bdPushSwitch.get()) {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> =----startWork-----");
      }
      if (baiduEnabled) {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          String baiduAppKey = TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY, BAIDU_APP_KEY_DEFAULT);
          Log.d(LogTag.PUSH, " -->> 百度appkey=" + baiduAppKey);
        }
        PushManager.startWork(context, 0,
            TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY, BAIDU_APP_KEY_DEFAULT));
      }
      if (ixintuiEnabled) {
        IXinTuiPushManager.getInstance().register(context);
      }
    }
  }

  /**
   * Readiness depends only on the IXinTui side: its service must be running and a non-empty token
   * must be stored in Send2CarAndLastMileController. Baidu's state is not checked.
   */
  public boolean isPushReady() {
    Send2CarAndLastMileController controller = Send2CarAndLastMileController.getInstance();
    return IXinTuiPushManager.isPushServiceRunning() && !TextUtils.isEmpty(controller.getIXinTuiToken());
  }



  /**
   * When wifi or mobile data connects and push is not ready, init runs again, which also
   * reschedules the delayed gateway request.
   */
  public void registerNetworkListener() {
    if (networkListener == null) {
      networkListener = new NetworkChangeReceiver.NetworkListener() {

        @Override
        public void onWifiConnected() {
          if (!isPushReady()) {
            init(GlobalUtil.getContext());
          }
        }

        @Override
        public void onNetworkChanged() {}

        @Override
        public void onMobileConnected() {
          if (!isPushReady()) {
            init(GlobalUtil.getContext());
          }
        }

        @Override
        public void onDisconnected() {

        }
      };
    }
    NetworkChangeReceiver.addListener(networkListener);
  }

  /**
   * Unlike init, this ignores the bdPushSwitch setting and only honours the two per-SDK flags from
   * the last init.
   */
  public void resumePush(Context context) {

    if (baiduEnabled) {
      PushManager.startWork(context, 0,
          TestHelper.getInstance().getTestValue(UriType.BAIDU_APP_KEY, BAIDU_APP_KEY_DEFAULT));
    }
    if (ixintuiEnabled) {
      IXinTuiPushManager.getInstance().resumePush(context);
    }
  }

  public void stopPush(Context context) {
    if (baiduEnabled) {
      PushManager.stopWork(context);
    }
    if (ixintuiEnabled) {
      IXinTuiPushManager.getInstance().suspendPush(context);
    }
  }

  /**
   * Builds a key such as "39.9-116.3" from lat "39.9" and lon "116.3" and compares it with the
   * stored channelId; only a changed key triggers a report. If IXinTui is on and no token has
   * arrived yet, the request waits 15 s, so a token arriving in that window cancels it and posts
   * its own. Otherwise the request is sent at once.
   */
  public void onLocationChanged(Context context, String lat, String lon) {
    String key = lat + "-" + lon;
    if (!AppSettings.channelId.get().equals(key)) {
      this.firstRun = false;
      AppSettings.channelId.set(key);
      gatewayHandler.removeMessages(0);
      if (ixintuiEnabled && !tokenReceived) {
        gatewayHandler.sendEmptyMessageDelayed(0, 15000);
      } else {
        gatewayHandler.sendEmptyMessage(0);
      }
    }
    // Set even when the key is unchanged, so a later token change reports immediately.
    messageReceived = true;
  }

  /**
   * Same scheme as onLocationChanged with the roles swapped: a new token is stored, and the report
   * waits 15 s only while Baidu is enabled and no location key has come in.
   */
  public void onTokenReceived(Context context, String token) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG))
      Log.d(LogTag.PUSH, " -->> token=" + token);
    // Any token, changed or not, marks the IXinTui channel as enabled.
    IXinTuiPushManager.getInstance().setPushEnabled(true);
    if (!AppSettings.tokenKey.get().equals(token)) {
      this.firstRun = false;
      AppSettings.tokenKey.set(token);
      gatewayHandler.removeMessages(0);
      if (baiduEnabled && !messageReceived) {
        gatewayHandler.sendEmptyMessageDelayed(0, 15000);
      } else {
        gatewayHandler.sendEmptyMessage(0);
      }
    }
    tokenReceived = true;
  }

  /** 最后一次收到的推送消息 */
  private String  lastMessage;
  
  /**
   * Empty messages are ignored. lastMessage keeps the raw text before parsing, so malformed JSON
   * is still recorded. A JSONException is logged and swallowed, and a message with neither "flag"
   * nor a handled "type" does nothing.
   */
  public void dispatchPushMessage(Context context, String message, String expireTime) {
    try {
      if (!StringUtil.isEmpty(message)) {
        this.lastMessage = message;
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
          Log.i(LogTag.PUSH, " -->> , this = " + this + ", message = " + message);
        }
        JSONObject msg = new JSONObject(message);
        String msgType = "";
        String groupId = "";
        if (msg.has("type")) {
          msgType = msg.getString("type");
        }
        // The mere presence of "flag" takes precedence over any "type" value. The point is handed
        // to Send2CarHandler only when "userId" matches the logged-in user.
        if (msg.has("flag")) {
          String mUserID = msg.optString("userId");
          if (isCurrentUser(mUserID)) {
            Poi poi = new Poi();
            poi.setName(msg.optString("name"));
            poi.setAddress(msg.optString("address"));
            poi.setPhoto(msg.optString("phoneNumber"));
            // optInt yields 0 for a missing or non-numeric coordinate, so such a point is still
            // handed on with zero coordinates.
            poi.setLon(msg.optInt("longitude"));
            poi.setLat(msg.optInt("latitude"));
            Send2CarHandler.getInstance().setPoi(poi);
            Send2CarHandler.getInstance().handlePoi(poi);
          }
        } else if ("ad".equals(msgType)) {
          String expireKey = "";
          // The ad "id" is stored as expireKey only when StringUtil.isNull does not reject it;
          // otherwise the previous value is kept.
          if (msg.has("id")) {
            expireKey = msg.getString("id");
          }
          if (!StringUtil.isNull(expireKey)) {
            AppSettings.expireKey.set(expireKey);
          }
        } else if ("statistical".equals(msgType)) {
          if (msg.has("eventname"))
            groupId = msg.getString("eventname");
          if (!StringUtil.isNull(groupId)) {
          }
        } else if ("unbind".equals(msgType)) {
          // With a listener registered, the unbind is forwarded as an event and nothing is
          // persisted; without one, the saved WeChat user is cleared directly.
          if (eventListener != null) {
            eventListener.onEvent(WechatController.ReceiveType.WECHAT_UNBIND);
          } else {
            WechatPrefs.saveWechatUser(null);
          }
        } else if ("bind".equals(msgType)) {
          if (eventListener != null) {
            eventListener.onEvent(WechatController.ReceiveType.WECHAT_BIND);
          } else {
            // The whole message is re-parsed by WechatManager; a null result leaves the stored
            // user unchanged.
            WechatReceiveBean wechatReceiveBean = WechatManager.getInstance().parseReceiveMessage(message);
            if (wechatReceiveBean != null) {
              WechatPrefs.saveWechatUser(wechatReceiveBean.getBindInfo());
            }
          }
        } else if ("location".equals(msgType)) {
          // Without a listener, the location is appended to WechatPrefs and a notification is
          // shown, but only when parsing yields location info.
          if (eventListener == null) { // 未设置事件监听器时
            WechatReceiveBean wechatReceiveBean = WechatManager.getInstance().parseReceiveMessage(message);
            if (wechatReceiveBean != null && wechatReceiveBean.getLocationInfo() != null) {
              WechatPrefs.appendLocationMessage(wechatReceiveBean.getLocationInfo());

              WechatReceiveBean.LocationBean location = wechatReceiveBean.getLocationInfo();
              NotificationHelper.getInstance().showWechatNotification(context, message, location.getName());
              if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                Log.i(LogTag.PUSH, " -->> , this = " + this + "," + "发送广播成功");
              }
            }
          } else {
            if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
              Log.i(LogTag.PUSH, " -->> , this = " + this + "," + "微信服务已初始化 ");
            }
            eventListener.onEvent(WechatController.ReceiveType.WECHAT_LOCATION);
          }
        }
        
      }
    } catch (JSONException e) {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> , this = " + this + ", e.getMessage() = " + e.getMessage());
      }
      e.printStackTrace();
    }

  }

    /**
     * An empty or missing userId never matches, even if the current user id is also empty.
     */
    private boolean isCurrentUser(String mUserID) {
        UserSessionManager userManager = UserSessionManager.getInstance();
        String currentUserId = userManager.getUserInfo().getUserId();
        return !TextUtils.isEmpty(mUserID) && mUserID.equals(currentUserId);
    }

    /**
     * A non-empty extra defaults startApp to true unless "appStart" overrides it. PAGE_KEY must be
     * read before parseRouteExtras, because that method checks pendingPage. Any exception,
     * including NumberFormatException from the coordinates, is swallowed. Values parsed before the
     * failure stay set, and startApp keeps whatever it held.
     */
    public void handleNotification(Context context, String title, String content, String extra) {
    boolean startApp = false;
    if (!TextUtils.isEmpty(extra)) {
      startApp = true;
      try {
        JSONObject json = new JSONObject(extra);
        if (json.has("appStart")) {
          startApp = json.getBoolean("appStart");
        }
          if (json.has(PAGE_KEY)) {
              pendingPage = json.getString(PAGE_KEY);
          }
          // 解析路线起终点信息
          parseRouteExtras(json);
          // 解析违章查询车辆信息
          if (json.has("carkey")) {
              parseCarInfo(json);
          }

      } catch (Exception e) {
        e.printStackTrace();
      }

      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, " -->> ,startApp=" + startApp + ",sPage=" + pendingPage + ",carInfoBean=" + sCarInfo + ",extra=" + extra);
      }

    } else {
      if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
        Log.i(LogTag.PUSH, "extra 为空 >>> TextUtils.isEmpty(extra)");
      }
      startApp = true; // 当没额外的数据时，启动app。
    }
    if (startApp) {

      openMainPage(context);
    }
  }

    /**
     * Replaces sCarInfo on every call. "carkey" is guaranteed present by the caller's has check,
     * while "classno" and "engineno" become null when absent. Plate number and region prefix are
     * both derived from carkey by CarInfoBean helpers.
     */
    private void parseCarInfo(JSONObject json) throws JSONException {
        sCarInfo = new CarInfoBean();
        // 车牌号
        String carNumStr = json.getString("carkey");
        String carNum = CarInfoBean.getCarNo(carNumStr);
        sCarInfo.setCarNum(carNum);
        // 车身号
        String carClassNum = json.optString("classno", null);
        sCarInfo.setClassno(carClassNum);
        // 发动机号
        String carEngineNum = json.optString("engineno", null);
        sCarInfo.setEngineno(carEngineNum);
        String citySite = CarInfoBean.getAdds(carNumStr);
        sCarInfo.setCarNumTop(citySite);
    }

    // 解析起点与终点信息
    private void parseRouteExtras(JSONObject json) throws JSONException {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
            Log.i(LogTag.PUSH, "transferTMCRssData 需要转移的 json 数据>>>" + json);
        }
        // 页面路由
        if (pendingPage != null && pendingPage.equalsIgnoreCase(TMCRSS_PAGE)) {
            if (json.has(START_KEY)) {
                startPoi = new Poi();
                // name+","+lon+","+lat
                String startInfo = json.getString(START_KEY);
                if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                    Log.i(LogTag.PUSH, "起点相关的info" + startInfo);
                }
                String[] start = startInfo.split(",");
                int len = start.length;
                if (len == 3) {
                    startPoi.setName(start[0]);
                    // Integer.parseInt throws on decimals or blanks. The exception propagates to
                    // handleNotification's catch, leaving this Poi partly filled.
                    int lon = Integer.parseInt(start[1]);
                    startPoi.setNaviLon(lon);
                    startPoi.setLon(lon);
                    int lat = Integer.parseInt(start[2]);
                    startPoi.setNaviLat(lat);
                    startPoi.setLat(lat);
                }
            }
            if (json.has(END_KEY)) {
                endPoi = new Poi();
                //name+","+lon+","+lat
                String endInfo = json.getString(END_KEY);
                if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
                    Log.i(LogTag.PUSH, "终点相关的info" + endInfo);
                }
                String[] start = endInfo.split(",");
                int len = start.length;
                if (len == 3) {
                    endPoi.setName(start[0]);
                    int lon = Integer.parseInt(start[1]);
                    endPoi.setNaviLon(lon);
                    endPoi.setLon(lon);
                    int lat = Integer.parseInt(start[2]);
                    endPoi.setNaviLat(lat);
                    endPoi.setLat(lat);
                }
            }
        }
    }

    /**
     * Looks at up to 10 running tasks. It returns true if any top activity is in
     * com.ellaza.android, is not this class, and AppConstants.bandCarFlag is set.
     */
    private boolean isAppInForeground(Context context) {
    // Compares against this manager's own class name, while topActivity names an activity.
    String ownClassName = getClass().getName();

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    List<android.app.ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(10);
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        String topClassName = list.get(i).topActivity.getClassName();
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
          Log.d(LogTag.PUSH, " -->> " + topClassName);
        }
        // AppConstants.bandCarFlag is checked for each task, so when it is false this returns
        // false without matching any class.
        if (topClassName.startsWith("com.ellaza.android") && AppConstants.bandCarFlag && !topClassName.equals(ownClassName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * An empty string rather than null; TextUtils.isEmpty and the equalsIgnoreCase checks treat both
   * as "no page".
   */
  private void clearPendingPage() {
    pendingPage = "";
  }

  /**
   * Always launches MainActivity in a new task. Only the pages ViolationQuery, MessageBox and
   * tmcrss, matched ignoring case, are attached and then cleared. Any other page value is neither
   * attached nor cleared, so it stays pending for the next notification.
   */
  private void openMainPage(Context context) {
    Intent mIntent = new Intent();
    IntentLauncher launcher = null;
    mIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(context, MainActivity.class);
    // Both outcomes of the foreground check lead to the same page handling below.
    if (isAppInForeground(context)) {
      if (!TextUtils.isEmpty(pendingPage)) {
        if (pendingPage.equalsIgnoreCase("ViolationQuery")) {
          mIntent.putExtra(PAGE_KEY, pendingPage);
          // Car info is attached only when it has a plate number, then dropped so a later launch
          // does not resend it.
          if (sCarInfo != null && sCarInfo.getCarNum() != null) {
            mIntent.putExtra("carInfoBean", sCarInfo);
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
              Log.d(LogTag.PUSH, " carBeanInfo-->> " + sCarInfo);
            }
            sCarInfo = null;
          }
          clearPendingPage();
        } else if (pendingPage.equalsIgnoreCase("MessageBox")) {
          mIntent.putExtra(PAGE_KEY, pendingPage);
          clearPendingPage();
        } else if (pendingPage.equalsIgnoreCase(TMCRSS_PAGE)) {
            // startPoi and endPoi are not reset here, so they may be null if never parsed, or left
            // over from an earlier tmcrss notification.
            mIntent.putExtra(PAGE_KEY, pendingPage).putExtra(START_KEY, startPoi).putExtra(END_KEY, endPoi);
            clearPendingPage();
        }
      }
    } else {
      if (!TextUtils.isEmpty(pendingPage)) {
        if (pendingPage.equalsIgnoreCase("ViolationQuery")) {
          mIntent.putExtra(PAGE_KEY, pendingPage);
          if (sCarInfo != null && sCarInfo.getCarNum() != null) {
            mIntent.putExtra("carInfoBean", sCarInfo);
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
              Log.d(LogTag.PUSH, " carBeanInfo-->> " + sCarInfo);
            }
            sCarInfo = null;
          }

          clearPendingPage();
        } else if (pendingPage.equalsIgnoreCase("MessageBox")) {
          mIntent.putExtra(PAGE_KEY, pendingPage);
          clearPendingPage();
        } else if (pendingPage.equalsIgnoreCase(TMCRSS_PAGE)) {
            mIntent.putExtra(PAGE_KEY, pendingPage).putExtra(START_KEY, startPoi).putExtra(END_KEY, endPoi);
            clearPendingPage();
        }
      }
    }
    // The intent is launched whether or not a page was attached.
    launcher = new IntentLauncher(context, mIntent);
    launcher.launch();
  }

  /**
   * If the message is not valid JSON, title, content and extra all stay empty, so
   * handleNotification takes the empty-extra path and still opens the app.
   */
  public void onNotification(Context context, String message) {
    JSONObject json = null;
    try {
      json = new JSONObject(message);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String title = "";
    String content = "";
    String extra = "";
    if (json != null) {
      title = json.optString("title", "");
      content = json.optString("content", "");
      extra = json.optString("extra", "");
    }
    handleNotification(context, title, content, extra);
  }

  /**
   * Deletes before adding, so updating with oldTag equal to newTag leaves the tag set.
   */
  public void updateTags(Context context, String oldTag, String newTag) {
    deleteTag(context, oldTag);
    addTag(context, newTag);
  }

  /**
   * The tag must parse as a Short, for example "123"; a value like "abc" or "40000" throws
   * NumberFormatException. By then Baidu's setTags has already run, so only IXinTui is left
   * unchanged.
   */
  public void addTag(Context context, String tag) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "SetTag=" + tag);
    }
    List<String> tags = new ArrayList<String>();
    tags.add(tag);
    PushManager.setTags(context, tags);

    List<Short> shortTags = new ArrayList<Short>();
    shortTags.add(Short.valueOf(tag));
    PushSdkApi.addTags(context, shortTags);
    // Asks the SDK to list the current tags after the add.
    PushSdkApi.listTags(context);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "Tags=" + shortTags);
    }
  }

  /**
   * Same Short constraint as addTag: Baidu's delTags runs first, so a non-numeric tag is removed
   * there but not from IXinTui.
   */
  public void deleteTag(Context context, String tag) {
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "delTag=" + tag);
    }
    List<String> tags = new ArrayList<String>();
    tags.add(tag);
    PushManager.delTags(context, tags);

    List<Short> shortTags = new ArrayList<Short>();
    shortTags.add(Short.valueOf(tag));
    PushSdkApi.deleteTags(context, shortTags);
    if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
      Log.i(LogTag.PUSH, "Tags=" + shortTags);
    }
  }

  /**
   * 设置全局事件监听器
   */
  public void setEventListener(Listener.SimpleListener listener) {
    // While a listener is set, bind, unbind and location messages become events instead of being
    // persisted; setting null restores the direct WechatPrefs handling.
    this.eventListener = listener;
  }
  
  /**
   * Raw text of the last non-empty pushed message, or null before any has arrived.
   */
  public String getLastMessage() {
    return this.lastMessage;
  }

}
