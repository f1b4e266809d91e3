/*
 * Wires an AnnotationPanelViewer's parts together through AspectJ. After each viewer constructor
 * runs, initViewers gives every null sub-viewer field a default instance. It then hands
 * EventManager two receivers: one applies panel state on the inner bubble click, and one refreshes
 * the panel only while the viewer's page is current. Two mixins add to the viewer an
 * AnnotationProvider that answers from the static viewerSetting, and an InjectViewListener that
 * finds views in the content view and binds sub-viewers to them, skipping any sub-viewer still
 * null.
 */
package com.ellaza.android.viewer;

import android.view.View;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.viewer.bubble.BubbleSlidingViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class AnnotationPanelViewerAspect {

	/**
	 * Singleton set by the static block; it stays null if construction threw, so aspectOf throws
	 * and hasAspect returns false.
	 */
	public static AnnotationPanelViewerAspect aspectInstance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * One shared set of viewer settings that findAnnotation returns for every viewer: two layout
	 * ids, no layout classes or Layout entries, flag 1 and cacheData 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_bubble_panel, R.layout.lay_land_annotation_panel };
		}

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};
	/**
	 * Keeps the Throwable from a failed instance creation so aspectOf can pass it on as the cause.
	 */
	private static Throwable initFailureCause;

	// 创建切面单例，失败时记录原因，由 aspectOf 抛出
	static {
		try {
			createAspectInstance();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying initFailureCause when the
	 * static block could not create it.
	 */
	public static AnnotationPanelViewerAspect aspectOf() {
		if (aspectInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.AnnotationPanelViewerAspect", initFailureCause);
		}
		return aspectInstance;
	}

	public static boolean hasAspect() {
		return aspectInstance != null;
	}

	private static void createAspectInstance() {
		aspectInstance = new AnnotationPanelViewerAspect();
	}

	/**
	 * Runs after the whole AnnotationPanelViewer constructor, so any sub-viewer the constructor
	 * already set is kept and only null fields get defaults.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.AnnotationPanelViewer.new(..))")
	public void initViewers(JoinPoint joinPoint) {
		final AnnotationPanelViewer viewer = (AnnotationPanelViewer) joinPoint.getThis();
		if (viewer.expandTitleViewer == null) {
			viewer.expandTitleViewer = new TitleViewer();
		}
		
		if (viewer.pageTitleViewer == null) {
			viewer.pageTitleViewer = new TitleViewer();
		}
		
		if (viewer.affectedTitleViewer == null) {
			viewer.affectedTitleViewer = new TitleSearchViewer();
		}
		
		if (viewer.summaryViewer == null) {
			viewer.summaryViewer = new PoiSummaryViewer();
		}

		if (viewer.bottomGuideViewer == null) {
			viewer.bottomGuideViewer = new BottomGuideViewer();
		}

		if (viewer.bubblePanelViewer == null) {
			viewer.bubblePanelViewer = new BubbleSlidingViewer();
		}

		// The first receiver is bound to this viewer and paired with a ClickAnno for the
		// bubble_panel_inner id, flag 0 and no conditions; when invoked it casts the target back
		// and calls applyPanelState.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(viewer) {
			@Override
			protected void doInvoke(final Object target) {
				final AnnotationPanelViewer viewer = (AnnotationPanelViewer) target;
				applyState(viewer);
			}

			protected void applyState(final AnnotationPanelViewer viewer) {
				viewer.applyPanelState();
			}

		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.bubble_panel_inner };
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
		
		// The second receiver covers the operation and update ids with flag 1. Unlike the first,
		// it overrides both isReady variants, so refreshPanel is gated on checkReady.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(viewer) {

			@Override
			protected void doInvoke(Object target) {
				final AnnotationPanelViewer viewer = (AnnotationPanelViewer) target;
				refresh(viewer);
			}

			@Override
			protected boolean isReady(BaseViewer viewer) {
				return checkReady((AnnotationPanelViewer) viewer);
			}

			@Override
			protected boolean isReady(Object target) {
				return checkReady((AnnotationPanelViewer) target);
			}
			
			protected void refresh(final AnnotationPanelViewer viewer){
				viewer.refreshPanel();
			}
			
			// Ready only when the viewer has a page and BackStackManager reports that page as
			// current; hasPage is tested first so getPage is only asked of a viewer that has one.
			protected boolean checkReady(final AnnotationPanelViewer viewer){
				return viewer.hasPage() && backStackManager.isCurrentPage(viewer.getPage());
			}

		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_map_annotation_panel_operation, R.id.event_map_annotation_panel_update };
			}

			@Override
			public int flag() {
				return 1;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
		
	}

	@SuppressWarnings("unused")
	@DeclareMixin(value = "com.ellaza.android.viewer.AnnotationPanelViewer")
	AnnotationProvider createAnnotationSource(final AnnotationPanelViewer viewer) {
		return new AnnotationProvider() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoclass) {
				return (T) findAnnotation(annoclass);
			}

		};
	}

	/**
	 * Switches on the hash of the requested class's name. A name whose hash equals the single case
	 * gets viewerSetting, and any other gets null. Only the hash is compared, not the name itself.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		ViewerSetting annotation = null;
		String name = annoClass.getName();
		int hashCode = name.hashCode();
		switch (hashCode) {
		case -1698572814:
			annotation = viewerSetting;
			break;

		default:
			break;
		}
		return (T) annotation;
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.AnnotationPanelViewer")
	InjectViewListener createInjectListener(final AnnotationPanelViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

				// The view found for annotation_panel_land_info, with second argument 0, is cast
				// to AssembleView; a view of another type throws ClassCastException here.
				viewer.landInfoView = (AssembleView) viewFinder.findViewById(R.id.annotation_panel_land_info, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

				// Each non-null sub-viewer is bound to its own area of the panel through
				// useByAssignment, with this viewer passed as the first argument.
				if (viewer.expandTitleViewer != null) {
					View titleView = viewFinder.findViewById(R.id.lay_bubble_title_expand, 0);
					viewer.expandTitleViewer.useByAssignment(viewer, titleView);
				}
				
				if (viewer.pageTitleViewer != null) {
					View topView = viewFinder.findViewById(R.id.page_title_in_bubble, 0);
					viewer.pageTitleViewer.useByAssignment(viewer, topView);
				}
				
				if (viewer.summaryViewer != null) {
					View topView = viewFinder.findViewById(R.id.annotation_panel_top, 0);
					viewer.summaryViewer.useByAssignment(viewer, topView);
				}

				if (viewer.bottomGuideViewer != null) {
					View bottomView = viewFinder.findViewById(R.id.annotation_panel_bottom, 0);
					viewer.bottomGuideViewer.useByAssignment(viewer, bottomView);
				}
			}
			
		};
	}
}
