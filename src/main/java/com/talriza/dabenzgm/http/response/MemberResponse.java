package com.talriza.dabenzgm.http.response;

import java.util.List;

/**
 * A page of the members a team member invited.
 */
public class MemberResponse {
    private List<Member> data;
    private int last_page;

    public List<Member> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    /**
     * An invited member; create_time is when they joined.
     */
    public static class Member {
        private String avatar;
        private String user_nickname;
        private String create_time;

        public String getAvatar() {
            return avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
