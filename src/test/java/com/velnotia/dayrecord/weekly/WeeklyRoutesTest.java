package com.velnotia.dayrecord.weekly;

import static org.junit.Assert.assertEquals;

import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;

import org.junit.Test;

import java.util.HashMap;

/** The server's rules the weekly screens rest on: what is submitted, approved or saved stays so. */
public class WeeklyRoutesTest extends WeeklyScreens {

    /** Posts as the app does; the body, or "failure" when the app's callback reports one. */
    private static String post(String url, String... keysAndValues) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final String[] reply = new String[1];
        OkHttpUtils.get().postAsynHttp(url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                reply[0] = body;
            }

            @Override
            public void onFailure(String error) {
                reply[0] = "failure";
            }
        }, false);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void submittedWeeksStayAsTheyAreAndOnlyMondaysWithTextAreSubmitted() throws Exception {
        logIn();
        String save = RP.urls.url_dayrecord_commit;
        String hours = "8@8@8@8@8@0@0";
        post(save, "logRecordDate", "2019-05-13@2019-05-19", "logContents", "改写", "workHours", hours, "typeName", "1");
        post(save, "logRecordDate", "2019-05-06@2019-05-12", "logContents", "改写", "workHours", hours, "typeName", "2");
        assertEquals("完成二期迭代计划，协调测试资源。", staffWeek("10001", "2019-05-13").get("content").getAsString());
        assertEquals("approved", staffWeek("10001", "2019-05-06").get("state").getAsString());
        post(save, "logRecordDate", "2019-06-03@2019-06-09", "logContents", " ", "workHours", hours, "typeName", "2");
        post(save, "logRecordDate", "2019-06-04@2019-06-10", "logContents", "周二开始", "workHours", hours, "typeName", "1");
        assertEquals(null, staffWeek("10001", "2019-06-03"));
        assertEquals(null, staffWeek("10001", "2019-06-04"));
    }

    @Test
    public void onlyOnesOwnStaffAndTheirSubmittedWeeksAreApproved() throws Exception {
        logIn();
        assertEquals("failure", post(RP.urls.url_dayrecord_approve_users, "typeName", "1", "staffIds", "10002@10004"));
        assertEquals("failure", post(RP.urls.url_dayrecord_approve_oneuser_all, "staffIds", "10002", "startDate", "2019-04-29"));
        assertEquals("submitted", staffWeek("10002", "2019-05-06").get("state").getAsString());
        assertEquals("approved", staffWeek("10002", "2019-04-29").get("state").getAsString());
    }

    @Test
    public void submittedProjectReportsOthersProjectsAndSavedPlatformLogsAreNotWritten() throws Exception {
        logIn();
        String save = RP.pro_weekly.save_pro_url;
        assertEquals("failure", post(save, "weekId", "P001_2019-05-06", "weekStatus", "100", "weekThis", "改写"));
        assertEquals("failure", post(save, "weekId", "P003_2019-05-20", "weekStatus", "100", "weekThis", "改写"));
        assertEquals("success", post(save, "weekId", "P002_2019-05-20", "weekStatus", "100", "weekThis", "新写"));
        assertEquals("完成门禁子系统联调", stored("weeklyProjectReports", "id", "P001_2019-05-06").get("thisWeekWorks").getAsString());
        assertEquals(null, stored("weeklyProjectReports", "id", "P003_2019-05-20"));

        assertEquals("failure", post(RP.urls.url_pflog_save, "weekDate", "2019-05-10", "status", "200", "bidding", "改写"));
        assertEquals("市政园区二期投标", stored("weeklyPlatformLogs", "planDate", "2019-05-10").get("bidding").getAsString());
    }
}
