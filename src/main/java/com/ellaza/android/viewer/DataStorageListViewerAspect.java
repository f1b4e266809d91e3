/*
 * An AspectJ aspect that supplies what DataStorageListViewer's annotations describe, through
 * mixins and advice. A static block creates the singleton when the class loads and keeps any
 * failure so that getAspect can report it. One mixin makes the viewer an AnnotationProvider that
 * answers ViewerSetting lookups from a built-in constant. Another makes it an InjectViewListener,
 * which finds each injected field's view in the viewer's content view and hands the title view to
 * the TitleViewer sub-viewer. Advice that runs after construction makes sure the title field is
 * non-null before that injection uses it.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

@Aspect
public class DataStorageListViewerAspect {

	public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_datastore_directory,
					R.layout.lay_land_datastore_directory };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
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

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Keeps the Throwable from createInstance; it stays null when creation succeeds.
	 */
	private static Throwable initError = null;
	public static DataStorageListViewerAspect instance = null;
	static {
		try {

			createInstance();

		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * When the instance is missing, this throws NoAspectBoundException with initError as the
	 * cause.
	 */
	public static DataStorageListViewerAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.DataStorageListViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		DataStorageListViewerAspect.instance = new DataStorageListViewerAspect();

	}

	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {

		// Switches on the hashCode of the requested annotation's class name; the single case
		// returns defaultViewerSetting through an unchecked cast, and any other class gets null.
		switch (annoClass.getName().hashCode()) {
		/* com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting */
		case -1698572814:
			return (T) defaultViewerSetting;

		}

		return null;
	}

	/**
	 * 为视图构造器提供注解
	 */
	@DeclareMixin("com.ellaza.android.viewer.DataStorageListViewer")
	AnnotationProvider createAnnotationProvider(
			final DataStorageListViewer viewer) {
		// Every lookup delegates to findAnnotation, so the answer does not depend on which viewer
		// instance asks.
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {

				return findAnnotation(annoClass);
			}

		};
	}

	/**
	 * 确保在视图构造器构造之后，视图标题栏一定存在
	 */

	@After("initialization(com.ellaza.android.viewer.DataStorageListViewer.new(..))")
	@SuppressWarnings("unused")
	public void ensureTitleViewer(JoinPoint thisJoinPoint) {
		DataStorageListViewer viewerObject = (DataStorageListViewer) thisJoinPoint
				.getThis();

		// An existing title is kept, and a default TitleViewer is created only when the field is
		// null, so injectViewToSubViewer always has a target.
		if (viewerObject.title == null) {
			viewerObject.title = new TitleViewer();
		}
	}

	/**
	 * 为视图构造器注入视图及子视图构造器
	 */
	@DeclareMixin("com.ellaza.android.viewer.DataStorageListViewer")
	InjectViewListener createViewInjector(final DataStorageListViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each lookup passes 0 as the second argument, and each result is cast to the
				// field's widget type, so a layout that uses a different widget under one of these
				// ids fails with a ClassCastException.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// 关联 (viewer,innerStorageLayout,R.id.layout_sd_inner :
				// LinearLayout)
				viewer.innerStorageLayout = (LinearLayout) finder.findViewById(
						R.id.layout_sd_inner, 0);

				// 关联 (viewer,outerStorageLayout,R.id.layout_sd_outter :
				// LinearLayout)
				viewer.outerStorageLayout = (LinearLayout) finder.findViewById(
						R.id.layout_sd_outter, 0);

				// 关联 (viewer,customStorageLayout,R.id.layout_sd_custom :
				// LinearLayout)
				viewer.customStorageLayout = (LinearLayout) finder
						.findViewById(R.id.layout_sd_custom, 0);

				// 关联 (viewer,innerStorageRadio,R.id.data_store_radio_one :
				// RadioButton)
				viewer.innerStorageRadio = (RadioButton) finder.findViewById(
						R.id.data_store_radio_one, 0);

				// 关联 (viewer,outerStorageRadio,R.id.data_store_radio_two :
				// RadioButton)
				viewer.outerStorageRadio = (RadioButton) finder.findViewById(
						R.id.data_store_radio_two, 0);

				// 关联 (viewer,customStorageRadio,R.id.data_store_radio_custom
				// : RadioButton)
				viewer.customStorageRadio = (RadioButton) finder.findViewById(
						R.id.data_store_radio_custom, 0);

				// 关联 (viewer,innerFreeSpace,R.id.data_store_last_one :
				// TextView)
				viewer.innerFreeSpace = (TextView) finder.findViewById(
						R.id.data_store_last_one, 0);

				// 关联 (viewer,outerFreeSpace,R.id.data_store_last_two :
				// TextView)
				viewer.outerFreeSpace = (TextView) finder.findViewById(
						R.id.data_store_last_two, 0);

				// 关联 (viewer,customFreeSpace,R.id.data_store_last_custom :
				// TextView)
				viewer.customFreeSpace = (TextView) finder.findViewById(
						R.id.data_store_last_custom, 0);

				// 关联 (viewer,innerPath,R.id.data_store_address_one :
				// TextView)
				viewer.innerPath = (TextView) finder.findViewById(
						R.id.data_store_address_one, 0);

				// 关联 (viewer,outerPath,R.id.data_store_address_two :
				// TextView)
				viewer.outerPath = (TextView) finder.findViewById(
						R.id.data_store_address_two, 0);

				// 关联 (viewer,customPath,R.id.data_store_address_custom :
				// TextView)
				viewer.customPath = (TextView) finder.findViewById(
						R.id.data_store_address_custom, 0);

				// 关联 (viewer,singleInfo,R.id.tv_single_info : TextView)
				viewer.singleInfo = (TextView) finder.findViewById(
						R.id.tv_single_info, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// 依赖 (viewer.title,title,data_store_list_title)
				if (viewer.title != null) {
					// 关联 (viewer.title,title,R.id.data_store_list_title :
					// View)
					View view = finder.findViewById(
							R.id.data_store_list_title, 0);
					// Hands the viewer and the found view to the title sub-viewer; this is skipped
					// when title is null.
					viewer.title.useByAssignment(viewer, view);
				}

			}

		};
	}
}
