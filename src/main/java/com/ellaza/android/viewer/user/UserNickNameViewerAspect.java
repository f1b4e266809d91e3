/*
 * Gives UserNickNameViewer behaviour that it reaches by delegation. An annotation provider answers
 * ViewerSetting lookups from a fixed object. An after-construction step creates the title
 * sub-viewer and registers a receiver for the nickname-updated event. An inject-view listener
 * looks up widgets in the content view. One instance is created in the static initializer and
 * returned by getInstance, which the viewer calls in its constructor and lazily in its delegated
 * methods, so a failed initialization surfaces there as NoAspectBoundException.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserNickNameViewerAspect {

	static {
		// Any Throwable is kept in initError instead of failing class loading, so getInstance can
		// report the cause later.
		try {
			createInstance(); // 设置昵称 
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	
	@org.aspectj.lang.annotation.DeclareMixin(value="com.ellaza.android.viewer.user.UserNickNameViewer")
	AnnotationProvider createAnnotationProvider(UserNickNameViewer viewer) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	@org.aspectj.lang.annotation.After(value="initialization(com.ellaza.android.viewer.user.UserNickNameViewer.new(..))")
	public void initSubViewers(final org.aspectj.lang.JoinPoint joinPoint) {
		// An existing title viewer is kept and one is created only when the field is null, so
		// injectViewToSubViewer has something to bind.
		if (((UserNickNameViewer)joinPoint.getThis()).titleViewer == null) {
			((UserNickNameViewer)joinPoint.getThis()).titleViewer = new TitleViewer();
		}
		
		// Every constructed viewer adds its own receiver; when the event with id
		// event_user_update_nickname fires, doInvoke gets that viewer as viewState and calls
		// onNicknameUpdated on it.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((UserNickNameViewer)joinPoint.getThis()) {
			
			@Override
			protected void doInvoke(Object viewState) {
				updateNickname((UserNickNameViewer)viewState);
			}
			
			protected void updateNickname(final UserNickNameViewer viewer) {
				viewer.onNicknameUpdated();
			};
		}, new ClickAnno() {
			
			@Override
			public int[] value() {
				return new int[]{
						R.id.event_user_update_nickname,
					  };
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 0;
			}

		});
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value="com.ellaza.android.viewer.user.UserNickNameViewer")
	InjectViewListener createInjectViewListener(final UserNickNameViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Lookups run against the viewer's current content view, so this needs that view
				// to exist; calling it again after a view change rebinds the fields to the new
				// widgets.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View view = finder.findViewById(R.id.bt_user_set_nickname, 0);
				if (view != null) {
					// Forwards the clicked view to onConfirmClick, whose switch matches the
					// button's id; if the button is not found, no listener is set and the same id
					// is looked up again for confirmButton below.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							viewer.onConfirmClick(clickedView);
						}
					});
				}
				viewer.nicknameEditText = (ClearEditText) finder.findViewById(R.id.et_user_nickname, 0);
				viewer.confirmButton = (Button) finder.findViewById(R.id.bt_user_set_nickname, 0);
				
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binds the title only if it is non-null; initSubViewers creates it after
				// construction.
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.user_nickname_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}


	public static UserNickNameViewerAspect getInstance() {
		if (instance == null) {
			// instance is null only when createInstance threw, and the kept Throwable is passed as
			// the cause.
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserNickNameViewerAspect", initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}


	// No initializer here: the static block above has already set it
	public static UserNickNameViewerAspect instance;
	private static Throwable initError;
	
     
	private static void createInstance() {
		instance = new UserNickNameViewerAspect();
	}
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int[] layoutIds() {
			// The same two layouts named in the @ViewerSetting on the viewer class; layoutClasses
			// and layouts below are empty and cacheData is 0.
			return new int[]{
		 			R.layout.lay_user_nickname,			
		 			R.layout.lay_land_user_nickname		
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
	};
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		Annotation annotation = null;
		// Dispatches on the String hash of the class name; only a name hashing to the single case
		// value gets viewerSetting, and every other class yields null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814: //com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
				annotation = viewerSetting;
				break;
			default:
				break;
		}
		return (T)annotation;
	}
	
	
	
}
