/*
 * Lets the user pick a currency from a searchable list and returns a copy of it to the caller as a
 * Parceler-wrapped result. Currencies are read from local Realm storage through CurrenciesRealm.
 * When a base currency code is passed in, each rate is rewritten relative to that base and shown
 * beside the name. onCreate fills the list from storage at once and then asks
 * SplitifyCurrenciesApi to refresh. After a successful load the list is re-read from
 * CurrenciesRealm, not taken from the callback argument, and the UI is redrawn through posted
 * handler messages. mAllCurrencies holds the full list and mCurrencies the filtered list the
 * adapter reads; updateCurrencies recomputes mCurrencies from the search text.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyCurrenciesApi;
import com.ixbenix.android.splitify.itemdecoration.SplitifyItemDecoration;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class CurrencySelectionActivity extends SplitifyBaseActivity {

    private static final String EXTRA_CURRENCY_CODE = "com.ixbenix.splitify.currency_code";
    private static final String RESULT_CURRENCY_KEY = "com.ixbenix.splitify.selected_currency";
    private static final String TAG = "CurrencySelection";
    Tracker tracker; //Analytics
    private CurrenciesRealm mCurrenciesRealm;
    private SplitifyCurrenciesApi mSplitifyCurrenciesApi;
    private SplitifyMetadataRealm mSplitifyMetadataRealm;
    private String mBaseCurrencyCode;
    private boolean mLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CurrenciesAdapter mCurrenciesAdapter;
    private RecyclerView mRecyclerView;
    private List<Currency> mCurrencies;
    private List<Currency> mAllCurrencies;
    private SearchView mSearchView;

    /**
     * Rebuilds mAllCurrencies from storage and then mCurrencies. Without a base code the stored
     * list is used as is. With one, every rate is replaced by baseRate / rate, cut to six
     * decimals.
     */
    private void getAllCurrencies() {
        List<Currency> currencies = mCurrenciesRealm.getAllCurrencies();
        if (mAllCurrencies != null) {
            mAllCurrencies.clear();
        }
        if (mBaseCurrencyCode == null) {
            mAllCurrencies = currencies;
        } else {
            mAllCurrencies = new ArrayList<>();
            // Falls back to the default currency when no stored code equals the base code. If
            // several match, the last one wins.
            Currency baseCurrency = mCurrenciesRealm.getDefaultCurrency();
            for (Currency currency : currencies) {
                if (currency.getCode().equals(mBaseCurrencyCode)) {
                    baseCurrency = currency;
                }
            }

            double baseExchangeRate = baseCurrency.getExchangeRate();
            for (Currency currency : currencies) {
                // The cast to long truncates rather than rounds. With base rate 1 and rate 3:
                // 0.333333… × 1,000,000 = 333333.33 → 333333 → 0.333333. With 1.25 / 0.8 the
                // result is exactly 1.5625.
                long conversionRate = (long) (baseExchangeRate / currency.getExchangeRate() * 1000000);//We limit to 6 decimal points.
                double conversionRateDouble = (double) conversionRate;
                conversionRateDouble = conversionRateDouble / 1000000;
                // The rate is written back onto the currency object itself, so the bound rows show
                // the converted value.
                currency.setExchangeRate(conversionRateDouble);
                mAllCurrencies.add(currency);
            }
        }

        // Re-applies any current search text so a reload does not undo the user's filter. Before
        // the options menu exists mSearchView is null and the full list is shown.
        if (mSearchView != null && mSearchView.getQuery() != null) {
            updateCurrencies(mSearchView.getQuery().toString());
        } else {
            mCurrencies = mAllCurrencies;
        }
    }

    /**
     * Helper for the caller's result handling: unwraps the currency stored under
     * RESULT_CURRENCY_KEY by the row click.
     */
    public static Currency getCurrency(Intent data) {
        return Parcels.unwrap(data.getParcelableExtra(RESULT_CURRENCY_KEY));
    }

    /**
     * mLoading stops a second request, such as a swipe refresh during the first load, from
     * overlapping. Both callbacks clear it, so a failed load does not block later refreshes.
     */
    private void loadCurrencies() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mSplitifyCurrenciesApi.loadCurrencies(new SplitifyCurrenciesApi.CurrenciesLoadedCallback() {
            @Override
            public void onCurrenciesLoadSuccess(List<Currency> currencies) {
                mLoading = false;
                // The list is rebuilt inside a posted message. notifyItemsChanged posts again, so
                // refreshUi runs in a later message after the rebuild.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getAllCurrencies();
                        notifyItemsChanged();
                    }
                });
            }

            @Override
            public void onCurrenciesLoadFailure(Exception ex) {
                mLoading = false;
                showToast(CurrencySelectionActivity.this, "Unable to load currencies");
                // Only the spinner is stopped; whatever list was already shown stays in place.
                onItemsLoadFailed();
            }
        });
    }

    /**
     * The base code is optional. Without it, rates are left as stored and rows show no conversion
     * text.
     */
    public static Intent newIntent(Context packageContext, String baseCurrencyCode) {
        Intent intent = new Intent(packageContext, CurrencySelectionActivity.class);
        if (baseCurrencyCode != null) {
            intent.putExtra(EXTRA_CURRENCY_CODE, baseCurrencyCode);
        }
        return intent;
    }

    private void notifyItemsChanged() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    private void onItemsLoadFailed() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stops the spinner, redraws every row from mCurrencies, and refreshes the sync-time subtitle.
     */
    void refreshUi() {
        mSwipeRefreshLayout.setRefreshing(false);
        mCurrenciesAdapter.notifyDataSetChanged();
        updateTitles();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_curreny_selection);

        tracker = SplitifyApplication.getInstance().getDefaultTracker(); //Get an Analytics Tracker

        mCurrenciesRealm = new CurrenciesRealm();
        mSplitifyMetadataRealm = new SplitifyMetadataRealm();
        mSplitifyCurrenciesApi = new SplitifyCurrenciesApi(this);

        Toolbar currencyToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(currencyToolbar);
        // After recreation the code comes from the saved state, written by onSaveInstanceState
        // under the same key; otherwise it comes from the launching intent.
        mBaseCurrencyCode = savedInstanceState == null ? getIntent().getStringExtra(EXTRA_CURRENCY_CODE) :
                savedInstanceState.getString(EXTRA_CURRENCY_CODE);
        // This must run before the adapter is attached, because getItemCount reads mCurrencies and
        // would fail while it is null.
        getAllCurrencies();

        mCurrenciesAdapter = new CurrenciesAdapter();
        mRecyclerView = (RecyclerView) findViewById(R.id.currencies_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mCurrenciesAdapter);
        mRecyclerView.addItemDecoration(new SplitifyItemDecoration(this));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Moves the refresh spinner's resting position to 24dp below the top, converted to pixels
        // for the current screen density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrencies();
            }
        });

        // The spinner is started here only when storage is still empty. The refresh at the end of
        // onCreate runs either way.
        if (mAllCurrencies == null || mAllCurrencies.size() == 0) {
            Log.i(TAG, "Notifications is zero");
            mSwipeRefreshLayout.setRefreshing(true);
        }


        updateTitles();
        loadCurrencies();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_currency_selection, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_search);
        // The search view comes from the menu's action view, so it exists only after the menu is
        // created; getAllCurrencies checks for that.
        mSearchView = ((SearchView) menuItem.getActionView());
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView
                .SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);

        // Expands the search field at once so the user can type without tapping the search icon
        // first.
        mSearchView.onActionViewExpanded();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d(TAG, "QueryTextSubmit: " + s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "QueryTextChange: " + newText);
                updateCurrencies(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG,"On Pause");

        // Stops any running refresh animation when the screen is paused.
        if(mSwipeRefreshLayout!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: CurrencySelectionScreen");
        tracker.setScreenName("CurrencySelectionScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null code is saved. On restore, a missing key reads as null, which means no
        // base currency, the same as before.
        if (mBaseCurrencyCode != null)
            outState.putString(EXTRA_CURRENCY_CODE, mBaseCurrencyCode);
    }

    /**
     * Case-insensitive filter in two passes: first names that start with the term, then names that
     * only contain it. Each group keeps the order of mAllCurrencies. For the term "dol", "Dollar
     * (Australian)" comes before "US Dollar". A blank or whitespace-only term shows the full list.
     */
    public void updateCurrencies(String searchTerm) {
        searchTerm = searchTerm.trim();
        if (searchTerm.length() == 0) {
            mCurrencies = mAllCurrencies;
        } else {
            mCurrencies = new ArrayList<>();
            for (Currency currency : mAllCurrencies) {
                if (currency.getName().toLowerCase().startsWith(searchTerm.toLowerCase())) {
                    mCurrencies.add(currency);
                }
            }

            for (Currency currency : mAllCurrencies) {
                if (!currency.getName().toLowerCase().startsWith(searchTerm.toLowerCase()) && currency
                        .getName().toLowerCase().contains(searchTerm.toLowerCase())) {
                    mCurrencies.add(currency);
                }
            }
        }
        mCurrenciesAdapter.notifyDataSetChanged();
    }

    /**
     * The subtitle shows how long ago the currency data was last synced, read from
     * SplitifyMetadataRealm.
     */
    public void updateTitles() {
        getSupportActionBar().setTitle("Select a currency");
        getSupportActionBar().setSubtitle(SplitifyUtils.syncedFormattedDate(mSplitifyMetadataRealm
                .getSplitifyCurrenciesUpdatedDateToNow()));
    }

    /**
     * The adapter reads the outer mCurrencies on every call, so reassigning that field and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    private class CurrenciesAdapter extends RecyclerView.Adapter<CurrencyViewHolder> {

        @Override
        public int getItemCount() {
            return mCurrencies.size();
        }

        @Override
        public void onBindViewHolder(CurrencyViewHolder holder, int position) {
            Currency currency = mCurrencies.get(position);
            holder.bindActivity(currency);
        }

        @Override
        public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(CurrencySelectionActivity.this);
            View view = layoutInflater.inflate(R.layout.currency_cell_text_view, parent, false);
            return new CurrencyViewHolder(view);
        }
    }

    private class CurrencyViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        private final TextView mNameTextView;
        private final TextView mConversionTextView;
        private Currency mCurrency;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mNameTextView = (TextView) itemView.findViewById(R.id
                    .currency_cell_name_text_view);
            mConversionTextView = (TextView) itemView.findViewById(R.id
                    .currency_cell_exchange_text_view);
        }

        public void bindActivity(Currency currency) {
            mCurrency = currency;
            mNameTextView.setText(mCurrency.getName());
            // Conversion text appears only when a base code is set; otherwise setText(null) clears
            // text left over from a recycled row.
            if(mBaseCurrencyCode!=null) {
                mConversionTextView.setText(mBaseCurrencyCode + " " + currency.getExchangeRate());
            }else{
                mConversionTextView.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Log.i(TAG, mCurrency.getName());
            // A new Currency holding only code, name and rate is returned instead of the bound
            // list object.
            Currency currency = new Currency();
            currency.setCode(mCurrency.getCode());
            currency.setName(mCurrency.getName());
            currency.setExchangeRate(mCurrency.getExchangeRate());
            intent.putExtra(RESULT_CURRENCY_KEY, Parcels.wrap(currency));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
