// Stand-in for the UMeng share SDK: the sign-in callback the app implements.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	int ACTION_AUTHORIZE = 0;
	int ACTION_DELETE = 1;

	void onStart(SHARE_MEDIA platform);

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable throwable);

	void onCancel(SHARE_MEDIA platform, int action);
}
