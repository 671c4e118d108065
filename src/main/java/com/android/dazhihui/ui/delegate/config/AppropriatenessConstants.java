package com.android.dazhihui.ui.delegate.config;

/**
 * What the login answer says of the client: name, risk level, and the credit permission ("" when the
 * account may not trade on credit).
 */
public class AppropriatenessConstants {
    public static String clientName = "";
    public static String clientRiskLevel = "";
    public static String creditPermission = "";
    /** The client's answer to a risk mismatch ("1" = confirmed to go on) and the text confirmed. */
    public static String confirmResult = "";
    public static String confirmDetail = "";
}
