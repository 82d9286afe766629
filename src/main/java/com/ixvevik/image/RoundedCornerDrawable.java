/*
 * Wraps a bitmap in a Drawable that paints it clipped to a circle or to a rounded rectangle with
 * optionally squared corners, inside an optional solid border. draw first fills the border shape
 * on the target canvas. It then builds an offscreen bitmap the size of the bounds minus the border
 * on each side and paints the clip mask into it. Next it switches the shared bitmap paint to
 * SRC_IN, so the image lands only where the mask is opaque, and places the image by scaleType or
 * imageMatrix. Finally it copies the result onto the target canvas, inset by borderWidth. When the
 * bounds report a side of 1, that side is treated as unknown and derived from the bitmap, and the
 * owning ImageView's layout params or adjustViewBounds may be changed.
 */
package com.ixvevik.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RoundedCornerDrawable extends Drawable {

    /**
     * May be null; every use below checks for null first, and it is only read for layout params
     * and adjustViewBounds or changed through them.
     */
    private final ImageView imageView;
    final Bitmap bitmap;
    /**
     * Shared by the mask and the image drawing: draw sets its xfermode to SRC_IN after the mask
     * and clears it at the end, so alpha and color filter set here affect both.
     */
    Paint bitmapPaint;
    Paint borderPaint;

    /**
     * With imageMatrix left null, MATRIX centers the bitmap exactly like FIT_CENTER; draw may
     * switch this to FIT_CENTER on its own.
     */
    ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
    Matrix imageMatrix;

    /**
     * Also subtracted from cornerRadius in draw, so the inner image curve is smaller than the
     * border's outer curve.
     */
    int borderWidth = 0;
    int borderColor = Color.WHITE;
    boolean circle = false;
    int cornerRadius = 0;
    /**
     * A false flag makes that corner square, because its quadrant is filled with a plain rectangle
     * over the rounded shape; true leaves it rounded.
     */
    boolean topLeftSquare = true;
    boolean topRightSquare = true;
    boolean bottomLeftSquare = true;
    boolean bottomRightSquare = true;

    public RoundedCornerDrawable(Bitmap bitmap, ImageView imageView) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(Color.WHITE);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
    }

    /**
     * Fills the whole outer shape with the border color; the inset image drawn afterwards covers
     * the middle, leaving only a ring of borderWidth visible. Returns at once when borderWidth is
     * 0.
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth == 0) {
            return;
        }
        int width = getBounds().width();
        int height = getBounds().height();
        // A side of 1 is treated as unknown, e.g. bounds 400x1 with a 200x100 bitmap gives height
        // (400/200)*100 = 200.
        if (width == 1 && height == 1) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (height == 1) {
            // derive the missing dimension from the bitmap's aspect ratio
            height = (int) (((double) width / bitmap.getWidth()) * bitmap.getHeight());
        } else if (width == 1) {
            width = (int) (((double) height / bitmap.getHeight()) * bitmap.getWidth());
        }
        // Each corner rectangle spans half the width and half the height from that corner, fully
        // covering the rounded arc there.
        if (!circle) {
            canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, borderPaint);
            if (!topLeftSquare) {
                canvas.drawRect(0, 0, width / 2, height / 2, borderPaint);
            }
            if (!topRightSquare) {
                canvas.drawRect(width / 2, 0, width, height / 2, borderPaint);
            }
            if (!bottomLeftSquare) {
                canvas.drawRect(0, height / 2, width / 2, height, borderPaint);
            }
            if (!bottomRightSquare) {
                canvas.drawRect(width / 2, height / 2, width, height, borderPaint);
            }
        } else {
            if (width > height) {
                // The radius is half the smaller side, but the center comes from the bounds rather
                // than the derived width and height.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), height / 2, borderPaint);
            } else {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), width / 2, borderPaint);
            }
        }
    }

    /**
     * A BitmapDrawable yields its own bitmap; anything else is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, clamped to at least 2 so a drawable reporting -1 still gets a
     * 2x2 bitmap. This resets the drawable's bounds. Returns null for null input or when
     * createBitmap throws IllegalArgumentException.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = drawable.getIntrinsicWidth();
            width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            Bitmap bitmap = null;
            try {
                Bitmap created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(created);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = created;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return bitmap;
        } else {
            return null;
        }
    }

    public static Drawable fromBitmap(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null) {
            return null;
        }
        return new RoundedCornerDrawable(bitmap, imageView);
    }

    /**
     * RoundedCornerDrawable and LayerDrawable inputs are returned unchanged rather than flattened;
     * other drawables are converted through toBitmap, and null is returned if that fails.
     */
    public static Drawable fromDrawable(Drawable drawable, ImageView imageView) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof RoundedCornerDrawable) {
            return drawable;
        } else if (drawable instanceof LayerDrawable) {
            return drawable;
        }
        Bitmap bm = toBitmap(drawable);
        if (bm != null) {
            return new RoundedCornerDrawable(bm, imageView);
        } else {
            Log.w("RoundedCornerDrawable", "Failed to create bitmap from drawable!");
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // getAdjustViewBounds and setAdjustViewBounds need API level 16, so both uses below are
        // gated on it.
        int version = Build.VERSION.SDK_INT;
        drawBorder(canvas);
        // E.g. cornerRadius 20 with borderWidth 4 rounds the image with radius 16.
        int radius = cornerRadius - borderWidth;
        int width = getBounds().width();
        int height = getBounds().height();
        if (width == 1 && height == 1) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            Exception e = new Exception(
                    "Be unable to handle android:layout_width=\"wrap_content\" and android:layout_height=\"wrap_content\"");
            e.printStackTrace();
            // When the view is wrap_content in width, it is switched to match_parent and nothing
            // is drawn this time; setLayoutParams requests a new layout with real bounds.
            if (imageView != null && imageView.getLayoutParams() != null && imageView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(layoutParams);
                return;
            }
        } else if (height == 1) {
            // derive the missing dimension from the bitmap's aspect ratio
            height = (int) (((double) width / bitmap.getWidth()) * bitmap.getHeight());
            // Turning on adjustViewBounds makes getIntrinsicWidth and getIntrinsicHeight report
            // the bitmap's size, letting the view size itself to the image.
            if (version >= 16 && imageView != null && !imageView.getAdjustViewBounds()) {
                scaleType = ImageView.ScaleType.FIT_CENTER;
                imageView.setAdjustViewBounds(true);
            }
        } else if (width == 1) {
            width = (int) (((double) height / bitmap.getHeight()) * bitmap.getWidth());
            if (version >= 16 && imageView != null && !imageView.getAdjustViewBounds()) {
                scaleType = ImageView.ScaleType.FIT_CENTER;
                imageView.setAdjustViewBounds(true);
            }
        }
        // E.g. bounds 300x200 with borderWidth 10 give a 280x180 inner area, with rx 140 and ry
        // 90.
        int viewWidth = width - borderWidth * 2;
        int viewHeight = height - borderWidth * 2;
        int rx = viewWidth / 2;
        int ry = viewHeight / 2;
        Rect dstRect = new Rect(0, 0, viewWidth, viewHeight);

        // Creating a bitmap with a zero dimension throws, so both sides must be positive, which
        // also skips a border of exactly half the view size.
        if (viewWidth > 0 && viewHeight > 0) {
            Bitmap output = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(output);
            if (circle) {
                if (viewWidth > viewHeight) {
                    // For 280x180 this draws a circle of radius 90 centred at (140, 90), touching
                    // the shorter sides.
                    canvas2.drawCircle(rx, ry, ry, bitmapPaint);
                } else {
                    canvas2.drawCircle(rx, ry, rx, bitmapPaint);
                }
                bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            } else {
                // With radius 0 or below, or with all four flags false, no mask is drawn and no
                // xfermode is set, so the bitmap is drawn as a plain rectangle.
                if ((radius > 0) && (topLeftSquare || topRightSquare || bottomLeftSquare || bottomRightSquare)) {
                    canvas2.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), radius, radius, bitmapPaint);
                    if (!topLeftSquare) {
                        canvas2.drawRect(0, 0, rx, ry, bitmapPaint);
                    }
                    if (!topRightSquare) {
                        canvas2.drawRect(rx, 0, viewWidth, ry, bitmapPaint);
                    }
                    if (!bottomLeftSquare) {
                        canvas2.drawRect(0, ry, rx, viewHeight, bitmapPaint);
                    }
                    if (!bottomRightSquare) {
                        canvas2.drawRect(rx, ry, viewWidth, viewHeight, bitmapPaint);
                    }
                    bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                }
            }
            //custom ScaleType
            Matrix matrix = new Matrix();
            RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            boolean isRender = false;
            // A set imageMatrix is used directly and ends rendering; otherwise the case falls
            // through to the shared centering matrix below.
            if (scaleType == ImageView.ScaleType.MATRIX) {
                if (imageMatrix != null) {
                    isRender = true;
                    canvas2.drawBitmap(bitmap, imageMatrix, bitmapPaint);
                } else {
                    matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.CENTER);
                }
            } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.CENTER);
            } else if (scaleType == ImageView.ScaleType.FIT_START) {
                matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.START);
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.END);
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.FILL);
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Uses the same CENTER fit as FIT_CENTER, so small bitmaps are scaled up here too.
                matrix.setRectToRect(bitmapRect, target, Matrix.ScaleToFit.CENTER);
            } else {
                // Every other type, including CENTER and CENTER_CROP, crops to the target's aspect
                // ratio and stretches the crop into dstRect.
                Bitmap croppedBitmap = centerCropBitmap(bitmap, viewWidth, viewHeight);
                Rect srcRect = new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
                canvas2.drawBitmap(croppedBitmap, srcRect, dstRect, bitmapPaint);
                isRender = true;
            }

            if (!isRender) {
                canvas2.drawBitmap(bitmap, matrix, bitmapPaint);
            }
            // Drawn with a null paint, so alpha and color filter act only through bitmapPaint
            // inside the offscreen bitmap.
            canvas.drawBitmap(output, borderWidth, borderWidth, null);
            // Cleared so the next draw paints its mask in normal mode rather than SRC_IN.
            bitmapPaint.setXfermode(null);
        } else {
            Log.e("ImageViewEx", "viewWidth < 2 * borderWidth");
        }
    }

    @Override
    public int getIntrinsicHeight() {
        int version = Build.VERSION.SDK_INT;
        // Without adjustViewBounds the Drawable default is returned, leaving the view to its own
        // sizing.
        if (version >= 16 && imageView != null && imageView.getAdjustViewBounds()) {
            return bitmap.getHeight();
        } else {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        int version = Build.VERSION.SDK_INT;
        if (version >= 16 && imageView != null && imageView.getAdjustViewBounds()) {
            return bitmap.getWidth();
        } else {
            return super.getIntrinsicWidth();
        }

    }

    /**
     * Trims the relatively longer side of the source evenly on both ends to match the target
     * ratio, e.g. source 400x200 with target 100x100: ratioSrc 2 > 1, newWidth 200, x offset 100,
     * giving 200x200. Returns the same bitmap when the float ratios are exactly equal, and null
     * for a null bitmap or a zero target side.
     */
    public Bitmap centerCropBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null || targetWidth == 0 || targetHeight == 0)
            return null;

        float ratioSrc = (float) bitmap.getWidth() / bitmap.getHeight();
        float ratioTarget = (float) targetWidth / targetHeight;
        if (ratioSrc == ratioTarget) {
            return bitmap;
        } else if (ratioSrc > ratioTarget) {
            int newWidth = (int) (bitmap.getHeight() * ratioTarget);
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - newWidth) / 2, 0, newWidth, bitmap.getHeight());
            return bitmap;
        } else {
            int newHeight = (int) ((float) bitmap.getWidth() / ratioTarget);
            // createBitmap rejects a zero height, which a very wide target relative to the source
            // could otherwise produce.
            if (newHeight < 1)
                newHeight = 1;

            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - newHeight) / 2, bitmap.getWidth(), newHeight);
            return bitmap;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Unlike setColorFilter, this does not call invalidateSelf, so the new alpha shows on the
        // next draw.
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported regardless of the bitmap's content or the current alpha.
        return PixelFormat.TRANSPARENT;
    }
}
