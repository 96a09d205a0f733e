/*
 * Reply for a media translation: the created record and a list under sutitles, both using a nested
 * type that carries only an id.
 */
package com.telbelix.bean;

import java.util.List;

public class MediaTranslateBean {
    private UserMediaRecordDTO user_media_record;
    private List<UserMediaRecordDTO> sutitles;

    public UserMediaRecordDTO getUser_media_record() {
        return user_media_record;
    }

    public List<UserMediaRecordDTO> getSutitles() {
        return sutitles;
    }

    public static class UserMediaRecordDTO {
        private int id;

        public int getId() {
            return id;
        }
    }
}
