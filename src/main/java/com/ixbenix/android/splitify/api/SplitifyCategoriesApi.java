/*
 * Fetches and creates expense categories through the shared SplitifyApi client. Both calls parse
 * the response's categories array with the base class's Gson, store the resulting list in
 * CategoryRealm and then hand it to an optional callback. Only HTTP 200 succeeds. A server error
 * that the hosting activity displays ends the call silently, while any other failure reaches the
 * callback with the IOException, the JSONException or null. close releases the realm and must be
 * called when the object is no longer needed.
 */
package com.ixbenix.android.splitify.api;

import android.content.Context;

import com.ixbenix.android.splitify.models.Category;
import com.ixbenix.android.splitify.realm.CategoryRealm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SplitifyCategoriesApi  extends SplitifyBaseApi {

    /**
     * Created with this object and released only in close.
     */
    private final CategoryRealm mCategoriesRealm = new CategoryRealm();

    public SplitifyCategoriesApi(Context context){
        super(context);
    }

    @Override
    public void close() {
        super.close();
        mCategoriesRealm.close();
    }

    /**
     * A null exception means the server returned an error that no activity showed.
     */
    public interface CategoriesLoadedCallback{
        void onCategoriesLoadSuccess(List<Category> categories);
        void onCategoriesLoadFailure(Exception e);
    }

    public void loadCategories(final CategoriesLoadedCallback callback){
        Timber.d("loadCategories()");

        SplitifyApi.sharedInstance().loadCategories(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null){
                    Timber.i("loadCategoriesFailure: " , e);
                    callback.onCategoriesLoadFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only HTTP 200 passes. A 401 or 433 response also logs the user out before the
                // error branch.
                if(isResponseSuccessful(response)){
                    Timber.i("loadCategoriesSuccess");
                    try {

                        // string() consumes and closes the body. A missing or non-array categories
                        // key throws JSONException, which is reported as a failure.
                        JSONObject responseJson = new JSONObject(response.body().string());
                        Timber.i("loadCategoriesSuccess" , responseJson.toString());
                        JSONArray jsonArray = responseJson.getJSONArray("categories");

                        // Fields declared by RealmObject are skipped, so only Category's own
                        // fields are filled from the JSON.
                        Category[] categoryArray = gsonBuilder().fromJson(jsonArray.toString(), Category[].class);
                        // convert from array to list<>
                        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(categoryArray));
                        // Storage happens before the callback, so listeners reading the realm
                        // already see this list.
                        mCategoriesRealm.storeCategoriesInRealm(categories);
                        if(callback != null){
                            callback.onCategoriesLoadSuccess(categories);
                        }
                    } catch (JSONException e) {
                        if(callback != null){
                            callback.onCategoriesLoadFailure(e);
                        }
                    }
                }else{
                    // If the hosting SplitifyBaseActivity displayed the error, the callback is
                    // skipped entirely.
                    if(!showErrorMessage(response, null)){
                        response.close();
                        if(callback != null){
                            callback.onCategoriesLoadFailure(null);
                        }
                    }
                }
            }
        });
    }




    /**
     * Success delivers a list rather than the single new category. It is whatever the create
     * response's categories array holds.
     */
    public interface CategoryCreateCallback{
        void onCategoryCreateSuccess(List<Category> categories);
        void onCategoryCreateFailure(Exception e);
    }

    public void createCatgeory(String category, final CategoryCreateCallback callback){
        Timber.d("createCatgory()");

        // The category text is passed unchanged to the shared client, which builds the request.
        SplitifyApi.sharedInstance().createCategory(category, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(callback != null){
                    Timber.i("createCatgoryFailure: " , e);
                    callback.onCategoryCreateFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(isResponseSuccessful(response)){
                    Timber.i("createCatgorySuccess");
                    try {

                        JSONObject responseJson = new JSONObject(response.body().string());
                        JSONArray jsonArray = responseJson.getJSONArray("categories");

                        Category[] categoryArray = gsonBuilder().fromJson(jsonArray.toString(), Category[].class);
                        // convert from array to list<>
                        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(categoryArray));
                        // The parsed list goes into the same CategoryRealm store that
                        // loadCategories uses.
                        mCategoriesRealm.storeCategoriesInRealm(categories);
                        if(callback != null){
                            callback.onCategoryCreateSuccess(categories);
                        }
                    } catch (JSONException e) {
                        if(callback != null){
                            callback.onCategoryCreateFailure(e);
                        }
                    }
                }else{
                    if(!showErrorMessage(response, null)){
                        if(callback != null){
                            callback.onCategoryCreateFailure(null);
                        }
                    }
                }
            }
        });
    }
}
