/*
 * Supplies RouteSegmentBrowseViewer with its annotation lookup and view injection through one
 * instance created when the class loads. The viewer calls getInstance, then uses the mixin factory
 * methods to get an AnnotationProvider that answers from defaultSetting and an InjectViewListener
 * that fills its view fields by id. If construction throws, the error is kept and getInstance
 * reports it as NoAspectBoundException on every call.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect 
public class SegmentBrowseAspect {
	public static SegmentBrowseAspect instance = null;
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing; the cause is stored for getInstance
		// to report.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static SegmentBrowseAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseBottomViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new SegmentBrowseAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		ViewerSetting result = null;
		// only the annotation type whose name has this hash is served
		switch (type.getName().hashCode()) {
		case -1698572814:
			result = defaultSetting;
			break;
		default:
			result = null;
		}
		return (T) result;
	}
	
	@DeclareMixin(value ="com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer")
	AnnotationProvider createAnnotationDelegate(final RouteSegmentBrowseViewer viewer) {

		return new AnnotationProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return SegmentBrowseAspect.findAnnotation(type);
			}
		};
	};

	@DeclareMixin(value ="com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer")
	InjectViewListener createViewInjector(final RouteSegmentBrowseViewer viewer) {

		return new InjectViewListener() {

			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.segmentLeftView = finder.findViewById(R.id.id_route_segment_left, 0);
				viewer.segmentLeftIcon = (ImageView) finder.findViewById(R.id.id_route_segment_left_icon, 0);
				viewer.segmentRightView = finder.findViewById(R.id.id_route_segment_right, 0);
				viewer.segmentRightIcon = (ImageView) finder.findViewById(R.id.id_route_segment_right_icon, 0);
				viewer.viewPager = (ViewPager) finder.findViewById(R.id.panel_section_viewpager, 0);
			}
		};
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_section_browse, R.layout.lay_section_browse_land };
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

}
