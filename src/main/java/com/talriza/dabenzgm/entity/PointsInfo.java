package com.talriza.dabenzgm.entity;

/**
 * A points record. score is signed: a gain is positive, a spend negative.
 */
public class PointsInfo {
    private String title;
    private String create_time;
    private int score;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getScore() {
        return score;
    }
}
