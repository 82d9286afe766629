/*
 * Read-only contract for a value in the range 0 to 1 that callbacks can subscribe to. It also
 * holds process-wide defaults in ControlledValueConfig (scheduler action and mode) plus helpers
 * that fill omitted update or control arguments from a bitmask. COMPANION must be built before
 * those defaults are read, and building it installs ActionInvoker and BUFFERED.
 */
package flow.backpressure;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface ControlledValue {
    public final class ControlledValueConfig {
        /**
         * These are static, so every ControlledValueConfig instance reads and writes the same
         * pair. Volatile makes a setAction call on one thread visible to others.
         */
        private static volatile Function1<? super Function0<Unit>, Unit> action;
        private static volatile BackpressureMode mode;

        /**
         * This is the only place mode is assigned, so getMode returns BUFFERED afterwards.
         */
        private ControlledValueConfig() {
            this.action = ActionInvoker.INSTANCE;
            this.mode = BackpressureMode.BUFFERED;
        }
        /**
         * The config's stored action is not consulted here. Each call builds a new value starting
         * at 0.0.
         */
        public final MutableControlledValue control(Function1<? super Function0<Unit>, Unit> action){
            return ControlledValues.create(action);
        }
        public final BackpressureMode getMode() {
            return this.mode;
        }
        public final void setAction (Function1 <? super Function0<Unit>, Unit> action) {
            ControlledValueConfig.action = action;
        }
        public final Function1 <Function0<Unit>, Unit> getAction () {
            return (Function1<Function0<Unit>, Unit>) (Function1) ControlledValueConfig.action;
        }
        // Static method for default arguments in the ControlledValueConfig class
        public static MutableControlledValue controlWithDefaults(ControlledValueConfig config, Function1<? super Function0<Unit>, Unit> action, int flags, Object data) {
            // A non-null data argument always fails. Only null continues.
            if (data != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: control");
            } else {
                // Bit 1 means the caller omitted action, so the shared default replaces it. For
                // example, flags=1 with any action passed gives config.getAction().
                if ((flags & 1) != 0) {
                    action = config.getAction();
                }
                return config.control(action);
            }
        }

        public ControlledValueConfig(DefaultConstructorMarker marker) {
            this();
        }

    }

    public final class ControlledValueDefaults {
        // Static method for default arguments in the ControlledValue interface
        public static void updateWithDefaults(ControlledValue config, Function1<? super Function0<Unit>, Unit> action, boolean flag, BackpressureMode mode, Function1<? super ControlledValue, Unit> valueAction, int flags, Object data) {
            if (data != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: update");
            } else {
                // Bit 1 takes the value's own stored action, not the global default. For example,
                // flags=7 with action null, flag false and mode null becomes the value's action,
                // emitNow true and BUFFERED.
                if ((flags & 1) != 0) {
                    action = config.getAction();
                }

                if ((flags & 2) != 0) {
                    flag = true;
                }

                // Mode is never reassigned after construction, so this default is always BUFFERED.
                if ((flags & 4) != 0) {
                    mode = ControlledValue.COMPANION.getMode();
                }

                config.update(action, flag, mode, valueAction);
            }
        }
    }
    /**
     * The marker constructor runs the private one, so loading this interface installs the shared
     * defaults.
     */
    public static final ControlledValueConfig COMPANION = new ControlledValueConfig(null);
    double getValue();

    boolean isComplete();

    Function1<Function0<Unit>, Unit> getAction();

    /**
     * Registers valueAction. The now flag triggers an immediate delivery before later changes are
     * reported.
     */
    void update(Function1<? super Function0<Unit>, Unit> action, boolean now, BackpressureMode mode, Function1<? super ControlledValue, Unit> valueAction);

}
