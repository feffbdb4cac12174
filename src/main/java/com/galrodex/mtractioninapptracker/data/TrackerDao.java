/*
 * Stores queued tracking records in the SQLite "tracker" table through one shared instance. Every
 * public operation opens the database through a reference count, runs one insert, query, update or
 * delete keyed by urlid, and closes again in a finally block. The helper is closed only when the
 * count returns to zero, which lets updateTrackerObject call getTrackerObject while its own handle
 * is still open. Rows come back as SessionData built by position in cursorToItem from the columns
 * array. Errors are logged and turned into null or an empty list rather than thrown.
 */
package com.galrodex.mtractioninapptracker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galrodex.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

public class TrackerDao
{
    private TrackerDbHelper dbHelper;

    /**
     * This order fixes the index that cursorToItem uses for each value. Position 0 is urlid, 16
     * mode and 20 pqty are read as ints, and 31 products is parsed as a JSON array. Adding or
     * moving a column needs the matching index change there.
     */
    private String [] columns = { "urlid", "ad2cid", "sessionid", "page", "page_detail", "event", "publisher", "uniquevisitorcookie", "fingerprint", "operator", "networktype", "version", "odin", "udid", "timein", "prevtimein", "mode", "source", "pevent", "ptid", "pqty", "pamount", "pcurrency", "timeout", "timespent", "prevpage", "subid", "extraparams", "productcount", "totalamount", "totaldiscount", "products", "apptimein", "apptimeout", "apptimespent", "nid" };

    private SQLiteDatabase database;

    /**
     * The instance is created by the first getInstance call using that call's context. Contexts
     * passed to later calls are ignored.
     */
    private static TrackerDao instance;

    // Number of callers currently using the open database
    private int openCount = 0;

    private TrackerDao(Context context)
    {
        try {
            // A failure here leaves dbHelper null. Every later openDatabase then throws, and the
            // public methods catch and log that.
            dbHelper = new TrackerDbHelper(context);
        }catch (Exception ex){}
    }

    public static TrackerDao getInstance(Context context)
    {
        try {
            if (null == instance) {
                instance = new TrackerDao(context);
            }
        }catch (Exception ex){}
        return instance;
    }

    private SessionData cursorToItem(Cursor cursor)
    {
        if(cursor != null) {
            // getPosition is -1 before the first row, so a cursor that was never moved yields
            // null.
            if (cursor.getPosition() >= 0) {
                SessionData model = null;
                // If any read throws, the model built so far is still returned, with the remaining
                // values left unset.
                try {
                    model = new SessionData();
                    model.setStartTime(cursor.getLong(0));
                    model.setPackageName(cursor.getString(1));
                    model.setAppName(cursor.getString(2));
                    model.setUserAgent(cursor.getString(3));
                    model.setOsVersion(cursor.getString(4));
                    model.setDeviceModel(cursor.getString(5));
                    model.setBundleId(cursor.getString(6));
                    model.setInstallSource(cursor.getString(7));
                    model.setAppId(cursor.getString(8));
                    model.setCarrierName(cursor.getString(9));
                    model.setConnectionType(cursor.getString(10));
                    model.setManufacturer(cursor.getString(11));
                    model.setDeviceFingerprint(cursor.getString(12));
                    model.setUdid(cursor.getString(13));
                    model.setSessionTime(cursor.getString(14));
                    model.setEndTimestamp(cursor.getString(15));
                    model.setOptOut(cursor.getInt(16));
                    model.setPlatform(cursor.getString(17));
                    model.setReferrer(cursor.getString(18));
                    model.setCampaign(cursor.getString(19));
                    model.setRetryCount(cursor.getInt(20));
                    model.setChannel(cursor.getString(21));
                    model.setPushKey(cursor.getString(22));
                    model.setSessionId(cursor.getString(23));
                    model.setAppState(cursor.getString(24));
                    model.setSessionToken(cursor.getString(25));
                    model.setSdkName(cursor.getString(26));
                    model.setExtras(cursor.getString(27));
                    model.setPushToken(cursor.getString(28));
                    model.setAppSecret(cursor.getString(29));
                    model.setDeviceToken(cursor.getString(30));
                    // A null or empty products value leaves the events unset rather than setting
                    // an empty array.
                    String eventSting = cursor.getString(31);
                    if (!TextUtils.isEmpty(eventSting)) {
                        model.setEvents(new JSONArray(eventSting));
                    }
                    model.setRegion(cursor.getString(32));
                    model.setLanguage(cursor.getString(33));
                    model.setSdkVersion(cursor.getString(34));
                    model.setTimeZone(cursor.getString(35));
                } catch (Exception ex) {
                    Logger.log(3,"cursorToItem Exception: "+ex.getMessage());
                }
                return model;
            }
        }
        return null;
    }

    private synchronized void openDatabase()
    {
        // Every open increments the count even when the existing handle is reused, so each
        // openDatabase must be matched by exactly one closeDatabase.
        openCount++;
        if(database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    private synchronized void closeDatabase()
    {
        try {
            // The count never drops below zero. Example: two nested opens give 2, the inner close
            // gives 1 and keeps the database open, and the outer close gives 0 and closes the
            // helper.
            openCount = (openCount == 0) ? 0 : (openCount - 1);
            if (database != null && database.isOpen()) {
                if (0 == openCount) {
                    dbHelper.close();
                }
            }
        }catch (Exception ex){}
    }

    public SessionData putTrackerObject(SessionData model)
    {
        Cursor cursor = null;
        if(model == null) {
            closeDatabase();
            return null;
        }

        try
        {
            // urlid is left out so that SQLite assigns the next autoincrement key.
            ContentValues values = new ContentValues();
            values.put("ad2cid", model.getAd2cId());
            values.put("sessionid", model.getSessionIdValue());
            values.put("page", model.getPage());
            values.put("page_detail", model.getPageDetail());
            values.put("event", model.getEvent());
            values.put("publisher", model.getPublisher());
            values.put("uniquevisitorcookie", model.getUniqueVisitorCookie());
            values.put("fingerprint", model.getFingerprint());
            values.put("operator", model.getOperator());
            values.put("networktype", model.getNetworkType());
            values.put("version", model.getVersion());
            values.put("odin", model.getOdin());
            values.put("udid", model.getUdidValue());
            values.put("timein", model.getTimeIn());
            values.put("timeout", model.getTimeOut());
            values.put("timespent", model.getTimeSpent());
            values.put("prevtimein", model.getPrevTimeIn());
            values.put("mode", model.getMode());
            values.put("source", model.getSource());

            // Optional values are added only when non-null, so their columns stay NULL in the new
            // row. sessionid is NOT NULL in the schema, so a model without a session id makes the
            // insert fail.
            if(model.getPurchaseEvent() != null) { values.put("pevent", model.getPurchaseEvent()); }
            if(model.getPurchaseTransactionId() != null) { values.put("ptid", model.getPurchaseTransactionId()); }
            values.put("pqty", model.getPurchaseQuantity());
            if(model.getPurchaseAmount() != null) { values.put("pamount", model.getPurchaseAmount()); }
            if(model.getPurchaseCurrency() != null) { values.put("pcurrency", model.getPurchaseCurrency()); }
            if(model.getPrevPage() != null) { values.put("prevpage", model.getPrevPage()); }
            if(model.getSubId() != null) { values.put("subid", model.getSubId()); }

            if(model.getExtraParams() != null) { values.put("extraparams", model.getExtraParams().toString()); }
            if(model.getProductCount() != null) { values.put("productcount", model.getProductCount()); }
            if(model.getTotalAmount() != null) { values.put("totalamount", model.getTotalAmount()); }
            if(model.getTotalDiscount() != null) { values.put("totaldiscount", model.getTotalDiscount()); }

            if(model.getProducts() != null) { values.put("products", model.getProducts().toString()); }
            if(model.getAppTimeIn() != null) { values.put("apptimein", model.getAppTimeIn().toString()); }
            if(model.getAppTimeOut() != null) { values.put("apptimeout", model.getAppTimeOut().toString()); }
            if(model.getAppTimeSpent() != null) { values.put("apptimespent", model.getAppTimeSpent().toString()); }
            if(model.getNid() != null) { values.put("nid", model.getNid().toString()); }

            openDatabase();
            // insert returns -1 on failure, in which case no row is read back and the method
            // returns null.
            long insertId = database.insert("tracker", null, values);
            if (insertId >= 0)
            {
                Logger.log(1,"added " + "1 tracker object in db.");
                // The row is read back by its new key so the caller receives the stored values,
                // including the assigned urlid at index 0.
                cursor = database.query("tracker", columns, "urlid = " + insertId, null, null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    // Returning here still runs the finally block, which closes the cursor and
                    // releases this method's open count.
                    return cursorToItem(cursor);
                }
            }
        }
        catch (Exception ex){
            Logger.log(3,"putTrackerObject Exception: "+ex.getMessage());
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    public void deleteItem(long urlId)
    {
        try {
            openDatabase();
            // Deleting an id that matches no row changes nothing and raises no error.
            database.delete("tracker", "urlid = " + urlId, null);
        }catch (Exception ex){
            Logger.log(3,"deleteItem Exception: "+ex.getMessage());
        }
        finally {
            closeDatabase();
        }
    }

    public SessionData getTrackerObject(long urlId)
    {
        Cursor cursor = null;
        try
        {
            openDatabase();
            // urlid is the integer primary key, so at most one row matches and only the first row
            // is read.
            cursor = database.query("tracker", columns, "urlid = " + urlId, null, null, null, null);

            if(cursor != null && cursor.moveToFirst()) {
                return cursorToItem(cursor);
            }
        }
        catch (Exception ex){
            Logger.log(3,"getTrackerObject Exception: "+ex.getMessage());
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return null;
    }

    public SessionData updateTrackerObject(SessionData model)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("ad2cid", model.getAd2cId());
            values.put("sessionid", model.getSessionIdValue());
            values.put("page", model.getPage());
            values.put("page_detail", model.getPageDetail());
            values.put("event", model.getEvent());
            values.put("publisher", model.getPublisher());
            values.put("uniquevisitorcookie", model.getUniqueVisitorCookie());
            values.put("fingerprint", model.getFingerprint());
            values.put("operator", model.getOperator());
            values.put("networktype", model.getNetworkType());
            values.put("version", model.getVersion());
            values.put("odin", model.getOdin());
            values.put("udid", model.getUdidValue());
            values.put("timein", model.getTimeIn());
            values.put("timeout", model.getTimeOut());
            values.put("timespent", model.getTimeSpent());
            values.put("prevtimein", model.getPrevTimeIn());
            values.put("mode", model.getMode());
            values.put("source", model.getSource());

            // Unlike the insert, the purchase values here are written even when null, so an update
            // clears purchase columns the model no longer holds. The guarded columns below keep
            // their stored values when null. subid, products and the total columns are never
            // changed by an update.
            values.put("pevent", model.getPurchaseEvent());
            values.put("ptid", model.getPurchaseTransactionId());
            values.put("pqty", model.getPurchaseQuantity());
            values.put("pamount", model.getPurchaseAmount());
            values.put("pcurrency", model.getPurchaseCurrency());

            if(model.getPrevPage() != null) { values.put("prevpage", model.getPrevPage()); }

            if(model.getAppTimeIn() != null) { values.put("apptimein", model.getAppTimeIn()); }
            if(model.getAppTimeOut() != null) { values.put("apptimeout", model.getAppTimeOut()); }
            if(model.getAppTimeSpent() != null) { values.put("apptimespent", model.getAppTimeSpent()); }

            if(model.getExtraParams() != null) { values.put("extraparams", model.getExtraParams().toString()); }
            if(model.getNid() != null) { values.put("nid", model.getNid()); }

            openDatabase();
            // The id is quoted as text, and SQLite converts it to a number when comparing it with
            // the integer key column.
            database.update("tracker", values, "urlid='"+model.getUrlId()+"'", null);
            // The read-back happens while this method's open is still counted, so the nested open
            // and close inside getTrackerObject leave the database open until the finally below.
            // If no row has this id, null is returned.
            return getTrackerObject(model.getUrlId());

        }
        catch (Exception ex){
            Logger.log(3,"updateTrackerObject Exception: "+ex.getMessage());
        }
        finally {
            closeDatabase();
        }

        return null;
    }

    /**
     * Reads every row with no ordering and skips rows for which cursorToItem gives null. On any
     * failure it returns whatever was collected before it, possibly an empty list.
     */
    public ArrayList<SessionData> getTrackerObjects(Context context)
    {
        ArrayList<SessionData> objectList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            openDatabase();
            cursor = database.query("tracker", columns, null, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                do
                {
                    SessionData model = cursorToItem(cursor);
                    if(model != null)
                        objectList.add(model);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex){
            Logger.log(3,"getTrackerObjects Exception: "+ex.getMessage());
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return objectList;
    }
}
