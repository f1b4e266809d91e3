/*
 * Builds styled text by appending runs, each given an absolute pixel size from a dimen resource
 * and a color from a color resource.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带字号和颜色的文字: SpanBuilder.create(context).append(text, 字号 dimen, 颜色 color).build()
 */
public class SpanBuilder {

	private final Context context;
	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	private SpanBuilder(Context context) {
		this.context = context;
	}

	public static SpanBuilder create(Context context) {
		return new SpanBuilder(context);
	}

	/**
	 * @param text 文字, null 或空时跳过
	 * @param sizeDimenId 字号的 dimen 资源 id
	 * @param colorId 颜色的 color 资源 id
	 */
	public SpanBuilder append(CharSequence text, int sizeDimenId, int colorId) {
		// Skipping empty text avoids zero-length spans.
		if (text == null || text.length() == 0) {
			return this;
		}
		final int start = builder.length();
		builder.append(text);
		final int end = builder.length();
		// EXCLUSIVE_EXCLUSIVE keeps later appended text from inheriting this run's style;
		// appending "12" and then "km" gives spans over 0–2 and 2–4.
		builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeDimenId)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public Spannable build() {
		// Returns the live builder, not a copy, so appending after build changes the returned
		// text.
		return builder;
	}
}
