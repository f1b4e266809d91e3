package com.ellaza.android.framework.core.action;

import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;

public interface IActionControl {
	/**
	 *	进行actPara定义的业务逻辑,可以是异步或者直接执行
	 * @param actPara
	 */
	public void action (ActPara actPara);
	
	/**
	 * 	判断该功能对功能模块的依赖性
	 * 		true:	依赖有功能模块则进行业务逻辑处理功能;
	 * 		false:	无功能模块,业务逻辑结束
	 * @return true:	有功能模块
	 */
	public boolean hasFunc();
	
	/**
	 * 	初始化
	 */
	public void init();
	/**
	 * setTag assigns the module tag; ActionControlAbs also passes it to both handles.
	 */
	public void setTag(ModType tag);
	public void sysEvent(int sysVent);
	
}
