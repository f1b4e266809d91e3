/*
 * Supplies UserCarViewer with its ViewerSetting annotation, its view-injection logic and a
 * fallback TitleViewer, all through one singleton created when the class loads. findAnnotation
 * answers every annotation request with either the fixed viewerSetting instance or null. That
 * instance repeats the portrait and landscape layout ids from UserCarViewer's own annotation.
 * createViewInjector returns a listener that finds the car list and the no-data view in the
 * viewer's content view, and that separately binds the title viewer to its view. aspectOf throws
 * NoAspectBoundException, carrying the stored cause, if the singleton could not be created.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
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
 * UserCarViewer 的注入切面。
 */
@Aspect
public class UserCarViewerAspect {
	
	/**
 	* 委托动态注入采用的单例
	 */
	public static UserCarViewerAspect					instance	= null;

	/**
 	* ViewerSetting 注解的实现
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
													
													// Reports ViewerSetting.class, so callers treat this
													// object as that annotation type.
													@Override
													public Class<? extends Annotation> annotationType() {
														return ViewerSetting.class;
													}
													
													@Override
													public int[] layoutIds() {
														// Lists the portrait layout and then the landscape
														// layout, matching UserCarViewer's @ViewerSetting. A
														// new array is returned on each call.
														return new int[]{R.layout.layout_user_car, R.layout.layout_land_user_car};
													}
													
													@Override
													public Class[] layoutClasses() {
														// This setting has no layout classes and no Layout
														// entries, and cacheData and flag are both zero.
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
				// Compares the hash of the requested type's name with the one constant labelled as
				// ViewerSetting. Any other type falls through to default and the method returns
				// null.
				switch (annotationType.getName().hashCode()) {
				case -1698572814: //com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
					annotation = viewerSetting;
					break;
				default:
					break;
				}
				return (T)annotation;
			}
			
			@DeclareMixin("com.ellaza.android.viewer.user.UserCarViewer")
			AnnotationProvider annotationProviderFor(final UserCarViewer _this) {
				// The provider ignores _this, so every UserCarViewer gets the same shared
				// viewerSetting answer.
				return new AnnotationProvider() {
			
					@Override
					public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
						return UserCarViewerAspect.findAnnotation(annotationType);
					}
				};
			}
			
			/**
			 * UserCarViewer's constructor calls this directly. A titleViewer that is already set
			 * is kept, and a null one is replaced, so injectViewToSubViewer has an object to bind.
			 */
			@After("initialization(com.ellaza.android.viewer.user.UserCarViewer.new(..))")
			public void ensureTitleViewer(final JoinPoint joinpoint) {
				UserCarViewer thiz = (UserCarViewer)joinpoint.getThis();
			
				if (thiz.titleViewer == null) {
					thiz.titleViewer = new TitleViewer();
				}
			}
			
			@DeclareMixin("com.ellaza.android.viewer.user.UserCarViewer")
			InjectViewListener createViewInjector(final UserCarViewer _this) {
				return new InjectViewListener() {
						@Override
						public void injectView() {
							// The ViewFinder is built from the content view at call time, so this
							// must run after the viewer's content view exists. Every lookup passes
							// 0 as the second argument.
							ViewFinder finder = new ViewFinder(_this.getContentView());
							
							_this.carList = (ListView)finder.findViewById(R.id.my_car_list, 0);
							_this.noDataView = (TextView)finder.findViewById(R.id.tv_no_data, 0);
							
						}
			
						@Override
						public void injectViewToSubViewer() {
							ViewFinder finder = new ViewFinder(_this.getContentView());
							// Binding is skipped when titleViewer is null. Otherwise
							// useByAssignment receives the viewer and the view found for the title
							// id.
							if (_this.titleViewer != null) {
								{
									View view = finder.findViewById(R.id.user_car_title, 0);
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
		// A failure in ajc$postClinit is stored instead of thrown, so the class still loads.
		// instance then stays null, and aspectOf reports the stored cause.
		try {
			UserCarViewerAspect.ajc$postClinit();
		} catch (Throwable throwables) {
			ajc$initFailureCause = throwables;
		}
	}
	
	private static void ajc$postClinit() {
		instance = new UserCarViewerAspect();
	}
	
	public static UserCarViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserCarViewerAspect", ajc$initFailureCause);
		}
		return instance;
	}
	
	/**
	 * Lets callers check for the singleton without catching NoAspectBoundException.
	 */
	public static boolean hasAspect() {
		return instance != null;
	}
}
