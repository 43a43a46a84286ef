/*
 * Shows a drop-down list of strings under an anchor view and hands the clicked string to a
 * callback. Unlike the project list, it keeps the caller's list directly and builds nothing in the
 * constructor. The popup view, adapter and window are created on the first showpopUpWindow call
 * and reused afterwards. Each click reports the string at that position, if it is in range, then
 * dismisses the window.
 */
package com.velnotia.dayrecord.performance.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKPopUpWindow;
import com.velnotia.dayrecord.performance.adapter.PopWindowRecyclerAdapter;

import java.util.ArrayList;

public class PopUpWindowSelect {

    private static final String TAG = "PopUpWindowSelect";
    private final Context context;
    private RecyclerView recycler;
    private final View spinner_layout;
    private ArrayList<String> datas;
    public NKPopUpWindow mPopupWindow;
    private ItemClickCallback callback;

    public interface ItemClickCallback {
        void onGetItem(String item);
    }


    public PopUpWindowSelect(Context context, ArrayList<String> datas, View spinner_layout, ItemClickCallback callback) {
        this.context = context;
        // The same list reference is passed to the adapter and read on click, so a row position is
        // looked up in this list.
        this.datas = datas;
        this.spinner_layout = spinner_layout;
        this.callback = callback;

    }


    public void showpopUpWindow() {
        Log.i(TAG, "showAsDropDown========");
        if (mPopupWindow == null) {
            View showPupWindow = initPopUpView();
            mPopupWindow = new NKPopUpWindow(showPupWindow, 1);
        }
        mPopupWindow.showAsDropDown(spinner_layout);
    }

    private View initPopUpView() {
        View popUpView= LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
        recycler = (RecyclerView) popUpView.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);// 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        PopWindowRecyclerAdapter recyclerAdapter = new PopWindowRecyclerAdapter(datas, 1);
        recycler.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new PopWindowRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks with a position outside datas, or with a null or empty list, are not
                // reported, but the window still closes.
                if (callback != null && datas != null && datas.size() > 0 && position > -1 && position < datas.size())
                    callback.onGetItem(datas.get(position));
                dismissWindow();
            }
        });

        return popUpView;
    }


    public boolean isShow() {
        // False until the window has been created by the first show.
        return mPopupWindow != null ? mPopupWindow.isShow() : false;
    }

    public void dismissWindow() {
        if (mPopupWindow != null)
            mPopupWindow.dismissWindow();
    }
}
