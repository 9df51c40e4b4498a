/*
 * Registers the device with Pushy when a connected network is seen and reports the token to the
 * server, repeating until a stored code matches the current year's. onReceive checks connectivity
 * and runs BroadReceiverSyncer on a background thread. That method compares the appsCode
 * preference with SGRFM plus the current year; on a mismatch it registers, saves registration_id
 * and calls sendTokenToServer. The server callback writes the response's successCode into the
 * appsCode preference, which the next comparison reads. The appsCode field and the profiledb
 * preferences file are shared by both methods.
 */
package cyveto.project.sgrf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import cyveto.project.sgrf.NetworkRequests.PushModel;
import cyveto.project.sgrf.NetworkRequests.RetrofitApi;

import java.io.IOException;
import java.util.Calendar;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushBroadcastReceiver extends BroadcastReceiver {

    String registrationID;
    /**
     * Set in BroadReceiverSyncer before sendTokenToServer reads it for the request body, so the
     * two must run in that order.
     */
    String appsCode = "";

    @Override
    public void onReceive(final Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active; only an available and
        // connected network goes on, otherwise the broadcast is ignored.
        if (cm.getActiveNetworkInfo() != null) {
            if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                // network available; Pushy.register blocks on the network, so it runs off the
                // main thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        BroadReceiverSyncer(context);
                    }
                });

            }
        }
    }

    private void BroadReceiverSyncer(final Context context){

        // appsCode becomes SGRFM followed by the four-digit current year, so when the year changes
        // it differs from any stored value and forces a new registration.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        appsCode = "SGRFM"+year;
        SharedPreferences prefs = context.getSharedPreferences("profiledb", Context.MODE_PRIVATE);


        // The empty default means a first run always mismatches and registers.
        String storedAppsCode = prefs.getString("appsCode", "");

        if(!storedAppsCode.equals(appsCode)){

            try {
                // If register throws, nothing is stored or sent, and the next connectivity change
                // tries again.
                registrationID = Pushy.register(context);
            } catch (PushyException e) {
                e.printStackTrace();
                return;
            }


            // apply writes in the background; the token is handed straight to sendTokenToServer
            // rather than read back.
            SharedPreferences.Editor editor = prefs.edit().putString("registration_id", registrationID);
            editor.apply();
            Log.d("registration id : ", registrationID);

            sendTokenToServer(registrationID,context);
        }
    }

    private void sendTokenToServer(final String registrationID, final Context context) {

        // A new Retrofit client is built for each send; the body is a PushModel of the token,
        // appsCode and the constant "2".
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        RetrofitApi request = retrofit.create(RetrofitApi.class);
        Call<ResponseBody> responseBodyCall = request.PushIntegration(new PushModel(registrationID, appsCode, "2"));
        // enqueue returns at once and runs the request in the background; onFailure does nothing,
        // so appsCode stays unchanged and the next trigger retries.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String temp = "dgjaga";
                Log.d("temp : ",temp);
                if (response.body() != null) {
                    try {
                        // string() consumes the body stream, so it is read once here and the text
                        // is reused below.
                        temp = response.body().string();
                        Log.d("temp : ",temp);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("temp : ",temp);
                    }
                }
                SharedPreferences prefs = context.getSharedPreferences("profiledb", Context.MODE_PRIVATE);
                if (response.body() != null) {
                    // If parsing fails, success stays null and is written as null, so the next
                    // run's comparison mismatches again and registration repeats.
                    String success = null;
                    try {

                        Log.d("Registration ID :",prefs.getString("registration_id",""));
                        // The body can only be read once, so parse the text read above
                        Log.d("Response body : ",temp);
                        JSONObject jsonObject = new JSONObject(temp).getJSONObject("response");
                        success = jsonObject.getString("successCode");
                        Log.d("jsonsuccess", jsonObject.getString("successCode"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The registration check stops repeating only when this stored successCode
                    // equals SGRFM plus the current year.
                    SharedPreferences.Editor editor = prefs.edit().putString("appsCode", success);
                    editor.apply();
                    Log.d("Success Code :", prefs.getString("appsCode", ""));

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

}
