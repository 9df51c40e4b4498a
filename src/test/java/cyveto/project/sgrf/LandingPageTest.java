/*
 * Checks LandingPage against texts stored beforehand in AppPreferences: the toolbar and tile
 * labels, the tile icons loaded over the network, and the screens the tiles and buttons open. It
 * also checks the exit confirmation and the toolbar menu, which depends on the loginstate value in
 * profiledb. The @Before step stores the texts and this year's appsCode before any screen starts,
 * since the screen reads them when it is created.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class LandingPageTest extends AppTestCase {

    @Before
    public void storeTexts() {
        AppPreferences preferences = new AppPreferences(context);
        preferences.setAppTitle("SGRF Annual Meeting 2026");
        preferences.setSubTitle1("Welcome");
        preferences.setLandingItemLeftTop("Programs");
        preferences.setLandingItemRightTop("Exhibitors");
        preferences.setLandingItemLeftBottom("Awards/Grants");
        preferences.setLandingItemRightBottom("Speakers");
        // Without this year's code stored, the screen would also attempt push registration, which
        // these tests do not cover.
        registeredThisYear();
    }

    @Test
    public void showsTheTitleTheTilesAndTheirIconsFromTheServer() throws Exception {
        LandingPage landing = start(LandingPage.class, null);
        assertEquals("SGRF Annual Meeting 2026", ((TextView) landing.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("Welcome", ((TextView) landing.findViewById(R.id.tv_title_one)).getText().toString());
        assertEquals("Exhibitors", ((TextView) landing.findViewById(R.id.tv_content_2)).getText().toString());
        assertEquals("Speakers", ((TextView) landing.findViewById(R.id.tv_content_4)).getText().toString());
        // Each icon is awaited in turn because the images arrive over the network after onCreate.
        // An image that never loads makes await fail once its time limit runs out.
        for (int icon : new int[]{R.id.programId, R.id.exhibitorId, R.id.awardsId, R.id.speakerId}) {
            await(() -> ((ImageView) landing.findViewById(icon)).getDrawable() != null);
        }
    }

    @Test
    public void tilesContactAndVenueOpenTheirScreens() {
        LandingPage landing = start(LandingPage.class, null);
        landing.findViewById(R.id.ll_container_three).performClick();
        // The awards tile is the third container. Its label becomes the subtitle that
        // WebfragmentActivity shows as its title.
        Intent page = shadowOf(landing).getNextStartedActivity();
        assertEquals(WebfragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.AWARDURL, page.getStringExtra("webUrlKey"));
        assertEquals("Awards/Grants", page.getStringExtra("subtitle"));
        assertEquals("Html", page.getStringExtra("FromLanding"));
        // LandingPage finishes itself when it opens a web page, which is why WebfragmentActivity's
        // Back starts it again.
        assertTrue(landing.isFinishing());

        // The activity is finishing, but its views still respond to clicks, so the same instance
        // is used to test the other buttons.
        landing.findViewById(R.id.contactButton).performClick();
        assertEquals(ContactActivity.class.getName(), started(landing));
        landing.findViewById(R.id.venueButton).performClick();
        assertEquals(MapActivity.class.getName(), started(landing));
    }

    @Test
    public void backAsksBeforeClosing() {
        LandingPage landing = start(LandingPage.class, null);
        landing.onBackPressed();
        assertEquals("Are you sure you want to exit?", dialogText());
        // No keeps the screen open. The second Back creates a fresh dialog, and clickDialog always
        // acts on the latest dialog, so Yes then finishes the screen.
        clickDialog(R.id.NoButton);
        assertFalse(landing.isFinishing());
        landing.onBackPressed();
        clickDialog(R.id.YesButton);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void loggedOutTheMenuOffersLogin() {
        LandingPage landing = start(LandingPage.class, null);
        // Lets queued main-thread work run so that the menu built after onCreate is in place
        // before it is read.
        idle(10);
        Toolbar toolbar = landing.findViewById(R.id.customToolbar);
        assertEquals("Login", toolbar.getMenu().findItem(R.id.loginMenu).getTitle().toString());
        assertNull(toolbar.getMenu().findItem(R.id.logout));
        shadowOf(landing).clickMenuItem(R.id.loginMenu);
        assertEquals(LoginActivity.class.getName(), started(landing));
    }

    @Test
    public void loggedInTheMenuOpensTheProfileAndLogsOut() {
        // Set before the screen starts, because the screen reads loginstate when it builds its
        // menu.
        profiledb().edit().putString("loginstate", "loggedin").apply();
        LandingPage landing = start(LandingPage.class, null);
        idle(10);
        Toolbar toolbar = landing.findViewById(R.id.customToolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.myprofile));
        assertNull(toolbar.getMenu().findItem(R.id.loginMenu));
        shadowOf(landing).clickMenuItem(R.id.myprofile);
        assertEquals(ProfileActivity.class.getName(), started(landing));

        shadowOf(landing).clickMenuItem(R.id.logout);
        assertEquals("Are you sure you want to logout?", dialogText());
        clickDialog(R.id.YesButton);
        // Confirming logout writes loggedout rather than removing the key.
        assertEquals("loggedout", profiledb().getString("loginstate", ""));
        // The same toolbar now offers Login again, so the menu is rebuilt without restarting the
        // screen.
        assertNotNull(toolbar.getMenu().findItem(R.id.loginMenu));
        assertNull(toolbar.getMenu().findItem(R.id.logout));
    }
}
