package com.velnotia.dayrecord.income;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.home.HomeTest;
import com.velnotia.dayrecord.login.LoginActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Logs in through LoginActivity and opens the income screens the way home's menu does. */
abstract class IncomeScreens extends HomeTest {
    LoginActivity login;

    /**
     * ButterKnife takes the next click only after the looper has run the re-enabling it posted; a test
     * that ended right after a click leaves that flag off for the next one, since the looper is reset.
     */
    @Before
    public void takeClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Logs zhangsan in, then starts IncomeActivity as HomeFragmentNew.doFunction does. */
    ActivityController<IncomeActivity> open(int mode) throws Exception {
        logIn();
        IncomeActivity.startActivity(login, mode);
        ActivityController<IncomeActivity> list = Robolectric.buildActivity(IncomeActivity.class, next(login)).setup();
        waitFor(() -> list.get().mData.size() > 0);
        return list;
    }

    /** Logs zhangsan in to MainActivity, adds 收入统计 to home through the more menu and taps it. */
    IncomeActivity openFromHome() throws Exception {
        main("zhangsan", "123456");
        addFromMoreMenu(8);
        GridView grid2 = grid(R.id.form_main_function_grid2);
        waitTicking(() -> grid2.getChildCount() == 9);
        tap(grid2, 7);
        IncomeActivity list = start(IncomeActivity.class, main);
        waitFor(() -> list.mData.size() > 0);
        return list;
    }

    void logIn() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** The next activity the screen started, waiting for it. */
    static Intent next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T start(Class<T> type, Activity from) throws Exception {
        return Robolectric.buildActivity(type, next(from)).setup().get();
    }

    /** The list row at adapter position pos (0 is the search header), bound as the RecyclerView binds it. */
    static View row(IncomeActivity list, int pos) {
        RecyclerView rv = list.findViewById(R.id.rv_income);
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Picks an item of a MaterialSpinner through its drop-down list, as a tap does. */
    static void pick(MaterialSpinner spinner, String item) {
        spinner.expand();
        ListView items = spinner.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** A small PNG file standing for what the camera, the gallery or a file chooser gives. */
    static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        return file;
    }

    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mP4z8DwH4QZYAwAR8oH+Rq28akAAAAASUVORK5CYII=";

    /** The server's income record with this id, or null. */
    JsonObject record(String id) {
        for (JsonElement e : server.array("incomes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
