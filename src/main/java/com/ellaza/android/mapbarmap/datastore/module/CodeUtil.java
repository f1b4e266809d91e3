/*
 * Holds one license status code constant.
 */
package com.ellaza.android.mapbarmap.datastore.module;

public class CodeUtil {
	
	static public final int LICENSE_NO_AUTH = 0x3FC;
	
}
