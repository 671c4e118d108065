/*
 * Plain key/value pair stored in ImpNative.nativeRequest; both strings start null.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Defines the object.
 */
public class NativeAsset {

    public String key;
    public String value;

    public NativeAsset() {

    }
}
