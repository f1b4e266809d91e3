/*
 * Supplies UserCopyrightViewer with what its annotations describe, through a singleton aspect. The
 * aspect offers four things: a ViewerSetting object holding the viewer's two layout ids; a lookup
 * that finds that object by the annotation class name's hash; an after-constructor hook that
 * creates the title sub-viewer; and an InjectViewListener that finds views, stores them in the
 * viewer's fields and sends their clicks to onOptionClick. The viewer fetches the aspect from
 * getAnnotation, injectView, injectViewToSubViewer and its constructor. getInstance throws
 * NoAspectBoundException if the static creation failed.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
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
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserCopyrightViewerAspect {

	/**
	 * Assigned in the static block below; it stays null only when createAspect threw.
	 */
	public static UserCopyrightViewerAspect instance = null;
	static {
		// A creation error is stored instead of thrown, so the class still loads; getInstance
		// reports it as the cause.
		try {
			createAspect();
		} catch (Throwable throwable) {
			exception = throwable;
		}
	}

	private static Throwable exception;

	public static UserCopyrightViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserCopyrightViewerAspect",
					exception);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createAspect() {
		instance = new UserCopyrightViewerAspect();
	}

	/**
	 * Fixed values: no layout classes or Layout entries, 0 for cacheData and flag, and the same
	 * two layout ids that the viewer's annotation lists.
	 */
	public static final ViewerSetting layoutSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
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

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_option_copyright,
					R.layout.lay_land_user_option_copyright };
		}
	};

	/**
	 * These getInstance calls run when the aspect class loads; the fields are never read in this
	 * file.
	 */
	@SuppressWarnings("unused")
	private static final BasicManager basicManager = BasicManager.getInstance();
	@SuppressWarnings("unused")
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Returns layoutSetting only for the single matching hash of annotationType.getName(), and
	 * null for any other annotation class.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		T setting = null;
		// 按注解类名的 hashCode 匹配
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			setting = (T) layoutSetting;
			break;
		}
		return setting;
	}

	/**
	 * The viewer parameter is unused; the returned provider answers from the static
	 * findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserCopyrightViewer")
	AnnotationProvider createAnnotationDelegate(final UserCopyrightViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}

	/**
	 * Runs after the viewer's constructor and is also called explicitly from it; it creates a
	 * TitleViewer only when the field is still null, so a second call changes nothing.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserCopyrightViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		UserCopyrightViewer viewer = (UserCopyrightViewer) joinPoint
				.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}

	@SuppressWarnings("unused")
	@DeclareMixin("com.ellaza.android.viewer.user.UserCopyrightViewer")
	InjectViewListener createViewListener(final UserCopyrightViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Needs the viewer's content view to exist. Each of the eight clickable ids, if
				// present in the current layout, gets a listener that forwards to onOptionClick.
				ViewFinder  finder = new ViewFinder(viewer.getContentView());
				View v;
				v = finder.findViewById(R.id.copyright_engine_version, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.copyright_engine_software, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.software_vendors, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.txt_option_wechat, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.txt_option_qq_group, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.txt_option_official_web, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.txt_option_hot_line, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.txt_option_email, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onOptionClick(v);
						}
					});
				}
				// Assigned without null checks, so an id missing from the current layout leaves
				// that field null.
				viewer.softVersionView = (TextView) finder.findViewById(R.id.option_copyright_softversion, 0);
				viewer.engineerVersionView = (TextView) finder.findViewById(R.id.option_copyright_engineerversion, 0);
				viewer.wechatView = (TextView) finder.findViewById(R.id.txt_option_wechat, 0);
				viewer.officialWebView = (TextView) finder.findViewById(R.id.txt_option_official_web, 0);
				viewer.hotLineView = (TextView) finder.findViewById(R.id.txt_option_hot_line, 0);
				viewer.emailView = (TextView) finder.findViewById(R.id.txt_option_email, 0);
				viewer.qqGroupView = (TextView) finder.findViewById(R.id.txt_option_qq_group, 0);
				viewer.dataVersionView = (TextView) finder.findViewById(R.id.option_copyright_dataversion, 0);
				viewer.scrollView = (ChangeListenerScrollView) finder.findViewById(R.id.user_scroll_bar, 0);
				viewer.emailContainer = finder.findViewById(R.id.ll_copyright_email, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View v;
				// Binds the title sub-viewer to the title view through useByAssignment, only when
				// titleViewer exists.
				if(viewer.titleViewer!=null){
					v=finder.findViewById(R.id.title_user_copyright, 0);
					viewer.titleViewer.useByAssignment(viewer, v);
				}
			}
			
		};
	}
}
