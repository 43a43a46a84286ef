package com.velnotia.dayrecord.common_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 4;

    /**
     * @return 0无网络，4为wifi，其他为移动网络的子类型（加上10，以免与前两者相同）
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return 10 + info.getSubtype();
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != NETWORK_NONE;
    }
}
