/*
 * Talks to the Xiaomi push service app (com.xiaomi.xmsf) directly, by building Thrift binary
 * payloads and starting its service with Intents. register keeps the app id and key. If no regId
 * is cached, it sends an app-info registration payload. Otherwise it replays the cached regId to
 * the app's own receiver as a successful register command, and sends a client info update when the
 * app version name has changed. setAcceptTime sends an accept-time command unless the same window
 * is already stored. Every outgoing payload is wrapped by buildEnvelopePayload inside
 * sendToService, which picks the service class from the installed xmsf version.
 */
package com.mob.pushsdk.xiaomi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.xiaomi.bean.MiPushCommandMessage;
import com.mob.pushsdk.xiaomi.util.PushConfig;
import com.mob.pushsdk.xiaomi.util.RandomUtils;
import com.mob.pushsdk.xiaomi.util.ThriftBinaryWriter;
import com.mob.pushsdk.xiaomi.util.XiaomiLogger;
import com.mob.pushsdk.xiaomi.util.XiaomiPushUtils;
import com.mob.tools.utils.DH;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

// Payloads are Thrift binary structs: each field is a type byte
// (2 bool, 8 i32, 10 i64, 11 string, 12 struct, 13 map, 15 list, 0 stop) followed by its field id.
public class XiaomiPushManager {

    /**
     * Created on first use by getInstance. appId and appKey are set only by register; when they
     * are empty, each payload builder falls back to the values in PushConfig.
     */
    private static XiaomiPushManager instance = null;
    private String appId;
    private String appKey;

    public static XiaomiPushManager getInstance() {
        if (null == instance) {
            instance = new XiaomiPushManager();
        }
        return instance;
    }

    public void register(String appId, String appKey) {
        try {
            // The id and key are kept both here and in PushConfig, so later builders can fall back
            // to PushConfig when these fields are empty.
            this.appId = appId;
            this.appKey = appKey;
            PushConfig.setAppId(appId);
            PushConfig.setAppKey(appKey);
            // With no cached regId, the app info is sent under command type 1, which sendToService
            // routes to the REGISTER_APP action.
            if (TextUtils.isEmpty(PushConfig.getRegId())) {
                sendToService(ByteBuffer.wrap(buildAppInfoPayload().toByteArray()), 1);
            } else {

                // A regId is already cached, so the service is not asked again; instead a register
                // command with result code 0, reason success and the regId as its only argument is
                // broadcast as message_type 3.
                MiPushCommandMessage cmdMsg = new MiPushCommandMessage();
                cmdMsg.setCommand("register");
                cmdMsg.setResultCode(0L);
                cmdMsg.setReason("success");
                List<String> pushIdArg = new ArrayList<String>();
                pushIdArg.add(PushConfig.getRegId());
                cmdMsg.setCommandArguments(pushIdArg);

                Intent localIntent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
                // Setting the package limits the broadcast to this app's own receivers.
                localIntent.setPackage(DH.SyncMtd.getPackageName());
                localIntent.putExtra("message_type", 3);
                localIntent.putExtra("key_command", cmdMsg);
                MobSDK.getContext().sendBroadcast(localIntent);

                // A client_info_update payload is sent only when the current app version name
                // differs from the one stored in PushConfig.
                if (!TextUtils.equals(DH.SyncMtd.getAppVersionName(), PushConfig.getAppVersionName())) {
                    XiaomiLogger.getInstance().log("change app vn");
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    ThriftBinaryWriter writer = new ThriftBinaryWriter(os);
                    // Field 3 is a random 5-character string, field 4 is the app id and field 5 is
                    // the command name.
                    writer.writeByte((byte) 11);
                    writer.writeI16((short) 3);
                    writer.writeString(RandomUtils.randomString(5));

                    writer.writeByte((byte) 11);
                    writer.writeI16((short) 4);
                    writer.writeString(TextUtils.isEmpty(appId) ? PushConfig.getAppId() : appId);


                    writer.writeByte((byte) 11);
                    writer.writeI16((short) 5);
                    writer.writeString("client_info_update");

                    writer.writeByte((byte) 2);
                    writer.writeI16((short) 6);
                    writer.writeBool(true);


                    // Map header for field 8: type byte 13 and id 8, then key type and value type,
                    // both 11 (string), then the entry count as an i32, then each key and value
                    // string in turn.
                    writer.writeByte((byte) 13);
                    writer.writeI16((short) 8);
                    writer.writeByte((byte) 11);
                    writer.writeByte((byte) 11);

                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("push_sdk_vc", String.valueOf(60001));
                    extra.put("app_version", DH.SyncMtd.getAppVersionName());
                    extra.put("app_version_code", String.valueOf(DH.SyncMtd.getAppVersion()));
                    extra.put("push_sdk_vn", "6_0_1-C");
                    extra.put("deviceid", PushConfig.getDeviceId());

                    // Five entries are put above, so the count written is 5; the entries go out in
                    // HashMap iteration order.
                    writer.writeI32(extra.size());
                    for (Map.Entry<String, String> entry : extra.entrySet()) {
                        writer.writeString(entry.getKey());
                        writer.writeString(entry.getValue());
                    }
                    // The stop byte closes the struct.
                    writer.writeByte((byte) 0);
                    // Command type 9 is not 1, so sendToService delivers it with the SEND_MESSAGE
                    // action.
                    sendToService(ByteBuffer.wrap(os.toByteArray()), 9);
                }
            }
        } catch (Throwable t) {
            // Any failure, including one while writing the payload, is only logged, so register
            // never throws.
            XiaomiLogger.getInstance().logError(t);
        }
    }

    /**
     * Builds the command 1 registration struct with fields in ascending id order: strings in
     * fields 3 to 8 (a random 32-character value, app id, version name, package, app key, a random
     * 6-character value) and in field 12, then i32 fields 13, 14, 19 and 20, then a stop byte.
     */
    private ByteArrayOutputStream buildAppInfoPayload() {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ThriftBinaryWriter writer = new ThriftBinaryWriter(os);
        writer.writeByte((byte) 11);
        writer.writeI16((short) 3);
        writer.writeString(RandomUtils.randomString(32));

        writer.writeByte((byte) 11);
        writer.writeI16((short) 4);
        writer.writeString(TextUtils.isEmpty(appId) ? PushConfig.getAppId() : appId);

        writer.writeByte((byte) 11);
        writer.writeI16((short) 5);
        writer.writeString(DH.SyncMtd.getAppVersionName());


        writer.writeByte((byte) 11);
        writer.writeI16((short) 6);
        writer.writeString(DH.SyncMtd.getPackageName());

        writer.writeByte((byte) 11);
        writer.writeI16((short) 7);
        writer.writeString(TextUtils.isEmpty(appKey) ? PushConfig.getAppKey() : appKey);


        writer.writeByte((byte) 11);
        writer.writeI16((short) 8);
        writer.writeString(RandomUtils.randomString(6));


        writer.writeByte((byte) 11);
        writer.writeI16((short) 12);
        writer.writeString("6_0_1-C");

        writer.writeByte((byte) 8);
        writer.writeI16((short) 13);
        writer.writeI32(60001);


        writer.writeByte((byte) 8);
        writer.writeI16((short) 14);
        writer.writeI32(DH.SyncMtd.getAppVersion());

        writer.writeByte((byte) 8);
        writer.writeI16((short) 19);
        writer.writeI32(0);

        writer.writeByte((byte) 8);
        writer.writeI16((short) 20);
        writer.writeI32(2);
        writer.writeByte((byte) 0);
        return os;
    }

    /**
     * Wraps an inner payload: field 1 is the command type, field 2 is true only for command 10,
     * field 3 is always true, field 4 holds the inner bytes as binary, fields 5 and 6 are the app
     * id and package, and field 7 is a nested struct. For example, commands 1 and 9 write false in
     * field 2, and command 10 writes true.
     */
    private ByteArrayOutputStream buildEnvelopePayload(ByteBuffer data, int commandType) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ThriftBinaryWriter writer = new ThriftBinaryWriter(os);
        //command
        writer.writeByte((byte) 8);
        writer.writeI16((short) 1);
        writer.writeI32(commandType);
        writer.writeByte((byte) 2);
        writer.writeI16((short) 2);
        writer.writeBool(10 == commandType);
        writer.writeByte((byte) 2);
        writer.writeI16((short) 3);
        writer.writeBool(true);

        writer.writeByte((byte) 11);
        writer.writeI16((short) 4);
        writer.writeBinary(data);

        writer.writeByte((byte) 11);
        writer.writeI16((short) 5);
        writer.writeString(TextUtils.isEmpty(appId) ? PushConfig.getAppId() : appId);

        writer.writeByte((byte) 11);
        writer.writeI16((short) 6);
        writer.writeString(DH.SyncMtd.getPackageName());

        writer.writeByte((byte) 12);
        writer.writeI16((short) 7);
        writer.writeByte((byte) 10);
        writer.writeI16((short) 1);
        writer.writeI64(5L);
        writer.writeByte((byte) 11);
        writer.writeI16((short) 2);
        writer.writeString("fakeid");
        writer.writeByte((byte) 11);
        writer.writeI16((short) 3);
        writer.writeString("xiaomi.com");
        writer.writeByte((byte) 11);
        writer.writeI16((short) 4);
        writer.writeString("");
        // This stop byte ends only the nested struct in field 7; the next one ends the outer
        // envelope, so both are needed for the struct boundaries to line up.
        writer.writeByte((byte) 0);

        writer.writeByte((byte) 0);
        return os;
    }

    private void sendToService(final ByteBuffer data, final int commandType) {
        // The envelope is built at call time, before the asynchronous package lookup; the callback
        // only chooses the target and starts the service.
        final ByteArrayOutputStream os = buildEnvelopePayload(data, commandType);
        DH.requester(MobSDK.getContext()).getPInfoForce(true, "com.xiaomi.xmsf", PackageManager.GET_SERVICES).request(new DH.DHResponder() {
            @Override
            public void onResponse(DH.DHResponse dhResponse) throws Throwable {
                try {
                    PackageInfo pInfo = dhResponse.getPInfoForce();
                    String packageName = "com.xiaomi.xmsf";

                    String targetService;
                    // A package info that XiaomiPushUtils.isValid accepts, with versionCode 106 or
                    // higher, selects the com.xiaomi.push.service class; otherwise, for example at
                    // versionCode 105, the older com.xiaomi.xmsf.push.service name is used.
                    if (XiaomiPushUtils.isValid(pInfo) && pInfo.versionCode >= 106) {
                        targetService = "com.xiaomi.push.service.XMPushService";
                    } else {
                        targetService = "com.xiaomi.xmsf.push.service.XMPushService";
                    }

                    Intent intent = new Intent();

                    intent.setPackage(packageName);
                    intent.setClassName(packageName, targetService);


                    intent.putExtra("mipush_app_package", DH.SyncMtd.getPackageName());

                    // command 1 registers the app, all others are sent as messages
                    if (1 != commandType) {
                        intent.setAction("com.xiaomi.mipush.SEND_MESSAGE");
                        intent.putExtra("com.xiaomi.mipush.MESSAGE_CACHE", false);
                    } else {
                        intent.setAction("com.xiaomi.mipush.REGISTER_APP");
                        intent.putExtra("mipush_app_id", TextUtils.isEmpty(appId) ? PushConfig.getAppId() : appId);
                        intent.putExtra("mipush_session", (String) null);
                        intent.putExtra("mipush_env_chanage", false);
                        intent.putExtra("mipush_env_type", 1);
                    }

                    // The service receives the whole envelope, not the raw inner payload.
                    intent.putExtra("mipush_payload", os.toByteArray());

                    // Errors from startService, like any other error in this callback, are only
                    // logged, so the caller of sendToService gets no signal of a failed send.
                    MobSDK.getContext().startService(intent);
                } catch (Throwable throwable) {
                    XiaomiLogger.getInstance().logError(throwable);
                }
            }
        });
    }


    /**
     * Does nothing unless appKey is set on this instance, which only register does, and PushConfig
     * holds an app id. Accepting gives the local window 00:00 to 23:59, and not accepting gives
     * 00:00 to 00:00.
     */
    public void setAcceptTime(boolean isAccept) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(PushConfig.getAppId())) {
            XiaomiLogger.getInstance().log("appid null");
            return;
        }
        int startHour = 0, startMin = 0, endHour = 23, endMin = 59;
        if (!isAccept) {
            endHour = 0;
            endMin = 0;
        }
        // Minutes between GMT+8 and the device zone's raw offset, ignoring daylight saving. For
        // example, on a GMT+0 device the offset is 480, so local 00:00 becomes 08:00 and 23:59
        // becomes (1439+480+1440)%1440 = 479, that is 07:59.
        long offset = (TimeZone.getTimeZone("GMT+08").getRawOffset() - TimeZone.getDefault().getRawOffset()) / 1000 / 60;
        // minutes of day, shifted to GMT+8
        long startTime = (startHour * 60 + startMin + offset + 1440L) % 1440L;
        // Adding 1440 keeps the sum non-negative when the offset is negative: on a GMT+14 device
        // the offset is -360, so 00:00 becomes (0-360+1440)%1440 = 1080, that is 18:00.
        long endTime = (endHour * 60 + endMin + offset + 1440L) % 1440L;
        // times in GMT+8, stored to detect repeated requests
        ArrayList<String> gmt8Times = new ArrayList<String>();
        gmt8Times.add(String.format("%1$02d:%2$02d", startTime / 60, startTime % 60));
        gmt8Times.add(String.format("%1$02d:%2$02d", endTime / 60, endTime % 60));
        // local times, sent to the push service
        ArrayList<String> localTimes = new ArrayList<String>();
        localTimes.add(String.format("%1$02d:%2$02d", startHour, startMin));
        localTimes.add(String.format("%1$02d:%2$02d", endHour, endMin));
        // Repeated stopPush or restartPush calls in the same zone send only once, because the
        // GMT+8 pair matches the stored one; a change of zone changes the pair and sends again.
        if (!isSameAcceptTime(gmt8Times.get(0), gmt8Times.get(1))) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ThriftBinaryWriter writer = new ThriftBinaryWriter(os);
            writer.writeByte((byte) 11);
            writer.writeI16((short) 3);
            writer.writeString(RandomUtils.randomString(5));

            writer.writeByte((byte) 11);
            writer.writeI16((short) 4);
            writer.writeString(TextUtils.isEmpty(appId) ? PushConfig.getAppId() : appId);

            writer.writeByte((byte) 11);
            writer.writeI16((short) 5);
            writer.writeString("accept-time");

            // List field 6: element type 11, a count of 2 as an i32, then the two local time
            // strings, such as "00:00" and "23:59".
            writer.writeByte((byte) 15);
            writer.writeI16((short) 6);
            writer.writeByte((byte) 11);
            writer.writeI32(localTimes.size());
            for (String time : localTimes) {
                writer.writeString(time);
            }

            writer.writeByte((byte) 11);
            writer.writeI16((short) 7);
            writer.writeString(DH.SyncMtd.getPackageName());
            writer.writeByte((byte) 0);

            // Command 10 also sets envelope field 2 to true.
            sendToService(ByteBuffer.wrap(os.toByteArray()), 10);
            // The pair is stored right after sendToService returns; a failure later in its
            // callback does not undo it.
            PushConfig.setAcceptTime(gmt8Times.get(0) + "," + gmt8Times.get(1));
        } else {
            XiaomiLogger.getInstance().log("Same Time");
        }
    }

    /**
     * Compares against the stored value in the "begin,end" form that setAcceptTime saves; the
     * built string is never null, so a missing stored value never matches.
     */
    private static boolean isSameAcceptTime(String begin, String end) {
        String time = PushConfig.getAcceptTime();
        return TextUtils.equals(time, begin + "," + end);
    }

}
