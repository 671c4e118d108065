/*
 * A plain holder of one recorded action; Functions.recordEvent creates it with the action id, the
 * event code as name and both values 0.
 */
package com.android.dazhihui.util;

/**
 * One user action kept for the statistics upload.
 */
public class ActionRecord {
    public int actionType;
    public String actionName;
    public int value1;
    public int value2;

    public ActionRecord(int actionType, String actionName, int value1, int value2) {
        this.actionType = actionType;
        this.actionName = actionName;
        this.value1 = value1;
        this.value2 = value2;
    }
}
