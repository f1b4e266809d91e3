/*
 * Turns transport and network events into app-wide cycle events and exposes link control over the
 * shared ServerAppManager. The private constructor runs once through InstanceHolder. It registers
 * a transport listener that maps each ServerAppManagerEventType to an R.id event, and a network
 * listener that reports wifi up or down. linkRequested is the state shared by requestLink,
 * cancelLink and the network listener: while it is true, a wifi connection does not start a wifi
 * search.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.ServerAppManagerEvent;
import com.ellaza.android.manager.transport.ServerAppManagerEventType;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class ServerLinkController {
	private ServerAppManager serverAppManager;


	/**
	 * Starts false, so until requestLink is called each wifi connection triggers findWifiApp.
	 */
	private boolean linkRequested = false; 
  
	public void stop() {
		serverAppManager.findAdbUsbApp();
	}
	/**
	 * Clears the request flag before searching, so later wifi connections search again as well.
	 */
	public void cancelLink(){
		linkRequested = false;
		serverAppManager.findWifiApp();
	}
	private final Listener.GenericListener<ServerAppManagerEvent> transportEventListener = 
			new Listener.GenericListener<ServerAppManagerEvent>() {
		@Override
		public void onEvent(ServerAppManagerEvent eventInfo) {
			handleServerEvent(eventInfo);
		}
		public void handleServerEvent(ServerAppManagerEvent eventInfo) {
			// Stays 0 for any event type the switch does not list, and 0 is then posted as is.
			int event = 0;
			ServerAppManagerEventType id = eventInfo.getEvent();

			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.VERBOSE)) {
				String msg = " -->> onEvent id = " + id;
				Log.ds(LogTag.TRANSPORT_SERVER, msg);
				LogUtil.printConsole(msg);
			}

			switch (id) {
			case NO_WIFI:
				event = R.id.event_link_no_wifi;
				break;
			case WIRING:
				event = R.id.event_link_no_wiring;
				break;
			case ADB:
				event = R.id.event_link_no_adb;
				break;
			case DEBUG:
				event = R.id.event_link_no_debug;
				break;
			case LINKED:
				event = R.id.event_link_ok;
				break;
			case INTERRUPTED:
				event = R.id.event_link_interrupt;
				break;
			case NONE:
				event = R.id.event_link_no_device;
				break;
			case SERVER_EXIT_FIND:
				event = R.id.event_link_server_exit_find;
				break;
			}

			// Posted after every transport event, whichever branch was taken.
			EventManager.getInstance().sendToCycle(event);
		}
	};
	
	public String getDeviceName() {
		String name = null;
		// Returns null when there is no server info or it has no name property; otherwise it
		// returns the property's toString value.
		if(serverAppManager.getServerInfo() != null){
			Object nameObject = serverAppManager.getServerInfo().getProperty("name");
			if(nameObject!=null){
				name = nameObject.toString();
			}
		}
		return name;
	}

	public void requestLink() {
	
		// Sets the flag first, so wifi connections that follow no longer call findWifiApp until
		// cancelLink runs.
		linkRequested = true;
		serverAppManager.stop(true);
	}    
    
    Listener.GenericListener<NetStatusManager.NetChangeEvent> wifiStatusListener =
            new Listener.GenericListener<NetStatusManager.NetChangeEvent>() {
        @Override
        public void onEvent(NetStatusManager.NetChangeEvent eventInfo) {
            handleNetChange(eventInfo);
        }
        public void handleNetChange(NetStatusManager.NetChangeEvent eventInfo) {
             // Branches on the manager's current net type, not on the event's contents; every type
             // other than WIFI falls to the close event.
             switch (NetStatusManager.getInstance().getNetType()) {

                case WIFI:
                    if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi已连接");
                    }
                    if(!linkRequested){
                        serverAppManager.findWifiApp();
                    }
                    EventManager.getInstance().sendToCycle(R.id.event_client_wifi_open);
                    break;
                default:
                    if(Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_CLIENT, " -->>  wifi出状况喽");
                    }
                    EventManager.getInstance().sendToCycle(R.id.event_client_wifi_close);
                    break;
            }
        }
    };
        /**
         * Field initializers run before this body, so both listeners already exist when they are
         * registered.
         */
        private ServerLinkController() {
		serverAppManager = ServerAppManager.getInstance();
		serverAppManager.addListener(transportEventListener);
                NetStatusManager.getInstance().addListener(wifiStatusListener);
	}
	/**
	 * Loading this holder builds the one controller; instance and INSTANCE point at the same
	 * object.
	 */
	public static final class InstanceHolder {
		public static final ServerLinkController INSTANCE = new ServerLinkController();
		public static final ServerLinkController instance = INSTANCE;
	}
	/**
	 * Another alias for the same singleton, resolved through InstanceHolder.
	 */
	public static final class ServerLinkHolder { public static final ServerLinkController INSTANCE = InstanceHolder.INSTANCE; }
	
}
