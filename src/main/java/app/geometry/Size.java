/*
 * Carries a width and a height as public, mutable int fields.
 */
package app.geometry;

public final class Size {

    public int width;
    public int height;

    public int compute(int first, int second) {
        throw null;
    }
}
