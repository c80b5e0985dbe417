/*
 * Launches AppActivity through resume and checks several things in turn: its GL view setup, the
 * temp photo files, notifications cleared on resume, and the release of stored Lua callbacks when
 * the activity is destroyed.
 */
package org.cocos2dx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ViewGroup;

import com.zz.AppActivity;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchesWithItsViewAndFilesThenClearsNotificationsAndReleasesCallbacks() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        AppActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        LuaGLSurfaceView view = (LuaGLSurfaceView) content.getChildAt(0);
        // The alpha entry of mGLContextAttrs is 8 here, which is why the view asks for a
        // translucent surface.
        assertEquals(PixelFormat.TRANSLUCENT, ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
        assertTrue(ReflectionHelpers.getField(view, "mEGLConfigChooser") instanceof Cocos2dxActivity.Cocos2dxEGLConfigChooser);
        int[] attrs = ReflectionHelpers.getField(activity, "mGLContextAttrs");
        // With alpha bits set to 0, a freshly made view no longer asks for translucency.
        attrs[3] = 0;
        assertNotEquals(PixelFormat.TRANSLUCENT, ((ShadowSurfaceView.FakeSurfaceHolder) activity.onCreateView().getHolder()).getRequestedFormat());

        // Create leaves tmp_photo.png and crop_photo.png in the external cache for the camera and
        // crop outputs.
        assertTrue(new File(activity.getExternalCacheDir(), "tmp_photo.png").isFile());
        assertTrue(new File(activity.getExternalCacheDir(), "crop_photo.png").isFile());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification.Builder(activity, "game").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // Resuming clears the notification posted while the activity was running.
        controller.pause().resume();
        assertEquals(0, shadowOf(manager).size());

        PlatformActivity.sendMsgToJava(PlatformActivity.MSG_LOGIN, 7, "");
        PlatformActivity.sendMsgToJava(PlatformActivity.MSG_BUY, 8, "");
        // Destroy releases the callbacks stored by the login and buy messages.
        controller.pause().stop().destroy();
        Bridge.await("releaseLuaFunction 7");
        Bridge.await("releaseLuaFunction 8");
    }
}
