/*
 * Draws an address block: a location icon on the left, then to its right a line with the optional
 * category and the address, and below it a "编码:" line with the code. category, address and code
 * are read only when the layouts are built, so the setters do not redraw anything; call onLayout
 * to rebuild the layouts and notify the container. measureContent loads the icon, creates the
 * paint and points and builds both layouts. updateSize turns the two layout heights into
 * baseHeight, and drawContent places everything using the same margins.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.view.assemble.BaseAssembleView;

/**
 * "地址"的样式
 *
 */
public class PoiAddressView extends BaseAssembleView {

	/**
	 * 编码文本大小
	 */
	private int codeTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
	/**
	 * 文本大小
	 */
	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
	private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
	private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
	private int marginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
	private int marginOuter = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
	/**
	 * Used both as the text column's start offset and as the amount taken off the title's maximum
	 * width.
	 */
	private int titleUnitHeight = LayoutUtils.getPxByDimens(R.dimen.title_unit_height);
	/**
	 * With lineEndX 720 and marginHorizontal 30 this is 690.
	 */
	private int contentWidth;
	private TextLayout titleLayout;
	private TextLayout codeLayout;
	private String category;
	private String address;
	private String code;
	/**
	 * Cached by updateSize and read again by drawContent to place the code line below the title.
	 */
	private int titleHeight;
	private int codeHeight;
	/**
	 * The drawable must be a BitmapDrawable, or the cast in measureContent throws
	 * ClassCastException.
	 */
	private Bitmap iconBitmap;
	private Point titlePoint;
	private Point codePoint;
	private TextPaint textPaint;
	private Bitmap secondIconBitmap;

	public PoiAddressView(int lineEndX) {
		this.lineEndX = lineEndX;
		contentWidth=lineEndX - marginHorizontal;
	}

	@Override
	public void onLayout() {
		// 构造地址
		TextLayout.TextLayoutBuilder titleLayoutBuilder = buildTitleLayout(textPaint);
		titleLayout = new TextLayout(titleLayoutBuilder);
		// 构造编码控件
		TextLayout.TextLayoutBuilder codeLayoutBuilder = buildCodeLayout(textPaint);
		codeLayout = new TextLayout(codeLayoutBuilder);

		// Heights are recomputed before the container is notified, so it sees the new size.
		updateSize();
		notifyContentChanged();
	}

	@Override
	protected void measureContent() {
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		iconBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_location)).getBitmap();
		secondIconBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_location)).getBitmap();
		// 构造地址
		TextLayout.TextLayoutBuilder titleLayoutBuilder = buildTitleLayout(textPaint);
		titleLayout = new TextLayout(titleLayoutBuilder);
		// 构造编码控件
		TextLayout.TextLayoutBuilder codeLayoutBuilder = buildCodeLayout(textPaint);
		codeLayout = new TextLayout(codeLayoutBuilder);
		titlePoint = new Point();
		codePoint = new Point();

		updateSize();
	}

	private void updateSize() {
		titleHeight = titleLayout.getHeight();
		codeHeight = codeLayout.getHeight();
		// marginHorizontal serves as vertical padding above and below; with padding 30, title 40,
		// marginTop 10 and code 30 the height is 140.
		baseHeight = marginHorizontal + titleHeight + marginTop + codeHeight + marginHorizontal;
		setSize(lineEndX, baseHeight);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// 水平右移marginHorizontal个像素开始绘制
		canvas.translate(marginHorizontal, 0);
		Rect splitRegion = getContentBounds();

		// 绘制图标
		int iconLeft = splitRegion.left;
		// The icon's top sits one marginTop below the top padding, instead of level with the
		// title.
		int iconTop = splitRegion.top + marginHorizontal + marginTop;
		canvas.drawBitmap(iconBitmap, iconLeft, iconTop, textPaint);
		// 绘制地址
		int titleLeft = titleUnitHeight - marginHorizontal;
		int titleTop = splitRegion.top + marginHorizontal;
		titlePoint.set(titleLeft, titleTop);
		titleLayout.setPosition(titlePoint);
		titleLayout.draw(canvas);
		// 绘制编码
		int codeLeft = titleUnitHeight - marginHorizontal;
		// The code is anchored at half its height below the title plus marginTop, matching how
		// updateSize stacked the heights.
		int codeTop = splitRegion.top + marginHorizontal + titleHeight + marginTop + codeHeight / 2;
		codePoint.set(codeLeft, codeTop);
		codeLayout.setPosition(codePoint);
		codeLayout.draw(canvas);

	}

	@NonNull
	private TextLayout.TextLayoutBuilder buildTitleLayout(TextPaint textPaint) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		layoutBuilder.setGravity(1);
		// The category and a " · " separator appear only when a category is set; otherwise the
		// line is the address alone.
		if (!TextUtils.isEmpty(category)) {
			layoutBuilder.appendText(category).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC29));
			layoutBuilder.appendText(" · ").textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC29));
		}
		layoutBuilder.appendText(address).textSize(textSize).textColor(LayoutUtils.getColorById(R.color.FC29));
		// The title's width is reduced by the icon column so the text stays inside contentWidth.
		layoutBuilder.setMaxWidth(contentWidth - titleUnitHeight);
		return layoutBuilder;
	}

	/**
	 * 构造编码
	 */
	@NonNull
	private TextLayout.TextLayoutBuilder buildCodeLayout(TextPaint textPaint) {
		TextLayout.TextLayoutBuilder layoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		layoutBuilder.setGravity(2);
		layoutBuilder.appendText("编码:").textSize(codeTextSize).textColor(LayoutUtils.getColorById(R.color.FC23));
		layoutBuilder.appendText(code).textSize(codeTextSize).textColor(LayoutUtils.getColorById(R.color.FC23));
		// The code line may use the full contentWidth, even though it starts at the same column as
		// the title.
		layoutBuilder.setMaxWidth(contentWidth);
		return layoutBuilder;
	}

	/**
	 * 标题与代码行之间的上边距（像素）
	 */
	public void setMarginTop(int marginTop) {
		// Read by updateSize and drawContent, so a new value takes effect at the next onLayout.
		this.marginTop = marginTop;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
