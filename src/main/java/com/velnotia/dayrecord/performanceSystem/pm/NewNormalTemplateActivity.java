/*
 * Lets a user create, edit, copy or delete a normal sign-in attendance template and send it to the
 * server. start reads the "from" extra. A value of "1" loads a TemplateInfo from the Intent and
 * fills the views through initData; anything else sets up an empty new template. onClick routes
 * row taps to chooseTime, showNOMyDialog and showPayMyDialog, which write their results back into
 * the TextViews and the overtime pay fields. The top-bar right button and the copy button call
 * requestAddNewNormalTemplate, the delete button calls requestDeleteTemplate, and their network
 * callbacks post a code to handler, which toasts the result and closes the screen on success.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performanceSystem.bean.TemplateInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建普通签到模板
 * pm表示项目管理人员
 */
public class NewNormalTemplateActivity extends BaseActivity implements
		View.OnClickListener {

	@Bind(R.id.change_model)
	TextView change_model;
	@Bind(R.id.linear_more)
	LinearLayout linear_more;
	@Bind(R.id.linear_normal)
	LinearLayout linear_normal;
	@Bind(R.id.relative_template_name)
	RelativeLayout relative_template_name;
	@Bind(R.id.tv_template_name)
	TextView tv_template_name;
	@Bind(R.id.relative_start_time)
	RelativeLayout relative_start_time;
	@Bind(R.id.tv_start_time)
	TextView tv_start_time;
	@Bind(R.id.relative_end_time)
	RelativeLayout relative_end_time;
	@Bind(R.id.tv_end_time)
	TextView tv_end_time;
	@Bind(R.id.relative_over_work_time)
	RelativeLayout relative_over_work_time;
	@Bind(R.id.tv_over_work_time)
	TextView tv_over_work_time;
	// 多次签到模式
	@Bind(R.id.relative_start_time_am)
	RelativeLayout relative_start_time_am;
	@Bind(R.id.tv_start_time_am)
	TextView tv_start_time_am;
	@Bind(R.id.relative_end_time_am)
	RelativeLayout relative_end_time_am;
	@Bind(R.id.tv_end_time_am)
	TextView tv_end_time_am;
	@Bind(R.id.relative_start_time_pm)
	RelativeLayout relative_start_time_pm;
	@Bind(R.id.tv_start_time_pm)
	TextView tv_start_time_pm;
	@Bind(R.id.relative_end_time_pm)
	RelativeLayout relative_end_time_pm;
	@Bind(R.id.tv_end_time_pm)
	TextView tv_end_time_pm;
	@Bind(R.id.relative_staffPool)
	RelativeLayout relative_staffPool;
	@Bind(R.id.tv_staffPool)
	TextView tv_staffPool;
	@Bind(R.id.relative_inside)
	RelativeLayout relative_inside;
	@Bind(R.id.tv_inside)
	TextView tv_inside;
	@Bind(R.id.relative_ShangHaiTang)
	RelativeLayout relative_ShangHaiTang;
	@Bind(R.id.tv_ShangHaiTang)
	TextView tv_ShangHaiTang;
	@Bind(R.id.relative_evection)
	RelativeLayout relative_evection;
	@Bind(R.id.tv_evection)
	TextView tv_evection;
	@Bind(R.id.relative_work_day_pay)
	RelativeLayout relative_work_day_pay;
	@Bind(R.id.tv_work_day_pay)
	TextView tv_work_day_pay;
	@Bind(R.id.relative_holiday_pay)
	RelativeLayout relative_holiday_pay;
	@Bind(R.id.tv_holiday_pay)
	TextView tv_holiday_pay;
	@Bind(R.id.btn_copy)
	Button btn_copy;
	@Bind(R.id.btn_delete)
	Button btn_delete;
	/**
	 * True while the multi-sign layout (linear_more) is shown; requestAddNewNormalTemplate reads
	 * it to choose which start and end fields to send.
	 */
	boolean showMore = false;
	/**
	 * Set once in start, and every click branch calls equals on it, so start must have run before
	 * any click is handled; "1" selects edit behaviour throughout.
	 */
	private String from;
	/**
	 * Only set when from is "1". initData, the back check, delete and update all dereference it,
	 * so those paths assume edit mode.
	 */
	private TemplateInfo templateInfo;
	/**
	 * Overtime pay amounts and hour thresholds, kept as the raw numbers the user entered and
	 * separate from the formatted labels. They start as "0" for a new template and are joined as
	 * "pay,hours" when saving.
	 */
	private String new_work_pay = "0";
	private String new_work_time = "0";
	private String new_holiday_pay = "0";
	private String new_holiday_time = "0";
	/**
	 * Holds the last label built by showPayMyDialog; it is only read right after being set.
	 */
	String back;

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread's
	 * looper; the network callbacks post to it instead of toasting or finishing themselves. Code 1
	 * means a save succeeded, 2 a delete succeeded, and 3 a server refusal whose text is in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The toast depends on from and isCopy. The copy button is hidden unless from
					// is "1", so a copy always arrives here with from "1" and isCopy true.
					if (from.equals("0")) {
						toast("添加模版成功！");//"0"表示是新增模板
					} else if (from.equals("1") && !isCopy) {//"1"表示修改模板
						toast("修改模版成功！");
					} else if (from.equals("1") && isCopy) {
						toast("复制并添加模版成功！");
					}
					finish();
					break;
				case 2:
					toast("删除模版成功！");
					finish();
					break;
				case 3:
					String responseMessage = (String) msg.obj;
					toast(responseMessage);
					break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_normal_template;
	}

	@Override
	protected void start() {
		// getExtras returns null when the Intent carries no extras, and getString returns null for
		// a missing key, so callers must pass a Bundle containing "from".
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		from = bundle.getString("from");
		// 0表示新建
		// 1表示修改
		if (from.equals("1")) {
			// The caller must put a Serializable TemplateInfo under "templateInfo", because
			// initData dereferences it at once.
			templateInfo = (TemplateInfo) bundle.getSerializable("templateInfo");
			initData();
		} else {
			setTitle("新增普通考勤模版");
			// A new template has nothing to copy or delete, so both buttons are hidden.
			btn_copy.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
		}
		setLeftIcon(R.drawable.icon_btn_back);
		setRightIcon(R.mipmap.submmit);
		change_model.setOnClickListener(this);
		relative_template_name.setOnClickListener(this);
		relative_start_time.setOnClickListener(this);
		relative_end_time.setOnClickListener(this);
		relative_start_time_am.setOnClickListener(this);
		relative_end_time_am.setOnClickListener(this);
		relative_start_time_pm.setOnClickListener(this);
		relative_end_time_pm.setOnClickListener(this);
		relative_over_work_time.setOnClickListener(this);
		relative_staffPool.setOnClickListener(this);
		relative_inside.setOnClickListener(this);
		relative_ShangHaiTang.setOnClickListener(this);
		relative_evection.setOnClickListener(this);
		relative_work_day_pay.setOnClickListener(this);
		relative_holiday_pay.setOnClickListener(this);
		btn_copy.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	/**
	 * Fills the views from templateInfo and splits its two overtime strings into the pay and hour
	 * fields.
	 */
	private void initData() {
		setTitle(templateInfo.checkingTemplateName);
		tv_template_name.setText(templateInfo.checkingTemplateName);
		// The single-sign start and end rows reuse the morning start and afternoon end, the same
		// values requestAddNewNormalTemplate sends from those rows in that mode.
		tv_start_time.setText(templateInfo.startWorkTimeAM);
		tv_end_time.setText(templateInfo.endWorkTimePM);
		tv_start_time_am.setText(templateInfo.startWorkTimeAM);
		tv_end_time_am.setText(templateInfo.endWorkTimeAM);
		tv_start_time_pm.setText(templateInfo.startWorkTimePM);
		tv_end_time_pm.setText(templateInfo.endWorkTimePM);
		tv_staffPool.setText(templateInfo.noBusySubsidy);
		tv_evection.setText(templateInfo.evectionSubsidy);
		tv_ShangHaiTang.setText(templateInfo.ShangHaiTangSubsidy);
		tv_inside.setText(templateInfo.insideProject);
		tv_over_work_time.setText(templateInfo.overTimeStartTime);
		// Overtime pay is stored as "pay,hours", e.g. "50,2" gives pay 50 and hours 2, and "50,"
		// pay 50 and empty hours. A value without a comma still throws.
		if (templateInfo.workDayOvertimePay == null || templateInfo.workDayOvertimePay.equals("")) {
			new_work_pay = "";
			new_work_time = "";
		} else {
			String s = templateInfo.workDayOvertimePay;
			String[] array = s.split(",", -1);
			new_work_pay = array[0];
			new_work_time = array[1];
		}
		if (templateInfo.holidayOvertimePay == null || templateInfo.holidayOvertimePay.equals("")) {
			new_holiday_pay = "";
			new_holiday_time = "";
		} else {
			String ss = templateInfo.holidayOvertimePay;
			String[] arr = ss.split(",", -1);
			new_holiday_pay = arr[0];
			new_holiday_time = arr[1];
		}
		// An empty pay becomes "0" here, but empty hours stay empty; the back-button check relies
		// on this exact asymmetry.
		if (new_work_pay.equals("")) {
			new_work_pay = "0";
		}
		// Zero or empty hours mean an hourly rate; otherwise the pay is a flat amount once the
		// threshold is reached. For example, "30,0" shows "30/小时", while pay 50 with hours 2 shows
		// ">=2小时=50/次". Non-numeric hours make parseInt throw.
		if (new_work_time.equals("") || Integer.parseInt(new_work_time) == 0) {
			tv_work_day_pay.setText(new_work_pay + "/小时");
		} else {
			tv_work_day_pay.setText(">=" + new_work_time + "小时=" + new_work_pay + "/次");
		}
		if (new_holiday_pay.equals("")) {
			new_holiday_pay = "0";
		}
		if (new_holiday_time.equals("") || Integer.parseInt(new_holiday_time) == 0) {
			tv_holiday_pay.setText(new_holiday_pay + "/小时");
		} else {
			tv_holiday_pay.setText(">=" + new_holiday_time + "小时=" + new_holiday_pay + "/次");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// In new mode, leaving always asks for confirmation; in edit mode it asks only when
			// something differs from the loaded template.
			case R.id.topbar_btn_left:
				if (from.equals("0")) {
					MyDialog.Builder builder = new MyDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("确定退出新建模版？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							finish();
						}
					}).create().show();
				} else {
					// a, b, c and d are the stored work pay, work hours, holiday pay and holiday
					// hours, split the same way as in initData so they can be compared with the
					// current fields.
					String a, b, c, d;
					if (templateInfo.workDayOvertimePay == null || templateInfo.workDayOvertimePay.equals("")) {
						a = "";
						b = "";
					} else {
						String s = templateInfo.workDayOvertimePay;
						String[] array = s.split(",", -1);
						a = array[0];
						b = array[1];
					}
					if (templateInfo.holidayOvertimePay == null || templateInfo.holidayOvertimePay.equals("")) {
						c = "";
						d = "";
					} else {
						String ss = templateInfo.holidayOvertimePay;
						String[] arr = ss.split(",", -1);
						c = arr[0];
						d = arr[1];
					}
					// An empty stored pay is compared as "0" because initData turned it into "0",
					// while hours are compared raw because initData left them empty. For example,
					// a stored "" with untouched fields compares new_work_pay "0" with "0" and
					// new_work_time "" with "", so the screen closes without a prompt.
					if (tv_template_name.getText().toString().equals(templateInfo.checkingTemplateName)
							&& tv_start_time.getText().toString().equals(templateInfo.startWorkTimeAM)
							&& tv_end_time.getText().toString().equals(templateInfo.endWorkTimePM)
							&& tv_start_time_am.getText().toString().equals(templateInfo.startWorkTimeAM)
							&& tv_end_time_am.getText().toString().equals(templateInfo.endWorkTimeAM)
							&& tv_start_time_pm.getText().toString().equals(templateInfo.startWorkTimePM)
							&& tv_end_time_pm.getText().toString().equals(templateInfo.endWorkTimePM)
							&& tv_staffPool.getText().toString().equals(templateInfo.noBusySubsidy)
							&& tv_inside.getText().toString().equals(templateInfo.insideProject)
							&& tv_ShangHaiTang.getText().toString().equals(templateInfo.ShangHaiTangSubsidy)
							&& tv_evection.getText().toString().equals(templateInfo.evectionSubsidy)
							&& new_work_pay.equals(a.equals("") ? "0" : a)
							&& new_work_time.equals(b)
							&& new_holiday_pay.equals(c.equals("") ? "0" : c)
							&& new_holiday_time.equals(d)
							) {
						finish();
					} else {
						MyDialog.Builder builder = new MyDialog.Builder(this);
						builder.setTitle("提示");
						builder.setMessage("模版信息有变动" + "\n" + "是否退出？");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								finish();
							}
						}).create().show();
					}
				}
				break;
			// Submitting always goes through a confirm dialog; only its message differs between
			// new and edit mode.
			case R.id.topbar_btn_right:
				MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setTitle("提示");
				if (from.equals("0")) {
					builder.setMessage("确定新建此模版吗？");
				} else {
					builder.setMessage("确定更新此模版吗？");
				}
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						if (tv_template_name.getText().equals("未命名")) {
							toast("请为此模版命名！");
						} else {
							// New templates go to the add endpoint and edits go to the update
							// endpoint.
							if (from.equals("0")) {
								requestAddNewNormalTemplate(RP.urls.url_sz_add_template);
							} else {
								requestAddNewNormalTemplate(RP.urls.url_sz_update_template);
							}
						}
						dialog.dismiss();
					}
				}).create().show();
				break;
			// Each tap flips between the single-sign and multi-sign layouts; the label names the
			// mode the next tap will switch to.
			case R.id.change_model:
				showMore = !showMore;
				if (showMore) {
					linear_more.setVisibility(View.VISIBLE);
					linear_normal.setVisibility(View.GONE);
					change_model.setText("切换到普通签到模式");

				} else {
					linear_more.setVisibility(View.GONE);
					linear_normal.setVisibility(View.VISIBLE);
					change_model.setText("切换到多次签到模式");
					// The midday end and start are sent in every mode, so returning to single-sign
					// mode resets them to "00:00" rather than submitting leftover multi-sign
					// values.
					tv_end_time_am.setText("00:00");
					tv_start_time_pm.setText("00:00");
				}
				break;
			case R.id.relative_template_name:
				MyDialog.Builder builder1 = new MyDialog.Builder(this);
				builder1.setTitle("模版名称");
				View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
				builder1.setContentView(inflate);
				// The dialog starts with the current name and the cursor at its end. Only the
				// confirm button copies the text back, and an empty entry is accepted as it is.
				final EditText edit_in = (EditText) inflate.findViewById(R.id.edit_in);
				edit_in.setHint("模版名称");
				edit_in.setText(tv_template_name.getText().toString());
				edit_in.setSelection(tv_template_name.getText().toString().length());
				builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						tv_template_name.setText(edit_in.getText().toString());
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.relative_over_work_time:
				chooseTime(tv_over_work_time);
				break;
			case R.id.relative_start_time:
				chooseTime(tv_start_time);
				break;
			case R.id.relative_end_time:
				chooseTime(tv_end_time);
				break;
			case R.id.relative_start_time_am:
				chooseTime(tv_start_time_am);
				break;
			case R.id.relative_end_time_am:
				chooseTime(tv_end_time_am);
				break;
			case R.id.relative_start_time_pm:
				chooseTime(tv_start_time_pm);
				break;
			case R.id.relative_end_time_pm:
				chooseTime(tv_end_time_pm);
				break;
			// The four subsidy rows share one numeric dialog; each passes its own title, hint and
			// target TextView.
			case R.id.relative_staffPool:
				showNOMyDialog("人员池补贴", "请设置人员池补贴", tv_staffPool);
				break;
			case R.id.relative_inside:
				showNOMyDialog("本地驻场/内部公司项目补贴", "请设置本地驻场/内部公司项目补贴", tv_inside);
				break;
			case R.id.relative_ShangHaiTang:
				showNOMyDialog("上海唐镇补贴", "请设置上海唐镇补贴", tv_ShangHaiTang);
				break;
			case R.id.relative_evection:
				showNOMyDialog("外地出差项目补贴", "请设置外地出差项目补贴", tv_evection);
				break;
			// The title passed here also selects which pay fields showPayMyDialog edits, so it
			// must match the string compared there.
			case R.id.relative_work_day_pay:
				showPayMyDialog("工作日加班费", tv_work_day_pay);
				break;
			case R.id.relative_holiday_pay:
				showPayMyDialog("非工作日加班费", tv_holiday_pay);
				break;
			case R.id.btn_copy:
				MyDialog.Builder builder2 = new MyDialog.Builder(this);
				builder2.setTitle("提示");
				builder2.setMessage("确定复制此模版吗？");
				builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						// isCopy changes the request: "copy" is appended to the name, the add
						// endpoint is used, and no template number is sent even though from is
						// "1".
						isCopy = true;
						dialog.dismiss();
						requestAddNewNormalTemplate(RP.urls.url_sz_add_template);
					}
				}).create().show();
				break;
			case R.id.btn_delete:
				MyDialog.Builder builder3 = new MyDialog.Builder(this);
				builder3.setTitle("提示");
				builder3.setMessage("确定删除模版吗？");
				builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						requestDeleteTemplate();
					}
				}).create().show();
				break;
		}
	}

	/**
	 * Posts the template number to the delete endpoint. A reply with responseType "N" posts code
	 * 2, which finishes the screen; any other reply posts code 3 with the server's
	 * responseMessage.
	 */
	private void requestDeleteTemplate() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("projectManagerId", "test");
		params.put("chenckingTemplateNo", templateInfo.chenckingTemplateNo);
		OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_delete_template, params, new OkHttpUtils.RequestCallback() {
			@Override
			public void onFailure(String e) {
				toast("错误：" + e.toString());
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject body = object.getJSONObject("RSP_BODY");
					JSONObject infomation = body.getJSONObject("replyInformation");
					Message msg = new Message();
					if (infomation.getString("responseType").equals("N")) {
						msg.what = 2;
					} else {
						msg.what = 3;
						msg.obj = infomation.getString("responseMessage");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Set only by the copy confirmation and cleared when a save request fails or is refused, so a
	 * failed copy does not turn the next submit into another copy.
	 */
	boolean isCopy = false;

	/**
	 * Builds the template from the visible fields and posts it to urlStr, either the add or the
	 * update endpoint. Replies follow the same rule as deletion: "N" means success and posts code
	 * 1, anything else posts code 3.
	 */
	private void requestAddNewNormalTemplate(String urlStr) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("projectManagerId", RP.user_info.user_name);
		params.put("templateTypeNo", "0");
		if (isCopy) {
			params.put("checkingTemplateName", tv_template_name.getText().toString()+"copy");
		} else {
			params.put("checkingTemplateName", tv_template_name.getText().toString());
		}
		params.put("overTimeStartTime", tv_over_work_time.getText().toString());
		params.put("endWorkTimeAM", tv_end_time_am.getText().toString());
		params.put("startWorkTimePM", tv_start_time_pm.getText().toString());
		// The morning start and afternoon end come from the fields of the mode shown. The
		// midday boundaries always come from the multi-sign fields.
		params.put("startWorkTimeAM", (showMore ? tv_start_time_am : tv_start_time).getText().toString());
		params.put("endWorkTimePM", (showMore ? tv_end_time_pm : tv_end_time).getText().toString());
		params.put("noBusySubsidy", tv_staffPool.getText().toString());
		params.put("insideProject", tv_inside.getText().toString());
		params.put("ShangHaiTangSubsidy", tv_ShangHaiTang.getText().toString());
		params.put("evectionSubsidy", tv_evection.getText().toString());
		// While the label still reads "未设定", the pair is sent as "0,0". Otherwise pay and hours
		// are joined, so pay 50 with hours 2 gives "50,2", the form initData splits on the comma;
		// empty hours give "50,".
		if (tv_work_day_pay.getText().toString().equals("未设定")) {
			params.put("workDayOvertimePay", "0,0");
		} else {
			params.put("workDayOvertimePay", new_work_pay + "," + new_work_time);
		}
		if (tv_holiday_pay.getText().toString().equals("未设定")) {
			params.put("holidayOvertimePay", "0,0");
		} else {
			params.put("holidayOvertimePay", new_holiday_pay + "," + new_holiday_time);
		}
		params.put("fullWorkTimes", "");

		if (from.equals("1") && !isCopy) {//如果是更新模板操作，需要上传模板编号
			params.put("chenckingTemplateNo", templateInfo.chenckingTemplateNo);
		}
		OkHttpUtils.get().postAsynHttp(urlStr, params, new OkHttpUtils.RequestCallback() {
			@Override
			public void onFailure(String e) {
				isCopy = false;
				toast("错误：" + e.toString());
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					JSONObject body = object.getJSONObject("RSP_BODY");
					JSONObject infomation = body.getJSONObject("replyInformation");
					Message msg = new Message();
					if (infomation.getString("responseType").equals("N")) {
						msg.what = 1;
					} else {
						isCopy = false;
						msg.what = 3;
						msg.obj = infomation.getString("responseMessage");
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Opens a 24-hour TimePickerDialog seeded from tv's current text. That text must be
	 * "hours:minutes" with numeric parts, or the parseInt calls throw before the dialog opens.
	 */
	private void chooseTime(final TextView tv) {
		String text = tv.getText().toString();
		String[] split = text.split(":");
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			private String new_hourOfDay;
			private String new_minute;

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads each part to two digits, so 9 and 5 give "09:05", the same format this
				// method parses on the next call.
				if (hourOfDay < 10) {
					new_hourOfDay = "0" + hourOfDay;
				} else {
					new_hourOfDay = "" + hourOfDay;
				}
				if (minute < 10) {
					new_minute = "0" + minute;
				} else {
					new_minute = "" + minute;
				}
				tv.setText(new_hourOfDay + ":" + new_minute);
			}
		}, Integer.parseInt(split[0]), Integer.parseInt(split[1]), true);
		timePickerDialog.show();
	}

	/**
	 * Edits a subsidy value as a number. The EditText starts with tv's text and uses a numeric
	 * keyboard, and confirm writes the entry back unchanged, even when it is empty.
	 */
	private void showNOMyDialog(String s, String hint, final TextView tv) {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle(s);
		View inflate = getLayoutInflater().inflate(R.layout.mydialog_edittext, null);
		builder.setContentView(inflate);
		final EditText edit = (EditText) inflate.findViewById(R.id.edit_in);
		edit.setHint(hint);
		edit.setText(tv.getText().toString());
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setSelection(tv.getText().toString().length());
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int which) {
				tv.setText(edit.getText().toString());
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Edits one overtime pay pair, chosen by the title s: "工作日加班费" means the work-day fields and
	 * any other title means the holiday fields. The EditTexts start with the stored raw numbers,
	 * not with tv's formatted label.
	 */
	private void showPayMyDialog(final String s, final TextView tv) {
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setTitle(s);
		View inflate = getLayoutInflater().inflate(R.layout.mydialog_pay, null);
		builder.setContentView(inflate);
		final EditText et_pay = (EditText) inflate.findViewById(R.id.et_pay);
		final EditText et_time = (EditText) inflate.findViewById(R.id.et_time);
		et_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_time.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (s.equals("工作日加班费")) {
			et_pay.setText(new_work_pay);
			et_time.setText(new_work_time);
		} else {
			et_pay.setText(new_holiday_pay);
			et_time.setText(new_holiday_time);
		}
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
				// On confirm, the raw entries are stored first and the label is then rebuilt with
				// the same rule as initData. For example, pay left empty with hours "3" stores pay
				// "0" and shows ">=3小时=0/次".
				if (s.equals("工作日加班费")) {
					new_work_pay = et_pay.getText().toString();
					new_work_time = et_time.getText().toString();
					if (new_work_pay.equals("")) {
						new_work_pay = "0";
					}
					if (new_work_time.equals("") || Integer.parseInt(new_work_time) == 0) {
						back = new_work_pay + "/小时";
					} else {
						back = ">=" + new_work_time + "小时=" + new_work_pay + "/次";
					}
					tv.setText(back);
				} else {
					new_holiday_pay = et_pay.getText().toString();
					new_holiday_time = et_time.getText().toString();
					if (new_holiday_pay.equals("")) {
						new_holiday_pay = "0";
					}
					if (new_holiday_time.equals("") || Integer.parseInt(new_holiday_time) == 0) {
						back = new_holiday_pay + "/小时";
					} else {
						back = ">=" + new_holiday_time + "小时=" + new_holiday_pay + "/次";
					}
					tv.setText(back);
				}
			}
		}).create().show();
	}
}
