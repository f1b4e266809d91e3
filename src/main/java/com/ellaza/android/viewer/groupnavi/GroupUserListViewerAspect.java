/*
 * Supplies GroupUserListViewer with its viewer wiring. A single static instance is created when
 * the class initializes. Two mixins give each viewer an annotation provider and a view injector.
 * Advice after each constructor fills in missing sub-viewers and subscribes the viewer to
 * group-users data events. The annotation provider answers from findAnnotation, which knows only
 * the static viewerSetting. The view injector searches the viewer's content view, so it can only
 * find views once that view exists.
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
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class GroupUserListViewerAspect {
    /**
     * Assigned once by createInstance; stays null if that call threw, which getInstance then
     * reports.
     */
    public static GroupUserListViewerAspect instance = null;
    /**
     * 异常，如果初始化Aspect时出现了异常，那么当调用方调用getInstance()方法时，此异常作为NoAspectBoundException的cause抛出
     */
    private static Throwable initError;
    
    static {
        // A failure is stored rather than propagated, so the class still loads and the error
        // surfaces later as the cause of NoAspectBoundException.
        try {
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }
    
    public static GroupUserListViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupUserListViewerAspect", initError);
        }
        return instance;
    }
    
    public static boolean hasInstance() {
        return instance != null;
    }
    
    private static void createInstance() {
        instance = new GroupUserListViewerAspect();
    }
    
    /**
     * Switches on the hash code of the requested type's class name. Only the single matching case
     * returns viewerSetting; every other type yields null, and the result is cast unchecked to T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        ViewerSetting table = null;
        switch (type.getName().hashCode()) {
            case -1698572814:
                ViewerSetting viewerSetting = GroupUserListViewerAspect.viewerSetting;
                table = viewerSetting;
                break;
        }
        return (T) table;
    }
    
    /**
     * Makes GroupUserListViewer implement AnnotationProvider by delegating every lookup to the
     * static findAnnotation, so all viewer instances get the same answers.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupUserListViewer")
    AnnotationProvider createAnnotationHolder(final GroupUserListViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return GroupUserListViewerAspect.findAnnotation(type);
            }
        };
    }
    
    /**
     * Runs after each GroupUserListViewer constructor finishes, so fields assigned in the
     * constructor are already visible here.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.groupnavi.GroupUserListViewer.new(..))")
    public void onViewerInitialized(org.aspectj.lang.JoinPoint chain) {
        // Fill in the title and hint sub-viewers only when they are still null, so values
        // already assigned during construction are kept.
        GroupUserListViewer viewer = (GroupUserListViewer) chain.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.hintViewer == null) {
            viewer.hintViewer = new HintViewer();
        }
        // 监听组队成员数据的加载结果
        eventManager.storeMonitorEvent(new ViewerEventReceiver((GroupUserListViewer) chain
                .getThis()) {
            @Override
            protected void doInvoke(Object p) {
                // The receiver was built around the constructed viewer, and the object passed here
                // is cast back to GroupUserListViewer before onUsersDataUpdated is called.
                dispatchUsersData((GroupUserListViewer) p);
            }
            
            protected void dispatchUsersData(GroupUserListViewer viewer) {
                viewer.onUsersDataUpdated();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }
            
            @Override
            public int[] value() {
                // The success and failure ids both lead to the same onUsersDataUpdated call with
                // no argument, so the viewer itself has to tell the two outcomes apart.
                return new int[]{
                        R.id.event_group_users_data_success,
                        R.id.event_group_users_data_failed
                };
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
    
    /**
     * Static setting returned by findAnnotation. It lists two layout resources, has empty
     * layoutClasses and layouts arrays, and sets cacheData and flag to 0.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public int[] layoutIds() {
            return new int[]{
                    R.layout.lay_group_user_list,
                    R.layout.lay_land_group_user_list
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
    /**
     * Read by onViewerInitialized to register the users-data receiver.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Second mixin makes the viewer an InjectViewListener bound to that specific viewer instance.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.GroupUserListViewer")
    InjectViewListener createViewInjector(final GroupUserListViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Both lookups run against the viewer's content view, and the casts fail if these
                // ids resolve to views of other types.
                viewer.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.group_user_list_refresh_layout, 0);
                viewer.userList = (RecyclerView) finder.findViewById(R.id.group_user_list_layout, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Only the title sub-viewer is bound to a view here. It is non-null after
                // constructor advice unless something clears it later. The hint viewer gets no
                // view from this injector.
                if (viewer.titleViewer != null) {
                    View titleView = finder.findViewById(R.id.group_user_list_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, titleView);
                }
            }
        };
    }
}
