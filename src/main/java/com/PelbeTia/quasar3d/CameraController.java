/*
 * Keeps the eye position and turns it into a look-at view matrix aimed at the origin. update
 * multiplies that view with the renderer's viewMatrix into the renderer's cameraMatrix. The
 * frustum bounds are plain fields that the renderer fills.
 */
package com.PelbeTia.quasar3d;

import android.opengl.Matrix;

/**
 * The eye that looks at the origin from eyePosition, and the frustum bounds the renderer stores
 * on each surface change.
 */
public class CameraController {

	public Vector4 eyePosition = new Vector4();
	public float[] viewMatrix = new float[16];
	public float left, right, bottom, top;

	/**
	 * Rebuilds viewMatrix from eyePosition, looking at the origin with y up, and returns it.
	 */
	public float[] computeViewMatrix() {
		Matrix.setLookAtM(viewMatrix, 0, eyePosition.x, eyePosition.y, eyePosition.z, 0f, 0f, 0f,
				0f, 1f, 0f);
		return viewMatrix;
	}

	/**
	 * Refreshes the view and the renderer's cameraMatrix from it, as the renderer's constructor
	 * does.
	 */
	public void update(QuasarRenderer renderer) {
		// The fresh view is the left factor, so renderer.viewMatrix acts on a vector first.
		Matrix.multiplyMM(renderer.cameraMatrix, 0, computeViewMatrix(), 0, renderer.viewMatrix, 0);
	}
}
