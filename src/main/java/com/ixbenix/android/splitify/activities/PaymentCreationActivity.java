/*
 * Runs a multi-page wizard that creates or edits a payment inside one fragment container, starting
 * from the first-page fragment built from the intent's activity and optional payment. Each page
 * calls moveToNextStage, which uses the fragment back stack depth to push the payer, payee or
 * images page, or to submit. Files chosen on the first page are kept in mFiles and, for activities
 * that are not sole-person, joined with the images page's files before SplitifyPaymentApi sends
 * the payment. A progress dialog covers the request, and on success an analytics event is logged
 * and the screen finishes.
 */
package com.ixbenix.android.splitify.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.api.SplitifyPaymentApi;
import com.ixbenix.android.splitify.fragments.PaymentAddImagesFragment;
import com.ixbenix.android.splitify.fragments.PaymentPageOneFragment;
import com.ixbenix.android.splitify.fragments.PaymentUserSelectionFragment;
import com.ixbenix.android.splitify.fragments.SplitifyBaseFragment;
import com.ixbenix.android.splitify.interfaces.CreatePaymentListener;
import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.MiniActivity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.models.PaymentPayee;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.utils.SplitifyUtils;

import java.util.ArrayList;

import org.parceler.Parcels;

public class PaymentCreationActivity extends SingleFragmentActivity implements
    SplitifyBaseFragment.CloseListener,
    CreatePaymentListener {

  private static final String TAG = "PaymentCreationActivity";

  private SplitifyPaymentApi mSplitifyPaymentApi;

  private CurrentUserRealm mCurrentUserRealm;

  /**
   * Both are filled by createFragment; mPayment is either the payment passed in or a new empty
   * one.
   */
  private Activity mActivity;
  private Payment mPayment;

  /**
   * Files from the first page, saved at back stack depth 0 by both the sole-person branch and
   * moveToPaymentPayerPage.
   */
  private ArrayList<String> mFiles;

  Tracker tracker;

  private static final String EXTRA_ACTIVITY =
      "com.ixbenix.splitify.activity";
  private static final String EXTRA_PAYMENT =
      "com.ixbenix.splitify.activity_payment";

  /**
   * The payment extra is added only when a payment is given, so createFragment can tell editing
   * from creating.
   */
  public static Intent newIntent(Context packageContext,
                                 Activity activity,
                                 @Nullable Payment payment) {
    Intent intent = new Intent(packageContext, PaymentCreationActivity.class);
    intent.putExtra(EXTRA_ACTIVITY, Parcels.wrap(activity));
    if (payment != null) {
      intent.putExtra(EXTRA_PAYMENT, Parcels.wrap(payment));
    }
    return intent;
  }

  @Override
  protected Fragment createFragment() {

    // Without a payment extra a fresh Payment is made, so the first page always gets a non-null
    // payment.
    mActivity = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_ACTIVITY));
    if (getIntent().getParcelableExtra(EXTRA_PAYMENT) != null) {
      mPayment =
          Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PAYMENT));
    } else {
      mPayment = new Payment();
    }

    return PaymentPageOneFragment.newInstance(mActivity, mPayment);
  }

  public void close() {
    finish();
  }

  /**
   * Fills the activity, company and payee only where they are still null, so values already on an
   * edited payment are kept. The default payee is the current user with the value cents of
   * mPayment.
   */
  public void createAdvance(Activity activity,
                            final Payment payment,
                            ArrayList<String> files) {

    final MiniActivity miniActivity = MiniActivity.from(activity);
    if (payment.getActivity() == null) {
      payment.setActivity(miniActivity);
    }

    if (payment.getCompanyName() == null) {
      payment.setCompanyName(miniActivity.getCompany());
    }

    if (payment.getPayee() == null) {
      payment.setPayee(PaymentPayee.from(mCurrentUserRealm.getCurrentUser(),
          mPayment.getValueCents()));
    }

    // The anonymous callback can only capture final locals, hence this copy of activity.
    final Activity finalActivity = activity;
    showProgressDialog();
    mSplitifyPaymentApi.createPayment(activity, payment, files,
        new SplitifyPaymentApi.PaymentUpdateCallback() {
          @Override
          public void onPaymentUpdateFailure(Exception e) {
            hideProgressDialog();
            Log.i(TAG, "Error : ", e);
            // A nonzero id marks an existing payment, so the toast says update; id 0 gives the
            // create wording, and isWorkActivity picks Advance or Money transfer.
            if (payment.getId() != 0) {
              if (finalActivity.isWorkActivity()) {
                showToast(PaymentCreationActivity.this,
                    "Unable to update the Advance");
              } else {
                showToast(PaymentCreationActivity.this,
                    "Unable to update the Money transfer");
              }
            } else {
              if (finalActivity.isWorkActivity()) {
                showToast(PaymentCreationActivity.this,
                    "Unable to create the Advance");
              } else {
                showToast(PaymentCreationActivity.this,
                    "Unable to create the Money transfer");
              }
            }
          }

          @Override
          public void onPaymentUpdateSuccess(Payment payment) {
            // The event is logged before the dialog is hidden and the screen is finished.
            AnalyticsConstants.updateEvent(tracker,
                "payment", "payment_created");
            hideProgressDialog();
            close();
          }
        });
  }

  /**
   * Unlike createAdvance, only the activity is defaulted here; company and payee are sent as the
   * pages left them, and toasts always name a Money transfer.
   */
  public void createGroupPayment(Activity activity, final Payment payment,
                                 ArrayList<String> files) {
    final MiniActivity miniActivity = MiniActivity.from(activity);
    if (payment.getActivity() == null) {
      payment.setActivity(miniActivity);
    }

    showProgressDialog();
    mSplitifyPaymentApi.createPayment(activity, payment, files,
        new SplitifyPaymentApi.PaymentUpdateCallback() {
          @Override
          public void onPaymentUpdateFailure(Exception e) {
            hideProgressDialog();
            Log.i(TAG, "Error : ", e);
            if (payment.getId() != 0) {
              showToast(PaymentCreationActivity.this,
                  "Unable to update the Money transfer");
            } else {
              showToast(PaymentCreationActivity.this,
                  "Unable to create the Money transfer");
            }
          }

          @Override
          public void onPaymentUpdateSuccess(Payment payment) {
            AnalyticsConstants.updateEvent(tracker,
                "payment", "payment_created");
            hideProgressDialog();
            close();
          }
        });
  }

  /**
   * Sole-person activities send only mFiles; others send mFiles followed by files, e.g. mFiles [a]
   * and files [b, c] give [a, b, c]. mFiles must already be set by the depth-0 step, or the
   * ArrayList copy throws NullPointerException.
   */
  public void createPayment(Activity activity, Payment payment,
                            ArrayList<String> files) {
    if (activity.isSolePersonActivity()) {
      createAdvance(activity, payment, mFiles);
    } else {
      // The first page's files, then those of the images page.
      ArrayList<String> allFiles = new ArrayList<>(mFiles);
      allFiles.addAll(files);
      createGroupPayment(activity, payment, allFiles);
    }
  }

  public void moveToAddImagesPage(Activity activity, Payment payment,
                                  ArrayList<String> files) {
    PaymentAddImagesFragment fragment =
        PaymentAddImagesFragment.newInstance(activity, payment);
    moveToNextFragment(fragment);
  }

  /**
   * Adding each page to the back stack raises the depth that moveToNextStage reads, and Back pops
   * one page and lowers it again.
   */
  public void moveToNextFragment(Fragment fragment) {

    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    // The four animations are, in order, enter, exit, pop enter and pop exit.
    transaction.setCustomAnimations(R.anim.slide_from_left, android.R.anim.fade_out,
        android.R.anim.slide_in_left, android.R.anim.fade_out);

    transaction.replace(R.id.fragment_container, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  /**
   * Trace: the first page is at depth 0 and opens the payer page (depth 1), which opens the payee
   * page (depth 2), which opens the images page (depth 3), from where the next call submits.
   */
  @Override public void moveToNextStage(Activity activity, Payment payment,
                                        ArrayList<String> files) {

    // Steps by back stack depth. For sole-person activities, 0 creates at once. For other
    // activities, 0 opens the payer page, 1 the payee page, 2 the images page and 3 creates. Any
    // other depth does nothing.
    int entryCount = getSupportFragmentManager().getBackStackEntryCount();
    // At depth 0 the files are saved and the switch falls through to createPayment, so a
    // sole-person payment is sent from the first page.
    if (activity.isSolePersonActivity()) {
      switch (entryCount) {
        case 0:
          mFiles = files;
          break;
        default:
          return;
      }
    } else {
      switch (entryCount) {
        case 0:
          moveToPaymentPayerPage(activity, payment, files);
          return;
        case 1:
          moveToPaymentPayeePage(activity, payment, files);
          return;
        case 2:
          moveToAddImagesPage(activity, payment, files);
          return;
        case 3:
          break;
        default:
          return;
      }
    }

    createPayment(activity, payment, files);
  }

  public void moveToPaymentPayeePage(Activity activity, Payment payment,
                                     ArrayList<String> files) {
    PaymentUserSelectionFragment fragment = PaymentUserSelectionFragment
        .newInstance(activity, payment,
            PaymentUserSelectionFragment.UsersSelectionType.PAYMENT_PAYEE_SELECTION);
    moveToNextFragment(fragment);
  }

  /**
   * The first page's files are saved before the payer page is pushed, as createPayment later
   * copies them.
   */
  public void moveToPaymentPayerPage(Activity activity, Payment payment,
                                     ArrayList<String> files) {


    PaymentUserSelectionFragment fragment = PaymentUserSelectionFragment
        .newInstance(activity, payment,
            PaymentUserSelectionFragment.UsersSelectionType.PAYMENT_PAYER_SELECTION);
    mFiles = files;
    moveToNextFragment(fragment);
  }

  /**
   * Asks for confirmation before leaving; only the positive button closes, and the negative button
   * has no listener.
   */
  @Override public void onClose() {

    String msg = "Are you sure you want to cancel the creation of Advance ?";

    SplitifyUtils.createAlertDialog(this, null, msg,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            PaymentCreationActivity.this.close();
          }
        }, null).show();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both objects are created here and closed in onDestroy, so they live exactly as long as the
    // activity.
    mSplitifyPaymentApi = new SplitifyPaymentApi(this);
    mCurrentUserRealm = new CurrentUserRealm();

    tracker = SplitifyApplication.getInstance().getDefaultTracker();

    // Display the Home button
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mSplitifyPaymentApi.close();
    mCurrentUserRealm.close();
  }
}
