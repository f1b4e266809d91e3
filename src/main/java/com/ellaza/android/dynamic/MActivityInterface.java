/*
 * Host of a dynamic screen: it looks up the screen's views, gives its context and the open data
 * file, and reports the screen's size.
 */
package com.ellaza.android.dynamic;

import android.content.Context;
import android.view.View;

import java.io.RandomAccessFile;

/**
 * 动态界面的宿主：界面的 view、动态数据文件与界面尺寸
 */
public interface MActivityInterface {

	View findViewById(int id);

	Context getContext();

	/**
	 * 打开着的动态数据文件（atb）
	 */
	RandomAccessFile getRAF();

	int getAppWidth();

	int getAppHeight();
}
