/*
 * Supplies DataStoreBottomViewer, through AspectJ mixins and advice, with the wiring its
 * annotations describe. The first mixin is an AnnotationProvider that answers ViewerSetting
 * lookups with a fixed instance naming the two bottom layouts. The second is an InjectViewListener
 * that binds bottomGuide to the datastore_bottom view. After-advice on every constructor registers
 * a receiver that routes the event_datastore_updatebottom event to refreshBottomGuide. One aspect
 * instance is created in the static initializer, and aspectOf hands it out or throws if creation
 * failed.
 */
package com.ellaza.android.viewer.datastore;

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
import com.ellaza.android.viewer.BottomGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DataStoreBottomViewerAspect {
	
	public static DataStoreBottomViewerAspect ajc$perSingletonInstance = null;
	
	public static final ViewerSetting DEFAULT_SETTING=new ViewerSetting(){

		@Override
		public Class<? extends Annotation> annotationType() {
			
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.datastore_bottom, R.layout.lay_land_datastore_bottom};
		}

		@Override
		public Class[] layoutClasses() {
			
			return new Class[]{};
		}

		@Override
		public Layout[] layouts() {
			
			return new Layout[]{};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}};

	private static final BasicManager basicManager=BasicManager.getInstance();
	private static final EventManager eventManager=EventManager.getInstance();
	private static final BackStackManager backStackManager=BackStackManager.getInstance();
	
	private static Throwable initError;
	
	static {
		// Any Throwable from creation is kept instead of thrown, so the class still loads;
		// aspectOf later reports it as the cause.
		try {
			createAspect();
		} catch (Throwable e) {
			initError = e;
		}

	}
	
	public static DataStoreBottomViewerAspect aspectOf() {
		// The instance stays null only when createAspect failed, and initError then holds the
		// reason.
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.datastore.DataStoreBottomViewerAspect",
					initError);

		}
		return ajc$perSingletonInstance;
	}
	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}
	private static void createAspect() {
		ajc$perSingletonInstance = new DataStoreBottomViewerAspect();
		
	}
	
	public static <T extends Annotation>T findAnnotation(
			final Class<T> annotationClass) {
			// dispatch on the hash of the requested annotation's class name
			switch (annotationClass.getName().hashCode()) {
				case -1698572814:
		            	return (T) DEFAULT_SETTING;
			
			default:
				break;
			}

			return null;
			
		}
	
	@DeclareMixin("com.ellaza.android.viewer.datastore.DataStoreBottomViewer")
	AnnotationProvider createAnnotationProvider(DataStoreBottomViewer viewer) {
		return new AnnotationProvider() {
			

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// Every lookup from the mixed-in viewer goes through findAnnotation, whichever
				// viewer instance asks.
				return (T)findAnnotation(annotationClass);
				
			}
		};
	}

	/**
	 * Runs after each DataStoreBottomViewer constructor. It guarantees bottomGuide is non-null
	 * before any view binding, then registers a receiver tied to this viewer instance.
	 */
	@After("initialization(com.ellaza.android.viewer.datastore.DataStoreBottomViewer.new(..))")
	public void onInitialization(JoinPoint point) {
		DataStoreBottomViewer viewer =  (DataStoreBottomViewer) point.getThis();
		if(viewer.bottomGuide == null) {
			viewer.bottomGuide = new BottomGuideViewer();
		}
		/** @ClickAnno(R.id.event_datastore_updatebottom)**/
			eventManager.storeMonitorEvent(new ViewerEventReceiver(
					(DataStoreBottomViewer) point.getThis()) {

				@Override
				protected void doInvoke(
						Object bindedObject) {
					// The receiver hands back the viewer it was built with, so the event refreshes
					// the viewer that registered it.
					handleEvent((DataStoreBottomViewer) bindedObject);
				}

				protected void handleEvent(
						DataStoreBottomViewer viewer) {
					viewer.refreshBottomGuide();

				}
			}, new ClickAnno() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return this.getClass();
				}

				@Override
				public int[] value() {
					// One event id, no conditions and flag 0; this matches the @ClickAnno on
					// refreshBottomGuide.
					return new int[] { 
							R.id.event_datastore_updatebottom
							};
				}

				@Override
				public EventCondition[] conditions() {
					return new EventCondition[]{
							
					};
				}

				@Override
				public int flag() {
					return 0;
				}});
			
		
		}
	
	@DeclareMixin("com.ellaza.android.viewer.datastore.DataStoreBottomViewer")
	InjectViewListener createInjectViewListener(
			final DataStoreBottomViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {

				new ViewFinder(viewer.getContentView());
				
			}

			@Override
			public void injectViewToSubViewer() {
				
				// The lookup uses the viewer's current content view, so it binds to whichever
				// layout variant is active. The child is bound only if bottomGuide exists, which
				// the constructor advice ensures.
				ViewFinder finder=new ViewFinder(viewer.getContentView());
				
				if (viewer.bottomGuide != null) {

					View tview = finder
							.findViewById(R.id.datastore_bottom,0);
					viewer.bottomGuide.useByAssignment(viewer, tview);

				}

			}
		};
	}

}
