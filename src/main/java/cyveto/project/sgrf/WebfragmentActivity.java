/*
 * Sets up the toolbar and then adds a WebFragment whose arguments are the whole intent extras
 * bundle, so the fragment reads the same keys the launcher set. The toolbar's Up item and the Back
 * key both lead to onBackPressed. The subclass PdfFragmentActivity overrides onBackPressed to only
 * finish, and through this routing its Up item changes as well.
 */
package cyveto.project.sgrf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts WebFragment with this screen's extras ("FromLanding", "webUrlKey", "subtitle") as its
 * arguments. The subtitle is the title. LandingPage finished itself when it opened this page, so
 * Up and Back open it again.
 */
public class WebfragmentActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Kept as a field rather than a local so PdfFragmentActivity can set the title again after
     * super.onCreate.
     */
    TextView toolbarTitle;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webfragment);
        toolbar = (Toolbar) findViewById(R.id.webToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getIntent().getStringExtra(AppConstants.SUBTITLE));

        WebFragment webFragment = new WebFragment();
        // The extras are passed on as they are, so any key added to the launching intent is
        // visible to the fragment.
        webFragment.setArguments(getIntent().getExtras());
        // replace swaps out any fragment already in webContainer, such as one restored after
        // re-creation, so only one WebFragment is shown.
        getFragmentManager().beginTransaction().replace(R.id.webContainer, webFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so an override of Back also governs Up.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh LandingPage before finishing, because LandingPage finished itself when it
        // opened this screen.
        startActivity(new Intent(this, LandingPage.class));
        finish();
    }
}
