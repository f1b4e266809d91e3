/*
 * Sets up a PanelSwitchViewer through AspectJ. After construction, a BottomGuideViewer is supplied
 * for menuViewer if none was set. A mixin InjectViewListener then looks up the two side images and
 * the ViewPager in the content view and binds menuViewer to the panel_switch_menu view. A second
 * mixin answers annotation lookups from the static viewerSetting, and the aspect itself is a
 * singleton built in the static block.
 */
package com.ellaza.android.viewer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class PanelSwitchViewerAspect {

	/**
	 * Set by the static block; it is null if creation failed, which makes aspectOf throw and
	 * hasAspect return false.
	 */
	public static PanelSwitchViewerAspect aspectInstance = null;
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Fixed settings: the lay_panel_switch and lay_land_panel_switch layout ids in that order, no
	 * layout classes or Layout entries, and cacheData and flag both 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_panel_switch,
					R.layout.lay_land_panel_switch };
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
	 * Holds the failure from the static block for aspectOf's exception.
	 */
	private static Throwable initFailureCause;

	// 创建切面单例，失败时记录原因，由 aspectOf 抛出
	static {
		try {
			createAspectInstance();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	public static PanelSwitchViewerAspect aspectOf() {
		if (aspectInstance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.PanelSwitchViewerAspect",
					initFailureCause);
		}
		return aspectInstance;
	}

	public static boolean hasAspect() {
		return aspectInstance != null;
	}

	private static void createAspectInstance() {
		aspectInstance = new PanelSwitchViewerAspect();
	}

	/**
	 * Runs after each PanelSwitchViewer constructor completes, so a menuViewer assigned by the
	 * constructor is kept.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.PanelSwitchViewer.new(..))")
	public void initBottomGuideViewer(JoinPoint jp) {
		PanelSwitchViewer panelSwitchViewer = (PanelSwitchViewer) jp.getThis();
		if (panelSwitchViewer.menuViewer == null) {
			panelSwitchViewer.menuViewer = new BottomGuideViewer();
		}
	}

	/**
	 * The listener captures the viewer it was made for. Both methods use a new ViewFinder over the
	 * content view at call time: injectView fills leftImage, rightImage and viewPager, and
	 * injectViewToSubViewer binds menuViewer.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.PanelSwitchViewer")
	InjectViewListener createInjectListener(
			final PanelSwitchViewer viewer) {

		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.leftImage = viewFinder.findViewById(
						R.id.panel_switch_vertical_image_left, 0);
				viewer.rightImage = viewFinder
						.findViewById(R.id.panel_switch_vertical_image_right,
								0);
				// The cast throws ClassCastException if the view found for panel_switch_viewpager
				// is not a ViewPager.
				viewer.viewPager = (ViewPager) viewFinder.findViewById(
						R.id.panel_switch_viewpager, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());

				// Skipped when menuViewer is null, so no view is looked up for it then.
				if (viewer.menuViewer != null) {
					View view = viewFinder.findViewById(
							R.id.panel_switch_menu, 0);
					viewer.menuViewer.useByAssignment(viewer, view);
				}
			}

		};
	}

	@SuppressWarnings("unused")
	@DeclareMixin(value = "com.ellaza.android.viewer.PanelSwitchViewer")
	AnnotationProvider createAnnotationSource(final PanelSwitchViewer viewer) {
		return new AnnotationProvider() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoclass) {
				return (T) findAnnotation(annoclass);
			}

		};
	}

	/**
	 * Returns viewerSetting only when the hash of the requested class's name equals the single
	 * case, and null otherwise; the cast to T is unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		ViewerSetting annotation = null;
		String name = annoClass.getName();
		int hashCode = name.hashCode();
		switch (hashCode) {
		case -1698572814:
			annotation = viewerSetting;
			break;

		default:
			break;
		}
		return (T) annotation;
	}
}
