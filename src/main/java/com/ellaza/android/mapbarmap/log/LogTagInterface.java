package com.ellaza.android.mapbarmap.log;

/**
 * 日志标签，getTagName() 即写入 logcat 的 tag。
 */
public interface LogTagInterface {

	String getTagName();
}
