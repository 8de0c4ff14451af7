/*
 * Compiles a vertex and a fragment shader from source, attaches both to the program id given to
 * the constructor, and links that program.
 */
package com.PelbeTia.quasar3d;

import android.opengl.GLES20;

public class ShaderProgram {
	
	public ShaderProgram(int programId) {
		program = programId;
	}

	public int program;

	/**
	 * Binds the argument, not the stored program field.
	 */
	public void useProgram(int program)
	{
		GLES20.glUseProgram(program);
	}

	public void buildProgram(String vertexShaderSource, String fragmentShaderSource) {

		int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		GLES20.glShaderSource(vertexShader, vertexShaderSource);
		GLES20.glCompileShader(vertexShader);

		int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		GLES20.glShaderSource(fragmentShader, fragmentShaderSource);
		GLES20.glCompileShader(fragmentShader);

		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		
		GLES20.glLinkProgram(program);
		
		// Deleting after the link only flags the shaders; GL frees them once they are detached
		// from the program.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
	}

}
