/*
 * Plain holder of view, activity and thread identifiers plus a view type.
 */
package com.ellaza.android.framework.struct;

public class EnvironInfo {
	public String view_id;
	public String other_id;
	public String activity_id;
	public int vType;
	public String thread_id;
}
