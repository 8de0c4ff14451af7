/*
 * Runs the wallpaper engine, which builds one QuasarRenderer and feeds it the stored settings,
 * first at start and again on each relevant change. It also passes touches, launcher scrolling and
 * visibility on to the renderer. The frame rate is set before the first applySettings, and the
 * preference listener is removed before the renderer is released.
 */
package com.PelbeTia.quasar3d;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper the manifest names. Its engine draws a QuasarRenderer built from the
 * "quasar3d" settings, which the start screen and the settings screen write.
 */
public class QuasarWallpaper extends QuasarWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new QuasarEngine();
	}

	/**
	 * Hands the settings to the renderer when made and again whenever one of them changes.
	 */
	class QuasarEngine extends GlWallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Package-private so the tests can reach the renderer through the engine.
		 */
		QuasarRenderer renderer;
		private SharedPreferences preferences;
		/**
		 * Previous touch position, kept so each move becomes a delta.
		 */
		private float lastX, lastY;

		QuasarEngine() {
			super();
			renderer = new QuasarRenderer(QuasarWallpaper.this);
			// setSettings divides 60 by the frame rate
			renderer.frameRate = 30;
			preferences = getSharedPreferences("quasar3d", MODE_PRIVATE);
			applySettings();
			preferences.registerOnSharedPreferenceChangeListener(this);
			// queued until the GL view exists
			setContextVersion(2);
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

		/**
		 * All values are stored as strings. The star count reaches the particle layers only when
		 * the surface is created next.
		 */
		void applySettings() {
			// The defaults 0, 25 and 5 are the same ones the start screen and resetSettings use.
			int scene = Integer.parseInt(preferences.getString("background_key", "0"));
			int speed = Integer.parseInt(preferences.getString("particlespeed_key", "25"));
			renderer.setSettings(scene, 0, speed);
			renderer.setStarCount(Integer.parseInt(preferences.getString("petalscount_key", "5")));
			// parseBoolean yields true only for "true" in any letter case, so any other stored
			// text turns the orbits off.
			renderer.showOrbits = Boolean.parseBoolean(preferences.getString("planets_key", "true"));
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// Other entries of the file, such as the rate dialog's counter, leave the scene alone.
			if ("background_key".equals(key) || "particlespeed_key".equals(key)
					|| "petalscount_key".equals(key) || "planets_key".equals(key))
				applySettings();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
			// ACTION_DOWN only stores the position, so the first move is measured from the touch
			// point: going from (100, 200) to (130, 190) moves the camera by (30, -10).
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				renderer.moveCamera(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			super.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			// xOffset is the launcher's page scroll fraction, from 0 on the first page to 1 on the
			// last.
			renderer.dragFactor = xOffset;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible)
				renderer.resetSpin();
		}

		@Override
		public void onDestroy() {
			// Unregistering first keeps a late settings change from reaching a released renderer.
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			renderer.release();
			super.onDestroy();
		}
	}
}
