/*
 * Outcomes for how a view exits after an action: fail, self, other or unknow.
 */
package com.ellaza.android.framework.struct;

/**
 * 
 * 执行成功自身视图退出的标识
 */
public enum BackType {
	fail,self,other,unknow

}
