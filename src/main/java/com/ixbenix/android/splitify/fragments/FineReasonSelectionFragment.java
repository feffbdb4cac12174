/*
 * Collects a fine's reason, amount and currency on one screen and writes every edit straight into
 * the shared mFine. onCreate restores the activity and fine from saved state or the arguments.
 * onCreateView binds the views, attaches text watchers, applies the fine's currency, and then
 * builds the reason list and radio buttons. The amount and rate watchers turn the typed amount
 * into cents in the activity's currency, so the fine's currency must be set before either field
 * changes. The finish menu item validates the fine and hands it to the host's CreateFineListener,
 * while picking a currency goes through CurrencySelectionActivity and comes back in
 * onActivityResult.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.interfaces.CreateFineListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Fine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.parceler.Parcels;

public class FineReasonSelectionFragment extends SplitifyBaseFragment {
    private static final String TAG = "FineReasonFragment";
    private RadioGroup mReasonRadioGroup;


    private Button mCurrencyChangeButton;
    private ViewGroup mContainerView;
    private EditText mAmountEditText;
    private EditText mRateEditText;
    private ViewGroup mCurrencyView;
    private TextView mConvertedTextView;
    private EditText mOtherReasonEditText;
    private ViewGroup mOtherReasonViewGroup;
    private TextView mActivityCurrencyTextView;

    /**
     * The same keys serve the arguments bundle and the saved state, so onCreate can read the fine
     * from either one.
     */
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String ARGS_FINE = "com.ixbenix.splitify.args_fine";
    private static String ARGS_CURRENCY = "com.ixbenix.splitify.args_currency";

    /**
     * Request code for the currency picker; onActivityResult acts on it only when the result is
     * RESULT_OK.
     */
    private static final int REQUEST_CURRENCY = 0;

    private Activity mActivity;
    private Fine mFine;
    /**
     * Reason labels, built once by initReasons. The radio button ids are their indexes, and the
     * last entry is treated as the free-text option everywhere.
     */
    private ArrayList<String> mReasons;
    /**
     * Set from the host context in onAttach; moveToNextPage does nothing while it is null.
     */
    private CreateFineListener mCreateFineListener;

    /**
     * Wraps both models with Parceler so onCreate can unwrap them from the arguments.
     */
    public static FineReasonSelectionFragment newInstance(Activity activity, Fine fine) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_FINE, Parcels.wrap(fine));
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        // Logs true when no fine was passed.
        Log.i(TAG, "Fine : " + (fine == null));


        FineReasonSelectionFragment fragment = new FineReasonSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds one radio button per reason, with the button's id equal to its index, and checks the
     * one whose text matches the fine's reason. A reason that matches none, such as custom text
     * from an earlier edit, goes into the free-text field and selects the last option instead.
     */
    private void addCurrentPositionCells() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < mReasons.size(); i++) {
            String reason = mReasons.get(i);
            RadioButton rB = new RadioButton(getActivity());
            rB.setText((reason));
            rB.setId(i);
            rB.setTextSize(18);
            if (mFine.getReason() != null && mFine.getReason().equals(reason))
                rB.setChecked(true);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            mReasonRadioGroup.addView(rB, params);
        }
        // This check runs before the change listener below is attached, so it does not overwrite
        // the fine's reason. Setting the field text still goes through the reason watcher, which
        // stores the trimmed text.
        if (mReasonRadioGroup.getCheckedRadioButtonId() == -1 && mFine.getReason() != null) {
            mOtherReasonEditText.setText(mFine.getReason());
            mReasonRadioGroup.check(mReasons.size() - 1);
            mOtherReasonViewGroup.setVisibility(View.VISIBLE);
        }

        // Picking the last option copies the free text into the fine and shows the field; any
        // other option hides it and stores that label.
        mReasonRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id (and index) of the selected RadioButton
                if (i == mReasons.size() - 1) {
                    // The text is stored as typed here; the reason watcher stores it trimmed on
                    // the next edit.
                    mFine.setReason(mOtherReasonEditText.getText().toString());
                    mOtherReasonViewGroup.setVisibility(View.VISIBLE);
                } else {
                    mOtherReasonViewGroup.setVisibility(View.GONE);
                    mFine.setReason(mReasons.get(i));
                }
            }
        });


    }

    /**
     * Returns the amount in cents, in the activity's currency, rounded to the nearest cent, so
     * 0.15 gives 15. A foreign amount of 12.5 at rate 1.1 gives 13.75, which becomes 1375.
     */
    private int getAmount() {
        double beforeTransform = ((isSelectedCurrencySameAsActivityCurrency()) ? getAmountValueInEditText() : getAmountValueInEditText() * getRateValueInEditText());
        double transform = beforeTransform * 100;
        return (int) Math.round(transform);
    }

    /**
     * Same conversion as getAmount(), but the foreign branch multiplies the given amount by the
     * rate; the same-currency branch still reads the amount field. With amount 10 and rate 2 the
     * result is 2000.
     */
    private int getAmount(double amount) {
        double beforeTransform = ((isSelectedCurrencySameAsActivityCurrency()) ? getAmountValueInEditText() : amount * getRateValueInEditText());
        double transform = beforeTransform * 100;
        return (int) Math.round(transform);
    }

    /**
     * Returns 0 for empty or non-numeric text, so a cleared field leads to a 0-cent fine that
     * validate rejects.
     */
    private double getAmountValueInEditText() {
        double amountValue = 0;
        try {
            amountValue = Double.parseDouble(mAmountEditText.getText().toString().trim());
        } catch (NumberFormatException nFE) {
            amountValue = 0;
        }
        return amountValue;
    }

    /**
     * Parses the rate the same way; a rate of 0 from bad input makes any foreign amount convert to
     * 0 cents.
     */
    private double getRateValueInEditText() {
        double rateValue = 0;
        try {
            rateValue = Double.parseDouble(mRateEditText.getText().toString().trim());
        } catch (NumberFormatException nFE) {
            rateValue = 0;

        }
        return rateValue;
    }

    private boolean isSelectedCurrencySameAsActivityCurrency() {

        // Compares by currency code only. The fine must already have a currency, which setCurrency
        // gives it during onCreateView.
        return mFine.getCurrency().getCode().equals(mActivity.getCurrency().getCode());
    }

    private void moveToNextPage() {
        if (mCreateFineListener == null) return;

        mCreateFineListener.moveToNextStage(mActivity, mFine);
    }

    @Override
    protected void setActionBarTitle(String title) {
        AppCompatActivity activity = getAppCompatActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the currency unchanged.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CURRENCY) {
            Currency selectedCurrency = CurrencySelectionActivity.getCurrency(data);
            // setCurrency also resets the rate field to the new currency's rate, and the rate
            // watcher then recomputes the fine's cents from the amount already typed.
            setCurrency(selectedCurrency);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement CreateFineListener; otherwise attaching fails with a message
            // naming the context.
            mCreateFineListener = (CreateFineListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateFineListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            // A recreated fragment takes the activity from its saved state rather than from the
            // arguments.
            mActivity = (Activity) Parcels.unwrap(savedInstanceState.getParcelable(ARGS_ACTIVITY));

        } else {
            Log.i(TAG, "Saved Instance state is null");
            mActivity = (Activity) Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
            // Pointing savedInstanceState at the arguments lets the next line read the fine from
            // whichever bundle applies, since both use ARGS_FINE.
            savedInstanceState = getArguments();
        }
        mFine = (Fine) Parcels.unwrap(savedInstanceState.getParcelable(ARGS_FINE));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //layout fragment into its view
        View view = inflater.inflate(R.layout.fine_reason_selection_layout, container, false);

        mCurrencyView = view.findViewById(R.id.conversion_view_group);
        mContainerView = view.findViewById(R.id.container_linear_layout);
        // Stays hidden until setCurrency finds a currency other than the activity's.
        mCurrencyView.setVisibility(View.GONE);

        mCurrencyChangeButton = view.findViewById(R.id.currency_change_button);
        mAmountEditText = view.findViewById(R.id.amount_edittext);
        mOtherReasonEditText = view.findViewById(R.id.reason_edittext);
        mOtherReasonViewGroup = view.findViewById(R.id.other_reason_view_group);
        mRateEditText = view.findViewById(R.id.rate_edittext);
        mConvertedTextView = view.findViewById(R.id.converted_amount_text_view);
        mReasonRadioGroup = view.findViewById(R.id.reason_radio_group);
        mActivityCurrencyTextView = view.findViewById(R.id.activity_currency_text_view);
        //listeners
        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is opened with the activity's currency code.
                Intent intent = CurrencySelectionActivity.newIntent(getActivity(), mActivity.getCurrency().getCode());
                startActivityForResult(intent, REQUEST_CURRENCY);

            }
        });

        mAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // In the activity's currency the typed amount is stored as cents directly.
                // Otherwise it is converted with the rate, shown in the converted field and
                // stored: for 10 at rate 2 the field shows 20.0 and 2000 cents are stored.
                if (isSelectedCurrencySameAsActivityCurrency()) {
                    mFine.setValueCents(getAmount());
                } else {
                    double amountValue = getAmountValueInEditText();
                    double amount = getAmount(amountValue);
                    Log.i(TAG, "Amount : " + amountValue + " : " + amount);
                    mConvertedTextView.setText("" + amount / 100);
                    mFine.setValueCents(getAmount(amountValue));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A rate edit only matters for a foreign currency; with the activity's own
                // currency the cents are recomputed from the amount alone.
                if (!isSelectedCurrencySameAsActivityCurrency()) {
                    double amountValue = getAmountValueInEditText();
                    double amount = getAmount(amountValue);
                    Log.i(TAG, "Amount : " + amountValue + " : " + amount);
                    mConvertedTextView.setText("" + amount / 100);
                    mFine.setValueCents(getAmount(amountValue));
                } else {
                    mFine.setValueCents(getAmount());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mOtherReasonEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text on every edit, whichever option is checked.
                mFine.setReason(mOtherReasonEditText.getText().toString().trim());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This defaults the fine to the activity's currency; a fine being edited keeps its own
        // currency and rate. It must run before updateViews(), which reads mFine's currency code
        // and the rate. The watchers are already attached, so setting the rate text inside
        // setCurrency() recomputes the fine's value from the still empty amount field: the stored
        // value is put back for updateViews() to show.
        long valueCents = mFine.getValueCents();
        setCurrency(Currency.from(mFine.getCurrency() == null ? mActivity.getCurrency() : mFine.getCurrency()));
        mFine.setValueCents(valueCents);

        //getEverything ready
        initReasons();
        // updateViews writes the restored cents back into the amount field, and the amount watcher
        // then recomputes the cents from that text, for example 2500 cents at rate 2 shown as 12.5
        // and read back as 2500.
        updateViews();
        // Must run after initReasons, since it reads mReasons to build the buttons.
        addCurrentPositionCells();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.finish_button:
                // The fine is passed on only when every check in validate passes.
                if (validate())
                    moveToNextPage();
                return true;
            case android.R.id.home:
                // The up button behaves like the system back button.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first call initReasons returns at once, so the month in the labels is fixed
        // when the screen is first built. updateViews re-shows the amount from the fine's cents.
        initReasons();
        updateViews();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the argument keys so onCreate reads them back the same way.
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_FINE, Parcels.wrap(mFine));
    }

    /**
     * The fine's currency is set first because setting the rate text fires the rate watcher, which
     * reads that currency to choose between the direct and the converted amount. The rate field is
     * then reset to the currency's own exchange rate, replacing any rate typed before.
     */
    public void setCurrency(Currency currency) {
        mFine.setCurrency(ActivityCurrency.from(currency));
        mCurrencyChangeButton.setText(currency.getCode());
        mRateEditText.setText("" + currency.getExchangeRate());
        // Shows the cents from getAmount as a decimal, so 1375 appears as 13.75.
        mConvertedTextView.setText("" + ((double) getAmount()) / 100);
        mActivityCurrencyTextView.setText(mActivity.getCurrency().getCode());
        // The conversion group shows only for a currency whose code differs from the activity's.
        mCurrencyView.setVisibility((currency.getCode().equals(mActivity.getCurrency().getCode())) ? View.GONE : View.VISIBLE);

    }

    public void updateViews() {
        // 0 cents shows an empty field, and 1250 cents shows "12.5". The cents are in the activity's
        // currency, so a foreign amount is divided back by the rate the amount watcher multiplies
        // by: 2500 cents at rate 2 show "12.5".
        double rate = isSelectedCurrencySameAsActivityCurrency() ? 1 : getRateValueInEditText();
        mAmountEditText.setText((mFine.getValueCents() == 0 || rate == 0) ? "" : "" + Math.round(mFine.getValueCents() / rate) / 100.0);
        // Keeps the cursor at the end of the refilled amount.
        mAmountEditText.setSelection(mAmountEditText.getText().length());

        mCurrencyChangeButton.setText(mFine.getCurrency().getCode());

        boolean fineIsNew = mFine.getId() > 0;
        // The title is the activity's name.
        setActionBarTitle(mActivity.getName());
    }

    public boolean validate() {
        String toastMessage;
        // Checks run in order and only the first failure is shown. An empty or unparseable amount
        // has already become 0 cents, and a reason of 101 characters fails the length check.
        if (mFine.getValueCents() == 0)
            toastMessage = "Amount should be a valid number and greater than 0";
        else if (mFine.getReason() == null)
            toastMessage = "Please select a reason";
        else if (mFine.getReason().length() == 0)
            toastMessage = String.format(getString(R.string.required_format_string), "Reason");
        else if (mFine.getReason().length() > 100)
            toastMessage = String.format(getString(R.string.too_long_format_string), "Reason", 100);
        else return true;

        showToast(toastMessage);
        return false;
    }

    void initReasons() {
        // The list is built once per fragment instance, and later calls keep the first month name.
        if (mReasons != null) return;

        mReasons = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // MMMM gives the full month name in the device's default locale.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MMMM");
        String monthName = simpledateformat.format(calendar.getTime());

        mReasons.add("Late for " + monthName + " meeting");
        mReasons.add("Missed " + monthName + " meeting");
        mReasons.add("Date change in " + monthName);
        mReasons.add("Missed Retreat");
        // Must stay last, because the radio listener and addCurrentPositionCells treat index size
        // - 1 as the free-text option.
        mReasons.add("Other Reason");

    }
}
