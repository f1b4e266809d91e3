/*
 * Viewer that shows the GPS signal badge in the star map. Its constructor hands an AspectJ join
 * point to GpsSignalViewerAspect, which registers the viewer for two star-map events that call
 * refreshSignal. appear installs a fresh GpsSignalDrawable as the content view background when the
 * layout has changed. refreshSignal updates the drawable's orientation and forces a redraw.
 */
package com.ellaza.android.viewer.starmap;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseViewer2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 模块名，星图-GPS信号强弱
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class GpsSignalViewer extends BaseViewer2 implements AnnotationProvider {

	// 构造函数的切入点，交给 GpsSignalViewerAspect 处理
	private static JoinPoint.StaticPart initializationStaticPart = null;

	private GpsSignalDrawable signalDrawable;
	private AnnotationProvider annotationProvider;

	static {
		initJoinPoints();
	}

	// Builds the static join-point descriptor for the constructor once at class load; every
	// instance's constructor reuses it.
	private static void initJoinPoints() {
		Factory factory = new Factory("GpsSignalViewer.java", GpsSignalViewer.class);
		initializationStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.starmap.GpsSignalViewer", "", "", ""), 10);
	}

	/**
	 * 模块名，星图-GPS星位状态
	 */
	public enum ESatelliteStatus {
		GPS_NOT_OPEN, SATELLITE_LOCATION, SATELLITE_CONNECTED;
	}

	// Creates the aspect's provider on the first call and caches it, so later lookups go straight
	// to the aspect's findSetting.
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// 注解查询委托给切面生成的提供者
		if (annotationProvider == null) {
			annotationProvider = GpsSignalViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	public GpsSignalViewer() {
		JoinPoint joinPoint = Factory.makeJP(initializationStaticPart, this, this);
		GpsSignalViewerAspect.getInstance().onViewerCreated(joinPoint);
	}

	@Override
	public void appear() {
		// A new drawable is only built on a layout change, and the orientation flag is set on it
		// because its intrinsic height depends on landscape versus portrait.
		if (isLayoutChange()) {
			signalDrawable = new GpsSignalDrawable();
			getContentView().setBackgroundDrawable(signalDrawable);
			signalDrawable.setLandscape(isNotPortrait());
			signalDrawable.invalidateSelf();
		}
	}
	
	// Requires appear to have run first; before that, signalDrawable is null.
	@ClickAnno({R.id.event_star_map_title_change,R.id.event_star_map_gps_info_change})
	public void refreshSignal(){
		signalDrawable.setLandscape(isNotPortrait());
		signalDrawable.invalidateSelf();
	}

}
