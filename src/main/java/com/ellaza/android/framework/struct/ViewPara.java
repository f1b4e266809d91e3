/*
 * ActPara with a fourth argument and an async-task key.
 */
package com.ellaza.android.framework.struct;

/**
 * View 层的参数
 */
public class ViewPara extends ActPara {
	/**
	 * 参数4
	 */
	public int arg4;

	/**
	 * 异步任务的key值
	 */
	private Integer aTask_key = -1;

	public ViewPara() {
	}

	/**
	 * Copies the shared fields. arg4 stays 0 and the task key stays -1.
	 */
	public static ViewPara copyFromActPara(ActPara para) {
		ViewPara param = new ViewPara();
		param.actionType = para.actionType;
		param.arg1 = para.arg1;
		param.arg2 = para.arg2;
		param.arg3 = para.arg3;
		param.obj = para.obj;
		param.srcTag = para.srcTag;
		param.tag = para.tag;
		return param;
	}

	public Integer getaTask_key() {
		return aTask_key;
	}

	public void setaTask_key(Integer aTaskKey) {
		this.aTask_key = aTaskKey;
	}
}
