/*
 * Connects MapSpeedIconViewer to the annotation-driven viewer framework without reading
 * annotations reflectively. A ViewerSetting object built in code is returned for lookups made
 * through the AnnotationProvider mixed into the viewer. A receiver is registered with EventManager
 * after each viewer is constructed. The ClickAnno passed at registration carries the same event id
 * and START condition as the @ClickAnno on MapSpeedIconViewer.updateIconVisibility.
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies MapSpeedIconViewer's layout settings and routes car speed updates to the viewer's
 * updateIconVisibility.
 */
@Aspect
public class MapSpeedIconViewerAspect {

	/**
	 * Holds the same values as an annotation-defined setting would: two layouts, no layout
	 * classes, no layout ids, cacheData 0 and flag 0x01.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

        public Layout[] layouts() {
            return new Layout[] { new Layout() {

                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                public String name() {
                    return "layout_portrait";
                }

                // Portrait content is a ViewerFadeView. The "layout_self" value in useView marks
                // this layout as using its own view.
                public Class<? extends View> contentViewClass() {
                    return ViewerFadeView.class;
                }

                public boolean cacheLayout() {
                    return true;
                }

                public int layoutId() {
                    return 0;
                }

                public String useView() {
                    return "layout_self";
                }
            }, new Layout() {

                public Class<? extends Annotation> annotationType() {
                    return this.getClass();
                }

                // Landscape content is only a ViewStub, and its useView returns "layout_portrait",
                // so the landscape entry names the portrait layout.
                public String name() {
                    return "layout_landscape";
                }

                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                public boolean cacheLayout() {
                    return true;
                }

                public int layoutId() {
                    return 0;
                }

                public String useView() {
                    return "layout_portrait";
                }
            } };
        }

        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public int[] layoutIds() {
            return new int[0];
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0x01;
        }
    };

	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Fetched once when the class loads; every MapSpeedIconViewer's receiver is stored on this
	 * single EventManager.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Compares the hash of the requested type's fully qualified name with the case value. A match
	 * gets viewerSetting, and any other type gets null. The result is cast to T unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		String typeName = type.getName();
		Object annotation = null;
		// -1698572814 is the hash code of the ViewerSetting annotation's class name
		switch (typeName.hashCode()) {
		case -1698572814:
			annotation = viewerSetting;
			break;
		default:
			break;
		}
		return (T) annotation;
	}

	/**
	 * Provides the annotation lookup of the viewer.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapSpeedIconViewer")
	AnnotationProvider createAnnotationProvider(MapSpeedIconViewer viewer) {
		// Each viewer receives a separate provider object, but none holds state, so all of them
		// return the same static viewerSetting.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapSpeedIconViewerAspect.findAnnotation(type);
			}
		};
	}

	/**
	 * Registers the event monitor of the viewer once it is constructed.
	 *
	 * @param jp
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapSpeedIconViewer.new(..))")
	public void onViewerCreated(JoinPoint jp) {
		// The initialization pointcut matches only this class's constructors, so getThis() can be
		// cast to MapSpeedIconViewer.
		final MapSpeedIconViewer viewer = (MapSpeedIconViewer) jp.getThis();
		// This is registered after construction. On event_car_speed_update with the page at START,
		// it calls viewer.updateIconVisibility(), which re-evaluates whether the speed icon is shown.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(viewer) {

			@Override
			protected void doInvoke(Object viewer) {
				// The argument passed in is cast back to MapSpeedIconViewer and forwarded to the
				// helper below, which calls the viewer's public method.
				updateIconVisibility((MapSpeedIconViewer) viewer);
			}

			protected void updateIconVisibility(MapSpeedIconViewer viewer) {
				viewer.updateIconVisibility();
			}
		}, new ClickAnno() {

            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                // A single event id, the same as the one in the viewer's own @ClickAnno.
                return new int[] { R.id.event_car_speed_update };
            }

            public EventCondition[] conditions() {
                return new EventCondition[] { new EventCondition() {

                    public Class<? extends Annotation> annotationType() {
                        return this.getClass();
                    }

                    // The receiver is bound to PageProcess.START with empty excludes and pages,
                    // which matches the viewer's annotation, where only process is given.
                    public PageProcess process() {
                        return PageProcess.START;
                    }

                    public Class[] excludes() {
                        return new Class[0];
                    }

                    public Class[] pages() {
                        return new Class[0];
                    }
                } };
            }

            // Returns 0 for flag, while the ViewerSetting above returns 0x01.
            public int flag() {
                return 0;
            }
        });
	}

}
