/*
 * Static helpers shared across the app that turn stored values into display text and UI objects:
 * integer cent amounts into money strings, dates into "Today"/"Yesterday" labels, users and
 * members into names where the current user becomes "You", and signed balances into colors and
 * owe/owed wording. The class has no fields; the only shared inputs are the application context
 * from SplitifyApplication.getContext() and the current user read through CurrentUserRealm on each
 * call. Calls chain as subTextForValue → displayName(ActivityMember) → displayName(User) →
 * getCurrentUser, and roundToTwoDecimals feeds formattedMoneyValue. It also builds dialogs,
 * initials drawables and text bitmaps, and exports the Realm database through a share intent.
 */
package com.ixbenix.android.splitify.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.widget.TextView;

import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.models.ActivityCurrency;
import com.ixbenix.android.splitify.models.ActivityMember;
import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.models.NotificationUser;
import com.ixbenix.android.splitify.models.User;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;
import com.ixbenix.android.splitify.realm.SplitifyRealmConfig;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Only static methods and no instance state, so every method can be called from any screen without
 * setup beyond the application context.
 */
public class SplitifyUtils {


    // Absolute amount in cents, written in whole units without sign or currency code
    public static String MoneyValueForCurrency(ActivityCurrency currency, double value) {
        String returnValue;

        // The sign is removed before the remainder tests, so -1250 and 1250 produce the same text.
        boolean isNegative = value < 0;
        if (isNegative) {
            value *= -1.0;
        }

        // Worked values: 1234.0 gives "12.34"; 1250.0 fails the first test, passes the second and
        // gives 12.5 + "0" = "12.50"; 1200.0 gives "12.0" because dividing a double keeps the
        // ".0".
        if (value % 100 == 0) {
            returnValue = String.valueOf(value / 100);
        } else if (value % 10 == 0) {
            returnValue = (value * 1.0 / 100.0) + "0";
        } else {
            returnValue = String.valueOf(value * 1.0 / 100.0);
        }

        return returnValue;
    }

    // Absolute amount in cents, written in whole units without sign or currency code
    public static String MoneyValueForCurrency(ActivityCurrency currency, long value) {
        String returnValue;

        boolean isNegative = value < 0;
        if (isNegative) {
            value *= -1;
        }

        // Same branches on a long: 1200 gives "12" through integer division, 1250 gives "12.50",
        // 1234 gives "12.34".
        if (value % 100 == 0) {
            returnValue = String.valueOf(value / 100);
        } else if (value % 10 == 0) {
            returnValue = (value * 1.0 / 100.0) + "0";
        } else {
            returnValue = String.valueOf(value * 1.0 / 100.0);
        }

        return returnValue;
    }

    /**
     * Resolves through the application context, so a caller needs no Activity to get a color.
     */
    public static int colorForResource(int resource) {
        return SplitifyApplication.getContext().getResources().getColor(resource);
    }

    /**
     * Only the sign of the value picks the resource: zero gray, positive green, negative red.
     */
    public static int colorForValue(long value) {
        if (value == 0) {
            return SplitifyApplication.getContext().getResources().getColor(R.color.splitify_gray);
        } else if (value > 0) {
            return SplitifyApplication.getContext().getResources().getColor(R.color.splitify_green);
        } else {
            return SplitifyApplication.getContext().getResources().getColor(R.color.splitify_red);
        }
    }

    /**
     * Builds but does not show the dialog; the caller must call show(). A null listener is allowed
     * and the button still dismisses the dialog.
     */
    public static AlertDialog createAlertDialog(Context context,
                                                String title, String message,
                                                DialogInterface.OnClickListener positive,
                                                DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.alert_ok, positive);

        builder.setNegativeButton(R.string.alert_cancel, negative);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * One button with a null listener, so tapping it only dismisses the dialog.
     */
    public static AlertDialog createOkDialog(Context context,
                                                String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.alert_ok_ok, null);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Window features have to be requested before content is added, which is why
        // setContentView comes last here.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it, so the caller must dismiss it when the
        // work ends.
        progressDialog.setCancelable(false);
        // A transparent window background leaves only the custom layout visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);

        return progressDialog;
    }

    /**
     * The weight suffix follows the name from displayName(User): weight 2 gives name + " (2)", and
     * for the current user "You (2)"; weight 1 adds nothing.
     */
    public static String displayName(ActivityMember member) {
        String name = displayName(member.getUser());

        if (member.getWeight() != 1) {
            return name + " (" + member.getWeight() + ")";
        }

        return name;
    }

    /**
     * Same suffix rule applied to a caller-supplied name, with no current-user lookup.
     */
    public static String displayName(ActivityMember member, String name) {
        if (member.getWeight() != 1) {
            return name + " (" + member.getWeight() + ")";
        }

        return name;
    }

    /**
     * Reads the current user on every call, opening and closing a CurrentUserRealm; a matching id
     * returns "You" instead of the full name.
     */
    public static String displayName(NotificationUser user) {

        CurrentUser currentUser = getCurrentUser();

        if (user.getId() == currentUser.getId()) {
            return "You";
        }

        return user.getFullName();
    }

    public static String displayName(User user) {

        CurrentUser currentUser = getCurrentUser();

        if (user.getId() == currentUser.getId()) {
            return "You";
        }

        return user.getFullName();
    }


    /**
     * Uses the passed fullName rather than the user's own, but still swaps in "You" for the
     * current user.
     */
    public static String displayName(User user, String fullName) {
        CurrentUser currentUser = getCurrentUser();

        if (user.getId() == currentUser.getId()) {
            return "You";
        }

        return fullName;
    }




    public static void exportDatabase(final Activity activity) {

        // The Realm configuration is set up first so getDefaultInstance opens the app's database.
        SplitifyRealmConfig.config(SplitifyApplication.getContext());

        // init realm
        Realm realm = Realm.getDefaultInstance();
        // get or create an "export.realm" file
        File exportRealmFile = new File(
                activity .getExternalCacheDir(), "export.realm");

        // if "export.realm" already exists, delete
        exportRealmFile.delete();

        // copy current realm to "export.realm"
        realm.writeCopyTo(exportRealmFile);

        // The Realm is closed once the copy is written; only the copied file in the external cache
        // directory is shared.
        realm.close();


        // init email intent and add export.realm as attachment
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, "YOUR MAIL");
        intent.putExtra(Intent.EXTRA_SUBJECT, "YOUR SUBJECT");
        intent.putExtra(Intent.EXTRA_TEXT, "YOUR TEXT");

        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.ixbenix.android.splitify.provider", exportRealmFile));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile (exportRealmFile));
        }


        // A chooser lets the user pick which app receives the attachment.
        activity.startActivity(Intent.createChooser(intent, "YOUR CHOOSER TITLE"));
    }

    /**
     * Null in gives null out; otherwise returns a label relative to the current moment.
     */
    public static String formattedDate(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat df = null;

        Date today = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        dateCalendar.setTime(date);
        todayCalendar.setTime(today);

        // Same day means equal year and day-of-year in the default time zone; "hh:mm a" is a
        // 12-hour clock, so 15:05 reads "Today at 03:05 PM", and Locale.US keeps English AM/PM.
        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("'Today at' hh:mm a", Locale.US);
        } else {
            // Calendar.add carries into the year, so on the first day of a year "yesterday"
            // becomes the last day of the previous year and the year comparison still holds.
            todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                df = new SimpleDateFormat("'Yesterday at' hh:mm a", Locale.US);
            } else {
                // Older dates show day, abbreviated English month and four-digit year.
                df = new SimpleDateFormat("dd MMM yyyy 'at' hh:mm a", Locale.US);
            }
        }

        return df.format(date);
    }


    /**
     * Same rules as formattedDate, but older dates get an "on" prefix so the text reads after a
     * "last seen" phrase.
     */
    public static String formattedDateLastSeen(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat df = null;

        Date today = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        dateCalendar.setTime(date);
        todayCalendar.setTime(today);

        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("'Today at' hh:mm a", Locale.US);
        } else {
            todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                df = new SimpleDateFormat("'Yesterday at' hh:mm a", Locale.US);
            } else {
                df = new SimpleDateFormat("'on' dd MMM yyyy 'at' hh:mm a", Locale.US);
            }
        }

        return df.format(date);
    }

    /**
     * Both calendars are set to the device's default time zone, and the zone's display name is
     * logged before comparing days.
     */
    public static String formattedDateLastSeenLocal(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat df = null;

        Calendar dateCalendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getDefault();
        Timber.d("timeZone: " + timeZone.getDisplayName());
        dateCalendar.setTimeZone(timeZone);
        dateCalendar.setTime(date);

        Date today = new Date();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeZone(timeZone);
        todayCalendar.setTime(today);

        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("'Today at' hh:mm a", Locale.US);
        } else {
            todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                df = new SimpleDateFormat("'Yesterday at' hh:mm a", Locale.US);
            } else {
                df = new SimpleDateFormat("'on' dd MMM yyyy 'at' hh:mm a", Locale.US);
            }
        }


        return df.format(date);
    }

    /**
     * No Locale is passed to SimpleDateFormat here, so month names and the AM/PM marker follow the
     * device's default locale, unlike the other date helpers.
     */
    public static String formattedLocaleDate(Context context, Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat df = null;
        Date today = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        dateCalendar.setTime(date);
        todayCalendar.setTime(today);

        SplitifyUtils.getCurrentLocale(context);

        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("'Today at' hh:mm a");
        } else {
            todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                df = new SimpleDateFormat("'Yesterday at' hh:mm a");
            } else {
                df = new SimpleDateFormat("dd MMM yyyy 'at' hh:mm a");
            }
        }
        return df.format(date);
    }

    /**
     * Keeps the sign and has no currency code: -1250 leaves remainder 0 for both tests, so it
     * gives -12.5 + "0" = "-12.50"; -1205 gives "-12.05".
     */
    public static String formattedMoneyValue(long value) {
        String returnVal;
        if (value % 100 == 0) {
            returnVal = "" + value / 100;
        } else if (value % 10 == 0) {
            returnVal = (value * 1.0 / 100.0) + "0";
        } else {
            returnVal = "" + value * 1.0 / 100.0;
        }

        return returnVal;
    }

    /**
     * Output is code, space, then the sign before the amount: -1200.0 gives "<code> -12.0" because
     * the double division keeps ".0".
     */
    public static String formattedMoneyValue(ActivityCurrency currency, double value) {
        String returnVal;

        boolean isNegative = value < 0;
        if (isNegative) {
            value *= -1.0;
        }

        if (value % 100 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + value / 100;
        } else if (value % 10 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + (value * 1.0 / 100.0) + "0";
        } else {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + (value * 1.0 / 100.0);
        }

        return returnVal;
    }

    /**
     * Long version: -1250 gives "<code> -12.50" and 1200 gives "<code> 12".
     */
    public static String formattedMoneyValue(ActivityCurrency currency, long value) {
        String returnVal;

        boolean isNegative = value < 0;
        if (isNegative) {
            value *= -1;
        }

        if (value % 100 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + value / 100;
        } else if (value % 10 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + (value * 1.0 / 100.0) + "0";
        } else {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + value * 1.0 / 100.0;
        }

        return returnVal;
    }


    /**
     * Same formatting for the Currency model instead of ActivityCurrency.
     */
    public static String formattedMoneyValue(Currency currency, long value) {
        String returnVal;

        boolean isNegative = value < 0;
        if (isNegative) {
            value *= -1;
        }

        if (value % 100 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + value / 100;
        } else if (value % 10 == 0) {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + (value * 1.0 / 100.0) + "0";
        } else {
            returnVal = currency.getCode() + " " + (isNegative ? "-" : "") + value * 1.0 / 100.0;
        }

        return returnVal;
    }

    /**
     * @return the country ISO code of the SIM, from {@link TelephonyManager#getSimCountryIso()}
     */
    public static String getCountryIso(Context context) {
        // The telephony service is obtained from the given context each call.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    /**
     * @return Current {@link java.util.Locale}
     */
    public static Locale getCurrentLocale(Context context) {
        // From API 24 the configuration holds a locale list and its first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Opens a fresh CurrentUserRealm and closes it before returning, so each displayName call
     * costs one open and close.
     */
    public static CurrentUser getCurrentUser() {

        CurrentUserRealm currentUserRealm = new CurrentUserRealm();
        CurrentUser currentUser = currentUserRealm.getCurrentUser();
        currentUserRealm.close();

        return currentUser;
    }

    public static TextDrawableShape getTextDrawableBitmap(TextView textView) {

        // Initials come from splitting on single spaces; empty tokens from doubled spaces are
        // skipped, so "New  York Trip" gives "NYT" and empty text gives "".
        String s = textView.getText().toString();
        String words[]=s.split(" ");
        String string = "";
        for(String w:words) {
            if (w.length() > 0) {
                string += w.charAt(0);

            }
        }

        // A fixed color is parsed from its hex string on every call.
        int color = Color.parseColor("#1683fb");

        return TextDrawableShape.builder().buildRound(string, color);
    }

    /**
     * Same initials rule as the TextView version, applied to a plain string.
     */
    public static TextDrawableShape getTextDrawableBitmap(String string) {

        String words[]=string.split(" ");
        String newString = "";
        for(String w:words) {
            if (w.length() > 0) {
                newString += w.charAt(0);

            }
        }

        int color = Color.parseColor("#1683fb");

        return TextDrawableShape.builder().buildRound(newString, color);
    }


    /**
     * Null is rejected up front; otherwise the whole sequence must match Android's email pattern,
     * so surrounding text makes it fail.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Starts an Intent to open the app's page on the Google Play Store.
     */
    public static void openIxbeNixStorePage(Context ctx) {
        // The package name selects this app's store listing; if no activity handles that link, the
        // fallback opens the store's main page, and that second start is not guarded.
        String appPackageName = ctx.getPackageName();
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/")));
        }
    }

    /**
     * Worked values: 1 of 3 gives 3333 then "(33.33%)"; 1 of 2 gives 5000 then "(50.0%)".
     */
    public static String percentString(long firstNumber, long secondNumber) {
        Log.i("SplitifyUtils", " " + firstNumber + " : " + secondNumber );
        double firstDouble = 1.0 * firstNumber;
        double secondDouble = 1.0 * secondNumber;

        // Casting to long truncates toward zero, so at most two decimals survive the later
        // division by 100.
        double percent = (long) (firstDouble / secondDouble * 10000);

        return  "(" + (percent / 100) + "%" + ")";
    }

    public static String roundToTwoDecimals(ActivityCurrency activityCurrency, double value) {
        // Converts to cents before formatting: 2.5 gives 250 and "<code> 2.50"; Math.round sends
        // halves upward.
        long cents = Math.round(value * 100);

        return SplitifyUtils.formattedMoneyValue(activityCurrency, cents);
    }

    /**
     * Zero returns null, so a caller shows no subtext for a settled balance.
     */
    public static String subTextForValue(long value, ActivityMember activityMember) {

        String memberName = null;

        if (activityMember != null) {
            memberName = displayName(activityMember).toLowerCase();
        }

        String positiveName = "is owed";
        String negativeName = "owes";
        if (value == 0) {
            return null;
        } else if (value > 0) {
            String returnValue = positiveName;

            // The second-person wording applies only when the lowercased display name is exactly
            // "you"; a current user with weight 2 reads "you (2)" and gets "is owed".
            if ("you".equals(memberName)) {
                returnValue = "are owed";
            }
            return returnValue;
        } else {
            String returnValue = negativeName;

            if ("you".equals(memberName)) {
                returnValue = "owe";
            }
            return returnValue;
        }
    }

    public static SpannableStringBuilder subTextForValueSpannableStringBuilder(long value, ActivityMember activityMember) {

        String memberName = null;

        if (activityMember != null) {
            memberName = displayName(activityMember).toLowerCase();
        }

        // For zero the text stays empty, or only "(admin) " for an admin member.
        String returnValue = "";
        String adminBlurb = "(admin) ";

        if (activityMember != null && activityMember.isAdmin()) {
            returnValue += adminBlurb;
        }

        if (value > 0) {
            returnValue += "you".equals(memberName) ? "are owed" : "is owed";
        } else if (value < 0) {
            returnValue += "you".equals(memberName) ? "owe" : "owes";
        }

        SpannableStringBuilder str = new SpannableStringBuilder(returnValue);
        ForegroundColorSpan fcs = new
                ForegroundColorSpan(ContextCompat.getColor(SplitifyApplication.getContext(),
                R.color.splitify_blue));

        if (activityMember != null && activityMember.isAdmin()) {
            // Indexes 0 to 7 cover "(admin)" without its trailing space; the inclusive flags also
            // color text inserted at either edge.
            str.setSpan(fcs, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return str;
    }

    /**
     * Same day rules as formattedDate, with every label prefixed by "Synced".
     */
    public static String syncedFormattedDate(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat df = null;

        Date today = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        dateCalendar.setTime(date);
        todayCalendar.setTime(today);

        if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
            df = new SimpleDateFormat("'Synced Today at' hh:mm a", Locale.US);
        } else {
            todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    dateCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                df = new SimpleDateFormat("'Synced Yesterday at' hh:mm a", Locale.US);
            } else {
                // The literal "'Synced on '" holds its own trailing space, so none is needed
                // before the day.
                df = new SimpleDateFormat("'Synced on 'dd MMM yyyy 'at' hh:mm a", Locale.US);
            }
        }

        return df.format(date);
    }

    public static Bitmap textAsBitmap(Context context, String text, float textSize, int textColor) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // convert the dp to pixels
        int textSizeInPx = (int) (textSize * scale + 0.5f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizeInPx);
        paint.setFakeBoldText(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // The baseline is the ascent's magnitude minus 10 pixels, e.g. an ascent of -26 gives 16,
        // and the height adds the descent below it.
        float baseline = -(paint.ascent() + 10); // ascent() is negative
        // Width is the measured text width truncated to an int; empty text gives width 0, and
        // createBitmap throws IllegalArgumentException for a zero size.
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
