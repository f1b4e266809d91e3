/*
 * AspectJ aspect that gives PoiViewer an AnnotationProvider returning a fixed ViewerSetting, and
 * subscribes each new PoiViewer to two event ids right after it is constructed. The single aspect
 * instance is created in the static initializer; if that fails, the error is kept and getInstance
 * reports it as the cause. findAnnotation compares the requested class name's hash with one
 * constant and returns defaultViewerSetting on a match and null otherwise. defaultViewerSetting
 * describes a portrait layout with PoiCardView and a landscape layout that reuses the portrait
 * view.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class PoiViewerAspect{
	public static PoiViewerAspect instance = null;

	/**
	 * ViewerSetting built in code instead of read from the class's own annotation, so
	 * findAnnotation can return it directly.
	 */
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public Layout[] layouts() {
			// Two layouts, both cached with layoutId 0. "layout_portrait" uses "layout_self" with
			// PoiCardView; "layout_landscape" points to "layout_portrait" and names ViewStub as
			// its content class.
			return new Layout[] { new Layout() {
				
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				
				@Override
				public boolean cacheLayout() {
					return true;
				}
				
				@Override
				public int layoutId() {
					return 0;
				}
				
				@Override
				public String name() {
					return "layout_portrait";
				}
				
				@Override
				public String useView() {
					return "layout_self";
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return PoiCardView.class;
				}
			}, new Layout() {
				
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}
				
				@Override
				public boolean cacheLayout() {
					return true;
				}
				
				@Override
				public int layoutId() {
					return 0;
				}
				
				@Override
				public String name() {
					return "layout_landscape";
				}
				
				@Override
				public String useView() {
					return "layout_portrait";
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}
			} };
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Class[] layoutClasses() {
			// No layout classes or layout ids, and both flag and cacheData are 0.
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	
	private static final EventManager eventManager = EventManager.getInstance();
	
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any Throwable from createInstance so getInstance can attach it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static PoiViewerAspect getInstance() {
		if (instance == null) {
			// With no instance, each call throws NoAspectBoundException carrying the stored
			// initialization error.
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.recycleview.PoiViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new PoiViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String className = clazz.getName();
		Annotation annotation = null;

		// Only the name hash is compared. One constant maps to defaultViewerSetting, and any other
		// class gets null.
		switch (className.hashCode()) {
			case -1698572814 :
				annotation = defaultViewerSetting;
				break;
				
			default :
				annotation = null;
				break;
		}
		return (T) annotation;
	}
	
	/**
	 * Every PoiViewer gets the same lookup; the ve argument is not used, so all instances share
	 * defaultViewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.search.recycleview.PoiViewer")
	AnnotationProvider getAnnotationProvider(PoiViewer ve) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return PoiViewerAspect.findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * Runs after each PoiViewer constructor finishes. The receiver's doInvoke forwards to
	 * onAnnotationPanelChanged.
	 */
	@After("initialization(com.ellaza.android.viewer.search.recycleview.PoiViewer.new(..))")
	public void registerEventReceiver(JoinPoint jp) {
		PoiViewer target = (PoiViewer) jp.getThis();
		ViewerEventReceiver er = new ViewerEventReceiver(target) {
			@Override
			protected void doInvoke(Object target) {
				this.onPanelChanged((PoiViewer) target);
			}

			protected void onPanelChanged(PoiViewer target) {
				target.onAnnotationPanelChanged();
			}
		};
		// Registers the receiver for the same two event ids as the @ClickAnno on
		// onAnnotationPanelChanged, with no conditions and flag 0.
		eventManager.storeMonitorEvent(er, new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[] {
					R.id.event_map_annotation_panel_operation,
					R.id.event_search_poi_focus_change,
				};
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
			
			@Override
			public int flag() {
				return 0;
			}
		});
	}
}
