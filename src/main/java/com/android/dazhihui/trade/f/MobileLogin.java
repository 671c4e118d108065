package com.android.dazhihui.trade.f;

import com.android.dazhihui.SimpleScreen;

/** Opened by the trade login when no branch account is set. */
public class MobileLogin extends SimpleScreen {
}
