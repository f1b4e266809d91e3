/*
 * Supplies GroupNaviGuidePopupViewer with its viewer settings and with the helper objects that
 * viewer creates lazily. These are an AnnotationProvider backed by findAnnotation and an
 * InjectViewListener that binds views from the viewer's content view. The single aspect instance
 * is made in the static initializer. If that throws, getInstance raises NoAspectBoundException
 * carrying the stored cause, so every viewer call into the aspect fails.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviGuidePopupViewerAspect {

	public static GroupNaviGuidePopupViewerAspect instance = null;
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi_guide,R.layout.lay_land_groupnavi_guide };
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

	/**
	 * Cause kept from a failed createInstance for getInstance to report.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static GroupNaviGuidePopupViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewerAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupNaviGuidePopupViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// Only a class whose name hashes to the case constant receives viewerSetting; any other
		// class gets null.
		switch (cls.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer")
	AnnotationProvider createAnnotationProvider(GroupNaviGuidePopupViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviGuidePopupViewer")
	InjectViewListener createViewListener(final GroupNaviGuidePopupViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View mView = null;
				// Click wiring is skipped when the close button is not found. Clicks are forwarded
				// to onCloseClick with the clicked view, whose id selects the close branch.
				mView = finder.findViewById(R.id.group_navi_guide_close, 0);
				if (mView != null) {
					mView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onCloseClick(v);
						}
					});
				}

				// Fields are written directly through package access, replacing any earlier
				// references, for example after a new layout is set.
				viewer.groupIcon = finder.findViewById(R.id.group_icon, 0);
				viewer.guideArrow = finder.findViewById(R.id.group_guide_arrow, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
