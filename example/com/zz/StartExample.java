package com.zz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import oss.LocalOssServer;

/**
 * The start: Robolectric plays the device and the engine's host, launching the app's activity
 * (create, start, resume) with its OSS client pointed at the local OSS stand-in, and prints its log.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LocalOssServer server = LocalOssServer.start();
        System.setProperty("oss.endpoint", server.endpoint());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        System.out.println("started " + activity.getComponentName().flattenToShortString()
                + " with OSS at " + server.endpoint());
        server.stop();
    }
}
