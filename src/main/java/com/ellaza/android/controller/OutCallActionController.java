/*
 * Turns outside requests to route to a place, to show a place, or to search for a keyword into
 * navigation and map actions, keeping the request's data in a singleton. Every step method wraps
 * itself as an AspectJ join point and passes a closure to AspectDispatcher.aroundExecution; when
 * that closure is run, the matching Advice class calls the static Body method that does the work.
 * Steps that need the user's position check LocationManager2 first and, with no fix, park the
 * request in pendingAction, which the location listener replays on a later event. Reverse
 * geocoding and search answer through callbacks, which carry the chain on.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.util.ViewUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@AspectAnnotation
public class OutCallActionController {

	/**
	 * Static descriptors of the ten wrapped methods, built once by initJoinPoints and combined
	 * with each call's arguments in Factory.makeJP.
	 */
	private static JoinPoint.StaticPart startRouteJoinPoint;
	private static JoinPoint.StaticPart startByOtherJoinPoint;
	private static JoinPoint.StaticPart startByOthersJoinPoint;
	private static JoinPoint.StaticPart showPoiJoinPoint;
	private static JoinPoint.StaticPart waitLocationSuccessJoinPoint;
	private static JoinPoint.StaticPart showPoiByStringJoinPoint;
	private static JoinPoint.StaticPart searchPoiJoinPoint;
	private static JoinPoint.StaticPart showPoiStateJoinPoint;
	private static JoinPoint.StaticPart beginRouteJoinPoint;
	private static JoinPoint.StaticPart startOutCallRouteJoinPoint;

	static {
		// Runs at class load, before InstanceHolder can create the instance, so every wrapper
		// finds its descriptor already set.
		initJoinPoints();
	}

	/**
	 * Each signature gives the method name, declaring class, parameter types and names, and return
	 * type; several parameters are joined with colons, as in startByOthers with its endPoi and
	 * viaPois array.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("OutCallActionController.java", OutCallActionController.class);
		startRouteJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startRoute", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "endPoi", "", "void"), 88);
		startByOtherJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "startByOther", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "poi", "", "void"), 93);
		startByOthersJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("81", "startByOthers", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi:[Lcom.ellaza.android.query.bean.Poi;", "endPoi:viaPois", "", "void"),
				112);
		showPoiJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "showPoi", "com.ellaza.android.controller.OutCallActionController",
				"com.ellaza.android.query.bean.Poi", "poi", "", "void"), 149);
		waitLocationSuccessJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "waitLocationSuccess", "com.ellaza.android.controller.OutCallActionController", "", "", "",
				"void"), 171);
		showPoiByStringJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "showPoiByString", "com.ellaza.android.controller.OutCallActionController",
				"java.lang.String", "key", "", "void"), 192);
		searchPoiJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "searchPoi", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				209);
		showPoiStateJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "showPoiState", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				249);
		beginRouteJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "beginRoute", "com.ellaza.android.controller.OutCallActionController", "", "", "", "void"),
				288);
		startOutCallRouteJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "startOutCallRoute", "com.ellaza.android.controller.OutCallActionController", "", "", "",
				"void"), 297);
	}
	
	/**
	 * The instance is created when InstanceHolder is first touched, and its constructor subscribes
	 * it to location events; nothing in this class removes that subscription.
	 */
	public static final class InstanceHolder {
		public static final OutCallActionController instance = new OutCallActionController();
	}
	/**
	 * Which deferred step the location listener replays: ROUTE calls beginRoute, SHOWPOI calls
	 * showPoiState, SHOWPOIBYSTRING calls searchPoi.
	 */
	private enum OutCallAction {
		ROUTE, SHOWPOI, SHOWPOIBYSTRING
	}
	
	private LocationManager2 manager = null;
	/**
	 * Last known user position, refreshed by the listener and by waitLocationSuccessBody;
	 * showPoiStateBody measures direction and distance from it.
	 */
	private Point myPoint = new Point();
	/**
	 * Destination for routing, set by the three start bodies and read by startOutCallRouteBody.
	 */
	Poi endPoi;
	/**
	 * Place being shown, set by showPoiBody and read when showPoiStateBody finally runs, which may
	 * be after a location event.
	 */
	Poi currentPoi;
	
	/**
	 * Via points for the route; in this class only startByOthersBody sets them.
	 */
	private Poi[] viaPois;
	
	/**
	 * On every location event, copies the fix into myPoint, then replays the parked step; a
	 * replayed step clears pendingAction only when it really runs, and beginRoute parks ROUTE
	 * again if hasLocation is still false.
	 */
	private Listener.SuccinctListener eventListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			// 定位数据
			GISUtils.locationToPoint(manager.getLocation(), myPoint);
			if (pendingAction != null) {
				switch (pendingAction) {
					case ROUTE:
						beginRoute();
						break;
						
					case SHOWPOI:
						showPoiState();
						break;
						
					case SHOWPOIBYSTRING:
						searchPoi();
						break;
						
				}
				// Logged after the replay, so it shows the value the step left behind, null once
				// the step has run.
				if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
					Log.d(LogTag.OUT_CALL, " -->> " + pendingAction);
				}
			}
		}
	};
	
	/**
	 * Only one step can be parked at a time; a later request that also lacks a fix overwrites an
	 * earlier one.
	 */
	private OutCallAction pendingAction;
	/**
	 * Replies counted in the current startByOthers batch; set to zero when a batch starts and
	 * again after the batch triggers the route.
	 */
	volatile int arrivedCount = 0;
	/**
	 * Incremented at each startByOthers batch start; replies carrying an older value are ignored.
	 */
	private volatile int batchId = 0;
	/**
	 * Saved by showPoiByStringBody before the location check, so a searchPoi deferred to a later
	 * event still finds the text.
	 */
	private String keyword;
	
	/**
	 * Private, so InstanceHolder holds the only instance; registering the listener here is what
	 * lets parked steps resume.
	 */
	private OutCallActionController() {
		manager = LocationManager2.getInstance();
		manager.addLocationListener(eventListener);
	}

	/**
	 * Run through StartRouteAdvice: stores the destination and goes straight to the location check
	 * in beginRoute, with no reverse geocoding.
	 */
	static final void startRouteBody(OutCallActionController controller, Poi endPoi, JoinPoint joinPoint) {
		controller.endPoi = endPoi;
		controller.beginRoute();
	}
	
	/**
	 * Wraps the call as a join point and passes a closure to the dispatcher; the state order
	 * {this, endPoi, joinPoint} must match the indexes StartRouteAdvice reads. Any Throwable from
	 * the chain is rethrown unchecked; the other wrappers below follow the same pattern.
	 */
	public void startRoute(Poi endPoi) {
		try {
			JoinPoint joinPoint = Factory.makeJP(startRouteJoinPoint, this, this, endPoi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, endPoi, joinPoint};
			// 69648: closure link flags expected by the aspect runtime
			dispatcher.aroundExecution(new StartRouteAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Reverse geocodes the place's lon/lat point and starts routing from whichever callback fires;
	 * onResult first copies the lookup into the given Poi, so the route carries those details.
	 */
	static final void startByOtherBody(final OutCallActionController controller, final Poi poi, JoinPoint joinPoint) {
		controller.endPoi = poi;
		ReverseGeocoder2.reverseGeocode(new Point(controller.endPoi.getLon(), controller.endPoi.getLat()), new ReverseGeocodeListener() {
			
			@Override
			public void onResult(ReverseGeocodeResult result) {
				result.applyTo(poi);
				controller.beginRoute();
			}
			
			@Override
			public void onPoi(Poi poi) {
				controller.beginRoute();
			}
		});
	}

	/**
	 * Same wrapping as startRoute, with state {this, poi, joinPoint} read by StartByOtherAdvice.
	 */
	public void startByOther(Poi poi) {
		try {
			JoinPoint joinPoint = Factory.makeJP(startByOtherJoinPoint, this, this, poi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, poi, joinPoint};
			dispatcher.aroundExecution(new StartByOtherAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Issues one reverse-geocode lookup per point and routes once all replies are in. Example: two
	 * via points give size 3, and the third reply to arrive, through onResult or onPoi, calls
	 * beginRoute and resets the count. A null viaPois or an empty varargs array gives size 1.
	 */
	static final void startByOthersBody(final OutCallActionController controller, Poi endPoi, Poi[] viaPois, JoinPoint joinPoint) {
		controller.arrivedCount = 0;
		// The new batch number makes replies still pending from an earlier call fail the check in
		// both callbacks, so they neither count toward nor trigger this batch's route.
		final int batch = ++controller.batchId;
		controller.endPoi = endPoi;
		controller.viaPois = viaPois;
		List<Poi> pois = new ArrayList<Poi>();
		if (controller.viaPois != null) {
			pois.addAll(Arrays.asList(controller.viaPois));
		}
		// The destination always goes last, after any via points.
		pois.add(controller.endPoi);
		final int size = pois.size();
		for (final Poi poi : pois) {
			ReverseGeocoder2.reverseGeocode(new Point(poi.getLon(), poi.getLat()), new ReverseGeocodeListener() {
				
				@Override
				public void onResult(ReverseGeocodeResult result) {
					result.applyTo(poi);
					// The result is applied to the Poi before this check, so a reply from an older
					// batch still updates its own Poi object.
					if (batch != controller.batchId) {
						return;
					}
					controller.arrivedCount++;
					if (controller.arrivedCount >= size) {
						controller.beginRoute();
						controller.arrivedCount = 0;
					}
				}
				
				@Override
				public void onPoi(Poi poi) {
					if (batch != controller.batchId) {
						return;
					}
					controller.arrivedCount++;
					if (controller.arrivedCount >= size) {
						controller.beginRoute();
						controller.arrivedCount = 0;
					}
				}
			});
		}
	}

	/**
	 * Same wrapping as startRoute; the via points travel as one array in state slot 2, read by
	 * StartByOthersAdvice.
	 */
	public void startByOthers(Poi endPoi, final Poi... viaPois) {
		try {
			JoinPoint joinPoint = Factory.makeJP(startByOthersJoinPoint, this, this, endPoi, viaPois);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, endPoi, viaPois, joinPoint};
			dispatcher.aroundExecution(new StartByOthersAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Stores the place and, if it has no address, fills one in by reverse geocoding before going
	 * on to the location check in waitLocationSuccess; a place with an address skips the lookup.
	 */
	static final void showPoiBody(final OutCallActionController controller, Poi poi, JoinPoint joinPoint) {
		controller.currentPoi = poi;
		if (StringUtil.isEmpty(poi.getAddress()) && StringUtil.isEmpty(poi.getAddress())) {
			ReverseGeocoder2.reverseGeocode(new Point(poi.getLon(), poi.getLat()), new ReverseGeocodeListener() {
				
				@Override
				public void onResult(ReverseGeocodeResult result) {
					result.applyTo(controller.currentPoi);
					controller.waitLocationSuccess();
				}
				
				@Override
				public void onPoi(Poi poi) {
					controller.waitLocationSuccess();
				}
			});
			
		} else {
			controller.waitLocationSuccess();
		}
	}

	/**
	 * Same wrapping as startRoute, with state {this, poi, joinPoint} read by ShowPoiAdvice.
	 */
	public void showPoi(Poi poi) {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiJoinPoint, this, this, poi);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, poi, joinPoint};
			dispatcher.aroundExecution(new ShowPoiAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Private wrapper with state {this, joinPoint}; reached from showPoiBody directly or from its
	 * geocode callbacks.
	 */
	private void waitLocationSuccess() {
		try {
			JoinPoint joinPoint = Factory.makeJP(waitLocationSuccessJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new WaitLocationSuccessAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * With a fix, refreshes myPoint and shows the place at once; without one, parks SHOWPOI so the
	 * listener calls showPoiState on a later event.
	 */
	static final void waitLocationSuccessBody(OutCallActionController controller, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + controller.currentPoi);
		}
		boolean hasLocation = controller.manager.hasLocation();
		if (hasLocation) {
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> isSuccess");
			}
			GISUtils.locationToPoint(controller.manager.getLocation(), controller.myPoint);
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> " + controller.myPoint);
			}
			controller.showPoiState();
		} else {
			controller.pendingAction = OutCallAction.SHOWPOI;
		}
	}

	/**
	 * Searches at once if a fix exists, otherwise parks SHOWPOIBYSTRING for the listener.
	 */
	static final void showPoiByStringBody(OutCallActionController controller, String key, JoinPoint joinPoint) {
		controller.keyword = key;
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + controller.manager.hasLocation());
		}
		if (controller.manager.hasLocation()) {
			controller.searchPoi();
		} else {
			controller.pendingAction = OutCallAction.SHOWPOIBYSTRING;
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + key);
		}
	}

	public void showPoiByString(String key) {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiByStringJoinPoint, this, this, key);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, key, joinPoint};
			dispatcher.aroundExecution(new ShowPoiByStringAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Wrapper for searchPoiBody, called from showPoiByStringBody and from the location listener.
	 */
	private void searchPoi() {
		try {
			JoinPoint joinPoint = Factory.makeJP(searchPoiJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new SearchPoiAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Searches for the keyword around the user's own place and in its city, then shows the first
	 * hit through showPoi, which runs the address and location steps again for it. A null reply,
	 * one that is not a NormalQueryResponse, or an empty list shows nothing.
	 */
	static final void searchPoiBody(final OutCallActionController controller, JoinPoint joinPoint) {
		// Cleared first so the listener does not replay this search on a later event.
		controller.pendingAction = null;
		Poi myPoi = controller.manager.getMyPoi();
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + myPoi);
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
            Log.d(LogTag.OUT_CALL, " -->> , this = " + controller + ", myPoi = " + myPoi);
		}
		SearchInfoBean info = new SearchInfoBean();
		info.setKeyWords(controller.keyword);
		info.setSearchPoint(new Point(myPoi.getLon(), myPoi.getLat()));
		info.setCity(myPoi.getCity());
		SearchController.SingletonHolder.instance.search(info, new QueryListener() {

			@Override
			public void onResult(BaseQueryResponse response) {
				if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
					Log.d(LogTag.OUT_CALL, " -->> " + response);
				}
				if (response != null && response instanceof NormalQueryResponse) {
					ArrayList<Poi> pois = ((NormalQueryResponse) response).getPois();
					if (pois.size() > 0) {
						controller.showPoi(pois.get(0));
					}
				}
			}
		});
	
	}

	/**
	 * Wrapper for showPoiStateBody, reached from waitLocationSuccessBody or from the listener.
	 */
	private void showPoiState() {
		try {
			JoinPoint joinPoint = Factory.makeJP(showPoiStateJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new ShowPoiStateAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Sets the direction and formatted distance from myPoint on currentPoi, switches to IndexPage
	 * if that page is not already showing, then puts the place on the annotation panel and centres
	 * the map on it.
	 */
	static final void showPoiStateBody(OutCallActionController controller, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> showPoiState");
		}
		controller.pendingAction = null;
		Poi poi = controller.currentPoi;
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi);
		}
		// Poi coordinates become a Point as x = lon and y = lat, the same order every Point in
		// this class uses.
		Point point = new Point(poi.getLon(), poi.getLat());
		
		String direction = GISUtils.calculateDirection(controller.myPoint, point);
		poi.setDirection(direction);
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi.getDirection());
		}
		// The distance between the two points is formatted with the EN unit setting and then
		// stored on the Poi as text.
		String formatDistance = GISUtils.formatDistance(GISUtils.calculateDistance(controller.myPoint, point), GISUtils.DistanceUnit.EN);
		
		poi.setDistance(formatDistance);
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi.getDistance());
		}
		if (!ViewUtils2.isIndexPage()) {
			if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
				Log.d(LogTag.OUT_CALL, " -->> IndexPage");
			}
			PageManager.go(new IndexPage());
		}
		if (Log.isLoggable(LogTag.OUT_CALL, Log.VERBOSE)) {
			Log.d(LogTag.OUT_CALL, " -->> " + poi);
		}
		AnnotationPanelController.AnnotationPanelHolder.instance.setPoiObject(poi);
		MapController.SingletonHolder.instance.setMapCenter(point);
	}
	
	/**
	 * Package-private so the geocode callbacks and the listener can call it; wraps beginRouteBody
	 * through BeginRouteAdvice.
	 */
	final void beginRoute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(beginRouteJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new BeginRouteAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Routes now when a fix exists, otherwise parks ROUTE; the listener then calls beginRoute on a
	 * later event, which repeats this check.
	 */
	static final void beginRouteBody(OutCallActionController controller, JoinPoint joinPoint) {
		if (controller.manager.hasLocation()) {
			controller.startOutCallRoute();
		} else {
			controller.pendingAction = OutCallAction.ROUTE;
		}
	}

	private void startOutCallRoute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(startOutCallRouteJoinPoint, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new StartOutCallRouteAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Clears the parked step, then hands the destination and any via points to NaviRouteManager.
	 */
	static final void startOutCallRouteBody(OutCallActionController controller, JoinPoint joinPoint) {
		controller.pendingAction = null;
		NaviRouteManager.getInstance().changeEndPointWithVias(controller.endPoi, controller.viaPois);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable, checked or not, is
		// thrown as it is; the RuntimeException return type only lets callers write throw
		// sneakyThrow(...), and the method never returns.
		throw (T) thrown;
	}
}
