/*
 * Draws a textured box from client-side vertex arrays: the constructor builds 24 positions and
 * texture coordinates, forming six faces of four triangle-strip vertices each. Calls must come in
 * order. First, configure creates the texture objects and records the resource ids. Then
 * loadTextures builds the shader and loads both images, and only after that can render run. render
 * sets attributes and uniforms once, then issues four strip draws: two faces use the sky texture
 * and two use the ground texture, while the faces at vertices 4 and 16 are never drawn.
 */
package com.PelbeTia.quasar3d;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SkyQuad extends Vector4 {
	public SkyQuad(Context ctxt, float quadSize) {
		super();
		context = ctxt;
		this.createGeometry(quadSize);
	}

	private ShaderProgram shader;

	private GlTexture skyTexture;// sky,horizon,back
	private GlTexture groundTexture;// floor,ambient
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private Context context;

	/**
	 * skyTextureRes and groundTextureRes hold the raw resource ids that loadTextures opens.
	 */
	private int skyTextureRes = 0, spare0 = 0, groundTextureRes = 0, spare1 = 0, spare2 = 0,
			spare3 = 0;// for setting texture

	/**
	 * Two candidates for u_timeOfdayColor: configure sets baseTint, and each render overwrites
	 * timeTint from the renderer's lodLevel.
	 */
	public Vector4 baseTint, // tint color without time adjustment.
					timeTint;

	private int programId;

	private void createGeometry(float size) {
		Log.d("PelbeTia engine", "create vertexarray ");

		// one 4-vertex triangle strip per cube face
		float vertexCoords[] = {
			// -Z face
			-size, size, -size, -size, -size, -size, size, size, -size, size, -size, -size,
			// -Y face
			-size, -size, -size, -size, -size, size, size, -size, -size, size, -size, size,
			// -X face
			-size, size, size, -size, -size, size, -size, size, -size, -size, -size, -size,
			// +X face
			size, size, -size, size, -size, -size, size, size, size, size, -size, size,
			// +Y face
			-size, size, size, -size, size, -size, size, size, size, size, size, -size,
			// +Z face
			size, size, size, size, -size, size, -size, size, size, -size, -size, size,
		};
		// load float coordinate buffer
		ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
		// GL reads these client arrays straight from memory, so the buffers must be direct and in
		// native order; position is reset to 0 after put so reading starts at the first float.
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.position(0);
		Log.d("PelbeTia engine", "create vertex buffer");
		this.vertexBuffer.put(vertexCoords);
		this.vertexBuffer.position(0);

		// load float texture coordinate buffer
		float[] texCoords = { 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1,
				0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1

		};
		// Every face repeats the same four corners, so each face shows the whole texture; at 2
		// floats per vertex that gives 48 values for 24 vertices.
		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asFloatBuffer();
		texCoordBuffer.position(0);
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);

		baseTint = new Vector4();
		timeTint = new Vector4(0.5921569f, 0.38039216f, 0.59607846f, 0.78431374f);

	}

	/**
	 * shader setup function
	 */
	private void createShaders() {

		// Each call creates a new program object and replaces programId, so every loadTextures
		// call links a fresh program.
		this.programId = GLES20.glCreateProgram();

		Log.d("PelbeTia engine", "create shader");
		this.shader = new ShaderProgram(this.programId);
		this.shader.program = this.programId;
		Log.d("PelbeTia engine", "create shader program");
		// The fragment shader multiplies the texel by 3.0 and by the tint: a channel of 0.2 with a
		// white tint becomes 0.6, and with the red of the non-1 lodLevel tint (0.592) it becomes
		// about 0.36.
		this.shader
				.buildProgram(
						"uniform mat4 u_modelViewProjectionMatrix;" + "uniform mat4 u_modelMatrix;"
								+ "attribute vec3 a_vertex;" + "attribute vec2 a_texcoord;"

								+ "varying vec3 v_vertex;" + "varying vec2 v_texcoord0;"

								+ "void main() {"
								+ "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));"
								+ "v_texcoord0=a_texcoord;"
								+ "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
								+ "}",

						"precision mediump float;"
								+ "uniform lowp sampler2D u_texture0;"
								+ "uniform vec4 u_timeOfdayColor;"
								+ "varying vec3 v_vertex;" + "varying vec3 v_normal;"
								+ "varying vec2 v_texcoord0;" + "void main() {"
								+ "lowp vec4 textureColor0=texture2D(u_texture0, v_texcoord0);"
								+ "gl_FragColor= 3.0*textureColor0*u_timeOfdayColor;" + "}");
	}

	public void drawSkyLayer() {
		int textureHandle = GLES20.glGetUniformLocation(programId, "u_texture0");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, skyTexture.getTextureId());
		GLES20.glUniform1i(textureHandle, 0);

		// Vertices 20 to 23, the +Z face.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 20, 4);
	}

	/**
	 * set the texture resources and the base tint; creates the texture objects on first use
	 * 
	 * @param _texId
	 *            sky texture resource
	 * @param _groundTexId
	 *            ground texture resource
	 * @param _tintC
	 *            base tint, or null for white
	 */
	public void configure(int _texId, int _groundTexId, Vector4 _tintC) {

		this.skyTextureRes = _texId;
		this.groundTextureRes = _groundTexId;
		// A null tint falls back to white, so the output is simply three times the texel.
		if (_tintC != null) {
			baseTint.x = _tintC.x;
			baseTint.y = _tintC.y;
			baseTint.z = _tintC.z;
			baseTint.w = _tintC.w;
		} else {
			baseTint.x = baseTint.y = baseTint.z = baseTint.w = 1f;
		}
		// The texture objects are made only once; later calls change only the resource ids and
		// tint that loadTextures and render read.
		if (this.skyTexture == null)
			skyTexture = new GlTexture();
		if (this.groundTexture == null)
			groundTexture = new GlTexture();
	}

	public void render(QuasarRenderer renderer, float[] u_modelMatrix, float[] u_mvpMatrix,
			CameraController camera, boolean adjustForTime) {
		shader.useProgram(this.programId);

		// setup attributes

		int texCoordHandle = GLES20.glGetAttribLocation(programId, "a_texcoord");
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// Stride 0 means tightly packed; these client-side pointers apply only while no
		// GL_ARRAY_BUFFER is bound.
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

		int positionHandle = GLES20.glGetAttribLocation(programId, "a_vertex");
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		// setup uniforms
		Vector4 color;
		// lodLevel 1 picks the brighter tint and any other value the dimmer one, replacing
		// whatever timeTint held.
		if (renderer.lodLevel == 1)
			this.timeTint.set(1.0f, 0.92941177f, 0.9137255f, 1.0f);
		else
			this.timeTint.set(0.5921569f, 0.38039216f, 0.59607846f, 0.78431374f);
		int timeHandle = GLES20.glGetUniformLocation(programId, "u_timeOfdayColor");
		// adjustForTime selects the lodLevel tint; otherwise the tint from configure is used.
		if (adjustForTime)
			color = this.timeTint;
		else
			color = baseTint;
		GLES20.glUniform4f(timeHandle, color.x, color.y, color.z, color.w);

		// set modelMatrix uniform value and modelViewProjection in shader
		GLES20.glUniformMatrix4fv(
				GLES20.glGetUniformLocation(programId, "u_modelMatrix"), 1, false, u_modelMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId,
				"u_modelViewProjectionMatrix"), 1, false, u_mvpMatrix, 0);

		// Render the Horizon Layer independently of Sky Layer
		 drawHorizonLayer();

		// The order is -Z face (sky), -X (ground), +Z (sky), +X (ground); all four share the
		// uniforms set above and differ only in the bound texture and first vertex.
		drawGroundLayer();
		// Render the Sky Layer independently of the Horizon layer
		drawSkyLayer();
		drawBaseLayer();

	}

	public void drawHorizonLayer() {
		int textureHandle = GLES20.glGetUniformLocation(programId, "u_texture0");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, skyTexture.getTextureId());
		GLES20.glUniform1i(textureHandle, 0);
		// Vertices 0 to 3, the -Z face.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	// Draw Ground Layer
	public void drawGroundLayer() {
		int textureHandle = GLES20.glGetUniformLocation(programId, "u_texture0");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, groundTexture.getTextureId());
		GLES20.glUniform1i(textureHandle, 0);
		// Vertices 8 to 11, the -X face.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 8, 4);
	}

	public void drawBaseLayer() {
		int textureHandle = GLES20.glGetUniformLocation(programId, "u_texture0");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, groundTexture.getTextureId());
		GLES20.glUniform1i(textureHandle, 0);
		// Vertices 12 to 15, the +X face.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 12, 4);
	}

	/**
	 * gl reinitialize: build the shader and load both textures
	 */
	public void loadTextures() {
		
		createShaders();

		// Each stream is closed after its load; a failed close is only printed, and the ground
		// texture still loads.
		InputStream is = context.getResources().openRawResource(skyTextureRes);

		skyTexture.load(is);
		if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		is = context.getResources().openRawResource(groundTextureRes);
		groundTexture.load(is);
		if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

	}

	/**
	 * release textures
	 */
	public void releaseTextures() {
		// The null checks cover a call made before configure has created the textures.
		if (skyTexture != null)
			skyTexture.release();
		if (groundTexture != null)
			groundTexture.release();

	}

}
