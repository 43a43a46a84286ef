package com.velnotia.dayrecord.collaborative_office.utils;

/**
 * 协同办公工具
 */
public class CollaborativeUtil {
    //是否有协同办公权限
    public static boolean hasPermission;
    //当前请求是否为协同办公请求
    public static boolean REQUEST_OFFICE;
    //协同办公登录次数
    public static int login_count;
}
