/*
 * Game activity built on ApolloPlayerActivity. It loads native libraries, starts a voice engine
 * and offers public helpers for APK install, device and memory queries, system downloads and
 * switching to the home screen. Installing starts in installAPK, which checks the path, stores
 * curInstallFile, opens permissions on internal-storage paths and calls checkIsAndroidO. On
 * Android O and later without install permission, it requests that permission.
 * onRequestPermissionsResult then either installs or opens the unknown-sources settings page,
 * whose result comes back through onActivityResult to checkIsAndroidO. doInstallApk launches the
 * package installer. The text-input methods only log.
 */
package com.tencent.slgame;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tsf4g.apollo.ApolloPlayerActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends ApolloPlayerActivity
{
    public static final int OP_ShowInputEditText = 1;
    public static final int OP_HideInputEditText = 2;
    public static final int OP_ShowKeyboard = 3;
    public static final int OP_HideKeyboard = 4;
    public static final String TAG = "SLGame";

    /**
     * Static, so the file chosen by installAPK is still available to doInstallApk after the
     * permission and settings round-trips.
     */
    private static File curInstallFile = null;

    static {
        // Runs once when the class loads, before any instance or native call.
        System.loadLibrary("abase");
        System.loadLibrary("apollo");
        System.loadLibrary("MSDKSystem");
        System.loadLibrary("MsdkAdapter");
    }

    public void showEditTextLayout(int x, int y, final String orignalText, final OnTextConfirmedListener textConfirmedListener) {
        Log.i(TAG, "[Main]:showEditTextLayout");
    }

    public void hideEditTextLayout() {
        Log.i(TAG, "[Main]:hideEditTextLayout");
    }

    public static void showInputEditText(final int x, final int y, final String orignalText) {
        Log.i(TAG, String.format("[Main]:showInputEditText, w:%d, h:%d, text:%s", x, y, orignalText));
    }

    public static void hideInputEditText() {
        Log.i(TAG, "[Main]:hideInputEditText");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
        // getPidByPackageName returns {-1,-1} when lookup fails, which leaves mUnityPlayerPID at
        // -1, and getProcessMemInfo then returns 0.
        mUnityPlayerPID =  getPidByPackageName(getPackageName())[0];
        Log.i(TAG, "[Main]:onCreate");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, String.format("[Main]:onActivityResult %s", Integer.toString(resultCode)));
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // The unknown-sources settings page reports back here. checkIsAndroidO checks again
            // and asks again if permission is still missing.
            case GET_UNKNOWN_APP_SOURCES_REQUESTCODE:
            {
                checkIsAndroidO();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "[Main]:onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "[Main]:onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "[Main]:onStop");
        super.onStop();
    }

    public boolean isFileExist(String filePath)
    {
        File file = new File(filePath);
        // False for directories as well as for missing paths.
        return file.exists() && file.isFile();
    }
    /**
     * Request codes that route the permission request and the settings page back to their
     * callbacks.
     */
    private final int INSTALL_PACKAGES_REQUESTCODE = 10000;
    private final int GET_UNKNOWN_APP_SOURCES_REQUESTCODE = 10001;
    /**
     * Returns doInstallApk's result (0 or -3) when installing now. It also returns 0 when a
     * permission request is pending, so 0 does not mean the install has started.
     */
    private int checkIsAndroidO() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                return doInstallApk();//安装应用的逻辑
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            return doInstallApk();//正常安装
        }
        return 0;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case INSTALL_PACKAGES_REQUESTCODE:
            {
                // An empty grantResults array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doInstallApk(); //安装应用的逻辑
                } else {
                    // Opens this package's unknown-sources settings page, and its result arrives
                    // in onActivityResult.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES_REQUESTCODE);
                }
                break;
            }
        }
    }
    private int doInstallApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0安装适配

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = "com.tencent.slgame.ApolloFileprovider";
            Uri contentUri = FileProvider.getUriForFile(this, authority, curInstallFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        else {
            intent.setDataAndType(Uri.fromFile(curInstallFile), "application/vnd.android.package-archive");
        }

        try {
            this.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // -3 means no activity can handle the install intent.
            return -3;
        }
        return 0;
    }

    /**
     * Returns -1 for an empty path or a missing file, and otherwise checkIsAndroidO's result.
     */
    public int installAPK(String filePath){
        if(filePath == null || filePath.length() == 0)
        {
            return -1;
        }
        if(isFileExist(filePath) == false)
        {
            return -1;
        }
        curInstallFile = new File(filePath);

        // For paths outside external storage, makes the file and each parent world-readable and
        // each directory world-executable so the installer can reach it. With files dir /d/files
        // and file /d/files/a/x.apk, x.apk and a are opened and the loop stops at /d/files. A file
        // outside that dir climbs until getParent returns null.
        if(!filePath.startsWith(Environment.getExternalStorageDirectory().getPath())){
            String root = getFilesDir().getPath();
            String filename = curInstallFile.getAbsolutePath();
            while(filename!=null  && !root.equals(filename)) {
                File target = new File(filename);
                target.setReadable(true, false);
                if (target.isDirectory()) {
                    target.setExecutable(true, false);
                }
                filename = target.getParent();
            }
        }
        return checkIsAndroidO();

    }

    /**
     * JSON with VersionName and VersionCode, or "{}" if the package lookup fails.
     */
    public String GetLocalUtilInfo(){
        JSONObject json = new JSONObject();
        try{
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            try {
                json.put("VersionName",info.versionName);
                json.put("VersionCode",info.versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Name not found", e);
        }
        return json.toString();
    }



    /**
     * Free bytes = block size × available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000. The long
     * getters, available from API 18, avoid int overflow on large volumes.
     */
    public long GetFreeSDCardSize(){
        File path= Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }else{
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        return blockSize*availableBlocks;
    }

    public long GetFreeMemory(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // In bytes, unlike the MB values in the sampling tasks.
        return mi.availMem;
    }
    //调用系统的下载管理服务
    public void DownloadInSys(String url){
        DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url); //定义下载文件的url地址
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(""); //设置通知标题
        request.setDescription("");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once. The file lands in this app's external files directory under a
        // fixed name, with a notification shown while it downloads and after it completes.
        request.setDestinationInExternalFilesDir(this,null, "WeEmpire_Special.apk");
        downloadManager.enqueue(request);

    }

    /**
     * -2 until onCreate runs, and -1 if the lookup there failed.
     */
    protected int mUnityPlayerPID = -2;
    /**
     * Returns this process's total PSS in KB, or 0 when the pid is unknown.
     */
    public int getProcessMemInfo() {
        if (mUnityPlayerPID < 0) {
            return 0;
        }
        int memSize = 0;
        int[] pids = new int[] {mUnityPlayerPID};
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] memoryInfoArray = mAm.getProcessMemoryInfo(pids);
        if (memoryInfoArray.length > 0) {
            android.os.Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];
            memSize = pidMemoryInfo.getTotalPss();
        }
        return memSize;
    }

    /**
     * Returns {pid, uid} of the running process whose name matches the app's process name. The
     * result stays {-1,-1} when there is no match or when an exception occurs.
     */
    private int[] getPidByPackageName(String packageName) {
        int[] result = {-1,-1};
        ActivityManager mAm = null;
        try {
            String processName = getProcessNameByPackageName(packageName);
            mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                    mAm.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcessInfoList) {
                if (procInfo.processName.equals(processName)) {
                    result[0] = procInfo.pid;
                    result[1] = procInfo.uid;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getPidByPackageNameException : " + e.toString());
        }
        return result;
    }

    private String getProcessNameByPackageName(String packageName) {
        PackageManager pm = getPackageManager();
        String processName = null;
        try {
            // Stays null on failure. Then no process name equals it and the pid lookup finds
            // nothing.
            processName = pm.getApplicationInfo(packageName, 0).processName;
        } catch (Exception e) {
            Log.e(TAG, e.toString() + "name is:" + packageName);
        }
        return processName;
    }
    /**
     * Brings up the home screen as a new task without finishing this activity.
     */
    public void changeToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    public String GetIMEI(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the READ_PHONE_STATE permission at runtime.
        return tm.getDeviceId();
    }

    private ApolloPlatformInfo info = new ApolloPlatformInfo();
    /**
     * The info field is already built here, since field initializers run after the implicit
     * super() call and before this body. The plugin is installed and the platform info is handed
     * to the base class before onCreate.
     */
    public Main() {
        ApolloPluginMsdk.Instance.Install();
        info.qqAppId = "";
        info.qqAppKey = "";
        info.wxAppId = "";
        info.msdkKey = "";
        info.offerId = "";
        super.setAppInfo(info);
    }
}
