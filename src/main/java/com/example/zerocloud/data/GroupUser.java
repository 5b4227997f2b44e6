package com.example.zerocloud.data;

import java.io.Serializable;
import java.util.Date;

/**
 * An invited user and the reward for the invitation: when it was granted and how much space it
 * added. getId() and getUserId() are both the invited user's id.
 */
public class GroupUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;
    private String name;
    private Date time;
    private long space;

    public GroupUser(long userId, String name, Date time, long space) {
        this.userId = userId;
        this.name = name;
        this.time = time;
        this.space = space;
    }

    public long getId() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Date getTime() {
        return time;
    }

    public long getSpace() {
        return space;
    }
}
