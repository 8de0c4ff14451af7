package com.PelbeTia.quasar3d;

import android.opengl.Matrix;

public class SceneObject {
	public SceneObject(float x, float y, float z, float oz, float ry, float oy) {
		position=new Vector4(x,y,z,0);
		offsetZ=oz;
		rotationY=ry;
		offsetY=oy;
	}

	public Vector4 position;
	public float offsetZ, rotationY,offsetY;
	public float scale;
	public float rotationZ;
	protected float [] modelMatrix=new float[16];
	
	public void setPosition(float x, float y, float z)
	{
		position.set(x, y, z, 0);
	}
	/**
	 * Builds the model matrix as translate, tilt about X by the renderer's tiltAngle, roll about Z by
	 * roll, then rotate about axis (0, axisY, 0). The results go into renderer.cameraMatrix
	 * and renderer.mvpMatrix, which all callers share, so use mvpMatrix before the next object
	 * overwrites it.
	 */
	public void update(float roll, float rotationY, float axisY,
			QuasarRenderer renderer,CameraController camera)
	{
				Matrix.setIdentityM(modelMatrix, 0);       

		        Matrix.translateM(modelMatrix, 0, position.x, position.y, position.z);

		        
		        Matrix.rotateM(modelMatrix, 0, renderer.tiltAngle, 1f, 0f, 0f);

		        Matrix.rotateM(modelMatrix, 0, roll, 0f, 0f, 1f);
		        
		        Matrix.rotateM(modelMatrix, 0, rotationY + this.rotationY , 0f, axisY, 0f);
		        
		        Matrix.multiplyMM(renderer.cameraMatrix, 0, camera.viewMatrix, 0, modelMatrix, 0);         
		        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.frustumMatrix, 0, renderer.cameraMatrix, 0);
	}
}
