/*
 * Wires MapToolsViewer's event handlers into EventManager by running after every MapToolsViewer
 * constructor. For each new viewer it stores three receivers, each holding the viewer and a Bind
 * descriptor with one event id. When that id is dispatched, the receiver casts its target back and
 * calls onNaviTrackChange, onAdDataResponse or onNaviWalkChange. The aspect itself is a single
 * instance built in the static initializer. aspectOf hands it out, or throws with the recorded
 * initialization error if creation failed.
 */
package com.ellaza.android.viewer.component;

import com.limpidj.android.anno.Bind;
import com.limpidj.android.anno.Filter;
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
public class MapToolsViewerAspect {

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static MapToolsViewerAspect instance = null;

    /**
     * Holds the failure from the static initializer so aspectOf can report why no instance exists.
     */
    private static Throwable initError;

    static {
        // Any Throwable is caught so a failed creation does not break class loading; instance then
        // stays null.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static MapToolsViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.component.MapToolsViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapToolsViewerAspect();
    }

    /**
     * Runs after construction finishes, so the viewer is fully built before it is registered for
     * events.
     */
    @After("initialization(com.ellaza.android.viewer.component.MapToolsViewer.new(..))")
    public void onViewerCreated(JoinPoint thisJoinPoint) {
        MapToolsViewer viewer = (MapToolsViewer) thisJoinPoint.getThis();
        // Receiver for event_navi_track_change: doInvoke gets the stored target as an Object and
        // casts it back before calling the handler.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapToolsViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                invoke((MapToolsViewer) target);
            }

            protected void invoke(MapToolsViewer target) {
                target.onNaviTrackChange();
            }
        }, new Bind() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            // The event id this receiver answers to, matching the @Bind on onNaviTrackChange.
            @Override
            public int[] value() {
                return new int[] { R.id.event_navi_track_change };
            }

            // Each registration here passes no filters and type 0.
            @Override
            public Filter[] filters() {
                return new Filter[] {};
            }

            @Override
            public int type() {
                return 0;
            }
        });
        // Same pattern for event_ad_map_data_response_success, calling onAdDataResponse.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapToolsViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                invoke((MapToolsViewer) target);
            }

            protected void invoke(MapToolsViewer target) {
                target.onAdDataResponse();
            }
        }, new Bind() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_ad_map_data_response_success };
            }

            @Override
            public Filter[] filters() {
                return new Filter[] {};
            }

            @Override
            public int type() {
                return 0;
            }
        });
        // Same pattern for event_navi_walk_change, calling onNaviWalkChange, which reloads and
        // reapplies the traffic flag.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapToolsViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                invoke((MapToolsViewer) target);
            }

            protected void invoke(MapToolsViewer target) {
                target.onNaviWalkChange();
            }
        }, new Bind() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.event_navi_walk_change };
            }

            @Override
            public Filter[] filters() {
                return new Filter[] {};
            }

            @Override
            public int type() {
                return 0;
            }
        });
    }
}
