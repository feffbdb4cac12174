/*
 * Shows a dialog listing every region libphonenumber supports, each with its display name in the
 * device locale and its dial code, sorted by name. The picker must be created through newInstance,
 * because onCreateView reads the title from its arguments. The listener is set afterwards with
 * setListener. Typing in the search box filters the adapter, and a tap reads the chosen row back
 * through that same adapter before the listener is called.
 */
package com.ixbenix.android.splitify.countrypicker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ixbenix.android.splitify.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Searchable list of countries with their dial codes, from libphonenumber. A tap reports the
 * country to the listener; the caller dismisses the dialog.
 */
public class CountryPicker extends DialogFragment {

    /**
     * Argument key under which newInstance stores the title and from which onCreateView reads it
     * back.
     */
    private static final String ARGS_TITLE = "dialogTitle";

    /**
     * Not kept in the arguments, so a recreated picker has no listener until setListener is called
     * again, and taps do nothing until then.
     */
    private CountryPickerListener mListener;

    public static CountryPicker newInstance(String dialogTitle) {
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, dialogTitle);
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        return picker;
    }

    /**
     * Returns the dial code, e.g. "+44", for an ISO 3166 alpha-2 code in any case, or null when
     * libphonenumber does not know the region.
     */
    public static String dialCodeForCountry(String isoCountryCode, Context context) {
        // Locale.US keeps upper-casing independent of the device locale; a Turkish locale, for
        // example, would not turn "in" into "IN". Example: "de" becomes "DE", which gives region
        // code 49 and the result "+49". An unknown region gives 0, hence null.
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCountryCode.toUpperCase(Locale.US));
        return code == 0 ? null : "+" + code;
    }

    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, container, false);
        // getDialog() is only set when the fragment is shown as a dialog, so the picker must be
        // opened that way.
        getDialog().setTitle(getArguments().getString(ARGS_TITLE));

        List<Country> countries = new ArrayList<>();
        // getSupportedRegions returns a set with no fixed order, which is why the list is sorted
        // below.
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            // new Locale("", region) names only a country, so getDisplayCountry gives, for
            // example, "Germany" for "DE" in an English locale.
            countries.add(new Country(new Locale("", region).getDisplayCountry(), region,
                    dialCodeForCountry(region, getActivity())));
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });

        final ArrayAdapter<Country> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, countries);
        ListView listView = (ListView) view.findViewById(R.id.country_picker_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filtering replaces the adapter's items, so position indexes the filtered rows;
                // reading from countries instead would pick the wrong country after a search.
                Country country = adapter.getItem(position);
                if (mListener != null) {
                    mListener.onSelectCountry(country.name, country.code, country.dialCode);
                }
            }
        });

        EditText searchEditText = (EditText) view.findViewById(R.id.country_picker_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches the start of any word of "Name (+NN)".
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    private static class Country {
        final String name;
        final String code;
        final String dialCode;

        Country(String name, String code, String dialCode) {
            this.name = name;
            this.code = code;
            this.dialCode = dialCode;
        }

        @Override
        public String toString() {
            // This text is both what simple_list_item_1 displays and what the adapter's filter
            // matches against.
            return name + " (" + dialCode + ")";
        }
    }
}
