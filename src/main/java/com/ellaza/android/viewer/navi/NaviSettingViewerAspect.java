/*
 * Supplies NaviSettingViewer with its layout setting, default sub-viewers and view bindings
 * through AspectJ. One aspect instance is created in the static block and served by getInstance.
 * The two mixin factories build an AnnotationProvider that answers from findAnnotation and an
 * InjectViewListener. initViewerChildren runs after every NaviSettingViewer constructor. The
 * listener's injectView binds the route-preference rows to onSettingClick and fills the view
 * fields. injectViewToSubViewer then attaches each sub-viewer, including the defaults
 * initViewerChildren created, to its container view.
 */
package com.ellaza.android.viewer.navi;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class NaviSettingViewerAspect {
    /**
     * Set once by createInstance during class initialization and left null if that failed, which
     * is what getInstance and hasInstance check.
     */
    public static NaviSettingViewerAspect instance = null;
    /**
     * Hand-built ViewerSetting returned by findAnnotation: it lists the two setting layouts and
     * leaves flag, cacheData and both layout arrays at zero or empty.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_navi_setting, R.layout.lay_land_navi_setting};
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Keeps the failure from createInstance so getInstance can attach it as the cause of its
     * exception.
     */
    private static Throwable initError;

    static {
        // Any Throwable is caught so loading this class does not fail; the aspect is then simply
        // unbound, and getInstance reports why.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static NaviSettingViewerAspect getInstance() {
        // With no instance, callers get NoAspectBoundException carrying initError, which is null
        // when no failure was recorded.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NaviSettingViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return (instance != null);
    }

    private static void createInstance() {
        instance = new NaviSettingViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> anno) {
        // Matches on the hash of the requested annotation's class name; one hash is recognised and
        // every other class gets null, so lookups that miss do not throw.
        switch (anno.getName().hashCode()) {
            case -1698572814:
                return (T) setting;

        }
        return null;
    }

    /**
     * Mixin factory: each call returns a new provider that delegates to the static findAnnotation,
     * so the inst argument does not affect the answer.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.NaviSettingViewer")
    AnnotationProvider createAnnotationSource(NaviSettingViewer inst) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> anno) {
                return findAnnotation(anno);
            }
        };
    }

    /**
     * After-advice on every NaviSettingViewer constructor; only fields that are still null get
     * fresh default sub-viewers, so any the constructor assigned are kept.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.navi.NaviSettingViewer.new(..))")
    public void initViewerChildren(org.aspectj.lang.JoinPoint joinPoint) {
        final NaviSettingViewer inst = (NaviSettingViewer) joinPoint.getThis();
        if (inst.alongSearchViewer == null) {
            inst.alongSearchViewer = new BottomGuideViewer();
        }
        if (inst.eyeSetting == null) {
            inst.eyeSetting = new SegmentedBarViewer();
        }
        if (inst.broadcastSetting == null) {
            inst.broadcastSetting = new SegmentedBarViewer();
        }
        if (inst.dayNightSetting == null) {
            inst.dayNightSetting = new SegmentedBarViewer();
        }
        if (inst.chatAutoPlayViewer == null) {
            inst.chatAutoPlayViewer = new SimpleItemViewer();
        }

    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.NaviSettingViewer")
    InjectViewListener createInjectViewListener(final NaviSettingViewer inst) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                final NaviSettingViewer viewer = inst;
                // Searches the viewer's content view as it is at the time of the call; a row that
                // is not found yields null and gets no listener.
                ViewFinder vf = new ViewFinder(viewer.getContentView());
                // The four route-preference rows share one handler, onSettingClick, which receives
                // the clicked View to tell them apart.
                View congestion = vf.findViewById(R.id.navi_set_cong, 0);
                if (congestion != null) {
                    congestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onSettingClick(v);
                        }
                    });
                }

                View avoidHighWay = vf.findViewById(R.id.navi_set_avoid_high, 0);
                if (avoidHighWay != null) {
                    avoidHighWay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onSettingClick(v);
                        }
                    });
                }
                View avoidFee = vf.findViewById(R.id.navi_set_money, 0);
                if (avoidFee != null) {
                    avoidFee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onSettingClick(v);
                        }
                    });
                }
                View highSpeedFirst = vf.findViewById(R.id.navi_set_high, 0);
                if (highSpeedFirst != null) {
                    highSpeedFirst.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onSettingClick(v);
                        }
                    });
                }

                // parentView is looked up with an id from a different R class than the other
                // views; the rows bound above are looked up again here to store them as fields,
                // and a view missing from the layout leaves its field null.
                inst.parentView = vf.findViewById(com.ellaza.violation.R.id.parent, 0);
                inst.congestionView = vf.findViewById(R.id.navi_set_cong, 0);
                inst.avoidHighView = vf.findViewById(R.id.navi_set_avoid_high, 0);
                inst.avoidFeeView = vf.findViewById(R.id.navi_set_money, 0);
                inst.highSpeedFirstView = vf.findViewById(R.id.navi_set_high, 0);
                inst.hudTextView = vf.findViewById(R.id.tv_navi_set_hud, 0);
                inst.moreTextView = vf.findViewById(R.id.tv_navi_set_more, 0);
                inst.chatAutoPlayDivider = vf.findViewById(R.id.navi_setting_chat_auto_play_divider, 0);
                inst.hudButton = vf.findViewById(R.id.navi_setting_hud, 0);
                inst.closeButton = vf.findViewById(R.id.navi_setting_close, 0);
                inst.moreButton = vf.findViewById(R.id.navi_setting_more, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                final NaviSettingViewer viewer = inst;
                ViewFinder vf = new ViewFinder(viewer.getContentView());
                if (viewer.alongSearchViewer != null) {
                    View view = vf.findViewById(R.id.navi_setting_along_search, 0);
                    viewer.alongSearchViewer.useByAssignment(viewer, view);
                }
                if (viewer.eyeSetting != null) {
                    View view = vf.findViewById(R.id.navi_setting_eye, 0);
                    viewer.eyeSetting.useByAssignment(viewer, view);
                }
                if (viewer.broadcastSetting != null) {
                    View view = vf.findViewById(R.id.navi_set_broadcast_mode, 0);
                    viewer.broadcastSetting.useByAssignment(viewer, view);
                }
                if (viewer.dayNightSetting != null) {
                    View view = vf.findViewById(R.id.navi_set_day_night_mode, 0);
                    viewer.dayNightSetting.useByAssignment(viewer, view);
                }
                if (viewer.chatAutoPlayViewer != null) {
                    View view = vf.findViewById(R.id.navi_set_chat_auto_play, 0);
                    viewer.chatAutoPlayViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
}
