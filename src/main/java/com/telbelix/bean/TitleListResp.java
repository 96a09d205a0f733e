/*
 * Serializable page of entries: total, page and page_size ints, plus a data list of DataDTO
 * records. Each record has a title, session_id, create_time, updated_at, type and isEnded. The
 * outer class does no paging math, so callers read the three counts as received. DataDTO has a
 * no-arg constructor alongside the full one. type and isEnded have getters but no setters, so code
 * can set them only through the six-argument constructor.
 */
package com.telbelix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TitleListResp implements Serializable {
    /**
     * total, page and page_size default to 0 when unset, and nothing checks that data holds at
     * most page_size entries.
     */
    private int total;
    private int page;
    private int page_size;
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataDTO implements Serializable {
        private String title;
        private String session_id;
        private String create_time;
        private String updated_at;
        private String type;
        /**
         * Gson reads the JSON key is_ended into isEnded; without this annotation it would match
         * only a key named isEnded.
         */
        @SerializedName("is_ended")
        private boolean isEnded;

        /**
         * Leaves every field null or false, so type and isEnded keep those values in code unless
         * the six-argument constructor is used.
         */
        public DataDTO() {
        }

        /**
         * Order is title, session_id, create_time, updated_at, type, then isEnded. The first five
         * are Strings, so a swapped argument among them still compiles.
         */
        public DataDTO(String title, String session_id, String create_time, String updated_at, String type, boolean isEnded) {
            this.title = title;
            this.session_id = session_id;
            this.create_time = create_time;
            this.updated_at = updated_at;
            this.type = type;
            this.isEnded = isEnded;
        }


        public String getCreate_time() {
            return create_time;
        }

        public String getSession_id() {
            return session_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getType() {
            return type;
        }

        public boolean isEnded() {
            return isEnded;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Prints only the four strings title, session_id, create_time and updated_at, leaving out
         * type and isEnded.
         */
        @Override
        public String toString() {
            return "DataDTO{" +
                    "title='" + title + '\'' +
                    ", session_id='" + session_id + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    '}';
        }
    }
}
