/*
 * Uncaught-exception handler that writes its action name, the exception message and each stack
 * frame to the receiver's log file.
 */
package com.ellaza.android.statistics;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler{
    private String actionName = "";

    public CrashLogHandler(String actionName) {
        this.actionName = actionName;
    }
    
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // 首先输出ActionName
        sb.append(actionName + "\r\n");
        
        // 首先输出异常类型的描述信息
        sb.append(ex.getMessage());
        
        // 然后单独输出每一行的异常堆栈
        StackTraceElement[] ses = ex.getStackTrace();
        for (int i = 0; i < ses.length; i++) {
            StackTraceElement currentSt = ses[i];
            sb.append(currentSt.toString() + "\r\n");
        }
        
        ActivityRecognizerReceiver.writeLog(sb.toString() + "\r\n");
    }
}
