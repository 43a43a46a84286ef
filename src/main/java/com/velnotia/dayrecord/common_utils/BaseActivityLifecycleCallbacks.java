/*
 * Tracks OkHttp calls grouped under a tag and cancels every call in a group at once. Registered as
 * lifecycle callbacks, it cancels the group tagged with an activity's class name when that
 * activity is destroyed. Both methods synchronize on the class because the map is static and
 * shared across threads.
 */
package com.velnotia.dayrecord.common_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 按标签记录网络请求，界面销毁时取消该界面的请求
 */
public class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Only cancel removes calls, so a list also keeps finished calls until its tag is cancelled.
     */
    private static final HashMap<String, List<Call>> calls = new HashMap<>();

    public static synchronized void putCall(String tag, Call call) {
        List<Call> list = calls.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(tag, list);
        }
        list.add(call);
    }

    public static synchronized void cancel(String tag) {
        // remove takes the whole list out before cancelling, so a second cancel for the same tag
        // finds nothing; cancelling a call that has already finished has no effect in OkHttp.
        List<Call> list = calls.remove(tag);
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The tag is the full class name, so calls must be registered under that name to be
        // cancelled here, and all instances of one activity class share a group.
        cancel(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
