/*
 * Supplies WechatViewer's annotation lookup, view injection and event wiring through a single
 * AspectJ aspect instance. The instance is created in the static initializer. If that fails,
 * getInstance throws NoAspectBoundException carrying the stored error. After each WechatViewer is
 * constructed, registerMonitorEvents makes sure a TitleViewer exists and stores three receivers
 * with the event manager. These map event ids to onBindSuccess, onBindFailed and onUnbindSuccess.
 * The two mixin factories return the provider and injector that WechatViewer caches on first use.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ImageView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class WechatViewerAspect {

	/**
	 * Stays null only if createInstance threw during class initialization.
	 */
	public static WechatViewerAspect instance = null;

	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			// Builds a new array on each call, so a caller changing it does not affect later
			// calls.
			return new int[] { 0, R.layout.lay_land_wechat };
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
	 * The managers are fetched once, when the class loads.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public static WechatViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.WechatViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static Throwable initError;

	static {
		try {
			// A failure is kept in initError instead of stopping class loading, so getInstance can
			// report it later.
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new WechatViewerAspect();
	}

	/**
	 * Find the wanted {@link Annotation} in the given point cut.
	 * 
	 * @param annotationClass
	 *            the class of which annotation you want to find
	 * @return the {@link Annotation} you wanted or null if it's not
	 *         found.
	 */
	public static <T extends Annotation> T findAnnotation(
			Class<T> annotationClass) {
		String annotationClassName = annotationClass.getName();
		T result = null;
		// Looks up the annotation by the hash of its class name. The single case returns
		// defaultViewerSetting, and any other name returns null.
		switch (annotationClassName.hashCode()) {
		case -1698572814:
			result = (T) defaultViewerSetting;
			break;
		default:
			break;
		}
		return result;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.WechatViewer")
	AnnotationProvider getAnnotationProvider(WechatViewer viewer) {
		// A new provider is built on each call. WechatViewer caches it, so each viewer gets one.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.WechatViewer.new(..))")
	public void registerMonitorEvents(JoinPoint joinPoint) {
		JoinPoint thisJoinPoint = joinPoint;
		// Creates a TitleViewer when none was injected, because preSubUse calls it
		// unconditionally.
		if (((WechatViewer) joinPoint.getThis()).titleViewer == null) {
			((WechatViewer) joinPoint.getThis()).titleViewer = new TitleViewer();
		}
		// Each receiver is bound to the newly built viewer and casts the event argument back to
		// WechatViewer. Both wechat_request_success and wechat_receive_bind call onBindSuccess,
		// with no conditions and flag 0.
		eventManager
				.storeMonitorEvent(
						new ViewerEventReceiver((WechatViewer) thisJoinPoint
								.getThis()) {
							@Override
							protected void doInvoke(Object arg) {
								onEvent((WechatViewer) arg);
							}

							protected void onEvent(WechatViewer viewer) {
								viewer.onBindSuccess();
							}
						},
						new ClickAnno() {
							@Override
							public int[] value() {
								return new int[] {
										R.id.wechat_request_success,
										R.id.wechat_receive_bind };
							}

							@Override
							public EventCondition[] conditions() {
								return new EventCondition[] {};
							}

							@Override
							public int flag() {
								return 0;
							}

							@Override
							public Class<? extends Annotation> annotationType() {
								return getClass();
							}
						});
		// wechat_request_failed is routed to onBindFailed.
		eventManager
				.storeMonitorEvent(
						new ViewerEventReceiver((WechatViewer) thisJoinPoint
								.getThis()) {
							@Override
							protected void doInvoke(Object arg) {
								onEvent((WechatViewer) arg);
							}

							protected void onEvent(WechatViewer viewer) {
								viewer.onBindFailed();
							}
						},
						new ClickAnno() {
							@Override
							public int[] value() {
								return new int[] { R.id.wechat_request_failed };
							}

							@Override
							public EventCondition[] conditions() {
								return new EventCondition[] {};
							}

							@Override
							public int flag() {
								return 0;
							}

							@Override
							public Class<? extends Annotation> annotationType() {
								return getClass();
							}
						});
		// wechat_receive_unbind is routed to onUnbindSuccess.
		eventManager
				.storeMonitorEvent(
						new ViewerEventReceiver((WechatViewer) thisJoinPoint
								.getThis()) {
							@Override
							protected void doInvoke(Object arg) {
								onEvent((WechatViewer) arg);
							}

							protected void onEvent(WechatViewer viewer) {
								viewer.onUnbindSuccess();
							}
						},
						new ClickAnno() {
							@Override
							public int[] value() {
								return new int[] { R.id.wechat_receive_unbind };
							}

							@Override
							public EventCondition[] conditions() {
								return new EventCondition[] {};
							}

							@Override
							public int flag() {
								return 0;
							}

							@Override
							public Class<? extends Annotation> annotationType() {
								return getClass();
							}
						});
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.WechatViewer")
	InjectViewListener getInjectViewListener(final WechatViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each view is found by id in the viewer's content view, using 0 as the second
				// argument, and cast to the field's type. A layout holding another widget type
				// under one of these ids makes the cast throw ClassCastException.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.stateBindView = viewFinder.findViewById(
						R.id.wechat_state_bind, 0);
				viewer.stateUnbindView = viewFinder.findViewById(
						R.id.wechat_state_unbind, 0);
				viewer.tipsUnbindView = viewFinder.findViewById(
						R.id.wechat_tips_unbind, 0);
				viewer.tipsBindView = viewFinder.findViewById(
						R.id.wechat_tips_bind, 0);
				viewer.historyListView = viewFinder.findViewById(
						R.id.wechat_list, 0);
				viewer.userInfoText = (TextView) viewFinder.findViewById(
						R.id.wechat_user_info, 0);
				viewer.userImageView = (ImageView) viewFinder.findViewById(
						R.id.wechat_user_image, 0);
				viewer.unbindButton = viewFinder.findViewById(
						R.id.wechat_unbind, 0);
				viewer.qrCodeImageView = (ImageView) viewFinder.findViewById(
						R.id.wechat_qr_code, 0);
				viewer.qrCodeInfoText = (TextView) viewFinder.findViewById(
						R.id.wechat_qr_code_info, 0);
				viewer.bindSuccessTipsText = (TextView) viewFinder.findViewById(
						R.id.wechat_bind_success_tips, 0);
				viewer.unbindContentText = (TextView) viewFinder.findViewById(
						R.id.wechat_unbind_content, 0);
				viewer.unbindTitleText = (TextView) viewFinder.findViewById(
						R.id.wechat_unbind_title, 0);
				viewer.historyListParent = (ListView) viewFinder.findViewById(
						R.id.wechat_list_parent, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The title viewer is attached to the wechat_title view only when it exists;
				// registerMonitorEvents normally provides one.
				if (viewer.titleViewer != null) {
					View rootView = viewFinder.findViewById(
							R.id.wechat_title, 0);
					viewer.titleViewer.useByAssignment(viewer, rootView);
				}

			}
		};
	}

}
