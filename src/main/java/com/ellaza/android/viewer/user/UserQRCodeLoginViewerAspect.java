/*
 * Supplies the behaviour that UserQRCodeLoginViewer delegates to: a singleton built in the static
 * initializer, a fixed ViewerSetting answer for annotation lookups, after-construction setup, and
 * an InjectViewListener. The viewer's constructor calls onViewerInitialized, which creates the
 * title viewer if needed and registers three event receivers with EventManager. These receivers
 * tie the timeout, network-failure and phone-scan event ids to onQrCodeTimeOut, onQrCodeNetFail
 * and onSwipeCodeLogin, and each reports ready only while the viewer is attached. The viewer calls
 * the two create methods once and caches the objects they return.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserQRCodeLoginViewerAspect {
	
    /** 静态实例. */
	public static UserQRCodeLoginViewerAspect instance = null;
	
	/**
	 * Holds whatever createInstance threw, so getInstance can report it as the cause.
	 */
	private static Throwable initError = null;
	static {
		// The catch keeps class initialisation from failing; on error instance stays null and
		// initError is set.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
 		}
	}
	
    /**
     * Aspect实例.
     * @return Aspect实例
     */
	public static UserQRCodeLoginViewerAspect getInstance() {
		// Throws NoAspectBoundException with initError as the cause when the static initializer
		// failed to create the instance.
		if(instance == null){
			throw new NoAspectBoundException(UserQRCodeLoginViewerAspect.class.getName(), initError);
		}
		return instance;
	}
	
    /**
     * 是否安装.
     * @return Aspect是否已经安装
     */
	public static boolean isInstalled() {
		// A check that never throws, unlike getInstance.
		return instance != null;
	}
	
    /**
     * 创建实例.
     */
	private static void createInstance() {
		instance = new UserQRCodeLoginViewerAspect();
	}


	/**
	 * ViewerSetting.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting(){
		// VIEWER_SETTING matches the @ViewerSetting on the viewer: one layout id, no layout
		// classes or layouts, and cacheData and flag both zero.
		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}
		
		@Override
		public int[] layoutIds() {
			// A new array is returned on each call, so a caller that changes it cannot affect
			// later callers.
			return new int[] { R.layout.lay_land_user_login_by_qr_code };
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
	
	private final static BasicManager basicManager = BasicManager.getInstance();
	
	/**
	 * Receives the three receivers that onViewerInitialized registers for each new viewer.
	 */
	private final static EventManager eventManager = EventManager.getInstance();
	
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	
	/**
	 * 获取Annotation
	 */
	@SuppressWarnings("rawtypes")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		Object annotation = null;
		// Matches on the hash of the requested annotation class name. Only the ViewerSetting case
		// gives a value; any other annotation class yields null.
		switch(annotationClass.getName().hashCode()){
		case -1698572814: // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
			annotation = VIEWER_SETTING;
			break;
		}
		return (T)annotation;
	}
	
	/**
	 * 创建类{AnnotationProvider}实例.
	 * @return AnnotationProvider实例
	 */
	@SuppressWarnings("unchecked")
	@DeclareMixin("com.ellaza.android.viewer.user.UserQRCodeLoginViewer")
	AnnotationProvider createAnnotationProvider(final UserQRCodeLoginViewer target){
		// Holds no state and does not use target; every lookup goes through findAnnotation.
		return new AnnotationProvider() {
			@Override
			public <Anno extends Annotation> Anno getAnnotation(
					Class<Anno> annotationClass) {
				return (Anno)findAnnotation(annotationClass);
			}
		};
	}
	
	@SuppressWarnings("unchecked")
    @After(value = "initialization(com.ellaza.android.viewer.user.UserQRCodeLoginViewer.new(..))")
    public void onViewerInitialized(JoinPoint joinPoint) {
        // Creates a TitleViewer when none is set, so injectViewToSubViewer later finds a
        // sub-viewer to bind.
        if(((UserQRCodeLoginViewer)joinPoint.getThis()).titleViewer == null){
        	((UserQRCodeLoginViewer)joinPoint.getThis()).titleViewer = new TitleViewer();

        }
        // Timeout event: calls onQrCodeTimeOut. Both isReady overloads give the same answer, so
        // delivery depends only on the viewer being attached.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UserQRCodeLoginViewer)joinPoint.getThis()) {
        	@Override
        	protected void doInvoke(Object target) {
        		((UserQRCodeLoginViewer)target).onQrCodeTimeOut();        	
        	}
        	@Override
        	protected boolean isReady(BaseViewer target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        	@Override
        	protected boolean isReady(Object target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        } , new ClickAnno() {
        	@Override
        	public Class<? extends Annotation> annotationType() {
        		return this.getClass();
        	}
        	
        	@Override
        	public int flag() {
        		// Flag 2 and the event id match the @ClickAnno on the viewer's onQrCodeTimeOut.
        		return 2;
        	}
        	
        	@Override
        	public int[] value() {
        		return new int[] { R.id.event_query_qr_code_state_time_out };
        	}
        	
        	@Override
        	public EventCondition[] conditions() {
        		// No conditions, so only the id and flag describe this event.
        		return new EventCondition[] {};
        	}
        });
        // Network-failure event: calls onQrCodeNetFail under the same attached check.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UserQRCodeLoginViewer)joinPoint.getThis()) {
        	@Override
        	protected void doInvoke(Object target) {
        		((UserQRCodeLoginViewer)target).onQrCodeNetFail();        	
        	}
        	@Override
        	protected boolean isReady(BaseViewer target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        	@Override
        	protected boolean isReady(Object target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        } , new ClickAnno() {
        	@Override
        	public Class<? extends Annotation> annotationType() {
        		return this.getClass();
        	}
        	
        	@Override
        	public int flag() {
        		return 2;
        	}
        	
        	@Override
        	public int[] value() {
        		return new int[] { R.id.event_query_qr_code_state_net_fail };
        	}
        	
        	@Override
        	public EventCondition[] conditions() {
        		return new EventCondition[] {};
        	}
        });
        // Phone-scan event: calls onSwipeCodeLogin under the same attached check.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((UserQRCodeLoginViewer)joinPoint.getThis()) {
        	@Override
        	protected void doInvoke(Object target) {
        		((UserQRCodeLoginViewer)target).onSwipeCodeLogin();        	
        	}
        	@Override
        	protected boolean isReady(BaseViewer target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        	@Override
        	protected boolean isReady(Object target) {
        		return ((UserQRCodeLoginViewer)target).isAttached();
        	}
        } , new ClickAnno() {
        	@Override
        	public Class<? extends Annotation> annotationType() {
        		return this.getClass();
        	}
        	
        	@Override
        	public int flag() {
        		return 2;
        	}
        	
        	@Override
        	public int[] value() {
        		return new int[] { R.id.event_receive_phone_swipe_code_login };
        	}
        	
        	@Override
        	public EventCondition[] conditions() {
        		return new EventCondition[] {};
        	}
        });
    }

    /**
     * 创建类{InjectViewListener}实例.
     * @return InjectViewListener实例
     */
    @SuppressWarnings("unchecked")
    @DeclareMixin("com.ellaza.android.viewer.user.UserQRCodeLoginViewer")
    InjectViewListener createInjectViewListener(final UserQRCodeLoginViewer viewer){
    	return new InjectViewListener() {
    		@Override
    		public void injectView() {
    			// Looks each clickable id up in the content view and forwards its clicks to
    			// onViewClicked. An id that is not found is skipped, with no listener and no
    			// error.
    			ViewFinder finder = new ViewFinder(viewer.getContentView());
    			View view;
    			view = finder.findViewById(R.id.type_1, 0);
    			if (view != null) {
    				view.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View view) {
    						viewer.onViewClicked(view);
    					}
    				});
    			}
    			view = finder.findViewById(R.id.type_2, 0);
    			if (view != null) {
    				view.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View view) {
    						viewer.onViewClicked(view);
    					}
    				});
    			}
    			view = finder.findViewById(R.id.user_login_quick_register, 0);
    			if (view != null) {
    				view.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View view) {
    						viewer.onViewClicked(view);
    					}
    				});
    			}
    			view = finder.findViewById(R.id.iv_third_login, 0);
    			if (view != null) {
    				view.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View view) {
    						viewer.onViewClicked(view);
    					}
    				});
    			}
    			view = finder.findViewById(R.id.iv_qr_code_mask, 0);
    			if (view != null) {
    				view.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View view) {
    						viewer.onViewClicked(view);
    					}
    				});
    			}
				// Assigns the viewer's fields by id. An id missing from the layout leaves its
				// field null, and the casts throw ClassCastException if a found view has another
				// type.
				viewer.loginByAccountText = (TextView) finder.findViewById(R.id.type_1, 0);
				viewer.divider = finder.findViewById(R.id.divided_1, 0);
				viewer.loginBySmsText = (TextView) finder.findViewById(R.id.type_2, 0);
				viewer.qrCodeImage = (ImageView) finder.findViewById(R.id.iv_qr_code, 0);
				viewer.qrCodeMask = (ImageView) finder.findViewById(R.id.iv_qr_code_mask, 0);
				viewer.qrCodeLoseEfficacyText = (TextView) finder.findViewById(R.id.tv_qr_code_lose_efficacy, 0);
				viewer.swipeStep1Text = (TextView) finder.findViewById(R.id.swipe_step_1, 0);
				viewer.swipeStep1TitleText = (TextView) finder.findViewById(R.id.swipe_step_1_title, 0);
				viewer.swipeStep2Text = (TextView) finder.findViewById(R.id.swipe_step_2, 0);
				viewer.swipeStep2TitleText = (TextView) finder.findViewById(R.id.swipe_step_2_title, 0);
    		}

    		@Override
    		public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view;
                // Binds the title only when titleViewer is set, handing it the view found under
                // the title id.
                if(viewer.titleViewer != null) {
                    view = finder.findViewById(R.id.user_qr_code_login_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
    		}
    	};
    }

}
