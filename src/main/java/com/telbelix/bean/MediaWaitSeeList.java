/*
 * Wraps a list of MediaWaitSeeBean rows; the list is null when unset.
 */
package com.telbelix.bean;

import java.util.List;

public class MediaWaitSeeList {
    private List<MediaWaitSeeBean> list;

    public List<MediaWaitSeeBean> getList() {
        return list;
    }
}
