/*
 * Collects the details of a new activity model and hands the finished model to the hosting Android
 * activity through ActivityDetailsEnteredListener. The details are a name, a company name when the
 * activity type is 2, and a currency. newInstance wraps the model into the arguments, and onCreate
 * unwraps it from saved state or those arguments. onCreateView fills in a default currency from
 * CurrenciesRealm. The currency button launches CurrencySelectionActivity, and onActivityResult
 * writes the pick back into the model. The right-chevron menu item runs addMembers, which
 * validates the input and calls the listener. The CurrenciesRealm is opened in onResume and closed
 * in onPause.
 */
package com.ixbenix.android.splitify.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.activities.CurrencySelectionActivity;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;

import org.parceler.Parcels;

public class GroupActivityDetailsCreationFragment extends ClosableBaseFragment {

    /**
     * One key serves both the arguments bundle and the saved instance state, so onCreate can read
     * the model from whichever bundle is present.
     */
    private static final String ARGS_ACTIVITY = "com.ixbenix.splitify.args_activity";

    /**
     * The model being edited. It is unwrapped in onCreate, changed by currency selection and
     * addMembers, and written back out in onSaveInstanceState.
     */
    private Activity mActivity;

    /**
     * Set in onAttach by casting the host context, so a host that does not implement the interface
     * fails at attach time rather than on submit.
     */
    private ActivityDetailsEnteredListener mActivityDetailsEnteredListener;

    /**
     * Passed to startActivityForResult by the currency button and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CURRENCY = 0;

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels. It uses the app's
     * attribute when the host is an AppCompatActivity and the platform one otherwise. If the theme
     * does not define the attribute, it falls back to the my_default_value dimension.
     */
    public static int getActionBarHeight(android.app.Activity activity) {
        TypedValue tv = new TypedValue();
        boolean isSupport = activity instanceof AppCompatActivity;
        // calculated ActionBar height
        int calculatedActionBarHeight;
        int resId = isSupport ? R.attr.actionBarSize : android.R.attr.actionBarSize;

        if (activity.getTheme().resolveAttribute(resId, tv, true)) {
            // The packed dimension is scaled by display density, e.g. 56dp at density 2.0 gives
            // 112 px.
            calculatedActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        } else {
            // The floor drops any fractional pixel, e.g. a 48.7 px dimension becomes 48.
            int default_value = (int) Math.floor(activity.getResources().getDimension(R.dimen.my_default_value));
            calculatedActionBarHeight = default_value;
        }
        return calculatedActionBarHeight;
    }


    /**
     * Parceler wraps the model so it can go into the Bundle, and a fragment recreated by the
     * system gets the same arguments back.
     */
    public static GroupActivityDetailsCreationFragment newInstance(Activity activity) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ACTIVITY, Parcels.wrap(activity));

        GroupActivityDetailsCreationFragment fragment = new GroupActivityDetailsCreationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in onResume and closed and nulled in onPause. onCreateView creates one itself if it
     * is still null, because the view is built before the first onResume.
     */
    private CurrenciesRealm mCurrenciesRealm;

    private EditText mActivityNameEditText;
    private EditText mCompanyNameEditText;

    private Button mCurrencyChangeButton;
    private TextView mCurrencyTextView;

    private FloatingActionButton mFabNext;

    private static final String TAG = "GroupActivityDetailsCreationFragment";
    /**
     * Holds whatever boolean is stored under TAG when onCreate runs. The setting is then
     * overwritten with false, so later creations read false.
     */
    private boolean isFirstRun = false;
    private boolean toShowSelfStartTutorial = false;


    /**
     * Trimmed, so a whitespace-only name counts as empty in validate and the stored name has no
     * surrounding spaces.
     */
    private String getActivityName() {
        return mActivityNameEditText.getText().toString().trim();
    }

    private String getCompanyName() {
        return mCompanyNameEditText.getText().toString().trim();
    }


    /**
     * Returns half the default display's pixel width, e.g. a 1080 px wide screen gives 540.
     */
    private static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        return displayWidth / 2;
    }

    /**
     * Checks the fields in order and toasts only the first failure. The trimmed activity name must
     * be 1 to 30 characters. For type 2, the company name must meet the same bounds. Example: a
     * 31-character activity name shows the too-long toast and returns false without looking at the
     * company.
     */
    private boolean validate() {
        String activityName = getActivityName();
        if (activityName.length()==0) {
            showToast(String.format(getString(R.string.required_format_string),"Activity name"));
            return false;
        } else if (activityName.length()>30) {
            showToast(String.format(getString(R.string.too_long_format_string),"Activity name",30));
            return false;
        } else {
            // activity type 2 is a work activity
            if (mActivity.getActivityType()== 2) {
                // validate company name too
                String companyName = getCompanyName();
                if (companyName.length()==0) {
                    showToast(String.format(getString(R.string.required_format_string),"Company name"));
                    return false;
                } else if (companyName.length()>30) {
                    showToast(String.format(getString(R.string.too_long_format_string),"Company name",30));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hides the keyboard first. If a listener exists and validation passes, it copies the trimmed
     * name into the model and fills a default currency when none is set. For work activities it
     * also copies the company name, and then it passes the model on. A failed validation leaves
     * the model unchanged.
     */
    public void addMembers() {

        hideSoftKeyboard(getActivity());
        
        if (mActivityDetailsEnteredListener != null) {
            if (validate()) {
                mActivity.setName(getActivityName());
                // onCreateView normally sets a currency already; this covers a model that still
                // has none.
                if (mActivity.getCurrency() == null) {
                    mActivity.setCurrency(ActivityCurrency.from(mCurrenciesRealm.getDefaultCurrency()));
                }
                if (mActivity.isWorkActivity()) {
                    mActivity.setCompany(getCompanyName());
                }
                mActivityDetailsEnteredListener.onActivityDetailsEntered(mActivity);
            }
        } else {
            showToast("No Activity Details Entered Listeners");
        }
    }

    /**
     * Looks up the platform's "action_bar_container" id by name at runtime and searches the
     * window's decor view for it.
     */
    public View getActionBarView() {
        Window window = getActivity().getWindow();
        View v = window.getDecorView();
        int resId = getResources().getIdentifier("action_bar_container", "id", "android");
        return v.findViewById(resId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed selection returns early and keeps the current currency.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CURRENCY) {
            // The chosen currency is read from the result intent, converted to an ActivityCurrency
            // and shown at once.
            Currency currency = CurrencySelectionActivity.getCurrency(data);
            mActivity.setCurrency(ActivityCurrency.from(currency));
            setCurrency();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivityDetailsEnteredListener = (ActivityDetailsEnteredListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement CreateActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so edits made before a configuration
        // change, such as a picked currency, survive recreation.
        Parcelable activityWrapper = savedInstanceState == null ? getArguments().getParcelable(ARGS_ACTIVITY) : savedInstanceState.getParcelable(ARGS_ACTIVITY);

        mActivity = Parcels.unwrap(activityWrapper);
        setHasOptionsMenu(true);

        isFirstRun = getBooleanSetting(TAG);
        saveBooleanSetting(TAG, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_right,menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The company-name group is hidden for every type other than 2, matching validate, which
        // only checks the company for type 2.
        View view = inflater.inflate(R.layout.fragment_solo_activity_creation, container, false);

        mActivityNameEditText = (EditText) view.findViewById(R.id.activity_name_edittext);
        mCompanyNameEditText = (EditText) view.findViewById(R.id.company_name_edittext);
        mCurrencyTextView = (TextView) view.findViewById(R.id.currency_text_view);

        ViewGroup companyNameViewGroup = (ViewGroup) view.findViewById(R.id.company_name_view_group);

        if (mActivity.getActivityType()!=2) {
            companyNameViewGroup.setVisibility(View.GONE);
        }

        // A default currency must be set before setCurrency, because setCurrency reads
        // getCurrency().getName().
        if (mActivity.getCurrency() == null) {
            if (mCurrenciesRealm == null) {
                mCurrenciesRealm = new CurrenciesRealm();
            }
            mActivity.setCurrency(ActivityCurrency.from(mCurrenciesRealm.getDefaultCurrency()));
        }
        setCurrency();


        mCurrencyChangeButton = (Button) view.findViewById(R.id.currency_change_button);
        mCurrencyChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = CurrencySelectionActivity.newIntent(getActivity(), null);
                startActivityForResult(intent, REQUEST_CURRENCY);
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only chevron_right is handled here, and it returns true to consume the event; every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.chevron_right:
                addMembers();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closed on every pause and reopened in onResume, so no realm instance is held while the
        // fragment is paused.
        mCurrenciesRealm.close();
        mCurrenciesRealm = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrenciesRealm = new CurrenciesRealm();

        String actionBarTitle;

        // The title is chosen by type: 3 gives a forum title, 0 a group title, and any other
        // value, including 2, the generic title.
        if (mActivity.getActivityType()==3) {
            actionBarTitle = "New Forum Activity";
        }
        else if (mActivity.getActivityType()==0) {
            actionBarTitle = "New Group Activity";
        } else {
            actionBarTitle = "New Activity";
        }

        setActionBarTitle(actionBarTitle);
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the arguments so onCreate can read it back with one lookup.
        outState.putParcelable(ARGS_ACTIVITY, Parcels.wrap(mActivity));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requires the view to have been created and the model to have a non-null currency.
     */
    public void setCurrency() {
        mCurrencyTextView.setText(mActivity.getCurrency().getName());
    }

    public void updateViews() {
        setCurrency();
    }

    /**
     * Must be implemented by the hosting Android activity, as onAttach enforces.
     */
    public interface ActivityDetailsEnteredListener {
        void onActivityDetailsEntered(Activity activity);
    }

}
