/*
 * Holds one shared camera controller for the main and small map renderers that the AR map view
 * registers. It gives heading and zoom in a normalised, capped form, and it switches between an
 * overview camera fitted to the route and a close, tilted camera. Heading and zoom setters pass
 * the value to the main renderer and then notify every registered listener of that kind. touchUp
 * notifies zoom listeners without changing the zoom. The main renderer must be set before any
 * camera call, because those methods use it directly and would throw NullPointerException while it
 * is null.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.List;

public class MapCameraManager {
	private MapRenderer mapRenderer = null;
	private MapRenderer mapSmallRenderer = null;
	private RouteBase routeBase;
	private Rect rect;
	 /**
	  * Listeners are only added, never removed, and registering the same listener twice makes it
	  * run twice for each change.
	  */
	 private List<ZoomListener> zoomlist = new ArrayList<MapCameraManager.ZoomListener>();
	 private List<HeadListener> headlist = new ArrayList<MapCameraManager.HeadListener>();
	public interface ZoomListener{
		void onChange();
	}
	
	public interface HeadListener{
		void onChange();
	}
	
	 public void setZoomListener(ZoomListener listener) {
		 zoomlist.add(listener);
     }
	 
	 public void setHeadListener(HeadListener listener) {
		 headlist.add(listener);
     }
	private MapCameraManager(){
	}

public static MapCameraManager getInstance(){
return InstanceHolder.INSTANCE;
}
public void setMapRenderer(MapRenderer mapRenderer){
this.mapRenderer=mapRenderer;
}

public void setSmallMapRenderer(MapRenderer mapSmallRenderer){
	this.mapSmallRenderer=mapSmallRenderer;
}
public MapRenderer getMapRenderer(){
return mapRenderer;
}

public MapRenderer getSmallMapRenderer(){
	return mapSmallRenderer;
}

public float getHeading(){
	// Adding 360 before the modulo moves headings between -360 and 0 into range, so -30 gives 330,
	// while 370 gives 10.
	return(mapRenderer.getHeading()+360)%360;
}

public void setHeading(float heading){
	mapRenderer.setHeading(heading);
	for (HeadListener listener : headlist) {
		listener.onChange();
	}
}
public float getZoomLevel(){
	float zoomLevel = mapRenderer.getZoomLevel();
	// Zoom is capped at getMaxZoomLevel, so a renderer zoom of 17.5 is reported as 16.
	return zoomLevel >= this.getMaxZoomLevel() ? this.getMaxZoomLevel() : zoomLevel;
}
public void setZoomLevel(float zoomLevel){
	mapRenderer.setZoomLevel(zoomLevel);
	for (ZoomListener listener : zoomlist) {
		listener.onChange();
	}
}

/**
 * 地图最大的zoomLevel
 * 
 * @return 16
 */
public float getMaxZoomLevel() {
	return 16;
}
public float getMinZoomLevel(){
	return mapRenderer.getZoomLevelRange().x;
}

public void touchUp() {
	for (ZoomListener listener : zoomlist) {
		listener.onChange();
	}
}

public void setRouteBase(RouteBase routeBase) {
	this.routeBase = routeBase;
}

public RouteBase getRouteBase() {
	return routeBase;
}
/**
 * Needs a route base to be set; it is only called from setOverallDiagram after that method's null
 * check, and it does nothing when the route has no bounding box.
 */
private void fitWorldArea() {
	Rect boundingBox = MapCameraManager.getInstance().getRouteBase().getBoundingBox();
	if (boundingBox!=null) {
		// The box grows by one sixth of its diagonal on every side. A 600 by 800 box has a
		// diagonal of 1000, and because the cast happens before the division, each side moves out
		// by 1000/6 = 166.
		double setFit=Math.sqrt((Math.pow((boundingBox.right-boundingBox.left),2))+(Math.pow((boundingBox.bottom-boundingBox.top),2)));
	rect = new Rect();
	rect.left = boundingBox.left-(int)setFit/6;
	rect.top = boundingBox.top-(int)setFit/6;
	rect.right = boundingBox.right+(int)setFit/6;
	rect.bottom = boundingBox.bottom+(int)setFit/6;
	MapCameraManager.getInstance().getMapRenderer().fitWorldArea(rect);
	}
}
/**
 * Always tilts the main camera straight down to elevation 90, and adds the fitted overview only
 * when a route is set.
 */
public void setOverallDiagram() {
	if (getRouteBase()!=null) {
		getInstance().getMapRenderer().setElevation(90.f);
		getInstance().fitWorldArea();
	}else {
		getInstance().getMapRenderer().setElevation(90.f);
	}
	
}
/**
 * Close-up view: tilt 20, centred on the camera data position at zoom 14. Zoom listeners are not
 * notified because this calls the renderer directly instead of setZoomLevel.
 */
public void setPart(CameraData cameraData) {
	getInstance().getMapRenderer().setElevation(20);
	getInstance().getMapRenderer().setWorldCenter(cameraData.position);
	getInstance().getMapRenderer().setZoomLevel(14);
}
/**
 * The holder class delays building the single instance until getInstance first runs, and class
 * initialisation creates it exactly once.
 */
private static final class InstanceHolder{
private static final MapCameraManager INSTANCE=new MapCameraManager();
}
}
