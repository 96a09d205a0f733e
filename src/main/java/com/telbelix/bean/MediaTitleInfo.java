/*
 * Request for one page of media titles: the page number, the page size and the types to list.
 */
package com.telbelix.bean;

import java.util.List;

public class MediaTitleInfo {
    private int page;
    private int page_size;
    private List<String> type_list;

    public MediaTitleInfo(int page, int page_size, List<String> type_list) {
        this.page = page;
        this.page_size = page_size;
        this.type_list = type_list;
    }
}
