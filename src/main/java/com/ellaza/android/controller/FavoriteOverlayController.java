/*
 * Keeps the map's favorite, home, company and history-point overlays in step with changes to
 * stored favorites. The constructor registers a listener; each FavoriteEvent it receives sets an
 * interaction mode, adds or removes overlay points by category flag, then broadcasts a home or
 * company change event. Each public or private entry method does no work itself: it builds an
 * AspectJ JoinPoint, packs its arguments into an Object array, wraps that in a matching Invocation
 * closure and hands it to AspectDispatcher.aroundExecution. The closure's run calls back into one
 * of the static apply or notify methods here, which do the real work, so the array layouts in both
 * places must match.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 收藏点覆盖物控制器
 * 
 */
@AspectAnnotation
public class FavoriteOverlayController {
	/**
	 * Each part describes one intercepted method's signature; they are built once and shared by
	 * every call that makes a JoinPoint.
	 */
	private static JoinPoint.StaticPart setModePart;
	private static JoinPoint.StaticPart sendListenerPart;
	private static JoinPoint.StaticPart sendFavoriteHomeListenerPart;
	private static JoinPoint.StaticPart sendFavoriteCompanyListenerPart;
	private static JoinPoint.StaticPart addMessagePart;
	private static JoinPoint.StaticPart deleteMessagePart;

	static {
		// Must finish before any method calls Factory.makeJP, which reads these parts.
		initJoinPointStaticParts();
	}

	/**
	 * 收藏点overLayManager
	 */
	private PoiFavoriteManager favoriteOverlayManager = PoiFavoriteManager.getInstance();
	/**
	 * 周边检索的overLayManager
	 */
	private PoiOverlayManager companyOverlayManager = PoiOverlayManager.getDefaultInstance();

	/**
	 * Null until the first setMode closure runs; only applyMode writes it.
	 */
	private FavoriteEvent.EventMode currentMode;

	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("OverlaySetController.java", FavoriteOverlayController.class);
		setModePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setMode", "com.ellaza.android.controller.OverlaySetController",
				"com.ellaza.android.mapbarmap.db.FavoriteEvent$EventMode", "mode", "", "void"), 75);
		sendListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendListener", "com.ellaza.android.controller.OverlaySetController", "int", "categoryFlag",
				"", "void"), 84);
		sendFavoriteHomeListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "sendFavoriteHomeListener", "com.ellaza.android.controller.OverlaySetController", "", "", "",
				"void"), 98);
		sendFavoriteCompanyListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "sendFavoriteCompanyListener", "com.ellaza.android.controller.OverlaySetController", "", "",
				"", "void"), 105);
		addMessagePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "addMessage", "com.ellaza.android.controller.OverlaySetController",
				"int:com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi$PoiKey", "categoryFlag:poi:key",
				"", "void"), 109);
		deleteMessagePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteMessage", "com.ellaza.android.controller.OverlaySetController",
				"int:com.ellaza.android.query.bean.Poi:com.ellaza.android.query.bean.Poi$PoiKey", "categoryFlag:poi:key",
				"", "void"), 135);
	}

	public FavoriteEvent.EventMode getMode() {
		return currentMode;
	}

	/**
	 * The listener field's initializer runs before this body despite being declared later, so a
	 * non-null listener is registered; every new instance registers one more.
	 */
	public FavoriteOverlayController() {
		FavoriteProviderUtil.addFavoriteListeners(favoriteListener);
	}

	/**
	 * 设置交互模式,ADD、UPDATE、DELETE
	 */
	public void setMode(FavoriteEvent.EventMode mode) {
		try {
			// The field is not assigned here; the assignment happens when the dispatcher runs the
			// SetModeInvocation, which reads slots 0 and 1 of this array.
			JoinPoint joinPoint = Factory.makeJP(setModePart, this, this, mode);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, mode, joinPoint};
			// 69648: flags for linking the closure to its join point
			dispatcher.aroundExecution(new SetModeInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// The caught throwable is rethrown as is, checked or not, so callers see the advice's
			// own failure.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Runs as the body of setMode; the join point is passed through but unused.
	 */
	static final void applyMode(FavoriteOverlayController controller, FavoriteEvent.EventMode mode, JoinPoint joinPoint) {
		controller.currentMode = mode;
	}
	
	private void sendListener(int categoryFlag) {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendListenerPart, this, this, Conversions.intObject(categoryFlag));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.intObject(categoryFlag), joinPoint};
			dispatcher.aroundExecution(new SendListenerInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Only flags 1 and 2 send a change event; any other flag, including 3 and 4, sends nothing.
	 */
	static final void dispatchFavoriteListener(FavoriteOverlayController controller, int categoryFlag, JoinPoint joinPoint) {
		switch (categoryFlag) {
		case 1:
			controller.sendFavoriteHomeListener();
			break;
		case 2:
			controller.sendFavoriteCompanyListener();
			break;
		}
	}

	public void sendFavoriteHomeListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendFavoriteHomeListenerPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new SendFavoriteHomeListenerInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static final void notifyHomeChanged(FavoriteOverlayController controller, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(
				R.id.event_favorite_change_home);
	}

	private void sendFavoriteCompanyListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendFavoriteCompanyListenerPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new SendFavoriteCompanyListenerInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static final void notifyCompanyChanged(FavoriteOverlayController controller, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(
				R.id.event_favorite_change_company);
	}

	private Listener.GenericListener<FavoriteEvent> favoriteListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo info) {
			handleEvent((FavoriteEvent) info);
		}

		public void handleEvent(FavoriteEvent event) {
			// 判断是否是清除公司和家的消息，现在如果收到的是这个消息，我们只需要清除公司图标即可
			if (5 == event.getCategoryFlag()) {
				companyOverlayManager.clearOverlays();
			} else {
				FavoriteEvent.EventMode eventMode = event.getEventMode();
				Poi newPoi = event.getNewPoi();
				Poi.PoiKey key = event.getOldKey();
				int flag = event.getCategoryFlag();
				newPoi.getPOITags();
				// The mode is set before the overlay change in each branch, so getMode reflects
				// the current operation while it runs.
				if (FavoriteEvent.EventMode.ADD == eventMode) {
					setMode(FavoriteEvent.EventMode.ADD);
					addMessage(flag, newPoi, key);
				} else if (FavoriteEvent.EventMode.DELETE == eventMode) {
					setMode(FavoriteEvent.EventMode.DELETE);
					deleteMessage(flag, newPoi, key);
				} else if (FavoriteEvent.EventMode.UPDATE == eventMode) {
					setMode(FavoriteEvent.EventMode.UPDATE);
					// Update is remove-then-add with the same new POI and old key, so the fresh
					// point is not removed by its own update.
					deleteMessage(flag, newPoi, key);
					addMessage(flag, newPoi, key);
				}
				// For example, ADD with flag 1 stores the POI as home with category 3, then this
				// call reaches notifyHomeChanged and sends event_favorite_change_home.
				sendListener(flag);
			}
		}
	};

	/**
	 * 增加
	 * 
	 * @param categoryFlag
	 *            标识 0：普通收藏点；1：家；2：公司；3：用于收藏点；4：用历史搜索点 5用于更新公司和家的显示
	 */
	public void addMessage(int categoryFlag, Poi poi, Poi.PoiKey key) {
		try {
			JoinPoint joinPoint = Factory.makeJP(addMessagePart, this, this,
					new Object[]{Conversions.intObject(categoryFlag), poi, key});
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.intObject(categoryFlag), poi, key, joinPoint};
			dispatcher.aroundExecution(new AddMessageInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Sets the POI's category before handing it to a manager: 3 for home and company, 1 for
	 * favorites, 4 for history. Flags 0, 5 and any others change nothing.
	 */
	static final void applyAddMessage(FavoriteOverlayController controller, int categoryFlag, Poi poi, Poi.PoiKey key, JoinPoint joinPoint) {
		switch (categoryFlag) {
		case 1:
			poi.setCategory(3);
			controller.favoriteOverlayManager.setHomePoi(poi);
			break;
		case 2:
			poi.setCategory(3);
			controller.favoriteOverlayManager.setCompanyPoi(poi);
			break;
			//如果是添加了一个用户普通收藏，并且不是搜索页的
		case 3:
			// A favorite is drawn only while the favorite panel is shown and the current page is
			// not a search result page.
			boolean searchResult = BackStackManager.getInstance().getCurrent() instanceof SearchResultPage;
			if(LayerPrefs.isFavouritePanelShown() && !searchResult){
				poi.setCategory(1);
				controller.favoriteOverlayManager.addFavPoi(poi);
			}
			break;
		case 4:
			// History points go to the search overlay manager, and only while the history panel is
			// shown.
			if (LayerPrefs.isHistoryPanelShown()) {
				poi.setCategory(4);
				controller.companyOverlayManager.addOverlay(poi);
			}
			break;
		}
	}

	/**
	 * 删除
	 * 
	 * @param categoryFlag
	 *            标识 0：普通收藏点；1：家；2：公司；3：用于收藏点；4：用历史搜索点
	 */
	public void deleteMessage(int categoryFlag, Poi poi, Poi.PoiKey key) {
		try {
			JoinPoint joinPoint = Factory.makeJP(deleteMessagePart, this, this,
					new Object[]{Conversions.intObject(categoryFlag), poi, key});
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.intObject(categoryFlag), poi, key, joinPoint};
			dispatcher.aroundExecution(new DeleteMessageInvocation(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static final void applyDeleteMessage(FavoriteOverlayController controller, int categoryFlag, Poi poi, Poi.PoiKey key, JoinPoint joinPoint) {
		switch (categoryFlag) {
		case 1:
			// Home and company are cleared by setting null, so the POI and key are not used for
			// flags 1 and 2.
			controller.favoriteOverlayManager.setHomePoi(null);
			break;
		case 2:
			controller.favoriteOverlayManager.setCompanyPoi(null);
			break;
		case 3:
			boolean searchResult = BackStackManager.getInstance().getCurrent() instanceof SearchResultPage;
			if(LayerPrefs.isFavouritePanelShown() && !searchResult){
				controller.favoriteOverlayManager.removeFavPoi(poi);
			}
			break;
		case 4:
			if (LayerPrefs.isHistoryPanelShown()) {
				// History points are removed by the old key, while favorites are removed by the
				// POI object.
				controller.companyOverlayManager.removeOverlay(key);
			}
			break;
		}
	}

	/**
	 * Rethrows a checked throwable from the advice without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast does not check anything and any throwable escapes unchanged;
		// the RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

	/**
	 * The instance is built, and its listener registered, only when this holder class is first
	 * initialized.
	 */
	public static final class InstanceHolder {
		public static final FavoriteOverlayController instance = new FavoriteOverlayController();
	}
	/**
	 * Shares the same object as InstanceHolder, so both holders give one controller.
	 */
	public static final class SingletonHolder { public static final FavoriteOverlayController INSTANCE = InstanceHolder.instance; }

}
