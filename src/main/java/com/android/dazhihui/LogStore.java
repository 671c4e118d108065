/*
 * Appends time-stamped lines to one file per tag and date under the app's files/log directory.
 * After each write it deletes that tag's files dated before a cutoff computed from keepDays.
 * saveLog is synchronized, so writers sharing one instance never interleave a line or a pruning
 * pass.
 */
package com.android.dazhihui;

import android.content.Context;

import com.android.dazhihui.util.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log lines kept in files per tag and day (files/log/TAG/yyyy-MM-dd.log), each tag keeping its
 * last days only.
 */
public class LogStore {
    private final File dir;

    LogStore(Context context) {
        dir = new File(context.getFilesDir(), "log");
    }

    public synchronized void saveLog(String date, String tag, String text, int keepDays) {
        File tagDir = new File(dir, tag);
        // If the tag directory is missing and cannot be created, the line is dropped silently.
        if (!tagDir.isDirectory() && !tagDir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        // Opened in append mode. A write failure is logged, and pruning still runs.
        try (FileOutputStream out = new FileOutputStream(new File(tagDir, date + ".log"), true)) {
            out.write((time + " " + text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Functions.logException(e);
        }
        // The cutoff comes from the current clock, not from the date argument. keepDays 1 makes
        // today's date the cutoff. Today's "DATE.log" sorts after the bare "DATE", so it is kept,
        // while earlier yyyy-MM-dd names sort lower and are deleted.
        String oldest = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - (keepDays - 1) * 86400000L));
        File[] files = tagDir.listFiles();
        // listFiles returns null on an I/O error; that case is treated as an empty folder.
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().compareTo(oldest) < 0) {
                f.delete();
            }
        }
    }
}
