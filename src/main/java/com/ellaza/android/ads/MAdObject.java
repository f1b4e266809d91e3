/*
 * Holds one ad entry whose id and flag are fixed at construction, while the other fields are set
 * afterwards. The icon is decoded from raw bytes.
 */
package com.ellaza.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Method;

public class MAdObject {
	private Bitmap icon;
	private String url;
	private int time;
	private int id;
	private String name;
	private int dis;
	private int flag;

	public MAdObject(int id, int flag) {
		this.id = id;
		this.flag = flag;
	}

	public int getDis() {
		return dis;
	}

	public int getFlag() {
		return flag;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public void recycle() {
		// Frees the bitmap but keeps the reference, so getIcon afterwards returns the recycled
		// bitmap.
		if (icon != null)
			icon.recycle();
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public void setIcon(byte[] bytes) {
		// Any failure is swallowed: null bytes leave icon unchanged, and data that does not decode
		// leaves icon null.
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 2 decodes at about half the width and height.
			opt.inSampleSize = 2;
			icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

			// setDensity 仅在较新的 API 上存在，通过反射调用
			if (Configs.SDK_INT > 3) {
				Class cls = icon.getClass();
				Method m = cls.getMethod("setDensity",
						new Class[] { int.class });
				if (m != null) {
					m.invoke(icon, new Object[] { 0 });
				}
			}
		} catch (Exception e) {
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
