/*
 * Gives MapReal3dBaseElectronicIconViewer its viewer settings and an event subscription, both
 * built in code. The declared mixin gives the viewer an AnnotationProvider, and every lookup on it
 * goes through findAnnotation, which answers only the ViewerSetting type with the static
 * viewerSetting instance. After each constructor run, onViewerCreated registers a receiver with
 * the shared EventManager. That receiver is tied to the two real-3D update event ids under a START
 * condition, and its doInvoke calls refresh() on the viewer it is handed.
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

@Aspect
public class MapReal3dBaseElectronicIconViewerAspect {

	/**
	 * Declares two layouts. Portrait draws into a ViewerFadeView and names itself ("layout_self")
	 * in useView. Landscape is a ViewStub whose useView names "layout_portrait". Both cache their
	 * layout and return layoutId 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public Layout[] layouts() {
			return new Layout[] {
					new Layout() {

						public Class<? extends Annotation> annotationType() {
							return this.getClass();
						}

						public String name() {
							return "layout_portrait";
						}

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
					},
					new Layout() {

						public Class<? extends Annotation> annotationType() {
							return this.getClass();
						}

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
	 * Obtained once when the class loads; onViewerCreated registers each new viewer's receiver
	 * with this single instance.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Matches the requested type by the hash of its fully qualified name. A name that hashes to
	 * the case value gets viewerSetting, and every other type, ClickAnno for example, falls to
	 * default and yields null. The cast to T is unchecked.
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
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewer")
	AnnotationProvider createAnnotationProvider(MapReal3dBaseElectronicIconViewer viewer) {
		// The provider keeps no state of its own: each lookup delegates to the static
		// findAnnotation, so every viewer of this class sees the same viewerSetting object.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return MapReal3dBaseElectronicIconViewerAspect.findAnnotation(type);
			}
		};
	}

	/**
	 * Registers the event monitor of the viewer once it is constructed.<br>
	 *
	 * @param jp
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapReal3dBaseElectronicIconViewer.new(..))")
	public void onViewerCreated(JoinPoint jp) {
		// jp.getThis() is the object whose construction just finished; the cast holds because the
		// pointcut matches only this viewer class's constructors.
		final MapReal3dBaseElectronicIconViewer viewer = (MapReal3dBaseElectronicIconViewer) jp.getThis();
		// Pairs the receiver with a ClickAnno built in code, in the shape an annotation on a
		// viewer method would have. The receiver's doInvoke casts its argument back to the viewer
		// type and calls refresh().
		eventManager.storeMonitorEvent(new ViewerEventReceiver(viewer) {

			@Override
			protected void doInvoke(Object viewer) {
				refreshViewer((MapReal3dBaseElectronicIconViewer) viewer);
			}

			protected void refreshViewer(MapReal3dBaseElectronicIconViewer viewer) {
				viewer.refresh();
			}
		}, new ClickAnno() {

			public Class<? extends Annotation> annotationType() {
				return this.getClass();
			}

			public int[] value() {
				// Two event ids share one receiver, so either of them leads to the same refresh()
				// call.
				return new int[] { R.id.event_navi_real3d_electron_eye_update, R.id.event_navi_real3d_update };
			}

			public EventCondition[] conditions() {
				return new EventCondition[] { new EventCondition() {

					public Class<? extends Annotation> annotationType() {
						return this.getClass();
					}

					// Ties the subscription to PageProcess.START; excludes and pages below are
					// empty arrays, so no page class is listed or excluded.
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

			public int flag() {
				return 0;
			}
		});
	}
}
