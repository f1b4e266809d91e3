/*
 * Draws a fixed-width card with a place's brief details. It has a title row and a divider, then
 * optional rows for opening time, rating stars with price, payment method, merchant intro, and a
 * combined taste, environment and service row. measureContent creates the shared TextPaint, builds
 * every TextLayout, allocates the draw positions and computes the height. onLayout later rebuilds
 * every row except the title from the current field values, recomputes the height and notifies.
 * measureHeight and drawContent check the same flags, so a row adds its height plus one
 * itemMarginTop to the total exactly when it is drawn. Setters only store values; nothing changes
 * until the next onLayout.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.view.assemble.BaseAssembleView;

public class PoiBriefUnit extends BaseAssembleView {
	/**
	 * Reused draw anchors, one per row, overwritten on every drawContent pass. They are allocated
	 * in measureContent, so drawing needs that call to have run.
	 */
	private Point titlePos;
	private Point ratingPos;
	private Point openingPos;
	private Point pricePos;
	private Point paymentPos;
	private Point merchantPos;
	private Point tastePos;
	/**
	 * Cached row heights, set by measureHeight only for rows whose flag is on, and used by
	 * drawContent to step y. A row switched off keeps its old value but is skipped everywhere.
	 */
	private int openingHeight;
	private int ratingHeight;
	private int priceHeight;
	private int paymentHeight;
	private int merchantHeight;
	private int tasteHeight;
	/**
	 * Shared by every builder in this unit and recreated on each measureContent call.
	 */
	private TextPaint textPaint;
	/** 评分 */
	private String rating;

	/** 营业时间 */
	private String openingTime;
	/** 商户简介 */
	private String merchantIntro;
	/** 服务 */
	private String service;
	/** 口味 */
	private String taste;
	/** 环境 */
	private String environment;
	/**
	 * Price has no flag of its own: it is built, measured and drawn only as the row under the
	 * rating, while ratingShown is on.
	 */
	private String price;
	/** 支付方式 */
	private String paymentMethod;

	/** 评分图标大小. */
	private int iconHeight;
	/** 评分的整数值, 共5颗星 */
	private int ratingValue;

	/**
	 * Width given to every text layout and to the divider. It is the view width minus
	 * horizontalMargin, matching the rightward shift drawContent applies to the canvas.
	 */
	private int contentWidth;
	private int textSize;
	private int largeSpace;
	/** Item的高度. */
	private int itemHeight;
	private int horizontalMargin;
	/** 图标距离顶部边界的高度. */
	private int iconMarginTop;
	/** Item距离上一行的高度 */
	private int itemMarginTop;

	/** 距离顶部边界的距离 */
	private int outerMargin;

	/**
	 * measureHeight and drawContent use these flags alone to decide whether a row takes space. The
	 * payment, merchant and taste builders instead check whether their text is empty to decide
	 * whether the row has any text.
	 */
	private boolean ratingShown;
	private boolean openingTimeShown;
	private boolean merchantIntroShown;
	private boolean paymentShown;
	private boolean tasteShown;
	private boolean visible2;
	
	private Paint dividerPaint;
	
	/**
	 * The title layout is built only in measureContent. The other layouts are replaced on each
	 * onLayout.
	 */
	private TextLayout titleLayout;
	private TextLayout openingLayout;
	private TextLayout priceLayout;
	private TextLayout paymentLayout;
	private TextLayout merchantLayout;
	private TextLayout tasteLayout;
	private TextLayout ratingLayout;

	public PoiBriefUnit(int width) {
		textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
		largeSpace = LayoutUtils.getPxByDimens(R.dimen.F16);
		itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
		horizontalMargin = LayoutUtils
				.getPxByDimens(R.dimen.title_unit_margin_left_right);
		iconMarginTop = LayoutUtils
				.getPxByDimens(R.dimen.index_icon_margin_top_h);
		itemMarginTop = LayoutUtils
				.getPxByDimens(R.dimen.unit_item_margin_top);
		outerMargin = LayoutUtils
				.getPxByDimens(R.dimen.title_unit_margin_outer);
		iconHeight = LayoutUtils.getPxByDimens(R.dimen.icon_feedback_height);

		// lineEndX is the full width passed to setSize. For example, width 720 with a margin of 30
		// gives contentWidth 690.
		lineEndX = width;
		contentWidth = width - horizontalMargin;
	}

	@Override
	public void onLayout() {
		// Rebuilds the optional rows from the current field values, so setters take effect here.
		// The title layout stays as measureContent built it. textPaint is only created in
		// measureContent, so that must run first.
		TextLayoutBuilder rating = buildRating(textPaint);
		ratingLayout = new TextLayout(rating);

		TextLayoutBuilder openingTime = buildOpeningTime(textPaint);
		openingLayout = new TextLayout(openingTime);

		TextLayoutBuilder price = buildPrice(textPaint);
		priceLayout = new TextLayout(price);

		TextLayoutBuilder payWay = buildPayment(textPaint);
		paymentLayout = new TextLayout(payWay);

		TextLayoutBuilder merchant = buildMerchantIntro(textPaint);
		merchantLayout = new TextLayout(merchant);

		TextLayoutBuilder taste = buildTaste(textPaint);
		tasteLayout = new TextLayout(taste);
		
		measureHeight();
		notifyContentChanged();
	}
	
	@Override
	protected void measureContent() {
		// A fresh paint on every call; all layouts built below share it, and onLayout reuses it.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		TextLayoutBuilder title = buildTitle(textPaint);
		titleLayout = new TextLayout(title);
		TextLayoutBuilder price = buildPrice(textPaint);
		priceLayout = new TextLayout(price);
		TextLayoutBuilder rating = buildRating(textPaint);
		ratingLayout = new TextLayout(rating);

		TextLayoutBuilder openingTime = buildOpeningTime(textPaint);
		openingLayout = new TextLayout(openingTime);

		TextLayoutBuilder payWay = buildPayment(textPaint);
		paymentLayout = new TextLayout(payWay);

		TextLayoutBuilder merchant = buildMerchantIntro(textPaint);
		merchantLayout = new TextLayout(merchant);

		TextLayoutBuilder taste = buildTaste(textPaint);
		tasteLayout = new TextLayout(taste);

		// Points and the divider paint are created here rather than in the constructor, so
		// drawContent depends on measureContent having run first.
		titlePos = new Point();
		paymentPos = new Point();
		openingPos = new Point();
		pricePos = new Point();
		merchantPos = new Point();
		tastePos = new Point();
		ratingPos = new Point();
		dividerPaint = new Paint();
		dividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		dividerPaint.setStrokeWidth(levelLineWidth);

		measureHeight();

	}

	private void measureHeight() {

		// The fixed part covers the title row, the gap after the divider and the outer margin. For
		// example, itemHeight 80, margin 10 and outer 20 with only an opening row of height 40
		// gives 80+10+20+40+10 = 160.
		baseHeight = itemHeight + itemMarginTop + outerMargin;
				
		if (isOpeningTimeShown()) {
			openingHeight = openingLayout.getHeight();
			baseHeight += openingHeight + itemMarginTop;
		}

		// Rating and price form one block: both heights and both gaps are added together.
		if (isRatingShown()) {
			ratingHeight = ratingLayout.getHeight();
			baseHeight += ratingHeight + itemMarginTop;
			priceHeight = priceLayout.getHeight();
			baseHeight += priceHeight + itemMarginTop;
		}

		if (isMerchantIntroShown()) {
			merchantHeight = merchantLayout.getHeight();
			baseHeight += merchantHeight + itemMarginTop;
		}

		if (isPaymentShown()) {
			paymentHeight = paymentLayout.getHeight();
			baseHeight += paymentHeight + itemMarginTop;
		}

		if (isTasteShown()) {
			tasteHeight = tasteLayout.getHeight();
			baseHeight += tasteHeight + itemMarginTop;
		}
		setSize(lineEndX, baseHeight);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Shifts all drawing right by horizontalMargin. The divider's end at contentWidth
		// therefore lands at the full width in unshifted coordinates.
		canvas.translate(horizontalMargin, 0);
		Rect contentBounds = getContentBounds();
		
		int x = contentBounds.left;
		int y = contentBounds.top;

		// Each layout is positioned at the vertical midpoint of its band, and then y moves past
		// the band.
		titlePos.set(x, y + itemHeight / 2);
		titleLayout.setPosition(titlePos);
		titleLayout.draw(canvas);
		y += itemHeight;
		
		// 画分割线
		canvas.drawLine(x, y, contentWidth, y, dividerPaint);
		// This gap, together with the one added before each shown row, is what measureHeight
		// counts beyond the title row.
		y += itemMarginTop;
		if (isOpeningTimeShown()) {
			y += itemMarginTop;
			openingPos.set(x, y + openingHeight / 2);
			openingLayout.setPosition(openingPos);
			openingLayout.draw(canvas);
			y += openingHeight;
		}

		if (isRatingShown()) {
			y += itemMarginTop;
			ratingPos.set(x, y + ratingHeight / 2 );
			ratingLayout.setPosition(ratingPos);
			ratingLayout.draw(canvas);
			
			y += ratingHeight + itemMarginTop;
			pricePos.set(x, y + priceHeight / 2 );
			priceLayout.setPosition(pricePos);
			priceLayout.draw(canvas);
			y += priceHeight;
			
		}

		// Payment is drawn before the merchant intro although measureHeight adds them in the other
		// order. Only the sum matters for the height.
		if (isPaymentShown()) {
			y += itemMarginTop;
			paymentPos.set(x, y + paymentHeight / 2);
			paymentLayout.setPosition(paymentPos);
			paymentLayout.draw(canvas);
			y += paymentHeight;
		}

		if (isMerchantIntroShown()) {
			y += itemMarginTop;
			merchantPos.set(x, y + merchantHeight / 2);
			merchantLayout.setPosition(merchantPos);
			merchantLayout.draw(canvas);
			y += merchantHeight;
		}

		// This is the last row, so y is not advanced after it.
		if (isTasteShown()) {
			y += itemMarginTop;
			tastePos.set(x, y + tasteHeight / 2);
			tasteLayout.setPosition(tastePos);
			tasteLayout.draw(canvas);
		}
	}

	@NonNull
	private TextLayoutBuilder buildTitle(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		builder.append(
				GlobalUtil.getContext().getString(R.string.poi_breif_unit_title)).setTextSize(textSize).setColor(
				LayoutUtils.getColorById(R.color.FC29));
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	/**
	 * Truncates the trimmed text through a double, so "37.9" gives 37 and "-3" gives -3.
	 * Non-numeric text gives 0 after printing the stack trace. The result is also stored in
	 * ratingValue. The rating must be non-null, because only NumberFormatException is caught.
	 */
	private int parseRating(String rating) {
		String ratingTrimmed = rating.trim();
		try {
			ratingValue = (int) Double.parseDouble(ratingTrimmed);
		} catch (NumberFormatException e) {
			ratingValue = 0;
			e.printStackTrace();
		}
		return ratingValue;
	}

	@NonNull
	private TextLayoutBuilder buildRating(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);

		builder.setAlignment(2);
		// The label is appended even when the rating is hidden; only the stars and the number
		// depend on ratingShown.
		builder.append(GlobalUtil.getContext().getString(R.string.poi_4s_star_rating)).setTextSize(textSize)
		.setColor(LayoutUtils.getColorById(R.color.FC23));
		
		if (isRatingShown()) {
			// 每10分一颗星, 余数不少于5时显示半颗星
			ratingValue = parseRating(rating);
			// For "37": full 3, half 1 because 7 ≥ 5, none 1, giving five icons. A value above 50
			// makes none negative, so the empty-star loop is skipped and more than five full stars
			// appear. A value of -3 gives five empty stars.
			int full = ratingValue / 10;
			int half = ratingValue % 10 >= 5 ? 1 : 0;
			int none = 5 - full - half;
			
			for (int i = 0; i < full; ++i) {
				builder.appendIcon(R.drawable.ico_poi_start_all, iconHeight, textSize);
			}

			if (half > 0) {
				builder.appendIcon(R.drawable.ico_poi_half_star, iconHeight, textSize);
			}

			for (int i = 0; i < none; ++i) {
				builder.appendIcon(R.drawable.ico_poi_start_none, iconHeight, textSize);
			}
			// The raw rating text follows the stars in a separate colour, so "37.9" is shown as
			// typed even though the stars use 37.
			builder.append(rating).setTextSize(textSize)
					.setColor(LayoutUtils.getColorById(R.color.search_detail_evaluate));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildOpeningTime(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		if (isOpeningTimeShown()) {
			// The opening time is substituted into a string resource used as a format pattern.
			builder.append(String.format(GlobalUtil.getContext().getString(R.string.poi_brief_opening_time), openingTime)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildPrice(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		if (isRatingShown()) {
			builder.append(price).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildPayment(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		// The row's text depends on paymentMethod being non-empty, not on paymentShown. With the
		// flag on and the text empty, the layout is still measured and drawn, just without text.
		// The merchant intro builder below follows the same rule.
		if (!TextUtils.isEmpty(paymentMethod)) {
			builder.append(String.format("支付方式: %s ", paymentMethod)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildMerchantIntro(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		if (!TextUtils.isEmpty(merchantIntro)) {
			builder.append(String.format("商户简介: %s ", merchantIntro)).setTextSize(textSize)
					.setColor(LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildTaste(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		// Up to three label and value pairs share one row, each skipped when its value is empty.
		// Labels and values use different colours, and the two-space runs separate the pairs. All
		// three depend on the single tasteShown flag.
		if (!TextUtils.isEmpty(taste)) {
			builder.append(GlobalUtil.getContext().getString(R.string.poi_brief_taste)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
			builder.append(taste).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.search_detail_evaluate));
			builder.append("  ");
		}
		if (!TextUtils.isEmpty(environment)) {
			builder.append("  环境：").setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
			builder.append(environment).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.search_detail_evaluate));
			builder.append("  ");
		}

		if (!TextUtils.isEmpty(service)) {
			builder.append("  服务：").setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
			builder.append(service).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.search_detail_evaluate));
		}

		builder.setBreakStrategy(1);
		builder.setWidth(contentWidth);
		return builder;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	/**
	 * Like every setter here, this only stores the value; call onLayout afterwards so the layouts
	 * and the height reflect it.
	 */
	public void setOpeningTime(String openingtime) {
		this.openingTime = (openingtime);
	}

	public String getMerchantIntro() {
		return merchantIntro;
	}

	public void setMerchantIntro(String merchantIntro) {
		this.merchantIntro = merchantIntro;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String payMethodWay) {
		this.paymentMethod = payMethodWay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public boolean isRatingShown() {
		return ratingShown;
	}

	/**
	 * Also controls the price row, which is built, measured and drawn only with the rating.
	 */
	public void setRatingShown(boolean ratingShown) {
		this.ratingShown = ratingShown;
	}

	public boolean isOpeningTimeShown() {
		return openingTimeShown;
	}

	public void setOpeningTimeShown(boolean openingTimeShown) {
		this.openingTimeShown = openingTimeShown;
	}

	public boolean isMerchantIntroShown() {
		return merchantIntroShown;
	}

	public void setMerchantIntroShown(boolean merchantIntroShown) {
		this.merchantIntroShown = merchantIntroShown;
	}

	public boolean isPaymentShown() {
		return paymentShown;
	}

	public void setPaymentShown(boolean payShown) {
		this.paymentShown = payShown;
	}

	public boolean isTasteShown() {
		return tasteShown;
	}

	public void setTasteShown(boolean tasteShown) {
		this.tasteShown = tasteShown;
	}

	public boolean isVisible2() {
		return visible2;
	}

	public void setVisible2(boolean visible2) {
		this.visible2 = visible2;
	}
}
