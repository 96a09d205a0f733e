/*
 * Pairs an entry id, boxed so it may be null, with a wait_see flag.
 */
package com.telbelix.bean;

public class UpdateWaitSee {
    private Integer id;
    private boolean wait_see;

    public UpdateWaitSee(Integer id, boolean wait_see) {
        this.id = id;
        this.wait_see = wait_see;
    }
}
