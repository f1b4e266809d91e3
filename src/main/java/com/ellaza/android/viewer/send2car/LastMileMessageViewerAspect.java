/*
 * Supplies LastMileMessageViewer with its layout setting, title sub-viewer, event subscription and
 * view bindings through one static instance that the viewer reaches with getInstance. The viewer's
 * constructor ends by calling injectViewers. That method creates a TitleViewer if none is set and
 * stores a receiver with EventManager that calls refreshMessages for the new-message event. The
 * viewer calls the two factory methods here on first use to obtain its AnnotationProvider and
 * InjectViewListener. Both listener methods read the viewer's content view, so they need its
 * layout in place.
 */
package com.ellaza.android.viewer.send2car;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class LastMileMessageViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * ViewerSetting annotation interface implemented in code, listing only lay_last_mile_msg; the
	 * other options are empty or zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_last_mile_msg,
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	/**
	 * Set by the static block; it stays null only if construction threw, and the throwable is then
	 * kept in initError.
	 */
	public static LastMileMessageViewerAspect instance = null;
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Returns the shared instance, or throws NoAspectBoundException with initError as its cause if
	 * static setup failed.
	 */
	public static LastMileMessageViewerAspect getInstance() {
		if (instance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.send2car.LastMileMessageViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new LastMileMessageViewerAspect();
	}

	/**
	 * Returns viewerSetting only when the hash code of the class name equals the single value in
	 * the switch; any other class gives null, and the name itself is not compared.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findViewerSetting(Class<T> clz) {
		T result = null;
		String clzName = clz.getName();
		switch (clzName.hashCode()) {
			case -1698572814:
				result = (T) viewerSetting;
				return result;
			default:
				break;

		}

		return null;
	}

	// 为 viewer 提供注解查询
	@DeclareMixin(value = "com.ellaza.android.viewer.send2car.LastMileMessageViewer")
	AnnotationProvider createAnnotationProvider(LastMileMessageViewer viewer) {

		// The provider ignores the viewer and sends every lookup to findViewerSetting.
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return LastMileMessageViewerAspect.findViewerSetting(annoClass);
			}
		};
	}

	// 补齐未赋值的子 viewer，并注册事件监听
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.send2car.LastMileMessageViewer.new(..))")
	public void injectViewers(JoinPoint jp) {
		// The viewer's constructor calls this from a finally block, so jp.getThis() is the new
		// viewer and a title set in the constructor is kept.
		LastMileMessageViewer obj = (LastMileMessageViewer) jp.getThis();

		/** title */
		if (obj.titleViewer == null) {
			obj.titleViewer = new TitleViewer();
		}
		
		// Registers a receiver bound to this viewer; doInvoke casts its target back to
		// LastMileMessageViewer and ends in refreshMessages.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((LastMileMessageViewer) jp.getThis()) {
			
			@Override
			protected void doInvoke(Object o) {
				dispatchEvent((LastMileMessageViewer) o);
			}
			
			// Both isReady overloads cast their argument and give the same answer: whether the
			// viewer is attached.
			@Override
			protected boolean isReady(BaseViewer viewer) {
				LastMileMessageViewer dialog = (LastMileMessageViewer) viewer;
				return isViewerReady(dialog);
			}

			@Override
			protected boolean isReady(Object viewer) {
				LastMileMessageViewer dialog = (LastMileMessageViewer) viewer;
				return isViewerReady(dialog);
			}
			
			/**
			 * <p>Description: viewer对事件的处理</p>
			 */
			protected void dispatchEvent(LastMileMessageViewer viewer) {
				viewer.refreshMessages();
			}
			
			/**
			 * <p>Description: viewer是否准备好接受事件</p>
			 */
			protected boolean isViewerReady(LastMileMessageViewer viewer) {
				return viewer.isAttached();
			}

		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				// Listens only for the refresh event; together with flag 2 this matches the
				// ClickAnno on refreshMessages.
				return new int[] {
						R.id.event_refresh_on_new_message
				};
			}

			@Override
			public int flag() {
				return 2;
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
		});
		
	}

	// 为 viewer 提供视图注入
	@DeclareMixin(value = "com.ellaza.android.viewer.send2car.LastMileMessageViewer")
	InjectViewListener createViewListener(final LastMileMessageViewer viewer) {

		InjectViewListener injectViewListener = new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// Both views are looked up in the content view and cast; the viewer dereferences
				// them later without null checks, so the layout must contain both ids.
				viewer.listView = (ListView) viewFinder.findViewById(R.id.listView, 0);
				viewer.deleteAllButton = (TextView) viewFinder.findViewById(R.id.tv_delete_all_message, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The title area is handed over only when a title viewer exists; injectViewers
				// normally makes sure one does.
				if (null != viewer.titleViewer) {
					View titleView = viewFinder.findViewById(R.id.title_msg, 0);
					viewer.titleViewer.useByAssignment(viewer, titleView);
				}
			}
		};
		return injectViewListener;
	}
}
