package app.explore.group;

/**
 * Carries no data; only its type is matched.
 */
public final class LoadingItem {
    // Marker item appended at the end of an adapter's items.
}
