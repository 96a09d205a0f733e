/*
 * Callback contract with three events: an error, a loading duration string, and result text.
 */
package com.utils.iflytek;

public interface  IflytekInterface {

    void onError();

    void onLoading( String duration);

    void onResult(String text);
}
