// Stand-in for the in-house UMeng share wrapper: the share platforms the app offers.
package com.umeng.social;

public enum PlatformCode {
	WEIXIN, WEIXIN_CIRCLE, SMS, SINA, QQ, CAR
}
