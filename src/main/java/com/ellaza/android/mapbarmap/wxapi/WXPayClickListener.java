/*
 * Callback interface with a single method that receives a BaseResp. WeChatUtil keeps one through
 * setOnRespListener.
 */
package com.ellaza.android.mapbarmap.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果的回调
 */
public interface WXPayClickListener {

	void onResp(BaseResp resp);
}
