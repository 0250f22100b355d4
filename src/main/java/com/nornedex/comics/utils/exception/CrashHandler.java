/*
 * Takes over uncaught exceptions for the process, records a crash report locally and uploads a
 * saved crash record. On a crash, handleException writes the stack traces plus process, thread,
 * last-activity and version data to the shared error file, and a JSON record to a hidden file
 * under err/. It then schedules an upload of that file. uncaughtException waits three seconds and
 * passes the exception on to the handler that was installed before. reportCrashStatistic can also
 * be called alone: it posts the hidden file and deletes it on success. init must run first,
 * because mContext and the previous handler are set there.
 */
package com.nornedex.comics.utils.exception;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.nornedex.comics.R;
import com.nornedex.comics.mine.feedback.Getlog;
import com.nornedex.comics.mine.feedback.MXAppInfoUtils;
import com.nornedex.comics.utils.MXLog;
import com.nornedex.comics.utils.MXNetStatusUtils;
import com.nornedex.comics.utils.MobileRomInfoUtil;
import com.nornedex.comics.utils.report.ComicsStatisticAgent;
import com.nornedex.comics.utils.report.RandomUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * Together with mLogPath, caches the err/ directory path after the first getLogPath call.
     */
    private static boolean mInitLogPath = false;
    private static String mLogPath = null;

    private Context mContext;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // 用来格式化日期
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Static and shared across threads. It is true while an upload runnable is running, so calls
     * made meanwhile skip scheduling another one.
     */
    private static final AtomicBoolean isUploadingCrashLog = new AtomicBoolean(false);

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    public static String getMiniDumpPath() {
        // Each of these paths ends with a slash, so file names can be appended directly.
        String savePath = Getlog.getFileSavePath() + "minidump/";
        return savePath;
    }

    public static String getANRPath() {
        String savePath = Getlog.getFileSavePath() + "anr/";
        return savePath;
    }

    public String getLogPath() {
        if (!mInitLogPath) {
            mLogPath = Getlog.getFileSavePath() + "err/";
            mInitLogPath = true;
        }
        return mLogPath;
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        mContext = ctx;
        // Keeping the previous handler lets the crash still go through the platform's normal
        // handling after it has been logged here.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so every real crash takes the
        // else branch.
        if (!handleException(ex, thread) && mDefaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the upload scheduled in handleException time to run before
                // control passes to the previous handler.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex, final Thread thread) {
        if (ex == null) {
            return false;
        }

        // 启动一个带消息循环的线程
        new Thread() {
            @Override
            public void run() {
                // Prepares a Looper and enters its loop; loop() blocks, so this background thread
                // stays alive with its own message queue.
                Looper.prepare();
                Looper.loop();
            }
        }.start();

        // The crash record is written before the upload is scheduled, so the upload can find the
        // fresh .crash_statistic file.
        saveCrashInfo2File(ex, thread);

        reportCrashStatistic(mContext);

        return true;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     */
    private void saveCrashInfo2File(Throwable ex, Thread thread) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace already prints the "Caused by" sections. The loop below also prints each
        // cause as a separate full trace, so nested causes appear more than once in the report.
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String time = formatter.format(new Date());
        // The channel name comes from a string resource and forms the second field of the error
        // line.
        String channel = mContext.getString(R.string.t_market_theme_manager_child);
        int ver = MXAppInfoUtils.getAppVersionCode(mContext);
        String current_process = "";
        String current_thread = thread.getName();
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = mActivityManager
                .getRunningAppProcesses();
        // Matches this process's pid among the running app processes to get its name.
        // current_process stays empty if no entry matches.
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.pid == pid) {
                current_process = info.processName;
            }
        }

        String vname = MXAppInfoUtils.getAppVersionName(mContext);

        String result = writer.toString();

        String la = ComicsErrorPrefs.getLastActivity();

        // Appends context lines after the traces: process name, thread name, the last resumed
        // activity (empty if none) and the version name.
        result += "\n" + "current process : " + current_process + "\ncurrent thread :"
                + current_thread + "\n" + "the last Activity :" + la + "\nvname : " + vname;

        // The line format is "crash : time:channel:versionCode:report", with the time formatted by
        // the yyyy-MM-dd-HH-mm-ss pattern.
        ComicsError.writeError("crash : " + time + ":" + channel + ":" + ver + ":" + result);

        outputCrashStatistic(ver, vname, result);
    }

    public static void reportCrashStatistic(final Context context) {
        MXLog.v(TAG, "reportCrashStatistic()");
        // The flag is checked here but set only inside the runnable once it starts running.
        if (!isUploadingCrashLog.get()) {
            ComicsStatisticAgent.onPostData(new Runnable() {
                @Override
                public void run() {
                    try {
                        isUploadingCrashLog.set(true);
                        // Without a network the file is kept, so a later call can upload it.
                        if (MXNetStatusUtils.inNoNetworkStatus(context)) {
                            MXLog.v(TAG, "reportCrashStatistic() inNoNetworkStatus");
                            return;
                        }

                        // getCrashFile also deletes an older crash_statistic.txt, and returns null
                        // when the hidden file is absent.
                        File crashfile = getCrashFile();
                        if (crashfile == null) {
                            MXLog.v(TAG, "reportCrashStatistic() crashfile null");
                            return;
                        }

                        String content = getCrashLog(crashfile);
                        // An empty file, or one that could not be read (getCrashLog returned
                        // null), is deleted so it isn't tried again.
                        if (TextUtils.isEmpty(content)) {
                            crashfile.delete();
                            return;
                        }

                        JSONObject jObj = new JSONObject(content);
                        // A random 8-character key is passed to postInfo, which uses it both for
                        // the header and for encrypting the payload.
                        String desCode = RandomUtils.getRandomString(8);
                        boolean reportSucess = UploadCrashFile.postInfo(context, jObj, desCode, 0);
                        // On failure or a non-200 reply the file stays, ready for the next
                        // attempt.
                        if (reportSucess)
                            crashfile.delete();
                    } catch (Exception e) {

                    } finally {
                        // Clears the flag on every exit path, including the early returns and any
                        // exception.
                        isUploadingCrashLog.set(false);
                    }
                }
            });
        }
    }

    private static File getCrashFile() {
        try {
            File crashFile1 = new File(Getlog.getFileSavePath() + "err/" + "crash_statistic.txt");
            if (crashFile1.exists())
                crashFile1.delete();
            File crashFile = new File(Getlog.getFileSavePath() + "err/" + ".crash_statistic");
            if (crashFile.exists())
                return crashFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getCrashLog(File crashfile) {
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(crashfile));
            // Reads in chunks of up to 4096 characters until end of file. An exception or
            // OutOfMemoryError leaves result null.
            char[] buffer = new char[4096];
            int readcnt = 0;
            StringBuffer sbuffer = new StringBuffer();
            while ((readcnt = bufferedReader.read(buffer)) != -1) {
                sbuffer.append(buffer, 0, readcnt);
            }
            result = sbuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void outputCrashStatistic(int ver, String vname, String result) {
        FileWriter fw = null;
        try {

            File f = new File(getLogPath());
            // mkdir creates only the last directory level, so this succeeds only if the save path
            // above err/ already exists.
            if (f != null && !f.exists()) {
                f.mkdir();
            }

            File fl = new File(getLogPath() + ".crash_statistic");

            // FileWriter without append replaces any earlier record, so only the latest crash
            // waits for upload.
            fw = new FileWriter(fl);
            JSONObject jObj = new JSONObject();
            try {
                // This object becomes the single element of the "content" array built by
                // UploadCrashFile.postInfo.
                jObj.put("type", "exc");
                jObj.put("act", "crash");
                jObj.put("message", result);
                jObj.put("timestamp", System.currentTimeMillis());
                jObj.put("ver", vname);
                jObj.put("vcode", ver);
                jObj.put("net", MXNetStatusUtils.getNetWorkStatus(mContext));
                jObj.put("androidsdk", android.os.Build.VERSION.SDK_INT);
                jObj.put("ipaddr", MobileRomInfoUtil.getMobileIpAddress());
                fw.write(jObj.toString());
                fw.flush();
            } catch (Exception e) {
                MXLog.v(TAG, "outputCrashStatistic Exception = " + e.toString());
            }
        } catch (Exception e) {
            MXLog.v(TAG, "outputCrashStatistic Exception = " + e.toString());
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
