/*
 * Drives PushXiaomi against Robolectric's package manager and context, checking the Intents it
 * starts or broadcasts and the Thrift binary payloads inside them. Before each test the
 * XiaomiPushManager singleton is cleared by reflection and the default time zone is fixed to UTC,
 * so no manager or local-time setting carries over from earlier runs. Payloads are checked at
 * fixed byte offsets and by searching for text in them.
 */
package com.mob.pushsdk.xiaomi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mob.pushsdk.xiaomi.bean.MiPushCommandMessage;
import com.mob.pushsdk.xiaomi.util.ThriftBinaryWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPushManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Writing null to the static instance field drops any manager an earlier test built, so
        // each test starts without one.
        Field instance = XiaomiPushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * ApplicationInfo.enabled defaults to true, so this registers com.xiaomi.xmsf as installed and
     * enabled with the given version code.
     */
    private void installPushService(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xiaomi.xmsf";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private byte[] payload(Intent service) {
        return service.getByteArrayExtra("mipush_payload");
    }

    /** Command of the envelope: field 1, an i32 after the type byte and the field id. */
    private int command(byte[] payload) {
        // For example, bytes 08 00 01 00 00 00 01 are type 8 (i32), field id 1 and the value, so
        // the command read is 1.
        return ByteBuffer.wrap(payload, 3, 4).getInt();
    }

    private boolean contains(byte[] payload, String s) {
        // ISO-8859-1 maps each byte to exactly one char, so ASCII text inside the binary payload
        // is found byte for byte with no decoding errors.
        return new String(payload, StandardCharsets.ISO_8859_1).contains(s);
    }

    @Test
    public void registerWithoutRegIdStartsRegisterApp() {
        // With no push service package installed, the call still starts a service, but at the
        // older component name.
        PushXiaomi.getToken("app1", "key1");
        Intent legacy = shadowOf(app).getNextStartedService();
        assertEquals("com.xiaomi.xmsf.push.service.XMPushService", legacy.getComponent().getClassName());

        // Once com.xiaomi.xmsf is installed with version code 106, the next call targets the other
        // component with the REGISTER_APP action.
        installPushService(106);
        PushXiaomi.getToken("app1", "key1");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.xiaomi.push.service.XMPushService", service.getComponent().getClassName());
        assertEquals("com.xiaomi.mipush.REGISTER_APP", service.getAction());
        assertEquals("app1", service.getStringExtra("mipush_app_id"));
        assertEquals("com.norvodex.swb", service.getStringExtra("mipush_app_package"));
        byte[] payload = payload(service);
        // Command 1 is the registration request.
        assertEquals(1, command(payload));
        // Field 4 of the envelope (at byte 15) holds the app-info struct, which opens with a 32-char string.
        assertArrayEquals(new byte[]{11, 0, 4}, Arrays.copyOfRange(payload, 15, 18));
        // Bytes 18 to 21 hold the field's i32 length, so the nested struct starts at 22: type 11,
        // field id 3, then a string length of 32.
        assertArrayEquals(new byte[]{11, 0, 3, 0, 0, 0, 32}, Arrays.copyOfRange(payload, 22, 29));
        assertTrue(contains(payload, "key1") && contains(payload, "1.0.0"));
    }

    @Test
    public void registerWithCachedRegIdBroadcastsAndUpdatesClientInfo() {
        // commit writes synchronously, so the cached regId is in place before getToken reads it.
        app.getSharedPreferences("mobpush_xiaomi", 0).edit().putString("regId", "reg1").commit();
        PushXiaomi.getToken("app1", "key1");

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.xiaomi.mipush.RECEIVE_MESSAGE", broadcast.getAction());
        assertEquals("com.norvodex.swb", broadcast.getPackage());
        // The self-addressed broadcast delivers a register command result whose only argument is
        // the cached regId, without contacting the push service.
        assertEquals(3, broadcast.getIntExtra("message_type", 0));
        MiPushCommandMessage cmd = (MiPushCommandMessage) broadcast.getSerializableExtra("key_command");
        assertEquals("register", cmd.getCommand());
        assertEquals(Collections.singletonList("reg1"), cmd.getCommandArguments());

        // The same call also sends command 9 with a client_info_update payload while no
        // appVersionName is stored.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.xiaomi.mipush.SEND_MESSAGE", service.getAction());
        assertEquals(9, command(payload(service)));
        assertTrue(contains(payload(service), "client_info_update"));

        // Once the stored version name matches the app's 1.0.0, a repeated call starts no service,
        // so the update goes out only when the stored name is absent or differs.
        app.getSharedPreferences("mobpush_xiaomi", 0).edit().putString("appVersionName", "1.0.0").commit();
        PushXiaomi.getToken("app1", "key1");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void acceptTimeIsSentOnceAfterRegistration() {
        // Before any registration, stopPush starts no service.
        PushXiaomi.stopPush();
        assertNull(shadowOf(app).getNextStartedService());

        PushXiaomi.getToken("app1", "key1");
        // Discards the registration Intent so the next one read comes from restartPush.
        shadowOf(app).getNextStartedService();
        PushXiaomi.restartPush();
        byte[] accept = payload(shadowOf(app).getNextStartedService());
        assertEquals(10, command(accept));
        // Byte 10 follows the second field's three-byte header at bytes 7 to 9, and here it is 1.
        assertEquals(1, accept[10]);
        assertTrue(contains(accept, "accept-time") && contains(accept, "23:59"));
        assertEquals("08:00,07:59", app.getSharedPreferences("mobpush_xiaomi", 0).getString("acceptTime", null));

        // The accept time goes out once: a second restart starts no service.
        PushXiaomi.restartPush();
        assertNull(shadowOf(app).getNextStartedService());

        // After registration, stopPush sends a window with 00:00 and no 23:59.
        PushXiaomi.stopPush();
        byte[] stop = payload(shadowOf(app).getNextStartedService());
        assertTrue(contains(stop, "00:00") && !contains(stop, "23:59"));
    }

    @Test
    public void thriftWriterWritesBigEndianBinaryProtocol() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ThriftBinaryWriter writer = new ThriftBinaryWriter(os);
        writer.writeByte((byte) 11);
        writer.writeI16((short) 0x0102);
        writer.writeI32(0x03040506);
        writer.writeI64(7L);
        writer.writeBool(true);
        writer.writeBool(false);
        writer.writeString("é");
        writer.writeBinary(ByteBuffer.wrap(new byte[]{9, 8}));
        // Traced: 11; 0x0102 as 01 02; 0x03040506 as 03 04 05 06; 7L as seven zero bytes then 07;
        // true 1, false 0; é as length 00 00 00 02 then UTF-8 C3 A9; the binary as length 2 then
        // 09 08.
        assertArrayEquals(new byte[]{11, 1, 2, 3, 4, 5, 6, 0, 0, 0, 0, 0, 0, 0, 7, 1, 0,
                0, 0, 0, 2, (byte) 0xC3, (byte) 0xA9, 0, 0, 0, 2, 9, 8}, os.toByteArray());
    }
}
