/*
 * Stores the network clock's values and refreshes the clock over SNTP. Values are read and written
 * as longs in the statistics preference file. syncNetworkTime picks a time server from system
 * settings or the platform default. On a background thread it sends one 48-byte SNTP request,
 * turns the reply's transmit timestamp into Unix milliseconds and gives the result to
 * NetworkClock. A static syncing flag stops a second sync from starting while one runs, and
 * ActionHandler reacts to the wake-up broadcast by refreshing and then saving the clock through
 * ClockManager.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 网络时钟的存储和同步：偏移量存在统计偏好文件中，网络时间用SNTP向系统配置的时间服务器获取
 */
final class ClockHelper {

	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_TIMEOUT = 10 * 1000;
	/** 1900年到1970年的秒数 */
	private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

	private static volatile boolean syncing = false;

	/**
	 * @return 保存的值，没有保存过时为null
	 */
	static Long readLong(Context context, String key) {
		android.content.SharedPreferences prefs = PrefsUtil.getPrefs(context);
		// Returning null for a missing key lets callers tell an unset value from a stored 0.
		if (!prefs.contains(key)) {
			return null;
		}
		return prefs.getLong(key, 0);
	}

	static void saveLong(Context context, String key, long value) {
		// commit() writes synchronously, so the value is stored when this returns.
		PrefsUtil.getPrefs(context).edit().putLong(key, value).commit();
	}

	/**
	 * 在后台线程向时间服务器请求网络时间，成功后写入 NetworkClock
	 * 
	 * @return 是否发出了请求（没有时间服务器或无网络时为false）
	 */
	static boolean syncNetworkTime(Context context) {
		// The application context is kept because the thread outlives the call; the given context
		// is used only if it has none.
		final Context appContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		final String server = getNtpServer(appContext);
		if (TextUtils.isEmpty(server) || syncing
				|| "NONE".equals(NetworkUtil.getNetworkType(appContext))) {
			return false;
		}
		syncing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long time = requestTime(server);
					// A result that is not positive is not stored.
					if (time > 0) {
						NetworkClock.getInstance(appContext).setNetworkTime(time);
						if (DebugSwitch.isEnabled()) {
							DebugSwitch.logDebug("网络时间同步成功，time=" + time);
						}
					}
				} catch (Exception e) {
					DebugSwitch.log("网络时间同步失败：" + e.getMessage());
				} finally {
					// Cleared in finally, so a request that fails or throws still lets the next
					// sync run.
					syncing = false;
				}
			}
		}, "MobStatClock").start();
		return true;
	}

	/** 系统设置的时间服务器，没有时用系统资源中的默认值 */
	private static String getNtpServer(Context context) {
		String server = null;
		try {
			// Any exception while reading the setting is ignored and leads to the resource
			// fallback.
			server = Settings.Global.getString(context.getContentResolver(), "ntp_server");
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(server)) {
			Resources res = Resources.getSystem();
			int id = res.getIdentifier("config_ntpServer", "string", "android");
			// An id of 0 means the resource is absent; server then stays empty and syncNetworkTime
			// returns false.
			if (id != 0) {
				server = res.getString(id);
			}
		}
		return server;
	}

	/**
	 * SNTP请求
	 * 
	 * @return 当前网络时间（毫秒），失败时抛出异常
	 */
	private static long requestTime(String host) throws Exception {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// receive() throws after 10 s with no reply, and the sync thread logs that as a
			// failure.
			socket.setSoTimeout(NTP_TIMEOUT);
			InetAddress address = InetAddress.getByName(host);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// LI = 0, VN = 3, Mode = 3（客户端）
			buffer[0] = 0x1b;
			DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
			// elapsedRealtime is monotonic, so changes to the wall clock do not affect the
			// round-trip measurement.
			long requestTicks = SystemClock.elapsedRealtime();
			socket.send(request);
			// The request buffer is reused to receive the 48-byte reply.
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			// 服务器发送时间 + 单程耗时
			long transmitTime = readTimeStamp(buffer, 40);
			// Half the round trip estimates the one-way delay: for example, a transmit time of
			// 1000000 ms with an 80 ms round trip gives 1000040.
			return transmitTime + (responseTicks - requestTicks) / 2;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = read32(buffer, offset);
		long fraction = read32(buffer, offset + 4);
		// Seconds since 1900 become Unix milliseconds, and the 32-bit fraction is scaled by
		// 1000/2^32, so a fraction of 0x80000000 adds 500 ms.
		return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
	}

	private static long read32(byte[] buffer, int offset) {
		// Reads big-endian unsigned values: each byte is masked to 0..255 and widened to long
		// before shifting, so the high bit is not sign-extended.
		return ((long) (buffer[offset] & 0xff) << 24) | ((long) (buffer[offset + 1] & 0xff) << 16)
				| ((long) (buffer[offset + 2] & 0xff) << 8) | (long) (buffer[offset + 3] & 0xff);
	}

	/**
	 * 定时唤醒广播的处理：刷新并保存网络时钟
	 */
	static final class ActionHandler {

		static final String ACTION_WAKE_UP = "android.intent.action.mapbar.activity.WAKE_UP";

		static void handle(Context context, Intent intent) {
			// Null arguments and any other action are ignored.
			if (context == null || intent == null || !ACTION_WAKE_UP.equals(intent.getAction())) {
				return;
			}
			// Refreshes first so that the value saved next is the refreshed one.
			ClockManager.refreshClock(context);
			ClockManager.saveClock(context);
		}
	}
}
