/*
 * Empty FrameLayout serving as an ad slot. The two setters only store a keyword and a location
 * flag; nothing is requested or drawn from them.
 */
package com.ellaza.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 广告位。广告服务不在此处：不请求广告，广告位保持空白。
 */
public class AdView extends FrameLayout {
	/** 按关键字投放的关键字 */
	private String keyWord;
	/** 是否按位置投放 */
	private boolean locationEnabled;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public void enableLocation() {
		this.locationEnabled = true;
	}
}
