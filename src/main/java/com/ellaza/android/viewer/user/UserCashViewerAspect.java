/*
 * Does for UserCashViewer what UserCarViewerAspect does for UserCarViewer: one singleton created
 * when the class loads, a fixed viewerSetting that findAnnotation returns, and a TitleViewer
 * assigned when the field is null. Its injector assigns webView and binds the title viewer.
 * aspectOf throws NoAspectBoundException with the stored cause if the singleton is missing.
 */
package com.ellaza.android.viewer.user;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * UserCashViewer 的注入切面。
 */
@Aspect
public class UserCashViewerAspect {
	
	/**
 	* 委托动态注入采用的单例
	 */
	public static UserCashViewerAspect					instance	= null;

	/**
 	* ViewerSetting 注解的实现
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
													
													@Override
													public Class<? extends Annotation> annotationType() {
														return this.getClass();
													}
													
													@Override
													public int[] layoutIds() {
														// A single layout, matching UserCashViewer's
														// @ViewerSetting. A new array is returned on each
														// call.
														return new int[]{R.layout.lay_user_cash};
													}
													
													@Override
													public Class[] layoutClasses() {
														return new Class[0];
													}
													
													@Override
													public Layout[] layouts() {
														return new Layout[0];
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
	
			@SuppressWarnings("unchecked")
			public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
				Object annotation = null;
				// Only the constant labelled as ViewerSetting returns viewerSetting; any other
				// requested type gives null.
				switch (annotationType.getName().hashCode()) {
				case -1698572814: //com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
					annotation = viewerSetting;
					break;
				default:
					break;
				}
				return (T)annotation;
			}
			
			@DeclareMixin("com.ellaza.android.viewer.user.UserCashViewer")
			AnnotationProvider annotationProviderFor(final UserCashViewer _this) {
				return new AnnotationProvider() {
			
					@Override
					public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
						return UserCashViewerAspect.findAnnotation(annotationType);
					}
				};
			}
			
			/**
			 * Called directly from UserCashViewer's constructor. It keeps a titleViewer that is
			 * already set and replaces a null one.
			 */
			@After("initialization(com.ellaza.android.viewer.user.UserCashViewer.new(..))")
			public void ensureTitleViewer(final JoinPoint joinpoint) {
				UserCashViewer thiz = (UserCashViewer)joinpoint.getThis();
			
				if (thiz.titleViewer == null) {
					thiz.titleViewer = new TitleViewer();
				}
			}
			
			@DeclareMixin("com.ellaza.android.viewer.user.UserCashViewer")
			InjectViewListener createViewInjector(final UserCashViewer _this) {
				return new InjectViewListener() {
						@Override
						public void injectView() {
							// The lookup runs against the content view at call time, so the
							// content view must already exist.
							ViewFinder finder = new ViewFinder(_this.getContentView());
							
							_this.webView = (WebViewManager)finder.findViewById(R.id.webview_user_cash, 0);
							
						}
			
						@Override
						public void injectViewToSubViewer() {
							ViewFinder finder = new ViewFinder(_this.getContentView());
							// Title binding is skipped when titleViewer is null.
							if (_this.titleViewer != null) {
								{
									View view = finder.findViewById(R.id.title_user_cash, 0);
									_this.titleViewer.useByAssignment(_this, view);
								}
							}
						}
				};
			}
		
	/**
 	* Cached Data
	 */
	private static final BasicManager	_bm_	= BasicManager.getInstance();
	private static final EventManager	_em_	= EventManager.getInstance();
	private static final BackStackManager	_bsm_	= BackStackManager.getInstance();
	
	private static Throwable	ajc$initFailureCause;
	static {
		// If creating the singleton fails, the cause is kept for aspectOf, and the class still
		// loads with instance left null.
		try {
			UserCashViewerAspect.ajc$postClinit();
		} catch (Throwable throwables) {
			ajc$initFailureCause = throwables;
		}
	}
	
	private static void ajc$postClinit() {
		instance = new UserCashViewerAspect();
	}
	
	public static UserCashViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCashViewerAspect", ajc$initFailureCause);
		}
		return instance;
	}
	
	public static boolean hasAspect() {
		return instance != null;
	}
}
