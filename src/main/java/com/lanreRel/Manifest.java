/*
 * Declares the app's custom permission name as a string constant.
 */
package com.lanreRel;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanreRel.permission.C2D_MESSAGE";
    }
}
