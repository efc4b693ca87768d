/*
 * Holds the full name of this package's custom C2D_MESSAGE permission as a string constant.
 */
package com.WelneDor.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.WelneDor.app.permission.C2D_MESSAGE";
    }
}
