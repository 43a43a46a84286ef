package com.velnotia.dayrecord.performanceSystem.pm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.home.HomeTest;
import com.velnotia.dayrecord.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Logs in as zhangsan and drives the pm screens through their views, on a phone-sized screen. */
@Config(qualifiers = "h470dp")
abstract class PmTest extends HomeTest {

    /** Logs in through LoginActivity and opens the main screen, storage allowed (home starts the pm screens from it). */
    MainActivity login() throws Exception {
        return main("zhangsan", "123456");
    }

    /** The intent `from` started last, sent through a Parcel as between real screens (extras copied). */
    static Intent started(Activity from) {
        return parcel(shadowOf(from).getNextStartedActivity());
    }

    static Intent parcel(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Builds the activity that `from` started last, asserting its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what `to` returned to `from`, for the request `from` started with this intent. */
    static void result(Activity from, Intent request, Activity to) {
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), parcel(shadowOf(to).getResultIntent()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's edit box (edit_in) and confirms. */
    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.edit_in)).setText(text);
        confirm();
    }

    static void confirm() {
        dialog().findViewById(R.id.mydialog_positive).performClick();
    }

    /** Clicks the item with this text in the open bottom popup. */
    static void pick(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), text);
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The row at this adapter position, made and bound by the list's adapter (its clicks work). */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of one TextView id in every row (a footer row left out). */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) >= 0) {
                texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** Lays the screen out at 480x800 px, as a phone would draw it. */
    static View layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** One touch gesture on the screen from (x0, y0) through the given x positions, same y. */
    static void swipe(View root, float y, float... xs) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, xs.length * 10, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    JsonObject project(String no) {
        for (JsonElement e : server.array("projects")) {
            if (e.getAsJsonObject().get("projectNo").getAsString().equals(no)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
