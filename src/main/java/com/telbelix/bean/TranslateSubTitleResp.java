/*
 * The result of a subtitle translation request. It holds balance figures, a flag saying whether
 * audio must be uploaded, and one link entry for each of two languages.
 */
package com.telbelix.bean;

public class TranslateSubTitleResp {
    /**
     * This is a Boolean, not a boolean, so it is null when absent. Using it directly in an if
     * without a null check unboxes it and throws a NullPointerException.
     */
    private Boolean insufficient_balance;
    private int user_current_shell;
    private int consumption_shell;
    private boolean need_to_upload_audio;
    private MeadiaStatusBean.LinkRespDTO lang_one;
    private MeadiaStatusBean.LinkRespDTO lang_two;

    public Boolean getInsufficient_balance() {
        return insufficient_balance;
    }

    public int getUser_current_shell() {
        return user_current_shell;
    }

    /**
     * Defaults to 0 when unset, just like user_current_shell.
     */
    public int getConsumption_shell() {
        return consumption_shell;
    }

    public boolean isNeed_to_upload_audio() {
        return need_to_upload_audio;
    }

    public MeadiaStatusBean.LinkRespDTO getLang_one() {
        return lang_one;
    }

    public MeadiaStatusBean.LinkRespDTO getLang_two() {
        return lang_two;
    }
}
