/*
 * Stateless item type with a single shared instance, rendered by PictureItemBinder.
 */
package io.moreless.tide2.picture.model;

public final class SingletonHolder {
    private SingletonHolder() {
    }

    public static final SingletonHolder instance = new SingletonHolder();
}
