/*
 * Supplies UserInfoViewer with its annotation lookup, view injection and event registration as a
 * singleton AspectJ aspect. The singleton is created in the static initializer; if that fails, the
 * cause is kept and getInstance rethrows it inside a NoAspectBoundException. The viewer obtains a
 * provider and an injector lazily through the two mixin factory methods, each bound to that
 * viewer. registerEventReceivers stores two receivers with EventManager that call back into the
 * viewer when their event ids fire.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserInfoViewerAspect {
	/** 单例对象 */
	public static UserInfoViewerAspect aspect;
	/** 用来替代viewerSetting注解 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_user_info, R.layout.lay_land_user_info};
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
	private static final BasicManager manager = BasicManager.getInstance();
	/**
	 * Holds every receiver registered by registerEventReceivers.
	 */
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/** 如果创建单例的时候出现异常的时候，存储异常，在需要该单例的时候在抛出该异常。 */
	private static Throwable ajc$initFailureCause;
	static {
		// Runs after the static fields above are initialized, so viewerSetting and the managers
		// exist before the singleton is created.
		try {
			ajc$postClinit();
		} catch (Throwable throwable) {
			ajc$initFailureCause = throwable;
		}
	}

	/**
	 * Throws instead of returning null, attaching the stored construction failure as the cause
	 * when there is one.
	 */
	public static UserInfoViewerAspect getInstance() {
		if (aspect == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserInfoViewerAspect",
					ajc$initFailureCause);
		}
		return aspect;
	}

	public static boolean hasAspect() {
		return aspect != null;
	}

	private static void ajc$postClinit() {
		// 创建一个单例对象。
		aspect = new UserInfoViewerAspect();
	}
	
	/** 用一个自定义的viewerSetting对象替换程序的注解便可 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		T annotation = null;
		switch (clazz.getName().hashCode()) {
			case -1698572814:
                annotation = (T) viewerSetting;
                break;
			default:
				break;
		}
		return annotation;
	}

	/** 创建注解提供者实例。 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserInfoViewer")
	AnnotationProvider createAnnotationProvider(com.ellaza.android.viewer.user.UserInfoViewer target) {
		// The returned provider ignores the target and always delegates to findAnnotation, so all
		// viewers see the same setting.
		return new AnnotationProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}
		};
	}

	/**
	 * 注册事件。
	 * 
	 * @param joinPoint
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserInfoViewer.new(..))")
	public void registerEventReceivers(JoinPoint joinPoint) {
		// The target is the newly built viewer, so registration happens once per instance. A
		// missing TitleViewer is created here so injectViewToSubViewer has one to bind.
		final com.ellaza.android.viewer.user.UserInfoViewer viewer = (com.ellaza.android.viewer.user.UserInfoViewer) joinPoint.getTarget();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		
		// The first receiver calls refreshAvatar when event_user_icon_update_ok fires, with no
		// conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((com.ellaza.android.viewer.user.UserInfoViewer) joinPoint.getTarget()) {
			@Override
			protected void doInvoke(Object target) {
				onEvent((com.ellaza.android.viewer.user.UserInfoViewer) target);
			}

			protected void onEvent(com.ellaza.android.viewer.user.UserInfoViewer target) {
				target.refreshAvatar();
			}
		}, new ClickAnno() {
			@Override
			public int[] value() {
				return new int[]{R.id.event_user_icon_update_ok};
			}
			
			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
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
		
		// The second receiver calls onDetailLoaded when event_user_detail_load_ok fires, clearing
		// the viewer's awaitingDetail flag.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((com.ellaza.android.viewer.user.UserInfoViewer) joinPoint.getTarget()) {
			@Override
			protected void doInvoke(Object target) {
				onEvent((com.ellaza.android.viewer.user.UserInfoViewer) target);
			}

			protected void onEvent(com.ellaza.android.viewer.user.UserInfoViewer target) {
				target.onDetailLoaded();
			}
		}, new ClickAnno() {
			@Override
			public int[] value() {
				return new int[]{R.id.event_user_detail_load_ok};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[0];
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

	/** 创建 View 注入监听者实例。 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserInfoViewer")
	InjectViewListener createViewInjector(final com.ellaza.android.viewer.user.UserInfoViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Each row id found under the content view, searched with index 0, gets a listener
				// forwarding to onUserItemClick. Ids missing from the layout are skipped.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View findViewById = finder.findViewById(R.id.user_info_bottom_text, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				
				findViewById = finder.findViewById(R.id.rl_user_icon, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_nickname, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_gender, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_birthday, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_tel_num, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_email, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.rl_user_wechat_account, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.tv_modify_pwd, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				findViewById = finder.findViewById(R.id.tv_discard_account, 0);
				if (findViewById != null) {
					findViewById.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							viewer.onUserItemClick(view);
						}
					});
				}
				// Field assignment does no null check, so an id absent from the current layout
				// leaves that field null.
				viewer.userIcon = (ImageView) finder.findViewById(R.id.iv_user_icon, 0);
				viewer.userNickname = (TextView) finder.findViewById(R.id.tv_user_nickname, 0);
				viewer.userGender = (TextView) finder.findViewById(R.id.tv_user_gender, 0);
				viewer.userBirthday = (TextView) finder.findViewById(R.id.tv_user_birthday, 0);
				viewer.userTelNum = (TextView) finder.findViewById(R.id.tv_user_tel_num, 0);
				viewer.userEmail = (TextView) finder.findViewById(R.id.tv_user_email, 0);
				viewer.wechatAccountLayout = (ViewGroup) finder.findViewById(R.id.rl_user_wechat_account, 0);
				viewer.wechatDivider = (View) finder.findViewById(R.id.id_webchat_divider, 0);
				viewer.userWechatAccount = (TextView) finder.findViewById(R.id.tv_user_wechat_account, 0);
				viewer.modifyPwdText = (TextView) finder.findViewById(R.id.tv_modify_pwd, 0);
				viewer.discardAccountText = (TextView) finder.findViewById(R.id.tv_discard_account, 0);
				viewer.bottomText = (TextView) finder.findViewById(R.id.user_info_bottom_text, 0);					
			}
			
			@Override
			public void injectViewToSubViewer() {
				// The title area is handed to the existing TitleViewer through useByAssignment;
				// nothing happens when titleViewer is null.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View view = finder.findViewById(R.id.user_info_title, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}
	
}
