/*
 * Checks project P2016001's people-management screen: its roles list, its expandable group list
 * with per-member actions in child rows, and the settings screen opened from a member. Each action
 * goes through a confirm dialog. The test then waits for the group header text to change before
 * comparing the server's members as "employeeId:isHeadmen" pairs. Group and child views come
 * straight from the adapter, so clicks reach its handlers with no layout pass. Both tests begin
 * with open(), which logs in and waits for three groups.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.MyExpandableListViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class PeopleManagementActivityTest extends PmTest {
    /**
     * Set by open() and used by adapter(), group() and click(), so open() must run first in each
     * test.
     */
    private ExpandableListView list;

    private ActivityController<PeopleManagementActivity> open() throws Exception {
        login();
        HashMap<String, String> infos = new HashMap<>();
        infos.put("projectNo", "P2016001");
        // Only projectNo is sent in the "infos" map, unlike the fuller map the details screen
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleManagementActivity.class).putExtra("infos", infos);
        ActivityController<PeopleManagementActivity> c = Robolectric.buildActivity(PeopleManagementActivity.class, intent).setup();
        list = c.get().findViewById(R.id.people_expand);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        return c;
    }

    private MyExpandableListViewAdapter adapter() {
        return (MyExpandableListViewAdapter) list.getExpandableListAdapter();
    }

    /** Name, member count and leader text of a group row. */
    private String group(int g) {
        // A null convertView means no view is reused, so each call reads the adapter's current
        // data.
        View v = adapter().getGroupView(g, false, null, list);
        // Example: "开发组 2 组长-李四". With no leader the text is empty, giving "实施组 0 " with a
        // trailing space.
        return ((TextView) v.findViewById(R.id.expand_parent_name)).getText() + " " + ((TextView) v.findViewById(R.id.child_no)).getText()
                + " " + ((TextView) v.findViewById(R.id.tv_leader)).getText();
    }

    private void click(int g, int c, int id) {
        // Builds child row c of group g from the adapter and clicks one control in it.
        adapter().getChildView(g, c, false, null, list).findViewById(id).performClick();
    }

    private JsonObject serverGroup(int i) {
        // Roles share this array with groups: the new role is found at index 5, after the three
        // groups and the two existing roles.
        return project("P2016001").getAsJsonArray("groups").get(i).getAsJsonObject();
    }

    /**
     * Example: group 0 holding 10002 as a plain member and 10005 as leader gives "10002:0
     * 10005:1". trim drops the last space, and an empty group gives "".
     */
    private String serverMembers(int i) {
        StringBuilder s = new StringBuilder();
        for (JsonElement m : serverGroup(i).getAsJsonArray("members")) {
            s.append(m.getAsJsonObject().get("employeeId").getAsString()).append(':').append(m.getAsJsonObject().get("isHeadmen").getAsString()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void rolesGroupsLeadersMovesDeletesAndANewRole() throws Exception {
        PeopleManagementActivity people = open().get();
        RecyclerView roles = people.findViewById(R.id.recycle_role);
        assertEquals("[项目助理, 财务监管]", column(roles, R.id.role_position).toString());
        assertEquals("[郑丽, 孙伟]", column(roles, R.id.role_name).toString());
        // 开发组 has two members and is led by 李四 (10002).
        assertEquals("开发组 2 组长-李四", group(0));
        assertEquals("实施组 0 ", group(2));

        // Setting 何磊 as leader also clears 李四's flag, so only 10005 has isHeadmen 1.
        click(0, 1, R.id.tv_set); // 何磊
        confirm();
        waitFor(() -> group(0).equals("开发组 2 组长-何磊"));
        assertEquals("10002:0 10005:1", serverMembers(0));
        // Removing the leader shows 未命名组长 and sets every flag in the group to 0.
        click(0, 1, R.id.tv_delete_leader);
        confirm();
        waitFor(() -> group(0).equals("开发组 2 未命名组长"));
        assertEquals("10002:0 10005:0", serverMembers(0));

        // Spinner position 2 is 实施组. The move raises its count from 0 to 1 and puts 10006 there on
        // the server.
        click(1, 1, R.id.tv_move); // 欧阳晨 → 实施组
        ((Spinner) dialog().findViewById(R.id.spinner_groups)).setSelection(2);
        confirm();
        waitFor(() -> group(2).equals("实施组 1 未命名组长"));
        assertEquals("10006:0", serverMembers(2));

        // Deleting 李四 leaves only 10005 in 开发组.
        click(0, 0, R.id.tv_delete); // 李四
        confirm();
        waitFor(() -> group(0).startsWith("开发组 1"));
        assertEquals("10005:0", serverMembers(0));

        people.findViewById(R.id.img_add_position).performClick();
        ((EditText) dialog().findViewById(R.id.role_name_eidt)).setText("质量监管");
        ((Spinner) dialog().findViewById(R.id.spinner_dialog)).setSelection(2); // 监管权限
        confirm();
        waitFor(() -> roles.getAdapter().getItemCount() == 3);
        assertEquals("添加分组成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("质量监管", column(roles, R.id.role_position).get(2));
        JsonObject role = serverGroup(5);
        // The new role's groupGrade is stored as 2, the spinner position chosen.
        assertEquals("质量监管 2", role.get("groupName").getAsString() + " " + role.get("groupGrade").getAsString());
    }

    @Test
    public void aMembersSettingsAreSaved() throws Exception {
        ActivityController<PeopleManagementActivity> c = open();
        // Tapping the row body starts the member settings screen, built here from the re-parcelled
        // intent.
        click(0, 1, R.id.linear_item); // 何磊
        ActivityController<PersonDetailsActivity> dc = Robolectric.buildActivity(PersonDetailsActivity.class,
                started(c.get())).setup();
        PersonDetailsActivity details = dc.get();
        // The test waits for the template name, which marks the member's settings as loaded,
        // before checking the other fields.
        waitFor(() -> text(details, R.id.tv_template_name).equals("标准考勤"));
        assertEquals("何磊的设置", text(details, R.id.topbar_title));
        assertEquals("开发组 技术人员 中级 800", text(details, R.id.tv_person_group) + " " + text(details, R.id.person_status)
                + " " + text(details, R.id.person_grade) + " " + text(details, R.id.person_price));

        details.findViewById(R.id.relative_person_status).performClick();
        pick("咨询人员");
        details.findViewById(R.id.relative_person_type).performClick();
        pick("上海唐镇补贴");
        details.findViewById(R.id.relative_position_typename).performClick();
        pick("测试工程师");
        details.findViewById(R.id.relative_person_grade).performClick();
        pick("高级");
        details.findViewById(R.id.relative_person_price).performClick();
        type("950");
        details.findViewById(R.id.relative_template_name).performClick();
        TemplateListActivity templates = next(details, TemplateListActivity.class);
        RecyclerView list = templates.findViewById(R.id.recycle_template);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Row 2 is 驻场报工. As in the add flow, pausing and resuming the details screen picks up the
        // new template without a handed-back result.
        row(list, 2).findViewById(R.id.btn_set).performClick(); // 驻场报工
        dc.pause().resume();
        assertEquals("驻场报工", text(details, R.id.tv_template_name));

        // Saving asks for confirmation; success closes the screen.
        details.findViewById(R.id.btn_save).performClick();
        confirm();
        waitFor(details::isFinishing);
        assertEquals("更新个人配置成功！", ShadowToast.getTextOfLatestToast());
        // Member 1 of group 0 is 何磊. T003 is the number stored for 驻场报工.
        JsonObject m = serverGroup(0).getAsJsonArray("members").get(1).getAsJsonObject();
        assertEquals("咨询人员 上海唐镇补贴 T003 测试工程师 高级 950", m.get("employeeTypeName").getAsString() + " " + m.get("subsidyName").getAsString()
                + " " + m.get("chenckingTemplateNo").getAsString() + " " + m.get("positionTypeName").getAsString()
                + " " + m.get("grade").getAsString() + " " + m.get("price").getAsString());
    }
}
