/*
 * Provides UserLoginViewer's runtime support as an AspectJ aspect. Advice after each constructor
 * supplies a TitleViewer when none is set. getAnnotation11 answers lookups with a fixed
 * ViewerSetting naming lay_user_login and lay_land_user_login. createInjectViewDelegate returns a
 * listener that wires nine clickable ids to onViewClick, fills the viewer's widget fields from its
 * content view and binds the title sub-viewer. UserLoginViewer reaches these through getInstance
 * and caches the delegates; the single instance is built in the static initializer.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserLoginViewerAspect {
    /**
     * ViewerSetting implemented in code, carrying the same two layout ids as UserLoginViewer's own
     * annotation. It reports no layout classes or layouts and 0 for cacheData and flag, and
     * getAnnotation11 returns it.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        public int[] layoutIds() {
            return new int[] { R.layout.lay_user_login, R.layout.lay_land_user_login };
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
     * Runs after a UserLoginViewer constructor finishes, keeping any titleViewer already set and
     * creating one only when the field is null.
     */
    @After(value = "initialization(com.ellaza.android.viewer.user.UserLoginViewer.new(..))")
    public void initTitleViewer(JoinPoint thisJoinPoint) {
        UserLoginViewer thiz = (UserLoginViewer) thisJoinPoint.getThis();
        if (thiz.titleViewer == null) {
            thiz.titleViewer = new TitleViewer();
        }
    }

    /**
     * Matches the requested type by the hash code of its name against one constant. A match yields
     * viewerSetting through an unchecked cast, and any other type yields null.
     */
    public static <T extends Annotation> T getAnnotation11(Class<T> type) {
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
     * The viewer parameter is unused: every provider forwards to the static getAnnotation11, so
     * all viewers get the same setting.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.user.UserLoginViewer")
    AnnotationProvider createAnnotationDelegate(final UserLoginViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return getAnnotation11(type);
            }
        };
    }

    /**
     * The listener keeps viewer and, on each call, searches that viewer's content view as it is at
     * that moment.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.user.UserLoginViewer")
    InjectViewListener createInjectViewDelegate(final UserLoginViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                //Injection OnClick Area Begin
                View view_1 = finder.findViewById(R.id.user_login_bottom_button,0); 
                // A listener forwarding to onViewClick is attached only when the lookup is
                // non-null, so a layout lacking one of the nine ids leaves it unwired and does not
                // fail. The nine ids match the @OnClick list on onViewClick.
                if (view_1 != null) {
                    view_1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_2 = finder.findViewById(R.id.type_1,0); 
                if (view_2 != null) {
                    view_2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_3 = finder.findViewById(R.id.type_2,0); 
                if (view_3 != null) {
                    view_3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_4 = finder.findViewById(R.id.user_login_message_login,0); 
                if (view_4 != null) {
                    view_4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_5 = finder.findViewById(R.id.user_login_quick_register,0); 
                if (view_5 != null) {
                    view_5.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_6 = finder.findViewById(R.id.user_info_current_eye,0); 
                if (view_6 != null) {
                    view_6.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_7 = finder.findViewById(R.id.user_login_captcha_change,0); 
                if (view_7 != null) {
                    view_7.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_8 = finder.findViewById(R.id.user_login_forget_password,0); 
                if (view_8 != null) {
                    view_8.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                View view_9 = finder.findViewById(R.id.iv_third_login,0); 
                if (view_9 != null) {
                    view_9.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onViewClick(v);
                        }
                    });
                }
                //Injection OnClick Area End
                viewer.type1Text = (TextView) finder.findViewById(R.id.type_1,0);
                // These assignments store null lookups as they are, unlike the click wiring above.
                // Each cast requires the id to be that widget class, or a ClassCastException is
                // thrown.
                viewer.divided1 = (View) finder.findViewById(R.id.divided_1,0);
                viewer.type2Text = (TextView) finder.findViewById(R.id.type_2,0);
                viewer.phoneOrEmailEdit = (ClearEditText) finder.findViewById(R.id.user_login_phone_or_email,0); 
                viewer.passwordEdit = (ClearEditText)finder.findViewById(R.id.user_login_password_edit,0) ; 
                viewer.eyeImage = (EyeImageView) finder.findViewById(R.id.user_info_current_eye,0); 
                viewer.captchaLayout = (LinearLayout) finder.findViewById(R.id.user_login_captcha_lin,0); 
                viewer.captchaEdit = (ClearEditText)finder.findViewById(R.id.user_login_captcha_edit,0) ; 
                viewer.captchaImage = (ImageView) finder.findViewById(R.id.user_login_captcha_image,0); 
                // The same view that received the click listener above is stored again here, now
                // typed as a Button.
                viewer.loginButton = (Button) finder.findViewById(R.id.user_login_bottom_button,0); 
                viewer.otherAccountLayout = (ViewGroup) finder.findViewById(R.id.id_user_login_other_account,0); 
            }

            @Override
            public void injectViewToSubViewer() {
                // The title view is bound only when titleViewer is set, which the constructor
                // advice does whenever it is null.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View  viewIMP_titleViewer  = finder.findViewById(R.id.user_title_login,0);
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
   * Null when the constructor failed in the static initializer; in that case initError holds the
   * cause.
   */
  public static UserLoginViewerAspect instance = null;

  /**
   * UserLoginViewer calls this when it creates its delegates. When no instance was built, it
   * throws NoAspectBoundException carrying initError.
   */
  public static UserLoginViewerAspect getInstance() {
      if (instance == null) {
          throw new NoAspectBoundException(
                  "com.ellaza.android.viewer.user.UserLoginViewerAspect",
                  initError);
      }
      return instance;
  }

  private static Throwable initError;

  static {
      // A constructor failure is caught and stored rather than breaking class loading; it is
      // reported on the next getInstance call.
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
        instance = new UserLoginViewerAspect();
    }



}
