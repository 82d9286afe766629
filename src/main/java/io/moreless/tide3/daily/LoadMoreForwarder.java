/*
 * Adapts a Kotlin no-argument function to the adapter library's load-more listener, calling it
 * whenever more items are requested.
 */
package io.moreless.tide3.daily;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import kotlin.jvm.functions.Function0;

final class LoadMoreForwarder implements OnLoadMoreListener {

    private final Function0 action;

    LoadMoreForwarder(final Function0 action) {
        this.action = action;
    }

    @Override
    public final void onLoadMore() {
        this.action.invoke();
    }
}
