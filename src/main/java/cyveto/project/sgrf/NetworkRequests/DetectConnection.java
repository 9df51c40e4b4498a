/*
 * Answers from the connectivity service's active-network info at the moment of the call and caches
 * nothing.
 */
package cyveto.project.sgrf.NetworkRequests;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active, connected network.
 */
public class DetectConnection {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; AppTestCase.offline() uses this
        // by clearing the active network.
        return netInfo != null && netInfo.isConnected();
    }
}
