/*
 * Animation that tilts a view about the X axis and turns it about the Z axis, pivoting on the
 * view's centre. The angles come from the constructor or setters, and initialize records the
 * centre and fixes the duration, fill-after and easing. On each frame, applyTransformation uses
 * the camera to write the rotation into the transformation matrix.
 */
package com.ellaza.android.mapbarmap.map;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CompassAnimation extends Animation {
	/**
	 * Half the view's width and height, set in initialize and used as the rotation pivot.
	 */
	int x_center, y_center;
	/**
	 * Shared camera; applyTransformation wraps each use in save and restore.
	 */
	Camera camera = new Camera();
	float rotationDegree;  // 需要旋转的角度
	float elevationDegree; // 绕X轴倾斜的角度

	public CompassAnimation() {

	}

	public CompassAnimation(float rotationDegree, float elevationDegree) {
		this.rotationDegree = rotationDegree;
		this.elevationDegree = elevationDegree;
	}

	public float getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(float rotationDegree) {
		this.rotationDegree = rotationDegree;
	}

	public float getElevationDegree() {
		return elevationDegree;
	}

	public void setElevationDegree(float elevationDegree) {
		this.elevationDegree = elevationDegree;
	}

	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {

		super.initialize(width, height, parentWidth, parentHeight);
		
		this.x_center = width / 2;
		this.y_center = height / 2;

		// Every call to initialize overrides any duration set earlier, forcing 500 ms.
		this.setDuration(500);
		
		this.setFillAfter(true);// 保存动画效果
		
		this.setInterpolator(new DecelerateInterpolator());

	}

	/**
	 * The matrix depends only on the two angles, not on interpolatedTime; a zero angle skips that
	 * axis.
	 */
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		final Matrix matrix = t.getMatrix();
		camera.save();

		if (elevationDegree != 0) {
			camera.rotateX(elevationDegree);
		}
		
		if (rotationDegree != 0) {
			camera.rotateZ(rotationDegree);
		}
		camera.getMatrix(matrix);
		// A 100x60 view gives a centre of (50,30): the pre-translate moves that point to the
		// origin before the rotation, and the post-translate moves it back, so the view turns
		// about its centre.
		matrix.preTranslate(-x_center,
				-y_center);
		matrix.postTranslate(x_center, y_center);
		
		camera.restore();
	}
}
