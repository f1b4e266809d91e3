/*
 * Draws a code-scanning viewfinder: a dark mask over everything outside a fixed frame rectangle,
 * L-shaped corner marks around the frame, and a light bitmap that slides downward inside it. The
 * frame is built from dimension resources on the first onDraw and reused afterwards. Each onDraw
 * advances the scan line and, while animating is true, schedules a redraw of only the frame area
 * 80 ms later, so the loop keeps itself going. stopAnimation clears the flag so the loop ends
 * after the next draw, and startAnimation sets it and invalidates to start the loop again.
 */
package com.ellaza.android.view.swipecode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.android.manager.camera2.CameraController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceUtil;

/**
 * 二维码扫描取景框
 * @details 此类: 绘制取景框周围的阴影、取景框四角以及上下移动的扫描线.
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels the scan line moves per frame; drawScanLine recomputes it and never lets it fall
	 * below 10.
	 */
	private float scanStep = 10;
	private RectF frame;
	/**
	 * onDraw uses [0] as width and [1] as height for the mask, so the mask covers the screen size
	 * rather than the view's measured size.
	 */
	private int[] screenSize = DeviceUtil.getScreenSize();
	private boolean animating = true;
	private Resources resources = getResources();
	/**
	 * Top edge of the scan-line bitmap in view coordinates; 0 means not yet placed, so the first
	 * draw snaps it to frame.top.
	 */
	private float scanY;
	/**
	 * Height in pixels at which the scan-line bitmap is drawn.
	 */
	private final int lightHeight = (int)resources.getDimension(R.dimen.CT13);
	private final int maskColor = resources.getColor(R.color.swipe_code_viewfinder_mask); // 暗色阴影
	private Bitmap scanLight;


	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scanLight = BitmapFactory.decodeResource(resources,	R.drawable.scan_light);
	}

	public void setCameraController(CameraController cameraController) {}

	/**
	 * Runs only while frame is null, so every later call returns at once and keeps the first
	 * rectangle. The top edge is the sum of two dimensions, ITEM_H5 plus the capture top margin.
	 */
	private void initFrame() {
		if (frame == null) {
			frame = new RectF();
			frame.left = resources.getDimension(R.dimen.swipe_capture_margin_left);
			frame.top = resources.getDimension(R.dimen.ITEM_H5) + resources.getDimension(R.dimen.swipe_capture_margin_top);
			frame.right = frame.left + resources.getDimension(R.dimen.swipe_capture_width);
			frame.bottom = frame.top + resources.getDimension(R.dimen.swipe_capture_height);
		}
	}

	/**
	 * 绘制取景框边框及拍准框阴影
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		int width = screenSize[0];
		int height = screenSize[1];

		initFrame();

		// 绘制取景框周围的阴影
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// The four rectangles are a left strip from the frame top down, a full-width band above
		// the frame, a right strip, and a block below the frame between its left and right edges;
		// together they cover everything outside the frame without overlapping.
		canvas.drawRect(0, frame.top, frame.left, height, paint);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(frame.right, frame.top, width, height, paint);
		canvas.drawRect(frame.left, frame.bottom, frame.right, height, paint);

		drawCorners(canvas, frame); // 绘制取景框边角
		drawScanLine(canvas, frame);

		// Request another update at the animation interval, but don't repaint
		// the entire viewfinder mask.
		if (animating) {
			// About 12 redraws a second; the loop stops only when a draw finds animating false.
			postInvalidateDelayed(80, (int) frame.left, (int) frame.top,
					(int) frame.right, (int) frame.bottom);
		}
	}

	/**
	 * 绘制取景框边角
	 */
	private void drawCorners (Canvas canvas, RectF frame ) {
		paint.setColor(resources.getColor(R.color.FC30)); // 边角颜色

		// The corner sizes are read from resources on every draw.
		float cornerLength = GlobalUtil.getResources().getDimension(R.dimen.swipe_capture_cor_length);
		float cornerWidth = GlobalUtil.getResources().getDimension(R.dimen.swipe_capture_cor_width);

		// left top
		canvas.drawRect(frame.left - cornerWidth, frame.top, frame.left, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth, frame.left + cornerLength, frame.top, paint);
		// right top
		canvas.drawRect(frame.right, frame.top, frame.right + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top - cornerWidth, frame.right + cornerWidth, frame.top, paint);
		// left bottom
		canvas.drawRect(frame.left - cornerWidth, frame.bottom - cornerLength, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.left - cornerWidth, frame.bottom, frame.left + cornerLength, frame.bottom + cornerWidth, paint);
		// right bottom
		canvas.drawRect(frame.right, frame.bottom - cornerLength, frame.right + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom, frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
	}

	/**
	 * 绘制扫描线
	 */
	private void drawScanLine(Canvas canvas, RectF frame) {
		// For a frame from 100 to 500, the first draw snaps to 100. The next step is 400/12 ≈
		// 33.3, rounded up to 34, giving 134; then 366/12 = 30.5, rounded up to 31, giving 165.
		// Once less than 120 px remain, the step stays at 10, so the line slows near the bottom
		// and wraps to the top when the next step would reach frame.bottom.
		if (scanY == 0 || scanY + scanStep >= frame.bottom) {
			scanY = frame.top;
		} else {
			scanStep = (frame.bottom - scanY) / 12;
			scanStep = (int) (scanStep > 10 ? Math.ceil(scanStep) : 10);
			scanY += scanStep;
		}
		// 绘制移动的扫描线
		Rect srcRect = new Rect();
		srcRect.left = (int) frame.left;
		srcRect.top = (int) scanY;
		srcRect.right = (int) frame.right;
		srcRect.bottom = (int) (scanY + lightHeight);
		canvas.drawBitmap(scanLight, null, srcRect, paint);
	}

	/**
	 * 开始动画效果
	 */
	public void startAnimation() {
		animating = true;
		// The invalidate triggers a draw, which sees animating true and schedules the next delayed
		// redraw.
		invalidate();
	}

	/**
	 * 结束动画效果
	 */
	public void stopAnimation() {
		// A redraw that is already pending still runs once; it finds the flag false and schedules
		// nothing further.
		animating = false;
	}
}
