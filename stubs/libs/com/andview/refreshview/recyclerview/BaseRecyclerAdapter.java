/*
 * Stand-in for XRefreshView's BaseRecyclerAdapter (com.huxq17.xrefreshview, which no registry
 * serves). Rows are: an optional header (adapter position 0), the subclass's items, then the
 * optional load-more footer as the last row. The subclass sees item positions without the header
 * (position - 1 when a header is set); getLayoutPosition() of a row still counts the header.
 */
package com.andview.refreshview.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = -3;
    private static final int TYPE_FOOTER = -1;

    private View headerView;
    private View customLoadMoreView;
    private RecyclerView recyclerView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /** 头部布局放在一个不挂载的 FrameLayout 里解析，成为第 0 行 */
    public View setHeaderView(@LayoutRes int id, RecyclerView recyclerView) {
        headerView = LayoutInflater.from(recyclerView.getContext()).inflate(id, new FrameLayout(recyclerView.getContext()), false);
        notifyDataSetChanged();
        return headerView;
    }

    /** 自定义加载更多的 footer，必须实现 IFooterCallBack */
    public void setCustomLoadMoreView(View footerView) {
        if (!(footerView instanceof IFooterCallBack)) {
            throw new RuntimeException("footerView must be implementes IFooterCallBack!");
        }
        customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** 头部占用的行数（0 或 1） */
    public int getStart() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public final int getItemCount() {
        return getStart() + getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    @Override
    public final int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (customLoadMoreView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(detach(headerView));
        }
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(detach(customLoadMoreView));
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            // 没有数据或不允许上拉加载时隐藏 footer
            XRefreshView refreshView = findRefreshView();
            ((IFooterCallBack) customLoadMoreView).show(getAdapterItemCount() > 0
                    && (refreshView == null || refreshView.isPullLoadEnable()));
        } else if (type != TYPE_HEADER) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private XRefreshView findRefreshView() {
        ViewParent parent = recyclerView == null ? null : recyclerView.getParent();
        while (parent != null && !(parent instanceof XRefreshView)) {
            parent = parent.getParent();
        }
        return (XRefreshView) parent;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
