/*
 * Full-screen ADAS calibration overlay: it shows a guide image until the first touch, then lets
 * the user drag a center marker with cross lines, drag a horizontal line in the lower screen, and
 * press a done button. onMeasure lays out the drag area, marker, vertical text and button, and
 * reads any stored center. init builds the paints and a GestureDetector. onTouchEvent handles the
 * button itself and passes other touches to the detector, whose onDown picks what is grabbed and
 * onScroll moves it. Releasing on the button turns the line into a percentage, stores it, and
 * hands it to AdasCore and the completion listener.
 */
package com.ellaza.enavi.ar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.enavi.ar.jni.R;
import com.ellaza.hamster.core.AdasCore;

/**
 * 功能:adas校准
 */

public final class CalibrationView extends View {

    private OnCalibrationChangeListener onCalibartionChangeListener;
    private OnCalibrationCompleteListener onCompleteListener;
    private final int ADAS_W = 1280;
    /**
     * Only ADAS_H is read; in onTouchEvent it cancels out of the percentage formula.
     */
    private final int ADAS_H = 720;
    private final String adas_cente = "ADAS_CENTER";       //当前校准中心点
    private final String CALIBRATION_LINE_VALUE = "CALIBRATION_LINE_VALUE";//校准线y坐标值
    private final String CALIBRATION_LINE_Y = "CALIBRATION_LINE_Y";//校准线百分比
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private GestureDetector onGesture;        //触屏事件
    private Drawable drawableGuide;     //用户操作提示图
    private Drawable drawableCenter;    //中心线
    private Paint lintPaint;          //中心线
    private Paint textPaint;
    private int curX;
    private int curY;
    private Drawable drawableBtn;
    private Rect btnRect;
    private Drawable drawableBtn_p;
    private Rect drawCenterRect;
    private Rect calibrationArea;
    private String centerLineText = "对准当前车道中心线";
    private String horizonLineText = "对准天地交界线";
    private String btn_text = "完成";
    /**
     * Pixel row of the horizontal line, loaded from preferences in init; 0 means unset and
     * onMeasure replaces it with 95% of the height.
     */
    private int lineY;              //横线y轴值
    /**
     * Distance the horizon text's baseline is lifted above the horizontal cross line at curY.
     */
    private float baseLineY;
    private boolean isDownCalibra;    //是否点击中心线
    private boolean isDownLine;       //是否点击了横线
    /**
     * One baseline y per character of centerLineText, used to stack those characters vertically
     * beside the vertical cross line.
     */
    private float yYCordiate[] = new float[centerLineText.length()];//中心线文字翻转
    private Paint.FontMetrics fontMetrics;
    private int xCordiateWidth;
    private int yCordiateHeight;
    /**
     * Offset added to the button's centerY so the button label is drawn vertically centered.
     */
    private int btnBaseLineY;
    /**
     * True while a press that began inside the button is held; while set, touches are not
     * forwarded to the gesture detector.
     */
    private boolean btnState = false;
    private Paint btnPaint;

    public CalibrationView(Context context) {
        super(context);
        init(context);
    }

    public CalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalibrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCalibartionChangeListener(OnCalibrationChangeListener onCalibartionChangeListener) {
        this.onCalibartionChangeListener = onCalibartionChangeListener;
    }

    public void setOnCompleteListener(OnCalibrationCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Marker drag bounds: x from one third to 80% of the width, y from 10% to 70% of the
        // height; at 1280x720 that is left 426, right 1024, top 72, bottom 504.
        calibrationArea.left = getMeasuredWidth() / 3;
        calibrationArea.top = getMeasuredHeight() / 10;
        calibrationArea.bottom = (int) (getMeasuredHeight() * 0.7);
        calibrationArea.right = (int) (getMeasuredWidth() * 0.8);

        if (lineY == 0) {
            lineY = (int) (getMeasuredHeight() * 0.95f);
        }
        // The center is read only while drawCenterRect is still null, so later measure passes keep
        // a position the user has dragged to. The stored value is two integers joined by "X", such
        // as "640X360".
        if (drawCenterRect == null) {
            if (sharedPreferences.getString(adas_cente, "").equals("")) {
                curX = getMeasuredWidth() / 2;
                curY = getMeasuredHeight() / 2;
            } else {
                String coordinate[] = sharedPreferences.getString(adas_cente, "").split("X");
                curX = Integer.valueOf(coordinate[0]);
                curY = Integer.valueOf(coordinate[1]);
            }
        }
        //中心线坐标
        int drawCenterWidth = drawableCenter.getIntrinsicWidth() / 2;
        int drawCenterHeight = drawableCenter.getIntrinsicHeight() / 2;
        int centerLineLeft = curX - drawCenterWidth / 2;
        int centerLineTop = curY - drawCenterHeight / 2;
        int centerLineRight = curX + drawCenterWidth / 2;
        int centerLineBottom = curY + drawCenterHeight / 2;
        drawCenterRect = new Rect(centerLineLeft, centerLineTop, centerLineRight, centerLineBottom);
        drawableCenter.setBounds(drawCenterRect);
        //计算中心线文字翻转后坐标
        Rect textBound = new Rect();
        // The width of horizonLineText is kept so onDraw can move that label to the left of the
        // marker when it would overlap it.
        textPaint.getTextBounds(horizonLineText, 0, horizonLineText.length(), textBound);
        xCordiateWidth = textBound.width();
        // Character i gets baseline i*(|ascent|+|descent|)+|ascent|; with ascent -30 and descent 8
        // the baselines are 30, 68, 106 and so on.
        for (int i = 0; i < yYCordiate.length; i++) {
            yYCordiate[i] = (float) (i * (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent)) + Math.abs(fontMetrics.ascent));
        }
        // The last baseline stands for the height of the vertical text column and is tested
        // against the marker top in onDraw.
        yCordiateHeight = (int) yYCordiate[yYCordiate.length - 1];
        //完成按钮坐标
        int btnWidth = drawableBtn.getIntrinsicWidth();
        int btnHeight = drawableBtn.getIntrinsicHeight();

        // The button is centered horizontally and sits between two and one button heights above
        // the bottom; for a 720 px view and an 80 px button that is y 560 to 640.
        int btn_left = getMeasuredWidth() / 2 - btnWidth / 2;
        int btn_top = getMeasuredHeight() - btnHeight * 2;
        int btn_right = btn_left + btnWidth;
        int btn_bottom = getMeasuredHeight() - btnHeight;

        btnRect.set(btn_left, btn_top, btn_right, btn_bottom);
        drawableBtn.setBounds(btnRect);
        drawableBtn_p.setBounds(btnRect);
        // The midpoint of the font's top and bottom is negative, so subtracting it from centerY
        // pushes the baseline down and centers the label.
        btnBaseLineY = (int) ((btnPaint.getFontMetrics().top + btnPaint.getFontMetrics().bottom) / 2);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(Context context) {
        sharedPreferences = context.getSharedPreferences("share_adas_file", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        drawableGuide = getResources().getDrawable(R.drawable.calibbtation_guide);
        drawableCenter = getResources().getDrawable(R.drawable.settings_horizon_indicator);
        drawableBtn = getResources().getDrawable(R.drawable.calibrationview_btn_n);
        drawableBtn_p = getResources().getDrawable(R.drawable.calibrationview_btn_p);
        btnRect = new Rect();
        calibrationArea = new Rect();

        lintPaint = new Paint();
        lintPaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
        lintPaint.setStyle(Paint.Style.FILL);
        lintPaint.setStrokeWidth(3);
        lintPaint.setAntiAlias(true);

        btnPaint = new Paint();
        btnPaint.setColor(getResources().getColor(R.color.seekbar_textcolor_light));
        btnPaint.setStyle(Paint.Style.FILL);
        btnPaint.setStrokeWidth(3);
        btnPaint.setAntiAlias(true);
        btnPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tittle_text_size));
        btnPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.color_white));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_item_textsize));

        fontMetrics = textPaint.getFontMetrics();
        float sumHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
        // For top -30 and bottom 10, sumHeight is 40 and baseLineY is |30-20| = 10.
        baseLineY = Math.abs(Math.abs(fontMetrics.top) - sumHeight / 2);

        // 0 is returned when no line was ever saved, and onMeasure treats 0 as unset.
        lineY = sharedPreferences.getInt(CALIBRATION_LINE_VALUE, 0);

        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                System.out.println("onscroll--onTouchEvent--" + drawableGuide.isVisible());
                // The first touch only hides the guide; the drawable's visible flag is what
                // switches onDraw between the guide and the calibration screen.
                if (drawableGuide.isVisible()) {
                    drawableGuide.setVisible(false, false);
                    invalidate();
                } else {
                    int curX = (int) e.getX();
                    int curY = (int) e.getY();
                    // The marker takes priority; otherwise a touch within 40 px above or below the
                    // line grabs the line. Returning true is needed for the detector to deliver
                    // later scroll callbacks.
                    if (drawCenterRect.contains(curX, curY)) {
                        isDownCalibra = true;
                    } else {
                        if (e.getY() < lineY + 40 && e.getY() > lineY - 40) {
                            isDownLine = true;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isDownCalibra) {
                    // distanceX/Y are the previous position minus the new one, so subtracting them
                    // moves the center with the finger.
                    int rectLeft = (int) (curX - distanceX);
                    int rectTop = (int) (curY - distanceY);
                    int centerW = drawableCenter.getIntrinsicWidth() / 2;
                    int centerH = drawableCenter.getIntrinsicHeight() / 2;
                    int left = rectLeft - centerW / 2;
                    int top = rectTop - centerH / 2;
                    int right = rectLeft + centerW / 2;
                    int bottom = rectTop + centerH / 2;
                    // The box is clamped into calibrationArea: left and top edges at the area's
                    // left and top, the right edge at the area's right minus one box width, the
                    // bottom edge at the area's bottom.
                    if (left < calibrationArea.left) {
                        left = calibrationArea.left;
                        right = left + centerW;
                    } else if (right > calibrationArea.right - centerW) {
                        right = calibrationArea.right - centerW;
                        left = right - centerW;
                    }
                    if (top < calibrationArea.top) {
                        top = calibrationArea.top;
                        bottom = top + centerH;
                    } else if (bottom > calibrationArea.bottom) {
                        top = calibrationArea.bottom - centerH;
                        bottom = calibrationArea.bottom;
                    }

                    drawCenterRect.set(left, top, right, bottom);
                    // The center is taken back from the clamped box so curX/curY, the cross lines
                    // and the listener all match what is drawn.
                    curX = drawCenterRect.centerX();
                    curY = drawCenterRect.centerY();
                    if (onCalibartionChangeListener != null) {
                        onCalibartionChangeListener.onChange(curX, curY);
                    }
                    invalidate();
                } else if (isDownLine) {
                    // The line follows vertical drags. It is held between 70% of the height and
                    // height-2; for 720 px that is 504 to 718.
                    lineY = (int) (lineY - distanceY);
                    if (lineY < getMeasuredHeight() * 0.7) {
                        lineY = (int) (getMeasuredHeight() * 0.7);
                    } else if (lineY > getMeasuredHeight()) {
                        lineY = getMeasuredHeight() - 2;
                    }
                    invalidate();
                }
                return true;
            }
        };
        onGesture = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The button is handled here rather than in the detector, so a press that starts on it
        // never drags the marker or the line.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                if (btnRect.contains(curX, curY)) {
                    btnState = true;
                } else {
                    btnState = false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (btnState) {
                    btnState = false;
                    if (onCompleteListener != null) {
                        // ADAS_H cancels out, leaving (1 - lineY/height)*100 truncated to an int;
                        // a line at 600 in an 800 px view gives about 25. Saving, AdasCore and the
                        // callback all run only when a completion listener is set.
                        int lineBottomValue = (int) ((1 - (ADAS_H / (float) getHeight()) * lineY / ADAS_H) * 100);
                        editor.putInt(CALIBRATION_LINE_VALUE, lineY);
                        editor.putInt(CALIBRATION_LINE_Y, lineBottomValue);
                        editor.commit();
                        AdasCore.getInstance().setCalibrationBottom(lineBottomValue);
                        onCompleteListener.onComplete(this.curX, this.curY, getWidth(), getHeight(), lineBottomValue);
                    }
                    invalidate();
                }
                // Any release ends a drag. btnState is already false here, so the up event still
                // reaches the detector below.
                isDownCalibra = false;
                isDownLine = false;
                invalidate();
                break;
            default:
                break;
        }
        if (!btnState) {
            onGesture.onTouchEvent(event);
        }
        return true;
    }


    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    private int curVisible = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The guide is stretched over the whole view; the calibration screen is drawn only once it
        // is hidden.
        if (drawableGuide.isVisible()) {
            drawableGuide.setBounds(0, 0, getWidth(), getHeight());
            drawableGuide.draw(canvas);
        }
        if (!drawableGuide.isVisible()) {
            //绘制中心线
            canvas.drawLine(curX, 0, curX, getHeight(), lintPaint);
            canvas.drawLine(0, curY, getWidth(), curY, lintPaint);

            drawableCenter.setBounds(drawCenterRect);
            drawableCenter.draw(canvas);
            // drawPosText needs interleaved x,y pairs. x is 10 px right of the vertical line. y
            // starts just below the marker when the marker top is within the column height of the
            // top edge; otherwise it starts near the top.
            float[] getPosX = new float[yYCordiate.length * 2];
            for (int i = 0; i < getPosX.length; i++) {
                if (i % 2 == 0) {
                    getPosX[i] = curX + 10;
                } else {
                    if (drawCenterRect.top <= yCordiateHeight) {
                        getPosX[i] = yYCordiate[i / 2] + 10 + drawCenterRect.bottom;
                    } else {
                        getPosX[i] = yYCordiate[i / 2] + 10;
                    }

                }
            }
            canvas.drawPosText(centerLineText, getPosX, textPaint);

            // The horizon label sits 20 px from the right edge; if the marker reaches that x, the
            // label moves 10 px to the left of the marker.
            int textX = getWidth() - xCordiateWidth - 20;
            if (drawCenterRect.right >= textX) {
                textX = drawCenterRect.left - xCordiateWidth - 10;
            }
            canvas.drawText(horizonLineText, textX, curY - baseLineY, textPaint);

            // The same clamp as in onScroll, so a stored or default value is kept in range at draw
            // time.
            if (lineY < getMeasuredHeight() * 0.7) {
                lineY = (int) (getMeasuredHeight() * 0.7);
            } else if (lineY > getMeasuredHeight()) {
                lineY = getMeasuredHeight() - 2;
            }
            canvas.drawLine(10, lineY, getMeasuredWidth() - 10, lineY, lintPaint);

            //绘制完成按钮
            if (btnState) {
                drawableBtn_p.draw(canvas);
                btnPaint.setColor(getResources().getColor(R.color.setting_text_color_p));
            } else {
                btnPaint.setColor(getResources().getColor(R.color.color_white));
                drawableBtn.draw(canvas);
            }
            canvas.drawText(btn_text, btnRect.centerX(), btnRect.centerY() - btnBaseLineY, btnPaint);
        }
    }


    private OnCalibratonVisibleListener calibratonVisibleListener;


    public void setCalibratonVisibleListener(OnCalibratonVisibleListener calibratonVisibleListener) {
        this.calibratonVisibleListener = calibratonVisibleListener;
    }

    /**
     * It acts only when the value differs from the last one set; curVisible starts at -1, so the
     * first call always applies and notifies the listener.
     */
    @Override
    public void setVisibility(int visibility) {
        if (curVisible != visibility) {
            curVisible = visibility;
            super.setVisibility(visibility);
            if (calibratonVisibleListener != null) {
                calibratonVisibleListener.onCalibraVisibleChange(visibility);
            }
        }
    }

    public interface OnCalibratonVisibleListener {
        void onCalibraVisibleChange(int visibility);
    }

    public interface OnCalibrationCompleteListener {
        /**
         * x and y are the marker center in view pixels, width and height are the view size, and
         * caliLine is the line percentage.
         */
        void onComplete(int x, int y, int width, int height, int caliLine);
    }

    public interface OnCalibrationChangeListener {
        /**
         * Called on each marker drag step with the clamped center.
         */
        void onChange(int curX, int curY);
    }
}
