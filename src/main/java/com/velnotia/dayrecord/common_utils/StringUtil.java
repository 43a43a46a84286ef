package com.velnotia.dayrecord.common_utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 从url中取出主机与端口，端口缺省为80
     */
    public static String[] getIpFromUrl(String url) throws MalformedURLException {
        URL u = new URL(url);
        int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
        return new String[]{u.getHost(), String.valueOf(port)};
    }
}
