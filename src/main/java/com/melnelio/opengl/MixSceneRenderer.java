/*
 * Draws an animated, noise-textured color gradient on a GL texture view in two passes, and can
 * also render one still frame to a bitmap. A color list is painted into a gradient bitmap, its
 * lightness reshaped row by row, and uploaded as a texture. The noise program draws that texture
 * into an offscreen framebuffer sized by display density, then the blur program draws that
 * framebuffer's texture at full view size. onSurfaceCreated must run before colors can reach the
 * GPU, and onSurfaceChanged before frames are drawn, since it allocates the offscreen target.
 * Animation time, factor uniforms, colors and texture handles are fields read on every frame.
 */
package com.melnelio.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GLTextureView;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

public final class MixSceneRenderer implements GLTextureView.Renderer {
   private int blurFramebuffer;
   /**
    * Two triangles, 0-1-2 and 0-2-3, that together cover the quad in quadVertices.
    */
   private final short[] drawIndices;
   private int viewWidth;
   private int viewHeight;
   /**
    * Pushed to the noise shader as u_factor_1 to u_factor_4 on each noise pass; only factor4 has a
    * setter here.
    */
   private float factor1;
   private float factor2;
   private float factor3;
   private float factor4;
   /**
    * Wall-clock millis of the last noise pass; 0 means there is no previous frame to measure
    * elapsed time from.
    */
   private long lastFrameTime;
   /**
    * Animation clock sent as u_timeScaled; grows by elapsed millis / 5000 and wraps at 10000.
    */
   private float time;
   private boolean animating;
   /**
    * Floats per vertex position (x, y, z); vertexStride is this times 4 bytes, so 12.
    */
   private final int positionComponents;
   /**
    * Full-view quad in clip space, corners in order top-left, bottom-left, bottom-right,
    * top-right, with z always 0.
    */
   private final float[] quadVertices;
   /**
    * UVs matching quadVertices corner by corner, so top-left maps to (0,1) and bottom-right to
    * (1,0).
    */
   private final float[] texCoords;
   /**
    * Used when updateColors gets an empty list.
    */
   private final List<Integer> defaultColors;
   /**
    * Current gradient colors; a single color is duplicated before painting.
    */
   private List<Integer> colors;
   /**
    * Texture holding the uploaded gradient; sampled by the on-screen noise pass.
    */
   private int textureId;
   /**
    * -1 until onSurfaceCreated builds it; updateColors checks for a negative value to skip the
    * upload.
    */
   private int noiseProgram;
   private int blurProgram;
   private final int vertexStride;
   private final ByteBuffer indexBytes;
   /**
    * Index view over indexBytes; passed as a client-side pointer to glDrawElements, which reads
    * from its current position.
    */
   private final ShortBuffer indexBuffer;
   private final String tag;
   /**
    * Offscreen target for the noise pass; starts empty and is replaced in onSurfaceChanged.
    */
   private FrameBufferObject framebuffer;
   /**
    * Direct, native-order buffers are needed because GL reads these client-side arrays from native
    * memory.
    */
   private final FloatBuffer vertexBuffer;
   private final FloatBuffer texCoordBuffer;
   private final Context context;
   /**
    * Gradient stop tables for two and three colors; colorsToBitmap reads only entry 0 of each.
    */
   private final List<float[]> positions2;
   private final List<float[]> positions3;
   /**
    * Shared stateless helper for GL error checks, color math and texture setup.
    */
   public static final MixSceneRenderer.GlHelper helper = new MixSceneRenderer.GlHelper(null);

   /**
    * Runs on the GL thread once a context exists: builds the blur and noise programs, wires their
    * attributes, sets noise u_resolution to 1x1, creates the gradient texture, then calls
    * updateColors so colors set before the surface existed are uploaded now that noiseProgram is
    * valid.
    */
   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      Log.d(this.tag, "onSurfaceCreated() called with: p0 = " + gl + ", p1 = " + config);
      int[] buffers = new int[1];
      this.blurProgram = this.createProgram("base.vert", "kawaseBlur.frag");
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("create blur");
      this.setupAttributes(this.blurProgram);
      glHelper.checkGlError("init blur");
      this.noiseProgram = this.createProgram("base.vert", "noisy.frag");
      glHelper.checkGlError("create noise");
      this.setupAttributes(this.noiseProgram);
      glHelper.checkGlError("init noise");
      GLES20.glUseProgram(this.noiseProgram);
      int resolution = GLES20.glGetUniformLocation(this.noiseProgram, "u_resolution");
      glHelper.checkGlError("glGetUniformLocation time u_resolution nosie " + resolution);
      // Unit resolution for the noise pass, while the blur pass gets the real pixel size in
      // onSurfaceChanged.
      GLES20.glUniform2f(resolution, 1.0F, 1.0F);
      glHelper.checkGlError("u_resolution");
      GLES20.glGenTextures(1, buffers, 0);
      this.textureId = buffers[0];
      this.updateColors(this.colors);
   }

   /**
    * Records the view size, gives the blur shader the full pixel resolution, and replaces the
    * offscreen framebuffer with one scaled down by display density.
    */
   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      Log.d(this.tag, "onSurfaceChanged() called with: gl = " + gl + ", width = " + width + ", height = " + height);
      this.viewWidth = width;
      this.viewHeight = height;
      GLES20.glViewport(0, 0, width, height);
      GLES20.glUseProgram(this.blurProgram);
      int resolution = GLES20.glGetUniformLocation(this.blurProgram, "u_resolution");
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("glGetUniformLocation time u_resolution blur " + resolution);
      float largeW = (float)width;
      float largeH = (float)height;
      GLES20.glUniform2f(resolution, (float)width, (float)height);
      glHelper.checkGlError("u_resolution blur");
      // Example: a 1080x2400 view at density 3.0 gives a 360x800 noise framebuffer; the int casts
      // drop any fraction.
      float baseDensity = Resources.getSystem().getDisplayMetrics().density;
      this.framebuffer.release();
      // The noise pass renders at density-independent size; the blur pass scales it up.
      this.framebuffer = FrameBufferObject.factory.createFbo((int)(largeW / baseDensity), (int)(largeH / baseDensity));
      glHelper.checkGlError("create framebufferobject ");
   }

   /**
    * Each frame renders the noise pass into the offscreen target, then draws that target's texture
    * through the blur program onto blurFramebuffer at full view size.
    */
   @Override
   public void onDrawFrame(GL10 gl) {
      // Only logs; drawing goes ahead whatever the handle is.
      if (this.framebuffer.getFbo() < 0) {
         Log.d(this.tag, "onDrawFrame() called with: p0 = " + gl);
      }

      this.drawNoisePass(this.framebuffer, this.textureId);
      GLES20.glUseProgram(this.blurProgram);
      // Restores the full view viewport, since drawNoisePass left it at the smaller framebuffer
      // size.
      GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("glUseProgram blur " + this.blurProgram);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.blurFramebuffer);
      // The noise output becomes the blur input on texture unit 0, which setupAttributes tied to
      // u_texture.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.framebuffer.getTexture());
      GLES20.glClearColor(0.1F, 0.1F, 0.1F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.drawIndices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
      glHelper.checkGlError("draw blur");
   }

   public final void setTime(float time) {
      this.time = time;
   }

   public final float getTime() {
      return this.time;
   }

   /**
    * Zeroing lastFrameTime makes the next frame skip its time step, so a pause isn't counted as
    * elapsed time when animation resumes.
    */
   public final void setAnimating(boolean animating) {
      this.animating = animating;
      this.lastFrameTime = 0L;
   }

   public final void setFactor4(float value) {
      this.factor4 = value;
   }

   /**
    * Draws the gradient texture through the noise shader into fbo at the fbo's own size, advancing
    * the animation clock first when animating.
    */
   private final void drawNoisePass(FrameBufferObject fbo, int textureID) {
      GLES20.glUseProgram(this.noiseProgram);
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("glUseProgram  noise " + this.noiseProgram);
      GLES20.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
      glHelper.checkGlError("viewport noise " + this.noiseProgram);
      GLES20.glClearColor(0.1F, 0.1F, 0.1F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.getFbo());
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
      glHelper.checkGlError("bind noise");
      long currentTime = System.currentTimeMillis();
      // Advance the animation clock only between consecutive animated frames.
      if (this.lastFrameTime != 0L && this.animating) {
         // Example: 250 ms since the last frame adds 0.05 to time; the modulo wraps it at 10000.
         this.time = (this.time + (float)(currentTime - this.lastFrameTime) / 5000.0F) % 10000;
      }

      // Stored even when not animating, so the first animated frame afterwards measures from here.
      this.lastFrameTime = System.currentTimeMillis();
      this.setUniformFloat("u_timeScaled", this.time);
      this.setUniformFloat("u_factor_1", this.factor1);
      this.setUniformFloat("u_factor_2", this.factor2);
      this.setUniformFloat("u_factor_3", this.factor3);
      this.setUniformFloat("u_factor_4", this.factor4);
      ((Buffer)this.indexBuffer).position(0);
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.drawIndices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
      glHelper.checkGlError("draw noise");
   }

   /**
    * Default-argument bridge: mask bit 1 substitutes the current framebuffer, bit 2 the current
    * texture.
    */
   static void drawNoisePass$default(MixSceneRenderer renderer, FrameBufferObject fbo, int textureID, int mask, Object marker) {
      renderer.drawNoisePass((mask & 1) != 0 ? renderer.framebuffer : fbo, (mask & 2) != 0 ? renderer.textureId : textureID);
   }

   /**
    * Looks the uniform up on the noise program on each call; the noise program must be current, as
    * drawNoisePass ensures.
    */
   private final void setUniformFloat(String uniformName, float value) {
      int scaleId = GLES20.glGetUniformLocation(this.noiseProgram, uniformName);
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("glGetUniformLocation time " + scaleId);
      GLES20.glUniform1f(scaleId, value);
      glHelper.checkGlError("glUniform4fv");
   }

   /**
    * Makes programID current, points sampler u_texture at unit 0, and attaches quad positions (3
    * floats, 12-byte stride) and texture coordinates (2 floats, 8-byte stride) from the client
    * buffers.
    */
   private final void setupAttributes(int programID) {
      GLES20.glUseProgram(programID);
      int textureUniformId = GLES20.glGetUniformLocation(programID, "u_texture");
      MixSceneRenderer.GlHelper glHelper = helper;
      glHelper.checkGlError("glGetUniformLocation texture");
      GLES20.glUniform1i(textureUniformId, 0);
      int positionHandle = GLES20.glGetAttribLocation(programID, "vPosition");
      glHelper.checkGlError("glGetAttribLocation");
      GLES20.glEnableVertexAttribArray(positionHandle);
      GLES20.glVertexAttribPointer(positionHandle, this.positionComponents, GLES20.GL_FLOAT, false, this.vertexStride, this.vertexBuffer);
      int textureCoordHandle = GLES20.glGetAttribLocation(programID, "a_textureCoordinate");
      glHelper.checkGlError("glGetAttribLocation text");
      GLES20.glEnableVertexAttribArray(textureCoordHandle);
      GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
   }

   /**
    * Renders one still 720x720 frame at the given time into a temporary framebuffer and texture,
    * reads it back, and frees both. It sets time and lastFrameTime as a side effect, so the
    * on-screen animation continues from the given time.
    */
   public final Bitmap createBitmap(float time, boolean halfLight) {
      Log.d(this.tag, "createBitmap v1() called " + time);
      FrameBufferObject fbo = FrameBufferObject.factory.createFbo(720, 720);
      int[] buffer = new int[1];
      GLES20.glGenTextures(1, buffer, 0);
      helper.initTexture(buffer[0], 720, 720, null);
      Bitmap bitmap = this.colorsToBitmap(this.colors, halfLight);
      this.setTexture(bitmap, buffer[0]);
      // Clearing lastFrameTime stops drawNoisePass from adding elapsed time to the requested
      // value.
      this.lastFrameTime = 0L;
      this.time = time;
      this.drawNoisePass(fbo, buffer[0]);
      // 720 * 720 pixels * 4 RGBA bytes = 2073600 bytes.
      ByteBuffer pixels = ByteBuffer.allocate(2073600);
      // The read size follows the gradient bitmap, which createGradientBitmap always makes
      // 720x720.
      GLES20.glReadPixels(0, 0, bitmap.getWidth(), bitmap.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
      Bitmap rendered = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
      rendered.copyPixelsFromBuffer(pixels);
      fbo.release();
      GLES20.glDeleteTextures(1, buffer, 0);
      // glReadPixels returns rows bottom-up, so flip vertically.
      Matrix matrix = new Matrix();
      matrix.setScale(1.0F, -1.0F);
      return Bitmap.createBitmap(rendered, 0, 0, 720, 720, matrix, true);
   }

   /**
    * Default-argument bridge: mask bit 1 uses time 24, bit 2 uses halfLight true.
    */
   public static Bitmap createBitmap$default(MixSceneRenderer renderer, float time, boolean halfLight, int mask, Object marker) {
      return renderer.createBitmap((mask & 1) != 0 ? 24.0F : time, (mask & 2) != 0 ? true : halfLight);
   }

   /**
    * Stores the colors, or defaultColors when the list is empty, and re-uploads the gradient
    * texture once the noise program exists; before that only the list is kept, and
    * onSurfaceCreated uploads it later.
    */
   public final void updateColors(List<Integer> colors) {
      Log.d(this.tag, "updateColors() called with: colors = " + colors);
      this.colors = !colors.isEmpty() ? colors : this.defaultColors;
      if (this.noiseProgram < 0) {
         return;
      } else {
         this.setTexture(this.colorsToBitmap(colors, true), this.textureId);
      }
   }

   /**
    * Copies the bitmap's pixels into a heap buffer of width * height * 4 bytes and uploads them as
    * RGBA into textureID; must run on the GL thread.
    */
   public final void setTexture(Bitmap bitmap, int textureID) {
      Log.d(this.tag, "setTexture() called with");
      int textureW = bitmap.getWidth();
      int textureH = bitmap.getHeight();
      ByteBuffer buffer = ByteBuffer.allocate(textureW * textureH * 4);
      bitmap.copyPixelsToBuffer(buffer);
      ((Buffer)buffer).position(0);
      helper.initTexture(textureID, textureW, textureH, buffer);
   }

   /**
    * Default-argument bridge: mask bit 2 targets the current gradient texture.
    */
   public static void setTexture$default(MixSceneRenderer renderer, Bitmap bitmap, int textureID, int mask, Object marker) {
      renderer.setTexture(bitmap, (mask & 2) != 0 ? renderer.textureId : textureID);
   }

   /**
    * Compiles both shader assets and links them into a new program; GL errors are logged through
    * checkGlError and the handle is returned either way.
    */
   private final int createProgram(String vertexFile, String fragmentFile) {
      int vs = this.loadShader(this.context, vertexFile, GLES20.GL_VERTEX_SHADER);
      int fs = this.loadShader(this.context, fragmentFile, GLES20.GL_FRAGMENT_SHADER);
      int program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vs);
      GLES20.glAttachShader(program, fs);
      GLES20.glLinkProgram(program);
      helper.checkGlError("glLinkProgram");
      return program;
   }

   /**
    * Reads the asset as UTF-8 text, compiles it as a shader of the given type, logs the compiler
    * info log and returns the handle; any exception, IO ones included, is rethrown unchecked.
    */
   public final int loadShader(Context context, String assetName, int type) {
      try {
         Log.d("MyGLRenderer", "loadShader() called with: assetName = " + assetName + ", type = " + type);
         int shader = GLES20.glCreateShader(type);
         InputStream stream = context.getAssets().open(assetName);
         Charset charset = Charsets.UTF_8;
         InputStreamReader reader = new InputStreamReader(stream, charset);
         BufferedReader bufferedReader = new BufferedReader(reader, 8192);
         String source;
         try {
            // closeFinally closes the reader and, on failure, keeps the original exception as the
            // one thrown.
            source = TextStreamsKt.readText(bufferedReader);
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               CloseableKt.closeFinally(bufferedReader, e);
            }
         }
         CloseableKt.closeFinally(bufferedReader, null);
         GLES20.glShaderSource(shader, source);
         GLES20.glCompileShader(shader);
         Log.d("MyGLRenderer", "loadShader:  " + GLES20.glGetShaderInfoLog(shader));
         return shader;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class GlHelper {
      /**
       * Lightness curve: below 0.5 returns (1.4b + 0.3) * d, otherwise b * (1.4 - 1.4d) + 1.7d -
       * 0.7. Both halves give 0.7b + 0.15 at d = 0.5, and the result is 0 at d = 0 and 1 at d = 1,
       * so b only bends the middle.
       */
      public final double softLight(float a, float b) {
         double d = a;
         return d < 0.5 ? (b * 1.4 + 0.3) * d : b * (1.4 - d * 1.4) + (1.7 * d - 0.7);
      }

      public final void checkGlError(String op) {
         int error;
         // Drains every pending error flag, logging each, so later checks see only new errors.
         while((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("MyGLRenderer", op + ": glError " + error);
         }

      }

      /**
       * Moves baseLum toward 0.5 by progress; both middle branches equal baseLum + progress * (0.5
       * - baseLum). Below 0.1 there is no move, above 0.9 the result is exactly 0.5. Example:
       * progress 0.5 and baseLum 0.1 give 0.3.
       */
      public final float curveBlend(float progress, float baseLum) {
         if ((double)progress < 0.1D) {
            return baseLum;
         } else if ((double)progress > 0.9D) {
            return 0.5F;
         } else {
            return (double)baseLum < 0.5D ? (float)(0.5D - (double)(1.0F - progress) * (0.5D - (double)baseLum)) : (float)((double)(1.0F - progress) * ((double)baseLum - 0.5D) + 0.5D);
         }
      }

      /**
       * Euclidean distance between the two colors in CIE Lab, divided by a fixed constant and
       * capped at 1.
       */
      public final float computerColorDiff(int c1, int c2) {
         double[] c1Lab = new double[3];
         ColorUtils.RGBToLAB(Color.red(c1), Color.green(c1), Color.blue(c1), c1Lab);
         double[] c2Lab = new double[3];
         ColorUtils.RGBToLAB(Color.red(c2), Color.green(c2), Color.blue(c2), c2Lab);
         double d0 = c1Lab[0] - c2Lab[0];
         double d1 = c1Lab[1] - c2Lab[1];
         double d2 = c1Lab[2] - c2Lab[2];
         double d = Math.sqrt(d0 * d0 + d1 * d1 + d2 * d2);
         Log.d("MixSceneGLRender", "computerColorDiff() called with: c1 = " + c1 + ", c2 = " + c2 + ", " + d);
         return Math.min((float)(d / 374.2325480232846D), 1.0F);
      }

      /**
       * Paints a 720x720 horizontal gradient of colors at the given stops, where null spaces them
       * evenly, then rewrites each pixel's lightness by its row. The spread of the colors sets how
       * strongly each row value is pulled toward 0.5: nearly equal colors keep the row ratio, very
       * different ones flatten it to 0.5.
       */
      public final Bitmap createGradientBitmap(List<Integer> colors, float[] position) {
         float curveParam = 0.0F;
         if (colors.size() == 2) {
            curveParam = this.computerColorDiff(colors.get(0).intValue(), colors.get(1).intValue());
         }

         // For three colors the largest pairwise difference is used; any other count leaves
         // curveParam at 0, so rows keep their own ratio.
         if (colors.size() == 3) {
            float d1 = this.computerColorDiff(colors.get(0).intValue(), colors.get(1).intValue());
            float d2 = this.computerColorDiff(colors.get(0).intValue(), colors.get(2).intValue());
            float d3 = this.computerColorDiff(colors.get(1).intValue(), colors.get(2).intValue());
            curveParam = Math.max(d3, Math.max(d1, d2));
         }

         float width = 720;
         // The gradient runs along x only; CLAMP holds the end colors beyond the first and last
         // stops.
         LinearGradient shader = new LinearGradient(0.0F, 0.0F, width, 0.0F, CollectionsKt.toIntArray(colors), position, Shader.TileMode.CLAMP);
         Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
         Log.d("MixSceneGLRender", " color diff ," + curveParam);
         Canvas canvas = new Canvas(bitmap);
         Paint paint = new Paint();
         paint.setAntiAlias(true);
         paint.setShader(shader);
         canvas.drawPaint(paint);
         // Per-pixel getPixel and setPixel over all 518400 pixels runs on the CPU.
         Iterator columns = RangesKt.until(0, bitmap.getWidth()).iterator();

         while(columns.hasNext()) {
            int x = ((IntIterator)columns).nextInt();
            Iterator rows = RangesKt.until(0, bitmap.getHeight()).iterator();

            while(rows.hasNext()) {
               int y = ((IntIterator)rows).nextInt();
               int pixel = bitmap.getPixel(x, y);
               float[] hsl = new float[3];
               ColorUtils.RGBToHSL(Color.red(pixel), Color.green(pixel), Color.blue(pixel), hsl);
               // Row ratio from the top (0.1 after the floor) to the bottom (just under 1); for
               // example y 360 of 720 gives 0.5.
               float ratio = RangesKt.coerceAtLeast((float)y / bitmap.getHeight(), 0.1F);
               MixSceneRenderer.GlHelper glHelper = MixSceneRenderer.helper;
               float blend = glHelper.curveBlend(curveParam, ratio);
               // blend becomes the b argument of softLight, shaping the pixel's existing
               // lightness.
               hsl[2] = (float)glHelper.softLight(hsl[2], blend);
               bitmap.setPixel(x, y, ColorUtils.HSLToColor(hsl));
            }
         }

         return bitmap;
      }

      /**
       * Binds textureID, sets nearest filtering and mirrored-repeat wrapping, and allocates an
       * RGBA byte texture of the given size; a null pixels buffer allocates storage with undefined
       * contents.
       */
      public final void initTexture(int textureID, int width, int height, ByteBuffer pixels) {
         Log.d("MixSceneGLRender", "initTexture() called with: textureID = " + textureID + ", width = " + width + ", height = " + height + ", b = " + pixels);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
         this.checkGlError("bind textrue " + textureID);
         // Both filters are nearest, and both wrap modes are mirrored repeat on S and T.
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
         GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
         this.checkGlError("bind textrue " + textureID);
      }

      private GlHelper() {
      }

      /**
       * Constructor used for the static helper instance; delegates to the private one.
       */
      public GlHelper(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   /**
    * Sets starting colors, shader factors and animation state, and packs the quad, texture
    * coordinates and indices into direct native-order buffers for GL.
    */
   public MixSceneRenderer(Context context) {
      this.context = context;
      this.animating = true;
      this.drawIndices = new short[]{(short)0, (short)1, (short)2, (short)0, (short)2, (short)3};
      this.factor1 = 0.8F;
      this.factor2 = 1.5F;
      this.factor3 = 3.0F;
      this.factor4 = 1.5F;
      this.positionComponents = 3;
      this.quadVertices = new float[]{-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
      this.texCoords = new float[]{0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F};
      // Fallback list: two copies of one color.
      this.defaultColors = CollectionsKt.listOf(new Integer[]{-8355712, -8355712});
      this.colors = CollectionsKt.listOf(-8355712);
      // -1 marks programs not yet built.
      this.noiseProgram = -1;
      this.blurProgram = -1;
      this.vertexStride = this.positionComponents * 4;
      this.tag = "MixSceneGLRender";
      this.framebuffer = FrameBufferObject.factory.createEmpty();
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.quadVertices.length * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
      floatBuffer.put(this.quadVertices);
      ((Buffer)floatBuffer).position(0);
      this.vertexBuffer = floatBuffer;
      byteBuffer = ByteBuffer.allocateDirect(this.texCoords.length * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      floatBuffer = byteBuffer.asFloatBuffer();
      floatBuffer.put(this.texCoords);
      ((Buffer)floatBuffer).position(0);
      this.texCoordBuffer = floatBuffer;
      // 6 indices at 2 bytes each.
      byteBuffer = ByteBuffer.allocateDirect(this.drawIndices.length * 2);
      byteBuffer.order(ByteOrder.nativeOrder());
      this.indexBytes = byteBuffer;
      ShortBuffer shortBuffer = this.indexBytes.asShortBuffer();
      shortBuffer.put(this.drawIndices);
      ((Buffer)shortBuffer).position(0);
      this.indexBuffer = shortBuffer;
      this.positions2 = CollectionsKt.listOf(new float[][]{{0.0F, 1.0F}, {0.25F, 1.0F}, {0.0F, 0.75F}, {0.44F, 1.0F}, {0.0F, 0.56F},
              {0.66F, 1.0F}, {0.0F, 0.34F}});
      this.positions3 = CollectionsKt.listOf(new float[][]{{0.1F, 0.6F, 0.8F}, {0.1F, 0.7F, 0.9F}, {0.3F, 0.5F, 0.7F},
              {0.1F, 0.3F, 0.9F}, {0.08F, 0.2F, 0.94F}, {0.36F, 0.5F, 0.64F}, {0.06F, 0.8F, 0.92F}});
   }

   /**
    * Picks colors, falling back to the current list when empty, doubles a single color so the
    * gradient has two stops, chooses stop positions, optionally lifts dark colors, and hands the
    * result to createGradientBitmap.
    */
   private final Bitmap colorsToBitmap(List<Integer> colors, boolean halfLight) {
      List<Integer> paintColors = !colors.isEmpty() ? colors : this.colors;
      com.tencent.mars.xlog.Log.i(this.tag, "colorToBitmap:  [colors:" + colors + "]  [list:" + paintColors + "] ");
      if (paintColors.size() == 1) {
         paintColors = CollectionsKt.mutableListOf(new Integer[]{paintColors.get(0), paintColors.get(0)});
      }

      // Only the first entry of each position table is used. The two-color table holds 2 stops and
      // the three-color table holds 3; larger lists get no positions and are spaced evenly.
      float[] colorPos = paintColors.size() <= 1 || paintColors.size() > 3 ? null : (paintColors.size() <= 2 ? this.positions2.get(0) : this.positions3.get(0));
      // halfLight raises each color's lightness to at least 0.3 and keeps hue and saturation; for
      // example lightness 0.1 becomes 0.3, while 0.6 stays 0.6.
      if (halfLight) {
         ArrayList<Integer> adjusted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paintColors, 10));
         Iterator iterator = paintColors.iterator();

         while(iterator.hasNext()) {
            int color = ((Number)iterator.next()).intValue();
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(color, hsl);
            hsl[2] = RangesKt.coerceAtLeast(hsl[2], 0.3F);
            adjusted.add(ColorUtils.HSLToColor(hsl));
         }

         paintColors = adjusted;
      }

      return helper.createGradientBitmap(paintColors, colorPos);
   }

   /**
    * Default-argument bridge: mask bit 2 uses halfLight true.
    */
   static Bitmap colorsToBitmap$default(MixSceneRenderer renderer, List list, boolean halfLight, int mask, Object marker) {
      return renderer.colorsToBitmap(list, (mask & 2) != 0 ? true : halfLight);
   }
}
