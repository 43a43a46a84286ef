/*
 * Shows a drop-down list of project names under a given anchor view and reports the chosen project
 * to a callback. The constructor copies each project's name into projectNames in list order, so a
 * row position maps to the ProjectInfo at the same index. The popup view and window are built on
 * the first showpopUpWindow call and reused after that. A click hands the matching ProjectInfo to
 * the callback and then closes the window.
 */
package com.velnotia.dayrecord.performance.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKPopUpWindow;
import com.velnotia.dayrecord.performance.adapter.PopWindowRecyclerAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;

import java.util.ArrayList;

public class PopUpWindowProjectList {

    private static final String TAG = "PopUpWindowProjectList";
    private final Context context;
    private RecyclerView recycler;
    private final View project_spinner_layout;
    private ArrayList<String> projectNames;
    public NKPopUpWindow mPopupWindow;
    private ItemClickCallback callback;
    private ArrayList<ProjectInfo> projectInfos;

    public interface ItemClickCallback {
        void onGetItem(ProjectInfo item);
    }


    public PopUpWindowProjectList(Context context, ArrayList<ProjectInfo> projectInfos, View project_spinner_layout, ItemClickCallback callback) {
        this.context = context;
        this.projectInfos = projectInfos;
        this.project_spinner_layout = project_spinner_layout;
        this.callback = callback;
        initData(projectInfos);

    }

    /**
     * Names are captured once here, while clicks still index projectInfos, so both lists must keep
     * the same order and size; a null projectInfos throws here because size() is called on it.
     */
    private void initData(ArrayList<ProjectInfo> projectInfos) {
        projectNames = new ArrayList<>();

        for (int i = 0; i < projectInfos.size(); i++) {
            projectNames.add(projectInfos.get(i).getProjectName());
        }

    }


    public void showpopUpWindow() {
        Log.i(TAG, "showAsDropDown========");
        // Created only once; later calls reuse the same window and just show it again under the
        // anchor.
        if (mPopupWindow == null) {
            View showPupWindow = initPopUpView();
            mPopupWindow = new NKPopUpWindow(showPupWindow, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mPopupWindow.showAsDropDown(project_spinner_layout);
    }

    private View initPopUpView() {
        View popUpView= LayoutInflater.from(context).inflate(R.layout.layout_popwindow_projectlist, null);
        recycler = (RecyclerView) popUpView.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);// 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        PopWindowRecyclerAdapter recyclerAdapter = new PopWindowRecyclerAdapter(projectNames, -1);
        recycler.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new PopWindowRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check drops clicks outside projectInfos, for example position 3 when
                // only three projects exist; the window is dismissed either way.
                if (callback != null && projectInfos != null && projectInfos.size() > 0 && position > -1 && position < projectInfos.size())
                    callback.onGetItem(projectInfos.get(position));
                dismissWindow();
            }
        });

        return popUpView;
    }


    public boolean isShow() {
        // Reports false before the first show, since the window does not exist yet.
        return mPopupWindow != null ? mPopupWindow.isShow() : false;
    }

    public void dismissWindow() {
        if (mPopupWindow != null)
            mPopupWindow.dismissWindow();
    }
}
