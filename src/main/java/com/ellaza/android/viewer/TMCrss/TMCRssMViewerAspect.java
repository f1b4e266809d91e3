/*
 * Holds one shared instance that provides what TMCRssMViewer hands off: its ViewerSetting, the
 * binding of its sub-viewers, and setup run after construction. registerMonitors fills any missing
 * sub-viewer fields and stores five receiver/ClickAnno pairs with EventManager, so each listed id
 * calls one viewer method. The annotation provider answers from a fixed table, and the view
 * injector attaches each sub-viewer to the view found by its id inside the viewer's content view.
 * The ids here must stay in step with the @ClickAnno and @ViewInject values in TMCRssMViewer.
 */
package com.ellaza.android.viewer.TMCrss;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssMViewerAspect {
    /**
     * Set by the static initializer. It stays null if creation threw, and getInstance then reports
     * the saved error.
     */
    public static TMCRssMViewerAspect instance = null;
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Throws NoAspectBoundException with the saved creation error instead of returning null, so a
     * failed setup shows up on the viewer's first construction.
     */
    public static TMCRssMViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.TMCrss.TMCRssMViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TMCRssMViewerAspect();
    }

    /**
     * Looks the class up by the hash code of its name. The single case returns defaultSetting cast
     * to T, and any other class gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(
            Class<T> annotationClass) {
        switch (annotationClass.getName().hashCode()) {
            case -1698572814: {
                return (T) defaultSetting;
            }
        }
        return null;
    }

    public static final ViewerSetting defaultSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_tmc_rss_mviewer };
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

        @Override
        public int flag() {
            return 0;
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Keeps the receiver/annotation pairs that registerMonitors stores for each new viewer.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    @After("initialization(com.ellaza.android.viewer.TMCrss.TMCRssMViewer.new(..))")
    public void registerMonitors(JoinPoint joinPoint) {
        TMCRssMViewer target = (TMCRssMViewer) joinPoint.getThis();
        if (target.recyclerViewer == null) {
            target.recyclerViewer = new TmcRssListViewer();
        }
        if (target.emptyViewer == null) {
            target.emptyViewer = new TMCRssBackgroundViewer();
        }
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        // Each pair ties a receiver holding this viewer to a ClickAnno listing its ids. doInvoke
        // casts the object it gets back to the viewer and calls one method. For example,
        // update_tmc_rss_list and delete_rss_info_success both lead to onRssListRefresh.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((TMCRssMViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        dispatch((TMCRssMViewer) viewer);
                    }

                    protected void dispatch(TMCRssMViewer viewer) {
                        viewer.onRssListRefresh();
                    }

                }, new ClickAnno() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] { R.id.update_tmc_rss_list,
                                R.id.delete_rss_info_success };
                    }

                    // Every binding here returns no conditions and flag 0, so only the id lists
                    // differ between them.
                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
        // The failure ids for list update and delete both go to onRefreshListFailed, which only
        // dismisses loading.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((TMCRssMViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        dispatch((TMCRssMViewer) viewer);
                    }

                    protected void dispatch(TMCRssMViewer viewer) {
                        viewer.onRefreshListFailed();
                    }

                }, new ClickAnno() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] { R.id.update_tmc_rss_list_failed,
                                R.id.delete_rss_info_failed };
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
        // A single id, update_pushable_success, maps to onPushableSuccess.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((TMCRssMViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        dispatch((TMCRssMViewer) viewer);
                    }

                    protected void dispatch(TMCRssMViewer viewer) {
                        viewer.onPushableSuccess();
                    }

                }, new ClickAnno() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] { R.id.update_pushable_success };
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
        // show_noti_about_dialog opens the push prompt through showOpenAppDialog.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((TMCRssMViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        dispatch((TMCRssMViewer) viewer);
                    }

                    protected void dispatch(TMCRssMViewer viewer) {
                        viewer.showOpenAppDialog();
                    }

                }, new ClickAnno() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] { R.id.show_noti_about_dialog };
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
        // Last binding: both default-item dialog ids go to showGenerateDefaultDialog, matching its
        // @ClickAnno list.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((TMCRssMViewer) joinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        dispatch((TMCRssMViewer) viewer);
                    }

                    protected void dispatch(TMCRssMViewer viewer) {
                        viewer.showGenerateDefaultDialog();
                    }

                }, new ClickAnno() {
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public int[] value() {
                        return new int[] { R.id.show_update_default_rss_dialog,
                                R.id.show_generate_default_rss_dialog };
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
    }

    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssMViewer")
    AnnotationProvider createAnnotationProvider(TMCRssMViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(
                    Class<T> annotationClass) {
                return TMCRssMViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssMViewer")
    InjectViewListener createViewInjector(final TMCRssMViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                new ViewFinder(viewer.getContentView());
            }

            @Override
            public void injectViewToSubViewer() {
                // Each sub-viewer is found by the same id as its @ViewInject and attached with
                // useByAssignment. A null field is skipped, and all three lookups pass 0 as the
                // second argument.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.recyclerViewer != null) {
                    View target = finder.findViewById(R.id.recyclerTmcRss, 0);
                    viewer.recyclerViewer.useByAssignment(viewer, target);
                }
                if (viewer.emptyViewer != null) {
                    View target = finder.findViewById(R.id.viewEmpty, 0);
                    viewer.emptyViewer.useByAssignment(viewer, target);
                }
                if (viewer.titleViewer != null) {
                    View target = finder.findViewById(R.id.tmcRssListTitle, 0);
                    viewer.titleViewer.useByAssignment(viewer, target);
                }
            }
        };
    }
}
