/*
 * Base for status items that draw themselves onto their content view's background drawable. When
 * text is hidden, the item draws just the icon, stretched over the bounds. When text is shown, it
 * draws the icon on the left, the title text and, if enabled, a right arrow. Subclasses supply the
 * title and the icon, and both are re-read on every draw. appear binds the drawable once and
 * invalidates it on each appear so that new values are drawn.
 */
package com.ellaza.android.viewer.statusbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.view.ViewStub;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;

@ViewerSetting(layoutClasses = { ViewStub.class, BaseView.class })
public abstract class SimpleItemViewer2 extends BaseViewer2 {
	
	/**是否显示TEXT，默认不显示*/
	private boolean textVisible = false;
	
	/**是否显示>，默认显示*/
	private boolean arrowVisible = true;

	/** SimpleItem 左边的 padding */
	private int leftPadding = LayoutUtils.dp2px(0.0f);

	/** 在 icon 与 item 文字中间的间隔 */
	private int iconGap = LayoutUtils.dp2px(5.0f);

	/** icon图片 */
	private Drawable iconDrawable;

	
	// Shared by the draw helpers. initPaint recreates textPaint on each text draw, drawIcon sets
	// contentX to the x where the text starts, and drawText reads it.
	private Paint textPaint;

	private int contentX;

	
	protected abstract String getTitleText();

	protected abstract Drawable getIconDrawable();
	
	
	public void setTextVisible(boolean textVisible){
		this.textVisible = textVisible;
	}
	
	public boolean getTextVisible(){
		return textVisible;
	}
	
	public void setArrowVisible(boolean arrowVisible){
		this.arrowVisible = arrowVisible;
	}
	
	
	
	@Override
	@CallSuper
	public void appear() {
		if (isInitView()) {
			ViewUtils2.bindDrawable(getContentView(), new ItemDrawable());
		}
		
		// Invalidating on every appear makes draw run again, so a changed icon or title is picked
		// up.
		getContentView().getBackground().invalidateSelf();
	}


	private class ItemDrawable extends SimpleDrawable {
		private Rect bounds;

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// The rectangle is allocated once and then overwritten with each new bounds, rather
			// than kept by reference.
			if (this.bounds == null) {
				this.bounds = new Rect();
			}
			this.bounds.set(bounds);
		}

		@Override
		public void draw(Canvas canvas) {
			iconDrawable = getIconDrawable();
			/** 画文字，  */
			if (textVisible) {
				initPaint();
				//画左边图标
				drawIcon(canvas);
				drawText(canvas);
				if(arrowVisible){
					drawArrow(canvas);
				}
			}else{
				drawIconOnly(canvas);
			}
		}

		private void initPaint() {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(LayoutUtils.dp2px(12.0f));
			textPaint.setColor(Color.WHITE);
		}

		private void drawIcon(Canvas canvas) {
			contentX = leftPadding;
			int h = iconDrawable.getIntrinsicHeight();
			// For example, with bounds height 40 and an icon 24 tall and 24 wide, t is 8, so the
			// icon spans 8 to 32. With leftPadding 0, contentX becomes 24 plus iconGap.
			int t = (bounds.height() - h) / 2;

			int r = contentX + iconDrawable.getIntrinsicWidth();
			int b = t + h;
			iconDrawable.setBounds(contentX, t, r, b);
			iconDrawable.draw(canvas);
			contentX = r + iconGap;
		}

		private void drawText(Canvas canvas) {
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float fontH = fontMetrics.bottom - fontMetrics.top;
			// The baseline is placed so the font box is vertically centred. For example, with top
			// -14, bottom 4 and height 40: fontH is 18, and f = 9 - 4 + 20 = 25.
			float f = fontH * 0.5f - fontMetrics.bottom + bounds.height() * 0.5f;

			canvas.drawText(getTitleText(), contentX, f, textPaint);
		}
		
		private void drawArrow(Canvas canvas) {
			Drawable arrowDrawable = getArrowDrawable();
			int w = arrowDrawable.getIntrinsicWidth();
			int h = arrowDrawable.getIntrinsicHeight();

			// With bounds width 200 and arrow width 16, r is 184, so the arrow spans 168 to 184,
			// one arrow width in from the right edge.
			int r = bounds.width() - w;
			int t = (bounds.height() - h) / 2;

			arrowDrawable.setBounds(r - w, t, r, t + arrowDrawable.getIntrinsicHeight());
			arrowDrawable.draw(canvas);
		}
		
		private void drawIconOnly(Canvas canvas) {
			iconDrawable.setBounds(bounds);
			iconDrawable.draw(canvas);
		}
	}

	// The arrow is loaded from resources on each call. It is protected so subclasses can supply a
	// different arrow.
	protected Drawable getArrowDrawable() {
		return ContextCompat.getDrawable(getContext(), R.drawable.ic_simpleitem_right_h);
	}
}
