/*
 * Robolectric tests of the image picker flow, driven by fake permission answers and fake activity
 * results. A pick first asks for storage, then opens the gallery, then a crop into the external
 * cache, and finally saves the crop into the gongdata folder and calls Lua with the file name. The
 * camera and gallery paths started by permission codes 3 and 4 use their own request codes, 0xa1
 * and 0xa0.
 */
package org.cocos2dx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zz.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * The permission list passed back to onRequestPermissionsResult, as if the system had asked
     * for storage read.
     */
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One result per requested permission, in the same order as READ.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    private AppActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        // FileProvider keeps the roots of the first test's folders in a static cache.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(AppActivity.class).create().get();
        shadow = shadowOf(activity);
    }

    /**
     * Writes a solid red size-by-size PNG, making parent folders first, so that decoding later
     * gives a known width.
     */
    private static void writePng(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickCropAndSaveCallsLuaWithTheFileName() throws Exception {
        // A 64-pixel source, so the saved 32-pixel file can only have come from the crop output.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/pic.png");
        writePng(picture, 64);
        // insertImage returns the new MediaStore row's content uri as a string; the gallery reply
        // below carries it just as a real pick would.
        Uri galleryUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture.getAbsolutePath(), "pic", null));

        PlatformActivity.showImagePicker(21, "icon.jpg", "32", "32", "0.8");
        // The storage request shows up here as a started activity with request code 5, before any
        // gallery intent.
        assertEquals(5, shadow.getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(5, READ, GRANTED);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(11, gallery.requestCode);

        // A gallery OK leads to the crop: code 12, input shared through the app's FileProvider
        // authority, width taken from the "32" argument, output to crop_photo.png in the external
        // cache.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryUri));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(12, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("com.zz.fileprovider", crop.intent.getData().getAuthority());
        assertEquals(32, crop.intent.getIntExtra("outputX", 0));
        File cropped = new File(activity.getExternalCacheDir(), "crop_photo.png");
        assertEquals(Uri.fromFile(cropped), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // No crop app runs, so the test writes the 32-pixel result into the crop output itself
        // before delivering OK.
        writePng(cropped, 32);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Callback 21 gets the file name it was asked to save under.
        Bridge.await("callLuaFunctionWithString 21 icon.jpg");
        Bitmap saved = BitmapFactory.decodeFile(PlatformActivity.getGongDataDirectory() + "icon.jpg");
        assertEquals(32, saved.getWidth());
    }

    /**
     * A refusal toasts and starts nothing; a later grant on the same code still opens the gallery,
     * and a cancelled pick starts no crop.
     */
    @Test
    public void refusalShowsToastAndCancelledPickDoesNothing() {
        PlatformActivity.showImagePicker(21, "icon.jpg", "32", "32", "1");
        assertEquals(5, shadow.getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(5, READ, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置-应用管理中开启此应用的存储授权", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());

        activity.onRequestPermissionsResult(5, READ, GRANTED);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void cameraAndStorageGrantsStartCameraAndGallery() {
        // The camera path is checked with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, GRANTED);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(0xa1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zz.fileprovider", output.getAuthority());

        activity.onRequestPermissionsResult(4, READ, GRANTED);
        assertEquals(0xa0, shadow.getNextStartedActivityForResult().requestCode);
    }
}
