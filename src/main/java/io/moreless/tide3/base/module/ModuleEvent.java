/*
 * Carries an integer module id over the event bus; BaseModuleService refreshes its notification
 * when the id matches.
 */
package io.moreless.tide3.base.module;

final public class ModuleEvent {

    private final int moduleId;

    public ModuleEvent(int moduleId) {
        this.moduleId = moduleId;
    }

    public final int getModuleId() {
        return this.moduleId;
    }
}
