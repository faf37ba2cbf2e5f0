/* Stand-in for the Meizu push SDK (not served): only the members this app calls; it registers no device. */
package com.meizu.cloud.pushsdk.handler;

/** A pushed notification with its self-defined content (a JSON text). */
public class MzPushMessage {
    private final String selfDefineContentString;

    public MzPushMessage(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{selfDefineContent=" + selfDefineContentString + "}";
    }
}
