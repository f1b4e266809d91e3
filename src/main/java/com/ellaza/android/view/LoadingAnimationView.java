/*
 * A loading spinner that draws two opposite arcs on one circle, turns them and makes them grow and
 * shrink step by step. start sets running and posts a redraw. Each onDraw draws the current frame,
 * moves rotation and sweep on by one step, and while running posts the next redraw after
 * frameDelay ms, so draw calls drive the loop. stop clears running, resets the step state, drops
 * any pending redraw and posts one more so the view repaints from the first frame.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 加载动画
 */
public class LoadingAnimationView extends View {
	
	/**
	 * A single handler shared by all instances; each instance posts and removes only its own
	 * repaintTask.
	 */
	private static Handler uiHandler = GlobalUtil.getHandler();

	/**
	 * Each instance has its own task. start and stop on an instance post
	 * and remove the task that invalidates that view.
	 */
	private Runnable repaintTask;



	
	private Paint strokePaint;
	private int arcStartAngle = 4;
	private int strokeWidth;
	private float arcRadiusInset;
	
	private int frameDelay = 38;

	private int stepA = 1;
	private int stepB = 1;
	private float sweepAngle;
	private int rotation;
	
	private int viewWidth;
	private int viewHeight;
	
	private boolean forward = true;
	
	private boolean running = false;



	
	public LoadingAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		sweepAngle = arcStartAngle;
		rotation = 0;
		forward = true;
		running = false;
		strokeWidth = LayoutUtils.getPxByDimens(R.dimen.loading_animation_stroke_width);
		// Insets the oval by half the stroke plus 2 px so the stroke stays inside the view; a 6 px
		// stroke gives an inset of 5.
		arcRadiusInset = 0.5f * strokeWidth + 2;
		initPaint();
		repaintTask = new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		};
	}
	
	public LoadingAnimationView(Context context) {
		this(context, null);
	}

	public LoadingAnimationView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}
	
	public void start() {
		running = true;
		postRedraw(0);
	}
	
	public void stop() {
		running = false;
		reset();
		// Removing the pending task before posting again leaves one redraw queued, and with
		// running false that draw posts nothing further.
		uiHandler.removeCallbacks(repaintTask);
		postRedraw(0);
	}

	
	private void postRedraw(int delay) {
		uiHandler.postDelayed(repaintTask, delay);
	}

	public void setStrokeColorByResId(int colorResId){
		strokePaint.setColor(LayoutUtils.getColorById(colorResId));
	}
	
	public void setStrokeColor(int color){
		strokePaint.setColor(color);
	}
	
	public void setStrokeWidth(int width){
		strokePaint.setStrokeWidth(width);
	}
	
	public void setStrokeWidthByRes(int resId){
		strokePaint.setStrokeWidth(LayoutUtils.getPxByDimens(resId));
	}
	
	private void reset() {
		stepA = 1;
		stepB = 1;
		sweepAngle = arcStartAngle;
		forward = true;
		rotation = 0;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        drawLoading(canvas);
    }

    private void initPaint() {
    	strokePaint = new Paint();
    	strokePaint.setAntiAlias(true);
    	strokePaint.setStrokeWidth(strokeWidth);
    	strokePaint.setColor(LayoutUtils.getColorById(R.color.white));
    	strokePaint.setStyle(Paint.Style.STROKE);
    	
    	return;
    }
	
    private void advanceRotation() {
    	// stepB runs from 2 to 19 and then wraps to 2, so rotation moves 20 degrees a frame: 20,
    	// 40 and so on up to 340, then 0, one full turn every 18 frames.
    	if (stepB < 19) {
    		stepB++;
    	} else if (stepB == 19) {
    		stepB = 2;
    	}
    	rotation = ((stepB -1) * 20) % 360;
    	return;
    }
	
    private void advanceSweep() {
    	// stepA climbs to 19 and then falls back to 1, with forward flipping at each end. The
    	// sweep is 4 + (stepA - 1) * 9, from 4 degrees up to 166 and back.
    	if (stepA < 19) {
    		stepA = forward ? ++stepA : --stepA;
    		if (stepA == 1) {
    			forward = true;
    		}
    	} else if (stepA == 19) {
    		stepA = 18;
    		forward = false;
    	}
    	sweepAngle = (arcStartAngle + (stepA - 1) * 9) % 360; 
    }

    public void drawLoading(Canvas canvas) {
    	float halfSweep = sweepAngle * 0.5f;
        // Turns the canvas about the view's centre, so both arcs share the rotation.
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        
    	RectF oval = new RectF(0 + arcRadiusInset, 0 + arcRadiusInset, 
    			viewWidth - arcRadiusInset, viewHeight - arcRadiusInset);
    	
    	// The arcs are centred on 270 and 90 degrees; a 40-degree sweep draws from 250 to 290 and
    	// from 70 to 110.
    	canvas.drawArc(oval, 270 - halfSweep, sweepAngle, false, strokePaint);
    	canvas.drawArc(oval, 90 - halfSweep, sweepAngle, false, strokePaint);
    	
    	// State moves on after drawing, so each frame shows values computed during the previous
    	// draw.
    	advanceRotation();
        advanceSweep();
        // Once stopped, no new post is made and the loop ends after this frame.
        if (running) {
        	postRedraw(frameDelay);
        }
    }
}
