/*
 * Wraps a list of albums with a mutable index, treating two instances as equal when their albums
 * match pairwise, in order, on id, primary color and name text.
 */
package io.moreless.tide2.albums

import io.moreless.tide2.content.Album

class MiniAlbums(items: List<Album>) {

    val items: List<Album> = items
    /**
     * Ignored by equals, hashCode and toString.
     */
    var index = 0

    /**
     * 1.不是MiniAlbums类，则返回false
     * 2.数量相同，且每项的id、主色和名称都相同则返回true，否则返回false。
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MiniAlbums)
            return false
        else if (this.items.size != (other.items.size))
            return false
        else {
            for (i in items.indices){
                val a = items[i]
                val b = other.items[i]
                // Names are compared as strings, and the first mismatch returns false.
                return if (a.id != b.id || a.primaryColor != b.primaryColor || a.name.text().toString() != b.name.text().toString()) {
                    false
                } else
                    continue
            }
            // Also reached when both lists are empty.
            return true
        }
    }

    override fun hashCode(): Int {
        return items.hashCode()

    }

    override fun toString(): String {
        return "MiniAlbums(items=$items)"
    }
}
