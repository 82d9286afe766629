/*
 * Draws one picture at a time with a full EGL setup and teardown for each call. It takes the
 * default display, chooses an RGBA8888 ES2 pbuffer config, makes an ES2 context current on a
 * 720x720 pbuffer, and has a MixSceneRenderer draw a frame and return it. The finally block
 * releases the current binding and destroys whatever was created. It terminates the display on
 * every exit once initialization has succeeded.
 */
package com.melnelio.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.Collections;
import java.util.List;

/**
 * Renders the mix-scene picture (the same shader the live MixSceneView draws) into a Bitmap
 * without a view: a 720x720 off-screen EGL surface, one MixSceneRenderer frame at the given time.
 */
public final class MelneLioGenerator {
    /**
     * Pixel width and height of both the pbuffer and the renderer's viewport.
     */
    private static final int SIZE = 720;

    private MelneLioGenerator() {
    }

    /** The picture of a mix: its tracks' colours at the cover's time value. */
    public static Bitmap createBitmap2(Context context, float time, List<Integer> colors) {
        // Mix pictures are always drawn with halfLight on.
        return render(context, time, colors, true);
    }

    /** A picture in one colour; halfLight softens it as on the mix covers. */
    public static Bitmap generate(Context context, float time, int color, boolean halfLight) {
        return render(context, time, Collections.singletonList(color), halfLight);
    }

    /**
     * Synchronized, because each call initializes and terminates the shared default display. An
     * overlapping render would lose its EGL state to the other call's teardown.
     */
    private static synchronized Bitmap render(Context context, float time, List<Integer> colors, boolean halfLight) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new IllegalStateException("no EGL display");
        }
        int[] version = new int[2];
        // The major and minor EGL versions are written to offsets 0 and 1 of the same array. A
        // failure here throws before the try, so there is nothing to tear down.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("EGL init failed");
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            // A successful call can still match no config; count[0] of 0 is treated as failure.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new IllegalStateException("no EGL config");
            }
            // Client version 2 matches the ES2 renderable type asked for in the config.
            eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, SIZE, EGL14.EGL_HEIGHT, SIZE, EGL14.EGL_NONE}, 0);
            // The renderer's GL calls go to whatever is current on this thread, so they draw into
            // the pbuffer only after this binding.
            if (!EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                throw new IllegalStateException("EGL make current failed");
            }
            MixSceneRenderer renderer = new MixSceneRenderer(context);
            // Colours are set first, then the surface-created and surface-changed callbacks run in
            // that order with null GL and config arguments. The size passed is the pbuffer's.
            renderer.updateColors(colors);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, SIZE, SIZE);
            // The bitmap is produced while the context is still current; the finally block runs
            // only after it is returned.
            return renderer.createBitmap(time, halfLight);
        } finally {
            // The context is unbound before the surface and context are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            // The guards skip handles that were never created when an earlier step threw.
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (eglContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, eglContext);
            }
            EGL14.eglTerminate(display);
        }
    }
}
