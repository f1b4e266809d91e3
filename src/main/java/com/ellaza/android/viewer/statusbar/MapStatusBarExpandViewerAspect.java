/*
 * AspectJ aspect that gives MapStatusBarExpandViewer its viewer setting, default sub-viewers,
 * event registration and sub-viewer binding through woven code. The singleton is created in the
 * static initializer. A failure is stored and rethrown by getInstance inside
 * NoAspectBoundException. Mixins attach an AnnotationProvider and an InjectViewListener to the
 * viewer. After advice on construction fills null sub-viewer fields and registers the battery
 * status receiver with EventManager.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapStatusBarExpandViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	public static MapStatusBarExpandViewerAspect instance = null;

	/**
	 * Keeps any throwable from static creation, so getInstance can pass it on as the cause.
	 */
	private static Throwable initError;
	static {
		try{
			createInstance();
		}catch(Throwable e){
			initError = e;
		}
	}
	
	public static MapStatusBarExpandViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewerAspect",
					initError);
		}
		return instance;
	}
	
	public static boolean hasInstance() {
		return instance!=null;
	}
	
	private static void createInstance() {
		instance = new MapStatusBarExpandViewerAspect();
	}

	/**
	 * Switches on the hash of the requested class name. Only the one listed value returns
	 * viewerSetting; any other annotation class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		T annotation = null;
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			annotation = (T) viewerSetting;
			return annotation;
		}
		return annotation;
	}

	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
		
		@Override
		public int[] layoutIds() {
			return new int[]{ 0, R.layout.lay_map_status_expand_bar };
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
		public int flag() {
			return 1;
		}

		@Override
		public int cacheData() {
			return 0;
		}
		
	};

	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer")
	AnnotationProvider createAnnotationProvider(MapStatusBarExpandViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return MapStatusBarExpandViewerAspect.findAnnotation(clazz);
			}
		};
	}
	
	/**
	 * Runs after each constructor completes. Each of the six sub-viewer fields is created only if
	 * it is still null. One battery status receiver is then registered for this viewer instance.
	 */
	@After("initialization(com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer.new(..))")
	public void initViewerFields(JoinPoint jp){
		final MapStatusBarExpandViewer viewer = (MapStatusBarExpandViewer) jp.getTarget();
		if(viewer.timeViewer==null){
			viewer.timeViewer = new MapStatusTimeViewer();			
		}
		if(viewer.batteryViewer==null){
			viewer.batteryViewer = new MapStatusBatteryViewer();			
		}
		if(viewer.weatherViewer==null){
			viewer.weatherViewer = new MapStatusWeatherViewer();			
		}
		if(viewer.volumeViewer==null){
			viewer.volumeViewer = new MapStatusBarVolumeItemViewer();			
		}
		if(viewer.wifiViewer==null){
			viewer.wifiViewer = new MapStatusBarWifiViewer();			
		}
		if(viewer.gpsViewer==null){
			viewer.gpsViewer = new MapStatusGpsViewer();			
		}
		
		// The receiver holds the viewer. doInvoke receives it as Object and casts it back before
		// calling updateBatteryVisibility.
		eventManager.storeMonitorEvent(new ViewerEventReceiver(viewer){
			@Override
			protected void doInvoke(Object viewer) {
				onInvoke((MapStatusBarExpandViewer)viewer);
			}
			protected void onInvoke(MapStatusBarExpandViewer viewer) {
				
				viewer.updateBatteryVisibility();
			}
		},new ClickAnno() {
			
			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
			
			@Override
			public int[] value() {
				return new int[]{R.id.event_system_battery_status_change};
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

	@DeclareMixin("com.ellaza.android.viewer.statusbar.MapStatusBarExpandViewer")
	InjectViewListener createInjectListener(final MapStatusBarExpandViewer viewer) {
		final InjectViewListener injectViewListener = new InjectViewListener() {
	
			@Override
			public void injectView() {
				// The viewer has no plain Android view fields to fill, so this builds a finder and
				// assigns nothing.
				new ViewFinder(viewer.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				// Each non-null sub-viewer is attached, with this viewer as parent, to the child
				// view whose id matches its @ViewInject id in the current content view.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if(viewer.timeViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_time, 0);
					viewer.timeViewer.useByAssignment(viewer, view);						
				}
				if(viewer.batteryViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_battery, 0);
					viewer.batteryViewer.useByAssignment(viewer, view);						
				}
				if(viewer.weatherViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_weather, 0);
					viewer.weatherViewer.useByAssignment(viewer, view);						
				}
				if(viewer.volumeViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_volume, 0);
					viewer.volumeViewer.useByAssignment(viewer, view);						
				}
				if(viewer.wifiViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_wifi, 0);
					viewer.wifiViewer.useByAssignment(viewer, view);						
				}
				if(viewer.gpsViewer!=null){
					View view = finder.findViewById(R.id.id_status_expand_gps, 0);
					viewer.gpsViewer.useByAssignment(viewer, view);						
				}
			}
			
		}; 
		
		return injectViewListener;
	}
	
}
