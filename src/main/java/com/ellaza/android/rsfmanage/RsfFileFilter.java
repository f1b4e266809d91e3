/*
 * Accepts file names ending in .rsf or .down, compared case-insensitively, for the local map
 * folder scan.
 */
package com.ellaza.android.rsfmanage;

import java.io.File;
import java.io.FilenameFilter;

class RsfFileFilter implements FilenameFilter {
	final LocalDataLoader owner;

	RsfFileFilter(LocalDataLoader o) {
		owner = o;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".rsf") || filename.toLowerCase().endsWith(".down");
	}
}
