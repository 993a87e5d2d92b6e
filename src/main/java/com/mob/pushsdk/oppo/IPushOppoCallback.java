package com.mob.pushsdk.oppo;

/**
 * Called by the OPPO channel library with a result: its type, code and message.
 */
public interface IPushOppoCallback {
    void oppoCallback(int type, int code, String msg);
}
