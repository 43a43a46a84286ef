/*
 * Provides a LinearLayoutManager that catches an IndexOutOfBoundsException thrown during child
 * layout. It logs the message and ends that layout pass instead of letting the exception
 * propagate.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.velnotia.dayrecord.common_utils.NLog;

/**
 * 数据在布局过程中被替换时，RecyclerView会抛出IndexOutOfBoundsException（Inconsistency detected），
 * 这里捕获它，避免列表刷新时崩溃
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is not rethrown, so that layout pass ends early after the log.
            NLog.i("WrapContentLinearLayoutManager:onLayoutChildren " + e.getMessage());
        }
    }
}
