/*
 * Gives SharePopupViewer its annotation data and its view binding. One instance is built in the
 * static initializer and returned by getInstance, which throws NoAspectBoundException if creation
 * failed. createViewListener returns a listener whose injectView searches the viewer's content
 * view with ViewFinder, wires the five clickable ids to onShareClick, and fills the viewer's view
 * fields. The viewer must already have a content view before injectView runs. viewerSetting
 * repeats the two layout ids declared on the viewer class.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.view.ViewGroup;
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

import org.aspectj.lang.NoAspectBoundException;

import com.limpidj.android.anno.AnnotationProvider;

@org.aspectj.lang.annotation.Aspect
public class SharePopupViewerAspect {
	public static SharePopupViewerAspect instance = null;
	/**
	 * Mirrors the viewer's own ViewerSetting: the portrait and landscape share layouts, with no
	 * layout classes or Layout entries.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public int cacheData() {
			return 0;
		}

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public int flag() {
			return 0;
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_popu_share_friend, R.layout.lay_popu_share_friend_land };
		}

		public Class[] layoutClasses() {
			return new Class[0];
		}

		public Layout[] layouts() {
			return new Layout[0];
		}
	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Never returns null; a failed creation surfaces here with its stored cause.
	 */
	public static SharePopupViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.groupnavi.SharePopupViewerAspect", sInitError);
		}
		return instance;
	}

	public static boolean isCreated() {
		return instance != null;
	}

	private static Throwable sInitError;
	static {
		// Catching Throwable keeps class initialization from failing, so the cause can be reported
		// later.
		try {
			SharePopupViewerAspect.createInstance();
		} catch (Throwable e) {
			sInitError = e;
		}
	}

	private static void createInstance() {
		instance = new SharePopupViewerAspect();
	}

	// Looks the annotation up by the hash of its class name
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Returns viewerSetting only for the one hashed class name and null for every other
		// annotation class.
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.SharePopupViewer")
	AnnotationProvider createAnnotationProvider(SharePopupViewer viewer) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return SharePopupViewerAspect.findAnnotation(clazz);
			}
		};
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.groupnavi.SharePopupViewer")
	InjectViewListener createViewListener(SharePopupViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View view = finder.findViewById(R.id.group_share_weixin, 0);
				// Click targets are null-checked, so an id missing from the inflated layout is
				// skipped instead of throwing.
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onShareClick(view);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_programme, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onShareClick(view);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_qq, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onShareClick(view);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_sms, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onShareClick(view);
						}
					});
				}
				view = finder.findViewById(R.id.group_share_enter_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							viewer.onShareClick(view);
						}
					});
				}
				// These fields are assigned without null checks, so an id missing from the layout
				// leaves its field null, and appear() would then fail on that field.
				viewer.destinationView = ((TextView) finder.findViewById(R.id.group_share_destination, 0));
				viewer.numberView = ((TextView) finder.findViewById(R.id.group_share_number, 0));
				viewer.titleView = ((TextView) finder.findViewById(R.id.share_title, 0));
				// The enter button is wired for clicks above and also stored here so appear() can
				// set its text.
				viewer.enterButton = ((TextView) finder.findViewById(R.id.group_share_enter_button, 0));

				viewer.shareContainer = (ViewGroup) finder.findViewById(R.id.id_group_navi_share_container, 0);
				viewer.divider = finder.findViewById(R.id.id_group_navi_share_divider, 0);
				viewer.inviteView = ((TextView) finder.findViewById(R.id.id_group_share_invite, 0));
			}

			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}
		};
	}
}
