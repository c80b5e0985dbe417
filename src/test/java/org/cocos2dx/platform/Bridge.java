package org.cocos2dx.platform;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLog;

/** Waits for a call that the engine's bridge stand-in logs, since OSS answers on its own thread. */
final class Bridge {
    static String await(String prefix) {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no bridge call " + prefix + " in " + ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge"));
        return null;
    }
}
