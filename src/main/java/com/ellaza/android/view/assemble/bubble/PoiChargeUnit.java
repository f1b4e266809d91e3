/*
 * Draws a fixed-width card for a charging station. It has a title row and a divider, a fixed info
 * label with a column of tags beside it, then optional rows for charge standard, charge mode and
 * payment method. Tags come from tagsText split on ';' or '|', with one TextLayout per tag kept in
 * tagLayouts. measureContent creates the shared TextPaint, every layout, the draw positions and
 * the height. onLayout repeats the layout building and height from the current field values and
 * then notifies. Setters only store values, so changes appear after the next onLayout.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.TextMeasurer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiChargeUnit extends BaseAssembleView {

	private int textSize;
	private int largeSpace;
	/** Item的高度. */
	private int itemHeight;
	
	private int horizontalMargin;
	
	private int iconMarginTop;
    /** 距离顶部边界的距离 */
    private int outerMargin;
	/** Item距离上一行的高度 */
	private int itemMarginTop;
	/**
	 * Cached by measureHeight only while the matching flag is on, and used by drawContent to step
	 * y.
	 */
	private int chargeInfoHeight;
	private int chargeStandardHeight;
	private int chargeModeHeight;
	private int paymentHeight;
	
	private Point chargeTitlePos;
	private Point chargeInfoPos;
	/**
	 * One Point shared by all tags and reset before each tag is drawn.
	 */
	private Point tagPos;
	private Point chargeStandardPos;
	private Point chargeModePos;
	private Point paymentPos;
	
	private TextPaint textPaint;
	/** 充电站标题. */
	private TextLayout chargeTitleLayout;
	/** 充电站信息 */
	private TextLayout chargeInfoLayout;
	/** 收费标准 */
	private TextLayout chargeStandardLayout;
	/** 收费方式 */
	private TextLayout chargeModeLayout;
	/** 支付方式 */
	private TextLayout paymentLayout;

	/**
	 * Raw tag text; for example "A;B|C" becomes three tags.
	 */
	private String tagsText;
	private List<String> tags;
	/**
	 * Rebuilt on every measureContent and onLayout. It is cleared first so repeated passes do not
	 * pile up layouts from earlier passes.
	 */
	private List<TextLayout> tagLayouts = new ArrayList<TextLayout>();
	/** 收费标准 */
	private String chargeStandard;
	/** 收费方式. */
	private String chargeMode;
	/** 支付方式. */
	private String paymentMethod;
	
	private int contentWidth;
	
	/**
	 * chargeInfoShown only decides whether chargeInfoHeight is refreshed; the info label itself is
	 * drawn regardless.
	 */
	private boolean chargeInfoShown;
	private boolean chargeStandardShown;
	private boolean chargeModeShown;
	private boolean paymentShown;
	
	private Paint dividerPaint;

	public PoiChargeUnit(int width) {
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
		
		lineEndX = width;
		// For example, width 720 with a margin of 30 leaves 690 for the divider and for the tag
		// width computation.
		contentWidth = lineEndX - horizontalMargin;
	}

	
	@Override
	public void onLayout() {
		// Clearing first matters because the loop below only appends.
		tagLayouts.clear();
		TextLayoutBuilder chargeTitle = buildChargeTitle(textPaint);
		chargeTitleLayout = new TextLayout(chargeTitle);
		
		TextLayoutBuilder chargeInfoBuilder = buildChargeInfo(textPaint);
		chargeInfoLayout = new TextLayout(chargeInfoBuilder);
		
		TextLayoutBuilder chargeStandardBuilder = buildChargeStandard(textPaint);
		chargeStandardLayout = new TextLayout(chargeStandardBuilder);
		
		// Arrays.asList returns a fixed-size list that replaces the fresh ArrayList; only the
		// single-tag branch adds to the ArrayList itself. split keeps inner empty pieces but drops
		// trailing ones. "A;;B" gives "A", "", "B", and the empty tag still gets a layout whose
		// height is counted, while "A;" gives only "A".
		tags = new ArrayList<String>();
		if (!TextUtils.isEmpty(tagsText)) {
			if (tagsText.contains(";") || tagsText.contains("|")) {
				tags = Arrays.asList(tagsText.split("[;|]"));
			} else {
				tags.add(tagsText);
			}
			if (tags != null && tags.size() > 0) {
				for (String tag : tags) {
					TextLayoutBuilder tagBuilder = buildTag(textPaint, tag);
					TextLayout tagLayout = new TextLayout(tagBuilder);
					tagLayouts.add(tagLayout);
				}
			}
		}
		
		TextLayoutBuilder buildChargeMode = buildChargeMode(textPaint);
		chargeModeLayout = new TextLayout(buildChargeMode);
		
		TextLayoutBuilder paymentBuilder = buildPaymentMethod(textPaint);
		paymentLayout = new TextLayout(paymentBuilder);
		
		measureHeight();
		notifyContentChanged();
	}
	
	@Override
	protected void measureContent() {
		// Runs the same building steps as onLayout, and also creates the divider paint and the
		// Points that drawContent needs. Only this method creates textPaint, so it must run before
		// onLayout.
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		tagLayouts.clear();
		
		TextLayoutBuilder chargeTitle = buildChargeTitle(textPaint);
		chargeTitleLayout = new TextLayout(chargeTitle);
		
		TextLayoutBuilder chargeInfoBuilder = buildChargeInfo(textPaint);
		chargeInfoLayout = new TextLayout(chargeInfoBuilder);
		
		TextLayoutBuilder chargeStandardBuilder = buildChargeStandard(textPaint);
		chargeStandardLayout = new TextLayout(chargeStandardBuilder);
		
		tags = new ArrayList<String>();
		if (!TextUtils.isEmpty(tagsText)) {
			if (tagsText.contains(";") || tagsText.contains("|")) {
				tags = Arrays.asList(tagsText.split("[;|]"));
			} else {
				tags.add(tagsText);
			}
			if (tags != null && tags.size() > 0) {
				for (String tag : tags) {
					TextLayoutBuilder tagBuilder = buildTag(textPaint, tag);
					TextLayout tagLayout = new TextLayout(tagBuilder);
					tagLayouts.add(tagLayout);
				}
			}
		}
		
		TextLayoutBuilder buildChargeMode = buildChargeMode(textPaint);
		chargeModeLayout = new TextLayout(buildChargeMode);
		
		TextLayoutBuilder paymentBuilder = buildPaymentMethod(textPaint);
		paymentLayout = new TextLayout(paymentBuilder);
		
		dividerPaint = new Paint();
		dividerPaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		dividerPaint.setStrokeWidth(levelLineWidth);
		
		chargeTitlePos = new Point();
		chargeInfoPos = new Point();
		chargeStandardPos = new Point();
		chargeModePos = new Point();
		paymentPos = new Point();
		tagPos = new Point();
		
		measureHeight();
		
	}
	
	private void measureHeight() {
		// The fixed part covers the title row, the gap after the divider and the outer margin.
		// Tags and the info label form one block. With tags, each adds its height plus
		// itemMarginTop, so two tags of height 30 with margin 10 add 80. With no tags, the block
		// is chargeInfoHeight with no gap.
		baseHeight = itemHeight + itemMarginTop + outerMargin;
		
		if (isChargeInfoShown()) {
			chargeInfoHeight = chargeInfoLayout.getHeight();
		}
		
		if (isChargeStandardShown()) {
			chargeStandardHeight = chargeStandardLayout.getHeight();
			baseHeight += chargeStandardHeight + itemMarginTop;
		}
		
		if (isChargeModeShown()) {
			chargeModeHeight = chargeModeLayout.getHeight();
			baseHeight += chargeModeHeight + itemMarginTop;
		}
		
		if (isPaymentShown()) {
			paymentHeight = paymentLayout.getHeight();
			baseHeight += paymentHeight + itemMarginTop;
		}
		
		int tagHeight = 0;
		if (tagLayouts != null && tagLayouts.size() > 0) {
			for (TextLayout textLayout : tagLayouts) {
				tagHeight += textLayout.getHeight() + itemMarginTop;
			}
			baseHeight += tagHeight;
		} else {
			baseHeight += chargeInfoHeight;
		}
		
		setSize(lineEndX, baseHeight);
	}
	@Override
	protected void drawContent(Canvas canvas) {
		// Shifts all drawing right by horizontalMargin before any position is computed.
		canvas.translate(horizontalMargin, 0);
		int x = getContentBounds().left;
        int y = getContentBounds().top;

        chargeTitlePos.set(x, y + itemHeight / 2);
        chargeTitleLayout.setPosition(chargeTitlePos);
        chargeTitleLayout.draw(canvas);
        y += itemHeight;
		// 画分割线
		canvas.drawLine(x, y, contentWidth, y, dividerPaint);
        y += itemMarginTop;
        
        // The label sits one itemMarginTop below y. That is the same offset the first tag gets
        // from its own y += itemMarginTop, so the label and the first tag share a row when their
        // heights match.
        chargeInfoPos.set(x, y + chargeInfoHeight / 2 + itemMarginTop);
        chargeInfoLayout.setPosition(chargeInfoPos);
        chargeInfoLayout.draw(canvas);
        
        if (tagLayouts != null && tagLayouts.size()>0) {
        	for (TextLayout tagLayout : tagLayouts) {
        		// Tags use a fixed column at itemHeight + 3 × outerMargin, whatever the label's
        		// measured width; with itemHeight 80 and outerMargin 20 that is x 140. y advances
        		// by each tag's gap and height, matching measureHeight.
        		x = itemHeight + outerMargin * 3;
            	y += itemMarginTop;
            	tagPos.set(x, y + tagLayout.getHeight() / 2);
            	tagLayout.setPosition(tagPos);
            	tagLayout.draw(canvas);
				y += tagLayout.getHeight();
        	}
        	
        } else {
        	// With no tags, the block is just the label's height with no extra gap, as
        	// measureHeight counts it.
        	y += chargeInfoHeight;
        }
                
        // The remaining rows start at x 0 in the shifted canvas rather than at the left of the
        // content bounds.
        x = 0;
        if (isChargeStandardShown()) {
        	y += itemMarginTop;
        	chargeStandardPos.set(x, y + chargeStandardHeight / 2);
        	chargeStandardLayout.setPosition(chargeStandardPos);
        	chargeStandardLayout.draw(canvas);
        	y += chargeStandardHeight;
        }
        
        if (isChargeModeShown()) {
        	y += itemMarginTop;
        	chargeModePos.set(x, y + chargeModeHeight / 2);
        	chargeModeLayout.setPosition(chargeModePos);
        	chargeModeLayout.draw(canvas);
        	y += chargeModeHeight;
        }
        
        if (isPaymentShown()) {
        	y += itemMarginTop;
        	paymentPos.set(x, y + paymentHeight / 2);
        	paymentLayout.setPosition(paymentPos);
        	// This is the last row, so y is not advanced after it.
        	paymentLayout.draw(canvas);
        }
	}
	@NonNull
	private TextLayoutBuilder buildChargeTitle(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		builder.append(
				GlobalUtil.getContext().getString(R.string.poi_charge_unit_title)).setTextSize(textSize).setColor(
				LayoutUtils.getColorById(R.color.FC29));
		builder.setBreakStrategy(1);
		builder.setWidth(lineEndX);
		return builder;
	}
	@NonNull
	private TextLayoutBuilder buildChargeInfo(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		builder.append(GlobalUtil.getContext().getString(R.string.poi_charge_info)).setTextSize(textSize).setColor(
				LayoutUtils.getColorById(R.color.FC23));
		builder.setBreakStrategy(1);
		builder.setWidth(lineEndX);
		return builder;
	}
	
	@NonNull
	private TextLayoutBuilder buildTag(TextPaint textPaint, String tagText) {
		// The tag width is what remains after the info label's measured width and another
		// horizontalMargin. For example, contentWidth 690, label 120 and margin 30 give 540.
		float infoWidth = TextMeasurer.measureTextWidth(GlobalUtil.getContext().getString(R.string.poi_charge_info), textSize);
		int maxWidth = (int) (contentWidth - infoWidth - horizontalMargin);
		
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		// An empty piece from the split yields a builder with no text, but its layout is still
		// added and measured.
		if (!TextUtils.isEmpty(tagText)) {
			builder.append(tagText).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setWidth(maxWidth);
		return builder;
	}

	@NonNull
	private TextLayoutBuilder buildChargeStandard(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		// Text is added only when chargeStandard is non-empty, while chargeStandardShown alone
		// decides whether the row takes space. The mode and payment builders below follow the same
		// rule.
		if (!TextUtils.isEmpty(chargeStandard)) {
			builder.append(String.format("收费标准: %s ", chargeStandard)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(lineEndX);
		return builder;
	}
	
	@NonNull
	private TextLayoutBuilder buildChargeMode(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		if (!TextUtils.isEmpty(chargeMode)) {
			builder.append(String.format("收费方式: %s ", chargeMode)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(lineEndX);
		return builder;
	}
	@NonNull
	private TextLayoutBuilder buildPaymentMethod(TextPaint textPaint) {
		TextLayoutBuilder builder = new TextLayoutBuilder(textPaint);
		builder.setAlignment(2);
		if (!TextUtils.isEmpty(paymentMethod)) {
			builder.append(String.format("支付方式: %s ", paymentMethod)).setTextSize(textSize).setColor(
					LayoutUtils.getColorById(R.color.FC23));
		}
		builder.setBreakStrategy(1);
		builder.setWidth(lineEndX);
		return builder;
	}
	
	public String getTagsText() {
        return tagsText;
    }


	/**
	 * Takes effect only when the tags are rebuilt in onLayout or measureContent.
	 */
	public void setTagsText(String tagsText) {
		this.tagsText = tagsText;
	}
	
	public String getChargeStandard() {
        return chargeStandard;
    }
	
	public void setChargeStandard(String chargeStandard) {
		this.chargeStandard = chargeStandard;
	}
	
	public String getChargeMode() {
		return chargeMode;
	}
	
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}
	
	public String getPaymentMethod() {
		return paymentMethod;
	}
	
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	public boolean isChargeInfoShown() {
		return chargeInfoShown;
	}
	
	/**
	 * Only affects whether chargeInfoHeight is refreshed during measurement; the label is drawn
	 * either way.
	 */
	public void setChargeInfoShown(boolean chargeInfoShown) {
		this.chargeInfoShown = chargeInfoShown;
	}
	
	public boolean isChargeStandardShown() {
		return chargeStandardShown;
	}
	
	public void setChargeStandardShown(boolean chargeStandardShown) {
		this.chargeStandardShown = chargeStandardShown;
	}
	
	public boolean isChargeModeShown() {
		return chargeModeShown;
	}
	
	public void setChargeModeShown(boolean chargeModeShown) {
		this.chargeModeShown = chargeModeShown;
	}
	
	public boolean isPaymentShown() {
		return paymentShown;
	}
	
	public void setPaymentShown(boolean paymentShown) {
		this.paymentShown = paymentShown;
	}
}
