package com.ixbenix.android.splitify.realm;

import com.ixbenix.android.splitify.models.Activity;
import com.ixbenix.android.splitify.models.Payment;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

public class PaymentsRealm extends SplitifyBaseRealm  {

    private final ActivitiesRealm mActivitiesRealm = new ActivitiesRealm();

    @Override
    public void close()
    {
        super.close();
        mActivitiesRealm.close();
    }


    // ---- PAYMENTS METHODS ---- //

    // create or Update one payment
    public Payment createOrUpdatePaymentFromRealm(Activity activity, Payment payment) {
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        // Check if this payment is already in the list, find the index of the payment in the activity
        int index = newActivity.getPaymentIndexForId(payment.getId());

        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Save the payment to Realm
        Payment createdPayment = realm.copyToRealmOrUpdate(payment);
        if (index == -1) {
            // If the payment wasn't in the list, add the payment to the activity list
            newActivity.getPayments().add(0, createdPayment);
        } else {
            // Update the list
            newActivity.getPayments().set(index, createdPayment);
        }

        // Save the activity to Realm
        realm.copyToRealmOrUpdate(newActivity);
        realm.commitTransaction();
        realm.close();

        return createdPayment;
    }


    public List<Payment> createOrUpdatePaymentsFromRealm(Activity activity, List<Payment> payments) {
        Activity newActivity = mActivitiesRealm.findActivityById(activity.getId());

        Realm realm  = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Payment payment : payments) {
            // Check if this payment is already in the list, find the index of the payment in the activity
            int index = newActivity.getPaymentIndexForId(payment.getId());

            // Save the payment to Realm
            Payment createdPayment = realm.copyToRealmOrUpdate(payment);
            if (index == -1) {
                // If the payment wasn't in the list, add the payment to the activity list
                newActivity.getPayments().add(0, createdPayment);
            } else {
                // Update the list
                newActivity.getPayments().set(index, createdPayment);
            }

            // Save the activity to Realm
            realm.copyToRealmOrUpdate(newActivity);
        }
        realm.commitTransaction();
        realm.close();

        return payments;
    }

    public Payment findRealmPaymentById(long paymentId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Payment> query = realm.where(Payment.class);
        query.equalTo("id", paymentId);
        return query.findFirst();
    }
}
