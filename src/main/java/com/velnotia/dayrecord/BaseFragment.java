/*
 * Base fragment that inflates getLayoutId(), binds views, calls start(view), and loads data
 * lazily: requestData() runs only once the fragment is visible to the user and past
 * onActivityCreated. Both setUserVisibleHint and onActivityCreated call prepareRequestData, so
 * whichever of them comes last triggers the load, which suits ViewPager pages that are created
 * before they are shown. The top bar helpers work on the inflated view and need the same top bar
 * ids as BaseActivity.
 */
package com.velnotia.dayrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.common_utils.NLog;

/**
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseFragment";
    /**
     * Set in onActivityCreated and never reset in this class.
     */
    protected boolean isViewInitiated;
    protected View view;
    /**
     * Becomes true as soon as requestData is called, not when its data arrives;
     * setDataLoaded(false) lets the next prepareRequestData load again.
     */
    protected boolean isDataLoaded;
    private Bundle savedInstanceState;

    protected abstract int getLayoutId();

    protected abstract void start(View view);

    /**
     * 请求数据
     */
    public abstract void requestData();

    public Bundle getSavedInstanceState() {//方法用来获取savedInstanceState
        return savedInstanceState;
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareRequestData();
    }

    /**
     * 如果使用ViewPager+Fragment集合时，由于ViewPager会默认加载前后两个Fragment，因此需要重写此函数，
     * setUserVisibleHint()在onCreateView前执行，因此这里要通过最终 setUserVisibleHint()、onActivityCreated()同时判断
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareRequestData();
    }

    /**
     * @return 返回是否触发加载动作.
     */
    public boolean prepareRequestData() {
        return prepareRequestData(false);
    }

    /**
     * @param forceUpdate true表示无论该fragment是否被加载过,都强制重新加载一次.
     * @return 返回是否触发加载动作.
     */
    public boolean prepareRequestData(boolean forceUpdate) {
        boolean isLoad = false;
        NLog.i(TAG + ":BaseFragment_prepareRequestData context:" + this);
        NLog.i(TAG + ":BaseFragment_prepareRequestData " + "getUserVisibleHint():" + getUserVisibleHint() + ";isViewInitiated:" + isViewInitiated + ";isDataLoaded:" + isDataLoaded);
        // Example: a ViewPager preloads page 2, so onActivityCreated runs with the hint false and
        // nothing loads; swiping to it calls setUserVisibleHint(true) with the view ready and
        // nothing loaded, so requestData runs once, and later swipes skip it unless forceUpdate is
        // true. Outside a ViewPager the hint stays true, so the load happens in onActivityCreated.
        if (getUserVisibleHint() && isViewInitiated && (!isDataLoaded || forceUpdate)) {
            requestData();
            isLoad = true;
            isDataLoaded = true;
        } else {
            isLoad = false;
        }
        return isLoad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // null when the fragment is created for the first time.
        this.savedInstanceState = savedInstanceState;
        ButterKnife.bind(this, view);//初始化视图注解
        // view is assigned above before start runs, so the top bar helpers already work inside
        // start.
        start(view);
        return view;
    }


    @Override
    public void onClick(View v) {
    }

    public void setTitle(String title) {
        // view is null before onCreateView, and the call is then ignored.
        if (view != null) {
            TextView mTvTitle = (TextView) view.findViewById(R.id.topbar_title);
            mTvTitle.setText(title);
        }
    }

    public void setLeftIcon(int resId) {
        if (view != null) {
            ImageButton left = (ImageButton) view.findViewById(R.id.topbar_btn_left);
            left.setVisibility(View.VISIBLE);
            left.setImageResource(resId);
        }
    }

    public void setRightIcon(int resId) {
        if (view != null) {
            FrameLayout topbar_layout_right = (FrameLayout) view.findViewById(R.id.topbar_layout_right);
            topbar_layout_right.setVisibility(View.VISIBLE);
            ImageButton rightIb = (ImageButton) view.findViewById(R.id.topbar_btn_right);
            rightIb.setVisibility(View.VISIBLE);
            rightIb.setImageResource(resId);
        }
    }

    public void setRightText(String text) {
        FrameLayout topbar_layout_right = (FrameLayout) view.findViewById(R.id.topbar_layout_right);
        topbar_layout_right.setVisibility(View.GONE);
        TextView right = (TextView) view.findViewById(R.id.topbar_tv_right);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
        right.setOnClickListener(this);
    }

    public void setLeftText(String text) {
        ImageButton left = (ImageButton) view.findViewById(R.id.topbar_btn_left);
        left.setVisibility(View.GONE);
        TextView right = (TextView) view.findViewById(R.id.topbar_tv_left);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
        right.setOnClickListener(this);
    }

    public void setDataLoaded(boolean dataLoaded) {
        isDataLoaded = dataLoaded;
        NLog.i(TAG + ":BaseFragment_setDataLoaded==isDataLoaded:" + isDataLoaded);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        NLog.i(TAG + ":startActivity");
        // getActivity() is null once the fragment is detached, and the transition is then skipped.
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        NLog.i(TAG + ":startActivityForResult");
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
