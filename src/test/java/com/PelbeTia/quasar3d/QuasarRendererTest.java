/*
 * Robolectric tests that build the renderer through the real wallpaper engine and drive it by
 * calling its surface callbacks and onDrawFrame directly with null GL arguments. They check scene
 * selection and time steps, the orbit and planet matrices, and the spin and camera limits. They
 * also check the .obj parser on a shipped model, and that galaxy particles sit only on bright
 * image pixels.
 */
package com.PelbeTia.quasar3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuasarRendererTest {

    private QuasarRenderer renderer;

    @Before
    public void setUp() {
        QuasarWallpaper service = Robolectric.setupService(QuasarWallpaper.class);
        // Going through onCreateEngine means the renderer starts with the values applySettings
        // read.
        renderer = ((QuasarWallpaper.QuasarEngine) service.onCreateEngine()).renderer;
    }

    /**
     * Reads a field by reflection, private ones included; only fields declared on the object's own
     * class are found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void frames(int count) {
        // Each call repeats surface creation and a 1080 by 1920 surface change before drawing, so
        // a test can call it again after changing settings.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        for (int i = 0; i < count; i++)
            renderer.onDrawFrame(null);
    }

    @Test
    public void eachSceneDrawsAndStepsByItsSpeed() {
        int[] rays = {R.raw.ray3, R.raw.beam3, R.raw.ray3, R.raw.beam3, R.raw.ray3};
        for (int scene = 0; scene < 5; scene++) {
            renderer.setSettings(scene, 0, 25);
            frames(3);
            assertEquals(scene, renderer.mode);
            assertEquals(rays[scene], renderer.rayResId);
            // Three frames at speed 25 give 0.15, so each frame adds 0.05; the same value for
            // every scene shows that the time starts over for each one.
            assertEquals(3 * 0.05f, renderer.elapsedTime, 1e-5f);
            assertEquals(-20f, renderer.cameraPos.z, 0);
        }
        // portrait: the top bound is the half-extent divided by the aspect ratio
        assertEquals(90, renderer.rotation);
        // 1080 / 1920 = 0.5625, so top is 0.055 / 0.5625, about 0.0978.
        assertEquals(0.055f / 0.5625f, renderer.camera.top, 1e-6f);
    }

    @Test
    public void planetsFollowTheirOrbitObjects() throws Exception {
        renderer.setSettings(0, 0, 25);
        renderer.showOrbits = false;
        frames(2);
        // With orbits off no planet matrix is written, so it stays all zeros.
        assertArrayEquals(new float[16], renderer.orbitMatrix, 0);

        renderer.showOrbits = true;
        renderer.onDrawFrame(null);
        SceneObject orbit = (SceneObject) field(renderer, "ringOrbitD");
        // model: at cameraPos, tilted by tiltAngle, rolled by tiltZ, turned by yaw plus its angle
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 0, 0, -20);
        Matrix.rotateM(model, 0, 38, 1, 0, 0);
        Matrix.rotateM(model, 0, -20, 0, 0, 1);
        Matrix.rotateM(model, 0, renderer.elapsedTime + 300, 0, 1, 0);
        // Matrix.rotateM takes degrees, so the elapsed time serves directly as the yaw in degrees.
        assertArrayEquals(model, orbit.modelMatrix, 1e-4f);

        // the planet sits at its height and radius from the orbit centre, at its own scale
        float[] expected = new float[4];
        float[] centre = new float[4];
        // The local point (0, 3, 24) is the planet's height 3 and radius 24. Passing it through
        // the model and then the view gives its eye-space centre, which must match where
        // orbitMatrix puts the origin.
        Matrix.multiplyMV(expected, 0, model, 0, new float[] {0, 3, 24, 1}, 0);
        Matrix.multiplyMV(expected, 0, renderer.camera.viewMatrix, 0, expected.clone(), 0);
        Matrix.multiplyMV(centre, 0, renderer.orbitMatrix, 0, new float[] {0, 0, 0, 1}, 0);
        assertArrayEquals(expected, centre, 1e-3f);
        // The length of orbitMatrix's first column is its x scale, which must be the planet's
        // 0.03.
        assertEquals(0.03f, Matrix.length(renderer.orbitMatrix[0], renderer.orbitMatrix[1],
                renderer.orbitMatrix[2]), 1e-5f);
    }

    @Test
    public void spinAndCameraStayWithinTheirBounds() {
        renderer.setSettings(2, 0, 25);
        renderer.dragFactor = 0.5f;
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A 5000-pixel drag to the right from 0 sets spinVelocity to -0.55; each later leftward
        // step of 5000 sets +0.55.
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        assertEquals(-0.55f, renderer.spinVelocity, 0);
        frames(40);
        // Forty frames after that negative spin leave the camera at -27, down from -20.
        assertEquals(-27f, renderer.cameraPos.z, 0);
        // each frame takes a twentieth of the spin away, so a single flick fades before -13
        for (int i = 1; i <= 40; i++) {
            renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000 - 5000 * i, 0, 0));
            assertEquals(0.55f, renderer.spinVelocity, 0);
            renderer.onDrawFrame(null);
        }
        // Forty frames, each with a fresh positive spin, bring it to -13.
        assertEquals(-13f, renderer.cameraPos.z, 0);

        renderer.moveCamera(-1000, 1000);
        // A drag of (-1000, 1000) puts the eye at (0.3, 0.3), and the opposite drag puts it at
        // (-0.3, -0.3), the largest offsets this test reaches.
        assertEquals(0.3f, renderer.camera.eyePosition.x, 0);
        assertEquals(0.3f, renderer.camera.eyePosition.y, 0);
        renderer.moveCamera(1000, -1000);
        assertEquals(-0.3f, renderer.camera.eyePosition.x, 0);
        assertEquals(-0.3f, renderer.camera.eyePosition.y, 0);
    }

    @Test
    public void objParserReadsTheShippedModel() {
        Mesh mesh = new Mesh(renderer.context, "planet2.obj");
        // Six corners make two triangles.
        assertEquals(6, mesh.vertexCount);
        // the first triangle's third corner is v 3 (20, 20, 0) with vt 3 (1, 1)
        assertEquals(20f, mesh.vertexBuffer.get(6), 0);
        // Float 7 is the third corner's y. Texture float 4 (2 × 2) is its u, and normal float 17
        // (5 × 3 + 2) is the z of the sixth corner's normal.
        assertEquals(20f, mesh.vertexBuffer.get(7), 0);
        assertEquals(1f, mesh.texCoordBuffer.get(4), 0);
        assertEquals(1f, mesh.normalBuffer.get(17), 0);
    }

    @Test
    public void particlesComeOnlyFromTheGalaxyImagesBrightPixels() throws Exception {
        BitmapTexture image = new BitmapTexture(renderer.context, R.raw.galaxy, true);
        // Masking with 0xFFFFFF drops alpha, and the remaining RGB bits are compared as one
        // number.
        int dark = 0;
        for (int color : image.pixels)
            if ((color & 0xFFFFFF) < 0x333333)
                dark++;
        assertTrue(dark > 0);

        ParticleSystem particles = new ParticleSystem(renderer.context, 20, 15, 10f, 0f, R.raw.galaxy);
        float[] positions = (float[]) field(particles, "positions");
        // The first argument 20 gives 20 × 20 particles of 3 floats each.
        assertEquals(20 * 20 * 3, positions.length);
        for (int i = 0; i < positions.length; i += 3) {
            // Maps x from -1.5..1.5 onto image columns, so x = 0 lands at column width / 2. y is
            // mapped the same way onto rows but flipped.
            int x = Math.round((positions[i] + 1.5f) / 3 * image.width);
            int y = Math.round((1.5f - positions[i + 1]) / 3 * image.height);
            assertTrue((image.pixels[y * image.width + x] & 0xFFFFFF) >= 0x333333);
            assertTrue(positions[i + 2] >= -1 && positions[i + 2] < 1);
        }
    }
}
