package com.android.dazhihui.ui.delegate.screen.fund;

/**
 * The split/merge form of the trade types that name it; the same form as FundMS.
 */
public class FundMSNew extends FundMS {
}
