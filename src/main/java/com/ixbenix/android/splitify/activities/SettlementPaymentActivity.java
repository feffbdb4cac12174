/*
 * Runs a payment or settlement entry flow in one fragment container. The first page is built from
 * the intent's activity, payment and settlement, the next page adds images, and the last step
 * sends the payment to the server and closes with RESULT_OK. The depth of the fragment back stack
 * tells moveToNextStage which step comes next. A payment API client and a current-user realm are
 * opened in onCreate and closed in onDestroy, and both create paths depend on them. Sole-person
 * activities become advances, and all other activities become group payments.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyPaymentApi;
import com.ixbenix.android.splitify.fragments.PaymentAddImagesFragment;
import com.ixbenix.android.splitify.fragments.PaymentUserSelectionFragment;
import com.ixbenix.android.splitify.fragments.SettlementPaymentPageOneFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreatePaymentListener;
import com.ixbenix.android.splitify.interfaces.CreateSettlementListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.models.Settlement;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class SettlementPaymentActivity extends SingleFragmentActivity implements SplitifyBaseFragment.CloseListener,
        CreatePaymentListener, CreateSettlementListener {

    Tracker tracker;
    private SplitifyPaymentApi mSplitifyPaymentApi;
    private static final String EXTRA_ACTIVITY = "com.ixbenix.splitify.activity";
    private static final String EXTRA_PAYMENT = "com.ixbenix.splitify.activity_payment";
    private static final String EXTRA_SETTLEMENT = "com.ixbenix.splitify.activity_settlement";
    private static final String TAG = "SettlementPaymActivity";
    private Activity mActivity;
    private Payment mPayment;
    private Settlement mSettlement;

    private CurrentUserRealm mCurrentUserRealm;

    /**
     * Payment and settlement are optional extras that are left out when null; createFragment then
     * substitutes empty objects for them.
     */
    public static Intent newIntent(Context packageContext, Activity activity, Payment payment, Settlement settlement) {

        Intent intent = new Intent(packageContext, SettlementPaymentActivity.class);
        intent.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
        if (payment != null) {
            intent.putExtra(EXTRA_PAYMENT, Parcels.wrap(payment));
        }
        if (settlement != null) {
            intent.putExtra(EXTRA_SETTLEMENT, Parcels.wrap(settlement));
        }
        return intent;
    }

    @Override
    protected Fragment createFragment() {

        // Runs from SingleFragmentActivity.onCreate during super.onCreate, so it runs before the
        // API client and realm below exist. It is only called when the container holds no
        // fragment, so after a restore from saved state these three fields stay unset.
        mActivity = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
        mPayment = getIntent().getParcelableExtra(EXTRA_PAYMENT) != null ?
                Parcels.<Payment>unwrap(getIntent().getParcelableExtra(EXTRA_PAYMENT)) :
                new Payment();
        mSettlement = getIntent().getParcelableExtra(EXTRA_SETTLEMENT) != null ?
                Parcels.<Settlement>unwrap(getIntent().getParcelableExtra(EXTRA_SETTLEMENT)) :
                new Settlement();
        return SettlementPaymentPageOneFragment.newInstance(mActivity, mPayment, mSettlement);
    }

    /**
     * Reports RESULT_OK to the caller before finishing, both after a successful create and when
     * the user confirms cancelling.
     */
    public void close() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClose() {
        // Asks before discarding the entry; only the positive button closes the screen.
        SplitifyUtils.createAlertDialog(this, null,
                "Are you sure you want to cancel the creation of Advance ?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                }, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before any create call, since createAdvance and
        // createGroupPayment use them; onDestroy closes them.
        mSplitifyPaymentApi = new SplitifyPaymentApi(this);
        mCurrentUserRealm = new CurrentUserRealm();
        SplitifyApplication application = SplitifyApplication.getInstance();
        tracker = application.getDefaultTracker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplitifyPaymentApi.close();
        mCurrentUserRealm.close();
    }

    /**
     * Pushed as the second page, which makes the back stack depth 1, so the next moveToNextStage
     * call submits the payment.
     */
    public void moveToAddImagesPage(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {

        Fragment paymentAddImagesFragment = PaymentAddImagesFragment.newInstance(activity, payment);
        moveToNextFragment(paymentAddImagesFragment);
    }

    /**
     * Opens the user selection fragment in payer mode as a new back stack entry.
     */
    public void moveToPaymentPayerPage(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {
        Fragment paymentPayerFragment = PaymentUserSelectionFragment.newInstance(activity, payment,
                PaymentUserSelectionFragment.UsersSelectionType.PAYMENT_PAYER_SELECTION);
        moveToNextFragment(paymentPayerFragment);
    }

    /**
     * Sets activity, company name and payee only when the payment lacks them, so values already on
     * the payment are kept. The default payee is the current user, with the amount taken from
     * the payment passed in.
     */
    public void createAdvance(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {
        MiniActivity miniActivity = MiniActivity.from(activity);
        if (payment.getActivity() == null) {
            payment.setActivity(miniActivity);
        }
        if (payment.getCompanyName() == null) {
            payment.setCompanyName(miniActivity.getCompany());
        }
        if (payment.getPayee() == null) {
            // The payee gets the whole payment value, so a payment of 2500 cents makes the current
            // user payee for 2500 cents.
            PaymentPayee payee = PaymentPayee.from(mCurrentUserRealm.getCurrentUser(), payment.getValueCents());
            payment.setPayee(payee);
        }
        // Each callback below hides this dialog. hideProgressDialog and showToast post to the main
        // looper, so they work whichever thread the API calls back on.
        showProgressDialog();
        mSplitifyPaymentApi.createPayment(activity, payment, userIDs, new SplitifyPaymentApi.PaymentUpdateCallback() {
            @Override
            public void onPaymentUpdateFailure(Exception e) {
                hideProgressDialog();
                Log.i(TAG, "Error : ", e);
                // A nonzero id means the payment already exists, so the failure reads as an
                // update. For example, id 0 in a non-work activity shows "Unable to create the
                // Money transfer".
                if (payment.getId() != 0) {
                    if (activity.isWorkActivity()) {
                        showToast(SettlementPaymentActivity.this, "Unable to update the Advance");
                    } else {
                        showToast(SettlementPaymentActivity.this, "Unable to update the Money transfer");
                    }
                } else {
                    if (activity.isWorkActivity()) {
                        showToast(SettlementPaymentActivity.this, "Unable to create the Advance");
                    } else {
                        showToast(SettlementPaymentActivity.this, "Unable to create the Money transfer");
                    }
                }
            }

            @Override
            public void onPaymentUpdateSuccess(Payment payment) {
                AnalyticsConstants.updateEvent(tracker, "payment", "payment_created");
                hideProgressDialog();
                close();
            }
        });
    }

    public void createGroupPayment(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {
        MiniActivity miniActivity = MiniActivity.from(activity);
        // Unlike createAdvance, only the activity is filled in here; the company name and payee
        // are left as the earlier pages set them.
        if (payment.getActivity() == null) {
            payment.setActivity(miniActivity);
        }
        showProgressDialog();
        mSplitifyPaymentApi.createPayment(activity, payment, userIDs, new SplitifyPaymentApi.PaymentUpdateCallback() {
            @Override
            public void onPaymentUpdateFailure(Exception e) {
                hideProgressDialog();
                Log.i(TAG, "Error : ", e);
                // Same id check as createAdvance, but without the work-activity wording.
                if (payment.getId() != 0) {
                    showToast(SettlementPaymentActivity.this, "Unable to update the Money transfer");
                } else {
                    showToast(SettlementPaymentActivity.this, "Unable to create the Money transfer");
                }
            }

            @Override
            public void onPaymentUpdateSuccess(Payment payment) {
                AnalyticsConstants.updateEvent(tracker, "payment", "payment_created");
                hideProgressDialog();
                close();
            }
        });
    }

    @Override
    public void moveToNextStage(Activity activity, Payment payment, ArrayList<String> userIDs) {
        // The first fragment is added without a back stack entry, so depth 0 means the first page
        // is showing and depth 1 means the images page is showing. Any other depth does nothing.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        switch (backStackCount) {
            case 0: {
                moveToAddImagesPage(activity, payment, userIDs);
            }
            break;
            case 1: {
                createPayment(activity, payment, userIDs);
            }
            break;
        }
    }

    @Override
    public void moveToNextStage(Activity activity, Payment payment, Settlement settlement, ArrayList<String> userIDs) {
        // Same stage logic as the three-argument overload.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        switch (backStackCount) {
            case 0: {
                moveToAddImagesPage(activity, payment, userIDs);
            }
            break;
            case 1: {
                createPayment(activity, payment, userIDs);
            }
            break;
        }
    }

    /**
     * isSolePersonActivity picks the path: an advance with a default company name and payee, or
     * otherwise a group payment.
     */
    public void createPayment(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {
        if (activity.isSolePersonActivity()) {
            createAdvance(activity, payment, userIDs);
        } else {
            createGroupPayment(activity, payment, userIDs);
        }
    }

    public void moveToNextFragment(Fragment fragmentToMove) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The order is enter, exit, pop enter, pop exit, so the last two play when Back pops this
        // page.
        transaction.setCustomAnimations(R.anim.slide_from_left,
                android.R.anim.fade_out,
                android.R.anim.slide_in_left,
                android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragmentToMove);
        // Each push raises the back stack depth by one, which moveToNextStage reads, and lets Back
        // return to the previous page.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the user selection fragment in payee mode as a new back stack entry.
     */
    public void moveToPaymentPayeePage(final Activity activity, final Payment payment, final ArrayList<String> userIDs) {
        Fragment paymentPayeeFragment = PaymentUserSelectionFragment.newInstance(activity, payment,
                PaymentUserSelectionFragment.UsersSelectionType.PAYMENT_PAYEE_SELECTION);
        moveToNextFragment(paymentPayeeFragment);
    }
}
