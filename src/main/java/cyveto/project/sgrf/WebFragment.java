/*
 * Shows a WebView whose content is chosen by the "FromLanding" argument. "Html" pages go through
 * ConnectionChecker, which loads online and sets a per-subtitle cache flag in the "profiledb"
 * preferences; when offline, it loads from cache only if that flag was set earlier. A value ending
 * in ".pdf" is loaded directly. While resumed, a connectivity receiver calls BroadReceiverSyncer
 * to reload when a network appears, and a local "pushnotification" receiver shows a top Snackbar
 * whose action opens a section picked by the message type. The arguments read in onCreate and the
 * dialog built in onCreateView must exist before any load path runs.
 */
package cyveto.project.sgrf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;

public class WebFragment extends Fragment {
    WebView webView;//WebView

    //Initialize Variables
    Bundle bundle;
    /**
     * "Syncing" dialog, shown on online loads and dismissed when a page finishes without a pending
     * redirect.
     */
    ProgressDialog progressbuilder;
    /**
     * True only between onResume and onPause; push messages arriving at other times are dropped
     * instead of shown.
     */
    boolean activitystate = false;
    /**
     * Created in onCreateView, registered in onResume and unregistered only in onDestroy, so it
     * keeps receiving while paused.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set by shouldOverrideUrlLoading and cleared in the next onPageStarted, so a load started
     * from a clicked link does not show the dialog a second time.
     */
    private boolean isRedirected;
    /**
     * Set once ConnectionChecker has loaded the page online. The sticky broadcast that comes with
     * registering on each resume then leaves the page where the user is.
     */
    private boolean loadedOnline;

    /**
     * Keeps the arguments for onCreateView, BroadReceiverSyncer and ConnectionChecker, which read
     * the keys FromLanding, webUrlKey and subtitle from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get bundle data from the fragment arguments
        bundle = getArguments();

    }

    //Inflate View
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = view.findViewById(R.id.fragmentWebview);
        // Built here so it already exists when ConnectionChecker or the page callbacks show it.
        progressbuilder = new ProgressDialog(getActivity());
        progressbuilder.setMessage("Syncing");
        progressbuilder.setIndeterminate(false);
        // Cancelable, so the user can close the dialog with back while a page is still loading.
        progressbuilder.setCancelable(true);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // Needed because this receiver stays registered after onPause; the "messaged"
                // extra is the text and "type" selects the Snackbar action target.
                if (activitystate) {
                    SnackShow(bundle.getString("messaged"), bundle.getString("type"));
                }
            }
        };
        // Set before either load path so both HTML and PDF pages can run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Any other value, such as "Receipt", loads nothing here; that page first appears through
        // BroadReceiverSyncer.
        if (bundle.getString("FromLanding").equals("Html")) {
            ConnectionChecker();
        } else if (bundle.getString("FromLanding").endsWith(".pdf")) {
            webView.loadUrl(bundle.getString("FromLanding"));
            // Set after loadUrl, so it applies to navigations that follow the first request.
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.loadUrl(url);
                    // A clicked link is requested and goBack is called on the same WebView right
                    // away; returning true keeps the WebView from handling the link itself.
                    webView.goBack();
                    return true;
                }
            });
        }

        return view;

    }
    //Fragment attached to its activity
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }
    //This Function is called by ConnectionBroadReceiver after the connection is reestablished
    public void BroadReceiverSyncer() {
        //This function is slighty same as ConnectionCheck but this has less control statement as it only works
        //From BroadCast Reciever which receives signal only after receiveing signal
        if (bundle.getString("FromLanding").equals("Html")) {
            // Re-runs the full online/offline decision, so a page shown from cache is reloaded
            // online once the network is back.
            ConnectionChecker();

        } else if (bundle.getString("FromLanding").equals("Receipt")) {
            // A "Receipt" page is never loaded in onCreateView, and loadedOnline stays false for
            // it, so the sticky broadcast at each resume loads it here whenever a network is
            // active.
            webView.loadUrl(bundle.getString("webUrlKey"));

        }

    }
    //ConnectionChecker Sets cache mode or WebSetting
    public void ConnectionChecker() {
        // Holds one flag per section, keyed by "cacheCheck" plus the subtitle; a subtitle of
        // "Programs" gives the key "cacheCheckPrograms".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("profiledb", Context.MODE_PRIVATE);
        if (!DetectConnection.checkInternetConnection(getActivity())) {

            Toast.makeText(getActivity(), "Please check your WiFi or cellular data network and try again.", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = sharedPreferences.edit().putString("connectionCheck", "ConnectionOk");
            editor.apply();
            //This will check if the network is not available
            //This shared preference checks there is cache present or not
            if (sharedPreferences.
                    getString("cacheCheck" + bundle.getString("subtitle"), "noCache").equals("noCache")) {
                Log.d("cachevalue: ", sharedPreferences.getString("cacheCheck" + bundle.getString("subtitle"), ""));
                // Replaces any previous page with empty content, because there is nothing cached
                // to show.
                webView.loadData( "", null, "" );

            //This Function will load cache if cache is available
            } else if (sharedPreferences.getString("cacheCheck" + bundle.getString("subtitle"), "").equals("CachePresent")) {

                Log.d("cachevalue: ", sharedPreferences.getString("cacheCheck" + bundle.getString("subtitle"), ""));
                // Serves the page only from cached resources and makes no network request.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                webView.loadUrl(bundle.getString("webUrlKey"));
            }

        } else {


            // The flag is written as soon as an online load begins, not when the page finishes.
            SharedPreferences.Editor editor = sharedPreferences.edit().putString("cacheCheck" + bundle.getString("subtitle"), "CachePresent");
            editor.apply();
            // Stops the sticky connectivity broadcast delivered on each resume from reloading this
            // page.
            loadedOnline = true;
            progressbuilder.show();
            //Setting the cache file path that is unique
            webView.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath() + bundle.getString("subtitle"));
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            // Clearing history before the load makes back navigation start from this page.
            webView.clearHistory();
            webView.clearFormData();
            // Resets the mode that an earlier offline pass may have left at LOAD_CACHE_ONLY, so
            // the network is used again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(bundle.getString("webUrlKey"));
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    isRedirected=true;
                    // The viewer URL built here still ends in ".pdf". Only the viewer loads the
                    // PDF; this WebView stays on its page.
                    if(url.endsWith(".pdf")) {
                        // The PDF link is appended unencoded after this prefix and handed to
                        // PdfFragmentActivity as FromLanding.
                        String latesturl = "http://docs.google.com/gview?embedded=true&url=";
                        latesturl = latesturl + url;
                        Intent in = new Intent(getActivity(), PdfFragmentActivity.class);
                        in.putExtra("FromLanding", latesturl);
                        in.putExtra("Subtitle",bundle.getString("subtitle"));
                        startActivity(in);
                        // Returning true keeps this WebView on its current page.
                        return true;
                    }
                    // Any other link opens in this same WebView.
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Loads started by a clicked link skip the dialog; resetting the flag lets the
                    // next independent load show it again.
                    if(!isRedirected) {
                        progressbuilder.show();
                    }
                    isRedirected=false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if(!isRedirected) {//this prevents frm reloading webiew form start after any redirection
                        // If a link was clicked after this load started, the flag is still set and
                        // the dialog stays open.
                        progressbuilder.dismiss();
                    }
                }

            });
        }

    }

        // Connection broadcast reeciver
        public class ConnectionBroadReceiver extends BroadcastReceiver {

            /**
             * Runs on every connectivity change while resumed, and on the sticky one delivered when
             * it is registered. A null netInfo means there is no active network, so nothing is
             * reloaded.
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // If the fragment resumes after an offline start that used the cache, loadedOnline
                // is still false, so the sticky broadcast reloads through ConnectionChecker and
                // the page now loads online.
                if (netInfo != null && netInfo.isConnectedOrConnecting() && !(isInitialStickyBroadcast() && loadedOnline)) {
                    BroadReceiverSyncer();
                }
            }
        }

        /**
         * Replaced with a new instance on each resume; onPause unregisters that same instance.
         */
        ConnectionBroadReceiver connectionBroadReceiver;

        @Override
        public void onResume() {
            activitystate = true;
            connectionBroadReceiver = new ConnectionBroadReceiver();
            // Registering for CONNECTIVITY_ACTION delivers the current sticky connectivity state
            // at once, which reaches the isInitialStickyBroadcast check.
            getActivity().registerReceiver(connectionBroadReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Removing the receiver before adding it again keeps one registration across repeated
            // resumes, so each message is shown once.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushnotification"));
            super.onResume();

        }

        @Override
        public void onPause() {
            activitystate = false;
            // Only the connectivity receiver is removed here; the push receiver relies on
            // activitystate being false.
            getActivity().unregisterReceiver(connectionBroadReceiver);
            super.onPause();
        }

        @Override
        public void onDestroy() {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
            super.onDestroy();
        }

    public void SnackShow(String mess, final String type) {

        // The duration is given directly as 15000 milliseconds.
        Snackbar snackbar = Snackbar
                .make(webView, mess, 15000)
                .setAction("Go", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Types "1" to "4" each open one section; for any other type the action
                        // does nothing.
                        switch (type) {
                            case "1":
                                Intent toPrograms = new Intent(getActivity(), WebfragmentActivity.class);
                                // NEW_TASK together with CLEAR_TASK clears the current task, so
                                // the new activity becomes its only activity.
                                toPrograms.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Sends the same extras this fragment reads: "Html" routes through
                                // ConnectionChecker, and the subtitle also keys the cache flag.
                                toPrograms.putExtra("FromLanding", "Html");
                                toPrograms.putExtra("webUrlKey", AppConstants.PROGRAMURL);
                                toPrograms.putExtra("subtitle", "Programs");
                                startActivity(toPrograms);
                                break;
                            case "2":
                                Intent toExhibitors = new Intent(getActivity(), WebfragmentActivity.class);
                                toExhibitors.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                toExhibitors.putExtra("FromLanding", "Html");
                                toExhibitors.putExtra("webUrlKey", AppConstants.EXHIBITORURL);
                                toExhibitors.putExtra("subtitle", "Exhibitors");
                                startActivity(toExhibitors);
                                break;
                            case "3":
                                Intent toAwards = new Intent(getActivity(), WebfragmentActivity.class);
                                toAwards.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                toAwards.putExtra("FromLanding", "Html");
                                toAwards.putExtra("subtitle", "Awards/Grants");

                                toAwards.putExtra("webUrlKey", AppConstants.AWARDURL);
                                startActivity(toAwards);
                                break;
                            case "4":
                                Intent toSpeakers = new Intent(getActivity(), WebfragmentActivity.class);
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
        // Changing the gravity on the existing layout params moves the Snackbar to the top of its
        // parent instead of the bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        // snackbar_text is the message TextView inside the support library's Snackbar layout.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }
}
