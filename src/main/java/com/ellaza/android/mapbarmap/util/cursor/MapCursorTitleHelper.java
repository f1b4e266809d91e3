/*
 * Keeps a map title bar in step with the cursor and the track state, and turns its button taps
 * into navigation actions. init builds a single instance that registers three listeners. Cursor
 * address updates set the title text through the application handler. Track events switch the
 * right icon and whether the cursor can be operated. Location events show a "following my
 * position" message once, until track mode re-arms it. Taps on the left, right or text button send
 * the user's position in track mode, or otherwise the cursor POI when it is available, to the
 * nearby, route, map or option action.
 */
package com.ellaza.android.mapbarmap.util.cursor;

import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.widget.MapTitleBar;
import com.ellaza.android.mapbarmap.widget.MapTitleBarClickListener;

public class MapCursorTitleHelper {
	/**
	 * Set only by the first init call; later calls with other arguments are ignored.
	 */
	private static MapCursorTitleHelper instance;

	private final ViewEventAbs viewEvent; // 需要View事件发送器，所有action的跳转从这里发起
	public final MapTitleBar titleBar;
	private MapCursorHelper mapCursorHelper;
	private final Listener.SimpleListener<MapCursorHelper.MapCursorEvent> mapCursorListener;
	private final TrackListener trackListener;
	private final LocationListener locationListener;

	/**
	 * The listeners are kept in final fields, so this instance holds its own strong references to
	 * them after registering.
	 */
	private MapCursorTitleHelper(MapTitleBar _titleBar, ViewEventAbs _viewEvent) {
		this.titleBar = _titleBar;
		this.viewEvent = _viewEvent;
		mapCursorHelper = MapCursorHelper.getInstance();
		titleBar.setOnClickListener( new TitleBarClickListener() );
		// 游标的事件监听
		mapCursorListener = new MapCursorListener();
		mapCursorHelper.add( mapCursorListener );
		// 跟踪的事件监听
		trackListener = new TrackListener();
		NaviApplication.getInstance().addOnTrackListener( trackListener );
		locationListener = new LocationListener();
		NaviApplication.getInstance().addOnLocationListener( locationListener );
	}

	public static void init(MapTitleBar _titleBar, ViewEventAbs _viewEvent) {
		if ( instance == null ) {
			instance = new MapCursorTitleHelper( _titleBar, _viewEvent );
		}
	}

	/********************************* 事件处理 ************************************/
	/*
	 * 定位后只提示一次“正在跟随我的位置”，直到再次 go()
	 */
	private final class LocationListener implements Listener.SuccinctListener {

		/**
		 * Starts false, so the first location event after construction shows the message.
		 */
		private boolean stop = false;

		private boolean isStop() {
			return stop;
		}

		private void setStop(boolean _stop) {
			this.stop = _stop;
		}

		public void go() {
			setStop( false );
		}

		@Override
		public void onEvent() {
			// After one message stop stays true until TrackListener calls go() in track mode, so
			// repeated fixes do not reset the title.
			if ( !isStop() ) {
				titleBar.setTitleText( "正在跟随我的位置" );
				stop();
			}
		}

		public void stop() {
			setStop( true );
		}
	}

	private final class TrackListener implements Listener.SuccinctListener {

		@Override
		public void onEvent() {
			boolean trackMode = NaviApplication.getInstance().isTrackMode();
			boolean lockMap = FrameHelper.getNaviController().isLockMap();
			int mapOperationType = FrameHelper.getNaviController().getMapOperationType();
			if ( Log.isLoggable( LogTag.UI, Log.VERBOSE ) ) {
				Log.ds( LogTag.UI, " -->> trackMode=" + trackMode + ",lockMap=" + lockMap + ",mapOperationType=" + mapOperationType );
			}
			// Reacts only when the operation type is 1; other values leave the title, icon and
			// cursor untouched.
			if ( mapOperationType == 1 ) {

				// In track mode the cursor is not operable: the title shows the user's address
				// with the route icon, and the location message is re-armed. Otherwise the cursor
				// is operable, the navi icon is shown and the message is suppressed.
				if ( trackMode ) {
					mapCursorHelper.setOperation( false );
					POIObject myPosPoi = NaviApplication.getInstance().getMyPosPoi();
					titleBar.setTitleText( myPosPoi.getAddress() );
					titleBar.setTitleRightRoutIcon();
					locationListener.go();
				}
				else {
					mapCursorHelper.setOperation( true );
					titleBar.setTitleRightNaviIcon();
					locationListener.stop();
				}
			}
		}
	}

	private final class MapCursorListener implements Listener.SimpleListener<MapCursorHelper.MapCursorEvent> {

		@Override
		public void onEvent( MapCursorHelper.MapCursorEvent event ) {
			switch ( event ) {
			case UPDATE_ADDRESS:
				// Captured before posting, so the Runnable shows the description as it was at this
				// event.
				final String locationDescription = mapCursorHelper.getLocationDescription();
				NaviApplication.getHandler().post( new Runnable() {
					@Override
					public void run() {
						titleBar.setTitleText( locationDescription );
					}
				} );
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 判定标题栏点击事件
	 */
	private final class TitleBarClickListener implements MapTitleBarClickListener {

		@Override
		public void onClick( MapTitleBar.TOPBUTTONID btnID ) {
			switch ( btnID ) {
			case MAP_L_LEFT:
				MapNaviAnalysis.onEvent( NaviApplication.getInstance(), "cursor_event", "点击游标的周边搜索按钮" );
				// In track mode the user's own position is used; otherwise the cursor POI is used
				// only if POIObject.isAvailable accepts it, and the tap does nothing if it does
				// not.
				if ( NaviApplication.getInstance().isTrackMode() ) {
					ViewPara viewPara = new ViewPara();
					viewPara.setActionType( 1073741826 );
					viewPara.setObj( NaviApplication.getInstance().getMyPosPoi() );
					viewEvent.sendActionAndPushHistory( viewPara, NearbyAction.class );
				}
				else {
					POIObject cursorPOI = mapCursorHelper.getCursorPOI();
					if ( POIObject.isAvailable( cursorPOI ) ) {
						ViewPara viewPara = new ViewPara();
						viewPara.setActionType( 1073741826 );
						viewPara.setObj( cursorPOI );
						viewEvent.sendActionAndPushHistory( viewPara, NearbyAction.class );
					}
				}
				break;
			case MAP_L_RIGHT:
				MapNaviAnalysis.onEvent( NaviApplication.getInstance(), "cursor_event", "点击游标的导航按钮" );
				// In track mode this opens RouteAction with action type 0 and no object attached.
				if ( NaviApplication.getInstance().isTrackMode() ) {
					ViewPara viewPara = new ViewPara();
					viewPara.setActionType( 0 );
					viewEvent.sendActionAndPushHistory( viewPara, RouteAction.class );
				}
				else {
					// Without track mode it sends to MapAction without pushing history, with the
					// cursor POI wrapped in a one-element array, and then turns track mode off.
					POIObject cursorPOI = mapCursorHelper.getCursorPOI();
					if ( POIObject.isAvailable( cursorPOI ) ) {
						ViewPara viewPara = new ViewPara();
						viewPara.setActionType( 1073742825 );
						viewPara.arg1 = 1002;
						viewPara.setObj( new POIObject[] { cursorPOI } );
						viewPara.arg2 = 3001;
						viewEvent.sendAction( viewPara, MapAction.class );
						NaviApplication.getInstance().setTrackMode( false );
					}
				}
				break;
			case MAP_TEXT_CLICK:
				if ( NaviApplication.getInstance().isTrackMode() ) {
					// Built as a ViewPara but used through the ActPara type.
					ActPara actPara = new ViewPara();
					actPara.setActionType( 1073741846 );
					actPara.setObj( NaviApplication.getInstance().getMyPosPoi() );
					viewEvent.sendActionAndPushHistory( actPara, OptionAction.class );
				}
				else {
					POIObject cursorPOI = mapCursorHelper.getCursorPOI();
					if ( POIObject.isAvailable( cursorPOI ) ) {
						ActPara actPara = new ViewPara();
						actPara.setActionType( 1073741846 );
						actPara.setObj( cursorPOI );
						viewEvent.sendActionAndPushHistory( actPara, OptionAction.class );
					}
				}
				break;
			default:
				break;
			}
		}

	}

}
