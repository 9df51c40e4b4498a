/*
 * Shows the event venue on a Google map and offers to open it in an external maps app. onCreate
 * sets up the toolbar and asks the map fragment for its map. onMapReady then reads the venue
 * coordinates and two labels from AppPreferences, places a marker there and zooms in. The same
 * stored values build a geo: URI for the menu action. Push broadcasts appear as a Snackbar through
 * SnackShow only while the screen is in the foreground, which activitystate tracks.
 */
package cyveto.project.sgrf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import cyveto.project.sgrf.NetworkRequests.DetectConnection;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady, and null until the map is ready.
     */
    private GoogleMap mgoogleMap;
    Toolbar toolbar;
    /**
     * Source of the venue latitude, longitude, title and snippet, all read as strings.
     */
    private AppPreferences mPreferences;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * True between onResume and onPause.
     */
    boolean activitystate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        toolbar = (Toolbar) findViewById(R.id.mapToolbar);
        mPreferences = new AppPreferences(this);
        TextView toolbarTitle=(TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Venue");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

        }
        // getMapAsync calls onMapReady on this activity once the map is ready. The fragment has to
        // exist in activity_map with the id mapFragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle messageBundle = intent.getExtras();
                // Messages that arrive while the screen is paused are dropped, because this screen
                // has no notification fallback.
                if (activitystate) {
                    SnackShow(messageBundle.getString("messaged"), messageBundle.getString("type"));
                }
            }
        };
    }

    @Override
    protected void onPause() {
        activitystate = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        activitystate = true;
        // Unregistering before registering keeps a single registration when onResume runs again,
        // so a broadcast is not handled twice. The receiver stays registered while paused, until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushnotification"));
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Being offline only triggers a warning. The marker is still placed from the stored
        // coordinates.
        if(!DetectConnection.checkInternetConnection(this)){
            Toast.makeText(this,"Please check your WiFi or cellular data network and try again.",Toast.LENGTH_SHORT).show();
        }
        mgoogleMap = googleMap;
        try {
            // The coordinates are stored as strings. A non-numeric value throws
            // NumberFormatException, which is caught below and leaves the map with no marker at
            // its default camera.
            LatLng venue = new LatLng(Double.parseDouble(mPreferences.getVenueLatitude()), Double.parseDouble(mPreferences.getVenueLongitude()));
            // The camera first centres on the venue at zoom 13. The later zoomTo(17) keeps that
            // centre, so the final view is the venue at zoom 17.
            mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(venue, 13));
            mgoogleMap.addMarker(new MarkerOptions()
                            .title(mPreferences.getSubTitle2())
                            .snippet(mPreferences.getSubTitle3())
                            .position(venue)).
                    showInfoWindow();
            mgoogleMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.maps_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(MapActivity.this, LandingPage.class));
                finish();
                return true;
            // Builds a geo URI. For example, latitude "1.5", longitude "2.5" and location "Hall A"
            // give geo:1.5,2.5?q=1.5%2C2.5(Hall%20A)&z=17, where q asks for a labelled pin and z
            // sets zoom 17.
            case R.id.it_launch_google_maps:
                String latitudeFinal = mPreferences.getVenueLatitude();
                String longitudeFinal = mPreferences.getVenueLongitude();
                String location = mPreferences.getSubTitle2();
                String uriBegin = "geo:" + latitudeFinal + "," + longitudeFinal;
                String query = latitudeFinal + "," + longitudeFinal + "(" + location + ")";
                // Uri.encode escapes the comma and the space but leaves the parentheses, which
                // carry the label.
                String encodedQuery = Uri.encode(query);
                String uriString = uriBegin + "?q=" + encodedQuery + "&z=17";
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                // There is no return here, so after the view intent starts, control falls through
                // to the super call below.
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same 15-second, top-aligned Snackbar as the login screen, with a Go action for
     * types "1" to "4" and none for other non-null types. Here type "3" uses the subtitle
     * "Awards/Grants".
     */
    public void SnackShow(String message, final String type) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.mapSnackbar), message, 15000).setAction("Go", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case "1":
                        Intent toPrograms = new Intent(MapActivity.this, WebfragmentActivity.class);
                        // The flags clear the task, so WebfragmentActivity starts as the only
                        // activity in it.
                        toPrograms.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toPrograms.putExtra("FromLanding", "Html");
                        toPrograms.putExtra("webUrlKey", AppConstants.PROGRAMURL);
                        toPrograms.putExtra("subtitle", "Programs");
                        startActivity(toPrograms);
                        break;

                    case "2":
                        Intent toExhibitors = new Intent(MapActivity.this, WebfragmentActivity.class);
                        toExhibitors.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toExhibitors.putExtra("FromLanding", "Html");
                        toExhibitors.putExtra("webUrlKey", AppConstants.EXHIBITORURL);
                        toExhibitors.putExtra("subtitle", "Exhibitors");
                        startActivity(toExhibitors);
                        break;

                    case "3":
                        Intent toAwards = new Intent(MapActivity.this, WebfragmentActivity.class);
                        toAwards.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        toAwards.putExtra("FromLanding", "Html");
                        toAwards.putExtra("subtitle", "Awards/Grants");
                        toAwards.putExtra("webUrlKey", AppConstants.AWARDURL);
                        startActivity(toAwards);
                        break;

                    case "4":
                        Intent toSpeakers = new Intent(MapActivity.this, WebfragmentActivity.class);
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
        // The cast assumes the Snackbar's parent is a FrameLayout. Setting gravity to TOP moves
        // the bar to the top edge.
        FrameLayout.LayoutParams snackparams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        snackparams.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(snackparams);
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // LandingPage is started and this screen finished before super, which would also finish
        // it, so back always lands on LandingPage.
        startActivity(new Intent(MapActivity.this,LandingPage.class));
        finish();
        super.onBackPressed();
    }
}
