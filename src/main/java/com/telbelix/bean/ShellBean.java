/*
 * A read-only balance snapshot: a nested shell count and four integer counters, plus an isCreate
 * flag that is set from outside.
 */
package com.telbelix.bean;

public class ShellBean {
    private UserShellDTO user_shell;
    private int video_time;
    private int sim_int_time;
    private int remaining_chars;
    private int left_count;
    private boolean isCreate;

    /**
     * Null unless it was filled, so getUser_shell().getShell() needs a null check first.
     */
    public UserShellDTO getUser_shell() {
        return user_shell;
    }

    public int getVideo_time() {
        return video_time;
    }

    public int getSim_int_time() {
        return sim_int_time;
    }

    public int getRemaining_chars() {
        return remaining_chars;
    }

    public int getLeft_count() {
        return left_count;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    /**
     * Wraps only the shell count, which is 0 when unset.
     */
    public static class UserShellDTO {
        private int shell;

        public int getShell() {
            return shell;
        }
    }
}
