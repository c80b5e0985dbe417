/*
 * Static helper that clears the app's notifications through the activity that
 * Cocos2dxHelper.getActivity() returns.
 */
package org.cocos2dx.utils;

import android.app.NotificationManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PSLocalNotification {
    // Clears every notification that the app has posted.
    public static void cancelAllNotify() {
        NotificationManager manager = (NotificationManager) Cocos2dxHelper.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
