/*
 * Supplies, as an AspectJ aspect, the support code MapSuggestPoiViewer calls into. A singleton is
 * created in the static initializer. The aspect also holds a fixed ViewerSetting answered for
 * annotation lookups, factories for the viewer's annotation provider and view-injection listener,
 * and a post-constructor hook that fills null sub-viewer fields. The panel, location and compass
 * viewers come from BasicManager, or are created and registered there when absent, so
 * MapSuggestPoiViewer instances share them through BasicManager. The title viewer is created new
 * for each page.
 */
package com.ellaza.android.viewer.map;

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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapSuggestPoiViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    public static MapSuggestPoiViewerAspect instance;
    private static Throwable initError = null;

    /**
     * If the static initializer failed, this throws NoAspectBoundException carrying that error, so
     * every viewer call into the aspect fails the same way.
     */
    public static MapSuggestPoiViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.map.MapSuggestPoiViewerAspect", initError);
        }
        return instance;
    }

    static {
        // A creation error is kept in initError instead of failing class loading; getInstance
        // reports it later.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapSuggestPoiViewerAspect();
    }
    
    /**
     * Repeats the two layouts declared on MapSuggestPoiViewer, in the same order, with zero flag
     * and cache and no layout classes or Layout entries.
     */
    public static final ViewerSetting suggestPoiSetting = new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_map_suggest_poi,
                    R.layout.lay_land_map_suggest_poi,};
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
        public Class[] layoutClasses() {
            return new Class[] {};
        }
        
        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }
    };
    
    /**
     * Matches on the hash code of the annotation type's name: one hash value maps to
     * suggestPoiSetting and every other type yields null. The result is cast unchecked to the
     * requested type.
     */
    public static <T extends Annotation> T findSetting(Class<T> annoType) {
        final String annoName = annoType.getName();
        ViewerSetting result = null;
        switch (annoName.hashCode()) {
            case -1698572814: {
                result = suggestPoiSetting;
                break;
            }
        }
        return (T) result;
    }
    
    /**
     * Each call builds a new provider; the viewer caches it in its own field.
     */
    @DeclareMixin("com.ellaza.android.viewer.map.MapSuggestPoiViewer")
    AnnotationProvider createAnnotationProvider(final MapSuggestPoiViewer viewer) {
        AnnotationProvider provider = new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return MapSuggestPoiViewerAspect.findSetting(annoType);
            }
        };
        return provider;
    }
    
    /**
     * Called from the viewer constructor's finally block. Each field is filled only if it is still
     * null, so a value already set is kept.
     */
    @After("initialization(com.ellaza.android.viewer.map.MapSuggestPoiViewer.new(..))")
    public void beforeInit(final JoinPoint thisJoinPoint) {
        final MapSuggestPoiViewer instance = (MapSuggestPoiViewer) thisJoinPoint.getThis();
        if (instance.titleViewer == null) {
            // The title viewer is created per page, not taken from BasicManager.
            instance.titleViewer = new TitleSearchViewer();
        }
        if (instance.panelViewer == null) {
            // Reuses the panel viewer registered in BasicManager, and creates and registers one
            // the first time.
            AnnotationPanelViewer temp = basicManager.getViewer(AnnotationPanelViewer.class);
            if (temp == null) {
                temp = new AnnotationPanelViewer();
                basicManager.putViewer(temp);
            }
            instance.panelViewer = temp;
        }
        if (instance.leftViewer == null) {
            MapLocationIconViewer temp = basicManager.getViewer(MapLocationIconViewer.class);
            if (temp == null) {
                temp = new MapLocationIconViewer();
                basicManager.putViewer(temp);
            }
            instance.leftViewer = temp;
        }
        if (instance.compassViewer == null) {
            MapCompassIconViewer temp = basicManager.getViewer(MapCompassIconViewer.class);
            if (temp == null) {
                temp = new MapCompassIconViewer();
                basicManager.putViewer(temp);
            }
            instance.compassViewer = temp;
        }
    }
    
    /**
     * Builds the injection listener for one viewer; both methods look up page_title in that
     * viewer's content view at the time they are called.
     */
    @DeclareMixin("com.ellaza.android.viewer.map.MapSuggestPoiViewer")
    InjectViewListener createInjectListener(final MapSuggestPoiViewer viewer) {
        InjectViewListener listener = new InjectViewListener() {
            @Override
            public void injectView() {
                View found;
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                found = finder.findViewById(R.id.page_title, 0);
                // If page_title is not in the layout, no click listener is attached.
                if (found != null) {
                    found.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            viewer.onTitleClick(v);
                        }
                    });
                }
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View view = finder.findViewById(R.id.page_title, 0);
                    // useByAssignment receives the found view even when the lookup returned null.
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
        return listener;
    }
}
