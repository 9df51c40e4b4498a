/*
 * Checks ContactActivity's two modes. Online, it loads CONTACTS_URL with the default cache mode
 * and records in AppPreferences that the page is cached. Offline, it loads the page from cache
 * only if that flag is set, otherwise it loads empty data. It shows the offline toast either way.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactActivityTest extends AppTestCase {

    private static final String OFFLINE = "Please check your WiFi or cellular data network and try again.";

    @Test
    public void onlineTheContactPageLoadsAndIsMarkedCached() {
        ContactActivity contact = start(ContactActivity.class, null);
        WebView webView = contact.findViewById(R.id.contacts_webview);
        assertEquals(AppConstants.CONTACTS_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, webView.getSettings().getCacheMode());
        // This is the flag the offline case reads to decide whether a cached copy exists.
        assertTrue(new AppPreferences(context).getContactsCache());
        contact.onBackPressed();
        // Back starts LandingPage rather than only finishing.
        assertEquals(LandingPage.class.getName(), started(contact));
    }

    @Test
    public void offlineItLoadsFromTheCacheOnlyOnceLoaded() {
        offline();
        WebView blank = start(ContactActivity.class, null).findViewById(R.id.contacts_webview);
        assertNull(shadowOf(blank).getLastLoadedUrl());
        // With no cached copy, the activity loads an empty string as data instead of any URL.
        assertEquals("", shadowOf(blank).getLastLoadData().data);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());

        new AppPreferences(context).setContactsCache(true);
        // Clearing the toasts means the next assertion proves that the second start toasts again.
        ShadowToast.reset();
        WebView cached = start(ContactActivity.class, null).findViewById(R.id.contacts_webview);
        assertEquals(AppConstants.CONTACTS_URL, shadowOf(cached).getLastLoadedUrl());
        // Offline with the flag set, the WebView uses its cache first and falls back to the
        // network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, cached.getSettings().getCacheMode());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }
}
