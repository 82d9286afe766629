/*
 * A text view that sets itself up from XML when constructed. It resizes the start and end compound
 * drawables to a set size, applies letter spacing and an optional span-preserving transformation,
 * and applies a compound-drawable tint. Below API 23, the tint is emulated with colour filters
 * that are reapplied on every drawable state change; from API 23 on, the platform tint list is
 * used. On each ACTION_DOWN it hit-tests the four compound drawables and stores the first one
 * under the touch, which getTouchingDrawable returns until the next press.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import io.moreless.tide2.R;
import io.moreless.tide2.drawable.SizedDrawable;
import io.moreless.tide2.ui.transform.SpanPreservingTransformation;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** 支持复合图标尺寸、图标着色兼容以及按下时图标命中检测的 TextView */
public class TideTextView extends AppCompatTextView {

	/**
	 * A holder backing the touchingDrawable property. It starts with null and is read and written
	 * through delegatedProperties[0].
	 */
	private final WeakValueHolder touchingDrawableProperty;

	/**
	 * A pixel size taken from XML. The start and end drawables are resized only when both this and
	 * drawableHeight are above zero.
	 */
	private final int drawableWidth;

	private final int drawableHeight;

	private float letterSpacing;

	/**
	 * Read and written only below API 23, where it stands in for the platform compound-drawable
	 * tint list.
	 */
	private ColorStateList compoundDrawableTintCompat;

    /**
     * Property metadata built in the static block. Index 0 describes touchingDrawable and is
     * passed to the holder's accessors.
     */
    private static final KProperty[] delegatedProperties;

    public  final Drawable getTouchingDrawable() {
        return (Drawable)this.touchingDrawableProperty.getValue(this, delegatedProperties[0]);
    }

    private  final void setTouchingDrawable(Drawable drawable) {
        this.touchingDrawableProperty.setValue(this, delegatedProperties[0], drawable);
    }

	public TideTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.touchingDrawableProperty = WeakDelegates.weakValue(null);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TideTextView);

        // Read here but applied only at the end of the constructor, and only on API 21 and later.
        this.letterSpacing = ta.getFloat(2, 0.0F);
        this.drawableWidth = ta.getDimensionPixelSize(6, 0);
        this.drawableHeight = ta.getDimensionPixelSize(4, 0);

        // drawableWidth and drawableHeight must already be assigned, because
        // applyDrawableAttributes reads them to decide whether to resize.
        this.applyDrawableAttributes(ta);

        // The tint is set only when the attribute is present, so a view without it keeps any tint
        // it already has.
        if (ta.hasValue(1)) {
            this.setCompoundDrawableTintListCompat(ta.getColorStateList(1));
        }

        if (ta.getBoolean(0, false)) {
            this.setTransformationMethod(SpanPreservingTransformation.INSTANCE);
        }

        ta.recycle();

        if (Build.VERSION.SDK_INT >= 21) {
            this.setLetterSpacing(this.letterSpacing);
        }

        // Applies the filters once to the drawables that exist after inflation and resizing. On
        // API 23 and later this does nothing, because the filter loop only acts below API 23.
        this.applyTintFilters();
	}

	// which 依次对应左、上、右、下四个复合图标
	private final boolean hitTestDrawable(Drawable drawable, int which, MotionEvent event) {
		// Converts the touch point into drawable-local coordinates by subtracting where the
		// drawable's slot begins, then checks it against the bounds. Left (0) and top (1) are
		// offset by the left and top padding. Right (2) is offset horizontally by width minus
		// right padding minus the drawable width, for example 300 - 10 - 24 = 266, so a touch at
		// x=280 maps to 14, inside 0..24. Bottom (3) is offset vertically the same way, using the
		// height and bottom padding.
		Rect bounds = drawable.getBounds();
		boolean insideX;
		int left = bounds.left;
		int right = bounds.right;
		if(which != 0) {
			if(which != 1) {
				if(which != 2) {
					if(which != 3) {
						// Any slot index outside 0 to 3 never counts as a hit.
						return false;
					}

					if(left > (int)event.getX() - this.getPaddingLeft() || right < (int)event.getX() - this.getPaddingLeft()) {
						return false;
					}

					int top = bounds.top;
					int bottom = bounds.bottom;
					return top <= (int)event.getY() - (this.getHeight() - this.getPaddingBottom() - bounds.height()) && bottom >= (int)event.getY() - (this.getHeight() - this.getPaddingBottom() - bounds.height());
				}

				if(left > (int)event.getX() - (this.getWidth() - this.getPaddingRight() - bounds.width()) || right < (int)event.getX() - (this.getWidth() - this.getPaddingRight() - bounds.width())) {
					return false;
				}

				return bounds.top <= (int)event.getY() - this.getPaddingTop() && bounds.bottom >= (int)event.getY() - this.getPaddingTop();
			}

			insideX = left <= (int)event.getX() - this.getPaddingLeft() && right >= (int)event.getX() - this.getPaddingLeft();
			return insideX && bounds.top <= (int)event.getY() - this.getPaddingTop() && bounds.bottom >= (int)event.getY() - this.getPaddingTop();
		} else {
			insideX = left <= (int)event.getX() - this.getPaddingLeft() && right >= (int)event.getX() - this.getPaddingLeft();
			return insideX && bounds.top <= (int)event.getY() - this.getPaddingTop() && bounds.bottom >= (int)event.getY() - this.getPaddingTop();
		}
	}

	private final Drawable scaleDrawable(Drawable where, int width, int height) {
		// The source drawable is wrapped in a SizedDrawable together with the requested width and
		// height.
		return new SizedDrawable(where, width, height);
	}

	private final Drawable setDrawableBounds(Drawable where) {
		where.setBounds(0, 0, where.getIntrinsicWidth(), where.getIntrinsicHeight());
		return where;
	}

	/**
	 * Below API 23, each non-null compound drawable gets an SRC_ATOP filter in the tint colour for
	 * the current drawable state, falling back to the list's default colour. A null tint clears
	 * the filter instead.
	 */
	private final void applyTintFilters() {
		Drawable[] drawables = this.getCompoundDrawables();
		int count = drawables.length;

		for(int index = 0; index < count; ++index) {
			Drawable drawable = drawables[index];
			if(drawable != null && Build.VERSION.SDK_INT < 23) {
				ColorStateList tint = this.getCompoundDrawableTintListCompat();
				if(tint != null) {
					drawable.setColorFilter(tint.getColorForState(this.getDrawableState(), tint.getDefaultColor()), PorterDuff.Mode.SRC_ATOP);
				} else {
					drawable.setColorFilter(null);
				}
			}
		}

	}

	private final void applyDrawableAttributes(TypedArray ta) {
		int width = this.drawableWidth;
		int height = this.drawableHeight;
		// Resizing happens only when both sizes are positive. Index 5 is the start drawable and
		// index 3 is the end drawable; they replace slots 0 and 2 of the relative array, while top
		// and bottom stay as they are. If an attribute is present but resolves to null, its slot
		// is cleared. If neither attribute is present, the drawables are left untouched.
		if(width > 0 && height > 0) {
			Drawable[] pickedDrawables = this.getCompoundDrawablesRelative();
			boolean processedAny = false;
			boolean hasStart = ta.hasValue(5);
			Drawable drawableResult;
			Drawable source;
			if(hasStart) {
				drawableResult = null;
				source = ta.getDrawable(5);
				if(source != null) {
					drawableResult = this.scaleDrawable(source, width, height);
					if(drawableResult != null) {
						this.setDrawableBounds(drawableResult);
					}
				}

				pickedDrawables[0] = drawableResult;
				processedAny = true;
			}

			if(ta.hasValue(3)) {
				drawableResult = null;
				source = ta.getDrawable(3);
				if(source != null) {
					Drawable scaled = this.scaleDrawable(source, width, height);
					if(scaled != null) {
						this.setDrawableBounds(scaled);
						drawableResult = scaled;
					}
				}

				pickedDrawables[2] = drawableResult;
				processedAny = true;
			}

			if(processedAny) {
				// The non-intrinsic setter keeps the bounds already set by setDrawableBounds.
				this.setCompoundDrawablesRelative(pickedDrawables[0], pickedDrawables[1], pickedDrawables[2], pickedDrawables[3]);
			}

		}
	}

	private final Drawable findTouchedDrawable(MotionEvent event) {
		Drawable nowHandling = null;
		int nameIndex = 0;
		// Uses absolute order (left, top, right, bottom) so that the loop position matches the
		// slot index hitTestDrawable expects. The index also advances over null slots so the
		// positions stay aligned.
		Drawable[] drawables = this.getCompoundDrawables();
		int count = drawables.length;

		for(int i = 0; i < count; ++i) {
			Drawable drawable = drawables[i];
			int nextIndex = nameIndex + 1;
			if(drawable != null && this.hitTestDrawable(drawable, nameIndex, event)) {
				// The first slot that is hit wins. If none is hit, the method returns null.
				return drawable;
			}

			nameIndex = nextIndex;
		}

		return nowHandling;
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Re-tints on press, focus and other state changes, so the emulated tint below API 23
		// follows the state-specific colours.
		this.applyTintFilters();
	}

	public final void setCompoundDrawableTintListCompat(ColorStateList tint) {
		if(Build.VERSION.SDK_INT < 23) {
			// Stores the list and reapplies the filters at once, since there is no platform tint
			// to do it below API 23.
			this.compoundDrawableTintCompat = tint;
			this.applyTintFilters();
		} else {
			this.setCompoundDrawableTintList(tint);
		}

	}

	public final ColorStateList getCompoundDrawableTintListCompat() {
		ColorStateList tint;
		if(Build.VERSION.SDK_INT < 23) {
			tint = this.compoundDrawableTintCompat;
		} else {
			tint = this.getCompoundDrawableTintList();
		}

		return tint;
	}

	@SuppressLint({"ClickableViewAccessibility"})
	public boolean onTouchEvent(MotionEvent event) {
		// The recorded drawable stays through move and up events until
		// the next press.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press replaces the stored drawable. A press that hits nothing stores null.
			this.setTouchingDrawable(this.findTouchedDrawable(event));
		}

		return super.onTouchEvent(event);
	}

	static {
        KProperty[] properties = new KProperty[1];
        // Builds the metadata for the property named touchingDrawable, which the holder's getValue
        // and setValue take as an argument.
        MutablePropertyReference1Impl touchingDrawableReference = new MutablePropertyReference1Impl(TideTextView.class, "touchingDrawable", "getTouchingDrawable()Landroid/graphics/drawable/Drawable;", 0);
        Reflection.mutableProperty1(touchingDrawableReference);
        properties[0] = touchingDrawableReference;
		delegatedProperties = properties;
	}

}
