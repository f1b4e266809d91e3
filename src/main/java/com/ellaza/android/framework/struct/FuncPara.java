/*
 * ActPara extended with a call mode and an asynchronous task key. The mode defaults to asynch and
 * the key defaults to -1, meaning no task; AsynchTask and ModuleAbs use the key to register, find
 * and remove running tasks.
 */
package com.ellaza.android.framework.struct;

/**
 * <p class="warning">
 * FuncModule 层接口的参数，复用类</p>
 * <p class="answerTo">
 * 通知，UI刷新、提供一致化的调用的数据接口的数据传递载体</p>
 */
public class FuncPara extends ActPara {

	/**
	 * 同步异步标识
	 */
	private FuncType functionType = FuncType.asynch;

	/**
	 * 异步任务的key值，异步返回的消息
	 */
	private Integer aTask_key = -1;

	/**
	 * Copies every ActPara field but leaves the mode and key at their defaults, so the copy is an
	 * asynch call with task key -1.
	 */
	public static final FuncPara copyFromActPara(ActPara para) {
		FuncPara param = new FuncPara();
		param.actionType = para.actionType;
		param.arg1 = para.arg1;
		param.arg2 = para.arg2;
		param.arg3 = para.arg3;
		param.obj = para.obj;
		param.srcTag = para.srcTag;
		param.tag = para.tag;
		return param;
	}

	/**
	 * 
	 * <p class="answerTo">
	 * 函数调用层级标识</p>
	 * 
	 * 
	 */
	public static enum FuncType {
		synch, asynch, direct
	}

	public FuncType getFunctionType() {
		return functionType;
	}

	public Integer getaTask_key() {
		return aTask_key;
	}

	public void setFunctionType(FuncType functionType) {
		this.functionType = functionType;
	}

	public void setaTask_key(Integer aTaskKey) {
		aTask_key = aTaskKey;
	}
}
