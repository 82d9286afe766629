/*
 * Immutable pair of an icon key and a drawable resource id, with equality, hashing and printing
 * over both fields. Intrinsics.areEqual compares the keys null-safely, so two null keys count as
 * equal.
 */
package io.moreless.tide3.focus.tag.preset;

import kotlin.jvm.internal.Intrinsics;

public final class FocusTagIcon {
    private final String key;
    private final int icon;

    public FocusTagIcon(String key, int icon) {
        this.key = key;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FocusTagIcon) {
                FocusTagIcon other = (FocusTagIcon) obj;
                if (Intrinsics.areEqual(this.key, other.key)) {
                    if (this.icon == other.icon) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getKey() {
        return this.key;
    }

    @Override
    public int hashCode() {
        String key = this.key;
        // Key hash (0 for a null key) times 31 plus the icon id; a null key with icon 5 gives 5,
        // matching the field-by-field equals.
        return (key != null ? key.hashCode() : 0) * 31 + this.icon;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FocusTagIcon(key=");
        stringBuilder.append(this.key);
        stringBuilder.append(", icon=");
        stringBuilder.append(this.icon);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
