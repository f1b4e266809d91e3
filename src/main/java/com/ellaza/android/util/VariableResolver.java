package com.ellaza.android.util;

/**
 * 脚本模版的取值接口：变量 {@code ${name}} 与带参数的格式 {@code format(args)}
 * 
 * @see ScriptTemplate
 */
public interface VariableResolver {

	/**
	 * @return 变量 key 的值，未知时为 null
	 */
	String resolve(String key);

	/**
	 * @param format 括号前的格式名称
	 * @param arg 括号中的文本，以 , 分割
	 * @return 格式的值，未知时为 null
	 */
	String resolveWithArgs(String format, String arg);
}
