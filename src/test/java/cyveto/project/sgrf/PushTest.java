/*
 * Tests push registration and push delivery. Starting LandingPage, or a connectivity broadcast,
 * registers the device with Pushy, stores the token under registration_id and sends the portal one
 * body with push_key, appscode and from. A stored current-year code or a failed Pushy registration
 * means nothing is stored or sent. A delivered push becomes a notification when the app is in the
 * background, or a snackbar on whichever screen is in front. In both cases the message's type
 * picks the page that opens.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.pushy.sdk.Pushy;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StandIns;

public class PushTest extends AppTestCase {
    /**
     * Gives the newest recorded registration body. get(size - 1) throws on an empty list, so call
     * this only after a registration is known to have happened. The lock keeps this read from
     * racing with an append made while a request is handled.
     */
    private JsonObject lastPushRegistration() {
        synchronized (StandIns.portal.pushRegistrations) {
            return StandIns.portal.pushRegistrations.get(StandIns.portal.pushRegistrations.size() - 1);
        }
    }

    private void assertRegistered() throws Exception {
        // Registration runs off the test thread, so this polls until the app has stored this
        // year's code before reading the rest.
        await(() -> THIS_YEARS_CODE.equals(profiledb().getString("appsCode", "")));
        String token = profiledb().getString("registration_id", "");
        assertTrue(StandIns.pushy.devices.containsKey(token));
        JsonObject sent = lastPushRegistration();
        assertEquals(token, sent.get("push_key").getAsString());
        assertEquals(THIS_YEARS_CODE, sent.get("appscode").getAsString());
        assertEquals("2", sent.get("from").getAsString());
    }

    @Test
    public void landingPageRegistersWithPushyAndTheServer() throws Exception {
        start(LandingPage.class, null);
        assertRegistered();
    }

    @Test
    public void aConnectivityChangeRegistersThroughPushBroadcastReceiver() throws Exception {
        // The broadcast goes through the context, so it reaches whatever receiver the manifest
        // declares for connectivity changes.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertRegistered();
    }

    @Test
    public void withThisYearsCodeStoredNothingIsSent() throws Exception {
        registeredThisYear();
        // The count is taken after registeredThisYear. Any registration sent from here on would
        // raise it.
        int sent = StandIns.portal.pushRegistrations.size();
        start(LandingPage.class, null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(1000);
        assertEquals(sent, StandIns.portal.pushRegistrations.size());
        // An empty registration_id shows that Pushy was not asked for a token either.
        assertEquals("", profiledb().getString("registration_id", ""));
    }

    @Test
    public void aFailedPushyRegistrationStoresAndSendsNothing() throws Exception {
        int sent = StandIns.portal.pushRegistrations.size();
        // Both Pushy endpoints point at a loopback port where the test expects nothing to answer,
        // so the registration fails.
        Pushy.setEnterpriseConfig("https://127.0.0.1:1", "ssl://127.0.0.1:1", context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(1000);
        assertEquals(sent, StandIns.portal.pushRegistrations.size());
        // This is stricter than checking for an empty string: the key must not exist at all.
        assertFalse(profiledb().contains("registration_id"));
    }

    /**
     * Builds an intent shaped like a Pushy delivery: action "pushy.me" with title, payload and
     * type extras. The type string selects the page to open.
     */
    private static Intent push(String type, String text) {
        return new Intent("pushy.me").putExtra("title", "SGRF").putExtra("payload", text).putExtra("type", type);
    }

    @Test
    public void inTheBackgroundAPushBecomesANotificationOpeningItsPage() {
        // An empty process list makes the app look as if it is not in front, which sends the push
        // down the notification path.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        context.sendBroadcast(push("2", "Stall map updated"));
        // Lets the work that the receiver posted run before the notification is read.
        idle(10);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("SGRF", shadowOf(notification).getContentTitle().toString());
        assertEquals("Stall map updated", shadowOf(notification).getContentText().toString());
        // getSavedIntent unwraps the Intent held by the notification's PendingIntent.
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebfragmentActivity.class.getName(), page.getComponent().getClassName());
        // Type "2" maps to the exhibitors URL with the subtitle "Exhibitors".
        assertEquals(AppConstants.EXHIBITORURL, page.getStringExtra("webUrlKey"));
        assertEquals("Exhibitors", page.getStringExtra("subtitle"));
    }

    @Test
    public void inFrontAPushShowsASnackbarWhoseGoOpensItsPage() {
        // With this year's code stored, starting LandingPage sends no registration, as
        // withThisYearsCodeStoredNothingIsSent shows.
        registeredThisYear();
        LandingPage landing = start(LandingPage.class, null);
        context.sendBroadcast(push("1", "Keynote moved to Hall B"));
        idle(10);
        // The snackbar text is the payload. Type "1" selects the program page with the subtitle
        // "Programs".
        assertEquals("Keynote moved to Hall B", ((TextView) landing.findViewById(R.id.snackbar_text)).getText().toString());
        landing.findViewById(R.id.snackbar_action).performClick();
        Intent page = shadowOf(landing).getNextStartedActivity();
        assertEquals(WebfragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.PROGRAMURL, page.getStringExtra("webUrlKey"));
        assertEquals("Programs", page.getStringExtra("subtitle"));
    }

    @Test
    public void everyOtherScreenInFrontShowsTheSnackbarToo() {
        registeredThisYear();
        // One intent is reused for every screen. setClass retargets it on each pass, and its
        // extras are the ones WebfragmentActivity needs.
        Intent page = new Intent().putExtra("FromLanding", "Html").putExtra("webUrlKey", AppConstants.AWARDURL).putExtra("subtitle", "Awards/Grants");
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, ForgotActivity.class, ContactActivity.class, MapActivity.class, WebfragmentActivity.class)) {
            Activity activity = start(screen, page.setClass(context, screen));
            context.sendBroadcast(push("4", "Speakers list updated"));
            idle(10);
            // The screen's class name is the assertion message, so a failure names the screen that
            // showed no snackbar.
            assertEquals(screen.getName(), "Speakers list updated", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
            activity.findViewById(R.id.snackbar_action).performClick();
            // Type "4" selects the speakers URL.
            assertEquals(AppConstants.SPEAKERURL, shadowOf(activity).getNextStartedActivity().getStringExtra("webUrlKey"));
        }
    }

    @Test
    public void loginNotInFrontTurnsTheMessageIntoANotificationOpeningLandingPage() {
        // setup followed by pause leaves LoginActivity created but not in front.
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        for (String text : Arrays.asList("Doors open", "Lunch served")) {
            // This is the app's local relay broadcast, with extras messaged and type. It is not
            // the global Pushy intent used above.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("pushnotification").putExtra("messaged", text).putExtra("type", "1"));
            idle(10);
        }
        // The earlier notification still opens LandingPage once a later one has come.
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            // A false isCanceled on both shows that posting the second notification left the first
            // one's PendingIntent usable.
            assertFalse(shadowOf(notification.contentIntent).isCanceled());
            assertEquals(LandingPage.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
