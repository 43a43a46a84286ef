/*
 * Opens the reimbursement help screen from home and checks its title, that its WebView loads the
 * bundled help.html asset, and that this asset holds the process heading.
 */
package com.velnotia.dayrecord.reimburse_help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.imageupload.ImageUploadActivityTest;

import org.junit.Test;

import java.util.Scanner;

public class ReimburseDemoActivityTest extends ServerTest {

    @Test
    public void showsTheBundledHelpPage() throws Exception {
        ReimburseDemoActivity a = ImageUploadActivityTest.openFromHome(ReimburseDemoActivity::startActivity, ReimburseDemoActivity.class);
        assertEquals("报销帮助", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
        WebView web = a.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // The "\A" delimiter matches only the start of input, so next() returns the whole asset as
        // one token.
        String html = new Scanner(a.getAssets().open("help.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("报销业务办理流程"));
    }
}
