/*
 * Tests the punch screens reached from the project list. Logging in as zhangsan, opening
 * CheckingProjectListActivity, waiting for its three projects and clicking one by name yields
 * NormalCheckingActivity for a 普通 project or BaogongCheckingActivity for a 报工 one. Normal punches
 * depend on the Wi-Fi SSID that onWifi sets and, away from that network, on a simulated GPS fix.
 * Report tests fill the work info, hours and dates through dialogs and check what the server
 * stored through cards.
 */
package com.velnotia.dayrecord.performanceSystem.checking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.PickerView;
import com.velnotia.dayrecord.performanceSystem.AttendanceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/** Home 301: pick a project, punch on a 普通 one, 报工 on a 报工 one. */
public class CheckingTest extends AttendanceTest {

    /**
     * Sets the connected SSID on the shadow WifiManager and grants fine location. It must run
     * before project so the punch screen reads this network when it opens.
     */
    private static void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The type parameter lets each caller assign the screen it expects; a wrong type fails with
     * ClassCastException at that assignment.
     */
    private <T extends android.app.Activity> T project(String name) throws Exception {
        logIn("zhangsan");
        CheckingProjectListActivity.startActivity(main);
        CheckingProjectListActivity list = next(main);
        waitFor(() -> rows(list, R.id.ck_project_recycler) == 3);
        click(list.findViewById(R.id.ck_project_recycler), name);
        return next(list);
    }

    @Test
    public void punchOnAnOfficeWifiAndSeeTodaysPunches() throws Exception {
        onWifi("Velnotia-Office");
        NormalCheckingActivity punch = project("深圳地铁票务系统");
        waitFor(() -> punch.findViewById(R.id.push_card).isEnabled());
        assertEquals("Velnotia-Office", text(punch, R.id.tv_place));
        punch.findViewById(R.id.push_card).performClick();
        // After a punch the counter shows 1 and the day's list holds one row; both are waited on
        // because the update comes back from the server.
        waitFor(() -> "1".equals(text(punch, R.id.counts)) && rows(punch, R.id.card_recycler) == 1);
        // The success message is shown in the dialog that holds btn_know, not as a toast.
        assertEquals("打卡成功！", ((TextView) dialogWith(R.id.btn_know).findViewById(R.id.tv_message)).getText().toString());
        List<JsonObject> today = cards("zhangsan", "P2016001", LocalDate.now());
        // The punch place stored on the server is the connected SSID.
        assertEquals("Velnotia-Office", today.get(0).getAsJsonArray("punches").get(0).getAsJsonObject().get("punchPlace").getAsString());
        assertEquals(Collections.singletonList("Velnotia-Office"), texts(punch.findViewById(R.id.card_recycler), R.id.tv_address));

        punch.findViewById(R.id.topbar_tv_right).performClick();
        // The right top-bar button opens the punch list, which holds the single punch just made.
        assertEquals(1, rows(next(punch), R.id.card_recycler));
    }

    @Test
    public void offTheOfficeWifiThePunchIsRefusedUnlessWithinThePunchDistance() throws Exception {
        onWifi("Starbucks");
        NormalCheckingActivity punch = project("深圳地铁票务系统");
        waitFor(() -> "不在打卡范围内".equals(text(punch, R.id.tv_place)));
        punch.findViewById(R.id.push_card).performClick();
        assertEquals("请连接项目办公Wi-Fi或到打卡地点后再打卡", ShadowToast.getTextOfLatestToast());
        // A refused punch sends nothing, so the server has no record for today.
        assertTrue(cards("zhangsan", "P2016001", LocalDate.now()).isEmpty());

        // about 300 m from the project's place, which allows 500 m
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5432);
        here.setLongitude(113.9345);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        punch.findViewById(R.id.push_card).performClick();
        waitFor(() -> "1".equals(text(punch, R.id.counts)));
        // With the location inside the allowed distance, the punch succeeds and stores 深圳市南山区科技园
        // as the place.
        assertEquals("深圳市南山区科技园", cards("zhangsan", "P2016001", LocalDate.now()).get(0).get("punchPlace").getAsString());
    }

    @Test
    public void reportForADateRange() throws Exception {
        BaogongCheckingActivity report = project("广州银行核心系统改造");
        waitFor(() -> report.findViewById(R.id.push_card).isEnabled());
        LocalDate today = LocalDate.now();
        report.findViewById(R.id.date_end).performClick();
        pickDay(today.minusDays(2));
        // An end date before the start is refused with a toast, and the submit button stays
        // disabled until a start three days back makes the range valid.
        assertFalse(report.findViewById(R.id.push_card).isEnabled());
        assertEquals("请选择正确的日期！", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.date_start).performClick();
        pickDay(today.minusDays(3));
        assertTrue(report.findViewById(R.id.push_card).isEnabled());

        report.findViewById(R.id.push_card).performClick();
        // Work info is required before any submit.
        assertEquals("请先填写报工说明", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.work_info).performClick();
        type("核心账务模块联调");
        report.findViewById(R.id.relative_baoGongTime).performClick();
        ((PickerView) dialogWith(R.id.picker).findViewById(R.id.picker)).setSelected(12);
        confirm();
        // Item 12 of the hours picker shows 满勤.
        assertEquals("满勤", text(report, R.id.tv_time));
        report.findViewById(R.id.push_card).performClick();
        // The confirm dialog names the start and end days of the range.
        assertEquals("确定提交 " + today.minusDays(3) + " 至 " + today.minusDays(2) + " 的报工吗？",
                ((TextView) dialogWith(R.id.tv_text1).findViewById(R.id.tv_text1)).getText().toString());
        confirm();
        waitFor(() -> showing(R.id.btn_know));
        dialogWith(R.id.btn_know).findViewById(R.id.btn_know).performClick();
        assertTrue(report.isFinishing());
        // Each day of the range, two and three days back, gets its own record with the same hours
        // and work info.
        for (int days = 2; days <= 3; days++) {
            JsonObject day = cards("zhangsan", "P2016002", today.minusDays(days)).get(0);
            assertEquals("满勤", day.get("baoGongTime").getAsString());
            assertEquals("核心账务模块联调", day.get("workInfo").getAsString());
        }
    }

    @Test
    public void overtimeReportsToday() throws Exception {
        BaogongCheckingActivity report = project("广州银行核心系统改造");
        waitFor(() -> report.findViewById(R.id.push_card).isEnabled());
        // The right top-bar button starts the overtime report and, like submit, first requires
        // work info.
        report.findViewById(R.id.topbar_tv_right).performClick();
        assertEquals("请先填写报工说明", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.work_info).performClick();
        type("版本上线值守");
        report.findViewById(R.id.topbar_tv_right).performClick();
        // The text dialog takes the overtime hours; entering 3 submits the day's report at once.
        type("3");
        waitFor(() -> showing(R.id.btn_know));
        JsonObject today = cards("zhangsan", "P2016002", LocalDate.now()).get(0);
        assertEquals("8", today.get("baoGongTime").getAsString());
        assertEquals("3", today.get("overtime").getAsString());
        // The server stores 8 hours for the day, the 3 overtime hours and an overtime pay of 120.
        assertEquals("120", today.get("overtimePay").getAsString());
    }
}
