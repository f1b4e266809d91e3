/*
 * Supplies the viewer settings and event wiring for BaseMapIconViewer through an AspectJ aspect
 * held as a static singleton. The static block creates the one instance. getInstance hands it out,
 * or throws with any creation error attached. The mixin factory gives a viewer an
 * AnnotationProvider that answers only from the shared viewerSetting constant, through
 * findAnnotation. After a BaseMapIconViewer constructor finishes, storeInitEvent registers a
 * receiver with the event manager, so that viewer re-runs updateLayout when an annotation-panel or
 * bubble-panel event fires.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class BaseMapIconViewerAspect {
   
   /**
    * Built-in ViewerSetting that findAnnotation returns in place of a declared annotation. It has
    * flag 1, no layout ids or classes, cacheData 0, and the two cached layouts described in
    * layouts().
    */
   public static final ViewerSetting viewerSetting = new ViewerSetting() {
      
      @Override
      public Class<? extends Annotation> annotationType() {
         return getClass();
      }
      
      @Override
      public int[] layoutIds() {
         return new int[0];
      }
      
      @Override
      public Class[] layoutClasses() {
         return new Class[0];
      }
      
      @Override
      public Layout[] layouts() {
         // Two layout entries, both with layoutId 0 and cacheLayout true. "layout_portrait" uses a
         // ViewerFadeView as its content view and names "layout_self" as its useView.
         // "layout_landscape" uses a ViewStub and names "layout_portrait" as its useView.
         return new Layout[]{
               new Layout() {
                  
                  @Override
                  public Class<? extends Annotation> annotationType() {
                     return getClass();
                  }
                  
                  @Override
                  public boolean cacheLayout() {
                     return true;
                  }
                  
                  @Override
                  public int layoutId() {
                     return 0;
                  }
                  
                  @Override
                  public Class<? extends View> contentViewClass() {
                     return ViewerFadeView.class;
                  }
                  
                  @Override
                  public String name() {
                     return "layout_portrait";
                  }
                  
                  @Override
                  public String useView() {
                     return "layout_self";
                  }
               },
               new Layout() {
                  
                  @Override
                  public Class<? extends Annotation> annotationType() {
                     return getClass();
                  }
                  
                  @Override
                  public boolean cacheLayout() {
                     return true;
                  }
                  
                  @Override
                  public int layoutId() {
                     return 0;
                  }
                  
                  @Override
                  public Class<? extends View> contentViewClass() {
                     return ViewStub.class;
                  }
                  
                  @Override
                  public String name() {
                     return "layout_landscape";
                  }
                  
                  @Override
                  public String useView() {
                     return "layout_portrait";
                  }
               } };
      }
      
      @Override
      public int flag() {
         return 1;
      }
      
      @Override
      public int cacheData() {
         return 0;
      }
   };
   /**
    * 基本管理类。
    */
   private static final BasicManager basicManager = BasicManager.getInstance();
   /**
    * 事件管理类。
    */
   private static final EventManager eventManager = EventManager.getInstance();
   /**
    * 回退栈管理类
    */
   private static final BackStackManager backStackManager = BackStackManager.getInstance();
   /**
    * 单例对象
    */
   public static BaseMapIconViewerAspect instance = null;
   
   /**
    * Holds whatever createInstance threw during class initialization, so getInstance can pass it
    * on as the cause; it stays null when creation succeeded.
    */
   private static Throwable initError;

   static {
      try {
         // Any Throwable is caught here, so a failure leaves instance null instead of failing
         // class loading; the failure then surfaces at the first getInstance call.
         createInstance();
      } catch (Throwable t) {
         initError = t;
      }
   }

   /**
    * Returns the singleton, or throws NoAspectBoundException carrying initError when the static
    * block did not create it.
    */
   public static BaseMapIconViewerAspect getInstance() {
      if (instance == null) {
         throw new NoAspectBoundException(
               "com.ellaza.android.viewer.mapicon.BaseMapIconViewerAspect", initError);
      }
      return instance;
   }

   public static boolean hasInstance() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new BaseMapIconViewerAspect();
   }
   
   /**
    * Compares the hash code of the requested class name with a single case constant. On a match it
    * returns viewerSetting, cast to T; for any other name it returns null.
    */
   public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
      Annotation anno = null;
      switch (clazz.getName().hashCode()) {
      case -1698572814:
         anno = viewerSetting;
         break;
      }
      return (T) anno;
   }
   /**
    * Mixin factory for BaseMapIconViewer. The returned provider ignores base and answers every
    * lookup through findAnnotation, so all such viewers share the same viewerSetting.
    * ElectronEyeListViewer also calls this directly from its getAnnotation.
    */
   @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.BaseMapIconViewer")
   AnnotationProvider createAnnotationHolder(final BaseMapIconViewer base) {
      return new AnnotationProvider() {
         @Override
         public <T extends Annotation> T getAnnotation(Class<T> clazz) {
            return findAnnotation(clazz);
         }
      };
   }

   /**
    * Runs after each BaseMapIconViewer constructor completes, so the object from
    * joinPoint.getThis() is fully constructed when it is registered.
    */
   @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.BaseMapIconViewer.new(..))")
   public void storeInitEvent(final JoinPoint joinPoint) {
      final BaseMapIconViewer base = (BaseMapIconViewer) joinPoint.getThis();
      /**
       * 标注面板操作或气泡面板状态变化时更新布局
       */
      eventManager.storeMonitorEvent(new ViewerEventReceiver((BaseMapIconViewer) joinPoint.getThis()) {

         // The receiver is built around the newly constructed viewer; doInvoke casts its argument
         // to BaseMapIconViewer and calls updateLayout on it.
         @Override
         protected void doInvoke(Object arg) {
            this.invoke((BaseMapIconViewer) arg);
         }

         protected void invoke(BaseMapIconViewer viewer) {
            viewer.updateLayout();
         }
      }, new ClickAnno() {

         @Override
         public Class<? extends Annotation> annotationType() {
            return getClass();
         }

         // Event filter: these two ids select which events trigger the receiver, with no extra
         // conditions and flag 0.
         @Override
         public int[] value() {
            return new int[] {
                  R.id.event_map_annotation_panel_operation,
                  R.id.bubble_panel_state_changed };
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
      
   }
}
