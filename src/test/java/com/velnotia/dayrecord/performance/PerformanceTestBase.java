package com.velnotia.dayrecord.performance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.login.LoginActivity;

import cn.aigestudio.datepicker.views.DatePicker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Logs in through LoginActivity and starts the performance screens as home does. */
abstract class PerformanceTestBase extends ServerTest {
    protected LoginActivity login;

    protected void logIn(String name, String password) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText(password);
        login.findViewById(R.id.form_login_btn).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** Builds the activity the last one started (for a result or not). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Like waitFor, but lets posted delays (the lists' 50 ms polling) run too. */
    protected static void waitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Opens scoring or audit as home does, once its first project is chosen. */
    protected PerformanceScoreOrAuditActivity openScoreOrAudit(String inType) throws Exception {
        PerformanceScoreOrAuditActivity.startActivity(login, inType);
        PerformanceScoreOrAuditActivity activity = next(login, PerformanceScoreOrAuditActivity.class);
        waitFor(() -> activity.getSelectedProjectInfo() != null);
        return activity;
    }

    /** The list of a tab, once it holds this many rows. */
    protected static RecyclerView rows(PerformanceScoreOrAuditActivity activity, int tab, int count) throws Exception {
        if (activity.viewpager_performance.getCurrentItem() != tab) {
            activity.viewpager_performance.setCurrentItem(tab);
        }
        waitTicking(() -> activity.getSupportFragmentManager().getFragments().size() > tab);
        View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        RecyclerView list = page.findViewById(R.id.recycleView);
        // 数据行加上加载更多的footer
        waitTicking(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count + 1
                && (count == 0 ? page.findViewById(R.id.relative_all_no_data).getVisibility() == View.VISIBLE : !name(list, 0).isEmpty()));
        return list;
    }

    /** The name on a row of a list, "" while the row is not laid out. */
    protected static String name(RecyclerView list, int row) {
        View v = list.getChildAt(row);
        TextView name = v == null ? null : (TextView) v.findViewById(R.id.tv_performance_fragment_name);
        return name == null ? "" : name.getText().toString();
    }

    /** Picks the first day of a month in the top bar's date picker. */
    protected static void pickMonth(PerformanceScoreOrAuditActivity activity, int year, int month) {
        activity.findViewById(R.id.topbar_btn_right).performClick();
        DatePicker picker = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DatePicker.class);
        picker.setDate(year, month);
        withText(picker, "1").performClick();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The server's record of an employee's month ("yyyy-MM") in a project, or null. */
    protected JsonObject record(String projectNo, String employeeId, String yearMonth) {
        for (JsonElement e : server.array("performanceScores")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("projectNo").getAsString().equals(projectNo) && o.get("employeeId").getAsString().equals(employeeId)
                    && yearMonth.equals(o.get("year").getAsString() + "-" + o.get("month").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
