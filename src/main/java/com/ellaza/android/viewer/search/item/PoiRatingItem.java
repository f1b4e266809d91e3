/*
 * Shows a Poi as a rated list row: the name as title, a line of star icons or a no-rating text
 * followed by the per-person price, and a subtitle of distance and type. The constructor copies
 * the score, parses the price and builds the subtitle once. The inner TagDrawable draws a text
 * label inside a rounded outline sized from its text and padding. drawBadge uses two of these
 * labels, while hasBadge returns false.
 */
package com.ellaza.android.viewer.search.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * 评分样式
 * 
 */
public class PoiRatingItem extends PoiItem2 {
	private float score; // POI评分
	private String typeName;
	private String subtitle;
	private int price;
	private String title;

	/**
	 * Both sizes are read once when the class loads. fontSize() picks one of them on each call,
	 * based on the current orientation.
	 */
	private static int landscapeFontSize = LayoutUtils
			.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND);

	private static int portraitFontSize = LayoutUtils
			.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT);

	/**
	 * @param poi
	 */
	public PoiRatingItem(Poi poi) {
		super(poi);
		typeName = poi.getTypeName();
		// 逗号换成三个空格
		typeName = typeName.replace(",", "   ");
		computeDistance(poi);
		Integer p = CoordinateFormatter.parsePrice(poi.getPriceText());
		// A price that can't be parsed becomes 0, which drawAddress treats as no price.
		price = p == null ? 0 : p;
		title = name;
		buildSubtitle();
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(title);
	}

	@Override
	public boolean hasAddress() {
		return true;
	}

	@Override
	public boolean hasDetail() {
		return !TextUtils.isEmpty(subtitle);
	}

	@Override
	public boolean hasBadge() {
		return false;
	}

	@Override
	public void drawName(TextLayoutBuilder tlb) {
		tlb.appendText(title);
	}

	@Override
	public void drawAddress(TextLayoutBuilder tlb) {
		boolean needAppendSpace = false;
		// Scores below 5 count as unrated. The single space before the price is added only after
		// stars, because the no-rating text already ends in two spaces.
		if (score >= 5.f) {
			needAppendSpace = true;
			drawStars(tlb);
		} else {
			tlb.appendText("暂无评分  ");
		}

		if (price != 0) {
			drawPrice(tlb, needAppendSpace);
		}

	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
		tlb.appendText(subtitle);
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
		// Appends one full-star icon, then two TagDrawables sized to their measured text plus 15
		// px padding on each side. Both are baseline-aligned, get 0 and 20 as the last two
		// arguments, and have a space between them.
		final int fontSize = fontSize();
		tlb.appendImage(R.drawable.ico_poi_start_all, fontSize, fontSize);
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		textPaint.setColor(LayoutUtils.getColorById(R.color.FC10));

		TagDrawable tagDrawable = new TagDrawable();
		tagDrawable.setText("毛肚很好吃");
		tagDrawable.setPaddingLeft(15);
		tagDrawable.setPaddingTop(15);
		tagDrawable.setPaddingRight(15);
		tagDrawable.setPaddingBottom(15);
		final int marginR = 20;
		tlb.appendDrawable(tagDrawable, null, tagDrawable.getIntrinsicWidth(),
				tagDrawable.getIntrinsicHeight(), DynamicDrawableSpan.ALIGN_BASELINE, 0, marginR);
		tlb.appendText(" ");

		TagDrawable tagDrawable2 = new TagDrawable();
		tagDrawable2.setText("牛肉超级超级超级好吃");
		tagDrawable2.setPaddingLeft(15);
		tagDrawable2.setPaddingTop(15);
		tagDrawable2.setPaddingRight(15);
		tagDrawable2.setPaddingBottom(15);
		tlb.appendDrawable(tagDrawable2, null, tagDrawable2.getIntrinsicWidth(),
				tagDrawable2.getIntrinsicHeight(), DynamicDrawableSpan.ALIGN_BASELINE, 0, marginR);
	}

	/**
	 * Drawable that paints its text centered with a black 32 px paint inside a 2 px black rounded
	 * outline. Text must be set before the drawable is measured or drawn.
	 */
	public class TagDrawable extends SimpleDrawable {

		int cornerRadius = 10;
		Paint paint;

		public TagDrawable() {
			initBorderPaint();
			initTextPaint();
		}

		private String text;
		private TextPaint textPaint;
		Rect bounds;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			// bounds is only set here, so drawText and drawBackground must not run before draw.
			// The outline is painted after the text.
			bounds = getBounds();
			drawText(canvas);
			drawBackground(canvas);

			super.draw(canvas);
		}

		private void initTextPaint() {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(32);
		}

		/* 内边距 */
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		private int paddingBottom;

		public int getPaddingLeft() {
			return paddingLeft;
		}

		public void setPaddingLeft(int paddingLeft) {
			this.paddingLeft = paddingLeft;
		}

		public int getPaddingTop() {
			return paddingTop;
		}

		public void setPaddingTop(int paddingTop) {
			this.paddingTop = paddingTop;
		}

		public int getPaddingRight() {
			return paddingRight;
		}

		public void setPaddingRight(int paddingRight) {
			this.paddingRight = paddingRight;
		}

		public int getPaddingBottom() {
			return paddingBottom;
		}

		public void setPaddingBottom(int paddingBottom) {
			this.paddingBottom = paddingBottom;
		}

		public void drawText(Canvas canvas) {
			// Centers the glyphs vertically. Because ascent is negative, height 60 with ascent -30
			// and descent 8 gives a baseline of (60 - 8 + 30) / 2 = 41. Both coordinates are half
			// the bounds size, measured from the canvas origin rather than from bounds.left and
			// bounds.top.
			float baseline = (bounds.bottom - bounds.top
					- textPaint.descent() - textPaint.ascent()) / 2;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, (bounds.right - bounds.left) / 2,
					baseline, textPaint);
		}

		public void drawBackground(Canvas canvas) {
			RectF rectF = new RectF(bounds);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		}

		private void initBorderPaint() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
		}

		@Override
		public int getIntrinsicWidth() {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			// Measured text width plus the horizontal padding, so 100 px of text with 15 px on
			// each side gives 130.
			return rect.width() + paddingLeft + paddingRight;
		}

		@Override
		public int getIntrinsicHeight() {
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			return rect.height() + paddingTop + paddingBottom;
		}

	}

	public static int fontSize() {
		return OrientationUtil.isLandscape() ? landscapeFontSize
				: portraitFontSize;
	}

	private void computeDistance(Poi poi) {
		this.score = poi.getScore();
	}

	private void buildSubtitle() {
		// Joins distance and type with " · " only when both are non-empty. With one of them set,
		// the subtitle holds just that one; with neither, it is empty and hasDetail returns false.
		boolean hasDistance = !TextUtils.isEmpty(distance);
		boolean hasType = !TextUtils.isEmpty(typeName);
		StringBuilder builder = new StringBuilder();
		if (hasDistance) {
			builder.append(distance);
			if (hasType) {
				builder.append(" · ").append(typeName);
			}
		} else if (hasType) {
			builder.append(typeName);
		}
		subtitle = builder.toString();
	}

	private void drawPrice(TextLayoutBuilder tlb, boolean needAppendSpace) {
		if (needAppendSpace) {
			tlb.appendText(" ");
		}
		String price2 = "人均¥" + price;
		tlb.appendText(price2);
	}

	private void drawStars(TextLayoutBuilder tlb) {
		// Score is on a tens scale: 37 gives 3 full stars, 37 % 10 = 7 ≥ 5 adds a half star, and 5
		// - 3 - 1 = 1 empty star. Any score from 0 up to 50 yields five icons in total, each
		// followed by a space.
		int amount = ((int) score) / 10; // 实心个数
		int half = score % 10 >= 5F ? 1 : 0; // 半个五角星
		int empty = 5 - amount - half; // 没有点亮的个数
		final int fontSize = fontSize();
		for (int i = 0; i < amount; i++) {
			tlb.appendImage(R.drawable.ico_poi_start_all, fontSize, fontSize);
			tlb.appendText(" ");
		}
		if (half > 0) {
			tlb.appendImage(R.drawable.ico_poi_half_star, fontSize, fontSize);
			tlb.appendText(" ");

		}
		for (int i = 0; i < empty; i++) {
			tlb.appendImage(R.drawable.ico_poi_start_none, fontSize, fontSize);
			tlb.appendText(" ");
		}
	}
}
