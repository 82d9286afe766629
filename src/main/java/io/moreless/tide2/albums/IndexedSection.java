/*
 * Describes one section of an album at a given position, with its status, locked, single and
 * selected flags. It picks the matching list icon and can be written to an Android Parcel and
 * rebuilt from one. Only the selected flag can change after construction. It takes part in equals
 * and hashCode, so changing it changes both results. writeToParcel and IndexedSectionCreator must
 * keep the same field order: index, album, section, status name, then three flags written as ints.
 */
package io.moreless.tide2.albums;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.AlbumStatus;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Section;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IndexedSection implements Parcelable {
    private final int index;

    private final Album album;

    private final Section section;

    private final AlbumStatus sectionState;

    private final boolean locked;

    private final boolean single;

    /**
     * Only mutable field, changed through setSelected.
     */
    private boolean selected;

    public final AlbumStatus getSectionState() {
        return this.sectionState;
    }

    /**
     * Any status other than UNAVAILABLE counts as available, including a null status.
     */
    public final boolean isAvailable() {
        return this.sectionState != AlbumStatus.UNAVAILABLE;
    }

    /**
     * Section icon.
     */
    public final int getIconRes() {
        // The lock takes priority over the status, so a locked FINISHED section still shows the
        // locked icon. A status outside NORMAL, FINISHED and UNAVAILABLE, or a null status,
        // returns 0 instead of a drawable id.
        if (this.locked) {
            return R.drawable.ic_item_meditation_locked;
        } else if (this.sectionState == AlbumStatus.NORMAL) {
            return R.drawable.ic_item_meditation_normal;
        } else if (this.sectionState == AlbumStatus.FINISHED) {
            return R.drawable.ic_item_meditation_finished;
        } else {
            return this.sectionState == AlbumStatus.UNAVAILABLE ? R.drawable.ic_item_meditation_unavailable : 0;
        }
    }


    public IndexedSection(int index, Album album, Section section, AlbumStatus sectionState, boolean locked, boolean single, boolean selected, int mask, DefaultConstructorMarker marker) {
        // Bit 0x40 of mask, which stands for the seventh parameter, replaces selected with false;
        // other bits have no effect. For example, mask 0x40 with selected true builds an
        // unselected section.
        this(index, album, section, sectionState, locked, single, (mask & 0x40) != 0 ? false : selected);
    }

    public final int getIndex() {
        return this.index;
    }

    public final Section getSection() {
        return this.section;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isSingle() {
        return this.single;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * @param selected whether selected
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public IndexedSection(int index,
                          Album album,
                          Section section,
                          AlbumStatus sectionState,
                          boolean locked,
                          boolean isSingle,
                          boolean isSelected) {
        super();
        this.index = index;
        this.album = album;
        this.section = section;
        this.sectionState = sectionState;
        this.locked = locked;
        this.single = isSingle;
        this.selected = isSelected;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IndexedSection(index=");
        builder.append(this.index);
        builder.append(", album=");
        builder.append(this.album);
        builder.append(", section=");
        builder.append(this.section);
        builder.append(", sectionState=");
        builder.append(this.sectionState);
        builder.append(", locked=");
        builder.append(this.locked);
        builder.append(", single=");
        builder.append(this.single);
        builder.append(", selected=");
        builder.append(this.selected);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a multiplier of 31; null object fields and false flags add
        // 0.
        int result = this.index * 31;
        result = (result + (this.album != null ? this.album.hashCode() : 0)) * 31;
        result = (result + (this.section != null ? this.section.hashCode() : 0)) * 31;
        result = (result + (this.sectionState != null ? this.sectionState.hashCode() : 0)) * 31;
        result = (result + (this.locked ? 1 : 0)) * 31;
        result = (result + (this.single ? 1 : 0)) * 31;
        return result + (this.selected ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        // All seven fields are compared, including the mutable selected flag.
        return this == other ? true : (!(other instanceof IndexedSection) ? false :
                this.index == ((IndexedSection) other).index && Intrinsics.areEqual(this.album, ((IndexedSection) other).album) && Intrinsics.areEqual(this.section, ((IndexedSection) other).section) && Intrinsics.areEqual(this.sectionState, ((IndexedSection) other).sectionState) && this.locked == ((IndexedSection) other).locked && this.single == ((IndexedSection) other).single
                        && this.selected == ((IndexedSection) other).selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // Album, section and sectionState are dereferenced here, so all three must be non-null to
        // be written. Album and section write themselves inline, without a class name, so the
        // creator has to read them back through their own CREATORs at these exact positions.
        this.album.writeToParcel(dest, 0);
        this.section.writeToParcel(dest, 0);
        // The status is written as its enum name; Enum.valueOf throws on read if the name matches
        // no constant.
        dest.writeString(this.sectionState.name());
        // Booleans are written as 1 or 0 and read back as nonzero tests.
        dest.writeInt(this.locked ? 1 : 0);
        dest.writeInt(this.single ? 1 : 0);
        dest.writeInt(this.selected ? 1 : 0);
    }

    public static final class IndexedSectionCreator implements Creator {
        @Override
        public IndexedSection createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the reads run in the same
            // order as the writes.
            return new IndexedSection(
                    in.readInt(),
                    (Album) Album.CREATOR.createFromParcel(in),
                    (Section) Section.CREATOR.createFromParcel(in),
                    Enum.valueOf(AlbumStatus.class, in.readString()),
                    in.readInt() != 0,
                    in.readInt() != 0,
                    in.readInt() != 0
            );
        }

        @Override
        public IndexedSection[] newArray(int size) {
            return new IndexedSection[size];
        }
    }

    /**
     * Android finds the creator through this field, named CREATOR, when it rebuilds instances.
     */
    public static final Creator CREATOR = new IndexedSectionCreator();
}
