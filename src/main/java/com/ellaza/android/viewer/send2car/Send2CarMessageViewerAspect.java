/*
 * Supplies Send2CarMessageViewer with its ViewerSetting, its view injection and its
 * constructor-initialization advice, all through the single instance returned by getInstance().
 * The viewer asks createAnnotationProvider and createInjectListener for helper objects on first
 * use. Its constructor's finally block passes the join point to onInitialization. That advice
 * makes sure a TitleViewer exists and registers an event receiver that calls onNewMessage() for
 * the refresh-on-new-message event.
 */
package com.ellaza.android.viewer.send2car;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarMessageViewerAspect {
    /**
     * The static block sets this. getInstance() throws while it is still null.
     */
    public static Send2CarMessageViewerAspect instance = null;
    public static final ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                    0,
                    R.layout.lay_send_2_car_msg
            };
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
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static Send2CarMessageViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.send2car.Send2CarMessageViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new Send2CarMessageViewerAspect();
    }

    public static <T extends Annotation> T findViewerSetting(Class<T> annotationClass) {
        T annotation = null;
        // The match uses only String.hashCode of the requested class name. The one matching hash
        // yields the shared setting; every other class gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                annotation = (T) setting;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarMessageViewer")
    AnnotationProvider createAnnotationProvider(Send2CarMessageViewer host) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findViewerSetting(annotationClass);
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.send2car.Send2CarMessageViewer.new(..))")
    public void onInitialization(final JoinPoint joinPoint) {
        // Runs after the viewer's constructor body, with the viewer taken from the join point's
        // this.
        Send2CarMessageViewer viewer = (Send2CarMessageViewer) joinPoint.getThis();
        {
            // A TitleViewer is created only when none exists, so injectViewToSubViewer always has
            // one to bind.
            if (viewer.titleViewer == null) {
                viewer.titleViewer = new TitleViewer();
            }
        }
        // Registers a receiver for this viewer together with a ClickAnno equal to the one on
        // onNewMessage: event id event_refresh_on_new_message, flag 2 and no conditions.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((Send2CarMessageViewer) joinPoint
                .getThis()) {

            @Override
            protected void doInvoke(Object receiver) {
                // Handling the event reloads the viewer's messages through onNewMessage().
                refreshOnNewMessage((Send2CarMessageViewer) receiver);
            }

            @Override
            protected boolean isReady(BaseViewer viewer) {
                // Both isReady overloads report readiness as host.isAttached().
                return isViewerAttached((Send2CarMessageViewer) viewer);
            }

            @Override
            protected boolean isReady(Object host) {
                return isViewerAttached((Send2CarMessageViewer) host);
            }

            protected void refreshOnNewMessage(Send2CarMessageViewer host) {
                host.onNewMessage();
            }

            protected boolean isViewerAttached(Send2CarMessageViewer host) {
                return host.isAttached();
            }

        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[] {
                        R.id.event_refresh_on_new_message
                };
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

    @DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarMessageViewer")
    InjectViewListener createInjectListener(final Send2CarMessageViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Each injection builds a ViewFinder over the current content view, so it must run
                // after that view exists. A layout that gives one of these ids to another widget
                // type makes the cast throw ClassCastException.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view = null;

                view = finder.findViewById(R.id.iv_back, 0);
                viewer.iv_back = (ImageView) view;

                view = finder.findViewById(R.id.listView, 0);
                viewer.listView = (ListView) view;

                view = finder.findViewById(R.id.tv_delete_all_message, 0);
                viewer.tv_delete_all_message = (TextView) view;

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view = null;

                // Binding is skipped when titleViewer is null. onInitialization normally ensures
                // it is set.
                if (viewer.titleViewer != null) {
                    view = finder.findViewById(R.id.title_msg, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }

            }

        };

    }
}
