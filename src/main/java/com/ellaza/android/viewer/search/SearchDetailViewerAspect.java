/*
 * Wires SearchDetailViewer to its layout settings, default sub-viewers and views through AspectJ.
 * The static initializer creates one aspect instance. Two mixins add behaviour to the host: an
 * AnnotationProvider backed by the static viewerSetting, and an InjectViewListener that pulls
 * views from the host's content view. initSubViewers runs after construction and must come before
 * injectViewToSubViewer, which binds only non-null sub-viewers. The annotation panel is handled
 * differently from the other sub-viewers: it is looked up in BasicManager first, and a new one is
 * created and registered there only when none is found.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchDetailViewerAspect {
	/**
	 * Set by the static initializer. It stays null if createInstance threw, and getInstance then
	 * reports initError.
	 */
	public static SearchDetailViewerAspect instance = null;

	/**
	 * The fixed settings for the detail page: the two detail layouts, the second named for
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
			return new int[] { R.layout.lay_search_detail,R.layout.lay_land_search_detail };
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
	 * Keeps the failure from createInstance so that getInstance can attach it as the cause of
	 * NoAspectBoundException.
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
	 * Fails with NoAspectBoundException, carrying initError, when the static initializer could not
	 * create the instance.
	 */
	public static SearchDetailViewerAspect getInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchDetailViewerAspect", initError);
	    }
	    return instance;
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	private static void createInstance() {
		instance = new SearchDetailViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		ViewerSetting setting;
		// Only one name hash yields viewerSetting. Every other annotation type gets null, and the
		// cast to T is unchecked.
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
	 * Mixes AnnotationProvider into SearchDetailViewer. The host is not read, because all hosts
	 * share the static viewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.SearchDetailViewer")
	AnnotationProvider createAnnotatable(SearchDetailViewer host) {
		return new AnnotationProvider () {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after each SearchDetailViewer constructor, so fields the constructor already set are
	 * left alone. addressText and detailTextViewer receive two separate TextItemViewer instances,
	 * and each is bound to its own view later.
	 */
	@After("initialization(com.ellaza.android.viewer.search.SearchDetailViewer.new(..))")
	public void initSubViewers(JoinPoint thisJoinPoint) {
		SearchDetailViewer host = (SearchDetailViewer) thisJoinPoint.getThis();
		if (host.dialogViewer == null) {
			host.dialogViewer = new LayDialogViewer();
		}
		if (host.titleViewer == null) {
			host.titleViewer = new TitleViewer();
		}
		if (host.navGuide == null) {
			host.navGuide = new BottomGuideViewer();
		}
		if (host.addressText == null) {
			host.addressText = new TextItemViewer();
		}
		if (host.poiSummaryViewer == null) {
			host.poiSummaryViewer = new PoiSummaryViewer();
		}
		if (host.detailTextViewer == null) {
			host.detailTextViewer = new TextItemViewer();
		}
		if (host.bottomFuncGuide == null) {
			host.bottomFuncGuide = new BottomGuideViewer();
		}
		if (host.annotationPanelViewer == null) {
			// Reuses a panel already registered in BasicManager. Only when the lookup returns null
			// is a new panel created and registered, so a later lookup can return it instead of
			// making another.
			AnnotationPanelViewer v = basicManager.getViewer(AnnotationPanelViewer.class);
			if (v == null) {
				v = new AnnotationPanelViewer();
				basicManager.putViewer(v);
			}
			host.annotationPanelViewer = v;
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.search.SearchDetailViewer")
	InjectViewListener createViewListener(final SearchDetailViewer host) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Every lookup is relative to the host's content view, so this must run after that
				// view exists. A cast throws ClassCastException if the layout holds a different
				// widget type under that id.
				ViewFinder f = new ViewFinder(host.getContentView());
				host.photoLayout = (LinearLayout) f.findViewById(R.id.detail_photo, 0);
				host.galleryLayout = (LinearLayout) f.findViewById(R.id.id_gallery, 0);
				host.firstDividerLayout = (LinearLayout) f.findViewById(R.id.search_detail_first_divider, 0);
				host.nullText = (TextView) f.findViewById(R.id.detail_null, 0);
				host.seeMapText = (TextView) f.findViewById(R.id.search_detail_see_map, 0);
				host.nearbyText = (TextView) f.findViewById(R.id.search_detail_nearby, 0);
				host.favoriteText = (TextView) f.findViewById(R.id.search_detail_favorite, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Only the six viewers checked below are bound here. dialogViewer and
				// annotationPanelViewer receive no view from this method, and a null field is
				// skipped.
				ViewFinder f = new ViewFinder(host.getContentView());

				if (host.titleViewer != null) {
					View o = f.findViewById(R.id.page_title, 0);
					host.titleViewer.useByAssignment(host, o);
				}
				if (host.navGuide != null) {
					View o = f.findViewById(R.id.lay_search_center_nearby1, 0);
					host.navGuide.useByAssignment(host, o);
				}
				if (host.addressText != null) {
					View o = f.findViewById(R.id.detail_address, 0);
					host.addressText.useByAssignment(host, o);
				}
				if (host.poiSummaryViewer != null) {
					View o = f.findViewById(R.id.poi_summary, 0);
					host.poiSummaryViewer.useByAssignment(host, o);
				}

				if (host.detailTextViewer != null) {
					View o = f.findViewById(R.id.detail_text, 0);
					host.detailTextViewer.useByAssignment(host, o);
				}

				if (host.bottomFuncGuide != null) {
					View o = f.findViewById(R.id.lay_search_bottom_func, 0);
					host.bottomFuncGuide.useByAssignment(host, o);
				}
			}
		};
	}

}
