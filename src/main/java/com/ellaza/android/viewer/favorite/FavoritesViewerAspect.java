/*
 * Supplies FavoritesViewer with its layout settings, default sub-viewers, event subscriptions and
 * view lookups, as an AspectJ aspect whose advice and mixins apply to that viewer class. After
 * each FavoritesViewer finishes initialization, onInitialization fills any null sub-viewer fields
 * and registers four receivers with the shared EventManager, each bound to that viewer instance
 * and to one or more event ids. The two mixins give the viewer an AnnotationProvider that answers
 * through findAnnotation and an InjectViewListener that reads child views out of the viewer's
 * content view. injectViewToSubViewer only binds sub-viewers that are non-null, which
 * onInitialization normally guarantees.
 */
package com.ellaza.android.viewer.favorite;

import android.view.View;
import android.widget.ListView;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class FavoritesViewerAspect {
   
    /**
     * ViewerSetting value returned by findAnnotation: layoutIds lists the two favorites layout
     * ids, cacheData and flag return 0, and layouts and layoutClasses return empty arrays.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        
        public int cacheData() {
            return 0;
        }

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_favorites,R.layout.lay_land_favorites};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

    };

    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Shared EventManager with which onInitialization registers every receiver for every
     * FavoritesViewer instance.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Backs the mixed-in AnnotationProvider: the requested class's name is hashed and compared
     * with a single constant; only a match yields viewerSetting, and any other class yields null,
     * which the unchecked cast passes through unchanged.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        Object annotation = null;
        switch(annotationClass.getName().hashCode()) {
            case -1698572814:{
                annotation = viewerSetting;
                break;
            }
        }
        return (T) annotation;
    }
    
    /**
     * Returns the singleton built in the static block; if construction threw, instance stays null
     * and this throws NoAspectBoundException carrying the stored cause.
     */
    public static FavoritesViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.favorite.FavoritesViewerAspect", ajc$initFailureCause);
        }
        return instance;
    }

    /**
     * Lets callers test for the singleton without risking the exception getInstance throws.
     */
    public static boolean hasInstance() {
        return instance != null;
    }
    
    private static void createInstance() {
        instance = new com.ellaza.android.viewer.favorite.FavoritesViewerAspect();
    }
    
    static {
        // Any Throwable from construction is caught and kept in ajc$initFailureCause so class
        // loading still completes; getInstance reports it later.
        try {
            createInstance();
        } catch (Throwable ajc$initFailureCause) {
            com.ellaza.android.viewer.favorite.FavoritesViewerAspect.ajc$initFailureCause = ajc$initFailureCause;
        }
    }
    
    private static Throwable ajc$initFailureCause;

    public static com.ellaza.android.viewer.favorite.FavoritesViewerAspect instance;

    /**
     * Runs after a FavoritesViewer object is fully initialized, so anything the constructor
     * assigned is already in place; the null checks keep such values and only create default
     * sub-viewers for fields still null.
     */
    @After("initialization(com.ellaza.android.viewer.favorite.FavoritesViewer.new(..))")
    public void onInitialization(org.aspectj.lang.JoinPoint thisJoinPoint) {
        if (((com.ellaza.android.viewer.favorite.FavoritesViewer) thisJoinPoint.getThis()).titleViewer == null) 
            ((com.ellaza.android.viewer.favorite.FavoritesViewer) thisJoinPoint.getThis()).titleViewer = new com.ellaza.android.viewer.title.TitleViewer();
        if (((com.ellaza.android.viewer.favorite.FavoritesViewer) thisJoinPoint.getThis()).bottomGuideViewer == null) 
            ((com.ellaza.android.viewer.favorite.FavoritesViewer) thisJoinPoint.getThis()).bottomGuideViewer = new com.ellaza.android.viewer.BottomGuideViewer();

       // Each receiver holds this viewer and, in doInvoke, calls one FavoritesViewer method; the
       // ClickAnno passed alongside supplies the event ids it listens for, with no conditions and
       // flag 0.
       eventManager.storeMonitorEvent(new ViewerEventReceiver((FavoritesViewer) thisJoinPoint.getThis()) {
           @Override 
           protected void doInvoke(Object viewer) {
               ((FavoritesViewer) viewer).onSyncFinished();
           } 
       }, 
       new ClickAnno() {
           
           public int[] value() {
               return new int[] {R.id.event_favorites_sync_succeed};
           }
           
           @Override
           public Class<? extends Annotation> annotationType() {
        	   return getClass();
           }

           @Override
           public EventCondition[] conditions() {
               return new EventCondition[0];
           }

           @Override
           public int flag() {
               return 0;
           }
       });
       // Progress receiver, subscribed only to the sync code token event id.
       eventManager.storeMonitorEvent(new ViewerEventReceiver((FavoritesViewer) thisJoinPoint.getThis()) {
           @Override
           protected void doInvoke(Object viewer) {
               ((FavoritesViewer) viewer).onSyncProgress();
           }
       }, 
       new ClickAnno() {
           
           public int[] value() {
               return new int[] { R.id.event_favorites_sync_code_token };
           }
           
           public Class<? extends Annotation> annotationType() {
        	   return getClass();
           }

           @Override
           public EventCondition[] conditions() {
               return new EventCondition[0];
           }

           @Override
           public int flag() {
               return 0;
           }
       });
       // Calls refreshList when the refresh-UI event id is raised.
       eventManager.storeMonitorEvent(new ViewerEventReceiver((FavoritesViewer) thisJoinPoint.getThis()) {
           
           @Override
           protected void doInvoke(Object viewer) {
               ((FavoritesViewer) viewer).refreshList();
           }
       }, 
       new ClickAnno() {
           
           public int[] value() {
               return new int[] { R.id.event_favorites_refresh_ui };
           }
           
           public Class<? extends Annotation> annotationType() {
        	   return getClass();
           }

           @Override
           public EventCondition[] conditions() {
               return new EventCondition[0];
           }

           @Override
           public int flag() {
               return 0;
           }
       });
       // Listens on three ids, including the code token id already given to onSyncProgress, so
       // that id is registered for both onSyncProgress and onSyncEvent.
       eventManager.storeMonitorEvent(new ViewerEventReceiver((FavoritesViewer) thisJoinPoint.getThis()) {
           
           @Override
           protected void doInvoke(Object viewer) {
               ((FavoritesViewer) viewer).onSyncEvent();
           }
       }, 
       new ClickAnno() {
           
           public int[] value() {
               return new int[] { R.id.event_favorites_sync_code_token, R.id.event_favorites_sync_overflow,R.id.event_favorites_sync_error };
           }
           
           public Class<? extends Annotation> annotationType() {
        	   return getClass();
           }

           @Override
           public EventCondition[] conditions() {
               return new EventCondition[0];
           }

           @Override
           public int flag() {
               return 0;
           }
       });
    }
    
    /**
     * Makes FavoritesViewer implement AnnotationProvider; every getAnnotation call on the viewer
     * is delegated to the static findAnnotation, so viewerSetting or null are the only possible
     * answers.
     */
    @DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesViewer")
    AnnotationProvider createAnnotationProvider(FavoritesViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }
    
    /**
     * Makes FavoritesViewer implement InjectViewListener; both methods build a new ViewFinder over
     * the viewer's current content view, so each call reads whatever content view the viewer holds
     * at that moment.
     */
    @DeclareMixin("com.ellaza.android.viewer.favorite.FavoritesViewer")
    InjectViewListener createViewInjector(final FavoritesViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // The cast throws ClassCastException if the view found under favorite_list is not
                // a ListView.
                viewer.favoriteList = (ListView) viewFinder.findViewById(R.id.favorite_list, 0);
                viewer.lineAboveMenu = viewFinder.findViewById(R.id.line_above_menu, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer is bound to its own area of the content view through
                // useByAssignment together with this viewer; a null field is skipped instead of
                // failing.
                if (viewer.titleViewer != null) {
                    View view = viewFinder.findViewById(R.id.favorite_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.bottomGuideViewer != null) {
                    View view = viewFinder.findViewById(R.id.favorites_menu, 0);
                    viewer.bottomGuideViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
}
