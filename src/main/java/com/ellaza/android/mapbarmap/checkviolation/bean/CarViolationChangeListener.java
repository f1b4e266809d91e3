/*
 * No-argument callback: it reports that a change happened, not what changed.
 */
package com.ellaza.android.mapbarmap.checkviolation.bean;

/**
 * 违章页面修改汽车信息listener
 * 
 */
public interface CarViolationChangeListener {
	
	public void onChange();
}
