/*
 * Bridges the navigation app and an in-car head unit over Android broadcasts that carry JSON.
 * Incoming intents hold an envelope under EXTRA_COMMAND_DATA whose "command" object names a
 * method: WeLinkMethod picks a constant for that method, the constant turns the command into a
 * WeLinkAction, and handleIntent dispatches the action to SceneController, VoiceControlImpl or
 * EventManager. Outgoing messages use the same envelope, {moduleName, version, command{method,
 * extData}}, and are sent through the main activity. Two static volatile flags are shared state:
 * the connection flag is set by connect and exit commands, and the interaction flag gates whether
 * onNaviDataChanged sends guidance data at all. The single instance comes from InstanceHolder, and
 * its constructor registers it as the VoiceControlImpl callback.
 */
package com.ellaza.android.manager.interaction;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.camera.ElectronicEyeManager2;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.navi.CameraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机、微联相关互联定义在这个类中。
 * */
public class WeLinkManager implements InteractionController {
	
	/**
	 * Action used only by queryWeLinkState to ask the head unit for its link state; the reply
	 * comes back through handleIntent.
	 */
	private static final String ACTION_COMMAND_SEND = "com.wedrive.action.COMMAND_SEND";
	
	/**
	 * Action shared by every navigation-side reply: status answers, guide-node data, stop notices,
	 * sendState messages and failed preference results.
	 */
	private static final String ACTION_NAVI_COMMAND_RESULT = "com.wedrive.action.NAVI_COMMAND_RESULT";
	
	private static final String ACTION_NAVI_COMMAND_SEND = "com.wedrive.action.NAVI_COMMAND_SEND";


	/**
	 * Action for the voice-prompt begin and end notices sent by sendSoundBegin and sendSoundEnd.
	 */
	private static final String ACTION_SOUND_COMMAND_SEND = "com.wedrive.action.SOUND_COMMAND_SEND";
	
	/**
	 * Extra key that carries the JSON envelope text, both in received intents and in sent ones.
	 */
	private static final String EXTRA_COMMAND_DATA = "com.wedrive.extra.COMMAND_DATA";
	
	private static final String KEY_TYPE_NAME = "typeName";
	
	/**
	 * Used as both the extra key and its value; logIncoming treats the presence of this extra as a
	 * sign that the broadcast came from this app.
	 */
	private static final String IDENTITY_PACKAGE = "cn.com.tiros.android.navidog.identity";
	
	private static final String KEY_MODULE_NAME = "moduleName";
	
	private static final String KEY_COMMAND = "command";
	
	private static final String KEY_VERSION = "version";
	
	private static final String KEY_METHOD = "method";
	
	private static final String KEY_SIMPLE_PARAM = "simpleParam";
	
	private static final String KEY_EXT_DATA = "extData";
	
	/**
	 * Boolean inside extData of an onWeLinkState reply; when it is missing, optBoolean's default
	 * of false makes the reply read as disconnected.
	 */
	private static final String KEY_WELINK_STATE = "welinkstate";
	
	private static final String KEY_INDEX = "index";
	
	private static final String KEY_TEXT = "text";
	
	private static final String MODULE_WELINK = "WeLink";
	
	private static final String MODULE_WEDRIVE = "WeDrive";
	
	private static final String MODULE_MAPBAR_NAVI = "MapbarNavi";
	
	private static final String VERSION_ONE = "1";
	
	private static final String METHOD_GET_WELINK_STATE = "getWeLinkState";
	
    
	/**是否打印日志*/
	private static final boolean DEBUG_ENABLED = false;
	
	/** 手车特供通道 */
	private final static String EXTRA_SIMULATE_CONNECT_SUCCESS = "com.wedrive.extra.EXTRA_SIMULATE_CONNECT_SUCCESS";
	/** 手车特供通道 */
	private final static String EXTRA_SIMULATE_ASR_ECAR = "com.wedrive.extra.EXTRA_SIMULATE_ASR_ECAR";
	
	/**
	 * 与车机互联交互中的Method
	 * */
	enum WeLinkMethod {
		/** 开启Mute */
		START_MUTE{
			// Mute needs no parameters, so the command body is ignored.
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.START_MUTE;
			}
		},
		/** 关闭Mute */
		STOP_MUTE{
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.STOP_MUTE;
			}
		},
		/** 语音识别 */
		ASR{
			@Override
			WeLinkAction toAction(JSONObject command) {
				// The recognition result sits under extData; without that object the command
				// cannot be mapped.
				JSONObject jsonObject = command.optJSONObject(KEY_EXT_DATA);
				if (jsonObject == null) {
					return WeLinkAction.UNKNOWN;
				}
				// optInt returns 0 when "index" is missing or not numeric, and 0 equals
				// ASR_CHOOSE_ITEM_INDEX, so such a command becomes CHOOSE_ITEM rather than
				// UNKNOWN.
				int index = jsonObject.optInt(KEY_INDEX);
				WeLinkAction action = null;
				// Only the six listed indexes map to actions; for example, index 93 gives ZOOM_IN
				// and any other index gives UNKNOWN.
				switch (index) {
				case AsrResultIndex.ASR_CHOOSE_ITEM_INDEX:
					action = WeLinkAction.CHOOSE_ITEM;
					break;
				case AsrResultIndex.ASR_ECAR_INDEX:
					action = WeLinkAction.ECAR;
					break;
				case AsrResultIndex.ASR_STOP_NAVI_INDEX:
					action = WeLinkAction.STOP_NAVI;
					break;
				case AsrResultIndex.ASR_EXIT_APP_INDEX:
					action = WeLinkAction.EXIT_APP;
					break;
				case AsrResultIndex.ASR_ZOOM_IN_INDEX:
					action = WeLinkAction.ZOOM_IN;
					break;
				case AsrResultIndex.ASR_ZOOM_OUT_INDEX:
					action = WeLinkAction.ZOOM_OUT;
					break;
				default:
					action = WeLinkAction.UNKNOWN;
					break;
				}
				return action;
			}
		},
		/** 结束交互 */
		STOP_INTERACTION{
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.STOP_INTERACTION;
			}
		},
		/** 开始交互 */
		START_INTERACTION{
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.START_INTERACTION;
			}
		},
		/** 车机返回互联状态 */
		RESPONSE {
			@Override
			public WeLinkAction toAction(JSONObject command) {
				WeLinkAction action = null;
				// The method name is checked again here, so RESPONSE also yields UNKNOWN when
				// reached with any method other than onWeLinkState.
				if (!METHOD_ON_WELINK_STATE.equalsIgnoreCase(command.optString(KEY_METHOD))) {
					action = WeLinkAction.UNKNOWN;
				} else {
					JSONObject extData = command.optJSONObject(KEY_EXT_DATA);
					if (extData == null) {
						action = WeLinkAction.UNKNOWN;
					} else {
						// The connection state comes only from the boolean flag; a reply whose
						// extData lacks the flag counts as UNCONNECTED.
						action = extData.optBoolean(KEY_WELINK_STATE, false) ? WeLinkAction.CONNECTED : WeLinkAction.UNCONNECTED;
					}
				}
				return action;
			}
		},
		/** 退出互联 */
		EXIT_WELINK {
			@Override
			public WeLinkAction toAction(JSONObject json) {
				// An exit notice always means disconnection, whatever the payload holds.
				return WeLinkAction.UNCONNECTED;
			}
		},
		/** 设置地图浏览模式*/
		SET_MAP_MODEL {
			@Override
			public WeLinkAction toAction(final JSONObject command) {
				// optString gives "" when the key is missing, so the emptiness check turns an
				// absent parameter into UNKNOWN.
				String simpleParam = command.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkAction.UNKNOWN;
				}
				try {
					// The text is trimmed before parsing, so " 2 " becomes MODE_3D; non-numeric
					// text throws, is caught below, and falls through to UNKNOWN, as does any
					// number outside 1 to 3.
					int mode = Integer.parseInt(simpleParam.trim());
					switch (mode) {
					case 1:
						return WeLinkAction.MODE_2D;
					case 2:
						return WeLinkAction.MODE_3D;
					case 3:
						return WeLinkAction.MODE_SATELLITE;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkAction.UNKNOWN;
			}
		},
		/** 设置日间/夜间模式 */
		SET_MAP_TIMEMODEL {
			@Override
			public WeLinkAction toAction(final JSONObject command) {
				String simpleParam = command.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkAction.UNKNOWN;
				}
				try {
					// Same parsing as SET_MAP_MODEL: 1 is day, 2 is night and 3 is automatic, and
					// anything else or unparsable text becomes UNKNOWN.
					int mode = Integer.parseInt(simpleParam.trim());
					switch (mode) {
					case 1:
						return WeLinkAction.MODE_DAY;
					case 2:
						return WeLinkAction.MODE_NIGHT;
					case 3:
						return WeLinkAction.MODE_DAYNIGHT_AUTO;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkAction.UNKNOWN;
			}
		},
		/** 设置车头朝向显示 */
		SET_NAVI_VIEWANGLE {
			@Override
			public WeLinkAction toAction(JSONObject command) {
				String simpleParam = command.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkAction.UNKNOWN;
				}
				try {
					// Only 1 (head up) and 2 (north up) are recognized; for example, 3 falls out
					// of the switch and returns UNKNOWN.
					int mode = Integer.parseInt(simpleParam.trim());
					switch(mode) {
					case 1:
						return WeLinkAction.ORIENTATION_HEAD_UP;
					case 2:
						return WeLinkAction.ORIENTATION_NORTH;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkAction.UNKNOWN;
			}
		},
		/**设置导航配置选项*/
		SET_NAVI_PREFERENCE {
			@Override
			public WeLinkAction toAction(JSONObject command) {
				String simpleParam = command.optString(KEY_SIMPLE_PARAM);
				if (simpleParam == null || simpleParam.isEmpty()) {
					return WeLinkAction.UNKNOWN;
				}
				try {
					// The values are single bits 1, 2, 4 and 8; a combined value such as 3 (1|2)
					// matches no case and yields UNKNOWN, so only one preference is carried per
					// command.
					int mode = Integer.parseInt(simpleParam.trim());
					switch(mode) {
					case 1:
						return WeLinkAction.NAVI_OPTION_AVOID_TMC;
					case 2:
						return WeLinkAction.NAVI_OPTION_HIGHWAY_FIRST;
					case 4:
						return WeLinkAction.NAVI_OPTION_AVOID_TOLL;
					case 8:
						return WeLinkAction.NAVI_OPTION_AVOID_HIGH;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return WeLinkAction.UNKNOWN;
			}
		},
		/**打开实时路况*/
		TMC_ON {
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.TMC_ON;
			}
		},
		/**关闭实时路况*/
		TMC_OFF {
			@Override
			WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.TMC_OFF;
			}
		},
		/**导航状态*/
		GET_NAVI_STATUS {
			@Override
			WeLinkAction toAction(JSONObject command) {
				// A status query carries no parameters; the answer is built later in
				// sendNaviStatus.
				return WeLinkAction.MAPBAR_NAVI_STATUS;
			}
		},
		/** 未知动作 */
		UNKNOWN {
			@Override
			public WeLinkAction toAction(JSONObject command) {
				return WeLinkAction.UNKNOWN;
			}
		};
		
		/**
		 * 将一段 JSON 字符串解析成相应的动作。
		 * */
		public static WeLinkAction parseAction(@NonNull String input) {
			// parseCommand returns null for malformed JSON or a missing "command" object, and such
			// input becomes UNKNOWN before any method lookup.
			JSONObject command = CommandJson.parseCommand(input);
			return command == null ? WeLinkAction.UNKNOWN : findMethod(command).toAction(command);
		}

		private static WeLinkMethod findMethod(@NonNull JSONObject command) {
			// Matching is case-insensitive and each name appears once, so the order of the checks
			// does not change the result; a missing method arrives as "" and maps to UNKNOWN.
			String method = command.optString(KEY_METHOD);
			if (TextUtils.isEmpty(method)) {
				return UNKNOWN;
			} else if (METHOD_ON_WELINK_STATE.equalsIgnoreCase(method)) {
				return RESPONSE;
			} else if (METHOD_ON_EXIT_WELINK.equalsIgnoreCase(method)) {
				return EXIT_WELINK;
			} else if (METHOD_START_INTERACTION.equalsIgnoreCase(method)) {
				return START_INTERACTION;
			} else if (METHOD_END_INTERACTION.equalsIgnoreCase(method)) {
				return STOP_INTERACTION;
			} else if (METHOD_ON_DISCERN_RESULT.equalsIgnoreCase(method)) {
				return ASR;
			} else if (METHOD_START_MUTE.equalsIgnoreCase(method)) {
				return START_MUTE;
			} else if (METHOD_CANCEL_MUTE.equalsIgnoreCase(method)) {
				return STOP_MUTE;
			} else if (METHOD_SET_MAP_MODEL.equalsIgnoreCase(method)) {
				return SET_MAP_MODEL;
			} else if (METHOD_SET_MAP_TIME_MODEL.equalsIgnoreCase(method)) {
				return SET_MAP_TIMEMODEL;
			} else if(METHOD_SET_NAVI_VIEW_ANGLE.equalsIgnoreCase(method)) {
				return SET_NAVI_VIEWANGLE;
			} else if(METHOD_SET_NAVI_PREFERENCE.equalsIgnoreCase(method)) {
				return SET_NAVI_PREFERENCE;
			} else if(METHOD_TMC_ON.equalsIgnoreCase(method)) {
				return TMC_ON;
			} else if(METHOD_TMC_OFF.equalsIgnoreCase(method)){
				return TMC_OFF;
			} else if (METHOD_GET_NAVI_STATUS.equalsIgnoreCase(method)) {
				return GET_NAVI_STATUS;
			} else {
				return UNKNOWN;
			}
		}

		/**
		 * Each constant turns the already-extracted command object into an action; every constant
		 * shown returns a non-null action, which handleIntent's switch relies on.
		 */
		abstract WeLinkAction toAction(JSONObject command);
	}
	
	/**
	 * 与微联互联的动作定义
	 * */
	private enum WeLinkAction {
		/** 开启Mute */
		START_MUTE,
		/** 关闭Mute */
		STOP_MUTE,
		/** 关键词选择列表 */
		CHOOSE_ITEM,
		/** 周边搜索 */
		AROUND_SEARCH,
		/**退出{应用} */
		EXIT_APP,
		/** 停止导航 */
		STOP_NAVI,
		/** 开启人工导航 */
		ECAR,
		/** 放大地图 */		
		ZOOM_IN,
		/** 缩小地图 */
		ZOOM_OUT,
		/** 开始交互 */
		START_INTERACTION,
		/**结束交互*/
		STOP_INTERACTION,
		/** 互联状态为“连接” */
		CONNECTED,
		/**互联状态为“断开”*/
		UNCONNECTED,
		/** 二维模式 */
		MODE_2D,
		/** 三维模式*/
		MODE_3D,
		/**卫星模式*/
		MODE_SATELLITE,
		/** 白天模式*/
		MODE_DAY,
		/** 夜间模式 */
		MODE_NIGHT,
		/** 自动模式 */
		MODE_DAYNIGHT_AUTO,
		/** 车头朝北 */
		ORIENTATION_NORTH,
		/** 车头朝上 */
		ORIENTATION_HEAD_UP,
		/**打开路况*/
		TMC_ON,
		/** 关闭路况*/
		TMC_OFF,
		/**避开拥堵*/
		NAVI_OPTION_AVOID_TMC,
		/**高速优先*/
		NAVI_OPTION_HIGHWAY_FIRST,
		/**避开收费*/
		NAVI_OPTION_AVOID_TOLL,
		/**避开大路*/
		NAVI_OPTION_AVOID_HIGH,
		/**想要知道导航状态*/
		MAPBAR_NAVI_STATUS,
		/** 未知动作 */
		UNKNOWN
	}
	
	/**
	 * 语音识别结果对应的常量定义
	 * */
	private static final class AsrResultIndex {
		/**语音识别结果 作为关键语 的下标值*/
		private final static int ASR_CHOOSE_ITEM_INDEX = 0;
		/**“退出应用”*/
		private final static int ASR_EXIT_APP_INDEX = 75;
		/**“停止导航”*/
		private final static int ASR_STOP_NAVI_INDEX = 96;
		/**“人工导航”*/
		private final static int ASR_ECAR_INDEX = 95;
		/**“放大地图”*/
		private final static int ASR_ZOOM_IN_INDEX = 93;
		/**“缩小地图”*/
		private final static int ASR_ZOOM_OUT_INDEX = 94;
		
	}

	private static final String METHOD_ON_WELINK_STATE = "onWeLinkState";
	
	private static final String METHOD_ON_EXIT_WELINK = "onExitWelink";
	
	private static final String METHOD_NOTIFY_GUIDE_NODE_INFO = "notifyGuideNodeInfo";
	
	private static final String METHOD_STOP_GUIDE_NODE_INFO = "stopGuideNodeInfo";
	
	private static final String METHOD_START_INTERACTION = "startInteraction";
	
	private static final String METHOD_END_INTERACTION = "endInteraction";
	
	private static final String METHOD_ON_DISCERN_RESULT = "onDiscernResult";
	
	private static final String METHOD_NAVI_PLAY_SOUND_BEGIN = "naviPlaySoundBegin";
	
	private static final String METHOD_NAVI_PLAY_SOUND_END = "naviPlaySoundEnd";
	
	private static final String METHOD_START_MUTE = "startMute";
	
	private static final String METHOD_CANCEL_MUTE = "cancelMute";
	
	private static final String METHOD_TMC_ON = "tmcOn";
	
	private static final String METHOD_TMC_OFF = "tmcOff";
		
	private static final String METHOD_SET_MAP_MODEL = "setMapModel";
	
	private static final String METHOD_SET_MAP_TIME_MODEL = "setMapTimeModel";
	
	private static final String METHOD_SET_NAVI_VIEW_ANGLE = "setNaviViewAngle";
	
	private static final String METHOD_GET_NAVI_STATUS = "getNaviStatus";
	
	private static final String METHOD_SET_NAVI_PREFERENCE = "setNaviPreference";

	/**
	 * The nested holder creates the instance when this class is first initialized; both fields
	 * refer to the same object.
	 */
	public static final class InstanceHolder {
		public static final WeLinkManager INSTANCE = new WeLinkManager();
		public static final WeLinkManager instance = INSTANCE;
	}

	/**
	 * Static and volatile so a state change written in handleIntent is visible to any thread that
	 * later reads isWeLinkConnected or isBackgroundAudio.
	 */
	private static volatile boolean weLinkConnected = false;

	/**
	 * Set by start and end interaction commands; while false, onNaviDataChanged returns without
	 * sending anything.
	 */
	private static volatile boolean dataInteracting = false;
	
	/**
	 * Stays -1 until the first CHOOSE_ITEM command; afterwards it holds the last parsed index, or
	 * 1 when the command had none.
	 */
	private int chosenIndex = -1;
	
	private WeLinkManager() {
		// Creating the singleton at once installs it as the VoiceControlImpl callback, so no
		// separate setup call is needed.
		registerListener();
	}

	/**
	 * 处理从 Intent 中传递过来的 命令
	 * */
	public void handleIntent(@Nullable Intent intent) {
		// resolveAction never returns null, because a null intent, empty data or unparsable data
		// all map to UNKNOWN, so the switch cannot fail on a null value.
		WeLinkAction action = resolveAction(intent);
		switch (action) {
		case CONNECTED:
			// The flag is updated before SceneController is notified, so any code it runs that
			// checks isWeLinkConnected already sees the new state.
			markConnected();
			SceneController.SingletonHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_CONNECTED);
			SceneController.SingletonHolder.INSTANCE.switch2OBU();
			break;
		case UNCONNECTED:
			markDisconnected();
			SceneController.SingletonHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_UNCONNECTED);
			SceneController.SingletonHolder.INSTANCE.switch2Phone();
			break;
		case START_INTERACTION:
			startDataInteraction();
			break;
		case STOP_INTERACTION:
			stopDataInteraction();
			break;
		case ZOOM_IN:
			VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(true);
			break;
		case ZOOM_OUT:
			VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(false);
			break;
		case STOP_NAVI:
			VoiceControlImpl.InstanceHolder.INSTANCE.start();
			break;
		case EXIT_APP:
			VoiceControlImpl.InstanceHolder.INSTANCE.stop();
			break;
		case CHOOSE_ITEM:
			assert intent != null : "解析出来了类型，但是 intent 竟然为空？";
			// The index is stored before the event is posted so that handlers of
			// asr_item_index_called read the new value through getChosenIndex.
			chosenIndex = parseItemIndex(intent);
			EventManager.getInstance().sendToCycle(com.ellaza.android.mapbarmap.R.id.asr_item_index_called);
			break;
		case START_MUTE:
			VoiceControlImpl.InstanceHolder.INSTANCE.setMuted(true);
			break;
		case STOP_MUTE:
			VoiceControlImpl.InstanceHolder.INSTANCE.setMuted(false);
			break;
		case MODE_2D:
			VoiceControlImpl.InstanceHolder.INSTANCE.setMode(0);
			break;
		case MODE_3D:
			VoiceControlImpl.InstanceHolder.INSTANCE.setMode(1);
			break;
		case MODE_SATELLITE:
			VoiceControlImpl.InstanceHolder.INSTANCE.setMode(2);
			break;
		case MODE_DAY:
			VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(1);
			break;
		case MODE_NIGHT:
			VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(2);
			break;
		case MODE_DAYNIGHT_AUTO:
			VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(3);
			break;
		case ORIENTATION_NORTH:
			VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.LOCK);
			break;
		case ORIENTATION_HEAD_UP:
			VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_2D);
			break;
		case TMC_ON:
			VoiceControlImpl.InstanceHolder.INSTANCE.setActive(true);
			break;
		case TMC_OFF:
			VoiceControlImpl.InstanceHolder.INSTANCE.setActive(false);
			break;
		case NAVI_OPTION_AVOID_TMC:
			// handleNaviPreference returns true only when a route exists and the current page is
			// transparent; otherwise it has already broadcast a failure result, so nothing more is
			// done here.
			boolean avoidTraffic = handleNaviPreference(action);
			if (avoidTraffic) {
				// The argument equals the bit value received in simpleParam: 0x01 for this case,
				// then 0x02, 0x04 and 0x08 in the cases below.
				VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0x01);
			}
			break;
		case NAVI_OPTION_HIGHWAY_FIRST:
			boolean highway = handleNaviPreference(action);
			if (highway) {
				VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0x02);
			}
			break;
		case NAVI_OPTION_AVOID_TOLL:
			boolean toll = handleNaviPreference(action);
			if (toll) {
				VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0x04);
			}
			break;
		case NAVI_OPTION_AVOID_HIGH:
			boolean highChoose = handleNaviPreference(action);
			if (highChoose) {
				VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0x08);
			}
			break;
		case MAPBAR_NAVI_STATUS:
			// Answers the head unit's status query with a broadcast built from the current
			// navigation state.
			sendNaviStatus();
			break;
		case UNKNOWN:
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "onWelinkStateReceive 未知状态");
			}
			break;
		// Reached by AROUND_SEARCH, which has no case of its own and no effect.
		default:
			break;
		}
	}

	private Intent buildNaviIntent(String method, String extData) {
		// Navigation replies always use the module name held in MODULE_MAPBAR_NAVI and are sent on
		// the result action.
		Intent intent = buildCommandIntent("MapbarNavi", method, extData);
		return intent;
	}

	private Intent buildCommandIntent(String moduleName, String method, String extData) {
		// extData is stored as a string value and added only when it is non-empty, so the receiver
		// sees JSON text rather than a nested object.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		String json = null;
		try {
			JSONObject root = new JSONObject();
			root.put(KEY_MODULE_NAME, moduleName);
			root.put(KEY_VERSION, VERSION_ONE);

			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, method);

			if (!TextUtils.isEmpty(extData)) {
				command.put(KEY_EXT_DATA, extData);
			}
			root.put(KEY_COMMAND, command);

			// If building fails, json stays null and the intent is still returned with a null
			// command extra.
			json = root.toString();
		} catch (final JSONException e) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.INFO)) {
				Log.w(LogTag.VOICE_CONTROL, "包装广播Intent时出错！");
				e.printStackTrace();
			}
		}
		intent.putExtra(EXTRA_COMMAND_DATA, json);
		// The identity extra tags the broadcast as this app's own, and
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it.
		intent.putExtra(IDENTITY_PACKAGE, IDENTITY_PACKAGE);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoing(intent);
		return intent;
	}
	
	/**返回给车机导航状态*/
	private void sendNaviStatus() {
		try {
			// naviType stays 0 unless NAVIGATING is active; for example, NAVIGATING together with
			// NAVI_WALK gives 2, and NAVIGATING with none of the three sub-states also gives 0.
			int type = 0;
			if (NaviStatus.NAVIGATING.isActive()) {
				if (NaviStatus.REAL_NAVI.isActive()) {
					type = 1;
				} else if (NaviStatus.NAVI_WALK.isActive()) {
					type = 2;
				} else if (NaviStatus.GROUP_NAVI.isActive()) {
					type = 3;
				}
			}
			// The string passed as extData is itself an object with an "extData" key, so the head
			// unit gets that whole text as the command's extData value.
			Intent intent = buildNaviIntent(METHOD_GET_NAVI_STATUS, new JSONObject()
				.put(KEY_EXT_DATA, new JSONObject()
					.put("naviStatus", VoiceControlImpl.InstanceHolder.INSTANCE.isActive())
					.put("naviType", type)
					.put("simulating", NaviStatus.SIMULATING.isActive()))
				.toString());
			// Any JSONException is caught below, and in that case nothing is broadcast.
			broadcast(intent);
		} catch (JSONException e) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.INFO)) {
				Log.w(LogTag.VOICE_CONTROL, "查询是否为导航状态出错！");
				e.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	public boolean isSupported() {
		// Returns false whatever the connection state.
		return false;
	}
	
	public int getChosenIndex() {
		return chosenIndex;
	}

	private int parseItemIndex(@NonNull Intent intentSource) {
		String data = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
		JSONObject command = CommandJson.parseCommand(data);
		JSONObject extData = command.optJSONObject(KEY_EXT_DATA);
		// optInt also reads a numeric string; a missing or non-numeric "text" gives -1, which is
		// replaced by 1.
		int index = extData.optInt(KEY_TEXT, -1);
		if (index == -1) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, "没找到对应 index");
			}
			index = 1;
		}
		return index; 
	}

	/**
	 * 组装获取微联状态的 json 信息。
	 * */
	private static String buildWeLinkStateQuery() {
		// Returns null if building fails, and queryWeLinkState sends that null as the extra.
		String json = null;
		try {
			JSONObject root = new JSONObject();
			root.put(KEY_MODULE_NAME, MODULE_WELINK);
			root.put(KEY_VERSION, VERSION_ONE);

			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, METHOD_GET_WELINK_STATE);

			root.put(KEY_COMMAND, command);

			json = root.toString();
		} catch (final JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return json;
	}
		
	/**
	 * 向车机查询当前手车链接状态
	 * */
	public void queryWeLinkState() {
		// Sent on ACTION_COMMAND_SEND; the head unit's onWeLinkState reply is then handled as
		// RESPONSE by handleIntent and sets the connection flag.
		Intent intent = new Intent(ACTION_COMMAND_SEND);
		intent.putExtra(EXTRA_COMMAND_DATA, buildWeLinkStateQuery());
		intent.putExtra(IDENTITY_PACKAGE, IDENTITY_PACKAGE);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoing(intent);
		broadcast(intent);
	}
	
	/**
	 * 这个方法用来检测微联手车互联时发送广播。
	 * */
	private void logOutgoing(@NonNull Intent intent) {
		// Builds the text only when debug logging for this tag is on, so sending costs no string
		// work otherwise.
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder("out 客户端发送的广播内容：\r\n");
			String data = intent.getStringExtra(EXTRA_COMMAND_DATA);
			builder.append("action:").append(intent.getAction()).append(";");
			builder.append("extra:").append(data).append(";");
			builder.append("flags:").append(intent.getFlags());
			Log.i(LogTag.LIGHT_NAVI, builder.toString());
		}
	}

	private void sendSoundBegin() {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "现在发送广播 >>> 播报开始");
		}
		// The begin and end notices differ only in the method name; both use module MODULE_WEDRIVE
		// and the sound action.
		sendCommand(ACTION_SOUND_COMMAND_SEND, buildMethodCommand(METHOD_NAVI_PLAY_SOUND_BEGIN, MODULE_WEDRIVE));
	}

	private void sendSoundEnd() {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "现在发送广播 >>> 播报开始");
		}
		sendCommand(ACTION_SOUND_COMMAND_SEND, buildMethodCommand(METHOD_NAVI_PLAY_SOUND_END, MODULE_WEDRIVE));
	}

	/**
	 * Shared sender: wraps the JSON in an intent with the identity tag and stopped-package flag,
	 * logs it, then broadcasts it.
	 */
	private void sendCommand(String action, String data) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_COMMAND_DATA, data);
		intent.putExtra(IDENTITY_PACKAGE, IDENTITY_PACKAGE);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoing(intent);
		broadcast(intent);
	}

	private String buildMethodCommand(String method, String moduleName) {
		// Builds an envelope with a method and no extData; returns null if building fails.
		String json = null;
		try {
			JSONObject root = new JSONObject();
			root.put(KEY_MODULE_NAME, moduleName);
			root.put(KEY_VERSION, VERSION_ONE);

			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, method);

			root.put(KEY_COMMAND, command);

			json = root.toString();
		} catch (final JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, String.format("拼装 method name 为 %s 的广播时出错", method));
				e.printStackTrace();
			}
		}
		return json;
	}
	
	private WeLinkAction resolveAction(@Nullable Intent intentSource) {
		WeLinkAction action;
		// Logging happens first so that even null or unusable intents are recorded.
		logIncoming(intentSource);
		if (intentSource == null) {
			action = WeLinkAction.UNKNOWN;
		} else if (Log.isLoggable(LogTag.SCENE, Log.INFO) && intentSource.hasExtra(EXTRA_SIMULATE_CONNECT_SUCCESS)) {
			// 调试通道，模拟车机连接成功。
			Log.w(LogTag.SCENE, "解析到'模拟发送车机连接成功'的 intent,返回连接成功的状态");
			action = WeLinkAction.CONNECTED;
		} else if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.INFO) && intentSource.hasExtra(EXTRA_SIMULATE_ASR_ECAR)) {
			// 手机特供通道，模拟语音识别结果，打开人工导航。
			Log.w(LogTag.LIGHT_NAVI, "解析到'模拟语音识别打开人工导航'的 intent");
			action = WeLinkAction.ECAR;
		} else {
			String data = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
			// An intent with no command text is treated as UNKNOWN rather than passed to the JSON
			// parser.
			if (TextUtils.isEmpty(data)) {
				action = WeLinkAction.UNKNOWN;
			} else {
				action = WeLinkMethod.parseAction(data);
			}
		}
		return action;
	}

	private void logIncoming(@Nullable Intent intentSource) {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder("in 接收到的广播内容：\r\n");
			if (intentSource == null) {
				builder.append("intentSource 为空");
			} else if (intentSource.hasExtra(IDENTITY_PACKAGE)) {
				builder.append("此广播是自己发送的 >_<");
			} else {
				builder.append("action:").append(intentSource.getAction()).append(";");
				String data = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
				builder.append("extra:").append(data);
			}
			Log.i(LogTag.LIGHT_NAVI, builder.toString());
		}
	}

	private void markConnected() {
		weLinkConnected = true;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态切换为连接 connected");
		}
	}

	private void markDisconnected() {
		weLinkConnected = false;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态断开了 unconnected");
		}
	}

	/**
	 * 根据车机返回的互联状态，来判断是否处于连接状态。
	 * */
	public boolean isWeLinkConnected() {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "互联状态  是否正在连接车机:" + weLinkConnected);
		}
		return weLinkConnected;
	}

	/**
	 * Turns on the flow of guidance data sent by onNaviDataChanged.
	 */
	private void startDataInteraction() {
		dataInteracting = true;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "开始数据交互");
		}
	}

	/**
	 * After this call, onNaviDataChanged drops updates until interaction starts again.
	 */
	private void stopDataInteraction() {
		dataInteracting = false;
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			Log.i(LogTag.LIGHT_NAVI, "结束数据交互");
		}
	}

	public boolean isDataInteracting() {
		return dataInteracting;
	}

	private boolean isInteracting() {
		return dataInteracting;
	}
	
	public void onNaviDataChanged(LocationInfo loc) {
		// Returns early while the head unit has not started interaction, so no guidance broadcast
		// is built or sent.
		if (!isInteracting()) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			}
			return;
		}
		String json = null;
		try {
			final JSONObject root = new JSONObject();
			root.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			// Here the version is the integer 0, while the other builders use the string "1".
			root.put(KEY_VERSION, 0x00);

			final JSONObject command = buildNaviDataCommand(loc);
			root.put(KEY_COMMAND, command);

			json = root.toString();
		} catch (final Exception e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "onNaviDataChanged 方法中包装数据时出错");
			}
			e.printStackTrace();
		}
		// Unlike the other senders, this intent has no identity extra and no stopped-package flag.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		intent.putExtra(EXTRA_COMMAND_DATA, json);
		logNaviDataChange(intent);
		broadcast(intent);
	}

	/**
	 * 通知车机停止导航引导信息。
	 * */
	public void sendStopGuideNodeInfo(boolean byNew) {
		// Sends only a fixed stop message; the byNew argument does not change the content.
		Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
		intent.putExtra(EXTRA_COMMAND_DATA, buildStopGuideNodeInfo());
		intent.putExtra(IDENTITY_PACKAGE, IDENTITY_PACKAGE);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		logOutgoing(intent);
		broadcast(intent);
	}

	/**
	 * 组装停止导航引导信息的 json 信息。
	 * */
	private static String buildStopGuideNodeInfo() {
		// Returns null if building fails, and the caller still broadcasts the intent.
		String json = null;
		try {
			JSONObject root = new JSONObject();
			root.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
			root.put(KEY_VERSION, VERSION_ONE);

			JSONObject command = new JSONObject();
			command.put(KEY_METHOD, METHOD_STOP_GUIDE_NODE_INFO);

			root.put(KEY_COMMAND, command);

			json = root.toString();
		} catch (final JSONException e) {
			if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
				Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
				e.printStackTrace();
			}
		}
		return json;
	}

	private void logNaviDataChange(@NonNull Intent intentSource) {
		if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
			StringBuilder builder = new StringBuilder("out 导航信息改变了，内容如下：\r\n");
			builder.append("action:").append(intentSource.getAction()).append(";");
			String data = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
			builder.append("extra:").append(data);
			Log.i(LogTag.LIGHT_NAVI, builder.toString());
		}
	}
	
	@NonNull
	private JSONObject buildNaviDataCommand(LocationInfo loc) throws JSONException {
		final JSONObject command = new JSONObject();
		command.put(KEY_METHOD, METHOD_NOTIFY_GUIDE_NODE_INFO);
		command.put(KEY_EXT_DATA, buildNaviInfo(loc));
		return command;
	}

	@NonNull
	private JSONObject buildNaviInfo(LocationInfo loc) throws JSONException {
		JSONObject naviInfo = new JSONObject();
		// Distance and time are sent as display strings formatted for the Chinese locale, not as
		// raw numbers.
		naviInfo.put("name", loc.getRoadName());//路名
		naviInfo.put("nextName", loc.getNextRoadName());//下一个路名
		naviInfo.put("distanceToCurrPoint",
				FormatUtil.formatDistance(loc.getDistanceToNextPoint(), FormatUtil.DistanceUnit.CN));//到下一个点剩余距离
		naviInfo.put("direction", GISUtils.agl2Str(loc.getDirectionAngle(), true));//方向
		naviInfo.put("icon", loc.getIconId());//图标ID
		naviInfo.put("remainDistance", GISUtils.formatDistance(loc.getRemainDistance(),
				com.ellaza.android.mapbarmap.util.GISUtils.DistanceUnit.CN));//剩余总距离
		naviInfo.put("remainTime", TimeUtils.formatTime(loc.getRemainTime()));//剩余总时间
		// Camera fields are added only when a first camera exists, so the receiver must treat them
		// as optional.
		CameraData data = ElectronicEyeManager2.getInstance().getFirstCamera();
		if (data != null) {
			naviInfo.put("limitSpeed", data.speedLimit);
			naviInfo.put("cameraType", data.type);
			naviInfo.put("cameraDistance", data.distance);
		}
		// The speed is rounded before "km/h" is appended; for example, 42.6 becomes "43km/h".
		naviInfo.put("currSpeed", String.valueOf(Math.round(loc.getSpeed()) + "km/h"));//当前速度
		int totalDistance = loc.getSegmentDistance();
		// Share of the current segment already covered; for example, a 500 m segment with 200 m
		// left gives (500 - 200) / 500 = 0.6.
		naviInfo.put("percentToCurrPoint", ((float) totalDistance - loc.getDistanceToNextPoint()) / totalDistance);
		return naviInfo;
	}

	private void broadcast(Intent intent) {
		// Every broadcast goes through the main activity's context, so it needs that activity to
		// be available.
		GlobalUtil.getMainActivity().sendBroadcast(intent);
	}

	@Override
	public void setAvailable(boolean enabled) {
		// Stores the flag returned by isAvailable; the field defaults to true.
		this.enabled = enabled;
	}

	@Override
	public boolean isAvailable() {
		return enabled;
	}

	@Override
	public void sendState(int state) {
		Intent intent;
		// Codes 8 and 9 start and stop guide-node info, 10 and 11 send the prompt begin and end
		// notices, and any other value sends nothing.
		switch(state) {
		case 8:
			intent = buildNaviIntent("startGuideNodeInfo", null);
			broadcast(intent);
			break;
		case 9:
			intent = buildNaviIntent(METHOD_STOP_GUIDE_NODE_INFO, null);
			broadcast(intent);
			break;
		case 10://语音播报开始
			sendSoundBegin();
			break;
		case 11://语音播报结束
			sendSoundEnd();
			break;
		default:
			break;
		}
	}

	@Override
	public void registerListener() {
		// Hands this instance to VoiceControlImpl as its callback; the constructor calls it once.
		VoiceControlImpl.InstanceHolder.INSTANCE.setCallback(this);
	}
	
	boolean enabled = true;

	public static final class CommandJson {
		
		@Nullable
		public static JSONObject parseCommand(@NonNull String json) {
			JSONObject command = null;
			try {
				// Returns null when the text is not valid JSON, and optJSONObject also returns
				// null when "command" is missing or is not an object.
				command = new JSONObject(json).optJSONObject(KEY_COMMAND);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return command;
		}
	}
	
	/**
	 * 处理导航选项的设置
	 * @param action 具体处理的option
	 * @return 地图在前端且已算路时返回 true，否则向车机返回设置失败并返回 false
	 */
	private boolean handleNaviPreference(WeLinkAction action) {
		boolean active = true;
		// A preference is applied only when a route exists and the current page is transparent;
		// failing either condition makes the method send a failure result.
		if (NaviDataManager2.getInstance().getRouteInfo() == null || !BackStackManager.getInstance().getCurrent().isTransparent()) {
			if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
				Log.i(LogTag.LIGHT_NAVI, " -->> , this = " + this + ", interactionType = "
						+ action + "地图不在前端 或 为算路，不执行此语音指令");
			}
			
			// The error code is the bit for the option; for example, AVOID_TOLL gives 1 << 2 = 4
			// and AVOID_HIGH gives 1 << 3 = 8, matching the simpleParam values.
			int result = 1;
			String data = null;
			try {
				final JSONObject root = new JSONObject();
				root.put("moduleName", "MapbarAitalk");
				root.put("version", 0x00);

				final JSONObject command = new JSONObject();
				switch (action) {
				case NAVI_OPTION_AVOID_HIGH:
					result <<= 3;
					break;
				case NAVI_OPTION_AVOID_TMC:
					result <<= 0;
					break;
				case NAVI_OPTION_AVOID_TOLL:
					result <<= 2;
					break;
				case NAVI_OPTION_HIGHWAY_FIRST:
					result <<= 1;
					break;
				// A non-preference action returns false straight away, without broadcasting.
				default:
					active = false;
					return active;
				}
				command.put(KEY_METHOD, "result");
				command.put(KEY_EXT_DATA, 
						new JSONObject().put("methodName", METHOD_SET_NAVI_PREFERENCE)
										.put("errCode", result)
										.put("errString", "导航偏好设置失败"));
				root.put(KEY_COMMAND, command);
				data = root.toString();
			} catch (final Exception e) {
				if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.INFO)) {
					Log.w(LogTag.LIGHT_NAVI, "CheckReroute 方法中包装数据时出错");
				}
				e.printStackTrace();
			}
			// Sent on the result action so the head unit learns that the preference was not
			// applied.
			Intent intent = new Intent(ACTION_NAVI_COMMAND_RESULT);
			intent.putExtra(WeLinkManager.EXTRA_COMMAND_DATA, data);
			logNaviDataChange(intent);
			broadcast(intent);
			active = false;
	   }
		return active;
   }

	/** 与车机互联时声音在后台播放（切后台不静音、不抢音频焦点） */
	public boolean isBackgroundAudio() {
		// Background audio is tied directly to the connection flag set by connect and exit
		// commands.
		return weLinkConnected;
	}
}
