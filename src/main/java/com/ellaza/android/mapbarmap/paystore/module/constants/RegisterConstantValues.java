/*
 * Integer outcome codes for license registration, numbered 1001 to 1009.
 */
package com.ellaza.android.mapbarmap.paystore.module.constants;

public class RegisterConstantValues {
	/**
	 * These numbers overlap PayConstantValues, where 1001 to 1004 mean payment outcomes, so a code
	 * only has meaning together with the set that produced it.
	 */
	public static final int REGISTER_OK = 1001;// "注册成功";

	public static final int REGISTER_USED = 1002; // "注册码已使用";

	public static final int REGISTER_ERROR = 1003;// "注册失败如果是图吧用户请您重新进入屏幕地图界面查看购买结果，是非图吧用户，请您重新一次进入“客户服务”-“购买信息查询”";

	public static final int REGISTER_NUKNOWN = 1004;// 未知错误

	public static final int REGISTER_NET_ERROR = 1005;// "网络连接失败";

	public static final int REGISTER_INVALIDATE_LICENSE = 1006;// "注册成功，但是获取刷新码时，返回了错误";

	// "请先升级到"+ license_code_version + "以上版本码，再到次注册";
	public static final int REGISTER_OUT_OF_DATE_CODE = 1007;

	// "请先升级到"+ license_code_version + "以上版本码，再到次注册";
	public static final int REGISTER_CODE_MISMATCH_VERSION = 1008;

	// 注册码与设备不缺配"用户id虚假，或者一个设备与另一个设备绑定"
	public static final int REGISTER_CODE_MISMATCH_USER = 1009;
}
