package hoyo.com.hoyo_xutils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Note:程序异常崩溃
 */

class UncatchThreadException implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public UncatchThreadException() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Logs the throwable and posts it to Bugly as a caught exception, then passes it on to the
     * previous default handler, or ends the process if there is none.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        CrashReport.postCatchedException(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
