/*
 * Backs UserSmsVerifyLoginViewer as an AspectJ aspect. It holds the viewer's ViewerSetting, gives
 * the viewer a default title viewer after construction, and builds the delegates the viewer
 * creates lazily in getAnnotation and injectView. The InjectViewListener it returns finds the
 * screen's views in the viewer's content view, routes the click views to viewer.onClick and stores
 * the widgets in the viewer's fields. It then attaches titleViewer to its view. The aspect is a
 * single instance made in the static initializer and reached through getInstance.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserSmsVerifyLoginViewerAspect {
    // <editor-fold defaultstate="collapsed" desc="静态变量">
    public final static ViewerSetting viewerSetting= new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public int[] layoutIds() {
            // A fresh two-element array of layout ids on each call, the same pair named in the
            // viewer's own @ViewerSetting.
            return new int[] { R.layout.lay_user_sms_verify_login,R.layout.lay_land_user_sms_verify_login };
        }
        
        @Override
        public Class[] layoutClasses() {
            // No layout classes or Layout entries are declared, and cacheData and flag report 0.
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
        // Only the hash of the requested class name is compared. A match returns viewerSetting,
        // and every other class gets null.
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
    
    @After("initialization(com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer.new(..))")
    public void onViewerInit(JoinPoint joinPoint) {
        // Only titleViewer gets a default here, and only when the constructor left it null.
        UserSmsVerifyLoginViewer viewer = (UserSmsVerifyLoginViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }
    
    // </editor-fold>
    
    @DeclareMixin("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer")
    AnnotationProvider createAnnotationHolder(final UserSmsVerifyLoginViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }
    
    @DeclareMixin("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer")
    InjectViewListener createInjectListener(final UserSmsVerifyLoginViewer viewer) {
        return new InjectViewListener() {
            
            @Override
            public void injectView() {
                // Each click view that is found is wired to forward to viewer.onClick, whose
                // switch picks the action by id. A view absent from the current layout is skipped
                // rather than dereferenced.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                
                View getCodeView = (View) finder.findViewById(R.id.user_sms_login_get_code, 0);
                if (getCodeView != null) {
                    getCodeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                
                View accountLoginView = (View) finder.findViewById(R.id.user_sms_account_login, 0);
                if (accountLoginView != null) {
                    accountLoginView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onClick(v);
                        }
                    });
                }
                View typeOneView=finder.findViewById(R.id.type_1, 0);
                if(typeOneView!=null){
                	typeOneView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
                }
                View typeTwoView=finder.findViewById(R.id.type_2, 0);
                if(typeTwoView!=null){
                	typeTwoView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
                }
                View quickRegisterView=finder.findViewById(R.id.user_login_quick_register, 0);
                if(quickRegisterView!=null){
                	quickRegisterView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
                }
                View bottomButtonView=finder.findViewById(R.id.user_sms_login_bottom_button, 0);
                if(bottomButtonView!=null){
                	bottomButtonView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
                }
                
                // The widget fields are overwritten on every call, so after a layout change they
                // point at the widgets of the current content view.
                viewer.typeOneText=(TextView) finder.findViewById(R.id.type_1, 0);
                viewer.dividerView=finder.findViewById(R.id.divided_1, 0);
                viewer.typeTwoText=(TextView) finder.findViewById(R.id.type_2, 0);
                viewer.phoneInput=(ClearEditText) finder.findViewById(R.id.user_sms_login_phone, 0);
                viewer.codeInput=(ClearEditText) finder.findViewById(R.id.user_sms_login_code, 0);
                viewer.getCodeButton=(TextView) finder.findViewById(R.id.user_sms_login_get_code, 0);
                viewer.bottomButton=(Button) finder.findViewById(R.id.user_sms_login_bottom_button, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                // titleViewer is attached to the user_sms_login_title view only when non-null,
                // which onViewerInit sees to after construction.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View titleView = finder.findViewById(R.id.user_sms_login_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, titleView);
                }
            }
        };
    }
    
    public static UserSmsVerifyLoginViewerAspect getInstance() {
        // instance is null only when initInstance threw during class loading; that saved error
        // becomes the exception's cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserSmsVerifyLoginViewerAspect", initError);
        }
        return instance;
    }
    
    public static boolean hasInstance() {
        return instance != null;
    }
    
    public static UserSmsVerifyLoginViewerAspect instance = null;
    
    private static Throwable initError;
    static {
        try {
            // A Throwable from construction is kept in initError rather than failing class
            // loading, and is reported later through getInstance.
            initInstance();
        } catch (Throwable error) {
            initError = error;
        }
    }
    
    private static void initInstance() {
        instance = new UserSmsVerifyLoginViewerAspect();
    }
    
}
