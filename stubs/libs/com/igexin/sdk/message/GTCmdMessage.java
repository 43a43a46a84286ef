/*
 * Stand-in for the Getui SDK's GTCmdMessage: a command result; action 10010 bind, 10011 unbind.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
