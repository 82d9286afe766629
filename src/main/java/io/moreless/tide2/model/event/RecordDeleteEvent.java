/*
 * Immutable event with one string id, fixed at construction and only read through getId.
 */
package io.moreless.tide2.model.event;

public final class RecordDeleteEvent {
    private final String id;

    public RecordDeleteEvent(String id){
        this.id = id;
    }

    public final String getId(){
        return this.id;
    }
}
