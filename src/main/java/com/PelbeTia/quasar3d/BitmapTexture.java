/*
 * Decodes a raw resource into an int array of packed ARGB colors and recycles the bitmap at once,
 * so only the pixels, width and height stay usable afterwards.
 */
package com.PelbeTia.quasar3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTexture {
    public int[] pixels;
    private Bitmap bitmap = null;
    public int width;
    public int height;
    private int[] textureIds;
    private boolean recycled = false;

    public BitmapTexture(Context context, int bitmapId, boolean isRecycle) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inScaled = false;

            // The stream is closed in finally so it is released even if decoding throws; a failure
            // while closing is ignored.
            InputStream is = context.getResources().openRawResource(bitmapId);

            try {

                bitmap = BitmapFactory.decodeStream(is);

            } finally {

                try {
                    is.close();
                } catch (IOException e) {
                }

            }

        // decodeStream returns null for data it cannot decode, which makes this call throw
        // NullPointerException out of the constructor.
        width = bitmap.getWidth();

        height = bitmap.getHeight();

        // One int per pixel, row by row: a 256 by 128 image gives 32768 entries.
        pixels = new int[width*height];

        // A stride equal to width packs rows with no gaps, so pixel (x, y) lands at index y*width
        // + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        bitmap.recycle();

        Log.i("len", ""+pixels.length);

    }

    public int getHeight() {

        return height;

    }

    public int getWidth() {

        return width;

    }

    public void release() {

        if (bitmap!=null) {
            bitmap.recycle();
        }

        if (textureIds!=null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
        }

        recycled = true;

    }

}
