package com.ellaza.android.mapbarmap.share;

/**
 * 分享类型
 */
public enum ShareType {
    Sina,// 新浪
    Renren,// 人人
    Wechat,// 微信
    Msm,//短信
    /**
     * Fallback for any channel not listed above.
     */
    Other // 其它
}
