/*
 * Base class for collaborative-office tests. It logs in through HomeTest's main, waits until
 * MainActivity has asked for the office menu, and picks out the module whose icon name is
 * icontab_todolist. A list is opened in one of two ways: by tapping the office item on the home
 * grid and then the sheet's first module, or by starting it directly for a given module. Either
 * way the list activity is built from the intent MainActivity started. titles reads what the list
 * shows on screen, and serverTodos works out from the test server's state which workflows the
 * account should see.
 */
package com.velnotia.dayrecord.collaborative_office;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.home.HomeTest;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同办公的测试：经 LoginActivity 登录到 MainActivity（存储权限已允许），由它登录协同办公、取模块，
 * 再像首页那样点“协同办公”、点模块打开列表。屏幕是 Robolectric 默认的高度。
 */
@Config(qualifiers = "h470dp")
public abstract class OfficeTest extends HomeTest {

    /** 登录并等 MainActivity 取到协同办公菜单；返回待办事宜模块，没有权限时为 null */
    protected Menu.ModulesBean logIn(String name, String password) throws Exception {
        main(name, password);
        // getMenuList may still be null after this, so the loop below is guarded and the method
        // returns null.
        waitTicking(() -> main.hasRequestMenuList);
        if (main.getMenuList() != null) {
            for (Menu.ModulesBean m : main.getMenuList()) {
                // The module is matched by its icon name, not by its displayed title.
                if ("icontab_todolist".equals(m.getIconname())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** 首页点“协同办公”，在弹出的模块中点待办事宜 */
    protected OfficeMattersActivity openTodos() {
        // Position 3 of the first home grid is the office item, which shows the module sheet
        // instead of starting a screen.
        tap(grid(R.id.form_main_function_grid1), 3);
        GridView modules = grid(R.id.main_office_grid);
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        // Building the activity from the started intent lets OfficeMattersActivity receive the
        // extras MainActivity put on it.
        return Robolectric.buildActivity(OfficeMattersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** 不经菜单，直接打开某模块的列表 */
    protected OfficeMattersActivity openList(Menu.ModulesBean module) {
        // This skips the menu and sheet, so it works for any module returned by logIn.
        OfficeMattersActivity.startActivity(main, module);
        return Robolectric.buildActivity(OfficeMattersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static String officeKey() {
        return RP.user_info.getValueByKey(RP.user_info.key_office_session);
    }

    /** 列表在屏幕上显示的各行标题 */
    protected static List<String> titles(OfficeMattersActivity list) {
        RecyclerView rv = list.recyclerView;
        // Measuring and laying out at the view's own bounds makes the RecyclerView bind its rows,
        // so getChildCount reflects the current data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without tv_office_title are not counted as rows.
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
        // Holding server's monitor keeps this read from interleaving with other code synchronized
        // on the same object.
        synchronized (server) {
            for (JsonElement e : server.array("officeWorkflows")) {
                JsonObject w = e.getAsJsonObject();
                int step = w.get("step").getAsInt();
                // A step equal to or past the end of flow means no current handler; for example,
                // with 3 flow entries and step 3, handler is false and only cc can match.
                boolean handler = step < w.getAsJsonArray("flow").size()
                        && creator.equals(w.getAsJsonArray("flow").get(step).getAsJsonObject().get("handler").getAsString());
                // contains compares JSON elements by value, so the creator must appear in cc as a
                // string primitive.
                if (handler || w.getAsJsonArray("cc").contains(new JsonPrimitive(creator))) {
                    out.add(w.get("wfid").getAsString());
                }
            }
        }
        return out;
    }
}
