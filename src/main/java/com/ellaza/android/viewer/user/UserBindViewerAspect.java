/*
 * Supplies UserBindViewer's runtime wiring through AspectJ. It holds a singleton aspect instance
 * and an annotation provider that returns a fixed ViewerSetting matching the viewer's layout ids.
 * A hook after each constructor makes sure a title viewer exists, and a view injector finds the
 * widgets in the viewer's content view and routes both button clicks to onButtonClick. Both
 * injector methods read getContentView(), so they need the content view to be in place.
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
public class UserBindViewerAspect {
	
	/**
	 * Set by the static initializer; stays null if construction threw, and the error is kept in
	 * initError.
	 */
	public static UserBindViewerAspect aspectInstance = null; 
	private static Throwable initError;
	
	public UserBindViewerAspect() {
        super();
    }

    public static UserBindViewerAspect getAspect() {
        // Throws NoAspectBoundException carrying initError when no instance exists; hasAspect lets
        // a caller check first.
        if (aspectInstance == null) throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserBindViewerAspect", initError);
        return aspectInstance;
    }

    public static boolean hasAspect() {
        return aspectInstance != null;
    }

    private static void createInstance() {
        aspectInstance = new UserBindViewerAspect();
    }

    static {
        try {
        	createInstance();
        } catch (Throwable ex) {
        	initError = ex;
        }
    }
    
    public static <T extends Annotation> T findAnnotation(Class<T> type){
        // Dispatches on the hash of the requested type's name. Only one hash value returns
        // defaultViewerSetting; every other type gets null.
        switch(type.getName().hashCode()){
        	case -1698572814: return (T) defaultViewerSetting;
        }
        return null;
    }
    
    public static final ViewerSetting defaultViewerSetting = new ViewerSetting(){

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{ R.layout.lay_user_info_bind, R.layout.lay_land_user_info_bind };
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
    
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
   
	/**
	 * Adds AnnotationProvider to UserBindViewer, with every lookup going through findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserBindViewer")
	AnnotationProvider createAnnotationProvider(UserBindViewer target) {
		return new AnnotationProvider(){
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	/**
	 * Runs after each UserBindViewer constructor, so titleViewer is non-null by the time
	 * injectViewToSubViewer checks it.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserBindViewer.new(..))")
	public void initTitleViewer(JoinPoint p){
		UserBindViewer viewer = (UserBindViewer) p.getThis();
		if(viewer.titleViewer == null){
			viewer.titleViewer = new TitleViewer();
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserBindViewer")
	InjectViewListener createViewInjector(final UserBindViewer viewer) {
		return new InjectViewListener(){
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View view;
				// The get-code id is looked up twice: here for the click listener and again below
				// for getCodeView.
				view = finder.findViewById(R.id.user_info_bind_get_code, 0);
				if(view != null) {
					view.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							viewer.onButtonClick(v);
						}
					});
				}
				view = finder.findViewById(R.id.user_info_bind_bottom_button, 0);
				if(view != null) {
					view.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							viewer.onButtonClick(v);
						}
					});
				}
				// These fields are assigned even when a lookup returns null, unlike the click
				// listeners above, which are guarded.
				viewer.phoneOrEmailEdit = ((ClearEditText) finder.findViewById(R.id.user_info_bind_phone_or_email, 0));
				viewer.codeEdit = ((ClearEditText) finder.findViewById(R.id.user_info_bind_edit_code, 0));
				viewer.getCodeView = ((TextView) finder.findViewById(R.id.user_info_bind_get_code, 0));
				viewer.bottomButton = ((Button) finder.findViewById(R.id.user_info_bind_bottom_button, 0));
			}

			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if(viewer.titleViewer != null){
					View view = finder.findViewById(R.id.user_info_title_bind, 0);
					// Attaches the title viewer to the title view found in the content view, with
					// this viewer as its owner.
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}

}
