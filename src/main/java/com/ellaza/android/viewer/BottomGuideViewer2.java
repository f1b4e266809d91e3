/*
 * Draws a capsule-style guide button as the background of the viewer's content view and lets
 * callers restyle it. appear installs a GuideButtonDrawable when the layout is initialised.
 * setStyle then finds that drawable on the view and swaps in a GuideButtonStyle, which holds the
 * text, colours, optional stroke, optional icon and background drawable that draw reads on every
 * pass. The drawable paints the style's background drawable, then an inset rounded stroke when the
 * stroke width is non-zero, then the text, then the icon when one is set, centring icon and text
 * as one group.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

@ViewerSetting(
        layoutClasses = {BaseView.class, BaseView.class}
)
public class BottomGuideViewer2 extends BaseViewer implements AnnotationProvider {
    // Created lazily by getAnnotation on the first lookup and reused after that.
    private AnnotationProvider annotationProvider;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (this.annotationProvider == null) {
            // The method reference reads annotations from the runtime class of this viewer, so the
            // ViewerSetting declared on the class is found by plain reflection.
            this.annotationProvider = getClass()::getAnnotation;
        }

        return this.annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void appear() {
        if (isInitLayout()) {
            // A fresh drawable with a default style replaces whatever background the view had, so
            // a style set earlier through setStyle is not carried over.
            getContentView().setBackgroundDrawable(new GuideButtonDrawable());
        }
    }

    public void setStyle(GuideButtonStyle style) {
        Drawable background = getContentView().getBackground();
        // Until appear has installed the drawable, the background is some other type and the call
        // does nothing, so setStyle only takes effect after appear.
        if (background instanceof GuideButtonDrawable) {
            GuideButtonDrawable drawable = (GuideButtonDrawable) background;
            // The drawable keeps the style object by reference, so later changes to that object
            // show up on the next redraw.
            drawable.setStyle(style);
            // Redraws now so the new style is visible without waiting for another invalidation.
            drawable.invalidateSelf();
        }

    }

    public void setClickListener(View.OnClickListener listener) {
        // Guards against a viewer whose content view has not been created yet; in that case the
        // listener is simply dropped.
        if (getContentView() != null) {
            getContentView().setOnClickListener(listener);
        }

    }

    // Stateful drawable that renders the button, taking all geometry from its bounds and all
    // appearance from the current style.
    private static class GuideButtonDrawable extends Drawable {
        private Paint fillPaint;
        private Paint strokePaint;
        private TextPaint textPaint;
        private BottomGuideViewer2.GuideButtonStyle style;
        private float radius;
        /**
         * Float copy of the bounds, kept in sync by onBoundsChange and read by drawStroke and
         * drawText. It is null until bounds are first set.
         */
        private RectF boundsF;
        private int[] location;

        public GuideButtonDrawable() {
            this.style = new BottomGuideViewer2.GuideButtonStyle();
            this.location = new int[2];
            this.initFillPaint();
            this.initStrokePaint();
            this.initTextPaint();
        }

        public void setStyle(BottomGuideViewer2.GuideButtonStyle style) {
            this.style = style;
        }

        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Reuses one RectF after the first call instead of allocating on every bounds change.
            if (this.boundsF == null) {
                this.boundsF = new RectF(bounds);
            } else {
                this.boundsF.set(bounds);
            }

            // Half the shorter side is the radius that makes the ends fully round; for bounds 300
            // by 100 it is 50.
            this.radius = 0.5F * (float) Math.min(bounds.width(), bounds.height());
        }

        /**
         * The order matters: background first, then the stroke over it, then the label, then the
         * icon.
         */
        public void draw(@NonNull Canvas canvas) {
            drawBackground(canvas);
            if (this.style.hasStroke()) {
                drawStroke(canvas);
            }

            drawText(canvas);
            // The same icon check also picks the text layout in drawText: left-aligned beside the
            // icon, or centred when there is no icon.
            if (this.style.icon != null) {
                drawIcon(canvas);
            }

        }

        private void initFillPaint() {
            this.fillPaint = new Paint();
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setColor(this.style.getBackgroundColor());
            this.fillPaint.setStyle(Paint.Style.FILL);
        }

        private void updateFillColor() {
            this.fillPaint.setColor(this.style.getBackgroundColor());
        }

        public void drawBackground(Canvas canvas) {
            // With a null background drawable, nothing is painted behind the stroke and text.
            Drawable background = this.style.getBackgroundDrawable();
            if (background != null) {
                background.setBounds(this.getBounds());
                // Passing the button's own state through lets a state-list background show its
                // pressed or focused look.
                background.setState(this.getState());
                background.draw(canvas);
            }
        }

        private void initStrokePaint() {
            this.strokePaint = new Paint();
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStyle(Paint.Style.STROKE);
        }

        private void updateStrokePaint() {
            this.strokePaint.setColor(this.style.getStrokeColor());
            float strokeWidth = this.style.getStrokeWidth();
            this.strokePaint.setStrokeWidth(strokeWidth);
        }

        public void drawStroke(Canvas canvas) {
            // Colour and width are read again from the style on each draw because the style can be
            // replaced at any time.
            this.updateStrokePaint();
            // The rect is inset by half the stroke width so the whole stroke stays inside the
            // bounds. With width 4 and bounds 0,0,300,100, the stroke runs along 2,2,298,98 with
            // radius 48.
            float strokeWidth = this.style.getStrokeWidth() * 0.5F;
            RectF rectF = new RectF(this.boundsF.left + strokeWidth, this.boundsF.top + strokeWidth, this.boundsF.right - strokeWidth, this.boundsF.bottom - strokeWidth);
            float radius = 0.5F * Math.min(rectF.width(), rectF.height());
            canvas.drawRoundRect(rectF, radius, radius, this.strokePaint);
        }

        private void initTextPaint() {
            this.textPaint = new TextPaint();
            this.textPaint.setAntiAlias(true);
        }

        private void updateTextPaint() {
            this.textPaint.setColor(this.style.textColor);
            this.textPaint.setTextSize((float) this.style.textSize);
        }

        private Rect measureText() {
            Rect outRect = new Rect();
            String text = this.style.text;
            // The style's text must be non-null, since its length is read directly.
            this.textPaint.getTextBounds(text, 0, text.length(), outRect);
            return outRect;
        }

        /**
         * Finds the left edge of the centred group made of icon, gap and text. With bounds left 0
         * and width 300, an icon 40 wide, a gap of 10 and text 100 wide, the group is 150 wide and
         * starts at 75.
         */
        private int computeTextX() {
            Rect rect = this.measureText();
            int iconWidth = this.getIconWidth();
            int textWidth = rect.width();
            int gap = this.style.iconPadding;
            int totalWidth = iconWidth + textWidth + gap;
            int leftBorderW = this.getBounds().left;
            return leftBorderW + (this.getBounds().width() - totalWidth) / 2;
        }

        private int computeIconX() {
            // Returns the point just past the icon and its gap; in the example above that is 75 +
            // 40 + 10 = 125, where the text begins.
            return this.computeTextX() + this.getIconWidth() + this.style.getIconPadding();
        }

        private int getIconWidth() {
            int iconWidth = this.style.iconSize;
            // An icon size of 0 falls back to the icon's minimum width. The icon must then be
            // non-null, which draw ensures by taking the icon paths only when one is set.
            return iconWidth == 0 ? this.style.icon.getMinimumWidth() : iconWidth;
        }

        public void drawText(Canvas canvas) {
            this.updateTextPaint();
            float descent = this.textPaint.descent();
            float ascent = this.textPaint.ascent();
            // Computes the baseline that centres the glyphs vertically. Ascent is negative, so for
            // a height of 100, ascent -30 and descent 8 the baseline is (100 - 8 + 30) / 2 = 61,
            // and the text spans 31 to 69.
            float y = (this.boundsF.bottom - this.boundsF.top - descent - ascent) / 2.0F;
            if (this.style.icon != null) {
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                // With an icon, the text starts at the x past the icon and gap, taken from the
                // same group-centring computation.
                canvas.drawText(this.style.text, (float) this.computeIconX(), y, this.textPaint);
            } else {
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                // Centre alignment makes x the midpoint of the text, so half the width centres it
                // horizontally.
                canvas.drawText(this.style.text, (this.boundsF.right - this.boundsF.left) / 2.0F, y, this.textPaint);
            }

        }

        public void drawIcon(Canvas canvas) {
            Drawable icon = this.style.getIcon();
            int size = this.getIconWidth();
            // The icon sits at the start of the centred group, to the left of the text.
            int left = this.computeTextX();
            // The icon is square and centred vertically within the bounds.
            int top = (int) (this.boundsF.top + (this.boundsF.height() - (float) size) / 2.0F);
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }

        public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        }

        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        public int getOpacity() {
            return 0;
        }

        /**
         * Reporting stateful makes the framework deliver state changes, which onStateChange turns
         * into a redraw of the background in its new state.
         */
        public boolean isStateful() {
            return true;
        }

        protected boolean onStateChange(int[] state) {
            this.invalidateSelf();
            // Returning true tells the framework that the appearance changed.
            return true;
        }
    }

    // Mutable set of appearance settings. Its defaults are resolved from app resources when an
    // instance is constructed, so resources must be available at that point.
    public static class GuideButtonStyle {
        private Drawable backgroundDrawable = GlobalUtil.getResources().getDrawable(R.drawable.bg_blue_capsule_btn);
        private int textSize = LayoutUtils.getPxByDimens(R.dimen.F4);
        private int textColor = LayoutUtils.getColorById(R.color.white);
        /**
         * Default label shown until setText replaces it.
         */
        private String text = "开始导航";
        private int backgroundColor = LayoutUtils.getColorById(R.color.FC17);
        /**
         * Stroke colour and width default to 0, so no stroke is drawn unless a width is set.
         */
        private int strokeColor;
        private Drawable icon;
        private float strokeWidth;
        /**
         * A value of 0 means fall back to the icon's minimum width.
         */
        private int iconSize;
        private int iconPadding = LayoutUtils.dp2px(5.0F);

        public GuideButtonStyle() {
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public int getIconSize() {
            return this.iconSize;
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;
        }

        public Drawable getIcon() {
            return this.icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setIconRes(int iconRes) {
            this.icon = GlobalUtil.getResources().getDrawable(iconRes);
        }

        public int getIconPadding() {
            return this.iconPadding;
        }

        public void setIconPadding(int iconPadding) {
            this.iconPadding = iconPadding;
        }

        public int getTextColor() {
            return this.textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextSize() {
            return this.textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public float getStrokeWidth() {
            return this.strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getStrokeColor() {
            return this.strokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public Drawable getBackgroundDrawable() {
            return this.backgroundDrawable;
        }

        public void setBackgroundDrawable2(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundDrawable = GlobalUtil.getResources().getDrawable(backgroundRes);
        }

        public boolean hasStroke() {
            // Any non-zero width, including a negative one, counts as having a stroke.
            return this.strokeWidth != 0.0F;
        }
    }
}
