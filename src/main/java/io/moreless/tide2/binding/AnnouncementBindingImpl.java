/*
 * Binds an Announcement.Content and two Points onto the announcement page's views. Each setter
 * stores its value, ORs a bit into mDirtyFlags, notifies the property and requests a rebind.
 * executeBindings later takes and clears those bits under the lock, then recomputes and pushes
 * only the values whose inputs changed. An empty picture URL shows the summary layout and card and
 * hides the image container; a non-empty one does the reverse. endPoint sizes the icon URL and
 * startPoint sizes the banner URL, both through AnnouncementPrefetch.
 */
package io.moreless.tide2.binding;

import android.graphics.Point;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Announcement;

public class AnnouncementBindingImpl extends AnnouncementPageBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding expression to slots 10 to 15 of the array mapBindings
     * fills; slots 0 to 9 hold the views tagged for binding.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.announcementSummaryContainer, 10);
        sViewsWithIds.put(R.id.ll_debug, 11);
        sViewsWithIds.put(R.id.tv_announce_id, 12);
        sViewsWithIds.put(R.id.tv_has_shown, 13);
        sViewsWithIds.put(R.id.tv_match_rule, 14);
        sViewsWithIds.put(R.id.announcementPagerIndicator, 15);
    }
    // views
    private final ConstraintLayout rootLayout;
    private final ConstraintLayout imageContainer;
    private final ConstraintLayout summaryLayout;

    public AnnouncementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the slot count, one more than the highest index used (15).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast picks a slot by index, so the order must match the superclass constructor's
     * parameters; slots 0, 1 and 4 are not passed up and are kept as local ConstraintLayout fields
     * instead.
     */
    private AnnouncementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (io.moreless.tide2.common.view.TideImageViewEx) bindings[5]
            , (android.widget.Button) bindings[9]
            , (android.view.View) bindings[8]
            , (io.moreless.tide2.common.view.TideCardView) bindings[3]
            , (android.widget.Space) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[10]
            , (io.moreless.tide2.common.view.TideTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the binding tags that mapBindings used to locate these views, leaving the views'
        // tags null.
        this.imageView.setTag(null);
        this.actionButton.setTag(null);
        this.divider.setTag(null);
        this.card.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.contentText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageContainer = (ConstraintLayout) bindings[1];
        this.imageContainer.setTag(null);
        this.summaryLayout = (ConstraintLayout) bindings[4];
        this.summaryLayout.setTag(null);
        // Associates this binding with root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Must run last, after every view field is assigned, because it schedules the first
        // executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the invalidate-all bit; the masks 0x9, 0xb and 0xd each include it, so the
            // next pass refreshes every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, while a setter or invalidateAll has run since
            // the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids 15, 53 and 12 match those passed to notifyPropertyChanged in the matching
        // setters; any other id returns false and changes nothing, and a value of the wrong type
        // throws ClassCastException at the cast.
        if (15 == variableId) {
            setContent((Announcement.Content) variable);
        }
        else if (53 == variableId) {
            setEndPoint((Point) variable);
        }
        else if (12 == variableId) {
            setStartPoint((Point) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStartPoint(Point StartPoint) {
        // Bit 0x4 appears only in mask 0xd, so a new startPoint recomputes and reloads just the
        // banner image.
        this.startPoint = StartPoint;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setContent(Announcement.Content Content) {
        // Bit 0x1 is in all three masks, 0x9, 0xb and 0xd, because content feeds the texts, the
        // visibilities and both image URLs.
        this.content = Content;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setEndPoint(Point EndPoint) {
        // Bit 0x2 appears only in mask 0xb, so a new endPoint recomputes only the icon URL.
        this.endPoint = EndPoint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits while holding the lock, so a setter that runs during
            // binding sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int contentImageVisibility = 0;
        int contentButtonVisibility = 0;
        int summaryVisibility = 0;
        int cardVisibility = 0;
        java.lang.String contentSubTitle = null;
        java.lang.String contentTitle = null;
        java.lang.String contentButtonTitle = null;
        java.lang.String AnnouncementPrefetchPicUrlResized = null;
        io.moreless.tide2.model.Announcement.Content content = this.content;
        boolean contentPicUrlEmpty = false;
        boolean contentPicUrlNotEmpty = false;
        java.lang.String AnnouncementPrefetchBannerUrlResized = null;
        android.graphics.Point endPoint = this.endPoint;
        java.lang.String contentPicUrl = null;
        boolean contentButtonTitleEmpty = false;
        boolean contentButtonTitleNotEmpty = false;
        android.graphics.Point startPoint = this.startPoint;



        // 0xf covers all four input bits; the derived values below stay at their defaults unless
        // at least one bit is set.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0x9L) != 0) {
                    // With null content all four strings stay null, and TextUtils.isEmpty(null) is
                    // true, so the picture and button count as empty: summary and card show, while
                    // the image container, button and divider are GONE.
                    if (content != null) {
                        // read content.picUrl
                        contentPicUrl = content.getPicUrl();
                        // read content.subTitle
                        contentSubTitle = content.getSubTitle();
                        // read content.buttonTitle
                        contentButtonTitle = content.getButtonTitle();
                        // read content.title
                        contentTitle = content.getTitle();
                    }


                    // read content.picUrl.empty()
                    contentPicUrlEmpty = android.text.TextUtils.isEmpty(contentPicUrl);
                    // read content.buttonTitle.empty()
                    contentButtonTitleEmpty = android.text.TextUtils.isEmpty(contentButtonTitle);
                if((dirtyFlags & 0x9L) != 0) {
                    if(contentPicUrlEmpty) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read content.picUrl.empty() ? View.VISIBLE : View.GONE
                    summaryVisibility = ((contentPicUrlEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read content.picUrl.empty() ? View.VISIBLE : View.INVISIBLE
                    cardVisibility = ((contentPicUrlEmpty) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));



                    // read !content.picUrl.empty()
                    contentPicUrlNotEmpty = !contentPicUrlEmpty;
                    // read !content.buttonTitle.empty()
                    contentButtonTitleNotEmpty = !contentButtonTitleEmpty;
                if((dirtyFlags & 0x9L) != 0) {
                    if(contentPicUrlNotEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    if((dirtyFlags & 0x9L) != 0) {
                        if(contentButtonTitleNotEmpty) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                    // read !content.picUrl.empty() ? View.VISIBLE : View.GONE
                    contentImageVisibility = ((contentPicUrlNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read !content.buttonTitle.empty() ? View.VISIBLE : View.GONE
                    contentButtonVisibility = ((contentButtonTitleNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        if ((dirtyFlags & 0xbL) != 0) {


                    // read AnnouncementPrefetch.getPicUrlResized(content, endPoint.x, endPoint.y)
                    AnnouncementPrefetchPicUrlResized = io.moreless.tide2.helper.AnnouncementPrefetch.Companion.getPicUrlResized(content, (endPoint != null) ? endPoint.x : 0, (endPoint != null) ? endPoint.y : 0);
            }
        if ((dirtyFlags & 0xdL) != 0) {


                    // read AnnouncementPrefetch.getBannerUrlResized(content, startPoint.x, startPoint.y)
                    AnnouncementPrefetchBannerUrlResized = io.moreless.tide2.helper.AnnouncementPrefetch.Companion.getBannerUrlResized(content, (startPoint != null) ? startPoint.x : 0, (startPoint != null) ? startPoint.y : 0);
            }
        }
        // Mask 0xd matches a change to content or startPoint, or invalidateAll.
        if ((dirtyFlags & 0xdL) != 0) {

            io.moreless.tide2.extension.databinding.ImageBindings.setImageUrl(this.imageView, AnnouncementPrefetchBannerUrlResized, 0);
        }
        // The texts and visibilities depend only on content, so mask 0x9 is enough; the divider
        // shares the button's visibility.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, contentButtonTitle);
            this.actionButton.setVisibility(contentButtonVisibility);
            this.divider.setVisibility(contentButtonVisibility);
            this.card.setVisibility(cardVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, contentSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, contentTitle);
            this.imageContainer.setVisibility(contentImageVisibility);
            this.summaryLayout.setVisibility(summaryVisibility);
        }
        // Mask 0xb matches a change to content or endPoint, or invalidateAll.
        if ((dirtyFlags & 0xbL) != 0) {

            io.moreless.tide2.extension.databinding.ImageBindings.setAnnounceImage(this.icon, AnnouncementPrefetchPicUrlResized, 16);
        }
    }
    // dirty flags: 0x1 content, 0x2 endPoint, 0x4 startPoint, 0x8 invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
