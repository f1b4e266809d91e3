// Stand-in for the UMeng share SDK: the WeChat callback screen; no WeChat response ever arrives.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
