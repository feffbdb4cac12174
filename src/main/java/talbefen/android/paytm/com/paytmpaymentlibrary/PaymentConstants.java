package talbefen.android.paytm.com.paytmpaymentlibrary;

/**
 * Implemented by PaymentMainClass; the Intent keys it sends to the Paytm app are written inline there.
 */
public interface PaymentConstants {
}
