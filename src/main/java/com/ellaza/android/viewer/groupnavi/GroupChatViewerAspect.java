/*
 * Attaches setup behaviour to GroupChatViewer through AspectJ. One mixin makes the viewer answer
 * annotation lookups with a fixed ViewerSetting. Advice run after each constructor fills in
 * missing sub-viewers and registers two event receivers. A second mixin finds the chat views in
 * the content view and binds the sub-viewers to theirs, so the objects created by the constructor
 * advice are the ones injectViewToSubViewer binds. The single aspect instance is created in the
 * static initializer, and getInstance fails if that creation threw.
 */
package com.ellaza.android.viewer.groupnavi;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class GroupChatViewerAspect {
    public static GroupChatViewerAspect instance = null;

    /**
     * Returns the instance built at class load. If creation failed, it throws
     * NoAspectBoundException carrying the saved cause, so the failure surfaces at first use and
     * not inside the static initializer.
     */
    public static GroupChatViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupChatViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Holds the cause of a failed createInstance so getInstance can report it; it stays null when
     * creation succeeded.
     */
    private static Throwable initError;

    static {
        // Field initialisers and static blocks run in source order, so instance is already set to
        // null before this block assigns it; moving the block above that declaration would let the
        // null assignment overwrite the created instance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new GroupChatViewerAspect();
    }

    /**
     * Fixed setting reported for GroupChatViewer: two layout resources, no layout classes or
     * Layout entries, and zero for both cacheData and flag.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_group_chat, R.layout.lay_land_group_chat };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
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

    /**
     * Picks the result by the hash of the requested type's name. Only the single case constant
     * matches and returns viewerSetting cast to T; every other name returns null. A different name
     * with the same hash would also receive viewerSetting.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T t = null;
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            t = (T) viewerSetting;
            break;
        }
        return t;
    }

    /**
     * Mixin that makes every GroupChatViewer implement AnnotationProvider by delegating to the
     * returned object. Its lookups all go through the static findAnnotation, whichever viewer
     * asked.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupChatViewer")
    AnnotationProvider createAnnotationProvider(GroupChatViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    /**
     * Manager singletons resolved once when the aspect class loads and shared by all advice.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Runs after each GroupChatViewer constructor finishes, so fields the constructor assigned are
     * already set; only null sub-viewers are replaced, and any the constructor supplied are kept.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupChatViewer.new(..))")
    public void onViewerCreated(org.aspectj.lang.JoinPoint joinPoint) {
        GroupChatViewer viewer = (GroupChatViewer) joinPoint.getThis();
        {
            if (viewer.titleViewer == null) {
                viewer.titleViewer = new TitleViewer();
            }
            if (viewer.recordButton == null) {
                viewer.recordButton = new RecordActionViewer();
            }
        }
        // Four voice-data event ids with no conditions and flag 0; when any of them is raised, the
        // first receiver calls onVoiceDataChanged.
        ClickAnno anno4 = new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] {
                    R.id.event_group_new_voice_data,
                    R.id.event_group_load_voice_data_success,
                    R.id.event_group_load_voice_data_failed,
                    R.id.event_group_load_voice_data_no_more,
                };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        };
        // Each receiver is built around the viewer from the join point and stored in the event
        // manager together with its id set; doInvoke casts whatever object it is handed to
        // GroupChatViewer.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((GroupChatViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object obj) {
                handleVoiceData((GroupChatViewer) obj);
            }

            protected void handleVoiceData(GroupChatViewer viewer) {
                viewer.onVoiceDataChanged();
            }
        }, anno4);
        // The second id set covers the two voice start ids and routes to refreshVoiceSelection
        // instead.
        ClickAnno anno5 = new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] {
                    R.id.event_group_voice_start_play,
                    R.id.event_group_voice_start_stop,
                };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        };
        eventManager.storeMonitorEvent(new ViewerEventReceiver((GroupChatViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object obj) {
                handleVoiceSelection((GroupChatViewer) obj);
            }

            protected void handleVoiceSelection(GroupChatViewer viewer) {
                viewer.refreshVoiceSelection();
            }
        }, anno5);
    }

    /**
     * Mixin making GroupChatViewer an InjectViewListener tied to the given viewer; both methods
     * build a ViewFinder over that viewer's content view at call time.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupChatViewer")
    InjectViewListener createViewListener(final GroupChatViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // Looks up the refresh layout and chat list by id and casts them; a view of
                // another type under either id throws ClassCastException.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                {
                    viewer.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.group_chat_refresh_layout, 0);
                    viewer.chatList = (RecyclerView) finder.findViewById(R.id.group_chat_list_layout, 0);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer is bound to the view found under its id, with the chat viewer as
                // owner; a null sub-viewer is skipped rather than bound.
                if (viewer.titleViewer != null) {
                    android.view.View view = finder.findViewById(R.id.group_chat_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.recordButton != null) {
                    android.view.View view = finder.findViewById(R.id.group_chat_record_btn, 0);
                    viewer.recordButton.useByAssignment(viewer, view);
                }
            }
        };
    }
}
