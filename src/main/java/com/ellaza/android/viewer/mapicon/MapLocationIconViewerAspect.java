/*
 * Gives MapLocationIconViewer its layout setting and its event hookup through AspectJ weaving, not
 * through annotations written on the viewer. A mixin adds an AnnotationProvider to each viewer,
 * and its lookups go to findAnnotation, which returns the shared layoutSetting object. After each
 * viewer's constructor finishes, onConstruction registers a receiver with the EventManager, so the
 * listed events call back into that viewer. The aspect itself is one static instance built when
 * the class loads, and getInstance fails if that build threw.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapLocationIconViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched once at class load. onConstruction registers every viewer's receiver with it.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
  /**
   * Implements the ViewerSetting annotation interface in code. findAnnotation returns this one
   * shared object to every viewer, so all viewers see the same values.
   */
  public static final ViewerSetting layoutSetting = new ViewerSetting() {
		
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		// Both are empty here, so the layout entries are carried only by layouts below.
		public Class[] layoutClasses() {
			return new Class[] {};
		}
		
		public int[] layoutIds() {
			return new int[0];
		}
		
		public Layout[] layouts() {
			// There are two entries, and both are cached and report layoutId 0. The first, named
			// layout_portrait, builds a ViewerFadeView. The second, named layout_landscape, uses a
			// ViewStub, and its useView string equals the first entry's name.
			return new Layout[] {
					new Layout() {
						
						public Class<? extends Annotation> annotationType() {
							return getClass();
						}
						
						public String useView() {
							return "layout_self";
						}
						
						public String name() {
							return "layout_portrait";
						}
						
						public boolean cacheLayout() {
							return true;
						}
						
						public Class<? extends View> contentViewClass() {
							return ViewerFadeView.class;
						}
						
						public int layoutId() {
							return 0;
						}
					}, new Layout() {
						
						public Class<? extends Annotation> annotationType() {
							return getClass();
						}
						
						public boolean cacheLayout() {
							return true;
						}
						
						public String name() {
							return "layout_landscape";
						}
						
						public Class<? extends View> contentViewClass() {
							return ViewStub.class;
						}
						
						public int layoutId() {
							return 0;
						}
						
						public String useView() {
							return "layout_portrait";
						}
					},
			};
		}
		
		public int flag() {
			return 1;
		}
		
		public int cacheData() {
			return 0;
		}
	};

	/**
	 * The provider never reads target, so every viewer gets a provider that gives identical
	 * answers through findAnnotation.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapLocationIconViewer")
    AnnotationProvider createAnnotationProxy(final MapLocationIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * Compares only the hash code of the requested class's name with one constant. A match returns
     * layoutSetting cast to T, and any other class gets null, so callers must handle a missing
     * annotation.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        switch (annoClass.getName().hashCode()) {
            case -1698572814:
                return (T) layoutSetting;
        }
        return null;
    }
	
    /**
     * Set by the static initializer. It stays null if createInstance threw.
     */
    public static MapLocationIconViewerAspect instance = null;

    /**
     * When the static build failed, this throws NoAspectBoundException with initError as its cause
     * instead of returning null.
     */
    public static MapLocationIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapLocationIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapLocationIconViewerAspect();
        
    }

    /**
     * Holds whatever createInstance threw, so getInstance can report it later.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps a failed build from aborting class initialization. The error is
        // kept for getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

	
	/**
	 * Runs once for each constructed viewer and registers one receiver per instance. When any of
	 * the four listed events fires, the receiver reruns refreshLocationIcon under a PageProcess.START
	 * condition.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.mapicon.MapLocationIconViewer.new(..))")
	public void onConstruction(final JoinPoint thisJoinPoint) {
		MapLocationIconViewer target = (MapLocationIconViewer) thisJoinPoint.getThis();
        // doInvoke casts its argument back to MapLocationIconViewer, so it must receive that type
        // or the cast throws.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((MapLocationIconViewer)thisJoinPoint.getThis()) {
				@Override
				protected void doInvoke(Object o) {
					onInvoke((MapLocationIconViewer) o);
				}

				protected void onInvoke(MapLocationIconViewer target) {
					target.refreshLocationIcon();
				}
			}, new ClickAnno() {

				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				// One condition with process START and empty pages and excludes arrays.
				public EventCondition[] conditions() {
					return new EventCondition[]{new EventCondition() {
						
						public Class<? extends Annotation> annotationType() {
							return getClass();
						}
						
						public PageProcess process() {
							return PageProcess.START;
						}
						
						public Class[] pages() {
							return new Class[0];
						}

						public Class[] excludes() {
							return new Class[0];
						}
					}};
				}
				
				public int flag() {
					return 0;
				}

				// Four event ids. Dropping one here means refreshLocationIcon no longer runs for
				// that change.
				public int[] value() {
					return new int[] {R.id.event_map_annotation_panel_operation, R.id.event_map_lockcar_change,R.id.event_navi_navigating_change,R.id.event_electron_navigating_change};
				}
			});
    }


}
