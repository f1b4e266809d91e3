/*
 * Keeps the server's client sessions in a static concurrent map keyed by token. Each session holds
 * the client device, a connected flag and the missions sent to it, keyed by mission token.
 * createToken is synchronized, so two handshakes from one device cannot both add a session; the
 * other methods use the map without a lock. getCommands delegates to TransportServerManager.
 */
package com.ellaza.android.manager.transport.server.session;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.transport.TransportServerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 服务端与各客户端的会话：握手时发给客户端的 token、客户端设备、连接状态及发给它的任务
 */
public class TransportSessions {

	private static final class Session {
		final ClientDevice device;
		/**
		 * Volatile so a change made on one thread is seen by readers on others.
		 */
		volatile boolean connected;
		final Map<String, ACommand> missions = new ConcurrentHashMap<String, ACommand>();

		Session(ClientDevice device) {
			this.device = device;
		}
	}

	/** token -> 会话 */
	private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	/**
	 * 为握手的设备建立会话。同一设备再次握手时沿用原来的 token；第一个设备得到服务端的 token（即目标客户端），
	 * 其他设备得到各自的 token。
	 */
	public static synchronized String createToken(ClientDevice device) {
		// A device that handshakes again gets its existing token back.
		String existing = getToken(device);
		if (existing != null) {
			return existing;
		}
		String token = TransportServerManager.InstanceHolder.INSTANCE.generateToken();
		// A token already in use is replaced by a random one from the controller.
		if (sessions.containsKey(token)) {
			token = TransportServerController.InstanceHolder.INSTANCE.randomToken();
		}
		sessions.put(token, new Session(device));
		return token;
	}

	/**
	 * @return 设备的 token，未握手时为 null
	 */
	public static String getToken(ClientDevice device) {
		if (device == null) {
			return null;
		}
		// Linear scan by device id; TextUtils.equals treats two null ids as equal.
		for (Map.Entry<String, Session> entry : sessions.entrySet()) {
			if (TextUtils.equals(entry.getValue().device.getDeviceId(), device.getDeviceId())) {
				return entry.getKey();
			}
		}
		return null;
	}

	public static boolean isValidToken(String token) {
		return token != null && sessions.containsKey(token);
	}

	public static ClientDevice getDevice(String token) {
		Session session = token == null ? null : sessions.get(token);
		return session == null ? null : session.device;
	}

	public static boolean isConnected(String token) {
		Session session = token == null ? null : sessions.get(token);
		return session != null && session.connected;
	}

	/**
	 * @return 连接状态是否有变化
	 */
	public static boolean setConnected(String token, boolean connected) {
		Session session = token == null ? null : sessions.get(token);
		// Returns false for an unknown token or an unchanged state, so callers act only on a real
		// transition.
		if (session == null || session.connected == connected) {
			return false;
		}
		session.connected = connected;
		return true;
	}

	public static void remove(String token) {
		if (token != null) {
			// Removing a session also drops its missions.
			sessions.remove(token);
		}
	}

	public static void clear() {
		sessions.clear();
	}

	/**
	 * 记录发给客户端的任务，客户端按 mission_token 取用
	 */
	public static void addMission(String token, ACommand mission) {
		Session session = token == null ? null : sessions.get(token);
		// Missions without a token are ignored, and a repeated mission token replaces the earlier
		// mission.
		if (session != null && mission.getMissionToken() != null) {
			session.missions.put(mission.getMissionToken(), mission);
		}
	}

	public static ACommand getMission(String appToken, String missionToken) {
		Session session = appToken == null ? null : sessions.get(appToken);
		return session == null || missionToken == null ? null : session.missions.get(missionToken);
	}

	/**
	 * 取客户端待执行的命令，没有时最多等待 3 秒
	 * 
	 * @return {"commands":[...]}，没有命令时为 null
	 */
	public static JSONObject getCommands(String appToken) {
		return TransportServerManager.InstanceHolder.INSTANCE.getCommands(appToken);
	}
}
