/*
 * An AspectJ aspect that supplies RouteBrowseItemDetail configuration and view binding to
 * RouteBrowseBottomItemDetailViewer by mixing two objects into that viewer. Its one instance is
 * created in the static initializer. A failure there is kept, and getInstance reports it instead
 * of returning the instance. The mixed-in AnnotationProvider answers lookups through
 * findAnnotation, which can return the hand-built viewerSetting. The mixed-in InjectViewListener
 * fills the viewer's routeList from its content view.
 */
package com.ellaza.android.viewer.routebrowse;

import android.support.v7.widget.RecyclerView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomItemDetailViewerAspect {
    /**
     * Hand-built ViewerSetting value. It lists the two layout resources for this viewer, leaves
     * the class and Layout arrays empty, and sets cacheData and flag to zero.
     */
    public final static ViewerSetting viewerSetting = new ViewerSetting(){

      public Class<? extends Annotation> annotationType() {
        return getClass();
      }
      public int[] layoutIds() {
        return new int[]{
          R.layout.lay_route_detail,
          R.layout.lay_route_detail_land,
        };
      }

      public  Class[] layoutClasses() {
        return new Class[]{
        };
      }
      public Layout[] layouts() {
        return new Layout[]{
        };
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
     * Returns the single instance. When the static initializer failed, instance is null and the
     * thrown exception carries initError as its cause.
     */
    public static RouteBrowseBottomItemDetailViewerAspect getInstance(){
      if(instance == null){
        throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAspect", initError);
      }else{
        return instance;
      }
    }
    public static boolean hasInstance(){
      return instance != null;
    }
    public static RouteBrowseBottomItemDetailViewerAspect instance;
    private static Throwable initError;
    static{
      // Every throwable is caught, so class loading still succeeds and the error can surface later
      // through getInstance.
      try{
        createInstance();
      }catch(Throwable throwable){
        initError = throwable;
      }
    }
    private static void createInstance(){
      instance = new RouteBrowseBottomItemDetailViewerAspect();
    }
    /**
     * Matches on the hash of the requested annotation class name. One hash value yields
     * viewerSetting, and every other value yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
      switch(annotation.getName().hashCode()) {
            case -1698572814: return (T) viewerSetting;
            default: return null;
      }
    }
    /**
     * Each woven viewer gets a provider that ignores the viewer argument and delegates to the
     * shared static lookup.
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
    AnnotationProvider createAnnotationProvider(RouteBrowseBottomItemDetailViewer viewer) {
      return new AnnotationProvider() {

        public <T extends Annotation> T getAnnotation(Class<T> annotation) {
          return findAnnotation(annotation);
        }

      };
    }
    /**
     * injectView reads from whatever getContentView returns at call time, and casts the view with
     * id_route_detail to RecyclerView before storing it in routeList.
     */
    @DeclareMixin("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
    InjectViewListener createViewListener(RouteBrowseBottomItemDetailViewer viewer) {
      return new InjectViewListener(){
        public void injectView() {
          ViewFinder f = new ViewFinder(viewer.getContentView());
          viewer.routeList = (RecyclerView) f.findViewById(R.id.id_route_detail, 0);
        }
        public void injectViewToSubViewer() {
          ViewFinder f = new ViewFinder(viewer.getContentView());
        }
      };
    }
    

}
