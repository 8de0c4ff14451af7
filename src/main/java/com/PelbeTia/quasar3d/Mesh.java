/*
 * Parses an .obj asset into three flat, unindexed float buffers with one entry per triangle
 * corner, then draws them through a program chosen by type. Parsing runs in the constructor and
 * needs no GL context. loadProgram must run on the GL thread before draw, which binds the buffers
 * as client-side attribute arrays, sets every uniform and texture unit, and issues one
 * glDrawArrays. The four fragment programs share a head that computes diffuse light and a distance
 * fade, and differ only in how they combine textures, colour and last.
 */
package com.PelbeTia.quasar3d;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A triangle mesh read from a Wavefront .obj asset (v, vt, vn and triangle f lines), drawn with
 * one of four programs: 0 clouds, 1 spiral and sphere, 2 rays, 3 planets.
 */
public class Mesh {

	/**
	 * Positions and normals go to world space through u_modelMatrix; the normal uses w 0 so
	 * translation cannot move it, and v_vertex feeds the light and fade terms.
	 */
	private static final String VERTEX_SHADER = "uniform mat4 u_modelViewProjectionMatrix;"
			+ "uniform mat4 u_modelMatrix;" + "attribute vec3 a_vertex;" + "attribute vec3 a_normal;"
			+ "attribute vec2 a_texcoord;" + "varying vec3 v_vertex;" + "varying vec3 v_normal;"
			+ "varying vec2 v_texcoord0;" + "void main() {"
			+ "v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));"
			+ "v_normal=vec3(u_modelMatrix*vec4(a_normal,0.0));" + "v_texcoord0=a_texcoord;"
			+ "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" + "}";

	// Shared head of the fragment shaders. u_last is a distance for clouds, spiral and sphere:
	// the mesh fades where it lies farther than that from the eye.
	private static final String FRAGMENT_HEAD = "precision mediump float;"
			+ "uniform sampler2D u_texture0;" + "uniform sampler2D u_texture1;"
			+ "uniform vec4 u_color;" + "uniform vec3 u_lightPos;" + "uniform vec3 u_eyePos;"
			+ "uniform float u_last;" + "varying vec3 v_vertex;" + "varying vec3 v_normal;"
			+ "varying vec2 v_texcoord0;" + "void main() {"
			+ "float diffuse = max(dot(normalize(v_normal), normalize(u_lightPos - v_vertex)), 0.0);"
			+ "float fade = clamp(u_last / max(distance(u_eyePos, v_vertex), 1.0), 0.0, 1.0);";

	/**
	 * Indexed by loadProgram's type, and each body closes the main the head opens. With u_last 10,
	 * a fragment 20 away fades to 0.5, while one 5 away gives 2, which is clamped to 1. The light
	 * factor runs from 0.5 to 1.5 for the spiral body and from 0.3 to 1.3 for planets. A planet's
	 * u_last of 0 shows only texture0 and 1 shows only texture1.
	 */
	private static final String[] FRAGMENT_BODIES = {
			// clouds: unlit, faded
			"gl_FragColor = texture2D(u_texture0, v_texcoord0) * u_color * fade;" + "}",
			// spiral and sphere: lit, faded
			"gl_FragColor = texture2D(u_texture0, v_texcoord0) * u_color * (0.5 + diffuse) * fade;"
					+ "}",
			// rays: u_last is the phase that scrolls the texture along v
			"gl_FragColor = texture2D(u_texture0, v_texcoord0 + vec2(0.0, u_last)) * u_color;" + "}",
			// planets: u_last is how much of the second (lava) texture shows
			"gl_FragColor = mix(texture2D(u_texture0, v_texcoord0), texture2D(u_texture1, v_texcoord0),"
					+ " u_last) * u_color * (0.3 + diffuse);" + "}" };

	/**
	 * draw multiplies all four colour components by this, alpha included.
	 */
	public float intensity = 1.0f;
	/**
	 * Three per triangle, since shared corners are copied rather than indexed; glDrawArrays draws
	 * exactly this many.
	 */
	public int vertexCount;
	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	FloatBuffer normalBuffer;
	private ShaderProgram shader;

	public Mesh(Context context, String fileName) {
		ArrayList<float[]> vertices = new ArrayList<float[]>();
		ArrayList<float[]> texCoords = new ArrayList<float[]>();
		ArrayList<float[]> normals = new ArrayList<float[]>();
		ArrayList<float[]> faceVertices = new ArrayList<float[]>();
		ArrayList<float[]> faceTexCoords = new ArrayList<float[]>();
		ArrayList<float[]> faceNormals = new ArrayList<float[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first stops leading spaces from making an empty first token; blank
				// lines and other line types match no branch and are skipped.
				String[] parts = line.trim().split("\\s+");
				if (parts[0].equals("v"))
					vertices.add(parse(parts, 3));
				else if (parts[0].equals("vt"))
					texCoords.add(parse(parts, 2));
				else if (parts[0].equals("vn"))
					normals.add(parse(parts, 3));
				else if (parts[0].equals("f")) {
					// each corner is v, v/vt, v//vn or v/vt/vn, with 1-based indexes
					for (int i = 1; i <= 3; i++) {
						// Java's split drops trailing empty strings, so "7" gives one part, "7/2"
						// two, and "7//4" three with an empty middle. A missing texture coordinate
						// or normal becomes zeros. Only corners 1 to 3 are read, so each f line
						// yields one triangle.
						String[] index = parts[i].split("/");
						// The 1-based index is looked up among the lines read so far, so a face
						// can only refer to vertices listed above it.
						faceVertices.add(vertices.get(Integer.parseInt(index[0]) - 1));
						faceTexCoords.add(index.length > 1 && !index[1].isEmpty()
								? texCoords.get(Integer.parseInt(index[1]) - 1) : new float[2]);
						faceNormals.add(index.length > 2
								? normals.get(Integer.parseInt(index[2]) - 1) : new float[3]);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			// After a read failure the buffers are still built from whatever was parsed, possibly
			// nothing, which leaves vertexCount at 0.
			Log.e("PelbeTia engine", "cannot read " + fileName, e);
		}
		vertexCount = faceVertices.size();
		vertexBuffer = toBuffer(faceVertices, 3);
		texCoordBuffer = toBuffer(faceTexCoords, 2);
		normalBuffer = toBuffer(faceNormals, 3);
	}

	/**
	 * Reads parts 1 to count; further values on the line, such as a fourth v coordinate, are
	 * ignored.
	 */
	private static float[] parse(String[] parts, int count) {
		float[] values = new float[count];
		for (int i = 0; i < count; i++)
			values[i] = Float.parseFloat(parts[i + 1]);
		return values;
	}

	/**
	 * Each float takes 4 bytes in the native order GL expects, so 6 corners of 3 floats make 72
	 * bytes; the position is rewound so GL reads from the start.
	 */
	private static FloatBuffer toBuffer(ArrayList<float[]> items, int size) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(items.size() * size * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (float[] item : items)
			buffer.put(item, 0, size);
		buffer.position(0);
		return buffer;
	}

	/**
	 * build the program of the given type: 0 clouds, 1 spiral and sphere, 2 rays, 3 planets
	 */
	public void loadProgram(int type) {
		// Each call builds a new program into the field; a type outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		shader = new ShaderProgram(GLES20.glCreateProgram());
		shader.buildProgram(VERTEX_SHADER, FRAGMENT_HEAD + FRAGMENT_BODIES[type]);
	}

	/**
	 * Draws the mesh with color scaled by intensity. last is a distance for clouds, spiral and
	 * sphere, the texture phase for rays and the lava share for planets.
	 */
	public void draw(float[] modelMatrix, float[] mvpMatrix, float lightX, float lightY, float lightZ,
			float eyeX, float eyeY, float eyeZ, Vector4 color, int texture0, int texture1, float last) {
		// Needs loadProgram first; attribute and uniform locations are looked up by name on every
		// draw.
		int program = shader.program;
		shader.useProgram(program);

		int positionHandle = GLES20.glGetAttribLocation(program, "a_vertex");
		GLES20.glEnableVertexAttribArray(positionHandle);
		// Stride 0 means tightly packed. The FloatBuffers are read as client-side arrays, which GL
		// does only while no array buffer is bound.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		int texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		int normalHandle = GLES20.glGetAttribLocation(program, "a_normal");
		GLES20.glEnableVertexAttribArray(normalHandle);
		GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);

		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_modelMatrix"), 1, false,
				modelMatrix, 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program,
				"u_modelViewProjectionMatrix"), 1, false, mvpMatrix, 0);
		GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "u_lightPos"), lightX, lightY, lightZ);
		GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "u_eyePos"), eyeX, eyeY, eyeZ);
		// With colour (1, 0.5, 0, 1) and intensity 0.5 the shader receives (0.5, 0.25, 0, 0.5).
		GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "u_color"), color.x * intensity,
				color.y * intensity, color.z * intensity, color.w * intensity);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_last"), last);

		// texture0 goes on unit 0 and texture1 on unit 1, matching the sampler uniforms. Unit 0 is
		// made active again at the end, so later binds elsewhere land on it.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture0"), 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture1"), 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

		// Disabling the arrays keeps a later draw that uses fewer attributes from reading these
		// pointers.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
		GLES20.glDisableVertexAttribArray(normalHandle);
	}
}
