/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant for code that needs
 * it.
 */
package com.galtaria.anif.plus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galtaria.anif.plus.permission.C2D_MESSAGE";
    }
}
