/*
 * Goal codes: 0 for none and 1 for losing fat, combined with UserShape to choose an algorithm.
 */
package com.qn.device.constant;

/**
 * The user's goal. Together with UserShape it selects the algorithm (AlgorithmUtils).
 */
public enum UserGoal {
    GOAL_NONE(0),
    GOAL_LOSE_FAT(1);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
