/*
 * Native part of an Impression, wrapping a single NativeAsset that starts null.
 */
package com.android.dazhihui.ui.widget.adv.openrtb;

/**
 * Defines the object.
 */
public class ImpNative {

    public NativeAsset nativeRequest;
    public ImpNative() {

    }
}
