/*
 * Hooks into uncaught exceptions for the whole process. attach wraps whatever default handler was
 * already set. On a crash the stack trace is written first, and then the earlier handler runs, so
 * the platform's usual crash handling still takes place. There is a single crash.txt, and each
 * crash overwrites it.
 */
package com.sydalix.sega_emulator.utils;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crash.txt in the app's files folder, then
 * passes the crash on to the handler that was installed before.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private File file;
    /**
     * This is null when no default handler was set before attach, and then the crash handling ends
     * here.
     */
    private Thread.UncaughtExceptionHandler previous;

    private CrashReportHandler(File file, Thread.UncaughtExceptionHandler previous) {
        this.file = file;
        this.previous = previous;
    }

    /**
     * Installs the handler once; later calls leave the installed one in place.
     */
    public static synchronized void attach(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, each activity's attach would wrap the handler again and the report
        // would be written once per wrapper.
        if (!(current instanceof CrashReportHandler)) {
            // The path comes from the application context, so every activity writes to the same
            // file.
            File file = new File(activity.getApplicationContext().getFilesDir(), "crash.txt");
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(file, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // PrintWriter(File) empties the file first, so only the most recent crash is kept.
        try (PrintWriter writer = new PrintWriter(file)) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            // the crash is still passed on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
