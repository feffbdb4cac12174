/*
 * Dialog for editing one member's share of an expense, either as an amount or as a percentage of
 * the expense total. The activity, expense and member are passed as Parceler-wrapped arguments and
 * unwrapped when the view is built. Two text watchers keep the amount and percentage fields in
 * step, each detaching the other while it writes, and record on the member which field was edited
 * last. The OK button sends the updated member back to the target fragment through
 * onActivityResult.
 */
package com.ixbenix.android.splitify.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.models.SelectedActivityMember;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import org.parceler.Parcels;

public class ExpenseValueEditDialogFragment extends DialogFragment {

    private static final String ARG_ACTIVITY = "activity";
    private static final String ARG_EXPENSE = "expense";
    private static final String ARG_SELECTED_MEMBER = "selected_member";
    /**
     * Key under which sendResult puts the wrapped member in the result intent.
     */
    public static final String EXTRA_SELECTED_MEMBER = "com.ixbenix.selected_member";
    private static final String TAG = "ExpenseValueEditDialogFragment";

    private Activity mActivity;
    private Expense mExpense;
    private SelectedActivityMember mSelectedActivityMember;
    private TextView mTitleTextView;
    private TextView mFirstRowTextView;
    private TextView mFirstRowRightTextView;
    private TextView mCurrencyTextView;
    private EditText mValueEditText;
    private EditText mPercentageEditText;
    private TextWatcher mValueTextWatcher;
    private TextWatcher mPercentTextWatcher;


    /**
     * Trims and parses the text; empty or non-numeric input such as "12a" gives 0 instead of
     * throwing.
     */
    private double getDoubleFromString(String s) {
        double d;

        try {
            d = Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            d = 0;
        }
        return d;
    }

    /**
     * Models are wrapped with Parceler so they can be stored in the argument bundle and outlive
     * recreation of the fragment.
     */
    public static ExpenseValueEditDialogFragment newInstance(Activity activity, Expense expense, SelectedActivityMember selectedActivityMember) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACTIVITY, Parcels.wrap(activity));
        args.putParcelable(ARG_EXPENSE, Parcels.wrap(expense));
        args.putParcelable(ARG_SELECTED_MEMBER, Parcels.wrap(selectedActivityMember));
        ExpenseValueEditDialogFragment fragment = new ExpenseValueEditDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expense_value_edit_layout, container, false);

        // Relies on arguments set by newInstance; getArguments() is null otherwise.
        mActivity = Parcels.unwrap(getArguments().getParcelable(ARG_ACTIVITY));
        mExpense = Parcels.unwrap(getArguments().getParcelable(ARG_EXPENSE));
        mSelectedActivityMember = Parcels.unwrap(getArguments().getParcelable(ARG_SELECTED_MEMBER));

        mTitleTextView = (TextView) v.findViewById(R.id.title_text_view);
        mTitleTextView.setText(mSelectedActivityMember.getMember().getUser().getFullName() + " share");

        mFirstRowTextView = (TextView) v.findViewById(R.id.first_row_text_view);
        mFirstRowTextView.setText(mActivity.getName() + " - amount paid");

        mFirstRowRightTextView = (TextView) v.findViewById(R.id.first_row_right_text_view);
        // The expense total is held in cents and formatted with the activity's currency.
        mFirstRowRightTextView.setText(SplitifyUtils.formattedMoneyValue(mActivity.getCurrency(), mExpense.getValueCents()));

        mCurrencyTextView = (TextView) v.findViewById(R.id.currency_symbol_text_view);
        mCurrencyTextView.setText(mActivity.getCurrency().getCode());

        mValueEditText = (EditText) v.findViewById(R.id.value_edittext);

        mPercentageEditText = (EditText) v.findViewById(R.id.percent_edittext);

        mValueTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detached so that setText on the percentage field below does not fire the
                // percentage watcher, which would rewrite this field and bounce between the two.
                mPercentageEditText.removeTextChangedListener(mPercentTextWatcher);
                // These flags tell the receiver whether the amount or the percentage was entered
                // last.
                mSelectedActivityMember.setValueSet(true);
                mSelectedActivityMember.setPercentageSet(false);
                String strValue = mValueEditText.getText().toString();
                double tempValue = getDoubleFromString(strValue);
                // The amount is in major units, so 12.34 gives 1234 cents. Rounded to the
                // nearest cent.
                mSelectedActivityMember.valueCents = Math.round(tempValue * 100);

                // Share of the total in percent, e.g. 1250 cents of a 5000 cent expense gives
                // 25.0; with a zero total the double division yields Infinity or NaN.
                double perc = (double)mSelectedActivityMember.valueCents/(double)mExpense.getValueCents() * 100;

                // Concatenation writes the full double, e.g. 33.333333333333336.
                mPercentageEditText.setText("" + perc);

                mPercentageEditText.addTextChangedListener(mPercentTextWatcher);
            }
        };

        mPercentTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "Current Focus : " + getActivity().getCurrentFocus());
                // Detached for the same reason as in the amount watcher, so writing the amount
                // field does not re-enter this code.
                mValueEditText.removeTextChangedListener(mValueTextWatcher);
                mSelectedActivityMember.setValueSet(false);
                mSelectedActivityMember.setPercentageSet(true);
                String strValue = mPercentageEditText.getText().toString();
                double tempValue = getDoubleFromString(strValue);
                mSelectedActivityMember.percentage = tempValue;

                // Amount in major units: cents × percent / 10000, e.g. 5000 × 25 / 10000 = 12.5.
                double value = mExpense.getValueCents() * tempValue/10000;
                mValueEditText.setText("" + value);
                // Converted back to cents with rounding, so 12.5 gives 1250.
                mSelectedActivityMember.valueCents = Math.round(value * 100);

                mValueEditText.addTextChangedListener(mValueTextWatcher);


            }
        };


        // Attached only after both watchers exist, since each one refers to the other.
        mValueEditText.addTextChangedListener(mValueTextWatcher);
        mPercentageEditText.addTextChangedListener(mPercentTextWatcher);

        Button okButton = (Button) v.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is sent before dismissing, while the target fragment is still
                // reachable.
                sendResult(android.app.Activity.RESULT_OK);
                dismiss();
            }
        });

        Button cancelButton = (Button) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without calling sendResult, so the target receives no result.
                dismiss();
            }
        });

        return v;
    }

    /**
     * Without a target fragment nothing is sent; otherwise the target's onActivityResult is called
     * directly with its request code and the wrapped member.
     */
    public void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra(EXTRA_SELECTED_MEMBER, Parcels.wrap(mSelectedActivityMember));
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
