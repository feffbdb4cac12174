/*
 * Holds one tracking session's identity and timing, seeded from default shared preferences and
 * refreshed from server replies. The constructor stamps the start time, builds a session id and
 * loads the stored publisher, sub id, visitor cookie, fingerprint, timeout and install date.
 * parseResult later overwrites these from a JSON reply and writes them back to the same
 * preferences. isSessionTimedOut measures elapsed time from the start against a configured
 * timeout, destroySession zeroes the clocks and clears three stored keys, and updatePageTime keeps
 * the last two page timestamps.
 */
package com.galrodex.mtractioninapptracker.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galrodex.utils.CampaignConfig;
import com.galrodex.utils.Logger;
import com.galrodex.utils.SdkPreferences;
import com.galrodex.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionObject {
    private String sessionId;
    private String publisher;
    private String subId;
    private String fingerprint;
    private String uniqueVisitorCookie;
    private String trackerId;
    private String sessionTimeout;
    private String installDate;


    private long sessionStartTime = 0;
    private long lastActivityTime = 0;

    private long currentPageTime = 0;
    private long prevPageTime = 0;

    private Context context;

    public SessionObject(Context context) {
        try{
            this.context = context;
            sessionStartTime = System.currentTimeMillis();
            String udid = SdkPreferences.getOdin(this.context);
            // The session id is the stored odin value, or the device id when that value is null or
            // empty, followed by the start time in seconds. Two sessions started in the same
            // second on one device therefore share an id.
            this.sessionId = (udid!=null && !udid.equals("")) ? udid+Math.round(sessionStartTime / 1000) : Utility.getDeviceId(this.context)+Math.round(sessionStartTime / 1000);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
            // Each key is read only when present, so a field with no stored value stays null
            // rather than taking a default.
            if (sharedPreferences.contains("mt_publisher")) {
                this.publisher = sharedPreferences.getString("mt_publisher",null);
            }
            if (sharedPreferences.contains("mt_installDate")) {
                this.installDate = sharedPreferences.getString("mt_installDate",null);
            }
            if (sharedPreferences.contains("mt_subid")) {
                this.subId = sharedPreferences.getString("mt_subid",null);
            }
            if(sharedPreferences.contains("uniquevisitorcookie")) {
                this.uniqueVisitorCookie = sharedPreferences.getString("uniquevisitorcookie",null);
            }
            if(sharedPreferences.contains("fingerprint")) {
                this.fingerprint = sharedPreferences.getString("fingerprint",null);
            }
            if(sharedPreferences.contains("utimeout")) {
                this.sessionTimeout = sharedPreferences.getString("utimeout",null);
            }
        }catch (Exception ex){
            // A failure part-way is only logged, leaving the later fields null in an object that
            // is still usable.
            Logger.log(3,"SessionObject Exception: "+ex.getMessage());
        }
    }

    public static SessionObject newInstance(Context context) {
        try{
            return new SessionObject(context);
        }catch (Exception ex){
            return null;
        }
    }

    public void setSessionStartTime(long time) {
        sessionStartTime = time;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public String getSessionId() { return this.sessionId; }
    public String getFingerprint() { return this.fingerprint; }
    public String getPublisher() { return this.publisher; }
    public String getSubId() { return this.subId; }
    public String getUniqueVisitorCookie() { return this.uniqueVisitorCookie; }
    public String getTrackerId() { return this.trackerId; }
    public Context getContext() { return this.context; }

    public long getCurrentPageTime() { return currentPageTime; }
    public long getPrevPageTime() { return prevPageTime; }

    public boolean isSessionTimedOut() {
        boolean sessionTimedOut = false;
        int timeout = 0;
        try{
            // The timeout is in seconds. A stored preference takes priority over the campaign
            // config value, and a stored value that fails to parse leaves the timeout at 0.
            if (SdkPreferences.getSessionTimeOut(this.context) == null) {
                timeout = CampaignConfig.getSessionTimeout(context);
            } else {
                try {
                    timeout = Integer.parseInt(SdkPreferences.getSessionTimeOut(this.context));
                    Logger.log(0, "isSessionTimeOut sessionTimeOut: " + timeout);
                } catch (Exception ex) {
                    Logger.log(0, "isSessionTimeOut sessionTimeOut Exception: " + ex.getMessage());
                }
            }

            {
                long now = System.currentTimeMillis();
                // Elapsed time is counted from sessionStartTime, not from lastActivityTime.
                // Example: a timeout of 1800 becomes 1,800,000 ms, so a session started 31 minutes
                // ago is timed out. With a timeout of 0, or with sessionStartTime at 0 after
                // destroySession, every call returns true.
                if (now - sessionStartTime >= Long.valueOf(timeout * 1000L)) {
                    // sessionStartTime is not reset here, so once a session is timed out it stays
                    // timed out until the caller sets a new start time.
                    lastActivityTime = now;
                    sessionTimedOut = true;
                }
            }
        }catch (Exception ex){
        }

        return sessionTimedOut;
    }


    public void destroySession() {
        try{
            this.prevPageTime = 0;
            this.currentPageTime = 0;
            this.lastActivityTime = 0;
            this.sessionStartTime = 0;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The platform treats putString with null as removing the key, so a SessionObject
            // built later leaves cookie, fingerprint and timeout null. Publisher, sub id and
            // install date are kept.
            editor.putString("uniquevisitorcookie",null);
            editor.putString("fingerprint",null);
            editor.putString("utimeout",null);
            editor.commit();
        }catch (Exception ex){
            Logger.log(3,"destroySession Exception: "+ex.getMessage());
        }
    }

    public void updatePageTime(long time){
        // Shifts current into previous. On the first call previous would be 0, so it is set equal
        // to current instead. Example: updatePageTime(5000) gives prev 5000 and current 5000; a
        // following updatePageTime(8000) gives prev 5000 and current 8000.
        prevPageTime = currentPageTime;
        currentPageTime = time;
        if(prevPageTime == 0){
            prevPageTime = currentPageTime;
        }
    }

    public void parseResult(String response){
        if (TextUtils.isEmpty(response))
            return;

        try {
            Logger.log(1,"parseResult: " + response);
            JSONObject responseObject = new JSONObject(response);
            Logger.log(4,"Trackwise InAppTracking successful");

            // mt_tid goes into this local variable only, so the sessionId field and getSessionId
            // stay unchanged. The value is stored only under the "sessionId" preference.
            String sessionId = null;

            if(responseObject.has("mt_tid")) sessionId = responseObject.getString("mt_tid");
            if(responseObject.has("mt_publisher")) publisher = responseObject.getString("mt_publisher");
            if(responseObject.has("mt_subid")) subId = responseObject.getString("mt_subid");
            if(responseObject.has("mt_guid")) uniqueVisitorCookie = responseObject.getString("mt_guid");
            if(responseObject.has("mt_fingerprint")) fingerprint = responseObject.getString("mt_fingerprint");
            if(responseObject.has("mt_time")) sessionTimeout = responseObject.getString("mt_time");
            if(responseObject.has("mt_installDate")) installDate = responseObject.getString("mt_installDate");

            Logger.log(0, "sessionId: "+sessionId
                    +", publisher: "+publisher
                    +", uniqueVisitorCookie: "+uniqueVisitorCookie
                    +", fingerprint: "+fingerprint
                    +", utimeout: "+sessionTimeout
                    +", mInstallDate: "+installDate
                    +", mSubid: "+subId);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // When the reply has no mt_tid this writes null, which removes any stored "sessionId"
            // key.
            editor.putString("sessionId", sessionId);

            try {
                // The publisher is written only when none is stored yet, so the first publisher
                // received is kept across later replies.
                if (sharedPreferences.getString("mt_publisher", null) == null) {
                    editor.putString("mt_publisher", publisher);
                }
            }catch (Exception ex){
                Logger.log(3,"Inapp Response Publisher Data Exception: "+ex.getMessage());
            }

            // These are written from the fields whatever the reply contained. A key absent from
            // the reply keeps the value loaded at construction, and a value never known is written
            // as null, which removes it.
            editor.putString("uniquevisitorcookie", uniqueVisitorCookie);
            editor.putString("fingerprint", fingerprint);
            editor.putString("utimeout", sessionTimeout);
            editor.putString("mt_installDate", installDate);
            editor.putString("mt_subid", subId);
            editor.commit();
        }catch (JSONException ex){
            Logger.log(2,"JSONException: " + ex.getMessage());
        }catch (Exception ex){
            Logger.log(2,"Exception: " + ex.getMessage());
        }

    }
}
