/*
 * Test helper that reads a hit counter for a key over HTTP, so tests can compare counts taken
 * before and after an action.
 */
package com.android.dazhihui.ui.widget.adv;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** How often the ad stand-in saw a tracker / served a slot (its /hits/KEY count). */
public final class AdHits {
    private AdHits() {
    }

    /**
     * Reads a single chunk of at most 32 bytes and parses it as a decimal int; any I/O failure
     * becomes an AssertionError, which fails the calling test.
     */
    public static int of(String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://events.example/hits/" + key).openConnection();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[32];
                int n = in.read(b);
                return Integer.parseInt(new String(b, 0, n, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
