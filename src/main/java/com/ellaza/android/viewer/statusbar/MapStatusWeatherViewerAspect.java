/*
 * Gives MapStatusWeatherViewer its viewer settings and links each new viewer to the weather-change
 * event, through one shared aspect instance. The static block builds that instance, and
 * getInstance hands it out or throws if building it failed. The viewer's lookups go through a
 * provider from createAnnotationProvider, which defers to findAnnotation and its in-code
 * viewerSetting. registerViewerEvents, given a viewer's initialization join point, stores a
 * receiver with the EventManager that calls updateWeather on that viewer.
 */
package com.ellaza.android.viewer.statusbar;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusWeatherViewerAspect {

    public static MapStatusWeatherViewerAspect instance = null;
    /**
     * Throws NoAspectBoundException with the saved creation error instead of returning null.
     * MapStatusWeatherViewer's constructor calls this, so a failed creation stops viewer
     * construction.
     */
    public static MapStatusWeatherViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusWeatherViewerAspect", loadError);
        }
        return instance;
    }
    /**
     * Checks for the instance without risking the exception.
     */
    public static boolean hasInstance() {
        return instance != null;
    }
    private static void createInstance() {
        instance = new MapStatusWeatherViewerAspect();
    }
    
    /**
     * ViewerSetting value built in code and returned by findAnnotation. Its only layout class is
     * BaseView, and all other members are empty or 0.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[] {BaseView.class};
        }
        
        @Override
        public int[] layoutIds() {
            return new int[0];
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
     * Holds the Throwable from createInstance for getInstance to report.
     */
    private static Throwable loadError; 
    static { try { createInstance(); } catch (Throwable x) { loadError = x; } }
    
    /**
     * Assigned only after the static block has already created the instance, so the constructor
     * cannot use these managers.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        T annotaion = null;
        // matched by the hash of the requested annotation's class name
        switch (annotationClass.getName().hashCode()) {
            // This name hash is the only one that yields viewerSetting; other classes get null.
            case -1698572814:
                annotaion= (T) MapStatusWeatherViewerAspect.viewerSetting;
                break;
            default:
                break;
        }
        if (annotaion != null) {
            return (T)annotaion;
        }
        return null;
    }
    
    /**
     * Returns a fresh provider on each call. It does not read the viewer and always answers
     * through the static findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer")
    AnnotationProvider createAnnotationProvider(MapStatusWeatherViewer viewer) {
        return new AnnotationProvider() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                return (T) MapStatusWeatherViewerAspect.findAnnotation(clazz);
            }
        };
    }
    
    /**  ----------------------下面是将事件注册关联 ---------------------------- */
    
    @After("initialization(com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer.new(..))")
    public void registerViewerEvents(JoinPoint joinPoint) {
        final MapStatusWeatherViewer viewer = (MapStatusWeatherViewer)joinPoint.getThis();
        // One receiver is stored for each viewer passed in, bound to that instance and paired with
        // a ClickAnno naming its event id.
        eventManager.storeMonitorEvent(new ViewerEventReceiver(((MapStatusWeatherViewer) joinPoint.getThis())) {
            
            // On dispatch, the object handed in is cast back to MapStatusWeatherViewer and passed
            // to handle, which calls updateWeather.
            @Override
            protected void doInvoke(Object viewer) {
                handle(((MapStatusWeatherViewer) viewer));
            }
            
            protected void handle(com.ellaza.android.viewer.statusbar.MapStatusWeatherViewer self) {
                self.updateWeather();
                              
            } 
            
        }, new com.limpidj.android.anno.ClickAnno() {
            
            @Override
            public Class<? extends Annotation> annotationType() {                
                return getClass();
            } 
            
            @Override
            public EventCondition[] conditions() {                
                return new EventCondition[0];
            }
            
            @Override
            public int[] value() {                
                // The only event id subscribed; no conditions are set and the flag is 0.
                return new int[]{R.id.event_weather_info_change};
            }
            
            @Override
            public int flag() {              
                return 0;
            }
        });
     }
}
