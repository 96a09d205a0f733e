/*
 * Holds one read-only shell count, which is 0 when unset.
 */
package com.telbelix.bean;

public class RechargeCodeResp {
    private int shell;

    public int getShell() {
        return shell;
    }
}
