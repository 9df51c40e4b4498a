/*
 * Shows the landing screen of the app: a toolbar title, two subtitles and four tiles whose labels
 * come from AppPreferences, plus contact and venue buttons, each opening another screen and mostly
 * finishing this one. onCreate must run the toolbar and view lookups before setLandingItems,
 * because that method writes into the views they fetch. At startup a background task registers the
 * device with Pushy when the stored "appsCode" differs from this year's code, and posts the token
 * to the server through Retrofit. Push messages arrive as local "pushnotification" broadcasts,
 * which show a top Snackbar only while the activity is resumed. The menu is rebuilt from the
 * "loginstate" value in the "profiledb" preferences.
 */
package cyveto.project.sgrf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;
import cyveto.project.sgrf.NetworkRequests.PushModel;
import cyveto.project.sgrf.NetworkRequests.RetrofitApi;

import java.io.IOException;
import java.util.Calendar;

import me.pushy.sdk.Pushy;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LandingPage extends AppCompatActivity implements View.OnClickListener, LocationListener {

    LinearLayout llContainerOne,llContainerTwo,llContainerThree,llContainerFour;
    Toolbar toolbar;
    private TextView textViewtoolbar;
    TextView tvTitleOne,tvTitleTwo,tvTitleThree;
    TextView tvContentOne,tvContentTwo,tvContentThree,tvContentFour;
    ImageView ivContentOne,ivContentTwo,ivContentThree,ivContentFour;
    Button contactButton, venueButton;
    private AppPreferences mPreferences;
    /**
     * Set true in onResume and false in onPause, so the broadcast receiver shows a Snackbar only
     * while this screen is in the foreground.
     */
    boolean activitystate = false;
    boolean locked = false;

    /**
     * Created in loadStartUpFunctions during onCreate, so it is already non-null when onResume
     * first registers it.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    String registrationID               = "";
    /**
     * Set in onCreate to "SGRFM" followed by the current four-digit year, and compared with the
     * stored "appsCode" to decide whether push registration runs again.
     */
    String appsCode                     = "";

    private LocationManager locationManager;
    /**
     * Written by onLocationChanged with the longitude of the latest fix this activity receives as
     * a LocationListener.
     */
    private double currentLongitude;
    private double currentLatitude;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font handling apply to every view
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before any layout work, so the Pushy push service listens whenever this screen
        // opens.
        Pushy.listen(this);
        setContentView(R.layout.activity_landing_page);
        toolbarHandler();
        findViewIds();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // For a year Y this gives "SGRFM" plus Y's digits, so the code changes each new year and
        // push registration then runs once more.
        appsCode = "SGRFM" + year;

        setLandingItems();
        loadStartUpFunctions();

    }

    /**
     * Depends on findViewIds and toolbarHandler having filled the view fields first, since it
     * writes the saved labels straight into them.
     */
    private void setLandingItems() {

        /*
        code for get App Config from preferenes
        */
        mPreferences =new AppPreferences(this);
        // The second subtitle goes into tvTitleThree; no view is bound to tvTitleTwo.
        tvTitleOne.setText(mPreferences.getSubTitle1());
        tvTitleThree.setText(mPreferences.getSubTitle2());
        tvContentOne.setText(mPreferences.getLandingItemLeftTop());
        tvContentTwo.setText(mPreferences.getLandingItemRightTop());
        tvContentThree.setText(mPreferences.getLandingItemLeftBottom());
        tvContentFour.setText(mPreferences.getLandingItemRightBottom());
        textViewtoolbar.setText(mPreferences.getAppTitle());


        // Every tile and both buttons share this activity's onClick, which picks the action by
        // view id.
        llContainerThree.setOnClickListener(this);
        llContainerFour.setOnClickListener(this);
        llContainerOne.setOnClickListener(this);
        llContainerTwo.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        venueButton.setOnClickListener(this);

    }

    /**
     * Installs the custom toolbar as the action bar and hides its built-in title, so only the
     * separate toolbarTitle TextView shows text.
     */
    private void toolbarHandler()
    {
        toolbar   = (Toolbar)findViewById(R.id.customToolbar);
        setSupportActionBar(toolbar);
        textViewtoolbar     =(TextView)findViewById(R.id.toolbarTitle);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    private void findViewIds(){
        llContainerThree =(LinearLayout)findViewById(R.id.ll_container_three);
        llContainerOne =(LinearLayout)findViewById(R.id.ll_container_one);
        llContainerTwo =(LinearLayout)findViewById(R.id.ll_container_two);
        llContainerFour =(LinearLayout)findViewById(R.id.ll_container_four);
        tvTitleOne =(TextView)findViewById(R.id.tv_title_one);
        tvTitleThree =(TextView)findViewById(R.id.tv_title_three);
        tvContentOne =(TextView)findViewById(R.id.tv_content_1);
        tvContentTwo =(TextView)findViewById(R.id.tv_content_2);
        tvContentThree =(TextView)findViewById(R.id.tv_content_3);
        tvContentFour =(TextView)findViewById(R.id.tv_content_4);
        contactButton = (Button)findViewById(R.id.contactButton);
        venueButton   = (Button)findViewById(R.id.venueButton);

        ivContentOne = (ImageView)findViewById(R.id.programId);
        ivContentTwo = (ImageView)findViewById(R.id.exhibitorId);
        ivContentThree   = (ImageView)findViewById(R.id.awardsId);
        ivContentFour = (ImageView)findViewById(R.id.speakerId);

        // Picasso loads the four tile icons asynchronously from the server path under
        // AppConstants.BASE_URL, so they appear once the downloads finish.
        Picasso.with(this).load(AppConstants.BASE_URL+"mobiletemplates/img/icons/sgrf_img1.png").into(ivContentOne);
        Picasso.with(this).load(AppConstants.BASE_URL+"mobiletemplates/img/icons/sgrf_img2.png").into(ivContentTwo);
        Picasso.with(this).load(AppConstants.BASE_URL+"mobiletemplates/img/icons/sgrf_img3.png").into(ivContentThree);
        Picasso.with(this).load(AppConstants.BASE_URL+"mobiletemplates/img/icons/sgrf_img4.png").into(ivContentFour);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Opens the login screen and finishes this one, so Back from login does not come back
            // here.
            case R.id.loginMenu:
                Intent intent =new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.myprofile:
               startActivity(new Intent(LandingPage.this,ProfileActivity.class));
               break;
            // Logout only asks for confirmation here; the real state change happens in the Yes
            // handler below.
            case R.id.logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View myview = getLayoutInflater().inflate(R.layout.alertdialog, null);
                builder.setView(myview);
                final AlertDialog alertDialog = builder.create();
                final Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
                final Button buttonno = (Button) myview.findViewById(R.id.NoButton);
                buttonno.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                buttonyes.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        SharedPreferences sharedPreferences = getSharedPreferences("profiledb", Context.MODE_PRIVATE);
                        // Writing "loggedout" is what onCreateOptionsMenu checks, so after
                        // invalidateOptionsMenu the logged-out menu is inflated again.
                        SharedPreferences.Editor e = sharedPreferences.edit().putString("loginstate","loggedout");
                        e.apply();
                        invalidateOptionsMenu(); //In order for onCreateOptionsMenu to be called to refresh details;
                    }
                });
                alertDialog.show();
                break;
        }
        // Every branch falls through to the superclass result rather than returning true itself.
        return super.onOptionsItemSelected(item);
    }

    //inflates the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferences = getSharedPreferences("profiledb", Context.MODE_PRIVATE);
        // A missing "loginstate" key defaults to "loggedout", so a fresh install shows the login
        // menu.
        String mstr = sharedPreferences.getString("loginstate","loggedout");
        if(mstr.equals("loggedout")){
            getMenuInflater().inflate(R.menu.landing_options, menu);
        }else{
            // When logged in, the overflow icon becomes an account icon and the logged-in menu
            // (profile, logout) is inflated.
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_account_circle_white_24dp));
            getMenuInflater().inflate(R.menu.loggedinoptions,menu);

        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.venueButton:
                // Finishing before starting the map screen removes the landing page from the back
                // stack.
                finish();
                Intent intentMap = new Intent(this, MapActivity.class);
                startActivity(intentMap);
                break;
            case R.id.contactButton:
                finish();
                Intent intentContact = new Intent(this, ContactActivity.class);
                startActivity(intentContact);
                break;
            case R.id.ll_container_one:
                // Each tile passes its page URL and the same saved label shown on the tile, which
                // the web screen receives as its subtitle.
                urlPasser(AppConstants.PROGRAMURL,mPreferences.getLandingItemLeftTop());
                break;
            case R.id.ll_container_two:
                urlPasser(AppConstants.EXHIBITORURL,mPreferences.getLandingItemRightTop());
                break;
            case R.id.ll_container_three:
                urlPasser(AppConstants.AWARDURL,mPreferences.getLandingItemLeftBottom());
                break;
            case R.id.ll_container_four:
                urlPasser(AppConstants.SPEAKERURL,mPreferences.getLandingItemRightBottom());
                break;
        }

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View myview = getLayoutInflater().inflate(R.layout.alertdialog, null);
        builder.setView(myview);
        final AlertDialog alertDialog = builder.create();
        final Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
        final Button buttonno = (Button) myview.findViewById(R.id.NoButton);
        TextView textMessage = (TextView)myview.findViewById(R.id.tvMsg);
        textMessage.setText("Are you sure you want to exit?");
        buttonno.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        buttonyes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Starts WebfragmentActivity with the URL, subtitle and markers naming this screen, then
     * finishes this activity, so the landing page is no longer on the stack.
     */
    private void urlPasser(String url,String subtitle){
        Intent intentWeb = new Intent(this,WebfragmentActivity.class);
        intentWeb.putExtra("webUrlKey",url);
        intentWeb.putExtra("subtitle",subtitle);
        intentWeb.putExtra("backActivity", "LandingActivity");
        intentWeb.putExtra("FromLanding","Html");
        startActivity(intentWeb);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("Onprepareoptions","Onprepareoptions");
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows a push message for 15000 ms at the top of the screen with a "Go" action; type "1" to
     * "4" opens the program, exhibitor, award or speaker page, and any other type only logs.
     */
    public void SnackShow(String message, final String type) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.snackbarView), message, 15000)
                .setAction("Go", new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent;
                        switch (type){
                            case "1":
                                intent = new Intent(LandingPage.this,WebfragmentActivity.class);
                                // These flags clear the current task, so the opened web page
                                // becomes the only activity and the landing page is gone.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                                        Intent.FLAG_ACTIVITY_NEW_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra("webUrlKey",AppConstants.PROGRAMURL);
                                intent.putExtra("subtitle","Programs");
                                startActivity(intent);
                                break;
                            case "2":
                                intent = new Intent(LandingPage.this,WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                                        Intent.FLAG_ACTIVITY_NEW_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra("webUrlKey",AppConstants.EXHIBITORURL);
                                intent.putExtra("subtitle","Exhibitors   ");
                                startActivity(intent);
                                break;
                            case "3":
                                intent = new Intent(LandingPage.this,WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                                        Intent.FLAG_ACTIVITY_NEW_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra("subtitle","Awards/Grants");
                                intent.putExtra("webUrlKey",AppConstants.AWARDURL);
                                startActivity(intent);
                                break;
                            case "4":
                                intent = new Intent(LandingPage.this,WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
                                        Intent.FLAG_ACTIVITY_NEW_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra("subtitle","Speakers");
                                intent.putExtra("webUrlKey",AppConstants.SPEAKERURL);
                                startActivity(intent);
                                break;
                            default:
                                Log.d("Inside default :","default");
                        }
                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // The cast assumes the Snackbar view sits in a FrameLayout; changing gravity to TOP moves
        // the bar from its default bottom position.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activitystate = true;
        // Unregistering first keeps the receiver from being registered twice when onResume runs
        // again without a matching onStop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mRegistrationBroadcastReceiver,
                new IntentFilter("pushnotification"));
    }

    @Override
    protected void onPause() {
        activitystate = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Registration in onResume is paired with removal here, so broadcasts are not received
        // while the activity is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the registration task's background thread; enqueue runs the request
     * asynchronously and Retrofit delivers the callback on the main thread.
     */
    private void sendTokenToServer(String token) {
        Log.e("Token for sgrf : ", token);
        Retrofit retrofit =new Retrofit.Builder().baseUrl(AppConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        RetrofitApi requestToken = retrofit.create(RetrofitApi.class);
        // The body is a PushModel built from the Pushy token, this year's code and the fixed value
        // "2".
        Call<ResponseBody> stringCall = requestToken.PushIntegration(new PushModel(token,appsCode,"2"));
        stringCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                SharedPreferences sharedPreferences = getSharedPreferences("profiledb", Context.MODE_PRIVATE);
                if (response.body() != null) {
                    String success = null;
                    try {
                        Log.d("Registration ID :",sharedPreferences.getString("registration_id",""));
                        String respond = response.body().string();
                        Log.d("Response body : ",respond);
                        // Expects a JSON body of the form {"response":{"successCode":...}}; the
                        // successCode value becomes the stored "appsCode".
                        JSONObject jsonObject = new JSONObject(respond).getJSONObject("response");
                         success = jsonObject.getString("successCode");
                        Log.d("jsonsuccess", jsonObject.getString("successCode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If parsing or reading failed, success is still null, and putting null
                    // removes the "appsCode" key, so the next launch sees an empty code and sends
                    // the token again.
                    SharedPreferences.Editor editor = sharedPreferences.edit().putString("appsCode", success);
                    editor.apply();
                    Log.d("Success Code :",sharedPreferences.getString("appsCode",""));

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    @Override
    public void onLocationChanged(Location location) {
        // Only caches the coordinates in the fields; nothing in this activity reads them.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returns true below Android M, or when context or permissions is null, since no runtime check
     * is done then; otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void loadStartUpFunctions() {

        // Only WRITE_EXTERNAL_STORAGE is checked, but when it is missing both read and write
        // access are requested together, with request code 0.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
        }


        //Push notification registration
        new RegisterForPushNotificationsAsync().execute();
        // The receiver is assigned after the task starts but still within onCreate, before
        // onResume registers it for "pushnotification".
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundlemess = intent.getExtras();
                Log.e("Currently on receive :", "OnReceive");

                if (activitystate) {
                    // Reads the "messaged" text and the "type" that SnackShow maps to a page; a
                    // broadcast that arrives while paused is dropped.
                    SnackShow(bundlemess.getString("messaged"),bundlemess.getString("type"));
                }
            }
        };

    }

    /**
     * Uses the LOCATION_MODE setting on KitKat and later, returning false if that setting cannot
     * be found; older versions count location as on when the allowed-providers string is
     * non-empty.
     */
    public static boolean isLocationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Runs Pushy registration off the main thread, because Pushy.register blocks; any exception is
     * returned and then shown as a Toast on the main thread.
     */
    private class RegisterForPushNotificationsAsync extends AsyncTask<Void,Void,Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                if (DetectConnection.checkInternetConnection(getApplicationContext())) {
                    SharedPreferences sharedPreferences = getSharedPreferences("profiledb", Context.MODE_PRIVATE);
                    String storedAppsCode = sharedPreferences.getString("appsCode", "");
                    // Registration runs only with an internet connection and when the stored code
                    // differs from this year's code, including when nothing is stored yet.
                    if (!storedAppsCode.equals(appsCode)) {
                        String registrationID = Pushy.register(getApplicationContext());
                        Log.d("registration id : ", registrationID);
                        // The new token is saved under "registration_id" every time registration
                        // runs, whether or not it is later sent.
                        SharedPreferences.Editor e = sharedPreferences.edit().putString("registration_id", registrationID);
                        e.apply();
                        // This local variable hides the field and holds the stored value, so the
                        // token is posted only when no "appsCode" has been stored yet.
                        String appsCode = sharedPreferences.getString("appsCode", "");
                        if (appsCode.equals("")) {
                            sendTokenToServer(registrationID);
                        }
                    }
                }
            } catch (Exception ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exc) {
            // A null result means success, or that no registration was needed; only an exception
            // leads to a Toast.
            if (exc != null) {
                Toast.makeText(getApplicationContext(), exc.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
