/*
 * Supplies GroupNaviHelpViewer with its viewer settings, a fallback TitleViewer and the lazily
 * created helpers the viewer delegates to. The viewer's constructor calls onViewerCreated, which
 * makes sure titleViewer is non-null. injectView then binds contentText, and injectViewToSubViewer
 * attaches titleViewer to the title view, so appear can use both. The single aspect instance comes
 * from the static initializer, and getInstance throws NoAspectBoundException with the stored cause
 * if creation failed.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviHelpViewerAspect {

	public static GroupNaviHelpViewerAspect instance = null;
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi_help,R.layout.lay_land_group_navi_help };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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

	private static final EventManager eventManager = EventManager
			.getInstance();

	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static GroupNaviHelpViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewerAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupNaviHelpViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// Only a class whose name hashes to the case constant receives viewerSetting; everything
		// else gets null.
		switch (cls.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	/**
	 * Returns a new provider per call; the viewer caches it in its own field.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer")
	AnnotationProvider createAnnotationProvider(GroupNaviHelpViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}

	/**
	 * Creates a TitleViewer only when none is set, so a repeated call keeps the existing one.
	 */
	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer.new(..))")
	public void onViewerCreated(JoinPoint jp) {
		GroupNaviHelpViewer defaultTopViewer = (GroupNaviHelpViewer) jp.getThis();
		if (defaultTopViewer.titleViewer == null) {
			defaultTopViewer.titleViewer = new TitleViewer();
		}
	}
	
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer")
	InjectViewListener createViewListener(final GroupNaviHelpViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The cast requires the view with this id to be a TextView; any other type there
				// throws ClassCastException.
				viewer.contentText = (TextView) finder.findViewById(R.id.group_navi_help_content_tv, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View mView = null;
				// The title is skipped when titleViewer is null. Otherwise useByAssignment
				// receives the host viewer and the title view found in its content view.
				if (viewer.titleViewer != null) {
					mView = finder.findViewById(R.id.group_navi_help_title, 0);
					viewer.titleViewer.useByAssignment(viewer, mView);
				}

			}
		};
	}
}
