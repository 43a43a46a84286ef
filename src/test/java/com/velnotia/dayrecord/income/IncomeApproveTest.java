/*
 * Checks the approval screen reached from the to-do list opened with mode 100002. An empty opinion
 * is refused. An approve or reject with an opinion returns to the list and is written as the
 * newest entry of the record's approval steps on the server. decide opens a row's detail and acts
 * on it, and lastStep reads that newest entry.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IncomeApproveTest extends IncomeScreens {

    /** Opens a to-do's detail, types the opinion and presses the button, confirming. */
    private IncomeDetailActivity decide(IncomeActivity list, int row, int button, String opinion) throws Exception {
        row(list, row).performClick();
        IncomeDetailActivity detail = start(IncomeDetailActivity.class, list);
        TextInputLayout box = detail.findViewById(R.id.tl_approve_opinion);
        box.getEditText().setText(opinion);
        detail.findViewById(button).performClick();
        // With an empty opinion no confirm dialog appears, so there is no positive button to
        // press.
        if (!opinion.isEmpty()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return detail;
    }

    private JsonObject lastStep(String id) {
        JsonArray steps = record(id).getAsJsonArray("spFloatInfo");
        // Takes the last element of spFloatInfo; an empty array would make get throw.
        return steps.get(steps.size() - 1).getAsJsonObject();
    }

    @Test
    public void approveOrRejectWithAnOpinionReturnsToTheToDo() throws Exception {
        ActivityController<IncomeActivity> list = open(100002);
        // Row 1 is the first to-do, since adapter position 0 is the search header.
        IncomeDetailActivity detail = decide(list.get(), 1, R.id.btn_approve_OK, "");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_approve_operate).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_top_pic_state).getVisibility());
        assertEquals("请填写审批意见~", ((TextInputLayout) detail.findViewById(R.id.tl_approve_opinion)).getError().toString());
        // The opinion error stops the approval before any dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        detail = decide(list.get(), 1, R.id.btn_approve_OK, "工作量属实");
        // The detail returns to the list with an intent delivered to the same controller; after
        // the approval one to-do is left.
        list.newIntent(next(detail)).restart().resume();
        waitFor(() -> list.get().mData.size() == 1);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertEquals("300", record("PC0005").get("status").getAsString());
        assertEquals("张三", lastStep("PC0005").get("spName").getAsString());
        assertEquals("工作量属实", lastStep("PC0005").get("spDscription").getAsString());

        // PC0006 is now row 1, as approving PC0005 took that record off the list.
        detail = decide(list.get(), 1, R.id.btn_approve_NO, "预估金额偏高");
        list.newIntent(next(detail)).restart().resume();
        waitFor(() -> list.get().mData.isEmpty());
        // A rejection puts the record back to status 100, and the to-do list becomes empty.
        assertEquals("100", record("PC0006").get("status").getAsString());
        assertEquals("驳回", lastStep("PC0006").get("spOption").getAsString());
    }
}
