/*
 * Reads the JSON stored under saveprofile in the profiledb preferences, parses it with Gson into a
 * LoginResponse, and hands it to RecyclerViewAdapter, which builds the rows. The toolbar's Up
 * button closes the screen.
 */
package cyveto.project.sgrf;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;

import cyveto.project.sgrf.NetworkRequests.LoginResponse;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the profile and the successful payments from the login reply stored as "saveprofile".
 */
public class ProfileActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = (Toolbar) findViewById(R.id.profileToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Profile");

        // LoginActivity writes this value on a successful login, as LoginActivityTest checks. This
        // screen never asks the server again, so it shows whatever that login stored.
        String profile = getSharedPreferences("profiledb", MODE_PRIVATE).getString("saveprofile", "");
        // Gson fills LoginResponse's private fields by reflection, so the JSON keys must match the
        // field names exactly.
        LoginResponse loginResponse = new Gson().fromJson(profile, LoginResponse.class);
        recyclerView = (RecyclerView) findViewById(R.id.profileRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the whole parsed reply, and all filtering of payments happens
        // there.
        recyclerView.setAdapter(new RecyclerViewAdapter(this, loginResponse));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes, so the user returns to whichever screen opened this one; it
                // does not start LandingPage the way WebfragmentActivity does.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
