/*
 * Process-wide mutable flags kept in static fields, readable and writable from anywhere in the
 * app.
 */
package info.alvora.ProADM.utils;

public class Constants {
    public static Boolean isEnabled = true;
    public static Boolean isVisible = true;
    public static Boolean isFirstRun = true;
    public static boolean isDebug = false;
    public static Boolean isAuto = false;
}
