/*
 * Serializable record of one command for the push service and its outcome: the command name, a
 * numeric result code, a reason and the command's string arguments. The tests read the name and
 * the arguments back after the object crosses an Intent as a serializable extra.
 */
package com.mob.pushsdk.xiaomi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A command result, sent as the "key_command" extra of a push-service broadcast.
 */
public class MiPushCommandMessage implements Serializable {
    /**
     * Fixed so a serialized copy keeps deserializing after compatible edits to the fields, instead
     * of depending on a computed id.
     */
    private static final long serialVersionUID = 1L;
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }
}
