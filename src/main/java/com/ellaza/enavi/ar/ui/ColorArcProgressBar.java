/*
 * Draws a fixed-size circular gauge: a thin background arc over the whole sweep, and on top a
 * thicker gradient-shaded arc whose length follows the current value, with an optional centered
 * number and unit text. The constructors that take attributes run initCofig before initView,
 * because initView builds the arc rectangle, center, paints and gradient from whatever the fields
 * hold at that moment. setCurrentValues clamps the value and starts a ValueAnimator from the angle
 * drawn now to the new one. Each animation frame writes currentAngle and curValues and
 * invalidates, and onDraw reads both.
 */
package com.ellaza.enavi.ar.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ellaza.enavi.ar.jni.R;
import com.ellaza.enavi.ar.utils.Utils;

/** 带圆形的进度条 **/
public class ColorArcProgressBar extends View {
	/**
	 * With the rounding in dipToPx, 0 gives (int) 0.5, which is 0. Field initializers run after
	 * the View super constructor, so getContext() inside dipToPx already works here.
	 */
	private final int DEGREE_PROGRESS_DISTANCE = dipToPx(0);// 进度条离外圆的距离

	private Context mContext;

	private int mHeight, mWidth; // 控件的长宽
	private RectF bgRect; // 整个圆弧的区域
	/**
	 * Only the one-argument constructor keeps this raw 300; the attribute path replaces it with a
	 * 90dp default.
	 */
	private float diameter = 300; // 大圆的直径
	private float startAngle = 135;// 开始的角度
	private float sweepAngle = 270;// 总共旋转的角度
	/**
	 * Sweep of the foreground arc in degrees; only the animator's update listener writes it.
	 */
	private float currentAngle = 0; // 当前旋转的角度
	private float lastAngle; // 上一次旋转的角度,用于属性动画
	private Paint progressPaint; // 进度条画笔
	private Paint vTextPaint; // 当前值的画笔
	private Paint hintPaint; // 单位文字的画笔
	private String hintString; // 单位文字内容

	private float maxValues = 60; // 最大值
	private float curValues = 0.00f; // 当前值

	private float bgArcWidth = dipToPx(2);// 背景圆弧的宽度
	private float progressWidth = dipToPx(10); // 进度弧的宽度
	private float textSize = spTopx(40E0f);// 字体的大小
	private float hintSize = spTopx(15F);
	/**
	 * A zero duration makes each value change land on the target angle at once instead of
	 * sweeping.
	 */
	private int aniSpeed = 0; // 动画速度
	private float longdegree = dipToPx(0); // 进度条的外圈的距离

	/**
	 * Computed as sweepAngle / maxValues, for example 270 / 60 = 4.5 degrees per unit. It stays 0
	 * until setMaxValues runs, so values set before that draw no arc.
	 */
	private float degreesPerValue;// 每一个值对应多少度数
	private boolean isNeedContent;// 是否需要内容
	private boolean isNeedUnit;// 是否需要单位
	private int bgArcColor = Color.WHITE; // 圆弧的颜色
	private Paint allArcPaint;

	private SweepGradient sweepGradient;

	private PaintFlagsDrawFilter mDrawFilter;

	private Matrix rotateMatrix;

	private float centerX;
	private float centerY;

	private ValueAnimator progressAnimator;

	/**
	 * SweepGradient spreads these evenly around the full circle because positions are null;
	 * repeating the last color keeps the final stretch one color.
	 */
	private int[] colors = { 0xFF00FF00, 0xFFffff00, 0xFFff0000, 0xFFff0000 };// 颜色的数组

	/**
	 * Skips initCofig, so the field defaults stand and setMaxValues has not run yet.
	 */
	public ColorArcProgressBar(Context context) {
		super(context, null);
		mContext = context;
		initView();
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initCofig(context, attrs);
		initView();
	}

	public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initCofig(context, attrs);
		initView();
	}

	/**
	 * 为自定义属性设置初始化
	 */
	private void initCofig(Context context, AttributeSet attrs) {
		// The TypedArray is recycled at the end of this method, after every attribute has been
		// read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int color1 = array.getColor(R.styleable.ColorArcProgressBar_front_color1, 0xFF00FF00);
        // color2 and color3 fall back to color1, so giving only front_color1 yields a single-color
        // arc.
        int color2 = array.getColor(R.styleable.ColorArcProgressBar_front_color2, color1);
        int color3 = array.getColor(R.styleable.ColorArcProgressBar_front_color3, color1);
        colors = new int[] { color1, color2, color3, color3 }; // 默认的颜色组合

        bgArcColor = array.getColor(R.styleable.ColorArcProgressBar_back_color, bgArcColor);
        // Canvas angles run clockwise from 3 o'clock, so 135 starts at the lower left and a 270
        // sweep ends at the lower right, leaving the gap at the bottom.
        startAngle = array.getInteger(R.styleable.ColorArcProgressBar_start_engle, 135);
        sweepAngle = array.getInteger(R.styleable.ColorArcProgressBar_total_engle, 270);
        bgArcWidth = array.getDimension(R.styleable.ColorArcProgressBar_back_width, dipToPx(2));
        progressWidth = array.getDimension(R.styleable.ColorArcProgressBar_front_width, dipToPx(10));
        isNeedContent = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_content, false);
        isNeedUnit = array.getBoolean(R.styleable.ColorArcProgressBar_is_need_unit, false);
        hintString = array.getString(R.styleable.ColorArcProgressBar_string_unit);

        curValues = array.getFloat(R.styleable.ColorArcProgressBar_current_value, 0);
        maxValues = array.getFloat(R.styleable.ColorArcProgressBar_max_value, 60);
        diameter = array.getDimension(R.styleable.ColorArcProgressBar_diameter, dipToPx(90));
        textSize = array.getDimension(R.styleable.ColorArcProgressBar_text_size, spTopx(40));
        hintSize = array.getDimension(R.styleable.ColorArcProgressBar_hint_size, spTopx(15F));

        // Must come before setCurrentValues: the clamp and the degrees-per-value used there both
        // depend on maxValues.
        setMaxValues(maxValues);// 设置最大值
        setCurrentValues(curValues);// 设置当前值
		array.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; width and height both equal progressWidth + diameter plus the
		// two zero offsets. For example, 10dp + 90dp at density 2 gives 20 + 180 = 200 px.
		setMeasuredDimension((int) (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2),
				(int) (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2)); // 设置该view的长宽
	}

	// 初始化View
	private void initView() {
		bgRect = new RectF();
		// Insets by half the stroke so the stroke, which is centered on the rectangle edge, stays
		// inside the view. With a 20 px stroke in a 200 px view, the rectangle spans 10 to 190.
		bgRect.top = longdegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE; // 设置整个圆弧的大小
		bgRect.left = longdegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE;
		bgRect.right = longdegree + progressWidth / 2 + diameter + DEGREE_PROGRESS_DISTANCE;
		bgRect.bottom = longdegree + progressWidth / 2 + diameter + DEGREE_PROGRESS_DISTANCE;

		// Half of the size onMeasure reports, so the text and the gradient share the arc's center.
		centerX = (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2) / 2f;
		centerY = (longdegree * 2 + progressWidth + diameter + DEGREE_PROGRESS_DISTANCE * 2) / 2f;

		allArcPaint = new Paint();// 整个弧的画笔
		allArcPaint.setAntiAlias(true);// 设置抗锯齿
		allArcPaint.setStyle(Paint.Style.STROKE);// 设置画笔的样式为空心
		allArcPaint.setStrokeWidth(bgArcWidth); // 设置画笔的宽度
		allArcPaint.setColor(bgArcColor); // 设置画笔的颜色
		allArcPaint.setStrokeCap(Paint.Cap.ROUND); // 设置笔刷样式为圆形

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(progressWidth);
		progressPaint.setColor(Color.GREEN); // 设置进度的颜色

		vTextPaint = new Paint();// 最中间文字的画笔
		vTextPaint.setTextSize(textSize);// 画笔大小
		vTextPaint.setColor(Color.WHITE);// 画笔的颜色
		vTextPaint.setTextAlign(Paint.Align.CENTER);// 画笔的对齐方式
		vTextPaint.setFakeBoldText(true); // 设置加粗
		Typeface dcb = Utils.getDcbTypeface(mContext); // 设置自定义的字体
		if (dcb != null) {
			vTextPaint.setTypeface(dcb);
		}
		hintPaint = new Paint();// 绘制单位的画笔
		hintPaint.setTextSize(hintSize); // 画笔的大小
		hintPaint.setColor(Color.WHITE); // 画笔的颜色
		hintPaint.setTextAlign(Paint.Align.CENTER); // 对齐方式

		// Sets antialiasing and bitmap filtering on every paint drawn through this canvas.
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 抗锯齿

		// 渐变效果
		sweepGradient = new SweepGradient(centerX, centerY, colors, null);
		rotateMatrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(mDrawFilter);
		canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);

		// SweepGradient's first color sits at 0 degrees; rotating it by 130 moves that color to
		// just before the 135-degree start, so the arc's color run follows the value from start to
		// end.
		rotateMatrix.setRotate(130, centerX, centerY);
		sweepGradient.setLocalMatrix(rotateMatrix);

		progressPaint.setShader(sweepGradient);

		canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint); // 绘制前景的进度

		if (isNeedContent) {
			// curValues is derived from the animated angle, so the number counts along with the
			// arc; %.0f rounds it to a whole number. The baseline sits a third of the text size
			// below center, less 10dp.
			canvas.drawText(String.format("%.0f", curValues), centerX, centerY + textSize / 3 - dipToPx(10), vTextPaint);
		}

		if (isNeedUnit) {
			// The unit baseline sits lower than the value's, at two thirds of the text size below
			// center, less 7dp.
			canvas.drawText(hintString, centerX, centerY + 2 * textSize / 3 - dipToPx(7), hintPaint);
		}
	}

	/**
	 * 设置最大值
	 */
	public void setMaxValues(float maxValues) {
		this.maxValues = maxValues;
		// Changing the maximum does not redraw the current arc; the new ratio applies from the
		// next setCurrentValues.
		this.degreesPerValue = (sweepAngle / maxValues);
	}

	/**
	 * 设置当前值
	 */
	public void setCurrentValues(float currentValues) {
		// Clamps to [0, maxValues]; for example 75 with a maximum of 60 becomes 60, which is 270
		// degrees.
		if (currentValues > maxValues) {
			currentValues = maxValues;
		}
		if (currentValues < 0) {
			currentValues = 0;
		}
		curValues = currentValues;
		// The animation starts from whatever angle is drawn now, even partway through an earlier
		// animation.
		lastAngle = currentAngle;
		// Target angle is value × degreesPerValue, for example 30 × 4.5 = 135 degrees.
		setAnimation(lastAngle, currentValues * degreesPerValue, aniSpeed);
	}

	/**
	 * Only stores the width; the paint stroke and arc rectangle keep the values initView used.
	 */
	public void setBgArcWidth(int bgArcWidth) {
		this.bgArcWidth = bgArcWidth;
	}

	public void setProgressWidth(int progressWidth) {
		this.progressWidth = progressWidth;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setHintSize(int textSize) {
		this.hintSize = textSize;
	}

	public void setUnit(String hintString) {
		this.hintString = hintString;
		invalidate();
	}

	/**
	 * Unlike the other size setters, this one takes dp and converts it to px.
	 */
	public void setDiameter(int diameter) {
		this.diameter = dipToPx(diameter);
	}

	/**
	 * 设置是否需要单位
	 */
	private void setIsNeedUnit(boolean b) {
		this.isNeedUnit = b;
	}

	// 设置动画
	private void setAnimation(float last, float current, int length) {
		progressAnimator = ValueAnimator.ofFloat(last, current);
		progressAnimator.setDuration(length);
		progressAnimator.setTarget(currentAngle);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the angle and converts it back to a value, so the arc and the
				// text stay in step.
				currentAngle = (float) animation.getAnimatedValue();
				curValues = currentAngle / degreesPerValue;
				invalidate();
			}
		});
		progressAnimator.start();
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	private int dipToPx(float dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero; for example 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) ((dpValue >= 0 ? 1 : -1) * 0.5f + dpValue * scale);
	}

	/**
	 * sp转成px
	 */
	public int spTopx(float spValue) {
		final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, so the user's font-size setting applies; for example 15sp at 3.0
		// gives 45.5, which truncates to 45.
		return (int) (spValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕的宽度
	 */
	private int getScreenWidth() {
		// Reads the default display's metrics and returns the width in pixels.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
