/*
 * Loads the favourite meditations for the favourites screen. When a user is logged in, it fetches
 * the album list through FavouriteApi, copies the album ids onto the cached User and wraps the
 * albums in a MeditationList. Otherwise it returns an empty MeditationList without making any
 * request. FavouriteLoaderFactory passes this singleton as the loading function of a ResourceFlow.
 */
package io.moreless.tide3.meditation;

import app.net.call.ResponseHelper;

import io.moreless.tide2.api.FavouriteApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

final class FavouriteListLoader extends Lambda<MeditationList> implements kotlin.jvm.functions.Function0<MeditationList> {
   /**
    * The loader holds no state, so FavouriteLoaderFactory can hand the same instance to every flow
    * it builds.
    */
   public static final FavouriteListLoader INSTANCE = new FavouriteListLoader();

   FavouriteListLoader() {
      super(0);
   }

   @Override
   public final MeditationList invoke() {
      ApplicationHolder holder = TideUserManager.Companion;
      List fetchedList;
      // Logged-out users get an empty list, which renderContent in the fragment turns into the
      // no-favourites layout.
      if (((TideUserManager) holder.getInstance()).isLoggedIn()) {
         fetchedList = ResponseHelper.execute(((TideServices) TideServices.Companion.getInstance()).createApi(FavouriteApi.class).getFavouriteMeditations());
         User user = ((TideUserManager) holder.getInstance()).getUser();
         if (user != null) {
            // Keep the cached user's favourite ids in sync with the server list
            ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fetchedList, 10));
            Iterator iterator = fetchedList.iterator();

            while (iterator.hasNext()) {
               Album album = (Album) iterator.next();
               ids.add(album.getId());
            }

            // Ids are passed in the server's order; for example, albums a1 and a2 give [a1, a2].
            user.setFavoriteMeditations(ids);
         }
      } else {
         fetchedList = CollectionsKt.emptyList();
      }

      return new MeditationList(fetchedList);
   }
}
