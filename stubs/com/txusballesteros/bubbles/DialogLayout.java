// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: the floating dialog shown over other apps. The builder collects a title, a
// description, a time label and the actions; build(Context) makes a plain view whose text views
// carry the ids "dialogTime"/"dialogDesc" of the host app, and whose buttons run the actions.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DialogLayout extends FrameLayout {

    public DialogLayout(Context context) {
        super(context);
    }

    /** Starts a builder for a dialog of the given kind. */
    public static Builder builder(DialogType type) {
        return new Builder(type);
    }

    /** Removes this dialog from its window, if it is shown. */
    public void dismiss() {
        BubblesManager.removeView(this);
    }

    public static final class Builder {
        final DialogType type;
        CharSequence title;
        CharSequence description;
        String timeLabel;
        Function0<Unit> contentAction;
        Function0<Unit> positiveAction;
        Function0<Unit> negativeAction;
        Function0<Unit> closeAction;
        Function0<Unit> extraAction;

        Builder(DialogType type) {
            this.type = type;
        }

        /** Title text. */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Description text. */
        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /** Time label. */
        public Builder setTimeLabel(String timeLabel) {
            this.timeLabel = timeLabel;
            return this;
        }

        /** Action run when the dialog body is tapped. */
        public Builder setContentAction(Function0<Unit> action) {
            this.contentAction = action;
            return this;
        }

        /** Positive (first) button. */
        public Builder setPositiveAction(Function0<Unit> action) {
            this.positiveAction = action;
            return this;
        }

        /** Negative (second) button. */
        public Builder setNegativeAction(Function0<Unit> action) {
            this.negativeAction = action;
            return this;
        }

        /** Action run when the dialog is closed without a choice. */
        public Builder setCloseAction(Function0<Unit> action) {
            this.closeAction = action;
            return this;
        }

        /** Extra (third) button. */
        public Builder setExtraAction(Function0<Unit> action) {
            this.extraAction = action;
            return this;
        }

        public DialogLayout build(Context context) {
            DialogLayout layout = new DialogLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            TextView time = new TextView(context);
            time.setId(idOf(context, "dialogTime"));
            time.setText(timeLabel != null ? timeLabel : title);
            column.addView(time);
            TextView desc = new TextView(context);
            desc.setId(idOf(context, "dialogDesc"));
            desc.setText(description);
            column.addView(desc);
            addButton(layout, column, "OK", positiveAction);
            addButton(layout, column, "Stop", negativeAction);
            addButton(layout, column, "More", extraAction);
            column.setOnClickListener(v -> run(layout, contentAction));
            layout.addView(column);
            return layout;
        }

        private static void addButton(DialogLayout layout, LinearLayout column, String label, Function0<Unit> action) {
            if (action == null) return;
            Button button = new Button(column.getContext());
            button.setText(label);
            button.setOnClickListener(v -> run(layout, action));
            column.addView(button);
        }

        private static void run(DialogLayout layout, Function0<Unit> action) {
            layout.dismiss();
            if (action != null) action.invoke();
        }

        private static int idOf(Context context, String name) {
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id != 0 ? id : View.generateViewId();
        }
    }
}
