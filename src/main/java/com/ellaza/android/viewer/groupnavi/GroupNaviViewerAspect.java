/*
 * Weaves setup into GroupNaviViewer. It supplies the viewer's ViewerSetting through a mixed-in
 * annotation provider: the same three layouts and cacheData 1 as the class annotation. After any
 * constructor it replaces null sub-viewer fields with new instances and registers two event
 * receivers with EventManager. A mixed-in inject listener then binds the four clickable views and
 * the sub-viewers to views found in the viewer's content view.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviViewerAspect {

	public static final ViewerSetting groupNaviSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_group_navi, R.layout.lay_land_group_navi,
					R.layout.lay_square_group_navi };
		}

		@Override
		public int cacheData() {
			return 1;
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
	};

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	static {
		// The single aspect instance is made when the class loads. A failure is kept so that
		// getInstance can report it as the cause.
		try {
			ajc$createAspectInstance();
		} catch (Throwable t) {
			ajc$initFailureCause = t;
		}
	}

	/**
	 * Throws NoAspectBoundException, carrying any stored creation failure, when the instance was
	 * never created.
	 */
	public static GroupNaviViewerAspect getInstance() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.GroupNaviViewerAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean isAspectBound() {
		return ajc$perSingletonInstance != null;
	}

	private static Throwable ajc$initFailureCause;

	public static GroupNaviViewerAspect ajc$perSingletonInstance;

	private static void ajc$createAspectInstance() {
		ajc$perSingletonInstance = new GroupNaviViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T lookupAnnotation(Class<T> annotationType) {
		T result = null;
		String key = annotationType.getName();
		// Matches the annotation type by the hash of its class name. Only the single listed hash
		// returns groupNaviSetting; every other type gets null.
		switch (key.hashCode()) {
		case -1698572814:
			result = (T) groupNaviSetting;
			break;
		default:
			result = null;
		}
		return result;
	}

	/**
	 * Gives every GroupNaviViewer an AnnotationProvider whose lookups go through lookupAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviViewer")
	AnnotationProvider createAnnotationDelegate(GroupNaviViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return lookupAnnotation(annotationType);
			}
		};
	}

	/**
	 * Runs after construction has finished, so any fields the constructor set are already in
	 * place. Sub-viewer fields still null get fresh instances so that injectViewToSubViewer has
	 * objects to bind.
	 */
	@After("initialization(com.ellaza.android.viewer.groupnavi.GroupNaviViewer.new(..))")
	public void registerEventReceivers(JoinPoint joinPoint) {
		GroupNaviViewer target = (GroupNaviViewer) joinPoint.getThis();
		if (target.titleViewer == null) {
		    target.titleViewer = new TitleViewer();
		}
        if (target.userViewer == null) {
            target.userViewer = new BottomGuideViewer();
        }
        if (target.dataViewer == null) {
            target.dataViewer = new GroupNaviDataViewer();
        }
        if (target.centerViewer == null) {
            target.centerViewer = new GroupListViewer();
        }
        if (target.extraViewer == null) {
            target.extraViewer = new HintViewer();
        }


		// Registers a receiver for the icon-update event that calls applyUserPhoto on this viewer.
		// Its event list matches that method's @ClickAnno, with no conditions and flag 0.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((GroupNaviViewer) joinPoint.getThis())) {
			@Override
			protected void doInvoke(Object viewer) {
				applyUserPhoto((GroupNaviViewer) viewer);
			}

			protected void applyUserPhoto(GroupNaviViewer target) {
				target.applyUserPhoto();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_user_icon_update_ok };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}

			@Override
			public int flag() {
				return 0;
			}
		});
		// The second receiver sends the data-success, join-failure and data-failure events to
		// onGroupDataEvent, and that method tells them apart through EventManager.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(((GroupNaviViewer) joinPoint.getThis())) {
			@Override
			protected void doInvoke(Object viewer) {
				onGroupDataEvent((GroupNaviViewer) viewer);
			}

			protected void onGroupDataEvent(GroupNaviViewer target) {
				target.onGroupDataEvent();
			}
		}, new ClickAnno() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] { R.id.event_group_navi_data_success, R.id.event_group_join_group_failed,
						R.id.event_group_navi_data_failed };
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}

	@DeclareMixin("com.ellaza.android.viewer.groupnavi.GroupNaviViewer")
	InjectViewListener createInjectDelegate(GroupNaviViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Views are looked up within the viewer's current content view, so injection needs
				// that view to exist.
				ViewFinder finder = new ViewFinder(target.getContentView());
				View v = null;
				v = finder.findViewById(R.id.group_navi_enter_tv, 0);
				// Each binding is skipped when the id is missing from the current layout variant.
				// All four ids forward to onViewClick, which switches on the id.
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							target.onViewClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.rl_create, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							target.onViewClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.tv_help, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							target.onViewClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.iv_back, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							target.onViewClick(v);
						}
					});
				}
				// The fields are set from fresh lookups; a view absent from the layout leaves its
				// field null.
				target.createLayout = ((RelativeLayout) finder.findViewById(R.id.rl_create, 0));
				target.helpText = ((TextView) finder.findViewById(R.id.tv_help, 0));
				target.backButton = ((ImageView) finder.findViewById(R.id.iv_back, 0));
				target.enterText = ((TextView) finder.findViewById(R.id.group_navi_enter_tv, 0));
			}

			@Override
			public void injectViewToSubViewer() {
				View v = null;
				ViewFinder finder = new ViewFinder(target.getContentView());
				// Binds four sub-viewers to their views found by id. extraViewer is not handled
				// here, because appear attaches it itself when offline.
				if (target.titleViewer != null) {
					v = finder.findViewById(R.id.group_navi_title, 0);
					target.titleViewer.useByAssignment(target, v);
				}

				if (target.userViewer != null) {
					v = finder.findViewById(R.id.group_navi_user_view, 0);
					target.userViewer.useByAssignment(target, v);
				}

				if (target.dataViewer != null) {
					v = finder.findViewById(R.id.group_navi_data_viewer, 0);
					target.dataViewer.useByAssignment(target, v);
				}

				if (target.centerViewer != null) {
                    v = finder.findViewById(R.id.group_navi_center_layout, 0);
                    target.centerViewer.useByAssignment(target, v);
                }
			}
		};
	}
}
