/*
 * Wraps one OkHttp WebSocket at a time and passes its events to a SocketListener on the main
 * thread. connect() moves the state from disconnected to connecting and opens a socket; the
 * Callback sets connected on open and back to disconnected on close or failure. Every write of
 * webSocket happens under the client's lock, and each callback first checks that its socket is
 * still the current one. Events from a socket dropped by disconnect() or replaced by a later
 * connect() are therefore ignored. Instances are made through Builder, which needs a Context for
 * the main looper.
 */
package com.ellaza.android.socket;

import android.content.Context;
import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket 客户端（OkHttp）：连接、断开、收消息，状态与事件交给 {@link SocketListener}（在主线程回调）
 */
public class SocketClient {

	/** 未连接 */
	public static final int STATE_DISCONNECTED = -1;
	/** 连接中 */
	public static final int STATE_CONNECTING = 0;
	/** 已连接 */
	public static final int STATE_CONNECTED = 1;

	private final String url;
	private final OkHttpClient client;
	private final Handler mainHandler;

	private SocketListener listener;
	private WebSocket webSocket;
	/**
	 * Volatile so getState() on any thread sees the latest value without taking the lock.
	 */
	private volatile int state = STATE_DISCONNECTED;

	private SocketClient(Builder builder) {
		this.url = builder.url;
		// Without setClient, each SocketClient makes its own OkHttpClient.
		this.client = builder.client != null ? builder.client : new OkHttpClient();
		this.mainHandler = new Handler(builder.context.getMainLooper());
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	/**
	 * 当前状态：{@link #STATE_DISCONNECTED}、{@link #STATE_CONNECTING} 或 {@link #STATE_CONNECTED}
	 */
	public int getState() {
		return state;
	}

	/**
	 * 连接；已连接或正在连接时不做什么
	 */
	public synchronized void connect() {
		// Only the disconnected state starts a connection; a call while connecting or connected
		// does nothing, so there is at most one current socket.
		if (state != STATE_DISCONNECTED) {
			return;
		}
		state = STATE_CONNECTING;
		Request request = new Request.Builder().url(url).build();
		// The lock is still held here, so a callback that fires before this assignment blocks in
		// isCurrent until webSocket points to this socket.
		webSocket = client.newWebSocket(request, new Callback());
	}

	/**
	 * 断开连接
	 */
	public synchronized void disconnect() {
		if (webSocket != null) {
			// 1000 is the WebSocket normal-closure code. Clearing webSocket right after means this
			// socket's later onClosing and onClosed fail isCurrent, so the listener is not told
			// about a close asked for here.
			webSocket.close(1000, "disconnect");
			webSocket = null;
		}
		// The state resets even when there was no socket, so connect() can be called again at
		// once.
		state = STATE_DISCONNECTED;
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private class Callback extends WebSocketListener {

		/** 只处理当前连接的事件，旧连接的事件丢弃 */
		private boolean isCurrent(WebSocket socket) {
			// connect() 持锁直到 webSocket 赋值，回调在这里等它
			synchronized (SocketClient.this) {
				return socket == webSocket;
			}
		}

		@Override
		public void onOpen(final WebSocket socket, final Response response) {
			synchronized (SocketClient.this) {
				// The monitor is reentrant, so the nested lock is allowed; checking and setting
				// under one lock keeps a concurrent disconnect() from being overwritten by
				// CONNECTED.
				if (!isCurrent(socket)) {
					return;
				}
				state = STATE_CONNECTED;
			}
			post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the runnable runs, so the event goes to whichever
					// listener is set at delivery time and is dropped if none is set.
					if (listener != null) {
						// onConnected always follows onOpen within the same main-thread run.
						listener.onOpen(response);
						listener.onConnected();
					}
				}
			});
		}

		@Override
		public void onMessage(WebSocket socket, final String text) {
			if (!isCurrent(socket)) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onMessage(text);
					}
				}
			});
		}

		@Override
		public void onMessage(WebSocket socket, final ByteString bytes) {
			if (!isCurrent(socket)) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onMessage(bytes);
					}
				}
			});
		}

		@Override
		public void onClosing(WebSocket socket, final int code, final String reason) {
			// Answers the peer's close for every socket, old ones included, before the
			// current-socket check.
			socket.close(code, reason);
			if (!isCurrent(socket)) {
				return;
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onClosing(code, reason);
					}
				}
			});
		}

		@Override
		public void onClosed(WebSocket socket, final int code, final String reason) {
			if (!isCurrent(socket)) {
				return;
			}
			// Cleared so that the next connect() can open a new socket.
			synchronized (SocketClient.this) {
				webSocket = null;
				state = STATE_DISCONNECTED;
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onClosed(code, reason);
					}
				}
			});
		}

		@Override
		public void onFailure(WebSocket socket, final Throwable t, final Response response) {
			if (!isCurrent(socket)) {
				return;
			}
			synchronized (SocketClient.this) {
				webSocket = null;
				state = STATE_DISCONNECTED;
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onFailure(t, response);
					}
				}
			});
		}
	}

	public static class Builder {
		private final Context context;
		private String url;
		private OkHttpClient client;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setClient(OkHttpClient client) {
			this.client = client;
			return this;
		}

		public SocketClient build() {
			return new SocketClient(this);
		}
	}
}
