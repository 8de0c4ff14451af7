/*
 * Decodes an image stream into a bitmap, repacks its ARGB pixels as RGBA bytes and uploads them to
 * one GL texture with linear filtering and repeat wrapping. The texture id lives in a one-slot
 * array that also marks whether a texture exists: 0 means none, a load creates it once, and
 * release deletes it and writes 0 again.
 */
package com.PelbeTia.quasar3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A GL texture filled from an image stream. The texture object is created on the first load and
 * reused by later loads; GL calls need the render thread.
 */
public class GlTexture {

	/**
	 * Kept as an array because glGenTextures and glDeleteTextures read and write ids through an
	 * int array.
	 */
	private int[] textureIds = new int[1];

	/**
	 * load the image as an opaque texture, dropping its alpha
	 */
	public void load(InputStream is) {
		upload(is, false);
	}

	/**
	 * load the image keeping its alpha channel
	 */
	public void loadWithAlpha(InputStream is) {
		upload(is, true);
	}

	private void upload(InputStream is, boolean keepAlpha) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		// ARGB ints become RGBA bytes, the order GL_RGBA reads
		ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
		for (int color : pixels) {
			// The byte casts keep only the low 8 bits, so 0x80FF4020 writes FF, 40 and 20, then 80
			// when alpha is kept or FF when it is not.
			buffer.put((byte) (color >> 16));
			buffer.put((byte) (color >> 8));
			buffer.put((byte) color);
			buffer.put(keepAlpha ? (byte) (color >>> 24) : (byte) 255);
		}
		// Rewinds so glTexImage2D reads from the first pixel rather than from the end the puts
		// left behind.
		buffer.position(0);

		// Later loads reuse the same id and replace its image in place.
		if (textureIds[0] == 0)
			GLES20.glGenTextures(1, textureIds, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// repeat lets the rays scroll their texture coordinates past 1
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
	}

	public int getTextureId() {
		return textureIds[0];
	}

	/**
	 * delete the texture; the next load creates a new one
	 */
	public void release() {
		if (textureIds[0] != 0)
			GLES20.glDeleteTextures(1, textureIds, 0);
		textureIds[0] = 0;
	}
}
