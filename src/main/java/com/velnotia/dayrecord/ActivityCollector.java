/*
 * Keeps one ordered list of open activities behind a lazily created singleton, so code can reach
 * the most recently added activity or finish every listed one. BaseActivity adds each instance in
 * onCreate and removes it in finish and onDestroy.
 */
package com.velnotia.dayrecord;

import android.app.Activity;

import com.velnotia.dayrecord.common_utils.NLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCollector {

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ActivityCollector instance;
    private List<Activity> mActivityStack;

    private ActivityCollector() {
        mActivityStack = new CopyOnWriteArrayList<>();
    }

    public static ActivityCollector getInstance() {
        if (instance == null) {
            synchronized (ActivityCollector.class) {
                if (instance == null) {
                    instance = new ActivityCollector();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        NLog.i(getClass().toString() + ":addActivity");
        // The contains check keeps each activity in the list at most once, so a repeated add does
        // not move it to the top.
        if (mActivityStack != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        NLog.i(getClass().toString() + ":removeActivity");
        if (mActivityStack != null && mActivityStack.size() > 0) {
            if (mActivityStack.contains(activity))
                mActivityStack.remove(activity);
        }
    }

    public Activity getTopActivity() {
        NLog.i(getClass().toString() + ":getTopActivity");
        if (mActivityStack != null && mActivityStack.size() > 0) {
            // The top is the last one added; an empty list gives null.
            return mActivityStack.get(mActivityStack.size() - 1);
        }
        return null;
    }

    public void finishAllActivity() {
        NLog.i(getClass().toString() + ":finishAllActivity");
        if (mActivityStack != null && mActivityStack.size() > 0) {
            // The CopyOnWriteArrayList iterator walks a snapshot, so when finish() removes the
            // activity from this list during the loop, no ConcurrentModificationException is
            // thrown.
            for (Activity activity : mActivityStack) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

    }

}
