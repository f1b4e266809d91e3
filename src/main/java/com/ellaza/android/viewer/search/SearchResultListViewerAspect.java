/*
 * An AspectJ aspect that wires SearchResultListViewer into the app's annotation-driven viewer
 * framework without code in that class. A singleton is built in a static block. Two mixins give
 * each viewer an AnnotationProvider, which answers with one fixed ViewerSetting, and an
 * InjectViewListener, which looks up views in the viewer's content view. After each constructor,
 * advice ensures a filter sub-viewer exists and registers three click receivers with EventManager.
 * Because injectViewToSubViewer skips a null filterView, the constructor advice must run first for
 * the filter view to be handed over.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.view.ViewGroup;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class SearchResultListViewerAspect {
	
	/**
	 * Assigned once by the static block; it stays null if init threw, and getInstance then reports
	 * that.
	 */
	public static SearchResultListViewerAspect instance = null;
	
	/**
	 * One setting shared by every viewer: two layout ids, no Layout entries or layout classes,
	 * flag 0 and cacheData 1.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_search_list ,R.layout.lay_land_search_list};
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[]{};
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 1;
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Keeps the exception caught in the static block so getInstance can pass it as the cause.
	 */
	private static Throwable initError;
	private static void init(){
		instance = new SearchResultListViewerAspect();
	}
	/**
	 * Throws NoAspectBoundException, not returning null, when static initialization failed.
	 */
	public static SearchResultListViewerAspect getInstance() {
		if (instance == null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchResultListViewerAspect", initError);
		}
		return instance;
	}
	public static boolean isBound() {
		return instance != null;
	}
	static {
	    try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	/**
	 * Matches on the String hashCode of the requested annotation's class name; the single matching
	 * case returns the shared viewerSetting cast to T, and any other class gets null.
	 */
	public static<T extends Annotation> T findAnnotation(Class<T> anno) {
		switch(anno.getName().hashCode()) {
			case -1698572814: return  (T) (T) viewerSetting;
		}
		return null;
	}
	/**
	 * The answer depends only on the requested annotation class, so every SearchResultListViewer
	 * gets the same setting.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.search.SearchResultListViewer")
	AnnotationProvider createAnnotationProvider(SearchResultListViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return SearchResultListViewerAspect.findAnnotation(anno);
			}
		};
	}
	/**
	 * Runs after each SearchResultListViewer constructor completes, so fields set in the
	 * constructor are already visible here.
	 */
	@After(value="initialization(com.ellaza.android.viewer.search.SearchResultListViewer.new(..))")
	public void onViewerCreated(JoinPoint thisJoinPoint) {
		SearchResultListViewer viewer = (SearchResultListViewer) thisJoinPoint.getThis();
		// A filterView assigned by the constructor is kept; only a missing one is replaced by a
		// new SortFilterViewer.
		if (viewer.filterView == null) {
			viewer.filterView = new SortFilterViewer();
		}
		// Each receiver casts its target back to the viewer and calls one method; the paired
		// ClickAnno supplies the view id, no conditions and flag 0. Here a click on
		// asr_item_index_called calls onTopFilterClick.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((SearchResultListViewer) thisJoinPoint.getThis()){
			@Override
			protected void doInvoke(Object viewer) {
				this.invoke((SearchResultListViewer) viewer);
			}
			protected void invoke(SearchResultListViewer viewer){
				viewer.onTopFilterClick();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[]{R.id.asr_item_index_called};
			}
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[]{
				};
			}
			@Override
			public int flag() {
				return 0;
			}
		});
		
		// This receiver and the next both use event_map_annotation_panel_operation, one calling
		// updatePanelVisibility and the other resetScroll.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((SearchResultListViewer) thisJoinPoint.getThis()){
			@Override
			protected void doInvoke(Object viewer) {
				this.invoke((SearchResultListViewer) viewer);
			}
			protected void invoke(SearchResultListViewer viewer){
				viewer.updatePanelVisibility();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[]{R.id.event_map_annotation_panel_operation};
			}
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[]{
				};
			}
			@Override
			public int flag() {
				return 0;
			}
		});
		
		eventManager.storeMonitorEvent(new ViewerEventReceiver((SearchResultListViewer) thisJoinPoint.getThis()){
			@Override
			protected void doInvoke(Object viewer) {
				this.invoke((SearchResultListViewer) viewer);
			}
			protected void invoke(SearchResultListViewer viewer){
				viewer.resetScroll();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			@Override
			public int[] value() {
				return new int[]{R.id.event_map_annotation_panel_operation};
			}
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[]{
				};
			}
			@Override
			public int flag() {
				return 0;
			}
		});
		
	}
	/**
	 * Both methods build a ViewFinder over the viewer's current content view, so they need that
	 * view to exist when called.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.search.SearchResultListViewer")
	InjectViewListener createInjectViewListener(final SearchResultListViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				
				// The cast throws ClassCastException if the view found under search_list_parent is
				// not a ViewGroup.
				viewer.searchListParent = (ViewGroup) finder.findViewById(R.id.search_list_parent, 0);
				viewer.collapsedView = finder.findViewById(R.id.collapsed_view, 0);
			}
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Null only when no filter sub-viewer was set; then the filter view is left
				// unassigned.
				if (viewer.filterView != null) {
					View filterView = finder.findViewById(R.id.view_search_filter, 0);
					viewer.filterView.useByAssignment(viewer, filterView);
				}
			}
		};
	}
}
