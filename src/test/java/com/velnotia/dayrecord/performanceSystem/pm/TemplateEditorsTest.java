/*
 * Exercises the normal and baogong template editors against the test server, driving the template
 * list and its editor activities through real clicks and dialogs. Every test starts with open(),
 * which keeps the list controller in a field; rows() and edit() then reload that list and reopen
 * editors from it, so it must be called first. Saved values are checked in the server's stored
 * "templates" array through template(), and the list size is re-counted after each create, copy or
 * delete. The fixture starts with four templates; each test adds one, so later steps expect five,
 * or six after a copy.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TemplateEditorsTest extends PmTest {
    /**
     * Controller of the template list, set by open() and reused by rows() and edit() so every
     * editor is started from the same list activity.
     */
    private ActivityController<TemplateListActivity> list;

    private RecyclerView open() throws Exception {
        // Signs in and then starts the list with the addTemplate extra, which shows the
        // new-template buttons the tests click; it waits for the four fixture templates.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateListActivity.class).putExtra("addTemplate", "3");
        list = Robolectric.buildActivity(TemplateListActivity.class, intent).setup();
        return rows(4);
    }

    /** The list, reloaded as on return to it, once it shows n templates. */
    private RecyclerView rows(int n) throws Exception {
        // n is the expected count after this reload, not a limit. A step that changes the count on
        // the server must pass the new total here, or the wait never matches.
        list.pause().resume();
        RecyclerView rows = list.get().findViewById(R.id.recycle_template);
        waitFor(() -> rows.getAdapter().getItemCount() == n);
        return rows;
    }

    /** Opens the editor of the template with this name. */
    private <T extends Activity> T edit(Class<T> type, int n, String name) throws Exception {
        RecyclerView rows = rows(n);
        // Finds the row by its shown name, so the name must be among the loaded rows; the editor
        // is then taken as the activity the list started next.
        row(rows, column(rows, R.id.template_name).indexOf(name)).findViewById(R.id.click).performClick();
        return next(list.get(), type);
    }

    private JsonObject template(String name) {
        // Reads the server's stored templates rather than the screen. It returns the first entry
        // whose checkingTemplateName matches, or null once that template is deleted.
        for (JsonElement e : server.array("templates")) {
            if (e.getAsJsonObject().get("checkingTemplateName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void time(Activity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        // The picker must be the dialog just opened by the row click. updateTime comes before the
        // positive click, so the row's listener receives the new hour and minute.
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pay(Activity a, int row, String pay, String hours) {
        // Hours may be left empty; the tests use that to show the per-hour display and the
        // trailing comma stored after the amount.
        a.findViewById(row).performClick();
        ((EditText) dialog().findViewById(R.id.et_pay)).setText(pay);
        ((EditText) dialog().findViewById(R.id.et_time)).setText(hours);
        confirm();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(R.id.mydialog_message)).getText().toString();
    }

    /**
     * Saves with the top-right button and confirms. The toast is checked only after the editor
     * finishes, so it is the message from the save's result.
     */
    private static void submit(Activity a, String toast) throws Exception {
        a.findViewById(R.id.topbar_btn_right).performClick();
        confirm();
        waitFor(a::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void normalTemplateCreateEditCopyAndDelete() throws Exception {
        // Named test data: an overnight normal template is created, reopened, edited, a fixture
        // template is copied, one in use is refused deletion, and the copy is deleted.
        open();
        list.get().findViewById(R.id.new_normal).performClick();
        NewNormalTemplateActivity created = next(list.get(), NewNormalTemplateActivity.class);
        // Saving before a name is typed is refused with a name-required toast. Backing out then
        // asks for confirmation, and the negative button keeps the editor open.
        created.findViewById(R.id.topbar_btn_right).performClick();
        confirm();
        assertEquals("请为此模版命名！", ShadowToast.getTextOfLatestToast());
        created.findViewById(R.id.topbar_btn_left).performClick();
        assertEquals("确定退出新建模版？", message());
        dialog().findViewById(R.id.mydialog_negative).performClick();

        created.findViewById(R.id.relative_template_name).performClick();
        type("夜班考勤");
        time(created, R.id.relative_start_time, 21, 0);
        // The end time 06:05 is earlier than the 21:00 start, an overnight shift, and both are
        // stored unchanged.
        time(created, R.id.relative_end_time, 6, 5);
        // Amount 40 with 2 hours shows as a threshold rate; with empty hours the same row shows a
        // per-hour rate, as the next test checks.
        pay(created, R.id.relative_work_day_pay, "40", "2");
        assertEquals(">=2小时=40/次", text(created, R.id.tv_work_day_pay));
        created.findViewById(R.id.relative_staffPool).performClick();
        type("60");
        submit(created, "添加模版成功！");
        JsonObject t = template("夜班考勤");
        // Joins stored fields in one string: type 0 for a normal template, the two times, workday
        // pay "40,2", untouched holiday pay "0,0", and the 60 typed in the staffPool row, which is
        // stored as noBusySubsidy.
        assertEquals("0 21:00 06:05 40,2 0,0 60", t.get("templateTypeNo").getAsString() + " " + t.get("startWorkTimeAM").getAsString() + " "
                + t.get("endWorkTimePM").getAsString() + " " + t.get("workDayOvertimePay").getAsString() + " "
                + t.get("holidayOvertimePay").getAsString() + " " + t.get("noBusySubsidy").getAsString());

        // 未改动直接退出；改动后退出先询问，再提交修改
        NewNormalTemplateActivity edited = edit(NewNormalTemplateActivity.class, 5, "夜班考勤");
        edited.findViewById(R.id.topbar_btn_left).performClick();
        // With no change, the back button finishes the editor at once with no dialog.
        assertTrue(edited.isFinishing());
        edited = edit(NewNormalTemplateActivity.class, 5, "夜班考勤");
        // The saved pay and hours reload into the same threshold text, so the stored "40,2" is
        // parsed back.
        assertEquals(">=2小时=40/次", text(edited, R.id.tv_work_day_pay));
        edited.findViewById(R.id.relative_inside).performClick();
        type("45");
        edited.findViewById(R.id.topbar_btn_left).performClick();
        assertEquals("模版信息有变动\n是否退出？", message());
        dialog().findViewById(R.id.mydialog_negative).performClick();
        // The negative button of the changed-info dialog cancels leaving, so the edit can still be
        // submitted.
        assertFalse(edited.isFinishing());
        submit(edited, "修改模版成功！");
        assertEquals("45", template("夜班考勤").get("insideProject").getAsString());

        NewNormalTemplateActivity copied = edit(NewNormalTemplateActivity.class, 5, "标准考勤");
        copied.findViewById(R.id.btn_copy).performClick();
        confirm();
        waitFor(copied::isFinishing);
        assertEquals("复制并添加模版成功！", ShadowToast.getTextOfLatestToast());
        // The copy is stored under the original name plus "copy" and keeps the original's
        // afternoon start of 13:30, so fields are carried over. The list now holds six rows.
        assertEquals("13:30", template("标准考勤copy").get("startWorkTimePM").getAsString());

        NewNormalTemplateActivity used = edit(NewNormalTemplateActivity.class, 6, "标准考勤");
        used.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Deleting a template that is in use leaves the editor open, so the test waits for the
        // refusal toast instead of for finishing.
        waitFor(() -> "模版正在使用中，不能删除！".equals(ShadowToast.getTextOfLatestToast()));
        NewNormalTemplateActivity deleted = edit(NewNormalTemplateActivity.class, 6, "标准考勤copy");
        deleted.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor(deleted::isFinishing);
        assertEquals("删除模版成功！", ShadowToast.getTextOfLatestToast());
        assertNull(template("标准考勤copy"));
        // After the copy is deleted, the reloaded list falls back to five rows.
        rows(5);
    }

    @Test
    public void normalTemplateInMultiSignModeWithEmptyHours() throws Exception {
        open();
        list.get().findViewById(R.id.new_normal).performClick();
        NewNormalTemplateActivity created = next(list.get(), NewNormalTemplateActivity.class);
        created.findViewById(R.id.relative_template_name).performClick();
        type("分段考勤");
        // Switching the mode exposes the morning start row used next; the template is saved with
        // empty overtime hours.
        created.findViewById(R.id.change_model).performClick();
        time(created, R.id.relative_start_time_am, 8, 30);
        pay(created, R.id.relative_work_day_pay, "50", "");
        submit(created, "添加模版成功！");
        JsonObject t = template("分段考勤");
        // The empty hours are stored as "50," with nothing after the comma.
        assertEquals("08:30 50,", t.get("startWorkTimeAM").getAsString() + " " + t.get("workDayOvertimePay").getAsString());
        // 加班时长留空保存的模版可以再次打开
        assertEquals("50/小时", text(edit(NewNormalTemplateActivity.class, 5, "分段考勤"), R.id.tv_work_day_pay));
    }

    @Test
    public void baogongTemplateCreateEditCopyAndDelete() throws Exception {
        // Baogong variant: the end time defaults to 09:00 start, the value typed in the mq row is
        // stored as fullWorkTimes, and type number 1 is saved.
        open();
        list.get().findViewById(R.id.new_baogong).performClick();
        NewBaogongTemplateActivity created = next(list.get(), NewBaogongTemplateActivity.class);
        assertEquals("新增报工模版", text(created, R.id.topbar_title));
        created.findViewById(R.id.linear_template_name).performClick();
        type("夜间报工");
        time(created, R.id.relative_time2, 20, 0);
        created.findViewById(R.id.relative_mq).performClick();
        type("10");
        pay(created, R.id.relative_workDay_pay, "50", "");
        submit(created, "添加模版成功！");
        JsonObject t = template("夜间报工");
        // The start time 09:00 was never set here, so it comes from the editor's default.
        assertEquals("1 09:00 20:00 10", t.get("templateTypeNo").getAsString() + " " + t.get("startWorkTimeAM").getAsString() + " "
                + t.get("endWorkTimePM").getAsString() + " " + t.get("fullWorkTimes").getAsString());
        // 加班时长留空保存的模版可以再次打开
        assertEquals("50,", t.get("workDayOvertimePay").getAsString());
        assertEquals("50/小时", text(edit(NewBaogongTemplateActivity.class, 5, "夜间报工"), R.id.tv_workday_pay));

        NewBaogongTemplateActivity edited = edit(NewBaogongTemplateActivity.class, 5, "驻场报工");
        edited.findViewById(R.id.topbar_btn_left).performClick();
        assertTrue(edited.isFinishing());
        edited = edit(NewBaogongTemplateActivity.class, 5, "驻场报工");
        // Zero hours show the same per-hour text as empty hours, but are stored as "80,0".
        pay(edited, R.id.relative_holiday_pay, "80", "0");
        assertEquals("80/小时", text(edited, R.id.tv_holiday_pay));
        edited.findViewById(R.id.topbar_btn_left).performClick();
        assertEquals("模版信息有变动\n是否退出？", message());
        dialog().findViewById(R.id.mydialog_negative).performClick();
        submit(edited, "修改模版成功！");
        assertEquals("80,0", template("驻场报工").get("holidayOvertimePay").getAsString());

        NewBaogongTemplateActivity copied = edit(NewBaogongTemplateActivity.class, 5, "驻场报工");
        copied.findViewById(R.id.btn_copy).performClick();
        confirm();
        waitFor(copied::isFinishing);
        // The copy carries the fixture's fullWorkTimes of 8.
        assertEquals("8", template("驻场报工copy").get("fullWorkTimes").getAsString());

        // Unlike the in-use normal template, this fixture template can be deleted, so the editor
        // finishes and the list returns to five rows.
        NewBaogongTemplateActivity deleted = edit(NewBaogongTemplateActivity.class, 6, "短期报工");
        deleted.findViewById(R.id.btn_delete).performClick();
        confirm();
        waitFor(deleted::isFinishing);
        assertNull(template("短期报工"));
        rows(5);
    }
}
