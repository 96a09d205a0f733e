/*
 * An immutable carrier of one shell count, set in the constructor.
 */
package com.telbelix.bean;

public class RedemptionCodeEvent {
    private int shell;

    public RedemptionCodeEvent(int shell) {
        this.shell = shell;
    }

    public int getShell() {
        return shell;
    }
}
