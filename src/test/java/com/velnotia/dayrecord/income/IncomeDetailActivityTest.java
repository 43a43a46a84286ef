/*
 * Opens an income record's detail from the list reached through home and checks what it shows: the
 * project number, the level and approval rows, the state image and the attachment. The attachment
 * is downloaded and opened with ACTION_VIEW, or a failure toast shows when the server has no file
 * for the record.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class IncomeDetailActivityTest extends IncomeScreens {

    /**
     * row is an adapter position, so 1 is the first record after the search header.
     */
    private IncomeDetailActivity detail(int row) throws Exception {
        IncomeActivity list = fromHome();
        row(list, row).performClick();
        return start(IncomeDetailActivity.class, list);
    }

    @Test
    public void detailShowsLevelsHistoryAndOpensTheAttachment() throws Exception {
        IncomeDetailActivity detail = detail(2);
        assertEquals("项目编号 XM2019001", ((TextView) detail.findViewById(R.id.tv_pro_id)).getText().toString());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.view_layout_person_level)).getChildCount());
        assertEquals(6, ((ViewGroup) detail.findViewById(R.id.view_layout_approve_process)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_approve_operate).getVisibility());
        assertEquals(R.drawable.img_approved, shadowOf(((ImageView) detail.findViewById(R.id.iv_income_state)).getDrawable()).getCreatedFromResId());

        TextView name = detail.findViewById(R.id.tv_attach_filename);
        // The attachment name shows only after the download ends, so the test waits for it.
        waitFor(() -> name.getVisibility() == View.VISIBLE);
        assertEquals("验收单.png", name.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_proinfo_attach_pic).getVisibility());
        name.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // The viewer's uri is a local file path, and the downloaded copy must be 82 bytes long.
        File local = new File(view.getData().getPath());
        assertEquals(82, local.length());

        // Deleting the local copy makes the next tap toast that the file is missing instead of
        // opening a viewer.
        local.delete();
        waitFor(() -> true); // ButterKnife takes the next click after the looper has run
        name.performClick();
        assertEquals("文件不存在，请核实！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAttachmentMissingOnTheServerGivesTheFailureToast() throws Exception {
        IncomeDetailActivity detail = detail(1);
        // Waits for any toast, then checks that it is the failure one and that no attachment name
        // is shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取附件失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_attach_filename).getVisibility());
    }
}
