/*
 * Makes GLSurfaceView draw on the live wallpaper's surface by answering getHolder with the
 * engine's holder once the engine is known.
 */
package com.PelbeTia.quasar3d;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A GLSurfaceView that draws on the wallpaper engine's surface rather than on a window of its own.
 */
public class WallpaperGLSurfaceView extends GLSurfaceView {

	private QuasarWallpaperService.GlWallpaperEngine engine;

	public WallpaperGLSurfaceView(QuasarWallpaperService.GlWallpaperEngine engine,
			QuasarWallpaperService service) {
		super(service);
		this.engine = engine;
	}

	@Override
	public SurfaceHolder getHolder() {
		// GLSurfaceView's constructor asks for the holder before engine is set.
		if (engine == null)
			return super.getHolder();
		// From here on, every caller of getHolder gets the engine's surface holder.
		return engine.getSurfaceHolder();
	}
}
