/*
 * Checks PaymentMainClass.sendMoney from a bare Activity in two cases. With no app able to take
 * the Paytm component, the callback passed in runs and nothing is started. With that component
 * registered, an intent is started for result with request code 1, and it carries the caller's
 * values in its bill bundle.
 */
package talbefen.android.paytm.com.paytmpaymentlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The plain Application keeps the app's own application class from starting in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentMainClassTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // starting an activity no app provides throws ActivityNotFoundException, as on a device
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    @Test
    public void withoutThePaytmAppTheNotifierIsTold() {
        // A one-slot array is used because the lambda can only write to an effectively final
        // variable.
        boolean[] told = {false};
        // The last two flags say whether the mobile number and the amount may be edited, as the
        // assertions in the next test map them.
        new PaymentMainClass(activity, () -> told[0] = true).sendMoney("9876543210", "250.00", "Dinner", false, true);
        assertTrue(told[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void thePaytmBillCarriesTheCallersValues() {
        // Registering this component makes it resolvable, so with activity checks on, starting it
        // no longer throws.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
        new PaymentMainClass(activity, () -> fail("Paytm is installed")).sendMoney("9876543210", "250.00", "Dinner", false, true);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent intent = started.intent;
        assertEquals("net.one97.paytm.AJRJarvisSplash", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("paymentmode", 0));
        Bundle bill = intent.getBundleExtra("bill");
        assertEquals("250.00", bill.getString("transaction_amount"));
        assertEquals("9876543210", bill.getString("transaction_mobile_email"));
        assertEquals("Dinner", bill.getString("transaction_message"));
        assertFalse(bill.getBoolean("isMobile Number Editable"));
        assertTrue(bill.getBoolean("is Amount Editable"));
    }
}
