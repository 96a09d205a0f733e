/*
 * Callback pair that hands a non-null MediaWaitSeeBean to a listener on click or on read.
 */
package com.adapter;

import com.telbelix.bean.MediaWaitSeeBean;

import org.jetbrains.annotations.NotNull;

public interface OnItemClick {
     void onItemClick(@NotNull MediaWaitSeeBean  mediaWaitSeeBean);

    void onRead(@NotNull MediaWaitSeeBean  mediaWaitSeeBean);

}
