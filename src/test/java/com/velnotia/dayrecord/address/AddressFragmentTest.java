/*
 * Exercises the address-book tab end to end against the replacement server. openTab logs in
 * through LoginActivity, starts the MainActivity that the login launched and switches to the tab.
 * The helpers read names from the list adapter, where position 0 is a header row, so every index
 * is shifted by one. network fakes Wi-Fi or mobile data, which decides whether the list downloads
 * at once or asks first. The tests cover caching in the TelOrmDao table, refresh, failure, search,
 * the letter bar, the department filter and the colleague detail screen.
 */
package com.velnotia.dayrecord.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.address.bean.AddressList.Address;
import com.velnotia.dayrecord.address.util.TelOrmDao;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AddressFragmentTest extends ServerTest {
    private ListView list;

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type, so
     * the fragment's network check sees Wi-Fi or mobile.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Logs in as zhangsan and opens the address-book tab of MainActivity. */
    static MainActivity openTab() throws Exception {
        // 存储权限已给：否则“我的”标签一打开就请求它
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Login runs against the server that ServerTest starts, so this helper works only inside a
        // ServerTest subclass.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the started Intent. The loop idles the
        // main looper until login has started its next activity.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // findViewById on the activity returns the first matching view, so list and other ids
        // resolve inside whichever tab is shown.
        main.findViewById(R.id.tab_address).performClick();
        return main;
    }

    private MainActivity open() throws Exception {
        MainActivity main = openTab();
        list = main.findViewById(R.id.sortlist);
        return main;
    }

    /** The names the list shows, in order (the header row left out). */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 is the header row, not an Address.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(((Address) list.getAdapter().getItem(i)).getEmployeeName());
        }
        return names;
    }

    /** The address tab's own top-bar button (the other tabs have a top bar too). */
    private View refreshButton() {
        // Starts from the list and climbs its parents until an ancestor holds a top-bar button, so
        // the nearest button found is this tab's own, not another tab's.
        View v = list;
        while (v.findViewById(R.id.topbar_btn_right) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.topbar_btn_right);
    }

    private void waitForRows(int n) throws Exception {
        // Expects n + 1 items, since the adapter counts the header row; 14 rows means a count of
        // 15.
        waitFor(() -> list.getAdapter().getCount() == n + 1);
    }

    /**
     * Replaces the address-list route with one that counts calls and returns an empty data array,
     * so a later download would both be counted and empty the list.
     */
    private AtomicInteger countRequests() {
        AtomicInteger hits = new AtomicInteger();
        server.route("actionAttendanceApp!oaQueryHrAddressList.do", r -> {
            hits.incrementAndGet();
            return ReplacementServer.Reply.json("{\"data\":[]}");
        });
        return hits;
    }

    @Test
    public void onWifiTheListIsDownloadedStoredSortedAndReadFromTheTableNextTime() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = open();
        waitForRows(14);
        // The names come out in letter order, for example the first row's catalog letter is C.
        assertEquals("[陈建国, 陈静, 何磊, 李四, 刘洋, 欧阳晨, 钱芳, 孙伟, 王五, 吴敏, 张三, 赵六, 郑丽, 周强]", names().toString());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("C", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        // The second row shares the first row's letter, so its catalog header is hidden; only the
        // first row of each letter shows it.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidrbar).getVisibility());
        // All 14 downloaded rows are also stored in the table.
        assertEquals(14, new TelOrmDao(main).queryForAll().size());

        // On the second open the list still shows 14 rows while the counter stays at 0, so the
        // rows come from the table and not from a new download.
        AtomicInteger hits = countRequests();
        open();
        waitForRows(14);
        assertEquals("陈建国", names().get(0));
        assertEquals(0, hits.get());
    }

    @Test
    public void onMobileItAsksFirstAndLoadsOnlyOnConfirm() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        open();
        // On mobile data no download starts; a confirmation dialog is shown instead.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("建议在WiFI环境下更新通讯录"));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The sleep gives any background work a chance to run, and waitFor(() -> true) then idles
        // the main looper once, so a wrongly started load would show up as rows.
        Thread.sleep(200);
        waitFor(() -> true);
        // A count of 1 is the header row alone: declining the dialog loads nothing.
        assertEquals(1, list.getAdapter().getCount());

        // Resetting makes the next getLatestAlertDialog return the dialog the refresh opens, not
        // the first one.
        ShadowAlertDialog.reset();
        refreshButton().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(14);
    }

    @Test
    public void theTopBarButtonDownloadsTheListAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = open();
        waitForRows(14);
        // Adds a fifteenth entry to the server's data without touching the local table, so only a
        // real download can make it appear.
        server.array("addressBook").add(new com.google.gson.JsonParser().parse(
                "{\"employeeName\":\"1号前台\",\"subDepartment\":\"行政中心\",\"department\":\"人力资源部\",\"position\":\"前台\",\"headUrl\":\"\",\"phoneNum\":\"\"}"));
        refreshButton().performClick();
        waitForRows(15);
        // A name starting with a digit sorts after every letter: index 14 of the names, adapter
        // position 15, with sort letter "#".
        assertEquals("1号前台", names().get(14));
        assertEquals("#", ((Address) list.getAdapter().getItem(15)).getSortLetters());
        assertEquals(15, new TelOrmDao(main).queryForAll().size());
    }

    @Test
    public void aFailedDownloadShowsAToast() throws Exception {
        // A plain-text reply where JSON is expected makes the download fail; the list stays at the
        // header row and a toast reports it.
        server.route("actionAttendanceApp!oaQueryHrAddressList.do", r -> ReplacementServer.Reply.text("error"));
        network(ConnectivityManager.TYPE_WIFI);
        open();
        waitFor(() -> "请求数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void searchByNameJumpByLetterAndBackToTop() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = open();
        waitForRows(14);
        EditText search = main.findViewById(R.id.filter_edit);
        // Filtering happens on every text change, with no extra step; clearing the text brings all
        // 14 back.
        search.setText("陈");
        assertEquals("[陈建国, 陈静]", names().toString());
        search.setText("");
        assertEquals(14, names().size());

        View bar = main.findViewById(R.id.sidrbar);
        // The bar is treated as 27 equal slots with W at index 22, so 22.5/27 of the height
        // touches the middle of W's slot.
        float y = bar.getHeight() * (22.5f / 27); // W
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", ((TextView) main.findViewById(R.id.dialog)).getText().toString());
        // The first W name is index 8 of the sorted names, and the header row moves it to position
        // 9.
        assertEquals(8 + 1, list.getSelectedItemPosition()); // 王五, after the header row
        // The back-to-top button becomes visible only after the jump, on a later pass of the main
        // looper.
        waitFor(() -> main.findViewById(R.id.toTop_listView).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.toTop_listView).performClick();
        assertEquals(0, list.getSelectedItemPosition());
    }

    /** Clicks the row of l1 or l2 that shows this text. */
    private static void pick(View dialog, int listId, String text) {
        // Renders each row with getView to read its text, then clicks the first match by position.
        // If nothing matches, the test fails.
        ListView l = dialog.findViewById(listId);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) l.getAdapter().getView(i, null, l)).getText().toString())) {
                l.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private View departments(MainActivity main) throws Exception {
        // Opens the department dialog fragment, tagged "dialogFragment", and waits until the
        // fragment manager has added it.
        main.findViewById(R.id.organizationslLayout).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialogFragment") != null);
        return main.getFragmentManager().findFragmentByTag("dialogFragment").getView();
    }

    @Test
    public void filterByDepartmentThenAll() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = open();
        waitForRows(14);
        View dialog = departments(main);
        // The count includes a "全部" (all) entry plus three departments, and departments with a
        // blank name are not listed.
        assertEquals(4, ((ListView) dialog.findViewById(R.id.l1)).getAdapter().getCount()); // 全部 + 3, no blank department
        pick(dialog, R.id.l1, "市场中心");
        assertEquals(2, ((ListView) dialog.findViewById(R.id.l2)).getAdapter().getCount());
        pick(dialog, R.id.l2, "销售部");
        assertEquals("[吴敏, 周强]", names().toString());
        // Choosing a sub-department shows it, prefixed with "-", next to the organisation label.
        // The name search then filters only within that department.
        assertEquals("-销售部", ((TextView) main.findViewById(R.id.tv_organization)).getText().toString());
        ((EditText) main.findViewById(R.id.filter_edit)).setText("周");
        assertEquals("[周强]", names().toString());

        // The dialog removes itself after a pick. Waiting for it to be gone keeps the next
        // findFragmentByTag from returning the old instance.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialogFragment") == null);
        pick(departments(main), R.id.l1, "全部");
        assertEquals(14, names().size());
        // Choosing "全部" restores all 14 rows and clears the organisation label.
        assertEquals("", ((TextView) main.findViewById(R.id.tv_organization)).getText().toString());
    }

    private ColleagueInfoActivity colleague(MainActivity main, String name) {
        // Adds 1 to the name's index for the header row. The click must start
        // ColleagueInfoActivity, whose Intent is then used to build that screen.
        list.performItemClick(null, names().indexOf(name) + 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ColleagueInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ColleagueInfoActivity.class, intent).setup().get();
    }

    @Test
    public void openAColleagueThenCallAndText() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = open();
        waitForRows(14);
        ColleagueInfoActivity info = colleague(main, "张三");
        assertEquals("张三", ((TextView) info.findViewById(R.id.dx_name)).getText().toString());
        assertEquals("软件开发部", ((TextView) info.findViewById(R.id.dx_job_country)).getText().toString());
        assertEquals("项目经理", ((TextView) info.findViewById(R.id.dx_job_name)).getText().toString());

        info.findViewById(R.id.img_call).performClick();
        // Without CALL_PHONE the first click requests it with request code 1234, which Robolectric
        // records as a started REQUEST_PERMISSIONS activity.
        assertEquals(1234, shadowOf(info).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(info).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.img_call).performClick();
        // Once the permission is granted, the same click starts ACTION_CALL with a tel: URI, and
        // the message button uses smsto: with the same number.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        info.findViewById(R.id.img_sendmsg).performClick();
        assertEquals("smsto:13800000001", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.topbar_btn_left).performClick();
        assertTrue(info.isFinishing());

        // This colleague has no phone number, so both buttons only show a toast and start no
        // activity.
        ColleagueInfoActivity noPhone = colleague(main, "吴敏");
        noPhone.findViewById(R.id.img_call).performClick();
        assertEquals("没有此人的电话号码", ShadowToast.getTextOfLatestToast());
        noPhone.findViewById(R.id.img_sendmsg).performClick();
        assertEquals("没有此人的电话！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noPhone).getNextStartedActivity());
    }
}
