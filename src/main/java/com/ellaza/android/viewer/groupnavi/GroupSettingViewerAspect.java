/*
 * Supplies GroupSettingViewer's annotation data, sub-viewers, view bindings, click wiring and
 * event registration from one singleton. The singleton is created in the static initializer; if
 * that throws, the cause is kept and getInstance throws NoAspectBoundException carrying it.
 * initializeViewer runs after each viewer constructor, creating any missing sub-viewers and
 * registering a receiver that calls onGroupInfoChanged for the group-info-change event. The two
 * mixin factories build objects the viewer creates lazily: an annotation provider backed by
 * findAnnotation, and an injector that binds layout views found in the viewer's content view.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.EventReceiver;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupSettingViewerAspect {
    public static GroupSettingViewerAspect instance;
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_group_navi_setting, R.layout.lay_land_group_navi_setting};
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Stays null when creation succeeds; otherwise it becomes the cause of the exception thrown by
     * getInstance.
     */
    private static Throwable initFailureCause;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    public static GroupSettingViewerAspect getInstance() {
        // Once the static initializer has failed, every call throws, because instance is only set
        // by createInstance.
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupSettingViewerAspect", initFailureCause);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new GroupSettingViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annClass) {
        // matches the requested annotation class by the hash code of its name
        switch (annClass.getName().hashCode()) {
            // Only this one hash value yields viewerSetting; every other annotation class gets
            // null.
            case -1698572814:
                return (T) viewerSetting;
            default:
                return null;
        }
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupSettingViewer")
    AnnotationProvider createAnnotationProvider(GroupSettingViewer viewer) {
        return new AnnotationProvider() {
            // The viewer argument is not used; every provider answers from the same static
            // viewerSetting.
            public <T extends Annotation> T getAnnotation(Class<T> annClass) {
                return GroupSettingViewerAspect.findAnnotation(annClass);
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.groupnavi.GroupSettingViewer.new(..))")
    public void initializeViewer(JoinPoint joinPoint) {
        GroupSettingViewer viewer = (GroupSettingViewer) joinPoint.getThis();
        // Only missing sub-viewers are created, so any that already exist are kept.
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.playViewer == null) {
            viewer.playViewer = new SimpleItemViewer();
        }
        if (viewer.menuDialog == null) {
            viewer.menuDialog = new SharePopupViewer();
        }
        // The receiver is tied to this viewer and calls onGroupInfoChanged; the descriptor that
        // follows lists only the group-info-change event id, with no conditions and flag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((GroupSettingViewer) joinPoint.getThis()) {
            protected void doInvoke(Object target) {
                invokeViewer((GroupSettingViewer) target);
            }

            protected void invokeViewer(GroupSettingViewer viewer) {
                viewer.onGroupInfoChanged();
            }
        }, new EventReceiver() {
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            public int[] value() {
                return new int[]{R.id.event_group_info_change};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
    }

    @DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupSettingViewer")
    InjectViewListener createViewInjector(final GroupSettingViewer viewer) {
        return new InjectViewListener() {
            public void injectView() {
                View.OnClickListener onClickListener;
                // Views are looked up in the viewer's current content view, so this must run after
                // that view exists.
                ViewFinder _finder = new ViewFinder(viewer.getContentView());
                View view = _finder.findViewById(R.id.id_group_navi_setting_dest, 0);
                // A click target missing from the current layout is skipped; each found one
                // forwards to onItemClick, which chooses its action by view id.
                if (view != null) {
                    onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onItemClick(v);
                        }
                    };
                    view.setOnClickListener(onClickListener);
                }
                view = _finder.findViewById(R.id.id_group_navi_setting_name, 0);
                if (view != null) {
                    onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onItemClick(v);
                        }
                    };
                    view.setOnClickListener(onClickListener);
                }
                view = _finder.findViewById(R.id.id_group_navi_setting_command, 0);
                if (view != null) {
                    onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.onItemClick(v);
                        }
                    };
                    view.setOnClickListener(onClickListener);
                }
                // These fields are assigned as found, so a view missing from the current layout
                // leaves its field null.
                viewer.destTextView = (TextView) _finder.findViewById(R.id.id_group_navi_setting_dest_text_view, 0);
                // The destination row is both a click target above and the destLayout field whose
                // visibility updateView toggles.
                viewer.destLayout = (ViewGroup) _finder.findViewById(R.id.id_group_navi_setting_dest, 0);
                viewer.nameTextView = (TextView) _finder.findViewById(R.id.id_group_navi_setting_name_text_view, 0);
                viewer.commandTextView = (TextView) _finder.findViewById(R.id.id_group_navi_setting_command_text_view, 0);
                viewer.exitButton = (Button) _finder.findViewById(R.id.id_group_navi_setting_exit, 0);
                viewer.destDivider = _finder.findViewById(R.id.id_group_navi_setting_dest_divider, 0);
            }

            public void injectViewToSubViewer() {
                // Only titleViewer and playViewer are bound to layout views here; menuDialog is
                // not.
                ViewFinder _finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = _finder.findViewById(R.id.id_group_navi_setting_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.playViewer != null) {
                    View view = _finder.findViewById(R.id.id_group_navi_setting_play, 0);
                    viewer.playViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
}
