package com.galrodex.mtractioninapptracker;

import android.content.Context;

import com.galrodex.utils.Utility;

/**
 * Device identity kept with each offline tracker row (the "odin" column).
 */
public class DeviceIdHelper {

    public static String getFingerprint(Context context) {
        return Utility.getOdin(context);
    }
}
