/*
 * Holds overlay type codes 100 to 102 and one map action code, 103.
 */
package com.ellaza.android.mapbarmap.map.view;

public class OverLayType {
	
	public final static int OVERLAY_TYPE_PE = 100;
	public final static int OVERLAY_TYPE_CMR = 101;
	public final static int OVERLAY_TYPE_WXPOI = 102;
	
	public final static int MAPACTION_OUTCALL_BACK = 103;
	
}
