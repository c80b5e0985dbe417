/*
 * Bridges a Lua game layer to Android inside a Cocos2d-x activity. Lua calls the static
 * sendMsgToJava, which stores a Lua callback handle per message id and posts a Message to a
 * Handler built in onCreate; that Handler dispatches to empty protected hooks for subclasses to
 * fill. The class also uploads and downloads files in the writable gongdata directory through an
 * OSS client, picks and crops a gallery image, and copies an image into the device gallery. Each
 * outcome reaches Lua as a JSON string on the GL thread, or the user as a toast. Static entry
 * points reach instance state through sPlatformActivity, which onCreate sets, so they depend on
 * onCreate having run.
 */
package org.cocos2dx.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSLocalNotification;
import org.cocos2dx.utils.PhotoUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for platform activities: subclasses override the protected hooks near the end to
 * handle each Lua message id.
 */
public abstract class PlatformActivity extends Cocos2dxActivity {
    private static final String TAG = PlatformActivity.class.getSimpleName();

    /**
     * Lua message ids; handleMessage switches on these, so a new id needs both a constant and a
     * case there, or it only logs "not support msg".
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_LOGIN = 2;
    public static final int MSG_BUY = 3;
    public static final int MSG_LOGOUT = 4;
    public static final int MSG_SUBMIT_EXTEND_DATA = 5;
    public static final int MSG_SET_LOGOUT_CALLBACK = 6;
    public static final int MSG_CHECK_REALNAME = 7; //检查实名认证
    public static final int MSG_APPS_FLYER = 8; //appsflyer记录
    public static final int MSG_QUERY_SKUS_INFO = 11; // 查询商品的所有信息
    public static final int MSG_LOADING_TEXTURE = 500; // 移除启动占位view
    public static final int MSG_WECHAT_SHARE = 100; // 微信分享

    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;

    private Handler mLuaMsgHandler;
    /**
     * Maps a message id to its Lua function handle. SparseIntArray.get returns 0 for a missing
     * key, so 0 is treated throughout as "no callback stored".
     */
    private final SparseIntArray mLuaMsgCallbacks = new SparseIntArray();
    // 用于保存拍照图片的uri
    private Uri imageUri;

    /**
     * Set in onCreate and read by every static method that needs the activity; it is null until
     * onCreate runs.
     */
    private static PlatformActivity sPlatformActivity;
    public static PlatformActivity getPlatformActivity() {
        return sPlatformActivity;
    }

    /**
     * Picker state kept in statics because showImagePicker sets it and onActivityResult reads it
     * in a later, separate call.
     */
    private static int showImageCallBackLuaFun = 0;
    private static String showImageFileName = "";
    private static int showImageIconWidth = 0;
    private static int showImageIconHeight = 0;
    private static int showImageIconQuality = 100;

    /**
     * READ_PHOTO has the same value as READ_PERMISSION (5), so the request made by showImagePicker
     * is answered in the READ_PERMISSION branch of onRequestPermissionsResult.
     */
    private static int CHOOSE_PHOTO = 11;
    private static int CROP_PHOTO = 12;
    private static int READ_PHOTO = 5;

    private static final int READ_PERMISSION = 5;
    private static final int WRITE_PERMISSION = 6;
    private Uri cropImageUri;
    private Uri saveImageUri;

    private File cropPhotoFile = null;
    private File tmpPhotoFile = null;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both photo files live in the external cache directory, and the two Uris start out
        // pointing at them crosswise: cropImageUri at tmp_photo.png and imageUri at
        // crop_photo.png. The CHOOSE_PHOTO result later repoints cropImageUri at crop_photo.png.
        File cacheDir = getApplication().getExternalCacheDir();
        Log.d("ExternalCache path", cacheDir.getAbsolutePath());
        tmpPhotoFile = PhotoUtils.createPathAndImg(cacheDir, "tmp_photo.png");
        cropPhotoFile = PhotoUtils.createPathAndImg(cacheDir, "crop_photo.png");
        cropImageUri = Uri.fromFile(tmpPhotoFile);
        imageUri = Uri.fromFile(cropPhotoFile);

        sPlatformActivity = this;

        // A Handler created here is bound to the thread running onCreate, so each hook below runs
        // on that thread and not on the caller's. The callback handle travels in arg1 and the
        // argument string in obj; a null obj becomes "" before the model is built.
        mLuaMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strArgs = (msg.obj == null ? "" : (String)msg.obj);
                Log.d(TAG, "lua msg handler: " + msg.what + ", " + msg.arg1 + ", " + strArgs);
                LuaMsgModel model = new LuaMsgModel(msg.what, msg.arg1, strArgs);
                switch (msg.what) {
                    case MSG_INIT:
                        initSdk(model);
                        break;
                    case MSG_LOGIN:
                        login(model);
                        break;
                    case MSG_BUY:
                        buy(model);
                        break;
                    case MSG_LOGOUT:
                        logout(model);
                        break;
                    case MSG_SUBMIT_EXTEND_DATA:
                        submitExtendData(model);
                        break;
                    case MSG_SET_LOGOUT_CALLBACK:
                        setLogoutCallback(model);
                        break;
                    case MSG_WECHAT_SHARE:
                        wechatShare(model);
                        break;
                    case MSG_CHECK_REALNAME:
                        checkRealName(model);
                        break;
                    case MSG_APPS_FLYER:
                        appsFlyerRecord(model);
                        break;
                    case MSG_QUERY_SKUS_INFO:
                        querySkusInfo(model);
                        break;
                    case MSG_LOADING_TEXTURE:
                        removeSplashImageView(model);
                        break;
                    default:
                        Log.e(TAG, "not support msg : " + msg.what);
                        break;
                }
            }
        };

        Log.d("umeng init begin", "aaaaaaaaaaaaaaaaaaaaaaa");

        // initOSS runs after the Handler is built, so the OSS client and the Lua message path are
        // both ready once onCreate returns.
        initOSS();
    }

    /**
     * Two request codes form a chain: CHOOSE_PHOTO (the picked image) starts a crop, and
     * CROP_PHOTO (the cropped result) saves it and calls Lua. A null Intent in either step stops
     * the chain without calling Lua.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == CHOOSE_PHOTO) {
            if (data == null) {
                return;
            }
            // The crop writes its output to crop_photo.png, which the CROP_PHOTO branch later
            // reads back through cropImageUri.
            cropImageUri = Uri.fromFile(cropPhotoFile);
            // PhotoUtils.getPath turns the picked Uri into a file path. On Android 7.0 and later,
            // with a target SDK of 6.0 or later, the path is wrapped again as a FileProvider Uri
            // under the authority package name + ".fileprovider" before it is handed to the crop
            // activity.
            Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                    newUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(newUri.getPath()));
                }
            }
            // The crop asks for a 1:1 aspect and an output of showImageIconWidth by
            // showImageIconHeight pixels, for example 128 by 128 when Lua passed "128" and "128".
            PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, showImageIconWidth, showImageIconHeight, CROP_PHOTO);//裁剪图片
        }
        if (requestCode == CROP_PHOTO) { //裁剪图片后返回
            if (data == null) {
                return;
            }
            // The bitmap is saved into the gongdata directory under the name Lua gave, at the
            // quality derived in showImagePicker. Lua is called with that same file name on the GL
            // thread, and only when the bitmap could be read.
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, sPlatformActivity);
            if (bitmap != null) {
                String path = PhotoUtils.getGongDataDirectory(this);
                Log.d("path  = ", path);
                File gongDataDir = new File(path);
                PhotoUtils.saveBitmap(bitmap, gongDataDir, showImageFileName, showImageIconQuality);

                getPlatformActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(PlatformActivity.showImageCallBackLuaFun,
                                PlatformActivity.showImageFileName);
                    }
                });
            }
        }
    }

    private OSS oss = null;
    /**
     * Builds the OSS client once per onCreate. The endpoint can be overridden through the
     * "oss.endpoint" system property. Both Lua handles are reset to 0, so no upload or download
     * callback is held until setAliyunCallback runs.
     */
    private void initOSS() {
        String endpoint = System.getProperty("oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com");
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);

        ossUploadCallBackLuaFun = 0;
        ossDownloadCallBackLuaFun = 0;
    }

    private int ossUploadCallBackLuaFun = 0;
    private int ossDownloadCallBackLuaFun = 0;
    /**
     * Releases each previously stored non-zero Lua handle before storing its replacement, so one
     * handle per direction is held at a time. Passing 0 clears a direction without storing a new
     * one.
     */
    public static void setAliyunCallback(int uploadCallBackLuaFun,int downloadCallBackLuaFun)
    {
        if (PlatformActivity.getPlatformActivity().getOssUploadCallBackLuaFun() != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(PlatformActivity.getPlatformActivity().getOssUploadCallBackLuaFun());
        }
        PlatformActivity.getPlatformActivity().setOssUploadCallBackLuaFun(uploadCallBackLuaFun);
        if (PlatformActivity.getPlatformActivity().getOssDownloadCallBackLuaFun() != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(PlatformActivity.getPlatformActivity().getOssDownloadCallBackLuaFun());
        }
        PlatformActivity.getPlatformActivity().setOssDownloadCallBackLuaFun(downloadCallBackLuaFun);
    }

    /**
     * Uploads gongdata/fileName (PhotoUtils directory + fileName) to bucketName/objectKey. The SDK
     * calls back off the GL thread, so each result is moved to the GL thread before Lua is called,
     * for example with {"succeed":true,"fileName":"a.png"}.
     */
    public static void aliyunUploadObjectAsync(String bucketName, String objectKey, String fileName) {
        String filePath = PhotoUtils.getGongDataDirectory(PlatformActivity.getPlatformActivity()) + fileName;

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        getPlatformActivity().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                PlatformActivity.getPlatformActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("succeed", true);
                            obj.put("fileName", fileName);
                            String msg = obj.toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(PlatformActivity.getPlatformActivity().getOssUploadCallBackLuaFun(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }

                // A failed upload always calls Lua. The server error fields are added only when
                // serviceException is present.
                PlatformActivity.getPlatformActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("succeed", false);
                            obj.put("fileName", fileName);
                            if (serviceException != null)
                            {
                                obj.put("ErrorCode", serviceException.getErrorCode());
                                obj.put("RequestId", serviceException.getRequestId());
                                obj.put("HostId", serviceException.getHostId());
                                obj.put("RawMessage", serviceException.getRawMessage());
                            }
                            String msg = obj.toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(PlatformActivity.getPlatformActivity().getOssUploadCallBackLuaFun(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads bucketName/objectKey into getGongDataDirectory() under fileName, then calls the
     * download Lua handle on the GL thread with the same JSON shape the upload uses.
     */
    public static void aliyunDownloadObjectAsync(String bucketName, String objectKey, String fileName) {
        final String filePath = PlatformActivity.getGongDataDirectory();

        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        getPlatformActivity().getOss().asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();
                // saved turns false when any step of writing the file throws; the input stream is
                // closed in either case.
                boolean saved = true;
                try {
                    File file = new File(filePath, "images");
                    if (file == null || !file.isDirectory()) {
                        file.mkdirs();
                    }

                    file = new File(filePath + "/" + fileName);
                    file.createNewFile();

                    FileOutputStream out = new FileOutputStream(file);
                    // The whole object is read into memory at once before it is written out.
                    out.write(IOUtils.readStreamAsBytesArray(inputStream));
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                } finally {
                    IOUtils.safeClose(inputStream);
                }

                // Lua is told the download failed when the file could not be written.
                final boolean succeed = saved;
                PlatformActivity.getPlatformActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("succeed", succeed);
                            obj.put("fileName", fileName);
                            String msg = obj.toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(PlatformActivity.getPlatformActivity().getOssDownloadCallBackLuaFun(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, final ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }

                PlatformActivity.getPlatformActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("succeed", false);
                            obj.put("fileName", fileName);
                            if (serviceException != null)
                            {
                                obj.put("ErrorCode", serviceException.getErrorCode());
                                obj.put("RequestId", serviceException.getRequestId());
                                obj.put("HostId", serviceException.getHostId());
                                obj.put("RawMessage", serviceException.getRawMessage());
                            }
                            String msg = obj.toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(PlatformActivity.getPlatformActivity().getOssDownloadCallBackLuaFun(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the engine's writable path with "/gongdata/" appended. Downloads use this path,
     * while uploads and crops use PhotoUtils.getGongDataDirectory.
     */
    public static String getGongDataDirectory()
    {
        return Cocos2dxHelper.getCocos2dxWritablePath() + "/gongdata/";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Pending local notifications are cancelled each time the activity comes back to the
        // foreground.
        PSLocalNotification.cancelAllNotify();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases every stored Lua handle before the activity goes away.
        clearLuaMsgCallbackMap();
        super.onDestroy();
    }

    // 判断手机是否有SD卡
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        Log.d("onActivityResult","222");
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE: {
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera writes to tmp_photo.png. On Android 7.0 and later that file is
                    // exposed through a FileProvider content Uri, and the result comes back under
                    // CODE_CAMERA_REQUEST.
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(tmpPhotoFile);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            imageUri = FileProvider.getUriForFile(sPlatformActivity, "com.zz.fileprovider", tmpPhotoFile);
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        System.out.println("设备没有SD卡！");
                    }
                } else {
                    System.out.println("请允许打开相机！！");
                }
                break;
            }
            case STORAGE_PERMISSIONS_REQUEST_CODE: {
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                    System.out.println("允许打操作SDCard！！");
                } else {
                    System.out.println("请允许打操作SDCard！！");
                }
                break;

            }
            // Reached by the request showImagePicker makes. On grant it opens the gallery with
            // CHOOSE_PHOTO, which starts the crop chain in onActivityResult; on denial it shows a
            // toast telling the user to grant storage access in settings.
            case READ_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this,CHOOSE_PHOTO);
                } else {
                    Toast.makeText(Cocos2dxHelper.getActivity(), "请到设置-应用管理中开启此应用的存储授权", Toast.LENGTH_LONG).show();
                }
                break;
            // A granted write permission needs no further step here; only a denial shows the
            // settings toast.
            case WRITE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(Cocos2dxHelper.getActivity(), "请到设置-应用管理中开启此应用的存储授权", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
        if (mGLContextAttrs[3] > 0) {
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        Cocos2dxEGLConfigChooser chooser = new Cocos2dxEGLConfigChooser(mGLContextAttrs);
        glSurfaceView.setEGLConfigChooser(chooser);
        return glSurfaceView;
    }
    /**
     * Replaces any existing callback for msgId and releases the old one. A callback of 0 only
     * clears the id, so a later message with 0 leaves nothing stored.
     */
    public void addLuaMsgCallback(int msgId, int callback) {
        // 覆盖旧的回调
        this.removeLuaMsgCallback(msgId);

        if (callback != 0) {
            mLuaMsgCallbacks.put(msgId, callback);
        }
    }
    public void removeLuaMsgCallback(int msgId) {
        // get returns 0 for an absent id, so removing an id that was never stored does nothing.
        int callback = mLuaMsgCallbacks.get(msgId);
        if (callback != 0) {
            // 释放旧的回调
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            mLuaMsgCallbacks.delete(msgId);
        }
    }

    private void clearLuaMsgCallbackMap() {
        // Releases every stored handle first, then empties the map in one clear, so no handle
        // stays referenced after destroy.
        for (int i=0; i<mLuaMsgCallbacks.size(); ++i) {
            int callback = mLuaMsgCallbacks.valueAt(i);
            if (callback != 0) {
                // 释放旧的回调
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        }

        mLuaMsgCallbacks.clear();
    }

    /**
     * Entry point from Lua. msgId arrives as a float and is truncated, so 2.0 dispatches
     * MSG_LOGIN. The callback is stored before the message is posted, so a hook can look it up by
     * id. Nothing happens while no activity exists.
     */
    public static void sendMsgToJava(float msgId, int callback, String args) {
        PlatformActivity platformActivity = PlatformActivity.getPlatformActivity();
        if (platformActivity != null) {
            platformActivity.addLuaMsgCallback((int)msgId, callback);
            Message msg = Message.obtain();
            msg.what = (int)msgId;
            msg.arg1 = callback;
            msg.obj = args;
            platformActivity.mLuaMsgHandler.sendMessage(msg);
        }
    }

    /**
     * Default hooks do nothing; a subclass overrides the ones whose message ids it supports, and
     * each receives the id, callback handle and argument string in its LuaMsgModel.
     */
    protected void initSdk(LuaMsgModel model) {
    }
    protected void login(LuaMsgModel model) {

    }
    protected void buy(LuaMsgModel model) {

    }
    protected void logout(LuaMsgModel model) {

    }
    protected void submitExtendData(LuaMsgModel model) {

    }
    protected void setLogoutCallback(LuaMsgModel model) {

    }
    protected void checkRealName(LuaMsgModel model) {

    }
    protected void appsFlyerRecord(LuaMsgModel model) {

    }
    protected void wechatShare(LuaMsgModel model) {}
    protected void querySkusInfo(LuaMsgModel model) {}
    protected void removeSplashImageView(LuaMsgModel model) {}

    public OSS getOss() {
        return oss;
    }
    public void setOss(OSS oss) {
        this.oss = oss;
    }

    /**
     * iconQuality is a fraction scaled to a percent, for example "0.8" gives 80. The write-storage
     * grant decides the path: when it is granted the gallery opens at once; otherwise read storage
     * is requested under code 5. Non-numeric size or quality strings throw before any state is
     * used.
     */
    public static void showImagePicker(int luaCallBack, String fileName, String iconWidth, String iconHeight, String iconQuality)
    {
        showImageCallBackLuaFun = luaCallBack;
        showImageFileName = fileName;
        showImageIconWidth = Integer.parseInt(iconWidth);
        showImageIconHeight = Integer.parseInt(iconHeight);
        showImageIconQuality = (int)(Float.parseFloat(iconQuality) * 100);
        int permission = 0;
        // With a target SDK of 6.0 or later on a 6.0 or later device the runtime check is used;
        // every other case goes through PermissionChecker.
        if (sPlatformActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                permission = ContextCompat.checkSelfPermission(sPlatformActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                permission = PermissionChecker.checkSelfPermission(sPlatformActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }else{
            permission = PermissionChecker.checkSelfPermission(sPlatformActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(sPlatformActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},READ_PHOTO);
        }else {
            PhotoUtils.openPic(sPlatformActivity, CHOOSE_PHOTO);
        }
    }

    public int getOssUploadCallBackLuaFun() {
        return ossUploadCallBackLuaFun;
    }

    public void setOssUploadCallBackLuaFun(int ossUploadCallBackLuaFun) {
        this.ossUploadCallBackLuaFun = ossUploadCallBackLuaFun;
    }

    public int getOssDownloadCallBackLuaFun() {
        return ossDownloadCallBackLuaFun;
    }

    public void setOssDownloadCallBackLuaFun(int ossDownloadCallBackLuaFun) {
        this.ossDownloadCallBackLuaFun = ossDownloadCallBackLuaFun;
    }
        //保存图片到相册的实现

    public static void showToastSuccess(){
        Toast.makeText(Cocos2dxHelper.getActivity(), "截图保存成功！", Toast.LENGTH_SHORT).show();
    }

    public static void showToastFail() {
        Toast.makeText(Cocos2dxHelper.getActivity(), "截图保存失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Success and failure go through the static handler, what 1 and 2, so the toast is shown on
     * that handler's thread rather than the caller's.
     */
    public static void saveImageSuccess() {
        handler.sendEmptyMessage(1);
    }

    public static void saveImageFail() {
        handler.sendEmptyMessage(2);
    }

    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToastSuccess();
                    break;

                case 2:
                    showToastFail();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Decodes the file at bmpPath and writes it as a quality-100 JPEG named "<current millis>.jpg"
     * into "myQrcode" under external storage, then adds it to the gallery. A missing source file
     * or a failed gallery insert reports failure; other IO errors are only printed.
     */
    public static void saveImageToGallery(String bmpPath) {

        File imgFile = new File(bmpPath);
        if (!imgFile.exists()) {
            saveImageFail();
        }
        else {
            try {
                FileInputStream in = new FileInputStream(bmpPath);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                File appDir = new File(Environment.getExternalStorageDirectory(), "myQrcode");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 把文件插入到系统图库
                try {
                    savePhotoToMedia(file, fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    saveImageFail();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * insertImage returns a content Uri string or null; null becomes FileNotFoundException, which
     * saveImageToGallery turns into the failure toast. On success the Uri is resolved to a path, a
     * media scan is broadcast for it, and the success toast is queued.
     */
    public static void savePhotoToMedia(File file, String fileName) throws
            FileNotFoundException {
        // insertImage returns a content Uri string, or null when it fails. It is mapped back to a
        // file path so the media scanner can be told about it.
        String uriString = MediaStore.Images.Media.insertImage(sPlatformActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);
        if (uriString == null) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        File mediaFile = new File(getRealPathFromURI(Uri.parse(uriString)));
        updatePhotoMedia(mediaFile);
        saveImageSuccess();
    }

    private static void updatePhotoMedia(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sPlatformActivity.sendBroadcast(intent);
    }

    /**
     * Reads the DATA column of the first row the resolver returns for contentUri, which is the
     * file path behind that Uri, and closes the cursor before returning it.
     */
    private static String getRealPathFromURI(Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = sPlatformActivity.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String fileStr = cursor.getString(column_index);
        cursor.close();
        return fileStr;
    }
}
