/*
 * Appends a Bundle to a StringBuilder as {key:value,...}, recursing into nested Bundles; a null
 * bundle appends nothing at all.
 */
package com.ellaza.android.base.util;

import android.os.Bundle;

public class PrintUtils {
	
	public static void printBundle(StringBuilder out, Bundle bundle) {
		if(bundle != null) {
			out.append("{");
			boolean start = false;
			for (String key : bundle.keySet()) {
				// This flag puts a comma before every entry except the first.
				if(!start) {
					start = true;
				} else {
					out.append(",");
				}
				out.append(key).append(":");
				Object value = bundle.get(key);
				if(value instanceof Bundle) {
					printBundle(out, (Bundle)value);
				} else {
					out.append(value);
				}
			}
			out.append("}");
		}
	}
}
