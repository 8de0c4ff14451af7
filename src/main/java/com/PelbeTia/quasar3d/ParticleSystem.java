package com.PelbeTia.quasar3d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.PelbeTia.quasar3d.utils.VertexUploader;

/** point-sprite particle cloud sampled from the bright pixels of a bitmap */
public class ParticleSystem {

	private float[] positions; // particle position array
	private float[] colors; // particle color array

	public int ready; // engine init state

	// registered program id and shader variable handlers
	private int program, positionBuffer, colorBuffer;
	private int attribPosition, attribSizeShift;
	private int uniformPointSize, uniformAngle, uniformTime;
	private int uniformTexture;
	private int attribColor;
	public float timeOffset = 0, phase = timeOffset, minZ = 0;

	// rendering parameters
	private float epsilon = 0.01f, elapsed = 0f;
	private int visibleCount = 0, particleCount;
	private float[] modelMatrix = new float[16];

	// texturing related stuff
	private BitmapTexture imageSource;
	private int cellCount = 0, gridWidth = 0, gridHeight = 0, gridSize;
	private float[] baseX, baseY, redChannels, greenChannels, blueChannels, alphaChannels;

	// helper class
	private VertexUploader positionUploader = new VertexUploader();
	private VertexUploader colorUploader = new VertexUploader();

	public Vector4 scale = new Vector4(1.0f, 1.0f, 1.0f, 0.0f);

	// local texture reference
	private Context context;
	private int textureResId;

	/**
	 * Samples the bitmap once, builds gridSize*gridSize particles, and then drops the pixel array.
	 * After that, initParticles cannot run again on this instance.
	 */
	public ParticleSystem(Context ctx, int gridSize, int textureId, float _epsilon, float _phase, int resId) {
		// cache the arguments
		context = ctx;
		textureResId = resId;
		phase = timeOffset = _phase;
		imageSource = new BitmapTexture(context, resId, true);
		gridWidth = imageSource.getWidth();
		gridHeight = imageSource.getHeight();
		cellCount = gridWidth * gridHeight;
		initParticles(gridSize);
		// release(immutable object) textures pixel bitmap bindings
		imageSource.release();
		imageSource.pixels = null;
		phase = _phase;
		
	}

	/**
	 * compile the shader.
	 * 
	 * @param shaderType
	 *            The shader type.
	 * @param source
	 *            The shader source code.
	 * @return An OpenGL handle to the shader.
	 */
	private int compileShader(final int shaderType, final String source) {
		int shader;

		shader = GLES20.glCreateShader(shaderType);

		/* Pass in the shader source. */
		GLES20.glShaderSource(shader, source);
		/* Compile the shader. */
		GLES20.glCompileShader(shader);
		Log.i("Shader", GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	/**
	 * Build the shader
	 * 
	 * @param vertexShader
	 *            vertex shader source code
	 * @param fragmentShader
	 *            fragment shader source code
	 * @return the linked program handle
	 */
	private int createProgram(String vertexShader, String fragmentShader) {
		int vshader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		int fshader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		int pProgramHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(pProgramHandle, vshader);
		GLES20.glAttachShader(pProgramHandle, fshader);
		GLES20.glLinkProgram(pProgramHandle);
		return pProgramHandle;
	}

	/**
	 * create particles with parameters and texture
	 * 
	 * @param gridSize
	 *            particle array dimension
	 */
	private void initParticles(int gridSize) {
		// argument must be gridSize*gridSize
		particleCount = gridSize * gridSize;
		visibleCount = 0;
		// initialize particle property arrays
		// texture pixel indexed property arrays
		baseX = new float[cellCount];
		baseY = new float[cellCount];
		redChannels = new float[cellCount];
		greenChannels = new float[cellCount];
		blueChannels = new float[cellCount];
		alphaChannels = new float[cellCount];
		int pixelIndex = 0;

		// initialize source-pixel to particle-position mapping arrays.
		for (int y = 0; y < gridHeight; ++y) {
			for (int x = 0; x < gridWidth; ++x) {
				int color = imageSource.pixels[pixelIndex];
				// take brightness info from the texture
				int brightness = color & 0x00FFFFFF;
				if (brightness >= 0x00333333)// filter out dark
					// colors
				{
					baseX[visibleCount] = (float) x / gridWidth;// texture cell
					// X bottom
					// left point
					baseY[visibleCount] = (float) y / gridHeight;// texture cell
					// Y bottom
					// left point
					alphaChannels[visibleCount] = (imageSource.pixels[pixelIndex] >> 24) & 0x000000FF;
					redChannels[visibleCount] = (imageSource.pixels[pixelIndex] >> 16) & 0x000000FF;
					greenChannels[visibleCount] = (imageSource.pixels[pixelIndex] >> 8) & 0x000000FF;
					blueChannels[visibleCount] = imageSource.pixels[pixelIndex] & 0x000000FF;
					visibleCount++;// visible particle count
				}
				++pixelIndex;
			}
		}
		// particle property arrays
		positions = new float[particleCount * 3];
		colors = new float[particleCount * 4];
		// initialize particles in starting pivot position
		int positionIndex = 0, colorIndex = 0;
		for (int i = 0; i < particleCount; ++i) {
			// use number to pick random texture location
			int r = (int) (Math.random() * visibleCount);

			// Maps x from [0,1) to [-1.5,1.5): baseX 0 gives -1.5 and 0.5 gives 0. The y mapping
			// is flipped, so row 0 lands at +1.5. z is uniform in [-1,1).
			positions[positionIndex + 0] = baseX[r] * 3.0f - 0.5f - 1.0f;
			positions[positionIndex + 1] = 1.5f - 3 * (baseY[r]);
			positions[positionIndex + 2] = (float) (Math.random()) * 2 - 1.0f;
			// keep track of the minimum z value
			if (positions[positionIndex + 2] < minZ) {
				minZ = positions[positionIndex + 2];
			}
			// set color property
			colors[colorIndex + 0] = redChannels[r] / 255.0f;
			colors[colorIndex + 1] = greenChannels[r] / 255.0f;
			colors[colorIndex + 2] = blueChannels[r] / 255.0f;
			colors[colorIndex + 3] = alphaChannels[r] / 255.0f;
			positionIndex += 3;
			colorIndex += 4;
		}
		// clean up unused intermediat arrays
		baseX = new float[0];
		baseY = new float[0];
		redChannels = new float[0];
		greenChannels = new float[0];
		blueChannels = new float[0];
		alphaChannels = new float[0];
	}

	/**
	 * set the cloud's scale, which draw() applies along x, y and z
	 * 
	 * @param scaleX
	 *            x scale
	 * @param scaleY
	 *            y scale
	 * @param scaleZ
	 *            z scale
	 * @param a
	 *            unused
	 */
	public void setArea(float scaleX, float scaleY, float scaleZ, int a) {

		scale.x = scaleX;
		scale.y = scaleY;
		scale.z = scaleZ;
	}

	// build the shader program and upload the particle buffers
	public void initProgram(int particleCount, int texId, int gridSize) {
		ready = 1;
		this.gridSize = gridSize;
		String vertexShader;
		String fragmentShader;
		// Phase = abs(fract(vSizeShift)*2.5 - 1). For example, z 0.4 gives 0 and z -0.3 (fract
		// 0.7) gives 0.75. The final point size is clamped to at least 10.
		vertexShader = "precision mediump float;" + "uniform mat4 u_modelViewProjectionMatrix;"
				+ "uniform mat4 u_modelMatrix;" + "attribute vec3 vPosition;"
				+ "attribute float vSizeShift;" + "attribute vec4 aColor;" + "uniform vec4 uColor;"
				+ "uniform float uPointSize;" + "uniform float uAngle;"
				+ "uniform float uTime;"
				+ "varying vec4 Color;"
				+ "varying vec3 v_vPosition;"
				+ "varying float pSize;"
				+ "void main() {" + "\tfloat minColor = 1.0; "
				+ "  minColor = min(uColor.r, minColor); "
				+ "  minColor = min(uColor.g, minColor); "
				+ "  minColor = min(uColor.b, minColor); "
				+ "  vec3 v_vertex=vec3(u_modelMatrix*vec4(vPosition,1.0));"
				+ "\tfloat Phase = abs(fract( vSizeShift) * 2.5 - 1.0);"
				+ "\tfloat fPointSize = uPointSize *Phase *1.2;" + "float size = fPointSize -"
				+ "distance( vec3(0.0, 0.0, 3.0) ,v_vertex) ; " 
				+ "\tfloat alpha = 0.01;"				
				+"if(size <=10.0){"
				+"size =10.0;"
				+"}"
				+ "\tgl_PointSize = size;"
				+ "Color = uColor * aColor;"
				+ "\tgl_Position = u_modelViewProjectionMatrix * vec4(vPosition, 1);"
				+ "}";
		// The sprite's red channel becomes its alpha, so a grayscale sprite texture also acts as
		// its own mask.
		fragmentShader = "precision mediump float;" + "uniform sampler2D uTexture0;"
				+ "varying vec4 Color;" + "varying vec3 v_vPosition;" + "varying float size;"
				+ "void main(){" + "   vec4 PointColor = texture2D(uTexture0, gl_PointCoord);"
				+ "    PointColor.a = PointColor.r;" + "\tgl_FragColor = PointColor *Color;" + "}";

		program = createProgram(vertexShader, fragmentShader);
		attribPosition = GLES20.glGetAttribLocation(program, "vPosition");
		attribSizeShift = GLES20.glGetAttribLocation(program, "vSizeShift");
		uniformPointSize = GLES20.glGetUniformLocation(program, "uPointSize");
		uniformAngle = GLES20.glGetUniformLocation(program, "uAngle");
		uniformTime = GLES20.glGetUniformLocation(program, "uTime");
		uniformTexture = GLES20.glGetUniformLocation(program, "uTexture0");
		attribColor = GLES20.glGetAttribLocation(program, "aColor");

		positionBuffer = positionUploader.upload(positions);
		colorBuffer = colorUploader.upload(colors);
	}

	/**
	 * draw particles
	 * 
	 * @param renderer
	 *            renderer holding the camera and the shared matrices
	 * @param coordSize
	 *            number of position components per particle
	 * @param particleSize
	 *            particles glPointSize
	 * @param particleRenderTexture
	 *            point sprite texture
	 * @param translateY
	 *            particle system position offset in y direction
	 * @param spinVel
	 *            spin factor, multiplied with spinDegs
	 * @param spinDegs
	 *            spin phase
	 * @param color
	 *            color passed to the shader as uColor
	 * @param yaw
	 *            yaw degrees
	 * @param tilt
	 *            tilt degrees
	 */
	public void draw(QuasarRenderer renderer, int coordSize, int particleSize,
			GlTexture particleRenderTexture, float translateY, float spinVel, float spinDegs,
			Vector4 color, float yaw, float tilt) {

		// phase is overwritten from spinDegs on every frame.
		this.phase = spinDegs;
		elapsed += renderer.spinVelocity;
		Matrix.setIdentityM(modelMatrix, 0);
		float rot = phase * -spinVel;
		// The cloud is placed at the camera's z, so it stays at a fixed depth relative to the
		// camera.
		Matrix.translateM(modelMatrix, 0, 0f, translateY, renderer.cameraPos.z);
		Matrix.rotateM(modelMatrix, 0, 90 + tilt, 1f, 0f, 0f);
		Matrix.rotateM(modelMatrix, 0, yaw, 0, 1f, 0f);
		Matrix.rotateM(modelMatrix, 0, 45 + rot, 0, 0, 1f);
		Matrix.scaleM(modelMatrix, 0, scale.x, scale.y, scale.z);
		Matrix.multiplyMM(renderer.cameraMatrix, 0, renderer.camera.viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(renderer.mvpMatrix, 0, renderer.frustumMatrix, 0, renderer.cameraMatrix,
				0);
		GLES20.glUseProgram(program);

		// texture0 uniform
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particleRenderTexture.getTextureId());

		// position
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBuffer);
		GLES20.glEnableVertexAttribArray(attribPosition);
		// The stride is 12 bytes, i.e. 3 floats per particle, so coordSize should not exceed 3.
		// vSizeShift reads byte offset 8, which is each particle's z.
		GLES20.glVertexAttribPointer(attribPosition, coordSize, GLES20.GL_FLOAT, false, 3 * 4 * 1, 0);
		GLES20.glEnableVertexAttribArray(attribSizeShift);
		GLES20.glVertexAttribPointer(attribSizeShift, 1, GLES20.GL_FLOAT, false, 3 * 4 * 1, 8);
		// Unbinding leaves GL_ARRAY_BUFFER at 0, which other draws that pass client-side arrays
		// rely on.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// color
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, colorBuffer);
		GLES20.glEnableVertexAttribArray(attribColor);
		// The stride is 16 bytes, i.e. 4 floats per particle color.
		GLES20.glVertexAttribPointer(attribColor, 4, GLES20.GL_FLOAT, false, 4 * 4 * 1, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		// uniforms and draw
		GLES20.glUniform1f(uniformPointSize, particleSize);
		GLES20.glUniform1f(uniformAngle, -10f);
		GLES20.glUniform1i(uniformTexture, 0);
		// Cycles from 0 to 1 every 6 seconds. For example, an uptime of 9000 ms gives 3000/6000 =
		// 0.5.
		GLES20.glUniform1f(uniformTime, (float) (SystemClock.uptimeMillis() % 6000L) / 6000.0f);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_modelMatrix"), 1, false,
				modelMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program,
				"u_modelViewProjectionMatrix"), 1, false, renderer.mvpMatrix, 0);
		GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), color.x, color.y,
				color.z, color.w);
		// Draws gridSize*gridSize points, using the value stored by initProgram.
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, gridSize * gridSize);

		GLES20.glDisableVertexAttribArray(attribPosition);
		GLES20.glDisableVertexAttribArray(attribSizeShift);
		GLES20.glDisableVertexAttribArray(attribColor);

	}
}
