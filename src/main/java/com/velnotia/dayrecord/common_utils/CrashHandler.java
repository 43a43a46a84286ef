package com.velnotia.dayrecord.common_utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：将异常信息写入RP.local_info.CRASH_DIR，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        //再次初始化时不以自身为默认处理，以免循环调用
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * @return 写入的日志文件，失败时为null
     */
    public File saveCrashInfo(Throwable ex) {
        try {
            File dir = new File(RP.local_info.CRASH_DIR);
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
            File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log");
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.println("version:" + RP.getVersionName() + " (" + RP.getVersionCode() + ")");
            writer.println("device:" + android.os.Build.MODEL + " sdk:" + android.os.Build.VERSION.SDK_INT);
            ex.printStackTrace(writer);
            writer.close();
            return file;
        } catch (Exception e) {
            NLog.e("CrashHandler saveCrashInfo:" + e.getMessage());
            return null;
        }
    }
}
