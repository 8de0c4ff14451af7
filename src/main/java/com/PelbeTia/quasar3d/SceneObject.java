package com.PelbeTia.quasar3d;

import android.opengl.Matrix;

public class SceneObject {
	public SceneObject(float x, float y, float z, float sx, float ry, float sz) {
		position=new Vector4(x,y,z,0);
		scaleX=sx;
		rotationY=ry;
		scaleZ=sz;
	}

	public Vector4 position;
	public float scaleX, rotationY,scaleZ;
	public float rotationZ;
	protected float [] modelMatrix=new float[16];
	
	public void move(float x, float y, float z)
	{
		position.set(x, y, z, 0);
	}
	/**
	 * Builds the model matrix as translate, tilt about X by thruster_tilt_factor, roll about Z by
	 * deltaY, then rotate about axis (0, rotation, 0). The results go into renderer.cameraMatrix
	 * and renderer.mvpMatrix, which all callers share, so use mvpMatrix before the next object
	 * overwrites it.
	 */
	public void computeModelViewMatrix(float deltaY, float rotationY, float rotation,
			QuasarRenderer renderer,CameraController camera)
	{
				Matrix.setIdentityM(modelMatrix, 0);       

		        Matrix.translateM(modelMatrix, 0, position.x, position.y, position.z);

		        
		        Matrix.rotateM(modelMatrix, 0, renderer.thruster_tilt_factor, 1f, 0f, 0f);

		        Matrix.rotateM(modelMatrix, 0, (float)deltaY, 0f, 0f, 1f);
		        
		        Matrix.rotateM(modelMatrix, 0, rotationY + this.rotationY , 0f, rotation, 0f);
		        
		        Matrix.multiplyMM(renderer.cameraMatrix, 0, camera.viewMatrix, 0, modelMatrix, 0);         
		        Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.frustumMatrix, 0, renderer.cameraMatrix, 0);
	}
}
