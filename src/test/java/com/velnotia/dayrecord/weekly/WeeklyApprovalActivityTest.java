/*
 * Walks the weekly approval flow from the staff list to one person's weeks, approving checked rows
 * at each level and checking the stored week states on the server after each submit.
 */
package com.velnotia.dayrecord.weekly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WeeklyApprovalActivityTest extends WeeklyScreens {

    private String state(String staffId, String startDate) {
        // Reads the stored state of the week that starts on startDate for that staff id.
        return staffWeek(staffId, startDate).get("state").getAsString();
    }

    @Test
    public void approvesTheCheckedStaffThenSomeWeeksOfOnePerson() throws Exception {
        logIn();
        WeeklyApprovalActivity.startActivity(main);
        WeeklyApprovalActivity approval = started(main, WeeklyApprovalActivity.class);
        ListView staff = approval.findViewById(R.id.weekly_approval_listview);
        waitFor(() -> rows(staff).size() == 2);
        assertEquals("王五", text(rows(staff).get(1), R.id.approve_list_item_name));
        // Submitting with no row checked is refused with a toast and changes nothing.
        approval.findViewById(R.id.form_approve_btn_submit).performClick();
        assertEquals(approval.getString(R.string.approval_no_check), ShadowToast.getTextOfLatestToast());

        rows(staff).get(1).findViewById(R.id.approve_list_item_check).performClick();
        approval.findViewById(R.id.form_approve_btn_submit).performClick();
        // The approved person drops off the list, leaving one row; the check below shows the
        // second row belonged to staff 10003.
        waitFor(() -> rows(staff).size() == 1);
        assertEquals("李四", text(rows(staff).get(0), R.id.approve_list_item_name));
        assertEquals("approved", state("10003", "2019-05-13"));

        staff.performItemClick(rows(staff).get(0), 0, 0);
        // The item activity is started by the approval screen, not by main, so it is looked up
        // from there.
        WeeklyApprovalItemActivity person = started(approval, WeeklyApprovalItemActivity.class);
        ListView weeks = person.findViewById(R.id.item_approve_list);
        waitFor(() -> rows(weeks).size() == 2);
        List<View> rows = rows(weeks);
        assertEquals("20周", text(rows.get(0), R.id.form_dayrecord_week));
        assertEquals("2019-05-06至2019-05-12", text(rows.get(1), R.id.form_dayrecord_time));
        assertEquals("完成考勤模块接口开发，联调登录与打卡功能。", text(rows.get(1), R.id.form_dayrecord_content));

        // Only the checked older week is approved; the week of 2019-05-13 stays submitted and
        // remains as the only row.
        rows.get(1).findViewById(R.id.form_approve_list_item_check).performClick();
        person.findViewById(R.id.form_approve_btn_submit).performClick();
        waitFor(() -> rows(weeks).size() == 1);
        assertEquals("2019-05-13至2019-05-19", text(rows(weeks).get(0), R.id.form_dayrecord_time));
        assertEquals("approved", state("10002", "2019-05-06"));
        assertEquals("submitted", state("10002", "2019-05-13"));
    }
}
