/*
 * Defines the action codes for map screens and the constructor that forwards view and module
 * handles to ActionControlAbs. Most codes are offsets from MAPACTION_SPLASH, and the rest are
 * literal values.
 */
package com.ellaza.android.mapbarmap.map.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;

public class MapAction extends ActionControlAbs {
	public static final int MAPACTION_SPLASH = 1000;
	/**
	 * This resolves to 1021, outside the 1002–1011 run used by the other offset constants.
	 */
	public static final int MAPACTION_INIT = MAPACTION_SPLASH + 21;
	public static final int MAPACTION_NAVI_START = MAPACTION_SPLASH + 2;
	public static final int MAPACTION_NAVI_VIEW_ROUTE = MAPACTION_SPLASH + 5;
	public static final int MAPACTION_VIEW_POI = MAPACTION_SPLASH + 4;
	public static final int MAPACTION_VIEW_ROUTE_MAP = MAPACTION_SPLASH + 6;
	public static final int MAPCATION_GET_POINT = MAPACTION_SPLASH + 7;
	public static final int MAPACTION_NAVI_SHOWNAVI = MAPACTION_SPLASH + 8;
	public static final int MAPACTION_NAVI_HIDEVIEW = MAPACTION_SPLASH + 9;
	public static final int MAPACTION_NAVI_SHOWALL = MAPACTION_SPLASH + 10;
	public static final int MAPACTION_SHOW_ECAR_DIALOG = MAPACTION_SPLASH + 11;
	/**
	 * These literal codes are not derived from MAPACTION_SPLASH, so changing the base leaves them
	 * unchanged.
	 */
	public static final int MAPACTION_TOMAP = 1073742825;
	public static final int MAPACTION_CUTIMAGE = 32768;

	public static final int START_DATASTORE_MODULE = 32770;

	public static final int MAPACTION_AUTOVOICE_BACK = 32771;
	
	/**
	 * Both handles are passed straight to the superclass and are not stored here.
	 */
	public MapAction(IViewHandle viewHandle, IModuleHandle fHandle) {
		super(viewHandle, fHandle);
	}

}
