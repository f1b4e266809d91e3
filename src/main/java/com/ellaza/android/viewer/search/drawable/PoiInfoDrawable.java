/*
 * Draws up to four stacked text blocks for one PoiItem2 (name, address, detail and badge), using
 * style builders shared per orientation. setState reads the selected and landscape flags. A change
 * of orientation, bounds width, available width or provider drops the cached layouts, and
 * buildLayouts recreates them lazily from draw or getIntrinsicHeight. draw stacks the blocks
 * top-down with 5dp gaps and, in landscape while selected, adds an arrow beside the title.
 * setSectionProvider must be called before draw or getIntrinsicHeight, since both dereference the
 * provider.
 */
package com.ellaza.android.viewer.search.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.viewer.search.item.PoiItem2;

/**
 * @Description: poi item 信息 容器
 */
public class PoiInfoDrawable extends Drawable {
    /* ************** Fields ********************** */
    private static TextLayoutBuilder portraitTitleStyle;
    /**
     * Static title builders shared by every instance, one per orientation, created on first use;
     * each obtain call resets and reuses the same object.
     */
    private static TextLayoutBuilder landTitleStyle;

    /**
     * Static content builders shared by the address, detail and badge blocks, so each block must
     * become a TextLayout before the next obtainContentStyle call.
     */
    private static TextLayoutBuilder portraitContentStyle;
    private static TextLayoutBuilder landContentStyle;

    /**
     * Holds the badge text.
     */
    private TextLayout extraLayout;
    /**
     * Holds the detail text, not the address.
     */
    private TextLayout addressLayout;
    /**
     * Holds the address text.
     */
    private TextLayout subtitleLayout;
    private TextLayout titleLayout;
    private PoiItem2 sectionProvider;


    /**
     * Widths stay at -1 until set; with all defaults the portrait width in use is -1 - 0 - (-1) =
     * 0.
     */
    private int availableWidth = -1;
    private int rightPadding = -1;
    private int leftOffset = 0;

    private boolean selected = false;
    private boolean landscape = false;

    private boolean layoutsBuilt = false;

    /**
     * Returns the shared title builder for the current orientation, creating its paint from
     * dimension and color resources on first use, then resets it so no earlier caller's content
     * carries over.
     */
    private TextLayoutBuilder obtainTitleStyle() {
        final TextLayoutBuilder builder;

        if (landscape) {
            if (landTitleStyle == null) {
                final int textSize = LayoutUtils.getPxByDimens(R.dimen.TITLE_FONT_SIZE_LAND);
                final int textColor = LayoutUtils.getColorById(R.color.TITLE_FONT_COLOR_LAND);

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);

                landTitleStyle = new TextLayoutBuilder(textPaint);

                landTitleStyle.setAlignment(1);
            }
            builder = landTitleStyle;
        } else {
            if (portraitTitleStyle == null) {
                final int textSize = LayoutUtils.getPxByDimens(R.dimen.TITLE_FONT_SIZE_PORTRAIT);
                final int textColor = LayoutUtils.getColorById(R.color.TITLE_FONT_COLOR_PORTRAIT);

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);

                portraitTitleStyle = new TextLayoutBuilder(textPaint);

                portraitTitleStyle.setAlignment(1);
            }
            builder = portraitTitleStyle;
        }
        // Alignment is set again after reset so it holds whatever reset does to it.
        builder.reset();
        builder.setAlignment(1);
        return builder;
    }

    /**
     * Same pattern as obtainTitleStyle, using the content font size and color for each
     * orientation.
     */
    private TextLayoutBuilder obtainContentStyle() {
        final TextLayoutBuilder builder;

        if (landscape) {
            if (landContentStyle == null) {
                final int textSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND);
                final int textColor = LayoutUtils.getColorById(R.color.CONTENT_FONT_COLOR_LAND);

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);
                
                landContentStyle = new TextLayoutBuilder(textPaint);

                landContentStyle.setAlignment(1);
            }
            builder = landContentStyle;
        } else {
            if (portraitContentStyle == null) {
                final int textSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT);
                final int textColor = LayoutUtils.getColorById(R.color.CONTENT_FONT_COLOR_PORTRAIT);
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);

                portraitContentStyle = new TextLayoutBuilder(textPaint);
                portraitContentStyle.setAlignment(1);
            }
            builder = portraitContentStyle;
        }

        builder.reset();
        builder.setAlignment(1);
        return builder;
    }

    /**
     * set available width the layout can use.
     */
    public void setAvailableWidth(int width) {
        // Only a real width change drops the cached layouts; the same width keeps them.
        if (width != availableWidth) {
            invalidateLayouts();
        }
        this.availableWidth = width;
    }

    /**
     * x in draw reads this directly, but its part in the portrait text width applies only after
     * the layouts are next rebuilt.
     */
    public void setLeftOffset(int offset) {
        this.leftOffset = offset;
    }

    /**
     * Does not drop the layouts, so a new padding affects the text width only after the next
     * rebuild.
     */
    public void setRightPadding(int padding) {
        this.rightPadding = padding;
    }
    /* **************Stateful ********************** */

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Only state_selected and the landscape attribute are read; other entries are ignored and
     * super.setState is not called. Returns true only when one of the two flags changed.
     */
    @Override
    public boolean setState(@NonNull int[] stateSet) {
        boolean state = false;
        boolean newSelected = false;
        boolean newLandscape = false;

        for (int i : stateSet) {
            if (i == android.R.attr.state_selected) {
                newSelected = true;
            } else if (i == R.attr.state_landscape) {
                newLandscape = true;
            }
        }

        final boolean needUpdate = this.selected != newSelected
                || this.landscape != newLandscape;

        if (needUpdate) {
            this.selected = newSelected;
            // An orientation change drops the layouts because font styles and width differ per
            // orientation; a selection change alone keeps them, since only the arrow depends on
            // it.
            if (this.landscape != newLandscape) {
                invalidateLayouts();
            }
            this.landscape = newLandscape;
            state = onStateChange(stateSet);
        } else {
            state = false;
        }

        return state;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return true;
    }

    /* ************** Overrides ********************** */

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The new width is compared with the old bounds before super updates them; height-only
        // changes keep the cached layouts.
        if ((right - left) != getBounds().width()) {
            invalidateLayouts();
        }

        super.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();

        // Runs on every draw but rebuilds only the layouts that are null.
        buildLayouts();

        final int x = leftOffset;
        final int topMargin = landscape ? LayoutUtils.dp2px(15F)
                : LayoutUtils.dp2px(10F);

        final int y = bounds.top + topMargin;

        final Point origin = new Point(x, y);

        if (titleLayout != null) {
            titleLayout.setOrigin(origin);
            titleLayout.draw(canvas);

            if (landscape && selected) {
                // Passing the title's vertical middle centers the arrow on the title line.
                drawDetailArrow(canvas, origin.y + titleLayout.getHeight() / 2);
            }

            // Each block moves y down by its height plus 5dp; e.g. a 40px title at density 2
            // starts the next block 50px lower.
            origin.y += titleLayout.getHeight();
            origin.y += LayoutUtils.dp2px(5F);
        }

        if (subtitleLayout != null) {
            subtitleLayout.setOrigin(origin);
            subtitleLayout.draw(canvas);

            origin.y += subtitleLayout.getHeight();
            origin.y += LayoutUtils.dp2px(5F);
        }

        if (addressLayout != null) {
            addressLayout.setOrigin(origin);
            addressLayout.draw(canvas);

            origin.y += addressLayout.getHeight();
            origin.y += LayoutUtils.dp2px(5F);
        }

        if (extraLayout != null) {
            extraLayout.setOrigin(origin);
            extraLayout.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    /* ************** Body ********************** */

    public void setSectionProvider(PoiItem2 sectionProvider) {
        // Dropping the layouts makes the next draw rebuild them with the new item's text.
        this.sectionProvider = sectionProvider;
        invalidateLayouts();
    }

    /**
     * Draws a 20dp square whose right edge is 10dp in from the bounds and whose top is 10dp above
     * the given y, so it is centered on it. The bitmap is decoded on each call.
     */
    private void drawDetailArrow(Canvas canvas, int top) {
        Rect boundRect = new Rect();

        final int right = getBounds().right - LayoutUtils.dp2px(10F);
        final int side = LayoutUtils.dp2px(20F);

        boundRect.right = right;
        boundRect.left = right - side;
        boundRect.top = top - LayoutUtils.dp2px(10F);
        boundRect.bottom = boundRect.top + side;

        final Bitmap arrow = BitmapUtil.decodeResourceWithHP(
                GlobalUtil.getContext().getResources(), R.drawable.icon_detail_sign);

        canvas.drawBitmap(arrow, null, boundRect, null);
    }

    /**
     * Nulling the layouts is what makes buildLayouts recreate them.
     */
    private void invalidateLayouts() {
        this.titleLayout = null;
        this.subtitleLayout = null;
        this.addressLayout = null;
        this.extraLayout = null;
        this.layoutsBuilt = false;
    }

    private void buildLayouts() {
        this.layoutsBuilt = true;

        final int availableWidth = this.availableWidth;

        // Landscape reserves 55dp; portrait subtracts both sides, e.g. 500 - 40 - 20 = 440.
        final int widthInUse = landscape ? availableWidth - LayoutUtils.dp2px(55F)
                : availableWidth - leftOffset - rightPadding;

        // A block is built only when the provider has that part and no cached layout exists; the
        // provider writes its text into the builder.
        if (sectionProvider.hasName() && titleLayout == null) {
            final TextLayoutBuilder builder = obtainTitleStyle();
            builder.setWidth(widthInUse);

            sectionProvider.drawName(builder);
            titleLayout = new TextLayout(builder);
        }

        if (sectionProvider.hasAddress() && subtitleLayout == null) {
            final TextLayoutBuilder builder = obtainContentStyle();
            builder.setWidth(widthInUse);

            sectionProvider.drawAddress(builder);
            subtitleLayout = new TextLayout(builder);
        }

        if (sectionProvider.hasDetail() && addressLayout == null) {
            final TextLayoutBuilder builder = obtainContentStyle();
            builder.setWidth(widthInUse);

            sectionProvider.drawDetail(builder);
            addressLayout = new TextLayout(builder);
        }

        if (sectionProvider.hasBadge() && extraLayout == null) {
            final TextLayoutBuilder builder = obtainContentStyle();
            builder.setWidth(widthInUse);

            sectionProvider.drawBadge(builder);
            extraLayout = new TextLayout(builder);
        }
    }

    /**
     * Sums the block heights plus a 5dp gap before each block after the name, matching draw's
     * spacing when a name is present; draw's top margin is not included.
     */
    @Override
    public int getIntrinsicHeight() {
        buildLayouts();

        int height = 0;

        if (sectionProvider.hasName()) {
            height += titleLayout.getHeight();
        }

        if (sectionProvider.hasAddress()) {
            height += subtitleLayout.getHeight();
            height += LayoutUtils.dp2px(5F);
        }

        if (sectionProvider.hasDetail()) {
            height += addressLayout.getHeight();
            height += LayoutUtils.dp2px(5F);
        }

        if (sectionProvider.hasBadge()) {
            height += extraLayout.getHeight();
            height += LayoutUtils.dp2px(5F);
        }

        return height;
    }

}
