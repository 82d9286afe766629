/*
 * Wraps a list of albums; getItems returns the same list given to the constructor, uncopied.
 */
package io.moreless.tide3.meditation;

import io.moreless.tide2.content.Album;

import java.util.List;

public final class MeditationList {
   private final List<Album> items;

   public MeditationList(List<Album> items) {
      this.items = items;
   }

   public final List<Album> getItems() {
      return this.items;
   }
}
