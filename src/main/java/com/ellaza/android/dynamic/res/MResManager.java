/*
 * Lazily creates one shared instance. Its constructor reads a drawable file and then a string file
 * from fixed external-storage paths and passes each byte array to MDrawable or MString to fill
 * their caches. The lookup methods delegate to those classes.
 */
package com.ellaza.android.dynamic.res;

import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import com.ellaza.android.mapbarmap.util.IOUtils;

/**
 * @function 资源管理类
 * @description MResManager
 */
public class MResManager {

	private static MResManager instance = null;
	
	public static MResManager getInstance() {
		if(instance == null) {
			instance = new MResManager();
		}
		return instance;
	}
	
	private MResManager() {
		// A missing or unreadable file is printed and skipped, so the string file still loads and
		// lookups simply find nothing.
		String bin = "/sdcard/external/mapbar/drawable.bin";
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(bin);
			byte[] binData = new byte[fis.available()];
			fis.read(binData);
			MDrawable.createDrawableRes(binData);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(fis);
		}
		
		bin = "/sdcard/external/mapbar/string.bin";
		fis = null;
		try {
			fis = new FileInputStream(bin);
			byte[] binData = new byte[fis.available()];
			fis.read(binData);
			MString.createStringRes(binData);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(fis);
		}
	}
	
	public Drawable getDrawable(int rid) {
		return MDrawable.getDrawable(rid);
	}
	
	public CharSequence getString(int rid) {
		return MString.getString(rid);
	}
	
}
