/*
 * Adapts the push SDK's callback-based alias and tag calls into Kovenant promises. Every method
 * creates a Deferred in Kovenant's default context and hands the SDK a callback that captures it.
 * It then returns the deferred's promise at once, before the SDK answers. Callbacks settle the
 * deferred only through PromiseTimeouts helpers. Adding and deleting tags share one result check,
 * handleTagResult, while the alias methods and getTags check their callbacks inline.
 */
package io.moreless.tide2.app.push;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import io.moreless.tide2.util.PromiseTimeouts;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

public final class PushManager {
    public static final Promise<Unit, Exception> addAlias(PushAgent pushAgent, final String alias, final String aliasType) {
        // The deferred is captured by the callback below, so the promise returned at the end stays
        // pending until the SDK invokes onMessage.
        final Deferred<Unit, Exception> deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        pushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public final void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    PromiseTimeouts.cancelIfPending(deferred);
                } else {
                    // A null failure message becomes an empty string, so the exception always
                    // carries a non-null message.
                    Exception exception = new Exception(message == null ? "" : message);
                    PromiseTimeouts.failIfPending(deferred, exception);
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * The tags are passed straight through as varargs. Both the success and failure checks live in
     * handleTagResult, which deleteTags shares.
     */
    public static final Promise<ITagManager.Result, Exception> addTags(TagManager tagManager, final String... tags) {
        final Deferred<ITagManager.Result, Exception> deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        tagManager.addTags(new TagManager.TCallBack() {
            @Override
            public final void onMessage(boolean isSuccess, ITagManager.Result result) {
                handleTagResult(deferred, isSuccess, result);
            }
        }, tags);
        return deferred.getPromise();
    }

    public static final Promise<ITagManager.Result, Exception> deleteTags(TagManager tagManager, final String... tags) {
        final Deferred<ITagManager.Result, Exception> deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        tagManager.deleteTags(new TagManager.TCallBack() {
            @Override
            public final void onMessage(boolean isSuccess, ITagManager.Result result) {
                handleTagResult(deferred, isSuccess, result);
            }
        }, tags);
        return deferred.getPromise();
    }

    /**
     * A callback that reports success but delivers a null list still counts as failure. Every
     * failure carries an exception with no message, so callers cannot tell the two causes apart.
     */
    public static final Promise<List<String>, Exception> getTags(TagManager tagManager) {
        final Deferred<List<String>, Exception> deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        tagManager.getTags(new TagManager.TagListCallBack() {
            @Override
            public final void onMessage(boolean isSuccess, List<String> list) {
                if (!isSuccess || list == null) {
                    Exception exception = new Exception();
                    PromiseTimeouts.failIfPending(deferred, exception);
                } else {
                    PromiseTimeouts.completeIfPending(deferred, list);
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * Settles the same way as addAlias. A null failure message is likewise replaced by an empty
     * string before the deferred is failed.
     */
    public static final Promise<Unit, Exception> deleteAlias(PushAgent pushAgent, final String alias, final String aliasType) {
        final Deferred<Unit, Exception> deferred = KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        pushAgent.deleteAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public final void onMessage(boolean isSuccess, String message) {
                if (isSuccess) {
                    PromiseTimeouts.cancelIfPending(deferred);
                } else {
                    Exception exception = new Exception(message == null ? "" : message);
                    PromiseTimeouts.failIfPending(deferred, exception);
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * There are three outcomes. An unsuccessful callback or a null result fails with a
     * message-less exception. A result whose status is not "ok" fails with result.errors as the
     * message; Intrinsics.areEqual is null-safe, so a null status also lands here. Otherwise the
     * promise completes with the result itself.
     */
    private static final void handleTagResult(Deferred<ITagManager.Result, Exception> deferred, boolean isSuccess, ITagManager.Result result) {
        Exception exception;
        if (!isSuccess || result == null) {
            exception = new Exception();
            PromiseTimeouts.failIfPending(deferred, exception);
        } else if (!Intrinsics.areEqual(result.status, "ok")) {
            exception = new Exception(result.errors);
            PromiseTimeouts.failIfPending(deferred, exception);
        } else {
            PromiseTimeouts.completeIfPending(deferred, result);
        }
    }
}
