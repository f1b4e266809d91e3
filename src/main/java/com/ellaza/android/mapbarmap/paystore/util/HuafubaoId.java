package com.ellaza.android.mapbarmap.paystore.util;

/**
 * 话付宝相关的请求码。
 */
final class HuafubaoId {
	// 基址
	public static final int BASE_ID = 0;
	
	// 支付请求码
	public static final int RQF_PAY = BASE_ID +1;
	
	//安装话付宝结束后，检查安装结果
	public static final int RQF_INSTALL_CHECK =  BASE_ID +2;
}
