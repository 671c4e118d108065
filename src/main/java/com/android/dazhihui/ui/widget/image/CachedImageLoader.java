/*
 * Singleton ImageLoader that adds two cache layers. load answers from an in-memory LRU of raw
 * bytes without starting a download. Otherwise the parent runs fetch on its worker pool, which
 * tries a file in the cache folder and then the network, saving new downloads to that file. Any
 * bytes found are put in memory for later loads.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * ImageLoader that keeps images in memory and in the app's cache folder, so an image is
 * downloaded once.
 */
public class CachedImageLoader extends ImageLoader {
    private static CachedImageLoader instance;
    /**
     * sizeOf counts array length, so the cap is 4 MB of image bytes rather than 4M entries.
     */
    private final LruCache<String, byte[]> memory = new LruCache<String, byte[]>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    private final File folder;

    private CachedImageLoader(Context context) {
        folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
    }

    public static synchronized CachedImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no Activity.
            instance = new CachedImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void load(String url, LoadListener listener) {
        byte[] data = memory.get(url);
        if (data != null) {
            // A hit is still posted through deliver, so the listener always runs on the main
            // thread, after load returns.
            deliver(url, data, listener);
        } else {
            super.load(url, listener);
        }
    }

    @Override
    protected byte[] fetch(String url) {
        // The name is the URL's hashCode in hex plus its length; for example, a 30-character URL
        // hashing to 255 maps to "ff_30".
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.length());
        byte[] data = null;
        if (file.isFile()) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                data = new byte[(int) in.length()];
                in.readFully(data);
            } catch (Exception e) {
                // An unreadable file counts as a miss, so the image is downloaded again.
                data = null;
            }
        }
        if (data == null) {
            data = super.fetch(url);
            if (data != null) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (Exception ignored) {
                    // Removes a partly written file so a truncated copy is not read as a hit
                    // later.
                    file.delete();
                }
            }
        }
        if (data != null) {
            memory.put(url, data);
        }
        return data;
    }
}
