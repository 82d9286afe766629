/*
 * Immutable value holding the title, subtitle and description that ExploreDescriptionBinder shows.
 * Any field may be null, and a null or empty description hides its block.
 */
package io.moreless.tide3.explore.adapters;

public final class ExploreHeader {
    private final String title;
    private final String subtitle;
    private final String description;

    public ExploreHeader(String title, String subtitle, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getTitle() {
        return title;
    }

}
