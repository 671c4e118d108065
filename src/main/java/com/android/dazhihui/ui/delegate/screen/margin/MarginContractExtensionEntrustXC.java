package com.android.dazhihui.ui.delegate.screen.margin;

/**
 * The contract extension page of the extension tabs.
 */
public class MarginContractExtensionEntrustXC extends MarginContractExtensionEntrust {
}
