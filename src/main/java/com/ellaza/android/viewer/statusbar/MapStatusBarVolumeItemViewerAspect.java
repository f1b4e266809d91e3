/*
 * AspectJ aspect that wires MapStatusBarVolumeItemViewer at runtime. A singleton is created in
 * static init, and a mixed-in AnnotationProvider answers settings lookups with a hand-built
 * ViewerSetting for the volume layout. After each constructor runs, advice supplies the embedded
 * volume icon viewer if it is null; no event is registered for this viewer. A mixed-in
 * InjectViewListener finds the seek bar and both step buttons and attaches the volume sub-viewer
 * to its view.
 */
package com.ellaza.android.viewer.statusbar;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

//永远不要直接用此类
@Aspect
public class MapStatusBarVolumeItemViewerAspect {

	public static MapStatusBarVolumeItemViewerAspect instance = null;
	/**
	 * Keeps the failure from createInstance so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Throws NoAspectBoundException instead of returning null when static init failed.
	 */
	public static MapStatusBarVolumeItemViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapStatusBarVolumeItemViewerAspect();
	}

	public static final ViewerSetting SETTING = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] { 0, R.layout.lay_status_bar_expand_volume };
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

	/**
	 * Returns SETTING only for a class whose name's hashCode equals the case constant, and null
	 * for any other class.
	 */
	public static <T extends Annotation> T findSetting(Class<T> annoClass) {
		switch (annoClass.getName().hashCode()) {
		case -1698572814:
			return (T) SETTING;
		}
		return null;
	}

	/**
	 * Gives MapStatusBarVolumeItemViewer an AnnotationProvider that delegates to findSetting.
	 */
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer")
	AnnotationProvider createAnnotationProvider(
			final MapStatusBarVolumeItemViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return findSetting(annotationClass);
			}
		};
	}

	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Runs once each constructor finishes, before any view injection.
	 */
	@After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer.new(..))")
	public void bindViewer(JoinPoint joinPoint) {

		MapStatusBarVolumeItemViewer mapStatusBarVolumeItemViewer = (MapStatusBarVolumeItemViewer) joinPoint
				.getThis();

		// A volume viewer that is already assigned is kept, and a new one is created only when the
		// field is null.
		if (mapStatusBarVolumeItemViewer.volumeViewer == null) {
			mapStatusBarVolumeItemViewer.volumeViewer = new MapStatusVolumeViewer();
		}
	}
	
	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarVolumeItemViewer")
	InjectViewListener createInjectListener(final MapStatusBarVolumeItemViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// The three fields are looked up under the content view, which must already exist;
				// appear relies on them being set.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.incrementButton = (android.view.View) viewFinder.findViewById(R.id.id_bar_expand_increment, 0);
				viewer.seekBar = (android.widget.SeekBar) viewFinder.findViewById(R.id.id_bar_expand_seek_bar, 0);
				viewer.reduceButton = (android.view.View) viewFinder.findViewById(R.id.id_bar_expand_reduce, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				if (viewer.volumeViewer != null) {
					android.view.View inject = (android.view.View) viewFinder.findViewById(R.id.id_bar_expand_volume, 0);
					// The icon viewer gets the view with the id id_bar_expand_volume, with this
					// row as its parent.
					viewer.volumeViewer.useByAssignment(viewer, inject);
				}
			}
		};
	}

}
