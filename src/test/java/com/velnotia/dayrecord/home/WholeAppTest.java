/*
 * Drives the app from its launch intent: it grants storage, builds whichever activity the launcher
 * names, logs in there, and builds MainActivity from the intent that login starts. It then taps
 * the four tabs from last to first, checking the pager index and that each tab's content view is
 * visible. It reads the labels of both menu grids and adds nine entries from the more menu.
 * Finally it taps every cell of both grids, builds each activity a tap starts, and compares the
 * opened screens, in grid order, with the expected list.
 */
package com.velnotia.dayrecord.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The whole app from its start: the launcher, login, every tab and every menu's screen. */
public class WholeAppTest extends HomeTest {

    @Test
    public void fromTheLauncherEveryTabAndEveryMenuOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved by name from the launch intent, so the test starts at
        // whatever the manifest marks as the launcher instead of naming a login class.
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        // The next activity is started asynchronously after the click. The one-slot array lets the
        // lambda keep the intent it found, so it can be used after the wait.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        int[] tabs = {R.id.tab_home, R.id.tab_message, R.id.tab_address, R.id.tab_mine};
        int[] shows = {R.id.recycleView, R.id.lv_message, R.id.sortlist, R.id.relative_user_base};
        // Going from the last tab down to the first makes every tap move the pager. Tab 0 is
        // tapped after the pager has already left it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(View.VISIBLE, main.findViewById(shows[i]).getVisibility());
        }

        GridView grid1 = grid(R.id.form_main_function_grid1);
        GridView grid2 = grid(R.id.form_main_function_grid2);
        assertEquals(Arrays.asList("单据上传", "周报信息", "填写考核结果", "协同办公"), names(grid1));
        assertEquals(Arrays.asList("所在公司项目", "补录考核", "我的考核", "我的绩效", "查看考核结果", "录入绩效分", "审核绩效", "更多"), names(grid2));
        addFromMoreMenu(0, 0, 0, 0, 0, 0, 0, 0, 0);
        // grid2 starts with 8 cells, so 17 means each of the nine additions from the more menu
        // added exactly one cell (8 + 9 = 17).
        waitTicking(() -> grid2.getChildCount() == 17);
        List<String> opened = new ArrayList<>();
        for (GridView grid : new GridView[]{grid1, grid2}) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                tap(grid, i);
                // Taps that start no activity leave this null and are skipped. That is why the 21
                // cells (4 in grid1 and 17 in grid2) yield the 19 entries expected below.
                Intent screen = shadowOf(main).getNextStartedActivity();
                if (screen != null) {
                    Activity a = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
                    // Setting up each started screen and checking it is not finishing catches a
                    // screen that closes itself on open. The short class name is the failure
                    // message.
                    assertFalse(screen.getComponent().getShortClassName(), a.isFinishing());
                    opened.add(screenOf(screen));
                }
            }
        }
        // every menu but the office sheet and "more" opens its screen
        assertEquals(Arrays.asList(".imageupload.ImageUploadActivity", ".weekly.WeeklyReportActivity staff",
                ".performanceSystem.checking.CheckingProjectListActivity",
                ".performanceSystem.pm.ProjectListActivity", ".performanceSystem.addChecking.AddCheckingActivity",
                ".performanceSystem.MyChecking.MyCheckingListActivity", ".performance.MyPerformanceActivity",
                ".performanceSystem.CheckingAudit.AuditListActivity", ".performance.PerformanceScoreOrAuditActivity",
                ".performance.PerformanceScoreOrAuditActivity", ".stamp.StampActivity", ".reimburse_help.ReimburseDemoActivity",
                ".income.IncomeActivity 100002", ".weekly.WeeklyApprovalActivity", ".weekly.WeeklyReportActivity projectManager",
                ".weekly.WeeklyReportActivity projectSum", ".weekly.WeeklyReportPlatformActivity",
                ".weekly.WeeklyReportActivity platformSum", ".income.IncomeActivity 100001"), opened);
        assertNotNull(main.getMenuList());
    }
}
