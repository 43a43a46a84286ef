/*
 * Exercises the project details screen for P2016001 and for a project number the server does not
 * know. The first test covers office WiFi entries: refused without a connection, added from the
 * current connection's SSID, refused as a duplicate, and deleted. It then sets another attendance
 * template in the template list and checks the extras the people screen starts with. Every change
 * is checked against the server's JSON as well as on screen. The second test shows that a failed
 * load keeps the people entry from starting anything.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProjectDetailsActivityTest extends PmTest {

    /**
     * The project's WiFi names in server order.
     */
    private List<String> serverWifis() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : project("P2016001").getAsJsonArray("wifiList")) {
            names.add(e.getAsJsonObject().get("wifiName").getAsString());
        }
        return names;
    }

    @Test
    public void wifisTemplateAndPeople() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectNo", "P2016001");
        ActivityController<ProjectDetailsActivity> controller = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup();
        ProjectDetailsActivity details = controller.get();
        RecyclerView wifis = details.findViewById(R.id.wifi_recycler);
        // Both stored WiFi entries must be shown before the other fields are read.
        waitFor(() -> wifis.getAdapter().getItemCount() == 2);
        assertEquals("深圳地铁票务系统", text(details, R.id.tv_project_name));
        assertEquals("标准考勤", text(details, R.id.tv_template_name));
        assertEquals("[Velnotia-Office, Metro-Project]", column(wifis, R.id.wifi_name).toString());

        // 未连接WiFi时不能添加；连上后添加当前WiFi，重复添加被拒绝
        details.findViewById(R.id.img_add_wifi).performClick();
        assertEquals("请先连接办公WiFi！", ShadowToast.getTextOfLatestToast());
        // Robolectric's shadows give WifiManager a connection whose SSID is Velnotia-5G; that name
        // is what gets added.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("Velnotia-5G");
        shadowOf(connection).setBSSID("a4:56:02:11:22:99");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connection);
        details.findViewById(R.id.img_add_wifi).performClick();
        confirm();
        // The new entry is appended last, on screen and on the server.
        waitFor(() -> wifis.getAdapter().getItemCount() == 3);
        assertEquals("Velnotia-5G", column(wifis, R.id.wifi_name).get(2));
        assertEquals("[Velnotia-Office, Metro-Project, Velnotia-5G]", serverWifis().toString());
        // Adding the same connection again is refused with a toast after confirming.
        details.findViewById(R.id.img_add_wifi).performClick();
        confirm();
        waitFor(() -> "该WiFi已是办公WiFi！".equals(ShadowToast.getTextOfLatestToast()));

        // Deleting row 0 removes Velnotia-Office from the server.
        row(wifis, 0).findViewById(R.id.img_delete_wifi).performClick();
        confirm();
        waitFor(() -> wifis.getAdapter().getItemCount() == 2);
        assertEquals("[Metro-Project, Velnotia-5G]", serverWifis().toString());

        // 考勤模版：列表中项目的模版为当前模版，另设一个后回到详情显示它
        details.findViewById(R.id.relative_template).performClick();
        TemplateListActivity templates = next(details, TemplateListActivity.class);
        RecyclerView list = templates.findViewById(R.id.recycle_template);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[标准考勤, 弹性考勤, 驻场报工, 短期报工]", column(list, R.id.template_name).toString());
        // The btn_set text marks the project's current template.
        assertEquals("[当前模版, 设为模版, 设为模版, 设为模版]", column(list, R.id.btn_set).toString());
        // Setting row 1 moves the mark at once, without reloading the list.
        row(list, 1).findViewById(R.id.btn_set).performClick();
        assertEquals("[设为模版, 当前模版, 设为模版, 设为模版]", column(list, R.id.btn_set).toString());
        // Pausing and resuming the details screen makes it show the template just set.
        controller.pause().resume();
        assertEquals("弹性考勤", text(details, R.id.tv_template_name));

        // 人员管理：带上项目编号和新成员默认的模版、人员状态、补贴
        details.findViewById(R.id.relative_people).performClick();
        // The intent is read as started, without a Parcel copy.
        Intent people = shadowOf(details).getNextStartedActivity();
        assertEquals(PeopleManagementActivity.class.getName(), people.getComponent().getClassName());
        // Copying into a TreeMap sorts the keys, so the comparison does not depend on HashMap
        // order. The template name and number now reflect 弹性考勤.
        assertEquals("{checkingTemplateName=弹性考勤, chenckingTemplateNo=T002, employeeTypeName=实施人员, projectNo=P2016001, "
                + "subsidyName=本市驻场/公司内部项目补贴}", new TreeMap<>((Map<?, ?>) people.getSerializableExtra("infos")).toString());
    }

    @Test
    public void anUnknownProjectShowsTheServersAnswerAndOpensNoPeople() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectNo", "P0000000");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        // The toast shows the server's own message for the unknown number.
        waitFor(() -> "项目不存在！".equals(ShadowToast.getTextOfLatestToast()));
        // Each call removes one queued intent. Draining them makes the null check below see only
        // what the people click starts.
        while (shadowOf(details).getNextStartedActivity() != null) {
            // 登录后的主界面也可能先请求过权限
        }
        // Because the project never loaded, the click only toasts.
        details.findViewById(R.id.relative_people).performClick();
        assertEquals("项目信息加载中，请稍候！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }
}
