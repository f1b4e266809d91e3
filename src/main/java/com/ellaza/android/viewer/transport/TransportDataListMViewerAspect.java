/*
 * Supplies TransportDataListMViewer with its settings, view binding and event subscriptions
 * through one AspectJ aspect instance held statically. A static initializer creates that instance;
 * if creation throws, getInstance later throws NoAspectBoundException carrying the saved error.
 * createAnnotationProvider answers lookups from the fixed viewerSetting, and
 * createInjectViewListener binds the download button and attaches the two sub viewers to their
 * views. registerEvents runs after each viewer is constructed, creating any missing sub viewers
 * and subscribing the viewer to three client events. injectViewToSubViewer skips null sub viewers,
 * so they are attached only once registerEvents has created them.
 */
package com.ellaza.android.viewer.transport;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.HintViewer;

import java.lang.annotation.Annotation;

@org.aspectj.lang.annotation.Aspect public class TransportDataListMViewerAspect {
    /**
     * Assigned once by the static initializer; it stays null only when createInstance threw.
     */
    public static TransportDataListMViewerAspect instance = null;
    /**
     * Fixed settings handed out by findAnnotation: one layout id, no layout classes or layouts,
     * and 0 for cacheData and flag.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public int[] layoutIds() {
            return new int[] {R.layout.lay_transport_data_list_mviewer};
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
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Store that receives all three subscriptions made in registerEvents.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Keeps the failure from createInstance so getInstance can report it as the cause.
     */
    private static Throwable initError;
    
    static {
        // Catching Throwable keeps class initialization from failing here; a failure shows up only
        // when getInstance is called.
        try {
            /* 在静态代码段中创建 createInstance() */
            createInstance();
        } catch (Throwable initError) {
            TransportDataListMViewerAspect.initError = initError;
        }
    }
    
    /*
     * 返回 TransportDataListMViewerAspect 静态类的 单例
     */
    public static TransportDataListMViewerAspect getInstance() {
        
        // Callers that would rather not catch the exception can check hasInstance() first.
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.transport.TransportDataListMViewerAspect", initError);
        }
        return instance;
    }
    
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /*
     * 创建 TransportDataListMViewerAspect 的单例实例
     */
    private static void createInstance() {
        instance = new TransportDataListMViewerAspect();
    }

    /**
     * Matches the requested annotation class by the hash code of its name: one hash value returns
     * viewerSetting, any other class returns null. The unchecked cast hands viewerSetting back
     * typed as T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        ViewerSetting v = null;
        switch (cls.getName().hashCode()) {
            case -1698572814:
                v = viewerSetting;
                break;
        }
        return (T) v;
    }
    
    @org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportDataListMViewer"))
    AnnotationProvider createAnnotationProvider(
            final TransportDataListMViewer viewer) {
        // The provider never reads viewer, so every TransportDataListMViewer shares the same
        // viewerSetting.
        return new AnnotationProvider() {
            
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findAnnotation(cls);
            }
        };
    }
    
    /*
     * 实现 填充view的方法
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = ("com.ellaza.android.viewer.transport.TransportDataListMViewer"))
    InjectViewListener createInjectViewListener(
            final TransportDataListMViewer viewer) {
        return new InjectViewListener() {
            
            @Override
            public void injectView() { //注入view
                // A new ViewFinder is built on each call over viewer.getContentView(), so the
                // content view has to exist before injection.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.gotoDownloadButton = finder
                        .findViewById(R.id.btn_goto_download, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // A sub viewer that is still null is skipped and stays unattached to its view.
                if (viewer.dataList != null) {
                    View view = finder.findViewById(R.id.rv_data_can_send, 0);
                    // useByAssignment receives both the parent viewer and the view found for this
                    // sub viewer.
                    viewer.dataList.useByAssignment(viewer, view);
                }
                if (viewer.emptyDataHint != null) {
                    View view = finder.findViewById(R.id.empty_data_hint, 0);
                    viewer.emptyDataHint.useByAssignment(viewer, view);
                }
            }
        };
    }
    
    /**
     * Runs after a TransportDataListMViewer constructor finishes, so the sub viewer fields and the
     * subscriptions exist before any injection call.
     */
    @org.aspectj.lang.annotation.After(value = ("initialization(com.ellaza.android.viewer.transport.TransportDataListMViewer.new(..))"))
    public void registerEvents(final org.aspectj.lang.JoinPoint joinPoint) {
        final TransportDataListMViewer target;
        
        target = (com.ellaza.android.viewer.transport.TransportDataListMViewer) joinPoint
                .getThis();
        
        // Only missing sub viewers are created; one already assigned during construction is kept.
        if (target.dataList == null) {
            target.dataList = new TransportDataSendViewer();
        }
        if (target.emptyDataHint == null) {
            target.emptyDataHint = new HintViewer();
        }
        
        //注册 客户端数据下载完成的 监听
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver(
                        (com.ellaza.android.viewer.transport.TransportDataListMViewer) joinPoint
                                .getThis()) {
                    // doInvoke casts its argument to TransportDataListMViewer, so this receiver
                    // expects to be invoked with that viewer.
                    @Override
                    protected void doInvoke(Object object) {
                        handleDownloadFinished((com.ellaza.android.viewer.transport.TransportDataListMViewer) object);
                    }
                    
                    protected void handleDownloadFinished(
                            TransportDataListMViewer viewer) {
                        viewer.onDownloadFinished();
                    }
                }, new ClickAnno() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }
                    
                    @Override
                    public int[] value() {
                        return new int[] { R.id.event_client_data_download_finish };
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
                
        //注册 客户端数据同步事件的 监听
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver(
                        (com.ellaza.android.viewer.transport.TransportDataListMViewer) joinPoint
                                .getThis()) {    
                    // Same cast-and-forward pattern as above, routing the sync event to
                    // refreshDataList().
                    @Override
                    protected void doInvoke(Object object) {
                        handleRefreshDataList((com.ellaza.android.viewer.transport.TransportDataListMViewer) object);
                    }
                    
                    protected void handleRefreshDataList(
                            TransportDataListMViewer viewer) {
                        viewer.refreshDataList();
                    }
                }, new ClickAnno() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }
                    
                    @Override
                    public int[] value() {
                        return new int[] { R.id.event_client_data_sync };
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
                
        //注册 客户端链接建立事件的 监听
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver(
                        (com.ellaza.android.viewer.transport.TransportDataListMViewer) joinPoint
                                .getThis()) {
                    @Override
                    protected void doInvoke(Object object) {
                        handleConnectionUpdated((com.ellaza.android.viewer.transport.TransportDataListMViewer) object);
                    }

                    // Both isReady overloads, for BaseViewer and for Object, cast to
                    // TransportDataListMViewer and answer with isAttached(); the other two
                    // receivers keep the base behavior.
                    @Override
                    protected boolean isReady(BaseViewer viewer) {
                        return isViewerAttached((TransportDataListMViewer) viewer);
                    }
                    @Override
                    protected boolean isReady(Object target) {
                        return isViewerAttached((TransportDataListMViewer) target);
                    }

                    protected void handleConnectionUpdated(
                            TransportDataListMViewer viewer) {
                        viewer.onConnectionUpdated();
                    }
                    protected boolean isViewerAttached(
                            TransportDataListMViewer viewer) {
                        return viewer.isAttached();
                    }
                }, new ClickAnno() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }
                    
                    @Override
                    public int[] value() {
                        return new int[] { R.id.event_client_connected };
                    }
                    
                    @Override
                    public int flag() {
                        // This subscription uses flag 2, while the other two use 0.
                        return 2;
                    }
                    
                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[] {};
                    }
                });
                
    }
    
}
