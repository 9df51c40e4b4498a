/*
 * Tests WebfragmentActivity, which loads the URL in webUrlKey and shows subtitle in its toolbar.
 * An online load uses the default cache mode and stores "CachePresent" under "cacheCheck" plus the
 * subtitle. Offline, a page with that mark loads from the cache only, while a never-loaded page
 * gets empty data and is reloaded when connectivity returns or when the screen resumes online. PDF
 * links open PdfFragmentActivity through a Google Docs viewer URL, and both up and back lead to
 * LandingPage.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebPageTest extends AppTestCase {

    private Intent page() {
        return new Intent(context, WebfragmentActivity.class).putExtra("FromLanding", "Html")
                .putExtra("webUrlKey", AppConstants.SPEAKERURL).putExtra("subtitle", "Speakers");
    }

    /**
     * Idles first so the load that the activity posted has run before the WebView is inspected.
     */
    private static WebView webView(Activity activity) {
        idle(10);
        return activity.findViewById(R.id.fragmentWebview);
    }

    @Test
    public void onlineThePageLoadsAndIsMarkedCached() {
        WebfragmentActivity activity = start(WebfragmentActivity.class, page());
        assertEquals("Speakers", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        WebView webView = webView(activity);
        assertEquals(AppConstants.SPEAKERURL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, webView.getSettings().getCacheMode());
        // The subtitle "Speakers" gives the key "cacheCheckSpeakers".
        assertEquals("CachePresent", profiledb().getString("cacheCheckSpeakers", ""));
    }

    @Test
    public void offlineACachedPageLoadsFromTheCacheOnly() {
        // This first, online start is what stores the cache mark that the offline start relies on.
        start(WebfragmentActivity.class, page());
        offline();
        WebView webView = webView(start(WebfragmentActivity.class, page()));
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView.getSettings().getCacheMode());
        assertEquals(AppConstants.SPEAKERURL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineANeverLoadedPageIsBlankAndReloadsWhenTheNetworkComesBack() {
        offline();
        WebView webView = webView(start(WebfragmentActivity.class, page()));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // The blank page is loaded as empty data, not as a URL, which is why the last loaded URL
        // stays null.
        assertEquals("", shadowOf(webView).getLastLoadData().data);

        // The stored code keeps the connectivity broadcast below from also starting a push
        // registration.
        registeredThisYear();
        online();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertEquals(AppConstants.SPEAKERURL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aResumeOnlineReloadsOnlyAPageLoadedOffline() {
        registeredThisYear();
        // A sticky broadcast is kept, so a receiver registered later, for example on the page's
        // resume, receives it at once.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        offline();
        // A controller is used instead of start so the test can pause and resume the same
        // instance.
        ActivityController<WebfragmentActivity> page = Robolectric.buildActivity(WebfragmentActivity.class, page()).setup();
        WebView webView = webView(page.get());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        page.pause();
        online();
        page.resume();
        assertEquals(AppConstants.SPEAKERURL, shadowOf(webView(page.get())).getLastLoadedUrl());

        // A load made while online leaves the page marked as not loaded offline, so the resume
        // below must keep "#day2" rather than reload.
        webView.loadUrl(AppConstants.SPEAKERURL + "#day2");
        page.pause().resume();
        assertEquals(AppConstants.SPEAKERURL + "#day2", shadowOf(webView(page.get())).getLastLoadedUrl());
    }

    @Test
    public void aPdfLinkOpensTheViewerPageWhoseBackReturns() {
        WebfragmentActivity activity = start(WebfragmentActivity.class, page());
        WebView webView = webView(activity);
        // Calls the WebViewClient hook directly with a .pdf link, as a tap on that link would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/files/brochure.pdf");
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfFragmentActivity.class.getName(), pdf.getComponent().getClassName());
        String viewer = "http://docs.google.com/gview?embedded=true&url=http://127.0.0.1/files/brochure.pdf";
        assertEquals(viewer, pdf.getStringExtra("FromLanding"));

        PdfFragmentActivity pdfPage = start(PdfFragmentActivity.class, pdf);
        // The PDF screen is started from the captured intent alone, so the "Speakers" title shows
        // the subtitle travels with it.
        assertEquals("Speakers", ((TextView) pdfPage.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(viewer, shadowOf(webView(pdfPage)).getLastLoadedUrl());
        pdfPage.onBackPressed();
        assertTrue(pdfPage.isFinishing());
        // Back from the PDF page finishes it without starting another screen, leaving the web page
        // below.
        assertNull(started(pdfPage));
    }

    @Test
    public void upAndBackReturnToLandingPage() {
        WebfragmentActivity activity = start(WebfragmentActivity.class, page());
        // android.R.id.home is the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(LandingPage.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        // A fresh instance is checked as not finishing, so the back test below starts from a live
        // screen.
        WebfragmentActivity again = start(WebfragmentActivity.class, page());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertEquals(LandingPage.class.getName(), started(again));
    }
}
