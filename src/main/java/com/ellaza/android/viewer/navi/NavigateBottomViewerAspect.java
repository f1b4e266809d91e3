/*
 * AspectJ aspect woven into NavigateBottomViewer that supplies at runtime what its annotations
 * declare: a fixed ViewerSetting, a per-viewer AnnotationProvider, event registration and view
 * injection. The static initialiser creates the single aspect instance. getInstance throws
 * NoAspectBoundException, carrying the captured error, if that creation failed. After each viewer
 * constructor completes, registerEvents stores a receiver that calls refresh for the three
 * navigation events. createViewInjector wires the four buttons to handleClick and assigns the
 * viewer's three injected view fields.
 */
package com.ellaza.android.viewer.navi;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NavigateBottomViewerAspect {

	public static NavigateBottomViewerAspect instance = null;
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
         public int[] layoutIds() {
		    return new int[]{R.layout.navigate_bottom, 0};
	    }

        public Layout[] layouts() {
		    return new Layout[]{};
	    }

        public Class<? extends Annotation> annotationType() {
		    return getClass();
	    }

        public int cacheData() {
		    return 0;
	    }

        public Class[] layoutClasses() {
		    return new Class[]{};
	    }

        public int flag() {
		    return 0;
	    }
    };

    /**
     * Keeps the exception from createInstance so getInstance can report why no instance exists.
     */
    private static Throwable initError;

    static {
        // Static initialisers run in textual order, so this block runs before basicManager,
        // eventManager and backStackManager are assigned.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
	}
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static NavigateBottomViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NavigateBottomViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new NavigateBottomViewerAspect();
    }

	/**
	 * Selects by the hash code of the requested type's class name; the one handled hash returns
	 * defaultSetting, and every other type yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		final String name = annotationType.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		}
		return null;
	}

	/**
	 * Gives each NavigateBottomViewer an AnnotationProvider; all of them share the static lookup,
	 * and target is not consulted.
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.NavigateBottomViewer")
	AnnotationProvider getAnnotationProvider(NavigateBottomViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return NavigateBottomViewerAspect.findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after each NavigateBottomViewer constructor, so every instance registers its own
	 * receiver with eventManager, which wraps that viewer and passes it to doInvoke.
	 */
	@After("initialization(com.ellaza.android.viewer.navi.NavigateBottomViewer.new(..))")
	public void registerEvents(JoinPoint joinPoint) {
		NavigateBottomViewer target = (NavigateBottomViewer) joinPoint.getThis();
		// 事件触发时刷新底部栏
		eventManager.storeMonitorEvent(new ViewerEventReceiver((NavigateBottomViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				handleEvent((NavigateBottomViewer) o);
			}

			protected void handleEvent(NavigateBottomViewer viewer) {
				viewer.refresh();
			}
		}, new ClickAnno() {
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			// The same three event ids as the @ClickAnno on refresh, with flag 0 and no
			// conditions; no readiness check is overridden here, unlike in Real3dViewerAspect.
			public int[] value() {
				return new int[] { R.id.event_navi_track_change, R.id.event_navi_data_change,
					R.id.event_navi_real3d_update };
			}

			public int flag() {
				return 0;
			}

			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
    }

	@DeclareMixin("com.ellaza.android.viewer.navi.NavigateBottomViewer")
	InjectViewListener createViewInjector(final NavigateBottomViewer viewer) {
		return new InjectViewListener() {
            public void injectView() {
                ViewFinder vf = new ViewFinder(viewer.getContentView());
                View subView = vf.findViewById(R.id.id_navigate_bottom_center, 0);
                if (subView != null) {
                    subView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.handleClick(v);
                        }
                    });
                }
                subView = vf.findViewById(R.id.id_navigate_bottom_exit, 0);
                if (subView != null) {
                    subView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.handleClick(v);
                        }
                    });
                }
                subView = vf.findViewById(R.id.id_navigate_bottom_setting, 0);
                if (subView != null) {
                    subView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.handleClick(v);
                        }
                    });
                }
                subView = vf.findViewById(R.id.id_navigate_bottom_real3d_exit, 0);
                if (subView != null) {
                    subView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewer.handleClick(v);
                        }
                    });
                }
                // Fills the three @InjectView fields; the plain exit button gets a click listener
                // but no field.
                viewer.centerView = vf.findViewById(R.id.id_navigate_bottom_center, 0);
                viewer.settingView = vf.findViewById(R.id.id_navigate_bottom_setting, 0);
                viewer.exitView = vf.findViewById(R.id.id_navigate_bottom_real3d_exit, 0);
            }

            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
		};
	}
}
