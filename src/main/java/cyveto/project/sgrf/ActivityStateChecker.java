/*
 * Holds one static visibility flag and exposes it read-only through isActivityVisible.
 */
package cyveto.project.sgrf;

/**
 * Activiy State Checker
 */

public class ActivityStateChecker {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
