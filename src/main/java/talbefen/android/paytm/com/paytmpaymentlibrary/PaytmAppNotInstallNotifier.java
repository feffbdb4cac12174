/*
 * Callback for when the Paytm payment activity cannot be found.
 */
package talbefen.android.paytm.com.paytmpaymentlibrary;

public interface PaytmAppNotInstallNotifier {
    void paytmPaymentAppNotInstalled();
}
