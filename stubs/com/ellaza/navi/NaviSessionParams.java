// Stand-in for the navigation engine's NaviSessionParams: the session's start options.
package com.ellaza.navi;

public class NaviSessionParams {
	public int modules;
	public boolean needNavInfoId;
	public boolean useNaviCoreGPS;
	public boolean debugGPSMode;
	public boolean autoReroute;
	public boolean autoTakeRoute;
	public boolean allowManualStartMode;
	public boolean allowObdGpsPredicting;
	public boolean allowTunnelGpsPredicting;
	public boolean enableOnlineJunctionView;
	public int expandViewWidth;
	public int expandViewHeight;
	public int expandViewBigFontSize;
	public int expandViewSmallFontSize;
	public int expandViewSuperDigitFont;
}
