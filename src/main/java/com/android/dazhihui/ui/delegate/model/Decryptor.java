package com.android.dazhihui.ui.delegate.model;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.CryptoUtil;

import java.nio.charset.StandardCharsets;

/**
 * Opens what the advisor host sends encrypted with the app's key (advisor_data_key).
 */
public class Decryptor {
    public static byte[] decrypt(String text) {
        byte[] key = DzhApplication.getInstance().getString(R.string.advisor_data_key).getBytes(StandardCharsets.UTF_8);
        return CryptoUtil.decrypt(text, key).getBytes(StandardCharsets.UTF_8);
    }
}
