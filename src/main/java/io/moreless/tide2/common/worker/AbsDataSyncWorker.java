/*
 * Abstract WorkManager Worker that only forwards its context and parameters to Worker and exposes
 * an empty Companion singleton.
 */
package io.moreless.tide2.common.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AbsDataSyncWorker extends Worker {
    public AbsDataSyncWorker(final Context context, final WorkerParameters parameters) {
        super(context, parameters);
    }

    public static final Companion INSTANCE = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * The marker is ignored; this only delegates to the private constructor.
         */
        public Companion(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
