/*
 * Shows the event contact page in a WebView. Depending on connectivity and a stored flag set after
 * an online load, it loads the page live, loads a cached copy, or shows a blank page. While the
 * screen is resumed, local "pushnotification" broadcasts become a Snackbar pinned to the top,
 * whose Go action opens one of four content pages by type code. The up button and the back key
 * both start LandingPage and finish this screen. A progress dialog covers each page load, except
 * loads that follow an intercepted link tap.
 */
package cyveto.project.sgrf;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {

    TextView SilpaMail,SilpaLand,SilpaMob,KamalikaLand,KamalikaMail,KamalikaMob;
    WebView webView;
    ProgressDialog progressbuilder;
    /**
     * Set when a link tap is intercepted, so the following page callbacks skip the progress
     * dialog.
     */
    private boolean isRedirected;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    Toolbar toolbar;
    /**
     * True only between onResume and onPause. The receiver checks it so Snackbars appear only
     * while this screen is in the foreground.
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
        setContentView(R.layout.activity_contact);
        progressbuilder=new ProgressDialog(this);
        progressbuilder.setMessage("Loading");
        progressbuilder.setIndeterminate(false);
        progressbuilder.setCancelable(true);
        webView=(WebView)findViewById(R.id.contacts_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // This client is replaced further down by one with page callbacks, so it only applies
        // until that later call.
        webView.setWebViewClient(new WebViewClient());

         AppPreferences appPreferences=new AppPreferences(this);

        // There are three cases. Online: load fresh with the default cache mode and record that
        // the page was fetched. Offline with that record: load from cache. Offline without it:
        // warn and show a blank page.
        if (DetectConnection.checkInternetConnection(this)){
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// load online by default
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(AppConstants.CONTACTS_URL);

            // The flag is set once the load is requested, not when it completes, so a load that
            // later fails still counts as fetched.
            appPreferences.setContactsCache(true);

        }else if (appPreferences.getContactsCache()){
            // LOAD_CACHE_ELSE_NETWORK uses the stored copy when there is one and otherwise still
            // tries the network. The toast warns the user either way.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // load from cache
            webView.loadUrl(AppConstants.CONTACTS_URL);

            Toast.makeText(this, "Please check your WiFi or cellular data network and try again.", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, "Please check your WiFi or cellular data network and try again.", Toast.LENGTH_SHORT).show();
            webView.loadData("",null,"");
        }
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();

                if(activitystate) {
                    // Expects the broadcast extras to carry "messaged" for the text and "type" for
                    // the target page code.
                    SnackShow(bundle.getString("messaged"),bundle.getString("type") );
                }
            }
        };

        toolbar=(Toolbar)findViewById(R.id.contactToolbar);
        setSupportActionBar(toolbar);
        TextView tooltext=(TextView)findViewById(R.id.toolbarTitle);
        tooltext.setText("Contact");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the tapped URL, so links inside
                // the contact page never navigate. The flag only keeps the dialog hidden.
                isRedirected = true;
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Example: a tap sets isRedirected, so the next page start skips show and then
                // clears the flag. A normal load starts with the flag false, shows the dialog, and
                // onPageFinished dismisses it.
                if (!isRedirected) {
                    progressbuilder.show();
                }
                isRedirected = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isRedirected) {
                    progressbuilder.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        boolean flag=false;

        // Up navigation starts LandingPage and finishes this screen rather than popping the back
        // stack. Any other item falls through to the default handling.
        switch (id){
            case android.R.id.home:
                Intent landingpage=new Intent(this,LandingPage.class);
                startActivity(landingpage);
                finish();
                flag=true;
                break;
            default:
                flag=super.onOptionsItemSelected(item);
        }
        return  flag;
    }

    @Override
    protected void onResume() {
        activitystate=true;
        // Unregistering before registering keeps a single registration even when onResume runs
        // many times.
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

    /**
     * Shows the message for 15000 ms at the top of the screen, yellow text on dark grey. Go maps
     * type "1" to Programs, "2" to Exhibitors, "3" to Awards/Grants and "4" to Speakers, each
     * opened in WebfragmentActivity. Any other code does nothing.
     */
    public void SnackShow(String str,final String type){
        Snackbar snackbar=Snackbar.make(findViewById(R.id.contactSnackbar),str,15000).setAction("Go",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent;
                        switch(type) {
                            case "1":
                                intent = new Intent(ContactActivity.this, WebfragmentActivity.class);
                                // NEW_TASK together with CLEAR_TASK starts WebfragmentActivity in
                                // a fresh task, removing the current task, this screen included.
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
                                intent = new Intent(ContactActivity.this, WebfragmentActivity.class);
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
                                intent = new Intent(ContactActivity.this, WebfragmentActivity.class);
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
                                intent = new Intent(ContactActivity.this, WebfragmentActivity.class);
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
        // gravity to TOP moves the bar from the bottom edge to the top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        TextView snackText= (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackText.setTextColor(Color.YELLOW);

        snackbar.show();

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window does not outlive the activity when the screen is
        // destroyed during a load.
        progressbuilder.dismiss();
        // The receiver is unregistered only here, not in onPause. It stays registered while
        // paused, and activitystate keeps it silent then.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Starts LandingPage explicitly before finishing, so back always leads there, whichever
        // screen opened this one.
        Intent landingpage=new Intent(this,LandingPage.class);

        startActivity(landingpage);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();

    }
}
