/*
 * Covers the long-press menu on drafts in the income list: deleting a draft, and continuing one
 * through all three add steps so that the same record is submitted. draft opens the list with mode
 * 100001, long-presses a row and picks a menu item. The tests then confirm, follow the step
 * activities through start and check the server's records. The last test reaches the list from
 * home instead and checks that the draft's note survives the steps.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IncomeDraftTest extends IncomeScreens {

    /** Long-presses a draft row and takes 继续编辑 (0) or 删除 (1). */
    private IncomeActivity draft(int row, int choice) throws Exception {
        IncomeActivity list = open(100001).get();
        row(list, row).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return list;
    }

    @Test
    public void deleteADraft() throws Exception {
        // Row 4 shows mData index 3, which is PC0003; the delete choice then asks for
        // confirmation.
        IncomeActivity list = draft(4, 1);
        assertEquals("PC0003", list.mData.get(3).getId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list reloads with four records, and PC0004 moves up to index 3.
        waitFor(() -> list.mData.size() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PC0004", list.mData.get(3).getId());
        assertNull(record("PC0003"));
    }

    @Test
    public void continueADraftSubmitsTheSameRecord() throws Exception {
        // Row 5 is the draft PC0004, reopened for editing.
        IncomeActivity list = draft(5, 0);
        IncomeAdd01ProjectInfoActivity step1 = start(IncomeAdd01ProjectInfoActivity.class, list);
        // A continued draft keeps its project, so the project spinner is disabled while the month
        // and type come filled in.
        assertFalse(step1.findViewById(R.id.spinner_income_new_proid).isEnabled());
        assertEquals("201905", ((TextView) step1.findViewById(R.id.tv_new_happmon)).getText().toString());
        assertEquals("确认收入", ((TextView) step1.findViewById(R.id.spinner_income_new_type)).getText().toString());
        step1.findViewById(R.id.topbar_btn_right).performClick();

        IncomeAdd02PersonInfoActivity step2 = start(IncomeAdd02PersonInfoActivity.class, step1);
        ViewGroup levels = step2.findViewById(R.id.view_new_person_level);
        EditText developers = levels.getChildAt(1).findViewById(R.id.et_person_num);
        assertEquals("22", developers.getText().toString());
        // Changing the second level's count from 22 to 20 recomputes the total to 32000.0.
        developers.setText("20");
        assertEquals("32000.0", ((TextView) step2.findViewById(R.id.et_new_income_total)).getText().toString());
        step2.findViewById(R.id.topbar_btn_right).performClick();

        // 第三步带出服务器上已有的附件，直接提交
        IncomeAdd03UploadActivity step3 = start(IncomeAdd03UploadActivity.class, step2);
        assertEquals("工作量确认单.png", ((TextView) step3.findViewById(R.id.tv_file_name)).getText().toString());
        // The existing attachment's name shows at once, but its image appears only after a
        // download, so the test waits before submitting.
        waitFor(() -> step3.findViewById(R.id.iv_proinfo_attach).getVisibility() == View.VISIBLE);
        step3.findViewById(R.id.topbar_btn_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the next started activity means the submission's reply has been handled
        // before the server is read.
        next(step3);

        JsonObject saved = record("PC0004");
        assertEquals("200", saved.get("status").getAsString());
        assertEquals("32000.0", saved.get("total_amount").getAsString());
        assertEquals("upload/income/PC0004/工作量确认单.png", saved.get("path").getAsString());
        // The record count stays at seven, so continuing updated PC0004 and added no record.
        assertEquals(7, server.array("incomes").size());
    }

    @Test
    public void continuingADraftFromHomeKeepsItsNote() throws Exception {
        IncomeActivity list = fromHome();
        row(list, 5).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 继续编辑
        IncomeAdd01ProjectInfoActivity step1 = start(IncomeAdd01ProjectInfoActivity.class, list);
        // Step one's next button opens step two, which must show the note saved with the draft.
        step1.findViewById(R.id.topbar_btn_right).performClick();
        IncomeAdd02PersonInfoActivity step2 = start(IncomeAdd02PersonInfoActivity.class, step1);
        assertEquals("五月工作量确认", ((TextView) step2.findViewById(R.id.et_new_income_note)).getText().toString());
        step2.findViewById(R.id.topbar_btn_right).performClick();
        // Leaving step two saves the draft, so the server's description still holds the note.
        next(step2);
        assertEquals("五月工作量确认", record("PC0004").get("description").getAsString());
    }
}
