/*
 * Draws a fuel price block: a header row with a title on the left and a note on the right, a
 * divider, then one row per price with a label on the left and the price on the right. Prices come
 * from the prices map, sorted through Poi.mapSort. Each key becomes a label with "#" appended, and
 * each value becomes the price text with "元/升" appended unless it contains "暂无". measureContent
 * creates the paints and points and builds the first layouts, and onLayout rebuilds them from the
 * current map and notifies the container. onLayout reuses the textPaint from measureContent, and
 * drawContent pairs labelLayouts and valueLayouts by index.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.view.assemble.BaseAssembleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilPriceView extends BaseAssembleView {

	/**
	 * 标题
	 */
	private String headerTitle;
	/**
	 * 油价
	 */
	private Map<String, String> prices = new HashMap<String, String>();

	/**
	 * 文本大小
	 */
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	/**
	 * 单元高度
	 */
	private int rowHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	/**
	 * The maximum width for every layout and the right end of the divider, in coordinates already
	 * shifted by marginHorizontal.
	 */
	private int contentWidth;
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	private int rowMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	private List<String> labels = new ArrayList<String>();
	private List<String> units = new ArrayList<String>();
	/**
	 * Filled in pairs with valueLayouts, one entry per sorted price key, so both lists have the
	 * same length.
	 */
	private List<TextLayout> labelLayouts = new ArrayList<TextLayout>();
	private List<TextLayout> valueLayouts = new ArrayList<TextLayout>();
	/**
	 * These points are reused on every draw and only reset with new coordinates.
	 */
	private Point headerLeftPoint;
	private Point rowLeftPoint;
	private Point rowRightPoint;
	private Point headerRightPoint;
	private TextLayout headerLayout;
	/**
	 * The note text, drawn at the right end of the header row.
	 */
	private TextLayout footerLayout;
	/**
	 * 画笔
	 */
	Paint paint;
	private TextPaint textPaint;

	public OilPriceView(int lineEndX) {
		this.lineEndX = lineEndX;
		// With lineEndX 720 and marginHorizontal 30, contentWidth is 690.
		contentWidth=lineEndX - marginHorizontal;
	}

	@Override
	public void onLayout() {
		TextLayout.TextLayoutBuilder headerLayoutBuilder = buildHeaderLayout(textPaint);
		headerLayout = new TextLayout(headerLayoutBuilder);
		TextLayout.TextLayoutBuilder footerLayoutBuilder = buildFooterLayout(textPaint);
		footerLayout = new TextLayout(footerLayoutBuilder);

		// Clearing first means a rebuild replaces the rows instead of appending to them.
		labelLayouts.clear();
		valueLayouts.clear();
		// If the sort returns null or an empty map, no rows are built and updateHeight leaves
		// baseHeight unchanged.
		Map<String, String> sortMap = Poi.mapSort(getPrices());
		if (sortMap != null && sortMap.size() != 0) {
			// 标签、价格布局
			for (String key : sortMap.keySet()) {
				// The label text is the key with "#" appended.
				TextLayout.TextLayoutBuilder labelLayoutBuilder = buildLabelLayout(textPaint, key + "#");
				TextLayout textLayout = new TextLayout(labelLayoutBuilder);
				labelLayouts.add(textLayout);
				TextLayout.TextLayoutBuilder valueLayoutBuilder;
				// Values containing "暂无" are shown as they are; any other value, such as "7.5",
				// becomes "7.5元/升".
				if (sortMap.get(key).contains("暂无")) {
					valueLayoutBuilder = buildValueLayout(textPaint, sortMap.get(key));
				} else {
					valueLayoutBuilder = buildValueLayout(textPaint, sortMap.get(key) + "元/升");
				}
				TextLayout valueLayout = new TextLayout(valueLayoutBuilder);
				valueLayouts.add(valueLayout);
			}
		}

		updateHeight();
		// The container is notified only after the size has been updated, so it sees the new
		// height.
		notifyContentChanged();
	}

	@Override
	protected void measureContent() {
		paint = new Paint();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		headerLeftPoint = new Point();
		rowLeftPoint = new Point();
		rowRightPoint = new Point();
		headerRightPoint = new Point();
		TextLayout.TextLayoutBuilder headerLayoutBuilder = buildHeaderLayout(textPaint);
		headerLayout = new TextLayout(headerLayoutBuilder);
		TextLayout.TextLayoutBuilder footerLayoutBuilder = buildFooterLayout(textPaint);
		footerLayout = new TextLayout(footerLayoutBuilder);

		Map<String, String> sortMap = Poi.mapSort(getPrices());
		if (sortMap != null && sortMap.size() != 0) {
			// 标签、价格布局
			for (String key : sortMap.keySet()) {
				TextLayout.TextLayoutBuilder labelLayoutBuilder = buildLabelLayout(textPaint, key + "#");
				TextLayout textLayout = new TextLayout(labelLayoutBuilder);
				labelLayouts.add(textLayout);
				TextLayout.TextLayoutBuilder valueLayoutBuilder;
				if (sortMap.get(key).contains("暂无")) {
					valueLayoutBuilder = buildValueLayout(textPaint, sortMap.get(key));
				} else {
					valueLayoutBuilder = buildValueLayout(textPaint, sortMap.get(key) + "元/升");
				}

				TextLayout valueLayout = new TextLayout(valueLayoutBuilder);
				valueLayouts.add(valueLayout);
			}
		}

		// This paint is used only for the divider line; levelLineWidth comes from the base class.
		paint.setColor(LayoutUtils.getColorById(R.color.system_gray));
		paint.setStrokeWidth(levelLineWidth);

		updateHeight();
	}

	private void updateHeight() {
		// With no rows, baseHeight keeps its earlier value and only the size is re-applied.
		if (valueLayouts != null && valueLayouts.size() > 0) {
			int valueHeightSum = 0;
			for (int i = 0; i < valueLayouts.size(); i++) {
				valueHeightSum += valueLayouts.get(i).getHeight() + rowMarginTop;
			}
			// Example: rowHeight 100, rowMarginTop 10, two rows of height 40 and marginOuter 20
			// give 100 + 10 + 2 × (40 + 10) + 20 = 230.
			baseHeight = rowHeight + rowMarginTop + valueHeightSum + marginOuter;
		}
		setSize(lineEndX, baseHeight);
	}

	@NonNull
	private TextLayout.TextLayoutBuilder buildHeaderLayout(TextPaint textPaint) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		// The header and label builders pass gravity 2, and the footer and value builders pass 8,
		// so each column shares one anchoring rule.
		layoutBuilder.setGravity(2);
		layoutBuilder.appendText(GlobalUtil.getContext().getString(R.string.poi_oil_title)).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC29));
		layoutBuilder.setAlignment(1);
		layoutBuilder.setMaxWidth(contentWidth);
		return layoutBuilder;
	}

	@NonNull
	private TextLayout.TextLayoutBuilder buildFooterLayout(TextPaint textPaint) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		layoutBuilder.setGravity(8);
		layoutBuilder.appendText(GlobalUtil.getContext().getString(R.string.poi_oil_note)).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.system_gray));
		layoutBuilder.setAlignment(1);
		layoutBuilder.setMaxWidth(contentWidth);
		return layoutBuilder;
	}

	@NonNull
	private TextLayout.TextLayoutBuilder buildLabelLayout(TextPaint textPaint, String label) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		layoutBuilder.setGravity(2);
		layoutBuilder.appendText(label).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC23));
		layoutBuilder.setAlignment(1);
		layoutBuilder.setMaxWidth(contentWidth);
		return layoutBuilder;
	}

	@NonNull
	private TextLayout.TextLayoutBuilder buildValueLayout(TextPaint textPaint, String value) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		layoutBuilder.setGravity(8);
		layoutBuilder.appendText(value).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC23));
		layoutBuilder.setAlignment(1);
		layoutBuilder.setMaxWidth(contentWidth);
		return layoutBuilder;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// 水平右移marginHorizontal个像素开始绘制
		canvas.translate(marginHorizontal, 0);

		int headerLeft = getContentBounds().left; // 标题左x
		int headerTop = getContentBounds().top; // 标题上y

		// The header title is anchored at the vertical middle of the first rowHeight.
		headerLeftPoint.set(headerLeft, headerTop + rowHeight / 2);
		headerLayout.setPosition(headerLeftPoint);
		headerLayout.draw(canvas);

		// The right column's x is contentWidth minus marginHorizontal; for example 690 − 30 = 660,
		// which is 690 on screen after the shift.
		int headerTextLeft = contentWidth - marginHorizontal;
		headerRightPoint.set(headerTextLeft, headerTop + rowHeight / 2);
		footerLayout.setPosition(headerRightPoint);
		footerLayout.draw(canvas);

		// 绘制分割线
		canvas.drawLine(headerLeft, headerTop + rowHeight, contentWidth, headerTop + rowHeight, paint);

		// rowTopY 为当前行上边距之前的 y
		int rowTopY = headerTop + rowHeight + rowMarginTop;
		for (int k = 0; k < labelLayouts.size(); k++) {
			TextLayout labelLayout = labelLayouts.get(k);
			TextLayout valueLayout = valueLayouts.get(k);
			// Each row's label is anchored at rowTopY plus half its height plus one more
			// rowMarginTop.
			rowLeftPoint.set(headerLeft, rowTopY + labelLayout.getHeight() / 2 + rowMarginTop);
			labelLayout.setPosition(rowLeftPoint);
			labelLayout.draw(canvas);

			// Values share the footer's right x, so prices line up under the note.
			int rowLeftRightX = contentWidth - marginHorizontal;
			rowRightPoint.set(rowLeftRightX, rowTopY + valueLayout.getHeight() / 2 + rowMarginTop);
			valueLayout.setPosition(rowRightPoint);
			valueLayout.draw(canvas);
			// Rows advance by label height plus margin, while updateHeight sums value heights, so
			// the drawn rows and the measured height agree when label and value heights match.
			rowTopY = rowTopY + labelLayout.getHeight() + rowMarginTop;
		}

	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public Map<String, String> getPrices() {
		return prices;
	}

	public void setPrices(Map<String, String> prices) {
		this.prices = prices;
	}
}
