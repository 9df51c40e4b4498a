/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package cyveto.project.sgrf;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "cyveto.project.sgrf.permission.C2D_MESSAGE";
    }
}
