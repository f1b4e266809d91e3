/*
 * Shows one mileage list item whose content view gets a MileageItemDrawable background; the
 * drawable paints a white rectangle, two lines of styled text (name with "+count", then a
 * description) and a right-hand icon. The setters pass values to the drawable, which drops its
 * cached text layout and redraws only when a value actually changes. appear wires click forwarding
 * on the first orientation and, on each orientation change, moves the drawable to the new content
 * view and clears its layout so the text is laid out again for the new bounds.
 */
package com.ellaza.android.viewer.mileage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class MileageItemViewer extends BaseViewer2 implements AnnotationProvider {

    private MileageItemDrawable itemDrawable = new MileageItemDrawable();
    private OnClickListener clickListener;
    // Forwards to whatever listener is current, so setClickListener works before or after appear,
    // and a null listener is ignored.
    private OnClickListener internalClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };
    private View appliedView;
    private AnnotationProvider annotationProvider;

    // The provider is built on first use as a method reference to the class's own getAnnotation
    // and then reused.
    @Override
    public Annotation getAnnotation(
            Class annotationClass) {
        if (annotationProvider == null) {
            annotationProvider = getClass()::getAnnotation;
        }
        return annotationProvider.getAnnotation(annotationClass);
    }

    public void setName(String string) {
        itemDrawable.setName(string);
    }

    public void setCount(int count) {
        itemDrawable.setCount(count);
    }

    public void setDescription(String description) {
        itemDrawable.setDescription(description);
    }

    @Override
    public void appear() {
        if (isInitOrientation()) {
            getContentView().setOnClickListener(internalClickListener);
        }
        if (isOrientationChange()) {
            // The drawable is removed from the old content view first so it is not the background
            // of two views at once.
            if (appliedView != null) {
                appliedView.setBackgroundDrawable(null);
            }
            appliedView = getContentView();
            appliedView.setBackgroundDrawable(itemDrawable);
        }
        if (isOrientationChange()) {
            itemDrawable.invalidateLayout();
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class MileageItemDrawable extends SimpleDrawable {

        private String name;
        private int count;
        private String description;
        private Rect iconBounds = new Rect();
        private Point textPosition = new Point();
        private TextLayout textLayout = null;
        /**
         * The builder shares the drawable's inherited paint, which is also used to fill the white
         * background.
         */
        private TextLayout.TextLayoutBuilder textBuilder = new TextLayout.TextLayoutBuilder(paint);
        private int rightMargin;
        private int leftMargin;
        private int topPadding;
        private int bottomPadding;
        private Drawable icon;

        public MileageItemDrawable() {
            textBuilder.setGravity(2);
            textBuilder.setLineGravity(2);
            textBuilder.setLineSpacingMultiplier(1.2f);
            rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
            leftMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
            topPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);
            bottomPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);

            paint.setColor(Color.WHITE);

            icon = GlobalUtil.getContext().getResources().getDrawable(R.drawable
                    .ic_simpleitem_right);
            // The icon size is known from the start, so buildText can subtract its width even
            // before the first draw.
            iconBounds.set(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }

        public void invalidateLayout() {
            textLayout = null;
        }

        /**
         * The builder is refilled on every call, but a new layout is created only when the cached
         * one was cleared, positioned at the left margin and the vertical centre.
         */
        private void layoutText(Rect bounds) {
            buildText(bounds);
            if (textLayout == null) {
                textLayout = new TextLayout(textBuilder);
                textPosition.x = leftMargin + bounds.left;
                textPosition.y = bounds.centerY();
                textLayout.setPosition(textPosition);
            }

        }

        private void buildText(Rect bounds) {
            textBuilder.clear();
            // Example: bounds width 1080, margins 40 each and icon width 30 give a maximum text
            // width of 970.
            textBuilder.setMaxWidth(bounds.width() - leftMargin - rightMargin - iconBounds.width());
            // Each segment is styled by passing append's result through setTextSize and then
            // setTextColor, so name, count and description each get their own size and colour.
            textBuilder.setTextColor(
                    textBuilder.setTextSize(textBuilder.append(name),
                            LayoutUtils.getPxByDimens(R.dimen.F16)),
                    LayoutUtils.getColorById(R.color.FC29));
            textBuilder.append("   ");
            textBuilder.setTextColor(
                    textBuilder.setTextSize(textBuilder.append("+" + count),
                            LayoutUtils.getPxByDimens(R.dimen.F2)),
                    LayoutUtils.getColorById(R.color.FC12));
            // The newline puts the description on a second line under the name and count.
            textBuilder.append("\n");
            textBuilder.setTextColor(
                    textBuilder.setTextSize(textBuilder.append(description),
                            LayoutUtils.getPxByDimens(R.dimen.F2)),
                    LayoutUtils.getColorById(R.color.FC23));
        }

        @Override
        public int getMinimumHeight() {
            // Height is measured against the current bounds, then the layout is discarded so draw
            // lays out again with the final bounds.
            layoutText(getBounds());
            int textHeight = textLayout == null ? 0 : textLayout.getHeight();

            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW,
                        " -->> MileageItemViewer minimunHeight = " + textHeight);
            }
            textLayout = null;
            return textHeight + bottomPadding + topPadding;
        }

        public void setName(@NonNull String name) {
            // name must be non-null; the first call always counts as a change because the field
            // starts as null.
            if (!name.equals(this.name)) {
                this.name = name;
                textLayout = null;
                invalidateSelf();
            }
        }

        public void setCount(int count) {
            // count starts at 0, so a first setCount(0) causes no redraw.
            if (count != this.count) {
                this.count = count;
                textLayout = null;
                invalidateSelf();
            }
        }

        public void setDescription(@NonNull String description) {
            if (!description.equals(this.description)) {
                this.description = description;
                textLayout = null;
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            final Rect bounds = getBounds();
            // The icon rectangle is centred within the bounds and then shifted right by
            // bounds.right minus the right margin and its own width.
            iconBounds.set(bounds.left, bounds.top,
                    bounds.left + icon.getMinimumWidth(),
                    bounds.top + icon.getMinimumHeight());
            LayoutUtils.getCenter(bounds, iconBounds, 2);
            iconBounds.offset(bounds.right - rightMargin - iconBounds.width(), 0);
            canvas.drawRect(bounds, paint);
            // layoutText creates the layout whenever it was cleared, so textLayout is not null on
            // the next line.
            layoutText(bounds);

            textLayout.draw(canvas);
            icon.setBounds(iconBounds);
            icon.draw(canvas);
        }

    }
}
