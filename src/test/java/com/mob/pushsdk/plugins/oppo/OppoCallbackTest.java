/*
 * Checks how OppoCallback handles OPPO channel results: a type-1 success stores the id as the push
 * core's device token, a failure only yields a statistics report, read from the MobPushStatistics
 * log tag, and other types are only logged.
 */
package com.mob.pushsdk.plugins.oppo;

import static org.junit.Assert.*;

import com.mob.pushsdk.plugins.oppo.callback.OppoCallback;
import com.mob.pushsdk.pushcache.PushCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoCallbackTest {
    private final OppoCallback callback = new OppoCallback("3.1.0");

    private List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("MobPushStatistics");
    }

    @Test
    public void registeredRegIdBecomesDeviceToken() {
        callback.oppoCallback(1, 0, "oppoReg");
        assertEquals("oppoReg", PushCache.getDeviceToken());
        assertTrue(reports().isEmpty());
    }

    @Test
    public void failedRegistrationIsReportedNotDispatched() {
        PushCache.setDeviceToken("old");
        callback.oppoCallback(1, -2, "timeout");
        // Code 0 with an empty id also counts as a failure: the token stays old and a second
        // report is logged.
        callback.oppoCallback(1, 0, "");
        assertEquals("old", PushCache.getDeviceToken());
        assertEquals(2, reports().size());
        String report = reports().get(0).msg;
        // The report carries channel type 7 and type 3, and its info holds the channel name, the
        // token then cached and the version passed to the constructor.
        assertTrue(report, report.startsWith("channelType:7,type:3,msg:Mob OPPO Error code:-2,message:timeout"));
        assertTrue(report.contains("channel=oppo") && report.contains("devicetoken=old")
                && report.contains("nxSdkver=3.1.0"));
    }

    @Test
    public void otherTypesAreOnlyLogged() {
        callback.oppoCallback(2, 0, "unregistered");
        assertNull(PushCache.getDeviceToken());
        assertTrue(reports().isEmpty());
        assertEquals("Mob OPPO callBack type:2,code:0,msg:unregistered", ShadowLog.getLogsForTag("MobPush").get(0).msg);
    }
}
