/*
 * Supplies LayDialogViewer with fixed viewer settings, view lookup and a default button bar. The
 * aspect is a singleton built in the static initializer, and aspectOf and hasAspect report whether
 * that succeeded. Two mixins give the dialog an annotation provider backed by findAnnotation and
 * an injector that fills its fields by view id. After any constructor finishes, initBottomGuide
 * makes sure buttonBar exists, which injectViewToSubViewer needs before it can hand the button
 * view over.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

import com.limpidj.android.anno.AnnotationProvider;

@Aspect
public class LayDialogViewerAspect {

	/**
	 * Served to the dialog in place of a ViewerSetting annotation: portrait and landscape dialog
	 * layouts, flag and cacheData 0, and no layout classes or nested layouts.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_dialog, R.layout.lay_land_dialog };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps whatever createAspect threw so that aspectOf can report it as the cause.
	 */
	private static Throwable initError;
	public static LayDialogViewerAspect instance = null;

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying initError when the static
	 * initializer failed to create it.
	 */
	public static LayDialogViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.LayDialogViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createAspect() {
		instance = new LayDialogViewerAspect();
	}

	static {
		try {
			createAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Compares only the hash of the requested class name against one fixed value; a match yields
	 * viewerSetting, and every other request returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String name = annotationClass.getName();
		Object obj = null;
		switch (name.hashCode()) {
		case -1698572814:
			obj = viewerSetting;
			break;
		}
		return (T) obj;
	}

	@DeclareMixin("com.ellaza.android.viewer.LayDialogViewer")
	AnnotationProvider createAnnotationProvider(final LayDialogViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	/**
	 * Runs after each LayDialogViewer constructor, so buttonBar holds a BottomGuideViewer unless
	 * the constructor already assigned one.
	 */
	@After("initialization(com.ellaza.android.viewer.LayDialogViewer.new(..))")
	public void initBottomGuide(JoinPoint joinPoint) {
		LayDialogViewer viewer = (LayDialogViewer) joinPoint.getThis();
		if (viewer.buttonBar == null) {
			viewer.buttonBar = new BottomGuideViewer();
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.LayDialogViewer")
	InjectViewListener createViewInjector(final LayDialogViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Every lookup searches from getContentView(), so injection only works once the
				// dialog's content view exists.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.titleLayout = (RelativeLayout) viewFinder
						.findViewById(R.id.lay_dialog_title_layout, 0);
				viewer.titleView = (TextView) viewFinder.findViewById(
						R.id.lay_dialog_title, 0);
				viewer.messageScroll = (ScrollView) viewFinder.findViewById(
						R.id.lay_dialog_message, 0);
				viewer.messageText = (TextView) viewFinder.findViewById(
						R.id.lay_dialog_message_text, 0);
				viewer.customContainer = (ViewGroup) viewFinder.findViewById(
						R.id.lay_dialog_custom, 0);
				viewer.contentDivider = (View) viewFinder.findViewById(
						R.id.lay_dialog_context_line, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				// The view with id lay_dialog_btn_default is passed to the button bar together
				// with the dialog that owns it.
				if (viewer.buttonBar != null) {
					View contentView = viewFinder.findViewById(
							R.id.lay_dialog_btn_default, 0);
					viewer.buttonBar.useByAssignment(viewer, contentView);
				}
			}
		};
	}

}
