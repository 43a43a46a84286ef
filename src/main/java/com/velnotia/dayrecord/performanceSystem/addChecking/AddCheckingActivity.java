/*
 * Screen for submitting a make-up punch-card record. It loads the employee's projects, lets the
 * user pick one from a popup list, gathers the date, time, hours and notes through dialogs, and
 * posts the record. Every network callback parses the reply and sends a Message to handler, whose
 * what codes drive the UI: 1 is error text, 2 a project list, 3 a finished submit and 4 a card
 * list. The selected project's templateTypeName decides which of two input panels is shown and
 * which fields requestAddCard sends. start() must run before any of this, because it creates the
 * lists and the adapter that the handler fills.
 */
package com.velnotia.dayrecord.performanceSystem.addChecking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.common_views.PickerView;
import com.velnotia.dayrecord.performance.view.PopUpWindowProjectList;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.bean.PushCardTimesInfo;
import com.velnotia.dayrecord.performanceSystem.checking.adapters.NormalCardTimesRecyclerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 补打卡
* */
public class AddCheckingActivity extends BaseActivity {
    @Bind(R.id.add_card_recycler)
    RecyclerView add_card_recycler;
    /**
     * Created in start() over pushCardTimesInfos. It shows whatever case 4 of the handler puts
     * into that list.
     */
    private NormalCardTimesRecyclerAdapter nctadapter;
    /**
     * Shared with nctadapter. It is cleared and refilled in place, never replaced, so the adapter
     * always sees the current records.
     */
    private ArrayList<PushCardTimesInfo> pushCardTimesInfos;
    /**
     * Cleared and refilled in place by case 2 of the handler, then passed to each newly built
     * popup.
     */
    private ArrayList<ProjectInfo> projectInfos;
    @Bind(R.id.pm_id)
    TextView pm_id;
    @Bind(R.id.linear_normal)
    LinearLayout linear_normal;
    @Bind(R.id.linear_bg)
    LinearLayout linear_bg;
    @Bind(R.id.choose_time)
    RelativeLayout choose_time;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.over_work_time)
    TextView over_work_time;
    @Bind(R.id.tv_add_time)
    TextView tv_add_time;
    @Bind(R.id.relative_bg_time)
    RelativeLayout relative_bg_time;
    @Bind(R.id.relative_over_time)
    RelativeLayout relative_over_time;
    @Bind(R.id.push_card)
    Button push_card;
    @Bind(R.id.baogong_info)
    TextView baogong_info;
    @Bind(R.id.normal_data)
    TextView normal_data;
    @Bind(R.id.relayive_normal_data)
    RelativeLayout relayive_normal_data;
    @Bind(R.id.normal_info)
    TextView normal_info;
    /**
     * Year and month last shown in the time dialog, shared by the two picker listeners. When one
     * of the year or month pickers changes, the day count is recomputed with the other picker's
     * latest value.
     */
    private int newVal_year;
    private int newVal1_month;
    @Bind(R.id.tv_card_list_title)
    TextView tv_card_list_title;
    /**
     * Date sent as punchCardDate for projects whose type is not "普通". It starts as the date part
     * of the string read in start(), and the calendar picker replaces it only when it returns a
     * non-empty date.
     */
    private String new_date;
    @Bind(R.id.layout_title)
    LinearLayout layout_title;
    /**
     * Set when the user opens the project list before any data has loaded. Case 2 then shows the
     * popup as soon as the list arrives.
     */
    private boolean isClickedProjectListWindow;
    /**
     * True once a non-empty project list has loaded. Together with a non-null orgPopUpWindow, this
     * lets showProjectSpinner show the popup without fetching again.
     */
    private boolean isGetOrgData;
    private PopUpWindowProjectList orgPopUpWindow;
    /**
     * Read by requestAddCard and requetCardList. It is set to the first project on load and
     * replaced when the user picks from the popup.
     */
    private ProjectInfo selectedProjectInfo;//所选项目
    @Bind(R.id.tv_spinner_title)
    TextView tv_spinner_title;
    @Bind(R.id.img_spinner_title)
    ImageView img_spinner_title;
    /**
     * Used only to choose the year and month the DatePicker opens on. It is fixed at the moment
     * the activity is constructed.
     */
    private Calendar mCalendar = Calendar.getInstance();// 获取日历
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the activity. The network callbacks hand their results here as what-coded Messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://普通错误
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                case 2://获取项目数据成功
                    // Clearing and then adding keeps the same list object that the popup and later
                    // code refer to.
                    projectInfos.clear();
                    projectInfos.addAll((ArrayList<ProjectInfo>) msg.obj);
                    // An empty list leaves push_card disabled and builds no popup.
                    if (projectInfos != null && projectInfos.size() > 0) {
                        push_card.setEnabled(true);
                        push_card.setBackgroundResource(R.drawable.icon_punch_card);
                        // The first project becomes the default selection, with its name and
                        // number shown in the top bar.
                        selectedProjectInfo = projectInfos.get(0);
                        isGetOrgData = true;
                        setTopbarSpinner(projectInfos.get(0).getProjectName());
                        pm_id.setText(selectedProjectInfo.projectNo);
                        // For type "普通", the normal panel is shown, normal_info gets a 60dp bottom
                        // margin, and the card list is fetched for this project and the date in
                        // normal_data. Any other type shows the linear_bg panel instead.
                        if (projectInfos.get(0).templateTypeName.equals("普通")) {
                            linear_normal.setVisibility(View.VISIBLE);
                            linear_bg.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normal_info.getLayoutParams();
                            layoutParams.bottomMargin = UIUtil.dip2px(AddCheckingActivity.this, 60.0F);
                            normal_info.setLayoutParams(layoutParams);
                            requetCardList();
                        } else {
                            linear_normal.setVisibility(View.GONE);
                            linear_bg.setVisibility(View.VISIBLE);
                        }
                        // Applies the same panel and card-list logic to the project the user
                        // picks, after turning the arrow back.
                        PopUpWindowProjectList.ItemClickCallback itemClickCallback = new PopUpWindowProjectList.ItemClickCallback() {
                            @Override
                            public void onGetItem(ProjectInfo projectInfo) {
                                dissmisAnimation();
                                setTopbarSpinner(projectInfo.getProjectName());
                                selectedProjectInfo = projectInfo;
                                pm_id.setText(selectedProjectInfo.projectNo);
                                if (selectedProjectInfo.templateTypeName.equals("普通")) {
                                    linear_normal.setVisibility(View.VISIBLE);
                                    linear_bg.setVisibility(View.GONE);
                                    requetCardList();
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normal_info.getLayoutParams();
                                    layoutParams.bottomMargin = UIUtil.dip2px(AddCheckingActivity.this, 60.0F);
                                    normal_info.setLayoutParams(layoutParams);
                                } else {
                                    linear_normal.setVisibility(View.GONE);
                                    linear_bg.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        // A new popup is built on every load, bound to the current projectInfos
                        // and anchored at layout_title.
                        orgPopUpWindow = new PopUpWindowProjectList(AddCheckingActivity.this, projectInfos, layout_title, itemClickCallback);
                        // True only when the user tapped the project list before data had arrived.
                        if (isClickedProjectListWindow) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    orgPopUpWindow.showpopUpWindow();
                                    showAnimation();
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    // A successful submit closes the screen.
                    toast("补打卡成功！");
                    finish();
                    break;
                case 4://刷新卡列表
                    pushCardTimesInfos.clear();
                    pushCardTimesInfos.addAll((ArrayList<PushCardTimesInfo>) msg.obj);
                    // Hides the list title when the server returned no records, and shows it
                    // otherwise.
                    if (pushCardTimesInfos.size() == 0) {
                        tv_card_list_title.setVisibility(View.GONE);
                    } else {
                        tv_card_list_title.setVisibility(View.VISIBLE);
                    }
                    nctadapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddCheckingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_checking;
    }

    /**
     * The order matters here: pushCardTimesInfos and projectInfos must exist before
     * requetProjectInfo runs, because the handler's cases 2 and 4 clear and refill them.
     */
    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("补打卡");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        add_card_recycler.setLayoutManager(linearLayoutManager);
        pushCardTimesInfos = new ArrayList<>();
        nctadapter = new NormalCardTimesRecyclerAdapter(pushCardTimesInfos);
        add_card_recycler.setAdapter(nctadapter);
        projectInfos = new ArrayList<>();
        choose_time.setOnClickListener(this);
        baogong_info.setOnClickListener(this);
        normal_info.setOnClickListener(this);
        requetProjectInfo();
        relative_bg_time.setOnClickListener(this);
        relative_over_time.setOnClickListener(this);
        push_card.setOnClickListener(this);
        relayive_normal_data.setOnClickListener(this);
        // The part before the first space is taken as the date and goes to tv_add_time and
        // new_date. The full string goes to normal_data as the initial punch time.
        String format = DateUtil.getStringTime();
        normal_data.setText(format);
        tv_add_time.setText(format.split(" ")[0]);
        new_date = format.split(" ")[0];
        // Stays disabled until case 2 of the handler receives at least one project.
        push_card.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relayive_normal_data:
                showDialog();
                break;
            case R.id.normal_info:
                TextDialog("请输入补打卡说明", normal_info);
                break;
            case R.id.relative_bg_time://工作时长
                // Hours dialog with options 1 to 12 plus "满勤". On confirm, a number is written
                // with the suffix "小时": choosing 8 gives "8小时". "满勤" is written bare.
                // requestAddCard strips the suffix again.
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setTitle("请选择报工时长");
                View inflate = getLayoutInflater().inflate(R.layout.mydialog_bg_time, null);
                builder.setContentView(inflate);
                final PickerView pickerView = (PickerView) inflate.findViewById(R.id.picker);
                ArrayList<String> strings = new ArrayList<>();
                strings.add("1");
                strings.add("2");
                strings.add("3");
                strings.add("4");
                strings.add("5");
                strings.add("6");
                strings.add("7");
                strings.add("8");
                strings.add("9");
                strings.add("10");
                strings.add("11");
                strings.add("12");
                strings.add("满勤");
                pickerView.setData(strings);
                pickerView.setSelected(0);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (pickerView.getSelected().equals("满勤")) {
                            tv_time.setText(pickerView.getSelected());
                        } else {
                            tv_time.setText(pickerView.getSelected() + "小时");
                        }
                    }
                }).create().show();
                break;
            case R.id.relative_over_time:
                MyDialog.Builder builder1 = new MyDialog.Builder(this);
                builder1.setTitle("请输入加班时长");
                View inflate1 = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
                builder1.setContentView(inflate1);
                final EditText edit_in = (EditText) inflate1.findViewById(R.id.edit_in);
                // Digit-only input. Confirm appends "小时", so empty input leaves just "小时", which
                // requestAddCard reduces to an empty string.
                edit_in.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        over_work_time.setText(edit_in.getText().toString() + "小时");
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.choose_time://加班日期
                // The dialog is shown first, and only then is its window content replaced by the
                // DatePicker further down.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                final DatePicker picker = new DatePicker(this);
                // Calendar.MONTH is zero-based, so 1 is added to get the month number the picker
                // expects.
                picker.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
                picker.setMode(DPMode.SINGLE);
                picker.setTodayDisplay(true);
                picker.setHolidayDisplay(false);
                picker.setFestivalDisplay(false);
                picker.setDeferredDisplay(false);
                picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    private String month;
                    private String day;

                    @Override
                    public void onDatePicked(String date) {
                        dialog.dismiss();
                        // Splits the picked date on "-" and zero-pads a month or day below 10, so
                        // parts Y, 5 and 7 become Y-05-07. A null or empty date keeps the previous
                        // new_date, but tv_add_time is still rewritten with it.
                        if (date != null && !date.equals("")) {//判断是否选择了时间
                            String[] split = date.split("-");
                            int month_int = Integer.parseInt(split[1]);
                            if (month_int < 10) {
                                month = "0" + split[1];
                            } else {
                                month = split[1];
                            }
                            int day_int = Integer.parseInt(split[2]);
                            if (day_int < 10) {
                                day = "0" + split[2];
                            } else {
                                day = split[2];
                            }
                            new_date = split[0] + "-" + month + "-" + day;
                        }
                        tv_add_time.setText(new_date);
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(picker, params);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
            case R.id.baogong_info://请输入报工说明
                TextDialog("请输入报工说明", baogong_info);
                break;
            case R.id.push_card://提交
                MyDialog.Builder builder2 = new MyDialog.Builder(this);
                builder2.setTitle("提示");
                builder2.setMessage("确定提交补打卡？");
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes "0" as the time. requestAddCard sends it as overTime only for
                        // "普通" projects.
                        requestAddCard("0");
                    }
                }).create().show();
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.linear_sp:
            case R.id.tv_spinner_title:
            case R.id.img_spinner_title:
                showProjectSpinner();
                break;
        }
    }

    //显示选择项目的列表
    private void showProjectSpinner() {
        NLog.i("showProjectSpinner");
        if (orgPopUpWindow != null && orgPopUpWindow.isShow()) {
            orgPopUpWindow.dismissWindow();
            dissmisAnimation();
        } else if (isGetOrgData && orgPopUpWindow != null) {
            orgPopUpWindow.showpopUpWindow();
            showAnimation();
        } else {
            isClickedProjectListWindow = true;
            requetProjectInfo();
        }
    }

    /*
    * dialog弹出时间选择框
    * */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择时间");
        View inflate = getLayoutInflater().inflate(R.layout.timechoose, null);
        builder.setView(inflate);
        final NumberPicker year = (NumberPicker) inflate.findViewById(R.id.year);
        final NumberPicker month = (NumberPicker) inflate.findViewById(R.id.month);
        final NumberPicker day = (NumberPicker) inflate.findViewById(R.id.day);
        final NumberPicker hours = (NumberPicker) inflate.findViewById(R.id.hours);
        final NumberPicker minute = (NumberPicker) inflate.findViewById(R.id.minute);
        final NumberPicker second = (NumberPicker) inflate.findViewById(R.id.second);
        initNumberPicker(year, month, day, hours, minute, second);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            private String mon;
            private String d;
            private String h;
            private String m;
            private String s;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (month.getValue() <= 9) {
                    mon = "0" + month.getValue();
                } else {
                    mon = month.getValue() + "";
                }
                if (day.getValue() <= 9) {
                    d = "0" + day.getValue();
                } else {
                    d = day.getValue() + "";
                }
                if (hours.getValue() <= 9) {
                    h = "0" + hours.getValue();
                } else {
                    h = hours.getValue() + "";
                }
                if (minute.getValue() <= 9) {
                    m = "0" + minute.getValue();
                } else {
                    m = minute.getValue() + "";
                }
                if (second.getValue() <= 9) {
                    s = "0" + second.getValue();
                } else {
                    s = second.getValue() + "";
                }
                normal_data.setText(year.getValue() + "-" + mon + "-" + d + " " + h + ":" + m + ":" + s);
                requetCardList();
            }
        });
        builder.show();
    }

    /*
    * 设置时间数值
    * */
    private void initNumberPicker(NumberPicker year, NumberPicker month,
                                  NumberPicker day, NumberPicker hours, NumberPicker minute, NumberPicker second) {
        Calendar calendar = Calendar.getInstance();
        int time_year = calendar.get(Calendar.YEAR);
        int time_month = calendar.get(Calendar.MONTH) + 1;
        int time_day = calendar.get(Calendar.DAY_OF_MONTH);
        int time_hour = calendar.get(Calendar.HOUR_OF_DAY);
        int time_minute = calendar.get(Calendar.MINUTE);
        int time_second = calendar.get(Calendar.SECOND);
        Log.e("time", time_month + "月" + time_day + "日");
        // 记录当前选中的年月，供切换年或月时计算天数
        newVal_year = time_year;
        newVal1_month = time_month;
        // Years run from 2000 to 3000. The day range starts at 1 to 31 and is narrowed by the
        // month check below.
        year.setMaxValue(3000);
        year.setMinValue(2000);
        month.setMaxValue(12);
        month.setMinValue(1);
        day.setMaxValue(31);
        day.setMinValue(1);
        hours.setMaxValue(23);
        hours.setMinValue(0);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        second.setMaxValue(59);
        second.setMinValue(0);

        // The values are set after the ranges so that each one falls inside its picker's range.
        year.setValue(time_year);
        month.setValue(time_month);
        day.setValue(time_day);
        hours.setValue(time_hour);
        minute.setValue(time_minute);
        second.setValue(time_second);

        if ((time_month == 1) || (time_month == 3) || (time_month == 5)
                || (time_month == 7) || (time_month == 8)
                || (time_month == 10) || (time_month == 12)) {
            day.setMaxValue(31);
            day.setMinValue(1);
        } else if (time_month == 2) {
            if (((time_year % 4 == 0) && (time_year % 100 != 0))
                    || (time_year % 400 == 0)) {
                day.setMaxValue(29);
                day.setMinValue(1);
            } else {
                day.setMaxValue(28);
                day.setMinValue(1);
            }
        } else {
            day.setMaxValue(30);
            day.setMinValue(1);
        }

        // Stores the new year, then recomputes the day maximum using the month stored by the month
        // listener.
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                newVal_year = newVal;
                Log.e("year", newVal_year + "");
                if (((newVal % 4 == 0) && (newVal % 100 != 0)) || (newVal % 400 == 0)) {
                    if (newVal1_month == 2) {
                        day.setMaxValue(29);
                        day.setMinValue(1);
                    } else if ((newVal1_month == 1) || (newVal1_month == 3)
                            || (newVal1_month == 5) || (newVal1_month == 7)
                            || (newVal1_month == 8) || (newVal1_month == 10)
                            || newVal1_month == 12) {
                        day.setMaxValue(31);
                        day.setMinValue(1);
                    } else {
                        day.setMaxValue(30);
                        day.setMinValue(1);
                    }
                } else {
                    if (newVal1_month == 2) {
                        day.setMaxValue(28);
                        day.setMinValue(1);
                    } else if ((newVal1_month == 1) || (newVal1_month == 3)
                            || (newVal1_month == 5) || (newVal1_month == 7)
                            || (newVal1_month == 8) || (newVal1_month == 10)
                            || newVal1_month == 12) {
                        day.setMaxValue(31);
                        day.setMinValue(1);
                    } else {
                        day.setMaxValue(30);
                        day.setMinValue(1);
                    }
                }
            }
        });
        // Stores the new month, then recomputes the day maximum using the year stored by the year
        // listener.
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                newVal1_month = newVal;
                Log.e("month", newVal + "");
                if ((newVal == 1) || (newVal == 3) || (newVal == 5)
                        || (newVal == 7) || (newVal == 8) || (newVal == 10)
                        || newVal == 12) {
                    day.setMaxValue(31);
                    day.setMinValue(1);
                } else if (newVal == 2) {
                    if (((newVal_year % 4 == 0) && (newVal_year % 100 != 0))
                            || (newVal_year % 400 == 0)) {
                        day.setMaxValue(29);
                        day.setMinValue(1);
                    } else {
                        day.setMaxValue(28);
                        day.setMinValue(1);
                    }
                } else {
                    day.setMaxValue(30);
                    day.setMinValue(1);
                }
            }
        });
    }

    /*
    * 报工说明 文本输入框
    * */
    private void TextDialog(String t, TextView tv) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle(t);
        View inflate1 = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
        builder.setContentView(inflate1);
        EditText edit_in = (EditText) inflate1.findViewById(R.id.edit_in);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(edit_in.getText().toString());
                dialog.dismiss();
            }
        }).create().show();
    }

    /*
    * 请求补打卡接口
    * */
    private void requestAddCard(String time) {
        // Needs selectedProjectInfo, which is set only after a project list has loaded. For "普通",
        // punchCardDate is the date part of normal_data, punchCardTime is the full text, and
        // overTime is the time argument. Other types send new_date, the work note and hour values
        // with "小时" removed: "3小时" becomes "3".
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", selectedProjectInfo.projectNo);
        params.put("templateTypeName", selectedProjectInfo.templateTypeName);
        if (selectedProjectInfo.templateTypeName.equals("普通")) {//普通补打卡
            params.put("overTime", time);
            params.put("punchCardDate", normal_data.getText().toString().split(" ")[0]);
            params.put("punchCardTime", normal_data.getText().toString());
            params.put("workInfo", normal_info.getText().toString());
            params.put("punchPlace", "");
        } else {
            params.put("punchPlace", "");
            params.put("workInfo", baogong_info.getText().toString());
            params.put("punchCardDate", new_date);
            String over_time = over_work_time.getText().toString().replace("小时", "");
            params.put("overTime", over_time);
            if (over_work_time.getText().toString().equals("满勤")) {
                params.put("baoGongTime", "满勤");
            } else {
                // Sends the tv_time hours with the suffix removed, so "8小时" becomes "8".
                String times = tv_time.getText().toString().replace("小时", "");
                params.put("baoGongTime", times);
            }
        }
        // Every submission sends the same fixed flag value.
        params.put("puncCardFlag", "2");
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_insert_add_pc, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    // Expects the reply under RSP_BODY.replyInformation. A responseType of "N"
                    // sends what 3, and any other value sends responseMessage as what 1. A parse
                    // failure also reaches the user, as what 1 with the exception text.
                    JSONObject body = new JSONObject(responseData);
                    JSONObject jsonBODY = body.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = jsonBODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        message.what = 3;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(1, "错误：" + e.toString()).sendToTarget();
                }
            }
        });
    }

    /*
    * 去请求项目列表
    * */
    private void requetProjectInfo() {
        // Fetches the employee's projects. Each element of projectList is turned back into a
        // string and parsed by Gson into a ProjectInfo, and the resulting list goes to the handler
        // as what 2. A JSON failure is only printed and sends no message, so the UI stays as it
        // was.
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_employee_pi, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject body = new JSONObject(responseData);
                    JSONObject jsonBODY = body.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = jsonBODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray projectList = jsonBODY.getJSONArray("projectList");
                        ArrayList<ProjectInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < projectList.length(); i++) {
                            ProjectInfo projectInfo = new Gson().fromJson(projectList.get(i).toString(), ProjectInfo.class);
                            loaded.add(projectInfo);
                        }
                        message.what = 2;
                        message.obj = loaded;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //箭头收缩动画
    private void showAnimation() {
        // Swaps the arrow image, then rotates it -180 degrees about its center over 500 ms.
        // setFillAfter keeps the final angle once the animation ends.
        img_spinner_title.setImageResource(R.drawable.xiala);
        Animation animation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        img_spinner_title.startAnimation(animation);
    }

    //箭头展开动画
    private void dissmisAnimation() {
        // Mirror of showAnimation: it uses the other image and rotates +180 degrees, also keeping
        // the final angle.
        img_spinner_title.setImageResource(R.drawable.shangla);
        Animation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        img_spinner_title.startAnimation(animation);
    }

    /**
     * 请求已打卡记录列表
     */
    private void requetCardList() {
        // Queries the records for the selected project on the date part of normal_data. Every
        // record is marked "已打卡" before the list goes to the handler as what 4. Error replies
        // become what 1, and a JSON failure is only printed.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("employeeId", RP.user_info.user_name);
        params.put("projectNo", selectedProjectInfo.projectNo);
        params.put("punchCardDate", normal_data.getText().toString().split(" ")[0]);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_normal_card_list, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject body = new JSONObject(responseData);
                    JSONObject jsonBODY = body.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = jsonBODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        JSONArray cardList = jsonBODY.getJSONArray("cardList");
                        ArrayList<PushCardTimesInfo> loaded = new ArrayList<>();
                        for (int i = 0; i < cardList.length(); i++) {
                            PushCardTimesInfo pushCardTimesInfo = new Gson().fromJson(cardList.get(i).toString(), PushCardTimesInfo.class);
                            pushCardTimesInfo.isCrd = "已打卡";
                            loaded.add(pushCardTimesInfo);
                        }
                        message.what = 4;
                        message.obj = loaded;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
