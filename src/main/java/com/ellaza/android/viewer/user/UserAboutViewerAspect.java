/*
 * Supplies UserAboutViewer's annotation-driven wiring as an AspectJ aspect. It holds a singleton
 * created in the static block, a fixed ViewerSetting describing the viewer's two layouts, and two
 * mixins that make the viewer an AnnotationProvider and an InjectViewListener. After each
 * UserAboutViewer constructor, initViewerFields() fills empty sub-viewer fields and subscribes the
 * viewer to the location-change event. injectView() and injectViewToSubViewer() then bind
 * wechatText and each sub-viewer to views found in the host's content view.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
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
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAboutViewerAspect {

	/**
	 * Set by the static block; it stays null only if createInstance() threw.
	 */
	public static UserAboutViewerAspect instance = null;
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			
			return new int[]{
					R.layout.lay_user_about,
					R.layout.lay_land_user_about,
			};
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
		public int flag() {
			return 0;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
	};
	
	/**
	 * Holds the cause of a failed static creation, which getInstance() hands to
	 * NoAspectBoundException.
	 */
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	/**
	 * Receives the event subscription made in initViewerFields().
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	static {
		// A creation failure is caught instead of failing class initialisation, so the error
		// surfaces later from getInstance().
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	/**
	 * Returns the singleton, or throws NoAspectBoundException with initError as its cause.
	 */
	public static UserAboutViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserAboutViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	} 
	
	private static void createInstance() {
		instance = new UserAboutViewerAspect();
	}
	
	/**
	 * Compares the hash of the requested type's name against one fixed value. A match returns
	 * viewerSetting and any other type returns null. The unchecked cast assumes the caller asked
	 * for the matching type.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		Annotation annotation = null;
		switch(type.getName().hashCode()) {
			case -1698572814:
				annotation = viewerSetting;
				break;

			default:
				break;
		}
		
		return (T) annotation;
	}
	
	/**
	 * This mixin makes each UserAboutViewer an AnnotationProvider whose lookups go to
	 * findAnnotation(), so all instances share the static viewerSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAboutViewer")
	AnnotationProvider createAnnotationProxy(UserAboutViewer host) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}
	
	@After("initialization(com.ellaza.android.viewer.user.UserAboutViewer.new(..))")
	public void initViewerFields(JoinPoint jp) {
		if (((UserAboutViewer) jp.getThis()).titleViewer == null) {
			((UserAboutViewer) jp.getThis()).titleViewer = new TitleViewer();
		}
		if (((UserAboutViewer) jp.getThis()).versionInfoItem == null) {
			((UserAboutViewer) jp.getThis()).versionInfoItem = new SimpleItemViewer();
		}
		if (((UserAboutViewer) jp.getThis()).opinionItem == null) {
			((UserAboutViewer) jp.getThis()).opinionItem = new SimpleItemViewer();
		}
		if (((UserAboutViewer) jp.getThis()).softwareUpdateItem == null) {
			((UserAboutViewer) jp.getThis()).softwareUpdateItem = new SimpleItemViewer();
		}
		if (((UserAboutViewer) jp.getThis()).caseItem == null) {
			((UserAboutViewer) jp.getThis()).caseItem = new SimpleItemViewer();
		}
		if (((UserAboutViewer) jp.getThis()).clauseItem == null) {
			((UserAboutViewer) jp.getThis()).clauseItem = new SimpleItemViewer();
		}
		if (((UserAboutViewer) jp.getThis()).provisionItem == null) {
			((UserAboutViewer) jp.getThis()).provisionItem = new SimpleItemViewer();
		}
		
		// The receiver forwards the event to onMyPoiChanged(). The ClickAnno built inline carries
		// the single event id it listens for, no conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((UserAboutViewer) jp.getThis()) {
			
			@Override
			protected void doInvoke(Object receiver) {
				invokeHandler((UserAboutViewer) receiver);
			}
			
			protected void invokeHandler(UserAboutViewer receiver) {
				receiver.onMyPoiChanged();
			}
		}, new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{
						R.id.event_location_myPoint_change
				};
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
			}
			
			@Override
			public int flag() {
				return 0;
			}
		});
	}
	
	/**
	 * This second mixin makes the viewer an InjectViewListener bound to this host.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserAboutViewer")
	InjectViewListener createInjectViewListener(UserAboutViewer host) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Plain view fields are assigned straight from the host's content view; here that
				// is only wechatText.
				ViewFinder viewFinder = new ViewFinder(host.getContentView());
				
				host.wechatText = (TextView) viewFinder.findViewById(R.id.mapbarwechat, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(host.getContentView());
				
				// Each non-null sub-viewer is attached with useByAssignment() to the view whose id
				// its @ViewInject names, with the host passed as owner.
				if (host.titleViewer != null) {
					View titleView = viewFinder.findViewById(R.id.title_user_about, 0);
					host.titleViewer.useByAssignment(host, titleView);
				}
				
				if (host.versionInfoItem != null) {
					View versionInfoItemView = viewFinder.findViewById(R.id.v_user_about_version_info, 0);
					host.versionInfoItem.useByAssignment(host, versionInfoItemView);
				}
				
				if (host.opinionItem != null) {
					View opinionItemView = viewFinder.findViewById(R.id.v_user_about_opinion, 0);
					host.opinionItem.useByAssignment(host, opinionItemView);
				}
				
				if (host.softwareUpdateItem != null) {
					View softwareUpdateItemView = viewFinder.findViewById(R.id.v_user_about_software_updata, 0);
					host.softwareUpdateItem.useByAssignment(host, softwareUpdateItemView);
				}
				
				if (host.caseItem != null) {
					View caseItemView = viewFinder.findViewById(R.id.v_user_about_case, 0);
					host.caseItem.useByAssignment(host, caseItemView);
				}
				
				if (host.clauseItem != null) {
					View clauseItemView = viewFinder.findViewById(R.id.v_user_about_clause, 0);
					host.clauseItem.useByAssignment(host, clauseItemView);
				}
				
				if (host.provisionItem != null) {
					View provisionItemView = viewFinder.findViewById(R.id.v_user_about_provision, 0);
					host.provisionItem.useByAssignment(host, provisionItemView);
				}
			}
		};
	}
	
	
}
