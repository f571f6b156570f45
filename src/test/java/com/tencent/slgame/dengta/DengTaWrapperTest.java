/*
 * Tests DengTaWrapper's capped log buffer and its event upload, and checks MapSerializer's per-tag
 * validation through a helper that turns IllegalArgumentException into true.
 */
package com.tencent.slgame.dengta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.slgame.mapserialize.MapSerializer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DengTaWrapperTest {
    @Test
    public void dtLogKeepsNewestChars() {
        // The buffer is static and shared across tests, so it is emptied first.
        DengTaWrapper.g_logBuffer.setLength(0);
        DengTaWrapper.dtLog("ab");
        DengTaWrapper.dtLog(null);
        DengTaWrapper.dtLog("");
        assertEquals("ab", DengTaWrapper.g_logBuffer.toString());
        // These 10240 characters follow the earlier two. The buffer must then equal this tail, so
        // it keeps only the newest 10240 characters.
        String tail = "x".repeat(10239) + "z";
        DengTaWrapper.dtLog(tail);
        assertEquals(tail, DengTaWrapper.g_logBuffer.toString());
    }

    @Test
    public void uploadUserActionReportsParsedParams() {
        // The parsed params reach WGPlatform, which logs them, including the colon kept in "a:b".
        // The expected text prints a HashMap with the same entries, so the entry order matches.
        assertTrue(DengTaWrapper.UploadUserAction("login", true, 10, 0, "level:i:3;name:s:a:b", true));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("level", "3");
        map.put("name", "a:b");
        assertEquals("WGReportEvent login " + map + " realTime:true", ShadowLog.getLogsForTag("WGPlatform").get(0).msg);

        // A value that fails its tag check makes the call return false and report nothing, so the
        // log count stays at one.
        assertFalse(DengTaWrapper.UploadUserAction("login", true, 10, 0, "level:i:three", false));
        assertEquals(1, ShadowLog.getLogsForTag("WGPlatform").size());
    }

    private static boolean refused(String params) {
        try {
            MapSerializer.stringToMap(params);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Test
    public void stringToMapChecksEachTag() {
        assertTrue(MapSerializer.stringToMap(null).isEmpty());
        assertEquals("{a=-1}", MapSerializer.stringToMap(";a:i:-1;;").toString());
        assertTrue(refused("a:I:-1") && refused("a:C:-1") && refused("a:L:-1"));
        // The top value of each range passes here; the next line shows that one step beyond it is
        // refused.
        assertEquals("{a=4294967295, b=255, c=-128}", MapSerializer.stringToMap("a:I:4294967295;b:C:255;c:c:-128").toString());
        assertTrue(refused("a:I:4294967296") && refused("a:C:256") && refused("a:c:128"));
        assertTrue(refused("a:x:1") && refused("a:B:true") && refused("a:b:yes") && refused("a:i"));
    }
}
