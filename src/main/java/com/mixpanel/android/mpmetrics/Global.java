/*
 * A public, mutable debug switch that is off by default.
 */
package com.mixpanel.android.mpmetrics;

public class Global {
    public static boolean DEBUG = false;
}
