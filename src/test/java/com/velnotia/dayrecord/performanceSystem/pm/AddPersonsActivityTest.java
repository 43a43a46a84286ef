/*
 * Drives the add-members flow through real views, from project P2016001's details screen to the
 * people screen and then the add screen. The add screen hands off to the find-person, choose-group
 * and template screens. Each sub-screen is built from the intent the screen before it started. Its
 * result is handed back with result() between pause and resume of the add screen's controller.
 * Checks read both the views and the server's JSON, and later checks depend on the groups and
 * members made earlier. A second test first stores the address book through the main screen's
 * address tab, then finds people by department.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.util.TelOrmDao;
import com.velnotia.dayrecord.common_views.SearchEditText;
import com.velnotia.dayrecord.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


public class AddPersonsActivityTest extends PmTest {

    /**
     * Fills the inner EditText of the search box, then fires IME_ACTION_SEARCH on it as a
     * keyboard's search key would, so the screen's editor-action handling runs the lookup.
     */
    static void search(FindPersonActivity find, String name) {
        EditText edit = ((SearchEditText) find.findViewById(R.id.find_person_edit)).getEditText();
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Slides the row left to show its delete button, taps it and confirms. */
    private static void swipeDelete(Activity a, View row) {
        // Lays the screen out first so getLocationOnScreen and the touch events below use real
        // positions and widths; before layout the row has neither.
        View screen = layout(a);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Starts 5 px inside the row's right edge. For a row spanning 0 to 480 px, right is 475
        // and the drag passes 455 and ends at 355, 120 px to the left.
        float right = at[0] + row.getWidth() - 5;
        // The touch lands 20 px below the row's top, inside the row.
        swipe(screen, at[1] + 20, right, right - 20, right - 120);
        // A down and up at one point with no moves acts as a tap on the revealed delete button;
        // confirm() then accepts the latest dialog.
        swipe(screen, at[1] + 20, right);
        confirm();
    }

    /**
     * Searches the server's copy of the project's groups by groupName and returns null when none
     * matches, which lets the test prove a deleted group is gone.
     */
    private JsonObject group(String name) {
        for (JsonElement g : project("P2016001").getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("groupName").getAsString().equals(name)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void findPeopleNewGroupSettingsAndSubmit() throws Exception {
        login();
        // 项目详情 → 人员管理 → 添加人员
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectNo", "P2016001");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        // Waits for the details to load, shown by the template name. The unknown-project test
        // shows that a people click before loading only toasts and starts nothing.
        waitFor(() -> text(details, R.id.tv_template_name).equals("标准考勤"));
        details.findViewById(R.id.relative_people).performClick();
        // started() sends the intent through a Parcel, so the people screen gets copied extras as
        // in a real launch.
        ActivityController<PeopleManagementActivity> pc = Robolectric.buildActivity(PeopleManagementActivity.class, started(details)).setup();
        // All three groups must be listed before the add button is used.
        waitFor(() -> ((ExpandableListView) pc.get().findViewById(R.id.people_expand)).getExpandableListAdapter().getGroupCount() == 3);
        pc.get().findViewById(R.id.img_add).performClick();
        Intent addIntent = started(pc.get());
        ActivityController<AddPersonsActivity> ac = Robolectric.buildActivity(AddPersonsActivity.class, addIntent).setup();
        AddPersonsActivity add = ac.get();
        // The add screen opens with the defaults sent from the people screen: the project's
        // template and staff status.
        assertEquals("标准考勤 实施人员", text(add, R.id.tv_template_name) + " " + text(add, R.id.person_status));

        // Submitting with nobody chosen is refused with a toast.
        add.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals("请选择要添加的人员！", ShadowToast.getTextOfLatestToast());
        // 先选人员状态和类型，去查找人员、选择分组、模版再回来后仍保留
        add.findViewById(R.id.relative_person_status).performClick();
        pick("技术人员");
        add.findViewById(R.id.relative_person_type).performClick();
        pick("人员池补贴");

        // 查找人员：按姓名，全选后带回
        RecyclerView names = add.findViewById(R.id.recycler_names);
        // Row 0's add button is what starts the find-person screen.
        row(names, 0).findViewById(R.id.btn_add).performClick();
        Intent findIntent = started(add);
        FindPersonActivity find = Robolectric.buildActivity(FindPersonActivity.class, findIntent).setup().get();
        search(find, "陈");
        RecyclerView found = find.findViewById(R.id.find_person_recycler);
        // The search for "陈" finds exactly two people on the server.
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("[陈静, 陈建国]", column(found, R.id.person_name).toString());
        assertEquals("[市场推广部, 总经办]", column(found, R.id.person_dept).toString());
        // Confirming with no row selected is refused.
        find.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals("您还未选择人员!", ShadowToast.getTextOfLatestToast());
        find.findViewById(R.id.tv_all).performClick();
        find.findViewById(R.id.topbar_btn_right).performClick();
        // The find screen's result is delivered while the add screen is paused and then it
        // resumes, as when a real screen returns.
        ac.pause();
        result(add, findIntent, find);
        ac.resume();
        // Only the first two rows are compared; they hold the two people brought back.
        assertEquals("[陈静, 陈建国]", column(names, R.id.tv_name).subList(0, 2).toString());
        // With people chosen, submitting is still refused until a group is set.
        add.findViewById(R.id.topbar_btn_right).performClick();
        assertEquals("请选择分组！", ShadowToast.getTextOfLatestToast());

        // 选择分组：新建两个，删掉空的一个，有人的分组不能删，选中新分组
        add.findViewById(R.id.relative_person_group).performClick();
        Intent chooseIntent = started(add);
        ChooseGroupActivity choose = Robolectric.buildActivity(ChooseGroupActivity.class, chooseIntent).setup().get();
        RecyclerView groups = choose.findViewById(R.id.group_recycler);
        // Each name is typed into the input dialog; with the three existing groups this makes five
        // rows.
        for (String name : new String[]{"运维组", "临时组"}) {
            choose.findViewById(R.id.new_group).performClick();
            type(name);
        }
        waitFor(() -> groups.getAdapter().getItemCount() == 5);
        // Row 0 is a group with members, so deleting it is refused with a toast and nothing is
        // removed.
        swipeDelete(choose, groups.getChildAt(0));
        assertEquals("此分组不为空，不能删除。", ShadowToast.getTextOfLatestToast());
        // Row 4 is the empty 临时组, which is deleted on screen and on the server.
        swipeDelete(choose, groups.getChildAt(4));
        waitFor(() -> groups.getAdapter().getItemCount() == 4);
        assertEquals(null, group("临时组"));
        assertEquals("[开发组, 测试组, 实施组, 运维组]", column(groups, R.id.group_name).toString());
        // Row 3 is 运维组; tapping it picks it as the result for the add screen.
        row(groups, 3).performClick();
        ac.pause();
        result(add, chooseIntent, choose);
        ac.resume();
        assertEquals("运维组", text(add, R.id.tv_person_group));

        // 模版（槽位2）：返回时显示所选模版，再选岗位、等级和单价
        add.findViewById(R.id.relative_template_name).performClick();
        // next() also asserts that the started screen is the template list.
        TemplateListActivity templates = next(add, TemplateListActivity.class);
        RecyclerView list = templates.findViewById(R.id.recycle_template);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 1).findViewById(R.id.btn_set).performClick(); // 弹性考勤
        // No result is handed over here: pausing and resuming the add screen is enough for it to
        // show the newly set template.
        ac.pause().resume();
        assertEquals("弹性考勤", text(add, R.id.tv_template_name));
        add.findViewById(R.id.relative_position_typename).performClick();
        pick("实施工程师");
        add.findViewById(R.id.relative_person_grade).performClick();
        pick("初级");
        add.findViewById(R.id.relative_person_price).performClick();
        type("700");

        // The final submit asks for confirmation, and success closes the add screen.
        add.findViewById(R.id.topbar_btn_right).performClick();
        confirm();
        waitFor(add::isFinishing);
        assertEquals("添加人员成功！", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray members = group("运维组").getAsJsonArray("members");
        // Both people found earlier were added to the new group.
        assertEquals(2, members.size()); // 陈静, 陈建国
        // The first member carries every setting made above; T002 is the template number the
        // server stores for 弹性考勤.
        assertEquals("{\"employeeId\":\"10007\",\"isHeadmen\":\"0\",\"employeeTypeName\":\"技术人员\",\"subsidyName\":\"人员池补贴\",\"chenckingTemplateNo\":\"T002\","
                + "\"positionTypeName\":\"实施工程师\",\"grade\":\"初级\",\"price\":\"700\"}", members.get(0).toString());
    }

    /** Clicks the row of the department dialog's list that shows this text. */
    private static void pickRow(View dialog, int listId, String text) {
        // Gets each row's view from the adapter to read its text, then clicks by position. It
        // throws AssertionError naming the text when no row matches.
        ListView l = dialog.findViewById(listId);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) l.getAdapter().getView(i, null, l)).getText().toString())) {
                // No row view is passed; position and id are both i.
                l.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void findPeopleByDepartmentOfTheLoadedAddressBook() throws Exception {
        // The "come" extra set to "1" opens the find screen on its own. With no address book
        // stored yet, choosing by department is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPersonActivity.class).putExtra("come", "1");
        FindPersonActivity find = Robolectric.buildActivity(FindPersonActivity.class, intent).setup().get();
        find.findViewById(R.id.tv_choose).performClick();
        assertEquals("请您先到首页通讯录加载通讯录再试！", ShadowToast.getTextOfLatestToast());

        // 在WiFi下打开首页的通讯录，通讯录存入本机
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected WiFi before the address tab opens. The address book
        // is then saved locally, and the test waits for TelOrmDao to count 14 entries.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = login();
        main.findViewById(R.id.tab_address).performClick();
        waitFor(() -> new TelOrmDao(main).queryForAll().size() == 14);

        find.findViewById(R.id.tv_choose).performClick();
        // The department chooser is a fragment tagged dialogFragment; its view is read only once
        // it has been added.
        waitFor(() -> find.getFragmentManager().findFragmentByTag("dialogFragment") != null);
        View dialog = find.getFragmentManager().findFragmentByTag("dialogFragment").getView();
        // l1 is clicked before l2; choosing 测试部 under 研发中心 filters the results to two people.
        pickRow(dialog, R.id.l1, "研发中心");
        pickRow(dialog, R.id.l2, "测试部");
        RecyclerView found = find.findViewById(R.id.find_person_recycler);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("[王五, 欧阳晨]", column(found, R.id.person_name).toString());
        assertEquals("测试部", text(find, R.id.dept_name));

        // Only row 1 is selected, so the result list holds a single person.
        row(found, 1).findViewById(R.id.img_change).performClick(); // 只选欧阳晨
        find.findViewById(R.id.topbar_btn_right).performClick();
        // The chosen people come back as a serializable list under "personInfos" in the result
        // intent.
        java.util.List<?> picked = (java.util.List<?>) shadowOf(find).getResultIntent().getSerializableExtra("personInfos");
        assertEquals(1, picked.size());
        assertEquals("10006", ((com.velnotia.dayrecord.performanceSystem.bean.PersonInfo) picked.get(0)).employeeId);
    }
}
