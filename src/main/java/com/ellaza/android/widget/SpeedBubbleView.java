/*
 * Draws a speed bubble: a rounded rectangle with a small triangular pointer at its bottom center
 * and one centered line of text. onMeasure fixes the size from the sample string "150km/h", not
 * from the current text. It also precomputes the body rectangle, the pointer path and the baseline
 * offset that onDraw reuses. initPaints chooses the colors once, based on
 * LayoutUtils.isRealLandscape(). setText stores the string and requests a redraw.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.enavi.ar.jni.R;

/**
 * 车速气泡
 * */
public class SpeedBubbleView extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Paint dividerPaint;

    private RectF bounds;

    private Path arrowPath;
    private int arrowWidth = 10;
    private String text;

    private int textBaseline;

    public SpeedBubbleView(Context context) {
        super(context);
        initPaints();
    }

    public SpeedBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SpeedBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    private void initPaints() {
        fillPaint = new Paint();
        strokePaint = new Paint();
        dividerPaint = new Paint();
        // When isRealLandscape() is true, the fill gets a colored tint and strokePaint keeps the
        // default Paint color, since onDraw does not use strokePaint in that branch. Otherwise the
        // fill is white and the pointer outline uses the divider color.
        if (LayoutUtils.isRealLandscape()) {
            fillPaint.setColor(getResources().getColor(R.color.seekbar_progress));
        } else {
            fillPaint.setColor(getResources().getColor(com.ellaza.android.mapbarmap.R.color.white));
            strokePaint.setColor(getResources().getColor(com.ellaza.android.mapbarmap.R.color.divided_line_v));
        }

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        dividerPaint.setColor(getResources().getColor(com.ellaza.android.mapbarmap.R.color.divided_line_v));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.BC2));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelSize(com.ellaza.android.mapbarmap.R.dimen.F12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        Rect rect = new Rect();
        textPaint.getTextBounds("150km/h", 0, "150km/h".length(), rect);

        // Width pads the sample text by twice the descent. Height pads it by twice the ascent
        // minus 6 px. Whatever measure specs the parent passes are overridden.
        setMeasuredDimension(
                (int) (rect.width() + Math.abs(fontMetrics.descent) * 2),
                (int) (rect.height() + Math.abs(fontMetrics.ascent) * 2 - 6)
        );
        // The body takes the top nine tenths of the height, using integer division. For example, a
        // height of 50 gives a body from 0 to 45 and a pointer running from (w/2 - 5, 45) to the
        // tip (w/2, 50) to (w/2 + 5, 45).
        bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - getMeasuredHeight() / 10);
        arrowPath = new Path();
        arrowPath.moveTo(getMeasuredWidth() / 2 - arrowWidth / 2,
                getMeasuredHeight() - getMeasuredHeight() / 10);
        arrowPath.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
        arrowPath.lineTo(getMeasuredWidth() / 2 + arrowWidth / 2,
                getMeasuredHeight() - getMeasuredHeight() / 10);
        arrowPath.close();
        float allDiff = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);

        // This equals half the gap between |top| and |bottom|. For example, top -40 and bottom 10
        // give allDiff 50 and actGap 15, so a baseline at centerY + 15 spans centerY - 25 to
        // centerY + 25, centering the font box in the bubble.
        float actGap = Math.abs(Math.abs(fontMetrics.top) - allDiff / 2);

        textBaseline = (int) actGap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (LayoutUtils.isRealLandscape()) {
            canvas.drawRoundRect(bounds, 5, 5, fillPaint);
            canvas.drawPath(arrowPath, fillPaint);
        } else {
            // In this branch the filled body gets a divider-colored outline, but the pointer is
            // only stroked and is left unfilled.
            canvas.drawRoundRect(bounds, 5, 5, fillPaint);
            canvas.drawRoundRect(bounds, 5, 5, dividerPaint);
            canvas.drawPath(arrowPath, strokePaint);
        }
        // Expects setText to have been called before the first draw, and onMeasure to have set
        // bounds.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() + textBaseline, textPaint);
    }
}
