/*
 * Reports the app as in the background unless the system's list of running processes holds a
 * foreground-importance process whose package list includes this app's package name. The list is
 * read fresh on each call, and no state is kept between calls.
 */
package cyveto.project.sgrf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app is in the background: no process of this app runs with foreground
 * importance.
 */
public class ForeBackCheck {

    public boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When getRunningAppProcesses returns null, no foreground process can be found, so the
        // method falls through and reports background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // A process can host several packages, so each name in pkgList is compared
                    // with this app's package name, not just the process itself.
                    for (String activeProcess : process.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
