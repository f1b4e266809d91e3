/*
 * Holds the app's custom MIPUSH_RECEIVE permission name as a constant.
 */
package com.ellaza.android.mapbarmap;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.ellaza.android.mapbarmap.permission.MIPUSH_RECEIVE";
	}
}
