/*
 * Wires DataStoreViewer from outside the class using AspectJ. A hand-built ViewerSetting
 * describing two layouts is served to the viewer through an AnnotationProvider mixin. An
 * after-constructor advice fills in default sub-viewers and registers two click-event receivers
 * with the shared EventManager. An InjectViewListener mixin later looks up views in the viewer's
 * content view, so it only finds them once getContentView returns the inflated layout. The aspect
 * is a singleton built in the static initializer, and getInstance throws NoAspectBoundException if
 * that build failed.
 */
package com.ellaza.android.viewer.datastore2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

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
import com.ellaza.android.viewer.datastore.DataStoreBottomViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Aspect that supplies DataStoreViewer with its viewer settings, event registrations and view
 * injection. All wiring is done here, outside the viewer class itself.
 */
@Aspect
@SuppressWarnings("all")
public class DataStoreViewer2Aspect {
	
	/**
	 * Stands in for a ViewerSetting annotation and is returned by findAnnotation. It declares its
	 * layouts through two Layout entries, leaving the layoutIds and layoutClasses arrays empty.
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
			// The first entry, named layout_portrait, supplies lay_datastore with a ViewStub
			// content view class and useView layout_self, and asks for the layout to be cached.
			return new Layout[] {new Layout() {
				@Override
				public 
				Class<? extends Annotation> annotationType() {
					return getClass();
				}
				
				@Override
				public 
				String name() {
					return "layout_portrait";
				}
				
				@Override
				public 
				int layoutId() {
					return R.layout.lay_datastore;
				}
				
				@Override
				public 
				Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}
				
				@Override
				public 
				String useView() {
					return "layout_self";
				}
				
				@Override
				public 
				boolean cacheLayout() {
					return true;
				}
			}, new Layout() {
				@Override
				public 
				Class<? extends Annotation> annotationType() {
					return getClass();
				}
				
				@Override
				public 
				String name() {
					return "layout_landscape";
				}
				
				@Override
				public 
				String useView() {
					// The landscape entry has layoutId 0, so it brings no layout resource of its
					// own. It names layout_portrait, the first entry's name, as its useView.
					return "layout_portrait";
				}
				
				@Override
				public 
				int layoutId() {
					return 0;
				}
				
				@Override
				public 
				Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}
				
				@Override
				public 
				boolean cacheLayout() {
					return true;
				}
			}};
		}
		
		@Override
		public 
		int[] layoutIds() {
			return new int[] {};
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
	 * Fetched once at class load and shared by every onInit call to store event receivers.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * Set by the static initializer through create(); stays null only if that call threw.
	 */
	public static DataStoreViewer2Aspect instance = null;
	private static Throwable initError;
	
	static {
		// Any Throwable from create is kept in initError instead of being thrown, so class loading
		// still succeeds and the failure surfaces later as the cause of getInstance's exception.
		try {
			create();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	public static DataStoreViewer2Aspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.datastore2.DataStoreViewer2Aspect", initError);
		}
		return instance;
	}
	
	public static boolean isCreated() {
		return instance != null;
	}
	
	private static void create() {
		instance = new DataStoreViewer2Aspect();
	}
	
	@SuppressWarnings("unused")
	public static <T extends Annotation> T findAnnotation(Class<T> annoCls) {
		Annotation anno = null;
		// Switches on the String hash of the requested class's name. The single matching hash
		// returns viewerSetting; any other class leaves anno null, and the unchecked cast returns
		// that null.
		switch (annoCls.getName().hashCode()) {
			case -1698572814:
				anno = viewerSetting;
				break;
		}
		return (T)anno;
	}
	
	/**
	 * Makes every DataStoreViewer implement AnnotationProvider, delegating to the object built
	 * here for that instance. Each lookup ignores the instance and goes to the static
	 * findAnnotation.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.datastore2.DataStoreViewer")
	AnnotationProvider createAnnotationProvider(final DataStoreViewer inst) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return findAnnotation(annoCls);
			}
		};
	}
	
	/**
	 * Runs after each DataStoreViewer constructor completes, so fields assigned in the constructor
	 * are already visible here.
	 */
	@org.aspectj.lang.annotation.After(value="initialization(com.ellaza.android.viewer.datastore2.DataStoreViewer.new(..))")
	public void onInit(org.aspectj.lang.JoinPoint joinPoint) {
		DataStoreViewer inst = (DataStoreViewer)joinPoint.getThis();
		// The null checks keep any sub-viewer the constructor already set and only supply a
		// default instance where none exists.
		if (inst.titleViewer == null) {
			inst.titleViewer = new TitleViewer();
		}
		if (inst.bottomGuideViewer == null) {
			inst.bottomGuideViewer = new BottomGuideViewer();
		}
		if (inst.contentViewer == null) {
			inst.contentViewer = new DataStoreBottomViewer();
		}
		// The first receiver routes events event_datastore_wifi and event_datastore_netchange to
		// showWifiDialog on this viewer; doInvoke casts the stored target back to DataStoreViewer.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((DataStoreViewer)joinPoint.getThis()) {
		    @Override
	        protected void doInvoke(Object target) {
	            dispatch((DataStoreViewer)target);
	        }
	        
	        protected void dispatch(final DataStoreViewer target) {
	        	target.showWifiDialog();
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
				return new int[] {R.id.event_datastore_wifi, R.id.event_datastore_netchange};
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
		
		// The second receiver routes event_datastore_allGo to showConfirmDialog, with no
		// conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((DataStoreViewer)joinPoint.getThis()) {
		    @Override
	        protected void doInvoke(Object target) {
	            dispatch((DataStoreViewer)target);
	        }
	        
	        protected void dispatch(final DataStoreViewer target) {
	        	target.showConfirmDialog();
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
				return new int[] {R.id.event_datastore_allGo};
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
	
	/**
	 * Makes DataStoreViewer implement InjectViewListener. Each call builds a fresh ViewFinder over
	 * the current content view, so lookups reflect whichever layout is inflated at that moment.
	 */
	@DeclareMixin(value="com.ellaza.android.viewer.datastore2.DataStoreViewer")
	InjectViewListener createInjectViewListener(final DataStoreViewer inst) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(inst.getContentView());
				// The found view is cast to ViewPager, so a different view type under datastore_vp
				// would throw ClassCastException here.
				inst.viewPager = (ViewPager) viewFinder.findViewById(R.id.datastore_vp, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(inst.getContentView());
				
				// Only titleViewer is bound to a view here; the bottomGuideViewer and
				// contentViewer defaults set in onInit are not attached by this method.
				if (inst.titleViewer != null) {
					View view = viewFinder.findViewById(R.id.data_store_title, 0);
					inst.titleViewer.useByAssignment(inst, view);
				}
			}
		};
	}
}
