/*
 * Bridges a native OBD device manager to app listeners. When the service check passes,
 * initListener registers an OBDListener with OBDManager and starts the OBD service by intent.
 * Native events then reach onObdEvent, which tracks the connection state and conveys OBDEventInfo
 * objects to the listeners added through add, all held weakly. Event codes 1 to 4 are broadcast,
 * code 5 stops listening, and other codes are only logged.
 */
package com.ellaza.android.framework.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.EventInfoBase;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.OBDManager;
import com.ellaza.navi.NaviSessionParams;

public class OBDEventCenter {
	public enum OBDEvent {
		CONNECTED_OBD_DEVICE,
		DISCONNECTED_OBD_DEVICE,
		REALTIME_DATA_UPDATED,
		ALARM_DATA_UPDATED
	}
	
	/**
	 * A single event type with an optional payload: realtimeData is set only for
	 * REALTIME_DATA_UPDATED and alarmData only for ALARM_DATA_UPDATED. The private constructor
	 * makes callers use the factory methods.
	 */
	public static class OBDEventInfo extends EventInfoBase<OBDEvent> {
		private OBDManager.RealtimeData realtimeData = null;
		private OBDManager.AlarmData alarmData = null;
		
		private OBDEventInfo() {
			
		}
		
		public static OBDEventInfo createConnectionOBDEventInfo(OBDEvent event) {
			OBDEventInfo result = new OBDEventInfo();
			result.setEvent(event);
			return result;
		}
		
		public static OBDEventInfo createRealtimeOBDEventInfo(OBDManager.RealtimeData data) {
			OBDEventInfo result = new OBDEventInfo();
			result.setEvent(OBDEvent.REALTIME_DATA_UPDATED);
			result.setRealtimeData(data);
			return result;
		}
		
		public static OBDEventInfo createAlarmOBDEventInfo(OBDManager.AlarmData alarmData) {
			OBDEventInfo result = new OBDEventInfo();
			result.setEvent(OBDEvent.ALARM_DATA_UPDATED);
			result.setAlarmData(alarmData);
			return result;
		}

		public OBDManager.RealtimeData getRealtimeData() {
			return realtimeData;
		}

		private void setRealtimeData(OBDManager.RealtimeData realtimeData) {
			this.realtimeData = realtimeData;
		}

		public OBDManager.AlarmData getAlarmData() {
			return alarmData;
		}

		private void setAlarmData(OBDManager.AlarmData alarmData) {
			this.alarmData = alarmData;
		}
		
		
	}

	/**
	 * An inner class, so it can reach weakListeners, the connection flag and the listener field of
	 * the singleton.
	 */
	private final class OBDListener implements OBDManager.Listener {

		@Override
		public void onObdEvent(int event, Object data, Object userData) {
			// The log string is built only when verbose logging is enabled.
			if(Log.isLoggable(LogTag.OBD, Log.VERBOSE)){
				String eventName = eventName(event);
				String sData = String.valueOf(data);
				String sUserData = String.valueOf(userData);
				int eventCase = event;
				Log.d(LogTag.OBD, " -->> ," + 
						"eventName=" + eventName + 
						"," + "data=" + sData + 
						"," + "userData=" + sUserData +
						"," + "eventCase=" + eventCase);
			}
			switch(event) {
			case 1:
				// The flag is set before the event is conveyed, so listeners that call
				// isConnectedOBDDevice see the new state.
				setConnectedOBDDevice(true);
				weakListeners.conveyEvent(OBDEventInfo
						.createConnectionOBDEventInfo(OBDEvent.CONNECTED_OBD_DEVICE));
				break;
			case 2:
				// A null payload or one of another type is dropped without any event.
				if(data != null) {
					if(data instanceof OBDManager.RealtimeData) {
						OBDManager.RealtimeData d = (OBDManager.RealtimeData) data;
						weakListeners.conveyEvent(OBDEventInfo
								.createRealtimeOBDEventInfo(d));
					}
				}
				break;
			case 3:
				if(data != null) {
					if(data instanceof OBDManager.AlarmData) {
						OBDManager.AlarmData d = (OBDManager.AlarmData) data;
						weakListeners.conveyEvent(OBDEventInfo
								.createAlarmOBDEventInfo(d));
					}
				}
				break;
			case 4:
				setConnectedOBDDevice(false);
				weakListeners.conveyEvent(OBDEventInfo
						.createConnectionOBDEventInfo(OBDEvent.DISCONNECTED_OBD_DEVICE));
				break;
			case 5:
				// 协议版本不兼容时停止监听
				OBDManager.getInstance().unregisterListener(listener);
				break;
			}
			
		}

		
	}
	
	private static final class InstanceHolder {
		private static final OBDEventCenter INSTANCE = new OBDEventCenter();
	}
	
	public static OBDEventCenter getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private OBDListener listener = new OBDListener();
	private WeakGenericListeners<OBDEventInfo> weakListeners 
					= new WeakGenericListeners<OBDEventInfo>();
	
	/**
	 * Starts false; only event codes 1 and 4 change it.
	 */
	private boolean connectedOBDDevice = false;
	
	private OBDEventCenter() {
	}
	
	public boolean isOBDInstalled() {
		// True only for a status of exactly 1; any other value reports the package as missing.
		if(NativeEnv.packageStatus("com.ellaza.obd", null) == 1) {
			return true;
		}
		return false;
	}
	
	public boolean isSupportOBDService() {
		if(NativeEnv.serviceStatus("com.ellaza.obd", null, "com.ellaza.obd.CompactObdService", null) == 4) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets only this flag and leaves the other fields of params untouched.
	 */
	public void initNaviSessionParams(NaviSessionParams params) {
		params.allowObdGpsPredicting = true;
	}
	
	public void initListener(Context context) {
		boolean isSupportOBDService = isSupportOBDService();
		if(Log.isLoggable(LogTag.OBD, Log.VERBOSE)){
			Log.d(LogTag.OBD, " -->> ," + "isSupportOBDService=" + isSupportOBDService);
		}
		// Without the service nothing is registered or started, so no OBD events arrive.
		if(isSupportOBDService) {
			OBDManager.getInstance().registerListener(listener, null);
			ComponentName cName = null;
			Intent intent = new Intent("com.ellaza.obd.COMPACT_SERVICE");
			intent.putExtra("autoRestart", true);
			intent.putExtra("needWaitForSignal", false);
			intent.putExtra("needConnect", true);
			try {
				// A failure to start the service is printed, and cName stays null, which the log
				// then shows.
				cName = context.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(Log.isLoggable(LogTag.OBD, Log.VERBOSE)){
				String s = String.valueOf(cName);
				Log.d(LogTag.OBD, " -->> ," + "cName=" + s);
			}
		}
	}
	
	public void add(Listener.GenericListener<OBDEventInfo> l) {
		weakListeners.add(l);
	}
	
	/**
	 * Maps native event codes to Chinese labels for the log; codes 6 and 7 have labels but no
	 * handling in onObdEvent.
	 */
	private String eventName(int event) {
		String result = "";
		
		switch (event) {
		case 1:
			result = "硬件设备连接";
			break;
		case 2:
			result = "实时数据";
			break;
		case 3:
			result = "预警数据";
			break;
		case 4:
			result = "硬件设备断开";
			break;
		case 5:
			result = "协议版本不兼容";
			break;
		case 6:
			result = "开启服务失败";
			break;
		case 7:
			result = "尝试连接失败";
			break;
		default:
			result = "未知事件ID：" + event;
		}
		
		return result;
	}

	public boolean isConnectedOBDDevice() {
		return connectedOBDDevice;
	}

	private void setConnectedOBDDevice(boolean connectedOBDDevice) {
		this.connectedOBDDevice = connectedOBDDevice;
	}
	
	
}
