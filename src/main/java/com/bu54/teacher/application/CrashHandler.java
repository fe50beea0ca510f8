/*
 * init installs the singleton as the process-wide default uncaught-exception handler and keeps the
 * handler it replaced. On a crash, uncaughtException writes a plain-text report into files/crash
 * and then chains to that earlier handler. Later, sendPreviousReportsToServer reads each .txt
 * report and posts it as the content of a THXChatInfoVO through HttpUtils_2. A failed post leaves
 * the file for the next start. init must run first, since both other paths return early while
 * mContext is null.
 */
package com.bu54.teacher.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.THXChatInfoVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report (app version, device, stack trace) of every uncaught exception into the app's
 * files, then lets the system handler end the process. On the next start the saved reports are
 * sent through the feedback command and deleted once the server took them.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String REPORT_DIR = "crash";
    private static final String REPORT_SUFFIX = ".txt";
    /**
     * Server path the saved reports are posted to.
     */
    private static final String FEEDBACK_PATH = "/api/info/yijian";

    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, so the static singleton keeps no Activity alive.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Makes a second init harmless: without the check this handler would be stored as its own
        // predecessor and would call itself on a crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable keeps a failure while writing the report from replacing the original
        // crash; the earlier handler still receives ex.
        try {
            saveReport(thread, ex);
        } catch (Throwable t) {
            LogUtil.e("CrashHandler: report not saved: " + t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the trace is only printed and the thread ends.
            ex.printStackTrace();
        }
    }

    /** Sends each report saved by an earlier run; a report is deleted once the server took it. */
    public void sendPreviousReportsToServer() {
        if (mContext == null) {
            return;
        }
        // listFiles returns null when the directory cannot be read, and then nothing is sent.
        File[] files = getReportDir().listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (!file.getName().endsWith(REPORT_SUFFIX)) {
                continue;
            }
            String report = readFile(file);
            // An unreadable or empty report is removed at once instead of being retried on every
            // start.
            if (report == null || report.length() == 0) {
                file.delete();
                continue;
            }
            THXChatInfoVO vo = new THXChatInfoVO();
            Account account = GlobalCache.getInstance().getAccount();
            if (account != null) {
                vo.setUser_id(String.valueOf(account.getUserId()));
            }
            vo.setContent(report);
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(vo);
            // Posts complete asynchronously, and each callback deletes only the file it captured.
            HttpUtils_2.httpPost(mContext, FEEDBACK_PATH, request, new BaseRequestCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    file.delete();
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtil.e("CrashHandler: report not sent: " + code + " " + msg);
                }
            });
        }
    }

    private File getReportDir() {
        File dir = new File(mContext.getFilesDir(), REPORT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void saveReport(Thread thread, Throwable ex) throws Exception {
        if (mContext == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Device-local time; Locale.CHINA fixes the formatting whatever the user's locale is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        sb.append("time: ").append(time).append('\n');
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            // unknown version
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        sb.append(sw.toString());
        // Named "crash-" plus the current millisecond count plus ".txt", so reports from separate
        // crashes get distinct names and match REPORT_SUFFIX when listed.
        File file = new File(getReportDir(), "crash-" + System.currentTimeMillis() + REPORT_SUFFIX);
        OutputStream os = new FileOutputStream(file);
        try {
            // Encoded as UTF-8, the same charset readFile decodes with.
            os.write(sb.toString().getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }

    /**
     * Returns null on any read error; the caller deletes such a file just like an empty one.
     */
    private static String readFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
