/*
 * When the initial viewer appears, this registers a listener with the voice-control singleton that
 * passes external events on to that viewer. Events that arrive while the viewer is not appeared
 * are only logged. UI_REFRESH goes to the viewer's onExternalTypeChanged. REROUTE goes there too
 * and also starts navigation through the route manager singleton. The listener keeps the viewer
 * taken from the chain, so each registration stays tied to the viewer it was made for.
 */
package com.ellaza.android.interceptor;

import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.ExternalTypeListener;

/**
 * 一个普通的拦截器，在初始viewer出现时监听外部事件并转给viewer
 */
public class ExternalEventInterceptor extends CommonViewerInterceptor {

	// 回调Listener
	Listener.GenericListener<MapbarControllable.ExternalEvent> eventListener;

	@Override
	public void appear(ViewerInterceptorChain chain) {
		super.appear(chain);
		final BaseViewer viewer = chain.getTarget();
		// Only the initial viewer gets a listener; every other viewer just runs the base appear
		// behaviour.
		if (viewer.isInitViewer()) {
			/*
			 * 外部事件监听
			 */
			eventListener = new Listener.GenericListener() {

				@Override
				public void onEvent(BaseEventInfo info) {
					// The info is cast to ExternalEvent, so any other event type delivered here
					// throws ClassCastException.
					this.handleEvent((MapbarControllable.ExternalEvent) info);
				}

				/**
				 * 响应外部事件，当前页不在栈顶时只记录日志
				 */
				public void handleEvent(MapbarControllable.ExternalEvent externalevent) {
					// This keeps events from acting on a viewer that another page covers; the
					// event is dropped, not queued.
					if (!viewer.isAppeared()) {
						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							BasePage page = viewer.getPage();
							Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = "
									+ this + ", 当前页不在栈顶 >> " + ((page == null) ? "getPage=null"
									: page.getClass().getSimpleName()));
						}
						return;
					}

					switch (externalevent.type) {
					// The viewer must implement ExternalTypeListener, otherwise this cast throws
					// ClassCastException.
					case UI_REFRESH:
						((ExternalTypeListener) viewer)
								.onExternalTypeChanged(externalevent.type);
						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = "
									+ this + ", viewer = "
									+ viewer.getClass().getName()
									+ ", ExternalEventInfo.mType =  "
									+ externalevent.type);
						}
						break;
					case REROUTE:
						((ExternalTypeListener) viewer)
								.onExternalTypeChanged(externalevent.type);
						NaviRouteManager.getInstance().navigate();

						if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
							Log.i(LogTag.VOICE_CONTROL, " -->> " + ", this = "
									+ this + ", viewer = "
									+ viewer.getClass().getName()
									+ ", ExternalEventInfo.mType =  "
									+ externalevent.type);
						}
						break;
					// Any other event type is ignored.
					default:
						break;
					}
				}
			};

			// This runs on each appear of the initial viewer, and the field is set to a fresh
			// listener each time.
			VoiceControlImpl.InstanceHolder.INSTANCE
					.addExternalListener(eventListener);
		}
	}

}
