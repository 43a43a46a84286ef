/*
 * Dropdown-style picker made of a header that shows the current name, a hidden RecyclerView of
 * names, and an arrow icon that rotates as the list opens and closes. The header responds to taps
 * only after setDatas is called with a non-empty list, because the adapter and click listener are
 * attached there. Picking an item updates the header, closes the list, stores the choice for
 * getItem and notifies the registered OnItemChooseListener.
 */
package com.velnotia.dayrecord.common_views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.addChecking.adapters.AddCheckingProjectRecyclerAdapter;

import java.util.ArrayList;

public class MySpinner extends RelativeLayout implements View.OnClickListener {
    private TextView tv_project_name;
    private LinearLayout c_spinner;
    private RecyclerView recycler;
    private ImageView img_my_spinner_right;
    private AddCheckingProjectRecyclerAdapter adapter;
    private OnItemChooseListener mOnItemChooseListener = null;

    ArrayList<String> names = new ArrayList<>(); //项目名称
    /**
     * Mirrors whether the list is visible; every toggle and every selection changes this flag
     * together with the visibility.
     */
    boolean isShowRecycler = false;

    public MySpinner(Context context) {
        super(context);
        initView(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.my_spinner, this, true);
        c_spinner = (LinearLayout) inflate.findViewById(R.id.c_spinner);
        tv_project_name = (TextView) inflate.findViewById(R.id.tv_project);
        recycler = (RecyclerView) inflate.findViewById(R.id.recycler);
        img_my_spinner_right = (ImageView) inflate.findViewById(R.id.img_my_spinner_right);
    }

    /**
     * Does nothing for an empty list, which leaves the header without a click listener. Otherwise
     * the first name is shown as a default label without being recorded in item, so getItem stays
     * empty until a real pick.
     */
    private void initData(Context context) {
        if (names.size() > 0) {
            tv_project_name.setText(names.get(0)); // 这里添加默认值为第一个项目
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(linearLayoutManager);
            adapter = new AddCheckingProjectRecyclerAdapter(names);
            recycler.setAdapter(adapter);
            c_spinner.setOnClickListener(this);

            adapter.setOnItemClickListener(new AddCheckingProjectRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    tv_project_name.setText(names.get(position));
                    isShowRecycler = false;
                    recycler.setVisibility(View.GONE);
                    dissmisAnimation();
                    item = names.get(position);
                    if (mOnItemChooseListener != null) {
                        // The listener gets the position stored in the clicked view's tag rather
                        // than the adapter's position argument, and the cast needs that tag to be
                        // an Integer.
                        mOnItemChooseListener.onItemChoose(view, (Integer) view.getTag());
                    }
                }
            });

        }


    }

    public interface OnItemChooseListener {
        void onItemChoose(View view, int position);
    }


    public void setOnItemChooseListener(OnItemChooseListener mOnItemChooseListener) {
        this.mOnItemChooseListener = mOnItemChooseListener;
    }

    public void setDatas(ArrayList<String> names, Context context) {
        // Keeps the caller's list itself; each call builds a fresh adapter and item listener.
        this.names = names;
        initData(context);
        getItem();
    }

    public void setProjectName(String projectName) {
        // Changes only the header text; item stays as it was.
        tv_project_name.setText(projectName);
    }

    @Override
    public void onClick(View v) {
        // Only the header carries this listener, so c_spinner is the only id handled.
        switch (v.getId()) {
            case R.id.c_spinner:
                isShowRecycler = !isShowRecycler;
                if (isShowRecycler) {
                    recycler.setVisibility(View.VISIBLE);
                    showAnimation();
                } else {
                    recycler.setVisibility(View.GONE);
                    dissmisAnimation();
                }
                break;
        }
    }

    /**
     * Chosen name, empty until an item is picked.
     */
    String item = "";

    public String getItem() {
        return item.equals("") ? "" : item;
    }


    private void showAnimation() {
        img_my_spinner_right.setImageResource(R.drawable.icon_expand_xia);
        // Rotates the arrow half a turn counterclockwise around its centre over 500 ms;
        // setFillAfter keeps it at the final angle once the animation ends.
        RotateAnimation animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        img_my_spinner_right.startAnimation(animation);
    }

    private void dissmisAnimation() {
        img_my_spinner_right.setImageResource(R.drawable.icon_expand_shang);
        // Swaps the icon and then turns it half a turn the other way, with the same duration and
        // pivot.
        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        img_my_spinner_right.startAnimation(animation);
    }


}
