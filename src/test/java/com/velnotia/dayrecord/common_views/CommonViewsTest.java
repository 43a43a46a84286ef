/*
 * Robolectric tests for three custom views created on a bare Activity: PickerView, SwipeLayout and
 * MyDialog. Gestures are simulated by drag, which sends down, one move and up, and then advances
 * the main looper so that settling scrolls and posted work can finish before each assertion.
 */
package com.velnotia.dayrecord.common_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotia.dayrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The single MOVE jumps straight to the end point, and the event times are 0, 10 and 20 ms.
     * The 500 ms idle lets any animation started on ACTION_UP complete.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pickerMovesOneItemPerRowDraggedAndStopsAtBothEnds() {
        PickerView picker = new PickerView(activity);
        picker.setData(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "满勤")));
        picker.setSelected(0);
        // With 13 items and 50px rows, the checks below test movement by whole rows and clamping
        // at both ends.
        picker.layout(0, 0, 300, 250); // 5 rows of 50px

        // A 75px drag down from the first item would go before it, so the selection stays at "1".
        drag(picker, 150, 125, 150, 200);
        assertEquals("1", picker.getSelected());
        // A 100px drag up is two rows, moving from index 0 to index 2, which is "3".
        drag(picker, 150, 125, 150, 25);
        assertEquals("3", picker.getSelected());
        picker.setSelected(12);
        // A 200px drag up from the last item (index 12) would pass the end, so it stays at "满勤".
        drag(picker, 150, 200, 150, 0);
        assertEquals("满勤", picker.getSelected());
    }

    @Test
    public void swipeLayoutOpensPastHalfTheMenuAndShrinkAllClosesIt() {
        SwipeLayout swipe = new SwipeLayout(activity);
        swipe.addView(new TextView(activity));
        // The second child is the 100px-wide menu that the swipe reveals.
        swipe.addView(new TextView(activity), new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        swipe.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 300, 60);

        // A 30px drag is less than half of the 100px menu, so the layout snaps back to 0.
        drag(swipe, 250, 30, 220, 30);
        assertEquals(0, swipe.getScrollX());
        // An 80px drag passes half of the menu, so it opens fully to scrollX 100.
        drag(swipe, 250, 30, 170, 30);
        assertEquals(100, swipe.getScrollX());

        // shrinkAllView is static, so the view is registered first; the idle afterwards lets the
        // closing scroll finish.
        SwipeLayout.addSwipeView(swipe);
        SwipeLayout.shrinkAllView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, swipe.getScrollX());
    }

    @Test
    public void dialogButtonsCallTheListenerAndLeaveClosingToIt() {
        // A one-element array lets the anonymous listener write the result.
        final int[] clicked = {0};
        MyDialog.Builder builder = new MyDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定删除？");
        MyDialog dialog = builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // This listener only records the button and does not dismiss, so the next checks
                // show whether the dialog closes itself.
                clicked[0] = which;
            }
        }).create();
        dialog.show();

        dialog.findViewById(R.id.mydialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertTrue(dialog.isShowing());
        // The negative listener calls dismiss itself; the dialog closing here comes from that
        // call.
        dialog.findViewById(R.id.mydialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
