/*
 * A vertical LinearLayout whose constructor inflates the share_home layout into itself as its
 * children.
 */
package com.ellaza.android.mapbarmap.share.view.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.R;

/**
 * 分享页：布局 share_home（截图、留言编辑、新浪/微信/朋友圈/更多等分享入口）
 */
public class ShareView extends LinearLayout {

	public ShareView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.share_home, this);
	}
}
