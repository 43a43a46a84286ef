/*
 * Drives app screens under Robolectric for the weekly tests. logIn types fixed credentials into
 * LoginActivity and waits until it starts another activity, then builds MainActivity from that
 * intent and keeps it in main. started builds whichever activity another one last launched. The
 * static helpers run the main looper, walk view trees breadth-first, read text out of list rows
 * and tap a day in the newest dialog's DatePicker. stored and staffWeek search the JSON arrays
 * held by server while holding its lock.
 */
package com.velnotia.dayrecord.weekly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.andview.refreshview.XRefreshViewFooter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Logs in through LoginActivity, then opens the weekly screens the way home's doFunction does. */
abstract class WeeklyScreens extends ServerTest {
    /**
     * Set by logIn and null until it has run, so subclasses must log in before they use it.
     */
    MainActivity main;

    void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the intent back out.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // first non-null result has to be kept here; polling for it again would give null.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // setup() takes the new activity through create, start, resume and visible, so its views
        // exist when this returns.
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The screen the last start call on main asked for, created and shown. */
    <T extends Activity> T started(Activity from, Class<T> type) {
        // This consumes the queued intent, so a second call for the same start does not see it
        // again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // Advances the fake main-looper clock by 300 ms and runs every task due by then; anything
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The visible rows of a list once it has been laid out. */
    static List<View> rows(ViewGroup list) {
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the load-more footer is dropped, so row indexes line up with data items; any
            // other child, such as a header, stays in the count.
            if (!(list.getChildAt(i) instanceof XRefreshViewFooter)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The text of a view in the list's row, or "" while the row is not there. */
    static String text(ViewGroup list, int row, int id) {
        List<View> rows = rows(list);
        // Gives "" rather than throwing while fewer rows are laid out, so a caller can keep
        // polling until the row appears.
        return rows.size() > row ? text(rows.get(row), id) : "";
    }

    static String text(View row, int id) {
        // If the row has no view with this id, findViewById gives null and this throws
        // NullPointerException; a view that is not a TextView throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the day in the date picker dialog, after paging it to the month as a user would. */
    static void pickDate(int year, int month, int day) {
        // This is the most recently shown dialog, so the date picker's dialog must be the last one
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // month runs from 1 to 12, as DatePicker.setDate expects.
        picker.setDate(year, month);
        for (View cell : all(picker)) {
            // Each day cell of the shown month carries its day as an Integer tag, and padding
            // cells carry null. The title and week-row cells have no tag, so this comparison can
            // only match the cell for that day.
            if (Integer.valueOf(day).equals(cell.getTag())) {
                cell.performClick();
                return;
            }
        }
        // Reached when the month has no such day, for example day 31 after paging to April.
        throw new AssertionError("no day " + day);
    }

    /**
     * Returns the first match in breadth-first order, counting root itself, or null when no view
     * matches.
     */
    static <V extends View> V find(View root, Class<V> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while it is read, so size is checked again on each pass and children
        // added earlier get visited too. Example: root with children A and B gives [root, A, B],
        // then A's children are appended after B.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    views.add(g.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The stored item of data[array] whose key holds value, or null. */
    JsonObject stored(String array, String key, String value) {
        // Holds server's monitor for the whole walk, so no other code that locks the same object
        // runs in the middle of it.
        synchronized (server) {
            for (JsonElement e : server.array(array)) {
                // get(key) gives null when an item lacks the key, which makes this throw; value
                // itself must not be null.
                if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    JsonObject staffWeek(String staffId, String startDate) {
        synchronized (server) {
            for (JsonElement e : server.array("weeklyStaff")) {
                JsonObject w = e.getAsJsonObject();
                // Both staffId and startDate must match exactly, and the first matching entry in
                // array order wins.
                if (w.get("staffId").getAsString().equals(staffId) && w.get("startDate").getAsString().equals(startDate)) {
                    return w;
                }
            }
        }
        return null;
    }
}
