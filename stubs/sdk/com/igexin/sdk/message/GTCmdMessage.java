/* Stand-in for the Getui push SDK (not served): only the members this app calls; it registers no device. */
package com.igexin.sdk.message;

/** Result of an SDK command; its action code tells which kind. */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
