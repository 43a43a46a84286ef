package com.velnotia.dayrecord.common_utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static String getStringDate() {
        return format("yyyy-MM-dd");
    }

    public static String getStringTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public static String getStringTimeNoLine() {
        return format("yyyyMMddHHmmss");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
