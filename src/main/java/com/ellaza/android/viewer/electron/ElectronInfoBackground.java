/*
 * Paints an info card's text directly onto a view's background. bind installs a new InfoDrawable
 * on the target view, and each draw writes a numbered one-line title followed by an address block
 * of up to three lines. The drawable uses the outer object's TextPaint, TextLayoutBuilder,
 * resources and target view, so bind must run before anything is drawn. The builder is reset after
 * each block so the title's settings don't carry into the address. useCompactLayout switches text
 * sizes, colours and vertical offsets between two styles, and ViewData carries the texts and
 * number the drawable shows.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.TextLayout;

public class ElectronInfoBackground {

    /**
     * 获取
     *
     * @return viewData
     */
    public ViewData getViewData() {
        return viewData;
    }

    /**
     * 设置
     *
     * @param viewData viewData
     */
    public void setViewData(ViewData viewData) {
        this.viewData = viewData;
    }

    private ViewData viewData;

    private Resources resources;

    private View targetView;

    private Context context;

    /**
     * Shared by both text blocks; its size and colour are set again before each block is drawn.
     */
    TextPaint textPaint = new TextPaint();

    /**
     * Created on the first bind and reused afterwards; each block configures it, builds a
     * TextLayout from it, and then resets it.
     */
    private TextLayout.TextLayoutBuilder textStyle;

    private TextLayout textLayout;

    private boolean useCompactLayout = false;

    /**
     * Each call replaces the target's background with a new drawable holding the given viewData;
     * this object's own viewData field is not changed.
     */
    public void bind(final Context context, final View targetView,
               ViewData viewData, boolean useCompactLayout) {
        textPaint.setAntiAlias(true);
        this.context = context;
        resources = this.context.getResources();
        this.useCompactLayout = useCompactLayout;
        this.targetView = targetView;
        if (textStyle == null) {
            textStyle = new TextLayout.TextLayoutBuilder(textPaint);
        }
        Drawable infoDrawable = new InfoDrawable();
        ((InfoDrawable) infoDrawable).setViewData(viewData);
        targetView.setBackgroundDrawable(infoDrawable);
    }

    private class InfoDrawable extends Drawable {
        ViewData viewData;

        int titleColor;

        int addressColor;

        float titleTextSize;

        float addressTextSize;

        int layoutFlag;

        int leftMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);

        int topMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);

        int iconGap = LayoutUtils.getPxByDimens(R.dimen.space_10);

        int rightPadding = LayoutUtils.getPxByDimens(R.dimen.space_12);

        int bottomPadding = LayoutUtils.getPxByDimens(R.dimen.space_12);

        Paint paint = new Paint();

        /**
         * Both styles report 48 dp as the minimum height.
         */
        @Override
        public int getMinimumHeight() {
            if (useCompactLayout) {
                return LayoutUtils.dp2px(48.0f);
            }
            return LayoutUtils.dp2px(48.0f);
        }

        public void setViewData(ViewData viewData) {
            this.viewData = viewData;
        }

        /**
         * Alpha and colour-filter requests are ignored and have no effect on what is drawn.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        /**
         * 0 is PixelFormat.UNKNOWN.
         */
        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn without viewData; otherwise the title is drawn first and the
            // address below it.
            if (viewData != null) {
                drawTitle(canvas);
                drawAddress(canvas);
            }
        }

        int defaultTitleColor = Color.WHITE;

        int defaultAddressColor = Color.WHITE;

        int titleMarginTop = LayoutUtils.getPxByDimens(R.dimen.space_22);

        int addressMarginTop = LayoutUtils.getPxByDimens(R.dimen.space_24);

        int iconSize = LayoutUtils.getPxByDimens(R.dimen.space_22);

        int textWidth = LayoutUtils.getPxByDimens(R.dimen.space_28);

        int spacing = LayoutUtils.getPxByDimens(R.dimen.space_10);

        int textEndOffset = LayoutUtils.getPxByDimens(R.dimen.space_40);

        /**
         * Builds the title from the number, a separator that depends on the style, and the title
         * description; for example, number 3 with "Gate" in compact style gives "3.Gate". With the
         * defaults in compact style the text is "-1.null", because concatenation renders a null
         * description as null.
         */
        private void drawTitle(Canvas canvas) {
            String title = viewData.getNumber()
                    + (useCompactLayout ? "." : "\u3001") + viewData.getTitleDescription();
            if (!StringUtil.isEmpty(title)) {
                // Compact style uses size F12, colour BC1 and a 13 dp top offset; the other style
                // uses F16, FC29 and 10 dp. Both start 15 dp from the left.
                titleTextSize = useCompactLayout ? LayoutUtils.getPxByDimens(R.dimen.F12) : LayoutUtils
                        .getPxByDimens(R.dimen.F16);
                textPaint.setTextSize(titleTextSize);
                titleColor = useCompactLayout ? resources.getColor(R.color.BC1)
                        : resources.getColor(R.color.FC29);
                textPaint.setColor(titleColor);
                int top = useCompactLayout ? LayoutUtils.dp2px(13.0f) : LayoutUtils.dp2px
                        (10.0f);
                int left = useCompactLayout ? LayoutUtils.dp2px(15.0f) : LayoutUtils.dp2px
                        (15.0f);
                Point point = new Point(left, top);
                textStyle.setMinLines(1);
                textStyle.setMaxLines(1);
                textStyle.setLineSpacingMultiplier(1.0f);
                // The title is limited to one line no wider than the target view's current width
                // minus the space_40 offset.
                textStyle.setMaxWidth(targetView.getWidth() - textEndOffset);
                textStyle.setTextPaint(textPaint);
                textStyle.setText(title);
                textLayout = new TextLayout(textStyle);
                textLayout.setPosition(point);
                textLayout.draw(canvas);
                // Resetting the shared builder and dropping the layout keeps this block's settings
                // out of the next text drawn.
                textStyle.reset();
                textLayout = null;
            }
        }

        /**
         * Draws the address, or the extra text when the address is empty, in up to three lines at
         * the same width limit as the title. Nothing is drawn when both are empty.
         */
        private void drawAddress(Canvas canvas) {
            String address = viewData.getAddressDescription();
            String extraText = viewData.getExtraText();
            if (!StringUtil.isEmpty(address) || !StringUtil.isEmpty(extraText)) {
                // the extra text is only shown when there is no address
                if (StringUtil.isEmpty(address)) {
                    address = extraText;
                }
                // Compact style uses F15, colour FC7 and a 61 dp top offset; the other style uses
                // annotation_precise_size, FC32 and 58 dp, leaving room for the title above.
                addressTextSize = useCompactLayout ? LayoutUtils.getPxByDimens(R.dimen.F15) :
                        LayoutUtils
                                .getPxByDimens(R.dimen.annotation_precise_size);
                textPaint.setTextSize(addressTextSize);
                addressColor = useCompactLayout ? resources.getColor(R.color.FC7) :
                        resources
                                .getColor(R.color.FC32);
                textPaint.setColor(addressColor);
                int top = useCompactLayout ? LayoutUtils.dp2px(61.0f) : LayoutUtils.dp2px(58.0f);
                int left = useCompactLayout ? LayoutUtils.dp2px(15.0f) : LayoutUtils.dp2px(15.0f);
                Point point = new Point(left, top);
                textStyle.setMinLines(1);
                textStyle.setMaxLines(3);
                textStyle.setLineSpacingMultiplier(1.0f);
                textStyle.setMaxWidth(targetView.getWidth() - textEndOffset);
                textStyle.setTextPaint(textPaint);
                textStyle.setText(address);
                textLayout = new TextLayout(textStyle);
                textLayout.setPosition(point);
                textLayout.draw(canvas);
                textStyle.reset();
                textLayout = null;
            }

        }
    }

    /**
     * Plain holder for one card's data. leftIconId, number and priority default to -1, and
     * clickable defaults to true.
     */
    public static class ViewData {
        private int leftIconId = -1;

        private int number = -1;

        public String getExtraText() {
            return extraText;
        }

        public void setExtraText(String extraText) {
            this.extraText = extraText;
        }

        private String extraText;

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        private int priority = -1;

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        private boolean clickable = true;

        private String titleDescription;

        private String addressDescription;

        private ActionCallback callback;

        private ActionCallback getCallback() {
            return callback;
        }

        public int getLeftIconId() {
            return leftIconId;
        }

        public void setLeftIconId(int leftIconId) {
            this.leftIconId = leftIconId;
        }

        public String getTitleDescription() {
            return titleDescription;
        }

        public void setTitleDescription(String titleDescription) {
            this.titleDescription = titleDescription;
        }

        public String getAddressDescription() {
            return addressDescription;
        }

        public void setAddressDescription(String addressDescription) {
            this.addressDescription = addressDescription;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * Lists the icon, number, both descriptions and the callback; extraText, priority and
         * clickable are left out.
         */
        @Override
        public String toString() {
            return "ViewData{" +
                    "leftIconId=" + leftIconId +
                    ", number=" + number +
                    ", titleDescription='" + titleDescription + '\'' +
                    ", addressDescription='" + addressDescription + '\'' +
                    ", favoritesOnClickCallBack=" + getCallback() +
                    '}';
        }
    }

    /**
     * Single-method callback type that a ViewData can hold.
     */
    public static interface ActionCallback {
        public void onAction();
    }

}
