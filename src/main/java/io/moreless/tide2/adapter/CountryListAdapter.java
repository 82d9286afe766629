/*
 * Shows countries in a RecyclerView, one row per item of the list held by ItemListAdapter, with
 * two layouts: items whose hasSection flag is set use a header layout that also shows a letter,
 * and all others use the plain row. Both holders share one click handler that passes the row's
 * layout position to the listener set by setOnPositionClickListener. positionForLetter turns a
 * letter into a list index by matching the first character of each sort key, so a caller can
 * scroll to the first country of that letter.
 */
package io.moreless.tide2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Country;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;

public final class CountryListAdapter extends ItemListAdapter<Country, CountryListAdapter.CountryViewHolder> {
    /**
     * View type codes returned by getItemViewType and read back by onCreateViewHolder; the header
     * type is 0 and a plain row is 1.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_SECTION = 0;
    /**
     * Null until setOnPositionClickListener runs; while null, clicks on rows do nothing.
     */
    private Function1<? super Integer, Unit> clickListener;

    @Override
    public void bindItem(CountryViewHolder holder, int position, Country country) {
        // LetterViewHolder overrides bind, so header rows get the extra letter through this same
        // call.
        holder.bind(country);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself. A country with hasSection true becomes a header
        // row; for example, an item list with hasSection [true, false] gives types [0, 1].
        return getItems().get(position).getHasSection() ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_SECTION) {
            // The header holder is a CountryViewHolder subclass, so one adapter type parameter
            // covers both layouts.
            return new LetterViewHolder(this, inflater.inflate(R.layout.adapter_first_item_country, parent, false));
        }
        return new CountryViewHolder(this, inflater.inflate(R.layout.adapter_item_country, parent, false));
    }

    public final void setOnPositionClickListener(Function1<? super Integer, Unit> listener) {
        this.clickListener = listener;
    }

    /**
     * Looks at only the first character of letter and of each sort key, so an empty string or empty
     * key throws. Returns the first match's index, or -1 when none match.
     */
    public final int positionForLetter(String letter) {
        ArrayList<Country> matches = new ArrayList<>();
        for (Country country : getItems()) {
            // The match is an exact char comparison, so it is case-sensitive: "a" does not match a
            // sort key starting with "A".
            if (country.getSortKey().charAt(0) == letter.charAt(0)) {
                matches.add(country);
            }
        }
        Iterator<Country> it = matches.iterator();
        if (it.hasNext()) {
            // Of all the matches collected, only the first in list order decides the returned
            // index.
            return getItems().indexOf(it.next());
        }
        return -1;
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public CountryViewHolder(final CountryListAdapter countryListAdapter, View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(io.moreless.tide2.R.id.countryTv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read at click time, not when the holder is built, so a
                    // listener set later also reaches holders that already exist.
                    Function1<Integer, Unit> clickListener = countryListAdapter.getClickListener();
                    if (clickListener != null) {
                        // The layout position is the row's place in the layout as it is now drawn,
                        // which RecyclerView can report before pending adapter updates are
                        // applied.
                        Unit unit = clickListener.invoke(CountryViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }

        public void bind(Country country) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // The name is put through the format string resource, and the phone code is then added
            // straight after the formatted text with no separator in between.
            this.nameView.setText(String.format(this.nameView.getResources().getString(R.string.format_country_list_name), new Object[]{country.getName()}) + country.getPhoneCode());
        }
    }

    public static final class LetterViewHolder extends CountryViewHolder {
        private final TextView letterView;

        public LetterViewHolder(CountryListAdapter countryListAdapter, View view) {
            super(countryListAdapter, view);
            this.letterView = (TextView) view.findViewById(io.moreless.tide2.R.id.letterTv);
        }

        @Override
        public void bind(Country country) {
            super.bind(country);
            // The header shows the first character of the sort key in upper case, so a sort key
            // "france" shows "F"; an empty sort key throws here.
            this.letterView.setText(String.valueOf(Character.toUpperCase(country.getSortKey().charAt(0))));
        }
    }

    public final Function1<Integer, Unit> getClickListener() {
        // The cast narrows the stored wildcard type so callers can invoke the listener with an
        // Integer position.
        return (Function1<Integer, Unit>) this.clickListener;
    }
}
