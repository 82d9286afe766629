/*
 * Holds a label string and an int value, with equals, hashCode and toString all built from both
 * fields, so two entries with the same label and value count as equal and give the same hash.
 */
package io.moreless.tide2.adapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 简单的 label-value 条目。
 */
public final class Entry {
    private String label;
    private int value;

    public final String getLabel() {
        return this.label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Entry) {
                Entry entry = (Entry) obj;
                // Intrinsics.areEqual treats two null labels as equal, and it calls equals
                // otherwise.
                if (Intrinsics.areEqual(this.label, entry.label)) {
                    if (this.value == entry.value) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.label;
        // A null label adds 0, so an entry with a null label and value 5 hashes to 5, and label
        // "a" with value 0 hashes to "a".hashCode() times 31.
        return ((str != null ? str.hashCode() : 0) * 31) + this.value;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Entry(label=");
        stringBuilder.append(this.label);
        stringBuilder.append(", value=");
        stringBuilder.append(this.value);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
