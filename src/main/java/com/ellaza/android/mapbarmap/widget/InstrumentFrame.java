/*
 * Lays out children like a relative layout but draws them, with its background, only inside the
 * oval inscribed in its drawing rectangle inset by clipMargin. An optional foreground drawable
 * from the XML attributes is then drawn over the full, unclipped rectangle. Each constructor
 * switches to a software layer on Honeycomb and later, so the path clip takes effect on
 * hardware-accelerated windows.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.mapbarmap.R;

/**
 * InstrumentFrame
 * 1. 支持切割,只显示内切圆
 * 2. 支持xml中配置前景
 */
public class InstrumentFrame extends MyRelativeLayout {

	/**
	 * Kept as fields and refilled on each draw call instead of allocating new objects.
	 */
	private Rect foregroundRect = new Rect();
	private Rect clipRect = new Rect();
	private Path clipPath = new Path();
	
	private Drawable foreground;
	private int clipMargin;
	
	public InstrumentFrame(Context context) {
		super(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public InstrumentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InstrumentFrame);
		
		foreground = mTypedArray.getDrawable(0);
		// Margin in pixels between the view's edge and the clip oval, default 0. A 200×200 view
		// with margin 10 shows a circle 180 pixels across.
		clipMargin = mTypedArray.getDimensionPixelOffset(1, 0);
		
		mTypedArray.recycle();
	}
	
	public InstrumentFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InstrumentFrame);
		
		foreground = mTypedArray.getDrawable(0);
		clipMargin = mTypedArray.getDimensionPixelOffset(1, 0);
		
		mTypedArray.recycle();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// getDrawingRect includes the scroll offset, so the oval follows the visible area.
		getDrawingRect(clipRect);
		clipRect.inset(clipMargin, clipMargin);
		
		clipPath.reset();
		clipPath.addOval(new RectF(clipRect), Path.Direction.CW);
		
		getDrawingRect(foregroundRect);
		
		// The clip is saved and restored around super.draw so it applies only to the background
		// and children, not to the foreground drawn after.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);

		// 前景为可选配置
		if (foreground != null) {
			// The foreground covers the whole drawing rectangle and can overlap the circle's edge,
			// such as a frame ring.
			foreground.setBounds(foregroundRect);
			foreground.draw(canvas);
		}
	}
}
