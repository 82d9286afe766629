/*
 * Opens the shared web page screen on the address held in the link_unsubscription string resource,
 * and memoizes looked-up views by id in a map.
 */
package io.moreless.tide2.activity.member;

import android.view.View;

import java.util.HashMap;

import io.moreless.tide2.activity.faq.WebPageActivity;

public final class GooglePlayUnSubscriptionActivity extends WebPageActivity {
    private HashMap viewCache;

    @Override
    public String getUrl() {
        String url = this.getString(io.moreless.tide2.R.string.link_unsubscription);
        return url;
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache =  new HashMap();
        }

        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }
}
