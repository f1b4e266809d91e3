/*
 * Integer result codes for registering a product code: 1001 to 1009 report the outcome of a
 * registration request, and 2001 to 2003 report an empty, unknown or unbound code.
 */
package com.ellaza.android.mapbarmap.datastore.module.constants;

public class RegisterConstantValues {
	
	/**
	 * 无服务器响应，可能网络未连接
	 */
	public static final int REGISTER_NET_ERROR = 1005;
	public static final int REGISTER_INVALIDATE_LICENSE = 1006 ;
	public static final int REGISTER_OUT_OF_DATE_CODE = 1007;
	public static final int REGISTER_CODE_MISMATCH_USER = 1009;
	/**
	 * Declared out of numeric order: 1008 follows 1009, so rely on the names rather than on
	 * position.
	 */
	public static final int REGISTER_CODE_MISMATCH_VERSION = 1008;
	public static final int REGISTER_NUKNOWN = 1004;
	public static final int REGISTER_ERROR = 1003 ;
	public static final int REGISTER_USED = 1002 ;
	public static final int REGISTER_OK = 1001 ;
	

	/**注册码或产品码为空
	 * 
	 */
	public static final int REGISTER_CODE_OR_PRODUCT_EMPTY = 2001;
	/**注册码不存在
	 * 
	 */
	public static final int REGISTER_CODE_NOEXIST = 2002;
	/**注册码未绑定
	 * 
	 */
	public static final int REGISTER_CODE_UNBIND = 2003;
}
