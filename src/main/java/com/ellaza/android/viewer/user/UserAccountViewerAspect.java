/*
 * AspectJ aspect that supplies UserAccountViewer's annotation lookup, view injection and
 * post-construction setup. Its singleton is built in the static initializer, and any failure is
 * kept and passed by getAspect as the cause of NoAspectBoundException. After each
 * UserAccountViewer constructor, the advice fills missing sub-viewers and registers an event
 * receiver that calls addTitleView for the weather-info-change id. findAnnotation answers one
 * annotation class with a fixed ViewerSetting and every other class with null.
 */
package com.ellaza.android.viewer.user;

import android.widget.LinearLayout;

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
import com.ellaza.android.viewer.title.TitleWeatherViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountViewerAspect {
	/**
	 * Set by createAspect during static initialisation. It stays null if that failed.
	 */
	public static UserAccountViewerAspect instance = null;
	@SuppressWarnings("ConstantConditions")
	public static final ViewerSetting defaultInitViewer = new ViewerSetting() {

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { LinearLayout.class, LinearLayout.class };
		}

		@Override
		public int flag() {
			return 0;
		}

	};
	@SuppressWarnings("UnusedDeclaration")
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("UnusedDeclaration")
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	private static Throwable initError;
	static {
		// Catching Throwable keeps class loading from failing. The error surfaces later, as the
		// cause passed by getAspect.
		try {
			createAspect();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	public static UserAccountViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAccountViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createAspect() {
		instance = new UserAccountViewerAspect();
	}
	
	/*-************************************************-
	 *	   InjectViewer stuff
	-****************************************************/

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		ViewerSetting result;
		// matched by the hash code of the requested annotation's class name
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			result = defaultInitViewer;
			break;
		default:
			result = null;
			break;
		}
		return (T) result;
	}
	
	/**
	 * Provides the annotation lookup mixed into the viewer.
	 * @param point 被切入的对象
	 * @return
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAccountViewer")
	AnnotationProvider provideAnnotation(final UserAccountViewer point) {
		// The provider ignores point and keeps no state; it only forwards to findAnnotation.
		return new AnnotationProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return (T) findAnnotation(annotationClass);
			}
		};
	}
	
	/**
	 * Runs after every UserAccountViewer constructor has finished. It creates any sub-viewer still
	 * null, so headViewer and titleViewer exist before appear or the setHead methods use them.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserAccountViewer.new(..))")
	public void onInitialization(JoinPoint join) {
		final UserAccountViewer jointPoint = (UserAccountViewer) join.getThis();
		if (jointPoint.titleViewer == null) {
			jointPoint.titleViewer = new TitleWeatherViewer();
		}

		if (jointPoint.headViewer == null) {
			jointPoint.headViewer = new UserHeadPortraitViewer();
		}
		
		// The receiver is stored with a ClickAnno for event_weather_info_change. Its doInvoke
		// casts the viewer back to UserAccountViewer and calls addTitleView.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(jointPoint) {
			@Override
			protected void doInvoke(Object viewer) {
				UserAccountViewer v = (UserAccountViewer) viewer;
				addTitleView(v);
			}
			protected void addTitleView(UserAccountViewer v){
				v.addTitleView();
			}
		}, new ClickAnno() {

			@Override
			public int[] value() {
				return new int[] { R.id.event_weather_info_change };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
		});
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserAccountViewer")
	InjectViewListener provideInjectListener(final UserAccountViewer point) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each call builds a new ViewFinder over the current content view and keeps no
				// reference. Both methods behave identically.
				new ViewFinder(point.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(point.getContentView());
			}
		};
	}
}
