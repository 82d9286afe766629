/*
 * Builds an AlertDialog that lists the titles of the subclass's actions as items. A tap on an item
 * runs the matching action through ActionClickListener. onCreateDialog calls getActions once and
 * passes that same list to both the title array and the listener, so item i always runs the action
 * at index i. Subclasses supply the actions and can override getTitle to give the dialog a
 * heading.
 */
package io.moreless.tide2.announcement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import io.moreless.tide2.base.BaseActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action list fragment. You must override {@link #getActions()}.
 */
public abstract class ActionListDialogFragment extends BaseActivity {

    /**
     * Cleared by dismiss(); this class never fills it, so the clear has nothing to drop.
     */
    private HashMap viewCache;

    /**
     * Pairs an item label with the callback that runs when that label is tapped. Equality and
     * hashing use both fields, so two Actions are equal only when their titles and their callbacks
     * are both equal.
     */
    public static final class Action {
        private final CharSequence title;
        private final kotlin.jvm.functions.Function0<Unit> action;

        public Action(CharSequence title, kotlin.jvm.functions.Function0<Unit> action) {
            this.title = title;
            this.action = action;
        }

        public final kotlin.jvm.functions.Function0<Unit> getAction() {
            return this.action;
        }

        public final CharSequence getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Action) {
                    Action other = (Action) obj;
                    if (Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.action, other.action)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            CharSequence currentTitle = this.title;
            // A null field counts as 0. For example, a title hash of 5 and an action hash of 7
            // give 5*31 + 7 = 162.
            int result = (currentTitle != null ? currentTitle.hashCode() : 0) * 31;
            kotlin.jvm.functions.Function0<Unit> currentAction = this.action;
            int hash = (currentAction != null ? currentAction.hashCode() : 0) + result;
            return hash;
        }

        @Override
        public String toString() {
            return "Action(title=" + this.title + ", action=" + this.action + ")";
        }

    }

    /**
     * The default of null leaves the dialog without a title.
     */
    public CharSequence getTitle() {
        return null;
    }

    public abstract List<Action> getActions();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Throws if the fragment has no context, that is, if the dialog is built while the
        // fragment is detached.
        Intrinsics.checkNotNull(context);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Read once and shared by the title array and the listener, which keeps item indexes and
        // action indexes aligned.
        List<Action> actions = getActions();
        builder.setTitle(getTitle());
        // An empty list gives a dialog with no items, showing only the title if there is one.
        int count = actions.size();
        CharSequence[] titles = new CharSequence[count];
        int index = 0;
        while (index < count) {
            titles[index] = actions.get(index).getTitle();
            ++index;
        }
        builder.setItems(titles, new ActionClickListener(actions));
        return builder.create();
    }

    @Override
    public void dismiss() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

}
