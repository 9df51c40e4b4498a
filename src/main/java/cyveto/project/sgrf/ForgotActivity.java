/*
 * Collects an email address and asks the backend, through Retrofit, to send a password reset link,
 * then reports the result in a dialog. A click first checks the field and connectivity, then
 * builds and queues the request. The asynchronous callback parses a JSON body whose "response"
 * object carries either a success code or an error message. The up button, the back key and a
 * confirmed reset all lead to LoginActivity. While resumed, local "pushnotification" broadcasts
 * become a top Snackbar, gated by activitystate.
 */
package cyveto.project.sgrf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;
import cyveto.project.sgrf.NetworkRequests.ForgotMail;
import cyveto.project.sgrf.NetworkRequests.RetrofitApi;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener {

    EditText forgotMail;
    Button forgotButton;
    Toolbar toolbar;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set by onResume and cleared by onPause, so the receiver shows Snackbars only while this
     * screen is in the foreground.
     */
    boolean activitystate=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        toolbar=(Toolbar)findViewById(R.id.loginToolbar);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having installed the toolbar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
       TextView tooltext=(TextView)findViewById(R.id.toolbarTitle);
        forgotMail=(EditText)findViewById(R.id.forgotMail);

        tooltext.setText("Forgot Password");

        forgotButton=(Button)findViewById(R.id.forgotButton);
        // The activity handles the click itself and dispatches on the view id in onClick.
        forgotButton.setOnClickListener(this);


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

               if(activitystate) {
                    // Expects "messaged" and "type" extras. While the screen is paused, broadcasts
                    // still arrive but are ignored.
                    SnackShow(bundle.getString("messaged"),bundle.getString("type") );
                }
                }
        };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so items other than home are consumed without any action.
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Up navigation starts LoginActivity as a new screen instead of popping the back
                // stack.
                finish();
                startActivity(new Intent(ForgotActivity.this,LoginActivity.class));
                break;
        }
        return true;
    }
    /**
     * Shows the message for 15000 ms at the top of the screen. Go maps type codes "1" to "4" to
     * Programs, Exhibitors, Awards/Grants and Speakers in WebfragmentActivity. Other codes do
     * nothing.
     */
    public void SnackShow(String str,final String type){
        Snackbar snackbar=Snackbar.make(findViewById(R.id.forgotSnackbar),str,15000).setAction("Go",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent;
                        switch(type) {
                            case "1":
                                intent = new Intent(ForgotActivity.this, WebfragmentActivity.class);
                                // NEW_TASK together with CLEAR_TASK opens the content page in a
                                // fresh task and removes this form from the stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra(AppConstants.WEBURL, AppConstants.PROGRAMURL);
                                intent.putExtra(AppConstants.SUBTITLE,"Programs");
                                startActivity(intent);
                                break;
                            case "2":
                                intent = new Intent(ForgotActivity.this, WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra(AppConstants.WEBURL, AppConstants.EXHIBITORURL);
                                intent.putExtra(AppConstants.SUBTITLE,"Exhibitors");
                                startActivity(intent);
                                break;
                            case "3":
                                intent = new Intent(ForgotActivity.this, WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra(AppConstants.SUBTITLE,"Awards/Grants");
                                intent.putExtra(AppConstants.WEBURL, AppConstants.AWARDURL);
                                startActivity(intent);
                                break;
                            case "4":
                                intent = new Intent(ForgotActivity.this, WebfragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FromLanding","Html");
                                intent.putExtra(AppConstants.SUBTITLE,"Speakers");
                                intent.putExtra(AppConstants.WEBURL,AppConstants.SPEAKERURL);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }



                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor( Color.DKGRAY );
        // The cast assumes the Snackbar view's layout params are FrameLayout params. Setting
        // gravity to TOP moves the bar to the top edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        TextView snackText= (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackText.setTextColor(Color.YELLOW);

        snackbar.show();

    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.forgotButton:
                // Trimming means input made only of spaces counts as empty and gets the field
                // error instead of a request.
                String mail=forgotMail.getText().toString().trim();
                if(mail.isEmpty()){
                    forgotMail.setError("No email id");

                }else if(!DetectConnection.checkInternetConnection(this)){
                    Toast.makeText(getApplicationContext(), "Please check your WiFi or cellular data network and try again.", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // The dialog is non-cancelable, so it blocks the form until one of the
                    // callbacks below dismisses it.
                    final ProgressDialog progressbuilder = ProgressDialog.show(this, "", "Please wait", false, false);

                    progressbuilder.show();
                    // A Retrofit client is built on each click against BASE_URL. Its Gson
                    // converter serializes the ForgotMail request body.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    RetrofitApi request = retrofit.create(RetrofitApi.class);
                    // Inside this block, this local ForgotMail shadows the EditText field that has
                    // the same name.
                    ForgotMail forgotMail = new ForgotMail(mail);
                    Call<ResponseBody> listCall = request.ForgotPassword(forgotMail);
                    // enqueue runs the call off the main thread. On Android, Retrofit delivers
                    // onResponse or onFailure back on the main thread, so these callbacks can
                    // build dialogs and touch views.
                    listCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            progressbuilder.dismiss();
                            JSONObject jsonObject = null;

                            // Retrofit leaves body null for non-2xx HTTP statuses, so a server
                            // error status ends in the "Couldn't connect" toast below.
                            if (response.body() != null) {
                                try {

                                    // string() reads the whole body stream and closes it, so the
                                    // body can be read only once.
                                    jsonObject = new JSONObject(response.body().string());
                                    // If the body is not JSON, jsonObject stays null. If it parses
                                    // but has no "response" key, jsonObject keeps the outer
                                    // object, and the lookups below fail into their catch.
                                    jsonObject=jsonObject.getJSONObject("response");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When the body could not be parsed, the method returns silently.
                                // The dialog is already dismissed, so the form stays usable but
                                // shows no message.
                                if (jsonObject == null) {
                                    return;
                                }
                                try {
                                    // Example: {"response":{"successCode":"1","errorMsg":""}}
                                    // shows the reset-link dialog, and
                                    // {"response":{"successCode":"","errorMsg":"Invalid email"}}
                                    // shows "Invalid email". getString throws when a key is
                                    // absent, so a missing successCode goes straight to the catch
                                    // with no dialog.
                                    if (!jsonObject.getString("successCode").isEmpty()){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotActivity.this);
                                        // The layout is inflated without a parent because the
                                        // dialog supplies its own container through setView.
                                        View myview=getLayoutInflater().inflate(R.layout.alertsingleclick,null);
                                        builder.setView(myview);
                                        final AlertDialog alertDialog=builder.create();
                                        Button buttonyes=(Button)myview.findViewById(R.id.YesButton);
                                        TextView tv_msg=(TextView)myview.findViewById(R.id.tvMsg);
                                        tv_msg.setText("We have sent a password reset link to your email address.");
                                        tv_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                                        buttonyes.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {

                                                alertDialog.dismiss();
                                                // Confirming success opens LoginActivity and
                                                // finishes this screen, so back does not return to
                                                // the form.
                                                startActivity(new Intent(ForgotActivity.this,LoginActivity.class));
                                                finish();

                                            }
                                        });
                                        alertDialog.show();
                                    }
                                    else if (!jsonObject.getString("errorMsg").isEmpty()){

                                        AlertDialog.Builder builder = new AlertDialog.Builder(ForgotActivity.this);
                                        View myview=getLayoutInflater().inflate(R.layout.alertsingleclick,null);
                                        builder.setView(myview);
                                        final AlertDialog alertDialog=builder.create();
                                        Button buttonyes=(Button)myview.findViewById(R.id.YesButton);
                                        TextView tv_msg=(TextView)myview.findViewById(R.id.tvMsg);
                                        tv_msg.setText(jsonObject.getString("errorMsg"));
                                        tv_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                                        buttonyes.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {

                                                // The error dialog only closes itself, leaving the
                                                // typed address in place for correction.
                                                alertDialog.dismiss();

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Toast.makeText(ForgotActivity.this, "Couldn't connect to server.",Toast.LENGTH_SHORT).show();
                            }



                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            progressbuilder.dismiss();
                            Toast.makeText(ForgotActivity.this, "Couldn't connect to server.",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                break;

        }
    }

    @Override
    protected void onResume() {
        activitystate=true;
        // Unregistering before registering keeps a single registration even when onResume runs
        // repeatedly.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushnotification"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        activitystate=false;

        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // The receiver is unregistered only here. It stays registered while paused, and
        // activitystate keeps it silent then.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Starts LoginActivity before finishing, so back always leads to the login screen,
        // whichever screen opened this one.
        startActivity(new Intent(this,LoginActivity.class));
        finish();
        super.onBackPressed();
    }

}
