/*
 * Draws one node of a vertical timeline: a 14 dp icon at the left edge and 14 dp from the top, a
 * line from the view's top down to the icon, and a line from the icon's bottom to the view's
 * bottom. All geometry is fixed in initViews except the height, which onSizeChanged records.
 * setIndex decides whether the upper segment is drawn, and index 0 leaves it out.
 */
package com.ellaza.android.view.violation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

public class TimelineView extends View {
	Point originPoint;
	Point topPoint;
	Point bottomPoint;
	
	Point endPoint;
	private Paint linePaint;
	private Drawable topIcon;
	private int viewWidth;
	private int viewHeight;
	private Rect iconBounds;
	private int centerX;
	private int index;

	public TimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public TimelineView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		linePaint = new Paint();
		linePaint.setColor(GlobalUtil.getResources().getColor(R.color.BC37));
		linePaint.setStrokeWidth(LayoutUtils.dp2px(2.0F));
		// 距离左边
		iconBounds = new Rect(toPx(0), toPx(14), toPx(14), toPx(28));
		centerX = iconBounds.left + iconBounds.width() / 2;
		if(topIcon == null){
			topIcon = getContext().getResources().getDrawable(R.drawable.icon_violation_time_line_top);
		}
		originPoint = new Point();
		topPoint = new Point();
		bottomPoint = new Point();
		endPoint = new Point();
	}

	private int toPx(int i) {
		return LayoutUtils.dp2px(i);
	}

	private void initAttributes(AttributeSet attrs) {
		initViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		topIcon.setBounds(iconBounds);
		topIcon.draw(canvas);
		// All four points share the icon's centre x and mark, in order, the view top, the icon
		// top, the icon bottom and the view bottom.
		originPoint.set(iconBounds.left + (iconBounds.right - iconBounds.left)
				/ 2, 0);
		topPoint.set(originPoint.x, iconBounds.top);
		bottomPoint.set(originPoint.x, iconBounds.bottom);
		endPoint.set(bottomPoint.x, viewHeight);
		// Index 0 skips the segment above the icon.
		if(index != 0){
			canvas.drawLine(originPoint.x, originPoint.y, topPoint.x,
					topPoint.y, linePaint);
		}
		canvas.drawLine(bottomPoint.x, bottomPoint.y, endPoint.x, endPoint.y,
				linePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// viewHeight ends the lower line, so it stays at 0 until the first size change.
		viewHeight = h;
		viewWidth = w;
	}
	
	/**
	 * No invalidate is made here; the new index takes effect on the next draw.
	 */
	public void setIndex(int index){
		this.index = index;
	}

}
