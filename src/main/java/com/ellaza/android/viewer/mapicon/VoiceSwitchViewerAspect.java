/*
 * Provides VoiceSwitchViewer's viewer settings and event registration through an AspectJ aspect
 * kept as a static singleton. A static block creates the instance and keeps any failure for
 * getInstance to report. Annotation lookups made through createAnnotationHolder resolve only to
 * the built-in viewerSetting, via findAnnotation. storeInitEvents, which VoiceSwitchViewer's
 * constructor also calls directly, registers two receivers with the event manager. One refreshes
 * the icon background on report-status changes; the other recomputes visibility on track or data
 * changes.
 */
package com.ellaza.android.viewer.mapicon;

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
public class VoiceSwitchViewerAspect {

   public static final ViewerSetting viewerSetting = new ViewerSetting() {

      @Override
      public int flag() {
         return 1;
      }

      @Override
      public Class<? extends Annotation> annotationType() {
         return getClass();
      }

      @Override
      public Class[] layoutClasses() {
         return new Class[] { ViewerFadeView.class, ViewStub.class };
      }

      @Override
      public int[] layoutIds() {
         return new int[] {};
      }

      @Override
      public int cacheData() {
         return 0;
      }

      @Override
      public Layout[] layouts() {
         return new Layout[] {};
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
   public static VoiceSwitchViewerAspect instance = null;

   /**
    * Set only when createInstance throws, and then passed as the cause of the
    * NoAspectBoundException that getInstance throws.
    */
   private static Throwable initError;

   static {
      try {
         createInstance();
      } catch (Throwable t) {
         initError = t;
      }
   }

   /**
    * Returns the singleton, or throws when the static block failed to create it.
    */
   public static VoiceSwitchViewerAspect getInstance() {
      if (instance == null) {
         throw new NoAspectBoundException(
               "com.ellaza.android.viewer.mapicon.VoiceSwitchViewerAspect",
               initError);
      }
      return instance;
   }

   public static boolean hasInstance() {
      return instance != null;
   }

   private static void createInstance() {
      instance = new VoiceSwitchViewerAspect();
   }

   /**
    * Only a class name whose hash code equals the single case constant yields viewerSetting; every
    * other name yields null.
    */
   public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
      Annotation anno = null;
      switch (clazz.getName().hashCode()) {
      case -1698572814:
         anno = viewerSetting;
         break;
      }
      return (T) anno;
   };

   /**
    * Each provider ignores the viewer it was created for and delegates to findAnnotation, so all
    * VoiceSwitchViewer instances see the same settings.
    */
   @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.VoiceSwitchViewer")
   AnnotationProvider createAnnotationHolder(final VoiceSwitchViewer base) {
      return new AnnotationProvider() {
         @Override
         public <T extends Annotation> T getAnnotation(Class<T> clazz) {
            return findAnnotation(clazz);
         }
      };
   }

   /**
    * After advice on VoiceSwitchViewer constructors. Each call registers two new receivers, both
    * bound to the viewer from joinPoint.getThis().
    */
   @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.VoiceSwitchViewer.new(..))")
   public void storeInitEvents(final JoinPoint joinPoint) {
      final VoiceSwitchViewer base = (VoiceSwitchViewer) joinPoint.getThis();
      /** 导航播报状态变化时刷新图标 */
      eventManager.storeMonitorEvent(
              new ViewerEventReceiver((VoiceSwitchViewer) joinPoint.getThis()) {

               // First receiver: doInvoke casts its argument to VoiceSwitchViewer and calls
               // refreshBackground. It is filtered to the report-status-change event id, with no
               // conditions and flag 0.
               @Override
               protected void doInvoke(Object arg) {
                  this.invoke((VoiceSwitchViewer) arg);
               }

               protected void invoke(VoiceSwitchViewer viewer) {
                  // refreshBackground only invalidates the background drawable.
                  viewer.refreshBackground();
               }
            },
            new ClickAnno() {

               @Override
               public Class<? extends Annotation> annotationType() {
                  return getClass();
               }

               @Override
               public int[] value() {
                  return new int[] { R.id.event_navi_report_status_change };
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

      /**
       * 导航轨迹或数据变化时更新显示状态
       */
      eventManager.storeMonitorEvent(
              new ViewerEventReceiver((VoiceSwitchViewer) joinPoint.getThis()) {

               // Second receiver: the same shape, but it calls updateVisibility2 for the
               // track-change and data-change event ids.
               @Override
               protected void doInvoke(Object arg) {
                  this.invoke((VoiceSwitchViewer) arg);
               }

               protected void invoke(VoiceSwitchViewer viewer) {
                  viewer.updateVisibility2();
               }
            },
            new ClickAnno() {

               @Override
               public Class<? extends Annotation> annotationType() {
                  return getClass();
               }

               @Override
               public int[] value() {
                  return new int[] { R.id.event_navi_track_change,R.id.event_navi_data_change };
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
