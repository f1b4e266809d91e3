/*
 * Maps engine turn-icon numbers to drawable ids by resource name, caching every result, including
 * misses that fall back to the default icon.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.util.SparseIntArray;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 转向图标：引擎给出的转向图标编号对应资源 navi_big_turn_icons&lt;编号&gt;。
 */
public class TurnIconUtils {

	/** 没有对应图标的编号用的图标 */
	private static final int DEFAULT_ICON = R.drawable.navi_big_turn_icons2;

	private static final SparseIntArray cache = new SparseIntArray();

	/** 转向图标编号对应的资源 id；没有这个图标时为默认图标 */
	public static int getIconRes(int turnIconId) {
		// The lock covers both lookup and insert, since SparseIntArray is not thread-safe.
		synchronized (cache) {
			int res = cache.get(turnIconId, -1);
			if (res == -1) {
				Context context = GlobalUtil.getContext();
				res = context.getResources().getIdentifier("navi_big_turn_icons" + turnIconId,
						"drawable", context.getPackageName());
				// getIdentifier returns 0 for a missing name. The default is cached in its place,
				// so number 7 resolves navi_big_turn_icons7 only once.
				if (res == 0) {
					res = DEFAULT_ICON;
				}
				cache.put(turnIconId, res);
			}
			return res;
		}
	}

	/** 同 {@link #getIconRes(int)} */
	public static int getTurnIcon(int turnType) {
		return getIconRes(turnType);
	}
}
