package com.velnotia.dayrecord.collaborative_office;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同办公的测试：经 LoginActivity 登录，再像首页那样用 CollaborativeUtil 登录协同办公、取待办模块，
 * 由 MainActivity 打开待办列表。
 */
public abstract class OfficeTest extends ServerTest {
    protected MainActivity main;

    /** 登录并取协同办公菜单；返回待办事宜模块，没有权限时为 null */
    protected Menu.ModulesBean logIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText(password);
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        final String[] reply = new String[2];
        CollaborativeUtil.handleCollaborativeLogin(false, new CollaborativeUtil.CollaborativeCallback() {
            @Override
            public void onFailure(String e) {
                reply[1] = e;
            }

            @Override
            public void onSuccess(String menuInfo) {
                reply[0] = menuInfo;
            }
        });
        waitFor(() -> reply[0] != null || reply[1] != null);
        if (reply[0] != null) {
            for (Menu.ModulesBean m : JsonUtil.getInstance().fromJson(reply[0], Menu.class).getModules()) {
                if ("icontab_todolist".equals(m.getIconname())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** 如首页点“更多”一样打开待办列表 */
    protected OfficeMattersActivity openList(Menu.ModulesBean module) {
        OfficeMattersActivity.startActivity(main, module);
        return Robolectric.buildActivity(OfficeMattersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static String officeKey() {
        return RP.user_info.getValueByKey(RP.user_info.key_office_session);
    }

    /** 列表在屏幕上显示的各行标题 */
    protected static List<String> titles(OfficeMattersActivity list) {
        RecyclerView rv = list.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_office_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** 服务器上该账号待办中的流程编号 */
    protected List<String> serverTodos(String creator) {
        List<String> out = new ArrayList<>();
        synchronized (server) {
            for (JsonElement e : server.array("officeWorkflows")) {
                JsonObject w = e.getAsJsonObject();
                int step = w.get("step").getAsInt();
                boolean handler = step < w.getAsJsonArray("flow").size()
                        && creator.equals(w.getAsJsonArray("flow").get(step).getAsJsonObject().get("handler").getAsString());
                if (handler || w.getAsJsonArray("cc").contains(new JsonPrimitive(creator))) {
                    out.add(w.get("wfid").getAsString());
                }
            }
        }
        return out;
    }
}
