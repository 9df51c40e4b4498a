/*
 * Wraps one private SharedPreferences file. It holds landing-page labels, the app title and
 * subtitles, venue coordinates, and a flag that says whether the contact page has been loaded
 * online. Each getter reads straight from the file and falls back to a default. Each setter writes
 * one key through a shared editor and commits at once, so the value survives restarts and is seen
 * by any instance opened on the same file.
 */
package cyveto.project.sgrf;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Name of the preferences file. Every instance, whatever Context builds it, opens this same
     * file and sees the same values.
     */
    private static final String SHARED_PREFERENCE_KEY = "shared_pref_key";

    private SharedPreferences mPref;
    /**
     * One editor is created in the constructor and reused by every setter. Each setter commits
     * right after its put, so no change is left pending between calls.
     */
    private SharedPreferences.Editor mEditor;

    private static String LANDING_ITEM_LEFT_TOP = "land_item_left_top";

    private static String LANDING_ITEM_LEFT_BOTTOM = "land_item_left_bottom";

    private static String LANDING_ITEM_RIGHT_TOP = "land_item_right_top";

    private static String LANDING_ITEM_RIGHT_BOTTOM = "land_item_right_bottom";

    private static String APP_TITLE = "app_title";

    private static String SUB_TITLE_1 = "sub_title_1";

    private static String SUB_TITLE_2 = "sub_title_2";

    private static String SUB_TITLE_3 = "sub_title_3";

    private static String VENUE_LONGITUDE="venue_longitude";

    private static String VENUE_LATITUDE="venue_latitude";
    private static String CONTACTS_CACHE="contacts_cache";

    public AppPreferences(Context context) {
        mPref = context.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * Returns the empty string until the matching setter has stored a value. Every string getter
     * here follows the same rule.
     */
    public String getLandingItemLeftTop() {
        return mPref.getString(LANDING_ITEM_LEFT_TOP, "");
    }

    public void setLandingItemLeftTop(String landingItemLeftTop) {
        mEditor.putString(LANDING_ITEM_LEFT_TOP, landingItemLeftTop);
        // commit writes synchronously on the calling thread and returns a success boolean, which
        // is discarded here.
        mEditor.commit();
    }

    public String getLandingItemLeftBottom() {
        return mPref.getString(LANDING_ITEM_LEFT_BOTTOM, "");
    }

    public void setLandingItemLeftBottom(String landingItemLeftBottom) {
        mEditor.putString(LANDING_ITEM_LEFT_BOTTOM, landingItemLeftBottom);
        mEditor.commit();
    }

    public String getLandingItemRightTop() {
        return mPref.getString(LANDING_ITEM_RIGHT_TOP, "");
    }

    public void setLandingItemRightTop(String landingItemRightTop) {
        mEditor.putString(LANDING_ITEM_RIGHT_TOP, landingItemRightTop);
        mEditor.commit();
    }

    public String getLandingItemRightBottom() {
        return mPref.getString(LANDING_ITEM_RIGHT_BOTTOM, "");
    }

    public void setLandingItemRightBottom(String landingItemRightBottom) {
        mEditor.putString(LANDING_ITEM_RIGHT_BOTTOM, landingItemRightBottom);
        mEditor.commit();
    }

    public String getAppTitle() {
        return mPref.getString(APP_TITLE, "");
    }

    public void setAppTitle(String appTitle) {
        mEditor.putString(APP_TITLE, appTitle);
        mEditor.commit();
    }

    public String getSubTitle1() {
        return mPref.getString(SUB_TITLE_1, "");
    }

    public void setSubTitle1(String subTitle1) {
        mEditor.putString(SUB_TITLE_1, subTitle1);
        mEditor.commit();
    }

    public String getSubTitle2() {
        return mPref.getString(SUB_TITLE_2, "");
    }

    public void setSubTitle2(String subTitle2) {
        mEditor.putString(SUB_TITLE_2, subTitle2);
        mEditor.commit();
    }

    public String getSubTitle3() {
        return mPref.getString(SUB_TITLE_3, "");
    }

    public void setSubTitle3(String subTitle3) {
        mEditor.putString(SUB_TITLE_3, subTitle3);
        mEditor.commit();
    }

    /**
     * Coordinates are stored as strings. Callers must parse them and handle the empty default when
     * nothing has been stored.
     */
    public String getVenueLongitude() {
        return mPref.getString(VENUE_LONGITUDE, "");
    }

    public void setVenueLongitude(String venueLOngitude) {
        mEditor.putString(VENUE_LONGITUDE, venueLOngitude);
        mEditor.commit();
    }

    public String getVenueLatitude() {
        return mPref.getString(VENUE_LATITUDE, "");
    }

    public void setVenueLatitude(String venueLatitude) {
        mEditor.putString(VENUE_LATITUDE, venueLatitude);
        mEditor.commit();
    }

    /**
     * Defaults to false. On a fresh install, ContactActivity therefore treats the contact page as
     * never fetched and shows a blank page when offline.
     */
    public boolean getContactsCache() {
        return mPref.getBoolean(CONTACTS_CACHE, false);
    }

    public void setContactsCache(boolean Cache) {
        mEditor.putBoolean(CONTACTS_CACHE, Cache);
        mEditor.commit();
    }
}
