/*
 * Shows a vertical list of punch-card time records handed over by the launching intent, or a
 * no-data panel when that list has no entries. start reads the list from the extra, sets the
 * layout manager, then either attaches an adapter or reveals the empty panel; the top bar's back
 * button finishes the screen.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.MyLinearLayoutManager;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;
import com.velnotia.dayrecord.performanceSystem.checking.adapters.NormalCardTimesRecyclerAdapter;

import java.util.ArrayList;

public class CardListActivity extends BaseActivity {

    @Bind(R.id.card_recycler)
    MyRecyclerView card_recycler;

    @Bind(R.id.relative_all_no_data)
    RelativeLayout relative_all_no_data;

    private NormalCardTimesRecyclerAdapter nctadapter;
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("打卡列表");
        pushCardTimesInfos = new ArrayList<>();
        // The caller must put an ArrayList of PushCardTimesInfo under the key
        // "pushCardTimesInfos"; this replaces the list created on the line before.
        pushCardTimesInfos = (ArrayList<PushCardTimesInfo>) this.getIntent().getSerializableExtra("pushCardTimesInfos");

        card_recycler.setLayoutManager(new MyLinearLayoutManager(this, MyLinearLayoutManager.VERTICAL, false));
        // With zero records no adapter is attached, so the recycler stays empty and only the
        // no-data layout becomes visible.
        if (pushCardTimesInfos.size() > 0) {
            nctadapter = new NormalCardTimesRecyclerAdapter(pushCardTimesInfos);
            card_recycler.setAdapter(nctadapter);
        } else {
            relative_all_no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left top-bar button, given the back icon in start, closes the screen.
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }


}
