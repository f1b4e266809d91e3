/*
 * Draws a block of text lines as a Drawable set as the background of its content view, with an
 * optional note right-aligned on the same row as each line. The colour and dimension setters look
 * their ids up in resources, which stays null until the first appear runs initResources.
 * ItemDrawable.draw copies its bounds into the shared bounds field, paints the background, then
 * creates one TextLine per line. Each TextLine reads that field and the shared textPaint to place,
 * measure and truncate its text. appear builds the drawable once and, on orientation changes,
 * clears bounds and redraws.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

@ViewerSetting(layoutClasses = BaseView.class)
public class TextItemViewer extends BaseViewer2 implements AnnotationProvider {

	/**
	 * A method reference to the runtime class's getAnnotation, so requests are answered from the
	 * annotations declared on that class, such as its ViewerSetting.
	 */
	private AnnotationProvider annotationDelegate;

	/**
	 * The delegate is created on the first request and reused after that.
	 */
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationDelegate == null) {
			annotationDelegate = getClass()::getAnnotation;
		}

		return annotationDelegate.getAnnotation(annotationType);
	}

	private Context context;
	private Resources resources;

	/** 文字 */
	private String[] lines;
	/** 备注的数据 */
	private Map<Integer, String> lineNotes;
	/** 文字大小 */
	private float textSize;
	/** 文字画笔 */
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** 背景色 */
	private int backgroundColor;
	/** 文字颜色 */
	private int textColor;

	/** 行数 */
	private int lineCount;
	/** 行间距 */
	private int itemGap;

	private int rightPadding;
	/** 左内边距 */
	private int leftPadding;
	/** 默认Padding */
	private int defaultPadding;
	/** 第一行相对顶部的距离 */
	private int firstLineTop;

	/** 缩进宽度 */
	private int indentWidth;

	/** Drawable绘制的区域 */
	private Rect bounds;
	/** 外边距 */
	private Point margin = null;

	private ItemDrawable drawable;

	private boolean notPortrait;

	/**
	 * lineCount follows the split, so "a\nb" gives two lines. Because split drops trailing empty
	 * strings, "a\n" gives one line. A null text clears both fields. draw requires lines.length to
	 * equal lineCount.
	 */
	public void setText(String text) {
		if (text != null) {
			lines = text.split("\\n");
			lineCount = lines.length;
		} else {
			lines = null;
			lineCount = 0;
		}
	}

	/**
	 * Keys are 1-based, because draw looks up line i under i + 1; a note put at 1 shows on the
	 * first line. Putting the same key again replaces the earlier note.
	 */
	public void putLineNote(int i, String text) {
		if (lineNotes == null) {
			lineNotes = new HashMap<Integer, String>();
		}
		lineNotes.put(i, text);
	}

	public void setTextSize(int size) {
		textSize = LayoutUtils.getPxByDimens(resources, size);
		textPaint.setTextSize(textSize);
	}

	/** 设置行数 */
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	/** 每个Item顶部间距 */
	public void setItemGap(int gap) {
		this.itemGap = gap;
	}

	/** 默认Padding */
	public void setPadding(int padding) {
		this.defaultPadding = LayoutUtils.getPxByDimens(resources, padding);
		this.leftPadding = this.defaultPadding;
		this.rightPadding = this.defaultPadding;
	}

	/** 左内边距 */
	public void setLeftPadding(int padding) {
		this.leftPadding = LayoutUtils.getPxByDimens(resources, padding);
	}

	/** 右内边距 */
	public void setRightPadding(int padding) {
		this.rightPadding = LayoutUtils.getPxByDimens(resources, padding);
	}

	/** 第一行相对顶部的距离 */
	public void setFirstLineTop(int top) {
		this.firstLineTop = LayoutUtils.getPxByDimens(resources, top);
	}

	/** 缩进宽度 */
	public void setIndentWidth(int indentWidth) {
		// Unlike the padding and top setters, this value is stored as given, without a resource
		// conversion.
		this.indentWidth = indentWidth;
	}

	/** 背景色 */
	public void setBackgroundColor(int color) {
		// Takes a color resource id, not a color value, and needs resources to be loaded already.
		this.backgroundColor = resources.getColor(color);
	}

	/** 文字颜色 */
	public void setTextColor(int color) {
		this.textColor = resources.getColor(color);
		textPaint.setColor(textColor);
	}

	/**
	 * Call this before the first appear to keep a custom margin, because initResources fills in
	 * Point(0, 3) only while margin is still null.
	 */
	public void setMargin(Point margin) {
		this.margin = margin;
	}

	/**
	 * Resets lineCount to 1 and itemGap to 0. Because of this, setText or setItemGap called before
	 * the first appear are partly overwritten, and a multi-line text then fails draw's length
	 * check.
	 */
	private void initResources() {
		context = getContext();
		resources = context.getResources();

		textSize = resources.getDimension(R.dimen.detail_text_size);
		backgroundColor = resources.getColor(R.color.white);
		textColor = resources.getColor(R.color.detail_text1_color);
		lineCount = 1;
		itemGap = 0;
		if (margin == null) {
			margin = new Point(0, 3);
		}
	}

	private class TextLine {
		/** 显示宽度 */
		private int width;
		/** Y 起点 */
		private int lineTop;
		/** 左文字 */
		private String leftText;
		/** 右文字 */
		private String rightText;
		/** 左文字绘制到的X坐标 */
		private float textRight;

		/**
		 * Reads the shared bounds field, which ItemDrawable.draw assigns before creating any
		 * TextLine. Creating a TextLine while bounds is null throws NullPointerException.
		 */
		public TextLine() {
			width = bounds.width();
			lineTop = 0;
			leftText = "";
			rightText = "";
		}

		/**
		 * The left text is drawn first because drawRight places the note using textRight, which
		 * drawLeft sets. When the left text is skipped, textRight keeps its initial 0.
		 */
		public void draw3(Canvas c) {
			if (false == StringUtil.isNull(leftText)) {
				drawLeft(c, leftText);
			}
			if (false == StringUtil.isNull(rightText)) {
				drawRight(c, rightText);
			}
		}

		/**
		 * 绘制左文字内容
		 */
		private void drawLeft(Canvas c, String text) {
			if (text != null) {
				float textWidth = measureWidth(text, textPaint);
				// The usable width is the bounds width minus both paddings. For example, 300 px
				// bounds with 20 px paddings leave 260 px, and longer text is cut to fit with an
				// ellipsis.
				if (textWidth > bounds.width() - leftPadding - rightPadding) {
					text = ellipsize(text, textPaint, bounds.width() - leftPadding - rightPadding);
					textWidth = measureWidth(text, textPaint);
				}

				// The row centre is lineTop + textSize / 2.
				// LayoutUtils.distanceOfBaselineAndCenterY shifts it to get the baseline y that
				// drawText takes.
				float lineY = lineTop + textSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
				c.drawText(text, leftPadding, lineY, textPaint);
				textRight = textWidth + leftPadding;
			} else {
				textRight = 0;
			}
		}

		/**
		 * 绘制右文字内容
		 */
		private void drawRight(Canvas c, String text) {
			if (!StringUtil.isEmpty(text)) {
				float textWidth = measureWidth(text, textPaint);
				float lineY = lineTop + textSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
				float X = 0;
				// There are three cases. If the whole note fits after the left text with two
				// paddings to spare, it is right-aligned. Otherwise, if any room is left, it
				// starts one padding after the left text and is ellipsized to the rest. If neither
				// holds, X stays 0 and nothing is drawn. Example: width 300, textRight 120, note
				// 100, padding 20 gives 300-120-100-40 = 40 > 0, so X = 300-100-20 = 180.
				if (width - textRight - textWidth - rightPadding * 2 > 0) {
					X = width - textWidth - rightPadding;
				} else if (width - textRight - rightPadding * 2 > 0) {
					X = textRight + rightPadding;
					text = ellipsize(text, textPaint, width - X - rightPadding);
				}
				if (X > 0) {
					c.drawText(text, X, lineY, textPaint);
				}
			}
		}

		/**
		 * Uses getTextBounds, the tight box around the drawn glyphs, which can differ from the
		 * summed advances that ellipsize gets from getTextWidths.
		 */
		private float measureWidth(String text, Paint paint) {
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			int width = bounds.width();
			return width;
		}

		/**
		 * 文字超出给定宽度时截断，并在末尾加省略号
		 */
		private String ellipsize(String text, Paint paint, float ellipsisWidth) {
			boolean countToLong = false;
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " ItemDrawable.countStr-->> text = " + text);
			}

			char[] stringChars = text.toCharArray();
			float[] widths = new float[text.length()];
			int measured = paint.getTextWidths(text, widths);
			float num = 0;
			StringBuffer sb = new StringBuffer();
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> , range = " + ellipsisWidth);
			}

			// Adds each character's advance until the running sum passes the limit. The
			// overflowing character is not appended, the previously appended one is removed, and
			// an ellipsis is added. Example: advances of 10 and a limit of 25 keep "ab", the third
			// character brings the sum to 30, "b" is deleted, and the result is "a…". If the first
			// character already overflows, the result is just "…".
			for (int i = 0; i < measured; i++) {
				num += widths[i];
				if (num > ellipsisWidth) {
					countToLong = true;
					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						String p1 = sb.toString();
						Log.d(LogTag.DRAW, " -->>前 , sb = " + p1 + ", i = " + i + ", num = " + num);
					}
					if (i > 0) {
						sb.deleteCharAt(i - 1);
					}

					if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
						String p1 = sb.toString();
						Log.d(LogTag.DRAW, "-->>后 sb: " + p1);
					}
					break;
				} else {
					sb.append(stringChars[i]);
				}
			}
			if (countToLong) {
				sb.append("…");
			}
			return sb.toString();
		}

	}

	/**
	 * 绘制器
	 */
	class ItemDrawable extends Drawable {

		@Override
		public void draw(Canvas canvas) {

			// Refreshes the shared bounds on every draw, so TextLine and drawBackground see the
			// current size, including after appear has set bounds to null.
			bounds = getBounds();

			drawBackground(canvas);

			// 绘制文字
			int y = firstLineTop;

			TextLine textLine = null;
			// Text is drawn only when lineCount equals lines.length. On a mismatch, or with no
			// text, only the background is painted.
			if (lines != null && lineCount > 0 && lines.length == lineCount) {
				for (int i = 0; i < lineCount; i++) {
					// Each line after the first moves down by itemGap + textSize. With
					// firstLineTop 10, textSize 30 and itemGap 5, rows start at 10, 45 and 80. The
					// compound assignment truncates the float sum back to an int.
					if (textLine != null) {
						// 累计Y轴
						y += itemGap + textSize;
					}

					textLine = new TextLine();
					textLine.width = bounds.width();
					textLine.lineTop = y;
					textLine.leftText =  lines[i];
					if (lineNotes != null) {
						textLine.rightText =  lineNotes.get(i + 1);
					}
					textLine.draw3(canvas);
				}
			}
		}

		/**
		 * 绘制背景
		 */
		private void drawBackground(Canvas c) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(backgroundColor);
			c.drawRect(bounds, backgroundPaint);
		}

		private Paint backgroundPaint;

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		/**
		 * Reporting the drawable as stateful makes the view pass state changes on to
		 * onStateChange, which invalidates the drawable so it is redrawn.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			invalidateSelf();
			return true;
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}

	/**
	 * Redraws after the text or style setters have changed something. drawable exists only after
	 * the first appear, and calling this earlier throws NullPointerException.
	 */
	public void invalidateDrawable() {
		drawable.invalidateSelf();
	}

	/**
	 * The first-setup branch must run before the orientation branch, because the second one
	 * invalidates the drawable that the first creates. On a rotation, setting bounds to null and
	 * invalidating lets draw pick up the new size from getBounds.
	 */
	@Override
	public void appear() {
		if (isInitOrientation()) {
			initResources();
			drawable = new ItemDrawable();
			getContentView().setBackgroundDrawable(drawable);
		}
		if (isOrientationChange()) {
			notPortrait = isNotPortrait();
			bounds = null;
			drawable.invalidateSelf();
		}
	}
}
