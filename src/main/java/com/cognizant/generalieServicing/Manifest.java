/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.cognizant.generalieServicing;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cognizant.generalieServicing.permission.C2D_MESSAGE";
    }
}
