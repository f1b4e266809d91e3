/*
 * Supplies the settings viewer with its layout annotation, its default sub-viewers and its view
 * binding, as an AspectJ aspect for UserSettingViewer. After a UserSettingViewer constructor
 * finishes, onViewerInit fills each null sub-viewer field with a new TitleViewer or
 * SimpleItemViewer. The two mixin factories give the viewer two objects. One is an
 * AnnotationProvider answered from the static viewerSetting through findAnnotation. The other is
 * an InjectViewListener that looks up views in the viewer's content view and attaches the
 * sub-viewers to them. One aspect instance is built in the static initializer and reached through
 * getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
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
public class UserSettingViewerAspect {
    // <editor-fold defaultstate="collapsed" desc="静态变量">
    public final static ViewerSetting viewerSetting= new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            // Reporting ViewerSetting.class lets this hand-built instance stand in for a real
            // @ViewerSetting annotation wherever annotationType is checked.
            return ViewerSetting.class;
        }
        
        @Override
        public int[] layoutIds() {
            // Returns a new two-element array on every call, so a caller that changes the array
            // does not affect later calls.
            return new int[] { R.layout.lay_user_center_setting_new ,R.layout.lay_land_user_center_setting_new};
        }
        
        @Override
        public Class[] layoutClasses() {
            // No layout classes or Layout entries are declared, and cacheData and flag both report
            // 0; only layoutIds carries data in this setting.
            return new Class[] { };
        }
        
        @Override
        public Layout[] layouts() {
            return new Layout[] { };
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
    
    @SuppressWarnings({ "unchecked", })
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Only the hash of the requested class name is compared, not the name itself. A class
        // whose name has that hash gets viewerSetting, and every other class falls through to
        // null, which callers must handle.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                return (T) viewerSetting;
            default:
        }
        return null;
    }
    
    // </editor-fold>
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    // <editor-fold defaultstate="collapsed" desc="Advice">
    
    @After("initialization(com.ellaza.android.viewer.user.UserSettingViewer.new(..))")
    public void onViewerInit(JoinPoint joinPoint) {
        // getThis is the newly built viewer; the cast holds because the pointcut matches only
        // UserSettingViewer constructors.
        UserSettingViewer viewer = (UserSettingViewer) joinPoint.getThis();
        // Each of the nine sub-viewer fields is filled only when null, so a sub-viewer the
        // constructor already assigned is kept. injectViewToSubViewer later binds only non-null
        // fields, so these defaults are what get bound.
        if (viewer.title == null) {
            viewer.title = new TitleViewer();
        }
        if (viewer.mapSetting == null) {
            viewer.mapSetting = new SimpleItemViewer();
        }
        if (viewer.naviSetting == null) {
            viewer.naviSetting = new SimpleItemViewer();
        }
        if (viewer.adasSetting == null) {
            viewer.adasSetting = new SimpleItemViewer();
        }
        if (viewer.silentDownload == null) {
            viewer.silentDownload = new SimpleItemViewer();
        }
        if (viewer.silentDownloadApk == null) {
            viewer.silentDownloadApk = new SimpleItemViewer();
        }
        if (viewer.saveDirectory == null) {
            viewer.saveDirectory = new SimpleItemViewer();
        }
        if (viewer.receivePush == null){
            viewer.receivePush = new SimpleItemViewer();
        }
        if (viewer.mapShowObd == null){
            viewer.mapShowObd = new SimpleItemViewer();
        }
    }
    
    // </editor-fold>
    
    @DeclareMixin("com.ellaza.android.viewer.user.UserSettingViewer")
    AnnotationProvider createAnnotationHolder(final UserSettingViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }
    
    @DeclareMixin("com.ellaza.android.viewer.user.UserSettingViewer")
    InjectViewListener createInjectListener(final UserSettingViewer viewer) {
        return new InjectViewListener() {
            
            @Override
            public void injectView() {
                // Views are looked up in the viewer's current content view, so this must run after
                // that view exists and again whenever it is replaced. The four casts throw
                // ClassCastException if the layout holds another view type at those ids.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.receivePushItem = (LinearLayout) finder.findViewById(R.id.item_receive_push, 0);
                viewer.otherLine = (LinearLayout) finder.findViewById(R.id.other_line, 0);
                viewer.settingOther = (LinearLayout) finder.findViewById(R.id.ll_setting_other, 0);
                viewer.dataSetting = (LinearLayout) finder.findViewById(R.id.ll_data_setting, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                // Each non-null sub-viewer is attached to the view with its id through
                // useByAssignment, passing this viewer along; a null field is skipped and that
                // sub-viewer stays unbound.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.title != null) {
                    View titleView = finder.findViewById(R.id.title_user_setting, 0);
                    viewer.title.useByAssignment(viewer, titleView);
                }
                if (viewer.mapSetting != null) {
                    View mapSettingView = finder.findViewById(R.id.v_user_map_setting, 0);
                    viewer.mapSetting.useByAssignment(viewer, mapSettingView);
                }
                if (viewer.naviSetting != null) {
                    View naviSettiingView = finder.findViewById(R.id.v_user_navi_setting, 0);
                    viewer.naviSetting.useByAssignment(viewer, naviSettiingView);
                }
                if (viewer.adasSetting != null) {
                    View adasSettingView = finder.findViewById(R.id.v_user_adas_setting, 0);
                    viewer.adasSetting.useByAssignment(viewer, adasSettingView);
                }
                if (viewer.silentDownload != null) {
                    View partialUpdateView = finder.findViewById(R.id.v_user_main_silent_download, 0);
                    viewer.silentDownload.useByAssignment(viewer, partialUpdateView);
                }
                if (viewer.silentDownloadApk != null) {
                    View refreshVersionView = finder.findViewById(R.id.v_user_main_silent_download_apk, 0);
                    viewer.silentDownloadApk.useByAssignment(viewer, refreshVersionView);
                }
                if (viewer.saveDirectory != null) {
                    View clearCacheView = finder.findViewById(R.id.v_user_data_save_directory, 0);
                    viewer.saveDirectory.useByAssignment(viewer, clearCacheView);
                }
                if (viewer.receivePush != null){
                    View receivePushView = finder.findViewById(R.id.v_user_set_receive_push, 0);
                    viewer.receivePush.useByAssignment(viewer, receivePushView);
                }
                if (viewer.mapShowObd != null){
                    View mapShowObd = finder.findViewById(R.id.v_user_set_map_show_obd, 0);
                    viewer.mapShowObd.useByAssignment(viewer, mapShowObd);
                }
            }
        };
    }
    
    public static UserSettingViewerAspect getInstance() {
        // instance is null only when initInstance threw during class loading; the saved error
        // becomes the cause of the NoAspectBoundException.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserSettingViewerAspect", initError);
        }
        return instance;
    }
    
    /**
     * Lets callers test for the aspect without catching the exception from getInstance.
     */
    public static boolean hasInstance() {
        return instance != null;
    }
    
    public static UserSettingViewerAspect instance = null;
    
    private static Throwable initError;
    static {
        try {
            // Any Throwable from construction is kept in initError instead of failing class
            // loading, so the failure surfaces later from getInstance.
            initInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }
    
    private static void initInstance() {
        instance = new UserSettingViewerAspect();
    }
    
}
