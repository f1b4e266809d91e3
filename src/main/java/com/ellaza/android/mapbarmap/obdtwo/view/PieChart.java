/*
 * Custom view that draws a pie chart from a list of percentages. setAdapter stores the list and
 * its size, and onMeasure makes the view square and fixes the circle bounds. onDraw sweeps one
 * slice per entry from angle 0, giving slice i entry i of the pie_colors resource array and
 * wrapping when slices outnumber colors. A slice whose index equals iSelectedIndex is shifted
 * outward along its middle and outlined in white. Before setAdapter, iDataSize is 0 and nothing is
 * drawn.
 */
package com.ellaza.android.mapbarmap.obdtwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;

public class PieChart extends View {

	private static final String TAG = PieChart.class.getName();

	public static final String ERROR_NOT_EQUAL_TO_100 = "NOT_EQUAL_TO_100";

	public interface OnSelectedLisenter {
		public void onSelected(int position);
	}

	private OnSelectedLisenter onSelectedListener = null;

	private ArrayList<Float> alPercentage = new ArrayList<Float>();

	private int iSelectedIndex = -1;

	private static int iColorListSize = 0;
	private static String[] PIE_COLORS = null;

	private Paint paintPieFill;

	private Paint paintPieBorder;

	private RectF arcBounds = null;

	private int iCenterWidth = 0;

	/**
	 * Pixel distance the selected slice moves out, 30 dp converted at construction.
	 */
	private int iShift = 0;

	/**
	 * Pixel gap between the square's edge and the circle, 40 dp converted at construction.
	 */
	private int iMargin = 0;

	private int iDisplayWidth;

	private int iDisplayHeight;

	private int iDataSize = 0;

	/**
	 * Running start angle of the next slice during onDraw.
	 */
	private float fStartAngle = 0f;

	/**
	 * Holds the sweep angle of the current slice, not an end angle.
	 */
	private float fEndAngle = 0;

	private static final int DEGREE_360 = 360;

	private float fDensity = 0f;

	public PieChart(Context context, AttributeSet at) {
		super(context, at);
		PIE_COLORS = getResources().getStringArray(R.array.pie_colors);
		iColorListSize = PIE_COLORS.length;
		// Density is read before the dp conversions because fDensity starts at 0, which would make
		// both sizes 0.
		fnGetDisplayMetrics(context);
		iShift = (int) fnGetRealPxFromDp(30f);
		iMargin = (int) fnGetRealPxFromDp(40);

		paintPieFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPieFill.setStyle(Paint.Style.FILL);
		paintPieBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintPieBorder.setStyle(Paint.Style.STROKE);
		paintPieBorder.setStrokeWidth(fnGetRealPxFromDp(3));
		paintPieBorder.setColor(Color.WHITE);

	}

	public void setOnSelectedListener(OnSelectedLisenter listener) {
		onSelectedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
		}
		super.onDraw(canvas);

		for (int i = 0; i < iDataSize; i++) {
			// 根据iDataSize 与 iColorListSize 取n个颜色
			if (i >= iColorListSize) {
				// Wraps the color index: with three colors, slice 3 uses color 0 and slice 4 uses
				// color 1; each entry must be a string Color.parseColor accepts.
				paintPieFill.setColor(Color.parseColor(PIE_COLORS[i % iColorListSize]));
			} else {
				paintPieFill.setColor(Color.parseColor(PIE_COLORS[i]));
			}

			fEndAngle = alPercentage.get(i);
			// Turns a percent into degrees: 25 gives 90, so entries summing to 100 close the
			// circle.
			fEndAngle = (fEndAngle / 100) * DEGREE_360;
			
			/**
			 * 选定的扇形具有跳脱感
			 */
			if (iSelectedIndex == i) {
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				float fAngle = fStartAngle + fEndAngle / 2;

				float fX = 0f;
				float fY = 0f;
				// 因 fAngle可能为负值，这时传过去的参数为负值,  这样sin,cos函数出来的值也为负。
				// 所以在分析移动方向的时候,必须转换下以保证角度在360度的范围内,否则sin,cos函数会变成往原来的角度反方向移动。 
				double dxRadius = Math.toRadians((fAngle + DEGREE_360) % DEGREE_360);
				fY = (float) Math.sin(dxRadius);
				fX = (float) Math.cos(dxRadius);
				// Moves the canvas by iShift along the slice's middle direction; a middle angle of
				// 90 gives cos 0 and sin 1, so the slice moves straight down.
				canvas.translate(iShift * fX, iShift * fY);
			}

			canvas.drawArc(arcBounds, fStartAngle, fEndAngle, true, paintPieFill);

			if (iSelectedIndex == i) {
				canvas.drawArc(arcBounds, fStartAngle, fEndAngle, true, paintPieBorder);
				// Pairs with the save above so only the selected slice is shifted.
				canvas.restore();
			}

			fStartAngle += fEndAngle;
		}

		// Reset so the next draw starts again at 0 rather than at the total swept.
		fStartAngle = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		iDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);
		iDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The smaller side wins, so a 600 by 400 spec gives a 400 square.
		if (iDisplayWidth > iDisplayHeight)
			iDisplayWidth = iDisplayHeight;

		iCenterWidth = iDisplayWidth / 2;
		// With density 2, iMargin is 80 px, so a 400 square gives centre 200, radius 120 and
		// bounds from 80 to 320 on both axes.
		int iR = iCenterWidth - iMargin;
		// arcBounds is built only on the first measure, so later measures keep the first rectangle.
		if (arcBounds == null)
			arcBounds = new RectF(iCenterWidth - iR, iCenterWidth - iR,
					iCenterWidth + iR, iCenterWidth + iR);
		setMeasuredDimension(iDisplayWidth, iDisplayWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void fnGetDisplayMetrics(Context cxt) {
		final DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		fDensity = dm.density;
	}

	private float fnGetRealPxFromDp(float fDp) {
		// At density 1 the value passes unchanged; otherwise it is multiplied, so 30 dp at density
		// 1.5 is 45 px.
		return (fDensity != 1f) ? fDp * fDensity : fDp;
	}

	public void setAdapter(ArrayList<Float> alPercentage) throws Exception {

		// The list is kept by reference and its size taken now; onDraw reads both.
		this.alPercentage = alPercentage;
		iDataSize = alPercentage.size();
		float fSum = 0f;
		for (int i = 0; i < iDataSize; i++) {
			fSum += alPercentage.get(i);
		}
	}

}
