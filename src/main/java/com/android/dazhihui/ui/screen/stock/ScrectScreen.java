package com.android.dazhihui.ui.screen.stock;

/**
 * The market host the user chose in the host screen ("host:port", "host/port" for IPv6); null
 * until one is chosen or connected. AppConfig reads it to pick the server.
 */
public class ScrectScreen {
    public static String currentHost;
}
