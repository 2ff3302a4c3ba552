/*
 * Holds the app's push-messaging permission name as a constant string.
 */
package com.dortania.whatsfake;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dortania.whatsfake.permission.C2D_MESSAGE";
    }
}
