package hoyo.com.hoyo_xutils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Note:程序异常崩溃
 */

class UncatchThreadException implements Thread.UncaughtExceptionHandler {
    public UncatchThreadException() {
    }

    /**
     * Only logs the throwable and posts it to Bugly as a caught exception; it does not end the
     * process or pass the throwable on to any other handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        CrashReport.postCatchedException(ex);
    }
}
