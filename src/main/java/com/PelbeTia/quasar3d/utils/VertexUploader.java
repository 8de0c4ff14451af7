/*
 * Copies a float array into a new GL array buffer and returns its id; it must run on the GL
 * thread.
 */
package com.PelbeTia.quasar3d.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** copies float arrays into GL array buffers */
public class VertexUploader {

	/**
	 * Puts the floats into a new static-draw GL array buffer and returns its id. The binding is
	 * left at 0 afterwards.
	 */
	public int upload(float[] data) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		buffer.position(0);

		int[] ids = new int[1];
		GLES20.glGenBuffers(1, ids, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
		// The size is in bytes, 4 per float, so 9 floats take 36.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * 4, buffer, GLES20.GL_STATIC_DRAW);
		// With 0 bound, Mesh.draw's attribute pointers are read from its FloatBuffers rather than
		// as buffer offsets.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		return ids[0];
	}
}
