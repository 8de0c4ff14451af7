/*
 * Plain holder of four public floats written together by set; positions use x, y and z, colours
 * use all four.
 */
package com.PelbeTia.quasar3d;

/**
 * Four floats used both as a position (w unused) and as an RGBA colour.
 */
public class Vector4 {
	public Vector4() {
	}

	public Vector4(float x, float y, float z, float w) {
		set(x, y, z, w);
	}

	public float x, y, z, w;

	public void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
