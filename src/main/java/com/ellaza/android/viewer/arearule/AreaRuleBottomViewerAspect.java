/*
 * An AspectJ aspect that supplies AreaRuleBottomViewer with an annotation lookup and view
 * injection through mixins, and hooks every construction of that viewer. After construction it
 * creates the title sub-viewer when absent and registers an event receiver that calls
 * onDataChanged on the area-rule data-change event. The aspect's own singleton is created in a
 * static block, with any failure kept for getInstance to report.
 */
package com.ellaza.android.viewer.arearule;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class AreaRuleBottomViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Every viewer gets a provider backed by the static findAnnotation, so the viewer instance
	 * plays no part in the lookup.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.arearule.AreaRuleBottomViewer")
	AnnotationProvider createAnnotationProvider(final AreaRuleBottomViewer viewerInstance) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return AreaRuleBottomViewerAspect.findAnnotation(annoCls);
			}
		};
	}
		
	/**
	 * Selects by the hash of the requested annotation class name: the single listed case yields
	 * defaultViewerSetting, and any other class yields null. The result is cast unchecked to the
	 * caller's type.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoCls) {
		ViewerSetting setting;
		//	matched by the hash code of the annotation class name
		switch (annoCls.getName().hashCode()) {
			case -1698572814:
				setting = defaultViewerSetting;
				break;
			default:
				setting = null;
				break;
		}
		return (T) setting;
	}

	/**
	 * injectView hooks the car-type and error-container clicks to onViewClick, then fills the
	 * viewer's fields from the same ids its InjectView annotations name. A view that is not found
	 * gets no click listener and leaves its field null; the viewer null-checks titleContainer.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.arearule.AreaRuleBottomViewer")
	InjectViewListener createViewInjector(final AreaRuleBottomViewer viewerInstance) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewerInstance.getContentView());
				//	id_area_rule_car_type <- {2131558976}
				View view;
				view = finder.findViewById(R.id.id_area_rule_car_type, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewerInstance.onViewClick(v);
						}
					});
				}
				//	id_area_rule_error_container <- {2131558979}
				view = finder.findViewById(R.id.id_area_rule_error_container, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							viewerInstance.onViewClick(v);
						}
					});
				}
				viewerInstance.list = (RecyclerView) finder.findViewById(R.id.id_area_rule_list, 0);
				viewerInstance.cityText = (TextView) finder.findViewById(R.id.id_area_rule_city, 0);
				viewerInstance.titleContainer = (ViewGroup) finder.findViewById(R.id.id_area_rule_title_container, 0);
				viewerInstance.carTypeText = (TextView) finder.findViewById(R.id.id_area_rule_car_type, 0);
				viewerInstance.emptyView = finder.findViewById(R.id.id_area_rule_emtpy_view, 0);
				viewerInstance.errorView = finder.findViewById(R.id.id_area_rule_error_container, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewerInstance.getContentView());
				if (viewerInstance.titleViewer != null) {
					View view = finder.findViewById(R.id.id_area_rule_title, 0);
					viewerInstance.titleViewer.useByAssignment(viewerInstance, view);
				}
			}
			
		};
	}
	
	/**
	 * Throws NoAspectBoundException carrying the stored static-init error when creation failed,
	 * instead of returning null.
	 */
	public static AreaRuleBottomViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.AreaRuleBottomViewerAspect", initError);
		}
		return instance;
	}

	//	传递可能产生的初始化异常
	private static Throwable initError;
	/**
	 * True exactly when the static block managed to create the instance.
	 */
	public static boolean hasInstance() {
		if (instance == null) {
			return false;
		}
		return true;
	}

	/**
	 * Runs after each AreaRuleBottomViewer constructor, so every viewer has a title sub-viewer and
	 * a data-change receiver before it is used.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.arearule.AreaRuleBottomViewer.new(..))")
	public void onViewerInit(org.aspectj.lang.JoinPoint jp) {
		AreaRuleBottomViewer as = (AreaRuleBottomViewer) jp.getThis();

		if (as.titleViewer == null) {
			as.titleViewer = new TitleViewer();
		}

		// 上文已经创建注入的实例
		eventManager.storeMonitorEvent(new ViewerEventReceiver((AreaRuleBottomViewer) jp.getThis()) {
				
			@Override
			protected void doInvoke(Object w) {
				onDataChange((AreaRuleBottomViewer) w);
			}
				
			protected void onDataChange(AreaRuleBottomViewer w) {
				w.onDataChanged();
			}
			
		}, new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[] {
						R.id.event_area_rule_data_change
					};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {
					};
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}

	public static AreaRuleBottomViewerAspect instance = null;

	private static void initInstance() {
		instance = new AreaRuleBottomViewerAspect();
	}

	static {
		// Any Throwable from creation is stored instead of thrown, leaving instance null so
		// hasInstance returns false and getInstance throws.
		try {
			initInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	/**
	 * Mirrors the ViewerSetting on AreaRuleBottomViewer: its two layouts, no Layout entries or
	 * layout classes, and zero cache and flag values.
	 */
	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_area_rule_bottom,
					R.layout.lay_area_rule_bottom_land
				};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {
				};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {
				};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}};

}
