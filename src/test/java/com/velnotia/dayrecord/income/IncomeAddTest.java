/*
 * Walks a new income record through all three add steps, from the list's add button to submission,
 * and checks both the screens and the record the test server stored. Each step's activity is built
 * from the intent the previous one queued, through start from IncomeScreens. The list is brought
 * back with the intent that step three sends. Step one checks that a project with no person levels
 * blocks moving on, step two checks the total recomputed from counts and adjustment, and step
 * three uploads a file and submits.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class IncomeAddTest extends IncomeScreens {

    /**
     * Reads the text of the TextView with this id; EditText ids work too, since EditText extends
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newIncomeInThreeStepsEndsInTheList() throws Exception {
        ActivityController<IncomeActivity> list = open(100001);
        list.get().findViewById(R.id.topbar_btn_right).performClick();
        IncomeAdd01ProjectInfoActivity step1 = start(IncomeAdd01ProjectInfoActivity.class, list.get());
        // Pausing and stopping the list sends it to the background, so that newIntent and restart
        // at the end can bring the same controller back.
        list.pause().stop();

        // 第一步：项目、月份、类型；没有人员级别的项目不能下一步
        MaterialSpinner project = step1.findViewById(R.id.spinner_income_new_proid);
        // The project spinner holds three projects in the test data.
        assertEquals(3, project.getItems().size());
        pick(project, "XM2019012");
        assertEquals("数据中心迁移咨询", text(step1, R.id.tv_new_proname));
        // XM2019012 has no person levels, so the next button only shows the none tip and the flow
        // stays on step one.
        step1.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals(step1.getString(R.string.income_add_none_tip), ShadowToast.getTextOfLatestToast());

        pick(project, "XM2019001");
        assertEquals("智慧园区运维服务合同", text(step1, R.id.tv_new_contractname));
        // A down touch event on the month field opens the year and month picker dialog.
        step1.findViewById(R.id.tv_new_happmon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(2019);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(6);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The month field is written as year then two-digit month, so 2019 and 6 give 201906;
        // waitFor lets the posted update run.
        waitFor(() -> "201906".equals(text(step1, R.id.tv_new_happmon)));
        pick((MaterialSpinner) step1.findViewById(R.id.spinner_income_new_type), "确认收入");
        // waitFor(() -> true) runs the looper once, so ButterKnife re-enables clicks before the
        // next button press.
        waitFor(() -> true);
        step1.findViewById(R.id.topbar_btn_right).performClick();

        // 第二步：各级别数量、调整金额，总额随之计算
        IncomeAdd02PersonInfoActivity step2 = start(IncomeAdd02PersonInfoActivity.class, step1);
        ViewGroup levels = step2.findViewById(R.id.view_new_person_level);
        // Three level rows; counts are typed into the first and the second.
        assertEquals(3, levels.getChildCount());
        ((EditText) levels.getChildAt(0).findViewById(R.id.et_person_num)).setText("2");
        ((EditText) levels.getChildAt(1).findViewById(R.id.et_person_num)).setText("3");
        // With counts 2 and 3 the total shows 6000.0, and the adjustment -500 brings it to 5500.0,
        // recomputed as each field changes.
        assertEquals("6000.0", text(step2, R.id.et_new_income_total));
        ((EditText) step2.findViewById(R.id.et_new_income_adjust)).setText("-500");
        assertEquals("5500.0", text(step2, R.id.et_new_income_total));
        ((EditText) step2.findViewById(R.id.et_new_income_note)).setText("六月运维");
        step2.findViewById(R.id.topbar_btn_right).performClick();

        // 第三步：选一个文件，确认提交
        IncomeAdd03UploadActivity step3 = start(IncomeAdd03UploadActivity.class, step2);
        // Leaving step two saves a draft, toasted as saved, and the first income on the server
        // then has status 100.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject draft = server.array("incomes").get(0).getAsJsonObject();
        assertEquals("100", draft.get("status").getAsString());
        step3.findViewById(R.id.btn_income_choose_file).performClick();
        // Item 2 is the file way, which starts an ACTION_GET_CONTENT chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent choose = shadowOf(step3).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        File file = png(new File(step3.getCacheDir(), "六月确认单.png"));
        shadowOf(step3).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("六月确认单.png", text(step3, R.id.tv_file_name));
        waitFor(() -> true);
        step3.findViewById(R.id.topbar_btn_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent back = next(step3);
        // Step three may start intents with no component before the explicit one back to the list,
        // so those are skipped.
        while (back.getComponent() == null) {
            back = next(step3);
        }
        assertEquals(IncomeActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP returns to the list already running, so the intent is delivered
        // to the same controller with newIntent instead of building a new list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        list.newIntent(back).restart().resume();
        // The reloaded list holds six records once the new one is in; row 1 shows mData index 0,
        // since adapter position 0 is the search header.
        waitFor(() -> list.get().mData.size() == 6);
        assertEquals("审核中", ((TextView) row(list.get(), 1).findViewById(R.id.tv_icon_status)).getText().toString());
        JsonObject saved = record(list.get().mData.get(0).getId());
        assertEquals("200", saved.get("status").getAsString());
        assertEquals("201906", saved.get("data_date").getAsString());
        assertEquals("100", saved.get("amount_type").getAsString());
        // Submission moves the record to status 200 and keeps the step values: month 201906, type
        // 100 and total 5500.0.
        assertEquals("5500.0", saved.get("total_amount").getAsString());
        // The second level's confirmNum is the 3 typed in step two.
        assertEquals("3", saved.getAsJsonArray("personLevelInfo").get(1).getAsJsonObject().get("confirmNum").getAsString());
        assertEquals("upload/income/" + saved.get("id").getAsString() + "/六月确认单.png", saved.get("path").getAsString());
        // The content stored under the record's path is Base64, and it must decode to 74 bytes.
        assertEquals(74, java.util.Base64.getDecoder().decode(server.data().getAsJsonObject("incomeFiles").get(saved.get("path").getAsString()).getAsString()).length);
    }
}
