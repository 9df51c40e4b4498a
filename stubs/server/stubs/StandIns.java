/*
 * Starts the event portal and Pushy stand-ins once, then points the app (AppConstants.BASE_URL)
 * and the Pushy SDK (its enterprise endpoint, and trust in its certificate) at them, and grants the
 * manifest's permissions as a phone does once the app is installed and allowed. Used by the start
 * (AppStart) and the tests.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cyveto.project.sgrf.AppConstants;

import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;

import me.pushy.sdk.Pushy;

public class StandIns {
    public static EventPortalServer portal;
    public static PushyServer pushy;

    public static void start(Context context) throws Exception {
        if (portal == null) {
            portal = new EventPortalServer(Paths.get("stubs/data").toAbsolutePath());
            pushy = new PushyServer();
            HttpsURLConnection.setDefaultSSLSocketFactory(pushy.sslContext().getSocketFactory());
        }
        shadowOf((Application) context.getApplicationContext()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppConstants.BASE_URL = portal.url();
        Pushy.setEnterpriseConfig(pushy.url(), pushy.url().replace("https://", "ssl://"), context);
    }
}
