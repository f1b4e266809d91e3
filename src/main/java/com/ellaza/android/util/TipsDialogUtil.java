/*
 * Builds dialog text: a location prompt chosen by the GPS and WiFi switch states from
 * NetStatusManager, and TextView text where chosen phrases are clickable.
 */
package com.ellaza.android.util;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellaza.android.manager.NetStatusManager;

/**
 * 提示对话框的文字
 */
public class TipsDialogUtil {

	/**
	 * GPS/WiFi 提示的标题：按当前 GPS 与 WiFi 的开关状态，提示开启未开启的那些
	 */
	public static String getGpsWifiTitle(Resources resources) {
		NetStatusManager.NetState state = NetStatusManager.getInstance().getNetState();
		boolean gps = state.isGpsEnabled();
		boolean wifi = state.isWifiEnabled();
		// Both-off is tested first so it is not reported as a single missing switch. With both on,
		// the text says location is already on.
		if (!gps && !wifi) {
			return "开启GPS和WiFi，定位更准确";
		} else if (!gps) {
			return "开启GPS，定位更准确";
		} else if (!wifi) {
			return "开启WiFi，定位更准确";
		}
		return "定位已开启";
	}

	/**
	 * 设置文字，其中每个 clickTexts[i] 第一次出现的位置可以点击，点击由 spans[i] 处理
	 */
	public static void setClickableText(String text, String[] clickTexts, ClickableSpan[] spans,
			TextView textView) {
		SpannableString spannable = new SpannableString(text);
		// Phrases and spans are paired by index, and the shorter array bounds the loop. A phrase
		// not found in the text gets no span.
		for (int i = 0; i < clickTexts.length && i < spans.length; i++) {
			int start = text.indexOf(clickTexts[i]);
			if (start >= 0) {
				spannable.setSpan(spans[i], start, start + clickTexts[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
		// LinkMovementMethod routes touches to the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
