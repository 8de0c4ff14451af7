/*
 * Draws an animated quasar scene through the QuasarWallpaperService.SceneRenderer callbacks. The
 * constructor builds matrix storage, meshes and particle systems. setSettings then picks a preset
 * through applyScene, which sets colors, tilts, texture resource IDs and six orbiting
 * SceneObjects. onSurfaceCreated compiles shader programs and loads textures from those IDs, and
 * onSurfaceChanged builds the projection. onDrawFrame advances the clock and draws the sky, the
 * spiral, the sphere, the blended clouds, rays and particle layers, and finally the orbiting
 * bodies. Horizontal touch drags feed spinVelocity, which zooms the scene along z and decays each
 * frame. setSettings must run before the surface callbacks, since they read the sky quad and
 * resource IDs it sets.
 */
package com.PelbeTia.quasar3d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Every transform lives in a preallocated float[16] that is reused each frame. cameraMatrix and
 * mvpMatrix are scratch outputs, overwritten before each draw, so their contents are valid only
 * for the draw that follows.
 */
public class QuasarRenderer implements QuasarWallpaperService.SceneRenderer {

    /**
     * Places the camera eye at z 3 and loads meshes and particle systems through createTextures.
     * Because of that, the mesh objects already exist when applyScene later writes their intensity
     * fields.
     */
    public QuasarRenderer(Context context) {
        this.context = context;
        viewMatrix = new float[16];
        modelMatrix = new float[16];
        orbitMatrix = new float[16];
        rayMatrix = new float[16];
        sphereMatrix = new float[16];
        cloudMatrix = new float[16];
        skyBaseColor = new Vector4();
        starColorA = new Vector4();
        starColorB = new Vector4();
        starColorC = new Vector4();
        dustColor = new Vector4();
        spareMatrix = new float[16];
        cameraMatrix = new float[16];
        frustumMatrix = new float[16];
        mvpMatrix = new float[16];
        // viewMatrix must be identity before the multiply below. A fresh float[16] is all zeros
        // and would turn cameraMatrix into zeros.
        Matrix.setIdentityM(viewMatrix, 0);
        camera = new CameraController();
        camera.eyePosition.x = 0.0f;
        camera.eyePosition.y = 0.0f;
        camera.eyePosition.z = 3.0f;
        // createTextures ends by calling loadModels, so every mesh and particle field is set once
        // the constructor returns.
        createTextures();
        Matrix.multiplyMM(cameraMatrix, 0, camera.computeViewMatrix(), 0, viewMatrix, 0);
    }


    /**
     * Reads two star counts from string resources with Integer.parseInt, which throws
     * NumberFormatException if a string is not a plain integer.
     */
    public void loadModels() {

        cloudMesh = new Mesh(this.context, "spiralclouds.obj");
        spiralMesh = new Mesh(this.context, "quasarspiral5.obj");
        rayMesh = new Mesh(this.context, "ray2.obj");
        sphereMesh = new Mesh(this.context, "energysphere3.obj");
        planetMesh = new Mesh(this.context, "planet2.obj");
        clusterSize = Integer.parseInt(context.getString(R.string.StarClasterSize));
        globalStarCount = Integer.parseInt(context.getString(R.string.GlobalStarClastere));

        galaxyLayerA = new ParticleSystem(this.context, 100, 15, 10.0f, 0.0f, R.raw.galaxy);
        // galaxyLayerB is the same object as galaxyLayerA, and starfieldB and starfieldC are both
        // starfieldA. This gives only three distinct particle systems, which is why
        // onSurfaceCreated initializes three and onDrawFrame calls setArea right before every
        // draw.
        galaxyLayerB = galaxyLayerA;
        dustLayer = new ParticleSystem(this.context, 100, 15, 10.0f, 0.0f, R.raw.galaxy);
        starfieldA = new ParticleSystem(this.context, 100, 15, 10.0f, 0.0f, R.raw.galaxy);
        starfieldB = starfieldA;
        starfieldC = starfieldA;
    }

    /**
     * Drag deltas are scaled by 0.005, and x is subtracted so the eye moves against the drag. Both
     * axes are clamped to [-0.3, 0.3]. Example: x at 0.2 with dx = -40 gives 0.2 + 0.2 = 0.4,
     * which is clamped to 0.3.
     */
    public void moveCamera(float dx, float dy) {

        camera.eyePosition.y += dy * 0.005f;
        camera.eyePosition.x -= dx * 0.005f;


        if (camera.eyePosition.y >= 0.3)
            camera.eyePosition.y = 0.3f;

        if (camera.eyePosition.y <= -0.3)
            camera.eyePosition.y = -0.3f;


        if (camera.eyePosition.x >= 0.3)
            camera.eyePosition.x = 0.3f;

        if (camera.eyePosition.x <= -0.3)
            camera.eyePosition.x = -0.3f;
    }


    /**
     * Loads one of five presets, types 0 to 4. A branch leaves untouched any field it does not
     * assign, so that field keeps its value from an earlier call. For example,
     * planetMesh.intensity is set only by types 0 and 1. Any other type changes only the common
     * defaults set before the branches.
     */
    public void applyScene(int type) {

        // Restarting the clock at zero makes every rotation in onDrawFrame start again from
        // yawBase.
        elapsedTime = 0;
        skyBaseColor.set(1.0f, 1f, 1f, 1f);

        rayResId = R.raw.ray3;

        tiltX = 15;


        if (type == 0) {
            skyBaseColor.set(0.5294118f, 0.33333334f, 0.23921569f, 1f);
            starColorB.set(0.5294118f, 0.33333334f, 0.23921569f, 1f);
            skyColorTop = new Vector4(0.67058825f, 0.25490198f, 0.06666667f, 1f);
            // skyBox must already exist here. setSettings creates it before calling this method.
            skyBox.configure(R.raw.skyl, R.raw.skyr, skyColorTop);

            // planetResId, lavaResId and rayResId are read only in onSurfaceCreated. Switching
            // scenes after the surface exists keeps the old textures until the surface is created
            // again.
            planetResId = R.raw.planet3;

            lavaResId = R.raw.lavag2;

            objectColor = new Vector4(0.84313726f, 0.5019608f, 0.23921569f, 1f);

            // lightPos and cameraPos are new objects on every call, so any zoom that drags left in
            // cameraPos.z goes back to -20. Both rotation branches produce the same vectors.
            lightPos = rotation == 90 ? new Vector4(0, -0f, -30, 0.0f) : new Vector4(0, 0, -30, 0.0f);
            cameraPos = rotation == 90 ? new Vector4(0, 0, -20, 0.0f) : new Vector4(0, 0, -20, 0.0f);
            tiltAngle = 38;

            yawBase = 0;

            starColorA.set(0.839f, 0.988f, 1f, 0.0f);
            starColorC.set(0.5294118f, 0.33333334f, 0.23921569f, 1.0f);
            dustColor.set(0.83137256f, 0.49803922f, 0.06666667f, 0.0f);

            rayMesh.intensity = 0.4f;
            tiltZ = -20;

            sphereMesh.intensity = 0.9f;
            planetMesh.intensity = 0.3f;

            spread = 15;


            // The six orbiting objects are rebuilt for each preset. The scale assigned after
            // construction is what onDrawFrame passes to scaleM.
            glowOrbitA = new SceneObject(0, 0, 0, 23, 350, 7.0f);
            glowOrbitA.scale = 0.05f;
            glowOrbitB = new SceneObject(0, 0, 0, 23, 60, 7.0f);
            glowOrbitB.scale = 0.03f;
            ringOrbitA = new SceneObject(0, 0, 0, 25, 120, 3f);
            ringOrbitA.scale = 0.1f;
            ringOrbitB = new SceneObject(0, 0, 0, 23, 180, 5f);
            ringOrbitB.scale = 0.03f;
            ringOrbitC = new SceneObject(0, 0, 0, 25, 240, 4f);
            ringOrbitC.scale = 0.1f;
            ringOrbitD = new SceneObject(0, 0, 0, 24, 300, 3f);
            ringOrbitD.scale = 0.03f;
        } else if (type == 1) {
            skyBaseColor.set(0.7529412f, 0.3254902f, 0.26666668f, 0.0f);
            starColorB.set(0.6627451f, 0.3254902f, 0.26666668f, 0.0f);
            skyColorTop = new Vector4(0.5686275f, 0.13725491f, 0.12941177f, 0f);
            objectColor = new Vector4(0.6156863f, 0.16862746f, 0.14509805f, 0f);
            skyBox.configure(R.raw.skyl, R.raw.skyr, skyColorTop);

            tiltZ = 15;

            tiltX = 10.0f;
            lightPos = rotation == 90 ? new Vector4(0, -0f, -30, 0.0f) : new Vector4(0, 0, -30, 0.0f);
            cameraPos = rotation == 90 ? new Vector4(0, 0, -20, 0.0f) : new Vector4(0, 0, -20, 0.0f);
            tiltAngle = 38;

            yawBase = 0;

            planetMesh.intensity = 0.5f;

            starColorA.set(0.81960785f, 0.54901963f, 0.5411765f, 0.0f);
            starColorC.set(0.6627451f, 0.3254902f, 0.26666668f, 0.0f);
            dustColor.set(0.6627451f, 0.3254902f, 0.26666668f, 0.0f);
            rayMesh.intensity = 0.5f;
            sphereMesh.intensity = 0.5f;

            spread = 3;

            rayResId = R.raw.beam3;

            glowOrbitA = new SceneObject(0, 0, 0, 21, -20, 5.0f);
            glowOrbitA.scale = 0.04f;
            glowOrbitB = new SceneObject(0, 0, 0, 19, 70, 2.0f);
            glowOrbitB.scale = 0.02f;
            ringOrbitA = new SceneObject(0, 0, 0, 21, 0, 6f);
            ringOrbitA.scale = 0.1f;
            ringOrbitB = new SceneObject(0, 0, 0, 22, 140, 7f);
            ringOrbitB.scale = 0.03f;
            ringOrbitC = new SceneObject(0, 0, 0, 23, 230, 4f);
            ringOrbitC.scale = 0.1f;
            ringOrbitD = new SceneObject(0, 0, 0, 23, 30, 7.3f);
            ringOrbitD.scale = 0.03f;
            planetResId = R.raw.planet2;
            lavaResId = R.raw.lavag2;
        } else if (type == 2) {
            skyBaseColor.set(0.36078432f, 0.23921569f, 0.5294118f, 1.0f);
            starColorB.set(0.35686275f, 0.23921569f, 0.5294118f, 1f);

            objectColor = new Vector4(0.35686275f, 0.23921569f, 0.5294118f, 1f);
            // Unlike the other presets, type 2 hands skyBaseColor to the sky quad and does not
            // assign skyColorTop, so skyColorTop keeps its previous value.
            skyBox.configure(R.raw.skyl, R.raw.skyr, skyBaseColor);

            lightPos = rotation == 90 ? new Vector4(0, -0f, -30, 0.0f) : new Vector4(0, 0, -30, 0.0f);
            cameraPos = rotation == 90 ? new Vector4(0, 0, -20, 0.0f) : new Vector4(0, 0, -20, 0.0f);
            tiltAngle = 38;

            yawBase = 0;

            starColorA.set(0.839f, 0.988f, 1f, 0.0f);
            starColorC.set(0.5294118f, 0.33333334f, 0.23921569f, 1.0f);
            dustColor.set(0.83137256f, 0.49803922f, 0.06666667f, 0.0f);

            rayMesh.intensity = 0.4f;
            tiltZ = 20;

            sphereMesh.intensity = 0.1f;

            spread = 15;

            rayResId = R.raw.ray3;


            glowOrbitA = new SceneObject(0, 0, 0, 21, 180, 6.0f);
            glowOrbitA.scale = 0.2f;
            glowOrbitB = new SceneObject(0, 0, 0, 19, 0, 3.0f);
            glowOrbitB.scale = 0.03f;
            ringOrbitA = new SceneObject(0, 0, 0, 21, 0, 6f);
            ringOrbitA.scale = 0.1f;
            ringOrbitB = new SceneObject(0, 0, 0, 22, 140, 7f);
            ringOrbitB.scale = 0.03f;
            ringOrbitC = new SceneObject(0, 0, 0, 23, 230, 4f);
            ringOrbitC.scale = 0.1f;
            ringOrbitD = new SceneObject(0, 0, 0, 23, 30, 7.3f);
            ringOrbitD.scale = 0.03f;
            planetResId = R.raw.planet3;
            lavaResId = R.raw.lavag2;
        } else if (type == 3) {

            skyBaseColor.set(0.23921569f, 0.27450982f, 0.5294118f, 1f);
            starColorB.set(0.23921569f, 0.27450982f, 0.5294118f, 1f);

            skyColorTop = new Vector4(0.23921569f, 0.27450982f, 0.5294118f, 1f);
            skyBox.configure(R.raw.skyl, R.raw.skyr, skyColorTop);

            lightPos = rotation == 90 ? new Vector4(0, -0f, -30, 0.0f) : new Vector4(0, 0, -30, 0.0f);
            cameraPos = rotation == 90 ? new Vector4(0, 0, -20, 0.0f) : new Vector4(0, 0, -20, 0.0f);

            objectColor = new Vector4(0.23921569f, 0.27450982f, 0.5294118f, 1f);

            tiltAngle = 38;

            tiltX = 9.0f;
            yawBase = 0;
            tiltZ = 10;
            rayMesh.intensity = 0.04f;
            // Type 3 is the only preset that sets spiralMesh.intensity, so 0.101 stays in effect
            // after a later switch to another type.
            spiralMesh.intensity = 0.101f;
            sphereMesh.intensity = 0.01f;

            spread = 20;

            starColorA.set(0.839f, 0.988f, 1f, 0.0f);
            starColorC.set(0.5294118f, 0.33333334f, 0.23921569f, 1.0f);
            dustColor.set(0.99215686f, 0.95686275f, 0.078431375f, 0.0f);
            rayResId = R.raw.beam3;

            glowOrbitA = new SceneObject(0, 0, 0, 21, 100, 3);
            glowOrbitA.scale = 0.05f;
            glowOrbitB = new SceneObject(0, 0, 0, 19, 70, 2);
            glowOrbitB.scale = 0.04f;
            ringOrbitA = new SceneObject(0, 0, 0, 21, 0, 4.0f);
            ringOrbitA.scale = 0.1f;
            ringOrbitB = new SceneObject(0, 0, 0, 22, 140, 5f);
            ringOrbitB.scale = 0.03f;
            ringOrbitC = new SceneObject(0, 0, 0, 23, 230, 2.5f);
            ringOrbitC.scale = 0.1f;
            ringOrbitD = new SceneObject(0, 0, 0, 23, 30, 5.3f);
            ringOrbitD.scale = 0.03f;
            planetResId = R.raw.planet3;
            lavaResId = R.raw.lavag2;
        } else if (type == 4) {
            skyBaseColor.set(0.4862745f, 0.34117648f, 0.34901962f, 1.0f);
            starColorB.set(0.2509804f, 0.21568628f, 0.32156864f, 1.0f);
            skyColorTop = new Vector4(0.2784314f, 0.35686275f, 0.5764706f, 1f);
            skyBox.configure(R.raw.skyl, R.raw.skyr, skyColorTop);
            planetResId = R.raw.planet3;

            objectColor = new Vector4(0.6156863f, 0.16862746f, 0.14509805f, 0f);


            lightPos = rotation == 90 ? new Vector4(0, -0f, -30, 0.0f) : new Vector4(0, 0, -30, 0.0f);
            cameraPos = rotation == 90 ? new Vector4(0, 0, -20, 0.0f) : new Vector4(0, 0, -20, 0.0f);
            tiltAngle = 38;
            yawBase = 0;
            starColorA.set(0.8627451f, 0.6431373f, 0.6784314f, 0.0f);
            starColorC.set(0.5294118f, 0.33333334f, 0.23921569f, 1.0f);
            dustColor.set(0.79607844f, 0.78039217f, 0.7372549f, 0.0f);


            rayMesh.intensity = 0.4f;
            tiltZ = -20;

            sphereMesh.intensity = 0.9f;

            spread = 12;


            glowOrbitA = new SceneObject(0, 0, 0, 23, 350, 4.0f);
            glowOrbitA.scale = 0.05f;
            glowOrbitB = new SceneObject(0, 0, 0, 23, 60, 4.0f);
            glowOrbitB.scale = 0.03f;
            ringOrbitA = new SceneObject(0, 0, 0, 25, 120, 2.5f);
            ringOrbitA.scale = 0.1f;
            ringOrbitB = new SceneObject(0, 0, 0, 23, 180, 2f);
            ringOrbitB.scale = 0.03f;
            ringOrbitC = new SceneObject(0, 0, 0, 25, 240, 2.5f);
            ringOrbitC.scale = 0.1f;
            ringOrbitD = new SceneObject(0, 0, 0, 24, 300, 2f);
            ringOrbitD.scale = 0.03f;

            tiltX = 9.0f;
            lavaResId = R.raw.lavag2;
        }


    }

    /**
     * Stores the mode and step duration, derives the per-frame clock step, ensures the sky quad
     * exists and applies the preset. Example: stepDuration 2000 with frameRate 30 gives 2000 /
     * 1000 × 2 = 4.0 per frame. With frameRate 45, 60 / 45 is 1, so the step is 2.0. Any frameRate
     * above 60 gives a step of 0, which halts the clock.
     */
    public void setSettings(int sceneType, int skyType, int stepDuration) {

        mode = sceneType;
        durationMs = stepDuration;
        // 60 / frameRate is integer division
        stepSpeed = durationMs / 1000 * (60 / frameRate);
        layerMode = skyType;

        // The sky quad is created only once, and later calls reuse it.
        if (skyBox == null)
            skyBox = new SkyQuad(context, 35);
        // This runs last because applyScene configures skyBox.
        applyScene(this.mode);
    }


    private float lastTouchX;

    /**
     * Only horizontal movement matters. The method always returns true, so it claims every event
     * it receives.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float current_x = event.getX();

        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // The offset is measured from the previous event's x. lastTouchX updates on every
            // action, including the initial press, so a new drag starts from zero offset.
            float touchOffset = current_x - lastTouchX;

            // drag only counts while the drag factor lies strictly between 0 and 1
            if (dragFactor <= 0 || dragFactor >= 1)
                touchOffset = 0;

            // A drag of 100 px to the right subtracts 0.05. The clamp then keeps the velocity
            // within ±0.55.
            spinVelocity -= touchOffset * 0.0005f;

            if (spinVelocity >= 0.55f)
                spinVelocity = 0.55f;

            if (spinVelocity <= -0.55f)
                spinVelocity = -0.55f;
        }
        lastTouchX = current_x;
        return true;
    }

    /**
     * Creates empty texture wrappers only. Their image data is loaded in onSurfaceCreated.
     */
    public void createTextures() {
        rayTexture = new GlTexture();
        planetTexture = new GlTexture();
        lavaTexture = new GlTexture();
        spiralTexture = new GlTexture();
        loadModels();
    }

    /**
     * starCount is read only when shader buffers are sized in onSurfaceCreated, so a new value
     * takes effect on the next surface creation.
     */
    public void setStarCount(int count) {
        starCount = count;
    }

    /**
     * Stops the drag-driven zoom at once instead of waiting for the per-frame decay.
     */
    public void resetSpin() {
        spinVelocity = 0;
    }

    /**
     * Does nothing if setSettings never ran, because skyBox is still null then.
     */
    public void release() {
        if (skyBox != null)
            skyBox.releaseTextures();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // phase goes from 0 to 1 in steps of 0.004, so it wraps every 250 frames. Only the ray
        // draw reads it.
        phase += 0.004f;
        if (phase >= 1) phase = 0;
        // elapsedTime drives every rotation below, at different multiples.
        elapsedTime += stepSpeed;


        // sway gathers the spin velocity and is held within [-4, 4].
        sway += spinVelocity;
        if (sway >= 4)
            sway = 4;
        if (sway <= -4)
            sway = -4;

        // Each frame removes a twentieth of the velocity. Example: 0.55 becomes 0.5225, then about
        // 0.4964, shrinking geometrically by 0.95.
        if (spinVelocity != 0)
            spinVelocity += -spinVelocity / 20;

        // Spin moves the scene along z, clamped between -27 and -13. Example: at -20 with a steady
        // 0.55, the far clamp at -13 is reached after about 13 frames.
        cameraPos.z += spinVelocity;
        if (cameraPos.z >= -13)
            cameraPos.z = -13;
        if (cameraPos.z <= -27)
            cameraPos.z = -27;

        // The depth test uses LEQUAL with the depth buffer cleared to 1.0, so surfaces at exactly
        // the cleared depth still pass.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glClearDepthf(1.0f);
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The sky transform starts from identity each frame. It is offset 5 units up, pitched a
        // fixed 15°, rolled by tiltZ, and yawed at a fifth of the spiral's rate plus 50°.
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, cameraPos.x, cameraPos.y + 5, cameraPos.z);
        Matrix.rotateM(viewMatrix, 0, 15.0f, 1.f, 0.0f, 0.0f);
        Matrix.rotateM(viewMatrix, 0, tiltZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(viewMatrix, 0, yawBase + elapsedTime * 0.2f + 50, 0.f, 1.0f, 0.0f);


        Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, viewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        skyBox.render(this, viewMatrix, mvpMatrix, camera, false);


        // The spiral's yaw advances one degree per unit of elapsedTime.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z);
        Matrix.rotateM(modelMatrix, 0, tiltX, 1.f, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, tiltZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(modelMatrix, 0, yawBase + elapsedTime, 0.f, 1.0f, 0.0f);

        // The spiral pass calls computeViewMatrix(), while the sky, sphere, cloud, ray and orbit
        // passes read camera.viewMatrix as stored.
        Matrix.multiplyMM(cameraMatrix, 0, camera.computeViewMatrix(), 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The last argument grows as the scene moves away. Example: spread 15 with cameraPos.z at
        // -20 gives 35.
        spiralMesh.draw(modelMatrix, mvpMatrix, lightPos.x, lightPos.y, lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, skyBaseColor, spiralTexture.getTextureId(), 0, spread - cameraPos.z);

        // With resetModel false, the translations and rotations below pile onto the previous
        // frame's sphereMatrix instead of starting from identity.
        if (resetModel)
            Matrix.setIdentityM(sphereMatrix, 0);
        Matrix.translateM(sphereMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z);
        Matrix.rotateM(sphereMatrix, 0, tiltX, 1.f, 0.0f, 0.0f);
        Matrix.rotateM(sphereMatrix, 0, tiltZ, 0.0f, 0.0f, 1.0f);
        // The sphere yaws twenty times as fast as the spiral.
        Matrix.rotateM(sphereMatrix, 0, yawBase + elapsedTime * 20.0f, 0.f, 1.0f, 0.0f);
        Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, sphereMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
        sphereMesh.draw(sphereMatrix, mvpMatrix, lightPos.x, lightPos.y, lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, skyBaseColor, spiralTexture.getTextureId(), 0, spread);

        // With depth testing off and ONE / ONE_MINUS_SRC_ALPHA blending, the clouds, rays and
        // particle layers that follow do not hide each other. Draw order alone decides how they
        // stack.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        Matrix.setIdentityM(cloudMatrix, 0);
        Matrix.translateM(cloudMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z);
        Matrix.rotateM(cloudMatrix, 0, tiltX, 1.f, 0.0f, 0.0f);
        Matrix.rotateM(cloudMatrix, 0, tiltZ, 0.0f, 0.0f, 1.0f);
        // The clouds turn at half the spiral's rate and are tinted with starColorB instead of
        // skyBaseColor.
        Matrix.rotateM(cloudMatrix, 0, yawBase + elapsedTime * 0.5f, 0.f, 1.0f, 0.0f);

        Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, cloudMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
        cloudMesh.draw(cloudMatrix, mvpMatrix, lightPos.x, lightPos.y, lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, starColorB, spiralTexture.getTextureId(), 0, spread - cameraPos.z);

        // rayMatrix has a fixed 90 degree yaw, so the rays do not turn with elapsedTime. Their
        // motion comes only from phase.
        if (showRays) {
            Matrix.setIdentityM(rayMatrix, 0);
            Matrix.translateM(rayMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z);
            Matrix.rotateM(rayMatrix, 0, tiltX, 1.f, 0.0f, 0.0f);
            Matrix.rotateM(rayMatrix, 0, tiltZ, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(rayMatrix, 0, 90.0f, 0.f, 1.0f, 0.0f);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, rayMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            // The rays get objectColor and the negated phase, so their animation cycles every 250
            // frames no matter what stepSpeed is.
            rayMesh.draw(rayMatrix, mvpMatrix, lightPos.x, lightPos.y, lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, rayTexture.getTextureId(), 0, -phase);
        }

        // Because the B layer is this same object, setArea must come right before each draw, or
        // the later area would apply to both. The time offsets 30, 70 and 80 keep the repeated
        // draws of one system out of step.
        galaxyLayerA.setArea(70.0f, 70.0f, 1.4f, 0);
        // The galaxy layers draw nearStarCount points, the dust layer draws clusterSize and the
        // starfields draw globalStarCount. The last two counts come from string resources in
        // loadModels.
        galaxyLayerA.draw(this, 3, nearStarCount, dustCloud, 0, 1, elapsedTime * 0.7f, starColorA, tiltZ, tiltX);
        galaxyLayerB.setArea(75.0f, 75.0f, 2.4f, 0);
        galaxyLayerB.draw(this, 3, nearStarCount, dustCloud, 0, 1, elapsedTime * 0.7f + 30f, starColorC, tiltZ, tiltX);
        dustLayer.setArea(55.0f, 55.0f, 1.0f, 0);
        dustLayer.draw(this, 3, clusterSize, dustCloud, 0, 1, elapsedTime * 0.7f + 70f, dustColor, tiltZ, tiltX);
        starfieldA.setArea(100f, 100f, 10.0f, 0);
        starfieldA.draw(this, 3, globalStarCount, dustCloud, 10, 1, elapsedTime * 0.2f, starColorA, tiltZ, tiltX);
        starfieldB.setArea(100f, 100f, 8.0f, 0);
        starfieldB.draw(this, 3, globalStarCount, dustCloud, 10, 1, elapsedTime * 0.2f + 30f, starColorC, tiltZ, tiltX);
        starfieldC.setArea(100f, 100f, 12.0f, 0);
        starfieldC.draw(this, 3, globalStarCount, dustCloud, 10, 1, elapsedTime * 0.2f + 80f, dustColor, tiltZ, tiltX);

        // Blending goes off and depth testing comes back on, so the orbiting bodies hide one
        // another properly.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Each of the six bodies follows the same steps. It is positioned at cameraPos and updated
        // with tiltZ and the spiral's yaw. Its transform is built as camera.viewMatrix × the
        // object's modelMatrix, then moved by its offsets, spun at twice elapsedTime plus 90° and
        // scaled.
        if (showOrbits) {
            glowOrbitA.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            glowOrbitA.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);

            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, glowOrbitA.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, glowOrbitA.offsetY, glowOrbitA.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, glowOrbitA.scale, glowOrbitA.scale, glowOrbitA.scale);

            // camera.viewMatrix is multiplied in again here on top of orbitMatrix, which already
            // includes it, and then the projection is applied.
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            // The planets get the light's z negated compared with the other meshes. The final
            // argument is 0.0 for glowOrbitA and ringOrbitD and 1.0 for the other four.
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 0.0f);

            glowOrbitB.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            glowOrbitB.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);
            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, glowOrbitB.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, glowOrbitB.offsetY, glowOrbitB.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, glowOrbitB.scale, glowOrbitB.scale, glowOrbitB.scale);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 1.0f);


            ringOrbitA.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            ringOrbitA.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);
            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, ringOrbitA.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, ringOrbitA.offsetY, ringOrbitA.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, ringOrbitA.scale, ringOrbitA.scale, ringOrbitA.scale);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 1.0f);


            ringOrbitB.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            ringOrbitB.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);
            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, ringOrbitB.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, ringOrbitB.offsetY, ringOrbitB.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, ringOrbitB.scale, ringOrbitB.scale, ringOrbitB.scale);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 1.0f);

            ringOrbitC.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            ringOrbitC.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);
            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, ringOrbitC.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, ringOrbitC.offsetY, ringOrbitC.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, ringOrbitC.scale, ringOrbitC.scale, ringOrbitC.scale);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 1.0f);

            ringOrbitD.setPosition(cameraPos.x, cameraPos.y, cameraPos.z);
            ringOrbitD.update(tiltZ, yawBase + elapsedTime, 1.0f, this, camera);
            Matrix.setIdentityM(orbitMatrix, 0);
            Matrix.multiplyMM(orbitMatrix, 0, camera.viewMatrix, 0, ringOrbitD.modelMatrix, 0);
            Matrix.translateM(orbitMatrix, 0, 0.0f, ringOrbitD.offsetY, ringOrbitD.offsetZ);
            Matrix.rotateM(orbitMatrix, 0, elapsedTime * 2.0f + 90f, 0, 1.0f, 0);
            Matrix.scaleM(orbitMatrix, 0, ringOrbitD.scale, ringOrbitD.scale, ringOrbitD.scale);
            Matrix.multiplyMM(cameraMatrix, 0, camera.viewMatrix, 0, orbitMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
            planetMesh.draw(orbitMatrix, mvpMatrix, lightPos.x, lightPos.y, -lightPos.z, camera.eyePosition.x, camera.eyePosition.y, camera.eyePosition.z, objectColor, planetTexture.getTextureId(), lavaTexture.getTextureId(), 0.0f);
        }
    }

    /**
     * Sets the viewport and a frustum whose shorter screen axis spans ±frustumSize, with near 0.1
     * and far 1500. It also records rotation, 90 for portrait and 0 for landscape, which
     * applyScene reads when it builds lightPos and cameraPos.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // In portrait (width < height) the horizontal half-extent stays at frustumSize and the
        // vertical one is divided by ratio. In landscape the horizontal one is multiplied by
        // ratio. left, right, bottom and top are the bounds passed to frustumM. For 1080x1920,
        // ratio is 0.5625 and top becomes 0.055 / 0.5625 ≈ 0.0978.
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        if (width < height) {

            camera.left = -frustumSize;
            camera.right = frustumSize;
            camera.bottom = -frustumSize / ratio;
            camera.top = frustumSize / ratio;
            rotation = 90;
        } else {
            camera.left = -frustumSize * ratio;
            camera.right = frustumSize * ratio;
            camera.bottom = -frustumSize;
            camera.top = frustumSize;
            rotation = 0;
        }
        Matrix.frustumM(frustumMatrix, 0, camera.left, camera.right, camera.bottom, camera.top, 0.1f, 1500f);
        // Rebuilding mvpMatrix here keeps it valid before the first onDrawFrame recomputes it.
        Matrix.multiplyMM(mvpMatrix, 0, frustumMatrix, 0, cameraMatrix, 0);
        camera.update(this);
    }

    /**
     * Compiles programs and loads textures. It must follow setSettings, because it reads the
     * resource IDs chosen by applyScene and calls skyBox.loadTextures.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The dust texture wrapper is created anew each time the surface is created.
        dustCloud = new GlTexture();
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        camera.update(this);
        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, new float[2], 0);
        rayMesh.loadProgram(2);
        cloudMesh.loadProgram(0);
        sphereMesh.loadProgram(1);
        spiralMesh.loadProgram(1);
        planetMesh.loadProgram(3);
        // Buffer sizes come from starCount. The default 45 gives 270 for the galaxy layers and 45
        // for dust and the starfields. The aliased B and C layers share these programs.
        galaxyLayerA.initProgram(0, 1, starCount * 6);
        dustLayer.initProgram(0, 1, starCount);
        starfieldA.initProgram(0, 1, starCount);
        // Each stream is closed right after its texture loads. A failure to close is printed and
        // ignored, and loading goes on.
        InputStream inputStream = context.getResources().openRawResource(rayResId);
        rayTexture.loadWithAlpha(inputStream);
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        inputStream = context.getResources().openRawResource(planetResId);
        planetTexture.load(inputStream);
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        inputStream = context.getResources().openRawResource(R.raw.dust);
        dustCloud.load(inputStream);
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        inputStream = context.getResources().openRawResource(lavaResId);
        lavaTexture.load(inputStream);
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        inputStream = context.getResources().openRawResource(R.raw.spiral7);
        spiralTexture.load(inputStream);
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // The sky textures load last, after the meshes and particle systems have their programs.
        skyBox.loadTextures();
    }

    public Context context;
    public float[] viewMatrix;
    public float[] sphereMatrix;
    /**
     * frameRate is the divisor in setSettings' 60 / frameRate, so it must be nonzero before
     * setSettings runs.
     */
    public int frameRate;
    public float[] spareMatrix;
    public float[] cameraMatrix;
    public float[] mvpMatrix;
    /**
     * stepSpeed is added to elapsedTime on every frame.
     */
    public float stepSpeed;
    /**
     * rotation is 90 for portrait and 0 for landscape, as set by onSurfaceChanged.
     */
    public int rotation;
    CameraController camera;
    float[] modelMatrix;
    public float[] frustumMatrix;
    float[] orbitMatrix;
    float[] rayMatrix;
    float[] cloudMatrix;
    public Vector4 skyBaseColor;
    private Vector4 starColorA;
    public Vector4 starColorB;
    public Vector4 starColorC;
    public Vector4 dustColor;
    /**
     * spinVelocity is held within ±0.55 by onTouchEvent and shrinks by a twentieth each frame.
     */
    public float spinVelocity = 0;
    public int lodLevel = 1;
    public int mode = 0;
    public int layerMode = 0;
    public float durationMs;
    public boolean showOrbits = true;
    public boolean showRays = true;
    public boolean resetModel = true;

    private SceneObject glowOrbitA;
    private SceneObject glowOrbitB;
    private SceneObject ringOrbitA;
    private SceneObject ringOrbitB;
    private SceneObject ringOrbitC;
    private SceneObject ringOrbitD;
    /**
     * starCount sizes the particle programs when the surface is created, not when the frame is
     * drawn.
     */
    public int starCount = 45;
    private int globalStarCount = 10;
    private int nearStarCount = 25;
    private int clusterSize = 50;
    private Mesh spiralMesh;
    private Mesh cloudMesh;
    private Mesh sphereMesh;
    private ParticleSystem starfieldA;
    private ParticleSystem starfieldB;
    private ParticleSystem starfieldC;
    private ParticleSystem dustLayer;
    private ParticleSystem galaxyLayerA;
    private ParticleSystem galaxyLayerB;
    public Vector4 skyColorTop;
    public Vector4 objectColor;
    private Mesh planetMesh;
    public SkyQuad skyBox;

    private int lavaResId;
    public GlTexture lavaTexture;
    /**
     * cameraPos is replaced by each preset at z -20, and onDrawFrame keeps its z within [-27,
     * -13].
     */
    public Vector4 cameraPos;

    /**
     * phase stays within [0, 1) and offsets the ray animation.
     */
    private float phase;
    /**
     * Each preset, types 0 to 4, overwrites this default.
     */
    private float tiltZ = 20;

    public float tiltX = 15;
    public float tiltAngle;
    public float yawBase;
    /**
     * spread is passed to the spiral and cloud draws offset by cameraPos.z, and to the sphere draw
     * unchanged.
     */
    float spread;
    public GlTexture dustCloud;
    public GlTexture planetTexture;
    public GlTexture spiralTexture;
    public Mesh rayMesh;
    public float sway;
    public int rayResId;
    public GlTexture rayTexture;
    /**
     * dragFactor starts at 0, so touch drags have no effect until it is set strictly between 0 and
     * 1.
     */
    public float dragFactor;

    int unusedCounter = 0;
    float unusedOffset = 0.0f;
    private int planetResId;


    /**
     * applyScene resets elapsedTime to 0, so this starting value holds only until setSettings
     * runs.
     */
    public float elapsedTime = 0.0001f;

    public boolean unusedFlag = false;

    public Vector4 lightPos;
    /**
     * frustumSize is the half-extent of the near plane along the shorter screen axis.
     */
    private float frustumSize = 0.055f;

    public int unusedIndex = 0;
}
