/*
 * Hosts a MixSceneRenderer in a GLTextureView that renders only on request. While the view is
 * attached, a main-thread handler loop requests a frame about every 64 ms, but only when animating
 * is on. XML attributes choose the auto-play state and an optional fixed three-colour palette.
 * captureFrame runs the renderer's bitmap export on the GL thread and hands the result to a
 * callback.
 */
package com.melnelio.opengl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import io.moreless.tide2.R;

import jp.co.cyberagent.android.gpuimage.GLTextureView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class MixSceneView extends GLTextureView {
    public MixSceneRenderer renderer;
    private final String tag = "MixSceneView";
    private boolean animating = true;
    private final Handler handler = new Handler();
    /**
     * Reschedules itself every 64 ms, about 15.6 frames per second. It keeps ticking while paused,
     * but once the view is detached it stops posting and the chain ends.
     */
    private final Runnable renderTicker = new Runnable() {
        @Override
        public void run() {
            if (MixSceneView.this.isAttachedToWindow()) {
                if (MixSceneView.this.getAnimating()) {
                    MixSceneView.this.requestRender();
                }
                MixSceneView.this.handler.postDelayed(this, 64);
            }
        }
    };

    public MixSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(attrs);
    }

    private final void initWithAttrs(AttributeSet attrs) {
        Log.d(tag, "initWithAttr() called ");
        setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // The renderer must exist before setAnimating below, because that setter forwards to it.
        this.renderer = new MixSceneRenderer(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MixSceneView);
        boolean colorful = typedArray.getBoolean(R.styleable.MixSceneView_colorful, false);
        setAnimating(typedArray.getBoolean(R.styleable.MixSceneView_auto_play, true));
        typedArray.recycle();
        if (colorful) {
            // Applies the palette only when colorful is true; otherwise the renderer keeps
            // whatever colours it starts with.
            renderer.updateColors(
                CollectionsKt.listOf(new Integer[]{Color.parseColor("#ffcd8e"), Color.parseColor("#f298ab"), Color.parseColor("#9e8cec")}));
        }
        setRenderer((GLTextureView.Renderer) renderer);
        // render only when requested
        setRenderMode(GLTextureView.RENDERMODE_WHEN_DIRTY);
        // Keeps the EGL context across pause, so framebuffers and textures created by the renderer
        // stay valid.
        setPreserveEGLContextOnPause(true);
    }

    public final boolean getAnimating() {
        return animating;
    }

    public final MixSceneRenderer getRenderer() {
        return renderer;
    }

    /**
     * This only replaces the field; the GLTextureView goes on drawing with the renderer registered
     * during init.
     */
    public final void setRenderer(MixSceneRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The view's flag gates requestRender in the ticker, and the renderer gets its own copy of the
     * same value.
     */
    public final void setAnimating(boolean value) {
        this.animating = value;
        renderer.setAnimating(value);
    }

    public final void captureFrame(final float scale, final Function1<? super Bitmap, Unit> callback) {
        // The callback runs on the GL render thread, not the UI thread, so callers must post to
        // the main thread before touching views.
        this.queueEvent(new Runnable() {
            @Override
            public final void run() {
                // the second argument falls back to the renderer's default
                callback.invoke(MixSceneRenderer.createBitmap$default(MixSceneView.this.getRenderer(), scale, false, 2, null));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the tick loop; detaching removes any pending tick, and a tick that runs while
        // detached ends the loop.
        handler.post(renderTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick before detaching so no posted run is left behind.
        handler.removeCallbacks(renderTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(tag, "onLayout() called with: changed = " + changed + ", left = " + left
            + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(tag, "onSurfaceTextureDestroyed() called with: surface = " + surface);
        return super.onSurfaceTextureDestroyed(surface);
    }
}
