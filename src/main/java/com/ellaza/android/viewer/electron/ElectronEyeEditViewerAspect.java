/*
 * An AspectJ aspect that uses @DeclareMixin to add two interfaces to ElectronEyeEditViewer. The
 * first is an AnnotationProvider that answers from a hand-built ViewerSetting constant. The second
 * is an InjectViewListener that looks up the viewer's views in its current content view, assigns
 * its fields and forwards clicks to handleClick. One aspect instance is created in the static
 * initializer; if that throws, the error is kept in initError and reported by getInstance as a
 * NoAspectBoundException. The viewer's appear reads the fields that injectView assigns, so
 * injection has to happen first.
 */
package com.ellaza.android.viewer.electron;

import android.view.View;
import android.widget.ImageView;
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
import com.ellaza.android.view.ClearEditText;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeEditViewerAspect {
    /**
     * Set by createInstance during class initialisation and read by hasInstance and getInstance.
     */
    public static ElectronEyeEditViewerAspect instance = null;

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    static {
        // Catching Throwable keeps class initialisation from failing; the cause is passed on to
        // getInstance instead.
        Throwable error = null;
        try {
            createInstance();
        } catch (Throwable e) {
            error = e;
        }
        initError = error;
    }

    /**
     * Returns the shared aspect, or throws NoAspectBoundException carrying the error recorded
     * during initialisation.
     */
    public static ElectronEyeEditViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.electron.ElectronEyeEditViewerAspect", initError);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new ElectronEyeEditViewerAspect();
    }

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
        public int[] layoutIds() {
            return new int[]{R.layout.electron_dialog_edit, R.layout.lay_land_electron_dialog_edit};
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
        public int cacheData() {
            return 0;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
        public int flag() {
            return 0;
        }
    };
    /**
     * Declared after the static block and without an initializer, so the value the block stored is
     * kept when initialisation reaches this declaration.
     */
    private static Throwable initError;

    /**
     * Matches the requested class by the hash of its name. A request for ViewerSetting gets
     * viewerSetting, and other classes get null. The cast to T is unchecked, so callers must ask
     * with the annotation class they expect back.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        ViewerSetting setting;
        // the hash of the ViewerSetting annotation's class name
        switch (clazz.getName().hashCode()) {
            case -1698572814:
                setting = viewerSetting;
                break;
            default:
                setting = null;
                break;
        }
        return (T) setting;
    }


    /**
     * Gives each viewer an AnnotationProvider that delegates to the static findAnnotation, so all
     * viewers share the same ViewerSetting object.
     */
    @DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeEditViewer")
     AnnotationProvider createAnnotationProvider(ElectronEyeEditViewer viewer) {
        return new AnnotationProvider() {

            @Override // com.limpidj.android.anno.AnnotationProvider
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return (T) ElectronEyeEditViewerAspect.this.findAnnotation(clazz);
            }
        };
    }


    /**
     * Gives each viewer its own InjectViewListener bound to that viewer instance.
     */
    @DeclareMixin("com.ellaza.android.viewer.electron.ElectronEyeEditViewer")
     InjectViewListener createViewInjector(final ElectronEyeEditViewer electronEyeEditViewer) {
        return new InjectViewListener() {
            @Override // com.ellaza.android.mapbarmap.core.listener.InjectViewListener
            public void injectView() {
                // Every lookup goes through a finder over the viewer's content view at call time,
                // so injection reflects whichever layout is currently shown.
                ViewFinder viewFinder = new ViewFinder(electronEyeEditViewer.getContentView());
                View monitorView = viewFinder.findViewById(R.id.electron_edit_monitor, 0);
                // A listener is attached only when the id exists in the current layout; a missing
                // view is skipped rather than causing a failure. All seven listeners call
                // handleClick, which tells them apart by view id.
                if (monitorView != null) {
                    monitorView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View trafficView = viewFinder.findViewById(R.id.electron_edit_traffic, 0);
                if (trafficView != null) {
                    trafficView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View cameraView = viewFinder.findViewById(R.id.electron_edit_camera, 0);
                if (cameraView != null) {
                    cameraView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View addSpeedView = viewFinder.findViewById(R.id.electron_speed_add, 0);
                if (addSpeedView != null) {
                    addSpeedView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View lowSpeedView = viewFinder.findViewById(R.id.electron_speed_low, 0);
                if (lowSpeedView != null) {
                    lowSpeedView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View confirmView = viewFinder.findViewById(R.id.tv_confirm_pop, 0);
                if (confirmView != null) {
                    confirmView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                View cancelView = viewFinder.findViewById(R.id.tv_cancel_pop, 0);
                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            electronEyeEditViewer.handleClick(view);
                        }
                    });
                }
                // Fields are assigned even when a lookup returns null. The casts require the
                // layout to declare these ids with the matching view types; otherwise a
                // ClassCastException is thrown.
                electronEyeEditViewer.cancelView = (TextView) viewFinder.findViewById(R.id.tv_cancel_pop, 0);
                electronEyeEditViewer.confirmView = (TextView) viewFinder.findViewById(R.id.tv_confirm_pop, 0);
                electronEyeEditViewer.editText = (ClearEditText) viewFinder.findViewById(R.id.electron_edit, 0);
                electronEyeEditViewer.monitorView = viewFinder.findViewById(R.id.electron_edit_monitor, 0);
                electronEyeEditViewer.trafficView = viewFinder.findViewById(R.id.electron_edit_traffic, 0);
                electronEyeEditViewer.cameraView = viewFinder.findViewById(R.id.electron_edit_camera, 0);
                electronEyeEditViewer.addSpeedView = (ImageView) viewFinder.findViewById(R.id.electron_speed_add, 0);
                electronEyeEditViewer.lowSpeedView = (ImageView) viewFinder.findViewById(R.id.electron_speed_low, 0);
                electronEyeEditViewer.speedView = (TextView) viewFinder.findViewById(R.id.electron_speed_content, 0);
                electronEyeEditViewer.contentContainer = viewFinder.findViewById(R.id.content_container, 0);
            }

            @Override // com.ellaza.android.mapbarmap.core.listener.InjectViewListener
            public void injectViewToSubViewer() {
                new ViewFinder(electronEyeEditViewer.getContentView());
            }
        };
    }
}
