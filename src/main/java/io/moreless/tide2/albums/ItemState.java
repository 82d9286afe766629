/*
 * An observable holder of one item's activity report, progress, detail and enabled flag, exposed
 * for reading only. Progress is a boxed Float, so it can be null.
 */
package io.moreless.tide2.albums;

import io.moreless.tide2.observable.ObservableObject;
import io.moreless.tide2.scene.ActivityReport;
import io.moreless.tide2.content.SceneItem;

public final class ItemState extends ObservableObject {

    private ActivityReport source;

    private Float progress;

    private SceneItem detail;

    private boolean enabled;

    public final SceneItem getDetail() {
        return this.detail;
    }

    public final Float getProgress() {
        return this.progress;
    }

    public final ActivityReport getSource() {
        return this.source;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
