/*
 * Tests two custom views on a bare Activity, outside the app's login flow. SideBar maps a touch's
 * y position to a letter, reports each change to its listener and shows the letter in an overlay
 * while pressed. ScrollLayout reports scroll progress and a final status as it is sent to exit,
 * animated open and dragged past its close position. Every touch is made with touch, always at x
 * 10.
 */
package com.velnotia.dayrecord.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Event times are 0 because neither view's tested behaviour reads them.
     */
    private static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFingerAndShowsItWhilePressed() {
        SideBar sideBar = new SideBar(activity);
        TextView overlay = new TextView(activity);
        sideBar.setTextView(overlay);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // 270 px split over 27 entries gives 10 px each: y 25 and y 28 fall in index 2 ("C"), y
        // 265 falls in index 26 ("#"), and y 300 is past the end.
        sideBar.layout(0, 0, 30, 270); // 27 letters of 10px

        touch(sideBar, MotionEvent.ACTION_DOWN, 25);
        assertEquals("C", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        touch(sideBar, MotionEvent.ACTION_MOVE, 28);
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        touch(sideBar, MotionEvent.ACTION_MOVE, 300);
        touch(sideBar, MotionEvent.ACTION_UP, 300);
        // Only changes are reported: the second move stays on C and y 300 maps to no entry, so two
        // values arrive.
        assertEquals("[C, #]", letters.toString());
        // Lifting the finger hides the overlay rather than removing it.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    /**
     * HomeMoreMenuFragment hides the menu when the progress reaches -1 or less
     */
    @Test
    public void scrollLayoutReportsMinusOneOnlyAtExit() {
        ScrollLayout layout = new ScrollLayout(activity);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        layout.setMinOffset(0);
        layout.setMaxOffset(screenHeight / 2);
        layout.setExitOffset(0);
        // Exit must be enabled for both setToExit and the release past the close position to end
        // in EXIT.
        layout.setIsSupportExit(true);
        final List<Float> progress = new ArrayList<>();
        final List<ScrollLayout.Status> finished = new ArrayList<>();
        layout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
                progress.add(currentProgress);
            }

            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
                finished.add(currentStatus);
            }

            @Override
            public void onChildScroll(int top) {
            }
        });

        // setToExit reports -1 straight away, with no animation to run first.
        layout.setToExit();
        assertEquals(-1f, progress.get(progress.size() - 1), 0);
        progress.clear();
        layout.scrollToOpen();
        // scrollToOpen animates; idling the main looper for one second runs the animation to its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (float p : progress) {
            // Every step of the opening animation must stay above -1, or a listener would take it
            // as an exit.
            assertTrue(p > -1);
        }
        assertEquals(0f, progress.get(progress.size() - 1), 0);

        // 打开后向下拖过关闭位置，松手即退出
        touch(layout, MotionEvent.ACTION_DOWN, 100);
        // A drag of 0.6 screen heights goes past the maximum offset of half a screen, so the
        // release goes to exit.
        touch(layout, MotionEvent.ACTION_MOVE, 100 + screenHeight * 0.6f);
        touch(layout, MotionEvent.ACTION_UP, 100 + screenHeight * 0.6f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1f, progress.get(progress.size() - 1), 0);
        // One status arrives per finished move: the setToExit, the opening animation and the drag.
        assertEquals("[EXIT, OPENED, EXIT]", finished.toString());
    }
}
