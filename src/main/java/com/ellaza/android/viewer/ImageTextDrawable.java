/*
 * Draws an optional background, an optional icon and one line of text inside the drawable's
 * bounds, arranged by a DrawableDirect mode. The constructor loads the default text size, gap and
 * white text colour from resources and builds one anti-aliased TextPaint that every draw routine
 * shares. draw() fills in the icon size, measures the text, then hands off to one layout routine
 * per mode; most of them centre the icon-and-text group in the bounds. Setters only store values,
 * while a state change invalidates the drawable so the icon and background are redrawn with the
 * new state.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;

public class ImageTextDrawable extends Drawable {
	private TextPaint paint;
	private Drawable background;
	private int textSize;

	private int textColor;
	private String text;
	private Drawable icon;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Defaults to LEFT in init; draw() switches on this value.
	 */
	private DrawableDirect direction;
	
	/**
	 * Read by every layout routine as the area to fill; it is the Rect returned by getBounds, the
	 * drawable's own bounds object.
	 */
	private Rect bounds;
	private int gap;
	private int backgroundColor;
	private Context context;
	private Resources resources;
	public ImageTextDrawable(Context context) {
		this.context = context;
		resources = this.context.getResources();
		init();
	}
	
	private void init(){
		textSize = LayoutUtils.getPxByDimens(resources, R.dimen.F3);
		gap = LayoutUtils.getPxByDimens(resources, R.dimen.OM2);
		textColor = resources.getColor(R.color.white);
		direction = DrawableDirect.LEFT;
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		// Kept as a field so draw() reads the current bounds rather than a copy taken when nothing
		// has been laid out yet.
		bounds = getBounds();
	}
	public Paint getPaint(){
		return paint;
	}
	/**
	 * 需要在在使用的地方处理滚动等效果，边界宽度小于文字时以"."结束
	 * 
	 */
	@Override
	public void draw(Canvas canvas) {
		
		//绘制背景
		if(background!=null){
			// The background always covers the full bounds and gets the current state, so a
			// state-list background follows pressed or selected states.
			background.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
			background.setState(getState());
			background.draw(canvas);
		}else if (backgroundColor!=0) {
			// Used only when no background drawable is set; drawColor fills the canvas clip, not
			// just the bounds.
			canvas.drawColor(backgroundColor);
		}
		//若图标大小没设置，尝试使用图标的最小大小
		if ((iconHeight<=0||iconWidth<=0)&&icon!=null) {
			// The fallback sizes are written back to the fields, so later draws keep them.
			iconWidth = icon.getMinimumWidth();
			iconHeight = icon.getMinimumHeight();
		}
		canvas.save();
		//测量文本
		Rect textBoundsRect = new Rect();
		// Empty text still measures a fixed two-character sample, so the icon is offset as if text
		// were present; null becomes "" so drawText gets a string.
		if (StringUtil.isEmpty(text)&&direction!=DrawableDirect.CENTER) {//空文字就测量“文字”
			paint.getTextBounds("文字", 0, 2, textBoundsRect);
			if (text==null) {
				text = "";
			}
		}else if (direction==DrawableDirect.CENTER) {//居中就不需处理文字
			// CENTER draws no text, so a zero-size rect leaves no room for it.
			textBoundsRect = new Rect();
		}else {
			paint.getTextBounds(text, 0, text.length(), textBoundsRect);
		}
		
		//默认图标在文字左绘制所有效果
		switch (direction) {
		case LEFT:
			
			// ALIGN_LEFT ignores textBoundsRect and CENTER gets none.
			drawLeft(canvas, textBoundsRect);
			break;
		case TOP:
			
			drawTop(canvas, textBoundsRect);
			break;
		case RIGHT:
			
			drawRight(canvas, textBoundsRect);
			break;
		case BOTTOM:
			drawBottom(canvas, textBoundsRect);
			break;
		case ALIGN_LEFT:
			drawAlignLeft(canvas, textBoundsRect);
			break;
		case CENTER:
			drawCenter(canvas);
			break;
		}
		canvas.restore();
	}
	/**
	 * 图标-文字
	 * @param canvas
	 * @param textBoundsRect
	 */
	private void drawLeft(Canvas canvas,Rect textBoundsRect){
		int top;
		int left;
		int textY;
		if (icon!=null) {
			//绘制图标水平居中，垂直居中
			top = (bounds.height()-iconHeight)/2;
			// Centres the icon+gap+text group: bounds 200x100, icon 40x40, gap 10, text width 60
			// gives left (200-10-40-60)/2 = 45 and top (100-40)/2 = 30, so text starts at 45+40+10
			// = 95.
			left = (bounds.width()-gap-iconWidth-textBoundsRect.width())/2;
			
			left += bounds.left;
			top += bounds.top;
			icon.setBounds(left, top, left+iconWidth, top+iconHeight);
			icon.setState(getState());
			icon.draw(canvas);
			left+=iconWidth+gap;
		}else {
			//水平居中
			left = (bounds.width()- textBoundsRect.width())/2+bounds.left;
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		//文字垂直居中
		textY = (int) ((fontMetrics.bottom-fontMetrics.top)/2+(bounds.height()/2-fontMetrics.descent))+bounds.top;
		canvas.drawText(text, left, textY, paint);
	}
	/**
	 * 文字-图标
	 * @param canvas
	 * @param textBoundsRect
	 */
	private void drawRight(Canvas canvas,Rect textBoundsRect){
		int top;
		int left;
		int textY;
		if (icon!=null) {
			//绘制图标水平居中，垂直居中
			top = (bounds.height()-iconHeight)/2;
			left = (bounds.width()-gap-iconWidth-textBoundsRect.width())/2;
			left += bounds.left;
			top += bounds.top;
			//图标画在文字右边
			int iconLeft = left+textBoundsRect.width()+gap;
			icon.setBounds(iconLeft, top, iconLeft+iconWidth, top+iconHeight);
			
			icon.setState(getState());
			icon.draw(canvas);
		}else {
			//水平居中
			left = (bounds.width()- textBoundsRect.width())/2+bounds.left;
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		//文字垂直居中
		textY = (int) ((fontMetrics.bottom-fontMetrics.top)/2+(bounds.height()/2-fontMetrics.descent))+bounds.top;
		canvas.drawText(text, left, textY, paint);
	
	}
	/**
	 * 图标在文字上
	 * @param canvas
	 * @param textBoundsRect
	 */
	private void drawTop(Canvas canvas,Rect textBoundsRect){
		int top = 0;
		int left = 0;
		int textY;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		if (icon!=null) {
			//绘制图标水平居中
			top = (bounds.height()-iconHeight-gap-textBoundsRect.height())/2;
			left = (bounds.width()-iconWidth)/2;
			left += bounds.left;
			top += bounds.top;
			icon.setBounds(left, top, left+iconWidth, top+iconHeight);
			icon.setState(getState());
			icon.draw(canvas);
			// Centres the baseline in the text slot below the icon: slot middle is
			// top+iconHeight+gap+textHeight/2, then adds half of descent minus ascent and
			// subtracts descent.
			textY = (int) ((fontMetrics.descent-fontMetrics.ascent)/2+(top+iconHeight+gap+textBoundsRect.height()/2-fontMetrics.descent));
			
		}else {
			//文字垂直居中
			textY = (int) ((fontMetrics.bottom-fontMetrics.top)/2+(bounds.height()/2-fontMetrics.descent))+bounds.top;
		}
		// Text is centred horizontally on its own width, independent of the icon's left.
		left = (bounds.width()-textBoundsRect.width())/2+bounds.left;	
		canvas.drawText(text, left, textY, paint);
	
	}
	/**
	 * 文字在上
	 * @param canvas
	 * @param textBoundsRect
	 */
	private void drawBottom(Canvas canvas,Rect textBoundsRect){
		int top;
		int left;
		int textY;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		if (icon!=null) {
			//绘制图标置于文字底部，水平居中
			int offset = (bounds.height()-iconHeight-gap-textBoundsRect.height())/2;
			left = (bounds.width()-iconWidth)/2;
			// The text slot comes first from offset, and the icon sits below it after the text
			// height and gap.
			top = offset+textBoundsRect.height()+gap;
			left += bounds.left;
			top += bounds.top;
			icon.setBounds(left, top, left+iconWidth, top+iconHeight);
			icon.setState(getState());
			icon.draw(canvas);
			// Same baseline rule as drawTop, but measured from the text slot at offset+bounds.top.
			textY = (int) ((fontMetrics.descent-fontMetrics.ascent)/2+(offset+bounds.top+textBoundsRect.height()/2-fontMetrics.descent));
		}else {
			//文字垂直居中
			textY = (int) ((fontMetrics.bottom-fontMetrics.top)/2+(bounds.height()/2-fontMetrics.descent))+bounds.top;
		}
		left = (bounds.width()-textBoundsRect.width())/2+bounds.left;	
		canvas.drawText(text, left, textY, paint);
	}
	/**
	 * 左对齐
	 * @param canvas
	 * @param textBoundsRect
	 */
	private void drawAlignLeft(Canvas canvas,Rect textBoundsRect){
		int left = bounds.left;
		int textY;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Measuring uses a separate paint with only colour and size, so fake bold set on the main
		// paint does not affect ellipsizing.
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		//文字垂直居中
		textY = (int) ((fontMetrics.bottom-fontMetrics.top)/2+(bounds.height()/2-fontMetrics.descent))+bounds.top;
		// The shortened string replaces the stored text, so later draws use it even if the bounds
		// grow.
		text = TextUtils.ellipsize(text, textPaint, bounds.width(), TextUtils.TruncateAt.END).toString();
		canvas.drawText(text, left, textY, paint);
	}
	private void drawCenter(Canvas canvas){
		// Requires a non-null icon, which is drawn centred alone; icon size comes from setIconSize
		// or the minimum-size fallback in draw().
		int left = (bounds.width()-iconWidth)/2;
		int top = (bounds.height()-iconHeight)/2;
		
		left += bounds.left;
		top += bounds.top;
		icon.setBounds(left, top, left+iconWidth, top+iconHeight);
		
		icon.setState(getState());
		icon.draw(canvas);
	}
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the background and text may leave pixels uncovered.
		return PixelFormat.TRANSLUCENT;
	}

	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTextResId(int id){
		setText(resources.getString(id));
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIconResId(int id){
		if (id>0) {
			// Ids of 0 or below are ignored and leave the current icon in place.
			setIcon(resources.getDrawable(id));
		}
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// The field is kept as well because drawAlignLeft builds its measuring paint from it.
		this.paint.setTextSize(textSize);
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.paint.setColor(textColor);
	}
	
	public void setFakeBold(boolean enabled){
		this.paint.setFakeBoldText(enabled);
	}
	public void setGap(int px){
		gap = px;
	}
	public enum DrawableDirect{
		/**图标在左、文字在右*/
		LEFT,
		/**图标在上，文字在下*/
		TOP,
		/**文字在左，图标在右*/
		RIGHT,
		/**图标在底部，文字在上*/
		BOTTOM,
		/**只在左起画文字*/
		ALIGN_LEFT,
		/**只画图标，居中*/
		CENTER;
	}
	public void setDirection(DrawableDirect direct) {
		this.direction = direct;
	}
	/**
	 * 设置图标大小
	 * @param iconWidth
	 * @param iconHeight
	 */
	public void setIconSize(int iconWidth, int iconHeight) {
		this.iconWidth = iconWidth;
		// Non-positive values make draw() fall back to the icon's minimum size.
		this.iconHeight = iconHeight;
	}
	/**
	 * 设置背景
	 * @param background
	 */
	public void setBackground(Drawable background) {
		this.background = background;
	}
	/**
	 * 设置背景
	 * @param id
	 */
	public void setBackgroundResId(int id) {
		if (id>0) {
			// Ids of 0 or below are ignored and leave the current background.
			this.setBackground(resources.getDrawable(id));
		}
	}
	
	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		// Zero means no colour fill; it is drawn only when no background drawable is set.
		this.backgroundColor = color;
	}

	@Override
	public boolean isStateful() {
		// Returning true makes the drawable receive state changes that it passes on to the icon
		// and background.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Redraw so draw() re-applies getState() to the icon and background.
		invalidateSelf();
		return true;
	}
}
