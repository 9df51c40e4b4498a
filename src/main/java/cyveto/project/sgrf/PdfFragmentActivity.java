package cyveto.project.sgrf;

import android.os.Bundle;

/**
 * Shows a .pdf link through the viewer URL in "FromLanding", hosted in WebFragment like a web
 * page, titled with "Subtitle". Back returns to the page that opened it.
 */
public class PdfFragmentActivity extends WebfragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarTitle.setText(getIntent().getStringExtra("Subtitle"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
