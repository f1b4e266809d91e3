/*
 * Runs the phone-side transport service. A TCP listener parses each connection as one HTTP
 * request, dispatches it by exact path to a handler from a fixed table, writes a close-delimited
 * HTTP response and closes the socket. Alongside it, a UDP responder on the discovery port answers
 * the discovery message with the service port. startServer spawns the accept thread, a cached pool
 * for connections and the discovery thread; stopServer tears these down and also clears the
 * session store, the command queue and the token. Between those calls, the token, session and
 * command methods delegate to TransportSessions and CommandQueueManager.
 */
package com.ellaza.android.manager.transport;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.AMissionCommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.handler.AvailableSizeHandler;
import com.ellaza.android.manager.transport.handler.Chain;
import com.ellaza.android.manager.transport.handler.DisconnectHandler;
import com.ellaza.android.manager.transport.handler.DownloadFileHandler;
import com.ellaza.android.manager.transport.handler.HandShakeHandler;
import com.ellaza.android.manager.transport.handler.HeartBeatHandler;
import com.ellaza.android.manager.transport.handler.RequestHandler;
import com.ellaza.android.manager.transport.handler.RequestParser;
import com.ellaza.android.manager.transport.server.session.TransportSessions;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.json.JsonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端的数据传输服务：在本机端口上提供 http 服务，按路径把请求交给处理器；
 * 同时应答车机在局域网中的广播查找。记录各客户端的会话和待发命令。
 */
public class TransportServerManager {

	/**
	 * Holder idiom: the single instance is created when this nested class is first touched, which
	 * class-loading rules make happen once.
	 */
	public static final class InstanceHolder {
		public static final TransportServerManager INSTANCE = new TransportServerManager();
	}

	/**
	 * Maps an exact request path to its handler; it is filled only in the constructor and
	 * afterwards only read, from pool threads in serve.
	 */
	private final Map<String, RequestHandler<IRequest, IResponse>> handlers = new HashMap<String, RequestHandler<IRequest, IResponse>>();
	private final CommandQueueManager commandQueue = CommandQueueManager.SingletonHolder.INSTANCE;
	/**
	 * Non-null from a successful startServer until stopServer; isRunning reads it without taking
	 * the lock, hence volatile.
	 */
	private volatile ServerSocket serverSocket;
	private volatile DatagramSocket discoverySocket;
	private ExecutorService connectionExecutor;
	/** 本次服务发给目标客户端的 token */
	private String serverToken;

	/**
	 * Registers eight handlers whose keys must equal RequestWrapper.getPath exactly; any other
	 * path gets the NOT_FOUND reply built in serve.
	 */
	private TransportServerManager() {
		handlers.put("/first", new HandShakeHandler());
		handlers.put("/heartbeat", new HeartBeatHandler());
		handlers.put("/bye", new DisconnectHandler());
		handlers.put("/datastore/download", new DownloadFileHandler());
		handlers.put("/datastore/available_size", new AvailableSizeHandler());
		handlers.put("/datastore/local_data_info", new LocalDataInfoHandler());
		handlers.put("/datastore/send_data", new SendDataHandler());
		handlers.put("/datastore/download_progress", new DownloadProgressHandler());
	}

	/**
	 * @param host
	 *            绑定的地址，null 为全部地址
	 * @param timeout
	 *            读取请求的超时，毫秒
	 * @return 是否已开始服务
	 */
	public synchronized boolean startServer(String host, int port, final int timeout) {
		// A second start while running returns true without rebinding, even if host, port or
		// timeout differ from the first call.
		if (serverSocket != null) {
			return true;
		}
		final ServerSocket socket;
		try {
			// Created unbound so that SO_REUSEADDR can be set before bind, the only point where
			// the option takes effect; this lets a port still held by a recently closed socket be
			// bound again.
			socket = new ServerSocket();
			try {
				socket.setReuseAddress(true);
				socket.bind(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port));
			} catch (IOException e) {
				// Close the half-set-up socket here, then rethrow so the outer handler logs the
				// failure and startServer reports false.
				closeQuietly(socket);
				throw e;
			}
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "服务启动失败: %s", e.getMessage());
			}
			return false;
		}
		// The socket is published only after a successful bind, so isRunning never reports a
		// service that failed to start.
		serverSocket = socket;
		connectionExecutor = Executors.newCachedThreadPool();
		// Captured locally so that the accept thread keeps using this pool even after stopServer
		// nulls the field.
		final ExecutorService executor = connectionExecutor;
		// Accepting runs on its own thread, so startServer returns at once; the loop ends when
		// stopServer closes the socket.
		new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop(socket, executor, timeout);
			}
		}, "transport-server").start();
		// Discovery starts only after the listener is bound; a discovery failure is only logged
		// and does not change the true result.
		startDiscovery(port);
		return true;
	}

	/**
	 * Order matters. Closing the listener makes acceptLoop exit, and closing the UDP socket makes
	 * the discovery receive fail so its loop ends. Connection threads are then interrupted, and
	 * finally sessions, queued commands and the token are dropped so the next start begins empty.
	 * Calling this when not running only clears those stores.
	 */
	public synchronized void stopServer() {
		closeQuietly(serverSocket);
		serverSocket = null;
		if (discoverySocket != null) {
			discoverySocket.close();
			discoverySocket = null;
		}
		if (connectionExecutor != null) {
			connectionExecutor.shutdownNow();
			connectionExecutor = null;
		}
		TransportSessions.clear();
		commandQueue.clearAll();
		serverToken = null;
	}

	public boolean isRunning() {
		return serverSocket != null;
	}

	/**
	 * @return 本次服务的 token，第一次调用时生成
	 */
	public synchronized String generateToken() {
		if (TextUtils.isEmpty(serverToken)) {
			serverToken = TransportServerController.InstanceHolder.INSTANCE.randomToken();
		}
		return serverToken;
	}

	public String getDeviceToken(ClientDevice clientDevice) {
		return TransportSessions.getToken(clientDevice);
	}

	public boolean hasClientWithToken(String token) {
		return TransportSessions.isValidToken(token);
	}

	public boolean containsClient(String token) {
		return TransportSessions.isValidToken(token);
	}

	public boolean isClientConnected(String token) {
		return TransportSessions.isConnected(token);
	}

	/**
	 * @return 客户端由未连接变为已连接时为 true
	 */
	public boolean markClientConnected(String token) {
		if (!TransportSessions.isValidToken(token)) {
			return false;
		}
		commandQueue.addCommand(token, null);
		return TransportSessions.setConnected(token, true);
	}

	/**
	 * Leaves the session record in place and only marks it disconnected, then drops its pending
	 * commands; clearClientStatus removes both the session and the queue entry.
	 */
	public void markClientDisconnected(String token) {
		TransportSessions.setConnected(token, false);
		commandQueue.clearDeviceCommands(token);
	}

	/**
	 * 清除客户端的会话及待发命令
	 */
	public void clearClientStatus(String token) {
		TransportSessions.remove(token);
		commandQueue.removeDevice(token);
	}

	/**
	 * Mission commands are also recorded on the client's session before queuing; every command,
	 * mission or not, goes to the queue that getCommands reads.
	 */
	public void sendCommand(String token, ACommand command) {
		if (command instanceof AMissionCommand) {
			TransportSessions.addMission(token, command);
		}
		commandQueue.addCommand(token, command);
	}

	public JSONObject getCommands(String token) {
		return commandQueue.getCommandsJson(token);
	}

	/**
	 * @return 目标客户端的设备名称，没有时为 null
	 */
	public String getTargetDeviceName() {
		// The target token comes from the controller. With no matching session the name is null,
		// which the notifier handles by showing the plain connected text.
		ClientDevice device = TransportSessions
				.getDevice(TransportServerController.InstanceHolder.INSTANCE.getTargetClientToken());
		return device == null ? null : device.getDeviceName();
	}

	/**
	 * Each accepted socket is served on a pool thread, so one slow client does not hold up the
	 * others. An IOException while the socket is still open is logged and the loop goes on; once
	 * stopServer closes the socket, accept throws and the isClosed check ends the loop. If the
	 * pool has been shut down, execute throws, and closing the socket here is what lets the while
	 * condition end the loop.
	 */
	private void acceptLoop(ServerSocket socket, ExecutorService executor, final int timeout) {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				executor.execute(new Runnable() {
					@Override
					public void run() {
						serve(client, timeout);
					}
				});
			} catch (IOException e) {
				if (!socket.isClosed() && Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_SERVER, "accept error: %s", e.getMessage());
				}
			} catch (RuntimeException e) {
				// 服务已停止，线程池不再接受连接
				closeQuietly(socket);
			}
		}
	}

	/**
	 * 处理一个连接上的一个请求，应答后关闭连接
	 */
	private void serve(Socket client, int timeout) {
		// A read idle longer than timeout milliseconds throws SocketTimeoutException, an
		// IOException, so the connection is closed without any response; a timeout of 0 means
		// reads wait forever.
		try {
			client.setSoTimeout(timeout);
			InputStream in = new BufferedInputStream(client.getInputStream());
			final RequestParser.RequestWrapper request = RequestParser.parse(in);
			// A null parse result gets no response at all; finally still closes the socket.
			if (request == null) {
				return;
			}
			IResponse response;
			// Lookup is by exact path string; a miss gets a NOT_FOUND JSON reply rather than an
			// exception.
			RequestHandler<IRequest, IResponse> handler = handlers.get(request.getPath());
			if (handler == null) {
				response = TransportResponse.newJsonBuilder("未知的请求").status(StatusCode.NOT_FOUND.statusCode())
						.build();
			} else {
				try {
					// The chain exposes only the parsed request, captured from the enclosing
					// scope.
					response = handler.handle(new Chain<IRequest, IResponse>() {
						@Override
						public IRequest getRequest() {
							return request;
						}
					});
				} catch (RuntimeException e) {
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "处理请求出错: %s %s", request.getPath(), e);
					}
					response = TransportResponse.newJsonBuilder("服务端出错")
							.status(StatusCode.INTERNAL_ERROR.statusCode()).build();
				}
			}
			writeResponse(client.getOutputStream(), response);
		} catch (IOException e) {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "连接出错: %s", e.getMessage());
			}
		} finally {
			// Every path, including the early return and errors, closes the client socket. The
			// response says Connection: close, so the client treats the end of the socket as the
			// end of the body.
			closeQuietly(client);
		}
	}

	/**
	 * Writes a minimal HTTP/1.1 response by hand: the status line, Content-Type, each handler
	 * header, Connection: close and a blank line, then the body copied in 16 KB chunks. For
	 * example, if descriptionOf returns OK for status 200, the first line is "HTTP/1.1 200 OK". A
	 * status without a description gets the reason Unknown.
	 */
	private void writeResponse(OutputStream rawOut, IResponse response) throws IOException {
		OutputStream out = new BufferedOutputStream(rawOut);
		String description = StatusCode.descriptionOf(response.getStatus());
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(response.getStatus()).append(' ')
				.append(description == null ? "Unknown" : description).append("\r\n");
		head.append("Content-Type: ").append(response.getMimeType()).append("\r\n");
		for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		// The header block is encoded as UTF-8, so non-ASCII header values go out as raw UTF-8
		// bytes.
		out.write(head.toString().getBytes("UTF-8"));
		InputStream data = response.getData();
		if (data != null) {
			try {
				byte[] buffer = new byte[16 * 1024];
				int count;
				while ((count = data.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				// The body stream is closed even if copying fails, releasing whatever the handler
				// opened for it.
				data.close();
			}
		}
		// Flushing is required because the buffered wrapper is never closed; without it, the tail
		// of the response would stay in the buffer when serve closes the socket.
		out.flush();
	}

	/**
	 * 应答车机的广播查找：收到查找请求时回送服务端口
	 */
	private void startDiscovery(final int port) {
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket(null);
			try {
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(TransportConfig.DISCOVERY_PORT));
			} catch (SocketException e) {
				socket.close();
				throw e;
			}
		} catch (SocketException e) {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "查找应答启动失败: %s", e.getMessage());
			}
			return;
		}
		discoverySocket = socket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One buffer serves every packet, but a new DatagramPacket is made per receive
				// because a received packet's length shrinks to the datagram size.
				byte[] buffer = new byte[256];
				// Exits when stopServer closes the socket: the pending receive then throws, the
				// catch swallows it, and the isClosed check stops the loop.
				while (!socket.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						// Trimming lets a sender append whitespace or a newline and still match;
						// any other content is ignored without a reply.
						String message = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim();
						if (TransportConfig.DISCOVERY_MESSAGE.equals(message)) {
							byte[] reply = String.valueOf(port).getBytes("UTF-8");
							InetAddress address = packet.getAddress();
							socket.send(new DatagramPacket(reply, reply.length, address, packet.getPort()));
						}
					} catch (IOException e) {
						// 服务停止时 socket 已关闭
					}
				}
			}
		}, "transport-discovery").start();
	}

	/**
	 * Close helper that accepts null, used where a socket may never have been created; close
	 * errors are dropped.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}

	/**
	 * Returns an empty object for a null path, for a file readFile returns null for, or for
	 * malformed JSON, so the reply always carries both keys.
	 */
	private static JSONObject readJson(String path) {
		String json = path == null ? null : JsonUtils.readFile(path);
		if (json != null) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				// 按空对象处理
			}
		}
		return new JSONObject();
	}

	/**
	 * 车机上报其数据信息（存储空间），应答本机的数据商店和本地数据 json，车机据此比较两端的数据
	 */
	private static class LocalDataInfoHandler implements RequestHandler<IRequest, IResponse> {
		/**
		 * The token check comes first: an app_token header that does not match a known session
		 * gets NOT_FOUND, and the car's data info is not applied. Otherwise, the posted JSON is
		 * handed to ClientAppManager before both files are read and returned under datastore_data
		 * and local_data.
		 */
		@Override
		public IResponse handle(Chain<IRequest, IResponse> chain) {
			RequestParser.RequestWrapper request = (RequestParser.RequestWrapper) chain.getRequest();
			if (!TransportSessions.isValidToken(request.getHeaders().get("app_token"))) {
				return TransportResponse.newJsonBuilder("未曾连接过服务器").status(StatusCode.NOT_FOUND.statusCode())
						.build();
			}
			ClientAppManager.getInstance().updateDataInfo(request.getJsonObject());
			DatastoreManager datastoreManager = DatastoreManager.getInstance();
			JSONObject body = JsonObjectBuilder.create()
					.put("datastore_data", readJson(datastoreManager.getDataStorePath()))
					.put("local_data", readJson(datastoreManager.getLocalDataPath())).build();
			return TransportResponse.newJsonBuilder(body).build();
		}
	}

	/**
	 * 车机发来两端数据的比较结果：可同步的数据及其文件
	 */
	private static class SendDataHandler implements RequestHandler<IRequest, IResponse> {
		@Override
		public IResponse handle(Chain<IRequest, IResponse> chain) {
			RequestParser.RequestWrapper request = (RequestParser.RequestWrapper) chain.getRequest();
			if (!TransportSessions.isValidToken(request.getHeaders().get("app_token"))) {
				return TransportResponse.newJsonBuilder("未曾连接过服务器").status(StatusCode.NOT_FOUND.statusCode())
						.build();
			}
			JSONObject json = request.getJsonObject();
			// Only the presence of a data array is checked, and its elements pass unchecked to
			// updateCompareData; a missing or non-array data field yields BAD_REQUEST.
			if (json.optJSONArray("data") == null) {
				return TransportResponse.newJsonBuilder("参数缺失").status(StatusCode.BAD_REQUEST.statusCode()).build();
			}
			ClientAppManager.getInstance().updateCompareData(json);
			return TransportResponse.newJsonBuilder("ok").build();
		}
	}

	/**
	 * 车机报告下载进度和剩余时间
	 */
	private static class DownloadProgressHandler implements RequestHandler<IRequest, IResponse> {
		@Override
		public IResponse handle(Chain<IRequest, IResponse> chain) {
			IRequest request = chain.getRequest();
			if (!TransportSessions.isValidToken(request.getHeaders().get("app_token"))) {
				return TransportResponse.newJsonBuilder("未曾连接过服务器").status(StatusCode.NOT_FOUND.statusCode())
						.build();
			}
			// Both values must parse. A missing parameter throws, because parsing null fails, and
			// so does text such as 12.5 for remainingTime; either way the request gets
			// BAD_REQUEST. If progress parses but remainingTime fails, setProgress has already
			// run, so the progress is updated while the duration is not.
			try {
				ClientAppManager.getInstance().setProgress(Double.parseDouble(request.getParamValue("progress")));
				ClientAppManager.getInstance().setDuration(Long.parseLong(request.getParamValue("remainingTime")));
			} catch (RuntimeException e) {
				return TransportResponse.newJsonBuilder("参数错误").status(StatusCode.BAD_REQUEST.statusCode()).build();
			}
			// onDownloading runs only after both values have been stored.
			ClientAppManager.getInstance().onDownloading();
			return TransportResponse.newJsonBuilder("ok").build();
		}
	}
}
