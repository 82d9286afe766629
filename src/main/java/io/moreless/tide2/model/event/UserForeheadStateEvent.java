/*
 * Immutable event holding one boolean, set in the constructor and read back through isForehead;
 * there is no setter.
 */
package io.moreless.tide2.model.event;

public final class UserForeheadStateEvent {
    private final boolean isForehead;

    public UserForeheadStateEvent(boolean isForehead){
        this.isForehead = isForehead;
    }

    public final boolean isForehead(){
        return this.isForehead;
    }

}
