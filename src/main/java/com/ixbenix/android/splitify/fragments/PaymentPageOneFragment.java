/*
 * Shows the first step of entering a payment: amount, note, currency with exchange rate, attached
 * images and, for activities with more than one person, each member's current balance. The payment
 * and activity arrive as parceled arguments and are written back to the bundle on save. Every edit
 * is copied straight into mPayment by text watchers, and updateViews pushes mPayment back into the
 * fields. Amounts are kept in cents of the activity currency, so a foreign amount is multiplied by
 * the typed rate before storing. Results from the currency picker and the image picker come back
 * through onActivityResult, and the forward menu item validates before handing everything to the
 * host listener.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.customViews.MyAutoExpandGridView;
import com.ixbenix.android.splitify.interfaces.CreatePaymentListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.realm.ActivitiesRealm;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.utils.SplitifyUtils;
import com.ixbenix.android.splitify.viewadapters.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.parceler.Parcels;

public class PaymentPageOneFragment extends SplitifyBaseFragment {

    /**
     * Host activity cast in onAttach; the only way the collected payment leaves this screen.
     */
    private CreatePaymentListener mCreatePaymentListener;
    private static final String TAG = "PaymentPageOneFrag";
    private static final String ARGS_PAYMENT = "com.ixbenix.splitify.args_payment";
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private static final String ARGS_LOCAL_IMAGES_PATH = "com.ixbenix.splitify.args_local_images_path";
    private static final String ARGS_LOCAL_IMAGES_URI = "com.ixbenix.splitify.args_local_images_uri";

    /**
     * Opened in onCreate and closed in onDestroy; used only to reload the activity for member
     * balances.
     */
    private ActivitiesRealm mActivitiesRealm;

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_CURRENCY = 0;

    private Payment mPayment;
    private Activity mActivity;

    private EditText mTitleEditText;
    private EditText mNoteEditText;
    private EditText mRateEditText;
    private EditText mAmountEditText;
    private TextView mConvertedTextView;
    private TextView mTitleTextView;
    private TextView mActivityCurrencyTextView;
    private TextView mAmountTitleTextView;


    private ViewGroup mCurrencyView;

    /**
     * Fixes the temp image name between launching the picker and reading its result; null means a
     * fresh timestamp will be taken.
     */
    private Date mTempImageDate;
    /**
     * Kept in step with mLocalImagesUri: each saved image appends one entry to both, and both
     * survive rotation through the saved state.
     */
    private ArrayList<String> mLocalImagesPath = new ArrayList<>();
    private ArrayList<String> mLocalImagesUri = new ArrayList<>();

    private ViewGroup mContainerView;

    private MyAutoExpandGridView mImagesGridView;
    ImageAdapter imageAdapter;

    private Button mCurrencyChangeButton;

    public static PaymentPageOneFragment newInstance(Activity activity, Payment payment) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_PAYMENT, Parcels.wrap(payment));
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        PaymentPageOneFragment fragment = new PaymentPageOneFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds one balance row per member inside mContainerView. Members come from the parceled
     * activity, but balances are read from a copy reloaded by id, so they reflect stored payments.
     * The balance text and subtext are coloured by the sign of the net cents.
     */
    private void addCurrentPositionCells() {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        Activity activity = mActivitiesRealm.findActivityById(mActivity.getId());

        for (ActivityMember activityMember : mActivity.getSortedMembers()) {
            View currentPositionCellView = mInflater.inflate(R.layout.current_position_cell, mContainerView, false);
            mContainerView.addView(currentPositionCellView);
            TextView leftBottomTextView = (TextView) currentPositionCellView.findViewById(R.id.left_bottom_text_view);
            TextView leftTopTextView = (TextView) currentPositionCellView.findViewById(R.id.left_top_text_view);
            TextView rightTextView = (TextView) currentPositionCellView.findViewById(R.id.right_text_view);
            TextView leftLargeTextView = (TextView) currentPositionCellView.findViewById(R.id.left_large_text_view);
            ViewGroup containerView = (ViewGroup) currentPositionCellView.findViewById(R.id.cell_container);
            containerView.setBackgroundColor(SplitifyApplication.getContext().getResources().getColor(R.color.cell_background_inactive_color));
            String displayName = SplitifyUtils.displayName(activityMember);
            leftTopTextView.setText(displayName);
            leftLargeTextView.setText(displayName);
            long cents = activity.netCentsForUser(activityMember.getUser().getId());
            int colorForValue = SplitifyUtils.colorForValue(cents);
            String formattedMoneyValue = SplitifyUtils.formattedMoneyValue(activity.getCurrency(), cents);
            rightTextView.setText(formattedMoneyValue);
            rightTextView.setTextColor(colorForValue);

            String subTextForValue = SplitifyUtils.subTextForValue(cents, activityMember);
            leftBottomTextView.setText(subTextForValue);
            leftBottomTextView.setTextColor(colorForValue);

            // A zero balance has no subtext, so the name is shown once in the large view instead
            // of the two-line layout.
            if (cents == 0) {
                leftTopTextView.setVisibility(View.INVISIBLE);
                leftBottomTextView.setVisibility(View.INVISIBLE);
                leftLargeTextView.setVisibility(View.VISIBLE);
            } else {
                leftLargeTextView.setVisibility(View.INVISIBLE);
                leftTopTextView.setVisibility(View.VISIBLE);
                leftBottomTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty or unparseable input such as "" or "abc" falls back to 0 rather than throwing.
     */
    private double getAmountValueInEditText() {
        double value;
        try {
            value = Double.parseDouble(mAmountEditText.getText().toString().trim());
        } catch(final NumberFormatException e) {
            value = 0;
        }
        return value;
    }

    /**
     * Returns cents in the activity currency, rounded to the nearest cent. Same currency: 12.5
     * gives 1250. Other currency: 10 at rate 1.5 gives 1500.
     */
    private int getAmount() {
        if(isSelectedCurrencySameAsActivityCurrency()) {
            return (int) Math.round(getAmountValueInEditText() * 100);
        }else {
            double rate = getRateValueInEditText();
            return (int) Math.round((getAmountValueInEditText() * rate) * 100);
        }
    }

    /**
     * Converts value at the typed rate, e.g. 20 at rate 0.5 gives 1000 cents; when both currencies
     * match it reads the amount field instead.
     */
    private int getAmount(double value) {
        if(isSelectedCurrencySameAsActivityCurrency())
            return (int) Math.round(getAmountValueInEditText() * 100);
        else
            return (int) Math.round(value * getRateValueInEditText() * 100);
    }

    private String getName() {
        return mTitleTextView.getText().toString().trim();
    }

    /**
     * Same fallback as the amount: a blank rate reads as 0, so a foreign amount then converts to 0
     * cents.
     */
    private double getRateValueInEditText() {
        double value;
        try {
            value = Double.parseDouble(mRateEditText.getText().toString().trim());
        } catch(final NumberFormatException e) {
            value = 0;
        }
        return value;
    }

    /**
     * Compares currency codes only; expects mPayment to already have a currency, which
     * onCreateView and updateViews set.
     */
    private boolean isSelectedCurrencySameAsActivityCurrency(){
        return mPayment.getCurrency().getCode().equals(mActivity.getCurrency().getCode());
    }

    /**
     * Passes the file paths, not the URI strings, of newly picked images; does nothing if no
     * listener is attached.
     */
    private void moveToNextPage() {
        if (mCreatePaymentListener != null) {
            mCreatePaymentListener.moveToNextStage(mActivity, mPayment, mLocalImagesPath);
        }
    }

    /**
     * Deletes any leftover file with the current temp name so the picker result is not mixed up
     * with an older image.
     */
    private void onAddImageClickFunction() {
        File imagePath = new File(getActivity().getCacheDir(), "attachments");
        imagePath.mkdirs();

        File newFile = new File(imagePath, currentFileName());
        if (newFile.exists()) {
            newFile.delete();
        }
        startActivityForResult(ImagePicker.getPickImageIntent(getActivity(), currentFileName()), REQUEST_IMAGE);
    }

    /**
     * Counts images already shown by the adapter; at five it shows a dialog and blocks adding
     * another.
     */
    private boolean validateImageNumber() {
        if (imageAdapter.countAllImages() >= 5) {
            showAlertDialog("Max 5 Images allowed",null,true);
            return false;
        }
        return true;
    }

    /**
     * Lazily stamps the name so repeated calls during one pick return the same value, e.g.
     * temp_image_expense_7_ followed by the timestamp in milliseconds.
     */
    public String currentFileName() {
        if (mTempImageDate == null) {
            mTempImageDate = new Date();
        }
        return "temp_image_expense_" + mPayment.getId() + "_" + mTempImageDate.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored for both request codes.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        if(requestCode == REQUEST_CURRENCY){
            // The chosen currency replaces the payment currency and refreshes the fields,
            // including the rate box.
            Currency currency = CurrencySelectionActivity.getCurrency(data);
            setCurrency(currency);
        }

        if (requestCode == REQUEST_IMAGE) {
            // The bitmap is re-encoded as JPEG at quality 90 into the attachments cache folder
            // under the same temp name.
            Bitmap newImage = ImagePicker.getImageFromResult(getActivity(), resultCode, data, currentFileName());
            if (newImage != null) {
                File imagePath = new File(getActivity().getCacheDir(), "attachments");
                imagePath.mkdirs();

                File newFile = new File(imagePath, currentFileName());

                FileOutputStream out;

                try {
                    out = new FileOutputStream(newFile);
                    newImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    showToast("Error in adding image");
                    e.printStackTrace();
                    // On a write failure nothing is added to the lists and the temp name stays, so
                    // a retry reuses it.
                    return;
                }

                Uri fileProviderUri = Uri.fromFile(newFile);

                mLocalImagesPath.add(fileProviderUri.getPath());
                mLocalImagesUri.add(fileProviderUri.toString());

                // Next image gets a new file name
                mTempImageDate = null;
                imageAdapter.setLocalImagesPath(mLocalImagesUri);
                imageAdapter.countAllImages();
                imageAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails immediately at attach time.
        try {
            mCreatePaymentListener = (CreatePaymentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivitiesRealm = new ActivitiesRealm();

        // After recreation the saved bundle wins over the original arguments, so edits made before
        // rotation are kept. The image lists are replaced only when present; otherwise the empty
        // lists from field initialisation remain.
        if (savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            mActivity =  Parcels.unwrap(savedInstanceState.getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_PAYMENT));
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList(ARGS_LOCAL_IMAGES_PATH);
            ArrayList<String> savedUris = savedInstanceState.getStringArrayList(ARGS_LOCAL_IMAGES_URI);
            if (savedPaths != null) mLocalImagesPath = savedPaths;
            if (savedUris != null) mLocalImagesUri = savedUris;
        } else {
            Log.i(TAG, "Saved Instance state is null");
            mActivity = Parcels.unwrap(this.getArguments().getParcelable(ARGS_ACTIVITY));
            mPayment = Parcels.unwrap(this.getArguments().getParcelable(ARGS_PAYMENT));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_right, menu);
    }

    /**
     * Wires every field to mPayment, then fills the fields from it. The conversion row starts
     * hidden and updateViews shows it only for a foreign currency.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.firstpage_creation_layout, container, false);

        this.mCurrencyView = (ViewGroup) v.findViewById(R.id.conversion_view_group);
        mContainerView = (ViewGroup) v.findViewById(R.id.container_linear_layout);
        mCurrencyView.setVisibility(View.GONE);

        mTitleEditText = (EditText) v.findViewById(R.id.title_edittext);
        mTitleTextView = (TextView) v.findViewById(R.id.title_text_view);
        mAmountTitleTextView = (TextView) v.findViewById(R.id.amount_title_textView);
        // Work activities label the amount as an advance; others as a transfer.
        if(mActivity.isWorkActivity()) {
            mAmountTitleTextView.setText("Advance Amount");
        } else {
            mAmountTitleTextView.setText("Amount Transferred");
        }
        mTitleEditText.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.GONE);

        mCurrencyChangeButton = (Button) v.findViewById(R.id.currency_change_button);
        mAmountEditText = (EditText) v.findViewById(R.id.amount_edittext);
        mNoteEditText = (EditText) v.findViewById(R.id.note_edittext);
        mRateEditText = (EditText) v.findViewById(R.id.rate_edittext);
        mConvertedTextView = (TextView) v.findViewById(R.id.converted_amount_text_view);
        mActivityCurrencyTextView = (TextView) v.findViewById(R.id.activity_currency_text_view);

        mImagesGridView = (MyAutoExpandGridView) v.findViewById(R.id.gridview);
        // The adapter shares mLocalImagesPath with this fragment, so images added before
        // recreation appear again.
        imageAdapter = new ImageAdapter(getActivity(), mPayment.getImages(), mLocalImagesPath);
        imageAdapter.countAllImages();
        mImagesGridView.setAdapter(imageAdapter);

        mImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The first cell is the "add image" cell
                if(position == 0){
                    if(validateImageNumber())
                        onAddImageClickFunction();
                }
            }
        });

        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection screen is opened with the activity currency code; the result
                // returns under REQUEST_CURRENCY.
                Intent currencyIntent = CurrencySelectionActivity.newIntent(getActivity(), mActivity.getCurrency().getCode());
                startActivityForResult(currencyIntent, REQUEST_CURRENCY);
            }
        });

        mAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every keystroke and also when updateViews sets the text, so mPayment always
            // holds the cents for what the field shows.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isSelectedCurrencySameAsActivityCurrency()){
                    mPayment.setValueCents(getAmount());
                } else {
                    double value = getAmountValueInEditText();
                    mPayment.setValueCents(getAmount(value));
                    // Shows the activity-currency value, e.g. 10 at rate 1.5 stores 1500 and shows
                    // "15.0".
                    mConvertedTextView.setText(getAmount(value)/100.0+"");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A rate change matters only for a foreign currency; with matching currencies
                // cents come from the amount alone.
                if(!isSelectedCurrencySameAsActivityCurrency()){
                    double value = getAmountValueInEditText();
                    mPayment.setValueCents(getAmount(value));
                    mConvertedTextView.setText(getAmount(value)/100.0+"");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mNoteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed, so validate measures the note without surrounding spaces.
                mPayment.setNote(mNoteEditText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A payment with no currency defaults to the activity currency before the fields are
        // filled.
        if(mPayment.getCurrency() == null) setCurrency(Currency.from(mActivity.getCurrency()));
        updateViews();

        // Balance rows and their heading appear only when other members share the activity.
        if (!mActivity.isSolePersonActivity()) {
            addCurrentPositionCells();

            TextView mCurrentPositionHeading = (TextView) v.findViewById(R.id.position_heading_text_view);
            mCurrentPositionHeading.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed here, after which addCurrentPositionCells can no longer be called.
        mActivitiesRealm.close();
        mActivitiesRealm = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like the back button.
                getActivity().onBackPressed();
                return true;

            case R.id.chevron_right:
                // The next page is reached only when validate passes; otherwise its toast explains
                // why.
                if (validate()) {
                    moveToNextPage();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refreshes the fields from mPayment each time the screen returns to the foreground.
        updateViews();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Reuses the argument keys, so onCreate reads restored values with the same keys.
        savedInstanceState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        savedInstanceState.putParcelable(ARGS_PAYMENT, Parcels.wrap(mPayment));
        savedInstanceState.putStringArrayList(ARGS_LOCAL_IMAGES_PATH, mLocalImagesPath);
        savedInstanceState.putStringArrayList(ARGS_LOCAL_IMAGES_URI, mLocalImagesUri);
    }

    /**
     * Converts the picked Currency into the payment's currency type before storing it, then
     * redraws so the code, rate and conversion row match.
     */
    public void setCurrency(Currency currency) {
        ActivityCurrency activityCurrency = ActivityCurrency.from(currency);
        mPayment.setCurrency(activityCurrency);

        updateViews();
    }

    /**
     * Writes mPayment into every field. Each setText also fires the matching watcher, so the
     * payment is recomputed from the text just written.
     */
    public void updateViews() {
        String title;
        // An unsaved payment (id 0) is titled with the activity name; a saved one with its own
        // name.
        if (mPayment.getId() == 0) {
            if (mActivity.isWorkActivity()) {
                title = mActivity.getName();
            } else {
                title = mActivity.getName();
            }
        } else {
            title = mPayment.getName();
        }

        setActionBarTitle(title);

        if (mPayment.getCurrency() == null) mPayment.setCurrency(mActivity.getCurrency());
        mRateEditText.setText(mPayment.getCurrency().getExchangeRate()+"");
        mRateEditText.setSelection(mRateEditText.getText().length());
        mTitleEditText.setText(mPayment.getName());
        mNoteEditText.setText(mPayment.getNote());
        mCurrencyChangeButton.setText(mPayment.getCurrency().getCode());
        mActivityCurrencyTextView.setText(mActivity.getCurrency().getCode());
        double rate = 1;
        // Stored cents are in the activity currency, so dividing by the rate gives cents in the
        // selected currency.
        if(!isSelectedCurrencySameAsActivityCurrency()) rate = mPayment.getCurrency().getExchangeRate();
        double value = 0;
        if(rate != 0){
            // Example: 1500 cents at rate 1.5 gives 1000, shown as "10.0"; with matching
            // currencies 1250 cents shows "12.5". A rate of 0 skips the division and leaves the
            // amount blank.
            value = mPayment.getValueCents()/rate;
            value = Math.round(value);
            value = value * 100 / 100.0;
        }
        // Zero is shown as an empty field rather than "0.0".
        if(value==0) mAmountEditText.setText("");
        else mAmountEditText.setText(value/100.0+"");
        if(isSelectedCurrencySameAsActivityCurrency()){
            mCurrencyView.setVisibility(View.GONE);
        }else {
            mCurrencyView.setVisibility(View.VISIBLE);
            mConvertedTextView.setText(getAmount()/100.0+"");
        }
        // Puts the cursor after the existing text so typing continues at the end.
        mAmountEditText.setSelection(mAmountEditText.getText().length());

    }

    /**
     * Checks the values the watchers stored in mPayment, not the raw field text.
     */
    public boolean validate() {
        long cents = mPayment.getValueCents();
        // Zero covers a blank or unparseable amount, and a foreign amount with a blank or zero
        // rate, since all of these store 0 cents.
        if (cents == 0) {
            showToast("Amount should be a valid number and greater than 0");
            return false;
        }

        // Notes longer than 100 characters are rejected with the shared too-long message.
        if (mPayment.getNote().length() > 100) {
            String message = String.format(getString(R.string.too_long_format_string), "Note", 100);
            showToast(message);
            return false;
        }

        return true;
    }
}
