/*
 * Holds one tab's title, type and icon, fixed at construction, plus a selected flag that
 * ScrollTabView rewrites for every tab on each tab click.
 */
package io.moreless.tide3.explore.view;

public final class TabItem2 {
    private final String title;
    private final int type;
    /**
     * Zero when no icon is given.
     */
    private final int icon;
    private boolean selected;

    public final int getIcon() {
        return this.icon;
    }

    public final int getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }

    public TabItem2(String title, int type) {
        this(title, type, 0);
    }

    public TabItem2(String title, int type, int icon) {
        this.title = title;
        this.type = type;
        this.icon = icon;
    }


    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    // Kotlin default-argument constructor: bit 4 of mask means icon defaults to 0
    public TabItem2(String title, int type, int icon, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(title, type, (mask & 4) != 0 ? 0 : icon);
    }
}
