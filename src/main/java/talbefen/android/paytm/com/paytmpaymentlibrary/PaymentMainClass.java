/*
 * Starts a money transfer by launching the Paytm app's splash activity with payment mode 1 and a
 * "bill" bundle. The bundle holds the recipient, amount, message and two editability flags. If the
 * activity is missing, the optional notifier is told; every failure is printed and swallowed.
 */
package talbefen.android.paytm.com.paytmpaymentlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class PaymentMainClass implements PaymentConstants {

    private Activity mActivity;
    private PaytmAppNotInstallNotifier mNoPaytmPaymentApp;

    public PaymentMainClass(Activity activity, PaytmAppNotInstallNotifier notifier) {
        mActivity = activity;
        mNoPaytmPaymentApp = notifier;
    }

    public void sendMoney(String mobile_nnumber, String transaction_amount, String message, boolean isMobileEditable, boolean isAmountEditable) {

        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putString("transaction_amount", transaction_amount);
            bundle.putString("transaction_mobile_email", mobile_nnumber);
            bundle.putString("transaction_message", message);
            // These keys are passed exactly as written, spaces included.
            bundle.putBoolean("isMobile Number Editable", isMobileEditable);
            bundle.putBoolean("is Amount Editable", isAmountEditable);

            intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
            intent.putExtra("paymentmode", 1);
            intent.putExtra("bill", bundle);
            // The outcome comes back to the host activity's onActivityResult under request code 1.
            mActivity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                // With a null notifier, a missing app is only printed.
                if(mNoPaytmPaymentApp != null)
                    mNoPaytmPaymentApp.paytmPaymentAppNotInstalled();
            }
            e.printStackTrace();
        }
    }
}
