/*
 * Status of one media job as read from a reply: the user's record, the medium's info, one subtitle
 * link per language, an overall state, and an error message with its code. Every class here has
 * only getters.
 */
package com.telbelix.bean;

public class MeadiaStatusBean {
    private UserMediaRecordDTO user_media_record;
    private MediaInfoDTO media_info;
    private LinkRespDTO lang_one_link_resp;
    private LinkRespDTO lang_two_link_resp;
    private int state;
    private String errorMessage;
    private int errorCode;

    public UserMediaRecordDTO getUser_media_record() {
        return user_media_record;
    }

    public MediaInfoDTO getMedia_info() {
        return media_info;
    }

    public LinkRespDTO getLang_one_link_resp() {
        return lang_one_link_resp;
    }

    public LinkRespDTO getLang_two_link_resp() {
        return lang_two_link_resp;
    }

    public int getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The stored record: device path, the two languages, a status string, a failure flag,
     * speech-to-text and translation progress as a double, a full title, and media type and
     * provider as numbers.
     */
    public static class UserMediaRecordDTO {
        private String device_path;
        private String lang_one;
        private String lang_two;
        private String status;
        private boolean is_failed;
        private double stt_and_translate_progress;
        private String full_title;
        private int media_type;
        private int provider;

        public String getDevice_path() {
            return device_path;
        }

        public String getLang_one() {
            return lang_one;
        }

        public String getLang_two() {
            return lang_two;
        }

        public String getStatus() {
            return status;
        }

        public boolean isIs_failed() {
            return is_failed;
        }

        public double getStt_and_translate_progress() {
            return stt_and_translate_progress;
        }

        public String getFull_title() {
            return full_title;
        }

        public int getMedia_type() {
            return media_type;
        }

        public int getProvider() {
            return provider;
        }
    }

    /**
     * Details of the medium itself; its full_title is kept apart from the record's own full_title.
     */
    public static class MediaInfoDTO {
        private String full_title;
        private String uploader;
        private String thumbnail;
        private int duration;
        private String audio_url;

        public String getFull_title() {
            return full_title;
        }

        public String getUploader() {
            return uploader;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getDuration() {
            return duration;
        }

        public String getAudio_url() {
            return audio_url;
        }
    }

    /**
     * A subtitle link with its status. The first language keeps its sentence-level link in
     * sentence.
     */
    public static class LinkRespDTO {
        private String status;
        private String subtitle_link;
        /**
         * Of the same type, so the first language's sentence link is read as
         * getLang_one_link_resp().getSentence().getSubtitle_link(), and any step returns null when
         * its field was not set.
         */
        private LinkRespDTO sentence;

        public String getStatus() {
            return status;
        }

        public String getSubtitle_link() {
            return subtitle_link;
        }

        public LinkRespDTO getSentence() {
            return sentence;
        }
    }
}
