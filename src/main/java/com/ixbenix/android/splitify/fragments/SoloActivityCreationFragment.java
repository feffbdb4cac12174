/*
 * Collects the name, an optional company and a currency for a new solo or work activity, and
 * passes the filled activity to the host listener when the finish item is pressed. The activity
 * comes from the arguments or from saved state in onCreate. onCreateView prefills the company from
 * the current user, shows the company field only for activity type 2, and sets a currency on the
 * activity: its own if it has one, otherwise the default. A currency picked later replaces that
 * currency on both the label and the activity. createActivity validates the input, then copies the
 * typed name, and the company for work activities, onto the activity.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.interfaces.CreateActivityListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import org.parceler.Parcels;

public class SoloActivityCreationFragment extends ClosableBaseFragment{

    /**
     * Used both for the argument and for the saved state, so onCreate reads the activity the same
     * way from either bundle.
     */
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String TAG = "SoloActiCreatFrag";
    /**
     * The host activity, cast in onAttach, which receives the finished activity.
     */
    private CreateActivityListener mCreateActivityListener;
    /**
     * Both realms are opened in onCreate and closed in onDestroy.
     */
    private CurrentUserRealm mCurrentUserRealm;
    private CurrenciesRealm mCurrenciesRealm;
    private static final int REQUEST_CURRENCY = 0;


    private EditText mActivityNameEditText;

    private EditText mCompanyNameEditText;

    private TextView mCurrencyTextView;

    private Button mCurrencyChangeButton;

    private Activity mActivity;

    /**
     * The currency currently shown, kept in step with the activity's currency wherever setCurrency
     * is called.
     */
    private ActivityCurrency mCurrency;

    /**
     * The activity must not be null, because onCreate unwraps it and reads its type straight away.
     */
    public static SoloActivityCreationFragment newInstance(Activity activity) {
        Bundle args = new Bundle();

        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        SoloActivityCreationFragment fragment = new SoloActivityCreationFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // When the picker is cancelled, the current currency stays.
        if(resultCode != android.app.Activity.RESULT_OK) {

            return;

        }

        if(requestCode == REQUEST_CURRENCY) {

            Currency currency = CurrencySelectionActivity.getCurrency(data);
            // Updates the label first and then the activity, so the choice is carried into the
            // saved state.
            setCurrency(ActivityCurrency.from(currency));
            mActivity.setCurrency(mCurrency);

            Log.i(TAG, mCurrency.getCode());
            Log.i(TAG, mCurrency.getName());
            Log.i(TAG, mCurrency.getExchangeRate() + "");
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {

            // The host must implement the listener; otherwise the cast fails here at attach time.
            mCreateActivityListener = (CreateActivityListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCurrentUserRealm = new CurrentUserRealm();

        mCurrenciesRealm = new CurrenciesRealm();

        // The activity is read from saved state when present, otherwise from the arguments.
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        mActivity = Parcels.unwrap(
                source.getParcelable(ARGS_ACTIVITY));
        Log.i(TAG, mActivity.getActivityType() + "");


        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_solo_activity_creation, container, false);

        mActivityNameEditText = (EditText) view.findViewById(R.id.activity_name_edittext);

        mCompanyNameEditText = (EditText) view.findViewById(R.id.company_name_edittext);

        mCurrencyTextView = (TextView) view.findViewById(R.id.currency_text_view);

        ViewGroup companyNameViewGroup = (ViewGroup) view.findViewById(R.id.company_name_view_group);

        // The company is prefilled from the current user even when its field is hidden.
        CurrentUser currentUser = mCurrentUserRealm.getCurrentUser();

        mCompanyNameEditText.setText(currentUser.getCompany());

        // Activity type 2 is a work activity; only that one asks for a company name
        if(mActivity.getActivityType() != 2) {

            companyNameViewGroup.setVisibility(View.GONE);
        }

        // This runs on every view creation; the activity currency is kept and the default is used
        // only when none is set.
        if(mActivity.getCurrency() != null) {
            setCurrency(mActivity.getCurrency());
        } else {
            // When the activity has no currency, the default is looked up with the fragment's
            // context.
            setCurrency(ActivityCurrency.from(mCurrenciesRealm.getDefaultCurrency(getContext())));
        }
        if(mCurrency != null) {
            mActivity.setCurrency(mCurrency);
        }


        mCurrencyChangeButton = (Button) view.findViewById(R.id.currency_change_button);

        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No current currency code is passed to the picker.
                Intent intent = CurrencySelectionActivity.newIntent(getActivity(), null);
                startActivityForResult(intent, REQUEST_CURRENCY);
            }
        });

        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The finish press is consumed whether or not an activity was created.
            case R.id.finish_button:
                createActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    public void createActivity() {
        // Without a listener nothing is validated or passed on; an error is shown instead.
        if(mCreateActivityListener != null) {
            if(validate()) {
                mActivity.setName(getActivityName());
                // Fallback for an activity that still has no currency, using the lookup that takes
                // no context.
                if(mActivity.getCurrency() == null) {
                    mActivity.setCurrency(ActivityCurrency.from(mCurrenciesRealm.getDefaultCurrency()));
                }
                // Only work activities get the company copied; other types keep whatever company
                // they already had.
                if(mActivity.isWorkActivity()) {
                    mActivity.setCompany(getCompanyName());
                }
                mCreateActivityListener.createActivity(mActivity);
            }
        } else {
            showError("No Activity Creation Listeners");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCurrentUserRealm.close();

        mCurrentUserRealm = null;

        mCurrenciesRealm.close();

        mCurrenciesRealm = null;

    }

    /**
     * Names are checked after trimming. Empty counts as missing and more than 30 characters as too
     * long, so 30 characters pass and 31 fail.
     */
    private boolean validate() {

        String name = getActivityName().trim();

        if(name.length() == 0) {
            showError(String.format(getString(R.string.required_format_string), "Activity name"));
            return false;
        } else if(name.length() > 30) {
            showError(String.format(getString(R.string.too_long_format_string), "Activity name", 30));
            return false;
        }

        // Only type 2 goes on to the company check.
        if(mActivity.getActivityType() != 2) {
            return true;
        }

        String companyName =  getCompanyName().trim();

        if(companyName.length() == 0) {
            showError(String.format(getString(R.string.required_format_string), "Company name"));
            return false;
        } else if(companyName.length() > 30) {
            showError(String.format(getString(R.string.too_long_format_string), "Company name", 30));
            return false;
        }


        return true;
    }

    private String getCompanyName() {
        return mCompanyNameEditText.getText().toString().trim();
    }

    private String getActivityName() {
        return mActivityNameEditText.getText().toString().trim();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the activity with any currency already chosen; the typed name is copied onto it
        // only in createActivity.
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title depends only on whether the activity type is 2.
        setToolbarTitle(mActivity.getActivityType() != 2? "New Solo Activity":"New Work Activity");

    }


    /**
     * Can only run after the view is created, because it writes to the currency label. A null
     * currency fails on getName.
     */
    public void setCurrency(ActivityCurrency currency) {

        mCurrency = currency;
        mCurrencyTextView.setText(mCurrency.getName());
    }

}
