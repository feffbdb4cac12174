/*
 * Collects the first page of an expense: title, amount, note, currency with exchange rate, an
 * optional category, and up to five image attachments, all written into a parceled Expense as the
 * user types. Text watchers copy each edit into mExpense, and updateViews copies mExpense back
 * into the widgets on view creation, on resume and after a currency change. An amount entered in a
 * currency other than the activity's is multiplied by the rate field and stored as whole cents.
 * Currency and image pickers report back through onActivityResult, keyed by two request codes. The
 * chevron menu item runs validate and then hands the activity, the expense and the local image
 * paths to the host's CreateExpenseListener. For solo activities, a bottom-sheet grid lets the
 * user pick an existing category or create a new one.
 */
package com.ixbenix.android.splitify.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.api.SplitifyCategoriesApi;
import com.ixbenix.android.splitify.customViews.MyAutoExpandGridView;
import com.ixbenix.android.splitify.interfaces.CreateExpenseListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Category;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.Expense;
import com.ixbenix.android.splitify.realm.CategoryRealm;
import com.ixbenix.android.splitify.utils.ImagePicker;
import com.ixbenix.android.splitify.viewadapters.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ExpenseCreationFirstPageFragment extends SplitifyBaseFragment {

    /**
     * Request codes that onActivityResult uses to tell the currency picker's result from the image
     * picker's.
     */
    private static final int REQUEST_CURRENCY = 0;
    private static final int REQUEST_IMAGE = 1;

    /**
     * Also serves as the preference key for the first-run flag read in onCreate.
     */
    private static final String TAG = "ExpenseCreationFragment";
    ImageAdapter imageAdapter;
    private EditText mTitleEditText;

    private CreateExpenseListener mCreateExpenseListener;
    private Expense mExpense;
    /**
     * The path list and the URI string list grow together, so index i in both refers to the same
     * saved file. The paths go to the next stage and the URI strings go to the image adapter.
     */
    private ArrayList<String> mLocalImagesPath = new ArrayList<>();
    private ArrayList<String> mLocalImagesUri = new ArrayList<>();

    private MyAutoExpandGridView mImagesGridView;
    private Activity mActivity;

    /**
     * Both keys are used for the factory arguments and for the saved instance state, so onCreate
     * can read either bundle the same way.
     */
    private static final String ARGS_EXPENSE = "com.ixbenix.splitify.args_expense";
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";
    private Button mCurrencyChangeButton;

    private EditText mAmountEditText;
    private EditText mNoteEditText;
    private EditText mRateEditText;
    private TextView mConvertedTextView;
    private ViewGroup mCurrencyView;
    private TextView mActivityCurrencyTextView;
    private Button mCategoryButton;
    private ViewGroup mCategoryButtonContainer;
    /**
     * True only on the first creation ever, because onCreate saves false under the same key right
     * after reading it.
     */
    private boolean isFirstRun = false;

    private BottomSheetDialog mBottomSheetDialog;
    private RecyclerView mCategoryRecyclerView;

    private CategoryGridAdapter mCategoriesAdapter;
    private SplitifyCategoriesApi mCategoriesApi;
    /**
     * Replaced as a whole list by the Realm read, the network load and category creation; the grid
     * adapter reads it on every bind.
     */
    private List<Category> mCategories = new ArrayList<>();
    private CategoryRealm       mCategoryRealm;
    private TextView mTitleTextView;
    private TextView mAmountTextView;

    /**
     * Converts the amount field to activity-currency cents. A matching currency uses the amount as
     * typed; otherwise the amount is multiplied by the rate field. For example, 10 at rate 1.5
     * gives 15.0 and then 1500. Blank or non-numeric text counts as 0.
     */
    private int getAmount(){
        boolean isSameCurrency = isSelectedCurrencySameAsActivityCurrency();

        double amountValue = getAmountValueInEditText();
        double rateValue = getRateValueInEditText();

        amountValue = (isSameCurrency)? amountValue : amountValue * rateValue;

        // The value is rounded to the nearest cent and the cast clamps above Integer.MAX_VALUE. For
        // example, 12.5 at rate 2 gives 25.0, which is stored as 2500 cents.
        int amountCents = (int) Math.floor(amountValue * 100 + 0.5);
        return amountCents;
    }

    /**
     * Same rounding as getAmount(), but with a foreign currency it multiplies the argument by the
     * rate instead of rereading the field. With a matching currency the argument is ignored.
     * Callers pass the parsed amount field, so the two overloads agree: 4.2 at rate 0.5 gives 2.1,
     * and floor(210.0…+0.5) is 210 cents.
     */
    private int getAmount(double usdAmount) {

        boolean isSameCurrency = isSelectedCurrencySameAsActivityCurrency();

        double amountValue = getAmountValueInEditText();
        double rateValue = getRateValueInEditText();

        amountValue = (isSameCurrency) ? amountValue : usdAmount * rateValue;

        int amountCents = (int) Math.floor(amountValue * 100 + 0.5);
        return amountCents;
    }

    /**
     * A blank or unparseable amount reads as 0, which leaves valueCents at 0, and validate then
     * rejects that.
     */
    private double getAmountValueInEditText() {
        double amountValue = 0;

        try {
            amountValue = Double.parseDouble(mAmountEditText.getText().toString().trim());
        } catch (NumberFormatException nfe) {
            amountValue = 0;
        }

        return amountValue;
    }

    /**
     * A blank rate reads as 0, so any foreign-currency amount converts to 0 cents.
     */
    private double getRateValueInEditText() {
        double rateValue = 0;

        try {
            rateValue = Double.parseDouble(mRateEditText.getText().toString().trim());
        } catch (NumberFormatException nfe) {
            rateValue = 0;
        }

        return rateValue;
    }


    /**
     * Compares currencies by code only. The expense must already have a currency, which
     * onCreateView and updateViews both ensure before the watchers or the view refresh call this.
     */
    private boolean isSelectedCurrencySameAsActivityCurrency(){
        return mExpense.getCurrency().getCode().equals(mActivity.getCurrency().getCode());
    }

    /**
     * Does nothing if no listener was attached. It passes file paths, not the URI strings kept for
     * the adapter.
     */
    private void moveToNextPage() {
        if(mCreateExpenseListener != null){
            mCreateExpenseListener.moveToNextStage(mActivity, mExpense, mLocalImagesPath);
        }
    }


    /**
     * The expense and activity are wrapped with Parceler. onCreate unwraps them from these
     * arguments only when there is no saved state.
     */
    public static ExpenseCreationFirstPageFragment newInstance(Activity activity, Expense expense){

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_EXPENSE, Parcels.wrap(expense));
        bundle.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        ExpenseCreationFirstPageFragment creationFragment = new ExpenseCreationFirstPageFragment();
        creationFragment.setArguments(bundle);
        return creationFragment;
    }

    /**
     * Ensures the cache "attachments" folder exists and removes any leftover file under the
     * current name before launching the picker. The name stays the same for both calls, because
     * currentFileName caches its timestamp.
     */
    private void onAddImageClickFunction() {
        File fileUri = getActivity().getCacheDir();
        fileUri = new File(fileUri, "attachments");
        fileUri.mkdirs();

        File tempUri = new File(fileUri, currentFileName());
        if (tempUri.exists()) {
            tempUri.delete();
        }

        Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity(), currentFileName());
        startActivityForResult(chooseImageIntent, REQUEST_IMAGE);
    }

    /**
     * Builds the bottom sheet and its 4-column grid once and reuses them on later opens. The
     * notify call makes the grid show whatever mCategories holds now.
     */
    private void showCategorySelector(){

        if(mBottomSheetDialog == null){
            mBottomSheetDialog = new BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(R.layout.layout_category_selector);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

            mCategoryRecyclerView = (RecyclerView) mBottomSheetDialog.findViewById(R.id.category_recycler_view);
            mCategoryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            mCategoriesAdapter = new CategoryGridAdapter();
            mCategoryRecyclerView.setAdapter(mCategoriesAdapter);

        }

        mCategoriesAdapter.notifyDataSetChanged();
        mBottomSheetDialog.show();
        mBottomSheetDialog.show();

    }

    /**
     * Blocks adding once the adapter counts five or more images and shows an alert instead;
     * returns true when another image may be added.
     */
    private boolean validateImageNumber() {
        if(imageAdapter.countAllImages() >= 5){
            showAlertDialog("Max 5 Images allowed",null,true);
            return false;
        }
        return true;
    }

    // Category Creation.

    public void createCategoryWithName(String classification){
        mCategoriesApi.createCatgeory(classification, new SplitifyCategoriesApi.CategoryCreateCallback() {
            @Override
            public void onCategoryCreateFailure(Exception exception) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),"Error Creating category", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCategoryCreateSuccess(List<Category> categories) {
                mCategories = categories;
                if(mCategoriesAdapter != null){

                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCategoriesAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    /**
     * Fixes the temp file name for one pick. It is cleared only after an image is saved, so a
     * cancelled or failed pick keeps the same name for the next try.
     */
    private Date mTempImageDate;

    /**
     * For example, expense id 7 with timestamp 1000 gives "temp_image_expense_7_1000".
     */
    public String currentFileName() {
        if(mTempImageDate == null){
            mTempImageDate = new Date();
        }
        String fileName = "temp_image_expense_" + mExpense.getId() + "_" + mTempImageDate.getTime();
        return fileName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results are ignored, so a cancelled image pick leaves the lists and the temp
        // timestamp unchanged.
        if (resultCode != android.app.Activity.RESULT_OK)
            return;

        if (requestCode == REQUEST_CURRENCY) {
            Currency selectedCurrency = CurrencySelectionActivity.getCurrency(data);
            setCurrency(selectedCurrency);
        }

        if(requestCode == REQUEST_IMAGE) {
            // Reads back the picked image using the same file name that was handed to the picker
            // intent.
            Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data, currentFileName() );
            if (bitmap != null) {

                File fileUri = getActivity().getCacheDir();
                fileUri = new File(fileUri, "attachments");
                fileUri.mkdirs();

                File tempUri = new File(fileUri, currentFileName());

                // Overwrites the temp file with a quality-90 JPEG. The finally block closes the
                // stream again in case the write threw; an error from that second close is
                // ignored. A failure returns early, so no path is added.
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(tempUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception ex) {
                    showToast("Error in adding image");
                    ex.printStackTrace();
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // Appends to both lists at the same index, then clears the timestamp so the next
                // pick gets a new file name, and gives the adapter the URI strings.
                Uri resultUri = Uri.fromFile(tempUri);
                mLocalImagesPath.add(resultUri.getPath());
                mLocalImagesUri.add(resultUri.toString());
                mTempImageDate = null;
                imageAdapter.setLocalImagesPath(mLocalImagesUri);
                imageAdapter.countAllImages();
                imageAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The host activity must implement CreateExpenseListener; otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCreateExpenseListener = (CreateExpenseListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement CreateActivityListener");
        }
    }

    /**
     * Saved state takes priority over the arguments, so edits survive recreation. The first-run
     * flag is read and then cleared, so the currency prompt shows once. For solo activities,
     * categories come from Realm at once and are replaced when the network load succeeds.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = null;

        if(savedInstanceState != null) {
            Log.i(TAG, "Saved Instance state is not null");
            mActivity = Parcels.unwrap(savedInstanceState.getParcelable(ARGS_ACTIVITY));
            bundle = savedInstanceState;
        } else {
            Log.i(TAG, "Saved Instance state is null");
            mActivity = Parcels.unwrap(getArguments().getParcelable(ARGS_ACTIVITY));
            bundle = getArguments();
        }

        mExpense = Parcels.unwrap(bundle.getParcelable(ARGS_EXPENSE));

        isFirstRun = getBooleanSetting(TAG);
        saveBooleanSetting(TAG,false);

        if(mActivity.isSoloActivity()) {

            mCategoryRealm = new CategoryRealm();
            mCategories = mCategoryRealm.getAllCategories();

            mCategoriesApi = new SplitifyCategoriesApi(getActivity());


            mCategoriesApi.loadCategories(new SplitifyCategoriesApi.CategoriesLoadedCallback() {
                @Override
                public void onCategoriesLoadFailure(Exception exception) {
                    // please implement
                }

                @Override
                public void onCategoriesLoadSuccess(List<Category> categories) {

                    mCategories = categories;

                    if (mCategoriesAdapter != null){
                        mCategoriesAdapter.notifyDataSetChanged();
                    }

                }
            });


        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_right, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The conversion group starts hidden; updateViews shows it only when the currencies
        // differ.
        View view = inflater.inflate(R.layout.firstpage_creation_layout, container, false);

        mCurrencyView                 = (ViewGroup) view.findViewById(R.id.conversion_view_group);
        mCurrencyView.setVisibility(View.GONE);

        mTitleEditText               = (EditText) view.findViewById(R.id.title_edittext);
        mTitleTextView               = (TextView) view.findViewById(R.id.title_text_view);
        mCurrencyChangeButton        = (Button) view.findViewById(R.id.currency_change_button);
        mAmountEditText              = (EditText) view.findViewById(R.id.amount_edittext);
        mAmountTextView              = (TextView) view.findViewById(R.id.amount_title_textView);
        mNoteEditText                = (EditText) view.findViewById(R.id.note_edittext);
        mRateEditText                = (EditText) view.findViewById(R.id.rate_edittext);
        mConvertedTextView           = (TextView) view.findViewById(R.id.converted_amount_text_view);
        mActivityCurrencyTextView    = (TextView) view.findViewById(R.id.activity_currency_text_view);
        mAmountEditText.setHint("Bill Amount");
        mAmountTextView.setText("Enter bill amount");

        mCategoryButton              = (Button) view.findViewById(R.id.category_button);
        mCategoryButtonContainer     = (ViewGroup) view.findViewById(R.id.category_button_container);

        // Only solo activities show the category button, labelled with the expense's current
        // category.
        if(mActivity.isSoloActivity()){
            mCategoryButtonContainer.setVisibility(View.VISIBLE);
            mCategoryButton.setText(mExpense.getCategory() + " category");
        } else {
            mCategoryButtonContainer.setVisibility(View.GONE);
        }

        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategorySelector();
            }
        });

        mImagesGridView = (MyAutoExpandGridView) view.findViewById(R.id.gridview);

        // The adapter starts with the expense's stored images plus the local path list.
        imageAdapter = new ImageAdapter(getActivity(), mExpense.getImages(), mLocalImagesPath);
        imageAdapter.countAllImages();
        mImagesGridView.setAdapter(imageAdapter);

        mImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first cell adds a new image.
                if(position == 0) {

                    if(!validateImageNumber())
                        return;

                    onAddImageClickFunction();
                }
            }
        });

        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CurrencySelectionActivity.newIntent(getActivity(),
                        mActivity.getCurrency().getCode());
                startActivityForResult(intent, REQUEST_CURRENCY);
            }
        });

      // On the first run only, a tap-target prompt points at the currency button.
      if(isFirstRun) {
          new MaterialTapTargetPrompt.Builder(getActivity())
                  .setTarget(mCurrencyChangeButton)
                  .setPrimaryText("Click on the button to select another currency for the expense")
                  .setSecondaryText("Tap on the currency icon to select the currency")
                  .show();
      }

        // Each keystroke copies the trimmed title into the expense, so mExpense always holds the
        // latest text. The setText calls in updateViews also fire this watcher.
        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mExpense.setName(mTitleEditText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // With a foreign currency, this shows the converted value and stores the converted cents;
        // for example, 20 at rate 0.8 stores 1600 and displays "16.0". With a matching currency it
        // stores the typed amount in cents.
        mAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!isSelectedCurrencySameAsActivityCurrency()) {
                    Log.i(TAG, "Char : " + s.toString() + " : " + mAmountEditText.getText());
                    double amountValue = getAmountValueInEditText();
                    double amountInUSDCents = getAmount(amountValue);

                    Log.i(TAG, "Amount : " + amountValue + " : " + amountInUSDCents);
                    mConvertedTextView.setText(""+((double)amountInUSDCents/100.0));
                    mExpense.setValueCents(getAmount(amountValue));
                } else {
                    mExpense.setValueCents(getAmount());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {  }
        });

        // Changing the rate recomputes the converted amount and cents only for a foreign currency;
        // with a matching currency the rate field sits in the hidden group.
        mRateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!isSelectedCurrencySameAsActivityCurrency()) {
                    Log.i(TAG, "Char : " + s.toString() + " : " + mAmountEditText.getText());
                    double amountValue = getAmountValueInEditText();
                    double amountInUSDCents = getAmount(amountValue);

                    Log.i(TAG, "Amount : " + amountValue + " : " + amountInUSDCents);
                    mConvertedTextView.setText("" + ((double) amountInUSDCents / 100.0));
                    mExpense.setValueCents(getAmount(amountValue));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {  }
        });

        // Copies the trimmed note into the expense on every change.
        mNoteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mExpense.setNote(mNoteEditText.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        // An expense without a currency defaults to the activity's currency; setCurrency refreshes
        // the views, and updateViews runs again just after.
        if(mExpense.getCurrency() == null){
            setCurrency(Currency.from(mActivity.getCurrency()));
        }
        updateViews();
        return view;
    }

    /**
     * An invalid form shows a toast and still consumes the click without moving on; the home item
     * behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.chevron_right:
                if(!validate())
                    return true;

                moveToNextPage();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * Stores the edited expense and the activity under the same keys that onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
        outState.putParcelable(ARGS_EXPENSE, Parcels.wrap(mExpense));
    }

    /**
     * Converts the picked currency into an ActivityCurrency and refreshes every widget, including
     * the rate field from that currency's exchange rate.
     */
    public void setCurrency(Currency currency) {
        mExpense.setCurrency(ActivityCurrency.from(currency));
        updateViews();
    }

    /**
     * Redraws every field from mExpense. Each setText fires the watchers, which write the same
     * values back, so the title, note and cents are rederived from the fields.
     */
    public void updateViews() {
        String title = mExpense.getId() == 0 ? "New Expense" : mExpense.getName();
        setActionBarTitle(title);

        if(mExpense.getCurrency() == null){
            mExpense.setCurrency(mActivity.getCurrency());
        }

        mTitleEditText.setText(mExpense.getName());
        mTitleEditText.setSelection(mTitleEditText.getText().length(), mTitleEditText.getText().length());
        mNoteEditText.setText(mExpense.getNote());

        mCurrencyChangeButton.setText(mExpense.getCurrency().getCode());
        mActivityCurrencyTextView.setText(mActivity.getCurrency().getCode());

        double amountValue = 0;
        // The stored cents are in the activity's currency, so they are divided by the rate to get
        // back the typed amount. For example, 1500 cents at rate 2 gives round(750) and shows
        // "7.5"; at rate 1 it shows "15.0".
        double rateValue = (isSelectedCurrencySameAsActivityCurrency()) ? 1:mExpense.getCurrency().getExchangeRate();

        // A zero rate skips the division, leaving the amount at 0 and the field empty.
        if(rateValue != 0){
            amountValue = (double) (Math.round((double)mExpense.getValueCents() / rateValue) * 100) / 100;
        }

        // A zero amount leaves the field empty so its "Bill Amount" hint shows.
        if(amountValue == 0) {
            mAmountEditText.setText("");
        } else {
            mAmountEditText.setText(""+((double)amountValue/100.0));
        }
        mRateEditText.setText(""+mExpense.getCurrency().getExchangeRate());

        if(isSelectedCurrencySameAsActivityCurrency()){
            mCurrencyView.setVisibility(View.GONE);
        } else {
            mCurrencyView.setVisibility(View.VISIBLE);
            mConvertedTextView.setText("" + ((double)getAmount()/100.0));
        }

        mAmountEditText.setSelection(mAmountEditText.getText().length());
    }


    /**
     * Checks run in order, and only the first failing rule's message is shown: nonzero cents, a
     * nonempty name of at most 30 characters, and a note of at most 100.
     */
    public boolean validate() {
        String message = "";
        boolean validationSuccess;

        if(mExpense.getValueCents() == 0){
            message = "Amount should be a valid number and greater than 0";
        } else if(mExpense.getName().length() == 0){
            message = String.format(getString(R.string.required_format_string), "Expense name");
        } else if(mExpense.getName().length() > 30) {
            message = String.format(getString(R.string.too_long_format_string), "Expense name", 30);
        } else if(mExpense.getNote().length() > 100){
            message = String.format(getString(R.string.too_long_format_string), "Note", 100);
        }

        validationSuccess = message.length() == 0;

        if(!validationSuccess){
            showToast(message);
        }

        return validationSuccess;
    }

    /**
     * Holds one grid cell. bind sets a fresh click listener each time because holders are recycled
     * between the "Add New" cell and category cells.
     */
    public class CategoryCellHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;

        public CategoryCellHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mTextView  = (TextView) itemView.findViewById(R.id.text_view);
        }

        /**
         * A true newStack marks the "Add New" cell, which opens the create dialog instead of
         * selecting a category.
         */
        public void bind(String classification, int resID, boolean newStack){

            Timber.i("Category Image : "+resID + " : "+classification);

            mImageView.setImageResource(resID);
            mTextView.setText(classification);

            if(newStack){
                itemView.setOnClickListener(new NewCategoryClickListener());
            } else {
                itemView.setOnClickListener(new CategoryClickListener(classification));
            }
        }
    }

    /**
     * Asks for a category name in a dialog; names longer than 15 characters are refused with a
     * toast, and any other name goes to createCategoryWithName.
     */
    public class NewCategoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Create Category");
            builder.setMessage("Enter Category Name");

            final EditText input = new EditText(getActivity());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(30,0,30,0);

            input.setLayoutParams(lp);
            builder.setView(input);

            builder.setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String classification = input.getText().toString();
                    if(classification.length() > 15){
                        Toast.makeText(getActivity(),"Category can be at max 15 characters long",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    createCategoryWithName(classification);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }

    /**
     * Remembers one category name; a click puts it on the button and in the expense, then closes
     * the bottom sheet.
     */
    public class CategoryClickListener implements View.OnClickListener {

        String categoryName = "";

        public CategoryClickListener(String name){
            this.categoryName = name;
        }

        @Override
        public void onClick(View v) {
            mCategoryButton.setText(categoryName + " category");
            mExpense.setCategory(categoryName);
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * While there are fewer than 16 categories, an extra trailing "Add New" cell follows them. For
     * example, 3 categories give 4 cells with "Add New" at position 3, and 16 categories give 16
     * cells and no add cell.
     */
    public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryCellHolder>{
        @Override
        public @NonNull CategoryCellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.layout_category_cell, parent, false);
            return new CategoryCellHolder(view);
        }

        /**
         * Reads the category's name through its realmGet$name accessor and its icon through
         * getImageResource.
         */
        private void updateWithCategory(@NonNull CategoryCellHolder categoryCellHolder, int position){
            Category category = mCategories.get(position);
            categoryCellHolder.bind(category.realmGet$name(), category.getImageResource(), false);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryCellHolder categoryCellHolder, int position) {
            if(mCategories.size() < 16){
                if(position == mCategories.size()){
                    categoryCellHolder.bind("Add New", Category.addResId(), true);
                } else {
                    updateWithCategory(categoryCellHolder, position);
                }
            } else {
                updateWithCategory(categoryCellHolder, position);
            }
        }

        @Override
        public int getItemCount() {

            if(mCategories.size() < 16){
                return mCategories.size()+1;
            } else {
                return mCategories.size();
            }
        }
    }


}
