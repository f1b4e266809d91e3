/*
 * Wires SearchCenterViewer to its layout settings, default sub-viewers and views through AspectJ.
 * The static initializer creates one aspect instance. Two mixins add behaviour to the host: an
 * AnnotationProvider that answers from the static viewerSetting, and an InjectViewListener that
 * looks up views under the host's content view. After each host constructor finishes,
 * initSubViewers fills any sub-viewer field that is still null. This has to happen before
 * injectViewToSubViewer runs, because that method binds only the sub-viewers that are non-null and
 * skips the rest without notice.
 */
package com.ellaza.android.viewer.search;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchCenterViewerAspect {
	/**
	 * Set by the static initializer. It stays null if createInstance threw, and then getInstance
	 * fails.
	 */
	public static SearchCenterViewerAspect instance = null;

	/**
	 * The fixed settings that findAnnotation hands out: the two page layouts, the second named for
	 * landscape, with zero flag and cacheData and no layout classes.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_search_center,R.layout.lay_land_search_center };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
	};

	private static final BasicManager	basicManager	= BasicManager.getInstance();
	private static final EventManager	eventManager	= EventManager.getInstance();
	private static final BackStackManager	backStackManager	= BackStackManager.getInstance();
	/**
	 * Keeps the failure from createInstance so that getInstance can pass it on as the cause.
	 */
	private static Throwable initError;

	static {
	    try {
	        createInstance();
	    } catch (Throwable e) {
	        initError = e;
	    }
	}

	/**
	 * Throws NoAspectBoundException, carrying initError, when the static initializer could not
	 * create the instance.
	 */
	public static SearchCenterViewerAspect getInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchCenterViewerAspect", initError);
	    }
	    return instance;
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	private static void createInstance() {
		instance = new SearchCenterViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		ViewerSetting setting;
		// Selects on the hash of the requested type's name. One hash returns viewerSetting and
		// every other name gets null. The cast to T is unchecked, so the hash match alone decides
		// what the caller receives.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			setting = viewerSetting;
			break;
		default:
			setting = null;
			break;
		}
		return (T) setting;
	}

	/**
	 * Mixes AnnotationProvider into SearchCenterViewer. The host parameter is not read, because
	 * every host is answered from the same static viewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.SearchCenterViewer")
	AnnotationProvider createAnnotatable(SearchCenterViewer host) {
		return new AnnotationProvider () {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after each SearchCenterViewer constructor has finished. Sub-viewers that the
	 * constructor already assigned are kept, and only null fields get a new default instance.
	 */
	@After("initialization(com.ellaza.android.viewer.search.SearchCenterViewer.new(..))")
	public void initSubViewers(JoinPoint thisJoinPoint) {
		SearchCenterViewer host = (SearchCenterViewer) thisJoinPoint.getThis();
		if (host.titleViewer == null) {
			host.titleViewer = new TitleViewer();
		}
		if (host.titleController == null) {
			host.titleController = new TitleSearchViewer();
		}
		if (host.suggestView == null) {
			host.suggestView = new SuggestListViewer();
		}
		if (host.bottomGuide == null) {
			host.bottomGuide = new BottomGuideViewer();
		}
		if (host.gradViewer == null) {
			host.gradViewer = new IconGradViewer();
		}
		if (host.adViewer == null) {
			host.adViewer = new BannerViewer();
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.search.SearchCenterViewer")
	InjectViewListener createViewListener(final SearchCenterViewer host) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Looks up views under the host's content view, so it must run after that view
				// exists. Each cast throws ClassCastException if the inflated layout holds a
				// different widget type under that id.
				ViewFinder f = new ViewFinder(host.getContentView());
				host.historyList = (ListView) f.findViewById(R.id.v_search_history, 0);
				host.historyHint = (ConstraintLayout) f.findViewById(R.id.v_search_history_hint, 0);
				host.landDivider = f.findViewById(R.id.view_select_poi_divider_land, 0);
				host.historyParent = (LinearLayout) f.findViewById(R.id.history_parent, 0);
				host.bannerLayout = (RelativeLayout) f.findViewById(R.id.search_banner_layout, 0);
				host.ttAdLayout = (RelativeLayout) f.findViewById(R.id.search_center_tt_ad_rl, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				// Binds each non-null sub-viewer to its view in the host's layout, with the host
				// as owner. A field left null by initSubViewers is skipped, so that sub-viewer
				// gets no view.
				ViewFinder f = new ViewFinder(host.getContentView());

				if (host.titleViewer != null) {
					View o = f.findViewById(R.id.page_title, 0);
					host.titleViewer.useByAssignment(host, o);
				}
				if (host.suggestView != null) {
					View o = f.findViewById(R.id.v_sugget, 0);
					host.suggestView.useByAssignment(host, o);
				}

				if (host.bottomGuide != null) {
					View o = f.findViewById(R.id.view_select_poi, 0);
					host.bottomGuide.useByAssignment(host, o);
				}

				if (host.gradViewer != null) {
					View o = f.findViewById(R.id.view_nearby_grad, 0);
					host.gradViewer.useByAssignment(host, o);
				}
			}
		};
	}

}
