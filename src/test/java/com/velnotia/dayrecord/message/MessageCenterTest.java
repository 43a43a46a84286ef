/*
 * Base for the message tests: tab logs in with the given credentials, builds MainActivity from the
 * started intent, switches to the message tab and returns its root view. click, find and texts
 * search that view tree by visible text or by id. stored reads the server's copy of a message
 * under the server's lock. main is kept so subclasses can inspect the activities it starts and
 * whether it is finishing.
 */
package com.velnotia.dayrecord.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/** Login → MainActivity → the message tab, as the app reaches it; a tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public abstract class MessageCenterTest extends ServerTest {
    protected MainActivity main;

    protected View tab(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText(password);
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        // The list's root view also holds the tab's top bar and menu, so searches from it reach
        // those as well.
        return main.findViewById(R.id.lv_message).getRootView();
    }

    /** Clicks the row of the message with this title, as a finger would. */
    protected static void click(View tab, String title) {
        View v = find(tab, title);
        // Climbs from the matching TextView to the list's direct child, the row, because that is
        // the view that handles the click; the title must lie inside lv_message.
        while (v.getParent() != tab.findViewById(R.id.lv_message)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search that returns the first match in child order, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

    /** The texts of the views with this id that the screen shows now, top to bottom. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE skips its whole subtree, so hidden rows and labels are not
        // counted; child order gives top-to-bottom for a vertical list.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The server's message with this id for the employee, or null. */
    protected JsonObject stored(String loginName, String infoId) {
        // Locks on server because the server's threads also change data; the object returned is
        // the one held in data, not a copy.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonObject("messages").getAsJsonArray(loginName)) {
                if (e.getAsJsonObject().get("infoId").getAsString().equals(infoId)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }
}
