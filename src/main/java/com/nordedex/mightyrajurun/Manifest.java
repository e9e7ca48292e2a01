/*
 * Declares the app's custom permission name as a string constant that code can reference.
 */
package com.nordedex.mightyrajurun;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nordedex.mightyrajurun.permission.C2D_MESSAGE";
    }
}
