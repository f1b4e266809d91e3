/*
 * AspectJ aspect that supplies MileageDetailViewer with its viewer setting and view binding at
 * runtime. The aspect is a singleton created in the static initializer. Its mixins add an
 * AnnotationProvider, which returns a hand-built ViewerSetting matching the viewer's layout. They
 * also add an InjectViewListener, which looks up views in the viewer's content view and assigns
 * them to the viewer's fields. After each MileageDetailViewer constructor, initFields creates the
 * title and empty-view sub viewers if they are still null, so the sub-viewer binding has objects
 * to attach.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.ListView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class MileageDetailViewerAspect {
    public static MileageDetailViewerAspect instance = null;
    /**
     * Implements ViewerSetting by hand with the same layout id as the viewer's annotation; the
     * other members return empty arrays or 0.
     */
    public static final  ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_navi_score_detail};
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
    /**
     * Holds whatever the static initializer threw, so getInstance can report it.
     */
    private static Throwable initError;

    static {
        try{
            createInstance();
        }catch(Throwable e){
            initError=e;
        }
    }
    public static MileageDetailViewerAspect getInstance() {
        // When creation failed, NoAspectBoundException is thrown with initError attached.
        if (instance==null)throw  new NoAspectBoundException("com.ellaza.android.viewer.mileage.MileageDetailViewerAspect",initError);
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MileageDetailViewerAspect();
    }

    public static <T extends Annotation> T findSetting(Class<T> type){
        Annotation result=null;
        // Matches the requested type by the hash of its name; only the single listed value returns
        // viewerSetting, and any other type returns null.
        switch (type.getName().hashCode()){
            case -1698572814 : result=viewerSetting;break;
        }
        return (T)result;
    }
    
    /**
     * Mixes AnnotationProvider into the viewer so annotation lookups on it are answered by
     * findSetting.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageDetailViewer")
    AnnotationProvider createAnnotationProvider(final MileageDetailViewer vs) {
        return new AnnotationProvider(){
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type){
                return findSetting(type);
            }
        };
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.mileage.MileageDetailViewer")
    InjectViewListener createViewInjector(final MileageDetailViewer vs) {
        return new InjectViewListener(){
            @Override
            public void injectViewToSubViewer(){
                // Each sub viewer present is bound to the view found under its id in the content
                // view through useByAssignment; a null field is skipped.
                ViewFinder finder=new ViewFinder(vs.getContentView());
                if (vs.title!=null) {
                    View link = finder.findViewById(R.id.score_title,0);
                    vs.title.useByAssignment(vs, link);
                }
                if (vs.emptyView!=null) {
                    View link = finder.findViewById(R.id.empty_view,0);
                    vs.emptyView.useByAssignment(vs, link);
                }                
            }

            @Override
            public void injectView(){
                ViewFinder finder=new ViewFinder(vs.getContentView());
                {
                    // The clear button gets a click listener forwarding to onClearClick only if
                    // the view is found.
                    View v = finder.findViewById(R.id.tv_clear_invalid_score,0);
                    if(v!=null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vs.onClearClick(v);
                            }
                        });
                    }
                }
                {
                    View v = finder.findViewById(R.id.mileage_detail_list,0);
                    // The cast fails if the layout holds a different view type under this id; a
                    // null result from the finder leaves the field null.
                    vs.detailList = (ListView)v;
                }
                {
                    // The same id is looked up again here to store the view as clearButton.
                    View v = finder.findViewById(R.id.tv_clear_invalid_score,0);
                    vs.clearButton = (View)v;
                }
                {
                    View v = finder.findViewById(R.id.divided_line,0);
                    vs.dividedLine = (View)v;
                }
            }
        };
    }
    
    /**
     * Creates the sub viewers of the viewer that are not set yet.
     *
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mileage.MileageDetailViewer.new(..))")
    public void initFields(org.aspectj.lang.JoinPoint jp) {
        // Runs after construction of each viewer; only null sub viewers are created, so ones
        // already assigned are kept.
        MileageDetailViewer target = (MileageDetailViewer)jp.getThis();
        if (target.title == null) target.title = new TitleViewer();
        if (target.emptyView == null) target.emptyView = new HintViewer();
        
    }
}
