/*
 * A list of consumption records. Each record has its shell amount, chat id and chat type, its own
 * id and user id, a random string, and creation and update times kept as strings. Every field is
 * read-only through getters, and getList returns the stored list itself, which is null if none was
 * set.
 */
package com.telbelix.bean;

import java.util.List;

public class ConsumptionResp {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private int shell;
        private String chat_id;
        private int id;
        private int user_id;
        private String random;
        private String chat_type;
        private String created_at;
        private String updated_at;

        public int getShell() {
            return shell;
        }

        public String getChat_id() {
            return chat_id;
        }

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getRandom() {
            return random;
        }

        public String getChat_type() {
            return chat_type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
