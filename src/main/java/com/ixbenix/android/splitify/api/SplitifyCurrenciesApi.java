/*
 * Keeps the locally stored currency list current. loadCurrencies fetches the currencies array
 * through the shared SplitifyApi client, records the sync time in SplitifyMetadataRealm, stores
 * the list in CurrenciesRealm and reports to an optional callback. loadCurrenciesIfOld reads that
 * stored sync time and calls loadCurrencies only when it is missing or stale. Both realm helpers
 * live as long as this object and are released in close.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.Currency;
import com.ixbenix.android.splitify.models.SplitifyMetadata;
import com.ixbenix.android.splitify.realm.CurrenciesRealm;
import com.ixbenix.android.splitify.realm.SplitifyMetadataRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyCurrenciesApi extends SplitifyBaseApi{

    /**
     * Both realm helpers are released only in close, so an instance must be closed once it is no
     * longer used.
     */
    private final SplitifyMetadataRealm mSplitifyMetadataRealm = new SplitifyMetadataRealm();
    private final CurrenciesRealm mCurrenciesRealm = new CurrenciesRealm();

    public SplitifyCurrenciesApi(Context context){
        super(context);
    }

    @Override
    public void close() {
        super.close();
        mSplitifyMetadataRealm.close();
        mCurrenciesRealm.close();
    }

    public interface CurrenciesLoadedCallback{
        void onCurrenciesLoadSuccess(List<Currency> currencies);
        void onCurrenciesLoadFailure(Exception e);
    }

    public void loadCurrencies(final CurrenciesLoadedCallback callback){
        Timber.d("loadCurrencies()");

        SplitifyApi.sharedInstance().loadCurrencies(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null){
                    Timber.i("loadCurrenciesFailure: " , e);
                    callback.onCurrenciesLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 counts as success. A 401 or 433 also logs the user out first.
                if(isResponseSuccessful(response)){
                    Timber.i("loadCurrenciesSuccess");
                    try {

                        // A missing or non-array currencies key throws JSONException and is
                        // reported as a failure without touching the stored data.
                        JSONObject responseJson = new JSONObject(response.body().string());
                        JSONArray jsonArray = responseJson.getJSONArray("currencies");

                        Currency[] currencyArray = gsonBuilder().fromJson(jsonArray.toString(), Currency[].class);
                        // convert from array to list<>
                        ArrayList<Currency> currencies = new ArrayList<>(Arrays.asList(currencyArray));
                        // The sync time is set only after parsing succeeds. A failed or rejected
                        // response leaves the old date, so the next loadCurrenciesIfOld call tries
                        // again.
                        mSplitifyMetadataRealm.setSplitifyCurrenciesUpdatedDateToNow();
                        mCurrenciesRealm.storeCurrenciesInRealm(currencies);
                        if(callback != null){
                            callback.onCurrenciesLoadSuccess(currencies);
                        }
                    } catch (JSONException e) {
                        if(callback != null){
                            callback.onCurrenciesLoadFailure(e);
                        }
                    }
                }else{
                    // When the hosting activity showed the error, no callback is made. Otherwise
                    // the failure callback gets a null exception.
                    if(!showErrorMessage(response, null)){
                        if(callback != null){
                            callback.onCurrenciesLoadFailure(null);
                        }
                    }
                }
            }
        });
    }

    /*
    * Loads the currencies from the server only if they were never synced or were synced more
    * than five hours ago. Otherwise the callback is not called.
    * */
    public void loadCurrenciesIfOld(final CurrenciesLoadedCallback callback){
        // A metadata record is expected to come back here. A null sync date means the currencies
        // were never synced.
        SplitifyMetadata splitifyMetadata = mSplitifyMetadataRealm.getSplitifyMetadata();
        // The limit 300 * 60 * 1000 is 18,000,000 ms, or five hours, and the test is strict.
        // Synced 4 hours ago gives 14,400,000 ms, so no request is made, and exactly 5 hours also
        // skips. Synced 6 hours ago gives 21,600,000 ms, so the list is reloaded.
        if(splitifyMetadata.getCurrenciesSyncedDate() == null ||
                (new Date().getTime() - splitifyMetadata.getCurrenciesSyncedDate().getTime() > 300 * 60 * 1000)){
            loadCurrencies(callback);
        }
    }
}
