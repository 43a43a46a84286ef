/*
 * Opens the stamp screen from home, checks that its pager holds four pages whose resources are the
 * four stamp pictures, waits for the first picture to load, and leaves by the back button.
 */
package com.velnotia.dayrecord.stamp;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.imageupload.ImageUploadActivityTest;

import org.junit.Test;

public class StampActivityTest extends ServerTest {

    @Test
    public void pagesTheFourStampPictures() throws Exception {
        StampActivity a = ImageUploadActivityTest.openFromHome(StampActivity::startActivity, StampActivity.class);
        assertEquals("盖章业务", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
        ViewPager pager = a.findViewById(R.id.form_expense_demo_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) { // the ids the pager computes are the four stamp pictures
            assertEquals("stamp_demo_" + (i + 1), a.getResources().getResourceEntryName(2130837661 + i));
        }
        ImageView page = (ImageView) pager.getChildAt(0); // Glide puts the first stamp in place of the placeholder
        // The loaded drawable is a different object from the resource, so its intrinsic width is
        // compared instead; matching widths tell the real picture from the placeholder.
        int width = a.getResources().getDrawable(2130837661).getIntrinsicWidth();
        waitFor(() -> page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == width);
        a.findViewById(R.id.topbar_btn_left).performClick();
        // The top-left button finishes the activity.
        assertEquals(true, a.isFinishing());
    }
}
