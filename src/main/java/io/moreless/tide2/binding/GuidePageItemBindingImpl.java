/*
 * Binds one GuidePage onto the guide item views. It sets the image and its aspect ratio, the two
 * texts, and an action button that is styled in full and shown only when the page has an action.
 * setGuidePage stores the page, sets a change bit and requests a rebind. executeBindings takes and
 * clears the bits and reads each property once, with a null guard at every level. It then picks
 * defaults for a missing ratio or text color, converts dp sizes to pixels, and writes all views in
 * one block. The constructor maps five views from root and forces a complete first bind.
 */
package io.moreless.tide2.binding;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.TextStyleBindingAdapter;
import io.moreless.tide2.model.GuidePage;
import io.moreless.tide2.action.ButtonInfo;
import io.moreless.tide2.util.DimensionKt;

public class GuidePageItemBindingImpl extends GuidePageItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null, so no view is looked up by id and every slot holds a bound view.
        sViewsWithIds = null;
    }
    /**
     * The root ConstraintLayout from slot 0. No value is bound to it; only its tag is cleared.
     */
    private final ConstraintLayout mboundView0;

    public GuidePageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the root, 1 the image, 2 the description, 3 the title and 4 the button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GuidePageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TideButton) bindings[4]
            , (TideImageViewEx) bindings[1]
            , (TideTextView) bindings[3]
            , (TideTextView) bindings[2]
            );
        this.actionButton.setTag(null);
        this.imageView.setTag(null);
        this.titleView.setTag(null);
        this.descView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the all-views bit. Together with the setter's 0x1 it makes up the 0x3
                // mask, so either bit triggers the full update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only this one variable id is accepted; any other id reports false.
        if (51 == variableId) {
            setGuidePage((GuidePage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGuidePage(GuidePage GuidePage) {
        this.mGuidePage = GuidePage;
        synchronized(this) {
            // There is no equality check. Setting the same page, or null, still sets 0x1 and
            // rebinds every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so field-change callbacks are ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the pending bits under the lock before any view is touched.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, 0 or false. These defaults are what reach the views when the
        // page, its action or its image is missing.
        GuidePage guidePage = mGuidePage;
        GuidePage.Image guidePageGetImage = null;
        ColorStateList guidePageGetActionTextColor = null;
        ButtonInfo guidePageGetAction = null;
        boolean guidePageActionIsNotNull = false;
        int guidePageActionIsNotNullViewVISIBLEViewGONE = 0;
        float dpToPxI = 0;
        java.lang.String guidePageImageGetDimensionRatio = null;
        java.lang.CharSequence guidePageTitle = null;
        java.lang.CharSequence guidePageSummary = null;
        float guidePageActionGetButtonElevation = 0;
        Uri guidePageImageGetUri = null;
        float guidePageActionGetButtonCornerRadius = 0;
        java.lang.CharSequence guidePageActionGetText = null;
        boolean guidePageImageGetDimensionRatioIsNull = false;
        boolean guidePageActionGetTextColorIsNull = false;
        java.lang.String guidePageImageGetDimensionRatio1 = null;
        float dpToPxI1 = 0;
        int guidePageActionGetButtonCornerStyle = 0;
        ColorStateList guidePageActionGetBackgroundColor = null;
        ColorStateList guidePageActionGetBackgroundBorderColor = null;
        ColorStateList guidePageActionGetTextColorCastToColorStateList0 = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null page leaves the action, image, title and summary null. The button then
            // becomes GONE, and the image gets the default ratio and a null uri.
            if (guidePage != null) {
                // read guidePage.action
                guidePageGetAction = guidePage.getAction();
                // read guidePage.image
                guidePageGetImage = guidePage.getImage();
                // read guidePage.title
                guidePageTitle = guidePage.getTitle();
                // read guidePage.summary
                guidePageSummary = guidePage.getSummary();
            }

            // Action styling is read only when the action exists. Without an action the corner
            // style, elevation and radius stay 0 and the three colors stay null.
            if (guidePageGetAction != null) {
                // read guidePage.action.text
                guidePageActionGetText = guidePageGetAction.getText();
                // read guidePage.action.backgroundBorderColor
                guidePageActionGetBackgroundBorderColor = guidePageGetAction.getBackgroundBorderColor();
                // read guidePage.action.buttonCornerStyle
                guidePageActionGetButtonCornerStyle = guidePageGetAction.getButtonCornerStyle();
                // read guidePage.action.buttonElevation
                guidePageActionGetButtonElevation = guidePageGetAction.getButtonElevation();
                // read guidePage.action.textColor
                guidePageGetActionTextColor = guidePageGetAction.getTextColor();
                // read guidePage.action.backgroundColor
                guidePageActionGetBackgroundColor = guidePageGetAction.getBackgroundColor();
                // read guidePage.action.buttonCornerRadius
                guidePageActionGetButtonCornerRadius = guidePageGetAction.getButtonCornerRadius();
            }

            // read guidePage.action != null
            guidePageActionIsNotNull = (guidePageGetAction) != (null);
            // Records in the local flags which side of the visibility condition applies: 0x20 when
            // an action exists, 0x10 when it does not.
            if ((dirtyFlags & 0x3L) != 0) {
                if (guidePageActionIsNotNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if (guidePageGetImage != null) {
                // read guidePage.image.dimensionRatio
                guidePageImageGetDimensionRatio = guidePageGetImage.getDimensionRatio();
                // read guidePage.image.uri
                guidePageImageGetUri = guidePageGetImage.getUri();
            }

            // Elevation and corner radius are held in dp on the action and converted with the
            // root's context. With no action, 0 is converted.
            dpToPxI = DimensionKt.dpToPx(getRoot().getContext(), guidePageActionGetButtonElevation);
            // read guidePage.action.textColor == null
            guidePageActionGetTextColorIsNull = (guidePageGetActionTextColor) == (null);

            dpToPxI1 = DimensionKt.dpToPx(getRoot().getContext(), guidePageActionGetButtonCornerRadius);
            // read guidePage.action != null ? View.VISIBLE : View.GONE
            guidePageActionIsNotNullViewVISIBLEViewGONE = ((guidePageActionIsNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read guidePage.image.dimensionRatio == null
            guidePageImageGetDimensionRatioIsNull = (guidePageImageGetDimensionRatio) == (null);
            // Records the same kind of branch choice for the text color: 0x80 when it is missing,
            // 0x40 when present. The next check records 0x8 or 0x4 for the ratio.
            if ((dirtyFlags & 0x3L) != 0) {
                if (guidePageActionGetTextColorIsNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (guidePageImageGetDimensionRatioIsNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Worked example: if the image exists but its dimensionRatio is null, the ratio
            // becomes "H,3:2". A ratio of "1:1" is passed through unchanged.
            if (guidePageImageGetDimensionRatioIsNull) {
                    // read "H,3:2"
                    guidePageImageGetDimensionRatio1 = ("H,3:2");
                }
            else {
                    // read guidePage.image.dimensionRatio
                    guidePageImageGetDimensionRatio1 = guidePageImageGetDimensionRatio;
                }
            // A missing text color becomes ColorStateList.valueOf(0), color int 0, which is fully
            // transparent. setTextColor therefore receives a non-null list.
            if (guidePageActionGetTextColorIsNull) {
                    // read ColorStateList.valueOf(0)
                    guidePageActionGetTextColorCastToColorStateList0 = (ColorStateList.valueOf(0));
                }
            else {
                    guidePageActionGetTextColorCastToColorStateList0 = guidePageGetActionTextColor;
                }
        }
        // Every view write runs together whenever any bit of 0x3 is set; no single property is
        // updated alone.
        if ((dirtyFlags & 0x3L) != 0) {

            // Text may be null when the action is missing; in that case the button is set to GONE
            // by the visibility call that follows.
            this.actionButton.setText(guidePageActionGetText);
            this.actionButton.setTextColor(guidePageActionGetTextColorCastToColorStateList0);
            this.actionButton.setVisibility(guidePageActionIsNotNullViewVISIBLEViewGONE);
            this.actionButton.setButtonBackgroundBorderColor(guidePageActionGetBackgroundBorderColor);
            this.actionButton.setButtonBackgroundColor(guidePageActionGetBackgroundColor);
            this.actionButton.setButtonCornerRadius(dpToPxI1);
            this.actionButton.setButtonCornerStyle(guidePageActionGetButtonCornerStyle);
            this.actionButton.setButtonElevation(dpToPxI);
            TextStyleBindingAdapter.setDimensionRatio(this.imageView, guidePageImageGetDimensionRatio1);
            ImageBindings.setImageUri(this.imageView, guidePageImageGetUri);
            TextViewBindingAdapter.setText(this.titleView, guidePageSummary);
            TextViewBindingAdapter.setText(this.descView, guidePageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
