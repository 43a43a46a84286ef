package com.andview.refreshview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the lists rest on: the header shifts item positions, load-more fires once at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRefreshViewTest {
    private final int[] loads = new int[1];

    @Test
    public void headerShiftsPositionsAndLoadMoreFiresOnceAtTheEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        XRefreshView refreshView = new XRefreshView(activity);
        RecyclerView list = new RecyclerView(activity);
        refreshView.addView(list, -1, -1);
        activity.setContentView(refreshView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseRecyclerAdapter<RecyclerView.ViewHolder> adapter = new BaseRecyclerAdapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder getViewHolder(View view) {
                return new RecyclerView.ViewHolder(view) { };
            }

            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
                return getViewHolder(new TextView(parent.getContext()));
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
                ((TextView) holder.itemView).setText("item" + position);
            }

            public int getAdapterItemCount() {
                return 60;
            }
        };
        adapter.setHeaderView(android.R.layout.simple_list_item_1, list);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(activity));
        list.setAdapter(adapter);
        refreshView.setPullLoadEnable(true);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                loads[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(62, adapter.getItemCount());
        assertEquals("item0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals(0, loads[0]);

        list.scrollBy(0, 100000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        assertEquals(1, loads[0]);
        refreshView.stopLoadMore();
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        assertEquals(2, loads[0]);
    }
}
