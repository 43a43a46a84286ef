package com.velnotia.dayrecord.performanceSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.HashMap;

/** The attendance server's rules, as the screens' requests meet them. */
public class AttendanceRulesTest extends AttendanceTest {

    private JSONObject post(String url, String... kv) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        String[] body = new String[1];
        OkHttpUtils.get().postAsynHttp(url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String b) {
                body[0] = b;
            }

            @Override
            public void onFailure(String error) {
                body[0] = error;
            }
        });
        waitFor(() -> body[0] != null);
        return new JSONObject(body[0]).getJSONObject("RSP_BODY");
    }

    private static String refusal(JSONObject rsp) throws Exception {
        JSONObject info = rsp.getJSONObject("replyInformation");
        return "N".equals(info.getString("responseType")) ? "ok" : info.getString("responseMessage");
    }

    @Test
    public void aReportRangeIsRefusedWholeWhenADayIsReportedOrTheRangeIsWrong() throws Exception {
        logIn("lisi");
        LocalDate today = LocalDate.now();
        String[] range = {"employeeId", "lisi", "projectNo", "P2016002", "baoGongTime", "8", "workInfo", "联调",
                "startDateStr", today.minusDays(3).toString(), "endDateStr", today.minusDays(1).toString()};
        assertEquals(today.minusDays(3) + " 已报工", refusal(post(RP.urls.url_sz_insert_punchs, range)));
        assertTrue(cards("lisi", "P2016002", today.minusDays(1)).isEmpty());
        range[9] = today.minusDays(1).toString();
        range[11] = today.plusDays(1).toString();
        assertEquals("不能提前报工", refusal(post(RP.urls.url_sz_insert_punchs, range)));
        range[11] = today.minusDays(2).toString();
        assertEquals("请选择正确的日期", refusal(post(RP.urls.url_sz_insert_punchs, range)));
        range[7] = "";
        range[11] = today.toString();
        assertEquals("请填写报工说明", refusal(post(RP.urls.url_sz_insert_punchs, range)));
        assertEquals("您不在该报工项目中", refusal(post(RP.urls.url_sz_insert_punchs, "employeeId", "lisi", "projectNo", "P2016001",
                "baoGongTime", "8", "workInfo", "x", "startDateStr", today.toString(), "endDateStr", today.toString())));
    }

    @Test
    public void aMakeUpPunchIsRefusedInTheFutureOrOnAReportedDay() throws Exception {
        logIn("wangwu");
        LocalDate today = LocalDate.now();
        String tomorrow = today.plusDays(1) + " 09:00:00";
        assertEquals("补打卡日期不正确", refusal(post(RP.urls.url_sz_insert_add_pc, "employeeId", "wangwu", "projectNo", "P2016001",
                "templateTypeName", "普通", "punchCardDate", today.plusDays(1).toString(), "punchCardTime", tomorrow, "workInfo", "x")));
        assertEquals("补打卡时间不正确", refusal(post(RP.urls.url_sz_insert_add_pc, "employeeId", "wangwu", "projectNo", "P2016001",
                "templateTypeName", "普通", "punchCardDate", today.toString(), "punchCardTime", tomorrow, "workInfo", "x")));
        logIn("lisi");
        assertEquals(today.minusDays(2) + " 已报工", refusal(post(RP.urls.url_sz_insert_add_pc, "employeeId", "lisi", "projectNo", "P2016002",
                "templateTypeName", "报工", "punchCardDate", today.minusDays(2).toString(), "baoGongTime", "8", "workInfo", "x")));
    }

    @Test
    public void onlyTheProjectsManagerMovesAPendingRecordAndABatchIsAllOrNone() throws Exception {
        logIn("lisi");
        assertEquals("您不是该项目的经理，不能审核", refusal(post(RP.urls.url_sz_check_punch_submit, "cardId", "1003",
                "checkEmployeeId", "lisi", "checkFlag", "2")));
        logIn("zhangsan");
        assertEquals("该考勤已处理", refusal(post(RP.urls.url_sz_check_punch_submit, "cardId", "1005",
                "checkEmployeeId", "zhangsan", "checkFlag", "2")));
        assertEquals("该考勤已处理", refusal(post(RP.urls.url_sz_canel_back_check, "cardId", "1003",
                "checkEmployeeId", "zhangsan", "checkFlag", "1")));
        assertEquals("请填写退回理由", refusal(post(RP.urls.url_sz_back_check, "cardId", "1003",
                "checkEmployeeId", "zhangsan", "checkFlag", "3", "returnReason", " ")));
        JSONArray batch = new JSONArray("[{\"cardId\":\"1003\",\"checkEmployeeId\":\"zhangsan\"},{\"cardId\":\"1009\",\"checkEmployeeId\":\"zhangsan\"}]");
        assertEquals("您不是该项目的经理，不能审核", refusal(post(RP.urls.url_sz_all_audit, "punchCardList", batch.toString())));
        assertEquals("1", card(1003).get("checkFlag").getAsString());
    }

    @Test
    public void onlyOnesOwnReturnedRecordIsResubmitted() throws Exception {
        logIn("zhangsan");
        String[] again = {"cardId", "1009", "employeeId", "zhangsan", "projectNo", "P2017006", "newTemplateTypeName", "普通",
                "oldTemplateTypeName", "普通", "workInfo", "x"};
        assertEquals("只有被退回的考勤可以重新提交", refusal(post(RP.urls.url_sz_up_card, again)));
        again[1] = "1008";
        assertEquals("考勤记录不存在", refusal(post(RP.urls.url_sz_up_card, again)));
        again[1] = "1011";
        again[5] = "P2016002";
        assertEquals("您不在该项目中", refusal(post(RP.urls.url_sz_up_card, again)));
        assertEquals("3", card(1011).get("checkFlag").getAsString());
    }

    @Test
    public void aDayIsJudgedFromItsPunchesWithMakeUpsAndWithoutReturnedRecords() throws Exception {
        logIn("zhangsan");
        LocalDate day = LocalDate.now().minusDays(1);
        String[] query = {"projectNo", "P2016001", "queryDate", day.toString()};
        JSONObject wangwu = post(RP.urls.url_sz_query_attendance_ri, query).getJSONArray("attendanceInfos").getJSONObject(2);
        assertEquals("12", wangwu.getString("lateTime"));
        assertEquals("19", wangwu.getString("leaveTime"));
        logIn("wangwu");
        post(RP.urls.url_sz_insert_add_pc, "employeeId", "wangwu", "projectNo", "P2016001", "templateTypeName", "普通",
                "punchCardDate", day.toString(), "punchCardTime", day + " 18:05:00", "workInfo", "下班打卡时闸机断网");
        wangwu = post(RP.urls.url_sz_query_attendance_ri, query).getJSONArray("attendanceInfos").getJSONObject(2);
        assertEquals("0", wangwu.getString("leaveTime"));
        // the returned card of four days ago leaves that day unpunched
        query[3] = LocalDate.now().minusDays(4).toString();
        wangwu = post(RP.urls.url_sz_query_attendance_ri, query).getJSONArray("attendanceInfos").getJSONObject(2);
        assertTrue(wangwu.getString("workStatus").matches("旷工|休息"));
    }
}
