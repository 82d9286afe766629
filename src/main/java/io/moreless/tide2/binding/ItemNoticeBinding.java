/*
 * Binds one announcement item: texts, two images, a picture container and its placeholder, a
 * footer and a time line. Five variables drive it: offset, padding, read, content and
 * announcement. Each setter sets its own dirty bit (0x1, 0x2, 0x4, 0x8, 0x10), invalidateAll sets
 * 0x20, and executeBindings tests combined masks so that each group of views is redone only when
 * one of its inputs changed. The time line comes from announcement, and every other view comes
 * from content, offset, padding or read. While computing, branch bits are ORed into the local copy
 * of the flags, and the two receive-time bits then decide which timestamp is read.
 */
package io.moreless.tide2.binding;

import android.graphics.Point;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.helper.AnnouncementPrefetch;

import java.util.Date;

public class ItemNoticeBinding extends AnnouncementBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the card is located by id, in slot 11. The other eleven slots are located by tag.
        sViewsWithIds.put(R.id.announcementCardView, 11);
    }
    // views
    private final LinearLayout rootLayout;
    private final AppCompatTextView timeView;
    private final ConstraintLayout picContainer;
    private final ConstraintLayout emptyPicContainer;

    public ItemNoticeBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots, indices 0 to 11, as used in the constructor below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemNoticeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TideImageViewEx) bindings[6]
            , (AppCompatTextView) bindings[10]
            , (View) bindings[9]
            , (TideCardView) bindings[11]
            , (TideImageViewEx) bindings[4]
            , (TextView) bindings[8]
            , (TideTextView) bindings[7]
            , (View) bindings[1]
            );
        this.thumbnailView.setTag(null);
        this.titleView.setTag(null);
        this.dividerView.setTag(null);
        this.bannerView.setTag(null);
        this.dateView.setTag(null);
        this.contentView.setTag(null);
        // The views held in this class's own fields are bound only here, not through the base
        // binding.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.timeView = (AppCompatTextView) bindings[2];
        this.timeView.setTag(null);
        this.picContainer = (ConstraintLayout) bindings[3];
        this.picContainer.setTag(null);
        this.emptyPicContainer = (ConstraintLayout) bindings[5];
        this.emptyPicContainer.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is in every mask tested by executeBindings, so this alone redoes every
                // view.
                mDirtyFlags = 0x20L;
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
        // Each id maps to one setter, and unknown ids return false. Id 80 is unboxed from Boolean,
        // so a null value for it throws NullPointerException.
        if (53 == variableId) {
            setOffset((Point) variable);
        }
        else if (12 == variableId) {
            setPadding((Point) variable);
        }
        else if (80 == variableId) {
            setRead((Boolean) variable);
        }
        else if (15 == variableId) {
            setContent((Announcement.Content) variable);
        }
        else if (7 == variableId) {
            setAnnouncement((Announcement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOffset(Point offset) {
        this.offset = offset;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setPadding(Point padding) {
        this.padding = padding;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setRead(boolean read) {
        this.read = read;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }
    @Override
    public void setContent(Announcement.Content content) {
        this.content = content;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Point offset = this.offset;
        Point padding = this.padding;
        boolean read = this.read;
        Announcement.Content content = this.content;
        Announcement announcement = this.announcement;
        int offsetX = 0;
        int offsetY = 0;
        int paddingX = 0;
        int paddingY = 0;
        int footerVisibility = 0;
        String contentSubTitle = null;
        String contentButtonTitle = null;
        String contentTitle = null;
        int bannerVisibility = 0;
        int buttonVisibility = 0;
        int picVisibility = 0;
        int emptyPicVisibility = 0;
        String bannerViewUrl = null;
        String thumbnailViewUrl = null;
        Date receivedAt = null;
        boolean receivedAtMissing = false;
        long createdAtTime = 0;
        long receivedAtTime = 0;
        String timeText = null;

        // Mask 0x29 covers offset, content and full refresh, which are all the inputs of the
        // banner image URL. A null offset leaves both coordinates at 0.
        if ((dirtyFlags & 0x29L) != 0 && offset != null) {
            offsetX = offset.x;
            offsetY = offset.y;
        }

        // Mask 0x2a plays the same role for padding. These two values feed the thumbnail URL, and
        // a null padding passes 0 and 0.
        if ((dirtyFlags & 0x2aL) != 0 && padding != null) {
            paddingY = padding.y;
            paddingX = padding.x;
        }

        if ((dirtyFlags & 0x24L) != 0) {
            dirtyFlags |= read ? 0x80L : 0x40L;
            // When read is true the footer is shown; otherwise it is removed from layout with
            // GONE.
            footerVisibility = read ? View.VISIBLE : View.GONE;
        }

        // 0x2b is the union of the offset, padding and content masks, so this block runs whenever
        // either image URL or the content views need work.
        if ((dirtyFlags & 0x2bL) != 0) {
            // Content-derived values are recomputed only when content or a full refresh is
            // pending. A null content leaves every URL and text null, which sends all four
            // visibilities to their empty case.
            if ((dirtyFlags & 0x28L) != 0) {
                String bannerUrl = null;
                String picUrl = null;
                if (content != null) {
                    bannerUrl = content.getBannerUrl();
                    picUrl = content.getPicUrl();
                    contentSubTitle = content.getSubTitle();
                    contentButtonTitle = content.getButtonTitle();
                    contentTitle = content.getTitle();
                }
                // TextUtils.isEmpty treats null and "" alike, so a missing URL and an empty one
                // both count as empty.
                boolean bannerEmpty = TextUtils.isEmpty(bannerUrl);
                boolean picEmpty = TextUtils.isEmpty(picUrl);
                boolean buttonTitleEmpty = TextUtils.isEmpty(contentButtonTitle);
                dirtyFlags |= picEmpty ? 0x2000L : 0x1000L;
                // The placeholder container is the inverse of the picture container, so exactly
                // one of them is VISIBLE. For example, picUrl "" gives picVisibility GONE and
                // emptyPicVisibility VISIBLE.
                emptyPicVisibility = picEmpty ? View.VISIBLE : View.GONE;
                dirtyFlags |= !bannerEmpty ? 0x200L : 0x100L;
                dirtyFlags |= !picEmpty ? 0x20000L : 0x10000L;
                dirtyFlags |= !buttonTitleEmpty ? 0x8000L : 0x4000L;
                bannerVisibility = bannerEmpty ? View.GONE : View.VISIBLE;
                picVisibility = picEmpty ? View.GONE : View.VISIBLE;
                buttonVisibility = buttonTitleEmpty ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x29L) != 0) {
                // Built from content and the offset point, and bound to bannerView below. It is
                // called even when content is null, leaving null handling to AnnouncementPrefetch.
                bannerViewUrl = AnnouncementPrefetch.getPicUrlResized(content, offsetX, offsetY);
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                // Built from content and the padding point, and bound to thumbnailView below.
                thumbnailViewUrl = AnnouncementPrefetch.getBannerUrlResized(content, paddingX, paddingY);
            }
        }

        if ((dirtyFlags & 0x30L) != 0) {
            if (announcement != null) {
                receivedAt = announcement.getReceivedAt();
            }
            // Records the choice as bit 0x800 (missing) or 0x400 (present), so that of the next
            // two blocks only the one whose timestamp is used runs.
            receivedAtMissing = receivedAt == null;
            dirtyFlags |= receivedAtMissing ? 0x800L : 0x400L;
        }

        if ((dirtyFlags & 0x800L) != 0) {
            Date createdAt = null;
            if (announcement != null) {
                createdAt = announcement.getCreatedAt();
            }
            // If the creation time is absent as well, createdAtTime stays 0 and the formatter
            // receives the epoch instant.
            if (createdAt != null) {
                createdAtTime = createdAt.getTime();
            }
        }

        if ((dirtyFlags & 0x400L) != 0 && receivedAt != null) {
            receivedAtTime = receivedAt.getTime();
        }

        if ((dirtyFlags & 0x30L) != 0) {
            // falls back to the creation time when no receive time is set
            timeText = DateUtils.formatDateTime(getRoot().getContext(), receivedAtMissing ? createdAtTime : receivedAtTime, 16);
        }

        // These views depend on content alone. titleView shows the button title and shares its
        // visibility with dividerView, and thumbnailView's visibility follows the banner URL.
        if ((dirtyFlags & 0x28L) != 0) {
            this.thumbnailView.setVisibility(bannerVisibility);
            TextViewBindingAdapter.setText(this.titleView, contentButtonTitle);
            this.titleView.setVisibility(buttonVisibility);
            this.dividerView.setVisibility(buttonVisibility);
            TextViewBindingAdapter.setText(this.dateView, contentSubTitle);
            TextViewBindingAdapter.setText(this.contentView, contentTitle);
            this.picContainer.setVisibility(picVisibility);
            this.emptyPicContainer.setVisibility(emptyPicVisibility);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // Runs on a padding or content change even while thumbnailView is GONE.
            ImageBindings.setImageUrl(this.thumbnailView, thumbnailViewUrl, 0);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ImageBindings.setImageUrl(this.bannerView, bannerViewUrl, 0);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Rebound only on an announcement change or a full refresh, so a later content change
            // leaves the time text as it was.
            TextViewBindingAdapter.setText(this.timeView, timeText);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // Runs on a read change without touching any content view.
            this.footerView.setVisibility(footerVisibility);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
