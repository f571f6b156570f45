/*
 * Tests the activity Main under Robolectric. Each test builds a fully set-up activity, then checks
 * a lifecycle or helper method through log lines, started intents, shadowed system services or
 * file permissions. Several tests load values into shadows before calling the method under test,
 * then compare the result with those values.
 */
package com.tencent.slgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        // Echoes captured log lines to standard output while still recording them for logged.
        ShadowLog.stream = System.out;
        // setup runs create, start and resume, so onCreate has already logged by the time each
        // test begins.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    /**
     * Reads logs back under Main.TAG and needs an exact message match, so any change in log
     * wording fails these tests.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag(Main.TAG).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void startsAndFindsItsPid() {
        assertEquals(Process.myPid(), main.mUnityPlayerPID);
        assertTrue(logged("[Main]:onCreate"));
        // Drives the remaining lifecycle steps so that their log lines can be checked.
        controller.newIntent(new Intent()).stop().destroy();
        assertTrue(logged("[Main]:onNewIntent") && logged("[Main]:onStop") && logged("[Main]:onDestroy"));
    }

    @Test
    public void textInputHooksLog() {
        main.showEditTextLayout(0, 0, "a", null);
        main.hideEditTextLayout();
        // These two are static and need no instance; the logged text embeds the width, height and
        // text.
        Main.showInputEditText(3, 4, "hi");
        Main.hideInputEditText();
        assertTrue(logged("[Main]:showEditTextLayout") && logged("[Main]:hideEditTextLayout"));
        assertTrue(logged("[Main]:showInputEditText, w:3, h:4, text:hi") && logged("[Main]:hideInputEditText"));
    }

    private File apk() throws Exception {
        // Creates an empty file and its directory, both owner-only, so that installAPK's widening
        // of their permissions can be observed.
        File apk = new File(main.getFilesDir(), "update/game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        Files.setPosixFilePermissions(apk.getParentFile().toPath(), PosixFilePermissions.fromString("rwx------"));
        return apk;
    }

    // One test, as FileProvider keeps the first files dir it sees for the whole run.
    @Test
    public void installApk() throws Exception {
        // A null, empty or nonexistent path is rejected with -1.
        assertEquals(-1, main.installAPK(null));
        assertEquals(-1, main.installAPK(""));
        assertEquals(-1, main.installAPK(new File(main.getFilesDir(), "none.apk").getPath()));

        File apk = apk();
        ShadowActivity shadow = shadowOf(main);
        // Success returns 0, makes the file readable by others and the directory readable and
        // searchable by others, and requests the install-packages permission.
        assertEquals(0, main.installAPK(apk.getPath()));
        assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertTrue(Files.getPosixFilePermissions(apk.getParentFile().toPath()).containsAll(Set.of(PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_EXECUTE)));
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Denying that request under code 10000 sends the user to the unknown-sources settings
        // screen with request code 10001.
        main.onRequestPermissionsResult(10000, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(10001, settings.requestCode);

        // Once installs are allowed, a RESULT_OK return from settings starts a package view intent
        // whose content URI carries the FileProvider authority.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.tencent.slgame.ApolloFileprovider", intent.getData().getAuthority());

        // With activity checking on, an intent that no activity resolves makes installAPK return
        // -3.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(-3, main.installAPK(apk.getPath()));
    }

    @Test
    public void localUtilInfoHasManifestVersion() throws Exception {
        JSONObject json = new JSONObject(main.GetLocalUtilInfo());
        // The expected values match the test manifest's version name and code.
        assertEquals("1.0", json.getString("VersionName"));
        assertEquals(1, json.getInt("VersionCode"));
    }

    @Test
    public void freeSdCardSizeIsAvailableBlocksTimesBlockSize() {
        // Registers 100 blocks, 20 free and 10 available. The expected 10 times 4096 shows that
        // available blocks are counted, not free ones, at the shadow's 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * 4096L, main.GetFreeSDCardSize());
    }

    @Test
    public void freeMemoryIsAvailMem() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The value is expected back in bytes, unchanged.
        assertEquals(123456789L, main.GetFreeMemory());
    }

    @Test
    public void downloadInSysEnqueuesRequest() {
        main.DownloadInSys("http://localhost/game.apk");
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // One call enqueues exactly one request, which targets a fixed file name in the app's
        // external files dir.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://localhost/game.apk", shadowOf(request).getUri().toString());
        File target = new File(main.getExternalFilesDir(null), "WeEmpire_Special.apk");
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void processMemInfoIsTotalPss() {
        // Each pid reports 3000 KB of PSS here, which the total matches; setting the stored pid to
        // -1 makes the method return 0.
        assertEquals(3000, main.getProcessMemInfo());
        main.mUnityPlayerPID = -1;
        assertEquals(0, main.getProcessMemInfo());
    }

    @Test
    public void changeToHomeStartsHome() {
        main.changeToHome();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        // Masks the flags so that other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void imeiIsDeviceId() {
        // Grants READ_PHONE_STATE before reading, then expects the shadow's device ID back
        // unchanged.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("861234567890123", main.GetIMEI());
    }

    @Test
    public void fileExistsOnlyForFiles() throws Exception {
        File file = apk();
        // Directories and missing paths both count as not existing.
        assertTrue(main.isFileExist(file.getPath()));
        assertFalse(main.isFileExist(file.getParent()));
        assertFalse(main.isFileExist(file.getPath() + ".none"));
    }
}
