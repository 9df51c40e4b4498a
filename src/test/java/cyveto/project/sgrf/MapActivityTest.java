/*
 * Stores the venue texts and coordinates in AppPreferences, then opens MapActivity with the very
 * intent that LandingPage's venue button started. The tests read the map fragment's text to check
 * the centre, zoom and marker, the case of coordinates that are not numbers, and the intent for a
 * maps app.
 */
package cyveto.project.sgrf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class MapActivityTest extends AppTestCase {
    private AppPreferences preferences;

    @Before
    public void storeVenue() {
        preferences = new AppPreferences(context);
        preferences.setAppTitle("SGRF Annual Meeting 2026");
        preferences.setSubTitle2("City Convention Centre");
        preferences.setSubTitle3("Hall A");
        preferences.setVenueLatitude("12.9716");
        preferences.setVenueLongitude("77.5946");
        registeredThisYear();
    }

    private MapActivity openFromLandingPage() {
        LandingPage landing = start(LandingPage.class, null);
        landing.findViewById(R.id.venueButton).performClick();
        // Reusing LandingPage's recorded intent means any extras it adds reach MapActivity just as
        // they do in the app.
        MapActivity map = start(MapActivity.class, shadowOf(landing).getNextStartedActivity());
        idle(10);
        return map;
    }

    private static String mapText(MapActivity map) {
        return ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView()).getText().toString();
    }

    @Test
    public void theVenueIsMarkedAtZoom17() {
        // The camera centres on the stored coordinates at zoom 17, and the marker title joins
        // subtitle 2 and subtitle 3 with " - ".
        assertEquals("centre 12.9716,77.5946 zoom 17.0\nmarker at 12.9716,77.5946: City Convention Centre - Hall A",
                mapText(openFromLandingPage()));
    }

    @Test
    public void storedValuesThatAreNotNumbersGiveNoMarker() {
        preferences.setVenueLatitude("north");
        // A latitude that cannot be parsed drops the marker; the test checks only that no marker
        // line appears.
        assertFalse(mapText(openFromLandingPage()).contains("marker"));
    }

    @Test
    public void theMenuEntryOpensTheVenueInAMapsApp() {
        MapActivity map = openFromLandingPage();
        shadowOf(map).clickMenuItem(R.id.it_launch_google_maps);
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo URI puts the coordinates in both the path and the query, encodes the comma as
        // %2C and spaces as %20, labels the point with subtitle 2 only, and asks for zoom 17.
        assertEquals("geo:12.9716,77.5946?q=12.9716%2C77.5946(City%20Convention%20Centre)&z=17", intent.getDataString());
    }
}
