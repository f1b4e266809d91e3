/*
 * Draws a rounded outline button with an optional centred icon and text. The outline comes from a
 * StateListDrawable. When this drawable's state holds state_selected, set through setChecked, the
 * selected version adds a check mark in the bottom-right corner; otherwise a plain outline is
 * drawn. A separate selected flag, set through setSelected, picks the text colour and the plain
 * outline's colour. The constructor prepares the state list and paints, and the text, icon and
 * size setters are read on the next draw.
 */
package com.ellaza.android.viewer.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class SelectableDrawable extends Drawable {

    private TextPaint textPaint;
    private StateListDrawable stateDrawable;
    private Paint strokePaint;
    private int strokeWidth = LayoutUtils.getPxByDimens(R.dimen.CT13);
    private int cornerRadius = LayoutUtils.getPxByDimens(R.dimen.space_3);
    /**
     * Half the stroke width. The outline is inset by it so the stroke, centred on its path, stays
     * inside the bounds; e.g. a 4 px stroke gives an inset of 2. It depends on strokeWidth being
     * declared above it.
     */
    private int strokeInset = strokeWidth / 2;
    private int selectedColor;
    private int normalColor;
    private int iconSize = LayoutUtils.getPxByDimens(R.dimen.CT53);
    private boolean selected;
    private String text;
    private int textSize;
    private Drawable icon;
    private Paint.FontMetrics fontMetrics;
    private boolean checked;

    public SelectableDrawable() {
        super();
        initStateDrawable();
        initTextPaint();
        initStrokePaint();
    }

    
    public void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
        // Metrics are captured for the default size and recomputed in draw only once a text size
        // resource has been set.
        fontMetrics = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

	public void prepareLayout() {
	}
    
    public void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void initStateDrawable() {
        stateDrawable = new StateListDrawable();
        Drawable selectedDrawable = new SelectedDrawable();
        Drawable unselectedDrawable = new UnselectedDrawable();
        // Order matters: StateListDrawable picks the first matching entry, and the empty set
        // matches every state, so it must come last.
        stateDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        stateDrawable.addState(new int[] {}, unselectedDrawable);
    }



    private class SelectedDrawable extends Drawable {

        private RectF rect;
        private Paint fillPaint;
        /**
         * Shadows the outer iconSize; the check mark is 18 dp converted to pixels.
         */
        private int iconSize = LayoutUtils.dp2px(18.0F);
        private Drawable checkIcon = GlobalUtil.getContext().getResources().getDrawable(R.drawable.navi_set_sel);

        public void initPaint() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            // TODO 硬编码
            normalColor = LayoutUtils.getColorById(R.color.BC1);
            selectedColor = LayoutUtils.getColorById(R.color.BC18);
            fillPaint.setColor(selected ? selectedColor : normalColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The outline rectangle is rebuilt whenever the bounds change, so setBounds must come
            // before draw.
            rect = new RectF(bounds);
            rect.inset(strokeInset, strokeInset);
        }

        @Override
        public void draw(Canvas canvas) {
            strokePaint.setColor(LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);

            // TODO 写死 硬编码
            RectF iconRect = new RectF(rect.right - iconSize, rect.bottom - iconSize, rect.right, rect.bottom);
            Rect r = new Rect((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
            checkIcon.setBounds(r);
            checkIcon.draw(canvas);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}
    }

    private class UnselectedDrawable extends Drawable {

        private RectF rect;

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect = new RectF(bounds);
            rect.inset(strokeInset, strokeInset);
        }

        @Override
        public void draw(Canvas canvas) {
            // The colour follows the selected flag rather than the drawable state, so an unchecked
            // button can still show the selected border.
            strokePaint.setColor(selected ? LayoutUtils.getColorById(R.color.border_line_h)
                    : LayoutUtils.getColorById(R.color.BC33));
        	canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}
    }

    public void setColorForState(boolean selected, int color) {
        if (selected) {
            this.selectedColor = color;
        } else {
            this.normalColor = color;
        }
    }

    @Override
    public void draw(Canvas canvas) {

    	// A size of 0 means setTextSizeRes was not called, so the F2 size from initTextPaint is
    	// kept.
    	if (textSize != 0) {
			textPaint.setTextSize(textSize);
			fontMetrics = textPaint.getFontMetrics();
    	}
	
    	textPaint.setColor(selected ? LayoutUtils.getColorById(R.color.white): LayoutUtils.getColorById(R.color.FC29));
    	// Bounds and state are passed to the state list on every draw so the outline matches the
    	// current checked state.
    	stateDrawable.setBounds(getBounds());
        stateDrawable.setState(getState());
        stateDrawable.draw(canvas);
        // Three layouts: icon above text when both exist, icon alone and centred when the text is
        // empty, text alone and centred otherwise. The icon-only branch needs setIconRes to have
        // been called.
        if (icon != null && !TextUtils.isEmpty(text)) {
            int iconLeft = getBounds().left + (getBounds().width() - iconSize) / 2;
            // The icon's top sits OM23 above the vertical centre, and the text baseline is pushed
            // down by half the icon size, so the pair sits around the middle.
            int iconTop = getBounds().top + getBounds().height() / 2 - (LayoutUtils.getPxByDimens(R.dimen.OM23));
            icon.setBounds(new Rect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize));
            icon.draw(canvas);
            // The baseline centreY - ascent - (descent - ascent)/2 centres the text box. For
            // example, height 100 with ascent -20 and descent 5 gives 50 + 20 - 12.5 = 57.5, so
            // the text spans 37.5 to 62.5 around 50.
            canvas.drawText(text, getBounds().width() / 2 + getBounds().left,
                    getBounds().top + getBounds().height() / 2 - fontMetrics.ascent
                            - (fontMetrics.descent - fontMetrics.ascent) / 2f + iconSize / 2, textPaint);
        } else if (TextUtils.isEmpty(text)) {
            int iconLeft = getBounds().left + (getBounds().width() - iconSize) / 2;
            int iconTop = getBounds().top + (getBounds().height() - iconSize) / 2;
            icon.setBounds(new Rect(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize));
            icon.draw(canvas);
        } else {
            canvas.drawText(text, getBounds().width() / 2 + getBounds().left,
                    getBounds().top + getBounds().height() / 2 - fontMetrics.ascent
                            - (fontMetrics.descent - fontMetrics.ascent) / 2f, textPaint);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }
    
	@Override
	public void setAlpha(int alpha) {
	}

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void setTextSizeRes(int res) {
		this.textSize = LayoutUtils.getPxByDimens(res);
	}

	public void setIconRes(int res) {
		icon = GlobalUtil.getResources().getDrawable(res);
	}

	public void setTextRes(int res) {
		text = GlobalUtil.getResources().getString(res);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Checked maps onto state_selected so the state list swaps outlines, and invalidateSelf
	 * requests the redraw.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			setState(new int[]{android.R.attr.state_selected});
		} else {
			setState(new int[]{});
		}
		this.checked = checked;
		invalidateSelf();
	}
}
