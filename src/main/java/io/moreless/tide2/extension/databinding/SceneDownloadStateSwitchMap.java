/*
 * Lookup tables from SceneDownloadEvent.State ordinals to switch case numbers. IN_PROGRESS maps to
 * 1, FINISHED maps to 2, and every other state stays 0. SceneDownloadBindings reads the second
 * table.
 */
package io.moreless.tide2.extension.databinding;

import io.moreless.tide2.model.event.SceneDownloadEvent;

public final class SceneDownloadStateSwitchMap {
    public static final int[] $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State = new int[SceneDownloadEvent.State.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State$;

    static {
        SceneDownloadEvent.State inProgress = SceneDownloadEvent.State.IN_PROGRESS;
        $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State[inProgress.ordinal()] = 1;
        SceneDownloadEvent.State finished = SceneDownloadEvent.State.FINISHED;
        $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State[finished.ordinal()] = 2;
        // Filled the same way as the first table. Both arrays are sized by the enum's value count,
        // so each ordinal has a slot.
        $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State$ = new int[SceneDownloadEvent.State.values().length];
        $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State$[inProgress.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State$[finished.ordinal()] = 2;
    }
}
