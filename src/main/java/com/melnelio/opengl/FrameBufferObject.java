/*
 * Pairs an OpenGL ES 2.0 framebuffer with the texture bound as its colour attachment, and records
 * its size. The nested Factory creates real instances by generating and binding both GL objects,
 * or placeholder instances filled with -1. release deletes both names. It must run on the thread
 * that owns the GL context, as must creation.
 */
package com.melnelio.opengl;

import android.opengl.GLES20;
import android.util.Log;

public final class FrameBufferObject {
    private static final String TAG = "FrameBufferObject";
    /**
     * Shared instance, because the Factory constructor is private.
     */
    public static final Factory factory = new Factory();

    private final int width;

    private final int height;

    private final int fbo;

    private final int texture;

    public FrameBufferObject(int fbo, int width, int height, int texture) {
        this.fbo = fbo;
        this.width = width;
        this.height = height;
        this.texture = texture;
    }

    public static final String getTag() {
        return TAG;
    }

    public final int getFbo() {
        return fbo;
    }

    public final int getTexture() {
        return texture;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void release() {
        // Placeholders from createEmpty carry -1, so releasing one issues no GL calls.
        if (fbo < 0) {
            return;
        }
        GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Leaves the new framebuffer bound to GL_FRAMEBUFFER on return, so later drawing goes into
         * it until another framebuffer is bound. GL errors are passed to the renderer helper's
         * check after each step rather than thrown here.
         */
        public final FrameBufferObject createFbo(int width, int height) {
            int[] fbo = new int[1];
            GLES20.glGenFramebuffers(fbo.length, fbo, 0);
            int fboId = fbo[0];
            Log.d(FrameBufferObject.TAG, "createFBO() called with: width = "
                + width
                + ", height = "
                + height
                + " ,fbo= "
                + fboId);
            MixSceneRenderer.helper.checkGlError("glGenFramebuffers");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
            MixSceneRenderer.helper.checkGlError("gl binde fbo");
            int[] texture = new int[1];
            GLES20.glGenTextures(texture.length, texture, 0);
            MixSceneRenderer.helper.checkGlError("gen texture");
            int textureId = texture[0];
            // A null data argument gives texture storage of width by height with no initial
            // pixels.
            MixSceneRenderer.helper.initTexture(textureId, width, height, null);
            MixSceneRenderer.helper.checkGlError("init texture");
            int ret = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            Log.d(FrameBufferObject.TAG,
                "create frame buffer " + (ret == GLES20.GL_FRAMEBUFFER_COMPLETE));
            // Attaches the texture as colour attachment 0 at mip level 0, which makes it the
            // target of draws into this framebuffer.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
            MixSceneRenderer.helper.checkGlError("bind texture " + textureId);
            return new FrameBufferObject(fboId, width, height, textureId);
        }

        public final FrameBufferObject createEmpty() {
            // Placeholder with every field set to -1, usable before any GL context exists.
            return new FrameBufferObject(-1, -1, -1, -1);
        }
    }
}
