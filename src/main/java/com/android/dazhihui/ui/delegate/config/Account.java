/*
 * Keeps one login's account number and password fixed after construction, while the account kind
 * and credit permission can change later. clone gives a field-by-field copy, so changing the kind
 * on the copy leaves the original as it was.
 */
package com.android.dazhihui.ui.delegate.config;

/**
 * A trade account the user logged in with: number, password and account kind (0 normal, 1 margin,
 * 2 options).
 */
public class Account implements Cloneable {
    private final String accountNo;
    private final String password;
    private int entrustMode;
    /**
     * Null until setCreditPermission is called; the constructor does not set it.
     */
    private String creditPermission;

    public Account(String accountNo, String password, int entrustMode) {
        this.accountNo = accountNo;
        this.password = password;
        this.entrustMode = entrustMode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getPassword() {
        return password;
    }

    public int getEntrustMode() {
        return entrustMode;
    }

    public void setEntrustMode(int entrustMode) {
        this.entrustMode = entrustMode;
    }

    public String getCreditPermission() {
        return creditPermission;
    }

    public void setCreditPermission(String creditPermission) {
        this.creditPermission = creditPermission;
    }

    /**
     * Object.clone copies each field, so the copy shares the same String instances, which cannot
     * change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
