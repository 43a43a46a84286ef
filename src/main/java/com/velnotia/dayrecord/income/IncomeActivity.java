/*
 * Lists income records in one of two modes read from the launch intent. Statistics mode has a
 * search box, an add button and long-press handling for drafts; approval mode (NOT_PRO_MANAGER)
 * only lists and opens items. Every load goes through requestIncomeList, whose callback parses the
 * reply and then replaces mData's contents via runOnUiThread. Other screens report changes through
 * the shared RP.Income uploaded and operated flags, which start clears and onResume consumes to
 * reload. Adding first fetches the eligible projects and opens the first add step with them.
 * Deleting a draft asks for confirmation and removes it locally once the server answers "success".
 */
package com.velnotia.dayrecord.income;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.income.adapter.IncomeRVAdapter;
import com.velnotia.dayrecord.income.bean.IncomeInfo;
import com.velnotia.dayrecord.income.bean.IncomeNewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收入确认列表：100001 收入统计（查询、新增、草稿删除与继续编辑），100002 审批待办
 */
public class IncomeActivity extends BaseActivity {

    RecyclerView rvIncome;

    IncomeRVAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    List<IncomeInfo> mData = new ArrayList<>();
    int mode;//当前模式 100001 收入统计  100002 审批待办
    /**
     * Sent as "search" with every statistics request. It stays empty until the user searches and
     * is kept for later reloads such as those from onResume.
     */
    String searchContent = "";//当前的查询条件

    /**
     * mode 同时作为当前角色，详情界面据此决定是否显示审批面板。再次进入时关闭其上的新增、详情界面，
     * 回到已有的列表。
     */
    public static void startActivity(Context context, int mode) {
        // Stored in a static shared role before launch, so other screens read the mode from there
        // rather than from this intent.
        RP.roleInfo.CURROLE = mode;
        Intent intent = new Intent(context, IncomeActivity.class);
        intent.putExtra("mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_main;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        // If the extra is missing, the mode falls back to PRO_MANAGER, which takes the statistics
        // branch.
        mode = getIntent().getIntExtra("mode", RP.roleInfo.PRO_MANAGER);
        mAdapter = new IncomeRVAdapter(this, mData);
        // The approval branch sets no add icon, search listener or long-press listener.
        if (mode == RP.roleInfo.NOT_PRO_MANAGER) {
            setTitle(getString(R.string.income_title_approve));
            //审批待办：隐藏查询框，状态都显示待审批
            mAdapter.setIfApprove(true);
        } else {
            setTitle(getString(R.string.income_title_list));
            setRightIcon(R.drawable.icon_income_add);
            mAdapter.setOnSearchClickListener(new IncomeRVAdapter.OnSearchClickListener() {
                @Override
                public void onSearchClick(String editTextValue) {
                    searchContent = editTextValue;
                    requestIncomeList();
                }
            });
            //草稿可长按：继续编辑或删除
            mAdapter.setOnItemLongClickListener(new IncomeRVAdapter.OnRvItemLongClickListener() {
                @Override
                public void onItemLongClick(int position, IncomeInfo data) {
                    chooseDraftOperation(data);
                }
            });
        }
        // Tapping an item opens the detail screen in both modes.
        mAdapter.setOnItemClickListener(new IncomeRVAdapter.OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, IncomeInfo data) {
                IncomeDetailActivity.startActivity(context, data);
            }
        });
        rvIncome = (RecyclerView) findViewById(R.id.rv_income);
        rvIncome.setLayoutManager(new LinearLayoutManager(this));
        rvIncome.setAdapter(mAdapter);

        // Clears flags left over from earlier screens, so a stale flag cannot cause an extra
        // reload in onResume.
        RP.Income.uploaded = false;
        RP.Income.operated = false;
        requestIncomeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //新增提交或审批之后回到此界面，刷新列表
        if (RP.Income.uploaded || RP.Income.operated) {
            // Both flags are cleared before reloading, so one change causes one request.
            RP.Income.uploaded = false;
            RP.Income.operated = false;
            requestIncomeList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right://新增收入，先取可新增的项目
                // Sends no parameters; the reply is handled by newListCallback.
                OkHttpUtils.get().postAsynHttp(RP.urls.url_income_new_list, new HashMap<String, Object>(), newListCallback);
                break;
        }
    }

    /*
    获取收入列表或审批待办列表
     */
    private void requestIncomeList() {
        HashMap<String, Object> params = new HashMap<>();
        String url = RP.urls.url_income_approve_list;
        // Approval mode uses its own URL and does not send the search text; both modes send the
        // paging values.
        if (mode != RP.roleInfo.NOT_PRO_MANAGER) {
            url = RP.urls.url_income_list;
            params.put("search", searchContent);
        }
        // The page index and row count come from shared RP.Income values that this screen never
        // changes.
        params.put("page", RP.Income.pageIndex);
        params.put("rows", RP.Income.pageRows);
        OkHttpUtils.get().postAsynHttp(url, params, listCallback);
    }

    OkHttpUtils.RequestCallback listCallback = new OkHttpUtils.RequestCallback() {
        @Override
        public void onSuccess(String data) {
            NLog.i("onResponse:" + data);
            try {
                // Expects an object holding a "rows" array; each row is turned into IncomeInfo
                // through its JSON text. Any parse failure jumps to the catch, which leaves the
                // shown list unchanged and shows a toast.
                JSONArray rows = new JSONObject(data).getJSONArray("rows");
                final List<IncomeInfo> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    list.add(JsonUtil.getInstance().fromJson(rows.getJSONObject(i).toString(), IncomeInfo.class));
                }
                // The new list is fully built first; mData is changed only on the UI thread, where
                // the adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.longToast("请求数据失败！");
            }
        }

        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            ToastUtils.longToast("请求数据失败！");
        }
    };

    //可新增收入的项目，进入新增第一步
    OkHttpUtils.RequestCallback newListCallback = new OkHttpUtils.RequestCallback() {
        @Override
        public void onSuccess(String data) {
            NLog.i("onResponse:" + data);
            try {
                // This reply is a bare JSON array, unlike the object returned by the list request.
                JSONArray array = new JSONArray(data);
                final ArrayList<IncomeNewInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(JsonUtil.getInstance().fromJson(array.getJSONObject(i).toString(), IncomeNewInfo.class));
                }
                // An empty array ends here with a toast, and no screen is opened.
                if (list.size() == 0) {
                    ToastUtils.longToast("没有可新增收入的项目");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IncomeAdd01ProjectInfoActivity.startActivity(IncomeActivity.this, list);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.longToast("请求数据失败！");
            }
        }

        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            ToastUtils.longToast("请求数据失败！");
        }
    };

    private void chooseDraftOperation(final IncomeInfo draft) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("草稿");
        // Item 0 reopens the draft in the first add step. Any other choice goes to deleteDraft,
        // which asks for confirmation again.
        String[] items = {"继续编辑", "删除"};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    IncomeAdd01ProjectInfoActivity.startActivity(context, draft);
                } else {
                    deleteDraft(draft);
                }
            }
        });
        dialog.show();
    }

    private void deleteDraft(final IncomeInfo draft) {
        AlertDialogObject.showDialog(this, "是否确认删除此条草稿？", new AlertDialogObject.DialogCallback() {
            @Override
            public void onConfirm() {
                HashMap<String, Object> params = new HashMap<>();
                // The draft's id is sent under the key the delete endpoint reads.
                params.put("paymentConfirmation_id_M", draft.getId());
                OkHttpUtils.get().postAsynHttp(RP.urls.url_income_del, params, new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String data) {
                        NLog.i("onResponse:" + data);
                        try {
                            String message = new JSONObject(data).getString("message");
                            // Any message other than "success" is shown as it is, and the list is
                            // left unchanged.
                            if (!"success".equals(message)) {
                                ToastUtils.longToast(message);
                                return;
                            }
                            ToastUtils.longToast("删除成功");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //行的点击事件记着绑定时的位置，所以整表刷新
                                    mData.remove(draft);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.longToast("请求数据失败！");
                            // If the reply can't be parsed, the outcome of the delete is unknown,
                            // so the list is reloaded from the server.
                            requestIncomeList();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        NLog.i("onFailure:" + e);
                        ToastUtils.longToast("删除失败！");
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
