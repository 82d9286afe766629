package io.moreless.tide2.adapter;

/**
 * Callback receiving a position and its entry.
 */
public interface EntryCallback {
    /**
     * position is given alongside the entry it belongs to.
     */
    void onEntry(int position, Entry entry);
}
