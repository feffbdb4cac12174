/*
 * Receives a broadcast with a "referrer" string extra and, when that extra is present and shorter
 * than ten characters, stores it as "referrer_code" in the SPLITIFY_REFERRAL shared preferences.
 * getHashMapFromQuery is a standalone static helper that turns a URL-encoded query string into an
 * ordered map, and onReceive does not call it.
 */
package com.ixbenix.android.splitify.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final String REFERRER = "SPLITIFY_REFERRAL";

    public InstallReferrerReceiver() {
    }

    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";

    private final String[] sources = new String[]{
            UTM_CAMPAIGN, UTM_SOURCE, UTM_MEDIUM, UTM_TERM, UTM_CONTENT
    };

    /**
     * Splits on '&' and cuts each pair at its first '=', so "a=1&b=x%3Dy" gives {a="1", b="x=y"}.
     * LinkedHashMap keeps the query's order, and a repeated key keeps only its last value. A pair
     * with no '=' makes indexOf return -1, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    public static Map<String, String> getHashMapFromQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for(String pair : query.split("&")){
            int splitter = pair.indexOf("=");
            String key = URLDecoder.decode(pair.substring(0, splitter), "UTF-8");
            String value = URLDecoder.decode(pair.substring(splitter + 1), "UTF-8");
            map.put(key, value);
        }

        return map;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReferrerReceiver", "onReceive");
        if (intent != null) {
            Log.i("InstallReferrerReceiver", "onReceive");
            String referrerId = intent.getStringExtra("referrer");
            Log.i("InstallReferrerReceiver", "Referrer ID " + referrerId);
            if (referrerId != null) {
                // Only short referrer codes are stored
                if (referrerId.length() < 10) {
                    // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously before
                    // onReceive returns, so a later value overwrites an earlier one under the same
                    // key.
                    SharedPreferences prefs = context.getSharedPreferences(REFERRER, 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("referrer_code", referrerId);
                    editor.commit();
                }
            }
        }
    }
}
