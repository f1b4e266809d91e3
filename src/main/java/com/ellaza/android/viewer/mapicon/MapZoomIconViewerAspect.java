/*
 * Gives MapZoomIconViewer its viewer setting and its event receivers. The static initializer
 * creates one aspect instance and saves any failure for getInstance to report. MapZoomIconViewer
 * calls getInstance().createAnnotationSource(this) for its annotations and
 * getInstance().registerEventReceivers from its constructor, so both paths need that instance.
 * registerEventReceivers stores two receivers for each viewer. One refreshes visibility on three
 * events, only at PageProcess.START. The other refreshes the zoom-disabled state and redraws
 * whenever the zoom changes.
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
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * {@link MapZoomIconViewer} 的切片实现
 * 
 */
@Aspect
public class MapZoomIconViewerAspect {
	/**
	 * Null only when createInstance threw. getInstance turns that case into
	 * NoAspectBoundException, which then escapes MapZoomIconViewer's constructor.
	 */
	public static MapZoomIconViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Same layout pair as the traffic switch viewer: portrait in a ViewerFadeView and landscape in
	 * a ViewStub. MapZoomIconViewer.updateLayout also checks for a layout_square name, which this
	 * setting does not list.
	 */
	public static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Layout[] layouts() {
			// 默认布局（竖屏）
			Layout layout_portrait = new Layout() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public String useView() {
					return "layout_self";
				}

				@Override
				public String name() {
					return "layout_portrait";
				}

				@Override
				public int layoutId() {
					return 0;
				}

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewerFadeView.class;
				}

			};
			// 横屏布局
			Layout layout_landscape = new Layout() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return getClass();
				}

				@Override
				public boolean cacheLayout() {
					return true;
				}

				@Override
				public String useView() {
					// The landscape layout's useView names the portrait layout.
					return "layout_portrait";
				}

				@Override
				public String name() {
					return "layout_landscape";
				}

				@Override
				public int layoutId() {
                    return 0;
                }

				@Override
				public Class<? extends View> contentViewClass() {
					return ViewStub.class;
				}

			};
			return new Layout[] { layout_portrait, layout_landscape};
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
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

	};
	public static MapZoomIconViewerAspect getInstance() {
		// Thrown with initError as its cause. MapZoomIconViewer's constructor calls this in its
		// finally block, so a failed aspect setup makes every construction of the viewer throw.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.MapZoomIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapZoomIconViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		T result = null;
        // Returns setting only for a name whose hash equals the case constant. Anything else gives
        // null, which MapZoomIconViewer.getAnnotation passes straight back to its caller.
        switch(anno.getName().hashCode()) {
        	case -1698572814:
        		result = (T) setting;
        		break;
        }
        return result;
	}

	private static Throwable initError;
	static {
		try {
			// Throwables are caught here, so initialising this class does not fail. The error
			// comes back later from getInstance.
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}



	public MapZoomIconViewerAspect() {
		
	}

	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapZoomIconViewer")
	AnnotationProvider createAnnotationSource(MapZoomIconViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return MapZoomIconViewerAspect.findAnnotation(anno);
			}
		};
	}

	/**
	 * 初始化监听Event
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapZoomIconViewer.new(..))")
	public void registerEventReceivers(final JoinPoint jp) {
		MapZoomIconViewer target = (MapZoomIconViewer) jp.getThis();
		// Mirrors the @ClickAnno on updateIconVisibility: the annotation panel and both track-change
		// events fire it, only under PageProcess.START.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(MapZoomIconViewer) jp.getThis()) {
			@Override
			protected void doInvoke(Object r) {
				handleEvent((MapZoomIconViewer) r);
			}

			protected void handleEvent(
					com.ellaza.android.viewer.mapicon.MapZoomIconViewer viewer) {
				viewer.updateIconVisibility();
			}

		}, new ClickAnno() {
			@Override
			public EventCondition[] conditions() {
				// The single condition limits delivery to PageProcess.START. Its pages and
				// excludes both return empty arrays.
				return new EventCondition[] { new EventCondition() {
					@Override
					public PageProcess process() {
						return PageProcess.START;
					}

					@Override
					public Class[] pages() {
						return new Class[] {

						};
					}

					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					public Class[] excludes() {
						return new Class[0];
					}
				} };
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int flag() {
				return 0;
			}

			@Override
			public int[] value() {
				// Three event ids share one receiver, so any of them calls updateIconVisibility on
				// the captured viewer.
				return new int[] { R.id.event_map_annotation_panel_operation,
						R.id.event_navi_track_change,
						R.id.event_electron_track_change

				};
			}
		});
		
		// 地图上比例尺变化的事件监听
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(MapZoomIconViewer) jp.getThis()) {
			@Override
			protected void doInvoke(Object r) {
				handleEvent((MapZoomIconViewer) r);
			}

			protected void handleEvent(
					com.ellaza.android.viewer.mapicon.MapZoomIconViewer viewer) {
				// Runs on event_map_zoom_change. onTrackChange rereads whether the map is at max
				// or min zoom and then redraws the control.
				viewer.onTrackChange();
			}

		}, new ClickAnno() {
			@Override
			public EventCondition[] conditions() {
				// Empty conditions, unlike the first receiver's START restriction.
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

			@Override
			public int[] value() {
				return new int[] { R.id.event_map_zoom_change };
			}
		});
	}

}
