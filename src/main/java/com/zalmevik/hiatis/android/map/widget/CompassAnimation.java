/*
 * Tilts and turns a view like a 3D compass, using an Android Camera rotation about the view's
 * center. initialize reads the view size and sets duration, fill-after and easing.
 * applyTransformation then writes the same tilt and rotation into each frame's matrix.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 罗盘3D动画
 */
public class CompassAnimation extends Animation {

	Camera camera = new Camera();

	int x_center;
	int y_center;

	float rotationDegree;
	float elevationDegree;

	public CompassAnimation() {
		super();
	}

	public CompassAnimation(float rotationDegree, float elevationDegree) {
		super();

		this.rotationDegree = rotationDegree;
		this.elevationDegree = elevationDegree;
	}

	public float getRotationDegree() {
		return rotationDegree;
	}

	public void setRotationDegree(float mRotationDegree) {
		this.rotationDegree = mRotationDegree;
	}

	public float getElevationDegree() {
		return elevationDegree;
	}

	public void setElevationDegree(float mElevationDegree) {
		this.elevationDegree = mElevationDegree;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// get the center of the View
		x_center = width/2;
		y_center = height/2;

		// config the parameters
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime is not read, so every frame gets the full rotation, and fillAfter keeps
		// that pose once the animation ends.
		final Matrix matrix = t.getMatrix();

		// rotation camera
		camera.save();

		// rotation elevation degree
		if(elevationDegree != 0) {
			camera.rotateX(elevationDegree);
		}

		// rotation
		if(rotationDegree != 0) {
			camera.rotateZ(rotationDegree);
		}

		camera.getMatrix(matrix);
		// adjust the rotation origin center
		matrix.preTranslate(-x_center, -y_center);
		matrix.postTranslate(x_center, y_center);

		// restore the parameters
		camera.restore();
	}

}
