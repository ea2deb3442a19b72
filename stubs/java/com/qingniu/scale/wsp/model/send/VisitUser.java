package com.qingniu.scale.wsp.model.send;

/**
 * Stand-in for the maker's user slot on a user-managed scale.
 */
public class VisitUser {
    private int userIndex;

    public int getUserIndex() {
        return this.userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
