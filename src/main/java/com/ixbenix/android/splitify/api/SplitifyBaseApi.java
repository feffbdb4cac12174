package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbenix.android.splitify.LogoutCommand;
import com.ixbenix.android.splitify.activities.SplitifyBaseActivity;

import io.realm.RealmObject;

import okhttp3.Response;

/**
 * Base API class used for making API calls.
 */
public class SplitifyBaseApi {

    protected final Context context;

    public SplitifyBaseApi(Context context){
        this.context = context;
    }

    public void close(){
        /*this method will be overriden as necessary in the derived classes.*/
    }


    protected boolean isResponseSuccessful(Response response){
        return isResponseSuccessful(response, null);
    }


    /**
     * Only HTTP 200 counts as success, so any other 2xx code is treated as a failure. A 401 or 433
     * logs the user out before this returns false.
     */
    protected boolean isResponseSuccessful(Response response, String defaultErrorMessage){
        if(response.code() == 200){
            return true; // successful response
        }else if(response.code() == 433 || response.code() == 401){
            LogoutCommand.logout(context);
        }

        return false;
    }


    /*This Gson object skips all fields that are declared by RealmObject itself.*/
    public Gson gsonBuilder(){
        // A new Gson instance is built on every call, and nothing is cached between calls.
        return new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Only fields whose declaring class is exactly RealmObject are skipped.
                        // Fields of model subclasses are still serialised.
                        return (f.getDeclaringClass() == RealmObject.class);
                    }
                })
                .create();
    }

    /**
     * This calls the onApiResponseError method of the SplitifyBaseActivity (upon it being its instance)
     * For more details check the description of that method.
     *
     * @param response This is a reference to the api response object that should be passed.
     * @param defaultErrorMessage passed on to onApiResponseError.
     * @return Depending upon whether the context upon which we are running is really an instance
     * of SplitifyBaseActivity, the result of onApiResponseError, else false
     */
    public boolean showErrorMessage(Response response, String defaultErrorMessage){
        // If the context is not a SplitifyBaseActivity, this returns false, so callers report the
        // failure through their own callback.
        if(context instanceof SplitifyBaseActivity){
            return ((SplitifyBaseActivity) context).onApiResponseError(response, defaultErrorMessage);
        }

        return false;
    }
}
