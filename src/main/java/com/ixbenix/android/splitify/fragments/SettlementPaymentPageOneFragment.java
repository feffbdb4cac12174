/*
 * Shows the first page of recording a settlement as a payment. The settled amount is prefilled,
 * the payer and receiver are fixed from the settlement, and the user may change the currency and
 * exchange rate before going on. The payment's value is held in activity-currency cents, while the
 * amount field holds the figure in the selected currency. updateViews converts the stored cents
 * into that field, and the two text watchers convert the field, multiplied by the rate, back into
 * cents. The watchers also rebuild the payer and payee with the new cents. The chevron item hands
 * the activity, payment and settlement to the host once the amount is non-zero.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.interfaces.CreateSettlementListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.PaymentPayer;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import org.parceler.Parcels;

public class SettlementPaymentPageOneFragment extends ClosableBaseFragment{

    /**
     * These bundle keys are shared by the arguments and the saved state, so onCreate reads the
     * activity and payment the same way from either bundle.
     */
    private static final String ARGS_PAYMENT = "com.ixbenix.splitify.args_payment";
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String ARGS_SETTLEMENT = "com.ixbenix.splitify.args_settlement";
    private static final String TAG = "SettlePmntPgOneFrag";
    /**
     * Request code for the currency picker, which is started from the currency button and matched
     * in onActivityResult.
     */
    private static final int REQUEST_CURRENCY = 0;

    /**
     * The host activity, cast in onAttach, which receives the payment when the user moves to the
     * next page.
     */
    private CreateSettlementListener mCreatePaymentListener;
    /**
     * Opened in onCreate and closed in onDestroy; only addCurrentPositionCells reads from it.
     */
    private ActivitiesRealm mActivitiesRealm;


    private EditText mTitleEditText;

    private EditText mNoteEditText;

    private EditText mTitlePayedByEditText;

    private TextView mTitlePayedByTextView;

    private TextView mTitlePayedToTextView;

    private EditText mTitlePayedToEditText;

    private ActivityMember mSelectedActivityMember;

    private TextView mTitleTextView;

    /**
     * The payment being built. Its value cents are in the activity currency, and its currency
     * holds the selected code and exchange rate.
     */
    private Payment mPayment;

    private Activity mActivity;

    /**
     * The settlement being paid, which supplies the prefilled amount, the payer and the receiver.
     */
    private Settlement mSettlement;

    private Button mCurrencyChangeButton;

    private EditText mAmountEditText;

    private EditText mRateEditText;

    private TextView mConvertedTextView;

    private TextView mActivityCurrencyTextView;

    /**
     * The row with the rate field and the converted amount, visible only while the selected
     * currency differs from the activity currency.
     */
    private ViewGroup mCurrencyView;

    /**
     * The parent that addCurrentPositionCells appends member cells to.
     */
    private ViewGroup mContainerView;

    /**
     * Wraps each model with Parceler so the fragment can rebuild them after recreation. All three
     * are needed, because onCreate and onCreateView dereference them.
     */
    public static SettlementPaymentPageOneFragment newInstance(Activity activity, Payment payment, Settlement settlement) {
        Bundle args = new Bundle();

        args.putParcelable(ARGS_PAYMENT, Parcels.wrap(payment));
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));
        args.putParcelable(ARGS_SETTLEMENT, Parcels.wrap(settlement));

        SettlementPaymentPageOneFragment fragment = new SettlementPaymentPageOneFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // When the picker is cancelled, the current currency stays as it is.
        if(resultCode != android.app.Activity.RESULT_OK) {

            return;

        }

        if(requestCode == REQUEST_CURRENCY) {

            // setCurrency stores the picked currency on the payment and re-derives the amount
            // field at the new rate.
            Currency currency = CurrencySelectionActivity.getCurrency(data);
            setCurrency(currency);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {

            // The host must implement the listener; otherwise the cast fails here at attach time,
            // not later when the page tries to advance.
            mCreatePaymentListener = (CreateSettlementListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mActivitiesRealm = new ActivitiesRealm();

        // Saved state takes priority over the arguments, so an edited amount or currency survives
        // recreation instead of being reset.
        if(savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            mActivity = Parcels.unwrap(
                    savedInstanceState.getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(
                    savedInstanceState.getParcelable(ARGS_PAYMENT));
            // The settlement is not part of the saved state; it is always read from the arguments
            savedInstanceState = getArguments();

        } else {
            Log.i(TAG, "Saved Instance state is null");
            mActivity = Parcels.unwrap(
                    getArguments().getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(
                    getArguments().getParcelable(ARGS_PAYMENT));
            savedInstanceState = getArguments();

        }

        mSettlement = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_SETTLEMENT));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_right, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_settlement_payment, container, false);

        mCurrencyView = (ViewGroup) view.findViewById(R.id.conversion_view_group);

        mContainerView = (ViewGroup) view.findViewById(R.id.container_linear_layout);

        // Hidden until updateViews finds a selected currency that differs from the activity's.
        mCurrencyView.setVisibility(View.GONE);

        mTitlePayedByTextView = (TextView) view.findViewById(R.id.title_transferred_by);

        mTitlePayedByEditText = (EditText) view.findViewById(R.id.text_transferred_by);

        mTitlePayedToTextView = (TextView) view.findViewById(R.id.title_transferred_to);

        mTitlePayedToEditText = (EditText) view.findViewById(R.id.text_transferred_to);

        mCurrencyChangeButton = (Button) view.findViewById(R.id.currency_change_button);

        mAmountEditText = (EditText) view.findViewById(R.id.amount_edittext);

        mRateEditText = (EditText) view.findViewById(R.id.rate_edittext);

        mConvertedTextView = (TextView) view.findViewById(R.id.converted_amount_text_view);

        mActivityCurrencyTextView = (TextView) view.findViewById(R.id.activity_currency_text_view);

        // Passes the activity currency code to the picker; the result comes back through
        // onActivityResult.
        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CurrencySelectionActivity.newIntent(getActivity(),
                        mActivity.getCurrency().getCode());
                startActivityForResult(intent, REQUEST_CURRENCY);
            }
        });



        // Recomputes the payment cents on every keystroke. With a foreign currency, an amount of
        // 12.5 at a rate of 0.8 gives 10.0, so the label shows 10.0 and 1000 cents are stored.
        // With the activity currency, 12.5 is stored directly as 1250 cents. Text that does not
        // parse counts as 0.
        mAmountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if(!isSelectedCurrencySameAsActivityCurrency()) {

                    double convertedAmountInEditText = getAmountValueInEditText();
                    mConvertedTextView.setText("" + (getAmount(convertedAmountInEditText) / 100.0));
                    mPayment.setValueCents(getAmount(convertedAmountInEditText));

                } else {

                    mPayment.setValueCents(getAmount());

                }

                // Payer and payee are rebuilt from the settlement each time, so their values match
                // the new total.
                PaymentPayer paymentPayer = PaymentPayer.from(mSettlement.getPayer(),
                        mPayment.getValueCents());
                mPayment.setPayer(paymentPayer);

                PaymentPayee paymentPayee = PaymentPayee.from(mSettlement.getReceiver(),
                        mPayment.getValueCents());
                mPayment.setPayee(paymentPayee);


            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // A rate edit only matters for a foreign currency; with the activity currency the rate is
        // ignored and the stored cents stay as they are.
        mRateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!isSelectedCurrencySameAsActivityCurrency()) {

                    double convertedAmountInEditText = getAmountValueInEditText();
                    mConvertedTextView.setText("" + (getAmount(convertedAmountInEditText) / 100.0));
                    mPayment.setValueCents(getAmount(convertedAmountInEditText));

                    mPayment.setPayer(PaymentPayer.from(mSettlement.getPayer(),
                            mPayment.getValueCents()));
                    mPayment.setPayee(PaymentPayee.from(mSettlement.getReceiver(),
                            mPayment.getValueCents()));

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Defaults the payment to the activity currency. This must happen before updateViews,
        // which compares currency codes.
        if(mPayment.getCurrency() == null) {
            setCurrency(Currency.from(mActivity.getCurrency()));
        }

        // Setting the rate text here fires the rate watcher, and the amount field is filled from
        // any stored cents.
        updateViews();


        mActivity.isSolePersonActivity();

        // Prefills the settled amount. This fires the amount watcher, which stores the cents and
        // builds the payer and payee before the rest of this method runs.
        mAmountEditText.setText(SplitifyUtils.MoneyValueForCurrency(mActivity.getCurrency(), mSettlement.getAmount()));

        mTitlePayedToEditText.setText(mSettlement.getReceiver().getUserName());

        // The payer and receiver come from the settlement, so both fields are read-only.
        mTitlePayedToEditText.setEnabled(false);


        mTitlePayedByEditText.setText(mSettlement.getPayer().getUserName());

        mTitlePayedByEditText.setEnabled(false);

        // Set again with the cents the amount watcher stored, so the payer and payee match the
        // prefilled amount.
        PaymentPayer paymentPayer = PaymentPayer.from(mSettlement.getPayer(), mPayment.getValueCents());

        mPayment.setPayer(paymentPayer);

        PaymentPayee paymentPayee = PaymentPayee.from(mSettlement.getReceiver(),
                mPayment.getValueCents());
        mPayment.setPayee(paymentPayee);

        return view;

    }

    /**
     * Appends one cell per member, in getSortedMembers order, to show that member's net balance.
     * The colour and sub text come from SplitifyUtils based on the value.
     */
    private void addCurrentPositionCells() {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Balances are read from the activity as loaded through the realm, not from the copy held
        // by this fragment.
        Activity activity = mActivitiesRealm.findActivityById(mActivity.getId());

        for(ActivityMember activityMember:mActivity.getSortedMembers()) {

            View view = layoutInflater.inflate(R.layout.current_position_cell,
                    mContainerView, false);

            mContainerView.addView(view);

            TextView leftBottomTextView = (TextView) view.findViewById(R.id.left_bottom_text_view);
            TextView leftTopTextView = (TextView) view.findViewById(R.id.left_top_text_view);
            TextView rightTextView =(TextView) view.findViewById(R.id.right_text_view);
            TextView largeTextView =(TextView) view.findViewById(R.id.left_large_text_view);
            ViewGroup cellContainer = (ViewGroup) view.findViewById(R.id.cell_container);


            int backgroundColor = SplitifyApplication.getContext().getResources().
                    getColor(R.color.cell_background_inactive_color);

            cellContainer.setBackgroundColor(backgroundColor);

            String displayName = SplitifyUtils.displayName(activityMember);

            leftTopTextView.setText(displayName);
            largeTextView.setText(displayName);


            long netCentsForUser = activity.netCentsForUser(activityMember.getUser().getId());
            int color = SplitifyUtils.colorForValue(netCentsForUser);
            rightTextView.setText(SplitifyUtils.formattedMoneyValue(activity.getCurrency(),
                    netCentsForUser));
            rightTextView.setTextColor(color);

            leftBottomTextView.setText(SplitifyUtils.subTextForValue(netCentsForUser, activityMember));
            leftBottomTextView.setTextColor(color);

            // A member with a zero balance shows only the large name. Otherwise the name sits on
            // top with the balance text below.
            if(netCentsForUser == 0) {

                largeTextView.setVisibility(View.VISIBLE);
                leftTopTextView.setVisibility(View.INVISIBLE);
                leftBottomTextView.setVisibility(View.INVISIBLE);

            } else {

                largeTextView.setVisibility(View.INVISIBLE);
                leftTopTextView.setVisibility(View.VISIBLE);
                leftBottomTextView.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The press is consumed even when validation fails, so the user stays on this page with
        // the error shown.
        switch (item.getItemId()) {
            case R.id.chevron_right:
                if(validate()) {
                    moveToNextPage();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    private void moveToNextPage() {

        if (mCreatePaymentListener != null) {
            // The last argument is passed as null from this page.
            mCreatePaymentListener.moveToNextStage(mActivity, mPayment, mSettlement,
                    null);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the open in onCreate, and the field is cleared once the realm is closed.
        mActivitiesRealm.close();

        mActivitiesRealm = null;
    }

    /**
     * Rejects exactly zero cents. This also catches an empty or unparsable amount, because both
     * read as 0.
     */
    public boolean validate() {

        if(mPayment.getValueCents() == 0){

            showError("Amount should be a valid number and greater than 0");
            return false;

        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-derives the fields from the stored payment each time the page resumes, for example
        // after the currency picker closes.
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saves the edited payment with its currency and cents, so onCreate restores it instead of
        // the original argument.
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_PAYMENT, Parcels.wrap(mPayment));

    }


    /**
     * Stores the new currency and redraws. The stored cents stay fixed, so the amount field
     * changes: 1000 cents at a rate of 2.0 shows 5.0.
     */
    public void setCurrency(Currency currency) {

        mPayment.setCurrency(ActivityCurrency.from(currency));
        updateViews();

    }

    /**
     * Compares codes only, so the activity currency counts as the same even if it carries a
     * different rate. The payment currency must already be set.
     */
    private boolean isSelectedCurrencySameAsActivityCurrency() {

        return mPayment.getCurrency().getCode().equals(mActivity.getCurrency().getCode());
    }

    public void updateViews() {

        // A new payment (id 0) gets a fixed title that depends on whether this is a work activity;
        // a saved payment shows its own name.
        setToolbarTitle(mPayment.getId() == 0? mActivity.isWorkActivity()?"New Advance":"Amount Transferred":mPayment.getName());

        // Fallback so the code comparisons below always have a currency to read.
        if(mPayment.getCurrency() == null) {

            mPayment.setCurrency(mActivity.getCurrency());
        }

        // Setting the rate text fires the rate watcher. That watcher reads the amount field before
        // the amount field is rewritten below, so the stored cents are read first.
        double amountInCents = mPayment.getValueCents();
        mRateEditText.setText("" + mPayment.getCurrency().getExchangeRate());
        mRateEditText.setSelection(mRateEditText.getText().length());
        mCurrencyChangeButton.setText(mPayment.getCurrency().getCode());

        mActivityCurrencyTextView.setText(mActivity.getCurrency().getCode());


        // The activity currency is treated as rate 1, whatever rate it carries.
        double exchangeRate = isSelectedCurrencySameAsActivityCurrency()?1.0:
                mPayment.getCurrency().getExchangeRate();
        double convertedAmountInCents = 0;
        if(exchangeRate != 0) {
            // Converts stored activity cents into selected-currency cents: 1000 cents at a rate of
            // 0.8 gives round(1250.0) = 1250, shown as 12.5. The multiply and divide by 100.0
            // leave the rounded value unchanged. A rate of 0 skips the division and leaves 0.
            convertedAmountInCents = Math.round((amountInCents/exchangeRate)) * 100.0 / 100.0;
        }

        // Zero shows an empty field rather than "0.0", and the amount watcher then reads the empty
        // field as 0 cents.
        if(convertedAmountInCents == 0) {
            mAmountEditText.setText("");

        } else {
            // Writing the field fires the amount watcher, which multiplies back: 12.5 × 0.8 gives
            // 1000 cents, so the stored value survives the round trip up to rounding.
            mAmountEditText.setText("" + (convertedAmountInCents / 100.0));
        }

        if(isSelectedCurrencySameAsActivityCurrency()){

            mCurrencyView.setVisibility(View.GONE);

        } else {

            mCurrencyView.setVisibility(View.VISIBLE);

            // getAmount reads the amount just written, so the label shows the value in the
            // activity currency.
            mConvertedTextView.setText("" + (getAmount() / 100.0));


        }

        // Keeps the caret after the text so that typing appends to it.
        mAmountEditText.setSelection(mAmountEditText.getText().length());


    }



    /**
     * Returns 0.0 for empty or non-numeric text instead of throwing.
     */
    private double getAmountValueInEditText() {

        double convertedAmount = 0.0;
        try{

            convertedAmount = Double.parseDouble(mAmountEditText.getText().toString().trim());

        }catch (NumberFormatException ex) {

            return convertedAmount;
        }

        return convertedAmount;

    }

    /**
     * Works like the amount reader for the rate field. A rate of 0 makes every foreign amount 0
     * cents.
     */
    private double getRateValueInEditText() {

        double exchangeRate = 0.0;
        try{

            exchangeRate = Double.parseDouble(mRateEditText.getText().toString().trim());

        }catch (NumberFormatException ex) {
            return 0;
        }


        return exchangeRate;
    }

    /**
     * Reads both fields directly. For the activity currency, the rate field is ignored.
     */
    private int getAmount() {

        double amount = isSelectedCurrencySameAsActivityCurrency()?getAmountValueInEditText():
                (getAmountValueInEditText() * getRateValueInEditText());

        // The value is rounded to the nearest cent, and the result is activity-currency cents. For example,
        // 12.5 × 0.8 gives 10.0, which becomes 1000.
        return (int) Math.round(100 * amount);

    }

    /**
     * Works like getAmount but multiplies the given value. For the activity currency, the argument
     * is ignored and the amount field is read instead.
     */
    private int getAmount(double value) {

        double amount = isSelectedCurrencySameAsActivityCurrency()?getAmountValueInEditText():
                (value * getRateValueInEditText());

        return (int) Math.round(100 * amount);

    }

    private String getName() {
        return mTitleTextView.getText().toString().trim();
    }

}
