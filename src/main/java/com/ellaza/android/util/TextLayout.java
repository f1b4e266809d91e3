/*
 * Lays out styled text once with a StaticLayout and draws it at a point placed by a 1..9 anchor.
 * Callers fill a TextLayoutBuilder with the paint, width limit, line counts, spacing, anchor and
 * spanned text, then construct a TextLayout, set its reference point and call draw. The
 * constructor fixes the text, width and height, so later builder changes need a new TextLayout.
 * Icons are object-replacement characters carrying an IconSpan, and extra gaps below lines come
 * from SpacingSpan.
 */
package com.ellaza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * 文字排版：按 {@link TextLayoutBuilder} 的设置（画笔、最大宽度、行数、行距、行内对齐）用 StaticLayout 排出多行文字，
 * 再以参考点和锚点定位后绘制到 Canvas 上。
 * <p>
 * 锚点（alignment / gravity / anchor）取 1..9，表示参考点落在文字框的哪个位置：
 * 1 左上，2 左中，3 左下，4 中上，5 中心，6 中下，7 右上，8 右中，9 右下。
 * 行内对齐（align / lineAlignment）：1 左，2 居中，3 右。
 */
public class TextLayout {

	private final StaticLayout layout;
	private final int width;
	private final int height;
	/**
	 * Not final, because setCenter replaces the builder's anchor with 5 for this layout.
	 */
	private int anchor;
	/**
	 * This is the reference point the anchor is measured from. It stays (0,0) until a setter
	 * copies a point in.
	 */
	private final Point position = new Point();

	public TextLayout(TextLayoutBuilder builder) {
		// Styles are applied to a copy of the builder's paint, so the caller's TextPaint keeps its
		// typeface, fake bold and skew.
		TextPaint paint = new TextPaint(builder.paint);
		if (builder.textStyle != Typeface.NORMAL) {
			Typeface typeface = Typeface.create(paint.getTypeface(), builder.textStyle);
			paint.setTypeface(typeface);
			// Only the style bits the font cannot supply are faked. With textStyle BOLD_ITALIC (3)
			// and a typeface whose style is BOLD (1), missing is 2, so only the -0.25 skew is
			// added.
			int missing = builder.textStyle & ~typeface.getStyle();
			paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
			paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
		}
		// The layout gets its own SpannableStringBuilder, so clearing or appending in the builder
		// afterwards does not change what this layout draws.
		CharSequence text = new SpannableStringBuilder(builder.text);
		// The width is the unwrapped text width rounded up, capped by builder.width when that is
		// positive. A desired 180.3 px with width 150 gives 150, so the text wraps; width 0 gives
		// 181.
		int desired = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
		int w = builder.width > 0 ? Math.min(desired, builder.width) : desired;
		// setIncludePad(false) leaves out the font's extra top and bottom padding, so the height
		// is the lines' own extent.
		StaticLayout.Builder b = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(w, 0))
				.setAlignment(toLayoutAlignment(builder.lineAlignment))
				.setLineSpacing(builder.spacing, builder.spacingMultiplier)
				.setIncludePad(false)
				.setBreakStrategy(builder.breakStrategy);
		// The default Integer.MAX_VALUE and any value of 0 or less mean no limit. A real limit
		// ends the last shown line with an ellipsis.
		if (builder.maxLines > 0 && builder.maxLines < Integer.MAX_VALUE) {
			b.setMaxLines(builder.maxLines);
			b.setEllipsize(TextUtils.TruncateAt.END);
		}
		layout = b.build();
		width = w;
		int h = layout.getHeight();
		int lines = layout.getLineCount();
		// minLines reserves empty rows using the last line's height: one 20 px line with minLines
		// 3 gives 20 + 2 × 20 = 60. The lines > 0 check keeps lines - 1 a valid index.
		if (builder.minLines > lines && lines > 0) {
			int lineHeight = layout.getLineBottom(lines - 1) - layout.getLineTop(lines - 1);
			h += (builder.minLines - lines) * lineHeight;
		}
		height = h;
		anchor = builder.anchor;
	}

	/**
	 * 2 centers each line and 3 aligns it to the opposite edge (right for left-to-right text). Any
	 * other value, including the default 1, uses the normal edge.
	 */
	private static Layout.Alignment toLayoutAlignment(int align) {
		switch (align) {
		case 2:
			return Layout.Alignment.ALIGN_CENTER;
		case 3:
			return Layout.Alignment.ALIGN_OPPOSITE;
		default:
			return Layout.Alignment.ALIGN_NORMAL;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** 设置参考点，文字框按锚点相对它摆放 */
	public void setPosition(Point point) {
		position.set(point.x, point.y);
	}

	public void setOrigin(Point point) {
		setPosition(point);
	}

	public void setAlignReferencePoint(Point point) {
		setPosition(point);
	}

	/** 文字框中心放在 point */
	public void setCenter(Point point) {
		// This anchor holds for every later getLeft, getTop and draw on this layout.
		anchor = 5;
		setPosition(point);
	}

	/** 文字框左边 */
	public int getLeft() {
		// Columns 0, 1 and 2 shift left by none, half or all of the width. Anchor 8 is column 2,
		// so with width 100 and position.x 300 the left edge is 200.
		return position.x - anchorColumn(anchor) * width / 2;
	}

	/** 文字框上边 */
	public int getTop() {
		// Rows 0, 1 and 2 shift up by none, half or all of the height. Anchor 8 is row 1, so with
		// height 40 and position.y 200 the top is 180.
		return position.y - anchorRow(anchor) * height / 2;
	}

	static int anchorColumn(int anchor) {
		// Anchors run down each column: 1..3 are column 0, 4..6 column 1 and 7..9 column 2. Values
		// outside 1..9 get column 0 and row 0, the top-left corner.
		return anchor >= 1 && anchor <= 9 ? (anchor - 1) / 3 : 0;
	}

	static int anchorRow(int anchor) {
		return anchor >= 1 && anchor <= 9 ? (anchor - 1) % 3 : 0;
	}

	public void draw(Canvas canvas) {
		// Restoring to the saved count undoes the translation, so the caller's canvas transform is
		// unchanged after drawing.
		int save = canvas.save();
		canvas.translate(getLeft(), getTop());
		layout.draw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * 一段文字的范围 [start, end)
	 */
	public static class SpanStyle {
		public final int start;
		public final int end;

		public SpanStyle(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * 排版参数和带样式的文字
	 */
	public static class TextLayoutBuilder {
		/**
		 * The TextLayout constructor reads these package-visible fields directly. Defaults are
		 * anchor 1, left line alignment, unlimited lines, multiplier 1 and width 0, meaning no
		 * limit.
		 */
		TextPaint paint;
		final SpannableStringBuilder text = new SpannableStringBuilder();
		int anchor = 1;
		int lineAlignment = 1;
		int maxLines = Integer.MAX_VALUE;
		int minLines;
		int subLines;
		float spacingMultiplier = 1f;
		float spacing;
		int width;
		int breakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
		int textStyle = Typeface.NORMAL;

		public TextLayoutBuilder(TextPaint paint) {
			this.paint = paint;
		}

		/**
		 * @param alignment 锚点 1..9
		 * @param maxLines 最多行数
		 * @param spacingMultiplier 行距倍数
		 * @param width 最大宽度
		 */
		public TextLayoutBuilder(TextPaint paint, int alignment, int maxLines, float spacingMultiplier, int width) {
			this.paint = paint;
			this.anchor = alignment;
			this.maxLines = maxLines;
			this.spacingMultiplier = spacingMultiplier;
			this.width = width;
		}

		public void setPaint(TextPaint paint) {
			this.paint = paint;
		}

		public void setTextPaint(TextPaint paint) {
			this.paint = paint;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setMaxWidth(int width) {
			this.width = width;
		}

		public void setMaxLines(int maxLines) {
			this.maxLines = maxLines;
		}

		public void setSize(int maxLines) {
			this.maxLines = maxLines;
		}

		public void setMinLines(int minLines) {
			this.minLines = minLines;
		}

		public void setSubLines(int subLines) {
			this.subLines = subLines;
		}

		public void setLineSpacing(float multiplier) {
			this.spacingMultiplier = multiplier;
		}

		public void setLineSpacingMultiplier(float multiplier) {
			this.spacingMultiplier = multiplier;
		}

		/** 行间额外间距（像素） */
		public void setSpacing(int px) {
			this.spacing = px;
		}

		public void setBreakStrategy(int breakStrategy) {
			this.breakStrategy = breakStrategy;
		}

		/** Typeface.BOLD 等 */
		public void setTextStyle(int style) {
			this.textStyle = style;
		}

		// 锚点
		public void setAlignment(int anchor) {
			this.anchor = anchor;
		}

		public void setGravity(int anchor) {
			this.anchor = anchor;
		}

		public void setGravityFlag(int anchor) {
			this.anchor = anchor;
		}

		public void setAnchor(int anchor) {
			this.anchor = anchor;
		}

		/** 锚点的纵向部分：1 上，2 中，3 下 */
		public void setVerticalAlign(int vertical) {
			// Keeps the column and replaces the row. Anchor 7 (right-top) with vertical 3 gives 2
			// × 3 + 3 = 9 (right-bottom). vertical must be 1..3 to stay in the same column.
			this.anchor = anchorColumn(anchor) * 3 + vertical;
		}

		// 行内对齐
		public void setAlign(int align) {
			this.lineAlignment = align;
		}

		public void setLineAlignment(int align) {
			this.lineAlignment = align;
		}

		public void setLineGravity(int align) {
			this.lineAlignment = align;
		}

		public void setHorizontalAlign(int align) {
			this.lineAlignment = align;
		}

		/**
		 * Spans are removed too, but TextLayoutSpan handles from earlier appends still hold their
		 * old offsets; setSpan clamps those instead of failing.
		 */
		public void clear() {
			text.clear();
			text.clearSpans();
		}

		public void reset() {
			clear();
		}

		public TextLayoutSpan setText(String s) {
			clear();
			return append(s);
		}

		public TextLayoutSpan append(String s) {
			int start = text.length();
			// A null string appends nothing and returns an empty span at the current end.
			if (s != null) {
				text.append(s);
			}
			return new TextLayoutSpan(start, text.length());
		}

		public TextLayoutSpan appendText(String s) {
			return append(s);
		}

		public TextLayoutSpan addText(String s) {
			return append(s);
		}

		/** emphasized 为 true 时加粗 */
		public TextLayoutSpan appendEmphasizedText(String s, boolean emphasized) {
			TextLayoutSpan span = append(s);
			if (emphasized) {
				span.set(new StyleSpan(Typeface.BOLD));
			}
			return span;
		}

		public TextLayoutSpan appendStyledText(String s, boolean bold) {
			return appendEmphasizedText(s, bold);
		}

		/** 返回同一段，可接着设颜色 */
		public SpanStyle setTextSize(SpanStyle span, int px) {
			setSpan(new AbsoluteSizeSpan(px), span);
			return span;
		}

		public void setTextColor(SpanStyle span, int color) {
			setColor(span, color);
		}

		public void setSpanTextSize(SpanStyle span, int px) {
			setTextSize(span, px);
		}

		public void setColor(SpanStyle span, int color) {
			setSpan(new ForegroundColorSpan(color), span);
		}

		public void setSpanColor(SpanStyle span, int color) {
			setColor(span, color);
		}

		public void addSpan(SpanStyle span, int color) {
			setColor(span, color);
		}

		public void applyColor(SpanStyle span, int color) {
			setColor(span, color);
		}

		/**
		 * Offsets are clamped to the current text. With length 7, span (5,10) becomes (5,7) and
		 * (8,10) becomes (7,7). Exclusive-exclusive flags stop the span from growing over text
		 * appended at its edges later.
		 */
		void setSpan(Object what, SpanStyle span) {
			int end = Math.min(span.end, text.length());
			int start = Math.min(span.start, end);
			text.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/** 图片，宽 width 高 height */
		public TextLayoutSpan appendImage(int resId, int width, int height) {
			Drawable d = loadDrawable(resId);
			return appendDrawable(d, null, width, height, DynamicDrawableSpan.ALIGN_BASELINE, 0, 0);
		}

		/** 图标，高 height，宽按图片比例 */
		public int appendIcon(int resId, int height) {
			return appendIcon(resId, height, 0, 0);
		}

		/** 图标，高 height，textSize 为图标所占字符的字号（0 用画笔字号） */
		public int appendIcon(int resId, int height, int textSize) {
			return appendIcon(resId, height, 0, textSize);
		}

		/** 着色图标（color 为 0 不着色），返回图标宽度 */
		public int appendIcon(int resId, int height, int color, int textSize) {
			Drawable d = loadDrawable(resId);
			// The width follows the drawable's aspect ratio in whole pixels: an intrinsic 48 × 24
			// at height 12 gives 24. A drawable with no intrinsic height is drawn square.
			int w = d.getIntrinsicHeight() > 0 ? d.getIntrinsicWidth() * height / d.getIntrinsicHeight() : height;
			appendDrawable(d, null, w, height, DynamicDrawableSpan.ALIGN_BASELINE, color, textSize);
			return w;
		}

		public int addIcon(int resId, int height, int textSize) {
			return appendIcon(resId, height, textSize);
		}

		public int addColoredIcon(int resId, int height, int color, int textSize) {
			return appendIcon(resId, height, color, textSize);
		}

		/**
		 * 插入 drawable
		 * @param padding drawable 四周留白，可为 null
		 * @param verticalAlignment DynamicDrawableSpan.ALIGN_BOTTOM / ALIGN_BASELINE，其它值居中
		 * @param color 着色，0 不着色
		 * @param textSize 所占字符的字号，0 用画笔字号
		 */
		public TextLayoutSpan appendDrawable(Drawable drawable, Rect padding, int width, int height,
				int verticalAlignment, int color, int textSize) {
			if (color != 0) {
				// mutate gives this drawable its own state, so the tint does not recolor other
				// drawables from the same resource. SRC_IN keeps the icon's shape and replaces its
				// colors.
				drawable = drawable.mutate();
				drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			// One object-replacement character stands in for the icon. A size span on that
			// character changes the font metrics that IconSpan measures against.
			TextLayoutSpan span = append("\uFFFC");
			span.set(new IconSpan(drawable, padding, width, height, verticalAlignment));
			if (textSize > 0) {
				span.setTextSize(textSize);
			}
			return span;
		}

		private static Drawable loadDrawable(int resId) {
			return GlobalUtil.getContext().getResources().getDrawable(resId);
		}

		/**
		 * append 出来的一段文字，可以继续设置它的字号、颜色、段后间距
		 */
		public class TextLayoutSpan extends SpanStyle {

			TextLayoutSpan(int start, int end) {
				super(start, end);
			}

			/**
			 * TextLayoutSpan is an inner class, so this writes into the builder that created the
			 * handle, with the same offset clamping.
			 */
			void set(Object what) {
				setSpan(what, this);
			}

			public TextLayoutSpan setTextSize(int px) {
				set(new AbsoluteSizeSpan(px));
				return this;
			}

			public TextLayoutSpan textSize(int px) {
				return setTextSize(px);
			}

			public TextLayoutSpan setSize(int px) {
				return setTextSize(px);
			}

			public TextLayoutSpan setColor(int color) {
				set(new ForegroundColorSpan(color));
				return this;
			}

			public TextLayoutSpan textColor(int color) {
				return setColor(color);
			}

			public TextLayoutSpan setTextColor(int color) {
				return setColor(color);
			}

			/** 这段文字所在行（到这段结束的行）下方多留 px 像素 */
			public TextLayoutSpan setSpacing(int px) {
				set(new SpacingSpan(px, end));
				return this;
			}
		}
	}

	/**
	 * 与 TextLayoutBuilder 相同，另一个名字
	 */
	public static class Builder extends TextLayoutBuilder {
		public Builder(TextPaint paint) {
			super(paint);
		}

		public Builder(TextPaint paint, int alignment, int maxLines, float spacingMultiplier, int width) {
			super(paint, alignment, maxLines, spacingMultiplier, width);
		}
	}

	/** 与这段文字相交、且在这段之内结束的行加大下边距 */
	static class SpacingSpan implements LineHeightSpan {
		private final int spacing;
		private final int end;

		SpacingSpan(int spacing, int end) {
			this.spacing = spacing;
			this.end = end;
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
				Paint.FontMetricsInt fm) {
			// A line gets the extra space only if it ends at or before the span's end, so a line
			// running past the span keeps its height. For a span ending at 10 wrapped at 6 and 14,
			// only the first line grows.
			if (end <= this.end) {
				fm.descent += spacing;
				fm.bottom += spacing;
			}
		}
	}

	/** 画 drawable 的占位字符 */
	static class IconSpan extends ReplacementSpan {
		private final Drawable drawable;
		private final Rect padding;
		private final int width;
		private final int height;
		private final int verticalAlignment;

		IconSpan(Drawable drawable, Rect padding, int width, int height, int verticalAlignment) {
			this.drawable = drawable;
			this.padding = padding == null ? new Rect() : padding;
			this.width = width;
			this.height = height;
			this.verticalAlignment = verticalAlignment;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// fm is null when only the advance width is being asked for.
			if (fm != null) {
				Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
				fm.ascent = pfm.ascent;
				fm.descent = pfm.descent;
				fm.top = pfm.top;
				fm.bottom = pfm.bottom;
				// The line grows upward only if the padded icon is taller than its room. That room
				// is the ascent for baseline alignment, otherwise ascent to descent. With ascent
				// -30, descent 8 and a 40 px baseline icon, need 40 > have 30, so ascent becomes
				// -40.
				int need = height + padding.top + padding.bottom;
				int have = verticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE ? -fm.ascent : fm.descent - fm.ascent;
				if (need > have) {
					fm.ascent -= need - have;
					fm.top = Math.min(fm.top, fm.ascent);
				}
			}
			// The advance width includes the left and right padding.
			return padding.left + width + padding.right;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			int h = height + padding.top + padding.bottom;
			// t is the top of the padded box. Bottom alignment puts the box on the line bottom,
			// baseline alignment ends it at y, and any other value centers it. The drawable's
			// bounds then sit inside the padding.
			int t;
			if (verticalAlignment == DynamicDrawableSpan.ALIGN_BOTTOM) {
				t = bottom - h;
			} else if (verticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
				t = y - h;
			} else {
				t = top + (bottom - top - h) / 2;
			}
			int left = (int) x + padding.left;
			drawable.setBounds(left, t + padding.top, left + width, t + padding.top + height);
			drawable.draw(canvas);
		}
	}
}
