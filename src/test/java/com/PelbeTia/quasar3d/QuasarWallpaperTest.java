package com.PelbeTia.quasar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuasarWallpaperTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
    }

    private QuasarWallpaper.QuasarEngine start() {
        QuasarWallpaper service = Robolectric.setupService(QuasarWallpaper.class);
        QuasarWallpaper.QuasarEngine engine = (QuasarWallpaper.QuasarEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static void touch(QuasarWallpaper.QuasarEngine engine, int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void startBuildsTheRendererFromTheSavedSettingsAndDraws() {
        prefs.edit().putString("background_key", "1").putString("particlespeed_key", "50")
                .putString("petalscount_key", "8").putString("planets_key", "false").commit();
        QuasarWallpaper.QuasarEngine engine = start();
        QuasarRenderer renderer = engine.renderer;
        assertEquals(1, renderer.mode);
        assertEquals(R.raw.beam3, renderer.rayResId);
        assertEquals(0.1f, renderer.stepSpeed, 1e-6f);
        assertEquals(8, renderer.starCount);
        assertFalse(renderer.showOrbits);

        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
        assertNotNull(engine.glView);
        // Robolectric's GL thread gets no EGL context, so the test plays its part.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(0.2f, renderer.elapsedTime, 1e-5f);
    }

    @Test
    public void aChangeWhileRunningApplies() {
        QuasarWallpaper.QuasarEngine engine = start();
        QuasarRenderer renderer = engine.renderer;
        assertEquals(0, renderer.mode);
        assertEquals(5, renderer.starCount);
        assertTrue(renderer.showOrbits);

        prefs.edit().putString("background_key", "3").putString("planets_key", "false")
                .putString("petalscount_key", "10").putString("particlespeed_key", "20").apply();
        assertEquals(3, renderer.mode);
        assertFalse(renderer.showOrbits);
        assertEquals(10, renderer.starCount);
        assertEquals(0.04f, renderer.stepSpeed, 1e-6f);

        // another entry of the file leaves the running scene alone
        renderer.elapsedTime = 7;
        prefs.edit().putInt("install", 2).apply();
        assertEquals(7, renderer.elapsedTime, 0);

        engine.onDestroy();
        prefs.edit().putString("background_key", "2").apply();
        assertEquals(3, renderer.mode);
    }

    @Test
    public void aDragSpinsOnlyWithAnOffsetStrictlyBetween0And1() {
        QuasarWallpaper.QuasarEngine engine = start();
        QuasarRenderer renderer = engine.renderer;
        float[] offsets = {0f, 1f, 0.5f};
        float[] spins = {0f, 0f, -0.1f};
        for (int i = 0; i < offsets.length; i++) {
            engine.onOffsetsChanged(offsets[i], 0, 0.25f, 0, 0, 0);
            renderer.resetSpin();
            touch(engine, MotionEvent.ACTION_DOWN, 100, 100);
            touch(engine, MotionEvent.ACTION_MOVE, 300, 120);
            assertEquals(spins[i], renderer.spinVelocity, 1e-6f);
        }
        // the same drags moved the camera, x against the drag and held at -0.3
        assertEquals(-0.3f, renderer.camera.eyePosition.x, 1e-6f);
        assertEquals(0.3f, renderer.camera.eyePosition.y, 1e-6f);
    }

    @Test
    public void visibleResetsTheSpinAndDestroyReleasesTheTextures() throws Exception {
        QuasarWallpaper.QuasarEngine engine = start();
        QuasarRenderer renderer = engine.renderer;
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        renderer.onSurfaceCreated(null, null);
        renderer.spinVelocity = 0.3f;
        engine.onVisibilityChanged(false);
        assertEquals(0.3f, renderer.spinVelocity, 0);
        engine.onVisibilityChanged(true);
        assertEquals(0f, renderer.spinVelocity, 0);

        Field field = SkyQuad.class.getDeclaredField("skyTexture");
        field.setAccessible(true);
        GlTexture sky = (GlTexture) field.get(renderer.skyBox);
        assertTrue(sky.getTextureId() != 0);
        engine.onDestroy();
        assertEquals(0, sky.getTextureId());
    }

    /** Whether the view's GL thread holds a surface. */
    private static boolean hasSurface(GLSurfaceView view) throws Exception {
        Field threadField = GLSurfaceView.class.getDeclaredField("mGLThread");
        threadField.setAccessible(true);
        Object thread = threadField.get(view);
        Field surface = thread.getClass().getDeclaredField("mHasSurface");
        surface.setAccessible(true);
        return surface.getBoolean(thread);
    }

    @Test
    public void aSurfaceCreatedAgainReachesTheSameView() throws Exception {
        QuasarWallpaper.QuasarEngine engine = start();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        GLSurfaceView view = engine.glView;
        assertTrue(hasSurface(view));
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertFalse(hasSurface(view));
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertSame(view, engine.glView);
        assertTrue(hasSurface(view));
    }
}
