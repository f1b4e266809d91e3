/*
 * AspectJ aspect that gives MileageInfoViewer its viewer setting and view binding. A singleton
 * instance is created in the static initializer, and any failure is kept for getInstance to
 * report. The mixed-in AnnotationProvider answers setting lookups from a hand-built ViewerSetting
 * naming the info layout. The InjectViewListener binds the title sub viewer and assigns the
 * content text view from the viewer's content view. After each constructor, initFields creates the
 * title sub viewer if none is set.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class MileageInfoViewerAspect {
    public static MileageInfoViewerAspect instance = null;
    /**
     * Mirrors the annotation on MileageInfoViewer: its single layout id, empty arrays and zero
     * values.
     */
    public static final  ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_mileage_info};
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
    private static final BasicManager basicManager  = BasicManager.getInstance();
    private static final EventManager eventManager  = EventManager.getInstance();
    private static final BackStackManager backStackManager  = BackStackManager.getInstance();
    private static Throwable initError;

    static {
        try{
            createInstance();
        }catch(Throwable e){
            initError=e;
        }
    }
    public static MileageInfoViewerAspect getInstance() {
        // When createInstance failed, initError is attached to the thrown NoAspectBoundException.
        if (instance==null)throw  new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageInfoViewerAspect",initError);
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MileageInfoViewerAspect();
    }

    public static <T extends Annotation> T findSetting(Class<T> type){
        Annotation result=null;
        // Only the one listed hash of the requested type's name maps to viewerSetting; any other
        // type yields null.
        switch (type.getName().hashCode()){
            case -1698572814 : result=viewerSetting;break;
        }
        return (T)result;
    }
    
    @DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageInfoViewer")
    AnnotationProvider createAnnotationProvider(final MileageInfoViewer vs) {
        return new AnnotationProvider(){
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type){
                return findSetting(type);
            }
        };
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageInfoViewer")
    InjectViewListener createViewInjector(final MileageInfoViewer vs) {
        return new InjectViewListener(){
            @Override
            public void injectViewToSubViewer(){
                ViewFinder finder=new ViewFinder(vs.getContentView());
                // The title sub viewer is attached to the view found under its id; a null title is
                // skipped.
                if (vs.title!=null) {
                    View link = finder.findViewById(R.id.mileage_title,0);
                    vs.title.useByAssignment(vs, link);
                }
                                
            }

            @Override
            public void injectView(){
                ViewFinder finder=new ViewFinder(vs.getContentView());
                {
                    View v = finder.findViewById(R.id.tv_mileage_info_content,0);
                    // The cast fails if that id holds something other than a TextView.
                    vs.contentText = (TextView)v;
                }                
            }
        };
    }
    
    /**
     * Creates the sub viewers of the viewer that are not set yet.
     *
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mileage.MileageInfoViewer.new(..))")
    public void initFields(org.aspectj.lang.JoinPoint jp) {
        MileageInfoViewer target = (MileageInfoViewer)jp.getThis();
        // Runs after every MileageInfoViewer constructor and keeps a title that is already
        // assigned.
        if (target.title == null) target.title = new TitleViewer();
        
    }
}
