/*
 * Wraps the shared SplitifyApi payment requests (approve deletion, approve, create advance, delete
 * and paged loading) in OkHttp callbacks that parse the JSON reply, save the resulting payments in
 * the local PaymentsRealm and then notify the caller. A single-payment reply is read from its
 * "payment" object and a list reply from its "payments" array, both through the base class's
 * gsonBuilder(). After each single-payment change this instance also asks its own
 * SplitifyActivityApi to reload activities. The realm store and the activity API are created in
 * the constructor and released together by close().
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;
import com.ixbenix.android.splitify.realm.PaymentsRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyPaymentApi extends SplitifyBaseApi{
    public static final String TAG = "SplitifyPaymentApi";

    /**
     * Result of a paged load; the failure method receives the transport IOException, or null when
     * the reply was not successful or could not be parsed.
     */
    public interface PaymentsLoadedCallback{
        void onPaymentLoadFailure(Exception e);

        void onPaymentsLoadedSuccess(List<Payment> payments);
    }

    /**
     * Result of a single-payment change; success receives the payment parsed from the server
     * reply, not the one the caller passed in, and failure receives an IOException or null.
     */
    public interface PaymentUpdateCallback{
        void onPaymentUpdateFailure(Exception e);

        void onPaymentUpdateSuccess(Payment payment);
    }

    /**
     * Owned by this instance; its only use here is loadActivities(null) after a payment changes.
     */
    private final SplitifyActivityApi mSplitifyActivityApi;
    /**
     * Written after every successful reply and before the caller's callback runs, so the local
     * copy is already updated when the caller is notified.
     */
    private final PaymentsRealm mPaymentsRealm;

    public SplitifyPaymentApi(Context context) {
        super(context);
        mSplitifyActivityApi = new SplitifyActivityApi(context);
        mPaymentsRealm = new PaymentsRealm();
    }

    @Override
    public void close() {
        // Base resources are released first, then the two helpers this instance created in its
        // constructor.
        super.close();

        mSplitifyActivityApi.close();
        mPaymentsRealm.close();
    }

    //region Payments


    public void approveDeletionPayment(final Activity activity, final Payment payment, final PaymentUpdateCallback callback){
        Timber.d("approveDeletionPayment()");

        // Request and response handling is the same for approve, create and delete, which differ
        // only in the SplitifyApi call they make and in their log text.
        SplitifyApi.sharedInstance().approveDeletePayment(activity, payment, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a null callback, a transport error is neither logged nor reported.
                if(callback != null) {
                    Timber.d("approveDeletionPaymentFailure: ", e);

                    callback.onPaymentUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)) {
                    Timber.i("approveDeletionPaymentSuccess");

                    // This local shadows the payment parameter, so the server's copy is what gets
                    // stored and returned; reading it consumes the response body.
                    Payment payment = getPaymentFromResponse(response);

                    // A successful status whose body has no "payment" object still counts as a
                    // failure, reported with a null exception.
                    if (payment == null) {
                        if (callback != null) {
                            callback.onPaymentUpdateFailure(null);
                        }
                        return;
                    }

                    Timber.d("approveDeletionPaymentSuccess: payment: " + payment.toString());

                    // Store first, then trigger an activity reload without a callback, and only
                    // then notify the caller.
                    mPaymentsRealm.createOrUpdatePaymentFromRealm(activity, payment);
                    mSplitifyActivityApi.loadActivities(null);

                    if (callback != null) {
                        callback.onPaymentUpdateSuccess(payment);
                    }
                }else if(!showErrorMessage(response, null)
                    && callback != null) {
                    // Reached only when showErrorMessage returns false; when it returns true the
                    // caller's callback is never invoked for this reply.
                    callback.onPaymentUpdateFailure(null);
                }
            }
        });
    }

    public void approvePayment(final Activity activity, final Payment payment, final PaymentUpdateCallback callback){
        Timber.d("approvePayment()");

        // Same flow as approveDeletionPayment, with the approve request.
        SplitifyApi.sharedInstance().approvePayment(activity, payment, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.d("approvePaymentFailure: ", e);

                    callback.onPaymentUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)) {
                    Timber.i("approvePaymentSuccess");

                    Payment payment = getPaymentFromResponse(response);

                    if (payment == null) {
                        if (callback != null) {
                            callback.onPaymentUpdateFailure(null);
                        }
                        return;
                    }

                    mPaymentsRealm.createOrUpdatePaymentFromRealm(activity, payment);
                    mSplitifyActivityApi.loadActivities(null);

                    if (callback != null) {
                        callback.onPaymentUpdateSuccess(payment);
                    }
                }else if(!showErrorMessage(response, null)
                    && callback != null) {
                    callback.onPaymentUpdateFailure(null);
                }
            }
        });
    }

    public void createPayment(final Activity activity,
                              final Payment payment,
                              final ArrayList<String> advanceUserIds,
                              final PaymentUpdateCallback callback){
        Timber.d("createPayment()");

        // advanceUserIds is passed straight to createAdvance; the reply is handled exactly as in
        // approveDeletionPayment.
        SplitifyApi.sharedInstance().createAdvance(activity, payment, advanceUserIds, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.d("CreatePaymentFailure: ", e);

                    callback.onPaymentUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)) {
                    Timber.i("CreatePaymentResponseSuccess");

                    Payment payment = getPaymentFromResponse(response);

                    if (payment == null) {
                        if (callback != null) {
                            callback.onPaymentUpdateFailure(null);
                        }
                        return;
                    }

                    Timber.d("CreatePaymentResponseSuccess: payment: " + payment.toString());

                    mPaymentsRealm.createOrUpdatePaymentFromRealm(activity, payment);
                    mSplitifyActivityApi.loadActivities(null);

                    if (callback != null) {
                        callback.onPaymentUpdateSuccess(payment);
                    }
                }else if(!showErrorMessage(response, null)
                    && callback != null) {
                    callback.onPaymentUpdateFailure(null);
                }
            }
        });
    }

    public void deletePayment(final Activity activity, final Payment payment, final PaymentUpdateCallback callback){
        Timber.d("deletePayment()");

        // Even for a delete, the reply must contain a "payment" object, which is stored or updated
        // locally rather than removed.
        SplitifyApi.sharedInstance().deletePayment(activity, payment, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.d("deletePaymentFailure: ", e);

                    callback.onPaymentUpdateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)) {
                    Timber.i("deletePaymentSuccess");

                    Payment payment = getPaymentFromResponse(response);

                    if (payment == null) {
                        if (callback != null) {
                            callback.onPaymentUpdateFailure(null);
                        }
                        return;
                    }

                    mPaymentsRealm.createOrUpdatePaymentFromRealm(activity, payment);
                    mSplitifyActivityApi.loadActivities(null);

                    if (callback != null) {
                        callback.onPaymentUpdateSuccess(payment);
                    }
                }else if(!showErrorMessage(response, null)
                        && callback != null) {
                    callback.onPaymentUpdateFailure(null);
                }
            }
        });
    }

    /**
     * For a body such as {"payment":{...}} the inner object is re-serialized and mapped to a
     * Payment; a body without that key or with invalid JSON logs the JSONException and returns
     * null, while an IOException from reading the body reaches the caller.
     */
    public Payment getPaymentFromResponse(Response response) throws IOException {
        Payment payment = null;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject paymentObject = jsonObject.getJSONObject("payment");

            payment = gsonBuilder().fromJson(paymentObject.toString(), Payment.class);

        } catch (JSONException e) {
            Timber.d("getPaymentFromResponse: exception: ", e);
        }
        return payment;
    }

    /**
     * Unlike the single-payment parser, this one also catches IOException, so any read or JSON
     * error yields null.
     */
    private List<Payment> getPaymentsFromResponse(Response response) {

        try {
            JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("payments");

            List<Payment> payments = new ArrayList<>();

            // {"payments":[a,b]} gives a two-element list, and {"payments":[]} gives an empty
            // list, which the caller treats as success.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject activityObject = jsonArray.getJSONObject(i);

                Payment payment = gsonBuilder().fromJson(activityObject.toString(), Payment.class);
                payments.add(payment);
            }

            return payments;
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    /**
     * page is handed straight to SplitifyApi; unlike the single-payment methods, no activity
     * reload follows a load.
     */
    public void loadAllPayments(final Activity activity, int page, final PaymentsLoadedCallback callback){
        Timber.d("loadAllPayments()");

        SplitifyApi.sharedInstance().loadAllPayments(activity, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null) {
                    Timber.d("loadPaymentsFailure: ", e);

                    callback.onPaymentLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(isResponseSuccessful(response)){
                    List<Payment> payments = getPaymentsFromResponse(response);
                    // null here means that reading the body or parsing the JSON failed, not that
                    // there were no payments.
                    if (payments == null) {
                        if (callback != null) {
                            callback.onPaymentLoadFailure(null);
                        }
                        return;
                    }

                    // The whole page is saved in one call before the caller receives the same
                    // list.
                    mPaymentsRealm.createOrUpdatePaymentsFromRealm(activity, payments);

                    Timber.i("loadPaymentsSuccess");

                    if (callback != null) {
                        callback.onPaymentsLoadedSuccess(payments);
                    }
                }else if(!showErrorMessage(response, null)
                    && callback != null) {
                    // As with the update methods, a true result from showErrorMessage leaves the
                    // callback uninvoked.
                    callback.onPaymentLoadFailure(null);
                }
            }
        });
    }
    //endregion


}
