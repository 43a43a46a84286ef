package com.velnotia.dayrecord.performanceSystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.velnotia.dayrecord.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Attendance screens as home opens them: log in through LoginActivity, then start the screen from
 * MainActivity the way HomeFragmentNew.doFunction does. A tall screen shows every row.
 */
@Config(qualifiers = "h2000dp")
public abstract class AttendanceTest extends ServerTest {
    protected MainActivity main;

    protected void logIn(String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText(server.account(name).get("password").getAsString());
        login.findViewById(R.id.form_login_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The screen that activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = started == null ? shadowOf(from).getNextStartedActivity() : started.intent;
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen (or fragment) that started it. */
    protected static void deliver(Activity host, Activity child) {
        ShadowActivity s = shadowOf(child);
        shadowOf(host).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** The latest dialog on screen that holds this view. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog on screen");
    }

    protected static boolean showing(int id) {
        try {
            return dialogWith(id) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Presses the positive button of the MyDialog on screen. */
    protected static void confirm() {
        dialogWith(R.id.mydialog_positive).findViewById(R.id.mydialog_positive).performClick();
    }

    /** Types into the text dialog on screen and presses its positive button. */
    protected static void type(String text) {
        ((EditText) dialogWith(R.id.edit_in).findViewById(R.id.edit_in)).setText(text);
        confirm();
    }

    /** Clicks the view showing this text, or its nearest parent that takes clicks. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views with this id, top to bottom. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    /** Picks a day in the DatePicker dialog on screen, going back or forth month by month. */
    protected static void pickDay(LocalDate day) {
        View dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), "<") != null) {
                dialog = d.getWindow().getDecorView();
            }
        }
        LocalDate shown = LocalDate.now().withDayOfMonth(1);
        while (!shown.equals(day.withDayOfMonth(1))) {
            click(dialog, shown.isAfter(day) ? "<" : ">");
            shown = shown.isAfter(day) ? shown.minusMonths(1) : shown.plusMonths(1);
        }
        click(dialog, String.valueOf(day.getDayOfMonth()));
    }

    /** The server's record with this cardId. */
    protected JsonObject card(int cardId) {
        synchronized (server) {
            for (JsonElement e : server.array("punchRecords")) {
                if (e.getAsJsonObject().get("cardId").getAsInt() == cardId) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The server's records of an employee on a project and day. */
    protected List<JsonObject> cards(String employeeId, String projectNo, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server) {
            for (JsonElement e : server.array("punchRecords")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("employeeId").getAsString().equals(employeeId) && c.get("projectNo").getAsString().equals(projectNo)
                        && c.get("punchCardDate").getAsString().equals(day.toString())) {
                    out.add(c.deepCopy());
                }
            }
        }
        return out;
    }
}
