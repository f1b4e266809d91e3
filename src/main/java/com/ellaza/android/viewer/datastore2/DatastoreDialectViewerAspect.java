/*
 * Wires DatastoreDialectViewer from outside the class using AspectJ, mirroring the annotations on
 * that class. A hand-built ViewerSetting listing portrait and landscape layout ids is served
 * through an AnnotationProvider mixin. An after-constructor advice supplies a default TitleViewer
 * and registers the two controller update events against the viewer's update methods. An
 * InjectViewListener mixin binds the list view and attaches the title viewer to its view. The
 * aspect is a singleton created in the static initializer; getInstance throws
 * NoAspectBoundException if that creation failed.
 */
package com.ellaza.android.viewer.datastore2;

import android.view.View;
import android.widget.ListView;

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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
@SuppressWarnings("all")
public class DatastoreDialectViewerAspect {
	
	/**
	 * Returned by findAnnotation in place of the class's ViewerSetting annotation. Unlike
	 * DataStoreViewer2Aspect, it lists plain layout ids and no Layout entries.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public 
		Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public 
		int flag() {
			return 0;
		}
		
		@Override
		public 
		Layout[] layouts() {
			return new Layout[] {};
		}
		
		@Override
		public 
		int[] layoutIds() {
			return new int[] {R.layout.lay_datastore_dialect, R.layout.lay_land_datastore_dialect};
		}
		
		@Override
		public 
		Class[] layoutClasses() {
			return new Class[] {};
		}
		
		@Override
		public 
		int cacheData() {
			return 0;
		}
		
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Shared by both receivers registered in onInit.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	public static DatastoreDialectViewerAspect instance = null;
	private static Throwable initError;
	
	static {
		// A failure in create is stored rather than thrown, so the class still loads and
		// getInstance reports the stored error as its cause.
		try {
			create();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	public static DatastoreDialectViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.datastore2.DatastoreDialectViewerAspect", initError);
		}
		return instance;
	}
	
	public static boolean isCreated() {
		return instance != null;
	}
	
	private static void create() {
		instance = new DatastoreDialectViewerAspect();
	}
	
	@SuppressWarnings("unused")
	public static <T extends Annotation> T findAnnotation(Class<T> annoCls) {
		Annotation anno = null;
		// One hash value of the requested class name maps to viewerSetting; any other class
		// returns null.
		switch (annoCls.getName().hashCode()) {
			case -1698572814:
				anno = viewerSetting;
				break;
		}
		return (T)anno;
	}
	
	/**
	 * Gives each DatastoreDialectViewer an AnnotationProvider that defers to the static
	 * findAnnotation and ignores the instance.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.datastore2.DatastoreDialectViewer")
	AnnotationProvider createAnnotationProvider(final DatastoreDialectViewer inst) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return findAnnotation(annoCls);
			}
		};
	}
	
	@org.aspectj.lang.annotation.After(value="initialization(com.ellaza.android.viewer.datastore2.DatastoreDialectViewer.new(..))")
	public void onInit(org.aspectj.lang.JoinPoint joinPoint) {
		DatastoreDialectViewer inst = (DatastoreDialectViewer)joinPoint.getThis();
		// Keeps a TitleViewer assigned in the constructor and only creates one when the field is
		// still null.
		if (inst.titleViewer == null) {
			inst.titleViewer = new TitleViewer();
		}
		// Routes event_navi_voice_datastore_items_update to updateDownloadProgress, matching the
		// ClickAnno on that method.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((DatastoreDialectViewer)joinPoint.getThis()) {
		    @Override
	        protected void doInvoke(Object target) {
	            dispatch((DatastoreDialectViewer)target);
	        }
	        
	        protected void dispatch(final DatastoreDialectViewer target) {
	        	target.updateDownloadProgress();
	        }
		}, new ClickAnno() {
			@Override
			public 
			Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public 
			int[] value() {
				return new int[] {R.id.event_navi_voice_datastore_items_update};
			}
			
			@Override
			public 
			EventCondition[] conditions() {
				return new EventCondition[] {};
			}
			
			@Override
			public 
			int flag() {
				return 0;
			}
		});
		
		// Routes event_navi_voice_datastore_items_updates to updateAll on the same viewer
		// instance.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((DatastoreDialectViewer)joinPoint.getThis()) {
		    @Override
	        protected void doInvoke(Object target) {
	            dispatch((DatastoreDialectViewer)target);
	        }
	        
	        protected void dispatch(final DatastoreDialectViewer target) {
	        	target.updateAll();
	        }
		}, new ClickAnno() {
			
			@Override
			public 
			Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public 
			int[] value() {
				return new int[] {R.id.event_navi_voice_datastore_items_updates};
			}
			
			@Override
			public 
			EventCondition[] conditions() {
				return new EventCondition[] {};
			}
			
			@Override
			public 
			int flag() {
				return 0;
			}
		});
		
	}
	
	@DeclareMixin(value="com.ellaza.android.viewer.datastore2.DatastoreDialectViewer")
	InjectViewListener createInjectViewListener(final DatastoreDialectViewer inst) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// A fresh ViewFinder over the current content view is built on each call, so
				// rebinding after a layout change picks up the new list view.
				ViewFinder viewFinder = new ViewFinder(inst.getContentView());
				inst.dialectList = (ListView) viewFinder.findViewById(R.id.lv_datastore_dialect, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(inst.getContentView());
				
				// The title view is attached only when titleViewer is non-null; onInit normally
				// guarantees that.
				if (inst.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.datastore_dialect_title, 0);
					inst.titleViewer.useByAssignment(inst, view);
				}
			}
		};
	}
}
