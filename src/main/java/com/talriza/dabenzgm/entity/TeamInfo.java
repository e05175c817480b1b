package com.talriza.dabenzgm.entity;

import java.util.List;

/**
 * A member of the user's team. id is the member's user id, total the size of the member's own
 * team and son (may be null) its first members.
 */
public class TeamInfo {
    private int id;
    private String avatar;
    private int total;
    private String user_nickname;
    private List<Son> son;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTotal() {
        return total;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public List<Son> getSon() {
        return son;
    }

    /**
     * A member of a team member, shown by avatar only.
     */
    public static class Son {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
