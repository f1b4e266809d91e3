/*
 * Polls the phone service over HTTP. A background thread requests the heartbeat path with the
 * token header, sleeping half a second between requests, and any commands array in the reply is
 * posted to the main thread and run in order. Connected and bye commands go straight to
 * ServerAppManager; other commands are looked up by path among the registered ACommand handlers,
 * and unknown paths are ignored. rebuild carries the registered listeners and handlers over to a
 * client for a new address. The first heartbeat failure stops the loop and posts one EXCEPTION
 * event to every listener.
 */
package com.ellaza.android.manager.transport.command;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.ByeCommand;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令客户端：不断向手机端服务发心跳，取回服务端的命令并交给对应路径的处理者。
 * 心跳出错时发出 EXCEPTION 事件并停止。
 */
public class CommandClient {
	private static final String HEARTBEAT_PATH = "/heartbeat";
	/** 两次心跳的间隔；服务端在 3 秒内没收到心跳即认为断开 */
	private static final long HEARTBEAT_INTERVAL = 500;
	private static final int CONNECT_TIMEOUT = 5000;
	/** 服务端没有命令时最多等待 3 秒才应答 */
	private static final int READ_TIMEOUT = 10000;

	private final String host;
	private final int port;
	private final String token;
	private final List<Listener.GenericListener<CommandEvent>> listeners = new ArrayList<Listener.GenericListener<CommandEvent>>();
	private final Map<String, ACommand> commands = new HashMap<String, ACommand>();
	/**
	 * Volatile because close clears it on another thread while heartbeatLoop polls it.
	 */
	private volatile boolean running = false;
	private Thread heartbeatThread;

	public CommandClient(String host, int port, String token) {
		this.host = host;
		this.port = port;
		this.token = token;
	}

	public synchronized void add(Listener.GenericListener<CommandEvent> listener) {
		listeners.add(listener);
	}

	public synchronized void add(ACommand command) {
		// One handler per path: adding a second handler for the same path replaces the first.
		commands.put(command.getUrlPath(), command);
	}

	/**
	 * Lets callers skip a rebuild when address and token are unchanged; TextUtils.equals treats
	 * two nulls as equal.
	 */
	public boolean isSame(String host, int port, String token) {
		return TextUtils.equals(this.host, host) && this.port == port && TextUtils.equals(this.token, token);
	}

	/**
	 * 关闭本客户端，用新的地址和 token 建一个带有相同监听和命令处理者的客户端
	 */
	public synchronized CommandClient rebuild(String host, int port, String token) {
		// This client is closed before the new one is built, and the new client is not started, so
		// the caller must call start on it.
		close();
		CommandClient client = new CommandClient(host, port, token);
		client.listeners.addAll(listeners);
		client.commands.putAll(commands);
		return client;
	}

	public synchronized void start() {
		// Calling start again while running does nothing; after close, start creates a fresh
		// thread.
		if (running) {
			return;
		}
		running = true;
		heartbeatThread = new Thread(new Runnable() {
			@Override
			public void run() {
				heartbeatLoop();
			}
		}, "transport-heartbeat");
		heartbeatThread.start();
	}

	public synchronized void close() {
		running = false;
		if (heartbeatThread != null) {
			// The interrupt wakes the loop from its sleep, so it exits at once; a request already
			// in flight still finishes or times out first.
			heartbeatThread.interrupt();
			heartbeatThread = null;
		}
	}

	private void heartbeatLoop() {
		while (running) {
			try {
				JSONArray received = heartbeat();
				if (received != null) {
					dispatch(received);
				}
				Thread.sleep(HEARTBEAT_INTERVAL);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
					Log.d(LogTag.TRANSPORT_CLIENT, " -->> heartbeat error: " + e);
				}
				// Only a client still running reports the failure, so an error that happens after
				// close stays silent.
				if (running) {
					running = false;
					conveyException(e);
				}
				return;
			}
		}
	}

	/**
	 * @return 服务端下发的命令，没有时为 null
	 */
	private JSONArray heartbeat() throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + ":" + port + HEARTBEAT_PATH)
				.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("app_token", token);
			int code = conn.getResponseCode();
			// Any status other than 200 counts as a failure and ends the loop through the
			// exception path.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("heartbeat refused: " + code);
			}
			JSONObject json = new JSONObject(readBody(conn.getInputStream()));
			// A reply without a commands array returns null, and nothing is dispatched.
			return json.optJSONArray("commands");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the whole body into memory and decodes it as UTF-8; the stream is closed even on
	 * error.
	 */
	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 在主线程里依次执行命令
	 */
	private void dispatch(final JSONArray received) {
		// Posting keeps command execution on the main thread. Commands from one heartbeat run
		// together in array order, and entries that are not objects are skipped.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < received.length(); i++) {
					JSONObject cmd = received.optJSONObject(i);
					if (cmd != null) {
						execute(cmd);
					}
				}
			}
		});
	}

	private void execute(JSONObject cmd) {
		String path = cmd.optString("command");
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
			Log.d(LogTag.TRANSPORT_CLIENT, " -->> command: " + cmd);
		}
		if (ConnectedCommand.PATH.equals(path)) {
			ServerAppManager.getInstance().setLinked();
		} else if (ByeCommand.PATH.equals(path)) {
			ServerAppManager.getInstance().stop(false);
		} else {
			ACommand command;
			// The map is read under the same lock as add, while the handler itself runs without
			// holding it.
			synchronized (this) {
				command = commands.get(path);
			}
			if (command != null) {
				command.execute(path, cmd);
			}
		}
	}

	private void conveyException(final Throwable e) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Listeners are copied under the lock, so a listener that registers another during
				// onEvent does not disturb the iteration; each listener gets its own event object.
				List<Listener.GenericListener<CommandEvent>> copy;
				synchronized (CommandClient.this) {
					copy = new ArrayList<Listener.GenericListener<CommandEvent>>(listeners);
				}
				for (Listener.GenericListener<CommandEvent> listener : copy) {
					listener.onEvent(new CommandEvent(CommandEvent.CommandEventType.EXCEPTION, e));
				}
			}
		});
	}
}
