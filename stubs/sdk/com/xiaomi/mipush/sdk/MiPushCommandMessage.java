/* Stand-in for the Xiaomi MiPush SDK (not served): only the members this app calls; it registers no device. */
package com.xiaomi.mipush.sdk;

import java.util.List;

/** Result of a MiPush command such as "register" (result code 0 means success). */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", args=" + commandArguments + ", resultCode=" + resultCode + ", reason=" + reason + "}";
    }
}
