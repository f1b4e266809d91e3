/*
 * Runs the server side of a device transport link: it picks a listening port, starts and stops the
 * server through TransportServerManager, tracks one target client token, and watches client
 * heartbeats with per-token timers. Many public methods build a join point and pass an
 * AroundClosure to AspectDispatcher; the closure's run calls the matching static method here,
 * which holds the real logic. Port choice runs on a single worker thread, walking
 * TransportConfig.SERVER_PORTS from portIndex, which stopServer sets back to -1 through
 * resetState. Token state is guarded by tokenLock and portIndex by portLock, both static and so
 * shared by all instances.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.ByeCommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.transport.TransportConfig;
import com.ellaza.android.manager.transport.TransportServerManager;
import com.ellaza.android.manager.transport.TransportStatusNotifier;
import com.ellaza.android.manager.transport.command.ConnectedCommand;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.net.NetworkUtils;
import com.ellaza.android.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 说明:Server端类
 */
@AspectAnnotation
public class TransportServerController {
	
	/**
	 * Holds the shared controller, created the first time InstanceHolder is used; instance is the
	 * same object under a second name.
	 */
	public static final class InstanceHolder {
		public static final TransportServerController INSTANCE = new TransportServerController();
		public static final TransportServerController instance = INSTANCE;
	}
	/**
	 * A second route to InstanceHolder.INSTANCE, not a separate controller.
	 */
	public static final class TransportInstanceHolder { public static final TransportServerController INSTANCE = InstanceHolder.INSTANCE; }

	/**
	 * Static join point descriptions, one per method routed through AspectDispatcher;
	 * initJoinPoints fills each once, and the wrappers pass them to Factory.makeJP on every call.
	 */
	private static JoinPoint.StaticPart clearTargetClientConnectedStatusPart;
	private static JoinPoint.StaticPart clearDisconnectedDeviceStatusPart;
	private static JoinPoint.StaticPart clientSayByePart;
	private static JoinPoint.StaticPart setTargetClientTokenPart;
	private static JoinPoint.StaticPart openDisconnectMonitorPart;
	private static JoinPoint.StaticPart clientConnectedPart;
	private static JoinPoint.StaticPart clientDisconnectedPart;
	private static JoinPoint.StaticPart targetClientDisconnectedPart;
	private static JoinPoint.StaticPart cancleLastDisconnectMonitorPart;
	private static JoinPoint.StaticPart stopServerPart;
	private static JoinPoint.StaticPart resetStatePart;
	private static JoinPoint.StaticPart startServerPart;

	static {
		// Must complete before any wrapper runs, because each wrapper hands one of these static
		// parts to Factory.makeJP and would otherwise pass null.
		initJoinPoints();
	}
	
	/**
	 * Pending heartbeat timer per client token; ConcurrentHashMap rejects null keys, so a null
	 * token makes put or containsKey throw NullPointerException.
	 */
	private Map<String, Timer> disconnectTimers = new ConcurrentHashMap<String, Timer>();

	/**
	 * Shared SecureRandom, used only by randomString to pick token characters.
	 */
	private static Random random = new SecureRandom();
	/**
	 * 36 possible characters; the length of this string also caps how many characters randomString
	 * builds.
	 */
	private static final String TOKEN_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	// server 端口号生成要在多线程中考虑线程安全
	private static final Object tokenLock = new Object();
	/**
	 * Guards portIndex in nextPort and doResetState; being static, one lock covers every instance.
	 */
	private static final Object portLock = new Object();

	/**
	 * Index of the last port handed out by nextPort; -1 means the next call returns
	 * SERVER_PORTS[0].
	 */
	private int portIndex = -1;
	/**
	 * Single worker thread, so server start tasks queued by doStartServer run one at a time, in
	 * order, off the caller's thread.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * 目标的client token号
	 */
	private String targetClientToken = null;

	/** 建立各被切入方法的连接点信息 */
	private static void initJoinPoints() {
		// Each static part records the method name, parameter types and names, and return type
		// that its join point describes.
		Factory factory = new Factory("TransportServerController.java", TransportServerController.class);
		clearTargetClientConnectedStatusPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearTargetClientConnectedStatus",
						"com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 138);
		clearDisconnectedDeviceStatusPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearDisconnectedDeviceStatus",
						"com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 145);
		resetStatePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "resetState", "com.ellaza.android.controller.TransportServerController",
						"", "", "", "void"), 299);
		startServerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startServer", "com.ellaza.android.controller.TransportServerController",
						"", "", "", "void"), 305);
		clientSayByePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clientSayBye", "com.ellaza.android.controller.TransportServerController",
						"java.lang.String", "clientToken", "", "void"), 152);
		setTargetClientTokenPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setTargetClientToken",
						"com.ellaza.android.controller.TransportServerController", "java.lang.String",
						"targetClientToken", "", "void"), 180);
		openDisconnectMonitorPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "openDisconnectMonitor",
						"com.ellaza.android.controller.TransportServerController", "java.lang.String", "clientToken",
						"", "void"), 241);
		clientConnectedPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clientConnected",
						"com.ellaza.android.controller.TransportServerController", "java.lang.String", "clientToken",
						"", "void"), 256);
		clientDisconnectedPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clientDisconnected",
						"com.ellaza.android.controller.TransportServerController", "java.lang.String", "clientToken",
						"", "void"), 265);
		targetClientDisconnectedPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "targetClientDisconnected",
						"com.ellaza.android.controller.TransportServerController", "", "", "", "void"), 273);
		cancleLastDisconnectMonitorPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("21", "cancleLastDisconnectMonitor",
						"com.ellaza.android.controller.TransportServerController", "java.lang.String", "clientToken",
						"", "void"), 277);
		stopServerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "stopServer", "com.ellaza.android.controller.TransportServerController",
						"", "", "", "void"), 287);
	}

	/**
	 * 从此随机生成一个自定义的token号
	 */
	public String randomString(int max) {
		// Example: max 40 throws IndexOutOfBoundsException in debug mode but is clamped to 35
		// otherwise, so a result never exceeds 35 characters; max 0 or below gives an empty
		// string.
		if (max >= TOKEN_CHARS.length()) {
			if (GlobalUtil.isDebugMode())
				throw new IndexOutOfBoundsException(String.format("最长支持%s位字符",
						TOKEN_CHARS.length() - 1));
			else {
				max = TOKEN_CHARS.length() - 1;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			// Each character is drawn independently and uniformly from TOKEN_CHARS, so repeated
			// characters are possible.
			sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 默认的token号,8位的
	 */
	public String randomToken() {
		return randomString(8);
	}

	/**
	 * 用来判断能否添加指定连接设备, 目前策略是只能添加与移动端同一个token的client
	 */
	public boolean canAddDevice(ClientDevice clientDevice) {
		// A null device is rejected before the manager is asked for its token.
		if (clientDevice == null) {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "canAddDevice device 为空");
			}
			return false;
		}
		String token = TransportServerManager.InstanceHolder.INSTANCE.getDeviceToken(clientDevice);
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "现在要判断能否添加的设备 token 为:%s",
					token);
		}
		// Admits only a device whose token equals getTargetClientToken, which may be a freshly
		// generated token when no target is stored.
		return isTargetClient(token);
	}

	/** 判断token号如果跟目标服务的token号相同,则此client才有效 */
	public boolean isTargetClient(String token) {
		// A null or empty token is never a target, whatever getTargetClientToken returns.
		if (TextUtils.isEmpty(token))
			return false;
		return TextUtils.equals(this.getTargetClientToken(), token);
	}

	public boolean isTargetClientConnected() {
		// True only if the manager reports the current target token as connected.
		return TransportServerManager.InstanceHolder.INSTANCE.isClientConnected(this.getTargetClientToken());
	}

	/**
	 * Clears the manager's status for the current target token, whether or not that client is
	 * connected.
	 */
	static final void doClearTargetClientConnectedStatus(TransportServerController controller, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_SERVER, "清空目标客户端的状态");
		}
		TransportServerManager.InstanceHolder.INSTANCE.clearClientStatus(controller.getTargetClientToken());
	}

	/**
	 * Builds the join point with this as both this and target, then dispatches a closure whose
	 * state order {this, joinPoint} must match what ClearTargetStatusCall.run reads.
	 */
	public void clearTargetClientConnectedStatus() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearTargetClientConnectedStatusPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new ClearTargetStatusCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any throwable from dispatch, checked or not, leaves this method unchanged and
			// unwrapped.
			throw rethrow(thrown);
		}
	}

	/** 目标客户端未连接时清空其状态 */
	static final void doClearDisconnectedDeviceStatus(TransportServerController controller, JoinPoint joinPoint) {
		// Nothing is cleared while the target is connected; otherwise clearing goes back through
		// the dispatched public method, not straight to doClearTargetClientConnectedStatus.
		if (controller.isTargetClientConnected()) {
			return;
		}
		controller.clearTargetClientConnectedStatus();
	}

	public void clearDisconnectedDeviceStatus() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearDisconnectedDeviceStatusPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new ClearDisconnectedDeviceStatusCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/** client 发来了 bye,做对应的处理 */
	static final void doClientSayBye(TransportServerController controller, final String clientToken,
			JoinPoint joinPoint) {
		// Goes through the dispatched clientDisconnected, then posts event_client_disconnected
		// here whether or not the manager knew the token.
		controller.clientDisconnected(clientToken);
		EventManager.getInstance().sendToCycle(R.id.event_client_disconnected);
	}

	public void clientSayBye(final String clientToken) {
		try {
			// The token is both the join point argument and state slot 1, which ClientSayByeCall
			// reads back.
			JoinPoint joinPoint = Factory.makeJP(clientSayByePart, this, this, clientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, clientToken, joinPoint};
			dispatcher.dispatch(new ClientSayByeCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * With no stored target, or a stored one the manager has no client for, returns the manager's
	 * generateToken result without saving it; only a stored token the manager knows comes back as
	 * is.
	 */
	public String getTargetClientToken() {
		synchronized (tokenLock) {
			if (TextUtils.isEmpty(targetClientToken)) {
				return TransportServerManager.InstanceHolder.INSTANCE.generateToken();
			} else {
				if (TransportServerManager.InstanceHolder.INSTANCE.hasClientWithToken(targetClientToken)) {
					return targetClientToken;
				}
				return TransportServerManager.InstanceHolder.INSTANCE.generateToken();
			}
		}
	}

	static final void doSetTargetClientToken(TransportServerController controller, final String targetClientToken,
			JoinPoint joinPoint) {
		// Stores the token only when it is non-empty and the manager has no client with it;
		// otherwise targetClientToken stays unchanged.
		synchronized (tokenLock) {
			if (!TextUtils.isEmpty(targetClientToken)
					&& !TransportServerManager.InstanceHolder.INSTANCE.hasClientWithToken(targetClientToken)) {
				controller.targetClientToken = targetClientToken;
			}
		}
	}

	public void setTargetClientToken(final String targetClientToken) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setTargetClientTokenPart, this, this, targetClientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, targetClientToken, joinPoint};
			dispatcher.dispatch(new SetTargetClientTokenCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * 给目标client发送命令
	 */
	public boolean sendCommand(ACommand command) {
		// Always returns true; the command goes to whatever getTargetClientToken yields at this
		// moment.
		TransportServerManager.InstanceHolder.INSTANCE.sendCommand(getTargetClientToken(), command);
		return true;
	}

	/**
	 * 打开发送心跳是否断开的监控，如果超时则断开连接
	 */
	static final void doOpenDisconnectMonitor(final TransportServerController controller, final String clientToken,
			JoinPoint joinPoint) {
		// A new Timer thread per call. The task fires once after 3000 ms unless
		// cancelDisconnectTimer or a later call for the same token cancels it first.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_SERVER,
							"clientToken: %s 对应的设备已经 %s ms没发心跳请求了,现在认为它断开连接了",
							clientToken,
							3000);
				}
				// Cancelling from inside the task ends this Timer's thread after its single run.
				timer.cancel();
				// Disconnect goes through the dispatched public method, so doClientDisconnected
				// acts only if the manager still holds the token.
				controller.clientDisconnected(clientToken);
			}
		}, 3000L);
		// The new timer replaces the old one before the old is cancelled, so a repeat call
		// restarts the countdown: opening at 0 ms and again at 2000 ms gives a disconnect at 5000
		// ms, not 3000 ms.
		Timer previous = controller.disconnectTimers.put(clientToken, timer);
		if (previous != null) {
			previous.cancel();
		}
	}

	public void openDisconnectMonitor(final String clientToken) {
		try {
			JoinPoint joinPoint = Factory.makeJP(openDisconnectMonitorPart, this, this, clientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, clientToken, joinPoint};
			dispatcher.dispatch(new OpenDisconnectMonitorCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doClientConnected(TransportServerController controller, String clientToken,
			JoinPoint joinPoint) {
		// Only when markClientConnected returns true are the ConnectedCommand, status notice and
		// event sent; the command goes to getTargetClientToken, which need not equal clientToken.
		if (TransportServerManager.InstanceHolder.INSTANCE.markClientConnected(clientToken)) {
			controller.sendCommand(new ConnectedCommand());
			TransportStatusNotifier.getInstance()
					.notifyStateChanged();
			// 广播 target client 已经 连上 的事件
			EventManager.getInstance().sendToCycle(R.id.event_client_connected);
		}
	}

	public void clientConnected(String clientToken) {
		try {
			JoinPoint joinPoint = Factory.makeJP(clientConnectedPart, this, this, clientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, clientToken, joinPoint};
			dispatcher.dispatch(new ClientConnectedCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doClientDisconnected(TransportServerController controller, String clientToken,
			JoinPoint joinPoint) {
		// Tokens the manager does not hold are ignored: no status change and no event.
		if (TransportServerManager.InstanceHolder.INSTANCE.containsClient(clientToken)) {
			TransportServerManager.InstanceHolder.INSTANCE.markClientDisconnected(clientToken);

			EventManager.getInstance().sendToCycle(
					R.id.event_client_disconnected);

		}

	}

	public void clientDisconnected(String clientToken) {
		try {
			JoinPoint joinPoint = Factory.makeJP(clientDisconnectedPart, this, this, clientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, clientToken, joinPoint};
			dispatcher.dispatch(new ClientDisconnectedCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doTargetClientDisconnected(TransportServerController controller, JoinPoint joinPoint) {
		// The token comes from getTargetClientToken, so with no stored target a generated token is
		// passed, and doClientDisconnected acts only if the manager holds it.
		controller.clientDisconnected(controller.getTargetClientToken());
	}

	public void targetClientDisconnected() {
		try {
			JoinPoint joinPoint = Factory.makeJP(targetClientDisconnectedPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new TargetClientDisconnectedCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void cancelDisconnectTimer(TransportServerController controller, String clientToken,
			JoinPoint joinPoint) {
		// containsKey, get and remove are separate steps; a timer is cancelled and its entry
		// dropped only when the token is present, otherwise nothing happens.
		if (controller.disconnectTimers.containsKey(clientToken)) {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER,
						"clientToken: %s 对应的设备发来了心跳请求,认为它在线",
						clientToken);
			}
			controller.disconnectTimers.get(clientToken).cancel();
			controller.disconnectTimers.remove(clientToken);
		}
	}

	/**
	 * Synchronized on this controller, so two callers of this method never build and dispatch at
	 * the same time.
	 */
	public synchronized void cancleLastDisconnectMonitor(String clientToken) {
		try {
			JoinPoint joinPoint = Factory.makeJP(cancleLastDisconnectMonitorPart, this, this, clientToken);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, clientToken, joinPoint};
			dispatcher.dispatch(new CancelLastDisconnectMonitorCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doStopServer(TransportServerController controller, JoinPoint joinPoint) {
		// 重置端口
		controller.resetState();
		final ByeCommand byeCommand = new ByeCommand();
		// The ByeCommand goes to the current target token before any stop is scheduled.
		controller.sendCommand(byeCommand);
		// Stopping is posted 100 ms later on GlobalUtil's handler, after the bye has been handed
		// to the manager; notifyStateChanged below runs before that stop happens.
		GlobalUtil.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				TransportServerManager.InstanceHolder.INSTANCE.stopServer();
			}
		}, 100L);
		TransportStatusNotifier.getInstance().notifyStateChanged();
	}

	public void stopServer() {
		try {
			JoinPoint joinPoint = Factory.makeJP(stopServerPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new StopServerCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doResetState(TransportServerController controller, JoinPoint joinPoint) {
		synchronized (portLock) {
			// The next nextPort call increments this to 0 and returns the first configured port.
			controller.portIndex = -1;
		}
	}

	private void resetState() {
		try {
			JoinPoint joinPoint = Factory.makeJP(resetStatePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new ResetStateCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void doStartServer(TransportServerController controller, JoinPoint joinPoint) {
		// Only queues the port search; notifyServerStarting fires right away, before any port is
		// chosen or the server starts.
		controller.executor.execute(controller.serverStartTask);
		TransportStatusNotifier.getInstance().notifyServerStarting();
	}

	public void startServer() {
		try {
			JoinPoint joinPoint = Factory.makeJP(startServerPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.dispatch(new StartServerCall(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public boolean isPortAvailable(int port) {
		return NetworkUtils.isPortAvailable(port);
	}

	private Runnable serverStartTask = new Runnable() {
		@Override
		public void run() {
			// Example: three configured ports and portIndex -1 means indexes 0, 1 and 2 are tried
			// in order until one is available; if none is, the fourth nextPort call returns -1.
			int usedPort = 0;
			while (true) {
				usedPort = nextPort();
				if (usedPort == -1) {
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "已经遍历完整个可用端口列表");
					}
					usedPort = -1;
					break;
				}
				if (isPortAvailable(usedPort)) {
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "此端口可用: %s",
								usedPort);
					}
					break;
				} else {
					if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_SERVER, "此端口不可用: %s",
								usedPort);
					}
				}
			}
			// portIndex is not reset here, so a second start without stopServer continues after
			// the last port tried, and once past the end keeps getting -1.
			if (usedPort == -1) {
				ToastUtil.showDebug("创建服务器失败,无可用端口");
			} else {
				// If the manager fails to start on the chosen port, only a debug toast reports it;
				// no further port is tried.
				if(TransportServerManager.InstanceHolder.INSTANCE.startServer(null, usedPort,
						30000)) {
				    ToastUtil.showDebug("Open Android Server");
				} else {
				    ToastUtil.showDebug("Open server failed");
				}
			}
		}

	};

	/**
	 * 按端口列表顺序获取下一个端口号
	 * 
	 * @return 如果已经遍历完整个列表,返回-1;否则返回列表中的端口号
	 */
	// 考虑同步问题
	private int nextPort() {
		synchronized (portLock) {
			// Incrementing before the bounds check advances on every call, even past the end, so
			// after exhaustion each call returns -1 until doResetState.
			portIndex++;
			if (portIndex < TransportConfig.SERVER_PORTS.length
					&& portIndex >= 0) {
				return TransportConfig.SERVER_PORTS[portIndex];
			} else {
				return -1;
			}
		}
	}

	/** 将受检异常原样抛出 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable, even a checked one,
		// propagates; the RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}

}
