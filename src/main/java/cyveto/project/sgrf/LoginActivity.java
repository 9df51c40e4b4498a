/*
 * Signs a user in from a username and password form, and routes push messages that arrive while
 * this screen is open. A click on the login button trims and checks both fields, checks the
 * connection, Base64-encodes each value and posts both through Retrofit. The callback then either
 * saves the raw JSON reply in the "profiledb" preferences, marks the user logged in and opens
 * LandingPage, or shows the server's error in a dialog. A local broadcast receiver is registered
 * in onResume and removed in onDestroy, and it reads activitystate to choose between an in-app
 * Snackbar (SnackShow) and a NotificationLoader notification. The Up button, the back key and the
 * forgot-password link each open another activity and finish this one.
 */
package cyveto.project.sgrf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;
import cyveto.project.sgrf.NetworkRequests.LoginModel;
import cyveto.project.sgrf.NetworkRequests.RetrofitApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * this activity holds the logic of login
 * The UI is simple and handled through xML so i am sparing you all of that pain.
 * The retrofit network call is below.
 * 1. checks user input
 * 2. checks internet
 * 3. Converts inputs to Base64
 * 4. sends to server
 * 5. gets response and displays to user
 * 6. saves the profile and login state in shared preferences.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Trimmed field values, captured at each login click before validation and encoding.
     */
    String pass, user;
    EditText editUsername, editPassword;
    Button loginButton;
    Toolbar toolbar;
    TextView forgotText;
    /**
     * Built once in findViewIds. The same instance is registered and unregistered by the lifecycle
     * methods, so it has to exist before onResume runs, which onCreate ensures.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * True only between onResume and onPause. The receiver reads it to choose a Snackbar over a
     * system notification.
     */
    boolean activitystate=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy gives views inflated by this activity the
        // library's configured fonts. It has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Binds the views, the toolbar and the receiver. setContentView has to come first, or
        // every findViewById in there returns null.
        findViewIds();
    }

    private void findViewIds() {
        toolbar = (Toolbar) findViewById(R.id.loginToolbar);
        // setSupportActionBar has to come before getSupportActionBar, which otherwise has no bar
        // to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The built-in title is hidden because the layout's own toolbarTitle view shows the
        // heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Login");
        editUsername = (EditText) findViewById(R.id.loginText);
        editPassword = (EditText) findViewById(R.id.passText);
        loginButton = (Button) findViewById(R.id.loginButton);
        forgotText = (TextView) findViewById(R.id.forgotText);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are expected to carry "messaged" and "type". The whole bundle goes to
                // NotificationLoader, which also reads "title".
                Bundle messageBundle = intent.getExtras();
                //while the activity is in the foreground the message is shown as a snackbar
                if(activitystate) {
                    SnackShow(messageBundle.getString("messaged"),messageBundle.getString("type"));
                }else{
                    //otherwise it is shown as a system notification.
                    NotificationLoader notificationLoader=new NotificationLoader();
                    notificationLoader.NotificationShower(getApplicationContext(),messageBundle);
                }
            }
        };
        // Both clickable views share this activity's onClick, which dispatches on the view id.
        loginButton.setOnClickListener(this);
        forgotText.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar Up arrow goes straight to LandingPage and finishes this screen, which
            // takes it off the back stack.
            case android.R.id.home:
                startActivity(new Intent(LoginActivity.this,LandingPage.class));
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                // Trimming means input made only of spaces counts as empty. For example, "  "
                // becomes "" and fails the check below.
                user = editUsername.getText().toString().trim();
                pass = editPassword.getText().toString().trim();
                if (!user.isEmpty() && !pass.isEmpty()) {
                    // With no connection, no request is made. A one-button dialog explains why,
                    // and the typed values stay in place.
                    if (!DetectConnection.checkInternetConnection(LoginActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        final LayoutInflater inflater = getLayoutInflater();
                        View myview = inflater.inflate(R.layout.alertsingleclick, null);
                        builder.setView(myview);
                        final AlertDialog alertDialog = builder.create();
                        final Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
                        TextView tv_msg= (TextView) myview.findViewById(R.id.tvMsg);
                        tv_msg.setText("Please check your WiFi or cellular data network and try again.");
                        tv_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                        buttonyes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Cancelable is true, so the user can close the spinner with back. The
                        // request keeps running, and its callback still fires and dismisses the
                        // dialog.
                        final ProgressDialog progressbuilder = ProgressDialog.show(LoginActivity.this, "", "Please wait", false, true);
                        progressbuilder.show();
                        String userName64=null;
                        String password64=null;
                            try {
                                byte[] data;
                                // Each value is turned into UTF-8 bytes and then Base64. For
                                // example, "ab" gives bytes 0x61 0x62 and the text "YWI=".
                                // Base64.DEFAULT also ends the output with a newline and wraps it
                                // at 76 characters, and those characters are sent as part of each
                                // value.
                                data = user.getBytes("UTF-8");
                                 userName64 = Base64.encodeToString(data, Base64.DEFAULT);
                                data = pass.getBytes("UTF-8");
                                 password64 = Base64.encodeToString(data, Base64.DEFAULT);
                            } catch (UnsupportedEncodingException e) {
                                // Every Java platform is required to support UTF-8, so this catch
                                // is not reached in practice. If it did run, both encoded values
                                // would still be null.
                                e.printStackTrace();
                            }
                        // A Retrofit client is built on every click from AppConstants.BASE_URL.
                        // The Gson converter is what lets the interface methods take and return
                        // model objects such as LoginModel.
                        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                                .addConverterFactory(GsonConverterFactory.create()).build();
                        RetrofitApi retrofitApi = retrofit.create(RetrofitApi.class);
                        LoginModel loginModel = new LoginModel(userName64,password64);
                        // Loginner returns the raw ResponseBody rather than a parsed model, so the
                        // reply is parsed by hand below with org.json.
                        Call<ResponseBody> listCall = retrofitApi.Loginner(loginModel);
                        // enqueue runs the request off the main thread. Retrofit on Android posts
                        // onResponse and onFailure back to the main thread, which is why both can
                        // touch views directly.
                        listCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // The spinner is dismissed first in every outcome of onResponse.
                                progressbuilder.dismiss();
                                // Retrofit leaves body() null for non-2xx responses, and those end
                                // in the plain toast at the bottom.
                                if(response.body()!=null){
                                    String result = null;
                                    try {
                                        // string() reads and closes the body, so it can be called
                                        // only once. The text is kept in result because it is both
                                        // parsed and stored.
                                        result = response.body().string();
                                        JSONObject jsonObject = new JSONObject(result);
                                        // The reply must contain a "response" object with a
                                        // successCode. A missing key throws JSONException, which
                                        // gets the "Couldn't connect" toast below.
                                        JSONObject responseObject = jsonObject.getJSONObject("response");
                                        // Any non-empty successCode counts as success, whatever
                                        // its value.
                                        if(!responseObject.getString("successCode").isEmpty()){
                                        SharedPreferences profilesave = getSharedPreferences("profiledb", MODE_PRIVATE);
                                        SharedPreferences.Editor profileedit;
                                        // The whole raw JSON reply is saved as the profile, not
                                        // only the response object. Then loginstate is set to
                                        // "loggedin". Both keys live in private preferences, so
                                        // they outlive this activity; apply writes them
                                        // asynchronously.
                                        profileedit = profilesave.edit().putString("saveprofile", result);
                                        profileedit.apply();
                                        SharedPreferences.Editor loginedit;
                                        loginedit = profilesave.edit().putString("loginstate", "loggedin");
                                        loginedit.apply();
                                        LandingPage landingPage = new LandingPage();
                                        landingPage.locked = true;
                                        startActivity(new Intent(LoginActivity.this, LandingPage.class));

                                        // successMsg is read after LandingPage is started. The
                                        // toast still shows after finish because toasts are not
                                        // tied to this activity's window.
                                        Toast.makeText(LoginActivity.this,responseObject.getString("successMsg"),Toast.LENGTH_SHORT).show();

                                        // finish removes the login screen, so back from
                                        // LandingPage does not return here.
                                        finish();
                                    }else if(responseObject.getString("successCode").isEmpty() && !isFinishing()){
                                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                            final LayoutInflater inflater = getLayoutInflater();
                                            View myview = inflater.inflate(R.layout.alertsingleclick, null);
                                            builder.setView(myview);
                                            final AlertDialog alertDialog = builder.create();
                                            final Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
                                            TextView tv_msg= (TextView) myview.findViewById(R.id.tvMsg);
                                            // The dialog text is the server's errorMsg. If that
                                            // key is missing, a JSONException is thrown and the
                                            // connect toast appears instead.
                                            tv_msg.setText(responseObject.getString("errorMsg"));
                                            buttonyes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Closing the error dialog clears both fields, so
                                                    // the next attempt starts from blank input.
                                                    editPassword.setText("");
                                                    editUsername.setText("");
                                                    alertDialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this,"Couldn't connect to server.",Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this,"Couldn't connect to server.",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                         Toast.makeText(LoginActivity.this,"Couldn't connect to server.",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A failed call only hides the spinner and logs the throwable's
                                // message. The user sees no text explaining the failure.
                                progressbuilder.dismiss();
                                Log.d("throwable messages: ,",String.valueOf(t.getMessage()));
                            }
                        });
                    }
                } else {
                    // Both errors are set whenever either field is empty. For example, user "bob"
                    // with an empty password still marks the username field.
                    editUsername.setError("No username");
                    editPassword.setError("No password");
                }
                break;

            case R.id.forgotText:
                // ForgotActivity takes over, and finish takes this screen off the back stack.
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. LandingPage is then started, so back
        // always leads there, whatever was below.
        super.onBackPressed();
        startActivity(new Intent(LoginActivity.this,LandingPage.class));
        finish();
    }

    /**
     * Shows a top-aligned dark Snackbar whose Go action opens WebfragmentActivity for push types
     * "1" to "4". Any other non-null type gives an action that does nothing.
     */
    public void SnackShow(String message, final String type) {
        // 15000 is a custom duration in milliseconds, so the bar stays for 15 seconds. It is
        // passed where the Snackbar.LENGTH_* constants usually go.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.loginSnackbar), message, 15000).setAction("Go", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case "1":
                        Intent toPrograms = new Intent(LoginActivity.this, WebfragmentActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the task the web screen is launched
                        // into, so it becomes the only activity there.
                        toPrograms.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The three extras give WebfragmentActivity a fixed "Html" marker, the
                        // page URL constant and a subtitle label.
                        toPrograms.putExtra("FromLanding", "Html");
                        toPrograms.putExtra("webUrlKey", AppConstants.PROGRAMURL);
                        toPrograms.putExtra("subtitle", "Programs");
                        startActivity(toPrograms);
                        break;

                    case "2":
                        Intent toExhibitors = new Intent(LoginActivity.this, WebfragmentActivity.class);
                        toExhibitors.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toExhibitors.putExtra("FromLanding", "Html");
                        toExhibitors.putExtra("webUrlKey", AppConstants.EXHIBITORURL);
                        toExhibitors.putExtra("subtitle", "Exhibitors");
                        startActivity(toExhibitors);
                        break;

                    case "3":
                        Intent toAwards = new Intent(LoginActivity.this, WebfragmentActivity.class);
                        toAwards.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toAwards.putExtra("FromLanding", "Html");
                        toAwards.putExtra("subtitle", "Awards");
                        toAwards.putExtra("webUrlKey", AppConstants.AWARDURL);
                        startActivity(toAwards);
                        break;

                    case "4":
                        Intent toSpeakers = new Intent(LoginActivity.this, WebfragmentActivity.class);
                        toSpeakers.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toSpeakers.putExtra("FromLanding", "Html");
                        toSpeakers.putExtra("subtitle", "Speakers");
                        toSpeakers.putExtra("webUrlKey", AppConstants.SPEAKERURL);
                        startActivity(toSpeakers);

                        break;
                }
            }
        });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // The cast assumes the Snackbar view sits in a FrameLayout parent. Setting gravity to TOP
        // then moves it from the bottom edge to the top.
        FrameLayout.LayoutParams snackparams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        snackparams.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(snackparams);
        // snackbar_text is the design library's own id for the message TextView, looked up here to
        // recolour the text.
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }
    @Override
    protected void onResume() {
        // Registered here but unregistered only in onDestroy, so broadcasts still arrive while
        // paused; activitystate then sends them to a system notification. The earlier
        // registration is dropped first, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushnotification"));
        activitystate=true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared before super, so any broadcast that arrives while paused becomes a system
        // notification.
        activitystate=false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onResume; after this the receiver gets nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }
}
