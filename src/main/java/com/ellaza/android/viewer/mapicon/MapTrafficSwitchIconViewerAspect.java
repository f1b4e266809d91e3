/*
 * Supplies MapTrafficSwitchIconViewer with a viewer setting and event subscriptions through
 * AspectJ. The static initializer creates one aspect instance, and getInstance reports any failure
 * from that step as NoAspectBoundException. The declared mixin gives each viewer an
 * AnnotationProvider that answers from the static setting through findAnnotation. The
 * after-initialization advice registers two EventManager receivers for each viewer that is
 * constructed. The setting describes a portrait layout shown in a ViewerFadeView and a landscape
 * layout in a ViewStub whose useView names the portrait layout.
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

/**
 * {@link MapTrafficSwitchIconViewer} 的切片实现
 * @ClassName MapTrafficSwitchIconViewerAspect
 */
@Aspect
public class MapTrafficSwitchIconViewerAspect {
	/**
	 * Assigned only by createInstance in the static block. It stays null if that call threw, which
	 * is the case that hasInstance and getInstance check for.
	 */
	public static MapTrafficSwitchIconViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Hand-built ViewerSetting that findAnnotation returns. It is one shared constant, so every
	 * viewer that asks for it receives the same two layouts and flag 1.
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
					// The landscape layout below points its useView at this layout's name.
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
			// Portrait comes first in the array and landscape second.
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
			// Both layoutClasses and layoutIds return empty arrays, so the layouts are described
			// only through layouts().
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

	};
	public static MapTrafficSwitchIconViewerAspect getInstance() {
		if (instance == null) {
			// The exception carries initError as its cause. A failure caught at class
			// initialisation therefore shows up at the first getInstance call.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapTrafficSwitchIconViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		T result = null;
        // Matches on the hash of the requested class's name. Only the single case constant returns
        // setting, and any other class gives null. The name itself is never compared, so matching
        // depends on the hash alone.
        switch(anno.getName().hashCode()) {
        	case -1698572814:
        		result = (T) setting;
        		break;
        }
        return result;
	}

	private static Throwable initError;
	static {
		// Every Throwable, errors included, is stored in initError instead of propagating, and
		// instance is left null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}



	public MapTrafficSwitchIconViewerAspect() {
		
	}

	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer")
	AnnotationProvider createAnnotationSource(MapTrafficSwitchIconViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> anno) {
				return MapTrafficSwitchIconViewerAspect.findAnnotation(anno);
			}
		};
	}

	/**
	 * 初始化监听Event
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer.new(..))")
	public void registerEventReceivers(final JoinPoint jp) {
		MapTrafficSwitchIconViewer target = (MapTrafficSwitchIconViewer) jp
				.getThis();
		// Runs once per constructed viewer. Each receiver holds that viewer and gets it back as r,
		// so the cast in doInvoke holds. event_navi_walk_change calls loadTrafficState with no
		// conditions.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(MapTrafficSwitchIconViewer) jp.getThis()) {
			@Override
			protected void doInvoke(Object r) {
				handleEvent((MapTrafficSwitchIconViewer) r);
			}

			protected void handleEvent(
					com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer viewer) {
				viewer.loadTrafficState();
			}

		}, new ClickAnno() {
			@Override
			public EventCondition[] conditions() {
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
				return new int[] { R.id.event_navi_walk_change };
			}
		});
		
		// 路况状态改变的事件监听
		eventManager.storeMonitorEvent(new ViewerEventReceiver(
				(MapTrafficSwitchIconViewer) jp.getThis()) {
			@Override
			protected void doInvoke(Object r) {
				handleEvent((MapTrafficSwitchIconViewer) r);
			}

			protected void handleEvent(
					com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer viewer) {
				// Runs on asr_tmc_status_changed and calls onNaviStateChanged on the viewer
				// captured at construction.
				viewer.onNaviStateChanged();
			}

		}, new ClickAnno() {
			@Override
			public EventCondition[] conditions() {
				// Same shape as the first registration: empty conditions, flag 0 and a single
				// event id.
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
				return new int[] { R.id.asr_tmc_status_changed };
			}
		});
	}

}
