/*
 * Immutable value holding one colour int. Equality, hashing and printing all use that int alone,
 * so two instances with the same colour are equal and act as the same key in hash-based
 * collections.
 */
package io.moreless.tide3.focus.tag.preset;

public final class FocusTagColor {
    private final int color;

    public FocusTagColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FocusTagColor) {
                FocusTagColor other = (FocusTagColor) obj;
                if (this.color == other.color) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getColor() {
        return this.color;
    }

    @Override
    public int hashCode() {
        // The raw colour int is the hash, which stays consistent with equals.
        return this.color;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FocusTagColor(color=");
        stringBuilder.append(this.color);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
