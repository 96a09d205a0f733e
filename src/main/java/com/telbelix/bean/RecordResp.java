/*
 * Serializable record with an int id, two language strings, a title and a list of MessagesDTO
 * entries. Each entry holds a string id, a message type, an isLeft flag and input and output
 * strings. Every member is plain get/set, and messages stays null until set. In the nested class,
 * Gson @SerializedName annotations map the JSON keys msg_type and is_left onto the camel-case
 * fields.
 */
package com.telbelix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecordResp implements Serializable {

    private int id;
    private String lang_one;
    private String lang_two;
    private String title;
    private List<MessagesDTO> messages;

    public int getId() {
        return id;
    }

    public String getLang_one() {
        return lang_one;
    }

    public String getLang_two() {
        return lang_two;
    }

    public List<MessagesDTO> getMessages() {
        return messages;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLang_one(String lang_one) {
        this.lang_one = lang_one;
    }

    public void setLang_two(String lang_two) {
        this.lang_two = lang_two;
    }

    public void setMessages(List<MessagesDTO> messages) {
        this.messages = messages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Also implements Serializable, because the outer record's messages list is serialized along
     * with it.
     */
    public static class MessagesDTO implements Serializable {

        private String id;
        @SerializedName("msg_type")
        private String msgType;
        /**
         * Without this annotation Gson would look only for a key named isLeft. A JSON is_left
         * value would then be ignored, and the flag would stay false.
         */
        @SerializedName("is_left")
        private boolean isLeft;
        private String input;
        private String output;

        public String getId() {
            return id;
        }

        public String getInput() {
            return input;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getOutput() {
            return output;
        }

        public boolean isLeft() {
            return isLeft;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInput(String input) {
            this.input = input;
        }

        public void setLeft(boolean left) {
            isLeft = left;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setOutput(String output) {
            this.output = output;
        }
    }
}
