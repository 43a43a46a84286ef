/*
 * Searches for people on the server by name or by department and lets the user check some of them
 * to hand back to the caller. Typing in the search box, or picking a department from the address
 * list stored on the device, calls requestPerson. That method refills the shared personInfos list
 * in the network callback and posts what 2 to handler, which clears all checks and redraws. Row
 * clicks change the checks according to the come extra, and when come is "1" the submit icon
 * returns the checked people as "personInfos".
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.AddressOrganizationFragment;
import com.velnotia.dayrecord.address.bean.AddressList;
import com.velnotia.dayrecord.address.util.TelOrmDao;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.SearchEditText;
import com.velnotia.dayrecord.performanceSystem.bean.GroupInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PersonInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.FindPersonRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找人员界面,得到需要添加的人员信息
 */
public class FindPersonActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.find_person_edit)
    SearchEditText find_person_edit;
    @Bind(R.id.find_person_recycler)
    RecyclerView find_person_recycler;
    private FindPersonRecyclerAdapter findPersonRecyclerAdapter;
    private ArrayList<PersonInfo> personInfos;
    @Bind(R.id.tv_choose)
    TextView tv_choose;
    @Bind(R.id.dept_name)
    TextView dept_name;
    @Bind(R.id.tv_all)
    TextView tv_all;
    private TelOrmDao telDao;
    /**
     * Selection mode from the intent: "1" lets several people be checked and "2" at most one. It
     * must be present, since equals is called on it.
     */
    private String come;
    private GroupInfo ginfo;
    /**
     * URL of the latest request, set by requestPerson each time before it posts.
     */
    private String url;
    private String projectNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_person;
    }

    @Override
    protected void start() {
        come = getIntent().getStringExtra("come");
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("查找人员");
        setRightIcon(R.mipmap.submmit);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        find_person_recycler.setLayoutManager(linearLayoutManager);

        personInfos = new ArrayList<>();
        findPersonRecyclerAdapter = new FindPersonRecyclerAdapter(personInfos);
        find_person_recycler.setAdapter(findPersonRecyclerAdapter);

        tv_choose.setOnClickListener(this);
        find_person_edit.setOnSearchChangeListener(new SearchEditText.OnSearchChangeListener() {
            @Override
            public void searchChange(String s) {
                NLog.e(s);
                // A blank or whitespace-only query clears the results instead of sending a
                // request, so an emptied box shows no people.
                if (s != null && !s.trim().equals("")) {
                    requestPerson(s, "1");
                } else {
                    personInfos.clear();
                    findPersonRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void removeView(int l) {

            }
        });


        findPersonRecyclerAdapter.setOnItemClickListener(new FindPersonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean ischeck) {

                // Mode 1 flips only the clicked row. Mode 2 sets the clicked row to the inverse of
                // the passed flag and clears all others: with checks [true, false, false] and a
                // click on row 1 passing false, the result is [false, true, false].
                if (come.equals("1")) {
                    personInfos.get(position).ischeck = ischeck ? false : true;
                } else if (come.equals("2")) {
                    for (int i = 0; i < personInfos.size(); i++) {
                        if (i == position) {
                            personInfos.get(i).ischeck = !ischeck;
                        } else {
                            personInfos.get(i).ischeck = false;
                        }
                    }
                }
                // The redraw goes through handler as what 3, the same path the other list updates
                // take.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        });

        tv_all.setOnClickListener(this);
    }

    /**
     * 根据姓名或者部门名称请求获取人员
     */
    private void requestPerson(String s, String type) {
        HashMap<String, Object> map = new HashMap<>();

        // Type "1" searches by employeeName. Any other value searches by deptName and also sends
        // begin 1 and pageSize 1000.
        if (type.equals("1")) {
            map.put("employeeName", s);
            url = RP.urls.url_sz_query_employee;

        } else {
            map.put("deptName", s);
            map.put("begin", 1);
            map.put("pageSize", 1000);
            url = RP.urls.url_sz_query_by_dept;
        }

        OkHttpUtils.get().postAsynHttp(url,
                map, new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onFailure(String e) {
                        toast("错误：" + e.toString());
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        try {
                            JSONObject rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                            Message message = new Message();
                            // On N, the list is cleared and refilled here in the callback, one
                            // PersonInfo parsed by Gson for each employeeInfo element, before
                            // handler resets the checks. Any other type leaves the list as it was
                            // and shows responseMessage. A reply without the expected keys ends in
                            // the JSONException toast.
                            if (replyInformation.getString("responseType").equals("N")) {
                                JSONArray employeeInfos = rsp_body.getJSONArray("employeeInfo");
                                personInfos.clear();
                                for (int i = 0; i < employeeInfos.length(); i++) {
                                    PersonInfo value = new Gson().fromJson(employeeInfos.get(i).toString(), PersonInfo.class);
                                    personInfos.add(value);
                                }
                                message.what = 2;
                            } else {
                                message.what = 1;
                                message.obj = replyInformation.getString("responseMessage");
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("错误：" + e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose://按部门选择
                // Picking a department needs the address list stored on the device. If nothing is
                // stored, only a toast is shown and no picker opens.
                telDao = new TelOrmDao(this);
                List<AddressList.Address> mListFromDb = telDao.queryForAll();
                if (mListFromDb != null && !mListFromDb.isEmpty()) {
                    AddressOrganizationFragment addressOrganizationFragment = new AddressOrganizationFragment();
                    addressOrganizationFragment.show(getFragmentManager(), "dialogFragment");
                    addressOrganizationFragment.setListener(new AddressOrganizationFragment.IUpdateData() {
                        @Override
                        public void updateLv(List<AddressList.Address> list, String text) {
                            // A picked department shows its name, loads its people with type "2",
                            // and clears the search box so the box no longer shows a name that the
                            // list does not match.
                            dept_name.setText(text);
                            requestPerson(text, "2");
                            find_person_edit.clearEdit();
                        }

                        @Override
                        public void recoverLv(List<AddressList.Address> list) {
                            // Clearing the picker's choice only blanks the label; the people
                            // already listed stay.
                            dept_name.setText("");
                        }
                    });
                } else {
                    toast("请您先到首页通讯录加载通讯录再试！");
                }
                break;

            case R.id.tv_all://全选
                // Checks every listed person and redraws the list. In mode 2 the checks stay as
                // they are, since at most one may be checked.
                if (!come.equals("2")) {
                    for (PersonInfo p : personInfos) {
                        p.ischeck = true;
                    }
                }
                findPersonRecyclerAdapter.notifyDataSetChanged();
                break;

            case R.id.topbar_btn_left:
                finish();
                break;

            case R.id.topbar_btn_right://提交
                Intent intent = new Intent();
                ArrayList<PersonInfo> personInfo_ischeck = new ArrayList<>();
                // Only checked people are submitted. With none checked, a toast asks for a choice
                // and the screen stays open.
                for (PersonInfo p : personInfos) {
                    if (p.ischeck) {
                        personInfo_ischeck.add(p);
                    }
                }

                if (personInfo_ischeck.size() > 0) {
                    if (come.equals("1")) {
                        intent.putExtra("personInfos", personInfo_ischeck);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (come.equals("2")) {
                    }

                } else {
                    toast("您还未选择人员!");
                }
                break;
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                // Fresh results start with nothing checked, whatever ischeck values were parsed
                // from the reply.
                case 2:
                    for (PersonInfo s : personInfos) {
                        s.ischeck = false;
                    }
                    findPersonRecyclerAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    findPersonRecyclerAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    finish();
                    break;
            }
        }
    };


}
