/*
 * Abstract base binding for a mode entry item: it exposes the click target, bubble, name and
 * summary views, and holds the selected flag and ModeEntry that a subclass reads when it binds.
 * Only getters are declared here; setters come from subclasses.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.model.home.ModeEntry;

public abstract class ModeEntryBinding extends ViewDataBinding {
    public final View entryItemClickView;
    public final BubbleView bubbleView;
    public final TextView nameView;
    public final TextView summaryView;


    protected boolean selected;
    protected ModeEntry modeEntry;

    /**
     * Stores four of the view parameters as fields; modeEntryConstraintLayout is not kept.
     */
    protected ModeEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               View entryItemClickView, TextView nameView, TextView summaryView, ConstraintLayout modeEntryConstraintLayout,
                               BubbleView bubbleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.entryItemClickView = entryItemClickView;
        this.nameView = nameView;
        this.summaryView = summaryView;
        this.bubbleView = bubbleView;
    }

    public boolean getSelected() {
        return selected;
    }

    public ModeEntry getModeEntry() {
        return modeEntry;
    }
}
