/*
 * Tests of the Aliyun OSS upload and download against the in-memory local server. The endpoint
 * comes from a system property set before the activity is created. Results come back as JSON
 * strings through the logged bridge calls, so each check waits on Bridge.await.
 */
package org.cocos2dx.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zz.AppActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oss.LocalOssServer;

@RunWith(RobolectricTestRunner.class)
public class OssTest {
    private LocalOssServer server;

    @Before
    public void launch() throws Exception {
        server = LocalOssServer.start();
        // Set before create() so that the activity's OSS client talks to this server.
        System.setProperty("oss.endpoint", server.endpoint());
        Robolectric.buildActivity(AppActivity.class).create();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void uploadThenDownloadGivesBackTheBytesAndCallsLua() throws Exception {
        PlatformActivity.setAliyunCallback(1, 2);
        // Replacing the callback pair releases the old Lua handles 1 and 2.
        PlatformActivity.setAliyunCallback(11, 12);
        Bridge.await("releaseLuaFunction 1");
        Bridge.await("releaseLuaFunction 2");

        File file = new File(PlatformActivity.getGongDataDirectory(), "save.dat");
        file.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3, 42};
        Files.write(file.toPath(), bytes);
        // The local name is resolved under the gongdata folder; key saves/save.dat receives its
        // bytes.
        PlatformActivity.aliyunUploadObjectAsync("bucket", "saves/save.dat", "save.dat");
        Bridge.await("callLuaFunctionWithString 11 {\"succeed\":true,\"fileName\":\"save.dat\"}");

        // Deleted so that the bytes checked after the download can only have come from the server.
        file.delete();
        PlatformActivity.aliyunDownloadObjectAsync("bucket", "saves/save.dat", "save.dat");
        Bridge.await("callLuaFunctionWithString 12 {\"succeed\":true,\"fileName\":\"save.dat\"}");
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        // A local target in a missing folder fails; the JSON shows its slash escaped as "\/".
        PlatformActivity.aliyunDownloadObjectAsync("bucket", "saves/save.dat", "nodir/save.dat");
        Bridge.await("callLuaFunctionWithString 12 {\"succeed\":false,\"fileName\":\"nodir\\/save.dat\"}");
    }

    @Test
    public void missingKeyAndMissingFileAnswerFailed() {
        PlatformActivity.setAliyunCallback(11, 12);
        PlatformActivity.aliyunDownloadObjectAsync("bucket", "none", "none.dat");
        // The server's 404 NoSuchKey body surfaces as ErrorCode in the download JSON.
        String download = Bridge.await("callLuaFunctionWithString 12 ");
        assertTrue(download, download.contains("\"succeed\":false,\"fileName\":\"none.dat\",\"ErrorCode\":\"NoSuchKey\""));

        PlatformActivity.aliyunUploadObjectAsync("bucket", "none", "absent.dat");
        String upload = Bridge.await("callLuaFunctionWithString 11 ");
        // A missing local file fails the upload with no ErrorCode field at all.
        assertEquals("callLuaFunctionWithString 11 {\"succeed\":false,\"fileName\":\"absent.dat\"}", upload);
    }
}
