// Stand-in for the old WeChat SDK: a response from WeChat (none ever arrives, so no payment is confirmed).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
