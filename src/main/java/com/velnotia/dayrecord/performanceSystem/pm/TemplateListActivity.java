/*
 * Lists the project manager's attendance templates and lets the user pick one for one of three
 * template slots kept in RP.user_info, with the slot chosen by the addTemplate extra. The list is
 * fetched again on every onResume, so changes made in the template screens appear on return. The
 * reply marks the row that matches the slot's saved template number, and the handler swaps the
 * parsed rows into templateInfos on the main thread. Tapping a row opens the editor for its type,
 * and the two create rows open those editors with no template.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyLinearLayoutManager;
import com.velnotia.dayrecord.common_views.MyRecyclerView;
import com.velnotia.dayrecord.performanceSystem.bean.TemplateInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.TemplateRecycleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateListActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.recycle_template)
    MyRecyclerView recycle_template;
    @Bind(R.id.new_baogong)
    RelativeLayout new_baogong;
    @Bind(R.id.new_normal)
    RelativeLayout new_normal;

    /**
     * Shared with TemplateRecycleAdapter, so it is refilled in place.
     */
    private ArrayList<TemplateInfo> templateInfos;
    private TemplateRecycleAdapter templateRecycleAdapter;

    /**
     * Slot selector from the starting intent. On load, values "1", "2" and "3" each check their
     * own saved number, and any other value leaves isSelected as parsed. A button press writes
     * anything but "1" or "2" into the third slot.
     */
    private String addTemplate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void start() {
        addTemplate = getIntent().getStringExtra("addTemplate");
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("考勤模版");
        new_baogong.setOnClickListener(this);
        new_normal.setOnClickListener(this);
        recycle_template.setLayoutManager(new MyLinearLayoutManager(this, MyLinearLayoutManager.VERTICAL, false));
        templateInfos = new ArrayList<>();
        templateRecycleAdapter = new TemplateRecycleAdapter(templateInfos);
        recycle_template.setAdapter(templateRecycleAdapter);
        templateRecycleAdapter.setOnItemClickListener(new TemplateRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // templateTypeNo "1" opens the Baogong editor and "0" the normal one, while other
                // types do nothing. Both pass from "1" with the row's TemplateInfo, where the
                // create rows pass "0" and no template.
                String templateTypeNo = templateInfos.get(position).templateTypeNo;
                if (templateTypeNo.equals("1")) {
                    Intent intent = new Intent(TemplateListActivity.this, NewBaogongTemplateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "1");
                    bundle.putSerializable("templateInfo", (Serializable) templateInfos.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (templateTypeNo.equals("0")) {
                    Intent intent = new Intent(TemplateListActivity.this, NewNormalTemplateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "1");
                    bundle.putSerializable("templateInfo", (Serializable) templateInfos.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        templateRecycleAdapter.setOnBtnClickListener(new TemplateRecycleAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(View view, int position) {
                // Keeps a single selection: the pressed row gets isSelected "1", every other row
                // "0", and then the whole list is redrawn.
                for (int i = 0; i < templateInfos.size(); i++) {
                    if (i == position) {
                        templateInfos.get(i).isSelected = "1";
                    } else {
                        templateInfos.get(i).isSelected = "0";
                    }
                }
                templateRecycleAdapter.notifyDataSetChanged();
                // The pressed template's number and name are stored in the slot named by
                // addTemplate.
                if (addTemplate.equals("1")) {
                    RP.user_info.chenckingTemplateNo = templateInfos.get(position).chenckingTemplateNo;
                    RP.user_info.checkingTemplateName = templateInfos.get(position).checkingTemplateName;
                } else if (addTemplate.equals("2")) {
                    RP.user_info.chenckingTemplateNo2 = templateInfos.get(position).chenckingTemplateNo;
                    RP.user_info.checkingTemplateName2 = templateInfos.get(position).checkingTemplateName;
                } else {
                    RP.user_info.chenckingTemplateNo3 = templateInfos.get(position).chenckingTemplateNo;
                    RP.user_info.checkingTemplateName3 = templateInfos.get(position).checkingTemplateName;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not only in start, also picks up templates created or edited
        // in the screens opened from here.
        super.onResume();
        requestTemplateList();
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. what 1 carries
     * the new list in obj and replaces the rows; what 2 carries the server's responseMessage for a
     * toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    templateInfos.clear();
                    templateInfos.addAll((ArrayList<TemplateInfo>) msg.obj);
                    templateRecycleAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
            }
        }
    };
    /**
     * Fetches all templates of the current project manager in one unpaged request.
     */
    private void requestTemplateList() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("projectManagerId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_check_templatelist, stringObjectHashMap, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                // Failure only shows a toast; the list keeps its rows.
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                    Message message = new Message();
                    // responseType "N" is the success reply; any other value sends its
                    // responseMessage as message 2.
                    if (replyInformation.getString("responseType").equals("N")) {

                        JSONArray templateList = rsp_body.getJSONArray("templateList");
                        // Replaced only after a success reply, so a failure or error response keeps
                        // the previous list. The handler swaps the rows in on the main thread.
                        ArrayList<TemplateInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < templateList.length(); i++) {
                            TemplateInfo templateInfo = new Gson().fromJson(templateList.get(i).toString(), TemplateInfo.class);
                            // A row is marked selected when its template number equals the one
                            // saved for this slot. Example: with addTemplate "2", only the row
                            // whose chenckingTemplateNo equals chenckingTemplateNo2 gets "1".
                            if (addTemplate.equals("1")) {
                                if (templateInfo.chenckingTemplateNo.equals(RP.user_info.chenckingTemplateNo)) {
                                    templateInfo.isSelected = "1";
                                } else {
                                    templateInfo.isSelected = "0";
                                }
                            } else if (addTemplate.equals("2")) {
                                if (templateInfo.chenckingTemplateNo.equals(RP.user_info.chenckingTemplateNo2)) {
                                    templateInfo.isSelected = "1";
                                } else {
                                    templateInfo.isSelected = "0";
                                }
                            } else if (addTemplate.equals("3")) {
                                if (templateInfo.chenckingTemplateNo.equals(RP.user_info.chenckingTemplateNo3)) {
                                    templateInfo.isSelected = "1";
                                } else {
                                    templateInfo.isSelected = "0";
                                }
                            }
                            loaded.add(templateInfo);
                        }
                        message.what = 1;
                        message.obj = loaded;
                    } else {
                        message.what = 2;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // new_normal and new_baogong open the empty editors with from "0", and the left top-bar
        // button closes the screen.
        switch (v.getId()) {
            case R.id.new_normal:
                Intent intentNormal = new Intent(this, NewNormalTemplateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "0");
                intentNormal.putExtras(bundle);
                startActivity(intentNormal);
                break;
            case R.id.new_baogong:
                Intent intentBaoGong = new Intent(this, NewBaogongTemplateActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("from", "0");
                intentBaoGong.putExtras(bundle2);
                startActivity(intentBaoGong);
                break;

            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

}
