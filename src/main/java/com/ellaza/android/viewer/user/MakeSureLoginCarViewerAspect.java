/*
 * Supplies MakeSureLoginCarViewer with its runtime support as an AspectJ aspect. Advice that runs
 * after each constructor gives the viewer a TitleViewer when none is set. A mixin answers
 * annotation lookups with a fixed ViewerSetting built in code, and another mixin fills the
 * viewer's back, login and cancel views from its content view and binds the title sub-viewer
 * there. The single aspect instance is built in the static initializer and handed out by
 * getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ImageView;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MakeSureLoginCarViewerAspect {
    /**
     * Runs after a MakeSureLoginCarViewer constructor completes, so a titleViewer assigned during
     * construction is kept and only a null one is replaced. That makes the null check in
     * injectViewToSubViewer pass unless the field is cleared later.
     */
    @After(value = "initialization(com.ellaza.android.viewer.user.MakeSureLoginCarViewer.new(..))")
    public void initTitleViewer(JoinPoint thisJoinPoint) {
        com.ellaza.android.viewer.user.MakeSureLoginCarViewer thiz = (com.ellaza.android.viewer.user.MakeSureLoginCarViewer) thisJoinPoint.getThis();
        if (thiz.titleViewer == null) {
            thiz.titleViewer = new TitleViewer();
        }
    }

    /**
     * ViewerSetting implemented in code, with fixed values: the layout id followed by 0, no layout
     * classes or layouts, and 0 for cacheData and flag. getAnnotation10 returns this object.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        public int[] layoutIds() {
            return new int[] { R.layout.lay_make_sure_login_car, 0 };
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0 ;
        }

        public int flag() {
            return 0;
        }
    };
    /**
     * Matches the requested annotation type by the hash code of its name against one constant. A
     * match returns viewerSetting through an unchecked cast to T, and any other type returns null.
     * Only hashes are compared, so a type whose name has the same hash gets viewerSetting too.
     */
    public static <T extends Annotation> T getAnnotation10(Class<T> type) {
        ViewerSetting thisInstance;
        switch (type.getName().hashCode()) {
            case -1698572814:
                thisInstance = viewerSetting;
                break;
            default:
                thisInstance = null;
        }
        @SuppressWarnings("unchecked")
        T annotation = (T) thisInstance;
        return annotation;
    }
    /**
     * Mixin that gives the viewer an AnnotationProvider. The provider never reads viewer and
     * forwards every lookup to the static getAnnotation10, so all viewers share one setting.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.user.MakeSureLoginCarViewer")
    AnnotationProvider createAnnotationDelegate(final MakeSureLoginCarViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return getAnnotation10(type);
            }
        };
    }

    /**
     * Mixin that gives the viewer its InjectViewListener. Both methods wrap the viewer's content
     * view, as it is at call time, in a new ViewFinder.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.user.MakeSureLoginCarViewer")
    InjectViewListener createInjectViewDelegate(final MakeSureLoginCarViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // The casts require iv_back to be an ImageView and both login ids to be TextViews;
                // any other widget class throws ClassCastException here.
                viewer.backView = (ImageView) finder.findViewById(R.id.iv_back,0); 
                viewer.loginButton = (TextView) finder.findViewById(R.id.tv_login,0);
                viewer.cancelButton = (TextView) finder.findViewById(R.id.tv_cancel_login,0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // When titleViewer is set, the title_make_sure_login_car view is handed to it
                // together with the owning viewer.
                if (viewer.titleViewer != null) {
                    View  viewIMP_titleViewer  = finder.findViewById(R.id.title_make_sure_login_car,0);
                    viewer.titleViewer.useByAssignment(viewer,viewIMP_titleViewer);
                }
            }
        };
    }

  private static final BasicManager basicManager = BasicManager
      .getInstance();
  private static final EventManager eventManager = EventManager
      .getInstance();
  private static final BackStackManager backStackManager = BackStackManager
      .getInstance();
  /**
   * Stays null if the constructor threw during static initialization; that failure is kept in
   * initError.
   */
  public static MakeSureLoginCarViewerAspect instance = null;

  /**
   * Returns the bound instance, or throws NoAspectBoundException with initError as its cause when
   * creation failed.
   */
  public static MakeSureLoginCarViewerAspect getInstance() {
      if (instance == null) {
          throw new NoAspectBoundException(
                  "com.ellaza.android.viewer.user.MakeSureLoginCarViewerAspect",
                  initError);
      }
      return instance;
  }

  private static Throwable initError;

  static {
      // Catching Throwable keeps a failing constructor from aborting class loading; the failure
      // only surfaces when getInstance is called.
      try {
          createInstance();
      } catch (Throwable e) {
          initError = e;
      }
  }

  public static boolean isInstanceBound() {
        return instance != null;
    }

  private static void createInstance() {
        instance = new MakeSureLoginCarViewerAspect();
    }



}
