/*
 * Runs as a short-lived screen. onCreate titles the toolbar from the intent and starts
 * DownloadPdfAsync. The task's background step writes the file and returns its base name.
 * onPostExecute then runs on the UI thread, records that name, opens a PDF viewer and closes the
 * screen. The base name passed between the two steps is the only state linking them, and null
 * marks a failure.
 */
package cyveto.project.sgrf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Downloads the receipt at "webUrlKey" to external storage as SgrfPdfs/<last 8 characters>.pdf,
 * stores that name as "pdfFiles" (the name RecyclerViewAdapter checks), opens the file and
 * finishes.
 */
public class PdfDownloader extends AppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webfragment);
        toolbar = (Toolbar) findViewById(R.id.webToolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the layout's own toolbarTitle view shows the
        // subtitle extra instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getIntent().getStringExtra(AppConstants.SUBTITLE));
        // The URL extra becomes the task's single parameter, which doInBackground reads as
        // urls[0].
        new DownloadPdfAsync().execute(getIntent().getStringExtra(AppConstants.WEBURL));
    }

    /**
     * Downloads off the UI thread. A failed download returns null, and onPostExecute toasts.
     */
    private class DownloadPdfAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // The last 8 characters of the URL become the file name, so .../receipts/RC260042
            // gives RC260042. The URL must be at least 8 characters long, or substring throws.
            String pdfFilename = urls[0].substring(urls[0].length() - 8);
            File folder = new File(Environment.getExternalStorageDirectory() + "/SgrfPdfs/");
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // FileOutputStream throws, and the catch returns null.
            folder.mkdirs();
            // Try-with-resources closes both streams whether the copy succeeds or fails. A
            // connection error, an error response from the server, or a write error all end in the
            // catch.
            try (InputStream in = new URL(urls[0]).openStream();
                 OutputStream out = new FileOutputStream(new File(folder, pdfFilename + ".pdf"))) {
                // Copies in 8 KB chunks and writes only the count each read returned, so a short
                // last chunk adds no stale bytes from the buffer.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returning null skips the preference write, so pdfFiles keeps whatever value it
                // had before, as aFailedDownloadToastsAndFinishes checks.
                return null;
            }
            return pdfFilename;
        }

        @Override
        protected void onPostExecute(String pdfFilename) {
            if (pdfFilename == null) {
                Toast.makeText(getApplicationContext(), "Couldn't download the receipt.", Toast.LENGTH_SHORT).show();
            } else {
                // The name is stored only after a completed copy. Only one name is kept, so a
                // later receipt replaces it.
                getSharedPreferences("profiledb", MODE_PRIVATE).edit().putString("pdfFiles", pdfFilename).apply();
                // The path is rebuilt from the same folder and name that doInBackground used, so
                // the two places must stay in step.
                File PATH = new File(Environment.getExternalStorageDirectory() + "/SgrfPdfs/" + pdfFilename + ".pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(PATH), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle application/pdf, the downloaded file and the stored
                    // name remain, and only a toast is shown.
                    Toast.makeText(getApplicationContext(), "No Pdf reader found", Toast.LENGTH_SHORT).show();
                }
            }
            // Finishes on every outcome, so this screen never stays under the viewer;
            // ProfileActivityTest waits on isFinishing to detect the end.
            finish();
        }
    }
}
