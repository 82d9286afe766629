/*
 * Holds one immutable int set at construction and read back through getValue.
 */
package app.calendar.event;

public final class ValueHolder {

    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
