/*
 * Finds the phone-side service on the local wifi network by broadcasting a UDP discovery message
 * and reading replies that carry a port number. doFind first checks that wifi has an address and
 * returns a WIFI_DISCONNECT sub-event if not. Otherwise it sends one broadcast and reads replies
 * until isFinding() turns false, a receive times out, or firstLink accepts a replying host and
 * port, which gives a CONNECTED event. The socket in use is kept in a volatile field so onStop, on
 * another thread, can close it. A blocked receive then ends with an error.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.manager.transport.TransportConfig;
import com.ellaza.android.manager.transport.connection.AppFinder;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.manager.transport.connection.AppFinderEventType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * wifi模式下的查找器：在所连wifi的局域网中广播查找手机端服务，手机端以服务端口应答
 */
public class WifiAppFinder extends AppFinder {
	/** 等待应答的时间 */
	private static final int REPLY_TIMEOUT = 3000;

	/**
	 * Holds the socket only while doFind runs, and is null otherwise; onStop reads it from another
	 * thread.
	 */
	private volatile DatagramSocket socket;

	/**
	 * Holder idiom: the single instance is created on the first getInstance call, and class
	 * loading makes that creation thread-safe.
	 */
	private static final class InstanceHolder {
		private static final WifiAppFinder INSTANCE = new WifiAppFinder();
	}

	private WifiAppFinder() {
	}

	public static WifiAppFinder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	protected AppFinderEvent<?> doFind() {
		if (!isWifiConnected()) {
			return AppFinderEvent.subEvent(WifiAppFinderEventType.WIFI_DISCONNECT);
		}
		DatagramSocket s = null;
		try {
			s = new DatagramSocket();
			socket = s;
			s.setBroadcast(true);
			s.setSoTimeout(REPLY_TIMEOUT);
			byte[] message = TransportConfig.DISCOVERY_MESSAGE.getBytes("UTF-8");
			s.send(new DatagramPacket(message, message.length, InetAddress.getByName("255.255.255.255"),
					TransportConfig.DISCOVERY_PORT));
			// Replies longer than 256 bytes are cut to this length before parsing.
			byte[] buffer = new byte[256];
			while (isFinding()) {
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				s.receive(reply);
				int port;
				try {
					// A reply such as "8080\n" trims to port 8080; a reply that is not an integer
					// is skipped, and the loop waits for the next one.
					port = Integer.parseInt(new String(reply.getData(), 0, reply.getLength(), "UTF-8").trim());
				} catch (NumberFormatException e) {
					continue;
				}
				// A null result means this host could not be linked, so the loop keeps listening
				// for other replies.
				ServerInfo serverInfo = firstLink(reply.getAddress().getHostAddress(), port);
				if (serverInfo != null) {
					return AppFinderEvent.found(AppFinderEventType.CONNECTED, serverInfo);
				}
			}
		} catch (SocketTimeoutException e) {
			// 没有应答
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
				Log.d(LogTag.TRANSPORT_CLIENT, " -->> wifi find error: " + e);
			}
		} finally {
			// Clears the shared field only while it still holds this call's socket, so a socket
			// set by another call is not cleared.
			if (socket == s) {
				socket = null;
			}
			if (s != null) {
				s.close();
			}
		}
		// Reached after a timeout, an I/O error (including the close done by onStop) or when
		// isFinding() turns false.
		return new AppFinderEvent<WifiAppFinderEventType>(AppFinderEventType.NONE);
	}

	@Override
	protected void onStop() {
		// Copies the field so a concurrent clear in doFind cannot null it between the check and
		// the close.
		DatagramSocket s = socket;
		if (s != null) {
			s.close();
		}
	}

	private boolean isWifiConnected() {
		WifiManager wifiManager = (WifiManager) GlobalUtil.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return false;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		// An IP address of 0 means no address is assigned yet, so this counts as not connected.
		return info != null && info.getIpAddress() != 0;
	}
}
