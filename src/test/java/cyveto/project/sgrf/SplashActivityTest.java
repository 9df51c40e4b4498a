/*
 * Tests SplashActivity, which fetches the template data from the portal at AppConstants.BASE_URL,
 * stores its texts in AppPreferences, then opens LandingPage and finishes. A template announcing
 * another version shows the outdated dialog, and its OK opens the store. When offline, or when the
 * call fails or returns an error, the splash opens LandingPage only if an app title is already
 * stored; otherwise it shows the no-network dialog, whose OK just finishes.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import stubs.EventPortalServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstStartStoresTheTextsAndOpensLandingPage() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The fetch is asynchronous, so this waits for the next started activity instead of
        // reading it at once.
        assertEquals(LandingPage.class.getName(), awaitStarted(splash).getComponent().getClassName());
        AppPreferences preferences = new AppPreferences(context);
        // The expected values come from the portal's template data.
        assertEquals("SGRF Annual Meeting 2026", preferences.getAppTitle());
        assertEquals("City Convention Centre", preferences.getSubTitle2());
        assertEquals("12.9716", preferences.getVenueLatitude());
        assertEquals("Exhibitors", preferences.getLandingItemRightTop());
        assertEquals("Awards/Grants", preferences.getLandingItemLeftBottom());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anotherVersionShowsTheOutdatedDialogWhoseOkOpensTheStore() throws Exception {
        Path data = Files.createTempDirectory("portal");
        // Every quoted "2.1" in the template becomes "2.2", so the served template names a version
        // other than the app's.
        Files.write(data.resolve("template.json"), new String(Files.readAllBytes(Paths.get("stubs/data/template.json")), "UTF-8")
                .replace("\"2.1\"", "\"2.2\"").getBytes("UTF-8"));
        // A second server on its own free port serves the edited template. The finally block stops
        // it even if an assertion fails.
        EventPortalServer newer = new EventPortalServer(data);
        AppConstants.BASE_URL = newer.url();
        try {
            SplashActivity splash = start(SplashActivity.class, null);
            await(() -> dialogText() != null);
            assertEquals(splash.getString(R.string.outdated_message), dialogText());
            // An empty title shows the outdated template's texts were not stored.
            assertEquals("", new AppPreferences(context).getAppTitle());
            clickDialog(R.id.YesButton);
            Intent store = awaitStarted(splash);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=cyveto.project.sgrf", store.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void offlineWithNothingStoredShowsTheNoNetworkDialog() {
        offline();
        SplashActivity splash = start(SplashActivity.class, null);
        // Offline, the dialog is already showing right after start, so no await is needed here.
        assertEquals(splash.getString(R.string.no_network_message), dialogText());
        clickDialog(R.id.YesButton);
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void offlineWithStoredTextsOpensLandingPageAfterTwoSeconds() {
        new AppPreferences(context).setAppTitle("Stored title");
        offline();
        SplashActivity splash = start(SplashActivity.class, null);
        // Nothing has started at 1.9 s but something has by 2.1 s, which pins the delay between
        // those two times.
        idle(1900);
        assertNull(started(splash));
        idle(200);
        assertEquals(LandingPage.class.getName(), started(splash));
    }

    @Test
    public void aFailedCallOrAnErrorStatusOpensLandingPageOnlyWhenTextsAreStored() throws Exception {
        AppPreferences preferences = new AppPreferences(context);
        // The array is built before the loop, so the second URL extends the original BASE_URL.
        // Port 1 refuses the connection. Under "missing/", the template call becomes a path that
        // no handler or file matches, so the server answers with a 404 status.
        for (String url : new String[] {"http://127.0.0.1:1/", AppConstants.BASE_URL + "missing/"}) {
            AppConstants.BASE_URL = url;
            // Clearing the title makes this run the nothing-stored case.
            preferences.setAppTitle("");
            SplashActivity nothingStored = start(SplashActivity.class, null);
            await(() -> dialogText() != null);
            // The URL is the assertion message, so a failure names the case.
            assertEquals(url, nothingStored.getString(R.string.no_network_message), dialogText());
            clickDialog(R.id.YesButton);
            assertTrue(nothingStored.isFinishing());
            assertNull(started(nothingStored));

            // The same failure with a stored title must still reach LandingPage.
            preferences.setAppTitle("Stored title");
            SplashActivity stored = start(SplashActivity.class, null);
            assertEquals(LandingPage.class.getName(), awaitStarted(stored).getComponent().getClassName());
        }
    }
}
