/*
 * Shows a list of income entries below one search header in a RecyclerView. getItemCount adds
 * mHeaderCount to the data size, getItemViewType marks positions below mHeaderCount as header, and
 * onBindViewHolder subtracts mHeaderCount to reach the data index. The header holder wires its
 * box's keyboard search action to the search listener. Binding the header stores that box in
 * mEtSearch, which getSearchContent and clearSearchContent then read. Content rows are filled from
 * their IncomeInfo and get the click callback, plus the long-press callback when their status is
 * 100.
 */
package com.velnotia.dayrecord.income.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.income.bean.IncomeInfo;
import com.velnotia.dayrecord.income.bean.IncomeState;
import com.velnotia.dayrecord.income.view.TextViewIncomeState;

import java.util.List;

public class IncomeRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0; // 返回itemViud   0 头部 1 内容
    public static final int ITEM_TYPE_CONTENT = 1;

    /**
     * It is public and mutable, and every position mapping in the adapter reads it: with the
     * default of 1, position 0 is the header and position 3 shows mData index 2.
     */
    public int mHeaderCount = 1; // 头部个数
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear on the next
     * bind and need a notify call to reach the screen.
     */
    List<IncomeInfo> mData; // 内容

    private LayoutInflater mLayoutInflater;
    private OnRvItemClickListener mListener;
    private OnRvItemLongClickListener mLongListener;
    private OnSearchClickListener mSearchListener;

    /**
     * The search box of this adapter's header. It stays null until the header has been bound.
     */
    private EditText mEtSearch; // 工作条目 查询框
    /**
     * When true, the header's search box is hidden at creation and each bound row's status view
     * receives setIfApprove(true).
     */
    private boolean ifApprove;

    public IncomeRVAdapter(Context mContext, List<IncomeInfo> mData) {
        this.context = mContext;
        this.mData = mData;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setIfApprove(boolean ifApprove) {
        this.ifApprove = ifApprove;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_HEADER) { // 头部布局
            ImcomeHeaderViewHolder holder =
                    new ImcomeHeaderViewHolder(mLayoutInflater.inflate(R.layout.view_income_main_header, parent, false));
            viewHolder = holder;
            // The flag is read only when the header holder is created, so setIfApprove has to be
            // called before the header is first created for the box to be hidden.
            if (ifApprove) {
                holder.etSearch.setVisibility(View.GONE);
            }
        } else { // 内容布局
            viewHolder = new InComeViewHolder(mLayoutInflater.inflate(R.layout.view_income_main_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof InComeViewHolder) {
            if(mData != null){
                // Guards the index: with one header, position must be between 1 and mData.size(),
                // so the header position and any position past a shrunk list are skipped.
                if(position-mHeaderCount > -1 && position-mHeaderCount < mData.size()){
                    final IncomeInfo item = mData.get(position - mHeaderCount);

                    final InComeViewHolder mHolder =(InComeViewHolder)viewHolder;
                    if(this.ifApprove)
                        mHolder.tvStatus.setIfApprove(true);
                    mHolder.tvTotalMoney.setText("\uffe5" + item.getTotal_amount());
                    mHolder.tvProId.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.pro_id) + item.getProject_code()));
                    mHolder.tvProName.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.pro_name) + item.getProject_name()));
                    mHolder.tvContractCode.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.contract_id) + item.getContract_code()));
                    mHolder.tvPlatName.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.plat_name) + item.getPline_name()));
                    // amount_type is parsed with Integer.valueOf, so a non-numeric value throws
                    // NumberFormatException here, and the same holds for the status below.
                    mHolder.tvIncomeType.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.income_type) + IncomeState.showType(Integer.valueOf(item.getAmount_type()))));
                    mHolder.tvHappMon.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.happ_mon) + item.getData_date()));
                    mHolder.tvAccountMon.setText(UIUtil.getFontStyle(context, context.getResources().getString(R.string.account_mon) + item.getBilling_date()));
                    mHolder.tvStatus.setData(Integer.valueOf(item.getStatus()));

                    if(mListener != null){
                        // The listener looks the entry up again at click time, using the position
                        // captured at binding, and is attached only when mListener is already set.
                        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isHeaderView(position)) {
                                    mListener.onItemClick(viewHolder.itemView, mData.get(position - mHeaderCount));
                                }
                            }
                        });
                    }
                    // 状态 100 的条目可长按
                    if(100 == Integer.valueOf(item.getStatus())){
                        if(mLongListener != null){
                            mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if (!isHeaderView(position)) {
                                        mLongListener.onItemLongClick(position,mData.get(position - mHeaderCount));
                                    }
                                    // Returning true consumes the long press, so no ordinary click
                                    // follows it.
                                    return true;
                                }
                            });
                        }
                    } else {
                        // 复用的条目不保留之前的长按事件
                        mHolder.itemView.setOnLongClickListener(null);
                    }
                }
            }

        } else if (viewHolder instanceof ImcomeHeaderViewHolder) {
            // Binding the header only records its search box for the search accessors.
            ImcomeHeaderViewHolder mHolder =(ImcomeHeaderViewHolder)viewHolder;
            //设置头部查询框 变量
            mEtSearch = mHolder.etSearch;

        }

    }

    @Override
    public int getItemCount() {
        // With empty or null data the count is still mHeaderCount, so the header and its search
        // box stay visible.
        return mHeaderCount + getContentItemCount();
    }

    public int getContentItemCount() {
        return mData == null ? 0 : mData.size();
    }
    // 获取 头部查询框 内容
    public String getSearchContent(){
        // Reads the box that was recorded when the header was bound, so it relies on the header
        // having been bound at least once.
        return mEtSearch.getText().toString();
    }
    // 清空 查询条件
    public void clearSearchContent(){
        // Clears the box only when it holds text, leaving an already empty box untouched.
        if(!TextUtils.isEmpty(mEtSearch.getText().toString()))
            mEtSearch.getText().clear();
    }

    // 返回itemViud   0 头部 1 内容
    @Override
    public int getItemViewType(int position) {
        int contentItemCount = getContentItemCount();
        // Checking mHeaderCount first makes every position content when the header count is set to
        // 0.
        if (mHeaderCount != 0 && position < mHeaderCount) { // 头部
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }
    public void incomeNotifyItemRemoved(int position){
        // The removal is notified at the given adapter position. For example, position 2 notifies 2.
        notifyItemRemoved(position);
    }

    public int getRealPosition(int position){
        // Converts an adapter position to a data index: position 1 becomes 0, and the header's
        // position 0 gives -1, which is not a valid index.
        return position  - mHeaderCount;
    }

    public void setOnItemClickListener(OnRvItemClickListener mListener){
        this.mListener = mListener;
    }
    // 设定 搜索 触发事件
    public void setOnSearchClickListener(OnSearchClickListener mSearchListener){
        this.mSearchListener = mSearchListener;
    }
    // 设定 长按 事件
    public void setOnItemLongClickListener(OnRvItemLongClickListener mLongListener){
        this.mLongListener = mLongListener;
    }

    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    /**
     * Declared as an inner, non-static class because its constructor and editor listener use the
     * adapter's context, getSearchContent and mSearchListener.
     */
    public class ImcomeHeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.et_income_search)
        EditText etSearch;

        public ImcomeHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Rect rect01 = new Rect(0,0,23,23);
            UIUtil.setDrawableWithView(context, R.drawable.icon_search,
                    rect01, etSearch, 1);
            // 设置软键盘 点击 可触发 搜索方法
            etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // The keyboard's search action sends the box's current text to the search listener.
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean flag = false;
                    // The action id covers the keyboard's search button, and the key code test
                    // covers a search key delivered through event.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                        mSearchListener.onSearchClick(getSearchContent());
                        flag = true;
                    }
                    // Returning false for other actions leaves them to the box's default handling.
                    return flag;
                }
            });
        }
    }

    /**
     * Static, unlike the header holder, since it needs nothing from the adapter beyond its own
     * bound views.
     */
    public static class InComeViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_incmain_item_money)
        TextView tvTotalMoney;
        @Bind(R.id.tv_incmain_item_cont_proId)
        TextView tvProId;
        @Bind(R.id.tv_incmain_item_cont_proName)
        TextView tvProName;
        @Bind(R.id.tv_incmain_item_cont_contractCode)
        TextView tvContractCode;
        @Bind(R.id.tv_incmain_item_cont_platName)
        TextView tvPlatName;
        @Bind(R.id.tv_incmain_item_cont_incomeType)
        TextView tvIncomeType;
        @Bind(R.id.tv_incmain_item_cont_happMon)
        TextView tvHappMon;
        @Bind(R.id.tv_incmain_item_cont_accountMon)
        TextView tvAccountMon;
        @Bind(R.id.tv_icon_status)
        TextViewIncomeState tvStatus;

        public InComeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    // 点击条目回调
    public interface OnRvItemClickListener {
        /**
         * Receives the clicked row view and the entry looked up at click time.
         */
        void onItemClick(View view, IncomeInfo data);
    }
    // 长按条目监听
    public interface OnRvItemLongClickListener {
        /**
         * position is the adapter position including the header, and getRealPosition turns it into
         * the data index.
         */
        void onItemLongClick(int position, IncomeInfo data);
    }
    // 搜索触发
    public interface OnSearchClickListener{
        /**
         * Receives the box's full text at the moment the search action fires, which may be empty.
         */
        void onSearchClick(String editTextValue);
    }

}
