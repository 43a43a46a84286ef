/*
 * Tests the "mine" tab of MainActivity: profile fields, the cache size shown and clearing it,
 * logging out, the card screen, the feedback dialog, and the storage permission request on resume.
 * Files are written before openMine so the tab measures them when it loads. confirm presses the
 * latest dialog's positive button and drains the main looper before a test asserts.
 */
package com.velnotia.dayrecord.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class MineFragmentTest extends MineTestBase {

    /**
     * Creates the parent directories and writes that many zero bytes, so only the size matters.
     */
    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * The idle runs whatever the click posted, such as the toast and the size refresh.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTabShowsNameAvatarVersionAndCacheSize() throws Exception {
        write(new File(RP.local_info.CACHE_DIR, "a.dat"), 1024);
        openMine();
        assertEquals("我的", text(mine, R.id.topbar_title));
        assertFalse(mine.findViewById(R.id.topbar_btn_left).isShown());
        assertEquals("张三", text(mine, R.id.user_name));
        assertEquals("3.0.3", text(mine, R.id.version));
        // 1024 bytes are shown as 1.00KB.
        assertEquals("1.00KB", text(mine, R.id.user_cache_value));
        // 头像：服务器给出的张三头像（#42A5F5 的方形图片）
        final ImageView img = mine.findViewById(R.id.user_img);
        waitFor(() -> {
            Drawable d = img.getDrawable();
            // The avatar loads asynchronously, so the test polls until the bitmap shows the
            // expected colour.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(5, 5) == 0xFF42A5F5;
        });
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        File cached = new File(RP.local_info.CACHE_DIR, "a.dat");
        write(cached, 2048);
        File img = new File(NKApplication.getInstance().getExternalFilesDir(null), "img/b.png");
        write(img, 1024);
        openMine();
        // 2048 bytes in the cache directory plus 1024 under img make 3072 bytes, or 3.00KB, so
        // both directories are counted.
        assertEquals("3.00KB", text(mine, R.id.user_cache_value));
        mine.findViewById(R.id.relative_user_cache).performClick();
        assertEquals("确定清除缓存吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // Zero bytes are shown as 0.00B.
        assertEquals("0.00B", text(mine, R.id.user_cache_value));
        assertEquals("缓存已清空！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists() || img.exists());
    }

    @Test
    public void logOutWipesTheLoginAndOpensTheLoginScreen() throws Exception {
        MainActivity m = openMine();
        mine.findViewById(R.id.btn_login_off).performClick();
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // Logging out starts LoginActivity and finishes MainActivity.
        Intent login = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(m.isFinishing());
        // The session is cleared in memory and the saved user name is removed.
        assertEquals("", RP.user_info.session);
        assertNull(NKApplication.getInstance().spUserInfo.getString(RP.user_info.key_user_name, null));
    }

    @Test
    public void myCardShowsTheLoginData() throws Exception {
        MainActivity m = openMine();
        mine.findViewById(R.id.relative_user_card).performClick();
        // next checks that the card screen was started and builds it from that intent.
        MyCardActivity card = next(m, MyCardActivity.class).get();
        assertEquals("我的名片", text(card, R.id.topbar_title));
        assertEquals("张三", text(card, R.id.card_name));
        assertEquals("项目经理", text(card, R.id.card_job));
        assertEquals("软件开发部", text(card, R.id.card_department));
        assertEquals("13800000001", text(card, R.id.card_phone));
        assertEquals("zhangsan@velnotia.example", text(card, R.id.card_email));
        card.findViewById(R.id.topbar_btn_left).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void feedbackOpensTheDialogWithARedTitle() throws Exception {
        openMine();
        mine.findViewById(R.id.relative_user_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView title = (TextView) shadowOf(dialog).getCustomTitleView();
        assertEquals("意见反馈", title.getText().toString());
        // The custom title's background must be a solid ColorDrawable, or the cast fails.
        assertEquals(0xFFFF0000, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void withoutStoragePermissionTheTabAsksForIt() throws Exception {
        MainActivity m = openMine();
        // 权限收回后回到本页
        shadowOf(m.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // main is the controller, so pausing and resuming re-runs the tab's resume check with the
        // permission now denied.
        main.pause().resume();
        assertEquals("读取本地存储失败，请手动开启权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(m).getLastRequestedPermission().requestCode);
        // 拒绝后提示关闭，界面两度暂停又恢复：不再询问
        ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        main.pause().resume();
        main.pause().resume();
        // A new request would record a new PermissionsRequest object, so assertSame shows the tab
        // did not ask again.
        assertSame(asked, shadowOf(m).getLastRequestedPermission());
    }
}
