/*
 * Callbacks for setting the nickname. Success carries no data, and failure carries a message.
 */
package com.telbelix.view;

public interface NickNameView extends BaseView {

    void onSetNikeNameSuccess();
    void onSetNikeNameError(String msg);
}
