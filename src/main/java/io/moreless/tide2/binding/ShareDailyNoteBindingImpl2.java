/*
 * Fills a daily-note share layout from a DailyPic and a User, and drives an included daily-note
 * card binding, shareCard, as a child. setDailyPic and setUser set bits 0x2 and 0x4. invalidateAll
 * sets 0x8 and also invalidates shareCard. executeBindings derives the picture's date and content
 * and pushes them into shareCard, then picks the title and subtitle strings from the user or from
 * fallbacks. It ends by running shareCard's own pending bindings. Lifecycle owner, pending checks
 * and invalidation are each forwarded to shareCard.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;

import java.util.Date;

/**
 * Binding for the daily-note share layout. It includes layout_common_daily_note as shareCard
 * and fills subtitleLabel and titleLabel from a DailyPic and a User.
 */
public class ShareDailyNoteBindingImpl2 extends ShareDailyNoteBinding2  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Eight view slots; the include is attached under the root (index 0), its binding goes
        // into slot 3, and it is inflated from layout_common_daily_note.
        INCLUDES = new ViewDataBinding.IncludedLayouts(8);
        INCLUDES.setIncludes(0, new String[]{"layout_common_daily_note"},
            new int[]{3}, new int[]{R.layout.layout_common_daily_note});
        VIEW_ID_MAP = new SparseIntArray();
        // These four views are found by id in slots 4 to 7; slots 1 and 2 are the tagged text
        // labels.
        VIEW_ID_MAP.put(R.id.shareIcon, 4);
        VIEW_ID_MAP.put(R.id.qrLabel, 5);
        VIEW_ID_MAP.put(R.id.qrImage, 6);
        VIEW_ID_MAP.put(R.id.qrGroup, 7);
    }
    private final ConstraintLayout rootLayout;
    // bit set of bindings that still have to be executed
    private long dirtyFlags = -1L;

    public ShareDailyNoteBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_ID_MAP));
    }
    private ShareDailyNoteBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves local field 0 for observing the included shareCard binding.
        super(bindingComponent, root, 1
            , (DailyNoteBinding) bindings[3]
            , (Group) bindings[7]
            , (AppCompatImageView) bindings[6]
            , (TextView) bindings[5]
            , (AppCompatImageView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Registers shareCard as a child of this binding; executeBindingsOn at the end of
        // executeBindings runs the card's pending bindings.
        this.setContainedBinding(shareCard);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleLabel.setTag(null);
        this.titleLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included card observes LiveData with the same owner as this binding.
        this.shareCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The card's own pending changes also count, so a caller checking this binding sees work
        // pending in either one.
        if (shareCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 8 is 0x8, which lies in both masks 0xa and 0xc, so a full refresh recomputes both
            // the picture part and the user part.
            dirtyFlags = 8;
        }
        shareCard.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included card; other local field ids are ignored.
                return onChangeCommonDailyNote((DailyNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonDailyNote(DailyNoteBinding CommonDailyNote, int fieldId) {
        // Field id 0 stands for a change to all of the card's properties. That case sets bit 0x1
        // and returns true, so a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 18 expects a DailyPic and id 82 a User; any other id returns false and stores
            // nothing.
            if (18 == variableId) {
                setDailyPic((DailyPic) variable);
            }
            else if (82 == variableId) {
                setUser((User) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setDailyPic(DailyPic DailyPic) {
        this.mDailyPic = DailyPic;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setUser(User User) {
        this.mUser = User;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DailyPic dailyPic = this.mDailyPic;
        User user = this.mUser;
        java.lang.String userNicknameAndroidStringsAppName = null;
        Date dailyPicParsedDate = null;
        java.lang.String joinedTideFormattedLabel = null;
        int userJoinedDays = 0;
        boolean userNicknameNull = false;
        DailyPic.Content dailyPicContent = null;
        java.lang.String userNickname = null;
        boolean userNotNull = false;
        android.content.res.Resources noteTextResources = null;

        // Runs on setDailyPic (0x2) or a full refresh (0x8). With a null dailyPic, date and
        // content stay null and are passed to shareCard as null.
        if ((dirtyFlags & 0xaL) != 0) {
            if (dailyPic != null) {
                // read dailyPic.parsedDate
                dailyPicParsedDate = dailyPic.getParsedDate();
                // read dailyPic.content(this.getRoot().getContext())
                dailyPicContent = dailyPic.content(this.getRoot().getContext());
            }
        }

        // Runs on setUser (0x4) or a full refresh. Example: setUser with a non-null user snapshots
        // 0x4; 0x4 & 0xc is nonzero, so userNotNull is true and the local copy gains 0x80, which
        // enables the joined-days block below.
        if ((dirtyFlags & 0xcL) != 0) {

                // read user != null
                userNotNull = (user) != (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(userNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // A null user leaves userNickname null, so userNicknameNull is true and the title
                // falls back to the app name, the same as for a user with no nickname.
                if (user != null) {
                    // read user.nickname
                    userNickname = user.getNickname();
                }

                // read (user.nickname) == (null)
                userNicknameNull = (userNickname) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(userNicknameNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // The app-name string is fetched only when it will be shown, through titleLabel's
            // resources.
            if (userNicknameNull) {
            // read noteText.getResources()
            noteTextResources = this.titleLabel.getResources();
                // read noteText.getResources().getString(R.string.app_name)
                userNicknameAndroidStringsAppName = noteTextResources.getString(R.string.app_name);
            }
        }

        // 0x80 is only set in the local snapshot above, so this block runs only in a pass that
        // refreshed a non-null user. Example: joinedDays 12 selects the plural form for 12 and
        // formats 12 into it.
        if ((dirtyFlags & 0x80L) != 0) {

                if (user != null) {
                    // read user.joinedDays
                    userJoinedDays = user.getJoinedDays();
                }

                // read dateText.getResources().getQuantityString(R.plurals.label_joined_tide_days, user.joinedDays, user.joinedDays)
                subtitleLabel.getResources().getQuantityString(R.plurals.label_joined_tide_days, userJoinedDays, userJoinedDays);

                // read dateText.getResources().getQuantityString(R.plurals.label_joined_tide_days, user.joinedDays, user.joinedDays)
                joinedTideFormattedLabel = subtitleLabel.getResources().getQuantityString(R.plurals.label_joined_tide_days, userJoinedDays, userJoinedDays);
        }

        java.lang.String dateTextAndroidStringsLabelDailyShareSubtitle = null;
        if ((dirtyFlags & 0xcL) != 0) {
            // The fixed share subtitle string is loaded only for a null user, the case in which it
            // is displayed.
            if (!userNotNull) {
                dateTextAndroidStringsLabelDailyShareSubtitle = this.subtitleLabel.getResources().getString(R.string.label_daily_share_subtitle);
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The card receives the DailyPic along with the content and date derived from it
            // above.
            this.shareCard.setDailyPic(dailyPic);
            this.shareCard.setContent(dailyPicContent);
            this.shareCard.setDate(dailyPicParsedDate);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Both labels are written together on any user change, each picking between the values
            // computed above.
            TextViewBindingAdapter.setText(this.subtitleLabel, userNotNull ? joinedTideFormattedLabel : dateTextAndroidStringsLabelDailyShareSubtitle);
            TextViewBindingAdapter.setText(this.titleLabel, userNicknameNull ? userNicknameAndroidStringsAppName : userNickname);
        }
        // Called on every pass whatever the flags, so changes pending inside the card are applied
        // here too.
        ViewDataBinding.executeBindingsOn(this.shareCard);
    }
}
