/*
 * Opens the income screen through the IncomeScreens setup for two role codes and checks titles,
 * records, status labels and search. Role 100001 lists the user's own incomes with a search row at
 * position 0. Role 100002 lists the approval to-dos and hides the search field and the right
 * top-bar area.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.RP;

import org.junit.Test;

public class IncomeActivityTest extends IncomeScreens {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsMyIncomesAndSearches() throws Exception {
        IncomeActivity list = open(100001).get();
        assertEquals("收入统计", ((TextView) list.findViewById(R.id.topbar_title)).getText().toString());
        // Five records are loaded, and row 1 is the first of them because row 0 holds the search
        // field.
        assertEquals(5, list.mData.size());
        View first = row(list, 1);
        assertEquals("项目编号：XM2019001", text(first, R.id.tv_incmain_item_cont_proId));
        assertEquals("审核中", text(first, R.id.tv_icon_status));
        assertEquals("草 稿", text(row(list, 4), R.id.tv_icon_status));

        EditText search = row(list, 0).findViewById(R.id.et_income_search);
        search.setText("移动");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The IME search action reloads mData with the matches. With two matches, row 2 is the
        // second one.
        waitFor(() -> list.mData.size() == 2);
        assertEquals("项目名称：移动办公APP开发", text(row(list, 2), R.id.tv_incmain_item_cont_proName));
    }

    @Test
    public void approvalToDoListsWhatIApprove() throws Exception {
        IncomeActivity list = open(100002).get();
        // Opening with code 100002 sets the current role in RP.roleInfo.
        assertEquals(100002, RP.roleInfo.CURROLE);
        assertEquals("审批待办", ((TextView) list.findViewById(R.id.topbar_title)).getText().toString());
        assertEquals(2, list.mData.size());
        assertEquals("PC0005", list.mData.get(0).getId());
        assertEquals("待审批", text(row(list, 1), R.id.tv_icon_status));
        // In the approval list, row 0's search field is GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.et_income_search).getVisibility());
        assertTrue(list.findViewById(R.id.topbar_layout_right).getVisibility() != View.VISIBLE);
    }
}
