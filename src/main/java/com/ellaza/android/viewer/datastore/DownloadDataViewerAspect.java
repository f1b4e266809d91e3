/*
 * Uses AspectJ weaving to supply DownloadDataViewer with its layout setting, default sub-viewers
 * and view binding. A single aspect instance is created in the static initialiser, and aspectOf
 * reports the stored error if that failed. Two mixins attach behaviour to the viewer: an
 * AnnotationProvider that answers with defaultSetting for one annotation type only, and an
 * InjectViewListener that looks up each sub-viewer's view by id in the content view and attaches
 * it. After each construction, initDefaults fills any sub-viewer field still null, so the later
 * binding step finds all three fields set.
 */
package com.ellaza.android.viewer.datastore;

import android.view.View;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DownloadDataViewerAspect {
  public static DownloadDataViewerAspect instance = null;
  
  private static Throwable initError;
  
  public static final ViewerSetting defaultSetting = new ViewerSetting() {
    public Class<? extends Annotation> annotationType() {
      return this.getClass();
    }
    
    public int[] layoutIds() {
      return new int[] { R.layout.lay_downloaddata, R.layout.lay_land_downloaddata };
    }
    
    public Class[] layoutClasses() {
      return new Class[] {};
    }
    
    public Layout[] layouts() {
      return new Layout[] {};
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
   * If the static initialiser failed, this throws NoAspectBoundException carrying initError
   * instead of returning null.
   */
  public static DownloadDataViewerAspect aspectOf() {
    if(instance == null) {
        throw new NoAspectBoundException("com.ellaza.android.viewer.datastore.DownloadDataViewerAspect",initError);
    }
    return instance;
  }
  
  public static boolean hasAspect() {
    return instance != null;
  }
  
  static {
    // Catching Throwable keeps class loading from failing; the error is kept so aspectOf can
    // report it later.
    try {
        createInstance();
    } catch (Throwable exc) {
    	initError = exc;
    }
  }
  
  private static void createInstance() {
    instance = new DownloadDataViewerAspect();
  }
  
  /**
   * Returns null for every other annotation type, so callers of getAnnotation must handle a
   * missing result.
   */
  public static <T extends Annotation> T findAnnotation(final Class<T> type) {
    T result = null;
    // matches the requested annotation type by the hash of its class name
    switch(type.getName().hashCode()) {
      // Only the hash of the name is compared here, not the full name.
      case -1698572814:
      	result = (T) defaultSetting;
      	break;
      default:
      	break;
    }
    return result;
  }
  
  @DeclareMixin("com.ellaza.android.viewer.datastore.DownloadDataViewer")
  AnnotationProvider createAnnotationProvider(final DownloadDataViewer viewer) {
    return new AnnotationProvider() {
      public <T extends Annotation> T getAnnotation(Class<T> type) {
        return DownloadDataViewerAspect.findAnnotation(type);
      }
    };
  }
  
  /**
   * Runs after each constructor of the viewer finishes, so only fields that are still null get a
   * fresh sub-viewer and values set during construction are kept.
   */
  @After("initialization(com.ellaza.android.viewer.datastore.DownloadDataViewer.new(..))")
  public void initDefaults(JoinPoint joinPoint) {
    DownloadDataViewer viewer = (DownloadDataViewer)joinPoint.getThis();
    if(viewer.titleViewer == null) {
    	viewer.titleViewer = new TitleViewer();
    }
    if(viewer.offlineNaviItem == null) {
    	viewer.offlineNaviItem = new DataStoreItemViewer();
    }
    if(viewer.voiceNaviItem == null) {
    	viewer.voiceNaviItem = new DataStoreItemViewer();
    }
  }
  
  @DeclareMixin("com.ellaza.android.viewer.datastore.DownloadDataViewer")
  InjectViewListener createViewListener(final DownloadDataViewer viewer) {
    return new InjectViewListener() {
      public void injectView() {
        new ViewFinder(viewer.getContentView());
      }
      
      // Each non-null field gets the child view with the same id as its @ViewInject annotation and
      // is bound to it through useByAssignment, with the viewer as the owner.
      public void injectViewToSubViewer() {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        if (viewer.titleViewer != null) {
          View view = finder.findViewById(R.id.download_title, 0);
          viewer.titleViewer.useByAssignment(viewer, view);
        }
        if (viewer.offlineNaviItem != null) {
          View view = finder.findViewById(R.id.v_offline_navi, 0);
          viewer.offlineNaviItem.useByAssignment(viewer, view);
        }
        if (viewer.voiceNaviItem != null) {
          View view = finder.findViewById(R.id.v_navi_voice, 0);
          viewer.voiceNaviItem.useByAssignment(viewer, view);
        }
      }
    };
  }
}
