/*
 * Decides at launch whether to open LandingPage, using cached landing texts in AppPreferences and
 * a fresh fetch from the server. checkNetworkConnectivity picks the path: when online it always
 * calls GetLandingPageDetails; when offline it waits SPLASH_TIME if data is cached, or shows the
 * no-network dialog if nothing is. GetLandingPageDetails stores the fetched texts and coordinates
 * only when the server's appVersion is "2.1" and shows the outdated dialog for any other version.
 * On a failed request or a missing body it falls back to the cache. Both dialogs finish the
 * activity when their button is pressed.
 */
package cyveto.project.sgrf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;
import cyveto.project.sgrf.NetworkRequests.RetrofitApi;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the offline path opens LandingPage, here two seconds.
     */
    private static int SPLASH_TIME = 2000;
    private AppPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before checkNetworkConnectivity, which reads the cached app title from
        // it.
        mPreferences = new AppPreferences((getApplicationContext()));
        setContentView(R.layout.activity_splash);
        checkNetworkConnectivity();

    }

    private void SplashScreen(){
        // Handler() binds to the current thread's Looper, the main thread here, so the Runnable
        // runs on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, LandingPage.class));
                finish();

            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void GetLandingPageDetails(){
        // A new client is built for each fetch; on Android, Retrofit delivers the callbacks below
        // on the main thread, so they can start activities and show dialogs directly.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        RetrofitApi request = retrofit.create(RetrofitApi.class);
        Call<LandingTemplateModel> listCall = request.LandingTemplateData();

        listCall.enqueue(new Callback<LandingTemplateModel>() {
            @Override
            public void onResponse(Call<LandingTemplateModel> call, Response<LandingTemplateModel> response) {
                if (response != null) {

                    if (response.body() != null) {
                        LandingTemplateModel landingTemplateModel = response.body();

                        // contentEquals needs an exact match, so "2.10" or "2.1 " count as
                        // outdated; a null appVersion also takes the outdated branch.
                        if (landingTemplateModel.getResponse().getData().getAppVersion() != null && landingTemplateModel.getResponse().getData().getAppVersion().contentEquals("2.1")) {

                            mPreferences.setAppTitle(landingTemplateModel.getResponse().getData().getTitle());
                            mPreferences.setSubTitle1(landingTemplateModel.getResponse().getData().getSubTitle1());
                            mPreferences.setSubTitle2(landingTemplateModel.getResponse().getData().getSubTitle2());
                            mPreferences.setSubTitle3(landingTemplateModel.getResponse().getData().getSubTitle3());
                            mPreferences.setVenueLatitude(landingTemplateModel.getResponse().getData().getVenueLat());
                            mPreferences.setVenueLongitude(landingTemplateModel.getResponse().getData().getVenueLong());
                            mPreferences.setLandingItemLeftTop(landingTemplateModel.getResponse().getData().getContentTitle1());
                            // The tiles map in this order: left-bottom reads contentTitle3 and
                            // right-top reads contentTitle2.
                            mPreferences.setLandingItemLeftBottom(landingTemplateModel.getResponse().getData().getContentTitle3());
                            mPreferences.setLandingItemRightTop(landingTemplateModel.getResponse().getData().getContentTitle2());
                            mPreferences.setLandingItemRightBottom(landingTemplateModel.getResponse().getData().getContentTitle4());

                            // finish removes the splash screen from the back stack, so Back from
                            // LandingPage does not return here.
                            startActivity(new Intent(SplashActivity.this, LandingPage.class));
                            finish();
                        } else {
                            ShowOutdatedAlert();
                        }
                    } else {

                        // A null body, e.g. on an error status, proceeds only when cached texts
                        // exist. Otherwise the no-network dialog lets the user leave.
                        if (!mPreferences.getAppTitle().isEmpty())  {
                            startActivity(new Intent(SplashActivity.this, LandingPage.class));
                            finish();
                        } else {
                            ShowNoNetworkAlert();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LandingTemplateModel> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" before logging.
                Log.d("throwable messages: ,", String.valueOf(t.getMessage()));
                // After a network failure, a cached title lets the user continue with stored
                // texts; without one, the no-network dialog is the only way out.
                if (!mPreferences.getAppTitle().isEmpty()) {
                startActivity(new Intent(SplashActivity.this, LandingPage.class));
                finish();
                } else {
                    ShowNoNetworkAlert();
                }
            }
        });
    }

    private void checkNetworkConnectivity() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String appscode = "SGRFM"+year;

        getSharedPreferences("profiledb",MODE_PRIVATE);
        // An empty cached title is treated as having no stored landing data.
        if (mPreferences.getAppTitle().isEmpty()) {
            if(!DetectConnection.checkInternetConnection(this)){
                ShowNoNetworkAlert();
            }
            else{
                GetLandingPageDetails();
            }
        }
        else{
            // With a cache, an online start still fetches again, so changed texts or an outdated
            // version are caught; an offline start uses the cache after the splash delay.
            if (DetectConnection.checkInternetConnection(this)) {
                GetLandingPageDetails();
            } else {
                SplashScreen();
            }
        }
    }

    /**
     * The dialog cannot be closed by touching outside it, so the button is the only exit, and
     * pressing it finishes the activity without opening another.
     */
    private void ShowNoNetworkAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        View myview = getLayoutInflater().inflate(R.layout.alertsingleclick, null);
        builder.setView(myview);
        final AlertDialog alertDialog = builder.create();

        Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
        TextView tv_msg = (TextView) myview.findViewById(R.id.tvMsg);
        tv_msg.setText(getString(R.string.no_network_message));
        tv_msg.setGravity(Gravity.CENTER_HORIZONTAL);
        alertDialog.setCanceledOnTouchOutside(false);
        buttonyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Pressing the button opens the app's store page and then finishes the splash screen.
     */
    private void ShowOutdatedAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        View myview = getLayoutInflater().inflate(R.layout.alertsingleclick, null);
        builder.setView(myview);
        final AlertDialog alertDialog = builder.create();


        Button buttonyes = (Button) myview.findViewById(R.id.YesButton);
        TextView tv_msg = (TextView) myview.findViewById(R.id.tvMsg);
        tv_msg.setText(getString(R.string.outdated_message));
        tv_msg.setGravity(Gravity.CENTER_HORIZONTAL);
        alertDialog.setCanceledOnTouchOutside(false);
        buttonyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                openPlayStore();

                finish();
            }
        });
        alertDialog.show();
    }

    private void openPlayStore(){
        try {
            String packageName = getPackageName();
            // The market scheme needs an app that handles it; any exception from startActivity,
            // such as ActivityNotFoundException, is logged, and the caller still finishes.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }




}
