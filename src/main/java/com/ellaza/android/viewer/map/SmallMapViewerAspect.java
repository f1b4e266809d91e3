/*
 * Supplies, as an AspectJ aspect, SmallMapViewer's settings lookup and its post-constructor event
 * wiring. A singleton is made in the static initializer, and getInstance throws
 * NoAspectBoundException with the saved error if that failed. findSetting returns smallMapSetting
 * for one annotation-type hash and null otherwise. onViewerInit stores two monitor events with
 * EventManager. Each pairs a receiver bound to the new viewer with a ClickAnno naming the event
 * ids that trigger it.
 */
package com.ellaza.android.viewer.map;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SmallMapViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static SmallMapViewerAspect instance;
    private static Throwable initError = null;

    /**
     * Every SmallMapViewer constructor and getAnnotation call goes through here, so a failed
     * initializer surfaces on each of them.
     */
    public static SmallMapViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.map.SmallMapViewerAspect", initError);
        }
        return instance;
    }

    static {
        // A creation error is kept in initError instead of failing class loading.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new SmallMapViewerAspect();
    }

    /**
     * Repeats the ViewerSetting on SmallMapViewer: no layout ids, two View layout classes, and
     * zero flag and cache.
     */
    public static final ViewerSetting smallMapSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {};
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {
                    View.class,
                    View.class,};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }
    };

    /**
     * Matches on the hash code of the annotation type's name: one hash value maps to
     * smallMapSetting and every other type yields null. The result is cast unchecked.
     */
    public static <T extends Annotation> T findSetting(Class<T> annoType) {
        final String annoName = annoType.getName();
        ViewerSetting result = null;
        switch (annoName.hashCode()) {
            case -1698572814: {
                result = smallMapSetting;
                break;
            }
        }
        return (T) result;
    }

    /**
     * Each call builds a new provider; SmallMapViewer caches it in its own field.
     */
    @DeclareMixin("com.ellaza.android.viewer.map.SmallMapViewer")
    AnnotationProvider createAnnotationProvider(final SmallMapViewer viewer) {
        AnnotationProvider provider = new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return SmallMapViewerAspect.findSetting(annoType);
            }
        };
        return provider;
    }

    /**
     * Called from each SmallMapViewer constructor's finally block, so every instance gets its own
     * two receivers.
     */
    @After("initialization(com.ellaza.android.viewer.map.SmallMapViewer.new(..))")
    public void onViewerInit(final JoinPoint thisJoinPoint) {
        final SmallMapViewer instance = (SmallMapViewer) thisJoinPoint.getThis();
        // The first receiver calls updateNaviVisibility on the small-map update event, with no
        // conditions, flag 0 and no readiness override.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((SmallMapViewer) thisJoinPoint.getThis()) {

                    // The receiver passes its target as Object, and this cast restores the viewer
                    // type.
                    protected void onInvoke(SmallMapViewer v) {
                        v.updateNaviVisibility();
                    };

                    @Override
                    protected void doInvoke(Object obj) {
                        onInvoke((SmallMapViewer) obj);
                    }
                },
                new ClickAnno() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] {
                                R.id.event_navi_small_map_update,};
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[] {};
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
        // The second receiver calls scheduleRectUpdate on the reroute-success and new-route
        // events. It uses flag 2, matching the method's ClickAnno, and counts as ready only while
        // the viewer is attached.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((SmallMapViewer) thisJoinPoint.getThis()) {

                    protected boolean isAttachedTo(final SmallMapViewer viewer) {
                        return viewer.isAttached();
                    }

                    // Both isReady overloads route to the same attachment check, whichever
                    // parameter type the caller uses.
                    @Override
                    protected boolean isReady(BaseViewer target) {
                        return isAttachedTo((SmallMapViewer) target);
                    }

                    @Override
                    protected boolean isReady(Object target) {
                        return isAttachedTo((SmallMapViewer) target);
                    }

                    protected void onInvoke(SmallMapViewer v) {
                        v.scheduleRectUpdate();
                    };

                    @Override
                    protected void doInvoke(Object obj) {
                        onInvoke((SmallMapViewer) obj);
                    }
                },
                new ClickAnno() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] {R.id.event_navi_reroute_success,
                                R.id.event_navi_new_route};
                    }

                    @Override
                    public int flag() {
                        return 2;
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[] {};
                    }
                });
    }

}
