/*
 * Finds the phone-side service over ADB USB or WiFi, connects a CommandClient to it, and reports
 * progress to registered listeners as ServerAppManagerEvent values. Callers start a search with
 * findAdbUsbApp or findWifiApp. Each search hands the finder a fresh inner listener, and that
 * listener either calls startRunning with the ServerInfo it found or schedules another search
 * through resumeFind. The fields linked, wifiFinding, stopped and debugCount are shared by finder
 * callbacks, the command listener and public calls. They decide whether a failure retries,
 * interrupts or ends the search. sendLocalDataInfo, sendData and sendBye are HTTP POSTs to the
 * host, port and token held in serverInfo, so they need startRunning to have run first.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.http.RequestConfigurator;
import com.ellaza.android.manager.transport.command.CommandClient;
import com.ellaza.android.manager.transport.command.CommandEvent;
import com.ellaza.android.manager.transport.command.FirstLinkCommand;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.manager.transport.connection.AppFinderEventType;
import com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinder;
import com.ellaza.android.manager.transport.connection.adbusb.AdbUsbAppFinderEventType;
import com.ellaza.android.manager.transport.connection.wifi.WifiAppFinder;
import com.ellaza.android.manager.transport.connection.wifi.WifiAppFinderEventType;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.util.JsonUtil;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.MiniDatastore;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端APP查找器. 
 * 同时管理adb usb和wifi两个查找器, 找到手机端服务后启动命令客户端.
 */
public class ServerAppManager {
	/**
	 * Every event this class reports (LINKED, NONE, ADB, WIRING, DEBUG, NO_WIFI, INTERRUPTED,
	 * SERVER_EXIT_FIND) goes to the listeners added through addListener.
	 */
	private final WeakGenericListeners<ServerAppManagerEvent> listeners = new WeakGenericListeners<ServerAppManagerEvent>();
	/** 手机端厂商程序服务 */
	private ServerInfo serverInfo;
	/** adb usb模式下的查找器 */
	private AdbUsbAppFinder adbUsbFinder = AdbUsbAppFinder.getInstance();
	/** wifi模式下的查找器 */
	private WifiAppFinder wifiFinder = WifiAppFinder.getInstance();
	/** 命令客户端 */
	private CommandClient commandClient;
	/** 命令监听器 */
	private CommandListener commandListener = new CommandListener();
	/** 是否已连接 */
	private boolean linked = false;
	/** 当前是否在找wifi连接的APP */
	private boolean wifiFinding = true;
	/** 是否已停止检测 */
	private volatile boolean stopped = false;
	/**
	 * Counts consecutive DEBUG sub-events from the ADB finder, and any other ADB event resets it
	 * to 0. The post-increment test lets three DEBUG events (count 0, 1, 2) each schedule a retry;
	 * the fourth (count 3) conveys DEBUG and resets to 0.
	 */
	private volatile int debugCount = 0;
	
	/**
	 * Holder idiom: the JVM builds the single instance when getInstance first touches this class,
	 * and class initialisation makes that creation happen once.
	 */
	private static final class InstanceHolder {
		private static final ServerAppManager instance = new ServerAppManager();
	}

	private ServerAppManager() {}
	
	public static ServerAppManager getInstance() {
		return InstanceHolder.instance;
	}
	
	public ServerInfo getServerInfo() {
		return serverInfo;
	}
	
	/**
	 * ADB USB下查找手机端程序.
	 */
	public void findAdbUsbApp() {
		// Clearing stopped re-enables resumeFind. findWifiApp clears the flag the same way, so
		// after a stop either method lifts it.
		stopped = false;
		if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)){
			Log.ds(LogTag.TRANSPORT_CLIENT, " -->> findAdbUsbApp");
			LogUtil.printConsole(" -->> findAdbUsbApp");
		}
		// Records ADB as the active mode so later resumeFind calls repeat the ADB search rather
		// than WiFi.
		wifiFinding = false;
		adbUsbFinder.find(new AdbUsbListener());
	}
	
	/**
	 * wifi下查找手机端程序.
	 */
	public void findWifiApp() {
		// Clears a prior stop so resumeFind works again, and marks WiFi as the mode resumeFind
		// repeats.
		stopped = false;
		wifiFinding = true;
		wifiFinder.find(new WifiListener());
	}
	
	/**
	 * 恢复 wifi 或 adb usb 查找
	 */
	private void resumeFind() {
		// stop sets this flag, so retries already posted with a 500 ms or 1000 ms delay do nothing
		// once stop has run.
		if (stopped) {
			if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)){
				Log.d(LogTag.TRANSPORT_CLIENT, " -->> 检测已经停止");
				LogUtil.printConsole(" -->> 检测已经停止");
			}
			return;
		}
		if (wifiFinding) {
			findWifiApp();
		} else {
			findAdbUsbApp();
		}
	}
	
	/**
	 * Saves the found server as the target of all later HTTP calls. The first call builds the
	 * CommandClient and registers the command listener and five datastore commands on it. Later
	 * calls keep that client, rebuild it only when host, port or token differ, and restart it.
	 */
	private void startRunning(ServerInfo serverInfo) {
		if(Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)){
			Log.d(LogTag.TRANSPORT_SERVER, " -->> startRunning");
			LogUtil.printConsole(" -->> startRunning");
		}
		this.serverInfo = serverInfo;
		String host = serverInfo.getHost();
		int port = serverInfo.getPort();
		// The token rides in the ServerInfo extras under "token". The same key feeds the app_token
		// header in every HTTP call here.
		String token = (String) serverInfo.getExtra("token");
		if (commandClient == null) {
			commandClient = new CommandClient(host, port, token);
			commandClient.add(commandListener);
			commandClient.add(new com.ellaza.android.manager.transport.datastore.DownloadStartCommand());
			commandClient.add(new com.ellaza.android.manager.transport.datastore.DownloadPauseCommand());
			commandClient.add(new com.ellaza.android.manager.transport.datastore.LocalDataInfoCommand(this));
			commandClient.add(new com.ellaza.android.manager.transport.datastore.DownloadCancelCommand());
			commandClient.add(new com.ellaza.android.manager.transport.datastore.DataCompareCommand(this));
		} else if (!commandClient.isSame(host, port, token)) {
			// 如果对这个command新建的socket信息不一样,需要先将这个socket关闭
			commandClient = commandClient.rebuild(host, port, token);
		}
		// Runs on every call, including when the existing client already matches the new server.
		commandClient.start();
	}
	
	/**
	 * 停止与服务交互, 停止检测
	 * @param needSendBye 是否需要给服务端发送<code>bye</code>.
	 */
	public void stop(boolean needSendBye) {
		//关闭命令客户端
		if (commandClient != null) {
			commandClient.close();
		}
		// Only a linked session can send bye or report SERVER_EXIT_FIND. Unlinked, stop just halts
		// both finders.
		if (linked){
			linked = false;
			if (needSendBye) {
				// Set before sending bye so no scheduled retry restarts a search after this stop.
				stopped = true;
				sendBye();
			}else {
				// Without bye the session counts as ended by the server: listeners hear
				// SERVER_EXIT_FIND and the last search mode restarts.
				listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.SERVER_EXIT_FIND));
				resumeFind();
			}
		}else {
			// The flag makes any pending delayed resumeFind a no-op, then both finders stop
			// whichever mode was active.
			stopped = true;
			adbUsbFinder.stop();
			wifiFinder.stop();
		}
	}
	/**
	 * Sends one POST to /bye carrying the app_token header and ignores both the response and any
	 * error.
	 */
	private void sendBye() {
		final String URI = "/bye";
		final String app_token = "app_token";
		
		HttpExecutor.execute(new RequestConfigurator() {
			
			@Override
			public void onPrepare(HttpRequest request) {
				// Builds the URL through FirstLinkCommand from the singleton's server info, which
				// is this instance's serverInfo.
				final String url = FirstLinkCommand.buildUrl(ServerAppManager.getInstance().getServerInfo(), URI);
				request.setUrl(url);
				request.setMethod(HttpMethod.POST);
				request.addHeader(app_token, (String)serverInfo.getExtra("token"));
			}
			
			@Override
			public void onResponse(HttpResponse response) {
			}
			
			@Override
			public void onError(HttpError error) {
			}
		});
	}
	
	/**
	 * 标记已与服务端连接
	 */
	public void setLinked() {
		// Called from outside once the link is established. This flag decides whether a command
		// EXCEPTION interrupts the session or retries the search.
		linked = true;
		listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.LINKED));
	}
	
	/**
	 * 是否已连接
	 */
	public boolean isLinked() {
		return linked;
	}

	public void addListener(Listener.GenericListener<ServerAppManagerEvent> listener) {
		listeners.add(listener);
	}
	
	/**
	 * 向服务端发送数据
	 */
	public void sendData(final String missionToken, final JSONArray data) {
		// Posts the data array wrapped as {"data": [...]} in form parameter p, with app_token and
		// mission_token headers. Only the status code is used, and only for logging.
		HttpExecutor.execute(new RequestConfigurator() {
			
			@Override
			public void onPrepare(HttpRequest request) {
				JSONObject object = new JSONObject();
				try {
					// On a JSONException the trace is printed and p is sent as an object without
					// "data".
					object.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				request.setUrl("http://" + serverInfo.getHost() + ":" + serverInfo.getPort() + "/datastore/send_data");
				request.setMethod(HttpMethod.POST);
				request.addHeader("app_token", (String) serverInfo.getExtra("token"));
				request.addHeader("mission_token", missionToken);
				request.addParam("p", String.valueOf(object));
			}
			
			@Override
			public void onResponse(HttpResponse response) {
				if(Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)){
					int statusCode = response.getCode();
					Log.d(LogTag.TRANSPORT_SERVER, " -->> , this = " + this + ", responseCompareData = " + statusCode);
				}
			}
			
			@Override
			public void onError(HttpError error) {
			}
		});
	}
	
	/**
	 * 向服务端发送本地数据信息, 根据返回结果刷新小数据商店后再发送数据
	 */
	public void sendLocalDataInfo(final String missionToken) {
		// Posts this device's data JSON, then opens the DatastoreManager from the reply and
		// refreshes it. When the refresh succeeds, the handler sends the file paths of the
		// refreshed items back through sendData under the same mission token.
		HttpExecutor.execute(new RequestConfigurator() {
			
			@Override
			public void onPrepare(HttpRequest request) {
				request.setUrl("http://" + serverInfo.getHost() + ":" + serverInfo.getPort() + "/datastore/local_data_info");
				request.setMethod(HttpMethod.POST);
				request.addHeader("app_token", (String) serverInfo.getExtra("token"));
				request.addHeader("mission_token", missionToken);
				// The JSON body comes from NAmityDatastoreManager, read when the request is
				// prepared.
				request.addParam("p", getDataJson());
			}
			
			@Override
			public void onResponse(HttpResponse response) {
				if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
					Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
							" -->> , this = " + this + ", sendLocalDataSync ------------------>");
				}
				try {
					// The reply must hold objects datastore_data and local_data. If either is
					// missing, the JSONException is printed and no datastore is opened or
					// refreshed.
					JSONObject object = new JSONObject(response.getBodyString());
					JSONObject datastoreData = object.getJSONObject("datastore_data");
					JSONObject localData = object.getJSONObject("local_data");
					// getBytes with no charset argument encodes with the platform default charset.
					byte[] datastoreBytes = String.valueOf(datastoreData).getBytes();
					if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
						String json = new String(datastoreBytes);
						Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
								" -->> , this = " + this + ", new String(datastoreJson1) = " + json);
					}
					byte[] localBytes = String.valueOf(localData).getBytes();
					if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
						String json = new String(localBytes);
						Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
								" -->> , this = " + this + ", new String(datastoreJson2) = " + json);
					}
					// open takes the local bytes first and the datastore bytes second, which is
					// the reverse of the order they were read.
					DatastoreManager.getInstance().open(localBytes, datastoreBytes);
					// Each reply registers another handler, so repeated calls leave several
					// handlers registered, and each may send its own data on refresh.
					DatastoreManager.getInstance().registerEventHandler(new MiniDatastore.MiniDatastoreEventHandler() {
						
						@Override
						public void onMiniDatastoreRefreshed() {
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
										" -->> , this = " + this
										+ ", sendLocalDataSync onMiniDatastoreRefreshed------------------>");
							}
							// Flattens the tree two levels deep, each parent followed by its
							// children. Example: root items A (children A1, A2) and B give [A, A1,
							// A2, B], each entry holding an id and its filePaths.
							JsonArrayBuilder builder = JsonArrayBuilder.create();
							DatastoreItem[] subnodes = DatastoreManager.getInstance().getRootItem().getSubnodes();
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								int length = subnodes.length;
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
										" -->> , this = " + this + ",  firstDatastoreItems.length= " + length);
							}
							for (DatastoreItem item : subnodes) {
								JsonObjectBuilder itemBuilder = JsonObjectBuilder.create();
								itemBuilder.put("id", item.id);
								if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
									String id = item.id;
									Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
											" -->> , this = " + this + ",  first  + datastoreItem.id" + id);
								}
								String[] filePaths = DatastoreManager.getInstance().getFilePath(item.id);
								itemBuilder.put("filePaths", JsonUtil.toJsonArray(Arrays.asList(filePaths)));
								if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
									for (String path : filePaths) {
										Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "first--->" + path);
									}
								}
								// Both branches add the parent entry. In the subnode case it is
								// added before its children so it keeps its place ahead of them.
								if (item.hasSubnodes) {
									builder.put(itemBuilder);
									for (DatastoreItem subItem : item.getSubnodes()) {
										JsonObjectBuilder subItemBuilder = JsonObjectBuilder.create();
										subItemBuilder.put("id", subItem.id);
										if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
											String id = subItem.id;
											Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
													" -->> , this = " + this + ", datastoreItem1.id = " + id);
										}
										String[] subFilePaths = DatastoreManager.getInstance().getFilePath(subItem.id);
										subItemBuilder.put("filePaths", JsonUtil.toJsonArray(Arrays.asList(subFilePaths)));
										builder.put(subItemBuilder);
										if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
											for (String path : subFilePaths) {
												Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "second" + path.toString());
											}
										}
									}
								} else {
									builder.put(itemBuilder);
								}
							}
							// Sent only from the refreshed callback. Cancel and failure just log,
							// so nothing is sent to the server in those cases.
							sendData(missionToken, builder.build());
						}
						
						@Override
						public void onMiniDatastoreRefreshCanceled() {
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDatastoreRefreshCanceled");
							}
						}
						
						@Override
						public void onMiniDatastoreRefreshFailed() {
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDatastoreRefreshFailed");
							}
						}
						
						@Override
						public void onMiniDataItemStateChanged(String id) {
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE, "onMiniDataItemStateChanged id = " + id);
							}
						}
						
						@Override
						public void onMiniDataItemInstallError(String id, int errCode) {
							if(Log.isLoggable(LogTag.TRANSPORT_MINI_DATASTORE, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_MINI_DATASTORE,
										"onMiniDataItemInstallError = " + id + ", errCode = " + errCode);
							}
							// Only errCode 0 triggers a DatastoreController refresh; other codes
							// are only logged.
							if (errCode == 0) {
								DatastoreController.getInstance().refreshDatastore();
							}
						}
					});
					// The refresh starts after the handler is registered, so the handler sees its
					// outcome.
					DatastoreManager.getInstance().refreshStore();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(HttpError error) {
			}
		});
	}
	
	private String getDataJson() {
		return NAmityDatastoreManager.getInstance().getDataJson();
	}
	
	/**
	 * Maps ADB finder events to manager events. A found server starts the command client, and the
	 * NONE, WIRING and DEBUG cases retry the search.
	 */
	private class AdbUsbListener extends BaseAppFinderListener {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onEvent(BaseEventInfo info) {
			handleAdbUsbEvent((AppFinderEvent) info);
		}
		
		public void handleAdbUsbEvent(AppFinderEvent<AdbUsbAppFinderEventType> event) {
			AppFinderEventType type = event.getEvent();
			if(Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)){
				String message = " -->> serverAppManager adbUsbListener event = " + type;
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
				LogUtil.printConsole(message);
			}
			// Any event other than a DEBUG sub-event breaks the DEBUG run and restarts the count.
			if (type != AppFinderEventType.SUB_EVENT || event.getSubEvent() != AdbUsbAppFinderEventType.DEBUG) {
				debugCount = 0;
			}
			switch (type) {
				case CHECK :
					onServerFound(event.getCheckingServerInfo());
					break;
				case CONNECTED:
					onServerFound(event.getConnectedServerInfo());
					break;
				case NONE:
					// Retries the ADB search at once, unless stop has been called.
					resumeFind();
					listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NONE));
					break;
				case SUB_EVENT:
					switch (event.getSubEvent()) {
						case ADB:
							listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.ADB));
							break;
						case WIRING:
							if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)){
								Log.d(LogTag.TRANSPORT_CLIENT, " -->> WIRING");
								LogUtil.printConsole(" -->> WIRING");
							}
							// 延迟500ms后再启动下一次查找
							GlobalUtil.getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									resumeFind();
								}
							}, 500);
							// Listeners hear WIRING right away, while the retry posted above waits
							// 500 ms on the GlobalUtil handler.
							listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.WIRING));
							break;
						case DEBUG:
							// The first three consecutive DEBUG events retry after 1000 ms; the
							// fourth reports DEBUG to listeners and schedules no retry.
							if (debugCount++ >= 3) {
								listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.DEBUG));
								debugCount = 0;
							} else {
								GlobalUtil.getHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										resumeFind();
									}
								}, 1000);
								if(Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)){
									String message = " -->> debug count = " + debugCount;
									Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
									LogUtil.printConsole(message);
								}
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
		
		/**
		 * Starts the command client without stopping the WiFi finder.
		 */
		@Override
		public void onServerFound(ServerInfo serverInfo) {
			// adb usb模式下不停止wifi查找
			startRunning(serverInfo);
		}
	}
	
	/**
	 * wifi查找监听器
	 */
	private class WifiListener extends BaseAppFinderListener {
		/**
		 * Casts each event to AppFinderEvent and hands it to handleWifiEvent.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onEvent(BaseEventInfo info) {
			handleWifiEvent((AppFinderEvent) info);
		}
		public void handleWifiEvent(AppFinderEvent<WifiAppFinderEventType> event) {
			AppFinderEventType type = event.getEvent();
			if(Log.isLoggable(LogTag.LINK, Log.DEBUG)){
				Log.is(LogTag.LINK, " -->> WifiListener onEvent, event = " + type);
			}
			switch (type) {
				case CHECK :
					onServerFound(event.getCheckingServerInfo());
					break;
				case CONNECTED:
					onServerFound(event.getConnectedServerInfo());
					break;
				case NONE:
					// Unlike the ADB path, this calls findWifiApp directly rather than resumeFind.
					// That bypasses the stopped check and clears the flag.
					findWifiApp();
					listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NONE));
					break;
				case SUB_EVENT:
					switch (event.getSubEvent()) {
						case WIFI_DISCONNECT:
							// A WiFi drop is only reported as NO_WIFI, and no new search is
							// started here.
							listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.NO_WIFI));
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
		@Override
		public void onServerFound(ServerInfo serverInfo) {
			// The WiFi finder stops before the command client starts.
			wifiFinder.stop();
			startRunning(serverInfo);
		}
	}
	
	/**
	 * Watches only EXCEPTION events from the CommandClient; all other command events are ignored.
	 */
	private class CommandListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo info) {
			handleCommandEvent((CommandEvent) info);
		}
		
		public void handleCommandEvent(CommandEvent event) {
			switch (event.getEvent()) {
				case EXCEPTION:
					// If linked, the session is closed and reported as INTERRUPTED with no new
					// search. If not yet linked, the client closes and the last search mode
					// restarts.
					if (linked) {
						//已连接时出现异常, 关闭连接并通知中断
						commandClient.close();
						linked = false;
						listeners.conveyEvent(new ServerAppManagerEvent(ServerAppManagerEventType.INTERRUPTED));
					}else{
						//连接之前出现异常, 重新查找
						commandClient.close();
						resumeFind();
					}
					break;
				default:
					break;
			}
		
		}
	}
}
