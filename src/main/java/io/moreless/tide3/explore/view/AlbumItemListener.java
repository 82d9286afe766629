/*
 * Callback through which an album item reports an action code together with the item.
 */
package io.moreless.tide3.explore.view;

public interface AlbumItemListener {
   void onItemAction(int action, TabItem2 item);
}
