/*
 * Logs in as a known user through LoginActivity, so the stored reply feeds ProfileActivity, then
 * lays out the list so its rows exist. The tests check the header row, the payment rows and the
 * case with no successful payment. They also follow the receipt flow: the first tap starts
 * PdfDownloader, later taps open the saved file directly even offline, and a failed download
 * records nothing.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTestCase {

    /** Logs in through LoginActivity, which stores the server's reply, then opens the profile. */
    private ProfileActivity profileOf(String username, String password) throws Exception {
        // Waiting for LandingPage to start ensures saveprofile is written before the profile reads
        // it in onCreate.
        awaitStarted(login(username, password));
        ProfileActivity profile = start(ProfileActivity.class, null);
        RecyclerView list = profile.findViewById(R.id.profileRecycler);
        // A RecyclerView creates no children until it is measured and laid out. A height of 10000
        // pixels leaves room for every row, so getChildAt matches adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return profile;
    }

    private static View row(ProfileActivity profile, int position) {
        // Child index equals adapter position only because the list starts unscrolled and every
        // row fits on screen.
        return ((RecyclerView) profile.findViewById(R.id.profileRecycler)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileAndEachSuccessfulPaymentWithItsIcon() throws Exception {
        ProfileActivity profile = profileOf("asha", "meeting2026");
        // One header row plus this user's two successful payments.
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.profileRecycler)).getChildCount());
        View header = row(profile, 0);
        assertEquals("Asha Rao", text(header, R.id.profileName));
        assertEquals("Institute of Growth Research", text(header, R.id.institution));
        assertEquals("India", text(header, R.id.country));
        // The receipt button shows because this user has a successful payment.
        assertEquals(View.VISIBLE, header.findViewById(R.id.viewReceipt).getVisibility());
        assertEquals("TX1002", text(row(profile, 1), R.id.transcation));
        assertEquals("Workshop", text(row(profile, 2), R.id.itemtext));
        assertEquals("Cash", text(row(profile, 2), R.id.transtype));
        assertEquals("-", text(row(profile, 2), R.id.transcation));
        for (int position = 1; position <= 2; position++) {
            ImageView status = row(profile, position).findViewById(R.id.statusImage);
            // getCreatedFromResId reveals which drawable resource the status icon was set from;
            // both payment rows use the success icon.
            assertEquals(R.drawable.success, shadowOf(status.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void withNoSuccessfulPaymentItShowsNoPaymentsAndNoReceiptButton() throws Exception {
        ProfileActivity profile = profileOf("ben", "pending");
        // The header plus a single placeholder row when no payment succeeded.
        assertEquals(2, ((RecyclerView) profile.findViewById(R.id.profileRecycler)).getChildCount());
        assertEquals("Ben Okafor", text(row(profile, 0), R.id.profileName));
        assertEquals(View.GONE, row(profile, 0).findViewById(R.id.viewReceipt).getVisibility());
        // The placeholder row is a plain TextView rather than a payment row.
        assertEquals("No payments", ((TextView) row(profile, 1)).getText().toString());
    }

    @Test
    public void theReceiptIsDownloadedOnceThenOpenedFromTheFile() throws Exception {
        ProfileActivity profile = profileOf("asha", "meeting2026");
        row(profile, 0).findViewById(R.id.viewReceipt).performClick();
        // No file has been saved yet, so the tap starts PdfDownloader instead of a viewer.
        Intent download = shadowOf(profile).getNextStartedActivity();
        assertEquals(PdfDownloader.class.getName(), download.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the downloader is
        // started here by hand with the recorded intent.
        PdfDownloader downloader = start(PdfDownloader.class, download);
        Intent view = awaitStarted(downloader);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File receipt = new File(view.getData().getPath());
        // The file is named after the last 8 characters of the receipt URL.
        assertTrue(receipt.getPath().endsWith("/SgrfPdfs/RC260042.pdf"));
        assertTrue(new String(Files.readAllBytes(receipt.toPath()), "UTF-8").startsWith("%PDF"));
        // With pdfFiles now set, the next taps open the saved file instead of downloading it
        // again.
        assertEquals("RC260042", profiledb().getString("pdfFiles", ""));
        assertTrue(downloader.isFinishing());

        row(profile, 0).findViewById(R.id.viewReceipt).performClick();
        // The second tap opens the same file URI that the downloader handed to the viewer.
        assertEquals(view.getData(), shadowOf(profile).getNextStartedActivity().getData());
        offline();
        // Even offline, tapping a payment row opens the saved receipt rather than toasting,
        // because the file is already on disk.
        row(profile, 1).performClick();
        assertEquals(view.getData(), shadowOf(profile).getNextStartedActivity().getData());
    }

    @Test
    public void offlineANeverDownloadedReceiptOnlyToasts() throws Exception {
        ProfileActivity profile = profileOf("asha", "meeting2026");
        offline();
        row(profile, 0).findViewById(R.id.viewReceipt).performClick();
        assertEquals("Please check your WiFi or cellular data network and try again.", ShadowToast.getTextOfLatestToast());
        // Without a saved file, an offline tap only toasts and starts nothing.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadToastsAndFinishes() throws Exception {
        // The intent is built directly with a receipt URL the server does not serve, so the
        // download fails.
        PdfDownloader downloader = start(PdfDownloader.class, new Intent(context, PdfDownloader.class)
                .putExtra("webUrlKey", AppConstants.BASE_URL + "receipts/RC000000").putExtra("subtitle", "Latest Receipts"));
        // The downloader finishes on failure too, so waiting on isFinishing covers that path.
        await(downloader::isFinishing);
        assertEquals("Couldn't download the receipt.", ShadowToast.getTextOfLatestToast());
        // pdfFiles stays unset because onPostExecute stores the name only after a successful
        // download.
        assertEquals("", profiledb().getString("pdfFiles", ""));
    }
}
