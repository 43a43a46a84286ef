package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;

import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The server's income rules, asked the way the screens ask. */
public class IncomeRulesTest extends IncomeScreens {

    private String post(String url, String key, Object... pairs) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        String[] body = new String[1];
        OkHttpUtils.get().postAsynHttp(url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String b) {
                body[0] = b;
            }

            @Override
            public void onFailure(String e) {
                body[0] = e;
            }
        });
        waitFor(() -> body[0] != null);
        JSONObject o = new JSONObject(body[0]);
        return o.getString(key) + (o.has("tipStatus") ? " " + o.getString("tipStatus") : "");
    }

    @Test
    public void aMonthIsSavedOnceAndOnlyForMyProjects() throws Exception {
        logIn();
        assertEquals("no 该项目201903的收入已提交，不能重复新增", post(RP.urls.url_income_new_save, "tip",
                "proj_code", "XM2019001", "data_date", "201903", "improve_type", "100", "total_money", "1"));
        assertEquals("no 项目不存在或您不是该项目的经理", post(RP.urls.url_income_new_save, "tip",
                "proj_code", "XM2019020", "data_date", "201906", "improve_type", "100", "total_money", "1"));
        assertEquals("no 人员级别数据不完整", post(RP.urls.url_income_new_save, "tip", "proj_code", "XM2019001",
                "data_date", "201906", "improve_type", "100", "total_money", "1", "level_id", "L0101,L0102", "perleveldays", "1"));
        assertEquals(7, server.array("incomes").size());
    }

    @Test
    public void onlyMyDraftsAreSubmittedOrDeletedAndOnlyTheStepsApproverDecides() throws Exception {
        logIn();
        assertEquals("确认收入请上传附件", post(RP.urls.url_income_new_upload, "message", "paymentConfirmation_id_M", "PC0003", "improve_type", "100"));
        assertEquals("该收入已提交，不能修改", post(RP.urls.url_income_new_upload, "message", "paymentConfirmation_id_M", "PC0002"));
        assertEquals("只能删除草稿", post(RP.urls.url_income_del, "message", "paymentConfirmation_id_M", "PC0001"));
        assertEquals("收入记录不存在", post(RP.urls.url_income_del, "message", "paymentConfirmation_id_M", "PC0005"));
        assertEquals("error", post(RP.urls.url_income_approve_operation, "flag", "paymentConfirmation_id_M", "PC0002", "des", "同意", "actionDirection", "send"));
        assertEquals("error", post(RP.urls.url_income_approve_operation, "flag", "paymentConfirmation_id_M", "PC0005", "actionDirection", "send"));
        assertEquals("200", record("PC0005").get("status").getAsString());
        assertEquals("100", record("PC0003").get("status").getAsString());
    }
}
