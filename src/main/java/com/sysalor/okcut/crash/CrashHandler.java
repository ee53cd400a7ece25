/*
 * Installs itself once as the process-wide default handler through init and keeps the handler it
 * replaced; on a crash it writes a plain-text key=value header and the stack trace to a new file,
 * then delegates.
 */
package com.sysalor.okcut.crash;

import android.content.Context;

import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions nobody handled, writes each one as a log file into Constants.crashLogDir
 * (MaterialRepository.uploadLogs sends and then clears that folder), then hands the exception on to
 * the handler that was installed before, so the process ends as it would have without this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the handler holds no activity and can still read the
        // package name at crash time.
        this.context = context.getApplicationContext();
        // The identity check stops a second init from recording this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeCrashLog(thread, throwable);
        } catch (Throwable ignored) {
            // A log that cannot be written must not hide the crash itself.
        }
        // With no earlier handler, this method just returns after the log attempt.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeCrashLog(Thread thread, Throwable throwable) throws Exception {
        File dir = new File(Constants.crashLogDir);
        // If the folder is missing and cannot be made, the crash goes unlogged but is still passed
        // on.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(now));
        // The millisecond value after the second-resolution stamp keeps two crashes in the same
        // second from writing to one file.
        File logFile = new File(dir, "crash-" + time + "-" + now + ".log");

        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        throwable.printStackTrace(printWriter);
        printWriter.close();

        StringBuilder log = new StringBuilder();
        log.append("time=").append(time).append('\n');
        // context is null when init never ran, so the package line is then left empty.
        log.append("package=").append(context != null ? context.getPackageName() : "").append('\n');
        log.append("versionName=").append(DeviceUtils.getAppVersionName()).append('\n');
        log.append("versionCode=").append(DeviceUtils.getAppVersionCode()).append('\n');
        log.append("system=").append(DeviceUtils.getSystemVersion()).append('\n');
        log.append("brand=").append(DeviceUtils.getBrand()).append('\n');
        log.append("model=").append(DeviceUtils.getModel()).append('\n');
        log.append("thread=").append(thread.getName()).append('\n');
        log.append('\n').append(stackTrace);

        // Closed in finally so a failed write leaves no open handle; the exception still reaches
        // the catch in uncaughtException.
        FileWriter writer = new FileWriter(logFile);
        try {
            writer.write(log.toString());
        } finally {
            writer.close();
        }
    }
}
