/*
 * Tests of two PlatformActivity paths. In the first, sendMsgToJava hands Lua messages to
 * overridable hooks on the main looper and releases a replaced callback at once. In the second,
 * saveImageToGallery copies a file, inserts it into MediaStore, broadcasts a scan and reports by
 * toast.
 */
package org.cocos2dx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.zz.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndGalleryTest {
    /** A channel's activity, as a channel SDK would fill its hooks. */
    public static class ChannelActivity extends PlatformActivity {
        final List<LuaMsgModel> logins = new ArrayList<>();

        @Override
        protected void login(LuaMsgModel model) {
            logins.add(model);
        }
    }

    @Test
    public void messagesReachTheirHookAndReplaceTheCallback() {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).create().get();
        PlatformActivity.sendMsgToJava(2.0f, 7, "{\"uid\":1}");
        // A second login message with callback 8 replaces callback 7, so 7 is released before any
        // hook has run.
        PlatformActivity.sendMsgToJava(2.0f, 8, null);
        Bridge.await("releaseLuaFunction 7");
        // An unknown id is only logged, as "not support msg : 99" with the float shown as an int.
        PlatformActivity.sendMsgToJava(99.0f, 9, "");
        // Hooks are posted to the main looper, so none has run until it idles.
        assertTrue(activity.logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.logins.size());
        LuaMsgModel first = activity.logins.get(0);
        assertEquals(PlatformActivity.MSG_LOGIN, first.msgId);
        assertEquals(7, first.callback);
        assertEquals("{\"uid\":1}", first.args);
        // A null args string reaches the hook as "".
        assertEquals("", activity.logins.get(1).args);
        assertTrue(ShadowLog.getLogsForTag("PlatformActivity").stream().anyMatch(item -> item.msg.equals("not support msg : 99")));
    }

    @Test
    public void saveToGalleryInsertsScansAndToasts() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 20-pixel PNG saved from the files folder should give one .jpg copy in myQrcode, one
        // MediaStore row and a scan broadcast for that row's path.
        PlatformActivity.saveImageToGallery(shot.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图保存成功！", ShadowToast.getTextOfLatestToast());

        File[] copies = new File(Environment.getExternalStorageDirectory(), "myQrcode").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith(".jpg"));
        String path;
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());

        // A source file that does not exist gives the failure toast.
        PlatformActivity.saveImageToGallery(new File(activity.getFilesDir(), "none.png").getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图保存失败！", ShadowToast.getTextOfLatestToast());

        // Reset so the last check cannot pass on the failure toast left by the missing-file case.
        ShadowToast.reset();
        File pictures = new File(path).getParentFile();
        new File(path).delete();
        pictures.delete();
        // A plain file now stands where the MediaStore row's folder was, so the insert cannot
        // write and the save must fail.
        pictures.createNewFile();
        PlatformActivity.saveImageToGallery(shot.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("截图保存失败！", ShadowToast.getTextOfLatestToast());
    }
}
