/*
 * Wires UserCenterViewer into the framework. It supplies the viewer's layout setting, fills its
 * sub-viewer fields, registers the viewer for ad, logout, login and photo events, and binds its
 * views and sub-viewers to the content view. One instance is created in the static block and
 * returned by getInstance. onViewerCreated runs after the viewer is constructed. The sub-viewers
 * it creates are bound only if injectViewToSubViewer runs afterwards, because that method skips
 * null fields. Both mixin objects act on the viewer they were created for.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.IconGradViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCenterViewerAspect {
    /**
     * Holds the singleton once the static block has run; it stays null if the constructor threw.
     */
    public static UserCenterViewerAspect instance = null;

    /**
     * Cause of a failed static creation, passed on by getInstance.
     */
    private static Throwable initError;

    static {
        try {
            // Catching Throwable stops a failed creation from failing class initialization with
            // ExceptionInInitializerError; the failure instead surfaces on each getInstance call.
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }

    /**
     * A null instance is reported as NoAspectBoundException carrying initError, rather than as a
     * NullPointerException at the caller's first use.
     */
    public static UserCenterViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCenterViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserCenterViewerAspect();
    }

    /**
     * Three layout ids, where the header aspect has two; no layout classes or layouts, and 0 for
     * cacheData and flag.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_user_center, R.layout.lay_land_user_center, R.layout.lay_user_center_square};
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
     * Shared EventManager that holds every receiver registered in onViewerCreated.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static <T extends Annotation> T findAnnotation(
            Class<T> annotationClass) {
        ViewerSetting ret = null;
        final String name = annotationClass.getName();
        // Switches on the hash of the class name. Only one hash value maps to setting, so every
        // other annotation class yields null.
        switch (name.hashCode()) {
            case -1698572814:
                ret = UserCenterViewerAspect.setting;
                break;
            default:
                break;
        }
        return (T) ret;
    }

    /**
     * Annotation处理
     */
    @DeclareMixin("com.ellaza.android.viewer.user.UserCenterViewer")
    AnnotationProvider createAnnotationProvider(UserCenterViewer target) {
        // Ignores target, so every provider answers from the same static lookup.
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * EventManager 与 Viewer 绑定
     */
    @After("initialization(com.ellaza.android.viewer.user.UserCenterViewer.new(..))")
    public void onViewerCreated(JoinPoint joinPoint) {
        // getThis() is the viewer that was just constructed.
        final UserCenterViewer thiz = (UserCenterViewer) joinPoint.getThis();

        // Each sub-viewer field is filled only while it is still null. An instance the viewer
        // already assigned in a field initializer or its constructor is therefore kept, because
        // this advice runs after both.
        if (thiz.titleViewer == null) {
            thiz.titleViewer = new TitleViewer();
        }
        if (thiz.userInfoViewer == null) {
            // userInfoViewer gets a UserAccountViewer; it is not among the sub-viewers that
            // injectViewToSubViewer binds.
            thiz.userInfoViewer = new UserAccountViewer();
        }
        if (thiz.bottomGuideViewer == null) {
            thiz.bottomGuideViewer = new BottomGuideViewer();
        }
        // Each of the fourteen item fields gets its own SimpleItemViewer, so no two items share an
        // instance.
        if (thiz.wechatItem == null) {
            thiz.wechatItem = new SimpleItemViewer();
        }
        if (thiz.aboutItem == null) {
            thiz.aboutItem = new SimpleItemViewer();
        }
        if (thiz.groupNaviItem == null) {
            thiz.groupNaviItem = new SimpleItemViewer();
        }
        if (thiz.toyotaDataItem == null) {
            thiz.toyotaDataItem = new SimpleItemViewer();
        }
        if (thiz.transportItem == null) {
            thiz.transportItem = new SimpleItemViewer();
        }
        if (thiz.tmcSurveyItem == null) {
            thiz.tmcSurveyItem = new SimpleItemViewer();
        }
        if (thiz.naviDataItem == null) {
            thiz.naviDataItem = new SimpleItemViewer();
        }
        if (thiz.storeItem == null) {
            thiz.storeItem = new SimpleItemViewer();
        }
        if (thiz.tmcRssItem == null) {
            thiz.tmcRssItem = new SimpleItemViewer();
        }
        if (thiz.swipeCodeItem == null) {
            thiz.swipeCodeItem = new SimpleItemViewer();
        }
        if (thiz.messageItem == null) {
            thiz.messageItem = new SimpleItemViewer();
        }
        if (thiz.favoritesItem == null) {
            thiz.favoritesItem = new SimpleItemViewer();
        }
        if (thiz.firstAdItem == null) {
            thiz.firstAdItem = new SimpleItemViewer();
        }
        if (thiz.secondAdItem == null) {
            thiz.secondAdItem = new SimpleItemViewer();
        }
        if (thiz.funGradViewer == null) {
            // funGradViewer is the only field that gets an IconGradViewer.
            thiz.funGradViewer = new IconGradViewer();
        }
        {
            // Either ad-data success event refreshes both ad items. flag() is 0, and unlike the three
            // handlers below this receiver does not override isReady.
            ClickAnno $anno = new ClickAnno() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                @Override
                public int[] value() {
                    // Listing both ids in one annotation lets a single receiver answer either
                    // event.
                    return new int[]{R.id.event_ad_user_1_data_response_success, R.id.event_ad_user_2_data_response_success};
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

            // The receiver is bound to the viewer. On either ad id, doInvoke casts the object it
            // is handed and calls refreshAdItems.
            eventManager.storeMonitorEvent(new ViewerEventReceiver((UserCenterViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(Object t) {
                    handle((UserCenterViewer) t);
                }

                protected void handle(UserCenterViewer thiz) {
                    thiz.refreshAdItems();
                }


            }, $anno);
        }
        {
            // Logout and account discard both reset the user icon. flag() is 2.
            ClickAnno $anno = new ClickAnno() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                @Override
                public int[] value() {
                    return new int[]{R.id.event_user_logout_ok, R.id.event_user_discard_account_ok};
                }

                @Override
                public int flag() {
                    return 2;
                }

                @Override
                public EventCondition[] conditions() {
                    return new EventCondition[0];
                }
            };

            // Same receiver shape as the ad handler, but both isReady overloads are overridden so
            // that readiness follows the viewer's attachment state.
            eventManager.storeMonitorEvent(new ViewerEventReceiver((UserCenterViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(Object t) {
                    handle((UserCenterViewer) t);
                }

                @Override
                protected boolean isReady(BaseViewer target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                @Override
                protected boolean isReady(Object target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                protected void handle(UserCenterViewer thiz) {
                    thiz.resetUserIcon();
                }


                // Readiness is simply the viewer's isAttached result.
                protected boolean isViewAttached(UserCenterViewer thiz) {
                    return thiz.isAttached();
                }
            }, $anno);
        }
        {
            // Login, current-account change and nickname update all lead to onLoginStateChanged.
            // flag() is 2.
            ClickAnno $anno = new ClickAnno() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                @Override
                public int[] value() {
                    // Three ids share one receiver, so login, current-account change and nickname
                    // update all end in the same onLoginStateChanged call.
                    return new int[]{R.id.event_user_login_ok, R.id.event_user_current_account_modify_ok, R.id.event_user_update_nickname};
                }

                @Override
                public int flag() {
                    return 2;
                }

                @Override
                public EventCondition[] conditions() {
                    return new EventCondition[0];
                }
            };

            // Registered separately from the logout receiver, so these three events and the two
            // logout events reach different handlers on the same viewer.
            eventManager.storeMonitorEvent(new ViewerEventReceiver((UserCenterViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(Object t) {
                    handle((UserCenterViewer) t);
                }

                @Override
                protected boolean isReady(BaseViewer target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                @Override
                protected boolean isReady(Object target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                protected void handle(UserCenterViewer thiz) {
                    thiz.onLoginStateChanged();
                }


                protected boolean isViewAttached(UserCenterViewer thiz) {
                    return thiz.isAttached();
                }
            }, $anno);
        }
        {
            // A finished icon update calls onUserPhotoUpdated. flag() is 2, and the receiver is ready
            // only while the viewer is attached.
            ClickAnno $anno = new ClickAnno() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                @Override
                public int[] value() {
                    return new int[]{R.id.event_user_icon_update_ok};
                }

                @Override
                public int flag() {
                    return 2;
                }

                @Override
                public EventCondition[] conditions() {
                    return new EventCondition[0];
                }
            };

            // Fourth and last registration; with it, onViewerCreated has stored four receivers for
            // this viewer.
            eventManager.storeMonitorEvent(new ViewerEventReceiver((UserCenterViewer) joinPoint.getThis()) {
                @Override
                protected void doInvoke(Object t) {
                    handle((UserCenterViewer) t);
                }

                @Override
                protected boolean isReady(BaseViewer target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                @Override
                protected boolean isReady(Object target) {
                    return isViewAttached((UserCenterViewer) target);
                }

                protected void handle(UserCenterViewer thiz) {
                    thiz.onUserPhotoUpdated();
                }


                protected boolean isViewAttached(UserCenterViewer thiz) {
                    return thiz.isAttached();
                }
            }, $anno);
        }
    }

    /**
     * InjectViewListener 与 Viewer 绑定
     */
    @DeclareMixin("com.ellaza.android.viewer.user.UserCenterViewer")
    InjectViewListener createInjectViewListener(final UserCenterViewer target) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Lookups are relative to the viewer's content view, which must exist when
                // injectView runs.
                ViewFinder finder = new ViewFinder(target.getContentView());
                // The back button, setting text, content container and ad container are cast to
                // their field types, and a view of another type under the same id throws
                // ClassCastException. The three dividers are stored as plain View and need no
                // cast.
                target.backButton = (ImageView) finder.findViewById(R.id.iv_back, 0);
                target.settingTextView = (TextView) finder.findViewById(R.id.tv_setting_land, 0);
                target.contentContainer = (ViewGroup) finder.findViewById(R.id.user_center_content, 0);
                target.adContainer = (LinearLayout) finder.findViewById(R.id.v_user_tt_ad_container_rl, 0);
                target.firstAdDivider = finder.findViewById(R.id.ad1_divider, 0);
                target.secondAdDivider = finder.findViewById(R.id.ad2_divider, 0);
                target.ttAdDivider = finder.findViewById(R.id.ad_tt_divider, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // A new finder is built from getContentView on every call. Each block below looks
                // up one id and hands that view, together with the parent viewer, to the
                // sub-viewer's useByAssignment.
                ViewFinder finder = new ViewFinder(target.getContentView());
                if (target.titleViewer != null) {
                    // A null titleViewer is skipped, as is every other null field, so a sub-viewer
                    // left null is never bound.
                    View view = finder.findViewById(R.id.title_user_center, 0);
                    target.titleViewer.useByAssignment(target, view);
                }
                if (target.bottomGuideViewer != null) {
                    View view = finder.findViewById(R.id.llyt_user_func, 0);
                    target.bottomGuideViewer.useByAssignment(target, view);
                }
                if (target.wechatItem != null) {
                    View view = finder.findViewById(R.id.v_user_wechat, 0);
                    target.wechatItem.useByAssignment(target, view);
                }
                if (target.aboutItem != null) {
                    View view = finder.findViewById(R.id.v_user_about, 0);
                    target.aboutItem.useByAssignment(target, view);
                }
                if (target.groupNaviItem != null) {
                    View view = finder.findViewById(R.id.v_group_navi, 0);
                    target.groupNaviItem.useByAssignment(target, view);
                }
                if (target.toyotaDataItem != null) {
                    View view = finder.findViewById(R.id.v_user_toyota_data, 0);
                    target.toyotaDataItem.useByAssignment(target, view);
                }
                if (target.transportItem != null) {
                    View view = finder.findViewById(R.id.v_transport, 0);
                    target.transportItem.useByAssignment(target, view);
                }
                if (target.tmcSurveyItem != null) {
                    View view = finder.findViewById(R.id.v_tmcSurvey, 0);
                    target.tmcSurveyItem.useByAssignment(target, view);
                }
                if (target.naviDataItem != null) {
                    View view = finder.findViewById(R.id.v_user_navi_data, 0);
                    target.naviDataItem.useByAssignment(target, view);
                }
                if (target.storeItem != null) {
                    View view = finder.findViewById(R.id.v_user_store, 0);
                    target.storeItem.useByAssignment(target, view);
                }
                if (target.tmcRssItem != null) {
                    View view = finder.findViewById(R.id.v_tmcRss, 0);
                    target.tmcRssItem.useByAssignment(target, view);
                }
                if (target.swipeCodeItem != null) {
                    View view = finder.findViewById(R.id.v_swipe_code, 0);
                    target.swipeCodeItem.useByAssignment(target, view);
                }
                if (target.messageItem != null) {
                    View view = finder.findViewById(R.id.v_msg, 0);
                    target.messageItem.useByAssignment(target, view);
                }
                if (target.favoritesItem != null) {
                    View view = finder.findViewById(R.id.v_user_favorites, 0);
                    target.favoritesItem.useByAssignment(target, view);
                }
                if (target.firstAdItem != null) {
                    // The two ad items are bound to separate views, one per ad id, in the same way
                    // as the other items.
                    View view = finder.findViewById(R.id.v_user_ad_1, 0);
                    target.firstAdItem.useByAssignment(target, view);
                }
                if (target.secondAdItem != null) {
                    View view = finder.findViewById(R.id.v_user_ad_2, 0);
                    target.secondAdItem.useByAssignment(target, view);
                }
                if (target.funGradViewer != null) {
                    View view = finder.findViewById(R.id.fun_grad_view, 0);
                    // funGradViewer is bound last, to the grid view id, like the other
                    // sub-viewers.
                    target.funGradViewer.useByAssignment(target, view);
                }
            }
        };
    }

}
