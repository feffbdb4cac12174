/*
 * Creates and versions the SQLite file that holds the tracker table used by TrackerDao. The table
 * is keyed by an autoincrementing urlid, and each schema version change drops the table and
 * recreates it.
 */
package com.galrodex.mtractioninapptracker.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrodex.utils.Logger;

public class TrackerDbHelper extends SQLiteOpenHelper {
    public TrackerDbHelper(Context context) {
        // The schema version is 9. Raising this number makes the next open run onUpgrade.
        super(context, "Ad2cTracker.db", null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("create table tracker(urlid integer primary key autoincrement, ad2cid text, sessionid text not null,page text,page_detail text,event text,publisher text,uniquevisitorcookie text,fingerprint text,operator text,networktype text,version text,odin text,udid text,timein text,prevtimein text,timeout text,timespent text,mode integer not null,source text,pevent text,ptid text,pqty integer,pamount text,pcurrency text,prevpage text,subid text,extraparams text,productcount text,totalamount text,totaldiscount text,products text,apptimein text,apptimeout text,apptimespent text,nid text);");
        } catch (SQLException e) {
            Logger.log(3,"onCreate Exception: "+e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Any upgrade discards every queued row, so records not yet processed are lost.
            Logger.log(1, TrackerDbHelper.class.getName() + " => Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            database.execSQL("DROP TABLE IF EXISTS tracker");
            // A failed SQL statement is logged and not rethrown, so the helper still opens with
            // whatever schema exists.
            onCreate(database);
        } catch (SQLException e) {
            Logger.log(3,"onUpgrade Exception: "+e.getMessage());
        }
    }
}
