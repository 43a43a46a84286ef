package com.velnotia.dayrecord.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velnotia.dayrecord.R;

import org.junit.Test;

public class HomeTodoFooterTest extends HomeTest {

    @Test
    public void aGoodLoadOfTheTodoListLeavesTheNormalFooter() throws Exception {
        main("zhangsan", "123456");
        RecyclerView list = main.findViewById(R.id.recycleView);
        // The footer belongs to the adapter rather than to the RecyclerView, so it is read from
        // the adapter cast to BaseRecyclerAdapter.
        View footer = ((BaseRecyclerAdapter<?>) list.getAdapter()).getCustomLoadMoreView();
        TextView hint = footer.findViewById(R.id.custom_xrefreshview_footer_hint_textview);
        waitTicking(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("上拉加载更多", hint.getText().toString());
    }
}
