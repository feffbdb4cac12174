package com.ixbenix.android.splitify.interfaces;

import okhttp3.Response;

/**
 * Handles a failed API response; returns true when the error was shown to the user.
 */
public interface ApiErrorListenter {

    boolean onApiResponseError(Response response);
}
