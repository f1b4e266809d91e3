/*
 * AspectJ aspect that gives MapPlottingScaleViewer its viewer settings and event wiring. The
 * static initializer builds one aspect instance; getInstance() throws NoAspectBoundException,
 * carrying any error from that step. A mixin gives each viewer an AnnotationProvider backed by
 * findAnnotation(). That method returns the fixed viewerSetting for ViewerSetting requests and
 * null for other types. After each viewer constructor completes, onViewerCreated() registers a
 * receiver with EventManager so the zoom-change event calls onZoomChanged().
 */
package com.ellaza.android.viewer.mapicon;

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
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapPlottingScaleViewerAspect {

	/**
	 * Set once by createInstance() during class initialisation; stays null if creation threw.
	 */
	public static MapPlottingScaleViewerAspect instance = null;
	/**
	 * Keeps the failure from the static initializer so getInstance() can report it as the cause.
	 */
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	// 切面的配置
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		// Two layouts: portrait builds its own ViewerFadeView content, and landscape points
		// useView at the portrait layout with a ViewStub content class; both are cached.
		@Override
		public Layout[] layouts() {
			Layout poritendLayout = new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public String name() {
					return "layout_portrait";
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewerFadeView.class;
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public String useView() {
					return "layout_self";
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}
			};
			Layout landscapeLayout = new Layout() {

				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public String name() {
					return "layout_landscape";
				}

				@Override
				public String useView() {
					// 这里需要使用 竖屏的 布局
					return "layout_portrait";
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}
			};
			return new Layout[] { poritendLayout, landscapeLayout };
		}

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}
	};

	// 做初始化
	static {
		// Any throwable from creation is caught so class loading still succeeds; the error
		// resurfaces through getInstance().
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	public static MapPlottingScaleViewerAspect getInstance() {
		// A null instance means static initialisation failed, so callers get an exception rather
		// than a null aspect.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapPlottingScaleViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapPlottingScaleViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		ViewerSetting value;
		// Dispatches on the hash of the requested class name; only the single listed case returns
		// viewerSetting, and every other type gets null, so the unchecked cast is only non-null
		// for that case.
		switch (clazz.getName().hashCode()) {
			case -1698572814:// ViewerSetting.class.getName().hashCode():
				value = viewerSetting;
				break;

			default:
				value = null;
				break;
		}
		return (T) value;
	}

	/**
	 * Mixes an AnnotationProvider into every MapPlottingScaleViewer so its settings are read from
	 * this aspect's static viewerSetting; the provider never uses the viewer passed in.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer")
	AnnotationProvider createAnnotationHolder(final MapPlottingScaleViewer me) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return MapPlottingScaleViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * @param jp 连接点
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer.new(..))")
	public void onViewerCreated(final JoinPoint jp) {
		final MapPlottingScaleViewer me = (MapPlottingScaleViewer) jp.getThis();
		// This runs after each constructor finishes. It registers a receiver so that
		// event_map_zoom_change calls onZoomChanged() on that viewer. The id list must match the
		// @ClickAnno on that method.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapPlottingScaleViewer) jp.getThis()) {

			// The receiver was built with this viewer, so the stored target is cast back to its
			// type before the refresh.
			@Override
			protected void doInvoke(Object target) {
				refreshViewer((MapPlottingScaleViewer) target);
			}

			protected void refreshViewer(MapPlottingScaleViewer target) {
				target.onZoomChanged();
			}
		}, new ClickAnno() {
			
			@Override
			public int[] value() {
				return new int[] { R.id.event_map_zoom_change  };
			}
			
			@Override
			public EventCondition[] conditions() {
				// An empty conditions array adds no page-process condition to this registration.
				return new EventCondition[] {};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}

}
