/*
 * Gives UserCenterHeaderViewer its layout setting, its event registration and its view injection.
 * One instance is built in the static block and handed out by getInstance. The viewer asks it for
 * an AnnotationProvider that answers from findAnnotation and for an InjectViewListener that
 * assigns the viewer's four view fields from its content view. Its constructor calls
 * onViewerCreated, which registers the viewer with EventManager for the weather-change event.
 */
package com.ellaza.android.viewer.user;

import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCenterHeaderViewerAspect {
    /**
     * Set once by the static block; it stays null if construction threw, and initError then holds
     * the cause.
     */
    public static UserCenterHeaderViewerAspect instance = null;
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }

    /**
     * A missing instance is reported as NoAspectBoundException carrying initError, so callers
     * never receive null from here.
     */
    public static UserCenterHeaderViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCenterHeaderViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserCenterHeaderViewerAspect();
    }

    /**
     * Answer for the viewer's ViewerSetting lookup: the same two layout ids as the viewer's own
     * annotation, no layout classes or layouts, and 0 for cacheData and flag.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_user_center_header, R.layout.lay_land_user_center_header};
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
     * Receives the event registration made in onViewerCreated.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static <T extends Annotation> T findAnnotation(
            Class<T> annotationClass) {
        ViewerSetting ret = null;
        // Dispatches on the hash code of the requested class's name. Only one hash value yields
        // setting, and any other annotation class gives null, which the caller receives as no
        // annotation.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                ret = UserCenterHeaderViewerAspect.setting;
                break;
            default:
                break;
        }
        return (T) ret;
    }

    /**
     * Annotation处理
     */
    @DeclareMixin("com.ellaza.android.viewer.user.UserCenterHeaderViewer")
    AnnotationProvider createAnnotationProvider(UserCenterHeaderViewer target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                // Ignores the target viewer, so every provider returns the same shared setting.
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * EventManager 与 Viewer 绑定
     */
    @After("initialization(com.ellaza.android.viewer.user.UserCenterHeaderViewer.new(..))")
    public void onViewerCreated(JoinPoint joinPoint) {
        // getThis() is the newly built viewer, because the constructor passes this as the join point's
        // target.
        final UserCenterHeaderViewer thiz = (UserCenterHeaderViewer) joinPoint.getThis();

        // Registration data for the weather-change event: one id, no conditions, and flag() of 0.
        ClickAnno $anno = new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_weather_info_change};
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int flag() {
                return 0;
            }
        };

        // Registers a receiver bound to the new viewer and keyed by $anno. When the event is
        // delivered, doInvoke casts the object it is handed to the viewer type and calls its
        // onClick.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UserCenterHeaderViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object t) {
                handle((UserCenterHeaderViewer) t);
            }

            protected void handle(UserCenterHeaderViewer thiz) {
                thiz.onClick();
            }


        }, $anno);
    }


    /**
     * InjectViewListener 与 Viewer 绑定
     */
    @DeclareMixin("com.ellaza.android.viewer.user.UserCenterHeaderViewer")
    InjectViewListener createInjectViewListener(final UserCenterHeaderViewer target) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Lookups run under the viewer's content view, so that view must exist before
                // injectView is called.
                ViewFinder finder = new ViewFinder(target.getContentView());
                // Each found view is cast to its field type; a view with this id but of another
                // type makes the cast throw ClassCastException.
                target.avatarView = (ImageView) finder.findViewById(R.id.iv_avator, 0);
                target.nickView = (TextView) finder.findViewById(R.id.tv_nick, 0);
                target.firstWeatherView = (TextView) finder.findViewById(R.id.tv_weather_first, 0);
                target.secondWeatherView = (TextView) finder.findViewById(R.id.tv_weather_second, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(target.getContentView());
            }
        };
    }


}
