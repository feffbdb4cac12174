/*
 * Runs the login screen's three sign-in routes: Facebook, Google, and phone number through Account
 * Kit. Each route first gets a provider credential and then sends it to SplitifyApi to create a
 * server session. handleDigitsResponse or handleFaceBookResponse parses the JSON reply, saves the
 * session token, stores the user in Realm, and then either opens MainActivity or swaps in
 * UpdateUserDetailsFragment when name or email is missing. Provider tokens, ids and profile names
 * are kept in fields so a later phone login and the update screen receive them. onActivityResult
 * routes results by request code, and onCreate must run before onCreateView because the setup code
 * uses the tracker and Realm helper.
 */
package com.ixbenix.android.splitify.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbenix.android.splitify.AnalyticsConstants;
import com.ixbenix.android.splitify.MyAdvancedUIManager;
import com.ixbenix.android.splitify.R;
import com.ixbenix.android.splitify.SplitifyApplication;
import com.ixbenix.android.splitify.activities.MainActivity;
import com.ixbenix.android.splitify.api.SplitifyApi;
import com.ixbenix.android.splitify.countrypicker.CountryPicker;
import com.ixbenix.android.splitify.models.CurrentUser;
import com.ixbenix.android.splitify.realm.CurrentUserRealm;

import io.realm.RealmObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Login screen offering Facebook, Google and phone number (Account Kit) sign-in.
 */
public class LoginFragment extends SplitifyBaseFragment implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in intent started in signIn; onActivityResult compares it
     * against APP_REQUEST_CODE (99) to tell the two flows apart.
     */
    private static final int RC_SIGN_IN = 2;

    private static final String TAG_FB_ACCESS_TOKEN = "fb_user_access_token";
    private static final String TAG_USER_ID_ = "fb_user_id";


    /**
     * Provider credentials captured during Facebook or Google login; they start as empty strings
     * and are forwarded both to createAccountsSession during phone login and to the update
     * screen's bundle, so a provider that was never used is sent as "".
     */
    private String fb_user_access_token = "";
    private String fb_user_id = "";
    /**
     * Filled by handleSignInResult; note that google_user_id receives the account email, not the
     * Google account id.
     */
    private String google_user_access_token = "";
    private String google_user_id = "";

    /**
     * Profile name and email taken from the Facebook or Google profile, with the display name
     * split on spaces; moveToUpdateScreen passes them on to pre-fill the details form.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private String mEmail = "";



    private static final String TAG = "LoginFragment";
    private static final String TAG_CATEGORY = "LOGIN";
    /**
     * Request code for the Account Kit activity launched by phoneLogin and handled in
     * onActivityResult.
     */
    public static int APP_REQUEST_CODE = 99;

    /**
     * Request code for the READ_SMS permission request, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_SMS  = 102;
    /**
     * Bound by ButterKnife in onCreateView; its click goes to onPhoneLoginClick.
     */
    @BindView(R.id.fb_accounts_kit_button) Button buttonPhoneLogin;
    /**
     * Holds the ButterKnife binding so onDestroy can release the bound views.
     */
    Unbinder unbinder;
    /**
     * Upper-cased SIM country ISO code, written by setCountryCode during onCreateView.
     */
    private String mSelectedCountryCode;
    private boolean mLoginView;

    /**
     * Created in onCreate and closed and set to null in onDestroy; storeUser checks for null so a
     * network reply arriving after destruction stores nothing.
     */
    private CurrentUserRealm mCurrentUserRealm;

    /**
     * Found with findViewById rather than ButterKnife, and must be assigned before
     * setupFacebookLogin runs because that method configures it.
     */
    LoginButton facebookLoginButton;

    SignInButton googleSignInButton;

    /**
     * Created in setupFacebookLogin; onActivityResult passes every result to it so the Facebook
     * login callback can fire.
     */
    CallbackManager callbackManager;
    GoogleApiClient googleApiClient;


    private CountryPicker mCountryPicker;

    /**
     * Created lazily by showLoadingDialog and reused afterwards; hideLoginDialog dismisses it
     * without discarding it.
     */
    AppCompatDialog loadingDialog;

    TextView loadingDescription;
    Tracker tracker;


    /**
     * Factory that returns a fresh fragment with no arguments.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();

    }

    /**
     * Looks up a drawable resource id by reflection on the generated R.drawable fields; any
     * failure, such as a name with no matching field, is logged and yields -1.
     */
    private int getResId(String drawableName) {
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(drawableName);
            int drawableId = field.getInt(null);
            return drawableId;
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
        }
        return -1;
    }

    /**
     * Parses the server reply to a phone-number session request. It handles three shapes: an
     * "errors" array with a "key", a single "error" string, or "session" plus "user" objects. The
     * body is read once into a JSONObject, and every later branch works on that object.
     */
    private void handleDigitsResponse(Response response) {
        Timber.d("handleDigitsResponse");
        Timber.d("response", response.toString());
        try {
            JSONObject authResponse = new JSONObject(
                    response.body().string());
            Timber.d("authresponse: ", authResponse.toString());
            if (authResponse.has("errors")) {
                hideProgressDialog();
                JSONArray errors = authResponse.getJSONArray("errors");
                String errorMessage = null;
                // The two unknown-user keys map to a fixed registration hint. Any other key shows
                // the errors joined by a space, so ["a","b"] becomes "a b".
                String errorKey = authResponse.getString("key");
                hideLoginDialog();
                if(errorKey.equals("no_such_fb_user") || errorKey.equals("no_such_google_user")){
                    errorMessage = "Unknown user. Please try registering";
                } else {
                    errorMessage = errors.join(" ");
                }

                showToast( errorMessage);
            } else if (authResponse.has("error")){
                hideProgressDialog();
                String errorKey = authResponse.getString("error");
                hideLoginDialog();

                showToast( errorKey);
            } else if (authResponse.has("session")) {
                JSONObject sessionObject = authResponse
                        .getJSONObject("session");
                JSONObject userObject = authResponse.getJSONObject("user");
                // "new_user" is optional and counts as false when absent.
                Boolean newUser = false;
                if (authResponse.has("new_user")) {
                    newUser = authResponse.getBoolean("new_user");
                }
                Timber.d("SocialSessionObject", sessionObject.toString());
                Timber.d("SocialUserObject", userObject.toString());
                // Skips fields declared on RealmObject so Gson maps only CurrentUser's own fields
                // from the user JSON.
                Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();

                final CurrentUser currentUser = gson.fromJson(userObject.toString(), CurrentUser.class);
                Timber.d("currentUser: " + currentUser.toString());

                // The user is stored and the session saved only when saveSessionId accepts the
                // token; otherwise the progress dialog is hidden and processing stops here.
                if (saveSessionId(sessionObject.getString("session_token"))) {
                    Timber.d("setAppSessionToken");
                    storeUser(currentUser);
                    saveSession(getUuid(),userObject.getLong("id"), sessionObject.getString("session_token"));
                } else {
                    hideProgressDialog();
                    return;
                }
                hideProgressDialog();
                // Only null counts as missing here. A user with all three values goes to
                // MainActivity and this activity finishes, and the registration analytics event is
                // sent only when the server flagged a new user.
                if(currentUser.getFirstName() != null && currentUser.getLastName() != null && currentUser.getEmail() != null) {
                    if(newUser) {
                        String id = currentUser.getId() + "";
                        String phone = currentUser.getPhoneNumber() + "";
                        AnalyticsConstants.sendRegistrationEvent(getActivity().getApplicationContext(), id, phone);
                    }
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    hideLoginDialog();
                    getActivity().finish();
                } else {
                    // A missing name or email leads to the details form, pre-filled from the
                    // stored provider profile.
                    moveToUpdateScreen(newUser);
                    hideLoginDialog();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
            hideLoginDialog();
            showLoginFailureToast();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the server reply for both Facebook and Google session requests. It mirrors
     * handleDigitsResponse, but an unknown-user key starts phone login instead of showing an
     * error, and there is no branch for a single "error" key. The provider token and id kept in
     * fields then travel with the Account Kit authorization code in createAccountsSession.
     */
    private void handleFaceBookResponse(Response response){
        Timber.d("handleFaceBookResponse()");
        try {
            JSONObject authResponse = new JSONObject(
                    response.body().string());
            Timber.d("authrespfacebook", authResponse.toString());
            if (authResponse.has("errors")) {
                hideProgressDialog();
                JSONArray errors = authResponse.getJSONArray("errors");
                String errorKey = authResponse.getString("key");
                // For an unknown user the progress dialog is hidden but the login dialog stays up
                // while the Account Kit screen opens.
                if(errorKey.equals("no_such_fb_user") || errorKey.equals("no_such_google_user")){
                    phoneLogin( null );
                } else {
                    showToast(errors.join(" "));
                    hideProgressDialog();
                    hideLoginDialog();
                }

            } else if (authResponse.has("session")) {
                JSONObject sessionObject = authResponse
                        .getJSONObject("session");
                JSONObject userObject = authResponse.getJSONObject("user");
                Timber.d("SocialSessionObject", sessionObject.toString());
                Timber.d("SocialUserObject", userObject.toString());
                Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();

                final CurrentUser currentUser = gson.fromJson(userObject.toString(), CurrentUser.class);

                if (saveSessionId(sessionObject.getString("session_token"))) {
                    storeUser(currentUser);
                    Timber.d("currentUser: " + currentUser.toString());
                    saveSession(getUuid(),userObject.getLong("id"), sessionObject.getString("session_token"));
                } else {
                    hideProgressDialog();
                    return;
                }
                hideProgressDialog();
                // Unlike the phone handler, empty strings also count as missing here. Any missing
                // value opens the details form with newUser set to false and the profile values
                // captured from the provider.
                if(currentUser.getEmail() == null || currentUser.getEmail().isEmpty() || currentUser.getFirstName() == null || currentUser.getFirstName().isEmpty() || currentUser.getLastName() == null || currentUser.getLastName().isEmpty()){
                    hideLoginDialog();
                    moveToUpdateScreen(mFirstName,mLastName,mEmail,false);
                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    hideLoginDialog();
                    getActivity().finish();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgressDialog();
            hideLoginDialog();
            showLoginFailureToast();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the Google sign-in outcome. On success the ID token, email and id are read and the
     * display name is split on spaces, so "Ada King Lovelace" gives first name "Ada" and last name
     * "King". The token and email are then sent to createGoogleSession, and the reply goes through
     * handleFaceBookResponse. A failed result only dismisses the login dialog shown by
     * onActivityResult.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Timber.d ("handleSignInResult:" + result.isSuccess() + result.getStatus());
        if (result.isSuccess()) {
            // Signed in successfully.
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            String name = acct.getDisplayName();
            acct.getGivenName();
            acct.getFamilyName();
            String email = acct.getEmail();
            String id = acct.getId();
            String[] splited = name.split(" ");
            acct.getPhotoUrl();
            SplitifyApi api = SplitifyApi.sharedInstance();
            if(!idToken.isEmpty() && idToken != null && !email.isEmpty() && email != null && !id.isEmpty() && id != null){
                // The ID token is stored as the Google access token and the email as the Google
                // user id, so both reach createAccountsSession if the server later asks for phone
                // login.
                setGoogleUserAccess(idToken);
                setGoogleUserId(email);
                mFirstName = splited[0];
                mLastName = splited.length >= 2 ? splited[1] : "";
                mEmail = email;

                Timber.d("Creating Google session");
                // The server reply is parsed with the same handler as the Facebook route.
                api.createGoogleSession(email, idToken, getUuid(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Timber.d("googleApiFailure", e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) {
                        Timber.d("googleApiResponse", response.message());
                        handleFaceBookResponse(response);
                    }

                });

            } else {
                Timber.d("Empty .....");
                Toast.makeText(getContext(),"error in google login",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            hideLoginDialog();
        }
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called several times or
     * before any dialog was created.
     */
    private void hideLoginDialog() {
        Timber.d("hideLoginDialog()");
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private String loginFailureString() {
        return "Login Failed. Please try again later.";
    }

    private String registerFailureString() {
        return "Register Failed. Please try again later.";
    }



    /**
     * Replaces this fragment in fragment_container with UpdateUserDetailsFragment. The bundle
     * always carries the four provider credential fields, which are "" for an unused provider,
     * plus new_user. Name and email are added only when non-null, so the form sees them as absent
     * rather than null. commitAllowingStateLoss lets the swap run from a network callback even
     * after the activity has saved its state.
     */
    private void moveToUpdateScreen(String firstName, String lastName, String email, Boolean newUser ){
        Timber.d("moveToUpdateScreen()");
        Timber.v("firstName, lastname, email : "+ firstName +" "+ lastName+" "+ email);
        UpdateUserDetailsFragment updateUserDetailsFragment = new UpdateUserDetailsFragment();
        Bundle data = new Bundle();//Use bundle to pass data
        data.putString("google_user_access_token", google_user_access_token);
        data.putString("google_user_id", google_user_id);
        data.putString("fb_user_access_token", fb_user_access_token);
        data.putString("fb_user_id", fb_user_id);
        data.putBoolean("new_user", newUser);
        if(firstName != null) {
            data.putString("first_name", firstName);
        }
        if(lastName != null) {
            data.putString("last_name", lastName);
        }
        if(email != null) {
            data.putString("email", email);
        }
        updateUserDetailsFragment.setArguments(data);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_left, android.R.anim.fade_out, android.R.anim.slide_in_left, android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, updateUserDetailsFragment);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Convenience overload that uses the name and email captured from the provider profile.
     */
    private void moveToUpdateScreen(Boolean newUser){
        Timber.d("moveToUpdateScreen()");
        moveToUpdateScreen(mFirstName,mLastName, mEmail,newUser);
    }


    /**
     * Stores the ISO code upper-cased, so "in" becomes "IN", and looks up its dialing code through
     * CountryPicker, removing any whitespace from the result.
     */
    private void setCountryCode(String countryCode){
        mSelectedCountryCode = countryCode.toUpperCase();
        String dialingCode = CountryPicker.dialCodeForCountry(countryCode, getActivity());
        if (dialingCode != null) {
            dialingCode = dialingCode.replaceAll("\\s+","");
        }
    }

    private void setFbUserAccess(String access_token ){
        fb_user_access_token = access_token;
    }

    private void setFbUserId(String user_id){
        fb_user_id = user_id;
    }

    private void setGoogleUserAccess(String access_token ){
        google_user_access_token = access_token;
    }

    private void setGoogleUserId(String user_id){
        google_user_id = user_id;
    }

    /**
     * Focus is requested first so the soft keyboard attaches to this field when it is shown.
     */
    private void setFocusToTextView(EditText editText) {
        // request focus in order to open keyboard
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Configures the Facebook button. It logs out any existing Facebook session so each press
     * starts a fresh login, then requests friends, public profile and email read permissions.
     * setFragment(this) routes the login result to this fragment's onActivityResult, which passes
     * it on to callbackManager. On success a Graph "me" request fetches the profile, and the id
     * and token are then sent to createFbSession.
     */
    private void setupFacebookLogin(){
        Timber.d("setupFacebookLogin()");
        LoginManager.getInstance().logOut();
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("user_friends");
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        facebookLoginButton.setReadPermissions(permissionNeeds);
        facebookLoginButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records an analytics event when the button is pressed.
                AnalyticsConstants.updateEvent(tracker, TAG_CATEGORY, "facebook_login_pressed");
              }
        });
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Timber.i("onSuccess: facebook login Success callback");

                // Shows the loading dialog while the profile request runs; it is shown again
                // before the server call with the same text.
                showLoadingDialog("Logging with Facebook");
                loginResult.getAccessToken();

                GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Timber.i("onCompleted: facebook login Success callback");
                                Timber.d("onCompleted(), object = " + object.toString());
                                final SplitifyApi api = SplitifyApi.sharedInstance();
                                String id = null;
                                String access_token = null;
                                try {
                                    // The id and token are read before name and email, so a
                                    // profile without an email still leaves them set when the
                                    // JSONException is caught.
                                    id = object.getString("id");
                                    access_token = loginResult.getAccessToken().getToken();
                                    // The full name is split on spaces: "Jane Doe" gives "Jane"
                                    // and "Doe", and a single word leaves the last name empty.
                                    mFirstName = object.getString("name");
                                    String[] splited = mFirstName.split(" ");
                                    if(splited.length >=2){
                                        mFirstName = splited[0];
                                        mLastName = splited[1];
                                    } else {
                                        mFirstName = splited[0];
                                        mLastName = "";
                                    }

                                    mEmail = object.getString("email");

                                } catch (JSONException e) {
                                    Timber.e("onCompleted:", e);
                                    e.printStackTrace();
                                }

                                // The ids and tokens are stored and a server session is requested
                                // only when both the id and the token are non-empty; otherwise an
                                // error toast is shown.
                                if(!id.isEmpty() && !access_token.isEmpty()){
                                    setFbUserId(id);
                                    setFbUserAccess(access_token);

                                    showLoadingDialog("Logging with Facebook");
                                    api.createFbSession(id, access_token, getUuid(), new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Timber.w("on Failure in fb login: ", e);
                                        }
                                        @Override
                                        public void onResponse(Call call, Response response) {
                                            Timber.i("FbApiResponse", response.message());
                                            Timber.d("FbApiResponse", response.message());
                                            handleFaceBookResponse(response);
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(),"error in fb login",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Lists the profile fields the Graph request returns; the parameters must be set
                // before executeAsync sends it.
                Bundle parameter = new Bundle();
                parameter.putString("fields", "id,name,email,link,age_range,birthday,gender,about,cover");
                graphRequest.setParameters(parameter);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                Timber.d("onCancel");
                Toast.makeText(getActivity(), "cancel", Toast.LENGTH_LONG).show();
                hideLoginDialog();
            }

            @Override
            public void onError(FacebookException exception) {
                Timber.i("onError: ");
                Timber.d("onError:exception: ", exception );

                Toast.makeText(getActivity(), "error:"+exception.toString(), Toast.LENGTH_LONG).show();
                hideLoginDialog();

            }
        });

    }

    /**
     * Builds Google sign-in options that ask for the email and an ID token issued for the server
     * client id from resources, so the backend can verify it. enableAutoManage ties the client to
     * the activity's lifecycle and reports connection failures to this fragment. The button's
     * scopes come from the same options, and a press starts signIn and logs an analytics event.
     */
    private void setupGooglrLogin(){
        Timber.d("setupGooglrLogin()");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.server_client_id))
                .build();

        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity() , this )
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setScopes(gso.getScopeArray());
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
                AnalyticsConstants.updateEvent( tracker, TAG_CATEGORY, "google_login_pressed");
            }
        });
    }

    /**
     * Creates the full-screen translucent dialog on first use only; later calls just replace the
     * description text and show it again.
     */
    private void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new AppCompatDialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            loadingDialog.setContentView(R.layout.activity_translucent_loading);
            loadingDescription = (TextView) loadingDialog.findViewById(R.id.textDescription);
        }
        if (loadingDescription != null) {
            loadingDescription.setText(message);
        }
        loadingDialog.show();
    }

    private void showLoginFailureToast() {
        showToast(loginFailureString());
    }


    /**
     * Launches the Google account chooser; the result returns to onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Timber.d("signIn()");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Does nothing once onDestroy has closed and cleared the Realm helper.
     */
    @UiThread
    private void storeUser(CurrentUser currentUser) {
        Timber.d("storeUser");
        if (mCurrentUserRealm == null) {
            return;
        }
        mCurrentUserRealm.storeUser(currentUser);
    }


    /**
     * Listener required by the auto-managed Google client built in setupGooglrLogin.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * ensureUuid runs first so every later getUuid call made while creating sessions has a device
     * id. The Realm helper and the analytics tracker are created here because onCreateView and
     * onResume use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");
        ensureUuid();
        mCurrentUserRealm = new CurrentUserRealm();
        tracker = SplitifyApplication.getInstance().getDefaultTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.i("onCreateView");
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso();
        Timber.i("Country ISO : "+ countryCodeValue);
        setCountryCode(countryCodeValue);
        mLoginView = true;
        facebookLoginButton = (LoginButton) view.findViewById(R.id.login_button);
        googleSignInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
        setupFacebookLogin();
        setupGooglrLogin();
        unbinder = ButterKnife.bind(this, view);
        askForSMSPermission();
        AnalyticsConstants.updateEvent( tracker, TAG_CATEGORY, "login_screen_opened");
        return view;
    }

    /**
     * Closes the Realm helper and sets it to null so late network callbacks skip storeUser, then
     * releases the ButterKnife view bindings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        mCurrentUserRealm.close();
        mCurrentUserRealm = null;
        unbinder.unbind();
    }

    // FB_Accounts_Kit!
    @OnClick(R.id.fb_accounts_kit_button)
    public void onPhoneLoginClick() {
        Timber.d("onPhoneLoginClick()");
        phoneLogin(null);

    }

    /**
     * Runs only on API 23 and above, and only when READ_SMS is not yet granted. When the system
     * says a rationale is due, an explanatory dialog is shown and the request is made once it is
     * dismissed; otherwise the permission is requested at once.
     */
    public void askForSMSPermission() {
        Timber.d("askForSMSPermission");
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_SMS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Permission to read SMS to auto detect OTP");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm SMS access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.READ_SMS}
                                    , PERMISSION_REQUEST_SMS);
                        }
                    });
                    builder.show();

                }
                else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]
                                    {Manifest.permission.READ_SMS}
                            , PERMISSION_REQUEST_SMS);
                }
            }
        }

    }

    /**
     * Every result is first handed to the Facebook callback manager, and then the request code
     * picks the Google or Account Kit handling. For Account Kit, an error or cancellation ends the
     * flow. Because phoneLogin asks for ResponseType.CODE, the authorization-code branch is the
     * one that creates the session. It sends the code together with any Facebook or Google
     * credentials already stored, and handleDigitsResponse processes the reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult()");
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The loading dialog appears before the result is examined; handleSignInResult
            // dismisses it on failure.
            showLoadingDialog("Logging with Google");
            handleSignInResult(result);
        }
        if (requestCode == APP_REQUEST_CODE ) {
            Log.i("lama",data.toString());
            Log.i("lama",resultCode+"");
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();

            } else if (!loginResult.wasCancelled()) {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    // A null access token means a CODE response, so the authorization code is
                    // exchanged for a server session here.
                    showLoadingDialog("Logging with Phone Number");
                    SplitifyApi api = SplitifyApi.sharedInstance();
                    Timber.d("firing createAccountSessionApi");
                    api.createAccountsSession(loginResult.getAuthorizationCode(), null, fb_user_access_token, fb_user_id, google_user_access_token, google_user_id, getUuid(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Timber.d("onFailure, exception:", e);
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Timber.d("onResponse: "+ response.toString());
                            handleDigitsResponse(response);
                        }
                    });
                }
            }
        }
    }
    /**
     * Only the SMS request code is handled; a denial or an empty result shows a toast, and any
     * other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Timber.d("onRequestPermissionsResult");
        switch (requestCode) {
            case PERMISSION_REQUEST_SMS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showToast("No permission for SMS");
                }
                return;
        }
    }
    /**
     * Opens Account Kit for phone-number login with the CODE response type, so the result carries
     * an authorization code rather than an access token. The screen uses MyAdvancedUIManager with
     * the app login theme. The result arrives under APP_REQUEST_CODE, and the view argument is not
     * read.
     */
    public void phoneLogin(final View view) {
        Timber.d("onPhoneLogin()");
        final Intent intent = new Intent(getActivity(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);
        configurationBuilder.setUIManager(new MyAdvancedUIManager(null, null, LoginType.PHONE, null, R.style.AppLoginTheme));
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }
    /**
     * Reports a "Login Screen" screen view to analytics each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume()");
        Timber.i("Setting screen name: " + "Login Screen");
        tracker.setScreenName("Login Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
