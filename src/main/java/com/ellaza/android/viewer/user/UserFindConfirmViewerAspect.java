/*
 * A singleton AspectJ aspect that supplies UserFindConfirmViewer with annotation answers, view
 * binding and a title viewer. The instance is created in a static block, and a failure is stored
 * and then reported by getInstance() as NoAspectBoundException. newAnnotationDelegate answers
 * every lookup from findAnnotation, which knows only a fixed ViewerSetting. createViewInjector
 * finds the password field, confirm button and eye by id in the viewer's content view and routes
 * both clicks to onViewClick. initTitleViewer runs after construction so that titleViewer is
 * non-null by the time injectViewToSubViewer binds it.
 */
package com.ellaza.android.viewer.user;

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
public class UserFindConfirmViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    
	/**
	 * Fixed ViewerSetting with the viewer's two layout ids, empty class and layout arrays, and
	 * zero for cacheData and flag.
	 */
	private static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

	        @Override
	        public Class<? extends Annotation> annotationType() {
	            return this.getClass();
	        }

	        @Override
	        public int[] layoutIds() {
	            // A new array is built on each call, so a caller that changes the returned array
	            // does not affect later calls.
	            return new int[] {
	                R.layout.lay_user_find_confirm, 
	                R.layout.lay_land_user_find_confirm
	            };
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

	/**
	 * Set once by createInstance in the static block below; it stays null if construction threw.
	 */
	public static UserFindConfirmViewerAspect instance = null;
	static {
        // The Throwable is caught so a failed construction does not fail class loading; it is kept
        // in initError and reported later by getInstance().
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
	}
    public static UserFindConfirmViewerAspect getInstance() {
        // A null instance means creation failed, and the exception carries the stored initError as
        // its cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFindConfirmViewerAspect",
                    initError);
        }
        return instance;
    }
    public static boolean isBound() {
        return instance != null;
    }
    private static void createInstance() {
        instance = new UserFindConfirmViewerAspect();
    }
    private static Throwable initError;

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        // Switches on the hash of the requested class name: the single listed value returns
        // defaultViewerSetting, and every other class gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814: return (T) defaultViewerSetting;
            default: return null;
        }
    }

	@DeclareMixin("com.ellaza.android.viewer.user.UserFindConfirmViewer")
    AnnotationProvider newAnnotationDelegate(UserFindConfirmViewer object) {
        // The returned provider ignores the viewer passed in, so every viewer instance gets the
        // same answers.
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return UserFindConfirmViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Runs after the viewer's constructor; the viewer's constructor also calls it directly with
     * its own join point. getThis() is the new viewer, and a TitleViewer is created only when none
     * is set, so an existing one is kept.
     */
    @After("initialization(com.ellaza.android.viewer.user.UserFindConfirmViewer.new(..))")
    public void initTitleViewer(JoinPoint joinPoint) {
        UserFindConfirmViewer object = (UserFindConfirmViewer)joinPoint.getThis();
        if (object.titleViewer == null) {
            object.titleViewer = new TitleViewer();
        }
    }
    
    @DeclareMixin("com.ellaza.android.viewer.user.UserFindConfirmViewer")
    InjectViewListener createViewInjector(final UserFindConfirmViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A new ViewFinder is built over the current content view on each call, so lookups
                // after a content view change hit the new views.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View target = null;
                target = viewFinder.findViewById(R.id.user_find_confirm_eye, 0);
                // The null checks mean a layout without the eye or the button simply gets no click
                // listener for it.
                if (target != null) {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewer.onViewClick(view);
                        }
                    });
                }
                target = viewFinder.findViewById(R.id.user_find_confirm_button, 0);
                if (target != null) {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewer.onViewClick(view);
                        }
                    });
                }
                // These assignments run without null checks, so a view missing from the layout
                // leaves the field null; the button and the eye are looked up a second time here
                // to fill the fields.
                viewer.passwordEdit = (com.ellaza.android.view.ClearEditText) viewFinder.findViewById(R.id.user_find_confirm_password, 0);
                viewer.confirmButton = (android.widget.Button) viewFinder.findViewById(R.id.user_find_confirm_button, 0);
                viewer.eyeView = (com.ellaza.android.view.EyeImageView) viewFinder.findViewById(R.id.user_find_confirm_eye, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View target = null;
                // The title area is bound only if initTitleViewer or earlier code has already set
                // a TitleViewer; the found view, possibly null, is passed to useByAssignment
                // together with the viewer.
                if (viewer.titleViewer != null) {
                    target = viewFinder.findViewById(R.id.user_find_confirm_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, target);
                }
            }
        };
    }

}
