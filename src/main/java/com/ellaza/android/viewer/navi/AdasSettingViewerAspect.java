/*
 * Binds AdasSettingViewer to a fixed layout setting, to its child views and to default
 * sub-viewers, using AspectJ. A single aspect instance is created during class initialization and
 * handed out by aspectOf. The two mixin factories build an annotation provider that answers from
 * findAnnotation and an inject listener that reads views out of the viewer's content view.
 * initSubViewers runs after each AdasSettingViewer constructor and fills any null sub-viewer
 * field, so when injectViewToSubViewer later checks those eight fields, each is non-null unless
 * something cleared it in between.
 */
package com.ellaza.android.viewer.navi;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.ellaza.android.widget.SpeedSeekBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Aspect singleton woven into AdasSettingViewer. It supplies that viewer's layout setting, binds
 * its views and sub-viewers, and creates missing sub-viewers at construction.
 */
@org.aspectj.lang.annotation.Aspect
public class AdasSettingViewerAspect {

    /**
     * Set once by the static initializer below; it stays null only if creating the aspect threw,
     * and then aspectOf fails on every call.
     */
    public static AdasSettingViewerAspect instance = null;

    /**
     * Returned for every matching annotation lookup: one layout id, no Layout entries or layout
     * classes, and 0 for flag and cacheData. It is built before the static block runs, because
     * static members initialize in textual order.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_land_ar_navi_setting};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
    };

    /**
     * Keeps whatever aspect construction threw so that aspectOf can attach it as the cause of its
     * exception.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps class initialization from failing; the error shows up later
        // through aspectOf instead.
        try {
            ajc$postClinit();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Returns the shared instance, or throws NoAspectBoundException carrying initError when the
     * instance was never created.
     */
    public static AdasSettingViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.AdasSettingViewerAspect",
                    initError);
        }
        return instance;
    }

    /**
     * Lets callers test for the instance without provoking the exception that aspectOf throws.
     */
    public static boolean hasAspect() {
        return instance != null;
    }

    private static void ajc$postClinit() {
        instance = new AdasSettingViewerAspect();
    }

    /**
     * Resolves in two steps: the first switch maps a matching hash to index 0, and the second maps
     * that index to a result. A name with any other hash leaves c at 65535, the largest char
     * value, used here as "no match", so the method returns null. A match returns setting through
     * an unchecked cast to T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        String name = cls.getName();
        char c = 65535;
        // matched by the hash code of the requested annotation's class name
        switch (name.hashCode()) {
            case -1698572814:
                c = 0;
                break;
        }
        switch (c) {
            case 0:
                return (T) setting;
            default:
                return null;
        }
    }

    /**
     * Fetched once during class initialization; since they follow the static block, they are
     * assigned after instance has been created.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager
            .getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * Introduced into AdasSettingViewer so its annotation lookups go through findAnnotation.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.AdasSettingViewer")
    com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(
            final AdasSettingViewer adasSettingViewer) {
        // Each call makes a new provider that holds no state, so every AdasSettingViewer instance
        // gets the same answers.
        return new com.limpidj.android.anno.AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findAnnotation(cls);
            }
        };
    }

    /**
     * Introduced into AdasSettingViewer. It attaches sub-viewers and child views from the
     * viewer's content view.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.AdasSettingViewer")
    InjectViewListener createInjectListener(
            final AdasSettingViewer adasSettingViewer) {
        return new InjectViewListener() { 
            @Override
            public void injectViewToSubViewer() {
                // A fresh ViewFinder on each call, so lookups use whichever content view the
                // viewer holds at that moment.
                ViewFinder viewFinder = new ViewFinder(adasSettingViewer.getContentView());
                View findViewById;
                View view;
                View findViewById2;
                View findViewById3;
                View findViewById4;
                View findViewById5;
                View findViewById6;
                // A view is looked up only inside its field's branch, so a null field skips both
                // the lookup and the binding. Each useByAssignment call receives the viewer itself
                // and the view found for that sub-viewer's id.
                if (adasSettingViewer.alongSearchViewer != null) {
                    findViewById = viewFinder.findViewById(R.id.navi_setting_along_search, 0);
                    adasSettingViewer.alongSearchViewer.useByAssignment(adasSettingViewer, findViewById);
                }
                if (adasSettingViewer.fastAdjustItem != null) {
                    view = viewFinder.findViewById(R.id.v_user_adas_set_fast_adjust, 0);
                    adasSettingViewer.fastAdjustItem.useByAssignment(adasSettingViewer, view);
                }
                if (adasSettingViewer.roadWarningItem != null) {
                    findViewById2 = viewFinder.findViewById(R.id.v_user_adas_set_road_warning, 0);
                    adasSettingViewer.roadWarningItem.useByAssignment(adasSettingViewer, findViewById2);
                }
                if (adasSettingViewer.roadWarningSensitivity != null) {
                    findViewById3 = viewFinder.findViewById(R.id.v_user_adas_set_road_warning_sensitivity, 0);
                    adasSettingViewer.roadWarningSensitivity.useByAssignment(adasSettingViewer, findViewById3);
                }
                if (adasSettingViewer.aheadCarItem != null) {
                    findViewById4 = viewFinder.findViewById(R.id.v_user_adas_set_warning_ahead_car, 0);
                    adasSettingViewer.aheadCarItem.useByAssignment(adasSettingViewer, findViewById4);
                }
                if (adasSettingViewer.aheadCarSensitivity != null) {
                    findViewById5 = viewFinder.findViewById(R.id.v_user_adas_set_warning_ahead_car_sensitivity, 0);
                    adasSettingViewer.aheadCarSensitivity.useByAssignment(adasSettingViewer, findViewById5);
                }
                if (adasSettingViewer.aheadCarStartItem != null) {
                    findViewById6 = viewFinder.findViewById(R.id.v_user_adas_set_ahead_car_start, 0);
                    adasSettingViewer.aheadCarStartItem.useByAssignment(adasSettingViewer, findViewById6);
                }
                if (adasSettingViewer.rollingReminderItem != null) {
                    View findViewById7 = viewFinder.findViewById(R.id.v_user_adas_set_rolling_reminder, 0);
                    adasSettingViewer.rollingReminderItem.useByAssignment(adasSettingViewer, findViewById7);
                }
            }

            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(adasSettingViewer.getContentView());
                // The four route option views get listeners with the same body, which forwards the
                // clicked view to onOptionClick. A view that is not found is skipped instead of
                // dereferenced.
                View findViewById = viewFinder.findViewById(R.id.navi_set_cong, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() { 
                        @Override
                        public void onClick(View view) {
                            adasSettingViewer.onOptionClick(view);
                        }
                    });
                }

                findViewById = viewFinder.findViewById(R.id.navi_set_avoid_high, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() { 
                        @Override
                        public void onClick(View view) {
                            adasSettingViewer.onOptionClick(view);
                        }
                    });
                }

                findViewById = viewFinder.findViewById(R.id.navi_set_money, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() { 
                        @Override
                        public void onClick(View view) {
                            adasSettingViewer.onOptionClick(view);
                        }
                    });
                }

                findViewById = viewFinder.findViewById(R.id.navi_set_high, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adasSettingViewer.onOptionClick(view);
                        }
                    });
                }
                // These assignments come after the listener wiring and are not null-checked. The
                // casts throw ClassCastException if the found view is of another type. The four
                // option ids are looked up again here so that the viewer keeps references to them,
                // and parentView's id comes from the R class of a different package.
                adasSettingViewer.scrollContent = (ConstraintLayout) viewFinder.findViewById(R.id.scroll_content, 0);
                adasSettingViewer.speedBarLayout = (RelativeLayout) viewFinder.findViewById(R.id.rl_speed_bar, 0);
                adasSettingViewer.parentView = viewFinder.findViewById(com.ellaza.violation.R.id.parent, 0);
                adasSettingViewer.congestionView = viewFinder.findViewById(R.id.navi_set_cong, 0);
                adasSettingViewer.avoidHighView = viewFinder.findViewById(R.id.navi_set_avoid_high, 0);
                adasSettingViewer.moneyView = viewFinder.findViewById(R.id.navi_set_money, 0);
                adasSettingViewer.highView = viewFinder.findViewById(R.id.navi_set_high, 0);
                adasSettingViewer.closeView = viewFinder.findViewById(R.id.navi_setting_close, 0);
                adasSettingViewer.speedSeekBar = (SpeedSeekBar) viewFinder.findViewById(R.id.user_adas_setting_seek_bar, 0);
            }
        };
    }

    /**
     * Runs around construction of AdasSettingViewer and fills every sub-viewer field that is
     * still null. This lets injectViewToSubViewer bind all of them.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.navi.AdasSettingViewer.new(..))")
    public void initSubViewers(org.aspectj.lang.JoinPoint aroundClosure) {
        // The pointcut matches only AdasSettingViewer constructors, so this cast holds.
        AdasSettingViewer adasSettingViewer = (AdasSettingViewer) aroundClosure.getThis();
        // Only null fields are filled, so a sub-viewer already set by a field initializer or by
        // the constructor is kept; @After on an initialization join point runs once the
        // constructor has completed, which is why those assignments are visible here. Three kinds
        // are created: BottomGuideViewer for the along-search slot, SegmentedBarViewer for the two
        // sensitivity slots and SimpleItemViewer for the other five.
        if (adasSettingViewer.alongSearchViewer == null) {
            adasSettingViewer.alongSearchViewer = new BottomGuideViewer();
        }

        if (adasSettingViewer.fastAdjustItem == null) {
            adasSettingViewer.fastAdjustItem = new SimpleItemViewer();
        }
        if (adasSettingViewer.roadWarningItem == null) {
            adasSettingViewer.roadWarningItem = new SimpleItemViewer();
        }
        if (adasSettingViewer.roadWarningSensitivity == null) {
            adasSettingViewer.roadWarningSensitivity = new SegmentedBarViewer();
        }
        if (adasSettingViewer.aheadCarItem == null) {
            adasSettingViewer.aheadCarItem = new SimpleItemViewer();
        }
        if (adasSettingViewer.aheadCarSensitivity == null) {
            adasSettingViewer.aheadCarSensitivity = new SegmentedBarViewer();
        }
        if (adasSettingViewer.aheadCarStartItem == null) {
            adasSettingViewer.aheadCarStartItem = new SimpleItemViewer();
        }
        if (adasSettingViewer.rollingReminderItem == null) {
            adasSettingViewer.rollingReminderItem = new SimpleItemViewer();
        }
    }
}
