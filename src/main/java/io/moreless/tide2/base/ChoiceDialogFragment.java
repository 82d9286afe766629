/*
 * Shows a bottom-sheet list of mutually exclusive options and stores the chosen row index as an
 * int preference. Each option is a parcelable ChoiceItem held in the fragment arguments. The base
 * class builds one row per item through getItemCount and createItemView, then routes taps to
 * onItemSelected. The check mark, the change test and the write all use the same preference key
 * from the arguments, with getDefaultValue as the fallback. Picking a different row shows a toast
 * and may send an analytics event; every pick then saves the index and closes the sheet.
 */
package io.moreless.tide2.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.common.view.ToastPresenter;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Objects;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * 互斥选择弹窗
 */
public final class ChoiceDialogFragment extends ListBottomSheetFragment {
    /**
     * Returned by isSaveButtonEnabled, so the base class shows the save button, wires its click
     * and does not call onSave after a row tap. onViewCreated below hides the button again, and
     * onItemSelected closes the sheet itself.
     */
    private final boolean saveButtonEnabled = true;
    /**
     * Event name for the analytics call in onItemSelected; when it is null no event is sent. The
     * no-argument constructor leaves it null, and Android uses that constructor when it re-creates
     * a fragment.
     */
    private final String analyzerGroupName;

    public ChoiceDialogFragment(String analyzerGroupName) {
        this.analyzerGroupName = analyzerGroupName;
    }
    public ChoiceDialogFragment() {
        this(null);
    }


    /**
     * 显示通知
     */
    private void showToast(int position) {
        // Builds the toast from the chosen item's toast title, summary, icon and toast background.
        // With no attached context nothing is shown. The arguments and the choices must be
        // present, or requireNonNull throws.
        Context context = getContext();
        if (context != null) {
            ChoiceItem[] choices = BundleArgsKt.getChoices(Objects.requireNonNull(getArguments()));
            Objects.requireNonNull(choices);
            ToastPresenter toast = new ToastPresenter(
                    getString(choices[position].getToastTitle()),
                    getString(choices[position].getToastSummary()),
                    choices[position].getIconRes(),
                    choices[position].getToastIcBackgroundRes(),
                    1.0f,
                    -1);
            ToastPresenter.show(context, toast);
        }
    }

    @Override
    protected boolean isSaveButtonEnabled() {
        return saveButtonEnabled;
    }

    /**
     * Fallback for the stored index when the preference has no value yet; it is -1 when the
     * fragment has no arguments.
     */
    public final int getDefaultValue() {
        Bundle arguments = getArguments();
        return arguments != null ? BundleArgsKt.getDefaultValue(arguments) : -1;
    }

    @Override
    public int getItemCount() {
        // The row count is the length of the choices array in the arguments. Missing arguments or
        // a missing array give 0, and the base class then adds no rows.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ChoiceItem[] choices = BundleArgsKt.getChoices(arguments);
            if (choices != null) {
                return choices.length;
            }
        }
        return 0;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has shown the save button and set its listener, so the button
        // ends up GONE and a row tap is the only way to choose.
        ViewUtilsKt.setVisibleIf(view.findViewById(io.moreless.tide2.R.id.tv_btn_save), false, android.view.View.GONE);
    }

    @Override
    public View createItemView(int position, ViewGroup container) {
        // Inflated with attachToRoot false because the base class adds the returned view to the
        // list container itself.
        View itemView = getLayoutInflater().inflate(R.layout.layout_choice_item, container, false);
        Context context = getContext();
        Bundle arguments = getArguments();
        Objects.requireNonNull(context);
        Objects.requireNonNull(arguments);
        ChoiceItem[] choices = BundleArgsKt.getChoices(arguments);
        Objects.requireNonNull(choices);
        ChoiceItem choice = choices[position];
        ((TextView) itemView.findViewById(io.moreless.tide2.R.id.tv_title)).setText(context.getString(choice.getTitle()));
        ((TextView) itemView.findViewById(io.moreless.tide2.R.id.tv_summary)).setText(context.getString(choice.getSummary()));
        // Compares the stored index, not a value, with the row position; INVISIBLE keeps
        // the check mark's space when it is hidden so the rows stay aligned.
        ViewUtilsKt.setVisibleIf(
                itemView.findViewById(io.moreless.tide2.R.id.iv_checked),
                getPreferences().getInt(BundleArgsKt.getPreferenceKey(Objects.requireNonNull(getArguments())), getDefaultValue()) == position,
                android.view.View.INVISIBLE
        );
        // The background and the image are set separately on the same icon view, so the item's
        // background shows behind its icon.
        itemView.findViewById(io.moreless.tide2.R.id.iv_icon).setBackgroundResource(choice.getIcBackgroundRes());
        ((ImageView) itemView.findViewById(io.moreless.tide2.R.id.iv_icon)).setImageResource(choice.getIconRes());
        return itemView;
    }

    @Override
    public void onItemSelected(int position) {
        // Stored index before this tap. For example, with 1 stored, tapping row 2 shows item 2's
        // toast, sends an event with item 2's mode key and writes 2. Tapping row 1 again skips the
        // toast and the event but still rewrites 1 and dismisses.
        int i = getPreferences().getInt(BundleArgsKt.getPreferenceKey(Objects.requireNonNull(getArguments())), getDefaultValue());
        if (position != i) {
            showToast(position);
            if (analyzerGroupName != null) {
                ChoiceItem[] choices = BundleArgsKt.getChoices(Objects.requireNonNull(getArguments()));
                Objects.requireNonNull(choices);
                ChoiceItem choiceItem = choices[position];
                // Sends one event named by analyzerGroupName whose single entry maps the tracking
                // mode key string to the item's analyzerModeKey.
                AnalyticsTracker.defaultTracker.getTracker().onEvent(analyzerGroupName,
                        MapsKt.mapOf(
                                TuplesKt.to(getString(R.string.tracking_map_key_mode), choiceItem.getAnalyzerModeKey())
                        ));
            }
        }
        // Written on every tap, changed or not, before dismiss; apply does not wait for the write
        // to reach storage.
        getPreferences().edit()
                .putInt(BundleArgsKt.getPreferenceKey(Objects.requireNonNull(getArguments())), position)
                .apply();
        dismiss();
    }

    /**
     * Resource ids and an analytics key for one choice. It travels inside the fragment arguments
     * as a Parcelable, so CREATOR and writeToParcel must agree field for field.
     */
    public static final class ChoiceItem implements Parcelable {
        /**
         * Android rebuilds items from a Bundle through this field, which must be public, static
         * and named CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new ChoiceItemCreator();
        private final int title;
        private final int summary;
        private final int iconRes;
        private final int icBackgroundRes;
        private final int toastTitle;
        private final int toastSummary;
        private final int toastIcBackgroundRes;
        private final String analyzerModeKey;

        public ChoiceItem(int title, int summary, int iconRes, int icBackgroundRes, int toastTitle, int toastSummary, int toastIcBackgroundRes, String analyzerModeKey) {
            this.title = title;
            this.summary = summary;
            this.iconRes = iconRes;
            this.icBackgroundRes = icBackgroundRes;
            this.toastTitle = toastTitle;
            this.toastSummary = toastSummary;
            this.toastIcBackgroundRes = toastIcBackgroundRes;
            this.analyzerModeKey = analyzerModeKey;
        }

        public int getTitle() {
            return title;
        }

        public int getSummary() {
            return summary;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getIcBackgroundRes() {
            return icBackgroundRes;
        }

        public int getToastTitle() {
            return toastTitle;
        }

        public int getToastSummary() {
            return toastSummary;
        }

        public int getToastIcBackgroundRes() {
            return toastIcBackgroundRes;
        }

        public String getAnalyzerModeKey() {
            return analyzerModeKey;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Value equality over all eight fields; analyzerModeKey is compared with
            // Objects.equals, so two null keys count as equal.
            if (this != o) {
                if (o instanceof ChoiceItem) {
                    ChoiceItem that = (ChoiceItem) o;
                    if (title == that.title && summary == that.summary && iconRes == that.iconRes
                            && icBackgroundRes == that.icBackgroundRes && toastTitle == that.toastTitle
                            && toastSummary == that.toastSummary && toastIcBackgroundRes == that.toastIcBackgroundRes
                            && Objects.equals(analyzerModeKey, that.analyzerModeKey)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The usual 31-multiplier hash over the same eight fields as equals, with a null key
            // counting as 0, so equal items hash alike; int overflow simply wraps.
            int result = ((((((title * 31 + summary) * 31 + iconRes) * 31 + icBackgroundRes) * 31 + toastTitle) * 31
                    + toastSummary) * 31 + toastIcBackgroundRes) * 31;
            return result + (analyzerModeKey != null ? analyzerModeKey.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ChoiceItem(title=" + title + ", summary=" + summary + ", iconRes=" + iconRes + ", icBackgroundRes=" + icBackgroundRes
                    + ", toastTitle=" + toastTitle + ", toastSummary=" + toastSummary + ", toastIcBackgroundRes=" + toastIcBackgroundRes
                    + ", analyzerModeKey=" + analyzerModeKey + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Seven ints, then the string. createFromParcel reads in exactly this order, so adding
            // or reordering a field must change both methods.
            parcel.writeInt(title);
            parcel.writeInt(summary);
            parcel.writeInt(iconRes);
            parcel.writeInt(icBackgroundRes);
            parcel.writeInt(toastTitle);
            parcel.writeInt(toastSummary);
            parcel.writeInt(toastIcBackgroundRes);
            parcel.writeString(analyzerModeKey);
        }

        public static final class ChoiceItemCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                // Java evaluates arguments left to right, so the reads line up with the
                // constructor's parameter order and with the write order.
                return new ChoiceItem(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString());
            }

            @Override
            public final Object[] newArray(int size) {
                return new ChoiceItem[size];
            }
        }
    }
}
