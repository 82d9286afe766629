/*
 * Int-valued dialog preference that reads entry labels, int values, optional summaries, a suffix,
 * foot text and an optional help question from XML attributes, then keeps the row summary in step
 * with the chosen index. The constructor fills these fields once. onSetInitialValue restores the
 * persisted int through setSelectedIndex, which persists the value, notifies listeners and picks
 * the summary string. onBindViewHolder connects the question icon to a dialog for the
 * QuestionPreference and shows or hides the foot text. pendingIndex is only stored and returned
 * here, for subclasses and callers to use.
 */
package io.moreless.tide3.base.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.PreferenceManager;

import io.moreless.tide2.R;
import io.moreless.tide2.util.TypedArrayResources;
import io.moreless.tide2.preference.BaseDialogPreference;

import kotlin.collections.ArraysKt;

public abstract class BaseIntListDialogPreference extends BaseDialogPreference {

    /**
     * When true, the summary is taken by position i; when false, i is looked up in entryValues and
     * the suffix is appended.
     */
    private boolean useEntriesAsSummary;
    protected String[] entries;
    protected int[] entryValues;
    /**
     * Never null after construction: an empty array when the attribute is absent, which makes
     * every summary lookup fall back to entries.
     */
    protected String[] summaries;
    private String suffix = "";
    private Preference questionPreference;
    private String footText = "";

    private int pendingIndex;
    private int selectedIndex;

    /* package-private */
    final Preference getQuestionPreference() {
        return questionPreference;
    }

    public BaseIntListDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The numeric indices below are positions in this styleable, and every read must happen
        // before recycle() at the end.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, io.moreless.tide2.R.styleable.BaseIntListDialogPreference);

        // entries
        if (typedArray.hasValue(0)) {
            entries = TypedArrayResources.getStringArray(typedArray, 0);
        }
        // summaries
        if (typedArray.hasValue(5)) {
            summaries = TypedArrayResources.getStringArray(typedArray, 5);
        } else {
            summaries = new String[0];
        }
        // entry values
        if (typedArray.hasValue(1)) {
            entryValues = TypedArrayResources.getIntArray(typedArray, 1);
        }
        // suffix
        if (typedArray.hasValue(6)) {
            suffix = typedArray.getString(6);
        }
        // use entries as summary
        if (typedArray.hasValue(7)) {
            useEntriesAsSummary = typedArray.getBoolean(7, false);
        }
        // foot text
        if (typedArray.hasValue(2)) {
            footText = typedArray.getString(2);
        }
        // question title
        if (typedArray.hasValue(4)) {
            // Created only when the question title attribute exists; it reads its title and
            // message from this same typed array, so it has to be built before recycle().
            questionPreference = new QuestionPreference(typedArray, context, context);
        }
        typedArray.recycle();
        setDialogLayoutResource(R.layout.dialog_int_list_preference);
    }

    @Override
    protected Integer onGetDefaultValue(TypedArray typedArray, int index) {
        // Read as an int with 0 when unset; onSetInitialValue receives this as its default.
        return typedArray.getInt(index, 0);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept in a final local so the click listener can later ask the manager to show the
        // question dialog.
        final PreferenceManager dialog = getPreferenceManager();

        if (questionPreference != null) {
            // The icon is shown and made clickable only when a question was configured; otherwise
            // the layout's own state is left alone.
            View view = holder.findViewById(R.id.iv_question);
            if (view != null) {
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.showDialog(getQuestionPreference()); // show prompt message
                    }
                });
            }
        }

        View view = holder.itemView;
        TextView textView = view.findViewById(io.moreless.tide2.R.id.footText);
        if (textView != null) {
            // Empty foot text, the default, removes the view with GONE instead of leaving blank
            // space.
            boolean show = footText.length() > 0;
            if (show) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(footText);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        Integer defaultIndex = defaultValue instanceof Integer ? (Integer) defaultValue : null;
        // A non-Integer or missing default becomes 0, and a persisted value, if present, takes
        // precedence over it.
        setSelectedIndex(getPersistedInt(defaultIndex != null ? defaultIndex : 0));
    }

    public final int getPendingIndex() {
        return pendingIndex;
    }

    protected final String[] getEntries() {
        return this.entries;
    }

    protected final int[] getEntryValues() {
        return this.entryValues;
    }

    protected final String[] getSummaries() {
        return this.summaries;
    }

    protected final String getSuffix() {
        return this.suffix;
    }

    protected final boolean getUseEntriesAsSummary() {
        return this.useEntriesAsSummary;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setPendingIndex(int i) {
        this.pendingIndex = i;
    }

    protected final void setEntries(String[] values) {
        entries = values;
    }

    protected final void setEntryValues(int[] values) {
        entryValues = values;
    }

    public final void setSelectedIndex(int i) {
        boolean changed = selectedIndex != i;

        // The change listener is asked only when the index differs; if it refuses, the stored and
        // persisted index stay as they were, but the summary below is still set from i.
        if (changed && callChangeListener(i)) {
            selectedIndex = i;
            persistInt(i);
            if (changed) {
                notifyChanged();
            }
        }

        if (useEntriesAsSummary) {
            // Summaries are used whenever at least one was configured. Example: entries {A, B, C},
            // no summaries, i = 1 gives summary B; i = 3 is out of range and leaves the summary
            // unchanged.
            String[] summariesOrEntries = this.summaries.length == 0 ? this.entries : summaries;
            int summariesOrEntriesCount = summariesOrEntries.length;
            if (i < 0 || summariesOrEntriesCount <= i) {
                return;
            }
            setSummary(summariesOrEntries[i]);
        } else {
            int[] values = this.entryValues;
            // Here i is treated as a value, not a position. Example: entryValues {5, 10, 15},
            // labels {Short, Mid, Long}, suffix min, i = 10 finds position 1 and sets "Mid min"; i
            // = 7 returns -1 and the summary is left unchanged.
            int valueIndex = ArraysKt.indexOf(values, i);
            String[] labels = summaries.length == 0 ? this.entries : summaries;
            int length = labels.length;
            if (valueIndex < 0 || length <= valueIndex) {
                return;
            }
            setSummary(labels[valueIndex] + " " + this.suffix);
        }
    }
}
