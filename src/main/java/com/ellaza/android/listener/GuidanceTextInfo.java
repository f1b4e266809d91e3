/*
 * Plain guidance payload: action text, road name, turn icon id and distance.
 */
package com.ellaza.android.listener;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 诱导信息: 动作、路名、转向图标及距离
 */
public class GuidanceTextInfo extends BaseEventInfo {
	public String action;
	public String name;
	public int turnIconId;
	public int distance;
}
