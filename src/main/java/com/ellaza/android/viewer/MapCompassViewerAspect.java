/*
 * Holds the single aspect instance and, after any MapCompassViewer constructor, registers that
 * viewer with EventManager so that the compass update event calls its onCompassClick. The instance
 * is created in the static block. If that throws, the error is kept, getInstance() rethrows it
 * wrapped in NoAspectBoundException and isBound() reports false.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MapCompassViewerAspect {
	public static MapCompassViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Only set when createInstance() throws; passed as the cause of the exception from
	 * getInstance().
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable initError) {
			MapCompassViewerAspect.initError = initError;
		}
	}

	public static MapCompassViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.MapCompassViewerAspect", initError);
		} else {
			return instance;
		}
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapCompassViewerAspect();
	}

	/**
	 * Runs after each MapCompassViewer construction, and the viewer's constructor also calls it
	 * directly. The receiver is bound to that viewer, and doInvoke casts the object it is handed
	 * back to MapCompassViewer before calling onCompassClick.
	 */
	@After("initialization(com.ellaza.android.viewer.MapCompassViewer.new(..))")
	public void registerCompassEvents(final JoinPoint thisJoinPoint) {
		MapCompassViewer viewer = (MapCompassViewer) thisJoinPoint.getThis();
		eventManager.storeMonitorEvent(
				new ViewerEventReceiver((MapCompassViewer) thisJoinPoint
						.getThis()) {
					@Override
					protected void doInvoke(Object o) {

						handleEvent((MapCompassViewer) o);

					}
					protected void handleEvent(MapCompassViewer viewer) {
						viewer.onCompassClick();
					}

				},

				new ClickAnno(){

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public int flag() {
						return 0;
					}

					@Override
					public int[] value() {
						return new int[] { R.id.event_compass_update };
					}

					@Override
					public EventCondition[] conditions() {
						return new EventCondition[0];
					}

				});

	}

}
